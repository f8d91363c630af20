/*
 * The MVP contract of the messenger rooms list. The View shows the rooms, the refresh spinner, the
 * socket status and the sorting choices. The Presenter receives lifecycle and user events, and the
 * Navigator opens the chosen room.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.messenger.rooms

import ae.norvarix.erpmobile.presentation.common.MvpContract
import ae.norvarix.erpmobile.presentation.main.dashboard.messenger.model.ConversationRoom

import java.util.ArrayList

interface RoomsContract : MvpContract {

    interface View : MvpContract.View<Presenter, Navigator> {

        fun setRefreshing(isRefreshing: Boolean)

        fun fillConversationRoomsList(rooms: ArrayList<ConversationRoom>)

        fun setSocketConnectionStatus(socketStatusMessage: String)

        /**
         * Lets the options menu show the saved choices: the online-on-top flag and the current
         * SortMode.
         */
        fun setSortingOptions(isDisplayOnlineUsersOnTop: Boolean, sortMode: Presenter.SortMode)
    }

    abstract class Presenter : MvpContract.Presenter<View, Navigator>() {

        /**
         * Stored by ordinal in the app settings, so the order of the constants must not change.
         */
        enum class SortMode { A_Z, Z_A }

        /**
         * Sent once the view is ready; RoomsPresenter starts the socket here.
         */
        abstract fun onViewCreated()

        abstract fun onRefresh()

        abstract fun onRoomSelected(room: ConversationRoom)

        abstract fun onOptionMenuInflated()

        abstract fun onActionOnlineUsersOnTopCheckedChange(isChecked: Boolean)

        abstract fun onSortModeChanged(sortMode: SortMode)
    }

    interface Navigator : MvpContract.Navigator {
        fun navigateToConversationRoom(room: ConversationRoom)
    }
}
