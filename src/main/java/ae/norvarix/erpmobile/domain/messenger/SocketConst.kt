/*
 * Holds the event name strings for the messenger socket; the event models below take their type
 * from EVENT_GET_UNREAD_MESSAGES and EVENT_UPDATE_CLIENTS.
 */
package ae.norvarix.erpmobile.domain.messenger

object SocketConst {
    const val EVENT_GET_CONVERSATION: String = "getConversation"
    const val EVENT_UPDATE_CLIENTS: String = "update-clients"
    const val EVENT_GET_UNREAD_MESSAGES: String = "getUnreadMessages"
    const val EVENT_UPDATE_CONVERSATION_FROM: String = "updateConversationsFrom"
    const val EVENT_UPDATE_CONVERSATION_TO: String = "updateConversationsTo"
}
