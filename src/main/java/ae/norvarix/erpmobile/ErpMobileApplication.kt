/*
 * Runs once per process before any screen, setting up the app-wide singletons in the order
 * written: preferences, account storage, the database helper, the device API, and last the
 * scanner, which is given both a Honeywell and a Zebra wrapper.
 */
package ae.norvarix.erpmobile

import ae.norvarix.erpmobile.data.database.DatabaseDAO
import ae.norvarix.erpmobile.domain.AccountStorage

import aero.norvarix.erp.emdk.HoneywellWrapper

import android.app.Application

import com.preference.PowerPreference

import unnamed.DeviceApi
import unnamed.UnifiedScanner
import unnamed.ZebraWrapper

/**
 * Sets up the app-wide singletons before any screen starts.
 */
class ErpMobileApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        PowerPreference.init(this)
        AccountStorage.init(this)
        DatabaseDAO.getInstance().initDbHelper(this)
        DeviceApi.init(this)
        UnifiedScanner.getInstance().initialize(this, HoneywellWrapper(), ZebraWrapper())
    }
}
