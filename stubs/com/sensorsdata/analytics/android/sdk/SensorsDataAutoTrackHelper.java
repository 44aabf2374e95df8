/*
 * Stand-in for the analytics SDK's auto-track hooks that its bytecode instrumentation left in the older
 * generation's click, dialog, list and fragment callbacks (the vendor SDK is a service that is not
 * rebuilt). Each hook hands a plain event to the SensorsDataAPI stand-in, which logs it; nothing is sent.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import org.json.JSONException;
import org.json.JSONObject;

public final class SensorsDataAutoTrackHelper {

    private SensorsDataAutoTrackHelper() {
    }

    private static void track(String event, Object source, Object element) {
        JSONObject props = new JSONObject();
        try {
            props.put("$screen_name", source == null ? null : source.getClass().getName());
            props.put("$element", element == null ? null : String.valueOf(element));
        } catch (JSONException ignored) {
        }
        SensorsDataAPI.sharedInstance().track(event, props);
    }

    private static Object viewName(View view) {
        return view == null ? null : view.getClass().getSimpleName() + "#" + view.getId();
    }

    public static void trackViewOnClick(View view) {
        track("$AppClick", view == null ? null : view.getContext(), viewName(view));
    }

    public static void trackDialog(DialogInterface dialog, int which) {
        track("$AppClick", dialog, which);
    }

    public static void trackListView(AdapterView<?> parent, View view, int position) {
        track("$AppClick", parent == null ? null : parent.getContext(), position);
    }

    public static void trackExpandableListViewOnGroupClick(ExpandableListView parent, View view, int groupPosition) {
        track("$AppClick", parent == null ? null : parent.getContext(), groupPosition);
    }

    public static void trackMenuItem(Object source, MenuItem item) {
        track("$AppClick", source, item == null ? null : item.getTitle());
    }

    public static void trackTabLayoutSelected(Object source, Object tab) {
        track("$AppClick", source, tab);
    }

    public static void onFragmentViewCreated(Object fragment, View view, Bundle savedInstanceState) {
    }

    public static void trackFragmentResume(Object fragment) {
        track("$AppViewScreen", fragment, null);
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if (isVisibleToUser) {
            track("$AppViewScreen", fragment, null);
        }
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        if (!hidden) {
            track("$AppViewScreen", fragment, null);
        }
    }
}
