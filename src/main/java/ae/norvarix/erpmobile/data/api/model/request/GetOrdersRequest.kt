/*
 * Request body whose order ids Gson serializes as a JSON array under "ids".
 */
package ae.norvarix.erpmobile.data.api.model.request

import java.io.Serializable
import java.util.ArrayList
import com.google.gson.annotations.SerializedName

data class GetOrdersRequest(
    @SerializedName ("ids") val ids: ArrayList<String>
) : Serializable
