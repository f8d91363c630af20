/*
 * Holds one warehouse record deserialized by Gson, where each @SerializedName maps a snake_case
 * JSON key such as stock_company_id onto a camelCase property. Most values are kept as raw
 * strings, including the dimension, volume, weight, temperature and disabled values; only level is
 * an Int. Implementing Serializable lets instances go through Java serialization.
 */
package ae.norvarix.erpmobile.data.api.model.content

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * As a data class, equals, hashCode and copy cover all 26 constructor properties. Only id is
 * non-null without a default, so Kotlin callers must always pass it, while name and fullName fall
 * back to empty strings when omitted.
 */
data class Warehouse(
    @SerializedName("id") val id: String,
    @SerializedName("pid") val pid: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("company_id") val companyId: String?,
    @SerializedName("stock_company_id") val stockCompanyId: String?,
    @SerializedName("airport_id") val airportId: String?,
    @SerializedName("code") val code: String?,
    @SerializedName("name") val name: String = "",
    @SerializedName("full_name") val fullName: String = "",
    @SerializedName("address") val address: String?,
    @SerializedName("descr") val descr: String?,
    @SerializedName("iata") val iata: String?,
    @SerializedName("icao") val icao: String?,
    @SerializedName("stuff_hours") val stuffHours: String?,
    @SerializedName("length") val length: String?,
    @SerializedName("width") val width: String?,
    @SerializedName("height") val height: String?,
    @SerializedName("volume") val volume: String?,
    @SerializedName("max_weight") val maxWeight: String?,
    @SerializedName("temperature") val temperature: String?,
    @SerializedName("prior") val prior: String?,
    @SerializedName("disabled") val disabled: String?,
    @SerializedName("airport") val airport: String?,
    @SerializedName("company") val company: String?,
    @SerializedName("stock_company") val stockCompany: String?,
    @SerializedName("level") val level: Int?
) : Serializable
