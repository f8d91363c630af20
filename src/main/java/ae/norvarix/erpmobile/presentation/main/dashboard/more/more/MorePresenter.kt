/*
 * Drives the More screen. When a view attaches, it builds a display name, email and customer id
 * from the stored account data. It then sends the version, developer-mode and update flags to the
 * view, and starts two background loads: one for the user photo and one for the store version
 * check. The photo result goes to whichever view is attached when it arrives, while the version
 * result is only written to preferences. Each click handler forwards to the navigator, and log-out
 * clears stored data before asking the navigator to restart the app.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.more.more

import ae.norvarix.erpmobile.BuildConfig
import ae.norvarix.erpmobile.domain.AccountStorage
import ae.norvarix.erpmobile.domain.GooglePlayAppVersionCheckerInteractor
import ae.norvarix.erpmobile.domain.Interactor
import ae.norvarix.erpmobile.domain.apps_download.DownloadCustomerPhotoInteractor
import ae.norvarix.erpmobile.domain.repository.AppPreferencesRepository
import android.graphics.Bitmap
import com.preference.PowerPreference

class MorePresenter: MoreContract.Presenter() {
    override var navigator: MoreContract.Navigator? = null
    override var view: MoreContract.View? = null

    private fun setupView() {
        val userData = AccountStorage.getInstance().userData
        val customerId = userData.customerId
        val email = userData.email

        val userName = StringBuilder()
        // A positive customer id with a non-empty customer name shows that name alone. Otherwise
        // the name is built from the first, middle and surname joined by single spaces, skipping
        // empty parts. For example, id "0", first "Ann", no middle and surname "Lee" gives "Ann
        // Lee". customerId must parse as an integer here.
        if (customerId.toInt() >  0 && !userData.customer.isNullOrEmpty()) {
            userName.append(userData.customer)
        } else {
            if (!userData.firstName.isNullOrEmpty()) {
                userName.append(userData.firstName)
            }

            if (!userData.middleName.isNullOrEmpty()) {
                if (userName.isNotEmpty()) userName.append(' ')
                userName.append(userData.middleName)
            }

            if (!userData.surName.isNullOrEmpty()) {
                if (userName.isNotEmpty()) userName.append(' ')
                userName.append(userData.surName)
            }

            // Falls back to the login only when all three name parts were empty.
            if (userName.isEmpty()) {
                userName.append(userData.login)
            }
        }

        view?.fillUserInfo(userName.toString(), email, customerId)
        view?.fillAppVersionInfo("Version 1.45.10")
        view?.setDeveloperConsoleAccessible(AppPreferencesRepository().isDeveloperModeEnabled)
        view?.setAppUpdateAvailable(AppPreferencesRepository().isNewAppVersionAvailableInGP)
        // The photo is fetched with the same customer id shown above. It goes to whatever view is
        // attached when the download finishes, or is dropped if none is.
        loadUserPhoto(userData.customerId)
        checkAppVersionInGP()
    }

    /**
     * The answer arrives on the checker's background thread, so it is only stored; the banner
     * follows the stored flag the next time the view is set up.
     */
    private fun checkAppVersionInGP() {
        val input = GooglePlayAppVersionCheckerInteractor.Input(BuildConfig.APPLICATION_ID, BuildConfig.VERSION_NAME)
        GooglePlayAppVersionCheckerInteractor().load(input, object : Interactor.OnLoadListener<Boolean> {
            override fun onLoadFinished(result: Boolean) {
                AppPreferencesRepository().isNewAppVersionAvailableInGP = result
            }

            override fun onFail(throwable: Throwable) { }
        })
    }

    private fun loadUserPhoto(userId: String) {
        val userCredential = AccountStorage.getInstance().userCredential
        val downloadUserPhotoInput = DownloadCustomerPhotoInteractor.Input(userCredential.erpLink, userCredential.token, userId)
        DownloadCustomerPhotoInteractor().load(downloadUserPhotoInput, object : Interactor.OnLoadListener<Bitmap> {
            override fun onLoadFinished(result: Bitmap) {
                view?.setUserPhoto(result, userId)
            }

            override fun onFail(throwable: Throwable) { }
        })
    }

    override fun attachView(view: MoreContract.View) {
        super.attachView(view)
        setupView()
    }

    override fun onEditProfileClicked() {
        navigator?.navigateToEditProfile()
    }

    override fun onDownloadAppUpdateClicked() {
        navigator?.navigateToAppPageInGooglePlayMarket()
    }

    override fun onSecuritySettingsClicked() {
        navigator?.navigateToSecuritySettings()
    }

    override fun onRefreshCachedDataClicked() {
        navigator?.navigateToRefreshAppData()
    }

    override fun onDeveloperConsoleClicked() {
        navigator?.navigateToDeveloperConsole()
    }

    override fun onAboutAppClicked() {
        navigator?.navigateToAboutApp()
    }

    override fun onLogOutClicked() {
        // Preferences are cleared first, then the account storage, and only after both is the
        // restart requested, so the restarted app sees the cleared state.
        PowerPreference.getDefaultFile().clear()
        AccountStorage.getInstance().clearExceptLoginAndLink()
        navigator?.restartApplication()
    }

}
