/*
 * Holds device settings, where the camera is enabled unless stated otherwise.
 */
package ae.norvarix.erpmobile.domain.models

import com.google.gson.annotations.SerializedName

data class LocalSettings(
    @SerializedName("cameraEnabled")
    val cameraEnabled: Boolean = true,
) {

}
