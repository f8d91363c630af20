/*
 * Drives the two-factor settings screen from AccountStorage. On refresh it updates the install
 * controls and shows the user's login with a secret. On clicks it routes either to the store or to
 * OTP setup through the navigator.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.more.security.tfa

import ae.norvarix.erpmobile.domain.AccountStorage

import android.net.Uri

class TwoFactorAuthSettingsPresenter: TwoFactorAuthSettingsContract.Presenter() {

    /**
     * Every call goes through ?., so while these are null, calls are silently skipped.
     */
    override var view: TwoFactorAuthSettingsContract.View? = null
    override var navigator: TwoFactorAuthSettingsContract.Navigator? = null

    override fun onNeedToRefreshData() {
        view?.setDownloadGoogleAuthAppButtonVisibleIfPackageNotExist()
        val userData = AccountStorage.getInstance().userData
        view?.setStep2Data(
            userData.login,
            "TOTP_SECRET_PLACEHOLDER"
        )
    }

    override fun onGetGoogleAuthAppClicked() {
        navigator?.navigateToGoogleAuthPageInPlayMarket()
    }

    override fun onConfigureGoogleAuthAppClicked() {
        val userData = AccountStorage.getInstance().userData
        // The issuer is only the host part of the stored ERP link. A link without a host makes !!
        // throw before the navigator is called.
        val host = Uri.parse(AccountStorage.getInstance().userCredential.erpLink).host!!
        navigator?.navigateToGoogleAuthOtpConfiguration(
            userData.login,
            "TOTP_SECRET_PLACEHOLDER",
            host
        )
    }
}
