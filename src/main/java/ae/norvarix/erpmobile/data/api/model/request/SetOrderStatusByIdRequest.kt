/*
 * Request body that Gson writes as JSON with the keys booking_id and status, both plain strings.
 */
package ae.norvarix.erpmobile.data.api.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SetOrderStatusByIdRequest(
    @SerializedName("booking_id")
    val bookingId: String,
    @SerializedName("status")
    val status: String
) : Serializable
