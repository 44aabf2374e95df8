/*
 * Handles a tap on a row of the order action popup. It dismisses the popup and then, unless
 * ExtendUtil.isFastDoubleClick reports a rapid repeat, passes the tapped ActionItem and the
 * activity's mOutput to OrderDetailActivity.doAction.
 */
package com.elrotia.order.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.order.model.list.ActionItem;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PopupItemClickListener implements AdapterView.OnItemClickListener {

    public final PopupClickListener popupClickListener;
    public final PopupWindow popupWindow;

    public PopupItemClickListener(PopupClickListener popupClickListener, PopupWindow popupWindow) {
        this.popupClickListener = popupClickListener;
        this.popupWindow = popupWindow;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissal comes first, so even a throttled repeat tap closes the popup.
        popupWindow.dismiss();
        if(!ExtendUtil.isFastDoubleClick()) {
            // position indexes the same list the adapter shows, so every entry must be an
            // ActionItem for the cast to succeed.
            popupClickListener.activity.doAction((ActionItem) popupClickListener.items.get(position), popupClickListener.activity.mOutput);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
