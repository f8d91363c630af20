/*
 * Change-password response whose data payload is parsed as a second BaseResponse with its own
 * status, message and code.
 */
package ae.norvarix.erpmobile.data.api.model.response

import com.google.gson.annotations.SerializedName

data class ChangePasswordResponse(
    @SerializedName("data") val responseData: BaseResponse
) : BaseResponse()
