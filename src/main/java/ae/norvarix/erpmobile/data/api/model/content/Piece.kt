package ae.norvarix.erpmobile.data.api.model.content

import com.google.gson.annotations.SerializedName

/**
 * One piece of an AWB's shipment.
 */
data class Piece(
    @SerializedName("id")
    var id: String = ""
)
