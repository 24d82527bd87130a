/*
 * Drives CoroutineStateMachine through its numbered states using small owner objects, and checks
 * what each state does: return Unit, await an owner call, animate, reset a scroll position, drain
 * a channel frame by frame, wait on frames, or receive one element. assertAwaitsOnce holds an
 * owner call behind a gate, which shows that a body suspends on that call and finishes only after
 * it.
 */
package unnamed

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Invokes the body that build makes around an owner call, holds that call at a gate, and checks
 * that the body suspends there, calls it once and completes with Unit when the gate opens.
 */
fun assertAwaitsOnce(build: (call: (Continuation<*>) -> Any?) -> (Any?, Any?) -> Any?) = runBlocking {
    val gate = CompletableDeferred<Unit>()
    var calls = 0
    // Each invocation of call counts itself, then suspends on the gate through the given
    // completion.
    val body = build { completion -> calls++; callWith(completion) { gate.await() } }
    val run = async { body.await(this) }
    // yield lets the body run as far as the gate, so a run that is still unfinished here must have
    // suspended there.
    yield()
    assertFalse(run.isCompleted)
    gate.complete(Unit)
    assertEquals(Unit, run.await())
    assertEquals(1, calls)
}

class CoroutineStateMachineTest {
    @Test
    fun state0CompletesOnAnotherDispatcherAndInAnEmptyContext() = runBlocking {
        // Both a real dispatcher and an empty context have to work as p30's context.
        for (context in listOf(Dispatchers.Default, EmptyCoroutineContext)) {
            assertEquals(Unit, CoroutineStateMachine(p30(p30.Context(context)), null, 0).await(this))
        }
    }

    @Test
    fun state1AwaitsTheOwner() = assertAwaitsOnce { call ->
        CoroutineStateMachine(ug0 { suspendCoroutineUninterceptedOrReturn<Unit> { call(it) } }, null, 1)
    }

    @Test
    fun state2AnimatesToZero() = runBlocking {
        val owner = nr0(Animatable(1f))
        CoroutineStateMachine(owner, null, 2).await(this)
        assertEquals(0f, owner.animatable.value)
    }

    /**
     * Sets the position and the cache, runs state 3 with to as the target, then checks that the
     * index is to, the offset is 0 and the key d is cleared.
     */
    private fun scrolled(fromIndex: Int, fromOffset: Int, to: Int, remeasurement: LazyListState.Remeasurement? = null) = LazyListState().apply {
        scrollPosition.requestPosition(fromIndex, fromOffset)
        scrollPosition.d = "key"
        cache.items += "item"
        cache.b = "item"
        this.remeasurement = remeasurement
        runBlocking { assertEquals(Unit, CoroutineStateMachine(this@apply, to, null).await(object : ScrollScope {})) }
        assertEquals(listOf(to, 0, null), scrollPosition.run { listOf(index.intValue, scrollOffset.intValue, d) })
    }

    @Test
    fun state3DropsTheCacheOnlyWhenThePositionChanges() {
        // A scroll from index 5 at offset 0 back to index 5 leaves the position unchanged, so the
        // cache stays intact.
        assertEquals(listOf("item", "item"), scrolled(5, 0, 5).cache.let { it.items + it.b })
        // A new index, or a starting offset of 3, counts as a change: items is emptied and b
        // becomes null.
        for (state in listOf(scrolled(5, 0, 6), scrolled(5, 3, 5))) {
            assertEquals(listOf(null), state.cache.let { it.items + it.b })
        }
        var asked = 0
        // A changed position asks the remeasurement to remeasure exactly once.
        scrolled(5, 0, 6) { asked++ }
        assertEquals(1, asked)
    }

    @Test
    fun state4RunsTheFrameJobAndWaitsOnTheChannelUntilCancelled() = runBlocking {
        var frames = 0
        val node = e61().apply { job = vo1 { frames++ }; channel = Channel(Channel.UNLIMITED) }
        repeat(3) { node.channel!!.send(it) }
        val job = launch { CoroutineStateMachine(node, null, 4).await(this) }
        // The wait lets state 4 take all three queued elements, running the frame job once for
        // each, and then block on the empty channel.
        delay(500)
        assertEquals(3, frames)
        assertTrue(node.channel!!.isEmpty)
        assertTrue(job.isActive)
        job.cancelAndJoin()
        assertTrue(job.isCancelled)
    }

    @Test
    fun state5WaitsFramesUntilItsScopeIsCancelled() = runBlocking {
        // The scope has its own Job, so cancelling it ends only the body, which then completes
        // with Unit.
        val scope = CoroutineScope(Job())
        val body = async { CoroutineStateMachine(2, null).await(scope) }
        delay(100)
        assertTrue(body.isActive)
        scope.cancel()
        assertEquals(Unit, body.await())
    }

    @Test
    fun state6ReturnsTheElementReceivedFromTheChannel() = runBlocking {
        val owner = w50(Channel(Channel.UNLIMITED))
        val body = async { CoroutineStateMachine(owner, null, 6).await(this) }
        // The body is already suspended on receive before the send, so the element reaches it
        // through a resume.
        yield()
        owner.channel.send("element")
        assertEquals("element", body.await())
    }

    @Test
    fun states8To11AwaitTheirOwnersCall() {
        assertAwaitsOnce { call -> CoroutineStateMachine(i22 { call(it) }, null, 8) }
        var receiver: Any? = null
        lateinit var node: ac2
        assertAwaitsOnce { call ->
            node = ac2 { scope, completion -> receiver = scope; call(completion) }
            CoroutineStateMachine(node, null, 9)
        }
        // State 9 passes the node itself to its handler as the scope.
        assertSame(node, receiver)
        // State 10 completes at once with Unit.
        runBlocking { assertEquals(Unit, CoroutineStateMachine(u20(), null, 10).await(this)) }
        assertAwaitsOnce { call -> CoroutineStateMachine(hj0 { call(it) }, null, 11) }
    }
}
