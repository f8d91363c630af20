/*
 * Shows a list of FuelRate records in a RecyclerView, with one inflated item_fuel_rate row per
 * record and each value placed into a text field. onCreateViewHolder inflates a row, and
 * MyViewHolder looks up that row's views once. onBindViewHolder then copies the record at a
 * position into those cached views each time the row is shown or reused. The list is read by
 * index, and its size sets the row count, so later changes to it appear only once the adapter is
 * notified.
 */
package ae.norvarix.erpmobile.presentation.main.rates

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.data.api.model.content.FuelRate
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import java.text.SimpleDateFormat

class FuelRatesAdapter(
    private val mFuelRates: ArrayList<FuelRate>,
    private val context: Context
) :

    RecyclerView.Adapter<FuelRatesAdapter.MyViewHolder>() {
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    /**
     * attachToRoot is false because RecyclerView attaches the row itself, while passing parent
     * keeps the layout params declared in the row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_fuel_rate, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The label is 1-based, so position 0 shows "#1".
        holder.tvIndex.text = "#"+(position+1)
        // Every field is set on every bind, because a recycled row still holds the previous
        // record's values until they are overwritten.
        holder.etAirportName.setText(mFuelRates[position].airport)
        holder.etSupplier.setText(mFuelRates[position].vendor)
        holder.etPlatsName.setText(mFuelRates[position].marketName)
        holder.etPlattsAmount.setText(mFuelRates[position].marketRateDiff.toString())
        holder.etRateDiff.setText(mFuelRates[position].diffRate)
        holder.etAirportFees.setText(mFuelRates[position].feesDiff.toString())
        holder.etOtherFees.setText(mFuelRates[position].otherChargesDiff.toString())
        // Rate and currency are joined with a single space, so a rate of 2.5 with currency USD
        // shows "2.5 USD".
        holder.etTotalPlusCurrency.setText(
            "${mFuelRates[position].rate} ${mFuelRates[position].currency}"
        )
        holder.etUnit.setText(mFuelRates[position].unit)
        // Market dates take precedence over the rate's own validity dates
        if (!TextUtils.isEmpty(mFuelRates[position].marketFromDate)) {
            holder.etFrom.setText(mFuelRates[position].marketFromDate)
        } else {
            holder.etFrom.setText(mFuelRates[position].fromDate)
        }
        if (!TextUtils.isEmpty(mFuelRates[position].marketToDate)) {
            holder.etTo.setText(mFuelRates[position].marketToDate)
        } else {
            holder.etTo.setText(mFuelRates[position].toDate)
        }
        holder.etQuoted.setText(mFuelRates[position].quoteRcrId)
        holder.etQuoteNo.setText(mFuelRates[position].quoteNo)
        // Visibility is set on every bind rather than only when hiding, because a recycled row
        // would otherwise keep the previous item's state. TextUtils.isEmpty counts null as empty,
        // so missing notes hide the field.
        holder.tilInternalNotes.visibility =
            if (TextUtils.isEmpty(mFuelRates[position].internalNotes)) View.GONE else View.VISIBLE
        holder.etInternalNotes.setText(mFuelRates[position].internalNotes)
        holder.tilExternalNotes.visibility =
            if (!TextUtils.isEmpty(mFuelRates[position].externalNotes)) View.VISIBLE else View.GONE
        holder.etExternalNotes.setText(mFuelRates[position].externalNotes)
    }



    /**
     * Equals the list size, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return mFuelRates.size
    }

     /**
      * Holds the view references found once per inflated row, so binding does not repeat the
      * findViewById lookups.
      */
     inner class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val tvIndex: TextView = v.findViewById(R.id.tvIndex)
        val etAirportName: EditText = v.findViewById(R.id.etAirportName)
        val etSupplier: EditText = v.findViewById(R.id.etSupplier)
        val etPlatsName: EditText = v.findViewById(R.id.etPlatsName)
        val etPlattsAmount: EditText = v.findViewById(R.id.etPlattsAmount)
        val etRateDiff: EditText = v.findViewById(R.id.etRateDiff)
        val etAirportFees: EditText = v.findViewById(R.id.etAirportFees)
        val etOtherFees: EditText = v.findViewById(R.id.etOtherFees)
        val etTotalPlusCurrency: EditText = v.findViewById(R.id.etTotalPlusCurrency)
        val etUnit: EditText = v.findViewById(R.id.etUnit)
        val etFrom: EditText = v.findViewById(R.id.etFrom)
        val etTo: EditText = v.findViewById(R.id.etTo)
        val etQuoted: EditText = v.findViewById(R.id.etQuoted)
        val etQuoteNo: EditText = v.findViewById(R.id.etQuoteNo)
        val tilInternalNotes: TextInputLayout = v.findViewById(R.id.tilInternalNotes)
        val etInternalNotes: EditText = v.findViewById(R.id.etInternalNotes)
        val tilExternalNotes: TextInputLayout = v.findViewById(R.id.tilExternalNotes)
        val etExternalNotes: EditText = v.findViewById(R.id.etExternalNotes)
    }
}
