@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.internal.Symbol

/**
 * Marker for a context with no thread context elements, so restoring can return at once.
 */
private val ZERO = Symbol("ZERO")

/**
 * Updates ThreadContext for context element.
 *
 * @param oldState the count of thread context elements in [context] or the only such element, or null to count them.
 * @return the state to pass to [restoreThreadContext].
 */
internal fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // The counter fold yields 0, the single element itself, or a count of at least 2.
    val state = oldState ?: context.fold(0, ThreadStateCounter)!!
    return when {
        state === 0 -> ZERO
        // With two or more elements, each element's old value is stored in fold order.
        state is Int -> context.fold(ThreadState(context, state), ThreadStateRestorer.updateState)
        else -> (state as ThreadContextElement<Any?>).updateThreadContext(context)
    }
}

/**
 * Restores ThreadContext for context element.
 *
 * @param context the context.
 * @param oldState the result of the previous call to [updateThreadContext].
 */
internal fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    // Nothing was updated, so there is nothing to restore.
    if (oldState === ZERO) return
    if (oldState is ThreadState) {
        oldState.index = 0 // rewind to the first stored value
        // Restoring folds in the same order as updating, so each element gets back its own stored
        // value.
        context.fold(oldState, ThreadStateRestorer.restoreState)
    } else {
        // only one thread context element is present in the context
        val element = context.fold(null, ThreadStateFinder) as ThreadContextElement<Any?>
        element.restoreThreadContext(context, oldState)
    }
}
