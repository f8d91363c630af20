/*
 * Holds user-related strings in the PowerPreference file "userData". Each property reads or writes
 * one key and returns an empty string when that key is absent. The values are stored raw, and this
 * class does no parsing or validation of them.
 */
package ae.norvarix.erpmobile.data.preferences

import com.preference.PowerPreference

open class UserDataPrefs {
    var appRemoteConfig: String
        get() {
            return PowerPreference.getFileByName(PREFERENCES_USER_DATA)
                .getString(KEY_APP_REMOTE_CONFIG, "")
        }
        set(value) {
            PowerPreference.getFileByName(PREFERENCES_USER_DATA)
                .put(KEY_APP_REMOTE_CONFIG, value)
        }

    var localSettings: String
        get() {
            return PowerPreference.getFileByName(PREFERENCES_USER_DATA)
                .getString(KEY_LOCAL_SETTINGS, "")
        }
        set(value) {
            PowerPreference.getFileByName(PREFERENCES_USER_DATA)
                .put(KEY_LOCAL_SETTINGS, value)
        }

    /**
     * Reads and writes the key "userData", while userData below uses "user_credential". Keeping
     * this pairing is what lets values saved earlier be read back.
     */
    var userCredential: String
        get() {
            return PowerPreference.getFileByName(PREFERENCES_USER_DATA)
                .getString(KEY_USER_DATA, "")
        }
        set(value) {
            PowerPreference.getFileByName(PREFERENCES_USER_DATA)
                .put(KEY_USER_DATA, value)
        }

    var userData: String
        get() {
            return PowerPreference.getFileByName(PREFERENCES_USER_DATA)
                .getString(KEY_USER_CREDENTIAL, "")
        }
        set(value) {
            PowerPreference.getFileByName(PREFERENCES_USER_DATA)
                .put(KEY_USER_CREDENTIAL, value)
        }


    /**
     * Wipes every key in "userData", so all four properties read "" afterwards.
     */
    fun clear() = PowerPreference.getFileByName(PREFERENCES_USER_DATA).clear()

    companion object {
        // preferences file name
        private const val PREFERENCES_USER_DATA = "userData"

        // keys for data is used above
        private const val KEY_APP_REMOTE_CONFIG = "appRemoteConfig"
        private const val KEY_LOCAL_SETTINGS = "localSettings"
        private const val KEY_USER_DATA = "userData"
        private const val KEY_USER_CREDENTIAL = "user_credential"
    }
}
