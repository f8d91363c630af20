/*
 * Loads the stored user data into the form and saves edits through UpdateUserInteractor, using the
 * stored ERP link and token. While a save runs, the view's inputs are locked and progress is
 * shown. Either callback unlocks them; a true result shows a notice and stores the submitted
 * object, and a failure shows the error text.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.more.profile

import ae.norvarix.erpmobile.data.api.model.content.UserData
import ae.norvarix.erpmobile.domain.AccountStorage
import ae.norvarix.erpmobile.domain.Interactor
import ae.norvarix.erpmobile.domain.acm_udb.UpdateUserInteractor

class MyProfileSettingsPresenter : MyProfileSettingsContract.Presenter() {
    override var navigator: MyProfileSettingsContract.Navigator? = null
    override var view: MyProfileSettingsContract.View? = null

    fun updateUser(userData: UserData) {
        view?.setInputsEnabled(false)
        view?.setProgress(true)

        val userCredential = AccountStorage.getInstance().userCredential
        val updateUserInput = UpdateUserInteractor.Input(userCredential.erpLink, userCredential.token, userData)

        UpdateUserInteractor().load(updateUserInput, object: Interactor.OnLoadListener<Boolean> {
            override fun onLoadFinished(result: Boolean) {
                // The callback hands a replay of itself to keepIfNoView before touching the view.
                // It then continues with view?. calls, which do nothing when no view is attached.
                keepIfNoView { onLoadFinished(result) }
                view?.setInputsEnabled(true)
                view?.setProgress(false)
                // A false result only unlocks the form, with no message, and leaves the stored
                // data unchanged.
                if (result) {
                    view?.notifyProfileChangesSaved()
                    AccountStorage.getInstance().storeUserData(userData)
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


    override fun onNeedToRefreshData() {
        view?.fillUserData(AccountStorage.getInstance().userData)
    }

    override fun onUpdateProfileClicked(userData: UserData) {
        updateUser(userData)
    }

}
