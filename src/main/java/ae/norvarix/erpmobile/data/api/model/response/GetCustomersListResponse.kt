/*
 * Gson target for a customer list reply, in which "data" unwraps into ResponseData and its
 * "data_list" array becomes a list of Customer entries.
 */
package ae.norvarix.erpmobile.data.api.model.response

import ae.norvarix.erpmobile.data.api.model.content.Customer

import com.google.gson.annotations.SerializedName

class GetCustomersListResponse(
    @SerializedName(value = "data")
    val responseData: ResponseData
) : BaseResponse() {

    inner class ResponseData(
        @SerializedName(value = "data_list")
        val dataList: ArrayList<Customer>
    )

}
