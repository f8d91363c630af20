/*
 * Hosts the two-factor settings screen and connects it to a TwoFactorAuthSettingsPresenter. The
 * presenter is created in onCreate, may be replaced by a saved one in onViewStateRestored, is
 * attached between onStart and onStop, and is asked to refresh on every onResume. Button clicks go
 * to the presenter, which calls back into setStep2Data and the visibility method or into
 * mNavigator to launch outside activities. PresenterManager stores the presenter in the state
 * bundle so it can outlive recreation.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.more.security.tfa

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.presentation.common.BaseActivity
import ae.norvarix.erpmobile.presentation.common.BaseFragmentWithOptionsMenu
import ae.norvarix.erpmobile.presentation.common.PresenterManager
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.util.isPackageInstalled
import ae.norvarix.erpmobile.presentation.util.ToastManager

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.google.android.material.button.MaterialButton

import java.net.URLEncoder

@Layout(id = R.layout.fragment_settings_security_2fa)
class TwoFactorAuthSettingsFragment: BaseFragmentWithOptionsMenu(), TwoFactorAuthSettingsContract.View {

    override lateinit var presenter: TwoFactorAuthSettingsContract.Presenter

    /**
     * This navigator launches activities through the fragment's startActivity, so its calls rely
     * on the fragment being attached.
     */
    val mNavigator: TwoFactorAuthSettingsContract.Navigator = object : TwoFactorAuthSettingsContract.Navigator {
        override fun navigateToGoogleAuthPageInPlayMarket() {
            // The store-app scheme is tried first. If no activity handles it, the
            // ActivityNotFoundException switches to the web store page, and that second launch is
            // not wrapped.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(
                    "market://details?id=$GOOGLE_AUTHENTICATOR_PACKAGE_NAME"
                )))
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id=$GOOGLE_AUTHENTICATOR_PACKAGE_NAME"
                )))
            }
        }

        // Opens an otpauth key URI so the authenticator app can import the account
        override fun navigateToGoogleAuthOtpConfiguration(name: String, secret: String, issuer: String) {
            // Name and issuer are form-URL-encoded, so a login "a b@c" becomes "a+b%40c". The
            // secret is appended as given.
            startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("otpauth://totp/" + URLEncoder.encode(name, "UTF-8")
                + "?secret=" + secret + "&issuer=" + URLEncoder.encode(issuer, "UTF-8"))))
        }
    }

    /**
     * Both onCreate and onViewStateRestored call this when they need a fresh presenter.
     */
    fun createPresenter(): TwoFactorAuthSettingsPresenter {
        return TwoFactorAuthSettingsPresenter()
    }

    private fun initUI() {
        // The host activity is cast to BaseActivity, so this fails under any other host. The
        // screen's toolbar then becomes its action bar.
        val activity = activity as BaseActivity
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        activity.setSupportActionBar(toolbar)
        val actionBar = activity.supportActionBar
        actionBar?.setHomeButtonEnabled(true)

        requireView().findViewById<MaterialButton>(R.id.btnGetGoogleAuthenticatorApp)
            .setOnClickListener { presenter.onGetGoogleAuthAppClicked() }
        requireView().findViewById<MaterialButton>(R.id.btnConfigureGoogleAuthApp)
            .setOnClickListener { presenter.onConfigureGoogleAuthAppClicked() }
        // Copies whatever tvCode currently shows, as last set by setStep2Data, as plain text with
        // no label. The button keeps the "Copied" label until onResume resets it.
        requireView().findViewById<MaterialButton>(R.id.btnCopyGoogleAuthSecret).setOnClickListener {
            val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(null, requireView().findViewById<TextView>(R.id.tvCode).text)
            clipboard.setPrimaryClip(clip)
            requireView().findViewById<MaterialButton>(R.id.btnCopyGoogleAuthSecret).text = "Copied"
            ToastManager.show(context, "Code has been copied to clipboard", Toast.LENGTH_SHORT)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This may be replaced in onViewStateRestored, which runs after onViewCreated and before
        // onStart.
        presenter = createPresenter()
    }

    override fun onResume() {
        super.onResume()
        // The label reset undoes the copy button's change from an earlier visit. The refresh runs
        // after onStart has attached the presenter, so its view calls reach this fragment.
        requireView().findViewById<MaterialButton>(R.id.btnCopyGoogleAuthSecret).text = "Copy code"
        presenter.onNeedToRefreshData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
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
        // Saves the presenter so onViewStateRestored can hand back the same instance after
        // recreation.
        PresenterManager.getInstance().savePresenter(presenter, outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        val restoredPresenter = PresenterManager.getInstance()
            .restorePresenter(savedInstanceState) as TwoFactorAuthSettingsContract.Presenter?
        presenter = restoredPresenter ?: createPresenter()
    }

    /**
     * Always hands out the single mNavigator object.
     */
    override val navigator: TwoFactorAuthSettingsContract.Navigator
        get() = mNavigator

    override fun setStep2Data(name: String, secret: String) {
        requireView().findViewById<TextView>(R.id.tvName).text = name
        requireView().findViewById<TextView>(R.id.tvCode).text = secret
    }

    /**
     * An installed app hides the step-one download block and shows the configure button. A missing
     * app does the reverse. With no context or package manager, nothing changes.
     */
    override fun setDownloadGoogleAuthAppButtonVisibleIfPackageNotExist() {
        context?.let {
            it.packageManager?.let { packageManager ->
                if (packageManager.isPackageInstalled(GOOGLE_AUTHENTICATOR_PACKAGE_NAME)) {
                    requireView().findViewById<LinearLayout>(R.id.llStep1Content).visibility = View.GONE
                    requireView().findViewById<MaterialButton>(R.id.btnConfigureGoogleAuthApp).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llStep1Content).visibility = View.VISIBLE
                    requireView().findViewById<MaterialButton>(R.id.btnConfigureGoogleAuthApp).visibility = View.GONE
                }
            }
        }
    }

    companion object {
        /**
         * Used for the installed-package check and as the id in both store links.
         */
        private const val GOOGLE_AUTHENTICATOR_PACKAGE_NAME = "com.google.android.apps.authenticator2"
    }
}
