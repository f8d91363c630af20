/*
 * Defines the MVP contract for the security settings screen. The view shows the last password
 * change and the two-factor state, the presenter handles row taps and refresh requests, and the
 * navigator opens the two sub-screens.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.more.security

import ae.norvarix.erpmobile.presentation.common.MvpContract

interface SecuritySettingsContract {
    interface View : MvpContract.View<Presenter, Navigator> {
        fun setLastPasswordChangeDate(dateText: String)
        fun setTwoFactorAuthEnabled(isEnabled: Boolean)
    }

    abstract class Presenter : MvpContract.Presenter<View, Navigator>() {
        abstract fun onChangePasswordClicked()
        abstract fun onTwoFactorAuthClicked()
        abstract fun onNeedToRefreshData()
    }

    interface Navigator : MvpContract.Navigator {
        fun navigateToPasswordSettings()
        fun navigateToTwoFactorAuthSettings()
    }
}
