/*
 * A suspend lambda takes a float, scrolls by it through a callback looked up from the owner's
 * config, and returns the float stored in the low half of the packed offset that the callback
 * returns. invoke makes a fresh copy holding the float and runs it; label 1 marks the resume after
 * the callback suspends.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class FloatAnimationLambda(
    val owner: px,
    completion: Continuation<*>?
) : SuspendLambda(2, completion), (Any?, Any?) -> Any? {
    var label: Int = 0
    /**
     * The float given to create, set before invokeSuspend runs.
     */
    var value: Float = 0f

    override fun invoke(receiver: Any?, completion: Any?): Any? {
        val floatValue = (receiver as Number).toFloat()
        return (create(completion as Continuation<*>?, floatValue) as FloatAnimationLambda).invokeSuspend(Unit)
    }

    override fun create(completion: Continuation<*>?, value: Any?): Continuation<*> {
        val outer = FloatAnimationLambda(owner, completion)
        outer.value = (value as Number).toFloat()
        return outer
    }

    override fun invokeSuspend(result: Any?): Any? {
        var response = result
        val label = this.label
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            throwOnFailure(response)
        } else {
            throwOnFailure(response)
            @Suppress("UNCHECKED_CAST")
            val scrollBy = owner.a.config.f.g(n32.e) as ((Any?, Any?) -> Any?)?
            if (scrollBy == null) {
                // A missing callback stops the body with this error before any scroll.
                throw IllegalStateException("Required value was null.")
            }
            val property = owner.a.config.f(w32.v) as d02
            // Packs (0, value) into the two 32-bit halves of an offset
            val packed = (0.0f.toRawBits().toLong() shl 32) or (value.toRawBits().toLong() and 0xffffffffL)
            // For value 1.0f the packed long is 0x000000003F800000: the upper half holds the bits
            // of 0.0f, the lower half the bits of 1.0f.
            val offset = qg1(packed)
            this.label = 1
            response = scrollBy.invoke(offset, this)
            if (response == COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
        }
        // Reads back the float in the low 32 bits, e.g. 0x000000003F800000 gives 1.0f; on resume,
        // response is the callback's result.
        return Float.fromBits(((response as qg1).a and 0xffffffffL).toInt())
    }
}
