/*
 * Puts app, session and environment cookies into the WebView cookie store for a page URL.
 * buildCookieMap picks the cookie domain from the page host and collects name-to-value entries.
 * injectCookies then writes each entry as a "name=value;domain=..." cookie against the page URL
 * and flushes the store. The session token cookie is added only when the host maps to a matched
 * domain; otherwise all cookies use a fixed default domain.
 */
package app.track2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.elrotia.library.utils.LogUtil;
import com.elrotia.web.R;

import app.api.AppConfig;
import app.router.UrlRouter;

import java.util.HashMap;
import java.util.Map;

public class CookieUtil {

    /**
     * 注入cookie到 webView
     * @param url 页面地址
     */
    public static void injectCookies(Context context, String url) {
        try {

            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            Map<String, CookieEntry> cookies = buildCookieMap(context, url);

            // HashMap keys are unique, so each cookie name is written once, in no fixed order.
            for (Map.Entry<String, CookieEntry> entry : cookies.entrySet()) {
                cookieManager.setCookie(entry.getValue().url, entry.getKey() + "=" + entry.getValue().value + ";domain=" + entry.getValue().domain);
            }
            // flush writes the cookie store to persistent storage.
            cookieManager.flush();
        } catch (Exception e) {
            LogUtil.e("d", "injectCookieToWebView failed", e);
        }
    }

    public static final class CookieEntry {
        public final String value;
        public final String url;
        public final String domain;

        /**
         * Private, so only buildCookieMap creates entries, each carrying the page URL and the
         * chosen domain.
         */
        private CookieEntry(String url, String value, String domain) {
            this.url = url;
            this.value = value;
            this.domain = domain;
        }
    }

    public static Map<String, CookieEntry> buildCookieMap(Context context, String url) {
        Map<String, CookieEntry> cookies = new HashMap<>();

        String targetDomain = ".portal.example";
        boolean domainMatched = false;
        // An empty URL, or a host for which matchedDomain returns empty, keeps the default domain
        // and leaves domainMatched false.
        if (!TextUtils.isEmpty(url)) {
            String tempDomain = UrlRouter.matchedDomain(Uri.parse(url).getHost());
            if (!TextUtils.isEmpty(tempDomain)) {
                targetDomain = tempDomain;
                domainMatched = true;
            }
        }
        String v = AppConfig.getVersionName();
        cookies.put("ct", new CookieEntry(url, String.valueOf(102), targetDomain));
         cookies.put("v", new CookieEntry(url, v, targetDomain));
        String p = AppConfig.getPartner();
        cookies.put("p", new CookieEntry(url, p, targetDomain));
        // sid is sent only to a matched domain, never under the default domain.
        if (domainMatched) {
            String sid = AppConfig.getLoginSessionToken();
            cookies.put("sid", new CookieEntry(url, sid, targetDomain));
        }
        String lang = AppConfig.getAppLanguage();
        cookies.put("language", new CookieEntry(url, lang, targetDomain));
        String webEnv = "";
        // With a null context, web_env is sent as an empty string.
        if (context != null) {
            // A value saved under the dynamic setting key wins. Otherwise the default string
            // resource is picked from AppConfig.environment: DEV, STG, or the online one for any
            // other value.
            String serverEnv = context.getSharedPreferences("user_app_server_settings", Context.MODE_PRIVATE)
                    .getString("user_app_server_dynamic_setting",
                            AppConfig.environment.equals("DEV") ? context.getResources().getString(R.string.lib_app_dev_server_dynamic) :
                                    (AppConfig.environment.equals("STG") ? context.getResources().getString(R.string.lib_app_pre_release_server_dynamic)
                                            : context.getResources().getString(R.string.lib_app_online_server_dynamic)));
            webEnv = serverEnv;
        }
        cookies.put("web_env", new CookieEntry(url, webEnv, targetDomain));

        return cookies;
    }

}
