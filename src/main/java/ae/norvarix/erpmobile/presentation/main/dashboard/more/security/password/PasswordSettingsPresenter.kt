/*
 * Runs a password change through ChangePasswordInteractor, using the stored credential and login.
 * The view's inputs are locked and progress is shown while the request runs. Each result status is
 * then mapped to a View callback, and a failure's message is shown in the error dialog. On
 * success, the current time is stored as the password change date in AccountStorage. Every view
 * call is null-safe, so nothing is shown while no view is attached.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.more.security.password

import ae.norvarix.erpmobile.domain.AccountStorage
import ae.norvarix.erpmobile.domain.Interactor
import ae.norvarix.erpmobile.domain.apps_base.ChangePasswordInteractor

import java.util.Date

class PasswordSettingsPresenter : PasswordSettingsContract.Presenter() {

    override var view: PasswordSettingsContract.View? = null
    override var navigator: PasswordSettingsContract.Navigator? = null

    fun changePassword(login: String, oldPassword: String, newPassword: String) {
        view?.setInputsEnabled(false)
        view?.setProgress(true)
        val credential = AccountStorage.getInstance().userCredential
        // The ERP link and token come from the stored credential; the login is passed in
        // separately.
        val input = ChangePasswordInteractor.Input(credential.erpLink, credential.token, login, oldPassword, newPassword)
        ChangePasswordInteractor().load(input, object : Interactor.OnLoadListener<ChangePasswordInteractor.Result> {
            override fun onLoadFinished(result: ChangePasswordInteractor.Result) {
                // keepIfNoView receives a block that calls this same callback again with the same
                // result. The view calls below do nothing while view is null.
                keepIfNoView { onLoadFinished(result) }
                view?.setInputsEnabled(true)
                view?.setProgress(false)
                // SUCCESS and the two known password errors each have their own view callback. Any
                // other status shows the server message, or a default text when it is null.
                when (result.status) {
                    ChangePasswordInteractor.Result.Status.SUCCESS -> {
                        view?.onPasswordSuccessfullyUpdated()
                        // save new password change date
                        val userData = AccountStorage.getInstance().userData
                        // The change date is stamped with the device's current time and written
                        // back to storage.
                        userData.passChangeDate = Date()
                        AccountStorage.getInstance().storeUserData(userData)
                    }
                    ChangePasswordInteractor.Result.Status.INCORRECT_OLD_PASSWORD_ERROR -> view?.onCurrentPasswordIsWrong()
                    ChangePasswordInteractor.Result.Status.PASSWORD_WAS_ALREADY_USED_ERROR -> view?.onNewPasswordWasAlreadyUsedBefore()
                    else -> view?.showError(result.message ?: "The password was not changed")
                }
            }

            override fun onFail(throwable: Throwable) {
                keepIfNoView { onFail(throwable) }
                view?.setInputsEnabled(true)
                view?.setProgress(false)
                // Some exceptions carry no message; fall back to their description
                view?.showError(throwable.localizedMessage ?: throwable.toString())
            }
        })
    }

    override fun onChangePasswordClicked(oldPassword: String, newPassword: String) {
        // The login is read from stored user data, not from the screen.
        val login = AccountStorage.getInstance().userData.login
        changePassword(login, oldPassword, newPassword)
    }
}
