// Stand-ins for the Kotlin and kotlinx.coroutines runtime internals under the short names that
// the coroutine bodies call; Kotlin's and kotlinx's own classes do the work.
package unnamed

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runInterruptible
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** A function of two arguments: a receiver and the completion of the call. */
fun interface lj0 {
    fun g(receiver: Any?, completion: Any?): Any?
}

/**
 * The base of every coroutine body: g, o and q stand for invoke, create and invokeSuspend. A
 * resume runs q with the value, or with the failed Result, and hands what q returns or throws on
 * to the completion unless q suspended again.
 */
abstract class ub2(arity: Int, val completion: Continuation<*>?) : Continuation<Any?> {
    override val context: CoroutineContext
        get() = completion!!.context

    val g: CoroutineContext
        get() = context

    abstract fun o(completion: Continuation<*>?, value: Any?): Continuation<*>

    abstract fun q(result: Any?): Any?

    override fun resumeWith(result: Result<Any?>) {
        val outcome = runCatching { q(if (result.isFailure) result else result.getOrNull()) }
        if (outcome.getOrNull() !== COROUTINE_SUSPENDED) {
            @Suppress("UNCHECKED_CAST")
            (completion as Continuation<Any?>).resumeWith(outcome)
        }
    }
}

/** Calls an lj0 body with a receiver from a suspend function. */
suspend fun lj0.await(receiver: Any?): Any? = suspendCoroutineUninterceptedOrReturn { g(receiver, it) }

/** Runs a suspend block with the given completion: its value, or COROUTINE_SUSPENDED. */
@Suppress("UNCHECKED_CAST")
fun callWith(completion: Continuation<*>, block: suspend () -> Any?): Any? =
    block.startCoroutineUninterceptedOrReturn(completion as Continuation<Any?>)

object m31 {
    /** Rethrows the failure that ub2 hands in. */
    fun G(result: Any?) {
        if (result is Result<*>) result.getOrThrow()
    }
}

object v52 {
    fun j(context: CoroutineContext, block: () -> Any?, completion: Continuation<*>): Any? =
        callWith(completion) { runInterruptible(context, block) }
}

object e71 {
    fun p(block: lj0, completion: Continuation<*>): Any? = callWith(completion) { coroutineScope { block.await(this) } }
}

/** A channel. */
class fo {
    val channel = Channel<Any?>(Channel.UNLIMITED)

    /** Receives the next element. */
    fun k(completion: Continuation<*>): Any? = callWith(completion) { channel.receive() }
}
