/*
 * Clicks on a day are caught in onReceive before AppWidgetProvider's own dispatch runs, while
 * ordinary updates arrive through onUpdate.
 */
package com.ralnotra.widget.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.ralnotra.widget.service.WidgetJobIntentService;

import app.api.AppConfig;
import app.widget.WidgetUtils;

/**
 * The calendar widget (widget_4). An update loads the widget data through WidgetJobIntentService;
 * a tap on a marked day (MCD_CALENDAR_CLICK, the cell index as the intent data) redraws it from the
 * stored data with the bubble on that day.
 */
public class WidgetCalendarProvider extends AppWidgetProvider {

    public static final String ACTION_CALENDAR_CLICK = "android.appwidget.action.MCD_CALENDAR_CLICK";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent data must be the bare cell index as text, such as "12", because
        // Integer.parseInt throws on anything else. A click with no data falls through to the
        // default handling.
        if (ACTION_CALENDAR_CLICK.equals(intent.getAction()) && intent.getData() != null) {
            Intent work = new Intent(context, WidgetJobIntentService.class);
            // Tells the service to redraw from the stored data and skip the request.
            work.putExtra("extra_widget_no_need_request", true);
            work.putExtra("extra_widget_click_position", Integer.parseInt(intent.getData().toString()));
            WidgetJobIntentService.start(context, work);
            return;
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Until the privacy terms are agreed, nothing is loaded through the service, and
        // WidgetUtils.refreshWidgetsAsync redraws the widget instead.
        if (AppConfig.newPrivacyAgreed) {
            WidgetJobIntentService.start(context, new Intent(context, WidgetJobIntentService.class));
        } else {
            WidgetUtils.refreshWidgetsAsync(context, true);
        }
    }
}
