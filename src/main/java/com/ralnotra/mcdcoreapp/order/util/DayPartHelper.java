/*
 * Shows a day part's menu name and image by finding its entry in the "ordering.dayparts.sections"
 * config list. The two public methods differ only in the selector they pass. The summary selector
 * picks each entry's large image, and the list selector picks the small one.
 */
package com.ralnotra.mcdcoreapp.order.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;

import java.util.List;

public class DayPartHelper {

    /**
     * Only DAY_PART_SUMMARY_IMAGE picks the large image; this value, or any other, picks the small
     * one.
     */
    private static final int DAY_PART_LIST_IMAGE = 1;
    public static final int DAY_PART_SUMMARY_IMAGE = 0;

    /**
     * Keys read from each config entry map.
     */
    private static final String KEY_MENU_TYPE = "menu_type_id";
    private static final String KEY_IMAGE_LARGE = "large_image";
    private static final String KEY_IMAGE_SMALL = "small_image";

    /**
     * Only static helpers, so no instances.
     */
    private DayPartHelper() {}

    public static void setDayPartImage(MenuTypeCalendarItem dayPart, View image, McDTextView title) {
        setDayPartData(dayPart, image, title, DAY_PART_SUMMARY_IMAGE);
    }

    public static void setDayPartListItemImage(MenuTypeCalendarItem dayPart, View image, McDTextView title) {
        setDayPartData(dayPart, image, title, DAY_PART_LIST_IMAGE);
    }

    private static void setDayPartData(@NonNull MenuTypeCalendarItem dayPart, @NonNull View image, TextView title, int imageType) {
        int menuType = dayPart.getMenuTypeId();
        Context context = McDonalds.getContext();
        // The config value is treated as a raw list whose elements are Gson LinkedTreeMap entries.
        List mealTimes = (List) BuildAppConfig.getSharedInstance().getValueForKey("ordering.dayparts.sections");
        for (Object data : mealTimes) {
            LinkedTreeMap itemData = (LinkedTreeMap) data;
            // Gson parses untyped JSON numbers as Double, so the id is unboxed to double and
            // compared with the int menu type; for example 2.0 matches menu type 2.
            double mealTime = (Double) itemData.get(KEY_MENU_TYPE);
            if (mealTime == menuType) {
                // With a null title only the image is set.
                if (title != null) {
                    title.setText(OrderHelper.getMenuName((int) mealTime));
                }
                int drawable;
                if (imageType == DAY_PART_SUMMARY_IMAGE) {
                    drawable = AppCoreUtils.getResourcesDrawableId(context, (String) itemData.get(KEY_IMAGE_LARGE));
                } else {
                    drawable = AppCoreUtils.getResourcesDrawableId(context, (String) itemData.get(KEY_IMAGE_SMALL));
                }
                // An ImageView gets the drawable as its source; any other view gets it as its
                // background.
                if (image instanceof ImageView) {
                    ((ImageView) image).setImageResource(drawable);
                } else {
                    image.setBackgroundResource(drawable);
                }
                // The first matching entry wins; if none matches, both views are left unchanged.
                break;
            }
        }
    }
}
