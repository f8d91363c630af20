/*
 * The "serial" field holds an empty object, so Gson writes {"serial":{}} by default.
 */
package ae.norvarix.erpmobile.data.api.model.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GetDecorationsRequest(
    @SerializedName("serial") var requestData: RequestData = RequestData()
) : Serializable {
    class RequestData
}
