/*
 * Declares the MVP roles for the two-factor settings screen. The presenter handles refresh and two
 * button clicks, the view fills in step-two text and sets install-related visibility, and the
 * navigator opens screens outside the app.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.more.security.tfa

import ae.norvarix.erpmobile.presentation.common.MvpContract

interface TwoFactorAuthSettingsContract {
    interface View: MvpContract.View<Presenter, Navigator> {
        fun setStep2Data(name: String, secret: String)
        /**
         * The presenter passes no flag here, so implementations decide visibility themselves, for
         * example by checking installed packages.
         */
        fun setDownloadGoogleAuthAppButtonVisibleIfPackageNotExist()
    }

    abstract class Presenter: MvpContract.Presenter<View, Navigator>() {
        abstract fun onNeedToRefreshData()

        abstract fun onGetGoogleAuthAppClicked()
        abstract fun onConfigureGoogleAuthAppClicked()
    }

    interface Navigator: MvpContract.Navigator {
        fun navigateToGoogleAuthPageInPlayMarket()
        fun navigateToGoogleAuthOtpConfiguration(name: String, secret: String, issuer: String)
    }
}
