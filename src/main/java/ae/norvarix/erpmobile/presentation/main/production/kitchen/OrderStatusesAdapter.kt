/*
 * Binds a list of status strings to tappable TextView rows and passes the tapped status to the
 * listener.
 */
package ae.norvarix.erpmobile.presentation.main.production.kitchen

import ae.norvarix.erpmobile.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * One row per order status; tapping a row hands its status to the listener.
 */
class OrderStatusesAdapter(
    private val mStatuses: ArrayList<String>,
    private val listener: OnStatusClickListener
) : RecyclerView.Adapter<OrderStatusesAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // The root of item_order_status must be a TextView, or this cast throws.
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_order_status, parent, false) as TextView
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.tvStatus.text = mStatuses[position]
        holder.tvStatus.setOnClickListener {
            // The status is read at the position given when the row was bound, so the list must
            // not change unless the rows are rebound.
            listener.onStatusSelected(mStatuses[position])
        }
    }

    override fun getItemCount(): Int {
        return mStatuses.size
    }

    class MyViewHolder(val tvStatus: TextView) : RecyclerView.ViewHolder(tvStatus)

    interface OnStatusClickListener {
        fun onStatusSelected(status: String)
    }
}
