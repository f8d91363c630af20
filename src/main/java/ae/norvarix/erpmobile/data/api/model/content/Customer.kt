package ae.norvarix.erpmobile.data.api.model.content

import com.google.gson.annotations.SerializedName

/**
 * Keys missing from the JSON leave the field as an empty string.
 */
data class Customer(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("company")
    var company: String = "",
    @SerializedName("country_name")
    var countryName: String = ""
)
