/*
 * Declares the chat screen's view, which can set or clear the message draft, and a presenter that
 * receives the text to send.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.messenger.chat

import ae.norvarix.erpmobile.presentation.common.MvpContract

interface ChatContract : MvpContract {
    interface View : MvpContract.View<Presenter, Navigator> {
        fun setMessageDraftText(message: String)
        fun clearMessageDraftText()
    }

    abstract class Presenter : MvpContract.Presenter<View, Navigator>() {
        abstract fun onNeedToSendMessage(message: String)
    }

    interface Navigator : MvpContract.Navigator {
    }
}
