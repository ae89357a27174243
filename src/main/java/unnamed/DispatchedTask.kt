/*
 * An abstract scheduler task that resumes a continuation with a state supplied by a subclass. run
 * takes the state, installs the context's thread-local elements, and turns the state into a
 * Result: cancellation if the job is no longer active, failure if the state carries an exception,
 * or success otherwise. It then resumes the continuation and restores the thread context.
 * Afterwards it calls taskContext.afterTask, and any throwable from either phase goes to
 * handleFatalException. That method wraps the throwable in CoroutinesInternalError and sends it to
 * the context's exception handler.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")
@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.CoroutinesInternalError
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.SchedulerTask
import kotlinx.coroutines.handleCoroutineException
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.isCancellableMode

/**
 * resumeMode decides whether the context's Job is consulted for cancellation before the
 * continuation resumes.
 */
internal abstract class DispatchedTask<in T>(
    @JvmField public var resumeMode: Int
) : SchedulerTask() {

    public abstract val delegate: Continuation<T>

    internal abstract fun takeState(): Any?

    public open fun <T> getSuccessfulResult(state: Any?): T = state as T

    open fun onCancellation(state: Any?, cause: Throwable) {}

    public final override fun run() {
        val taskContext = this.taskContext
        var fatalException: Throwable? = null
        try {
            val delegate = delegate as DispatchedContinuation<T>
            val continuation = delegate.continuation
            val context = continuation.context
            val state = takeState() // the state is taken in any case, even if cancelled
            // countOrElement is passed as the cached count or single element, and the returned
            // token must reach restoreThreadContext unchanged.
            val oldValue = updateThreadContext(context, delegate.countOrElement)
            try {
                val exception = (state as? CompletedExceptionally)?.cause
                val job = if (resumeMode.isCancellableMode) context[Job] else null
                // Cancellation applies only when the state is not already exceptional; a state
                // that carries an exception resumes with that exception even if the job is
                // inactive.
                val result: Result<T> = if (exception == null && job != null && !job.isActive) {
                    val cause = job.getCancellationException()
                    onCancellation(state, cause)
                    Result.failure(cause)
                } else if (exception == null) {
                    Result.success(getSuccessfulResult(state))
                } else {
                    Result.failure(exception)
                }
                continuation.resumeWith(result)
            } finally {
                restoreThreadContext(context, oldValue)
            }
        } catch (e: Throwable) {
            // The throwable is held rather than rethrown, so that afterTask still runs and both
            // failures are reported together.
            fatalException = e
        } finally {
            // runCatching stops an afterTask failure from escaping the finally block.
            val result = kotlin.runCatching { taskContext.afterTask() }
            handleFatalException(fatalException, result.exceptionOrNull())
        }
    }

    fun handleFatalException(exception: Throwable?, result: Throwable?) {
        if (exception == null && result == null) return
        // When both fail, the afterTask error is attached as suppressed to the run error, which
        // becomes the cause; otherwise the single non-null one is the cause.
        if (exception != null && result != null) {
            exception.addSuppressed(result)
        }
        val cause = exception ?: result
        val e = CoroutinesInternalError("Fatal exception in coroutines machinery for $this. " +
                "Please read KDoc to 'handleFatalException' method and report this incident to maintainers", cause!!)
        handleCoroutineException(delegate.context, e)
    }
}
