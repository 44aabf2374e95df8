/*
 * Maintains the app's home-screen widgets: three fixed-layout widgets and a month calendar widget.
 * Widget settings are decoded from JSON kept in shared preferences under "widget_permission_data",
 * or passed in by the caller. They are cached in widgetItemMap by widget id, and each update
 * method looks up its own entry there. Each update builds a fresh RemoteViews, shows or hides a
 * default image based on hasPermission, and binds a click PendingIntent that opens
 * WidgetClickActivity. It then pushes the result through AppWidgetManager. The calendar path loads
 * its background image with a blocking Glide call and builds a week-by-week grid model, so it is
 * run through ThreadUtils.execute by the async entry points.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.elrotia.appcatch.AppInfoOperateProvider;
import com.elrotia.library.model.widget.WidgetItem;
import com.elrotia.library.model.widget.WidgetOutput;
import com.elrotia.library.model.widget.WidgetSkin;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.NumberUtil;
import com.elrotia.library.utils.SharedPreferenceUtil;
import com.elrotia.library.utils.ThreadUtils;
import com.elrotia.library.utils.TimeUtil;
import com.ralnotra.widget.R;
import com.ralnotra.widget.activity.WidgetClickActivity;
import com.ralnotra.widget.appwidget.WidgetCalendarProvider;
import com.ralnotra.widget.appwidget.WidgetCalendarView;
import com.ralnotra.widget.appwidget.WidgetOneProvider;
import com.ralnotra.widget.appwidget.WidgetThreeProvider;
import com.ralnotra.widget.appwidget.WidgetTwoProvider;
import com.ralnotra.widget.bean.WidgetCalendarData;
import com.ralnotra.widget.bean.WidgetCalendarDay;
import com.ralnotra.widget.bean.WidgetCalendarWeek;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import app.track.WidgetTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Holds only static members; every method takes a Context and reads or writes the shared
 * widgetItemMap cache.
 */
public class WidgetUtils {

    /**
     * Shared cache of widget settings keyed by widgetId, such as "widget_1" to "widget_4". The
     * volatile modifier covers only replacement of the reference, not the HashMap operations,
     * which happen on whatever thread calls the update methods.
     */
    public static volatile HashMap<String, WidgetItem> widgetItemMap = new HashMap<>();

    /**
     * Fills the cache from shared preferences only when it is empty. Once any entry exists, later
     * stored changes are not reread here and reach the cache only through updateAllWidgets or
     * updateCalendarWidget.
     */
    public static void loadWidgetItems(Context context) {
        // The decode runs only on the first use or after a clear. Items with an empty widgetId are
        // dropped because they would have no lookup key.
        if (widgetItemMap.isEmpty()) {
            String widgetRes = SharedPreferenceUtil.getSharedPreferences(context, "widget_permission_data");
            WidgetOutput widgetOutput = JsonUtil.decode(widgetRes, WidgetOutput.class);
            if (widgetOutput != null && widgetOutput.widgetList != null && !widgetOutput.widgetList.isEmpty()) {
                for (WidgetItem item : widgetOutput.widgetList) { // 遍历所有的widget
                    if (!TextUtils.isEmpty(item.widgetId)) {
                        widgetItemMap.put(item.widgetId, item);
                    }
                }
            }
        }
    }

    /**
     * Despite covering "all", this queues only the calendar widget refresh, always with
     * isInsertCalendar true and no click index (-1).
     */
    public static void refreshAllWidgetsAsync(final Context context) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                updateCalendarWidget(context, null, true, -1);
            }
        });
    }

    /**
     * Refreshes the first widget from the cached settings. It matches the first block of
     * updateAllWidgets, except that it does not reread or replace the cache first.
     */
    public static void updateOneWidget(Context context) {
        final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        int[] appIds = widgetManager.getAppWidgetIds(new ComponentName(context.getApplicationContext(), WidgetOneProvider.class));
        // A result of exactly one id equal to 0 is treated as invalid, and nothing is built or
        // pushed.
        if (appIds.length == 1 && appIds[0] == 0) {
            LogUtil.d("widgetUtils", "updateOne invalid-->");
            return;
        }

        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_one_layout);
        loadWidgetItems(context);
        // A missing entry becomes a new WidgetItem, so the widget still renders using whatever
        // hasPermission defaults to, and it still gets a clickable intent.
        WidgetItem widgetOne = widgetItemMap.get("widget_1");
        if (widgetOne == null) {
            widgetOne = new WidgetItem();
        }
        // Only this widget draws the time-based sun artwork, and only when permitted. Otherwise
        // iv_default is left visible, presumably covering the content.
        if (widgetOne.hasPermission) {
            updateSunView(context, remoteViews);
            remoteViews.setViewVisibility(R.id.iv_default, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.iv_default, View.VISIBLE);
        }
        // Each widget uses its own request code, so with FLAG_UPDATE_CURRENT their PendingIntents
        // stay distinct and do not overwrite each other's extras.
        final PendingIntent pendingIntent = buildPendingIntent(context, widgetOne, 111);
        remoteViews.setOnClickPendingIntent(R.id.ll_widget_image_one, pendingIntent);
        // With no placed instances, the views are built but never pushed.
        if (appIds.length > 0) {
            widgetManager.updateAppWidget(appIds, remoteViews);
        }
    }

    /**
     * Same flow as updateOneWidget for the third widget, with no sun artwork. The click intent is
     * bound to both the clock view and the default image, so a tap works whichever of them is
     * showing.
     */
    public static void updateThreeWidget(Context context) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        int[] appIds = widgetManager.getAppWidgetIds(
                new ComponentName(context.getApplicationContext(),
                        WidgetThreeProvider.class));
        if (appIds.length == 1 && appIds[0] == 0) {
            LogUtil.d("widgetUtils", "updateThree invalid-->");
            return;
        }

        final RemoteViews viewThree = new RemoteViews(context.getPackageName(), R.layout.widget_three_layout);
        loadWidgetItems(context);
        WidgetItem widgetThree = widgetItemMap.get("widget_3");
        if (widgetThree == null) {
            widgetThree = new WidgetItem();
        }
        if (widgetThree.hasPermission) {
            viewThree.setViewVisibility(R.id.iv_default, View.GONE);
        } else {
            viewThree.setViewVisibility(R.id.iv_default, View.VISIBLE);
        }
        // Request code 333 matches the one used for this widget in updateAllWidgets, so both paths
        // update the same PendingIntent.
        final PendingIntent pendingIntent = buildPendingIntent(context, widgetThree, 333);
        viewThree.setOnClickPendingIntent(R.id.an_clock_coffee, pendingIntent); // 绑定Activity的点击事件
        viewThree.setOnClickPendingIntent(R.id.iv_default, pendingIntent); // 绑定Activity的点击事件
        if (appIds.length > 0) {
            widgetManager.updateAppWidget(appIds, viewThree);
        }
    }

    /**
     * Same flow as updateThreeWidget for the second widget, using request code 222 and the
     * an_clock_smil view.
     */
    public static void updateTwoWidget(Context context) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        int[] appIds = widgetManager.getAppWidgetIds(
                new ComponentName(context.getApplicationContext(),
                        WidgetTwoProvider.class));
        if (appIds.length == 1 && appIds[0] == 0) {
            LogUtil.d("widgetUtils", "updateTwo invalid-->");
            return;
        }

        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_two_layout);
        loadWidgetItems(context);
        WidgetItem widgetTwo = widgetItemMap.get("widget_2");
        if (widgetTwo == null) {
            widgetTwo = new WidgetItem();
        }
        if (widgetTwo.hasPermission) {
            remoteViews.setViewVisibility(R.id.iv_default, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.iv_default, View.VISIBLE);
        }
        final PendingIntent pendingIntent = buildPendingIntent(context, widgetTwo, 222);
        remoteViews.setOnClickPendingIntent(R.id.an_clock_smil, pendingIntent); // 绑定Activity的点击事件
        remoteViews.setOnClickPendingIntent(R.id.iv_default, pendingIntent); // 绑定Activity的点击事件
        if (appIds.length > 0) {
            widgetManager.updateAppWidget(appIds, remoteViews);
        }
    }

    /**
     * Picks a logo variant and one of 25 background drawables, widget_sun_bg_0 through
     * widget_sun_bg_24, from the current time, then sets both onto the given views without pushing
     * them. The caller must call updateAppWidget afterward.
     */
    public static void updateSunView(Context context, RemoteViews remoteViews) {
        // The "hh" pattern gives a 12-hour clock, 01 to 12, so hour never reaches 0 or 13 in the
        // checks below. The split relies on the single colon in the pattern.
        String date = new SimpleDateFormat("hh:mm", Locale.CHINA).format(new Date());
        String[] times = date.split(":");
        int hour = NumberUtil.getInteger(times[0]); // 时间
        int minute = NumberUtil.getInteger(times[1]); // 分钟

        // Starts from the "tr" logo and overrides it when a branch matches. The branches are
        // tested in order, so earlier ones win. For example, at 07:10 the first branch fails
        // because the hour is within 6 to 8, and the second matches through its minute-0-to-15,
        // hour-6-to-8 clause, giving "tl". At 01:40 the third branch matches through minute 31 to
        // 55 with hour 0 to 2, giving "br". At 03:40 nothing matches and "tr" stays.
        int logoRes = R.drawable.widget_sun_logo_tr;
        if ((hour < 6 || hour > 8) && minute >= 0 && minute <= 15) {
            logoRes = R.drawable.widget_sun_logo_bl;
        } else if (((hour < 9 || hour > 11) && minute >= 16 && minute <= 30)
                || (minute >= 0 && minute <= 15 && hour >= 6 && hour <= 8)) {
            logoRes = R.drawable.widget_sun_logo_tl;
        } else if (((hour < 3 || hour > 5) && minute >= 46 && minute <= 59) || (minute >= 31 && minute <= 55 && hour >= 0 && hour <= 2)) {
            logoRes = R.drawable.widget_sun_logo_br;
        }

        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), logoRes);
        remoteViews.setImageViewBitmap(R.id.widget_logo, logo);

        // Maps each half hour to a background index. For example, 03:40 gives 3*2-1 = 5, then plus
        // 1 because the minute is past 29, so 6, which selects widget_sun_bg_6.
        int index = (hour * 2 - 1);
        if (minute > 29) {
            index = index + 1;
        }
        // Only 12:30 to 12:59 yields 24 here, since hour 12 gives 23 and then 24. That wraps to
        // index 0.
        if (index >= 24) {
            index = index >= 24 ? index - 24 : 0;
        }

        // The name is resolved at run time with getIdentifier, so renaming or removing any
        // widget_sun_bg_N drawable silently yields id 0 instead of a build error.
        String resBgName = "widget_sun_bg_" + (index >= 0 ? index : 0);
        LogUtil.d("widgetUtils", "---updateSunView--resBgName->" + resBgName);
        int id = context.getResources().getIdentifier(resBgName, "drawable", context.getPackageName());
        Bitmap wBg = BitmapFactory.decodeResource(context.getResources(), id);
        // If the drawable cannot be decoded, the image view keeps whatever the layout provides
        // rather than being cleared.
        if (wBg != null) {
            remoteViews.setImageViewBitmap(R.id.widget_image, wBg);
        }
    }

    /**
     * Reloads the cache and rebuilds the three fixed widgets in one pass. It uses the caller's
     * WidgetOutput when given, or otherwise decodes the stored JSON. Each widget block checks its
     * own provider's ids independently, so one widget having no instances does not stop the
     * others.
     */
    public static void updateAllWidgets(Context context, WidgetOutput param) {
        WidgetOutput widgetOutput = param;
        if (widgetOutput == null) {
            String widgetRes = SharedPreferenceUtil.getSharedPreferences(context, "widget_permission_data");
            widgetOutput = JsonUtil.decode(widgetRes, WidgetOutput.class);
        }
        // Merges into the cache rather than replacing it. Ids that are absent from the new list
        // keep their old entries, and only an empty or missing list clears everything.
        if (widgetOutput != null && widgetOutput.widgetList != null && !widgetOutput.widgetList.isEmpty()) {
            for (WidgetItem item : widgetOutput.widgetList) { // 遍历所有的widget
                if (!TextUtils.isEmpty(item.widgetId)) {
                    widgetItemMap.put(item.widgetId, item);
                }
            }
        } else {
            // Clearing means every widget below falls back to a new WidgetItem.
            widgetItemMap.clear();
        }

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        // new widget 1
        int[] appIds = widgetManager.getAppWidgetIds(
                new ComponentName(context.getApplicationContext(),
                        WidgetOneProvider.class)); // App Widget 标识数组
        // Unlike the single-widget methods, this checks for null and for an empty array before the
        // single-zero case. It skips only this widget instead of returning.
        if (appIds != null && appIds.length > 0) {
            if (appIds.length == 1 && appIds[0] == 0) {
                LogUtil.d("widgetUtils", "widgetOne invalid-->");
            } else {
                // Duplicates updateOneWidget's rendering without calling it, because that method
                // would reload the cache only when empty, whereas the cache here was just
                // refreshed.
                final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_one_layout);
                WidgetItem widgetOne = widgetItemMap.get("widget_1");
                if (widgetOne == null) {
                    widgetOne = new WidgetItem();
                }
                if (widgetOne.hasPermission) {
                    updateSunView(context, remoteViews);
                    remoteViews.setViewVisibility(R.id.iv_default, View.GONE);
                } else {
                    remoteViews.setViewVisibility(R.id.iv_default, View.VISIBLE);
                }
                final PendingIntent pendingIntent = buildPendingIntent(context, widgetOne, 111);
                remoteViews.setOnClickPendingIntent(R.id.ll_widget_image_one, pendingIntent); // 绑定Activity的点击事件
                widgetManager.updateAppWidget(appIds, remoteViews); // 更新widget
            }
        }

        //new widget 2
        int[] appIds2 = widgetManager.getAppWidgetIds(
                new ComponentName(context.getApplicationContext(), WidgetTwoProvider.class));
        // Second widget: same permission toggle and dual click binding as updateTwoWidget, with
        // request code 222.
        if (appIds2 != null && appIds2.length > 0) {
            if (appIds2.length == 1 && appIds2[0] == 0) {
                LogUtil.d("widgetUtils", "widgetTwo invalid-->");
            } else {
                final RemoteViews remoteTwoViews = new RemoteViews(context.getPackageName(), R.layout.widget_two_layout);
                WidgetItem widgetTwo = widgetItemMap.get("widget_2");
                if (widgetTwo == null) {
                    widgetTwo = new WidgetItem();
                }
                if (widgetTwo.hasPermission) {
                    remoteTwoViews.setViewVisibility(R.id.iv_default, View.GONE);
                } else {
                    remoteTwoViews.setViewVisibility(R.id.iv_default, View.VISIBLE);
                }
                final PendingIntent pd2 = buildPendingIntent(context, widgetTwo, 222);
                remoteTwoViews.setOnClickPendingIntent(R.id.an_clock_smil, pd2); // 绑定Activity的点击事件
                remoteTwoViews.setOnClickPendingIntent(R.id.iv_default, pd2); // 绑定Activity的点击事件
                widgetManager.updateAppWidget(appIds2, remoteTwoViews); // 更新widget
            }
        }

        // new widget 3
        int[] appIds3 = widgetManager.getAppWidgetIds(
                new ComponentName(context.getApplicationContext(),
                        WidgetThreeProvider.class));
        // Third widget: same as updateThreeWidget, with request code 333.
        if (appIds3 != null && appIds3.length > 0) {
            if (appIds3.length == 1 && appIds3[0] == 0) {
                LogUtil.d("widgetUtils", "widgetThree invalid-->");
            } else {
                final RemoteViews remoteThreeViews = new RemoteViews(context.getPackageName(), R.layout.widget_three_layout);
                WidgetItem widgetThree = widgetItemMap.get("widget_3");
                if (widgetThree == null) {
                    widgetThree = new WidgetItem();
                }
                if (widgetThree.hasPermission) {
                    remoteThreeViews.setViewVisibility(R.id.iv_default, View.GONE);
                } else {
                    remoteThreeViews.setViewVisibility(R.id.iv_default, View.VISIBLE);
                }
                final PendingIntent pd3 = buildPendingIntent(context, widgetThree, 333);
                remoteThreeViews.setOnClickPendingIntent(R.id.an_clock_coffee, pd3); // 绑定Activity的点击事件
                remoteThreeViews.setOnClickPendingIntent(R.id.iv_default, pd3); // 绑定Activity的点击事件
                widgetManager.updateAppWidget(appIds3, remoteThreeViews); // 更新widget
            }
        }
    }

    /**
     * Builds the tap intent for any widget and carries the item's id, permission flag, icon name
     * and URL as extras. A null item produces an intent to WidgetClickActivity with no extras.
     */
    public static PendingIntent buildPendingIntent(Context context, WidgetItem widgetOne, int requestCode) {
        final Intent intent = new Intent(context, WidgetClickActivity.class); // 要启动的Activity
        int sdkInt = Build.VERSION.SDK_INT;
        if (widgetOne != null) {
            // The extras are copied from the item at build time. A later change to the item needs
            // a new PendingIntent, which FLAG_UPDATE_CURRENT applies to the existing one.
            intent.putExtra("widget_id", widgetOne.widgetId);
            intent.putExtra("widget_permission", widgetOne.hasPermission);
            // Only the calendar widget, request code 444, reads its skin. The skin name falls back
            // to the widgetId and the skin URL falls back to the item's jumpURL when either is
            // empty. All other widgets always use the item's own widgetId and jumpURL.
            if (requestCode == 444 && widgetOne.skin != null) {
                if (!TextUtils.isEmpty(widgetOne.skin.skinName)) {
                    intent.putExtra("widget_icon_name", widgetOne.skin.skinName);
                } else {
                    intent.putExtra("widget_icon_name", widgetOne.widgetId);
                }
                if (!TextUtils.isEmpty(widgetOne.skin.jumpURL)) {
                    intent.putExtra("widget_url", widgetOne.skin.jumpURL);
                } else {
                    intent.putExtra("widget_url", widgetOne.jumpURL);
                }
            } else {
                intent.putExtra("widget_icon_name", widgetOne.widgetId);
                intent.putExtra("widget_url", widgetOne.jumpURL);
            }
        }
        // FLAG_IMMUTABLE keeps the host from filling in the intent, and FLAG_UPDATE_CURRENT
        // replaces the extras of any existing PendingIntent with the same request code and intent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // The analytics helper receives the same context, request code, intent and flags as the
        // getActivity call, once before the PendingIntent exists and once after with the created
        // instance.
        PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, intent, flags);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                requestCode, // Request code
                intent,
                flags);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, requestCode, intent, flags);
        return pendingIntent;
    }

    /**
     * Runs the calendar refresh off the calling thread because updateCalendarWidget blocks on an
     * image download. The caller decides whether a missing calendar item shows the default image
     * or falls through to the "data empty" path.
     */
    public static void refreshWidgetsAsync(final Context context, final boolean isInsertCalendar) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                updateCalendarWidget(context, null, isInsertCalendar, -1);
            }
        });
    }


    /**
     * Rebuilds the calendar widget. It refreshes the cache from param or from storage, loads the
     * skin background image, and, if the skin allows dates, builds a grid of weeks for the current
     * month with today's and the clicked day's bubble. It then pushes everything through
     * updateCalendarView. Each exit path pushes once via updateCalendarView. A clickIndex of -1
     * means no cell was tapped, and any other non-negative value is a flat row-major cell index
     * into the grid.
     */
    public static void updateCalendarWidget(Context context, WidgetOutput param, boolean isInsertCalendar, int clickIndex) {
        WidgetOutput widgetOutput = param;
        // Unlike updateAllWidgets, a decode failure here is caught and logged. widgetOutput then
        // stays null and the cache is cleared below.
        if (widgetOutput == null) {
            String widgetRes = SharedPreferenceUtil.getSharedPreferences(context, "widget_permission_data");
            try {
                widgetOutput = JsonUtil.decode(widgetRes, WidgetOutput.class);
            } catch (Exception e) {
                LogUtil.d("widgetUtils", "updateCalendarWidget decode widget error-->" + e.getMessage());
            }
        }
        // Same merge-or-clear rule as updateAllWidgets: stale ids stay unless the list is empty or
        // missing.
        if (widgetOutput != null && widgetOutput.widgetList != null && !widgetOutput.widgetList.isEmpty()) {
            for (WidgetItem item : widgetOutput.widgetList) { // 遍历所有的widget
                if (!TextUtils.isEmpty(item.widgetId)) {
                    widgetItemMap.put(item.widgetId, item);
                }
            }
        } else {
            widgetItemMap.clear();
        }

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        // new widget calendar
        int[] appIds = widgetManager.getAppWidgetIds(
                new ComponentName(context.getApplicationContext(),
                        WidgetCalendarProvider.class)); // App Widget 标识数组
        // Returns without pushing anything when the only id is 0, so the widget keeps its previous
        // content.
        if (appIds.length == 1 && appIds[0] == 0) {
            LogUtil.d("widgetUtils", "updateCalendarWidget invalid-->");
            return;
        }
        // May be null after the cache is cleared or when the settings contain no calendar entry.
        // The branches below each handle that case by showing the default background.
        WidgetItem widgetItem = widgetItemMap.get("widget_4");
        if (appIds.length > 0) {
            LogUtil.d("e.b.c.b", "updateCalendarWidget: " + appIds[0]);
            WidgetTracker.trackEvent("widget_4", "widgetUpdate");
            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_calendar_layout);
            // Both this path and the final else branch show the default background with the month
            // hidden. They differ only in the logged reason, chosen by isInsertCalendar.
            if (isInsertCalendar && widgetItem == null) {//当日历请求失败并且报错状态为true时，设置默认图片和月份
                remoteViews.setImageViewResource(R.id.iv_calendar_bg, R.drawable.widget_calendar_default_bg);
                remoteViews.setViewVisibility(R.id.ll_calendar_month, View.INVISIBLE);
                updateCalendarView(context, remoteViews, widgetItem);
                WidgetTracker.logFailure("Reason: refresh calendar network error"); // 记录日历显示失败原因
                return;
            }
            // Both flags start false, so a skin without an image, or an image that fails to load,
            // ends in the default-background return below.
            boolean isShowBg = false;
            boolean showCalendar = false;
            if (widgetItem != null && widgetItem.skin != null) {
                WidgetSkin skin = widgetItem.skin;
                if (!TextUtils.isEmpty(skin.skinImg)) {
                    String urlStr = skin.skinImg;
                    int resId = R.id.iv_calendar_bg;

                    boolean hasBitmap = false;
                    if (TextUtils.isEmpty(urlStr)) {
                        WidgetTracker.logFailure("setCalendarImage empty Reason: " +
                                "remoteViews empty" + (remoteViews == null) + " url empty" + (TextUtils.isEmpty(urlStr)));
                    } else {
                        try {
                            // submit().get() blocks the current thread until Glide finishes or
                            // fails. The catch covers load failures and interruption, leaving
                            // hasBitmap false.
                            Bitmap bitmap = Glide.with(context.getApplicationContext()).asBitmap()
                                    .load((Object) urlStr).submit().get();
                            if (bitmap != null) {
                                remoteViews.setImageViewBitmap(resId, bitmap);
                                remoteViews.setViewVisibility(resId, View.VISIBLE);
                                hasBitmap = true;
                            } else {
                                WidgetTracker.logFailure("setCalendarImage empty Reason: bitmap is null");
                                remoteViews.setViewVisibility(resId, View.GONE);
                            }
                        } catch (Exception e) {
                            WidgetTracker.logFailure("setCalendarImage error Reason: e " + e.getMessage());
                            LogUtil.e("widgetUtils", "calendar image error: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    // A background alone sets isShowBg, but the grid also needs skin.showDate. A
                    // loaded image with showDate false still ends in the default-background branch
                    // below, which replaces the image that was just set.
                    isShowBg = hasBitmap;
                    showCalendar = hasBitmap && skin.showDate;
                } else {
                    // An empty skinImg skips the download and sets the default background here.
                    // The check just below then logs a second failure and pushes.
                    isShowBg = false;
                    showCalendar = false;
                    remoteViews.setImageViewResource(R.id.iv_calendar_bg, R.drawable.widget_calendar_default_bg);
                    remoteViews.setViewVisibility(R.id.ll_calendar_month, View.INVISIBLE);
                    WidgetTracker.logFailure("Reason: refresh calendar skin image is empty--" + skin.skinImg); // 记录日历显示失败原因
                }
                // This return is the only exit with a skin but no grid. updateCalendarView is
                // still called so the click intent is rebound and the views are pushed.
                if (!showCalendar) {
                    WidgetTracker.logFailure("showCalendar error Reason: showCalendar false"); // 记录日历显示失败原因
                    remoteViews.setImageViewResource(R.id.iv_calendar_bg, R.drawable.widget_calendar_default_bg);
                    remoteViews.setViewVisibility(R.id.ll_calendar_month, View.INVISIBLE);
                    updateCalendarView(context, remoteViews, widgetItem);
                    return;
                }
                // Captures today's day of year, year and month before mCalendar is moved to the
                // 1st and then walked through the grid. The comparisons inside the loop depend on
                // these captured values.
                Calendar mCalendar = Calendar.getInstance();
                int currentDay = mCalendar.get(Calendar.DAY_OF_YEAR);
                int currentYear = mCalendar.get(Calendar.YEAR);
                int currentMonth = mCalendar.get(Calendar.MONTH);
                int currentInYear = mCalendar.get(Calendar.YEAR);

                // Moving to the 1st is needed both for the first-weekday lookup and as the anchor
                // for the walk back to Sunday.
                mCalendar.set(Calendar.DAY_OF_MONTH, 1);
                int numDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                //获取这个月的一号是星期几，星期天是1，其他正常
                int numFirstWeekday = mCalendar.get(Calendar.DAY_OF_WEEK);
                int currNumWeeks;
                // DAY_OF_WEEK runs from 1 (Sunday) to 7, so the grid row count is ceil((first - 1 +
                // days) / 7). For example, a 31-day month starting on Wednesday (4) gives
                // ceil(34/7) = 5 rows.
                if (numFirstWeekday != 0) {
                    int sum = numFirstWeekday - 1 + numDay;
                    currNumWeeks = sum / 7;
                    if (sum % 7 > 0) {
                        currNumWeeks += 1;
                    }
                } else {
                    currNumWeeks = numDay / 7;
                }

                // Setting the month and year again leaves the date on the 1st of the current
                // month. The add then steps back to the Sunday on or before it. For example, a 1st
                // on Wednesday (4) adds 1 - 4 = -3 days, so column 0 is the previous month's last
                // Sunday.
                mCalendar.set(Calendar.MONTH, currentMonth);
                mCalendar.set(Calendar.YEAR, currentInYear);
                mCalendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - mCalendar.get(Calendar.DAY_OF_WEEK));
                WidgetCalendarData calendarData;

                // Builds the grid model. Each row holds 7 days, Sunday first, and mCalendar
                // advances one day per cell, so a 5-row month walks 35 days from that Sunday.
                if (isShowBg) {
                    calendarData = new WidgetCalendarData();
                    calendarData.orderTipsImgUrl = skin.orderTipsImgUrl;
                    calendarData.giveCouponTipsImgUrl = skin.giveCouponTipsImgUrl;
                    calendarData.receiveCouponTipsImgUrl = skin.receiveCouponTipsImgUrl;
                    calendarData.noopsTipsImgUrl = skin.noopsTipsImgUrl;
                    ArrayList<WidgetCalendarWeek> weekArrayList = new ArrayList<>();
                    // Per row, isCurrentWeek, index and markType record whether today falls in
                    // this row, which column it is in, and today's final mark, so the bubble can
                    // be placed after the row is built.
                    for (int i = 0; i < currNumWeeks; i++) {
                        ArrayList<WidgetCalendarDay> dayList = new ArrayList<>();
                        boolean isCurrentWeek = false;
                        int index = -1;
                        String markType = "";
                        for (int j = 0; j < 7; j++) {
                            WidgetCalendarDay day = new WidgetCalendarDay();
                            // Despite its name, isOtherMonth is true when the cell belongs to the
                            // current month. The leading and trailing cells from adjacent months
                            // take the else branch.
                            boolean isOtherMonth = mCalendar.get(Calendar.MONTH) == currentMonth;
                            boolean isCurrentYear = mCalendar.get(Calendar.YEAR) == currentYear;
                            boolean isCurrentDayOfYear = mCalendar.get(Calendar.DAY_OF_YEAR) == currentDay;
                            // Checking year and month together with day of year stops a matching
                            // day number from a neighbouring month or year from being marked as
                            // today.
                            boolean isToday = isCurrentYear && isOtherMonth && isCurrentDayOfYear;

                            //设置标签
                            if (isToday) {
                                // The "today" mark is set first, so a date listed as order, give
                                // or receive replaces it below.
                                day.isToday = true;
                                day.markType = "today";
                                isCurrentWeek = true;
                                index = j;
                            }

                            // Only days of the current month get weekday or weekend colours and
                            // marks. Adjacent-month days get otherDatesColor and no mark.
                            if (isOtherMonth) {

                                //其它文本颜色
                                day.dayColor = skin.weekdayColor;
                                day.isCurrentMonth = true;
                                //周末文本颜色
                                if (j == 0 || j == 6) {
                                    day.dayColor = skin.weekendColor;
                                    day.isWeekend = true;
                                }
                                // The formatted date must match the strings in the skin's date
                                // arrays exactly, because containsDate compares with equals.
                                String nowDay = TimeUtil.changeTimeType(mCalendar.getTime(), TimeUtil.YEAR_MONTH_DAY_NO_SPACE);

                                // When a date appears in several lists, the later assignments win:
                                // receive over give, and give over order.
                                boolean riseDate = containsDate(skin.orderDates, nowDay);    //点餐日期
                                boolean sendDate = containsDate(skin.giveDates, nowDay);   //赠送日期
                                boolean reciveDate = containsDate(skin.receiveDates, nowDay); //接收日期

                                if (riseDate) {  //点餐
                                    day.markType = "order";
                                }

                                if (sendDate) { //赠送
                                    day.markType = "give";
                                }

                                if (reciveDate) {  //接收
                                    day.markType = "receive";
                                }

                                // Captures today's final mark after the overrides, so the bubble
                                // text reflects, for example, "give" rather than "today".
                                if (day.isToday) {
                                    markType = day.markType;
                                }
                            } else {
                                day.dayColor = skin.otherDatesColor;
                            }
                            // The label is the day of month alone, so adjacent-month cells show
                            // their own day numbers, such as 29, 30 and 31, before the 1st.
                            day.day = Integer.toString(mCalendar.get(Calendar.DAY_OF_MONTH));
                            dayList.add(day);
                            // Advancing here carries the calendar across month and year ends, so
                            // the next row continues where this one stopped.
                            mCalendar.add(Calendar.DAY_OF_MONTH, 1);
                        }
                        // Each row gets its own copy of the skin's marker images and bubble
                        // backgrounds, because the bubble settings are stored per row.
                        WidgetCalendarWeek calendarWeek = new WidgetCalendarWeek();
                        calendarWeek.todayMarkerImg = skin.todayMarkerImg;
                        calendarWeek.orderMarkerImg = skin.orderMarkerImg;
                        calendarWeek.giveMarkerImg = skin.giveCouponMarkerImg;
                        calendarWeek.receiveMarkerImg = skin.receiveCouponMarkerImg;
                        calendarWeek.bubbleBgList = new ArrayList<>();
                        if (!ExtendUtil.isListNull(skin.tipsBackImg)) {
                            int size = skin.tipsBackImg.size();
                            for (int k = 0; k < size; k++) {
                                String url = skin.tipsBackImg.get(k).imgUrl;
                                // The last configured background moves to the front. For example,
                                // [a, b, c] becomes [a, b] and then [c, a, b], so position k lines
                                // up with column k of the Sunday-first row.
                                if (k == size - 1) {
                                    calendarWeek.bubbleBgList.add(0, url);
                                } else {
                                    calendarWeek.bubbleBgList.add(url);
                                }
                            }
                        }

                        //设置第几周气泡与标签
                        if (isCurrentWeek) {
                            calendarWeek.showBubble = true;
                            // The background and text are set only when a background exists for
                            // today's column. Otherwise showBubble is true but bubbleBg and
                            // bubbleText stay unset.
                            if (index < calendarWeek.bubbleBgList.size()) {
                                calendarWeek.bubbleBg = calendarWeek.bubbleBgList.get(index);
                                calendarWeek.bubbleText = getMarkTipsUrl(markType, calendarData);
                            }
                        }
                        calendarWeek.dayList = dayList;
                        weekArrayList.add(calendarWeek);
                    }
                    calendarData.monthList = weekArrayList;

                    // A tap overrides today's bubble: every row's showBubble is recomputed, so
                    // only the tapped row keeps one.
                    if (clickIndex != -1 && calendarData.monthList != null && !calendarData.monthList.isEmpty()) {
                        ArrayList<WidgetCalendarWeek> monthList = calendarData.monthList;
                        if (clickIndex >= 0) {
                            // Splits the flat index into row and column. For example, clickIndex
                            // 17 gives row 2 and column 3, the Wednesday of the third week.
                            int weekToday = clickIndex / 7;
                            int weekInDay = clickIndex % 7;
                            for (int month = 0; month < monthList.size(); month++) {
                                WidgetCalendarWeek week = monthList.get(month);
                                if (week == null) {
                                    continue;
                                }
                                // Rows past the tapped one, and all rows when the index falls
                                // beyond the grid, end with showBubble false.
                                week.showBubble = weekToday == month;
                                if (week.showBubble) {
                                    if (weekInDay < week.bubbleBgList.size()) {
                                        week.bubbleBg = week.bubbleBgList.get(weekInDay);
                                    }
                                    if (weekInDay < week.dayList.size()) {
                                        week.bubbleText = getMarkTipsUrl(week.dayList.get(weekInDay).markType, calendarData);
                                    }
                                    for (int day = 0; day < week.dayList.size(); day++) {
                                        WidgetCalendarDay weekDay = week.dayList.get(day);
                                        if (weekDay == null) {
                                            continue;
                                        }
                                        // Exactly one day in the tapped row, the tapped column,
                                        // gets the click animation. The others are reset to false.
                                        weekDay.iconClickAnim = weekInDay == day;
                                    }
                                }
                            }
                        }
                    }
                    // addCalendarView only fills the views in this case. The push happens in the
                    // updateCalendarView call that follows.
                    addCalendarView(context, calendarData, remoteViews, true);
                } else {
                    WidgetTracker.logFailure("showCalendar error Reason: isShowBg false"); // 记录日历显示失败原因
                    calendarData = null;
                    addCalendarView(context, calendarData, remoteViews, false);
                }
                // Binds the click intent with request code 444 and pushes the finished views to
                // every calendar instance.
                updateCalendarView(context, remoteViews, widgetItem);
                // Logging the grid as JSON is wrapped so an encode failure cannot affect the
                // update, which has already been pushed.
                try {
                    WidgetTracker.logInfo("refresh calendar done---" +
                            JsonUtil.encode(calendarData != null ? calendarData.monthList : ""));
                } catch (Exception e) {
                    LogUtil.e("widgetUtils", "refresh calendar done error: " + e.getMessage());
                }
            } else {
                remoteViews.setImageViewResource(R.id.iv_calendar_bg, R.drawable.widget_calendar_default_bg);
                remoteViews.setViewVisibility(R.id.ll_calendar_month, View.INVISIBLE);
                updateCalendarView(context, remoteViews, widgetItem);
                WidgetTracker.logFailure("Reason: refresh calendar data empty"); // 记录日历显示失败原因
            }
        }
    }

    /**
     * Maps a day's mark to the matching tip image URL from the calendar data. Null data, an empty
     * mark or an unknown mark returns "". A "today" mark uses noopsTipsImgUrl.
     */
    public static String getMarkTipsUrl(String markType, WidgetCalendarData calendarData) {
        if (calendarData == null || TextUtils.isEmpty(markType)) {
            return "";
        }
        int indexType = -1;
        // The string-to-number step followed by a number-to-URL step keeps the mark names and the
        // URL fields in one order: order, receive, give, today.
        switch (markType) {
            case "order":
                indexType = 0;
                break;
            case "receive":
                indexType = 1;
                break;
            case "give":
                indexType = 2;
                break;
            case "today":
                indexType = 3;
                break;
        }

        switch (indexType) {
            case 0:
                return calendarData.orderTipsImgUrl;
            case 1:
                return calendarData.receiveCouponTipsImgUrl;
            case 2:
                return calendarData.giveCouponTipsImgUrl;
            case 3:
                return calendarData.noopsTipsImgUrl;
        }
        return "";
    }

    /**
     * Returns false for a null array or an empty date. Null array elements are safe because equals
     * is called on nowDay.
     */
    public static boolean containsDate(String[] strings, String nowDay) {
        if (strings == null || TextUtils.isEmpty(nowDay)) {
            return false;
        }
        for (String value : strings) {
            if (nowDay.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Attaches the calendar click intent and pushes the views to every instance of
     * WidgetCalendarProvider, addressed by ComponentName rather than by id. Every calendar update
     * path ends here.
     */
    public static void updateCalendarView(Context context, RemoteViews remoteViews, WidgetItem widgetItem) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName provider = new ComponentName(context.getApplicationContext(), WidgetCalendarProvider.class);
        // Passes a null widgetItem through, which gives an intent with no extras.
        PendingIntent pendingIntent = buildPendingIntent(context, widgetItem, 444);
        remoteViews.setOnClickPendingIntent(R.id.widget_calendar_root_layout, pendingIntent); // 绑定Activity的点击事件
        try {
            widgetManager.updateAppWidget(provider, remoteViews);
            WidgetTracker.logInfo("updateCalendarView start updateAppWidget");
        } catch (Exception e) {
            LogUtil.e("e.b.c.b", "updateCalendarWidget error: " + e.getMessage());
            // Failures from updateAppWidget are not rethrown. They are logged and recorded as a
            // "widgetUpdateError" event with the current time.
            AppInfoOperateProvider.getInstance().saveEventInfo("widgetUpdateError", System.currentTimeMillis(), "widget_update_error reason--> " + e.getMessage());
        }
    }

    /**
     * Adds the month grid to ll_calendar_month and saves the data as JSON under
     * "sp_calendar_show_data". It pushes immediately only in the hidden case. On success it leaves
     * the push to the caller.
     */
    public static void addCalendarView(Context context, WidgetCalendarData data, RemoteViews remoteViews, boolean isShowBg) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName provider = new ComponentName(context.getApplicationContext(), WidgetCalendarProvider.class);
        // isShowBg must be true in addition to the non-null data and list. Otherwise the month
        // area is hidden even when data is present.
        if (data != null && data.monthList != null && isShowBg) {
            remoteViews.setViewVisibility(R.id.ll_calendar_month, View.VISIBLE);
            // The saved copy is written before the view is built, so a later reader of that
            // preference sees the grid that was just prepared.
            SharedPreferenceUtil.setSharedPreferences(context, "sp_calendar_show_data", JsonUtil.encode(data));
            // Clearing before adding makes each refresh replace the month grid rather than append
            // a second one.
            remoteViews.removeAllViews(R.id.ll_calendar_month);
            WidgetCalendarView calendarView = new WidgetCalendarView(context.getPackageName(), R.layout.widget_calendar_view);
            calendarView.setCalendarData(context, data);
            remoteViews.addView(R.id.ll_calendar_month, calendarView);
            WidgetTracker.logInfo("addCalendarView success");
        } else {
            remoteViews.setViewVisibility(R.id.ll_calendar_month, View.INVISIBLE);
            // Here the views are pushed without the click intent. The caller's later
            // updateCalendarView push binds it.
            widgetManager.updateAppWidget(provider, remoteViews);
            WidgetTracker.logFailure("addCalendarView Reason: showCalendar is " + isShowBg +
                    " data is null" + (data == null) + " data monthList is null" + (data != null && data.monthList == null));
        }
    }
}
