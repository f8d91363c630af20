/*
 * Holds remote configuration strings; every parameter has a default, so JSON missing a key keeps
 * these values.
 */
package ae.norvarix.erpmobile.domain.models

import com.google.gson.annotations.SerializedName

data class AppRemoteConfig(

    @SerializedName("awbScreen2DScannerMode")
    val awbScreen2DScannerMode: String? = "piecesForAwb",

    @SerializedName("searchAwbScreenScanStrategy")
    val searchAwbScreenScanStrategy: String? = "strict",
)
