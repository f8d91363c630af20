/*
 * Declares the profile settings screen's contract. The view takes the user data to fill, a saved
 * notice and error messages, plus progress and input locking from its shared interfaces. The
 * presenter receives refresh and update requests, and the navigator adds nothing.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.more.profile

import ae.norvarix.erpmobile.data.api.model.content.UserData
import ae.norvarix.erpmobile.presentation.common.EditableView
import ae.norvarix.erpmobile.presentation.common.MvpContract
import ae.norvarix.erpmobile.presentation.common.ProgressView

interface MyProfileSettingsContract {
    interface View : MvpContract.View<Presenter, Navigator>, ProgressView, EditableView {
        fun fillUserData(userData: UserData)
        fun notifyProfileChangesSaved()
        fun showError(message: String)
    }
    abstract class Presenter : MvpContract.Presenter<View, Navigator>() {
        abstract fun onNeedToRefreshData()
        abstract fun onUpdateProfileClicked(userData: UserData)
    }
    interface Navigator : MvpContract.Navigator
}
