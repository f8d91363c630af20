/*
 * Describes an order as Gson maps it from JSON, with every field kept as a String, including the
 * dates and complexity data; Serializable allows Java serialization.
 */
package ae.norvarix.erpmobile.data.api.model.content

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only status must be passed when constructing; the other fields default to empty strings.
 */
data class Order(
    @SerializedName("id") var id: String = "",
    @SerializedName("status") var status: String,
    @SerializedName("ware_job_id") var wareJobId: String = "",
    @SerializedName("output_order_id") var outputOrderId: String = "",
    @SerializedName("delivery_date") var deliveryDate: String = "",
    @SerializedName("notes") var notes: String = "",
    @SerializedName("complexity") var complexity: String = "",
    @SerializedName("complexity_color") var complexityColor: String = "",
    @SerializedName("complexity_time") var complexityTime: String = ""
) : Serializable
