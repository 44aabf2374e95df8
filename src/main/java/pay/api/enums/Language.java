/*
 * Supported languages, each tied to a Locale whose language code PaySettings matches.
 */
package pay.api.enums;

import java.util.Locale;

public enum Language {
    ZH(Locale.CHINESE),
    EN(Locale.ENGLISH);
    public Locale locale;

    Language(Locale locale) {
        this.locale = locale;
    }
}
