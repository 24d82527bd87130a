/*
 * A suspend lambda awaits source.d once per run and finishes with Unit. invoke casts the receiver
 * to CoroutineScope, gets a fresh copy with label 0 from create and runs it at once; the scope
 * itself is never stored. Each branch of invoke, create and invokeSuspend does the same work for
 * state 0 and for any other state.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Both states run the same body, which awaits source.d once. The state is only carried into the
 * copy made by create.
 */
class SuspendDelegateCall(
    val source: dr1,
    completion: Continuation<*>?,
    val state: Int
) : SuspendLambda(2, completion), (Any?, Any?) -> Any? {
    /**
     * 0 before the first run and 1 while awaiting source.d; any other value makes invokeSuspend
     * throw.
     */
    var label: Int = 0

    /**
     * Builds a fresh copy through create and runs it with Unit as the incoming result.
     */
    override fun invoke(receiver: Any?, completion: Any?): Any? {
        // A receiver that is not a CoroutineScope fails this cast, even though the scope is not
        // used afterwards.
        val scope = receiver as CoroutineScope
        val continuation = completion as Continuation<*>?
        when (state) {
            0 -> return (create(continuation, scope) as SuspendDelegateCall).invokeSuspend(Unit)
            else -> return (create(continuation, scope) as SuspendDelegateCall).invokeSuspend(Unit)
        }
    }

    /**
     * The value argument is ignored; only source and state are carried into the copy.
     */
    override fun create(completion: Continuation<*>?, value: Any?): Continuation<*> {
        when (state) {
            0 -> return SuspendDelegateCall(source, completion, 0)
            else -> return SuspendDelegateCall(source, completion, 1)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        var unit: Any? = Unit
        val suspended = COROUTINE_SUSPENDED
        when (state) {
            0 -> {
                val label = this.label
                if (label != 0) {
                    if (label == 1) {
                        throwOnFailure(result)
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    throwOnFailure(result)
                    // Setting label before the call sends a later resume to the label 1 path,
                    // which only rethrows a failure.
                    this.label = 1
                    if (source.d(this) == suspended) {
                        // When source.d completes at once, its value is dropped and Unit is
                        // returned.
                        unit = suspended
                    }
                }
                return unit
            }
            else -> {
                val label = this.label
                if (label != 0) {
                    if (label == 1) {
                        throwOnFailure(result)
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    throwOnFailure(result)
                    this.label = 1
                    if (source.d(this) == suspended) {
                        unit = suspended
                    }
                }
                return unit
            }
        }
    }
}
