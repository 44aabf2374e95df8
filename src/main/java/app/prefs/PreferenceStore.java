/*
 * Wraps AmountUtil's preference storage in a singleton, with a getter or setter per setting that
 * names its key directly.
 */
package app.prefs;

import app.util.AmountUtil;

import pay.api.enums.Language;

/**
 * SharedPreferences 存储类
 */
public class PreferenceStore {

    public static class Holder {
        /**
         * Created on first access to Holder, since a nested class is initialised only when used;
         * the private constructor keeps it the only instance.
         */
        public static final PreferenceStore INSTANCE = new PreferenceStore();
    }

    private PreferenceStore() {

    }

    // 设置默认语言
    public void saveLanguage(Language lang) {
        // Stores only the locale's language part, for example "en" for an en_US locale.
        AmountUtil.putString("lang", lang.locale.getLanguage());
    }

    public void setOrderResourceType(String type) {
        AmountUtil.putString("ORDER_RESOURCE_TYPE", type);
    }

    // 获取MHT标识
    public String getApplicationId() {
        return AmountUtil.getString("MHT_APPLICATION_ID");
    }

    public String getOrderResourceType() {
        return AmountUtil.getString("ORDER_RESOURCE_TYPE");
    }

    public void clearDefaultLight() {
        // Removes the key through the preferences editor directly; apply writes to disk
        // asynchronously.
        AmountUtil.getInstance().preferences.edit().remove("APP_DEFAULT_LIGHT").apply();
    }

    // 获取默认的语言
    public String getLanguage() {
        return AmountUtil.getString("lang");
    }

    public int getDefaultLight() {
        return AmountUtil.getInt("APP_DEFAULT_LIGHT");
    }

    public void setDefaultLight(int v) {
        AmountUtil.putInt("APP_DEFAULT_LIGHT", v);
    }

    public void setApplicationId(String appId) {
        AmountUtil.putString("MHT_APPLICATION_ID", appId);
    }
}
