/*
 * Shows the About screen. It wires the toolbar and five tappable views to the presenter, which
 * answers through the view methods (version text, toasts) and through mNavigator (store listing,
 * licenses, websites). Store and website requests leave the app through ACTION_VIEW intents, while
 * licenses are pushed onto the parent fragment's stack. The presenter is created in onCreate,
 * possibly replaced by PresenterManager's saved copy in onViewStateRestored, attached in onStart
 * and detached in onStop.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.more.about

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.presentation.common.BaseActivity
import ae.norvarix.erpmobile.presentation.common.BaseFragmentWithOptionsMenu
import ae.norvarix.erpmobile.presentation.common.PresenterManager
import ae.norvarix.erpmobile.presentation.common.StackHolder
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.main.dashboard.more.about.licenses.SourceLicensesFragment
import ae.norvarix.erpmobile.presentation.util.ToastManager
import ae.norvarix.erpmobile.presentation.widget.SettingsCategoryView

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.net.toUri

@Layout(id = R.layout.fragment_about_app)
class AboutAppFragment : BaseFragmentWithOptionsMenu(), AboutAppContract.View
{
    //region MVP stuff
    override lateinit var presenter: AboutAppContract.Presenter
    // Navigation goes to the separate mNavigator object rather than to the fragment itself.
    override val navigator: AboutAppContract.Navigator get() = mNavigator
    //endregion

    //region Navigators
    val mNavigator: AboutAppContract.Navigator = object: AboutAppContract.Navigator {
        /**
         * Redirects user to the app's Google Play Store listing
         */
        override fun navigateToRateUs() {
            val appPackageName: String = context!!.packageName
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$appPackageName")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                // Reached when no app handles the market scheme; the same listing then opens as an
                // https page, which a browser can show.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        ("https://play.google.com/store/apps/details?id=$appPackageName").toUri()
                        )
                    )
            }
        }

        override fun navigateToPrivacyPolicy() {
            // Hands the privacy policy URL to whatever app handles VIEW for https links.
            Intent().let {
                it.action = Intent.ACTION_VIEW
                it.data = Uri.parse("https://vendor.example/privacy-policy")
                startActivity(it)
            }
        }

        override fun navigateToLicenses() {
            // Requires the parent fragment to implement StackHolder, as DashboardMoreStackFragment
            // does, so the licenses screen is pushed onto that stack and back returns here.
            SourceLicensesFragment().let {
                ((parentFragment as StackHolder).addFragment(it))
            }
        }

        override fun navigateToNorvarixWebSite() {
            Intent().let {
                it.action = Intent.ACTION_VIEW
                it.data = Uri.parse("https://vendor.example")
                startActivity(it)
            }
        }

    }
    //endregion

    //region UI setup
    private fun initUI() {
        (activity as BaseActivity).setSupportActionBar(
            requireView().findViewById<Toolbar>(R.id.toolbar)
        )
        (activity as BaseActivity).supportActionBar?.setHomeButtonEnabled(true)

        // Each listener reads presenter at tap time, so taps reach the presenter restored in
        // onViewStateRestored rather than the one made in onCreate.
        requireView().findViewById<ImageView>(R.id.ivAppIcon).setOnClickListener {
            presenter.onAppIconClicked()
        }

        requireView().findViewById<SettingsCategoryView>(R.id.iscRateUs).setOnClickListener {
            presenter.onRateUsClicked()
        }
        requireView().findViewById<SettingsCategoryView>(R.id.iscPrivacyPolicy).setOnClickListener {
            presenter.onPrivacyPolicyClicked()
        }
        requireView().findViewById<SettingsCategoryView>(R.id.iscLicenses).setOnClickListener {
            presenter.onLicensesClicked()
        }
        requireView().findViewById<SettingsCategoryView>(R.id.iscBrowseNorvarixWebSite).setOnClickListener {
            presenter.onBrowseNorvarixWebSiteClicked()
        }
    }
    //endregion

    //region AboutAppContract.View implementation
    override fun fillAppVersionInfo(appVersionInfo: String) {
        // requireView throws once the view is gone, so this depends on the presenter calling it
        // only while attached, between onStart and onStop.
        requireView().findViewById<TextView>(R.id.tvAppVersion).text = appVersionInfo
    }

    override fun showToast(message: String) {
        ToastManager.show(activity, message, Toast.LENGTH_LONG)
    }
    //endregion

    //region Creation helpers
    fun createPresenter(): AboutAppPresenter {
        return AboutAppPresenter()
    }
    //endregion

    //region Fragment lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        presenter = createPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view exists by now, so initUI can use requireView; this runs on every view creation,
        // including after a restore.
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

        // Save presenter state
        PresenterManager.getInstance().savePresenter(presenter, outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Falls back to a new presenter when there is no saved state or PresenterManager holds
        // none for it.
        presenter =
            (PresenterManager.getInstance().restorePresenter(savedInstanceState) as AboutAppContract.Presenter?)
                ?: createPresenter()
    }
    //endregion
}
