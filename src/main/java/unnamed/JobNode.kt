package unnamed

import kotlinx.coroutines.Job
import kotlinx.coroutines.JobSupport

abstract class JobNode<out J : Job>(
    @JvmField val job: J
) : k55(), b65, m65 {
    override val isActive: Boolean get() = true
    override fun f(): z65? = null

    override fun e() {
        val job = job as JobSupport
        while (true) { // retry until the job's state is swapped or no longer this node
            val state = job.y()
            if (state !is JobNode<*>) {
                if (state is m65) {
                    if (state.f() !== null) notifyCompletion()
                }
                return
            }
            if (state !== this) return // the state now belongs to another node
            // The swap to w65.g succeeds only while the job's state is still this node. If it
            // fails, the loop rereads the state.
            if (JobSupport.a_3.compareAndSet(job, state, w65.g)) return
        }
    }
}
