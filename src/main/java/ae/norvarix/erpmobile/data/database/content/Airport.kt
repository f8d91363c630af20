/*
 * Describes one airport as Gson maps it from JSON, each property bound by @SerializedName to a
 * snake_case key. Gson matches these key strings literally, including "longtitude", so they must
 * match the payload exactly.
 */
package ae.norvarix.erpmobile.data.database.content

import com.google.gson.annotations.SerializedName

data class Airport(
    @SerializedName("id") var id: Int,
    @SerializedName("country_id") var countryId: Int,
    @SerializedName("airport_name") var airportName: String?,
    @SerializedName("iata") var iata: String?,
    @SerializedName("icao") var icao: String?,
    @SerializedName("city") var city: String?,

    @SerializedName("longtitude") var longitude: Double,
    @SerializedName("latitude") var latitude: Double,

    @SerializedName("country_code") var countryCode: String,
    @SerializedName("country_name") var countryName: String
) {
    /**
     * Lists the same fields as the generated toString, but wraps countryCode and countryName in
     * single quotes.
     */
    override fun toString(): String {
        return "Airport(id=$id, countryId=$countryId, airportName=$airportName, iata=$iata, icao=$icao, " +
                "city=$city, longitude=$longitude, latitude=$latitude, " +
                "countryCode='$countryCode', countryName='$countryName')"
    }
}
