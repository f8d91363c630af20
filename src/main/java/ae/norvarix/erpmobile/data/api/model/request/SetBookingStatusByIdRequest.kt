/*
 * Sets the status of one booking for a driver; driverId is an Int, so Gson writes it as a JSON
 * number.
 */
package ae.norvarix.erpmobile.data.api.model.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SetBookingStatusByIdRequest(
    @SerializedName ("booking_id") val bookingId: String,
    @SerializedName ("status") val status: String,
    @SerializedName ("driver_id") val driverId: Int
) : Serializable
