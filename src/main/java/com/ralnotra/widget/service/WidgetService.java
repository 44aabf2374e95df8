/*
 * Reloads widget data through WidgetLoader in enqueued background work, stores the result as JSON
 * in shared preferences under "widget_permission_data" and redraws every widget via
 * WidgetUtils.updateAllWidgets. The static running flag, shared by all instances, keeps a later
 * enqueued item from starting a load until a callback clears it.
 */
package com.ralnotra.widget.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.elrotia.library.model.widget.WidgetOutput;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.SharedPreferenceUtil;

import app.widget.WidgetUtils;
import app.widget.core.load.WidgetLoadListener;
import app.widget.core.load.WidgetLoader;

import java.util.concurrent.atomic.AtomicBoolean;

public class WidgetService extends JobIntentService implements WidgetLoadListener {

    public WidgetLoader loader;

    public static final AtomicBoolean running = new AtomicBoolean(false);

    public static void start(Context context, Intent intent) {
        // Work is enqueued under the fixed job id 10201.
        enqueueWork(context, WidgetService.class, 10201, intent);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        LogUtil.d("WidgetService","--onStartCommand-->" + this);
        //避免异步多次调用
        if (!running.get()) {
            running.set(true);
            if (loader == null) {
                loader = new WidgetLoader(this);
            }
            loader.load();
        }
    }

    @Override
    public void onSuccess(WidgetOutput widgetOutput) {
        // The flag is cleared first, so a new load may begin while this result is still being
        // stored.
        running.set(false);
        String widgetPermissionData = null;
        // A null output clears the stored JSON and is passed as null to updateAllWidgets.
        if (widgetOutput != null) {
            widgetPermissionData = JsonUtil.encode(widgetOutput);
        }
        WidgetUtils.widgetItemMap.clear();
        LogUtil.d("WidgetService", "----loadWidgetInfo----->" + widgetPermissionData);
        SharedPreferenceUtil.setSharedPreferences(getApplicationContext(), "widget_permission_data", widgetPermissionData);
        WidgetUtils.updateAllWidgets(WidgetService.this, widgetOutput);
    }

    @Override
    public void onFailure(APIException e) {
        running.set(false);
        // On 401 the item map and stored JSON are wiped and all widgets are redrawn with null
        // data; any other failure is only logged.
        if (e != null && e.getMErrorCode() == 401) {
            WidgetUtils.widgetItemMap.clear();
            SharedPreferenceUtil.setSharedPreferences(getApplicationContext(), "widget_permission_data", null);
            WidgetUtils.updateAllWidgets(WidgetService.this, null);
        }
        LogUtil.d("WidgetService", "----loadWidgetInfo--loadFailed--->" + (e == null ? "" : e.getMessage()));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service runs only through enqueued work; the job engine handles the binding.
        return super.onBind(intent);
    }
}
