/*
 * A fold step that returns the first ThreadContextElement in a context, or null if there is none.
 * Once one is found it is kept, so later elements are ignored.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

object ThreadStateFinder : Function2<ThreadContextElement<*>?, CoroutineContext.Element, ThreadContextElement<*>?> {
    override fun invoke(found: ThreadContextElement<*>?, element: CoroutineContext.Element): ThreadContextElement<*>? {
        return found  ?: element as? ThreadContextElement<*>
    }
}
