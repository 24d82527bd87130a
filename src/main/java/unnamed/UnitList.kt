/*
 * Holds the unit list screen's state. loadUnits launches a CoroutineStateMachine over the view
 * model and returns its Job, and the tests show uiState holding UnitListLoaded or UnitListError
 * once that Job ends.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation

/** Each call takes the continuation last and returns the answer or COROUTINE_SUSPENDED. */
interface UnitApi {
    /**
     * The tests show blank search text going to getUnits and any other text going to searchUnits.
     */
    fun searchUnits(
        search: String, companyId: String, branchId: String, userId: String, page: Int, size: Int, completion: Continuation<*>
    ): Any?

    fun getUnits(companyId: String, branchId: String, userId: String, page: Int, size: Int, completion: Continuation<*>): Any?
}

/**
 * INSTANCE is the only loading value.
 */
class UnitListLoading private constructor() {
    companion object {
        val INSTANCE = UnitListLoading()
    }
}

data class UnitListLoaded(val list: List<*>?)

data class UnitListError(val message: String)

class UnitListViewModel(val session: UserSession, val repository: ListRepository, val scope: CoroutineScope) {
    val uiState = MutableStateFlow<Any>(UnitListLoading.INSTANCE)
    val searchQuery = MutableStateFlow("")

    fun loadUnits() = scope.launch { CoroutineStateMachine(this@UnitListViewModel, null, 12).await(this) }
}
