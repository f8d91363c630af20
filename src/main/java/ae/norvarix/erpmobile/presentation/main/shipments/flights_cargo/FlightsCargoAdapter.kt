/*
 * Shows flight cargo records as clickable cards in a RecyclerView. The owning screen fills the
 * public items list and sets isUtc directly, then has to call notifyDataSetChanged itself, because
 * the adapter never notifies on its own. Each bind passes the record, the current isUtc flag and
 * the click callback to the holder, which writes the fields into the row.
 */
package ae.norvarix.erpmobile.presentation.main.shipments.flights_cargo

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.data.api.model.response.FlightCargo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

class FlightsCargoAdapter (
    val onClick: (FlightCargo) -> Unit
) : RecyclerView.Adapter<FlightsCargoAdapter.FlightCargoVH>() {

    /**
     * The caller mutates this list in place; any change shows up only after the caller notifies
     * the adapter.
     */
    val items = mutableListOf<FlightCargo>()
    /**
     * Read again on every bind, so a change only affects rows bound after the next notify.
     */
    var isUtc = false

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FlightCargoVH {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_flight_cargo, parent, false)
        return FlightCargoVH(view)
    }

    override fun onBindViewHolder(holder: FlightCargoVH, position: Int) {
        val item = items[position]

        holder.bind(item, isUtc, onClick)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Views are looked up with findViewById on every bind rather than cached in fields.
     */
    class FlightCargoVH(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(
            item: FlightCargo,
            isUtc: Boolean,
            onClick: (FlightCargo) -> Unit
        ) {
            view.findViewById<TextView>(R.id.tvFlightId).text = item.callSign
            view.findViewById<TextView>(R.id.tvFrom).text = "${item.originIata}/${item.originIcao}"
            view.findViewById<TextView>(R.id.tvTo).text = "${item.destIata}/${item.destIcao}"
            // UTC mode shows the raw departure and arrival strings with a " Z" suffix, while local
            // mode shows the separate local-time fields unchanged.
            if (isUtc) {
                view.findViewById<TextView>(R.id.tvDepart).text = "${item.departureDate} Z"
                view.findViewById<TextView>(R.id.tvArrival).text = "${item.arrivalDate} Z"
            } else {
                view.findViewById<TextView>(R.id.tvDepart).text = item.departureDateLocal
                view.findViewById<TextView>(R.id.tvArrival).text = item.arrivalDateLocal
            }

            view.findViewById<TextView>(R.id.tvType).text = item.type
            // Falls back to regno when regNo is null, empty or only whitespace, so a record
            // carrying only regno still shows a registration.
            view.findViewById<TextView>(R.id.tvRegNo).text = if (item.regNo.isNullOrBlank()) item.regno else item.regNo
            view.findViewById<TextView>(R.id.tvStatus).text = item.status

            // Setting the listener again on each bind replaces the old one, so a recycled card
            // always reports the record it currently shows.
            view.findViewById<CardView>(R.id.cvRoot).setOnClickListener {
                onClick(item)
            }
        }
    }
}
