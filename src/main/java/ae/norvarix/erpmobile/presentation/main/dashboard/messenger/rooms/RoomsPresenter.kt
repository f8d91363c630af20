/*
 * Drives the messenger rooms list from socket events. onViewCreated opens the socket once and
 * registers its listeners. Each connect triggers requestRooms, which asks for conversations and
 * unread messages. Each answer, and each online-clients update, replaces one cached list and
 * rebuilds the view through showRooms. The cached lists, the status text and the sort settings in
 * AppPreferencesRepository are the shared state, so a view attached later is filled from them
 * without new requests.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.messenger.rooms

import ae.norvarix.erpmobile.domain.messenger.SocketConst
import ae.norvarix.erpmobile.domain.messenger.SocketHolder
import ae.norvarix.erpmobile.domain.messenger.model.BaseEvent
import ae.norvarix.erpmobile.domain.messenger.model.GetConversationData_In
import ae.norvarix.erpmobile.domain.messenger.model.GetUnreadMessagesData_In
import ae.norvarix.erpmobile.domain.messenger.model.GetUnreadMessagesData_Out
import ae.norvarix.erpmobile.domain.messenger.model.UpdateClientsData_In
import ae.norvarix.erpmobile.domain.messenger.model.content.Conversation
import ae.norvarix.erpmobile.domain.messenger.model.content.Message
import ae.norvarix.erpmobile.domain.repository.AppPreferencesRepository
import ae.norvarix.erpmobile.presentation.main.dashboard.messenger.model.ConversationRoom

import android.os.Handler
import android.os.Looper

import com.google.gson.Gson

import io.socket.client.Socket

import org.json.JSONObject

import java.util.ArrayList

/**
 * Socket listeners run on the socket's own thread; each one hands its event to the main thread,
 * so the fields below are only touched there.
 */
class RoomsPresenter : RoomsContract.Presenter() {

    //region MVP
    override var navigator: RoomsContract.Navigator? = null
    override var view: RoomsContract.View? = null
    //endregion

    private val mGson = Gson()
    private val mMainHandler = Handler(Looper.getMainLooper())
    private val mAppPreferences = AppPreferencesRepository()

    /**
     * Non-null once onViewCreated has run; this marks that the listeners are registered and the
     * socket has been started.
     */
    private var mSocket: Socket? = null
    /**
     * The last status text, kept so that a re-attached view can show it again.
     */
    private var mSocketStatus: String = ""
    private var mConversations: ArrayList<Conversation> = ArrayList()
    private var mUnreadMessages: ArrayList<Message> = ArrayList()
    /**
     * The ids of connected clients from the last update event; empty until one arrives.
     */
    private var mOnlineUserIds: Set<String> = emptySet()

    override fun attachView(view: RoomsContract.View) {
        super.attachView(view)
        // A view made again (after recreation) does not call onViewCreated: it gets what is known.
        if (mSocket != null) {
            view.setSocketConnectionStatus(mSocketStatus)
            showRooms()
        }
    }

    override fun onViewCreated() {
        // Called again when the screen comes back (e.g. from a chat); the socket stays as it is.
        if (mSocket != null)
            return

        // The socket is read from SocketHolder after initSocketIO, and that same instance is kept
        // in mSocket.
        SocketHolder.initSocketIO()
        val socket = SocketHolder.socket
        mSocket = socket

        // Each connect, reconnections included, asks for the rooms again, so the list is refreshed
        // after a dropped connection.
        socket.on(Socket.EVENT_CONNECT) {
            mMainHandler.post {
                setSocketStatus(STATUS_CONNECTED)
                requestRooms()
            }
        }
        socket.on(Socket.EVENT_CONNECT_ERROR) {
            mMainHandler.post {
                setSocketStatus(STATUS_CONNECTION_FAILED)
                // A failed connect stops the refresh spinner, since no rooms answer will come to
                // stop it.
                view?.setRefreshing(false)
            }
        }
        socket.on(Socket.EVENT_DISCONNECT) {
            mMainHandler.post { setSocketStatus(STATUS_DISCONNECTED) }
        }
        socket.on(SocketConst.EVENT_GET_CONVERSATION) { args ->
            val event = mGson.fromJson(args[0].toString(), GetConversationData_In::class.java)
            // The JSON is parsed on the socket thread above; only the state change and the view
            // calls are posted to the main thread.
            mMainHandler.post {
                mConversations = event.data
                showRooms()
                view?.setRefreshing(false)
            }
        }
        socket.on(SocketConst.EVENT_GET_UNREAD_MESSAGES) { args ->
            val event = mGson.fromJson(args[0].toString(), GetUnreadMessagesData_In::class.java)
            mMainHandler.post {
                mUnreadMessages = event.data
                showRooms()
            }
        }
        socket.on(SocketConst.EVENT_UPDATE_CLIENTS) { args ->
            val event = mGson.fromJson(args[0].toString(), UpdateClientsData_In::class.java)
            mMainHandler.post {
                // Only the keys of data are used, as client ids; a missing data field counts as
                // nobody online.
                mOnlineUserIds = event.data?.keys ?: emptySet()
                showRooms()
            }
        }

        // All listeners are registered before connect, so no early event is missed.
        setSocketStatus(STATUS_CONNECTING)
        socket.connect()
    }

    /**
     * Asked while the socket is not connected, the requests wait in the socket until it connects.
     */
    override fun onRefresh() {
        requestRooms()
    }

    override fun onRoomSelected(room: ConversationRoom) {
        navigator?.navigateToConversationRoom(room)
    }

    override fun onOptionMenuInflated() {
        // Reads both saved settings so the menu matches what showRooms applies.
        view?.setSortingOptions(mAppPreferences.isDisplayOnlineUsersOnTopInMessengerRooms, getSortMode())
    }

    override fun onActionOnlineUsersOnTopCheckedChange(isChecked: Boolean) {
        mAppPreferences.isDisplayOnlineUsersOnTopInMessengerRooms = isChecked
        showRooms()
    }

    override fun onSortModeChanged(sortMode: SortMode) {
        // Saved by ordinal, which getSortMode turns back: 0 is A_Z and 1 is Z_A.
        mAppPreferences.sortModeInMessengerRooms = sortMode.ordinal
        showRooms()
    }

    /**
     * The stored ordinal must be a valid index into SortMode.values().
     */
    private fun getSortMode(): SortMode =
        SortMode.values()[mAppPreferences.sortModeInMessengerRooms]

    private fun setSocketStatus(status: String) {
        mSocketStatus = status
        view?.setSocketConnectionStatus(status)
    }

    private fun requestRooms() {
        // Each request is answered by its own event, and each answer rebuilds the list by itself.
        mSocket?.emit(
            SocketConst.EVENT_GET_CONVERSATION,
            JSONObject(mGson.toJson(BaseEvent(SocketConst.EVENT_GET_CONVERSATION)))
        )
        mSocket?.emit(
            SocketConst.EVENT_GET_UNREAD_MESSAGES,
            JSONObject(mGson.toJson(GetUnreadMessagesData_Out()))
        )
    }

    /**
     * Rooms sorted by name as chosen; with "online on top" the rooms where another member is
     * online come first, each part still sorted by name.
     */
    private fun showRooms() {
        // A room counts as online when any member other than the current user is in
        // mOnlineUserIds, and its unread count is the number of unread messages carrying its id.
        // For example, members [me, u2] with u2 online give isOnline true, and three unread
        // messages for the room give a count of 3.
        val rooms = mConversations.map { conversation ->
            ConversationRoom(
                conversation.id,
                conversation.name,
                conversation.lastMessage?.text ?: "",
                conversation.date,
                conversation.members.any { it != SocketHolder.USER_ID && mOnlineUserIds.contains(it) },
                mUnreadMessages.count { it.conversationId == conversation.id }
            )
        }
        // Names compare case-insensitively, so in A_Z "alpha" sorts before "Bravo".
        var comparator =
            if (getSortMode() == SortMode.A_Z) compareBy(String.CASE_INSENSITIVE_ORDER, ConversationRoom::name)
            else compareByDescending(String.CASE_INSENSITIVE_ORDER, ConversationRoom::name)
        if (mAppPreferences.isDisplayOnlineUsersOnTopInMessengerRooms)
            // Descending on the boolean puts online rooms first, and the name order breaks ties
            // within each group. For example, rooms B (online), a and C (online) in A_Z come out
            // as B, C, a.
            comparator = compareByDescending(ConversationRoom::isOnline).then(comparator)

        // A new ArrayList each time, since RoomsAdapter keeps the very list it is given.
        view?.fillConversationRoomsList(ArrayList(rooms.sortedWith(comparator)))
    }

    companion object {
        /**
         * These strings are shown as they are as the status text in the view.
         */
        private const val STATUS_CONNECTING = "Connecting..."
        private const val STATUS_CONNECTED = "Connected"
        private const val STATUS_DISCONNECTED = "Disconnected"
        private const val STATUS_CONNECTION_FAILED = "Connection failed"
    }
}
