/*
 * Wraps the login and the old and new passwords in a nested "serial" object for Gson.
 */
package ae.norvarix.erpmobile.data.api.model.request

import com.google.gson.annotations.SerializedName

class ChangePasswordRequest(login: String, oldPassword: String, newPassword: String) {
    @SerializedName("serial")
    private val serial: Serial = Serial(login, oldPassword, newPassword, newPassword)

    private class Serial(
        @SerializedName("login") private val login: String,
        @SerializedName("old") private val old: String,
        @SerializedName("passwd1") private val passwd1: String,
        @SerializedName("passwd2") private val passwd2: String
    )
}
