package ae.norvarix.erpmobile.data.api.model.response

import com.google.gson.annotations.SerializedName

/**
 * JSON shape: "data" holds "data_list", the GSA flights of the requested serial.
 */
class FlightsCargoResponse(
    @SerializedName("data")
    val data: ResponseData?
) : BaseResponse() {

    class ResponseData(
        @SerializedName("data_list")
        val dataList: List<FlightCargo>?
    )
}
