// Stand-in for kotlinx-coroutines-android's internal HandlerContext (a dispatcher over a Handler).
package unnamed

import android.os.Handler

/**
 * Its arguments are ignored and it dispatches nothing, unlike HandlerContext.
 */
class HandlerWrapper(handler: Handler, name: String?, invokeImmediately: Boolean)
