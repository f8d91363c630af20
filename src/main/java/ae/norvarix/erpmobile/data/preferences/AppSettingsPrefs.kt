/*
 * Exposes device-wide app settings as typed properties backed by the PowerPreference file
 * "app_settings". Each getter reads its key fresh on every access and falls back to a hard-coded
 * default when the key is absent. Each setter writes straight back, so the object holds no copy of
 * any value. clear() empties the whole file, after which every property reads its default again.
 */
package ae.norvarix.erpmobile.data.preferences

import com.preference.PowerPreference

open class AppSettingsPrefs {
    /**
     * An absent key reads as true, so badge scanning stays on until it is explicitly turned off.
     */
    var isProductionWorkflowScanBadge: Boolean
        get() {
            return PowerPreference.getFileByName(PREFERENCES_APP_SETTINGS)
                .getBoolean(KEY_PRODUCTION_WORKFLOW_IS_SCAN_BADGE, true)
        }
        set(value) {
            PowerPreference.getFileByName(PREFERENCES_APP_SETTINGS)
                .put(KEY_PRODUCTION_WORKFLOW_IS_SCAN_BADGE, value)
        }

    /**
     * Defaults to false, as does the next flag, so only a stored true turns it on.
     */
    var isDeveloperModeEnabled: Boolean
        get() {
            return PowerPreference.getFileByName(PREFERENCES_APP_SETTINGS)
                .getBoolean(KEY_IS_DEVELOPER_MODE_ENABLED, false)
        }
        set(value) {
            PowerPreference.getFileByName(PREFERENCES_APP_SETTINGS)
                .put(KEY_IS_DEVELOPER_MODE_ENABLED, value)
        }

    var isNewAppVersionAvailableInGP: Boolean
        get() {
            return PowerPreference.getFileByName(PREFERENCES_APP_SETTINGS)
                .getBoolean(KEY_IS_NEW_APP_VERSION_AVAILABLE_IN_GP, false)
        }
        set(value) {
            PowerPreference.getFileByName(PREFERENCES_APP_SETTINGS)
                .put(KEY_IS_NEW_APP_VERSION_AVAILABLE_IN_GP, value)
        }

    // for caching airports
    var airportsCacheTimestamp: Long
        get() {
            // Reads -1 until a timestamp is first written or after clear(), so callers must treat
            // -1 as "no cache" rather than as a time.
            return PowerPreference.getFileByName(PREFERENCES_APP_SETTINGS)
                .getLong(KEY_AIRPORTS_CACHE_TIMESTAMP, -1)
        }
        set(value) {
            PowerPreference.getFileByName(PREFERENCES_APP_SETTINGS)
                .put(KEY_AIRPORTS_CACHE_TIMESTAMP, value)
        }

    // for QR detection on vibrator setting
    var isVibrateOnQrDetected: Boolean
        get() {
            // Vibration and the beep setting below both default to true when unset.
            return PowerPreference.getFileByName(PREFERENCES_APP_SETTINGS)
                .getBoolean(KEY_QR_SCANNER_IS_VIBRATE, true)
        }
        set(value) {
            PowerPreference.getFileByName(PREFERENCES_APP_SETTINGS)
                .put(KEY_QR_SCANNER_IS_VIBRATE, value)
        }


    // for QR detection on beep sound setting
    var isPlayBeepSoundOnQrDetected: Boolean
        get() {
            return PowerPreference.getFileByName(PREFERENCES_APP_SETTINGS)
                .getBoolean(KEY_QR_SCANNER_IS_PLAY_BEEP_SOUND, true)
        }
        set(value) {
            PowerPreference.getFileByName(PREFERENCES_APP_SETTINGS)
                .put(KEY_QR_SCANNER_IS_PLAY_BEEP_SOUND, value)
        }

    // for sorting & filter in messenger room pages
    var isDisplayOnlineUsersOnTopInMessengerRooms: Boolean
        get() {
            return PowerPreference.getFileByName(PREFERENCES_APP_SETTINGS)
                .getBoolean(KEY_MESSENGER_ROOMS_IS_DISPLAY_ONLINE_USERS_ON_TOP, true)
        }
        set(value) {
            PowerPreference.getFileByName(PREFERENCES_APP_SETTINGS)
                .put(KEY_MESSENGER_ROOMS_IS_DISPLAY_ONLINE_USERS_ON_TOP, value)
        }

    // sort mode in messenger rooms
    var sortModeInMessengerRooms: Int
        get() {
            // Stored as a plain Int with a default of 0. Nothing here limits the range, so the
            // meaning of each number is left to whoever reads this value.
            return PowerPreference.getFileByName(PREFERENCES_APP_SETTINGS)
                .getInt(KEY_MESSENGER_ROOMS_SORT_MODE, 0)
        }
        set(value) {
            PowerPreference.getFileByName(PREFERENCES_APP_SETTINGS)
                .put(KEY_MESSENGER_ROOMS_SORT_MODE, value)
        }

    /**
     * Removes every key in "app_settings", which resets all properties above to their defaults.
     */
    fun clear() = PowerPreference.getFileByName(PREFERENCES_APP_SETTINGS).clear()

    /**
     * The key strings are the persisted identity of each setting. Renaming one leaves the old
     * value unreachable and puts the property back at its default.
     */
    companion object {
        // preferences file name
        private const val PREFERENCES_APP_SETTINGS = "app_settings"

        // keys for data is used above
        private const val KEY_PRODUCTION_WORKFLOW_IS_SCAN_BADGE = "production_workflow_is_scan_badge"

        private const val KEY_IS_DEVELOPER_MODE_ENABLED = "is_developer_mode_enabled"
        private const val KEY_IS_NEW_APP_VERSION_AVAILABLE_IN_GP = "is_new_app_version_available_in_gp"

        private const val KEY_AIRPORTS_CACHE_TIMESTAMP = "airports_cache_timestamp"

        private const val KEY_QR_SCANNER_IS_VIBRATE = "qr_scanner_is_vibrate"
        private const val KEY_QR_SCANNER_IS_PLAY_BEEP_SOUND = "qr_scanner_is_play_beep_sound"

        private const val KEY_MESSENGER_ROOMS_IS_DISPLAY_ONLINE_USERS_ON_TOP = "messenger_rooms_is_display_online_users_on_top"
        private const val KEY_MESSENGER_ROOMS_SORT_MODE = "messenger_rooms_sort_mode"
    }
}
