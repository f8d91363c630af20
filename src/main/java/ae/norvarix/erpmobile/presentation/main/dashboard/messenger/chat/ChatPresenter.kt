/*
 * Concrete chat presenter; its view and navigator start null and onNeedToSendMessage takes the
 * draft text.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.messenger.chat

class ChatPresenter : ChatContract.Presenter() {

    override var navigator: ChatContract.Navigator? = null
    override var view: ChatContract.View? = null

    override fun onNeedToSendMessage(message: String) {
    }
}
