/*
 * Outgoing unread-messages event whose data defaults to an empty array; the base class sets its
 * type.
 */
package ae.norvarix.erpmobile.domain.messenger.model

import ae.norvarix.erpmobile.domain.messenger.SocketConst

import com.google.gson.annotations.SerializedName

data class GetUnreadMessagesData_Out(
    @SerializedName("data") val data: Array<Any> = arrayOf(),
) : BaseEvent(type = SocketConst.EVENT_GET_UNREAD_MESSAGES)
