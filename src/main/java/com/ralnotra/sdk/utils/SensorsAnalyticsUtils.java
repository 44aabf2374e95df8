/*
 * Connects the app to the Sensors Analytics SDK. init reads the server URL from the shared
 * Configuration and creates the SDK singleton with a Context. It then registers super properties,
 * logs in the current customer and enables automatic tracking, because these later calls use the
 * no-argument sharedInstance() that relies on that singleton. Callers then use the one static
 * instance to log in an explicit user id, hand a WebView to the SDK, or send custom events whose
 * map data is first converted to JSON.
 */
package com.ralnotra.sdk.utils;

import android.content.Context;
import android.webkit.WebView;

import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsAnalyticsUtils {
    private static SensorsAnalyticsUtils mSensorsAnalyticsUtils = new SensorsAnalyticsUtils();

    public static SensorsAnalyticsUtils instance(){
        return mSensorsAnalyticsUtils;
    }

    public void init(Context context){
        final String SA_SERVER_URL = (String) Configuration.getSharedInstance().getValueForKey("interface.sensorsAnalytics.serverUrl");
        SAConfigOptions saConfigOptions = new SAConfigOptions(SA_SERVER_URL);
        // Start, end, view screen and click
        saConfigOptions.setAutoTrackEventType(15);

        SensorsDataAPI.sharedInstance(context, saConfigOptions);
        SensorsDataAPI.sharedInstance().enableLog(false);
        registerProperties(context);
        bindingUser();
        enableTrack();
    }

    /**
     * The super properties are attached by the SDK to every later tracked event, so platform and
     * app name need not be passed per event.
     */
    private void registerProperties(Context context){
        try {
            JSONObject properties = new JSONObject();
            properties.put("PlatformType", "APP Android");
            properties.put("app_name", SDKUtils.getAppName(context));
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null id is ignored and nothing is logged in, so an earlier login stays in effect.
     */
    public void bindingUser(String UserId){
        if(UserId != null){
            SensorsDataAPI.sharedInstance().login(UserId);
        }
    }

    public void showUpWebView(WebView webView){
        SensorsDataAPI.sharedInstance().showUpWebView(webView,false,true);
    }

    /**
     * Logs in with the id of the Customer module's current profile; with no profile or a null id,
     * no login call is made.
     */
    private void bindingUser(){
        CustomerModule customerModule = (CustomerModule)ModuleManager.getModule("Customer");
        CustomerProfile customerProfile = customerModule.getCurrentProfile();
        if(null == customerProfile){
            return;
        }
        String identifier = customerProfile.getMeedyId();
        if(identifier != null){
            SensorsDataAPI.sharedInstance().login(identifier);
        }
    }

    private void enableTrack(){
        List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);
        SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypeList);;
    }

    /**
     * Copies each entry into a JSONObject, turning null values into empty strings, e.g. {a=null,
     * b=3} becomes {"a":"","b":3}. A null map, or a JSONException such as one from a NaN or
     * infinite Double, yields null.
     */
    private JSONObject analysisMap(Map<String,Object> map){
        if(map == null)
            return null;
        JSONObject jsonObject = null;
        try{
            jsonObject = new JSONObject();
            Iterator iterator = map.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String,Object> entry = (Map.Entry<String,Object>)iterator.next();
                jsonObject.put(entry.getKey(), entry.getValue() == null? "":entry.getValue());
            }

        }catch(JSONException e){
            if(e != null){
                e.printStackTrace();
            }
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * The event is sent only when analysisMap returns an object, so a null map or a failed
     * conversion drops the whole event silently.
     */
    public void trackEvent(String eventName,Map<String,Object> data){
        JSONObject jsonObject = analysisMap(data);
        if(jsonObject != null){
            SensorsDataAPI.sharedInstance().track(eventName,jsonObject);
        }

    }

}
