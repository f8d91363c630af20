/*
 * Holds one airport record that Gson parses, with each snake_case JSON key mapped through
 * SerializedName.
 */
package ae.norvarix.erpmobile.data.api.model.content

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-arg constructor, which Gson uses. A
 * missing key therefore leaves an empty string, but an explicit JSON null is still written into
 * the non-null field.
 */
data class AcmAirport(
    @SerializedName("id")       val id: String = "",
    @SerializedName("airport_id")    val airportId: String = "",
    @SerializedName("country_id")      val countryId: String = "",
    @SerializedName("airport_name")         val airportName: String = "",
    @SerializedName("iata")    val iata: String = "",
    @SerializedName("icao")    val icao: String = "",
    @SerializedName("city")    val city: String = "",
    @SerializedName("longitude")    val longitude: String = "",
    @SerializedName("latitude")    val latitude: String = "",
    @SerializedName("country_code")    val countryCode: String = "",
    @SerializedName("country_name")    val countryName: String = "",
    @SerializedName("fuel")    val fuel: String = ""
)
