/*
 * Runs each list view model against a ListServer holding records in memory, or against FailingApi,
 * and checks the state each load ends in. The helpers filtered, units and warehouses set the
 * search text and filters, launch a load, join it and then read uiState, so every assertion sees a
 * finished load.
 */
package unnamed

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import unnamed.ListServer.Record
import kotlin.coroutines.Continuation

class ListScreensTest {
    private val session = UserSession("C", "B", "U")
    /**
     * The third item, unit and warehouse belong to another branch or company, so no expected
     * result includes them.
     */
    private val server = ListServer(
        items = listOf(
            Record("C", "B", "Order one", true, false, true),
            Record("C", "B", "Order two", false, true, false),
            Record("C", "X", "Order of another branch", true, true, true)
        ),
        units = listOf(Record("C", "B", "Box"), Record("C", "B", "Kilogram"), Record("D", "B", "Box of another company")),
        warehouses = listOf(Record("C", "B", "Main store"), Record("C", "B", "Spare room"), Record("C", "X", "Branch store"))
    )

    /** Fails every call after suspending, like a server that answers with an error. */
    private class FailingApi(val error: Exception) : FilteredListApi, UnitApi, WarehouseApi {
        // Throwing after the delay delivers the error by resuming the body, not from the call
        // itself.
        private fun fail(completion: Continuation<*>) = callWith(completion) { delay(1); throw error }

        override fun getList(
            page: Int, size: Int, companyId: String, branchId: String, search: String?,
            firstFilter: Boolean?, secondFilter: Boolean?, thirdFilter: Boolean?, completion: Continuation<*>
        ) = fail(completion)

        override fun searchUnits(
            search: String, companyId: String, branchId: String, userId: String, page: Int, size: Int, completion: Continuation<*>
        ) = fail(completion)

        override fun getUnits(companyId: String, branchId: String, userId: String, page: Int, size: Int, completion: Continuation<*>) =
            fail(completion)

        override fun searchWarehouses(search: String, companyId: String, branchId: String, userId: String, completion: Continuation<*>) =
            fail(completion)

        override fun getWarehouses(companyId: String, branchId: String, userId: String, completion: Continuation<*>) = fail(completion)
    }

    private fun filtered(api: Any = server, session: UserSession = this.session, search: String = "", vararg filters: Boolean?) =
        runBlocking {
            val viewModel = FilteredListViewModel(session, ListRepository(api), this)
            viewModel.searchQuery.value = search
            // zip stops at the shorter list, so any filter not given stays null and does not
            // restrict the server.
            listOf(viewModel.firstFilter, viewModel.secondFilter, viewModel.thirdFilter).zip(filters) { flow, value -> flow.value = value }
            viewModel.loadList().join()
            viewModel.uiState.value
        }

    private fun units(api: Any = server, session: UserSession = this.session, search: String = "") = runBlocking {
        val viewModel = UnitListViewModel(session, ListRepository(api), this)
        viewModel.searchQuery.value = search
        viewModel.loadUnits().join()
        viewModel.uiState.value
    }

    private fun warehouses(api: Any = server, session: UserSession = this.session, search: String = "") = runBlocking {
        val viewModel = WarehouseListViewModel(session, ListRepository(api), this)
        viewModel.searchQuery.value = search
        viewModel.loadWarehouses().join()
        viewModel.uiState.value
    }

    @Test
    fun filteredListLoadsTheFirstPageOfFifty() {
        // Sixty matching records come back as only the first fifty names, which shows that the
        // load asks for page 1 with a size of 50.
        val many = ListServer(items = List(60) { Record("C", "B", "Item $it", false, false, false) })
        assertEquals(FilteredListLoaded(List(50) { "Item $it" }), filtered(many))
    }

    @Test
    fun unitListLoads() {
        assertEquals(UnitListLoaded(listOf("Box", "Kilogram")), units())
    }

    @Test
    fun warehouseListLoads() {
        assertEquals(WarehouseListLoaded(listOf("Main store", "Spare room")), warehouses())
    }

    @Test
    fun blankSearchCallsThePlainListAndTextCallsTheSearch() {
        // Whitespace-only text loads the plain list. Any other text is matched anywhere in the
        // name, ignoring case, so bo finds Box and SPARE finds Spare room.
        assertEquals(UnitListLoaded(listOf("Box", "Kilogram")), units(search = "  "))
        assertEquals(UnitListLoaded(listOf("Box")), units(search = "bo"))
        assertEquals(WarehouseListLoaded(listOf("Main store", "Spare room")), warehouses(search = " "))
        assertEquals(WarehouseListLoaded(listOf("Spare room")), warehouses(search = "SPARE"))
        assertEquals(FilteredListLoaded(listOf("Order one", "Order two")), filtered(search = " "))
        assertEquals(FilteredListLoaded(listOf("Order two")), filtered(search = "two"))
    }

    @Test
    fun missingSessionIdsAreSentEmpty() {
        // With null ids, only records with empty ids match, so missing ids reach the server as
        // empty strings.
        val empty = UserSession(null, null, null)
        val api = ListServer(
            items = listOf(Record("", "", "Order", false, false, false)),
            units = listOf(Record("", "", "Box")),
            warehouses = listOf(Record("", "", "Store"))
        )
        assertEquals(FilteredListLoaded(listOf("Order")), filtered(api, empty))
        assertEquals(UnitListLoaded(listOf("Box")), units(api, empty))
        assertEquals(WarehouseListLoaded(listOf("Store")), warehouses(api, empty))
    }

    @Test
    fun filtersReachTheServer() {
        // Only non-null filters restrict the result: third true keeps Order one, false then true
        // keeps Order two, and true, true matches no record of branch B.
        assertEquals(FilteredListLoaded(listOf("Order one")), filtered(filters = arrayOf(null, null, true)))
        assertEquals(FilteredListLoaded(listOf("Order two")), filtered(filters = arrayOf(false, true, null)))
        assertEquals(FilteredListLoaded(emptyList<String>()), filtered(filters = arrayOf(true, true, null)))
    }

    @Test
    fun failedCallsEndInTheErrorStateWithTheMessageOrTheFallback() {
        // A message on the exception becomes the error state's message unchanged.
        val down = FailingApi(IllegalStateException("Server down"))
        assertEquals(FilteredListError("Server down"), filtered(down))
        // The unit case passes search text, so the search path ends in the error state, and the
        // plain path is covered below.
        assertEquals(UnitListError("Server down"), units(down, search = "box"))
        assertEquals(WarehouseListError("Server down"), warehouses(down))
        // An exception with no message makes each screen fall back to its own fixed text.
        val silent = FailingApi(RuntimeException())
        assertEquals(FilteredListError("Unknown error occurred"), filtered(silent))
        assertEquals(UnitListError("L\u1ed7i t\u1ea3i danh s\u00e1ch \u0111\u01a1n v\u1ecb t\u00ednh"), units(silent))
        assertEquals(WarehouseListError("L\u1ed7i t\u1ea3i danh s\u00e1ch kho"), warehouses(silent, search = "kho"))
    }
}
