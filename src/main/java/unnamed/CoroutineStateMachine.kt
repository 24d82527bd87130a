/*
 * One suspend lambda class carries fourteen different coroutine bodies and picks one by the state
 * fixed at construction, keeping the body's single input in captured. invoke casts the receiver,
 * asks create for a fresh copy bound to the same captured value (or, for state 5, to the receiver
 * itself) and runs that copy's invokeSuspend with Unit. invokeSuspend branches on state; bodies
 * that suspend set label before the suspending call, so the resumed call lands in the right
 * branch. Three of the bodies publish loading, loaded and error values to a view model's uiState
 * around one API request.
 */
package unnamed

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.jvm.internal.Ref

/**
 * Runs one of fourteen coroutine bodies chosen by state. For every state except 3, label is the
 * resume point: 0 means first run, 1 or 2 means resumed after that suspension, and any other value
 * raises the resume-before-invoke error.
 */
class CoroutineStateMachine : SuspendLambda, (Any?, Any?) -> Any? {
    // Selects which of the merged coroutine bodies this instance runs
    val state: Int
    /**
     * The body's single input: a view model or other owner for most states, the LazyListState for
     * state 3, and the CoroutineScope receiver for state 5.
     */
    var captured: Any? = null
    /**
     * For state 3 this holds the target item index passed to the first constructor, and
     * invokeSuspend reads it back instead of treating it as a resume point.
     */
    var label: Int = 0

    /**
     * Builds a state 3 instance; index is parked in label because this state has no suspension
     * point that would need label.
     */
    constructor(lazyState: LazyListState, index: Int, completion: Continuation<*>?) : super(2, completion) {
        state = 3
        captured = lazyState
        label = index
    }

    /**
     * Builds a fresh copy through create and runs it at once with Unit as the incoming result.
     */
    override fun invoke(receiver: Any?, completion: Any?): Any? {
        // Every branch runs a new instance rather than this one, so the same lambda object can be
        // invoked more than once and each run keeps its own label.
        return when (state) {
            0, 1, 2, 5, 6, 7, 8, 9, 10, 11, 12 -> {
                // For these states the receiver must be a CoroutineScope; any other type fails
                // here with ClassCastException.
                val scope = receiver as CoroutineScope
                (create(completion as Continuation<*>?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
            3 -> {
                // The receiver is only cast; create ignores the value for state 3, so the
                // ScrollScope itself is never used by the body.
                val scrollScope = receiver as ScrollScope
                (create(completion as Continuation<*>?, scrollScope) as CoroutineStateMachine).invokeSuspend(Unit)
                // The state 3 body finishes without suspending, so Unit is returned whatever
                // invokeSuspend gives back.
                Unit
            }
            4 -> {
                val scope = receiver as CoroutineScope
                (create(completion as Continuation<*>?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
                // The state 4 body only ever returns COROUTINE_SUSPENDED, and this branch returns
                // that constant as well.
                COROUTINE_SUSPENDED
            }
            else -> {
                // Reached for state 13, which runs the warehouse body in the else branch of
                // invokeSuspend.
                val scope = receiver as CoroutineScope
                (create(completion as Continuation<*>?, scope) as CoroutineStateMachine).invokeSuspend(Unit)
            }
        }
    }

    /**
     * Copies this lambda with the same state and captured value and label 0, with two exceptions:
     * state 3 carries its index over in label, and state 5 captures the incoming value (the scope
     * from invoke) instead of the old captured.
     */
    override fun create(completion: Continuation<*>?, value: Any?): Continuation<*> {
        return when (state) {
            // Each cast checks that captured holds the type its body expects, so a mismatch fails
            // here before the body starts.
            0 -> CoroutineStateMachine(captured as p30, completion, 0)
            1 -> CoroutineStateMachine(captured as ug0, completion, 1)
            2 -> CoroutineStateMachine(captured as nr0, completion, 2)
            // Passing label through keeps the scroll target, e.g. label 7 yields a copy that again
            // scrolls to item 7.
            3 -> CoroutineStateMachine(captured as LazyListState, label, completion)
            4 -> CoroutineStateMachine(captured as e61, completion, 4)
            5 -> {
                val outer = CoroutineStateMachine(2, completion)
                outer.captured = value
                outer
            }
            6 -> CoroutineStateMachine(captured as w50, completion, 6)
            7 -> CoroutineStateMachine(captured as FilteredListViewModel, completion, 7)
            8 -> CoroutineStateMachine(captured as i22, completion, 8)
            9 -> CoroutineStateMachine(captured as ac2, completion, 9)
            10 -> CoroutineStateMachine(captured as u20, completion, 10)
            11 -> CoroutineStateMachine(captured as hj0, completion, 11)
            12 -> CoroutineStateMachine(captured as UnitListViewModel, completion, 12)
            else -> CoroutineStateMachine(captured as WarehouseListViewModel, completion, 13)
        }
    }

    /**
     * Each branch returns Unit when its body finishes, COROUTINE_SUSPENDED when a call suspends,
     * or throws; result is what a resume hands back and is checked with throwOnFailure before use.
     */
    override fun invokeSuspend(result: Any?): Any? {
        // Read once up front because states 4 and 5 wait on this context's monotonicFrameClock.
        val context = this.context
        // Becomes the return value and is swapped for the suspended marker when a call suspends.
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
                    val first = Ref.ObjectRef<Any?>()
                    val second = Ref.ObjectRef<Any?>()
                    val third = Ref.ObjectRef<Any?>()
                    // Builds a block from three fresh ObjectRef holders and the owner, and hands
                    // it to runInterruptible with owner.t.a as the context.
                    val owner = captured as p30
                    val target = owner.t.a
                    val block = nr(first, second, third, owner, 2)
                    // Setting label before the call sends a later resume to the label 1 path,
                    // which only rethrows a failure and then returns Unit.
                    this.label = 1
                    if (runInterruptible(target, block, this) == suspended) {
                        unit = suspended
                    }
                }
                return unit
            }
            1 -> {
                val label = this.label
                if (label != 0) {
                    if (label == 1) {
                        throwOnFailure(result)
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    throwOnFailure(result)
                    // Awaits h9.k on the owner with a null second argument; its result is not
                    // kept.
                    val owner = captured as ug0
                    this.label = 1
                    if (h9.k(owner, null, this) == suspended) {
                        unit = suspended
                    }
                }
                return unit
            }
            2 -> {
                val label = this.label
                if (label != 0) {
                    if (label == 1) {
                        throwOnFailure(result)
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    throwOnFailure(result)
                    // Animates the owner's animatable to 0 with a spring spec built from fixed
                    // numbers; the body ends when animateTo returns.
                    val animatable = (captured as nr0).animatable
                    val targetValue = 0.0f
                    val spec = spring(0.0f, 400.0f, 0.5f, 1)
                    this.label = 1
                    if (animateTo(animatable, targetValue, spec, pb2(0), this) == suspended) {
                        unit = suspended
                    }
                }
                return unit
            }
            3 -> {
                throwOnFailure(result)
                val lazyState = captured as LazyListState
                val index = this.label
                val position = lazyState.scrollPosition
                // The cache is cleared only when the position actually changes; e.g. already at
                // index 4 with offset 0 and asked for 4, the cache is kept.
                if (position.index.intValue != index || position.scrollOffset.intValue != 0) {
                    val cache = lazyState.cache
                    cache.clear()
                    cache.b = null
                }
                // The request is stored even when the position did not change.
                position.requestPosition(index, 0)
                position.d = null
                val remeasurement = lazyState.remeasurement
                // Remeasurement is requested only if remeasurement is already set. Otherwise the
                // new position is just stored.
                if (remeasurement != null) {
                    remeasurement.forceRemeasure()
                }
                return unit
            }
            4 -> {
                // job and channel are re-read from node at every step rather than cached, so each
                // pass follows their current values.
                val node = captured as e61
                val label = this.label
                // Label 1 resumes after channel.receive. Label 2 resumes after the frame wait, then
                // calls d on the job before going on to the channel.
                run resume@{
                    if (label != 0) {
                        if (label == 1) {
                            throwOnFailure(result)
                            return@resume
                        }
                        if (label != 2) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                        throwOnFailure(result)
                        val job = node.job
                        if (job != null) {
                            job.d()
                        }
                    } else {
                        throwOnFailure(result)
                    }
                    // Labels 0 and 2 reach this first channel wait; label 1 skips it, because the
                    // receive it resumes from was that wait.
                    val channel = node.channel
                    if (channel != null) {
                        this.label = 1
                        if (channel.receive(this) == suspended) {
                            return suspended
                        }
                    }
                }
                // Each pass waits one s11(1) frame while job is set and calls d on it. It then
                // waits on channel if channel is set. The body leaves only by suspending.
                while (true) {
                    if (node.job != null) {
                        val frame = s11(1)
                        this.label = 2
                        // Breaking out on suspension reaches the final return of
                        // COROUTINE_SUSPENDED; if withFrameNanos returns at once, the pass goes on
                        // without suspending.
                        if (context.monotonicFrameClock.withFrameNanos(ik0(frame, 1), this) == suspended) {
                            break
                        }
                        val job = node.job
                        if (job != null) {
                            job.d()
                        }
                    }
                    val channel = node.channel
                    if (channel != null) {
                        this.label = 1
                        if (channel.receive(this) == suspended) {
                            break
                        }
                    }
                }
                return suspended
            }
            5 -> {
                val label = this.label
                val scope: CoroutineScope
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // On resume the scope comes back from captured, which was written before each
                    // wait.
                    scope = captured as CoroutineScope
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    scope = captured as CoroutineScope
                }
                // Repeats s11(2) frame waits while the scope is active.
                while (scope.coroutineContext.isActive) {
                    val frame = s11(2)
                    // Storing the scope before suspending is what lets the label 1 resume path
                    // recover it.
                    captured = scope
                    this.label = 1
                    // The body finishes with Unit only when a loop check finds the scope no longer
                    // active.
                    if (context.monotonicFrameClock.withFrameNanos(frame, this) == suspended) {
                        unit = suspended
                        break
                    }
                }
                return unit
            }
            6 -> {
                val label = this.label
                var value: Any?
                if (label != 0) {
                    if (label == 1) {
                        throwOnFailure(result)
                        // On resume the incoming result is the coroutineScope value and is passed
                        // through unchanged.
                        value = result
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    throwOnFailure(result)
                    val channel = (captured as w50).channel
                    this.label = 1
                    // The result of coroutineScope is returned as the body's value, so this state
                    // does not return Unit.
                    value = coroutineScope(l(channel, null, 16), this)
                }
                // If coroutineScope suspended, value is COROUTINE_SUSPENDED and is returned as
                // such.
                return value
            }
            7 -> {
                // Shows loading, calls getList with the fixed arguments 1 and 50, company and
                // branch ids, the search term and three filter values, then shows the loaded list
                // or an error.
                val viewModel = captured as FilteredListViewModel
                val session = viewModel.session
                val uiState = viewModel.uiState
                val label = this.label
                // Labels other than 0 and 1 are rejected before uiState is touched.
                if (label != 0 && label != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Loading is published only on the first run, so a resume does not publish it a
                // second time.
                if (label == 0) {
                    throwOnFailure(result)
                    uiState.value = FilteredListLoading.INSTANCE
                }
                val error: Throwable = try {
                    val response: Any?
                    if (label != 0) {
                        // A failed request arrives as a failure result and is rethrown here,
                        // inside try, so it also ends in the error state.
                        throwOnFailure(result)
                        response = result
                    } else {
                        // Missing ids are sent as empty strings rather than stopping the request.
                        val companyId = session.getCompanyId() ?: ""
                        val branchId = session.getBranchId() ?: ""
                        val query = viewModel.searchQuery.value
                        // A blank query, e.g. three spaces, becomes null so no search term is
                        // sent; a nonblank query is sent as typed, spaces included.
                        val search = if (query.isBlank()) null else query
                        val repository = viewModel.repository
                        val firstFilter = viewModel.firstFilter.value
                        val secondFilter = viewModel.secondFilter.value
                        val thirdFilter = viewModel.thirdFilter.value
                        this.label = 1
                        response = (repository.api as FilteredListApi).getList(
                            1, 50, companyId, branchId, search, firstFilter, secondFilter, thirdFilter, this
                        )
                        // On suspension the body returns the marker, and the resume re-enters at
                        // label 1 with the response as result, again inside try.
                        if (response == suspended) {
                            return suspended
                        }
                    }
                    // A response of the wrong type fails the cast with an Exception, so it also
                    // ends in the error state.
                    uiState.value = FilteredListLoaded(response as List<*>?)
                    return unit
                } catch (e: Exception) {
                    // Only Exception is caught; an Error propagates out of the body.
                    e
                }
                // Any exception ends in the error state. The fallback message is used when the
                // exception has none.
                uiState.value = FilteredListError(error.message ?: "Unknown error occurred")
                return unit
            }
            8 -> {
                val label = this.label
                if (label != 0) {
                    if (label == 1) {
                        throwOnFailure(result)
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    throwOnFailure(result)
                    // Awaits owner.A once and ends.
                    val owner = captured as i22
                    this.label = 1
                    if (owner.A(this) == suspended) {
                        unit = suspended
                    }
                }
                return unit
            }
            9 -> {
                val node = captured as ac2
                val label = this.label
                if (label != 0) {
                    if (label != 1 && label != 2) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    } else {
                        throwOnFailure(result)
                    }
                } else {
                    throwOnFailure(result)
                    // Runs the node's PointerInputEventHandler with the node as receiver; label 2
                    // is set before the call, and a resume with label 1 or 2 only rethrows a
                    // failure.
                    val handler: PointerInputEventHandler = node.handler
                    this.label = 2
                    if (handler.invoke(node, this) == suspended) {
                        unit = suspended
                    }
                }
                return unit
            }
            10 -> {
                val label = this.label
                if (label != 0) {
                    if (label == 1) {
                        throwOnFailure(result)
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    throwOnFailure(result)
                    val owner = captured as u20
                    this.label = 1
                    // coroutineScope returns only after the t20 block and every child it starts in
                    // that scope have completed.
                    if (coroutineScope(t20(owner, null), this) == suspended) {
                        unit = suspended
                    }
                }
                return unit
            }
            11 -> {
                val label = this.label
                if (label != 0) {
                    if (label == 1) {
                        throwOnFailure(result)
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    throwOnFailure(result)
                    // Awaits owner.i once and ends.
                    val owner = captured as hj0
                    this.label = 1
                    if (owner.i(this) == suspended) {
                        unit = suspended
                    }
                }
                return unit
            }
            12 -> {
                // Same load pattern as state 7, with the user id added and no filters; a search
                // term picks searchUnits, otherwise getUnits, each with the fixed arguments 1 and
                // 50.
                val viewModel = captured as UnitListViewModel
                val uiState = viewModel.uiState
                val session = viewModel.session
                val label = this.label
                if (label != 0 && label != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (label == 0) {
                    throwOnFailure(result)
                    uiState.value = UnitListLoading.INSTANCE
                }
                val error: Throwable = try {
                    val response: Any?
                    if (label != 0) {
                        throwOnFailure(result)
                        response = result
                    } else {
                        val companyId = session.getCompanyId() ?: ""
                        val branchId = session.getBranchId() ?: ""
                        val userId = session.getUserId() ?: ""
                        val query = viewModel.searchQuery.value
                        val search = if (query.isBlank()) null else query
                        val repository = viewModel.repository
                        this.label = 1
                        response = if (search != null) {
                            if (search.isNotBlank()) {
                                (repository.api as UnitApi).searchUnits(search, companyId, branchId, userId, 1, 50, this)
                            } else {
                                (repository.api as UnitApi).getUnits(companyId, branchId, userId, 1, 50, this)
                            }
                        } else {
                            (repository.api as UnitApi).getUnits(companyId, branchId, userId, 1, 50, this)
                        }
                        if (response == suspended) {
                            return suspended
                        }
                    }
                    uiState.value = UnitListLoaded(response as List<*>?)
                    return unit
                } catch (e: Exception) {
                    e
                }
                // Same fallback rule as state 7, with its own fixed message.
                uiState.value = UnitListError(
                    error.message ?: "L\u1ed7i t\u1ea3i danh s\u00e1ch \u0111\u01a1n v\u1ecb t\u00ednh"
                )
                return unit
            }
            else -> {
                // Reached for state 13: loads warehouses the same way as state 12, but these API
                // calls take no 1 and 50 arguments.
                val viewModel = captured as WarehouseListViewModel
                val session = viewModel.session
                val uiState = viewModel.uiState
                val label = this.label
                if (label != 0 && label != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (label == 0) {
                    throwOnFailure(result)
                    uiState.value = WarehouseListLoading.INSTANCE
                }
                val error: Throwable = try {
                    val response: Any?
                    if (label != 0) {
                        throwOnFailure(result)
                        response = result
                    } else {
                        val companyId = session.getCompanyId() ?: ""
                        val branchId = session.getBranchId() ?: ""
                        val userId = session.getUserId() ?: ""
                        val query = viewModel.searchQuery.value
                        val search = if (query.isBlank()) null else query
                        val repository = viewModel.repository
                        this.label = 1
                        response = if (search != null) {
                            if (search.isNotBlank()) {
                                (repository.api as WarehouseApi).searchWarehouses(search, companyId, branchId, userId, this)
                            } else {
                                (repository.api as WarehouseApi).getWarehouses(companyId, branchId, userId, this)
                            }
                        } else {
                            (repository.api as WarehouseApi).getWarehouses(companyId, branchId, userId, this)
                        }
                        if (response == suspended) {
                            return suspended
                        }
                    }
                    uiState.value = WarehouseListLoaded(response as List<*>?)
                    return unit
                } catch (e: Exception) {
                    e
                }
                // The fixed message is used only when the exception has no message.
                uiState.value = WarehouseListError(error.message ?: "L\u1ed7i t\u1ea3i danh s\u00e1ch kho")
                return unit
            }
        }
    }

    /**
     * This constructor is used only by create for state 5. captured is filled in afterwards.
     */
    constructor(arity: Int, completion: Continuation<*>?) : super(arity, completion) {
        // Only state is set; label stays 0, so the copy starts from the top.
        state = 5
    }

    /**
     * Used by create for every state except 3 and 5. label starts at 0, so the copy runs from the top.
     */
    constructor(captured: Any?, completion: Continuation<*>?, state: Int) : super(2, completion) {
        this.state = state
        this.captured = captured
    }
}
