/*
 * A fold step over a context's ThreadContextElements, chosen by mode. updateState (1) calls each
 * element's updateThreadContext and stores the value it returns at the advancing index.
 * restoreState (0) walks the same elements in the same fold order and gives each one back its
 * stored value.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

class ThreadStateRestorer(private val mode: Int) : Function2<Any?, CoroutineContext.Element, Any?> {
    companion object {
        val restoreState = ThreadStateRestorer(0)
        val updateState = ThreadStateRestorer(1)
    }

    override fun invoke(state: Any?, element: CoroutineContext.Element): Any? = when (mode) {
        0 -> {
            val threadState = state as ThreadState
            if (element is ThreadContextElement<*>) {
                element as ThreadContextElement<Any?>
                element.restoreThreadContext(
                    threadState.context,
                    threadState.values[threadState.index++]
                )
            }
            threadState
        }
        1 -> {
            val threadState = state as ThreadState
            if (element is ThreadContextElement<*>) {
                element as ThreadContextElement<Any?>
                val value = element.updateThreadContext(threadState.context)
                threadState.values[threadState.index++] = value
            }
            threadState
        }
        else -> throw NullPointerException()
    }
}
