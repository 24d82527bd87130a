/*
 * A suspend lambda has two modes, chosen by which constructor ran: type 0 builds a gr1 from push2
 * and hands it to pull2.a, while type 1 hands push2 to pull2.a directly. Both modes await that
 * single call and finish with Unit. invoke casts the receiver to CoroutineScope, gets a fresh copy
 * from create and runs it from label 0.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class SuspendPairCall : SuspendLambda, (Any?, Any?) -> Any? {
    var label: Int = 0
    /**
     * 0 or 1, fixed at construction; both constructors take the same two values in swapped order,
     * and that order alone selects the mode.
     */
    val type: Int
    val push2: fr1
    val pull2: ua1

    constructor(pull2: ua1, push2: fr1, completion: Continuation<*>?) : super(2, completion) {
        type = 1
        this.pull2 = pull2
        this.push2 = push2
    }

    override fun invoke(receiver: Any?, completion: Any?): Any? {
        val scope = receiver as CoroutineScope
        val continuation = completion as Continuation<*>?
        when (type) {
            0 -> return (create(continuation, scope) as SuspendPairCall).invokeSuspend(Unit)
            else -> return (create(continuation, scope) as SuspendPairCall).invokeSuspend(Unit)
        }
    }

    override fun create(completion: Continuation<*>?, value: Any?): Continuation<*> {
        when (type) {
            // Arguments follow each constructor's own order, so the copy keeps both fields and
            // type: push2 first gives type 0, pull2 first gives type 1.
            0 -> return SuspendPairCall(push2, pull2, completion)
            else -> return SuspendPairCall(pull2, push2, completion)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        var unit: Any? = Unit
        val suspended = COROUTINE_SUSPENDED
        when (type) {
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
                    // A new gr1 is built on each run.
                    val release = gr1(push2)
                    this.label = 1
                    // Label 1 is set before the call, so a resume goes to the path that only
                    // rethrows a failure.
                    if (pull2.a(release, this) == suspended) {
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
                    // The type 1 run passes push2 itself, so pull2.a receives the same value that
                    // type 0 uses to build its gr1.
                    if (pull2.a(push2, this) == suspended) {
                        unit = suspended
                    }
                }
                return unit
            }
        }
    }

    constructor(push2: fr1, pull2: ua1, completion: Continuation<*>?) : super(2, completion) {
        type = 0
        this.push2 = push2
        this.pull2 = pull2
    }
}
