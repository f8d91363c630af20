/*
 * Supplies the security screen with the user's last password change as relative text and with the
 * two-factor state, both read from AccountStorage, and turns row taps into navigator calls. All
 * view and navigator calls use safe calls, so they do nothing while either is null.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.more.security

import ae.norvarix.erpmobile.domain.AccountStorage
import java.util.Date

class SecuritySettingsPresenter : SecuritySettingsContract.Presenter() {
    override var view: SecuritySettingsContract.View? = null

    override var navigator: SecuritySettingsContract.Navigator? = null

    /**
     * Picks a unit from the elapsed milliseconds and truncates by integer division. For example,
     * 5,400,000 ms (90 minutes) falls in the hour range and gives 1 hour; a future date gives a
     * negative difference and lands in the year branch.
     */
    private fun formatPassChangeDateToSimpleFormat(passChangeDate: Date): String {
        val timeDiff = System.currentTimeMillis() - passChangeDate.time
        return when (timeDiff) {
            in 0..3600000 -> "Password updated ${timeDiff.div(60000).toInt()} minute${if (timeDiff.div(60000).toInt() <= 1) "" else "s"} ago" // 1 hour = 3600000 ms
            in 3600001..86400000 -> "Password updated ${timeDiff.div(3600000).toInt()} hour${if (timeDiff.div(3600000).toInt() <= 1) "" else "s"} ago" // 1 day = 86400000 ms
            in 86400001..31556952000 -> "Password updated ${timeDiff.div(86400000).toInt()} day${if (timeDiff.div(86400000).toInt() <= 1) "" else "s"} ago" // 1 year = 31556952000
            else -> "Password updated over ${timeDiff.div(31556952000).toInt()} year${if (timeDiff.div(31556952000).toInt() <= 1) "" else "s"} ago"
        }
    }

    override fun onChangePasswordClicked() {
        navigator?.navigateToPasswordSettings()
    }

    override fun onTwoFactorAuthClicked() {
        enableTwoFactorAuth()
    }

    private fun enableTwoFactorAuth() {
        view?.setTwoFactorAuthEnabled(true)
        navigator?.navigateToTwoFactorAuthSettings()
    }

    override fun onNeedToRefreshData() {
        val userData = AccountStorage.getInstance().userData
        // passChangeDate must be set, since !! throws when it is null.
        view?.setLastPasswordChangeDate(formatPassChangeDateToSimpleFormat(userData.passChangeDate!!))
        view?.setTwoFactorAuthEnabled(userData.is2faEnabled)
    }
}
