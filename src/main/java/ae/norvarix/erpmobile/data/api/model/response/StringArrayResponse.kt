/*
 * Models a response whose "data" key is itself an array of strings, with no wrapping object.
 */
package ae.norvarix.erpmobile.data.api.model.response

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class StringArrayResponse(
    @SerializedName("data")
    val responseData: ArrayList<String>
) : BaseResponse()
