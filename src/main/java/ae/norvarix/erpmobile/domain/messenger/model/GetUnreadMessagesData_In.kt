/*
 * Payload for the unread-messages event that Gson fills with Message items. A no-argument build
 * starts with an empty list rather than null.
 */
package ae.norvarix.erpmobile.domain.messenger.model

import ae.norvarix.erpmobile.domain.messenger.SocketConst
import ae.norvarix.erpmobile.domain.messenger.model.content.Message

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class GetUnreadMessagesData_In(
    @SerializedName("data") val data: ArrayList<Message> = arrayListOf(),
) : BaseEvent(type = SocketConst.EVENT_GET_UNREAD_MESSAGES)
