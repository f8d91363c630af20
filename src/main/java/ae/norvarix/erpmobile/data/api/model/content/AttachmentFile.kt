/*
 * Holds one file attached to an AWB. The awb_id key lands in awbNo, and completeUrlToFile has no
 * SerializedName, so it binds only to a JSON key with that exact name.
 */
package ae.norvarix.erpmobile.data.api.model.content

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AttachmentFile(
    @SerializedName("id")      var id: String,
    @SerializedName("awb_id")  var awbNo: String,
    @SerializedName("name")    var name: String,
    @SerializedName("ext")     var ext: String,
    @SerializedName("deleted") var deleted: String,
    var completeUrlToFile: String?,
) : Serializable
