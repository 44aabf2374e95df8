/*
 * Refreshes home-screen widgets in background work, either by loading fresh data through
 * WidgetLoader or by reusing the JSON copy kept in shared preferences under
 * "widget_permission_data". Load results arrive through the WidgetLoadListener callbacks, which
 * store them and run skinThread. skinThread starts Glide downloads for the skin images of widget_4
 * items, then asks WidgetUtils to redraw the calendar widget with the stored output and
 * clickPosition.
 */
package com.ralnotra.widget.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elrotia.library.model.widget.WidgetItem;
import com.elrotia.library.model.widget.WidgetOutput;
import com.elrotia.library.model.widget.WidgetSkin;
import com.elrotia.library.model.widget.WidgetWeekTipBg;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.SharedPreferenceUtil;
import com.elrotia.library.utils.ThreadUtils;

import app.widget.WidgetUtils;
import app.widget.core.load.WidgetLoadListener;
import app.widget.core.load.WidgetLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class WidgetJobIntentService extends JobIntentService implements WidgetLoadListener {

    public static final String logTag = WidgetJobIntentService.class.getSimpleName();

    public WidgetLoader loader;

    /**
     * Static, so it spans service instances; it is set before a load and cleared only by onSuccess
     * or onFailure, and onHandleWork skips loading while it is true.
     */
    public static final AtomicBoolean loading = new AtomicBoolean(false);

    public WidgetOutput widgetOutput;
    /**
     * -1 means no clicked cell; only the cached path reads a position from the intent.
     */
    public int clickPosition = -1;

    public static void start(Context context, Intent intent) {
        // JobIntentService expects one fixed job id per service class; here it is 10211.
        enqueueWork(context, WidgetJobIntentService.class, 10211, intent);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        boolean noNeedRequest = intent.getBooleanExtra("extra_widget_no_need_request", false);
        LogUtil.d(logTag, "noNeedRequest-->" + noNeedRequest);
        //不再请求，直接使用缓存的widget数据
        if (noNeedRequest) {
            // When the network-error extra is true, refreshWidgetsAsync is called with true even
            // if the cached JSON decodes, and skinThread is not run.
            boolean refreshAll = intent.getBooleanExtra("extra_widget_is_network_error", false);
            clickPosition = intent.getIntExtra("extra_widget_click_position", -1);
            String widgetPermissionData = SharedPreferenceUtil.getSharedPreferences(getApplicationContext(), "widget_permission_data");
            try {
                // A decode failure is only logged and leaves widgetOutput as it was; if that is
                // null, the refresh branch runs instead of skinThread.
                widgetOutput = JsonUtil.decode(widgetPermissionData, WidgetOutput.class);
            } catch (Exception e) {
                LogUtil.d(logTag, "updateCalendarWidget decode widget error-->" + e.getMessage());
            }
            if (widgetOutput == null || refreshAll) {
                WidgetUtils.refreshWidgetsAsync(this, refreshAll);
            } else {
                ThreadUtils.execute(skinThread);
            }
            return;
        }
        clickPosition = -1;
        //避免异步多次调用
        if (!loading.get()) {
            loading.set(true);
            if (loader == null) {
                loader = new WidgetLoader(this);
            }
            LogUtil.i(logTag, "IntentService loadWidgetInfo");
            loader.load();
        }
    }

    @Override
    public void onSuccess(@Nullable WidgetOutput widgetOutput) {
        // A null output clears the stored JSON, and skinThread then skips the redraw.
        String widgetPermissionData = null;
        if (widgetOutput != null) {
            widgetPermissionData = JsonUtil.encode(widgetOutput);
        }
        WidgetUtils.widgetItemMap.clear();
        LogUtil.d(logTag, "----loadWidgetInfo----->" + widgetPermissionData);
        SharedPreferenceUtil.setSharedPreferences(getApplicationContext(), "widget_permission_data", widgetPermissionData);
        // Assigned before skinThread is scheduled, since the thread reads this field rather than
        // taking arguments.
        this.widgetOutput = widgetOutput;
        ThreadUtils.execute(skinThread);
        loading.set(false);
    }

    /**
     * One Thread object per instance is handed to ThreadUtils.execute on each refresh; run() reads
     * widgetOutput and clickPosition when it executes.
     */
    public final Thread skinThread = new Thread() {
        @Override
        public void run() {
            super.run();
            if (widgetOutput != null && widgetOutput.widgetList != null) {
                //后台预加载widget_4皮肤图片等
                for (WidgetItem wi : widgetOutput.widgetList) {
                    // Only items whose widgetId is widget_4 and that carry a skin are preloaded.
                    if (wi == null || !"widget_4".equals(wi.widgetId) || wi.skin == null) {
                        continue;
                    }
                    WidgetSkin skin = wi.skin;
                    loadUrls(skin.skinImg, skin.orderMarkerImg, skin.todayMarkerImg, skin.orderTipsImgUrl,
                            skin.giveCouponMarkerImg, skin.giveCouponTipsImgUrl, skin.receiveCouponMarkerImg,
                            skin.receiveCouponTipsImgUrl, skin.noopsTipsImgUrl);
                    if (skin.tipsBackImg == null) {
                        continue;
                    }
                    for (WidgetWeekTipBg bg : skin.tipsBackImg) {
                        if (bg == null) {
                            continue;
                        }
                        loadImage(bg.imgUrl);
                    }
                }
                // Glide loads are asynchronous, so this redraw may begin before the preloaded
                // images arrive.
                WidgetUtils.updateCalendarWidget(WidgetJobIntentService.this, widgetOutput, false, clickPosition);
            }
        }
    };

    public final void loadUrls(String... url) {
        for (String s : url) {
            loadImage(s);
        }
    }

    public final void loadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestBuilder<Bitmap> request = Glide.with(getApplicationContext())
                .asBitmap()
                .load((Object) url);
        // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL; both callbacks are empty, so the bitmap is
        // dropped and the request only makes Glide fetch the image.
        request.into(new CustomTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @Override
    public void onFailure(@Nullable APIException e) {
        LogUtil.d(logTag, "----loadWidgetInfo--loadFailed--->" + (e == null ? "" : e.getMessage()) + "-->code:" + (e == null ? "" : e.getMErrorCode()));
        // A 401 wipes the item map and the stored JSON, then calls refreshWidgetsAsync with false.
        if (e != null && e.getMErrorCode() == 401) {
            WidgetUtils.widgetItemMap.clear();
            SharedPreferenceUtil.setSharedPreferences(getApplicationContext(), "widget_permission_data", null);
            WidgetUtils.refreshWidgetsAsync(this, false);
        } else {
            // Only -1004 and -400 lead to refreshAllWidgetsAsync; other failures are just logged.
            if (e != null && (e.getMErrorCode() == -1004 || e.getMErrorCode() == -400)) {
                WidgetUtils.refreshAllWidgetsAsync(this);
            }
        }
        loading.set(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
