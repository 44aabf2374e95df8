/*
 * Each public method takes the current Activity and a React Native Callback, does its work
 * directly or behind a permission check, dialog, router component or network call, and answers
 * through RNUtil's success or error helpers. Errors use small codes: 404 for missing input,
 * activity or result, -2 for a refused permission, -1 for unparsable input or a cancelled dialog.
 * The only shared state is mLocationCallback, which ties a location answer to the latest request
 * and is cleared by initLocation, by a delivered answer and by onDestroy. Blocking work, such as
 * the PDF download, runs on its own thread and answers on the UI thread.
 */
package com.elrotia.library.rn;

import android.app.Activity;
import android.provider.MediaStore;
import android.content.Intent;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;
import com.facebook.react.BaseReactActivity;
import com.facebook.react.bridge.Callback;
import com.elrotia.library.R;
import com.elrotia.library.common.McdLifecycleCallback;
import com.elrotia.library.location.LocationModel;
import com.elrotia.library.model.ShareInfoOutput;
import com.elrotia.library.model.SharedDataInfo;
import com.elrotia.library.model.UploadInfoOutput;
import com.elrotia.library.model.sso.ShareModel;
import com.elrotia.library.model.store.StoreOutput;
import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.rn.model.RNActionRequest;
import com.elrotia.library.rn.model.RNActivityInfo;
import com.elrotia.library.rn.model.RNAgePickerRequest;
import com.elrotia.library.rn.model.RNDatePickerRequest;
import com.elrotia.library.rn.model.RNLocation;
import com.elrotia.library.rn.model.RNLocationSearchInput;
import com.elrotia.library.rn.model.RNPayRequest;
import com.elrotia.library.rn.model.RNShareRequest;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.EventUtils;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.FileUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.MapUtil;
import com.elrotia.library.utils.NumberUtil;
import com.elrotia.library.utils.PermissionMediator;
import com.elrotia.library.utils.SharedPreferenceUtil;
import com.elrotia.library.utils.ThreadUtils;
import com.elrotia.library.utils.TimeUtil;
import com.elrotia.product.widget.MdsSelectStoreView;

import app.api.share.ImageShareItem;
import app.api.share.PosterShare;
import app.api.share.PosterShareDialog;
import app.api.share.ShareChannel;
import app.api.share.ShareDialog;
import app.geo.MapUtils;
import app.location.LocationCallback;
import app.location.AppLocationManager;
import app.location.LocationPriority;
import app.permission.CameraPermissionRequest;
import app.permission.PhotoPermission;
import app.permission.SaveFilePermissionHelper;
import app.router.UrlRouter;
import app.ui.dialog.AgePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The native work behind RNUtilModule's methods: each answers the JS side through its Callback,
 * handing on to the app's own helpers (location, permissions, share, router, dialogs, HTTP).
 */
public class RNPresenter {

    public static final String TAG = "RNPresenter";

    /** How long one location request of a page may take. */
    public static final long LOCATION_TIMEOUT_MS = 10000L;

    /** The JS callback waiting for the running location request; a newer request replaces it. */
    public Callback mLocationCallback;

    /** The map apps installed on the device, which the navigation dialog offers. */
    public List<?> getAppInstallResult(Activity activity) {
        // A pass-through to MapUtil, with no filtering or caching here.
        return MapUtil.getSupportMapList(activity);
    }

    /** The open pages, oldest first; a React Native page names its module and component. */
    public List<RNActivityInfo> getAllActivityList() {
        List<RNActivityInfo> list = new ArrayList<>();
        for (Activity activity : McdLifecycleCallback.getInstance().getAllActivity()) {
            RNActivityInfo info = new RNActivityInfo();
            // A React Native page reports its bundle's module and component names. A native page
            // reports its simple and full class names; for example, a class a.b.HomeActivity gives
            // path HomeActivity and route a.b.HomeActivity.
            if (activity instanceof BaseReactActivity) {
                info.is_rn = true;
                info.path = ((BaseReactActivity) activity).mComponentModule;
                info.route = ((BaseReactActivity) activity).mComponentName;
            } else {
                info.path = activity.getClass().getSimpleName();
                info.route = activity.getClass().getName();
            }
            list.add(info);
        }
        return list;
    }

    /** A new location request of the page replaces the one still waiting. */
    public void initLocation(Activity activity) {
        // Once the stored callback is cleared, a location result still in flight fails the
        // identity check in refreshLocation's listener, so the older request is not answered.
        mLocationCallback = null;
    }

    /**
     * Locates the user and answers an RNLocation, or LOCATION_NO_PERMISSION / LOCATION_FAILED.
     * A forced request asks for a fresh fix instead of the last one.
     */
    public void refreshLocation(Activity activity, final Callback callback, boolean forced) {
        // Without an activity or location permission it answers at once and stores nothing, which
        // leaves any earlier waiting request in place.
        if (activity == null || !ExtendUtil.hasLocationPermission(activity)) {
            RNUtil.invokeErrorCallback(callback, RNLocation.LOCATION_NO_PERMISSION);
            return;
        }
        // Stored before the request starts so the listener can tell whether this callback is still
        // the latest. A later refreshLocation overwrites it, and this one then gets no answer.
        mLocationCallback = callback;
        final AppLocationManager manager = AppLocationManager.Companion.getInstance();
        // The one-element array lets the anonymous listener read the id that addCallback returns,
        // because a plain local assigned after the listener is built can't be captured.
        final int[] callbackId = new int[1];
        callbackId[0] = manager.addCallback(new LocationCallback() {
            @Override
            public void onLocationFinished(boolean success, LocationModel model) {
                // Unregistered first on every outcome, including a superseded request, so
                // listeners don't accumulate in the manager.
                manager.removeCallback(callbackId[0]);
                // This is a reference comparison. If another request replaced mLocationCallback,
                // or initLocation or onDestroy cleared it, the result is dropped unanswered.
                if (mLocationCallback != callback) {
                    return;
                }
                // Cleared before answering, so a second result can't pass the check above for the
                // same callback.
                mLocationCallback = null;
                if (success && model != null) {
                    RNLocation location = new RNLocation();
                    location.setLocation(model);
                    RNUtil.invokeSuccessCallback(callback, location);
                } else {
                    // A success flag paired with a null model also answers as a failure.
                    RNUtil.invokeErrorCallback(callback, RNLocation.LOCATION_FAILED);
                }
            }

            // Intermediate failures are ignored; only onLocationFinished answers.
            @Override
            public void onLocationFirstFail() {
            }
        });
        // The listener is registered before the request, so a result delivered during this call
        // still reaches it.
        manager.requestLocation(LocationPriority.HIGH_ACCURACY, forced);
    }

    /**
     * Writes an event with an alert at its start into the device's first calendar, after the
     * calendar permission is granted; answers true when the event was written.
     */
    public void refreshCalendar(final Activity activity, final Callback callback, final String title,
                                final String description, final String start, final String end) {
        // A missing activity answers 404 without asking for any permission.
        if (activity == null) {
            RNUtil.invokeErrorCallback(callback, 404);
            return;
        }
        PermissionMediator.checkPermission(activity, ExtendUtil.permissionsOf(ExtendUtil.PERMISSION_CALENDAR),
                new PermissionMediator.DefaultPermissionRequest() {
                    @Override
                    public void onPermissionRequest(boolean hasPermission, String[] permissions, int[] grantResult) {
                        if (!hasPermission) {
                            RNUtil.invokeErrorCallback(callback, -2);
                            return;
                        }
                        try {
                            // start and end are parsed with TimeUtil.TIME_ALL_ENGLISH into epoch
                            // milliseconds. A string the format rejects, or any runtime error
                            // while parsing or inserting, answers -1. A device with no calendar
                            // answers success with false.
                            RNUtil.invokeSuccessCallback(callback, insertCalendarEvent(activity, title, description,
                                    TimeUtil.TIME_ALL_ENGLISH.parse(start).getTime(),
                                    TimeUtil.TIME_ALL_ENGLISH.parse(end).getTime()));
                        } catch (ParseException | RuntimeException e) {
                            RNUtil.invokeErrorCallback(callback, -1);
                        }
                    }
                }, true);
    }

    /** Writes an event with an alert at its start into the device's first calendar; false if there is none. */
    public static boolean insertCalendarEvent(Context context, String title, String description, long start, long end) {
        ContentResolver resolver = context.getContentResolver();
        long calendarId = -1;
        // Only the first row of the Calendars query is used, whatever its account, so the event
        // lands in whichever calendar the provider lists first.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                calendarId = cursor.getLong(0);
            }
            cursor.close();
        }
        // The id stays -1 when the cursor is null or empty, and then no event is written.
        if (calendarId == -1) {
            return false;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, end);
        // The provider needs a time zone for a timed event, so the device default is recorded
        // alongside the millisecond start and end.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        if (uri == null) {
            return false;
        }
        ContentValues reminder = new ContentValues();
        // The new event's id is the last path segment of the returned URI; for example,
        // .../events/57 gives 57. MINUTES 0 makes the alert fire at the event's start.
        reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
        reminder.put(CalendarContract.Reminders.MINUTES, 0);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // The reminder insert's result is not checked, so true is returned once the event itself
        // exists.
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        return true;
    }

    /** The share texts the app's config holds for a page type (saved as "share_config"), or null. */
    @SuppressWarnings("unchecked")
    public SharedDataInfo getShareData(Context context, int type) {
        // The stored value is only checked for being a List, and its elements are cast unchecked.
        Object saved = SharedPreferenceUtil.getSharedPreferenceData(context, "share_config");
        if (saved instanceof List) {
            for (SharedDataInfo data : (List<SharedDataInfo>) saved) {
                // getPage() is boxed, so the null check comes before the comparison with the int,
                // which unboxes it. Null entries are skipped, and the first entry with a matching
                // page wins.
                if (data != null && data.getPage() != null && data.getPage() == type) {
                    return data;
                }
            }
        }
        return null;
    }

    /** Asks for the permissions of a flag (ExtendUtil.PERMISSION_*): success, or -2 when refused. */
    public void requestPermission(Activity activity, int permissionFlag, final Callback callback) {
        // A flag that maps to no permissions answers 404, as does a missing activity.
        String[] permissions = ExtendUtil.permissionsOf(permissionFlag);
        if (activity == null || permissions.length == 0) {
            RNUtil.invokeErrorCallback(callback, 404);
            return;
        }
        PermissionMediator.checkPermission(activity, permissions, new PermissionMediator.DefaultPermissionRequest() {
            @Override
            public void onPermissionRequest(boolean hasPermission, String[] requested, int[] grantResult) {
                if (hasPermission) {
                    RNUtil.invokeSuccessCallback(callback);
                } else {
                    RNUtil.invokeErrorCallback(callback, -2);
                }
            }
        }, true);
    }

    public void showMapNavigationDialog(Activity activity, RNLocation location) {
        // There is no callback here, so a missing activity or location just does nothing.
        if (activity == null || location == null) {
            return;
        }
        MapUtil.showMapNavigationDialog(activity, location.lat, location.lng, location.name);
    }

    /** Searches places by keyword (or around a point) and answers the address list. */
    public void searchLocationPoi(Activity activity, RNLocationSearchInput input, final Callback callback) {
        // Paging follows input.pageNum. A null list from MapUtils answers 404, while an empty list
        // still answers success.
        MapUtils.INSTANCE.searchPlaces(activity, input.latitude, input.longitude, input.keyword, input.cityName,
                input.pageNum, new MapUtils.AddressCallback() {
                    @Override
                    public void getAddressInfoList(ArrayList<MapUtils.AddressInfo> result) {
                        if (result == null) {
                            RNUtil.invokeErrorCallback(callback, 404);
                        } else {
                            RNUtil.invokeSuccessCallback(callback, result);
                        }
                    }
                });
    }

    /**
     * Opens an order's invoice PDF, downloading it first into the app's Downloads folder (one file
     * per order) once the storage permission is granted.
     */
    public void downloadFilePermission(final Activity activity, final String url, final String orderId, final Callback callback) {
        new SaveFilePermissionHelper(activity, new SaveFilePermissionHelper.SaveFilePermissionCallback() {
            @Override
            public void onSaveFilePermission(Boolean allowed) {
                if (allowed == null || !allowed) {
                    RNUtil.invokeErrorCallback(callback, -2);
                    return;
                }
                // The name depends only on orderId, so order 123 is always saved as 123.pdf in the
                // app's own external Downloads folder. A repeat request for that order reuses the
                // file.
                final File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), orderId + ".pdf");
                // canRead doubles as the existence check. A readable file is opened and answered
                // at once, without touching the network.
                if (file.canRead()) {
                    FileUtil.openFile(activity, file, "pdf");
                    RNUtil.invokeSuccessCallback(callback);
                    return;
                }
                // OkHttp's execute blocks, so the download runs on a plain thread, and only the
                // opening and the answer return to the UI thread, with no delay.
                new Thread(() -> {
                    boolean saved = download(url, file);
                    ThreadUtils.runOnUiThread(() -> {
                        if (saved) {
                            FileUtil.openFile(activity, file, "pdf");
                            RNUtil.invokeSuccessCallback(callback);
                        } else {
                            RNUtil.invokeErrorCallback(callback, 404);
                        }
                    }, 0);
                }).start();
            }
        }).checkSaveFilePermission();
    }

    /**
     * Streams the body in 8192-byte chunks straight to the file, so the whole PDF is not held in
     * memory. A status outside 200-299 or a missing body returns false before the file is created.
     * Any exception deletes the partly written file.
     */
    private static boolean download(String url, File file) {
        // try-with-resources closes the response on every path, including the early false return.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            file.delete();
            return false;
        }
    }

    /**
     * Clearing the callback means a location result that arrives after the page is gone is dropped
     * instead of answered.
     */
    public void onDestroy() {
        mLocationCallback = null;
    }

    /** Shows the delivery stores (a StoreOutput) and answers the chosen one, or -1 when cancelled. */
    public void showMDSSelectStoreDialog(Activity activity, String mdsList, final Callback callback) {
        // The store list arrives as JSON text. A decode failure or an empty store list answers 404
        // before any view is built.
        final StoreOutput storeOutput = RNUtil.decodeFromJson(mdsList, StoreOutput.class);
        if (storeOutput == null || storeOutput.getStores() == null || storeOutput.getStores().isEmpty()) {
            RNUtil.invokeErrorCallback(callback, 404);
            return;
        }
        MdsSelectStoreView view = new MdsSelectStoreView(activity);
        view.updateStoresWithCallback(storeOutput, () -> kotlin.Unit.INSTANCE);
        DialogUtil.createCustomViewDialog(activity, null, view,
                activity.getString(R.string.confirm), activity.getString(R.string.cancel),
                v -> RNUtil.invokeSuccessCallback(callback, storeOutput.getStores().get(0)),
                v -> RNUtil.invokeErrorCallback(callback, -1), true).show();
    }

    /** A date between the request's bounds ("yyyy-MM-dd"); answers the chosen date in that form. */
    public void showDatePickerDialog(Activity activity, String input, final Callback callback) {
        RNDatePickerRequest request = RNUtil.decodeFromJson(input, RNDatePickerRequest.class);
        // Locale.US keeps the pattern's digits fixed whatever the device locale. The same format
        // parses the bounds and formats the answer.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Defaults to today when no selectDate is given.
        Calendar selected = Calendar.getInstance();
        DatePickerDialog dialog;
        try {
            if (request != null && !TextUtils.isEmpty(request.selectDate)) {
                selected.setTime(format.parse(request.selectDate));
            }
            dialog = new DatePickerDialog(activity, (picker, year, month, day) -> {
                Calendar chosen = Calendar.getInstance();
                // The picker's months are zero-based like Calendar's, so they pass through
                // unchanged; month index 2 is written as 03 in the answer.
                chosen.set(year, month, day);
                RNUtil.invokeSuccessCallback(callback, format.format(chosen.getTime()));
            }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
            // All bounds are parsed before the dialog is shown, so a malformed selectDate,
            // startDate or endDate answers -1 and no dialog appears.
            if (request != null && !TextUtils.isEmpty(request.startDate)) {
                dialog.getDatePicker().setMinDate(format.parse(request.startDate).getTime());
            }
            // isEndWithToday takes precedence, and endDate is ignored whenever it is set.
            if (request != null && request.isEndWithToday) {
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            } else if (request != null && !TextUtils.isEmpty(request.endDate)) {
                dialog.getDatePicker().setMaxDate(format.parse(request.endDate).getTime());
            }
        } catch (ParseException e) {
            RNUtil.invokeErrorCallback(callback, -1);
            return;
        }
        // A null request still gets a picker on today, with no bounds and no title.
        if (request != null) {
            dialog.setTitle(request.title);
        }
        dialog.show();
    }

    /** Ages between the request's bounds; answers the chosen one. */
    public void showAgePickerDialog(Activity activity, String input, final Callback callback) {
        // Missing or malformed input answers -1 before any dialog is built.
        RNAgePickerRequest request = RNUtil.decodeFromJson(input, RNAgePickerRequest.class);
        if (request == null) {
            RNUtil.invokeErrorCallback(callback, -1);
            return;
        }
        AgePickerDialog dialog = new AgePickerDialog(activity, R.style.custom_alert_dialog);
        // Each age goes through NumberUtil.getInteger with 0 as the fallback, so a missing or
        // non-numeric value becomes 0. The answer comes from the age lambda.
        dialog.configure(request.title, request.cancelText, request.confirmText,
                age -> RNUtil.invokeSuccessCallback(callback, age),
                NumberUtil.getInteger(request.selectAge, 0), NumberUtil.getInteger(request.startAge, 0),
                NumberUtil.getInteger(request.endAge, 0));
        dialog.show();
    }

    public void openCameraPermissionDialog(Activity activity, final Callback callback) {
        // Both permission dialogs go through answerPermission, so JS sees true on a grant and -2
        // otherwise.
        new CameraPermissionRequest(activity, granted -> answerPermission(callback, granted)).requestCameraPermission();
    }

    public void openAlbumPermissionDialog(Activity activity, final Callback callback) {
        new PhotoPermission(activity, granted -> answerPermission(callback, granted)).checkPhotoPermission();
    }

    /** The web page's camera button: the camera app, once the camera may be used. */
    public void openCamera(Activity activity) {
        new CameraPermissionRequest(activity, granted -> {
            if (granted != null && granted) {
                // A denied permission does nothing. When granted, the capture intent starts with
                // no output URI, and nothing is answered to JS.
                activity.startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
            }
        }).requestCameraPermission();
    }

    private static void answerPermission(Callback callback, Boolean granted) {
        // A null Boolean from the permission helper counts as refused.
        if (granted != null && granted) {
            RNUtil.invokeSuccessCallback(callback, true);
        } else {
            RNUtil.invokeErrorCallback(callback, -2);
        }
    }

    /** An app action by name with its JSON parameters, handled as the event component does. */
    public void appActionHandler(Activity activity, RNActionRequest request) {
        // Invalid input returns silently, because this method has no callback to answer.
        if (activity == null || request == null || TextUtils.isEmpty(request.actionName)) {
            return;
        }
        EventUtils.INSTANCE.handleAction(request.actionName, actionParams(request), activity);
    }

    /** Opens the event component's action through the router and answers when it was started. */
    public void appActionOpen(Activity activity, RNActionRequest request, Callback callback) {
        if (activity == null || request == null || TextUtils.isEmpty(request.actionName)) {
            RNUtil.invokeErrorCallback(callback, 404);
            return;
        }
        // Unlike appActionHandler, the action is routed to the ComponentEvent component, and
        // success is answered as soon as the start call returns, not when the action completes.
        UrlRouter.startComponent(activity, "ComponentEvent", request.actionName, actionParams(request));
        RNUtil.invokeSuccessCallback(callback);
    }

    private static Map<String, Object> actionParams(RNActionRequest request) {
        // Empty actionParams, or a null result from JsonUtil, becomes an empty map, so the callees
        // never get null.
        Map<String, Object> params = TextUtils.isEmpty(request.actionParams) ? null : JsonUtil.objectToMap(request.actionParams);
        return params == null ? new HashMap<>() : params;
    }

    /** Starts the pay component for the order and answers the pay result it sends back. */
    public void goToPay(Activity activity, String input, final Callback callback) {
        RNPayRequest request = RNUtil.decodeFromJson(input, RNPayRequest.class);
        if (request == null || TextUtils.isEmpty(request.orderId)) {
            RNUtil.invokeErrorCallback(callback, 404);
            return;
        }
        // These keys are the names the pay component reads. payId, shopId and pageSource are put
        // even when null.
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", request.orderId);
        params.put("parameters_pay_id", request.payId);
        params.put("storeCode", request.shopId);
        params.put("from_channel", request.pageSource);
        params.put("needPayResult", request.needPayResult);
        params.put("is_gift", TextUtils.isEmpty(request.giftType) ? "0" : request.giftType);
        UrlRouter.startComponentWithCallback(activity, "ComponentPay", "pay", params, new IComponentCallback() {
            @Override
            public void onResult(CC cc, CCResult result) {
                // A successful component result answers with code 0, any other with -1, and both
                // carry the component's data.
                RNUtil.invokeCallback(callback, result.isSuccess(), result.isSuccess() ? 0 : -1, result.getData());
            }
        });
    }

    /** Uploads the local file to the given URL as a multipart "file" part and answers the reply. */
    public void uploadFileRequest(Activity activity, UploadInfoOutput info, final Callback callback) {
        // A missing or unreadable local file answers 404 before any request is built.
        File file = new File(info.filePath);
        if (!file.canRead()) {
            RNUtil.invokeErrorCallback(callback, 404);
            return;
        }
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        // The call goes through HttpManager's shared service and subscriber, so the reply or an
        // APIException comes back through the callback below.
        HttpManager.Companion.getInstance().toSubscribe(
                HttpManager.Companion.getInstance().getService(RNService.class).post(info.url, new HashMap<>(), part),
                new APISubscriber<>(new APICallback<Object>() {
                    @Override
                    public void onNext(Object data) {
                        RNUtil.invokeSuccessCallback(callback, data);
                    }

                    @Override
                    public void onError(APIException exception) {
                        // A failure passes the exception's error code and message to JS, with null
                        // data.
                        RNUtil.invokeCallback(callback, false, exception.getMErrorCode(), exception.getMessage(), null);
                    }
                }));
    }

    /** Shares the model to a chat: as a web page when it has a URL, else as an image, else as text. */
    public void share(Activity activity, RNShareRequest request, Callback callback) {
        if (request.shareModel == null) {
            RNUtil.invokeErrorCallback(callback, 404);
            return;
        }
        ShareModel model = request.shareModel;
        boolean hasImage = !TextUtils.isEmpty(model.getImageUrl()) || !TextUtils.isEmpty(model.getImagePath())
                || !TextUtils.isEmpty(model.getPosterBase64Img());
        // A URL outranks any image source (image URL, local path or base64 poster). For example, a
        // model with both url and imageUrl is shared with type 2.
        new ImageShareItem(activity, !TextUtils.isEmpty(model.getUrl()) ? 2 : hasImage ? 1 : 0).share(model);
        // Success is answered right after the share starts, not after the user finishes sharing.
        RNUtil.invokeSuccessCallback(callback);
    }

    /** The store's QR poster dialog. */
    public void sharePoster(Activity activity, ShareInfoOutput info, Callback callback) {
        // Opens the dialog with info.data and the source tag rn, and answers success as soon as it
        // is shown.
        new ShareDialog(activity, info.data, "rn").show();
        RNUtil.invokeSuccessCallback(callback);
    }

    /** The poster share dialog with the image share and poster channels, as the content pages show it. */
    public void showShareDialog(Activity activity, RNShareRequest request, Callback callback) {
        if (request.shareModel == null) {
            RNUtil.invokeErrorCallback(callback, 404);
            return;
        }
        PosterShareDialog dialog = new PosterShareDialog(activity);
        List<ShareChannel> channels = new ArrayList<>();
        channels.add(new ImageShareItem(activity, 3));
        channels.add(new PosterShare(activity, dialog));
        // Content is bound before resetPosterLayout and show, so the layout is reset with the
        // share model in place.
        dialog.bindShareContent(channels, request.shareModel);
        dialog.resetPosterLayout();
        dialog.show();
        RNUtil.invokeSuccessCallback(callback);
    }
}
