/*
 * Gson target for a bookings reply, in which "data" unwraps into ResponseData and its "data_list"
 * array becomes the Booking list in data.
 */
package ae.norvarix.erpmobile.data.api.model.response

import ae.norvarix.erpmobile.data.api.model.content.Booking

import com.google.gson.annotations.SerializedName

data class GetBookingsResponse(
    @SerializedName("data")
    val responseData: ResponseData
) : BaseResponse() {

    inner class ResponseData(
        @SerializedName("data_list")
        val data: ArrayList<Booking>
    )

}
