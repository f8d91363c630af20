/*
 * Process-wide holder of the package manager that reports whether the device has any camera; init
 * must run before getInstance.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager

class DeviceApi private constructor(context: Context) {
    companion object {
        private var instance: DeviceApi? = null
        fun init(context: Context) {
            instance = DeviceApi(context)
        }
        fun getInstance(): DeviceApi {
            // Throws when init has not yet been called.
            return instance?: throw Exception("DeviceApi is not initialized")
        }
    }

    private var mPackageManager: PackageManager = context.packageManager

    fun hasCamera(): Boolean {
        return mPackageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    }
}
