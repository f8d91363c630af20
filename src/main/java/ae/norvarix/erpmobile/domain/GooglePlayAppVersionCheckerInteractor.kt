/*
 * Checks whether the installed app version differs from the version shown on the app's Google Play
 * page. load scrapes the page inside doAsync, compares the result with the caller's version, and
 * reports through the nullable OnLoadListener.
 */
package ae.norvarix.erpmobile.domain

import ae.norvarix.erpmobile.presentation.util.doAsync

import org.jsoup.Jsoup

class GooglePlayAppVersionCheckerInteractor : Interactor<GooglePlayAppVersionCheckerInteractor.Input, Boolean>() {

    internal var LOG_TAG = "AtrL:GooglePlayAppVersionCheckerInteractor"

    override fun load(inputData: Input, callback: OnLoadListener<Boolean>?) {
        doAsync {
            try {
                // True means the versions differ, for example "1.4" against "1.5"; case is
                // ignored, so "1.4a" equals "1.4A". Any exception from fetching or parsing goes to
                // onFail instead.
                callback?.onLoadFinished(!inputData.currentAppVersion.equals(getAppVersionInfoFromGP(inputData.appPackageName), ignoreCase = true))
            } catch (e: Exception) {
                callback?.onFail(e)
            }
        }.execute()
    }

    private fun getAppVersionInfoFromGP(appPackageName: String) : String {

        val doc = Jsoup.connect("https://play.google.com/store/apps/details?id=$appPackageName")
            .timeout(30000)
            .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
            .referrer("http://www.google.com")
            .get()

        // Takes the eighth element that matches the selector. Fewer matches throw, and load
        // reports that through onFail.
        return doc.select(".hAyfc .htlgb").get(7).ownText()
    }

    class Input(val appPackageName: String, val currentAppVersion: String)
}
