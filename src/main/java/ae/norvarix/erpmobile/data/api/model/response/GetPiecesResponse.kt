/*
 * Models a response whose "data" object wraps a "data_list" array of Piece items, exposed as a
 * read-only List.
 */
package ae.norvarix.erpmobile.data.api.model.response

import ae.norvarix.erpmobile.data.api.model.content.Piece

import com.google.gson.annotations.SerializedName

class GetPiecesResponse(
    @SerializedName("data")
    val responseData: ResponseData
) : BaseResponse() {

    inner class ResponseData(
        @SerializedName("data_list")
        val dataList: List<Piece>
    )

}
