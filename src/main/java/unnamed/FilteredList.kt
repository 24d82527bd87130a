/*
 * Holds the filtered list screen's state: the session, repository, search text and three optional
 * filters feed one load, which the tests show ending with uiState set to FilteredListLoaded or
 * FilteredListError. loadList launches a CoroutineStateMachine over the view model in the scope
 * and returns its Job, so callers join that Job before they read uiState.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation

/** Each call takes the continuation last and returns the answer or COROUTINE_SUSPENDED. */
interface FilteredListApi {
    fun getList(
        page: Int, size: Int, companyId: String, branchId: String, search: String?,
        firstFilter: Boolean?, secondFilter: Boolean?, thirdFilter: Boolean?, completion: Continuation<*>
    ): Any?
}

/**
 * The private constructor leaves INSTANCE as the only loading value, and uiState starts on it.
 */
class FilteredListLoading private constructor() {
    companion object {
        val INSTANCE = FilteredListLoading()
    }
}

data class FilteredListLoaded(val list: List<*>?)

data class FilteredListError(val message: String)

class FilteredListViewModel(val session: UserSession, val repository: ListRepository, val scope: CoroutineScope) {
    val uiState = MutableStateFlow<Any>(FilteredListLoading.INSTANCE)
    val searchQuery = MutableStateFlow("")
    val firstFilter = MutableStateFlow<Boolean?>(null)
    val secondFilter = MutableStateFlow<Boolean?>(null)
    val thirdFilter = MutableStateFlow<Boolean?>(null)

    fun loadList() = scope.launch { CoroutineStateMachine(this@FilteredListViewModel, null, 7).await(this) }
}
