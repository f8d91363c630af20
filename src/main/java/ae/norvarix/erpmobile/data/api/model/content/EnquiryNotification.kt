/*
 * Holds an enquiry notification that Gson fills from JSON keys such as path_iata; being
 * Serializable, it can also go through Java serialization.
 */
package ae.norvarix.erpmobile.data.api.model.content

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only status, actype and regNo lack defaults, so callers must pass them; actype and regNo also
 * accept null.
 */
data class EnquiryNotification(
    @SerializedName("id") var id: String = "",
    @SerializedName("status") var status: String,
    @SerializedName("edit_date") var editDate: String = "",
    @SerializedName("note") var note: String = "",
    @SerializedName("path_iata") var pathIata: String = "",
    @SerializedName("path_icao") var pathIcao: String = "",
    @SerializedName("actype") var actype: String?,
    @SerializedName("reg_no") var regNo: String?
) : Serializable
