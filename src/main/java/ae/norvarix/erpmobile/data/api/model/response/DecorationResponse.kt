/*
 * Decodes the decoration payload: logo strings, optional user data and a key/value settings list.
 * Android feature flags come from one setting whose value holds nested JSON. The getter parses
 * that string again on every access.
 */
package ae.norvarix.erpmobile.data.api.model.response

import ae.norvarix.erpmobile.data.api.model.content.UserData

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class DecorationResponse(@SerializedName("data") val responseData: ResponseData) :
    BaseResponse() {

    inner class ResponseData(
        @SerializedName("customer_logo") val customerLogo: String?,
        @SerializedName("norvarix_logo") val norvarixLogo: String?,
        @SerializedName("norvarix_logo_small") val norvarixLogoSmall: String?,
        @SerializedName("user_data") val userData: UserData?,
        val settings: List<Setting>
    ) {
        // Feature flags are stored as a JSON string in the "norvarixMobileERPAndroid" setting
        val appFeaturesData: Setting.AppFeaturesData?
            get() {
                // The first setting with a matching key wins, so any later duplicates are ignored;
                // if no key matches, the result is null.
                val foundAppFeatureSetting =
                    settings.firstOrNull { it.key == "norvarixMobileERPAndroid" }
                return foundAppFeatureSetting?.let {
                    // A value that is not valid JSON for AppFeaturesData makes Gson throw; the
                    // catch turns that into null instead of failing the caller.
                    try {
                        Gson().fromJson(
                            it.value,
                            Setting.AppFeaturesData::class.java
                        )
                    } catch (ex: Exception) {
                        null
                    }
                }
            }

        inner class Setting(@SerializedName("key") val key: String, @SerializedName("value") val value: String) {
            /**
             * Built from the setting's value, for example
             * {"searchAwbScreenScanStrategy":"a","awbScreen2DScannerMode":"b"} gives "a" and "b".
             */
            inner class AppFeaturesData(
                @SerializedName("searchAwbScreenScanStrategy") val searchAwbScreenScanStrategy: String,
                @SerializedName("awbScreen2DScannerMode") val awbScreen2DScannerMode: String
            )
        }
    }
}
