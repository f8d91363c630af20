/*
 * Payload for the update-clients event. data maps each key to a SocketId, which reads its value
 * from the JSON field socket. data stays null when no map is given.
 */
package ae.norvarix.erpmobile.domain.messenger.model

import ae.norvarix.erpmobile.domain.messenger.SocketConst

import com.google.gson.annotations.SerializedName

import java.util.HashMap

data class UpdateClientsData_In(
    @SerializedName("data") val data: HashMap<String, SocketId>? = null,
) : BaseEvent(type = SocketConst.EVENT_UPDATE_CLIENTS) {
    data class SocketId(
        @SerializedName("socket")
        val data: String? = null,
    )
}
