/*
 * Shows driver bookings as RecyclerView rows, each with the order number, status, a two-line
 * delivery date, the delivery address and a translucent marker whose colour depends on the
 * delivery type. The booking list is held by reference and shared by binding, the click handler in
 * ViewHolder and setData. A tap on a row looks up the booking at the holder's current position and
 * passes its id to the listener as an int.
 */
package ae.norvarix.erpmobile.presentation.main.production.driver;

import ae.norvarix.erpmobile.R;
import ae.norvarix.erpmobile.data.api.model.content.Booking;

import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DriverOrderAdapter extends RecyclerView.Adapter<DriverOrderAdapter.ViewHolder> {
    /**
     * setData clears and refills this same list in place, so the list given to the constructor
     * changes with it.
     */
    private ArrayList<Booking> listOfOrders;
    private IDriverOrderAdapterListener listener;

    public DriverOrderAdapter(ArrayList<Booking> listOfOrders, IDriverOrderAdapterListener listener) {
        this.listOfOrders = listOfOrders;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_driver_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Booking singleBooking = listOfOrders.get(position);

        // Holders are recycled, so the background is set again on every bind.
        holder.rlRoot.setBackgroundColor(Color.WHITE);
        // RGB of the marker: blue for delivery, green otherwise
        int[] colorBackground = listOfOrders.get(position).getDeliveryType().equals(Booking.DeliveryType.getDELIVERY())
                ? new int[]{17, 137, 242}
                : new int[]{48, 233, 106};
        // Alpha 100 of 255 makes the marker translucent: a delivery booking gets argb(100, 17,
        // 137, 242).
        holder.vColorMarker.setBackgroundColor(Color.argb(100, colorBackground[0], colorBackground[1], colorBackground[2]));

        holder.tvNumber.setText("#" + singleBooking.getId());

        holder.tvStatus.setText(singleBooking.getStatus());

        // If the date can't be parsed, the empty string makes the date view blank rather than
        // stopping the bind.
        holder.tvDate.setText(Html.fromHtml(formatDateToHtml(singleBooking.getDeliveryDate())));

        holder.tvDeliveryAddress.setText(singleBooking.getDeliveryAddress());
    }

    /**
     * Turns a yyyy-MM-dd HH:mm value into dd.MM.yyyy on a small line above a bold HH:mm line. Returns an
     * empty string if parsing fails.
     */
    private String formatDateToHtml(String dateRaw) {
        String date = "";
        try {
            // Locale.US makes parsing and output independent of the device locale; parse(String)
            // reads from the start of the text and need not use all of it.
            Date parsedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(dateRaw);

            date = "<small>" + new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(parsedDate) + "</small>" +
                    "<br/><b><big>" + new SimpleDateFormat("HH:mm", Locale.US).format(parsedDate) + "</big></b>";
        } catch (ParseException e) {
            // The exception is only logged, so binding continues with the empty result.
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Swaps the contents only and makes no notify call. Because clear runs before addAll, passing
     * the adapter's own list leaves it empty.
     */
    public void setData(ArrayList<Booking> listOfOrders) {
        this.listOfOrders.clear();
        this.listOfOrders.addAll(listOfOrders);
    }

    @Override
    public int getItemCount() {
        return listOfOrders.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlRoot;
        View vColorMarker;
        TextView tvNumber;
        TextView tvStatus;
        TextView tvDate;
        TextView tvDeliveryAddress;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            rlRoot = itemView.findViewById(R.id.rlRoot);
            vColorMarker = itemView.findViewById(R.id.vColorMarker);
            tvNumber = itemView.findViewById(R.id.tvOrderNumber);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvDeliveryAddress = itemView.findViewById(R.id.tvDeliveryAddress);

            // The position is read when the click happens, not when the row was bound, so the id
            // matches the row as it is now shown.
            itemView.setOnClickListener(v-> listener.onOrderClicked(Integer.valueOf(listOfOrders.get(getAdapterPosition()).getId())));
        }
    }

    /**
     * Receives the id of the order whose row was tapped.
     */
    public interface IDriverOrderAdapterListener {
        void onOrderClicked(int orderId);
    }
}
