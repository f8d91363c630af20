/*
 * Hosts the security settings screen and wires its two setting rows to the presenter, which
 * decides what to show and where to go. The presenter is created in onCreate and may be swapped
 * for one restored from saved state in onViewStateRestored. It is attached in onStart, asked to
 * refresh in onResume and detached in onStop. Navigation pushes the password or two-factor
 * fragment onto the parent fragment's stack.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.more.security

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.presentation.common.BaseActivity
import ae.norvarix.erpmobile.presentation.common.BaseFragmentWithOptionsMenu
import ae.norvarix.erpmobile.presentation.common.PresenterManager
import ae.norvarix.erpmobile.presentation.common.StackHolder
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.main.dashboard.more.security.password.PasswordSettingsFragment
import ae.norvarix.erpmobile.presentation.main.dashboard.more.security.tfa.TwoFactorAuthSettingsFragment
import ae.norvarix.erpmobile.presentation.widget.SettingsCategoryView
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

@Layout(id = R.layout.fragment_settings_security)
class SecuritySettingsFragment : BaseFragmentWithOptionsMenu(), SecuritySettingsContract.View {

    override lateinit var presenter: SecuritySettingsContract.Presenter

    override val navigator: SecuritySettingsContract.Navigator
        get() = mNavigator

    /**
     * Both targets cast parentFragment to StackHolder, so this fragment must sit inside a parent
     * fragment that implements it, otherwise the cast throws.
     */
    private val mNavigator: SecuritySettingsContract.Navigator = object : SecuritySettingsContract.Navigator {
        override fun navigateToPasswordSettings() {
            (parentFragment as StackHolder).addFragment(PasswordSettingsFragment())
        }

        override fun navigateToTwoFactorAuthSettings() {
            (parentFragment as StackHolder).addFragment(TwoFactorAuthSettingsFragment())
        }

    }

    /**
     * Called from onViewCreated, before onViewStateRestored may replace the presenter; the click
     * lambdas read the presenter field at click time, so they reach whichever presenter is
     * current.
     */
    private fun initUI() {
        (activity as BaseActivity).setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
        (activity as BaseActivity).supportActionBar?.setHomeButtonEnabled(true)
        requireView().findViewById<SettingsCategoryView>(R.id.iscChangePassword).setOnClickListener { presenter.onChangePasswordClicked() }
        requireView().findViewById<SettingsCategoryView>(R.id.iscTwoFactorAuthentication).setOnClickListener { presenter.onTwoFactorAuthClicked() }
    }

    fun createPresenter(): SecuritySettingsPresenter {
        return SecuritySettingsPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
    }

    /**
     * Runs after onStart has attached this view, so the rows are refreshed each time the screen
     * comes back to the foreground, for example on return from the password screen.
     */
    override fun onResume() {
        super.onResume()

        presenter.onNeedToRefreshData()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUI()
    }

    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        PresenterManager.getInstance().savePresenter(presenter, outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Replaces the presenter made in onCreate with the saved one when PresenterManager returns
        // it, otherwise with a fresh one.
        presenter = PresenterManager.getInstance().restorePresenter(savedInstanceState) ?: createPresenter()
    }

    override fun setLastPasswordChangeDate(dateText: String) {
        requireView().findViewById<SettingsCategoryView>(R.id.iscChangePassword).setSubtitle(dateText)
    }

    /**
     * Once enabled, the row is shown checked and disabled so it can no longer be tapped, with an
     * explanatory subtitle; when off, the subtitle is cleared. The red subtitle color is set in
     * both cases.
     */
    override fun setTwoFactorAuthEnabled(isEnabled: Boolean) {
        requireView().findViewById<SettingsCategoryView>(R.id.iscTwoFactorAuthentication).isChecked = isEnabled
        requireView().findViewById<SettingsCategoryView>(R.id.iscTwoFactorAuthentication).isEnabled = !isEnabled
        requireView().findViewById<SettingsCategoryView>(R.id.iscTwoFactorAuthentication).setSubtitle(if (isEnabled) "Only your admin can disable 2-factor authentication" else "")
        requireView().findViewById<SettingsCategoryView>(R.id.iscTwoFactorAuthentication).setSubtitleColor(ContextCompat.getColor(context!!, R.color.colorAccentRed))
    }

}
