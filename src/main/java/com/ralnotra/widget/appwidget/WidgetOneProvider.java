/*
 * Widget one draws its stored state first, so it shows content even before consent, and only then
 * starts the refresh through the service.
 */
package com.ralnotra.widget.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.ralnotra.widget.service.WidgetService;

import app.api.AppConfig;
import app.widget.WidgetUtils;

/**
 * Home-screen widget one (the sun clock): redrawn at once from the stored widget data, then
 * refreshed through WidgetService once the user has agreed to the privacy terms.
 */
public class WidgetOneProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetUtils.updateOneWidget(context);
        // Without consent, only the stored data is shown and no request is made.
        if (AppConfig.newPrivacyAgreed) {
            WidgetService.start(context, new Intent(context, WidgetService.class));
        }
    }
}
