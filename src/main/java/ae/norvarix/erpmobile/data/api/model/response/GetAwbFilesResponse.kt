/*
 * Gson target for an AWB attachments reply, in which "data" unwraps into ResponseData and its
 * "data_list" array becomes AttachmentFile entries.
 */
package ae.norvarix.erpmobile.data.api.model.response

import ae.norvarix.erpmobile.data.api.model.content.AttachmentFile

import com.google.gson.annotations.SerializedName

class GetAwbFilesResponse(
    @SerializedName(value = "data")
    val responseData: ResponseData
) : BaseResponse() {

    inner class ResponseData(
        @SerializedName(value = "data_list")
        val dataList: ArrayList<AttachmentFile>
    )

}
