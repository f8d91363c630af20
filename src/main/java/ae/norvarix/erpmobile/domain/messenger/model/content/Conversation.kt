package ae.norvarix.erpmobile.domain.messenger.model.content

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * One conversation room as the socket sends it. Gson maps the JSON key "_id" to id; members are
 * user ids, and date is the room's last activity.
 */
data class Conversation(
    @SerializedName("_id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("members")
    val members: ArrayList<String>,
    @SerializedName("date")
    val date: Date,
    @SerializedName("lastMessage")
    val lastMessage: Message?
) : Serializable
