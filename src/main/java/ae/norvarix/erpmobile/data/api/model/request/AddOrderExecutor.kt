/*
 * Holds one executor action on an order, with each property sent under the snake_case key in its
 * annotation.
 */
package ae.norvarix.erpmobile.data.api.model.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AddOrderExecutor(
    @SerializedName ("order_id") val orderId: String,
    @SerializedName ("executor_id") val executorId: String,
    @SerializedName ("action_date") val actionDate: String,
    @SerializedName ("action_type") val actionType: String
) : Serializable
