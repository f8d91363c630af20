package ae.norvarix.erpmobile.presentation.main.dashboard.messenger.model

import java.io.Serializable
import java.util.Date

/**
 * One row of the rooms list. Serializable, since the rooms navigator passes it whole to the chat
 * screen. isOnline is true while another member of the room is connected.
 */
data class ConversationRoom(
    val id: String,
    val name: String,
    val lastMessage: String,
    val date: Date,
    val isOnline: Boolean,
    val unreadMessagesCount: Int
) : Serializable
