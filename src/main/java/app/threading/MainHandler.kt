/*
 * Builds a Handler on the main looper whose messages are asynchronous where the platform allows,
 * and wraps it in HandlerMainDispatcher as the shared Main value. If building throws, Main is
 * null.
 */
package app.threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlin.jvm.JvmField

abstract class MainHandler {

    companion object {

        @JvmField
        val Main: MainDispatcher? = runCatching {
            HandlerMainDispatcher(
                createHandler(Looper.getMainLooper()),
            )
        }.getOrNull()

        fun createHandler(looper: Looper): Handler {
            // From API 28, createAsync is available; it is static, so the reflective call passes
            // null as the receiver.
            if (Build.VERSION.SDK_INT >= 28) {
                val method = Handler::class.java.getDeclaredMethod(
                    "createAsync",
                    Looper::class.java,
                )
                return method(null, looper) as Handler
            }
            val constructor = try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType,
                )
            } catch (e: NoSuchMethodException) {
                // Hidden constructor absent. Fall back to non-async constructor.
                return Handler(looper)
            }
            // The final true requests an asynchronous handler, so synchronization barriers do not
            // hold back its messages.
            return constructor.newInstance(looper, null, true)
        }

        @Volatile
        private var choreographer: Choreographer? = null
    }
}
