/*
 * Gson target for a fuel rates reply, in which "data" unwraps into ResponseData and its
 * "data_list" array becomes a list of FuelRate entries.
 */
package ae.norvarix.erpmobile.data.api.model.response

import ae.norvarix.erpmobile.data.api.model.content.FuelRate

import com.google.gson.annotations.SerializedName

data class GetFuelRatesResponse(
    @SerializedName("data")
    val responseData: ResponseData
) : BaseResponse() {

    inner class ResponseData(
        @SerializedName("data_list")
        val dataList: ArrayList<FuelRate>
    )

}
