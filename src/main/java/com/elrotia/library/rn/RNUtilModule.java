/*
 * Bridges React Native JavaScript to native Android features. Most methods take a JSON string,
 * decode it into a request model, check the current activity and reply through the JS Callback,
 * usually via the RNUtil success or error helpers, with 404 as the common failure code. UI work is
 * posted to the activity's UI thread, network calls go through HttpManager with RNService or
 * PortalApi, and longer flows such as location, sharing, permissions, dialogs and payment are
 * handed to one RNPresenter. EventBus LoginEvent and NotificationRequest posts are re-emitted to
 * JS as device events, and emitEventRN lets JS post such notifications itself. popBackStack and
 * onHostResume share the mIndex counter to close several pages one resume at a time.
 */
package com.elrotia.library.rn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.elrotia.appcatch.AppInfoOperateProvider;
import com.elrotia.appcatch.appEvent.SelectCityEventInfo;
import com.elrotia.library.R;
import com.elrotia.library.common.McdLifecycleCallback;
import com.elrotia.library.model.LoginEvent;
import com.elrotia.library.model.ShareInfoOutput;
import com.elrotia.library.model.SharedDataInfo;
import com.elrotia.library.model.UploadInfoOutput;
import com.elrotia.library.model.detail.LimitProduct;
import com.elrotia.library.model.detail.ProductDetailInfo;
import com.elrotia.library.model.store.DayPartInfo;
import com.elrotia.library.model.store.DayPartTimeData;
import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.rn.event.NotificationRequest;
import com.elrotia.library.rn.model.BackModel;
import com.elrotia.library.rn.model.HttpUrlRequest;
import com.elrotia.library.rn.model.PopStackRequest;
import com.elrotia.library.rn.model.RNActionRequest;
import com.elrotia.library.rn.model.RNAddressInfo;
import com.elrotia.library.rn.model.RNAesRequest;
import com.elrotia.library.rn.model.RNAppTrackerRequest;
import com.elrotia.library.rn.model.RNCalendarRequest;
import com.elrotia.library.rn.model.RNContentRequest;
import com.elrotia.library.rn.model.RNImageInfo;
import com.elrotia.library.rn.model.RNInvoiceInfo;
import com.elrotia.library.rn.model.RNLocation;
import com.elrotia.library.rn.model.RNLocationSearchInput;
import com.elrotia.library.rn.model.RNLoginOutput;
import com.elrotia.library.rn.model.RNShareRequest;
import com.elrotia.library.rn.model.RNStorageInfo;
import com.elrotia.library.rn.model.RNSwitchTabInfo;
import com.elrotia.library.rn.model.RNTextLengthModel;
import com.elrotia.library.rn.model.RNTimePickerInfo;
import com.elrotia.library.rn.model.RNToastInfo;
import com.elrotia.library.rn.model.RNUrlRequest;
import com.elrotia.library.rn.model.SessionIdResponse;
import com.elrotia.library.rn.model.UrlRequest;
import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.utils.AppInfoUtil;
import com.elrotia.library.utils.AppSystemUtil;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.FileUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.NetWorkUtils;
import com.elrotia.library.utils.NumberUtil;
import com.elrotia.library.utils.SecurityUtils;
import com.elrotia.library.utils.SharedPreferenceUtil;
import com.elrotia.library.utils.StringReplaceUtil;
import com.elrotia.library.utils.StringUtil;
import com.elrotia.library.utils.ThreadUtils;

import app.api.AppConfig;
import app.api.PortalApi;
import app.rn.bridge.DayPartTimeCallback;
import app.rn.bridge.LimitProductListToken;
import app.rn.bridge.SavePhotoCallback;
import app.download.TidManager;
import app.download.WidgetCallback;
import app.geo.MapUtils;
import app.permission.SaveFilePermissionHelper;
import app.router.UrlRouter;
import app.ui.dialog.ErrorProductDialog;
import app.ui.dialog.ReservationDateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Registered as both ActivityEventListener and LifecycleEventListener on the React context, but
 * only the lifecycle callbacks do work: EventBus registration, the resume-driven page popping and
 * presenter cleanup.
 */
public class RNUtilModule extends ReactContextBaseJavaModule implements ActivityEventListener, LifecycleEventListener {
    public static final String TAG = "ReactNative" + RNUtilModule.class.getSimpleName();

    /**
     * Serves twice in uploadFileWithParam: as the data key that must hold the local file path, and
     * as the multipart field name the file is sent under; the entry with this key is kept out of
     * the plain form fields.
     */
    public static final String FILE_TAG = "file";

    /**
     * Used both as the JS event name and as the only key of the payload map that
     * onEvent(LoginEvent) emits, so JS listeners must subscribe to this exact spelling.
     */
    public static final String LOGIN_EVENT = "LoginSuccessNotificaiton";

    /**
     * Created in the constructor and released through onDestroy in onHostDestroy; most methods
     * still null-check it and then either answer 404 or do nothing.
     */
    public RNPresenter mPresenter = null;

    /**
     * Pages still to close from a popBackStack request; popBackStack sets it and closes the first
     * page, and each later onHostResume closes one more and lowers it until it reaches zero.
     */
    public int mIndex = 0;

    /**
     * Hooks the module into activity results and host lifecycle on the shared React context, so
     * onHostResume and onHostDestroy run for the app's React host activities.
     */
    public RNUtilModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
        reactContext.addLifecycleEventListener(this);
        // 防止重复注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mPresenter = new RNPresenter();
    }

    /**
     * React Native exposes the module to JS under this name, so JS reaches these methods as
     * NativeModules.AndroidUtil.
     */
    @NonNull
    @Override
    public String getName() {
        return "AndroidUtil";
    }

    /**
     * React Native exposes these entries as constant properties of the JS module, taken when the
     * module is set up, so navigationBarHeight is a snapshot of AppConfig.navigationHeight rather
     * than a live value.
     */
    @Override
    @Nullable
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("isTencent", true);
        constants.put("navigationBarHeight", AppConfig.navigationHeight);
        return constants;
    }

    @ReactMethod
    public void getConfigPointsName(String code, Callback callback) {
        LogUtil.i(TAG, "call native method : getConfigPointsName, request:{}", code);
        // With no activity attached JS still gets an answer, an empty string.
        if (getCurrentActivity() == null) {
            RNUtil.invokeSuccessCallback(callback, "");
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is checked again inside the posted runnable because it may be gone
                // by the time the UI thread runs it; in that case the callback is not called.
                if (getCurrentActivity() != null) {
                    RNUtil.invokeSuccessCallback(callback,
                        StringReplaceUtil.INSTANCE.getPointStr(getCurrentActivity())
                    );
                }
            }
        });
    }

    /**
     * Success is reported before finish(), so JS gets its reply while the activity hosting it is
     * still alive.
     */
    @ReactMethod
    public void back(String params, Callback callback) {
        LogUtil.i(TAG, "call native method : back, request:{}", params);
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            RNUtil.invokeErrorCallback(callback, 404);
            return;
        }
        resolveParams(params);
        RNUtil.invokeSuccessCallback(callback);
        currentActivity.finish();
    }

    @ReactMethod
    public void cancelLoading(String shouldShown, Callback callback) {
        LogUtil.i(TAG, "call native method : cancelLoading, request:{}", shouldShown);
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        currentActivity.runOnUiThread(() -> {
            // Only McdReactNativeActivity hosts own a progress dialog; on any other activity the
            // posted work does nothing.
            if (currentActivity instanceof McdReactNativeActivity) {
                ((McdReactNativeActivity) currentActivity).dismissProgressDialog();
            }
        });
        // Success is reported right away, not after the posted dismissal has run on the UI thread.
        RNUtil.invokeSuccessCallback(callback);
    }

    @ReactMethod
    public void citySelect(String code, Callback callback) {
        LogUtil.i(TAG, "call native method : citySelect, request:{}", code);
        SelectCityEventInfo eventInfo = new SelectCityEventInfo();
        // Stores the selection as an app event named citySelect, stamped with the current time in
        // milliseconds, with its payload built from the raw code string by SelectCityEventInfo.
        AppInfoOperateProvider.getInstance().saveEventInfo("citySelect", System.currentTimeMillis(), eventInfo.getJsonString(code));
    }

    /**
     * Input is a JSON object with a content field; JS gets false for empty input, undecodable JSON
     * or empty content, and otherwise whatever ExtendUtil.copyToClipboard reports.
     */
    @ReactMethod
    public void  copyToClipboard(String input, Callback callback){
        LogUtil.i(TAG, "call native method : copyToClipboard, request:{}", input);
        if (getCurrentActivity() == null || callback == null) {
            return;
        }

        if (TextUtils.isEmpty(input)) {
            RNUtil.invokeSuccessCallback(callback, false);
            return;
        }

        RNContentRequest request = RNUtil.decodeFromJson(input, RNContentRequest.class);
        if (request == null || TextUtils.isEmpty(request.content)) {
            RNUtil.invokeSuccessCallback(callback, false);
            return;
        }

        RNUtil.invokeSuccessCallback(callback, ExtendUtil.copyToClipboard(getCurrentActivity(), request.content));
    }

    /**
     * When logged out this only opens the login page of ComponentUser and leaves the callback
     * unanswered; JS can learn of a later login from LOGIN_EVENT, which onEvent(LoginEvent) emits
     * when a LoginEvent is posted. When already logged in the callback gets true.
     */
    @ReactMethod
    public void doLogin(String request, Callback callback) {
        if (getCurrentActivity() == null) {
            return;
        }
        getCurrentActivity().runOnUiThread(() -> {
            if (!AppConfig.isLoggedIn()) {
                UrlRouter.startComponentDefault(getCurrentActivity(), "ComponentUser", "login");
            }  else {
                RNUtil.invokeSuccessCallback(callback, AppConfig.isLoggedIn());
            }
        });
    }

    @ReactMethod
    public void doLogOut(String request, Callback callback) {
        LogUtil.i(TAG, "call native method : doLogOut, request:{}", request);
        if (callback == null || getCurrentActivity() == null) {
            return;
        }
        // Logout runs on the UI thread and true is sent only after AppInfoUtil.logout() has
        // returned.
        getCurrentActivity().runOnUiThread(() -> {
            AppInfoUtil.logout();
            RNUtil.invokeSuccessCallback(callback, true);
        });
    }

    @ReactMethod
    public void doStoreCollectionShake(String request, Callback callback) {
        if (getCurrentActivity() == null) {
            return;
        }
        // The request string is not read; vibration is triggered through ExtendUtil.doVibration
        // with the argument 3.
        ExtendUtil.doVibration(getCurrentActivity(), 3);
    }

    @ReactMethod
    public void getAppInstalled(String appInfo, Callback callback) {
        LogUtil.i(TAG, "call native method : getAppInstalled, request:{}", appInfo);
        if (getCurrentActivity() == null || callback == null) {
            return;
        }
        if (mPresenter != null) {
            // The request string is only logged; the presenter computes the result from the
            // current activity.
            RNUtil.invokeSuccessCallback(callback, mPresenter.getAppInstallResult(getCurrentActivity()));
        }
    }

    @ReactMethod
    public void getAppNormalFlag(String appInfo, Callback callback) {
        LogUtil.i(TAG, "call native method : getAppNormalFlag, request:{}", appInfo);
        if (getCurrentActivity() == null || callback == null) {
            return;
        }
        // Read through the application context, so it does not depend on which activity is
        // current; the default is true when the flag was never stored.
        RNUtil.invokeSuccessCallback(callback, SharedPreferenceUtil.getSharedPreferences(AppConfig.context, "app_config_normal_flag", true));
    }


    /**
     * A blocking synchronous method: React Native runs it on the JS thread and returns the string
     * straight to the caller instead of through a callback. An empty string means no activity or
     * no presenter; otherwise the presenter's activity list is sent as JSON.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getPages() {
        LogUtil.i(TAG, "call native method : getPages, request:{}", "");
        if (getCurrentActivity() == null) {
            return "";
        }
        if (mPresenter != null) {
            return RNUtil.encodeToJson(mPresenter.getAllActivityList());
        }
        return "";
    }

    @ReactMethod
    public void gotoPage(String urlRequestStr, Callback callback) {
        LogUtil.i(TAG, "call native method : gotoPage, request:{}", urlRequestStr);
        // Decoding happens before the activity check, so a missing activity, bad JSON or an empty
        // url all lead to the same 404 reply.
        UrlRequest urlRequest = RNUtil.decodeFromJson(urlRequestStr, UrlRequest.class);
        if (getCurrentActivity() == null || urlRequest == null || StringUtil.isNullOrEmpty(urlRequest.url)) {
            RNUtil.invokeErrorCallback(callback, 404);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Pages are removed only after the router reports that it opened the url and after
                // JS has been told of success; needRemoveSelf wins over needRemoveCount, so a
                // request with both set finishes just one page.
                if (UrlRouter.openUrl(getCurrentActivity(), urlRequest.url)) {
                    RNUtil.invokeSuccessCallback(callback);
                    if (urlRequest.needRemoveSelf) {
                        // The close is scheduled through ThreadUtils with a delay of 200 instead
                        // of running inline, so it runs after this runnable, and with it the
                        // openUrl call, has finished.
                        ThreadUtils.runOnUiThread(() -> McdLifecycleCallback
                                .getInstance()
                                .finishAppointIndexActivity(1), 200);
                    } else if (urlRequest.needRemoveCount > 0) {
                        // For a needRemoveCount of 2, closeAppointCount receives 1 and 2; zero or
                        // a negative count skips removal.
                        ThreadUtils.runOnUiThread(() -> McdLifecycleCallback
                                .getInstance()
                                .closeAppointCount(1, urlRequest.needRemoveCount), 200);
                    }
                } else {
                    RNUtil.invokeErrorCallback(callback, 404);
                }
            }
        });
    }

    /**
     * Same flow as gotoPage: decode, 404 on missing activity or url, open through UrlRouter on the
     * UI thread, then optional delayed page removal.
     */
    @ReactMethod
    public void gotoNativePage(String urlRequestStr, Callback callback) {
        LogUtil.i(TAG, "call native method : gotoNavivePage, request:{}", urlRequestStr);
        UrlRequest urlRequest = RNUtil.decodeFromJson(urlRequestStr, UrlRequest.class);
        if (getCurrentActivity() == null || urlRequest == null || StringUtil.isNullOrEmpty(urlRequest.url)) {
            RNUtil.invokeErrorCallback(callback, 404);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (UrlRouter.openUrl(getCurrentActivity(), urlRequest.url)) {
                    RNUtil.invokeSuccessCallback(callback);
                    if (urlRequest.needRemoveSelf) {
                        ThreadUtils.runOnUiThread(() -> McdLifecycleCallback
                                .getInstance()
                                .finishAppointIndexActivity(1), 200);
                    } else if (urlRequest.needRemoveCount > 0) {
                        ThreadUtils.runOnUiThread(() -> McdLifecycleCallback
                                .getInstance()
                                .closeAppointCount(1, urlRequest.needRemoveCount), 200);
                    }
                } else {
                    RNUtil.invokeErrorCallback(callback, 404);
                }
            }
        });
    }

    /**
     * Behaves exactly like gotoPage and gotoNativePage, so a change to the routing or removal
     * rules has to be made in all three methods to keep them alike.
     */
    @ReactMethod
    public void resolveUrl(String urlRequestStr, Callback callback) {
        LogUtil.i(TAG, "call native method : resolveUrl, request:{}", urlRequestStr);
        UrlRequest urlRequest = RNUtil.decodeFromJson(urlRequestStr, UrlRequest.class);
        if (getCurrentActivity() == null || urlRequest == null || StringUtil.isNullOrEmpty(urlRequest.url)) {
            RNUtil.invokeErrorCallback(callback, 404);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (UrlRouter.openUrl(getCurrentActivity(), urlRequest.url)) {
                    RNUtil.invokeSuccessCallback(callback);
                    if (urlRequest.needRemoveSelf) {
                        ThreadUtils.runOnUiThread(() -> McdLifecycleCallback
                            .getInstance()
                            .finishAppointIndexActivity(1), 200);
                    } else  if (urlRequest.needRemoveCount > 0) {
                        ThreadUtils.runOnUiThread(() -> McdLifecycleCallback
                            .getInstance()
                            .closeAppointCount(1, urlRequest.needRemoveCount), 200);
                    }
                } else {
                    RNUtil.invokeErrorCallback(callback, 404);
                }
            }
        });
    }

    @ReactMethod
    public void popAllPage(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : popAllPage, request:{}", input);
        if (getCurrentActivity() == null) {
            RNUtil.invokeErrorCallback(callback, 404);
            return;
        }
        // The input string is only logged; closing is left to
        // McdLifecycleCallback.closeAppointRange with the fixed arguments 1 and 1.
        McdLifecycleCallback.getInstance().closeAppointRange(1, 1);
    }

    @ReactMethod
    public void popBackStack(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : resolveUrl, request:{}", input);
        // Request is a JSON PopStackRequest whose popCount is the total number of pages to close;
        // undecodable input answers 404.
        PopStackRequest popStackRequest = RNUtil.decodeFromJson(input, PopStackRequest.class);
        if (getCurrentActivity() == null || popStackRequest == null) {
            RNUtil.invokeErrorCallback(callback, 404);
            return;
        }
        // 剩余的页面在 onHostResume 中依次关闭
        mIndex = popStackRequest.popCount;
        // If the current activity is already finishing, nothing is closed here and mIndex keeps
        // its full value, leaving every close to onHostResume.
        if (mIndex > 0 && getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
            mIndex--;
            getCurrentActivity().finish();
        }
    }

    @ReactMethod
    public void popPage(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : popPage, request:{}", input);
        if (getCurrentActivity() == null) {
            RNUtil.invokeErrorCallback(callback, 404);
            return;
        }
        // Input is a plain number string rather than JSON; a count such as 2 is handed to
        // finishActivityWithNumber in one step instead of the resume-driven loop of popBackStack,
        // and zero or less does nothing.
        int popCount = NumberUtil.getInteger(input, 0);
        if (popCount > 0) {
            McdLifecycleCallback.getInstance().finishActivityWithNumber(popCount);
        }
    }

    @ReactMethod
    public void httpRequest(String request, Callback callback) {
        LogUtil.i(TAG, "call native method : httpRequest, request:{}", request);
        // Request is a JSON HttpUrlRequest with url, optional type, header and data; success
        // passes true, 200, an empty message and the response data to RNUtil.invokeCallback, and
        // failure passes false with the APIException's code and message.
        HttpUrlRequest reqModel =  RNUtil.decodeFromJson(request, HttpUrlRequest.class);
        if (reqModel == null || StringUtil.isNullOrEmpty(reqModel.url)) {
            RNUtil.invokeErrorCallback(callback, 404);
            return;
        }

        APISubscriber<Object> apiSubscriber = new APISubscriber<Object>(new APICallback<Object>() {
            @Override
            public void onError(@NotNull APIException e) {
                RNUtil.invokeCallback(callback, false, e.getMErrorCode(), e.getMessage(), null);
            }

            @Override
            public void onNext(Object data) {
                RNUtil.invokeCallback(callback, true, 200, "", data);
            }
        });

        // The verb defaults to get when type is null or empty and is lower-cased, so POST and post
        // both match; any other verb matches no case below, leaving apiCall null so no request is
        // sent.
        String type = StringUtil.isNullOrEmpty(reqModel.type) ? "get" : reqModel.type.toLowerCase();
        // Only the url's path is used; scheme, host and query string are dropped here. One
        // trailing slash is removed, so a path of /api/items/ becomes /api/items.
        String path = Uri.parse(reqModel.url).getPath();
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }

        Observable apiCall = null;
        Map<String, Object> headers = null;
        // Headers are optional: if encoding or conversion throws, headers stays null and the
        // overloads without headers are used.
        try {
            headers = JsonUtil.objectToMap(JsonUtil.encodeWithoutNull(reqModel.header));
        } catch(Exception ex) {
        }

        switch (type) {
            case "get": {
                if (headers == null) {
                    // Every verb sends data as a map with null fields left out; the two variants
                    // differ only in the extra headers argument.
                    apiCall = HttpManager.Companion.getInstance().getService(RNService.class)
                            .get(path, JsonUtil.objectToMap(JsonUtil.encodeWithoutNull(reqModel.data)));
                } else {
                    apiCall = HttpManager.Companion.getInstance().getService(RNService.class)
                            .get(path, JsonUtil.objectToMap(JsonUtil.encodeWithoutNull(reqModel.data)), headers);
                }
                break;
            }
            case "post": {
                if (headers == null) {
                    apiCall = HttpManager.Companion.getInstance().getService(RNService.class)
                            .post(path, JsonUtil.objectToMap(JsonUtil.encodeWithoutNull(reqModel.data)));
                } else {
                    apiCall = HttpManager.Companion.getInstance().getService(RNService.class)
                            .post(path, JsonUtil.objectToMap(JsonUtil.encodeWithoutNull(reqModel.data)), headers);
                }
                break;
            }
            case "put": {
                if (headers == null) {
                    apiCall = HttpManager.Companion.getInstance().getService(RNService.class)
                            .put(path, JsonUtil.objectToMap(JsonUtil.encodeWithoutNull(reqModel.data)));
                } else {
                    apiCall = HttpManager.Companion.getInstance().getService(RNService.class)
                            .put(path, JsonUtil.objectToMap(JsonUtil.encodeWithoutNull(reqModel.data)), headers);
                }
                break;
            }
            case "delete": {
                if (headers == null) {
                    apiCall = HttpManager.Companion.getInstance().getService(RNService.class)
                            .delete(path, JsonUtil.objectToMap(JsonUtil.encodeWithoutNull(reqModel.data)));
                } else {
                    apiCall = HttpManager.Companion.getInstance().getService(RNService.class)
                            .delete(path, JsonUtil.objectToMap(JsonUtil.encodeWithoutNull(reqModel.data)), headers);
                }
                break;
            }
        }

        // Subscribing starts the call; it happens only when one of the four verbs matched.
        if (apiCall != null) {
            HttpManager.Companion.getInstance().toSubscribe(apiCall, apiSubscriber);
        }
    }

    @ReactMethod
    public void uploadFileWithParam(String request, Callback callback) {
        // A multipart POST variant of httpRequest: data must hold a local path under the file key,
        // and every other data entry becomes a form field.
        HttpUrlRequest reqModel = RNUtil.decodeFromJson(request, HttpUrlRequest.class);
        if (reqModel == null || StringUtil.isNullOrEmpty(reqModel.url)) {
            RNUtil.invokeErrorCallback(callback, 404);
            return;
        }

        APISubscriber<Object> apiSubscriber = new APISubscriber<Object>(new APICallback<Object>() {
            @Override
            public void onError(@NotNull APIException e) {
                RNUtil.invokeCallback(callback, false, e.getMErrorCode(), e.getMessage(), null);
            }

            @Override
            public void onNext(Object data) {
                RNUtil.invokeCallback(callback, true, 200, "", data);
            }
        });

        String path = Uri.parse(reqModel.url).getPath();
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }

        Map<String, Object> headers = null;
        Map<String, Object> params;
        // Headers and params share one try, so a failure in either, headers included, leaves
        // params null and ends in the miss_file_path reply.
        try {
            headers = JsonUtil.objectToMap(JsonUtil.encodeWithoutNull(reqModel.header));
            params = JsonUtil.objectToMap(JsonUtil.encodeWithoutNull(reqModel.data));
        } catch (Exception ex) {
            params = null;
        }
        if (params == null) {
            RNUtil.invokeCallback(callback, false, -1, "miss_file_path", null);
            return;
        }

        Object fileValue = params.get(FILE_TAG);
        // The file entry must be a non-empty string; a missing key, a number or an object all
        // report miss_file_path.
        if (!(fileValue instanceof String) || ((String) fileValue).isEmpty()) {
            RNUtil.invokeCallback(callback, false, -1, "miss_file_path", null);
            return;
        }

        String filePath = (String) fileValue;
        MultipartBody.Part filePart;
        try {
            File file = new File(filePath.replace("file://", ""));
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            filePart = MultipartBody.Part.createFormData(FILE_TAG, file.getPath(), fileBody);
        } catch (Exception ex) {
            RNUtil.invokeCallback(callback, false, -1, "miss_file_path", null);
            return;
        }

        // 除文件外的其他参数作为表单字段上传
        HashMap<String, RequestBody> partMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getKey().equals(FILE_TAG)) {
                continue;
            }
            // Each value goes through JsonUtil.encode before being wrapped; an entry whose
            // encoding throws is left out instead of failing the upload.
            try {
                partMap.put(entry.getKey(),
                        RequestBody.create(MediaType.parse("multipart/form-data"), JsonUtil.encode(entry.getValue())));
            } catch (Exception ex) {
            }
        }

        // Headers pick the overload as in httpRequest; here headers can only be null when the
        // conversion itself returned null, since a thrown exception has already ended the call.
        Observable apiCall = headers == null
                ? HttpManager.Companion.getInstance().getService(RNService.class).post(path, partMap, filePart)
                : HttpManager.Companion.getInstance().getService(RNService.class).post(path, partMap, filePart, headers);
        HttpManager.Companion.getInstance().toSubscribe(apiCall, apiSubscriber);
    }

    @ReactMethod
    public void getSessionId(String shouldUse, Callback callback) {
        LogUtil.i(TAG, "call native method : getSessionId, request:{}", shouldUse);
        if (callback == null) {
            return;
        }
        // Wraps the current login session token from AppConfig in a SessionIdResponse; the input
        // string is only logged.
        RNUtil.invokeSuccessCallback(callback, new SessionIdResponse(AppConfig.getLoginSessionToken()));
    }

    @ReactMethod
    public void getLocation(String forced, Callback callback) {
        LogUtil.i(TAG, "call native method : getLocation, request:{}", forced);
        if (callback == null) {
            return;
        }
        // forced goes through Boolean.parseBoolean, so only true in any letter case forces a
        // refresh and null, empty or other text count as false. initLocation is called before
        // refreshLocation, which is handed the callback.
        if (mPresenter != null) {
            mPresenter.initLocation(getCurrentActivity());
            mPresenter.refreshLocation(getCurrentActivity(), callback, Boolean.parseBoolean(forced));
        } else {
            // Without a presenter JS gets the RNLocation.LOCATION_FAILED code.
            RNUtil.invokeErrorCallback(callback, RNLocation.LOCATION_FAILED);
        }
    }

    @ReactMethod
    public void getNewestLocation(String forced, Callback callback) {
        // An alias of getLocation with the same arguments and replies.
        getLocation(forced, callback);
    }

    @ReactMethod
    public void calendarReminder(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : calendarReminder, request:{}", input);
        if (callback == null) {
            return;
        }
        // Request is a JSON RNCalendarRequest; both partyStartDateTime and partyEndDateTime must
        // be non-empty or the method returns without a reply.
        RNCalendarRequest calendarRequest = RNUtil.decodeFromJson(input, RNCalendarRequest.class);
        if (StringUtil.isNullOrEmpty(calendarRequest.partyStartDateTime) || StringUtil.isNullOrEmpty(calendarRequest.partyEndDateTime)) {
            return;
        }
        if (mPresenter != null) {
            // The presenter receives the title, partyTimeStart, both date-times and the callback.
            mPresenter.refreshCalendar(getCurrentActivity(), callback, calendarRequest.title, calendarRequest.partyTimeStart,
                    calendarRequest.partyStartDateTime, calendarRequest.partyEndDateTime);
        } else {
            // The location failure code is reused as the error for this calendar call when no
            // presenter exists.
            RNUtil.invokeErrorCallback(callback, RNLocation.LOCATION_FAILED);
        }
    }

    @ReactMethod
    public void calculateDistance(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : calculateDistance, request:{}", input);
        if (getCurrentActivity() == null || input == null || callback == null) {
            return;
        }
        RNLocation location = RNUtil.decodeFromJson(input, RNLocation.class);
        // The decoded RNLocation's lat and lng are compared with the user's stored coordinates
        // from AppConfig, and the value from MapUtils.distanceBetween is returned to JS.
        getCurrentActivity().runOnUiThread(() -> RNUtil.invokeSuccessCallback(callback, MapUtils.INSTANCE.distanceBetween(location.lat, location.lng, AppConfig.getUserLat(), AppConfig.getUserLng())));
    }

    @ReactMethod
    public void canShowShare(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : share, request:{}", input);
        if (getCurrentActivity() == null || input == null || callback == null) {
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPresenter == null|| getCurrentActivity() == null) {
                    RNUtil.invokeErrorCallback(callback, 404);
                    return;
                }
                // Reports whether the presenter has share data of type 5: true when getShareData
                // returns an object, false when it returns null, and 404 when presenter or
                // activity are gone by the time the UI thread runs.
                if (mPresenter.getShareData(getCurrentActivity(), 5) == null) {
                    RNUtil.invokeSuccessCallback(callback, false);
                } else {
                    RNUtil.invokeSuccessCallback(callback, true);
                }
            }
        });
    }

    @ReactMethod
    public void showLoading(String shouldShown, Callback callback) {
        LogUtil.i(TAG, "call native method : showLoading, request:{}", shouldShown);
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        // Mirror of cancelLoading: the R.string.loading text is shown only on
        // McdReactNativeActivity hosts, and success is reported without waiting for the dialog.
        currentActivity.runOnUiThread(() -> {
            if (currentActivity instanceof McdReactNativeActivity) {
                ((McdReactNativeActivity) currentActivity).showProgressDialog(currentActivity.getString(R.string.loading));
            }
        });
        RNUtil.invokeSuccessCallback(callback);
    }
    @ReactMethod
    public void switchTab(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : switchTab, request:{}", input);
        if (getCurrentActivity() == null || input == null || callback == null) {
            return;
        }
        RNSwitchTabInfo switchTabInfo =  RNUtil.decodeFromJson(input, RNSwitchTabInfo.class);
        if (switchTabInfo == null) {
            RNUtil.invokeSuccessCallback(callback, false);
            return;
        }

        // Tab switching starts ComponentHome's home page with selectedIndex set to the decoded
        // index; false is returned only when the JSON cannot be decoded.
        getCurrentActivity().runOnUiThread(() -> {
            Map<String, Object> jsonObject = new HashMap<>();
            jsonObject.put("selectedIndex", switchTabInfo.index);
            UrlRouter.startComponent(getCurrentActivity(), "ComponentHome", "home", jsonObject);
            RNUtil.invokeSuccessCallback(callback, true);
        });
    }

    @ReactMethod
    public void saveStorageInfo(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : getStorageInfo, request:{}", input);
        if (getCurrentActivity() == null || input == null || callback == null) {
            return;
        }
        // Request is a JSON RNStorageInfo; the value is stored under key and can be read back by
        // getStorageInfo with the same key. An empty key replies false and writes nothing.
        RNStorageInfo storageInfo = RNUtil.decodeFromJson(input, RNStorageInfo.class);
        if (storageInfo == null || TextUtils.isEmpty(storageInfo.key)) {
            RNUtil.invokeSuccessCallback(callback, false);
            return;
        }
        getCurrentActivity().runOnUiThread(() -> {
            SharedPreferenceUtil.setSharedPreferences(getCurrentActivity(), storageInfo.key, storageInfo.value);
            RNUtil.invokeSuccessCallback(callback, true);
        });
    }

    @ReactMethod
    public void saveInvoiceHistory(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : getStorageInfo, request:{}", input);
        if (getCurrentActivity() == null || input == null || callback == null) {
            return;
        }
        RNInvoiceInfo invoiceInfo = RNUtil.decodeFromJson(input, RNInvoiceInfo.class);
        if (invoiceInfo == null) {
            RNUtil.invokeSuccessCallback(callback, false);
            return;
        }
        getCurrentActivity().runOnUiThread(() -> {
            // The whole RNInvoiceInfo is stored under invoice_his followed by
            // AppConfig.getAppMd(), so each distinct getAppMd value has one entry and a new save
            // replaces the previous one.
            String invoiceKey = "invoice_his"+ AppConfig.getAppMd();
            SharedPreferenceUtil.setSharedPreferenceData(getCurrentActivity(), invoiceKey, invoiceInfo);
            RNUtil.invokeSuccessCallback(callback, true);
        });
    }

    @ReactMethod
    public void getInvoiceHistory(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : getStorageInfo, request:{}", input);
        if (getCurrentActivity() == null || input == null || callback == null) {
            return;
        }
        // Built exactly as in saveInvoiceHistory; both methods must change together or saved
        // history can no longer be found. The input must be non-null but is otherwise unused.
        String invoiceKey = "invoice_his"+ AppConfig.getAppMd();
        getCurrentActivity().runOnUiThread(() -> {
            RNInvoiceInfo invoiceInfo = SharedPreferenceUtil.getSharedPreferenceData(getCurrentActivity(), invoiceKey);
            RNUtil.invokeSuccessCallback(callback, invoiceInfo);
        });
    }

    @ReactMethod
    public void getStorageInfo(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : getStorageInfo, request:{}", input);
        if (getCurrentActivity() == null || input == null || callback == null) {
            return;
        }
        RNStorageInfo storageInfo = RNUtil.decodeFromJson(input, RNStorageInfo.class);
        // An empty key or undecodable JSON ends the call with no reply, unlike saveStorageInfo,
        // which replies false.
        if (storageInfo == null || TextUtils.isEmpty(storageInfo.key)) {
            return;
        }

        getCurrentActivity().runOnUiThread(() -> {
            // A key with nothing stored returns an empty string.
            String s = SharedPreferenceUtil.getSharedPreferences(getCurrentActivity(), storageInfo.key, "");
            RNUtil.invokeSuccessCallback(callback, s);
        });
    }

    @ReactMethod
    public void checkPermission(String permission, Callback callback) {
        LogUtil.i(TAG, "call native method : checkPermission, request:{}", permission);
        if (callback == null) {
            return;
        }

        // The permission is a numeric flag in a string, defaulting to 0; success means
        // ExtendUtil.checkPermission reports it granted, and -2 is the denied code.
        int permissionFlag = NumberUtil.getInteger(permission, 0);
        if (ExtendUtil.checkPermission(getCurrentActivity(), permissionFlag)) {
            RNUtil.invokeSuccessCallback(callback);
        } else {
            RNUtil.invokeErrorCallback(callback, -2);
        }
    }

    @ReactMethod
    public void requestPermission(String permission, Callback callback) {
        LogUtil.i(TAG, "call native method : requestPermission, request:{}", permission);
        if (callback == null) {
            return;
        }

        // Same numeric flag as checkPermission; the presenter runs the request and is handed the
        // callback for its outcome.
        int permissionFlag = NumberUtil.getInteger(permission, 0);
        if (mPresenter != null) {
            mPresenter.requestPermission(getCurrentActivity(), permissionFlag, callback);
        } else {
            RNUtil.invokeErrorCallback(callback, 404);
        }
    }

    @ReactMethod
    public void mapNavigation(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : mapNavigation, request:{}", input);
        Activity activity = getCurrentActivity();
        if (activity == null) {
            RNUtil.invokeErrorCallback(callback, 404);
            return;
        }
        // The decoded RNLocation, null for unreadable JSON, goes straight to the presenter's
        // navigation dialog; the callback is only used on the 404 paths.
        RNLocation location = RNUtil.decodeFromJson(input, RNLocation.class);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPresenter != null) {
                    mPresenter.showMapNavigationDialog(activity, location);
                } else {
                    RNUtil.invokeErrorCallback(callback, 404);
                }
            }
        });
    }
    @ReactMethod
    public void getLocationPoi(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : getLocationPoi, request:{}", input);
        if (getCurrentActivity() == null || callback == null) {
            return;
        }
        // Undecodable input or a missing presenter produce no reply; otherwise searchLocationPoi
        // gets the decoded RNLocationSearchInput and the callback.
        RNLocationSearchInput searchInfo = RNUtil.decodeFromJson(input, RNLocationSearchInput.class);
        if (searchInfo == null) {
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPresenter != null) {
                    mPresenter.searchLocationPoi(getCurrentActivity(), searchInfo, callback);
                }
            }
        });
    }

    @ReactMethod
    public void openOrderInvoicePDF(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : openOrderInvoicePDF, request:{}", input);
        if (getCurrentActivity() == null || input == null || callback == null) {
            return;
        }
        // Request is a JSON RNUrlRequest whose url and orderId go to the presenter's
        // downloadFilePermission flow together with the callback. Unlike most methods here, this
        // call is not moved to the UI thread first.
        RNUrlRequest rnUrlRequest = RNUtil.decodeFromJson(input, RNUrlRequest.class);
        if (rnUrlRequest == null) {
            RNUtil.invokeErrorCallback(callback, 404);
            return;
        }
        if (mPresenter != null) {
            mPresenter.downloadFilePermission(getCurrentActivity(), rnUrlRequest.url, rnUrlRequest.orderId, callback);
            return;
        }
        RNUtil.invokeErrorCallback(callback, 404);
    }

    @ReactMethod
    public void deleteLocalAddress(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : deleteLocalAddress, request:{}", input);
        if (input == null) {
            return;
        }
        RNAddressInfo rnAddressInfo = RNUtil.decodeFromJson(input, RNAddressInfo.class);
        // True is sent after RNDataUtil.deleteAddressInfoById has been called for a non-null id,
        // false when the JSON or id is missing; null input gets no reply.
        if (rnAddressInfo != null && rnAddressInfo.id != null) {
            RNDataUtil.deleteAddressInfoById(rnAddressInfo.id);
            RNUtil.invokeSuccessCallback(callback, true);
            return;
        }
        RNUtil.invokeSuccessCallback(callback, false);
    }

    @ReactMethod
    public void calculateTextsLength(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : calculateTextsLength, request:{}", input);
        if (getCurrentActivity() == null || input == null || callback == null) {
            return;
        }
        // Input is a JSON RNTextLengthModel; null entries of its text array are removed first, and
        // if nothing is left there is no reply.
        RNTextLengthModel rnTextLengthModel = RNUtil.decodeFromJson(input, RNTextLengthModel.class);
        List<String> textList =  ExtendUtil.removeNull(rnTextLengthModel.getTextArray());
        if (ExtendUtil.isListNull(textList)) {
            return;
        }
        Paint p;
        // fontName is passed as a family name to Typeface.create and fontSize, a numeric string,
        // becomes the paint's text size in pixels; both are optional.
        p = new Paint();
        // Results are keyed by the text itself, so duplicates collapse: for texts a, a and bb the
        // map holds two keys, a and bb, each with width and height.
        HashMap<String, Object> result = new HashMap<>();
        if (!TextUtils.isEmpty(rnTextLengthModel.getFontName())) {
            p.setTypeface(Typeface.create(rnTextLengthModel.getFontName(), Typeface.NORMAL));
        }
        if (!TextUtils.isEmpty(rnTextLengthModel.getFontSize())) {
            p.setTextSize(Float.parseFloat(rnTextLengthModel.getFontSize()));
        }
        Rect rect = new Rect();
        for (String text: textList) {
            // Paint.getTextBounds gives the bounds of the drawn glyphs, not the advance width; the
            // shared Rect is read into a fresh map before the next text overwrites it.
            p.getTextBounds(text, 0, text.length(), rect);
            int width = rect.width();
            int height = rect.height();
            HashMap<String, Object> map = new HashMap<>();
            map.put("width", width);
            map.put("height", height);
            result.put(text, map);
        }
        // Measuring happens on the calling thread; only the reply is posted to the UI thread.
        getCurrentActivity().runOnUiThread(() -> RNUtil.invokeSuccessCallback(callback, result));
    }

    @Override
    public void onActivityResult(Activity activity, int i, int i1, Intent intent) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Runs each time a React host activity comes to the front: it restores the EventBus
     * registration that onHostDestroy removes, then continues a pending popBackStack.
     */
    @Override
    public void onHostResume() {
        LogUtil.i(TAG, "onHostResume");
        // 防止重复注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Finishing the current page brings the one below to the front, whose resume runs this
        // again, so one page closes per resume until mIndex is 0.
        if (mIndex > 0 && getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
            mIndex--;
            getCurrentActivity().finish();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onHostPause() {
    }

    /**
     * Dropping the EventBus subscription stops posted events from reaching JS while no host
     * exists; the next onHostResume registers again. The presenter is told to release its
     * resources here.
     */
    @Override
    public void onHostDestroy() {
        LogUtil.i(TAG, "onHostDestroy");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @ReactMethod
    public void showProductRestrictionsAlert(String productJson, Callback callback) {
        // Input is a JSON array of LimitProduct decoded with the type from LimitProductListToken;
        // each entry is converted with convertData and the list is shown in an ErrorProductDialog
        // titled with R.string.lib_buy_number_limit_title.
        if (getCurrentActivity() == null || productJson == null || getCurrentActivity().isFinishing()) {
            return;
        }
        getCurrentActivity().runOnUiThread(() -> {
            ArrayList<LimitProduct> list = JsonUtil.decode(productJson, new LimitProductListToken(RNUtilModule.this).getType());
            ErrorProductDialog dialog = new ErrorProductDialog(getCurrentActivity());
            ArrayList<ProductDetailInfo> dataList = new ArrayList<>();
            for (LimitProduct product : list) {
                dataList.add(product.convertData());
            }
            dialog.showProducts(getCurrentActivity().getString(R.string.lib_buy_number_limit_title),dataList, null);
            dialog.show();
        });
    }

    @ReactMethod
    public void showMDSSelectStoreDialog(String mdsList, Callback callback) {
        // The raw mdsList string goes to the presenter unchanged, together with the callback, on
        // the UI thread.
        if (getCurrentActivity() == null || mdsList == null || callback == null) {
            return;
        }
        getCurrentActivity().runOnUiThread(() -> {
            if (mPresenter != null) {
                mPresenter.showMDSSelectStoreDialog(getCurrentActivity(), mdsList, callback);
            }
        });
    }

    @ReactMethod
    public void getShareConfigInfo(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : getShareConfigInfo, request:{}", input);
        if (getCurrentActivity() == null || input == null || callback == null) {
            return;
        }
        // Request is a JSON ShareInfoOutput; its type selects the share data to look up.
        ShareInfoOutput shareInfoOutput =  RNUtil.decodeFromJson(input, ShareInfoOutput.class);
        if (shareInfoOutput == null) {
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPresenter == null|| getCurrentActivity() == null) {
                    RNUtil.invokeErrorCallback(callback, 404);
                    return;
                }
                SharedDataInfo shareData = mPresenter.getShareData(getCurrentActivity(), shareInfoOutput.type);
                // Found data is the success value, while no data gives an empty success, so JS has
                // to treat a missing value as nothing to share.
                if (shareData != null) {
                    RNUtil.invokeSuccessCallback(callback, shareData);
                } else {
                    RNUtil.invokeSuccessCallback(callback);
                }
            }
        });
    }

    @ReactMethod
    public void getLocalStoreInfo(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : getLocalStoreInfo, request:{}", input);
        // Returns RNDataUtil.readLastSelectStoreInfo() without needing an activity or a decoded
        // request.
        RNUtil.invokeSuccessCallback(callback, RNDataUtil.readLastSelectStoreInfo());
    }

    @ReactMethod
    public void showDatePickerDialog(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : showDatePickerDialog, request:{}", input);
        if (getCurrentActivity() == null || callback == null) {
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPresenter != null) {
                    // The raw input is handed to the presenter, which shows the picker and
                    // receives the callback for the choice.
                    mPresenter.showDatePickerDialog(getCurrentActivity(), input, callback);
                }
            }
        });
    }

    @ReactMethod
    public void showAgePickerDialog(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : showAgePickerDialog, request:{}", input);
        if (getCurrentActivity() == null || callback == null) {
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPresenter != null) {
                    // Same pattern as showDatePickerDialog, with the presenter's age picker.
                    mPresenter.showAgePickerDialog(getCurrentActivity(), input, callback);
                }
            }
        });
    }

    @ReactMethod
    public void getPhotoStatus(String code, Callback callback) {
        LogUtil.i(TAG, "call native method : getPhotoStatus, code:{}", code);
        if (getCurrentActivity() == null || callback == null) {
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getCurrentActivity() == null || mPresenter == null) {
                    return;
                }
                // Code 1 opens the camera permission dialog and code 2 the album one; any other
                // code returns with no reply.
                if ("1".equals(code)) {
                    mPresenter.openCameraPermissionDialog(getCurrentActivity(), callback);
                } else if ("2".equals(code)) {
                    mPresenter.openAlbumPermissionDialog(getCurrentActivity(), callback);
                }
            }
        });
    }

    @ReactMethod
    public void refreshWidgetList(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : refreshWidgetList, request:{}", input);
        if (getCurrentActivity() == null || input == null || callback == null) {
            return;
        }
        Context context = getCurrentActivity().getApplicationContext();
        // Widgets are fetched through PortalApi only when AppConfig.newPrivacyAgreed is set;
        // WidgetCallback gets the application context, which outlives the activity. JS gets no
        // reply either way.
        if (AppConfig.newPrivacyAgreed) {
            Observable appCall  = HttpManager.Companion.getInstance().getService(PortalApi.class).getUserWidget(null);
            APISubscriber apiSubscriber = new APISubscriber<>(new WidgetCallback(context));
            HttpManager.Companion.getInstance().toSubscribe(appCall, apiSubscriber);
        }
    }

    @ReactMethod
    public void nativeAction(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : nativeAction, request:{}", input);
        Activity activity = getCurrentActivity();
        RNActionRequest request = RNUtil.decodeFromJson(input, RNActionRequest.class);
        // The activity and the decoded request go to appActionHandler as they are, either possibly
        // null; unlike nativeOpen, no callback is passed on.
        if (mPresenter != null) {
            mPresenter.appActionHandler(activity, request);
        }
    }

    @ReactMethod
    public void nativeOpen(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : nativeOpen, request:{}", input);
        Activity activity = getCurrentActivity();
        RNActionRequest request = RNUtil.decodeFromJson(input, RNActionRequest.class);
        // Same decoding as nativeAction, but appActionOpen also receives the callback to reply
        // through.
        if (mPresenter != null) {
            mPresenter.appActionOpen(activity, request, callback);
        }
    }

    @ReactMethod
    public void goToPay(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : goToPay, request:{}", input);
        if (getCurrentActivity() == null || callback == null) {
            return;
        }
        // The raw input is handed to the presenter's payment flow together with the callback.
        if (mPresenter != null) {
            mPresenter.goToPay(getCurrentActivity(), input, callback);
        }
    }

    @ReactMethod
    public void getUserInfo(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : getUserInfo, request:{}", input);
        // The stored user JSON is read from the user_i key of the app_user preferences, its tel
        // field is decrypted into mobile, phoneNumber comes from the phone_number preferences, and
        // regionCode from app_user only when the stored JSON lacks one.
        String savedRootStr = SharedPreferenceUtil.getSharedPreferences(AppConfig.context, "app_user", "user_i", "");
        try {
            RNLoginOutput rnLoginOutput = JsonUtil.decode(savedRootStr, RNLoginOutput.class);
            if (rnLoginOutput != null) {
                rnLoginOutput.mobile = SecurityUtils.aesDecrypt(rnLoginOutput.tel);
                rnLoginOutput.phoneNumber = SharedPreferenceUtil.getSharedPreferences(AppConfig.context, "phone_number", "phone_number_new", "");
                if (TextUtils.isEmpty(rnLoginOutput.regionCode)) {
                    rnLoginOutput.regionCode = SharedPreferenceUtil.getSharedPreferences(AppConfig.context, "app_user", "region_code", "");
                }
                rnLoginOutput.isLogin = AppConfig.isLoggedIn();
            } else {
                // With no stored user an empty RNLoginOutput with isLogin false is sent, so JS
                // gets an object unless an exception occurs.
                rnLoginOutput = new RNLoginOutput();
                rnLoginOutput.isLogin = false;
            }
            // The head image URL is set in both branches.
            rnLoginOutput.headImg = AppConfig.getUserHeadUrl();
            RNUtil.invokeSuccessCallback(callback, rnLoginOutput);

        } catch (RuntimeException e) {
            // A RuntimeException from decoding or decryption is only logged, and the callback is
            // not answered.
            LogUtil.e(TAG, e.getMessage());
        }
    }

    @ReactMethod
    public void uploadFileRequest(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : uploadFileRequest, request:{}", input);
        if (getCurrentActivity() == null || input == null || callback == null) {
            return;
        }
        // Reads filePath and url from the request's data map into an UploadInfoOutput.
        Map<String, Object> jsonObject = JsonUtil.objectToMap(JsonUtil.encodeWithoutNull(RNUtil.decodeFromJson(input, HttpUrlRequest.class).data));
        UploadInfoOutput uploadInfoOutput = new UploadInfoOutput(
                jsonObject.get("filePath").toString(),
                jsonObject.get("url").toString());
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uploadInfoOutput == null|| mPresenter == null) {
                    RNUtil.invokeErrorCallback(callback, 404);
                    DialogUtil.showShortPromptToast(getCurrentActivity(), "失败");
                    return;
                }
                // The presenter does the upload and receives the callback; the short toast is
                // shown as soon as the request has been handed over, not when the upload ends.
                mPresenter.uploadFileRequest(getCurrentActivity(), uploadInfoOutput, callback);
                DialogUtil.showShortPromptToast(getCurrentActivity(), "成功");
            }
        });
    }

    /**
     * EventBus delivers this on the main thread; it reaches JS as LOGIN_EVENT with a map holding
     * LOGIN_EVENT mapped to an empty JSON object string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        if (event == null) {
            return;
        }
        WritableMap events = Arguments.createMap();
        events.putString(LOGIN_EVENT, "{}");
        sendEvent(getReactApplicationContext(), LOGIN_EVENT, events);
    }


    private void resolveParams(String params) {
        if (StringUtil.isNullOrEmpty(params)) {
            return;
        }
        BackModel model = RNUtil.decodeFromJson(params, BackModel.class);
    }

    /**
     * The event name is notifName and the payload map has notifName as its only key with params as
     * its string value. emitEventRN posts such requests, so a JS call can come back to JS as an
     * event through here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final NotificationRequest event) {
        if (event == null) {
            return;
        }
        WritableMap events = Arguments.createMap();
        events.putString(event.notifName, event.params);
        sendEvent(getReactApplicationContext(), event.notifName, events);
    }

    /**
     * Emits through RCTDeviceEventEmitter, which JS listens to with DeviceEventEmitter; a null
     * context or empty event name drops the event without error.
     */
    private void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        if (reactContext == null || StringUtil.isNullOrEmpty(eventName)) {
            return;
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    @ReactMethod
    public void emitEventRN(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : emitEventRN, request:{}", input);
        if (TextUtils.isEmpty(input)) {
            return;
        }
        // Posts on the default EventBus, so every subscriber to NotificationRequest receives it,
        // including this module's onEvent, which re-emits it to JS.
        NotificationRequest event = RNUtil.decodeFromJson(input, NotificationRequest.class);
        EventBus.getDefault().post(event);
    }

    @ReactMethod
    @SuppressLint("CheckResult")
    public void saveImage(String data, Callback callback) {
        LogUtil.i(TAG, "call native method : saveImage, request:{}", data);
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        RNImageInfo rnImageInfo = RNUtil.decodeFromJson(data, RNImageInfo.class);
        if (rnImageInfo == null || TextUtils.isEmpty(rnImageInfo.imageUrl)) {
            return;
        }
        // The image is loaded from imageUrl on the io scheduler and handed back on the main
        // thread; a failed load emits an error, which shows the save_photo_fail toast.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            if (FileUtil.returnBitmap(rnImageInfo.imageUrl) == null) {
                Throwable throwable = new Throwable();
                emitter.onError(throwable);
            } else {
                Bitmap bitmap = FileUtil.returnBitmap(rnImageInfo.imageUrl);
                if (bitmap != null) {
                    emitter.onNext(bitmap);
                } else {
                    Throwable throwable = new Throwable();
                    emitter.onError(throwable);
                }
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bitmapImg -> {
            if (bitmapImg == null) {
                DialogUtil.showLongPromptToast(currentActivity, currentActivity.getResources().getString(R.string.save_photo_fail));
            } else {
                // On success SaveFilePermissionHelper checks the save permission and
                // SavePhotoCallback is given the loaded bitmap.
                SaveFilePermissionHelper helper = new SaveFilePermissionHelper(
                        currentActivity,
                        new SavePhotoCallback(this, currentActivity, (Bitmap) bitmapImg));
                helper.checkSaveFilePermission();
            }
        }, throwable -> {
            DialogUtil.showLongPromptToast(currentActivity, currentActivity.getResources().getString(R.string.save_photo_fail));
        });
    }

    @ReactMethod
    public void share(String data, Callback callback) {
        LogUtil.i(TAG, "call native method : share, request:{}", data);

        if (getCurrentActivity() == null ||data == null || callback == null) {
            return;
        }
        // Decoding happens before the UI-thread hop; a null RNShareRequest or presenter answers
        // 404 on the UI thread, otherwise the presenter shares and receives the callback.
        RNShareRequest shareRequest = RNUtil.decodeFromJson(data, RNShareRequest.class);
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shareRequest == null || mPresenter == null) {
                    RNUtil.invokeErrorCallback(callback, 404);
                    return;
                }
                mPresenter.share(getCurrentActivity(), shareRequest, callback);
            }
        });
    }


    @ReactMethod
    public void sharePoster(String data, Callback callback) {
        LogUtil.i(TAG, "call native method : share, request:{}", data);

        if (getCurrentActivity() == null ||data == null || callback == null) {
            return;
        }
        // Same shape as share, but takes a ShareInfoOutput and calls the presenter's sharePoster.
        ShareInfoOutput shareInfoOutput = RNUtil.decodeFromJson(data, ShareInfoOutput.class);
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shareInfoOutput == null || mPresenter == null) {
                    RNUtil.invokeErrorCallback(callback, 404);
                    return;
                }
                mPresenter.sharePoster(getCurrentActivity(), shareInfoOutput, callback);
            }
        });
    }

    @ReactMethod
    public void customShare(String data, Callback callback) {
        LogUtil.i(TAG, "call native method : customShare, request:{}", data);
        if (getCurrentActivity() == null ||data == null || callback == null) {
            return;
        }
        // Same as share, except that the presenter shows its share dialog instead of sharing
        // directly.
        RNShareRequest shareRequest = RNUtil.decodeFromJson(data, RNShareRequest.class);
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (shareRequest == null || mPresenter == null) {
                        RNUtil.invokeErrorCallback(callback, 404);
                        return;
                    }
                    mPresenter.showShareDialog(getCurrentActivity(), shareRequest, callback);
                }
            });
    }

    @ReactMethod
    public void getTid(String code, Callback callback) {
        LogUtil.i(TAG, "call native method : getTid, request:{}", code);
        if (getCurrentActivity() == null ||code == null || callback == null) {
            return;
        }
        // Returns TidManager.Companion.getTid() on the UI thread; code must be non-null but is
        // otherwise only logged.
        getCurrentActivity().runOnUiThread(()-> RNUtil.invokeSuccessCallback(callback, TidManager.Companion.getTid()));
    }

    @ReactMethod
    public void toastShow(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : toastShow, request:{}", input);
        Activity activity =   getCurrentActivity();
        if (activity == null) {
            return;
        }
        RNToastInfo toastInfo = RNUtil.decodeFromJson(input, RNToastInfo.class);
        if (toastInfo == null || TextUtils.isEmpty(toastInfo.text)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // dialogStyle 1 inflates lib_view_black_toast and puts the text into tv_toast as a
                // custom view; any other style uses the plain prompt toast. showCenter picks the
                // centred variant in both cases.
                if (toastInfo.dialogStyle == 1) {
                    View toastHolderView = View.inflate(activity, R.layout.lib_view_black_toast, null);
                    ((TextView) toastHolderView.findViewById(R.id.tv_toast)).setText(toastInfo.text);
                    if (toastInfo.showCenter) {
                        DialogUtil.showShortCenterPromptToast(activity, toastInfo.text, toastHolderView);
                    } else {
                        DialogUtil.showShortPromptToast(activity, toastInfo.text, toastHolderView);
                    }
                } else {
                    if (toastInfo.showCenter) {
                        DialogUtil.showShortCenterPromptToast(activity, toastInfo.text);
                    } else {
                        DialogUtil.showShortPromptToast(activity, toastInfo.text);
                    }
                }
            }
        });
    }

    @ReactMethod
    public void updateUserMobile(String code, Callback callback) {
        LogUtil.i(TAG, "call native method : updateUserMobile, request:{}", code);
        // Only non-empty mobile and regionCode values overwrite AppConfig, so a missing field
        // keeps its current value.
        if (!TextUtils.isEmpty(code)) {
            RNLoginOutput loginOutput = JsonUtil.decode(code, RNLoginOutput.class);
            if (loginOutput != null) {
                if (!TextUtils.isEmpty(loginOutput.mobile)) {
                    AppConfig.setPhoneNumber(loginOutput.mobile);
                }
                if (!TextUtils.isEmpty(loginOutput.regionCode)) {
                    AppConfig.setRegionCode(loginOutput.regionCode);
                }
            }
        }
        // The callback gets true in every case, even for empty or undecodable input.
        RNUtil.invokeSuccessCallback(callback, true);
    }
    @ReactMethod
    public void getAESResult(String input, Callback callback) {
        LogUtil.i(TAG, "call native method : getAESResult, request:{}", input);
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(input)) {
            RNUtil.invokeSuccessCallback(callback, "");
            return;
        }
        RNAesRequest request = RNUtil.decodeFromJson(input, RNAesRequest.class);
        if (request == null) {
            RNUtil.invokeSuccessCallback(callback, "");
            return;
        }
        // type 1 decrypts word with SecurityUtils.aesDecrypt; any other type, 0 included, encrypts
        // it. Empty or undecodable input replies with an empty string instead of an error.
        RNUtil.invokeSuccessCallback(callback, request.type == 1 ? SecurityUtils.aesDecrypt(request.word) : SecurityUtils.aesEncrypt(request.word));
    }

    @ReactMethod
    public void getNetStatus(String netStatus, Callback callback) {
        LogUtil.i(TAG, "call native method : getNetStatus, request:{}", netStatus);
        // Uses the React application context, so it answers even when no activity is attached.
        RNUtil.invokeSuccessCallback(callback, NetWorkUtils.getNetworkType(getReactApplicationContext()));
    }

    @ReactMethod
    public void isNotificationOpen(String code, Callback callback) {
        LogUtil.i(TAG, "call native method : isNotificationOpen, request:{}", code);
        RNUtil.invokeSuccessCallback(callback, AppSystemUtil.isNotificationEnabled(getCurrentActivity()));
    }

    @ReactMethod
    public void appEventTracker(String request, Callback callback) {
        LogUtil.i(TAG, "call native method : appEventTracker, request:{}", request);
        if (getCurrentActivity() == null ||request == null) {
            return;
        }
        RNAppTrackerRequest trackerRequest = RNUtil.decodeFromJson(request, RNAppTrackerRequest.class);
        if (trackerRequest != null) {
            // Forwards eventName and params to AppTrackUtil.track; no reply is sent.
            AppTrackUtil.track(trackerRequest.eventName, trackerRequest.params);
        }
    }

    @ReactMethod
    public void showTimePickerDialog(String request, Callback callback) {
        if (getCurrentActivity() == null ||request == null || getCurrentActivity().isFinishing()) {
            return;
        }
        getCurrentActivity().runOnUiThread(()->{
            try {
                // Request is a JSON RNTimePickerInfo turned into what ReservationDateDialog needs:
                // DayPartInfo for order type, options, interval and immediate text, and
                // DayPartTimeData for the preselected date, time and day part.
                RNTimePickerInfo rnTimePickerInfo = JsonUtil.decode(request, RNTimePickerInfo.class);
                if (rnTimePickerInfo == null) {
                    RNUtil.invokeErrorCallback(callback, -1);
                    return;
                }
                ReservationDateDialog reservationDateDialog = new ReservationDateDialog(getCurrentActivity());
                DayPartInfo dayPartInfo = new DayPartInfo();
                dayPartInfo.setOrderType(rnTimePickerInfo.getOrderTypeInt());
                // A missing timeOptions or selectPickerDto leaves the matching fields unset
                // instead of failing.
                if (rnTimePickerInfo.getTimeOptions() != null) {
                    dayPartInfo.setDataList(rnTimePickerInfo.getTimeOptions().getReservationOptions());
                    dayPartInfo.setTimeInterval(rnTimePickerInfo.getTimeOptions().getTimeInterval());
                    dayPartInfo.setImmediateText(rnTimePickerInfo.getTimeOptions().getImmediateText());
                }
                DayPartTimeData dayPartTimeData = new DayPartTimeData();
                if (rnTimePickerInfo.getSelectPickerDto() != null) {
                    dayPartTimeData.setDate(rnTimePickerInfo.getSelectPickerDto().getDate());
                    dayPartTimeData.setTime(rnTimePickerInfo.getSelectPickerDto().getTime());
                    dayPartTimeData.setDayPartCode(rnTimePickerInfo.getSelectPickerDto().getDaypartCode());
                }
                dayPartInfo.setDaypartCode(rnTimePickerInfo.getDayPartCode());
                // DayPartTimeCallback is given the JS callback so the dialog's choice can be sent
                // back.
                reservationDateDialog.setData(dayPartInfo, dayPartTimeData, rnTimePickerInfo.getDayPartCode(), new DayPartTimeCallback(RNUtilModule.this, callback));
                reservationDateDialog.show();
            } catch (Exception e) {
                // Any exception while decoding or building the dialog replies -1, the same code as
                // an undecodable request.
                RNUtil.invokeErrorCallback(callback, -1);
            }
        });
    }

}
