/*
 * Checks FloatAnimationLambda, SuspendDelegateCall and SuspendPairCall, then two rules the bodies
 * share. A label the body does not know raises the resume-before-invoke error, and a failure the
 * callee resumes with is rethrown to the caller. The owners are built from map entries and fun
 * interfaces that record what they receive.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

class LibraryBodiesTest {
    @Test
    fun floatAnimationScrollsByTheValueAndReturnsTheConsumedLowHalf() = runBlocking {
        var offset: Long? = null
        val node = px().apply {
            // The ScrollBy action records the offset it is given and answers only after a delay,
            // so the lambda has to suspend and then resume.
            a.config.f[n32.e] = { receiver: Any?, completion: Any? ->
                offset = (receiver as qg1).a
                callWith(completion as Continuation<*>) { delay(1); qg1(0x3F800000) }
            }
            a.config.f[w32.v] = d02()
        }
        // The expected 1.0f is read from the low half of the qg1 the action answers with.
        assertEquals(1.0f, FloatAnimationLambda(node, null).await(2.5))
        // The 2.5 scroll is sent as 2.5f's raw bits in the low half of the offset, with the high
        // half zero.
        assertEquals(2.5f.toRawBits().toLong(), offset)
    }

    @Test
    fun floatAnimationWithoutAScrollActionFails() {
        val node = px().apply { a.config.f[w32.v] = d02() }
        // Without a ScrollBy entry, the call fails with an IllegalStateException instead of
        // returning.
        val error = assertThrows<IllegalStateException> { runBlocking { FloatAnimationLambda(node, null).await(1f) } }
        assertEquals("Required value was null.", error.message)
    }

    @Test
    fun suspendDelegateCallAwaitsTheSourceInBothStates() {
        for (state in 0..1) {
            assertAwaitsOnce { call -> SuspendDelegateCall(dr1 { call(it) }, null, state) }
            // create carries state over to the new copy.
            assertEquals(state, (SuspendDelegateCall(dr1 { Unit }, null, state).create(null, null) as SuspendDelegateCall).state)
        }
    }

    @Test
    fun suspendPairCallHandsOnTheWrappedOrThePlainPush() {
        val push = object : fr1 {}
        var collector: fr1? = null
        assertAwaitsOnce { call -> SuspendPairCall(push, ua1 { it, completion -> collector = it; call(completion) }, null) }
        // With push given first, the collector is push wrapped in a gr1; with push given second,
        // the collector is push itself.
        assertSame(push, (collector as gr1).push)
        assertAwaitsOnce { call -> SuspendPairCall(ua1 { it, completion -> collector = it; call(completion) }, push, null) }
        assertSame(push, collector)
        val pull = ua1 { _, _ -> Unit }
        // type records which argument order was used: 0 when push comes first, 1 when pull comes
        // first.
        assertEquals(0, (SuspendPairCall(push, pull, null).create(null, null) as SuspendPairCall).type)
        assertEquals(1, (SuspendPairCall(pull, push, null).create(null, null) as SuspendPairCall).type)
    }

    @Test
    fun aBodyResumedWithAnUnknownLabelRaisesTheResumeBeforeInvokeError() {
        val completion = Continuation<Any?>(EmptyCoroutineContext) {}
        // Each body's label is set to a value its invokeSuspend does not handle.
        val bodies = listOf(
            CoroutineStateMachine(hj0 { Unit }, completion, 11).apply { label = 3 },
            FilteredListViewModel(UserSession(null, null, null), ListRepository(Unit), CoroutineScope(EmptyCoroutineContext))
                .let { CoroutineStateMachine(it, completion, 7).apply { label = 2 } },
            FloatAnimationLambda(px(), completion).apply { label = 2 },
            SuspendDelegateCall(dr1 { Unit }, completion, 0).apply { label = 2 },
            SuspendPairCall(object : fr1 {}, ua1 { _, _ -> Unit }, completion).apply { label = 2 }
        )
        for (body in bodies) {
            val error = assertThrows<IllegalStateException> { body.invokeSuspend(Unit) }
            assertEquals("call to 'resume' before 'invoke' with coroutine", error.message)
        }
    }

    @Test
    fun aFailureThatResumesABodyIsRethrownToItsCaller() {
        val body = CoroutineStateMachine(i22 { callWith(it) { delay(1); throw IOException("lost") } }, null, 8)
        // The IOException thrown after the delay resumes the body with a failure and reaches
        // runBlocking unchanged.
        val error = assertThrows<IOException> { runBlocking { body.await(this) } }
        assertEquals("lost", error.message)
    }
}
