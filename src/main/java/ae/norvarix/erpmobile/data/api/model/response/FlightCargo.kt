/*
 * Holds one flight record that Gson fills from the JSON keys named in each @SerializedName and
 * that can also travel inside an Android Parcel. Gson sets fields directly from the server reply,
 * while the Parcel constructor and writeToParcel copy the same fields to and from a Parcel. Those
 * two members must list the fields in the same order, and that order is not the order the fields
 * are declared in. CREATOR rebuilds instances through the Parcel constructor.
 */
package ae.norvarix.erpmobile.data.api.model.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The empty primary constructor gives Gson a no-argument constructor to call, so every field
 * starts as null before the JSON values are applied.
 */
class FlightCargo constructor() : Parcelable {

    @SerializedName("call_sign")
    @Expose
    var callSign: String? = null
    /**
     * Typed Any? so Gson keeps whatever JSON shape "supplier" arrives in; because it is parcelled
     * with writeValue, it must hold a type Parcel.writeValue can write.
     */
    @SerializedName("supplier")
    @Expose
    var supplier: Any? = null
    @SerializedName("id")
    @Expose
    var id: String? = null
    @SerializedName("flight_no")
    @Expose
    var flightNo: String? = null
    @SerializedName("status")
    @Expose
    var status: String? = null
    @SerializedName("departure_date")
    @Expose
    var departureDate: String? = null
    @SerializedName("arrival_date")
    @Expose
    var arrivalDate: String? = null
    @SerializedName("departure_date_local")
    @Expose
    var departureDateLocal: String? = null
    @SerializedName("arrival_date_local")
    @Expose
    var arrivalDateLocal: String? = null
    @SerializedName("departure_date_local_user")
    @Expose
    var departureDateLocalUser: String? = null
    @SerializedName("arrival_date_local_user")
    @Expose
    var arrivalDateLocalUser: String? = null
    @SerializedName("aircraft_id")
    @Expose
    var aircraftId: String? = null
    @SerializedName("type")
    @Expose
    var type: String? = null
    @SerializedName("type_name")
    @Expose
    var typeName: String? = null
    @SerializedName("payload_unit")
    @Expose
    var payloadUnit: String? = null
    @SerializedName("awb_qty")
    @Expose
    var awbQty: String? = null
    @SerializedName("awb_notinvoiced")
    @Expose
    var awbNotinvoiced: String? = null
    @SerializedName("files_cnt")
    @Expose
    var filesCnt: String? = null
    /**
     * "regno" and the "reg_no" field below are separate JSON keys, and each is stored and
     * parcelled on its own.
     */
    @SerializedName("regno")
    @Expose
    var regno: String? = null
    @SerializedName("expence_status")
    @Expose
    var expenceStatus: String? = null
    @SerializedName("revenue_status")
    @Expose
    var revenueStatus: String? = null
    @SerializedName("path_human")
    @Expose
    var pathHuman: String? = null
    @SerializedName("path")
    @Expose
    var path: String? = null
    @SerializedName("customers")
    @Expose
    var customers: String? = null
    @SerializedName("actype")
    @Expose
    var actype: String? = null
    @SerializedName("reg_no")
    @Expose
    var regNo: String? = null
    @SerializedName("company")
    @Expose
    var company: String? = null
    @SerializedName("company_id")
    @Expose
    var companyId: String? = null
    @SerializedName("company_code")
    @Expose
    var companyCode: String? = null
    @SerializedName("operator")
    @Expose
    var operator: String? = null
    @SerializedName("team")
    @Expose
    var team: String? = null
    @SerializedName("team_color")
    @Expose
    var teamColor: String? = null
    @SerializedName("origin_iata")
    @Expose
    var originIata: String? = null
    @SerializedName("origin_icao")
    @Expose
    var originIcao: String? = null
    @SerializedName("dest_iata")
    @Expose
    var destIata: String? = null
    @SerializedName("dest_icao")
    @Expose
    var destIcao: String? = null
    @SerializedName("waypoints_extra_data")
    @Expose
    var waypointsExtraData: List<WaypointsExtraDatum>? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering, adding or removing
     * a line on only one side shifts every later read onto the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        flightNo = parcel.readString()
        status = parcel.readString()
        departureDate = parcel.readString()
        arrivalDate = parcel.readString()
        departureDateLocal = parcel.readString()
        arrivalDateLocal = parcel.readString()
        departureDateLocalUser = parcel.readString()
        arrivalDateLocalUser = parcel.readString()
        aircraftId = parcel.readString()
        type = parcel.readString()
        typeName = parcel.readString()
        payloadUnit = parcel.readString()
        awbQty = parcel.readString()
        awbNotinvoiced = parcel.readString()
        filesCnt = parcel.readString()
        regno = parcel.readString()
        expenceStatus = parcel.readString()
        revenueStatus = parcel.readString()
        pathHuman = parcel.readString()
        path = parcel.readString()
        customers = parcel.readString()
        actype = parcel.readString()
        regNo = parcel.readString()
        company = parcel.readString()
        companyId = parcel.readString()
        companyCode = parcel.readString()
        operator = parcel.readString()
        team = parcel.readString()
        teamColor = parcel.readString()
        originIata = parcel.readString()
        originIcao = parcel.readString()
        destIata = parcel.readString()
        destIcao = parcel.readString()
        // callSign is declared first but read after destIcao, matching its position in
        // writeToParcel rather than its declaration.
        callSign = parcel.readString()
        // Uses FlightCargo's class loader so readValue can resolve the classes of whatever value
        // writeValue stored.
        supplier = parcel.readValue(FlightCargo::class.java.classLoader)
        // Returns null when a null list was written, so a missing "waypoints_extra_data" stays
        // null after a round trip.
        waypointsExtraData = parcel.createTypedArrayList(WaypointsExtraDatum.CREATOR)
    }

    /**
     * The flags argument is not used, and nested waypoint items are written by writeTypedList in
     * list order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(flightNo)
        parcel.writeString(status)
        parcel.writeString(departureDate)
        parcel.writeString(arrivalDate)
        parcel.writeString(departureDateLocal)
        parcel.writeString(arrivalDateLocal)
        parcel.writeString(departureDateLocalUser)
        parcel.writeString(arrivalDateLocalUser)
        parcel.writeString(aircraftId)
        parcel.writeString(type)
        parcel.writeString(typeName)
        parcel.writeString(payloadUnit)
        parcel.writeString(awbQty)
        parcel.writeString(awbNotinvoiced)
        parcel.writeString(filesCnt)
        parcel.writeString(regno)
        parcel.writeString(expenceStatus)
        parcel.writeString(revenueStatus)
        parcel.writeString(pathHuman)
        parcel.writeString(path)
        parcel.writeString(customers)
        parcel.writeString(actype)
        parcel.writeString(regNo)
        parcel.writeString(company)
        parcel.writeString(companyId)
        parcel.writeString(companyCode)
        parcel.writeString(operator)
        parcel.writeString(team)
        parcel.writeString(teamColor)
        parcel.writeString(originIata)
        parcel.writeString(originIcao)
        parcel.writeString(destIata)
        parcel.writeString(destIcao)
        parcel.writeString(callSign)
        parcel.writeValue(supplier)
        parcel.writeTypedList(waypointsExtraData)
    }

    /**
     * Returns 0, which declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up when it
     * unparcels a FlightCargo.
     */
    companion object CREATOR : Parcelable.Creator<FlightCargo> {
        override fun createFromParcel(parcel: Parcel): FlightCargo {
            return FlightCargo(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, ready to be filled.
         */
        override fun newArray(size: Int): Array<FlightCargo?> {
            return arrayOfNulls(size)
        }
    }

}
