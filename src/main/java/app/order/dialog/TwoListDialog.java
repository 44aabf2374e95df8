/*
 * Date-and-time picker dialog with a title, two equal-height ListViews and a confirm button.
 * setData stores the dates, picks the starting date and time, and builds both adapters.
 * DateItemClickListener and TimeItemClickListener then edit dates, times and the two indices in
 * place, and TwoListConfirmListener passes the indices to TwoListCallback.confirm. A tap on the
 * root outside the card dismisses with no callback.
 */
package app.order.dialog;

import java.util.ArrayList;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.order.R;
import com.elrotia.order.model.order.DeliveryTime;
import com.elrotia.order.model.order.OrderItem;

import java.util.List;

import order.adapter.DeliveryTimeAdapter;
import order.adapter.OrderItemAdapter;

public class TwoListDialog extends Dialog {

    public TextView titleView;
    public ListView dateListView, timeListView;
    public TextView confirmView;

    public List<DeliveryTime> dates;
    public List<OrderItem> times;

    public DeliveryTimeAdapter dateAdapter;
    public OrderItemAdapter timeAdapter;
    // dateIndex stays -1 until a date is chosen
    public int dateIndex = -1, timeIndex;
    public TwoListCallback listener;

    public TwoListDialog(Context context, TwoListCallback listener, String title) {
        super(context, R.style.order_Dialog);
        this.listener = listener;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_v_two_list_dialog, null);
        setContentView(view);
        view.setOnClickListener(new TwoListRootDismissListener(this));

        // Making the card clickable, even with a null listener, keeps taps inside it from reaching
        // the root's dismiss listener.
        view.findViewById(R.id.rl_dialog).setOnClickListener(null);


        // These lookups go through the dialog, so they only work after setContentView above.
        titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
        dateListView = findViewById(R.id.lv_date);
        // Both lists get this height. For example, a 2400 px screen with 130 dip equal to 390 px
        // gives 1800 - 390 = 1410 px.
        int maxHeight = (ExtendUtil.getScreenHeight(getContext()) * 3 / 4) - ExtendUtil.dip2px(getContext(), 130);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) dateListView.getLayoutParams();
        params1.height = maxHeight;
        timeListView = findViewById(R.id.lv_time);
        params1 = (RelativeLayout.LayoutParams) timeListView.getLayoutParams();
        params1.height = maxHeight;

        confirmView = findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(new TwoListConfirmListener(this));
    }


    /** The dates, with the times of the selected date (or the first) beside them. */
    public void setData(List<DeliveryTime> dates) {
        // A null argument becomes an empty list, which gives dateIndex -1 and an empty time list.
        this.dates = dates != null ? dates : new ArrayList<>();
        dateIndex = this.dates.isEmpty() ? -1 : 0;
        // The loop has no break, so the last selected date wins: with dates 1 and 3 marked,
        // dateIndex ends as 3.
        for (int i = 0; i < this.dates.size(); i++) {
            if (this.dates.get(i).isSelected) {
                dateIndex = i;
            }
        }
        dateAdapter = new DeliveryTimeAdapter(getContext());
        dateAdapter.deliveryTimes = this.dates;
        dateListView.setAdapter(dateAdapter);
        dateListView.setOnItemClickListener(new DateItemClickListener(this));
        timeAdapter = new OrderItemAdapter(getContext());
        // times can still be null if the chosen date's deliveryTime is null, which is why the loop
        // below checks for null.
        times = dateIndex == -1 ? new ArrayList<>() : this.dates.get(dateIndex).deliveryTime;
        // Starts at 0, even for an empty list; the last selected item overrides it.
        timeIndex = 0;
        for (int i = 0; times != null && i < times.size(); i++) {
            if (times.get(i).selected) {
                timeIndex = i;
            }
        }
        timeAdapter.setItems(times);
        timeListView.setAdapter(timeAdapter);
        timeListView.setOnItemClickListener(new TimeItemClickListener(this));
    }

    public interface TwoListCallback {
        void confirm(int dateIndex, int timeIndex);
    }

}
