package ae.norvarix.erpmobile.data.api.model.content

import com.google.gson.annotations.SerializedName

/**
 * One fuel rate row as the rates list shows it. Keys missing from the JSON keep these defaults.
 */
data class FuelRate(
    @SerializedName("airport")
    var airport: String = "",
    @SerializedName("vendor")
    var vendor: String = "",
    @SerializedName("market_name")
    var marketName: String = "",
    @SerializedName("market_rate_diff")
    var marketRateDiff: Int = 0,
    @SerializedName("diff_rate")
    var diffRate: String = "",
    @SerializedName("fees_diff")
    var feesDiff: Int = 0,
    @SerializedName("other_charges_diff")
    var otherChargesDiff: Int = 0,
    @SerializedName("rate")
    var rate: Double = 0.0,
    @SerializedName("currency")
    var currency: String = "",
    @SerializedName("unit")
    var unit: String = "",
    @SerializedName("market_from_date")
    var marketFromDate: String? = null,
    @SerializedName("from_date")
    var fromDate: String = "",
    @SerializedName("market_to_date")
    var marketToDate: String? = null,
    @SerializedName("to_date")
    var toDate: String = "",
    @SerializedName("quote_rcr_id")
    var quoteRcrId: String? = null,
    @SerializedName("quote_no")
    var quoteNo: String? = null,
    @SerializedName("internal_notes")
    var internalNotes: String? = null,
    @SerializedName("external_notes")
    var externalNotes: String? = null
)
