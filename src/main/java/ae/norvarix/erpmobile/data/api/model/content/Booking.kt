/*
 * Holds one booking record mapped from JSON by Gson, plus the two delivery type strings.
 */
package ae.norvarix.erpmobile.data.api.model.content

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field but deliveryDate defaults to an empty string, so callers must pass deliveryDate.
 */
data class Booking(
    @SerializedName("id") var id: String = "",
    @SerializedName("status") var status: String = "",
    @SerializedName("delivery_type") var deliveryType: String = "",
    @SerializedName("delivery_date") var deliveryDate: String,
    @SerializedName("delivery_address") var deliveryAddress: String = "",
    @SerializedName("customer_contact_tel") var customerContactTelephone: String = "",
    @SerializedName("customer_contact_email") var customerContactEmail: String = "",
    @SerializedName("location") var location: String = "",
) : Serializable {
    /**
     * Named DeliveryType, so Booking.PICKUP and Booking.DeliveryType.PICKUP reach the same value.
     */
    companion object DeliveryType {
        val PICKUP = "pickup";
        val DELIVERY = "delivery";
    }
}
