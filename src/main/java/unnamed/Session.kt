package unnamed

/** The signed-in user's company, branch and user ids. */
class UserSession(private val companyId: String?, private val branchId: String?, private val userId: String?) {
    fun getCompanyId() = companyId

    fun getBranchId() = branchId

    fun getUserId() = userId
}

/** Holds the server's API. */
class ListRepository(val api: Any)
