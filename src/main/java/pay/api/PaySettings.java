/*
 * Process-wide payment settings, shared through Holder.instance. Locale and appId are read lazily
 * from PreferenceStore and cached in their fields. The environment is stored as an enum ordinal
 * and defaults to RELEASE.
 */
package pay.api;

import app.prefs.PreferenceStore;
import app.util.AmountUtil;
import pay.api.enums.Environment;
import pay.api.enums.Language;

public class PaySettings {

    public Language locale;
    public int environment = Environment.RELEASE.ordinal();
    public String appId;

    private PaySettings() {
    }

    public static class Holder {
        public static PaySettings instance = new PaySettings();
    }

    public static PaySettings getInstance() {
        return Holder.instance;
    }

    /**
     * A stored null language is treated as "" and compared with each Language's locale language
     * code. If nothing matches, null is cached, and since the field stays null the next call looks
     * it up again.
     */
    public Language getLocale() {

        if (null == locale) {
            String lang = PreferenceStore.Holder.INSTANCE.getLanguage();
            if (lang == null) {
                lang = "";
            }
            Language lan = null;
            for (Language language : Language.values()) {
                if (AmountUtil.isEqual(language.locale.getLanguage(), lang)) {
                    lan = language;
                    break;
                }
            }
            locale = lan;
            return lan;
        }
        return locale;
    }

    /**
     * Finds the constant whose ordinal equals the stored int; for example 1 gives DEV. An ordinal
     * outside the enum gives null.
     */
    public Environment getEnvironment() {
        int ordinal = this.environment;
        Environment[] environments = Environment.values();
        Environment target = null;
        int index = 0;
        for (int length = environments.length; index < length; ++index) {
            Environment candidate = environments[index];
            if (candidate.ordinal() == ordinal) {
                target = candidate;
                break;
            }
        }

        return target;
    }

    /**
     * The value is cached only once the preference gives a non-null id. Until then, each call
     * reads PreferenceStore again.
     */
    public String getAppId() {
        if (appId == null) {
            // 查找appId
            appId = PreferenceStore.Holder.INSTANCE.getApplicationId();
        }
        return appId;
    }

    /**
     * Returns this so calls can be chained. A null argument throws NullPointerException at
     * ordinal().
     */
    public PaySettings setEnvironment(Environment environment) {
        this.environment = environment.ordinal();
        return this;
    }
}
