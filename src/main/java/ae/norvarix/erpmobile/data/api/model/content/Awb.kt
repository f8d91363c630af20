/*
 * Holds one air waybill record as Gson maps it from JSON keys, keeping pieces, weights and file
 * counts as text rather than numbers; Serializable lets the whole object be written with Java
 * serialization.
 */
package ae.norvarix.erpmobile.data.api.model.content

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only id and awbNo are fixed after creation; only customer may hold null.
 */
data class Awb (
    @SerializedName("id") val id : String,
    @SerializedName("awb_no") val awbNo : String,
    @SerializedName("master_awb_no") var masterAwbNo : String,
    @SerializedName("status") var status : String,
    @SerializedName("origin_iata") var originIata : String,
    @SerializedName("dest_iata") var destIata : String,
    @SerializedName("customer") var customer : String?,
    @SerializedName("pcs") var pcs : String,
    @SerializedName("gross_weight") var grossWeight : String,
    @SerializedName("weight") var weight : String,
    @SerializedName("gross_act_ch_weight") var grossActChWeight : String,
    @SerializedName("ch_weight") var chWeight : String,
    @SerializedName("files_cnt") var filesCount: String,
    @SerializedName("in_wh") var inWh: String
) : Serializable
