/*
 * Implements the host-side AndroidApi that Flutter code calls, backed by the AccountStorage
 * singleton and DeviceApi. The getters turn stored credentials and remote config strings into
 * FlutterPlatform builder objects, and setAccountStorage writes the credentials back.
 * navigateToApp finishes the login activity with a success result, but only when the host context
 * is that activity.
 */
package unnamed

import ae.norvarix.erpmobile.data.preferences.model.UserCredential
import ae.norvarix.erpmobile.domain.AccountStorage

import aero.norvarix.erp.activity.FlutterLoginActivity
import aero.norvarix.erp.pigeons.FlutterPlatform

import android.app.Activity
import android.content.Context

class HostAndroidApi(private val context: Context) : FlutterPlatform.AndroidApi {
    override fun getAccountStorage(): FlutterPlatform.AccountStorage {
        val userCredential = AccountStorage.getInstance().userCredential
        return FlutterPlatform.AccountStorage.Builder().apply {
            setHostUrl(userCredential.erpLink)
            setCookie(userCredential.cookie)
            setToken(userCredential.token)
        }.build()
    }

    override fun getAppRemoteConfig(): FlutterPlatform.AppRemoteConfig {
        val appRemoteConfig = AccountStorage.getInstance().appRemoteConfig
        // Only the exact string nextAwb selects NEXT_AWB; any other value, for example "next" or
        // null, falls back to PIECES_FOR_AWB.
        val awbScreen2DScannerMode = if (appRemoteConfig.awbScreen2DScannerMode == "nextAwb") {
            FlutterPlatform.AwbScreen2DScannerMode.NEXT_AWB
        } else {
            FlutterPlatform.AwbScreen2DScannerMode.PIECES_FOR_AWB
        }
        // Likewise only "unified" selects UNIFIED, and every other value gives STRICT.
        val awbScanStrategy = if (appRemoteConfig.searchAwbScreenScanStrategy == "unified") {
            FlutterPlatform.AwbScanStrategy.UNIFIED
        } else {
            FlutterPlatform.AwbScanStrategy.STRICT
        }
        return FlutterPlatform.AppRemoteConfig.Builder().apply {
            setSearchAwbScreenScanStrategy(awbScanStrategy)
            setAwbScreen2DScannerMode(awbScreen2DScannerMode)
        }.build()
    }

    override fun setAccountStorage(accountStorage: FlutterPlatform.AccountStorage) {
        // UserCredential takes the token first, then the host URL, then the cookie; keep this
        // order in step with getAccountStorage.
        AccountStorage.getInstance().storeUserCredential(
            UserCredential(accountStorage.token, accountStorage.hostUrl, accountStorage.cookie)
        )
    }

    override fun navigateToApp() {
        val activity = context
        // For any context other than FlutterLoginActivity the call does nothing.
        if (activity is FlutterLoginActivity) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    override fun getDeviceApi(): FlutterPlatform.DeviceApi {
        // Throws if DeviceApi.init was not called earlier.
        val deviceApi = DeviceApi.getInstance()
        return FlutterPlatform.DeviceApi.Builder().apply {
            setIsSupportAnyCamera(deviceApi.hasCamera())
        }.build()
    }
}
