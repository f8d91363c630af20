/*
 * Holds one messenger message read by Gson, with the _id key mapped to id; Serializable lets
 * instances pass through Java serialization.
 */
package ae.norvarix.erpmobile.domain.messenger.model.content

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

data class Message(
    @SerializedName("_id")
    val id: String,
    @SerializedName("conversationId")
    val conversationId: String,
    @SerializedName("author")
    val author: String,
    @SerializedName("date")
    val date: Date,
    @SerializedName("text")
    val text: String,
    @SerializedName("read")
    val isRead: Boolean
) : Serializable
