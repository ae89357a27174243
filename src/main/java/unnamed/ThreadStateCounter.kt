/*
 * A fold step that counts the ThreadContextElement entries in a context; elements of any other
 * kind pass the state through unchanged.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

object ThreadStateCounter : Function2<Any?, CoroutineContext.Element, Any?> {
    override fun invoke(state: Any?, element: CoroutineContext.Element): Any? {
        var result = state
        if (element is ThreadContextElement<*>) {
            val size = (state as? Int) ?: 1
            // Starting from 0, the first match yields the element itself, the second yields 2 and
            // the third yields 3.
            result = if (size == 0) element else size + 1
        }
        return result
    }
}
