/*
 * Reacts only to MCD_REFRESH_ALL. It first redraws through WidgetUtils.updateAllWidgets, then
 * hands the calendar to the service without a new request.
 */
package com.ralnotra.widget.appwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnotra.widget.service.WidgetJobIntentService;

import app.widget.WidgetUtils;

/**
 * Receives MCD_REFRESH_ALL, which WidgetCallback sends after it stored new widget data (or wiped it
 * on a 401): every widget is redrawn from the stored data, the calendar through
 * WidgetJobIntentService.
 */
public class WidgetReceiver extends BroadcastReceiver {

    public static final String ACTION_REFRESH_ALL = "android.appwidget.action.MCD_REFRESH_ALL";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_REFRESH_ALL.equals(intent.getAction())) {
            return;
        }
        // Clearing WidgetUtils.widgetItemMap before the redraw makes the widgets draw with no
        // stored items.
        if (intent.getBooleanExtra("clearData", false)) {
            WidgetUtils.widgetItemMap.clear();
        }
        WidgetUtils.updateAllWidgets(context, null);
        Intent work = new Intent(context, WidgetJobIntentService.class);
        work.putExtra("extra_widget_no_need_request", true);
        // The network-error flag is forwarded as received and is false when absent.
        work.putExtra("extra_widget_is_network_error", intent.getBooleanExtra("extra_widget_is_network_error", false));
        WidgetJobIntentService.start(context, work);
    }
}
