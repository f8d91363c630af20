/*
 * Nests an optional customer id under "serial"; with default Gson settings, a null id is left out.
 */
package ae.norvarix.erpmobile.data.api.model.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DownloadCustomerPhotoRequest(
    @SerializedName("serial") private val requestData: RequestData
) : Serializable {
    data class RequestData(
        @SerializedName("customer_id") private val customerId: String? = null
    )
}
