/*
 * Nests perpage in a "serial" object; calling RequestData() with no arguments asks for 100 per
 * page.
 */
package ae.norvarix.erpmobile.data.api.model.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetUsersRequest(
    @SerializedName ("serial") private val requestData: RequestData
) : Serializable {
    data class RequestData(
        @SerializedName ("perpage") private val perpage: Int = 100
    )
}
