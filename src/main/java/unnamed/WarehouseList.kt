/*
 * Holds the warehouse list screen's state. loadWarehouses launches a CoroutineStateMachine over
 * the view model and returns its Job, after which the tests show uiState holding
 * WarehouseListLoaded or WarehouseListError.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation

/** Each call takes the continuation last and returns the answer or COROUTINE_SUSPENDED. */
interface WarehouseApi {
    /**
     * Unlike the unit calls, these take no page or size, and ListServer answers them with every
     * matching record.
     */
    fun searchWarehouses(search: String, companyId: String, branchId: String, userId: String, completion: Continuation<*>): Any?

    fun getWarehouses(companyId: String, branchId: String, userId: String, completion: Continuation<*>): Any?
}

class WarehouseListLoading private constructor() {
    companion object {
        val INSTANCE = WarehouseListLoading()
    }
}

data class WarehouseListLoaded(val list: List<*>?)

data class WarehouseListError(val message: String)

class WarehouseListViewModel(val session: UserSession, val repository: ListRepository, val scope: CoroutineScope) {
    val uiState = MutableStateFlow<Any>(WarehouseListLoading.INSTANCE)
    val searchQuery = MutableStateFlow("")

    fun loadWarehouses() = scope.launch { CoroutineStateMachine(this@WarehouseListViewModel, null, 13).await(this) }
}
