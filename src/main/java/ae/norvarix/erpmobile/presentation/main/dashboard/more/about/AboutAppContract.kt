/*
 * Defines the About screen's MVP roles. The presenter receives five taps, the view shows a version
 * string and toasts, and the navigator opens four destinations. The app-icon tap has no matching
 * navigator method.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.more.about

import ae.norvarix.erpmobile.presentation.common.MvpContract

interface AboutAppContract : MvpContract {
    interface View : MvpContract.View<Presenter, Navigator>
    {
        fun fillAppVersionInfo(appVersionInfo: String)
        fun showToast(message: String)
    }

    abstract class Presenter :
        MvpContract.Presenter<View, Navigator>()
    {
        abstract fun onRateUsClicked()
        abstract fun onPrivacyPolicyClicked()
        abstract fun onLicensesClicked()
        abstract fun onBrowseNorvarixWebSiteClicked()
        abstract fun onAppIconClicked()
    }

    interface Navigator : MvpContract.Navigator
    {
        fun navigateToRateUs()
        fun navigateToPrivacyPolicy()
        fun navigateToLicenses()
        fun navigateToNorvarixWebSite()
    }
}
