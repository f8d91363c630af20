package ae.norvarix.erpmobile.domain.messenger.model

import ae.norvarix.erpmobile.domain.messenger.SocketConst
import ae.norvarix.erpmobile.domain.messenger.model.content.Conversation

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Incoming conversations event: the rooms of the connected user. The no-argument form holds an
 * empty list.
 */
data class GetConversationData_In(
    @SerializedName("data") val data: ArrayList<Conversation> = arrayListOf(),
) : BaseEvent(type = SocketConst.EVENT_GET_CONVERSATION)
