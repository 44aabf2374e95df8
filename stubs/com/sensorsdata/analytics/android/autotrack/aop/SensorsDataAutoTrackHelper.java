// Stand-in for the analytics SDK's auto-tracking hooks (calls its build plugin left in the app's
// listeners; the SDK is a service, not rebuilt). A tap on a view, dialog button, list row, menu
// item, tab or radio button is handed to SensorsDataAPI as an "$AppClick" event with the element's
// type, id and text; a fragment that becomes visible as "$AppViewScreen". SensorsDataAPI only logs.
package com.sensorsdata.analytics.android.autotrack.aop;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public final class SensorsDataAutoTrackHelper {
    private SensorsDataAutoTrackHelper() {
    }

    static void click(String type, View view, CharSequence content) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("$element_type", type);
            if (view != null && view.getId() != View.NO_ID) {
                try {
                    properties.put("$element_id", view.getResources().getResourceEntryName(view.getId()));
                } catch (RuntimeException ignored) {
                    // an id made in code has no resource name
                }
            }
            if (content == null && view instanceof TextView) {
                content = ((TextView) view).getText();
            }
            if (content != null) {
                properties.put("$element_content", content.toString());
            }
        } catch (JSONException ignored) {
            // keys and values are plain strings
        }
        SensorsDataAPI.sharedInstance().track("$AppClick", properties);
    }

    static void screen(Object page) {
        if (page == null) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            properties.put("$screen_name", page.getClass().getName());
        } catch (JSONException ignored) {
            // a plain string
        }
        SensorsDataAPI.sharedInstance().track("$AppViewScreen", properties);
    }

    public static void trackViewOnClick(View view) {
        click(view == null ? "View" : view.getClass().getSimpleName(), view, null);
    }

    /**
     * The button is named only by its index, such as "button -1", whereas the SDK reads the
     * pressed button's text from the dialog.
     */
    public static void trackDialog(DialogInterface dialog, int which) {
        click("Dialog", null, "button " + which);
    }

    /**
     * The position is not recorded, whereas the SDK adds the row's position to the click event.
     */
    public static void trackListView(AdapterView<?> parent, View view, int position) {
        click(parent == null ? "ListView" : parent.getClass().getSimpleName(), view, null);
    }

    public static void trackExpandableListViewOnGroupClick(ExpandableListView parent, View view, int groupPosition) {
        click("ExpandableListView", view, null);
    }

    public static void trackMenuItem(Object page, MenuItem item) {
        click("MenuItem", null, item == null ? null : item.getTitle());
    }

    public static void trackRadioGroup(RadioGroup group, int checkedId) {
        click("RadioButton", group == null ? null : group.findViewById(checkedId), null);
    }

    public static void trackTabLayoutSelected(Object tabLayout, Object tab) {
        click("TabLayout", null, tab == null ? null : tab.toString());
    }

    public static void onFragmentViewCreated(Object fragment, View view, Bundle savedInstanceState) {
    }

    public static void trackFragmentResume(Object fragment) {
        screen(fragment);
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if (isVisibleToUser) {
            screen(fragment);
        }
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        if (!hidden) {
            screen(fragment);
        }
    }
}
