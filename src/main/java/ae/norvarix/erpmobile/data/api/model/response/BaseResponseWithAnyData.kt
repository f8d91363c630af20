/*
 * Response whose data payload has no fixed type, so Gson builds generic maps, lists or primitives.
 */
package ae.norvarix.erpmobile.data.api.model.response

import com.google.gson.annotations.SerializedName

data class BaseResponseWithAnyData(@SerializedName("data") val responseData: Any) :
    BaseResponse()
