/*
 * Binds booking history entries to RecyclerView rows showing a formatted date and the source
 * address. The status string passed once to the constructor decides, for the whole list, which
 * timestamp each row shows. Each timestamp goes through DateUtils, first to convert it from UTC
 * and then to reformat it for display.
 */
package com.garbetec.fasttrackcargos.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.model.ResponseBookingHistory;
import com.garbetec.fasttrackcargos.utils.DateUtils;
import com.garbetec.fasttrackcargos.utils.L;
import com.garbetec.fasttrackcargos.utils.ValidationUtils;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private List<ResponseBookingHistory> historyList;
    private Context mContext;
    /**
     * Status code fixed for the adapter's lifetime and compared as the strings "0" and "4" in
     * onBindViewHolder.
     */
    private String status = "";

    public HistoryAdapter(Context context, List<ResponseBookingHistory> historyList, String status) {
        this.historyList = historyList;
        mContext = context;
        this.status = status;
    }

    @Override
    public HistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false so that the RecyclerView attaches the row itself while
        // the parent's layout params still apply.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.rowview_booking_history, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HistoryAdapter.ViewHolder viewHolder, int i) {
        ResponseBookingHistory responseBookingHistory = historyList.get(i);
        String displayDate = "";
        // The date is shown only when the delivery date parses as yyyy-MM-dd HH:mm:ss. This check
        // always tests the delivery date, even when the status picks the trip end or cancellation
        // time for display.
        if (ValidationUtils.isValidDate(responseBookingHistory.getDelivery_date(), "yyyy-MM-dd HH:mm:ss")) {
            String dateFromUTCtoIST = "";
            // Status "0" shows the delivery date, "4" shows the trip end time, and any other
            // status, such as "2", shows the cancellation time.
            if(status.equals("0")) {
                dateFromUTCtoIST = DateUtils.with(mContext).getDateFromUTCtoIST(responseBookingHistory.getDelivery_date());
            } else if(status.equals("4")) {
                dateFromUTCtoIST = DateUtils.with(mContext).getDateFromUTCtoIST(responseBookingHistory.getTrip_ended_on());
            } else {
                dateFromUTCtoIST = DateUtils.with(mContext).getDateFromUTCtoIST(responseBookingHistory.getCancelled_on());
            }
            // Reformats the converted time as weekday, month, day and year, followed by a 12-hour
            // clock with an AM/PM marker.
            displayDate = DateUtils.with(mContext).getParseDate(dateFromUTCtoIST, "EEE MMM dd yyyy hh:mm:ss a");
            viewHolder.txtBookingDate.setText(displayDate);
            L.d("DeliveryDate" + responseBookingHistory.getDelivery_date());
        }

        viewHolder.imgArrow.setImageResource(R.drawable.ic_arrow);

        // A null or empty source address clears the truck icon, so a recycled row does not keep
        // the icon from an earlier booking.
        if (responseBookingHistory.getSource_addr() != null && !responseBookingHistory.getSource_addr().equals("")) {
            viewHolder.txtBookingAddress.setText(responseBookingHistory.getSource_addr());
            viewHolder.txtBookingAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_truck_oval, 0, 0, 0);
        } else {
            viewHolder.txtBookingAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a NullPointerException.
        return historyList == null ? 0 : historyList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtBookingDate, txtBookingAddress;
        private ImageView imgArrow;
        private LinearLayout lytParent;

        public ViewHolder(View v) {
            super(v);
            txtBookingDate = (TextView) v.findViewById(R.id.txt_booking_date);
            txtBookingAddress = (TextView) v.findViewById(R.id.txt_booking_address);
            imgArrow = (ImageView) v.findViewById(R.id.img_arrow);
            lytParent = (LinearLayout) v.findViewById(R.id.lyt_parent);
        }

    }
}
