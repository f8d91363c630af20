/*
 * Wraps one AttachmentFile under the JSON key serial; the field is private, so Gson reaches it by
 * reflection rather than through callers.
 */
package ae.norvarix.erpmobile.data.api.model.request

import ae.norvarix.erpmobile.data.api.model.content.AttachmentFile

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UpdateAwbFileRequest(
    @SerializedName("serial")
    private val requestData: AttachmentFile
) : Serializable
