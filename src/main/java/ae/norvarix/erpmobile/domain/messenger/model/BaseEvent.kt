/*
 * Gson-serializable base for socket event payloads; subclasses fix type to a SocketConst name.
 */
package ae.norvarix.erpmobile.domain.messenger.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class BaseEvent(
    @SerializedName("type") var type: String = "",
) : Serializable
