/*
 * Wraps the single string Gson reads from the socket key.
 */
package ae.norvarix.erpmobile.domain.messenger.model.content

import com.google.gson.annotations.SerializedName

data class SocketId(
    @SerializedName("socket")
    val data: String,
)
