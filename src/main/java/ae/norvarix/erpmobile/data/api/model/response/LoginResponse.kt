/*
 * Models the login reply, whose "data" object carries a status flag, message, token, id, error
 * text, code and wrong-password count.
 */
package ae.norvarix.erpmobile.data.api.model.response

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("data")
    val responseData: ResponseData
) : BaseResponse() {

    inner class ResponseData(
        @SerializedName("status")
        val isStatus: Boolean = false,
        @SerializedName("message")
        val message: String = "",
        @SerializedName("token")
        val token: String,
        @SerializedName("id")
        val id: Int,
        @SerializedName("error")
        val error: String,
        @SerializedName("code")
        val code: Int,
        @SerializedName("wrongPassCount")
        val wrongPassCount: Int
    )

}
