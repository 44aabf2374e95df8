/*
 * Shows a titled list of options in a dialog in which tapping an option leaves it as the only one
 * marked and records its position in selectedIndex. The adapter is switched to single-choice mode
 * before it is attached to the list. setData swaps in a new option list and takes selectedIndex
 * from whichever option already arrives marked. The cancel button, the confirm button and a tap on
 * the area around the inner panel are each handed to a separate listener object that receives this
 * dialog, and selectListener holds the listener given to the constructor.
 */
package app.order.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotia.order.R;
import com.elrotia.order.model.order.OrderItem;

import java.util.List;

import order.adapter.OrderItemAdapter;

/**
 * Single-choice list of the tableware options; the choice is reported on confirm.
 */
public class TablewareDialog extends Dialog {

    public TextView titleView;
    public ListView listView;
    public OrderItemAdapter adapter;
    public List<OrderItem> items;
    // -1 until an option is chosen
    public int selectedIndex = -1;
    public TablewareSelectListener selectListener;

    public TablewareDialog(Context context, TablewareSelectListener listener, String title) {
        super(context, R.style.order_Dialog);
        this.selectListener = listener;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_v_single_dialog, null);
        setContentView(view);
        view.setOnClickListener(new DialogDismissListener(this));
        // setOnClickListener makes a view clickable even when the listener is null, so taps on the
        // inner panel are consumed there. Only taps outside the panel reach the root's dismiss
        // listener.
        view.findViewById(R.id.rl_dialog).setOnClickListener(null);
        titleView = view.findViewById(R.id.tv_title);
        titleView.setText(title);
        listView = view.findViewById(R.id.lv_list);
        adapter = new OrderItemAdapter(context);
        adapter.singleChoice = true;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // The loop sets the tapped option's flag and clears every other flag, so exactly
                // one item stays marked. For example, tapping position 2 of four options leaves
                // only item 2 selected.
                selectedIndex = position;
                for (int i = 0; i < adapter.getCount(); i++) {
                    adapter.getItem(i).selected = i == position;
                }
                adapter.notifyDataSetChanged();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new TablewareCancelListener(this));
        view.findViewById(R.id.tv_confirm).setOnClickListener(new TablewareConfirmListener(this));
    }

    public void setData(List<OrderItem> options) {
        items = options;
        adapter.setItems(options);
        selectedIndex = -1;
        // The loop doesn't stop at the first match, so when several options arrive marked the last
        // one wins. When none is marked, selectedIndex stays -1.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).selected) {
                selectedIndex = i;
            }
        }
    }

    public interface TablewareSelectListener {
        void onSelect(int position);
    }
}
