/*
 * Builds a status update keyed by invoice id by copying the constructor arguments into annotated
 * properties.
 */
package ae.norvarix.erpmobile.data.api.model.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SetBookingsStatusByInvoiceIdRequest(
    invoiceId: String,
    status: String,
    driverId: Int
) : Serializable {
    /**
     * The invoice id is sent under "booking_id", the same key that the by-id request uses.
     */
    @SerializedName("booking_id")
    val id: String = invoiceId
    @SerializedName("status")
    val status: String = status
    @SerializedName("driver_id")
    val dricverId: Int = driverId
}
