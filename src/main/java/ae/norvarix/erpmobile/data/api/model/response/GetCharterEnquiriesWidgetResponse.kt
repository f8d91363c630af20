/*
 * Gson target for the charter enquiries widget reply, in which "data" unwraps into ResponseData
 * and its "data_list" array becomes EnquiryNotification items.
 */
package ae.norvarix.erpmobile.data.api.model.response

import ae.norvarix.erpmobile.data.api.model.content.EnquiryNotification

import com.google.gson.annotations.SerializedName

class GetCharterEnquiriesWidgetResponse(
    @SerializedName(value = "data")
    val responseData: ResponseData
) : BaseResponse() {

    inner class ResponseData(
        @SerializedName("data_list")
        val dataList: ArrayList<EnquiryNotification>
    )

}
