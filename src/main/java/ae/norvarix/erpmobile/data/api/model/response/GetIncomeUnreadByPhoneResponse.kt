/*
 * Models a response whose "data" array holds one entry per phone string, each with an Int unread
 * count.
 */
package ae.norvarix.erpmobile.data.api.model.response

import com.google.gson.annotations.SerializedName

class GetIncomeUnreadByPhoneResponse(
    @SerializedName("data")
    val responseData: List<UnreadDatum>
) : BaseResponse() {

    inner class UnreadDatum(
        @SerializedName("phone")
        val phone: String,
        @SerializedName("unread")
        val unread: Int
    )

}
