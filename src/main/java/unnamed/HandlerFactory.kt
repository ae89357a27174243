/*
 * Builds Android Handlers and gives an asynchronous one when asked. It uses createAsync on API 28
 * and later, the hidden three-argument constructor on older releases, and a plain Handler when
 * that constructor is missing.
 */
package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper

object HandlerFactory {
    /**
     * Built once when the object loads; runCatching turns any failure into null.
     */
    private val mainHandlerWrapper: HandlerWrapper? = runCatching {
        HandlerWrapper(createHandler(Looper.getMainLooper(), true), null, false)
    }.getOrNull()
    fun createHandler(looper: Looper, wantAsync: Boolean): Handler = if (!wantAsync) {
        Handler(looper)
    } else if (Build.VERSION.SDK_INT >= 28) {
        Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            .invoke(null, looper) as Handler
    } else try {
        // Hidden async constructor, looked up reflectively on older releases
        Handler::class.java.getDeclaredConstructor(
            Looper::class.java,
            Handler.Callback::class.java,
            Boolean::class.javaPrimitiveType
        ).newInstance(looper, null, wantAsync)
    } catch (e: NoSuchMethodException) {
        Handler(looper)
    }
}
