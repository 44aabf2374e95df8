/*
 * Resolves a link to a destination. http and https links go to the web component. Links in the
 * app's custom scheme go, by host, to the home component, a web page, a mini program, an event
 * handler, or a page named in the query string. alipays links go to an external activity. openUrl
 * feeds routeUrl, which dispatches first on scheme and then on host. Query parameters holding JSON
 * are decoded through JsonConvertUtil, and components are launched through the CC builder.
 */
package app.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elrotia.library.R;
import com.elrotia.library.common.McdLifecycleCallback;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.utils.EventUtils;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.ThreadUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.api.AppConfig;
import app.config.wechat.WechatConfig;
import app.api.share.MiniProgramHelper;
import app.download.TidManager;
import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 需求：路由器
 */
public class UrlRouter {

    /**
     * 路由中转
     *
     * @param url        跳转的url
     */
    public static boolean openUrl(Context context, String url) {
        // An empty or null url fails before parsing; otherwise web pages may open and no extra
        // params are passed.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return routeUrl(context, Uri.parse(url), null, true);
    }

    /**
     * 路由
     *
     * @param context       上下文对象
     * @param uri           目标页面的uri
     * @param map           路由后需要更新到路由页面的参数
     * @param isOpenWeb     是否跳转Web页面
     * @return true:开启成功 false:开启失败
     */
    public static boolean routeUrl(Context context, Uri uri, Map<String, String> map, boolean isOpenWeb) {

        // Both are needed by every branch below, so a null of either fails at once.
        if (uri == null || context == null) {
            return false;
        }

        // Every uri that passes the null check reaches TidManager before any scheme check,
        // including links that later fail to route.
        TidManager.Companion.getInstance().handleUri(uri);

        LogUtil.d("e.a.a.s.d", "resolve url: {}", uri.toString());

        // A link starting with the app-store rating address opens the rating flow. Any other web
        // link opens only when isOpenWeb is true; otherwise it falls through to the final false.
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            if (uri.toString().startsWith("https://itunes.apple.com/app")) {
                ExtendUtil.toRate(context);
                return true;
            } else {
                if (isOpenWeb) {
                   return UrlRouter.openWebView(context, uri.toString(), "", map);
                }
            }
        } else if ("mcdapp".equals(uri.getScheme())) {
            // 客户端Deep-link
            try {
                // Only a JSON boolean true closes the top activity; the string "true" fails the
                // instanceof check. Closing happens before the target opens, and any exception is
                // logged without stopping the route.
                Map<String, Object> jumpParams = JsonConvertUtil.convertJsonToMapWithOpenFlag(uri.getQueryParameter("parameters"));
                Object closeCurrent = jumpParams.get("closeCurrent");
                if (closeCurrent instanceof Boolean && (boolean) closeCurrent) {
                    if (McdLifecycleCallback.getInstance().getTopActivity() != null && !McdLifecycleCallback.getInstance().getTopActivity().isFinishing()) {
                        McdLifecycleCallback.getInstance().getTopActivity().finish();
                    }
                }
            } catch (Exception e) {
                LogUtil.e("e.a.a.s.d", e.toString());
            }

            // The host, not the scheme, selects the destination. A link with no host opens the
            // home component's "home" action with an empty map.
            String scheme = uri.getHost();
            if (TextUtils.isEmpty(scheme)) {
                startComponent(context, "ComponentHome", "home", new HashMap<>());
                return true;
            }

            if (!TextUtils.isEmpty(scheme) && scheme.startsWith("jsweb")) {
                StringBuilder builder = new StringBuilder();
                builder.append("mcdapp").append("://").append("jsweb").append("/");
                int length = builder.toString().length();
                String headless = uri.toString().substring(length);
                return openWebUrl(context, headless);
            } else if ("miniProgram".equals(scheme)) {
                // An exception from the WeChat SDK counts as not installed, and without the app
                // installed the route fails.
                boolean wxAppInstall = false;
                try {
                    IWXAPI mApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), WechatConfig.APP_ID);
                    wxAppInstall = mApi.isWXAppInstalled();
                } catch (Exception e) {
                    // treated as not installed
                }
                if (wxAppInstall) {
                    return MiniProgramHelper.INSTANCE.openMiniProgram(context, uri);
                }
                return false;
            } else if ("event".equals(scheme)) {
                // Events are handled only when androidEventHandle names the EventUtils component.
                // Any other value falls through to page routing below.
                String action = uri.getQueryParameter("androidEventHandle");
                if (EventUtils.INSTANCE.getCOMPONENT_NAME().equals(action)) {
                    String androidEventAction = uri.getQueryParameter("androidEventAction");
                    Map<String, Object> params = JsonConvertUtil.convertJsonToMapWithOpenFlag(uri.getQueryParameter("parameters"));
                    EventUtils.INSTANCE.handleAction(androidEventAction, params, context);
                    return true;
                }
            }

            // 1、解析页面Page
            return routePageFromUri(uri, context, map);
        }else if ("alipays".equals(uri.getScheme())) {
            // The handler check uses a generic startApp uri; only if some activity resolves it is
            // the original link launched, otherwise the method returns false.
            boolean isResolve = false;
            try {
                Uri intentUri = Uri.parse("alipays://platformapi/startApp");
                Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
                isResolve = (intent.resolveActivity(context.getPackageManager()) != null);
            } catch (Exception e) {
                isResolve = false;
            }
            if (isResolve) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
                return true;
            }
        }

        return false;
    }

    /**
     * Makes a synchronous component call and returns its result, which callers read with
     * isSuccess().
     */
    public static CCResult startComponent(Context context, String rnComponentName, String moduleName, Map<String, Object> data) {
        CC.Builder builder = CC.obtainBuilder(rnComponentName);
        builder.setContext(context);
        builder.setActionName(moduleName);
        builder.addParams(data);
        return builder.build().call();
    }

    /**
     * A pageName starting with "com." is treated as an activity class name; any other pageName is
     * treated as a component name. Component params are the decoded "parameters" JSON plus the
     * open flag, and map entries then override keys of the same name. Any exception returns false.
     */
    public static boolean routePageFromUri(Uri uri, Context context, Map<String, String> map) {
        try {
            String pageName = uri.getQueryParameter("androidPageName");
            if (TextUtils.isEmpty(pageName)) {
                return false;
            }
            if (pageName.startsWith("com.")) {
                return startNativePage(context, uri);
            } else {
                String androidPageAction = uri.getQueryParameter("androidPageAction");
                Map<String, Object> params = JsonConvertUtil.convertJsonToMapWithOpenFlag(uri.getQueryParameter("parameters"));
                if (map != null && map.size() > 0) {
                    params.putAll(map);
                }
                CCResult callResult = startComponent(context, pageName, androidPageAction, params);

                Map<String, Object> jumpParams = JsonConvertUtil.convertJsonToMapWithOpenFlag(uri.getQueryParameter("jumpParams"));
                // needPopCount acts only when it is an Integer greater than 0 and the component
                // call succeeded. The close runs on the UI thread after 200 ms, so the new page
                // has started first.
                if (jumpParams.get("needPopCount") instanceof Integer) {
                    int count = (int) jumpParams.get("needPopCount");
                    if (callResult.isSuccess() && count > 0) {
                        Runnable runnable = () -> McdLifecycleCallback.getInstance().closeAppointCount(1, count);
                        ThreadUtils.runOnUiThread(runnable, 200L);
                    }
                }
                return callResult.isSuccess();
            }
        } catch (Exception e) {
            LogUtil.e("d", e.toString());
            return false;
        }
    }


    /**
     * 启动Component
     *
     * @param context           上下文
     * @param rnComponentName   目标component
     * @param moduleName        目标Module
     */
    public static CCResult startComponentDefault(Context context, String rnComponentName, String moduleName) {
        // Same as startComponent, but passes null as the params map.
        return startComponent(context, rnComponentName, moduleName, null);
    }

    /**
     * The environment picks the host. "PROD" selects the first base of each pair, "STG" the
     * second, and any other value, null included, the last. For example, isCdn false with "STG"
     * gives the non-CDN UAT base followed by url.
     */
    public static String buildH5Url(String url, boolean isCdn) {
        String environment = AppConfig.environment;
        return isCdn
                ? TextUtils.equals(environment, "PROD")
                ? "https://cdn.shop.example/" + url
                : TextUtils.equals(environment , "STG")
                ? "https://cdn-uat.shopdev.example/" + url
                : "https://cdn-sit.shopdev.example/" + url
                : TextUtils.equals(environment, "PROD")
                ? "https://m.shop.example/" + url
                : TextUtils.equals(environment, "STG")
                ? "https://m-uat.shopdev.example/" + url
                : "https://m-sit.shopdev.example/" + url;
    }


    /**
     * Non-React targets are called synchronously. React targets are called asynchronously with a
     * null callback, so their result is ignored.
     */
    public static void startComponentInternal(Context context, String componentName, String action, Map<String, Object> params, boolean isReact) {
        if (!isReact) {
            startComponent(context, componentName, action, params);
            return;
        }
        CC.Builder builder = CC.obtainBuilder(componentName);
        builder.setActionName(action);
        builder.addParams(params);
        builder.setContext(context);
        builder.build().callAsync(null);
    }

    /**
     * 启动Component
     *
     * @param context           上下文
     * @param rnComponentName   目标component
     * @param navigationCallback 回调
     */
    public static void startComponentWithCallback(Context context, String rnComponentName, String action, Map<String, Object> params, IComponentCallback navigationCallback) {
        // Runs the call asynchronously and hands its result to navigationCallback through
        // callAsyncCallbackOnMainThread.
        CC.Builder builder = CC.obtainBuilder(rnComponentName);
        builder.setActionName(action);
        builder.setContext(context);
        builder.addParams(params);
        CC routeRequest = builder.build();
        routeRequest.callAsyncCallbackOnMainThread(navigationCallback);
    }

    /**
     * Open the url with the web component
     *
     * @param context 上下文
     * @param url 链接地址
     * @return 跳转状态 true 成功 false失败
     */
    public static boolean openWebUrl(Context context, String url) {
        // Opens the page with an empty title and no extra data.
        return openWebView(context, url, "", null);
    }

   /**
    * The host check runs before anything is built. The result is the web component's synchronous
    * success flag, and data may be null.
    */
   public static boolean openWebView(Context context, String url, String title, Map<String, String> data) {
        if (context == null) {
            return false;
        }
       Uri uri = Uri.parse(url);
       boolean isAllowedHost = isAllowedHost(uri.getHost(), uri);
        if (isAllowedHost) {
            CC.Builder builder = CC.obtainBuilder("ComponentWeb");
            builder.addParam("title", title);
            builder.addParam("url", url);
            builder.addParam("h5_extra_data", data);
            return builder.build().call().isSuccess();
        } else {
            return false;
        }
    }

    /**
     * 映射到原生对应的页面
     * @param context 上下文
     * @param uri 链接地址
     * @return 映射结果
     */
    public static boolean startNativePage(Context context, Uri uri) {
        // The androidPageName parameter is loaded with Class.forName as a fully qualified class
        // name; a missing or unknown class returns false before any intent is sent.
        String activityString = "";
        try {
            activityString = uri.getQueryParameter("androidPageName");
        } catch (Exception e) {
            LogUtil.e("d", e.toString());
        }
        if (TextUtils.isEmpty(activityString)) {
            return false;
        }
        LogUtil.d("d", "resolve Page url: {}", uri.toString());

        Class<?> targetClass;
        try {
            targetClass = Class.forName(activityString);
        } catch (ClassNotFoundException e) {
            return false;
        }

        Intent intent = new Intent(context, targetClass);
        String extraStr = "";
        try {
            extraStr = uri.getQueryParameter("parameters");
        } catch (Exception e) {
            LogUtil.e("d", e.toString());
        }

        // A missing or unparseable "parameters" value gives an empty Bundle, so the page still
        // opens with only the open flag.
        Bundle bundle = JsonConvertUtil.convertJsonToBundle(extraStr);
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (bundle.containsKey("rctModule") && bundle.containsKey("rctModuleName")) {
            String rctModule = bundle.getString("rctModule");
            String rctModuleName = bundle.getString("rctModuleName");
            // For the address module, both searchStoreList and storeDetail are renamed to
            // storeSelect. storeDetail also adds selectStoreCheckType "2" to its nested params.
            // Those params arrive here as JSON text, because convertJsonToBundle stringified them.
            if ("mcdaddress".equals(rctModule) && bundle.containsKey("rctModuleParams")) {
                if ("searchStoreList".equals(rctModuleName)) {
                    bundle.putString("rctModuleName", "storeSelect");
                }
                if ("storeDetail".equals(rctModuleName)) {
                    bundle.putString("rctModuleName", "storeSelect");
                    String rctModuleParamsStr = bundle.getString("rctModuleParams");
                    if (rctModuleParamsStr != null) {
                        Bundle rctModuleParams = ExtendUtil.convertJsonToBundle(rctModuleParamsStr);
                        if (rctModuleParams != null) {
                            rctModuleParams.putString("selectStoreCheckType", "2");
                            String paramTxt = null;
                            try {
                                JSONObject json = new JSONObject();
                                for (String key : rctModuleParams.keySet()) {
                                    json.put(key, rctModuleParams.get(key));
                                }
                                paramTxt = json.toString();
                            } catch (Exception e) {
                                LogUtil.e("e.a.a.s.c", "fail to convertBundleToJson");
                            }
                            // If re-serializing fails or yields empty text, the original params
                            // string is kept, so the page still receives its params.
                            if (!TextUtils.isEmpty(paramTxt)) {
                                bundle.putString("rctModuleParams", paramTxt);
                            } else {
                                bundle.putString("rctModuleParams", rctModuleParamsStr);
                            }
                        }
                    }
                }
            }
        }
        bundle.putString("INTENT_IS_FROM_OPEN_URL", "true");
        intent.putExtras(bundle);

        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Exceptions from startActivity are not caught here; routePageFromUri catches them and
        // returns false.
        context.startActivity(intent);

        try {
            // This runs only after the start call has returned. An Integer needPopCount above 0
            // schedules the close after 200 ms, and the method returns true whatever the pop
            // outcome.
            Map<String, Object> jumpParams = JsonConvertUtil.convertJsonToMapWithOpenFlag(uri.getQueryParameter("jumpParams"));
            if (jumpParams.get("needPopCount") instanceof Integer) {
                int count = (int) jumpParams.get("needPopCount");
                if (count > 0) {
                    Runnable runnable = () -> McdLifecycleCallback.getInstance().closeAppointCount(1, count);
                    ThreadUtils.runOnUiThread(runnable, 200L);
                }
            }
        } catch (Exception e) {
            LogUtil.e("d", e.toString());
        }

        return true;
    }

    /**
     * Open react native page and pass parameters to it
     *
     * @param context 上下文
     * @param pageClass 页面类名
     * @param obj 参数实体
     * @return true 成功 false 失败
     */
    public static boolean openRnPageWithParams(Context context, String pageClass, Object obj) {

        if (context == null || TextUtils.isEmpty(pageClass)) {
            return false;
        }

        LogUtil.d("e.a.a.s.d", "resolve Page name: {}", pageClass);

        Class<?> targetClass;
        try {
            targetClass = Class.forName(pageClass);
        } catch (ClassNotFoundException e) {
            return false;
        }

        // If encoding fails, the string stays empty, convertJsonToBundle returns null for it, and
        // the activity starts with no extras.
        String jsonString = "";
        try {
            jsonString = JsonUtil.encode(obj);
        } catch (RuntimeException e) {
            LogUtil.d("e.a.a.s.d", "resolve Page name: {}", e);
        }

        Intent intent = new Intent(context, targetClass);
        Bundle bundle = JsonConvertUtil.convertJsonToBundle(jsonString);
        String needAnim = "";
        if (bundle != null) {
            intent.putExtras(bundle);
            needAnim = bundle.getString("rctNeedAnimation");
        }

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
            // The bottom-to-top animation needs the string "true" in rctNeedAnimation and an
            // Activity context. It is applied right after startActivity so that it affects this
            // transition.
            if ("true".equals(needAnim) && context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.lib_activity_bottom_to_top, 0);
            }
        } catch (Exception e) {
            // A failure to start is logged and reported as false.
            LogUtil.e("e.a.a.s.d", "resolveRNPage failed: " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * check url host whether in white list
     *
     * @param host 链接的host
     * @return true 允许 false 不允许
     */
    public static boolean isAllowedHost(String host, Uri uri) {
        // An empty or null host is never allowed.
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        boolean isHttpOrHttpsFlag = AppConfig.isH5SafeWhite() || HttpManager.Companion.getInstance().getUrl().equals("https://api.shop.example/") || HttpManager.Companion.getInstance().getUrl().equals("https://api2.shop.example/");
        if (!isHttpOrHttpsFlag && ExtendUtil.isHttpOrHttpsScheme(uri.getScheme())) {
            return true;
        } else {
            // A null list allows every host. Otherwise a host passes when it ends with any
            // non-empty entry; empty entries are skipped.
            String[] allowedUrls = AppConfig.getSafeUrls();
            if (allowedUrls == null) {
                return true;
            }
            for (String allowedUrl : allowedUrls) {
                if (TextUtils.isEmpty(allowedUrl) || !host.endsWith(allowedUrl)) {
                    continue;
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Uses the same suffix scan as isAllowedHost but returns the first matching entry in array
     * order. For example, host "m.a.b" with entries ["x.y", "a.b"] gives "a.b". It returns "" when
     * there is no host, no list or no match.
     */
    public static String matchedDomain(String host) {
        if (TextUtils.isEmpty(host)) {
            return "";
        } else {
            String[] allowedUrls = AppConfig.getSafeUrls();
            if (allowedUrls == null) {
                return "";
            }
            for (String allowedUrl : allowedUrls) {
                if (TextUtils.isEmpty(allowedUrl) || !host.endsWith(allowedUrl)) {
                    continue;
                }
                return allowedUrl;
            }
            return "";
        }
    }

    /**
     * Returns a new fixed list on every call, independent of AppConfig.getSafeUrls, so callers may
     * modify it freely.
     */
    public static ArrayList<String> getAllowedDomains() {
        ArrayList<String> allowUrls = new ArrayList<>();
        allowUrls.add("brand.example");
        allowUrls.add("brand-cn.example");
        allowUrls.add("hotline.example");
        allowUrls.add("shop.example");
        allowUrls.add("shop-cn.example");
        allowUrls.add("shopdev.example");
        allowUrls.add("shop-mobile.example");
        allowUrls.add("shopdev-io.example");
        allowUrls.add("bank.example");
        allowUrls.add("wallet.example");

        return allowUrls;
    }

    /**
     * Overwrites the caller's intent package and action, confining the launch to this app's own
     * package and its custom launch action.
     */
    public static void launchApp(Intent intent, Context context) {
        if (context == null) {
            return;
        }
        intent.setPackage(context.getPackageName());
        intent.setAction("android.intent.action.MCD_LAUNCH_START");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    //国家选择页
    public static void openCountrySelect(Context context) {
        if (context == null) {
            return;
        }
        // This link has host "page" and an androidPageName starting with "com.", so
        // routePageFromUri sends it to startNativePage. countrySelect is not one of the renamed
        // module names, so its parameters pass through unchanged.
        UrlRouter.openUrl(context, "mcdapp://page?iosPageName=MCDReactNativeViewController&androidPageName=com.elrotia.library.rn.McdReactNativeActivity&parameters={\"rctModule\":\"mcdaddress\",\"rctModuleName\":\"countrySelect\",\"rctModuleParams\":{}}");
    }
}
