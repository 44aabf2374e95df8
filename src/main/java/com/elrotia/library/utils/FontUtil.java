/*
 * Applies custom typefaces to Android views and to the platform Typeface class. Two bundled font
 * resources are loaded lazily by getSpeedee and getSpeedeeBold and kept in the shared static
 * sFontCache, keyed by resource name. replaceFont walks a view tree, starting from an Activity's
 * layout root or from any View, and gives each TextView a typeface created from an asset path
 * while keeping its current style. replaceSystemDefaultFont uses reflection to overwrite the
 * static Typeface.MONOSPACE field with an asset font.
 */
package com.elrotia.library.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.elrotia.library.R;

import java.lang.reflect.Field;
import java.util.HashMap;

public class FontUtil {

    public static final String TAG = FontUtil.class.getSimpleName();
    /**
     * Shared by both font getters and never cleared, so a font loaded once is reused for the life
     * of the process.
     */
    public static HashMap<String, Typeface> sFontCache = new HashMap<>();

    public static Typeface createTypeface(Context context, String file) {
        return Typeface.createFromAsset(context.getAssets(), file);
    }

    /**
     * Returns the first child of the content frame, which is the layout set with setContentView.
     * Before a layout is set this is null, and replaceFont then returns without doing anything.
     */
    public static View getRootView(Activity context) {
        return ((ViewGroup) context.
                findViewById(android.R.id.content))
                .getChildAt(0);
    }

    public static Typeface getSpeedee(Context context) {
        // Looks the font up by its resource name. When loading throws, Typeface.DEFAULT is
        // returned and nothing is cached, so the next call tries the load again.
        Typeface bold = sFontCache.get("speedeerg");
        if (bold != null) {
            return bold;
        }

        try {
            bold = ResourcesCompat.getFont(context, R.font.speedeerg);
            sFontCache.put("speedeerg", bold);
        }catch (Exception ignore){
            return Typeface.DEFAULT;
        }

        return bold;
    }

    public static Typeface getSpeedeeBold(Context context) {
        Typeface bold = sFontCache.get("speedeebd");
        if (bold != null) {
            return bold;
        }

        try {
            bold = ResourcesCompat.getFont(context, R.font.speedeebd);
            sFontCache.put("speedeebd", bold);
        }
        catch (Exception e) {
            return Typeface.DEFAULT;
        }

        return bold;
    }

    public static void replaceFont(@NonNull Activity activity, final String fontPath) {
        replaceFont(getRootView(activity), fontPath);
    }

    public static void replaceSystemDefaultFont(@NonNull Context context) {
        // Only code that reads Typeface.MONOSPACE after this call sees the new value. The asset
        // file is read again on every call.
        replaceTypefaceField("MONOSPACE", createTypeface(context, "fonts/SpeedeeApp-Regular.ttf"));
    }

    // Overwrites a static Typeface field (e.g. MONOSPACE) via reflection.
    public static void replaceTypefaceField(String fieldName, Object value) {
        try {
            // Lookup and access errors are only logged through LogUtil, which prints nothing
            // unless enabled, and the field keeps its old value.
            Field fMono = Typeface.class.getDeclaredField(fieldName);
            fMono.setAccessible(true);
            fMono.set(null, value);
        } catch (NoSuchFieldException e) {
            LogUtil.e(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public static void replaceFont(@NonNull View v, final String fontPath) {
        if (v == null || TextUtils.isEmpty(fontPath)) {
            return;
        }

        if (v instanceof TextView) {
            // A new Typeface is read from assets for every TextView visited, because
            // createTypeface does no caching.
            TextView textView = (TextView) v;
            // Reusing the old style keeps a bold TextView bold. NORMAL is used when the view has
            // no typeface set.
            int style = Typeface.NORMAL;
            if (textView.getTypeface() != null) {
                style = textView.getTypeface().getStyle();
            }
            ((TextView) v).setTypeface(createTypeface(v.getContext(), fontPath), style);
        }
        else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            // Recursion is depth-first over the children. Views that are neither a TextView nor a
            // ViewGroup are left unchanged.
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                replaceFont(child, fontPath);
            }
        }
    }
}
