/*
 * Request body that nests a list of status strings inside a "serial" object.
 */
package ae.norvarix.erpmobile.data.api.model.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

data class GetCharterEnquiriesWidgetRequest(
    @SerializedName("serial") private val requestData: RequestData
) : Serializable {
    data class RequestData(
        @SerializedName("statuses") private val perpage: ArrayList<String>
    )
}
