// Stand-ins for the Kotlin and kotlinx.coroutines runtime internals that the coroutine bodies
// call and that Kotlin code can't reach; Kotlin's and kotlinx's own classes do the work.
package unnamed

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runInterruptible
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Stands in for the standard library's SuspendLambda, which only the library itself can extend:
 * the base of every coroutine body. A resume runs invokeSuspend with the value, or with the
 * failed Result, and hands what it returns or throws on to the completion unless it suspended
 * again.
 */
abstract class SuspendLambda(arity: Int, val completion: Continuation<*>?) : Continuation<Any?> {
    override val context: CoroutineContext
        get() = completion!!.context

    abstract fun create(completion: Continuation<*>?, value: Any?): Continuation<*>

    abstract fun invokeSuspend(result: Any?): Any?

    override fun resumeWith(result: Result<Any?>) {
        val outcome = runCatching { invokeSuspend(if (result.isFailure) result else result.getOrNull()) }
        if (outcome.getOrNull() !== COROUTINE_SUSPENDED) {
            @Suppress("UNCHECKED_CAST")
            (completion as Continuation<Any?>).resumeWith(outcome)
        }
    }
}

/** Calls a coroutine body with a receiver from a suspend function. */
suspend fun ((Any?, Any?) -> Any?).await(receiver: Any?): Any? = suspendCoroutineUninterceptedOrReturn { invoke(receiver, it) }

/** Runs a suspend block with the given completion: its value, or COROUTINE_SUSPENDED. */
@Suppress("UNCHECKED_CAST")
fun callWith(completion: Continuation<*>, block: suspend () -> Any?): Any? =
    block.startCoroutineUninterceptedOrReturn(completion as Continuation<Any?>)

/** Rethrows the failure that SuspendLambda hands in. */
fun throwOnFailure(result: Any?) {
    if (result is Result<*>) result.getOrThrow()
}

/** Runs a blocking block in the context; the completion gets its value. */
fun runInterruptible(context: CoroutineContext, block: () -> Any?, completion: Continuation<*>): Any? =
    callWith(completion) { runInterruptible(context, block) }

/** Runs a coroutine body in a new scope; the completion gets its value. */
fun coroutineScope(block: (Any?, Any?) -> Any?, completion: Continuation<*>): Any? =
    callWith(completion) { coroutineScope { block.await(this) } }

/** Receives the next element; the completion gets it. */
fun ReceiveChannel<*>.receive(completion: Continuation<*>): Any? = callWith(completion) { receive() }
