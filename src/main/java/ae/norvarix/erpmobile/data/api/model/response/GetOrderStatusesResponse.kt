/*
 * Models a response whose "data" object wraps a "data_list" array of plain strings, read into an
 * ArrayList.
 */
package ae.norvarix.erpmobile.data.api.model.response

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class GetOrderStatusesResponse(
    @SerializedName("data")
    val responseData: ResponseData
) : BaseResponse() {

    inner class ResponseData(
        @SerializedName("data_list")
        val dataList: ArrayList<String>
    )

}
