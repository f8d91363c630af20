/*
 * Lookup body carrying awb_no and master_awb_no; both default to null, so a caller can set either
 * one.
 */
package ae.norvarix.erpmobile.data.api.model.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetAwbByNoRequest(
    @SerializedName("awb_no") private val awbNo: String? = null,
    @SerializedName("master_awb_no") private val masterAwbNo: String? = null
) : Serializable
