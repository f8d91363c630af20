/*
 * Keeps the "data" payload untyped as Any, so callers must cast it, and the inner class declares
 * no fields.
 */
package ae.norvarix.erpmobile.data.api.model.response

import com.google.gson.annotations.SerializedName

data class SetOrderStatusByIdResponse(
    @SerializedName("data")
    val responseData: Any
) : BaseResponse() {

    inner class ResponseData

}
