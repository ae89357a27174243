// Stand-in for kotlinx.coroutines' private ThreadState: the context and one saved value per thread context element.
package unnamed

import kotlin.coroutines.CoroutineContext

class ThreadState(val context: CoroutineContext, n: Int) {
    val values = arrayOfNulls<Any?>(n)
    var index = 0
}
