/*
 * Stores the user's chosen app language and region in shared preferences and builds Locale objects
 * and localized contexts from them. While no language is stored, the device default is used.
 * setLanguageSP writes the values, getAppLocale reads them, and every other method derives its
 * answer from getAppLocale. A change therefore takes effect on the next call, such as the next
 * context built through setLanguageWithSP.
 */
package com.elrotia.library.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 应用内语言：保存用户选的语言与地区，未选时跟随系统；页面以该语言创建资源
 */
public class SwitchLanguageUtils {

    private static final String SP_LANGUAGE = "app_language";
    private static final String SP_COUNTRY = "app_country";

    public static void setLanguageSP(Context context, String language, String country) {
        // The two keys are written one after the other; an empty country means the language alone.
        SharedPreferenceUtil.setSharedPreferences(context, SP_LANGUAGE, language);
        SharedPreferenceUtil.setSharedPreferences(context, SP_COUNTRY, country);
    }

    /** 用户选的语言；没选过时为系统语言 */
    public static Locale getAppLocale(Context context) {
        // A null context skips preferences entirely and falls through to the device default.
        String language = context == null ? null : SharedPreferenceUtil.getSharedPreferences(context, SP_LANGUAGE, "");
        if (TextUtils.isEmpty(language)) {
            return Locale.getDefault();
        }
        String country = SharedPreferenceUtil.getSharedPreferences(context, SP_COUNTRY, "");
        // A stored ("zh", "CN") gives zh_CN; an empty or null country gives a language-only
        // locale.
        return new Locale(language, country == null ? "" : country);
    }

    public static boolean isChinese(Context context) {
        // Only the language is compared, so any Chinese region counts as Chinese.
        return "zh".equals(getAppLocale(context).getLanguage());
    }

    /** 与当前设置的语言相同（地区为空时只比语言） */
    public static boolean isSameWithSetting(Context context, String language, String country) {
        Locale locale = getAppLocale(context);
        return TextUtils.equals(locale.getLanguage(), language)
                && (TextUtils.isEmpty(country) || TextUtils.equals(locale.getCountry(), country));
    }

    /**
     * 以保存的语言创建 Context（页面 attachBaseContext 时用），并更新默认 Locale
     */
    public static Context setLanguageWithSP(Context context) {
        if (context == null) {
            return null;
        }
        Locale locale = getAppLocale(context);
        // This changes the process-wide default, which also affects later Locale.getDefault calls
        // and locale-dependent formatting elsewhere.
        Locale.setDefault(locale);
        // The current configuration is copied so that other settings are kept and only the locale
        // changes; the passed context itself is left unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
