/*
 * Models a response whose "data" object holds a "data_list" array of Vendor items, and as a data
 * class it compares by responseData.
 */
package ae.norvarix.erpmobile.data.api.model.response

import ae.norvarix.erpmobile.data.api.model.content.Vendor

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class GetVendorsResponse(
    @SerializedName("data")
    val responseData: ResponseData
) : BaseResponse() {

    inner class ResponseData(
        @SerializedName("data_list")
        val dataList: ArrayList<Vendor>
    )

}
