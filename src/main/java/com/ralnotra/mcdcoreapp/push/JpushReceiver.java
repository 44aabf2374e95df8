/*
 * Handles JPush broadcast intents by dispatching on the action string; most branches only log. On
 * an opened notification it may report the message id to the customer service. It then pulls a
 * deeplink value from the JSON extra. A link with the mcdmobileapp prefix is opened directly while
 * any activity is counted as live. Otherwise the link travels inside the bundle to the splash
 * screen, which also receives every other opened notification. Any exception in onReceive is
 * caught by the outer handler, which ends handling silently.
 */
package com.ralnotra.mcdcoreapp.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralnotra.mcdcoreapp.common.activity.SplashActivity;
import com.ralnotra.mcdcoreapp.config.AppCoreConfig;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.sso.CustomCenter;
import com.ralnotra.sdk.sso.model.JpushInfoResponse;
import com.meizu.cloud.pushsdk.pushtracer.utils.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    /**
     * Key looked up inside the JSON extra to find a routing link.
     */
    private static final String EXTRA_DEEPLINK = "deeplink";


    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            Bundle bundle = intent.getExtras();
            // Extras may be absent, so each later use of the bundle checks it first.
            if (null != bundle) {
                Log.e(TAG, "[MyReceiver] onReceive - " + intent.getAction()
                        + ", extras: " + printBundle(bundle));
            }
            // The module is fetched by name and cast; if none is returned, the call on null throws
            // and the outer catch ends handling.
            CustomerProfile customerProfile = ((CustomerModule)ModuleManager.getModule("Customer") ).getCurrentProfile();
            // Empty defaults make the status report below skip when there is no current profile.
            String cToken = "",senoUserId="";
            if(customerProfile!=null){
                cToken = customerProfile.getCToken();
                senoUserId = customerProfile.getSocialUserID();
            }
            String msgId = "";
            if(bundle!=null)
                msgId = bundle.getString("cn.jpush.android.MSG_ID", "");
            // Registration id stored earlier under this key, or empty if none was saved; it is
            // sent with the status report.
            String jpush_registerId = LocalDataManager.getSharedInstance().getString("JPUSH_REGISTERATION_ID", "");
            // The registration branch only logs; it does not store the new id.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                if(bundle!=null){
                    String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                    Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + jpush_registerId);
                    Log.e("registerid",regId);
                }
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                if(bundle!=null)
                    Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                if(bundle!=null){
                    int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                    Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
                // All three values must be non-empty. The report runs asynchronously and its
                // result is only logged, so the navigation below does not wait for it.
                if(!"".equals(msgId)&&!cToken.isEmpty()&&!senoUserId.isEmpty()) {
                    CustomCenter.getInstance().jpushUpdatesStatus(cToken, senoUserId, jpush_registerId, msgId, new AsyncListener() {
                        @Override
                        public void onResponse(Object o, AsyncToken token, AsyncException exception) {
                            logResponse((JpushInfoResponse) o, token, exception);
                        }

                        public void logResponse(JpushInfoResponse strResponse, AsyncToken token, AsyncException exception) {

                            // A null response is skipped, and the exception argument is not
                            // inspected.
                            if (strResponse != null) {
                                Log.e("jpushresponcestatus" ,strResponse.getStatus());
                                Log.e("jpushresponce" ,strResponse.getMessage());
                            }

                        }

                    });
                }
                String deepLinkUrl="";
                if(bundle!=null){
                    // Defaults to an empty object, so a missing extra yields no keys instead of a
                    // parse error.
                    String extra = bundle.getString("cn.jpush.android.EXTRA", "{}");
                    try {
                        JSONObject jsonObject = new JSONObject(extra);
                        Iterator<String> it = jsonObject.keys();
                        while (it.hasNext()) {
                            String myKey = it.next();
                            if (myKey!=null&&myKey.equals(EXTRA_DEEPLINK)){
                                deepLinkUrl = jsonObject.optString(myKey);
                                break;
                            }
                        }

                    } catch (JSONException e) { }
                }
                // Only links with this prefix are routed; an empty or other link shows the splash
                // screen with the unchanged bundle.
                if(deepLinkUrl!=null&&deepLinkUrl.startsWith("mcdmobileapp")){
                    if(AppCoreConfig.getSharedInstance().getActivityCount()>0){
                        Uri deepLinkUri = Uri.parse(deepLinkUrl);
                        Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW, deepLinkUri);
                        // A receiver context has no task of its own, so NEW_TASK is needed;
                        // setPackage keeps the VIEW intent inside this app.
                        deepLinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        deepLinkIntent.setPackage(context.getPackageName());
                        context.startActivity(deepLinkIntent);
                    }else {
                        // With no live activity, the link is passed to the splash screen under
                        // ROUTING_EXTRA_LINK.
                        bundle.putString("ROUTING_EXTRA_LINK", deepLinkUrl);
                        showSplash(context, bundle);
                    }
                }
                else{
                    showSplash(context,bundle);
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                if(bundle!=null)
                    Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        }
        catch (Exception e){

        }
    }


    /**
     * Builds a multi-line dump for logging. Typed getters are used for the two non-string keys,
     * and the JSON extra is expanded into one line per inner key.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing extra is logged and left out of the dump.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");


                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Other keys are read as strings; a value of another type gives null from
                // Bundle.getString.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }




        }
        return sb.toString();
    }
    /**
     * Restarts the app through the splash screen, carrying all push extras forward.
     */
    private void showSplash(Context context,Bundle bundle){
        Intent intent = new Intent(context, SplashActivity.class);
        if(bundle!=null)
            intent.putExtras(bundle);
        // NEW_TASK is required when starting from a receiver context; CLEAR_TOP removes activities
        // above an existing splash instance in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


}
