/*
 * Models a response whose "data" object holds a "data_list" array that is read into an ArrayList
 * of User items.
 */
package ae.norvarix.erpmobile.data.api.model.response

import ae.norvarix.erpmobile.data.api.model.content.User

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class GetUsersResponse(
    @SerializedName("data")
    val responseData: ResponseData
) : BaseResponse() {

    inner class ResponseData(
        @SerializedName("data_list")
        val dataList: ArrayList<User>
    )

}
