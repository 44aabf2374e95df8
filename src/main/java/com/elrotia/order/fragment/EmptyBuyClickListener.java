/*
 * Handles the buy button on an empty order list. A tap asks the router to start the home
 * component's "home" screen with a one-entry parameter map. It then records a button-click event
 * labelled with three of the fragment's strings. The fragment is held only for its context and its
 * string resources.
 */
package com.elrotia.order.fragment;

import android.view.View;

import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.order.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import app.router.UrlRouter;

/**
 * The button of an empty order list: opens the home screen at the ordering tab.
 */
public class EmptyBuyClickListener implements View.OnClickListener {

    public final OrderListFragment fragment;

    public EmptyBuyClickListener(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("selectedName", "2");
        UrlRouter.startComponent(fragment.getContext(), "ComponentHome", "home", params);
        HashMap<String, Object> trackParams = new HashMap<>();
        trackParams.put("belong_page", fragment.getString(R.string.order_list_activity));
        trackParams.put("module_name", fragment.getString(R.string.order_string_list));
        trackParams.put("button_name", fragment.getString(R.string.order_go_to_mall));
        AppTrackUtil.track("buttonClick", trackParams);
        // The view click is reported to the analytics library's auto-tracker last, after the
        // navigation and the manual event have been sent.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
