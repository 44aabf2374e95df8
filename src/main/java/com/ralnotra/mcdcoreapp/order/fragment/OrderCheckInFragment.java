/*
 * Runs the QR check-in screen: it opens the camera, feeds each preview frame to a barcode reader
 * chosen by app config, and once a code is decoded it shows a tick, waits two seconds, then checks
 * the code's store against the order. From there it either totalizes a pickup order and returns
 * the code to the calling activity, or hands over to lobby or drive-thru ordering. The flags
 * isAlreadyScanned, isScanDelayCompleted, isPreparePaymentCallCompleted, isNetworkError and the
 * inherited mPostQRScan are shared by the camera callbacks, a delayed runnable and the network
 * listeners, and they decide which branch runs next. onAttach must run before anything that uses
 * mActivity, and addCameraView must create mPreview before reset, removeCameraView or a frame
 * callback touches it.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.LocationHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsDataModel;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.interfaces.IBarCode;
import com.ralnotra.mcdcoreapp.common.util.AnalyticsUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderActionActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderCheckInActivity;
import com.ralnotra.mcdcoreapp.order.util.CheckInHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.StoreHelper;
import com.ralnotra.mcduikit.widget.McDSurfaceView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.ralnotra.sdk.modules.models.PointOfDistribution;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.DataPasser;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Arrays;
import java.util.List;

/**
 * Implements both McDSurfaceView callbacks: decoded frames arrive in onPreviewFrameLoaded, and
 * reset is the hook that restarts scanning.
 */
public class OrderCheckInFragment extends OrderBaseCheckInFragment implements McDSurfaceView.PreviewFrameLoaded, McDSurfaceView.QRCodeResetListener {
    /**
     * A code carries a store id in its first ten characters (the end index is exclusive), and both
     * parseStoreIdFromQrCode and saveQRCodeStoreID read this range.
     */
    public static final int QR_STOREID_START_INDEX = 0;
    public static final int QR_STOREID_END_INDEX = 10;
    /**
     * Only saveQRCodeStoreID checks this length; the scan path through postQRScan parses the store
     * prefix without checking it.
     */
    public static final int QR_CODE_LENGTH = 16;
    /**
     * Extra key under which handleProductError stores the error code in the Intent that is later
     * handed to mErrorListener.checkInFailed.
     */
    public static final String RESPONSE_ERROR_CODE = "RESPONSE_ERROR_CODE";
    public static final int ECP_ERROR_CODE_6001 = -6001;
    public static final int ECP_ERROR_CODE_6002 = -6002;
    public static final int ECP_ERROR_CODE_6003 = -6003;
    public static final int ECP_ERROR_CODE_6004 = -6004;
    public static final int ECP_ERROR_CODE_6005 = -6005;
    public static final int ECP_ERROR_CODE_6006 = -6006;
    public static final int ECP_ERROR_CODE_6007 = -6007;
    public static final int ECP_ERROR_CODE_6008 = -6008;
    public static final int ECP_ERROR_CODE_6009 = -6009;
    public static final int ECP_ERROR_CODE_6010 = -6010;
    public static final int ECP_ERROR_CODE_6019 = -6019;
    public static final int ECP_ERROR_CODE_6020 = -6020;
    public static final int ECP_ERROR_CODE_6024 = -6024;
    public static final int ECP_ERROR_CODE_6025 = -6025;
    public static final int ECP_ERROR_CODE_6026 = -6026;
    public static final int ECP_ERROR_CODE_6027 = -6027;
    /**
     * handlePreparePaymentResponse sets this code itself when OrderingManager reports a price
     * change, so handleProductError shows the price-change dialog instead of reacting to the
     * server's code.
     */
    public static final int ECP_ERROR_CODE_6028 = -6028;
    public static final int ECP_ERROR_CODE_6029 = -6029;
    public static final int ECP_ERROR_CODE_6021 = -6021;
    public static final int ECP_ERROR_CODE_6022 = -6022;
    private static final String TAG = OrderCheckInFragment.class.getName();
    /**
     * Length in milliseconds of one pulse cycle of the scan-frame animation built in reset.
     */
    private static final long ANIMATION_DURATION = 2000;
    private static final float PIVOT = 0.5f;
    private static final float SCALE_START = 0.95f;
    private static final float SCALE_END = 1f;
    /**
     * Milliseconds between decoding a code (tick shown, preview stopped) and the call to
     * postQRScan.
     */
    private static final int QR_CODE_FOUND_DELAY = 2000;
    /**
     * onRequestPermissionsResult matches this value, and results with any other request code go to
     * the superclass.
     */
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
    private FrameLayout mSurface;
    private McDSurfaceView mPreview;
    /**
     * Decoder built in onCreate from a class name read from app config; a null Result from
     * scanBarcode means that frame held no readable code.
     */
    private IBarCode mQrReader;
    private String mQrString;
    private OrderCheckInActivity mActivity;
    private ImageView mSuccess;
    private McDTextView mGotIt;
    private ImageView mBarcodeFrame;
    /**
     * Set once a code is decoded. While it is set, later frames detach the frame listener and
     * onResume does not reopen the camera. Only reset clears it.
     */
    private boolean isAlreadyScanned;
    /**
     * The order being checked in. Its store id is compared with the scanned code, and after a
     * store change it is saved as the pickup order.
     */
    private Order mOrder;
    /**
     * Set by the delayed runnable in onQRCodeAcquired. While the network is up, postQRScan does
     * nothing until this is true.
     */
    private boolean isScanDelayCompleted;
    /**
     * Set when a prepare-payment response is processed and cleared at the start of each
     * initiatePreparePayment. Together with isScanDelayCompleted it sends postQRScan to the
     * lobby/drive-thru branch instead of the pickup totalize branch.
     */
    private boolean isPreparePaymentCallCompleted;
    /**
     * Set when prepare-payment was skipped for lack of network, and cleared by Retry. While it is
     * set, handlePreparePaymentResponse does not turn an exception into a retry dialog.
     */
    private boolean isNetworkError;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an OrderCheckInActivity; any other host type throws ClassCastException
        // here.
        mActivity = (OrderCheckInActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).hideToolBarBackBtn();
        // Payment method chosen earlier, read from the host's intent, and passed on to
        // OrderActionActivity for eat-in/take-out codes. It is null when the extra is absent.
        mPaymentMethod = getActivity().getIntent().getParcelableExtra("CURRENT_PAYMENT_TYPE");
        trackAnalytics();
        return inflater.inflate(R.layout.fragment_checkin,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before the view exists, so the reader and the order are ready before any
        // frame can arrive.
        mQrReader = (IBarCode) AppCoreUtils.getClassInstance(BuildAppConfig.getSharedInstance().getLocalizedStringForKey("BarcodeGenerator.connector"));
        // An order handed over through DataPasser under CUSTOMER_ORDER takes priority; only when
        // it is null is the OrderingManager's current order used.
        mOrder = (Order) DataPasser.getInstance().getData("CUSTOMER_ORDER");
        if (mOrder == null) {
            mOrder = OrderingManager.getInstance().getCurrentOrder();
        }

    }

    /**
     * Runs after onCreateView, so the back button hidden there is shown again here, together with
     * the scan title.
     */
    private void initViews(View view) {
        mSuccess = view.findViewById(R.id.checkin_got_it_tick);
        mGotIt = view.findViewById(R.id.checkin_got_it);
        mBarcodeFrame = view.findViewById(R.id.barcode_focus);
        mSurface = view.findViewById(R.id.surface);
        ((BaseActivity) getActivity()).setToolBarTitle(R.string.scan_code, true);
        ((BaseActivity) getActivity()).showToolBarBackBtn();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a successful scan, returning to the screen leaves the camera closed and the tick
        // as it was.
        if (!isAlreadyScanned) {
            try {
                showCameraPreview();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            mSuccess.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The camera is released only when the permission is held, because without it no
            // camera was opened. Any exception during teardown is logged so that onPause still
            // completes.
            if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                removeCameraView();
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }

    /**
     * With the permission, the camera opens at once. Otherwise a toast is shown only when the
     * system says a rationale is due, and the request's answer comes back in
     * onRequestPermissionsResult under code 3.
     */
    private void showCameraPreview() throws IllegalAccessException {
        if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            addCameraView();
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                Toast.makeText(getActivity(), getString(R.string.no_camera_permission), Toast.LENGTH_SHORT).show();

            }
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // An empty result array, as when the request is interrupted, is treated as denied and
            // leaves the screen. A grant that arrives while paused (behind the permission dialog)
            // opens no camera here: the onResume that follows opens it.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    if (isResumed()) {
                        addCameraView();
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else {
                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                Toast.makeText(getActivity(), "请允许打开相机！！", Toast.LENGTH_SHORT).show();
                // After the denial toast, the screen is left through the host's back handling.
                getActivity().onBackPressed();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Opens the default camera, picks the best supported focus mode, wraps the camera in a
     * McDSurfaceView and hands over to reset, which attaches the view and starts scanning. Any
     * exception, including failing to open the camera, ends in a toast plus a dialog whose
     * handlers either open system settings or finish the activity; mPreview then keeps its
     * previous value.
     */
    private void addCameraView() throws IllegalAccessException {
      
        try {
            Camera camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            // The modes are tried in the order continuous-picture, auto, macro. If none is
            // supported, the camera's current focus mode is kept.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {//1连续对焦 autofocus或者 continuous-picture2自动对焦
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
            }
            camera.setParameters(parameters);
            // reconnect runs after the parameters are applied. It throws IOException on failure,
            // which lands in the catch below.
            camera.reconnect();
            // The boolean config key camera.doNotSetPreviewSize is passed through to the view
            // unchanged.
            mPreview = new McDSurfaceView(getActivity(), camera, BuildAppConfig.getSharedInstance().getBooleanForKey("camera.doNotSetPreviewSize"));
            // reset needs mPreview, so it is called only after the view is created.
            reset();
        } catch (Exception e) {
            Toast.makeText(mActivity, getString(R.string.no_camera_permission), Toast.LENGTH_SHORT).show();
            View dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);
            // One click listener opens the general system settings screen. The other two click
            // listeners and the dismiss listener finish the activity, so the screen is not left
            // open without a camera.
            AppDialogUtils.showStandardNoGpsDialog(mActivity, dialogView, R.drawable.popup1, false, getString(R.string.enable_camera_permission),
                    getString(R.string.enable_camera_permission_to_scan), getString(R.string.go_settings), getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            AppDialogUtils.hideAlertDialog();
                            mActivity.finish();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            AppDialogUtils.hideAlertDialog();
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            mActivity.finish();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            AppDialogUtils.hideAlertDialog();
                            mActivity.finish();
                        }
                    });
        }
    }

    /**
     * Needs a non-null mPreview. The preview callback is cleared before release so no frame
     * arrives for a released camera. The holder callback is removed so the view stops reacting to
     * surface events. Releasing the camera lets a later addCameraView open it again.
     */
    private void removeCameraView() {
        Camera camera = mPreview.getCamera();
        if (camera != null) {
            camera.setPreviewCallback(null);
            mPreview.getHolder().removeCallback(mPreview);
            camera.release();
        }
        // The surface is emptied even when the preview held no camera, and the pulsing frame
        // animation is stopped.
        mSurface.removeAllViews();
        mBarcodeFrame.clearAnimation();
        // Dropping the reset listener means nothing can trigger a reset until reset registers it
        // again.
        setQRCodeResetListener(null);
    }

    @SuppressWarnings("synthetic-access")
    @Override
    public void onPreviewFrameLoaded(byte[] data, int width, int height) {
        // Frames that were already queued when the code was found take this branch and detach the
        // listener instead of being decoded again.
        if (isAlreadyScanned) {
            // Code already scanned; stop receiving preview frames.
            mPreview.setOnPreviewFrameLoaded(null);
        } else {
            // Each frame is decoded on its own; frames without a code are ignored, and scanning
            // goes on with the next frame.
            Result result = mQrReader.scanBarcode(data, width, height);
            if (result != null) {
                onQRCodeAcquired(result);
            }
        }
    }

    public void onQRCodeAcquired(final Result result) {

        final String qrString = result.getText();
        // The raw text is stored under ORDER_QR_CHECK_IN in LocalDataManager before any
        // validation, so it is also kept for a code that is later rejected.
        LocalDataManager.getSharedInstance().set("ORDER_QR_CHECK_IN", qrString);
        // Set before anything else so that frames still in flight stop decoding and detach the
        // listener.
        isAlreadyScanned = true;
        mSuccess.setVisibility(View.VISIBLE);
        mGotIt.setContentDescription(getString(R.string.acs_got_it));
        mBarcodeFrame.clearAnimation();
        mBarcodeFrame.setVisibility(View.GONE);
        // Stopping the preview freezes the last frame; the camera itself is released later in
        // onPause.
        mPreview.getCamera().stopPreview();
        trackAnalytics(qrString);
        final Handler handler = new Handler();
        // The new Handler posts to the looper of the current thread and runs after 2000 ms.
        // Nothing here cancels it, which is why the runnable checks isActivityAlive itself.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isScanDelayCompleted = true;
                // The screen may have been left during the delay.
                if (isActivityAlive()) {
                    postQRScan(qrString);
                }
            }
        }, QR_CODE_FOUND_DELAY);
    }

    private void saveQRCodeStoreID(final String qrString) {
        // The test is contains, not equality. Example: for the 16-character code 0000012345ABCDEF
        // and order store id 12345, the prefix 0000012345 contains 12345, so payment is prepared
        // directly; a store id 123 would match the same prefix.
        if (qrString.length() == QR_CODE_LENGTH && !qrString.substring(QR_STOREID_START_INDEX, QR_STOREID_END_INDEX).contains(mOrder.getStoreId())) {
            // The lookup key is the ten-character prefix exactly as scanned, leading zeros
            // included.
            LocationHelper.getStoreForId(qrString.substring(QR_STOREID_START_INDEX, QR_STOREID_END_INDEX), new AsyncListener<List<Store>>() {
                @Override
                public void onResponse(List<Store> stores, AsyncToken asyncToken, AsyncException exception) {
                    handleStoreResponse(stores, asyncToken, exception);
                }

                public void handleStoreResponse(List<Store> stores, AsyncToken asyncToken, AsyncException exception) {
                    // An exception stops all indicators and shows its message. A null or empty
                    // list without an exception still prepares payment, for the store the order
                    // already has.
                    if (exception != null || stores == null || stores.isEmpty()) {
                        if (exception != null) {
                            AppDialogUtils.stopAllActivityIndicators();
                            ((McDBaseActivity) getActivity()).showErrorNotification(exception.getLocalizedMessage(), false, true);
                        } else {
                            initiatePreparePayment(qrString);
                        }
                    } else {
                        // Only the first store found is used, and the user must confirm the store
                        // change before payment is prepared.
                        updateCatalogForNewStore(stores.get(0), qrString);
                    }
                }
            });
        } else if (qrString.length() == QR_CODE_LENGTH) {
            initiatePreparePayment(qrString);
        } else {
            showInvalidQRPopUp();
        }
    }

    /**
     * OK clears mPostQRScan before reset, so reset brings back the pulsing frame and the frame
     * listener, and then the decoder is reset as well.
     */
    private void showInvalidQRPopUp() {
        AppDialogUtils.showDialog(getActivity(), null, getString(R.string.error_checkout_invalid_qr_code), getString(R.string.common_ok), new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mPostQRScan = false;
                reset();
                mQrReader.reset();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        }, null, null);
    }

    private void updateCatalogForNewStore(final Store store, final String qrString) {
        // Only an OK button is offered. After the store catalog update answers, the order's store
        // id and the current order are moved to the new store, and then payment is prepared.
        AppDialogUtils.showDialog(getActivity(), "", getString(R.string.check_in_store_change_popup), getString(R.string.common_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppDialogUtils.startActivityIndicator(getActivity(), R.string.checking_in);
                        ((BaseActivity) getActivity()).updateStoreCatalog(store, getActivity(), new AsyncListener() {
                            @Override
                            public void onResponse(Object response, AsyncToken asyncToken, AsyncException exception) {
                                mOrder.setStoreId(store.getStoreId());
                                OrderHelper.setCurrentOrder(store);
                                initiatePreparePayment(qrString);
                                AppDialogUtils.stopActivityIndicator();
                            }
                        });
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }, "", null);
    }

    private void trackAnalytics(String qrCode) {
        AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();
        String[] keys = {"custom_qr_scan_location", "custom_qr_code"};
        Store currentStore = OrderHelper.getCurrentStore();
        // Keys and values are parallel arrays. Index 0 is the current store's first address line,
        // or an empty string when there is no current store; index 1 is the raw code.
        String[] values = {(currentStore != null) ? currentStore.getAddress1() : "", qrCode};
        analyticsDataModel.setKey(keys);
        analyticsDataModel.setValue(values);
        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.checkin_qrscan_screen), getString(R.string.push),
                qrCode, analyticsDataModel);
    }

    private void trackPriceChangedAnalytics(String priceDifference) {
        AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();
        // A single custom key carries the price difference as text.
        String[] keys = {"custom_cost_change"};
        String[] values = {priceDifference};
        analyticsDataModel.setKey(keys);
        analyticsDataModel.setValue(values);
        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.checkin_qrscan_screen),
                getString(R.string.push), getString(R.string.price_change_checkin), analyticsDataModel);

    }

    private void initiatePreparePayment(final String qrString) {
        // Cleared first so that postQRScan cannot take the lobby/drive-thru branch on the result
        // of an earlier call.
        isPreparePaymentCallCompleted = false;
        if (AppCoreUtils.isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.checking_in);
            OrderHelper.preparePayment(new AsyncListener<OrderResponse>() {
                @Override
                public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException exception) {
                    handlePreparePayment(orderResponse, asyncToken, exception);
                }

                public void handlePreparePayment(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException exception) {
                    // A response that arrives after the screen is gone is dropped, but the
                    // indicator is stopped either way.
                    if (isActivityAlive()) {
                        handlePreparePaymentResponse(qrString, orderResponse, exception);
                    }
                    AppDialogUtils.stopActivityIndicator();
                }
            });

        } else {
            // Without network no request is made. Retry in this dialog reruns the whole store
            // check through saveQRCodeStoreID.
            showRetryCancel(getString(R.string.error_no_network_connectivity), qrString);
            isNetworkError = true;
        }
    }

    private void handlePreparePaymentResponse(String qrString, OrderResponse orderResponse, AsyncException exception) {
        // When isNetworkError is set, an exception is not shown; the response is read instead, and
        // a null response then does nothing.
        if (exception != null && !isNetworkError) {
            showRetryCancel(exception.getLocalizedMessage(), qrString);
        } else {
            if (orderResponse != null) {
                int errorCode = orderResponse.getErrorCode();
                // -1023 is excluded from the price check, so an unavailable-product error keeps
                // its own dialog. Any other code, including 0 for success, becomes -6027 when the
                // price changed. Example: a successful response whose price changed ends up in the
                // price-change dialog rather than in postQRScan.
                if (errorCode != -1023 && OrderingManager.getInstance().hasPriceChanged(orderResponse)) {
                    trackPriceChangedAnalytics(String.valueOf(OrderingManager.getInstance().priceChanged(orderResponse)));
                    errorCode = ECP_ERROR_CODE_6027;
                }
                // Marked complete before branching, so the price-change dialog's positive button
                // can reach the lobby/drive-thru branch of postQRScan.
                isPreparePaymentCallCompleted = true;
                if (errorCode == 0) {
                    postQRScan(qrString);
                } else {
                    trackBasketErrorAnalytics();
                    handleProductError(qrString, errorCode, orderResponse.getTotalValue());
                }
            }
        }
    }

    private void trackBasketErrorAnalytics() {
        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.checkin_qrscan_screen), getString(R.string.push),
                getString(R.string.basket_errors));
    }

    private void handleProductError(String qrString, int errorCode, Double totalValue) {
        Intent intent = new Intent();
        // Every branch gets the same Intent carrying the final code, including -6027 when it was
        // assigned locally.
        intent.putExtra(RESPONSE_ERROR_CODE, errorCode);
        switch (errorCode) {
            case ECP_ERROR_CODE_6027:
                showPriceChangePopUp(qrString, intent, totalValue);
                break;
            // These three server codes share the product-unavailable dialog with its review-order
            // button.
            case -1036:
            case -1035:
            case -1023:
                showCheckInErrorPopUp(getActivity().getString(R.string.check_in_product_unavailable_header),
                        getActivity().getString(R.string.check_in_product_unavailable_message), getActivity().getString(R.string.check_in_review_order), intent);
                break;
            default:
                handleOtherProductError(errorCode, intent);
        }
    }

    private void handleOtherProductError(int errorCode, Intent intent) {
        // Arrays.toString produces text like [-6001, -6002], and the pattern needs the code to be
        // preceded by [ or a space and followed by ] or a comma. Example: -6002 matches through "
        // -6002]", while -600 does not, because a digit follows it. A code not in the list, or a
        // null array (which prints as null), shows nothing.
        if (Arrays.toString(mCheckInErrorCode).matches(".*[\\[ ]" + errorCode + "[\\],].*")) {
            showCheckInErrorPopUp(getActivity().getString(R.string.check_in_payment_error_title),
                    getActivity().getString(R.string.check_in_payment_error_msg), getActivity().getString(R.string.common_ok), intent);
        }
    }

    private void showPriceChangePopUp(final String qrString, final Intent intent, Double totalValue) {
        // The price_unit string is prefixed to the formatted total, and the result fills the
        // order_total_price_changed message.
        String totalPrice = getString(R.string.price_unit) + OrderHelper.getPrice(totalValue);
        String message = getString(R.string.order_total_price_changed, totalPrice);
        AppDialogUtils.showDialog(getActivity(), getString(R.string.order_title_price_changed), message, getString(R.string.order_positive_price_changed),
                new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Accepting the new price goes on to postQRScan with the same code.
                        postQRScan(qrString);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }, getString(R.string.order_negative_price_changed), new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Without an mErrorListener, declining only closes the dialog.
                        if (mErrorListener != null) {
                            mErrorListener.checkInFailed(intent);
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
    }

    private void showCheckInErrorPopUp(String title, String message, String buttonTitle, final Intent intent) {
        AppDialogUtils.showDialog(getActivity(), title, message, buttonTitle, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mErrorListener != null) {
                    mErrorListener.checkInFailed(intent);
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        }, null, null);
    }

    private void showRetryCancel(String message, final String qrString) {
        // Retry clears isNetworkError and starts over from the store-prefix check in
        // saveQRCodeStoreID, not only the failed call. Cancel finishes the activity.
        AppDialogUtils.showDialog(getActivity(), getString(R.string.error_title), message, getString(R.string.order_positive_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isNetworkError = false;
                        saveQRCodeStoreID(qrString);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }, getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        getActivity().finish();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
    }

    private void postQRScan(String qrString) {
        // Without network, every path ends in a dialog whose click or cancel finishes the
        // activity. With network, the route depends on the flags: both set sends the code to
        // lobby/drive-thru ordering, only the delay flag sends it to the pickup totalize path, and
        // neither set does nothing.
        if (AppCoreUtils.isNetworkAvailable()) {
            if (isScanDelayCompleted && isPreparePaymentCallCompleted) {
                // Set before routing, so any reset from here on keeps the scan frame and the frame
                // listener off.
                mPostQRScan = true;
                PointOfDistribution pointOfDistribution = CheckInHelper.getPOD(qrString);
                // A FrontCounter code must name the current store; a code for another store only
                // offers to leave the screen.
                if (PointOfDistribution.FrontCounter == pointOfDistribution) { // Lobby
                    if (checkQRMatch(qrString)) {
                        handleQRCodeForLobby(qrString, pointOfDistribution);
                        AnalyticsUtil.trackCheckoutEvent("3", getString(R.string.lobby));
                    } else {
                        AppDialogUtils.showAlert(getActivity(), R.string.checking_in_different_restaurant, new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });
                    }
                } else if (PointOfDistribution.DriveThru == pointOfDistribution) { // Drive Thru
                    // Drive-thru codes skip the store match, and placeOrder gets 0 here where the
                    // eat-in path passes R.id.eat_in_holder.
                    placeOrder(0);
                    hideSuccessViews();
                    AnalyticsUtil.trackCheckoutEvent("3", getString(R.string.drive_thru));
                } else { // Invalid QR Code
                    // Any point of distribution other than FrontCounter or DriveThru is treated as
                    // an invalid code.
                    showInvalidQRPopUp();
                }

            } else if (isScanDelayCompleted) {
                // Runs when no prepare-payment result has been processed, as on the first scan
                // after the fragment is created. Example: a code starting 0000012345 gives store
                // id 12345. A prefix that does not parse, or parses to zero or less, shows the
                // invalid-code dialog.
                int storeId = parseStoreIdFromQrCode(qrString);
                if (storeId > 0) {
                    // The totalize request gets the clone with the scanned store id set; mOrder's
                    // own store id is not changed at this point.
                    Order clone = Order.cloneOrderForEditing(mOrder);
                    clone.setStoreId(storeId);
                    // Computed before the asynchronous calls and later handed to
                    // processOrderResponse as savePickupOrder.
                    boolean checkQRMatch = checkQRMatch(qrString);
                    getStoreAndTotalizePickup(clone, qrString, storeId, checkQRMatch);
                } else {
                    // One button only hides the dialog; the other hides it and finishes the
                    // activity.
                    View dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);
                    AppDialogUtils.showStandardTwoBtnDialog(mActivity, dialogView, true, mActivity.getString(R.string.invalid_qr_code),
                            mActivity.getString(R.string.location_allow_ok), mActivity.getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    AppDialogUtils.hideAlertDialog();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    AppDialogUtils.hideAlertDialog();
                                    getActivity().finish();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });

                }
            }
        } else {
            AppDialogUtils.showStardardNetWorkDialog(mActivity, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    getActivity().finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    getActivity().finish();
                }
            });
        }
    }

    private void getStoreAndTotalizePickup(final Order clone, final String qrString, int storeId, final boolean checkQrMatch) {
        
        // Fetches the scanned store's details first. A closed store stops with the closed-store
        // dialog, and an open one totalizes the clone order.
        AppDialogUtils.startActivityIndicator(getActivity(), "Making totalize api call...");
        ((OrderingModule) ModuleManager.getModule("Ordering")).getStoreInformation(storeId, new AsyncListener<Store>() {
            @Override
            public void onResponse(Store store, AsyncToken asyncToken, AsyncException exception) {
                handleStoreInformation(store, asyncToken, exception);
            }

            public void handleStoreInformation(final Store store, AsyncToken asyncToken, AsyncException exception) {
                AppDialogUtils.stopAllActivityIndicators();
                // An exception leads to the invalid-store dialog. A null store without an
                // exception only stops the indicators.
                if (exception != null) {
                    showInvalidStoreDialog();
                } else if (store != null) {
                    if (store.isStoreClosed()) {
                        AppDialogUtils.showAlertDialogWithView(R.layout.dialog_pickup_store_closed, mActivity, null, null);
                    } else {
                        AppDialogUtils.startActivityIndicator(getActivity(), "");
                        OrderHelper.totalizePickUp(clone, new AsyncListener<OrderResponse>() {
                            @Override
                            public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException exception) {
                                handleTotalizeResponse(orderResponse, asyncToken, exception);
                            }

                            public void handleTotalizeResponse(OrderResponse totalizeResponse, AsyncToken asyncToken, AsyncException exception) {
                                AppDialogUtils.stopActivityIndicator();
                                // A totalize answer that arrives after the screen is gone is
                                // ignored, though its indicator is still stopped.
                                if (isActivityAlive()) {
                                    // Example: an exception with code -1303 and a null response
                                    // skips this branch and shows the store-closed message. An
                                    // exception with code -1035 always fails this test and reaches
                                    // the generic message carrying its code.
                                    if (exception != null && exception.getErrorCode() != -1023 && exception.getErrorCode()
                                            != -1035 && totalizeResponse != null) {
                                        showInvalidStoreDialog();
                                    } else if (exception != null) {
                                        if (exception.getErrorCode() == -1303) {
                                            showErrorDialog(mActivity.getString(R.string.pickup_store_closed_label));
                                        } else {
                                            showErrorDialog(mActivity.getString(R.string.err_msg_type_error_code, String.valueOf(exception.getErrorCode())));
                                        }
                                    } else {
                                        // Only reached without an exception, so the exception
                                        // passed on is always null.
                                        processOrderResponse(totalizeResponse, qrString, exception, store, checkQrMatch);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    private void showErrorDialog(String errMessage) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
        // The single button hides the dialog and finishes the activity, so every error shown this
        // way ends the check-in.
        AppDialogUtils.showDialog(getActivity(), view, R.drawable.popup1, errMessage, null, getString(R.string.location_iknow), new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AppDialogUtils.hideAlertDialog();
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void showInvalidStoreDialog() {
        // The same string serves as both title and message, and confirming finishes the activity.
        AppDialogUtils.showAlert(getActivity(), getString(R.string.no_avilable_store), getString(R.string.no_avilable_store),
                new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
    }

    private void processOrderResponse(OrderResponse totalizeResponse, final String qrString, AsyncException exception, final Store store,
                                      final boolean savePickupOrder) {
        // savePickupOrder carries the checkQRMatch result from postQRScan.
        // OrderHelper.handleValidationForQR reports back through the callback: onNoStoreChange
        // finishes the activity, and onStoreChange either completes at once or switches to the new
        // store first.
        OrderHelper.handleValidationForQR(mOrder, savePickupOrder, totalizeResponse, exception, store, new OrderHelper.OutOfStockCallback() {
            @Override
            public void onNoStoreChange() {
                getActivity().finish();
            }

            @Override
            public void onStoreChange(final Store newStore) {
                // When the code matched the current store, mOrder is saved as the pickup order as
                // it is, and the scan completes.
                if (savePickupOrder) {
                    DataPasser.getInstance().putData("SAVED_PICKUP_ORDER", mOrder);
                    qrScanCompleted(qrString);
                } else {
                    AppDialogUtils.startActivityIndicator(getActivity(), "");
                    ((BaseActivity) getActivity()).updateStoreCatalog(newStore, getActivity(), new AsyncListener() {
                        @Override
                        public void onResponse(Object response, AsyncToken asyncToken, AsyncException exception) {
                            AppDialogUtils.stopAllActivityIndicators();
                            // mOrder is revalidated against the new store's outage products after
                            // the catalog update and is then checked for emptiness, which picks
                            // the branch below.
                            OrderHelper.revalidateProducts(newStore.getOutageProducts(), mOrder);
                            if (!mOrder.isEmpty()) {
                                AppDialogUtils.startActivityIndicator(getActivity(), "");
                                // This second totalize runs on mOrder itself, now for the new
                                // store, not on the clone used earlier.
                                OrderHelper.totalizePickUp(mOrder, new AsyncListener<OrderResponse>() {
                                    @Override
                                    public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException exception) {
                                        handleTotalizeResponse(orderResponse, asyncToken, exception);
                                    }

                                    public void handleTotalizeResponse(final OrderResponse orderResponse, AsyncToken asyncToken, AsyncException exception) {
                                        AppDialogUtils.stopActivityIndicator();
                                        if (isActivityAlive()) {
                                            // Store id and display names are set before
                                            // savePickupOrder, and a missing name becomes an empty
                                            // string. The totalize response is stored on the order
                                            // both as its result and as its pre-check-in total.
                                            mOrder.setStoreId(newStore.getStoreId());
                                            String name1Store = (newStore.getStoreFavoriteName() != null) ? newStore.getStoreFavoriteName() : "";
                                            String name2Store = (newStore.getAddress1() != null) ? newStore.getAddress1() : "";
                                            mOrder.setPickupStoreName1(name1Store);
                                            mOrder.setPickupStoreName2(name2Store);
                                            OrderHelper.savePickupOrder(mOrder);
                                            OrderHelper.setCurrentStore(newStore);
                                            OrderHelper.setStoreInformation(newStore);
                                            OrderHelper.setCurrentOrder(newStore, false);
                                            mOrder.setTotalizeResult(orderResponse);
                                            mOrder.setTotalizeBeforeCheckin(orderResponse);
                                            AppDialogUtils.startActivityIndicator(getActivity(), "");
                                            // The product refresh runs first, then the store-name
                                            // update. Only after the name update answers is mOrder
                                            // put under SAVED_PICKUP_ORDER and the scan completed.
                                            OrderHelper.refreshProductDetails(new AsyncListener<Void>() {
                                                @Override
                                                public void onResponse(Void aVoid, AsyncToken asyncToken, AsyncException exception) {
                                                    handleRefreshResponse(aVoid, asyncToken, exception);
                                                }

                                                public void handleRefreshResponse(Void aVoid, AsyncToken asyncToken, AsyncException exception) {
                                                    StoreHelper.updateStoreName(newStore, new AsyncListener<Boolean>() {
                                                        @Override
                                                        public void onResponse(Boolean aBoolean, AsyncToken asyncToken, AsyncException exception) {
                                                            handleNameUpdated(aBoolean, asyncToken, exception);
                                                        }

                                                        public void handleNameUpdated(Boolean aBoolean, AsyncToken asyncToken, AsyncException exception) {
                                                            AppDialogUtils.stopAllActivityIndicators();
                                                            DataPasser.getInstance().putData("SAVED_PICKUP_ORDER", mOrder);
                                                            qrScanCompleted(qrString);
                                                        }
                                                    });
                                                }
                                            }, mOrder, String.valueOf(newStore.getStoreId()));
                                        }
                                    }
                                });
                            } else {
                                // An order emptied by revalidation cancels the saved pickup order.
                                // With IS_SAVED_PICKUP_ORDER true in the arguments (false when
                                // absent or when there are no arguments), the user goes home with
                                // CLEAR_TOP. Otherwise the current store and order move to the new
                                // store and the pick-up order screen opens.
                                OrderHelper.cancelSavedPickupOrder();
                                Bundle bundle = getArguments();
                                boolean isAfterCheckOut = (bundle != null) ? bundle.getBoolean("IS_SAVED_PICKUP_ORDER", false) : false;
                                if (isAfterCheckOut) {
                                    Intent homeIntent = new Intent(getActivity(), HomeActivity.class);
                                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    getActivity().startActivity(homeIntent);
                                } else {
                                    OrderHelper.setCurrentStore(newStore);
                                    OrderHelper.setStoreInformation(newStore);
                                    OrderHelper.setCurrentOrder(newStore, false);
                                    mActivity.launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.PICK_UP);
                                }
                                // The store-name update starts after navigation and only stops the
                                // indicators when it answers.
                                AppDialogUtils.startActivityIndicator(getActivity(), "");
                                StoreHelper.updateStoreName(newStore, new AsyncListener<Boolean>() {
                                    @Override
                                    public void onResponse(Boolean aBoolean, AsyncToken asyncToken, AsyncException exception) {
                                        handleNameUpdated(aBoolean, asyncToken, exception);
                                    }

                                    public void handleNameUpdated(Boolean aBoolean, AsyncToken asyncToken, AsyncException exception) {
                                        AppDialogUtils.stopAllActivityIndicators();
                                    }
                                });
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode) {

            }

        }, (BaseActivity) getActivity());
    }

    /**
     * The result code CHECK_IN_RESULT_CODE and the "qr_scan_string" extra carry the scanned code
     * back to the caller. Any failure of popBackStack, such as after state is saved, is ignored so the
     * activity still finishes.
     */
    private void qrScanCompleted(String qrString) {
        // Does nothing once the activity is gone. The host's own launch intent is reused as the
        // result data.
        if (isActivityAlive()) {
            Intent intent = getActivity().getIntent();
            intent.putExtra("qr_scan_string", qrString);
            mActivity.setResult(OrderCheckInActivity.CHECK_IN_RESULT_CODE, intent);
            try {
                mActivity.getSupportFragmentManager().popBackStack();
            } catch (Exception exception) {
            }
            mActivity.animTopFinish();
        }
    }

    private void handleQRCodeForLobby(String qrString, PointOfDistribution pointOfDistribution) {
        // Eat-in/take-out codes clear mPostQRScan and open OrderActionActivity with request code
        // 1010. It receives the point of distribution's integer value, and the payment method only
        // if one was passed in.
        if (CheckInHelper.isQREatInTakeOut(qrString)) {
            mPostQRScan = false;
            Intent intent = new Intent(getActivity(), OrderActionActivity.class);
            intent.putExtra("ORDER_ACTION_FRAGMENT", pointOfDistribution.integerValue());
            if (mPaymentMethod != null) {
                intent.putExtra("CURRENT_PAYMENT_TYPE", (Parcelable) mPaymentMethod);
            }
            ((BaseActivity) getActivity()).launchActivityWithAnimation(intent, 1010);
        } else { // eat-in
            // Any other lobby code places an eat-in order tied to R.id.eat_in_holder and hides the
            // tick and label.
            placeOrder(R.id.eat_in_holder);
            hideSuccessViews();
        }
    }

    private void hideSuccessViews() {
        mGotIt.setVisibility(View.GONE);
        mSuccess.setVisibility(View.GONE);
    }

    /**
     * Needs mPreview set by addCameraView. It clears the scan flags and hides every overlay, but
     * leaves isPreparePaymentCallCompleted as it is. Only while mPostQRScan is false does it show
     * the frame again, start the pulse and register this fragment for frames and resets.
     */
    @Override
    public void reset() {
        isAlreadyScanned = false;
        isScanDelayCompleted = false;
        mBarcodeFrame.setVisibility(View.GONE);
        mGotIt.setVisibility(View.GONE);
        mSuccess.setVisibility(View.GONE);

        if (!mPostQRScan) {
            mBarcodeFrame.setVisibility(View.VISIBLE);

            ScaleAnimation scale = new ScaleAnimation(
                    SCALE_START,
                    SCALE_END,
                    SCALE_START,
                    SCALE_END,
                    Animation.RELATIVE_TO_SELF,
                    PIVOT,
                    Animation.RELATIVE_TO_SELF,
                    PIVOT
            );
            // SCALE_END, 1, doubles as the cycle count. CycleInterpolator yields sin(2π·t), from
            // -1 to 1, so the scale runs 0.95 + 0.05·sin. Over 2000 ms it reaches 1.0 at 500 ms,
            // 0.95 at 1000 ms and 0.90 at 1500 ms, then repeats.
            scale.setInterpolator(new CycleInterpolator(SCALE_END));
            scale.setRepeatCount(Animation.INFINITE);
            scale.setDuration(ANIMATION_DURATION);
            mBarcodeFrame.setAnimation(scale);

            mPreview.setOnPreviewFrameLoaded(this);
            setQRCodeResetListener(this);
        }

        // The preview view is always reattached as the surface's only child, even when scanning
        // stays off.
        mSurface.removeAllViews();
        mSurface.addView(mPreview);
    }

    private void trackAnalytics() {
        Store store = OrderHelper.getCurrentPickUpStore();
        // The screen-view event is sent from onCreateView, and only when a current pickup store
        // exists.
        if (store != null) {
            AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();
            String[] keys = {"custom_qr_scan_location"};
            String[] values = {store.getAddress1()};
            analyticsDataModel.setKey(keys);
            analyticsDataModel.setValue(values);
            AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.checkin_qrscan_screen), analyticsDataModel);
        }
    }

    @Override
    public void onDestroy() {
        // Hides the alert dialog held by AppDialogUtils before the fragment is torn down.
        AppDialogUtils.hideAlertDialog();
        super.onDestroy();
    }

    private int parseStoreIdFromQrCode(String qrString) {
        int storeId = -1;
        // Returns -1 for null, for codes shorter than ten characters and for prefixes that do not
        // parse. Example: 0000012345ABCDEF gives 12345. A ten-digit prefix above 2147483647, such
        // as 9999999999, overflows int, throws NumberFormatException and also gives -1.
        if (qrString != null && qrString.length() >= QR_STOREID_END_INDEX) {
            try {
                storeId = Integer.parseInt(qrString.substring(QR_STOREID_START_INDEX, QR_STOREID_END_INDEX));
            } catch (NumberFormatException nfe) {
            }
        }
        return storeId;
    }

    private boolean checkQRMatch(String qrString) {
        int storeId = parseStoreIdFromQrCode(qrString);
        Store currentStore = OrderHelper.getCurrentStore();
        // An unparsable prefix (-1) never matches, and neither does a missing current store.
        // Example: prefix 0000012345 matches a current store whose id is 12345.
        if (storeId != -1 && currentStore != null && storeId == currentStore.getStoreId()) {
            return true;
        } else {
            return false;
        }
    }
}
