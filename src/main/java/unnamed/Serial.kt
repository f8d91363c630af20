/*
 * Date-range and paging filter for flight cargo requests, serialized under the shown JSON keys;
 * only the dates and year have no default.
 */
package unnamed

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

class Serial(
    @SerializedName("from_date")
    val fromDate: Date,
    @SerializedName("to_date")
    val toDate: Date,
    @SerializedName("year")
    val year: Int,
    @SerializedName("page")
    val page: Int = 1,
    @SerializedName("types")
    val types: List<Any> = listOf(),
    @SerializedName("date_field_filter")
    val dateFieldFilter: String = "departure_date",
    @SerializedName("awb_qty")
    val cargoOnly: Boolean = false,
) : Serializable
