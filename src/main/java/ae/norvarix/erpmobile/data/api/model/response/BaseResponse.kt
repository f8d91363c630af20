/*
 * Holds the status, message and code fields that the response classes extend; until Gson fills
 * them, the defaults read as failure, an empty message and code -1.
 */
package ae.norvarix.erpmobile.data.api.model.response

import com.google.gson.annotations.SerializedName

open class BaseResponse {
    @SerializedName("status")
    var isStatusSuccess: Boolean = false

    @SerializedName("message")
    var message: String = ""

    @SerializedName("code")
    var code: Int = -1
}
