/*
 * Models a response whose "data" object wraps a "data_list" array of Order items.
 */
package ae.norvarix.erpmobile.data.api.model.response

import ae.norvarix.erpmobile.data.api.model.content.Order

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class GetOrdersResponse(
    @SerializedName("data")
    val responseData: ResponseData
) : BaseResponse() {

    inner class ResponseData(
        @SerializedName("data_list")
        val dataList: ArrayList<Order>?
    )

}
