package unnamed

import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking

/** Loads the three lists for a sample session and prints each final state; args[0] is the search text. */
fun main(args: Array<String>) = runBlocking {
    val repository = ListRepository(ListServer())
    val session = UserSession("C01", "B01", "U01")
    val filteredList = FilteredListViewModel(session, repository, this)
    val unitList = UnitListViewModel(session, repository, this)
    val warehouseList = WarehouseListViewModel(session, repository, this)
    args.firstOrNull()?.let { text ->
        listOf(filteredList.searchQuery, unitList.searchQuery, warehouseList.searchQuery).forEach { it.value = text }
    }
    joinAll(filteredList.loadList(), unitList.loadUnits(), warehouseList.loadWarehouses())
    listOf(filteredList.uiState, unitList.uiState, warehouseList.uiState).forEach { println(it.value) }
}
