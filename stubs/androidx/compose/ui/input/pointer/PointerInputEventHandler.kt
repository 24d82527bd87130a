// Stand-in for Compose's pointer input handler, which Kotlin code can't call with a continuation.
package androidx.compose.ui.input.pointer

import kotlin.coroutines.Continuation

fun interface PointerInputEventHandler {
    fun invoke(scope: Any?, completion: Continuation<*>): Any?
}
