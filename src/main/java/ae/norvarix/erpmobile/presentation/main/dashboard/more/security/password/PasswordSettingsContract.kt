/*
 * Declares the password change screen's contract. The presenter takes the old and new password,
 * and the view reports a wrong current password, a reused new password, success or an error
 * message; the view also implements ProgressView and EditableView.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.more.security.password

import ae.norvarix.erpmobile.presentation.common.EditableView
import ae.norvarix.erpmobile.presentation.common.MvpContract
import ae.norvarix.erpmobile.presentation.common.ProgressView

interface PasswordSettingsContract {
    interface View : MvpContract.View<Presenter, Navigator>, ProgressView, EditableView {
        fun onCurrentPasswordIsWrong()
        fun onNewPasswordWasAlreadyUsedBefore()
        fun onPasswordSuccessfullyUpdated()

        fun showError(message: String)
    }

    abstract class Presenter : MvpContract.Presenter<View, Navigator>() {
        abstract fun onChangePasswordClicked(oldPassword: String, newPassword: String)
    }

    interface Navigator : MvpContract.Navigator
}
