/*
 * Opens a popup menu of order actions when its anchor view is clicked. Each click inflates a new
 * PopupWindow sized to its content and fills its ListView through an ActionItemAdapter backed by
 * the given items. OrderDetailActivity.calculatePopWindowPos places the popup from the anchor and
 * the item count. Taps on rows go to a PopupItemClickListener, which reads the activity and items
 * back from this instance.
 */
package com.elrotia.order.activity;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elrotia.order.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import order.adapter.ActionItemAdapter;

import java.util.List;

public class PopupClickListener implements View.OnClickListener {

    public final OrderDetailActivity activity;
    public final List items;
    public PopupClickListener(OrderDetailActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        View contentView = View.inflate(view.getContext(), R.layout.order_popup_window_up, null);
        // The final true makes the popup focusable, so it takes focus while shown.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        ListView listView = contentView.findViewById(R.id.lv_list);
        ActionItemAdapter actionItemAdapter = new ActionItemAdapter(view.getContext());
        listView.setAdapter(actionItemAdapter);
        // The adapter's item list is assigned directly, and notifyDataSetChanged makes the
        // ListView draw it.
        actionItemAdapter.items = items;
        actionItemAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new PopupItemClickListener(this, popupWindow));

        //弹出popupWindow
        int[] xy = OrderDetailActivity.calculatePopWindowPos(view, items.size());
        // With START | TOP gravity, xy[0] and xy[1] are offsets from the window's top-start
        // corner.
        popupWindow.showAtLocation(view, Gravity.START | Gravity.TOP,xy[0],xy[1]);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
