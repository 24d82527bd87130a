// Stand-in for the app's backend server, which can't be had here: it answers the filtered list,
// unit and warehouse APIs from records in memory, off the caller's thread like a network call.
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

class ListServer(
    val items: List<Record> = SAMPLE_ITEMS,
    val units: List<Record> = SAMPLE_UNITS,
    val warehouses: List<Record> = SAMPLE_WAREHOUSES
) : FilteredListApi, UnitApi, WarehouseApi {
    /** A record of a company's branch; a filtered list's record also carries three flags. */
    class Record(val companyId: String, val branchId: String, val name: String, vararg val flags: Boolean)

    /** The names of the branch's records that contain the search and match each non-null filter, cut to the page. */
    private fun answer(
        records: List<Record>, companyId: String, branchId: String, search: String?, completion: Continuation<*>,
        filters: List<Boolean?> = emptyList(), page: Int = 1, size: Int = records.size
    ): Any? = callWith(completion) {
        withContext(Dispatchers.IO) {
            records.filter { record ->
                record.companyId == companyId && record.branchId == branchId &&
                    (search == null || record.name.contains(search, ignoreCase = true)) &&
                    filters.withIndex().all { it.value == null || it.value == record.flags[it.index] }
            }.map { it.name }.drop((page - 1) * size).take(size)
        }
    }

    override fun getList(
        page: Int, size: Int, companyId: String, branchId: String, search: String?,
        firstFilter: Boolean?, secondFilter: Boolean?, thirdFilter: Boolean?, completion: Continuation<*>
    ) = answer(items, companyId, branchId, search, completion, listOf(firstFilter, secondFilter, thirdFilter), page, size)

    override fun searchUnits(
        search: String, companyId: String, branchId: String, userId: String, page: Int, size: Int, completion: Continuation<*>
    ) = answer(units, companyId, branchId, search, completion, page = page, size = size)

    override fun getUnits(companyId: String, branchId: String, userId: String, page: Int, size: Int, completion: Continuation<*>) =
        answer(units, companyId, branchId, null, completion, page = page, size = size)

    override fun searchWarehouses(search: String, companyId: String, branchId: String, userId: String, completion: Continuation<*>) =
        answer(warehouses, companyId, branchId, search, completion)

    override fun getWarehouses(companyId: String, branchId: String, userId: String, completion: Continuation<*>) =
        answer(warehouses, companyId, branchId, null, completion)

    companion object {
        val SAMPLE_ITEMS = listOf(
            Record("C01", "B01", "Phieu nhap kho 001", true, false, true),
            Record("C01", "B01", "Phieu xuat kho 002", false, true, false),
            Record("C01", "B01", "Don dat hang 003", true, true, false),
            Record("C01", "B02", "Phieu nhap kho 004", true, false, false)
        )
        val SAMPLE_UNITS = listOf(
            Record("C01", "B01", "Cai"), Record("C01", "B01", "Hop"), Record("C01", "B01", "Thung"),
            Record("C01", "B01", "Kilogam"), Record("C02", "B01", "Lit")
        )
        val SAMPLE_WAREHOUSES = listOf(
            Record("C01", "B01", "Kho tong"), Record("C01", "B01", "Kho thanh pham"),
            Record("C01", "B01", "Cua hang trung tam"), Record("C01", "B02", "Kho chi nhanh")
        )
    }
}
