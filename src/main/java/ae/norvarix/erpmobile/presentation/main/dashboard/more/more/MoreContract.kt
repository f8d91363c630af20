/*
 * Declares the view, presenter and navigator roles for the More screen. The view renders user
 * data, the avatar, version text, the update banner and the developer console row. The presenter
 * receives the screen's clicks, and the navigator carries out the screen changes and the restart
 * it requests.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.more.more

import ae.norvarix.erpmobile.presentation.common.MvpContract

import android.graphics.Bitmap

interface MoreContract {

    interface View : MvpContract.View<Presenter, Navigator> {
        fun fillUserInfo(name: String, email: String, customerId: String)
        /**
         * The customer id comes with the bitmap so the view can store the photo per customer.
         */
        fun setUserPhoto(bitmap: Bitmap, customerId: String)
        fun setAppUpdateAvailable(isAppUpdateAvailable: Boolean)
        fun fillAppVersionInfo(appVersionInfo: String)
        /**
         * Decides whether the developer console row is shown at all.
         */
        fun setDeveloperConsoleAccessible(isAccessible: Boolean)
    }

    abstract class Presenter : MvpContract.Presenter<View, Navigator>() {
        abstract fun onEditProfileClicked()
        abstract fun onSecuritySettingsClicked()
        abstract fun onRefreshCachedDataClicked()
        abstract fun onDeveloperConsoleClicked()
        abstract fun onAboutAppClicked()
        abstract fun onLogOutClicked()
        abstract fun onDownloadAppUpdateClicked()
    }

    interface Navigator : MvpContract.Navigator {
        fun navigateToAppPageInGooglePlayMarket()
        fun navigateToEditProfile()
        fun navigateToSecuritySettings()
        fun navigateToRefreshAppData()
        fun navigateToDeveloperConsole()
        fun navigateToAboutApp()
        fun restartApplication()
    }
}
