// Stand-ins for the Compose internals that the coroutine bodies call: plain holders and
// callbacks, a spring animation that jumps to its target, and a display clock.
package unnamed

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

/** An owner whose t.a is the context that state 0 runs its block in. */
class p30(val t: Context) {
    class Context(val a: CoroutineContext)
}

/** The block that state 0 runs. */
class nr(first: Ref.ObjectRef<Any?>, second: Ref.ObjectRef<Any?>, third: Ref.ObjectRef<Any?>, owner: p30, variant: Int) : () -> Any? {
    override fun invoke(): Any? = Unit
}

fun interface ug0 {
    suspend fun a(arg: Any?)
}

object h9 {
    fun k(owner: ug0, arg: Any?, completion: Continuation<*>): Any? = callWith(completion) { owner.a(arg) }
}

/** An animatable float. */
class Animatable(var value: Float)

class nr0(val animatable: Animatable)

/** A spring spec. */
class SpringSpec(val dampingRatio: Float, val stiffness: Float, val visibilityThreshold: Float)

/** Bit 1 of defaults means the default damping ratio, 1f. */
fun spring(dampingRatio: Float, stiffness: Float, visibilityThreshold: Float, defaults: Int) =
    SpringSpec(if (defaults and 1 != 0) 1f else dampingRatio, stiffness, visibilityThreshold)

class pb2(variant: Int)

/** Animates to the target: this stand-in sets the value at once. */
fun animateTo(animatable: Animatable, target: Float, spec: SpringSpec, block: pb2, completion: Continuation<*>): Any? {
    animatable.value = target
    return Unit
}

/** An int state. */
class MutableIntState(var intValue: Int)

/** A lazy list's state: its scroll position, its cache of laid-out items and its remeasurement. */
class LazyListState {
    val scrollPosition = Position()
    val cache = Cache()
    var remeasurement: Remeasurement? = null

    class Position {
        val index = MutableIntState(0)
        val scrollOffset = MutableIntState(0)
        var d: Any? = null

        fun requestPosition(index: Int, scrollOffset: Int) {
            this.index.intValue = index
            this.scrollOffset.intValue = scrollOffset
        }
    }

    class Cache {
        val items = mutableListOf<Any?>()
        var b: Any? = null

        fun clear() = items.clear()
    }

    fun interface Remeasurement {
        fun forceRemeasure()
    }
}

/** The scroll scope. */
interface ScrollScope

fun interface vo1 {
    fun d()
}

/** A node with a job to run each frame and a channel to wait on. */
class e61 {
    var job: vo1? = null
    var channel: Channel<Any?>? = null
}

/** The display's frame clock. */
object MonotonicFrameClock {
    /** Waits for the next frame, about 16 ms, and resumes with what onFrame returns. */
    fun withFrameNanos(onFrame: (Long) -> Any?, completion: Continuation<*>): Any? = callWith(completion) {
        delay(16)
        onFrame(System.nanoTime())
    }
}

/** The frame clock of the context. */
val CoroutineContext.monotonicFrameClock
    get() = MonotonicFrameClock

class s11(variant: Int) : (Long) -> Any? {
    override fun invoke(frameTime: Long): Any? = Unit
}

class ik0(val frame: (Long) -> Any?, variant: Int) : (Long) -> Any? {
    override fun invoke(frameTime: Long) = frame(frameTime)
}

class w50(val channel: Channel<Any?>)

/** Receives one element from the captured channel and returns it. */
class l(val captured: Any?, completion: Continuation<*>?, val state: Int) : SuspendLambda(2, completion), (Any?, Any?) -> Any? {
    var label = 0

    override fun invoke(receiver: Any?, completion: Any?) = (create(completion as Continuation<*>?, receiver) as l).invokeSuspend(Unit)

    override fun create(completion: Continuation<*>?, value: Any?): Continuation<*> = l(captured, completion, state)

    override fun invokeSuspend(result: Any?): Any? {
        if (label != 0) {
            throwOnFailure(result)
            return result
        }
        label = 1
        return (captured as Channel<*>).receive(this)
    }
}

fun interface i22 {
    fun A(completion: Continuation<*>): Any?
}

fun interface hj0 {
    fun i(completion: Continuation<*>): Any?
}

fun interface dr1 {
    fun d(completion: Continuation<*>): Any?
}

interface fr1

class gr1(val push: fr1) : fr1

fun interface ua1 {
    fun a(collector: fr1, completion: Continuation<*>): Any?
}

/** A node with a pointer handler. */
class ac2(val handler: PointerInputEventHandler)

class u20

class t20(val owner: u20, completion: Continuation<*>?) : SuspendLambda(2, completion), (Any?, Any?) -> Any? {
    override fun invoke(receiver: Any?, completion: Any?) = (create(completion as Continuation<*>?, receiver) as t20).invokeSuspend(Unit)

    override fun create(completion: Continuation<*>?, value: Any?): Continuation<*> = t20(owner, completion)

    override fun invokeSuspend(result: Any?): Any? {
        throwOnFailure(result)
        return Unit
    }
}

/** A semantics node: a.config is its configuration, whose property map is f. */
class px {
    val a = Node()

    class Node {
        val config = Config()
    }

    class Config {
        val f = Properties()

        fun f(key: Any?) = f.g(key)
    }

    class Properties : HashMap<Any?, Any?>() {
        fun g(key: Any?) = get(key)
    }
}

object n32 {
    val e = "ScrollBy"
}

object w32 {
    val v = "VerticalScrollAxisRange"
}

/** A scroll range. */
class d02

/** An offset: a holds the packed bits. */
class qg1(val a: Long)
