/*
 * Holds one waypoint's extra details, which Gson reads from snake_case JSON keys, and lets Android
 * pass them between components in a Parcel. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, ten strings and then one untyped value. If the orders differ,
 * values land in the wrong fields. CREATOR calls that constructor when the system rebuilds an
 * instance.
 */
package ae.norvarix.erpmobile.data.api.model.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The no-argument primary constructor leaves every field null until Gson or the Parcel constructor
 * fills it.
 */
class WaypointsExtraDatum() : Parcelable {
    @SerializedName("id")
    @Expose
    var id: String? = null
    @SerializedName("available_payload")
    @Expose
    var availablePayload: String? = null
    @SerializedName("available_cbm")
    @Expose
    var availableCbm: String? = null
    @SerializedName("call_sign")
    @Expose
    var callSign: String? = null
    @SerializedName("prior")
    @Expose
    var prior: String? = null
    @SerializedName("status")
    @Expose
    var status: String? = null
    @SerializedName("flight_status")
    @Expose
    var flightStatus: String? = null
    @SerializedName("iata")
    @Expose
    var iata: String? = null
    @SerializedName("icao")
    @Expose
    var icao: String? = null
    @SerializedName("city")
    @Expose
    var city: String? = null
    /**
     * Typed Any? so that any JSON shape is accepted, and it is parcelled with writeValue and
     * readValue rather than as a string.
     */
    @SerializedName("available_pallets")
    @Expose
    var availablePallets: Any? = null

    constructor(`in`: Parcel) : this() {
        id = `in`.readString()
        availablePayload = `in`.readString()
        availableCbm = `in`.readString()
        callSign = `in`.readString()
        prior = `in`.readString()
        status = `in`.readString()
        flightStatus = `in`.readString()
        iata = `in`.readString()
        icao = `in`.readString()
        city = `in`.readString()
        // readValue needs a class loader to rebuild any Parcelable or Serializable value written
        // into this slot.
        availablePallets = `in`.readValue(WaypointsExtraDatum::class.java.classLoader)
    }

    override fun describeContents(): Int {
        // Returning zero says the parcel carries no file descriptors.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(availablePayload)
        dest.writeString(availableCbm)
        dest.writeString(callSign)
        dest.writeString(prior)
        dest.writeString(status)
        dest.writeString(flightStatus)
        dest.writeString(iata)
        dest.writeString(icao)
        dest.writeString(city)
        dest.writeValue(availablePallets)
    }

    companion object CREATOR : Parcelable.Creator<WaypointsExtraDatum> {
        override fun createFromParcel(`in`: Parcel): WaypointsExtraDatum {
            return WaypointsExtraDatum(`in`)
        }

        override fun newArray(size: Int): Array<WaypointsExtraDatum?> {
            return arrayOfNulls(size)
        }
    }
}
