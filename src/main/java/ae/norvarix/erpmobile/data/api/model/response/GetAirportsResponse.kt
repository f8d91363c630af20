/*
 * Gson target for an airport list reply, in which "data" unwraps into ResponseData and its
 * "data_list" array becomes AcmAirport items.
 */
package ae.norvarix.erpmobile.data.api.model.response

import ae.norvarix.erpmobile.data.api.model.content.AcmAirport

import com.google.gson.annotations.SerializedName

data class GetAirportsResponse(
    @SerializedName("data")
    val responseData: ResponseData
) : BaseResponse() {

    inner class ResponseData(
        @SerializedName("data_list")
        val dataList: Array<AcmAirport>
    )

}
