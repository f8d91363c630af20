/*
 * Shows one read-only block of text describing the running build and the current session. onCreate
 * sets up the toolbar with an Up arrow and fills the console view once; onSupportNavigateUp only
 * closes the screen. buildConsoleText reads the credential, user data and remote config from
 * AccountStorage and the flags from appPreferences at the moment the screen is created.
 */
package ae.norvarix.erpmobile.presentation.main

import ae.norvarix.erpmobile.BuildConfig
import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.domain.AccountStorage
import ae.norvarix.erpmobile.presentation.common.BaseActivity
import ae.norvarix.erpmobile.presentation.common.annotion.Layout

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import java.util.Date

/**
 * Developer console, reachable once developer mode is on: a read-only listing of the app build,
 * the ERP link, the signed-in user with its permissions, the server's remote config and the
 * stored app settings. The token and cookie are left out.
 */
@Layout(id = R.layout.activity_dev_console)
class DevConsoleActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The toolbar must become the action bar before supportActionBar is read on the next line;
        // otherwise that property is null and no Up arrow shows.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The text is built only once, so settings changed while this screen is open only show up
        // when it is opened again.
        findViewById<TextView>(R.id.tvConsole).text = buildConsoleText()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up finishes this activity and returns to the screen that opened it, rather than going to
        // a declared parent.
        finish()
        return true
    }

    private fun buildConsoleText(): String {
        val credential = AccountStorage.getInstance().userCredential
        val userData = AccountStorage.getInstance().userData
        val remoteConfig = AccountStorage.getInstance().appRemoteConfig
        // -1 means the airports were never cached.
        val airportsCachedAt = appPreferences.airportsCacheTimestamp
        // Each append adds one line, and a double newline separates the groups: build and link,
        // user, remote config, settings. Permissions are joined with commas, so an empty list
        // leaves the label with nothing after it. A cached timestamp other than -1 is read as
        // epoch milliseconds and printed with Date.toString.
        return StringBuilder()
            .append("App: ${BuildConfig.APPLICATION_ID} ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE}) ${BuildConfig.BUILD_TYPE}\n")
            .append("ERP link: ${credential.erpLink}\n\n")
            .append("User: ${userData.login} (id ${userData.id}, customer id ${userData.customerId})\n")
            .append("Permissions: ${userData.permissions.joinToString(", ")}\n\n")
            .append("Remote config:\n")
            .append("  awbScreen2DScannerMode: ${remoteConfig.awbScreen2DScannerMode}\n")
            .append("  searchAwbScreenScanStrategy: ${remoteConfig.searchAwbScreenScanStrategy}\n\n")
            .append("App settings:\n")
            .append("  developer mode: ${appPreferences.isDeveloperModeEnabled}\n")
            .append("  new app version in store: ${appPreferences.isNewAppVersionAvailableInGP}\n")
            .append("  airports cached: ${if (airportsCachedAt == -1L) "never" else Date(airportsCachedAt).toString()}\n")
            .append("  production workflow scans badge: ${appPreferences.isProductionWorkflowScanBadge}\n")
            .append("  vibrate on QR: ${appPreferences.isVibrateOnQrDetected}\n")
            .append("  beep on QR: ${appPreferences.isPlayBeepSoundOnQrDetected}\n")
            .append("  messenger online users on top: ${appPreferences.isDisplayOnlineUsersOnTopInMessengerRooms}\n")
            .append("  messenger sort mode: ${appPreferences.sortModeInMessengerRooms}\n")
            .toString()
    }
}
