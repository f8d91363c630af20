/*
 * Holds a user profile as Gson reads it from JSON, with each property bound to its JSON key by
 * @SerializedName, so names may differ, as fname to firstName. Settings arrive as booleans, and
 * permissions is a string list checked by the single method.
 */
package ae.norvarix.erpmobile.data.api.model.content

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every property is a mutable var with a default, so an instance can be built with no arguments:
 * id and customerId start as "-1", passChangeDate as null, the flags as false, permissions empty.
 */
data class UserData (
    @SerializedName("id")
    var id: String = "-1",
    @SerializedName("customer")
    var customer: String? = "",
    @SerializedName("customer_id")
    var customerId: String = "-1",
    @SerializedName("customer_type")
    var customerType: String? = "",
    @SerializedName("customerLogo")
    var customerLogo: String? = "",
    @SerializedName("fname")
    var firstName: String? = "",
    @SerializedName("mname")
    var middleName: String? = "",
    @SerializedName("sname")
    var surName: String? = "",
    @SerializedName("contact_name")
    var contactName: String?  = "",
    @SerializedName("email")
    var email: String = "",
    @SerializedName("phone")
    var phone: String = "",
    @SerializedName("cell")
    var cell: String = "",
    @SerializedName("currency_id")
    var currencyId: String? = "",
    @SerializedName("sex")
    var sex: String? = "",
    @SerializedName("timezone")
    var timezone: String? = "",
    @SerializedName("use_metric")
    var isUseMetric: Boolean = false,
    @SerializedName("dim_unit")
    var isDistanceUnitInch: Boolean = false,
    @SerializedName("localtime")
    var isLocalTime: Boolean = false,
    @SerializedName("iata")
    var isAirportCodesIata: Boolean = false,
    @SerializedName("lang")
    var lang: String? = "",
    @SerializedName("login")
    var login: String = "",
    @SerializedName("user_type")
    var userType: String? = "",
    @SerializedName("google_id")
    var googleId: String = "",
    @SerializedName("pass_change_date")
    var passChangeDate: Date? = null,
    @SerializedName("enable_two_step_verification")
    var is2faEnabled: Boolean = false,
    @SerializedName("permissions")
    var permissions: ArrayList<String> = ArrayList()
){
    // Matches list entries by exact, case-sensitive equality, so an empty permissions list always
    // gives false.
    fun isHavePermission(permission: String): Boolean = permissions.contains(permission)
}
