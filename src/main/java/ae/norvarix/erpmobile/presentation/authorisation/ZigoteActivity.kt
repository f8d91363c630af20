/*
 * Launch screen that decides where the user goes next. onCreate upgrades a stored http ERP link to
 * https and shows the splash fragment. It then opens login when no credential is stored, or loads
 * the ERP decorations otherwise. An authorized decorations load stores user data and remote
 * config, refreshes the airport cache if it is over a week old, and then opens the dashboard; an
 * unauthorized or failed load falls back to login. Login reports back through onActivityResult,
 * and the progress overlay is shown and hidden around each network step.
 */
package ae.norvarix.erpmobile.presentation.authorisation

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.data.database.DatabaseDAO
import ae.norvarix.erpmobile.data.database.content.Airport
import ae.norvarix.erpmobile.data.preferences.model.UserCredential
import ae.norvarix.erpmobile.domain.AccountStorage
import ae.norvarix.erpmobile.domain.Interactor
import ae.norvarix.erpmobile.domain.acm_info.AirportsInteractorImpl
import ae.norvarix.erpmobile.domain.acm_info.interfaces.IAirportsInteractor
import ae.norvarix.erpmobile.domain.apps_base.DecorationsInteractor
import ae.norvarix.erpmobile.domain.models.AppRemoteConfig
import ae.norvarix.erpmobile.presentation.common.BaseActivity
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.main.DashboardActivity

import aero.norvarix.erp.activity.FlutterLoginActivity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextSwitcher

@Layout(id = R.layout.activity_splash)
class ZigoteActivity : BaseActivity() {

    companion object {
        /**
         * Used to match the login result in onActivityResult; any other request code is ignored
         * there.
         */
        private val REQUEST_CODE_AUTHORIZE_USER = 3124
    }

    // region Fields

    private lateinit var mSplashFragment: SplashFragment

    // endregion Fields

    // region Overrides

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the credential check so that loadDecorations reads the upgraded link.
        migrateHttpToHttps()
        // Set after super.onCreate, which applies the primary dark colour, so white wins here.
        window.statusBarColor = Color.WHITE
        initFragments()
        switchToFragment(R.id.flContainer, mSplashFragment, null)
        if (AccountStorage.getInstance().isUserCredentialEmpty) {
            // Login is started for a result; onActivityResult decides how the flow resumes.
            navigateToSignIn()
        } else {
            loadDecorations()
        }
    }

    /**
     * Rewrites a stored http erpLink to https
     */
    private fun migrateHttpToHttps() {
        val userCredential = AccountStorage.getInstance().userCredential
        if (userCredential.erpLink.contains("http://")) {
            val credential = userCredential.copy(erpLink = userCredential.erpLink.replace("http://", "https://"))
            AccountStorage.getInstance().storeUserCredential(credential)
        }
    }

    // endregion Overrides

    // region Methods

    fun initFragments() {
        mSplashFragment = SplashFragment()
    }

    fun showProgress(message: String) {
        // isShown is also false when an ancestor is hidden; in that case the overlay is still set
        // VISIBLE.
        if (!findViewById<LinearLayout>(R.id.flProgress).isShown) findViewById<LinearLayout>(R.id.flProgress).visibility = View.VISIBLE
        // TextSwitcher moves to the new caption with its configured animations, so repeated calls
        // update the text in place.
        findViewById<TextSwitcher>(R.id.tsLoadingDescription).setText(message)
    }

    fun hideProgress() {
        if (findViewById<LinearLayout>(R.id.flProgress).isShown) findViewById<LinearLayout>(R.id.flProgress).visibility = View.GONE
    }

    fun cacheAppData() {
        val userCredential = AccountStorage.getInstance().userCredential
        // Airports cache is refreshed after one week
        if (System.currentTimeMillis() - appPreferences.airportsCacheTimestamp > 604800000L)
            cacheAirports(userCredential)
        else
            navigateToMainActivity()
    }

    fun cacheAirports(erpAccount: UserCredential) {
        showProgress("Caching airports")

        // Progress stays visible through the request. On success the list is stored and the cache
        // time stamped before moving on, so a launch within the next week skips the fetch.
        AirportsInteractorImpl()
            .getAirports(erpAccount.erpLink, erpAccount.token, object : IAirportsInteractor.OnAirportsResponseListener {
                override fun onSuccess(airports: ArrayList<Airport>) {
                    if (airports != null) {
                        DatabaseDAO.getInstance().storeAirports(airports)
                        appPreferences.airportsCacheTimestamp = System.currentTimeMillis()
                        navigateToMainActivity()
                    }
                }

                // There is no navigation on failure: the user stays on the splash screen with the
                // error dialog.
                override fun onFail(t: Throwable) {
                    hideProgress()
                    showError("Error while caching airports:\n" + t.localizedMessage)
                }
            })
    }

    fun loadDecorations() {
        showProgress("Init ERP system")

        val userCredential = AccountStorage.getInstance().userCredential
        val input = DecorationsInteractor.Input(userCredential.erpLink, userCredential.token)
        DecorationsInteractor().load(input, object : Interactor.OnLoadListener<DecorationsInteractor.Result> {

            override fun onLoadFinished(result: DecorationsInteractor.Result) {
                // Only an authorized result continues; any other result sends the user back to
                // login.
                if (result.isAuthorized) {
                    // The logo link is attached to the user data before it is stored; the safe
                    // call skips this when userData is null.
                    result.userData?.customerLogo = result.erpLogoLink
                    AccountStorage.getInstance().storeUserData(result.userData)
                    AccountStorage.getInstance().storeAppRemoteConfig(
                        AppRemoteConfig(result.awbScreen2DScannerMode, result.searchAwbScreenScanStrategy)
                    )
                    // Runs only after both stores, so the airport step and the dashboard see the
                    // new user data.
                    cacheAppData()
                } else {
                    hideProgress()
                    navigateToSignIn()
                }
            }

            // On failure the error is shown and login is opened, so the user can enter credentials
            // again.
            override fun onFail(throwable: Throwable) {
                hideProgress()
                showError("" + throwable.localizedMessage)
                navigateToSignIn()
            }

        })
    }

    // endregion Methods

    // region Actions

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_AUTHORIZE_USER) {
            // RESULT_OK re-runs the whole decorations load with the newly stored credential;
            // leaving login without it finishes this activity.
            if (resultCode == Activity.RESULT_OK)
                loadDecorations()
            else
                finish()
        }
    }

    // endregion Actions

    //#region Navigator

    fun navigateToSignIn() {
        // CLEAR_TOP removes activities above an existing login instance. Starting it for a result
        // routes the outcome back under REQUEST_CODE_AUTHORIZE_USER.
        val intent: Intent = FlutterLoginActivity.init(this)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivityForResult(intent, REQUEST_CODE_AUTHORIZE_USER)
    }

    fun navigateToMainActivity() {
        hideProgress()
        val intent = Intent(this, DashboardActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        // finish removes the splash from the back stack, so Back from the dashboard does not
        // return here.
        finish()
    }

    //#endregion Navigator

}
