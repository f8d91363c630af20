/*
 * Gson target for an AWB lookup reply, in which "data" unwraps into ResponseData and its
 * "data_list" holds one Awb object, not an array.
 */
package ae.norvarix.erpmobile.data.api.model.response

import ae.norvarix.erpmobile.data.api.model.content.Awb

import com.google.gson.annotations.SerializedName

class GetAwbByNoResponse(
    @SerializedName(value = "data")
    val responseData: ResponseData
) : BaseResponse() {

    inner class ResponseData(
        @SerializedName(value = "data_list")
        val dataList: Awb
    )
}
