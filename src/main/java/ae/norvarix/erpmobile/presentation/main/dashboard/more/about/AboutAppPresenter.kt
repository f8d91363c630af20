/*
 * Backs the about screen. On attach it writes a version line into the view, and it forwards the
 * link clicks to the navigator. It also counts taps on the app icon: the tenth tap turns on
 * developer mode in the stored preferences.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.more.about

import ae.norvarix.erpmobile.domain.repository.AppPreferencesRepository

class AboutAppPresenter : AboutAppContract.Presenter() {

    /**
     * Counts every icon tap for the life of this presenter instance and is never reset, so each
     * threshold below fires at most once per instance.
     */
    private var mLogoClicksCount = 0
    /**
     * Snapshot of the stored developer flag, read once in init; unlockDebugMode writes the
     * preference but leaves this field unchanged.
     */
    private val mIsDebugModeEnabled: Boolean

    override var view: AboutAppContract.View? = null
    override var navigator: AboutAppContract.Navigator? = null

    protected var appPreferences = AppPreferencesRepository()

    init {
        mIsDebugModeEnabled = appPreferences.isDeveloperModeEnabled
    }

    private fun setupView() {
        view?.fillAppVersionInfo("App version: 1.45.10 (150)")
    }

    private fun unlockDebugMode() {
        appPreferences.isDeveloperModeEnabled = true
        view?.showToast("Developer Console ENABLED!")
    }

    override fun attachView(view: AboutAppContract.View) {
        super.attachView(view)
        setupView()
    }

    override fun onAppIconClicked() {
        mLogoClicksCount++

        // Countdown to unlocking the developer console
        if (!mIsDebugModeEnabled) {
            // The countdown runs only when the flag was off at creation. Taps 7, 8 and 9 show 3, 2
            // and 1, and tap 10 enables developer mode; earlier taps show nothing.
            when (mLogoClicksCount) {
                7 -> view?.showToast("3")
                8 -> view?.showToast("2")
                9 -> view?.showToast("1")
                10 -> unlockDebugMode()
            }
        }
        // These milestone toasts sit outside the flag check, so they appear whether or not
        // developer mode was already on.
        when (mLogoClicksCount) {
            50 -> view?.showToast("This is no longer necessary.")
            100 -> view?.showToast("Already 90 unnecessary clicks, stop...")
            200 -> view?.showToast("(\u0e07 \u0360\u00b0 \u035f\u0644\u035c \u0361\u00b0)\u0e07\nYou are so predictable")
            500 -> view?.showToast("(ノಠ益ಠ)ノ\nSTOP IMMEDIATELY")
            1000 -> view?.showToast("(ಥ﹏ಥ)\nHow are you alone")
        }
    }

    override fun onRateUsClicked() {
        navigator?.navigateToRateUs()
    }

    override fun onPrivacyPolicyClicked() {
        navigator?.navigateToPrivacyPolicy()
    }

    override fun onLicensesClicked() {
        navigator?.navigateToLicenses()
    }

    override fun onBrowseNorvarixWebSiteClicked() {
        navigator?.navigateToNorvarixWebSite()
    }
}
