/*
 * Runs a QR scanning screen: a camera preview on a SurfaceView feeds a QRCodeHandler, and decoded
 * text goes to QRCodePresenter together with the scene read from the launching intent. The camera
 * opens in onResume when the surface already exists, or else in surfaceCreated. It is closed again
 * in onPause and in surfaceDestroyed, with hasSurface and handler recording which state is
 * current. A picture picked from the gallery is turned into a bitmap and sent to the same handler
 * as a decode message. Results come back through the QRScanView methods, which route a link, show
 * an error dialog or post a ScanQREvent, and every finish sends a page-close broadcast.
 */
package com.elrotia.qrcode;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrotia.library.event.BaseEvent;
import com.elrotia.library.event.QRBackEvent;
import com.elrotia.library.event.ScanQREvent;
import com.elrotia.library.ui.banner.util.BannerUtils;
import com.elrotia.library.ui.base.BaseActivity;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.qrcode.model.QRCodeResult;
import com.elrotia.qrcode.view.ViewfinderView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.api.AppConfig;
import app.event.index.QrEventIndex;
import app.permission.CameraPermissionRequest;
import app.permission.PhotoPermission;
import app.router.UrlRouter;
import app.ui.dialog.ConfirmDialog;

import app.qrcode.QRCodePresenter;
import app.qrcode.QRScanView;
import app.qrcode.ImageUtil;
import app.qrcode.camera.CameraManager;
import app.qrcode.decode.InactivityTimer;
import app.qrcode.decode.QRCodeHandler;
import app.qrcode.decode.ResolveQRCode;
import app.qrcode.callback.ScanResultCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class QRScanCodeActivity extends BaseActivity implements SurfaceHolder.Callback, ScanResultCallback, QRScanView {

    /**
     * Intent extra holding the scene number passed to the presenter; initData falls back to 1 when
     * it is absent.
     */
    public static final String SCENE = "scene";
    public static final String KEY_QR_FIRST_ENTER = "KEY_QR_FIRST_ENTER";
    public static final String LOG_TAG = QRScanCodeActivity.class.getSimpleName();
    public static final long VIBRATE_DURATION = 200L;
    /**
     * Request code used by selectPicture and matched in onActivityResult to recognise the picked
     * image.
     */
    public static final int REQUEST_CODE_GET_PIC_URI = 1001;
    /**
     * Left and right MediaPlayer volume for the beep, on the 0 to 1 scale.
     */
    public static final float BEEP_VOLUME = 0.10f;
    /**
     * Decoding handler; null while the camera is closed, and set again by initCamera or by
     * onActivityResult when a picked image arrives first.
     */
    public QRCodeHandler handler;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to open the camera at
     * once instead of waiting for the surface callback.
     */
    public boolean hasSurface;
    /**
     * Both decodeFormats and characterSet are reset to null on every resume and passed to each new
     * QRCodeHandler.
     */
    public Vector<BarcodeFormat> decodeFormats;
    public String characterSet;
    public InactivityTimer inactivityTimer;
    public MediaPlayer mediaPlayer;
    /**
     * playBeep is recomputed from the ringer mode on each resume; vibrate is set true there and is
     * not changed elsewhere in this class.
     */
    public boolean playBeep;
    public boolean vibrate;
    public ViewfinderView viewfinderView;
    public SurfaceView mSurfaceView;
    public ImageView line;
    public ImageView mLight;
    public TextView mTvHint;
    public ImageView mPhoto;
    /**
     * Stays -1 until initData reads the intent.
     */
    public int mScene = -1;
    public LinearLayout mLlAr;
    public LinearLayout mLlScan;
    public RelativeLayout mRlbar;
    public ResolveQRCode mResolveQRCode;

    public QRCodePresenter mPresenter;

    /**
     * Exposes the decoding handler as a plain Handler; it may be null while the camera is closed.
     */
    public Handler getHandler() {
        return handler;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mCanChange = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentLayout() {
        return R.layout.qrcode_activity_qr_scan;
    }

    @Override
    public void initContentView() {
        super.initContentView();
         Application application  = this.getApplication();
        // The camera manager is a shared static instance, created only when absent and built with
        // the Application rather than with this activity.
        if (CameraManager.instance == null) {
            CameraManager.instance = new CameraManager(application);
        }
        line = (ImageView)this.findViewById(R.id.iv_line);
        mLlScan = (LinearLayout) this.findViewById(R.id.ll_scan);
        mLlAr = this.findViewById(R.id.ll_ar);
        mLlAr.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Clicks within 2000 ms of the last one are dropped, but they are still reported
                // to the click tracker before returning.
                if (ExtendUtil.isFastDoubleClick(2000)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                CameraPermissionRequest.CameraPermissionCallback callback = new CameraPermissionRequest.CameraPermissionCallback() {
                    @Override
                    public void onCameraPermission(@Nullable Boolean granted) {
                        // The AR screen opens only after the permission callback reports the
                        // camera as granted; otherwise a prompt toast explains why.
                        if (granted)
                            jump2ARActivity();
                        else
                            DialogUtil.showShortPromptToast(QRScanCodeActivity.this, R.string.grant_permission_ar);
                    }
                };
                new CameraPermissionRequest(QRScanCodeActivity.this,callback,getString(R.string.grant_permission_ar)).requestCameraPermission();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        ImageView mBack = this.findViewById(R.id.iv_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                QRScanCodeActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mLight = (ImageView)this.findViewById(R.id.iv_switch);
        mLight.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Toggles the flash: off when the torch is on, torch mode otherwise; nothing
                // changes while the manager holds no open camera.
                if (CameraManager.instance.isTorchOn()) {
                    CameraManager cameraManager = CameraManager.instance;
                    Camera camera = cameraManager.camera;
                    if (camera != null) {
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        cameraManager.camera.setParameters(parameters);
                    }
                } else {
                    CameraManager cameraManager = CameraManager.instance;
                    Camera camera = cameraManager.camera;
                    if (camera != null) {
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        cameraManager.camera.setParameters(parameters);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mPhoto = (ImageView)this.findViewById(R.id.iv_photo);
        mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Same double-click guard with the default interval, after which the gallery opens
                // only once photo permission is granted.
                if (ExtendUtil.isFastDoubleClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                PhotoPermission.PhotoPermissionCallback callback = new PhotoPermission.PhotoPermissionCallback() {
                    @Override
                    public void onPhotoPermission(@Nullable Boolean isGranted) {
                        if (isGranted)
                            selectPicture();
                        else
                            showToast(getString(R.string.grant_permission_photo));
                    }
                };
                new PhotoPermission(QRScanCodeActivity.this,callback).checkPhotoPermission();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        viewfinderView = (ViewfinderView)this.findViewById(R.id.qr_view);
        hasSurface = false;

        inactivityTimer = new InactivityTimer(this);
        mSurfaceView = (SurfaceView)this.findViewById(R.id.preview_view);
        mTvHint = (TextView) this.findViewById(R.id.tv_hint);
        mRlbar = (RelativeLayout) this.findViewById(R.id.rl_bar);
        // Top padding equal to the status bar height keeps the bar below the system status bar.
        mRlbar.setPadding(0, AppConfig.getStatusHeight(), 0, 0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvHint.getLayoutParams();
        int dp = ExtendUtil.dip2px(this, 20f);
        // The hint sits below an area 7/10 of the screen width tall: a third of the remaining
        // height, plus that width, plus 20 dp. With width 1080 and height 2340 px this is (2340 -
        // 756) / 3 + 756 = 1284 px plus 20 dp in pixels.
        int offSet = AppConfig.screenWidth * 7 / 10 + dp;
        layoutParams.topMargin = (AppConfig.screenHeight - AppConfig.screenWidth * 7 / 10) / 3 + offSet;
    }

    @Override
    public void initData() {
        super.initData();

        // Only a warning here; without the permission initCamera returns early and onResume hides
        // the scan line and hint.
        if (!ExtendUtil.hasPermission(this, Manifest.permission.CAMERA)) {
            showToast(getString(R.string.grant_permission_camera));
        }
        EventBus.builder()
                .addIndex(new QrEventIndex()).build();
        // Registration is undone in onDestroy, so the QRBackEvent subscriber is active for the
        // activity's lifetime.
        EventBus.getDefault().register( this);
        mPresenter = new QRCodePresenter(this);
        if(getIntent() != null) {
            // When the extra is missing the scene is 1; a false qr_need_anim removes the enter
            // transition.
            mScene = getIntent().getIntExtra(SCENE, 1);
            boolean qrNeedAnim = getIntent().getBooleanExtra("qr_need_anim", true);
            if(!qrNeedAnim) {
                overridePendingTransition(0 ,0);
            }
        }

    }

    private void jump2ARActivity() {
        Intent intent = new Intent(this, ARActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume because onPause closes the camera and drops the handler.
        initQRCodeScan();
        if (ExtendUtil.hasPermission(this, Manifest.permission.CAMERA)) {
            startAnime();
        } else {
            line.setVisibility(View.GONE);
            mTvHint.setVisibility(View.GONE);
        }
    }

    private void initQRCodeScan() {
        if (mSurfaceView == null){
            return;
        }

        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        // If the surface survived the pause the camera can open immediately; otherwise
        // surfaceCreated opens it once the callback fires.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Ringer mode 2 is AudioManager.RINGER_MODE_NORMAL, so silent and vibrate modes turn the
        // beep off.
        if (audioService.getRingerMode() != 2) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    private void startAnime() {
        // The line travels a height scaled from a 375 by 480 frame: width 1080 gives 1080 / 375 *
        // 480 = 1382 px, starting 80 dp from the top and repeating every 2000 ms.
        int height = (int)((double)AppConfig.screenWidth / 375.0 * 480.0);
        int top = (int) BannerUtils.dp2px(80f);
        Animation animation = new TranslateAnimation(0, 0, top, top + height);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        line.setAnimation(animation);
        animation.startNow();//开始动画
    }

    @Override
    public void onPause() {
        super.onPause();
        // The handler is stopped and cleared before the camera closes, so the next resume builds a
        // fresh one.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.instance.stopPreview();
        CameraManager.instance.closeDriver();
    }

    @Override
    public void onDestroy() {
        // Releases the inactivity timer and beep player, and unregisters from EventBus to match
        // the registration in initData.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        EventBus.getDefault().unregister( this);
        super.onDestroy();
    }


    public void drawViewfinder()  {
        viewfinderView.a();
    }

    public ViewfinderView getViewfinderView()  {
        return viewfinderView;
    }

    public void handleDecode(Result scanResult, Bitmap barcode)   {
        // Every decode callback, successful or not, resets the inactivity timer.
        inactivityTimer.onActivity();
        if (scanResult != null) {
            // On success the beep and vibration play first, then the text and current scene go to
            // the presenter; a null result shows the default error dialog.
            playBeepSoundAndVibrate();
            //开始实现解析二维码
            mPresenter.scanQRCode(mScene, scanResult.getText());
        } else {
            showErrDialog();
        }
    }

    private void showErrDialog() {
        showErrDialog(null);
    }

    /**
     * Inflates a custom black toast layout and shows msg in it.
     */
    private void showToast(String msg) {
        View view = View.inflate(this, R.layout.lib_view_black_toast, null);
        ((TextView) view.findViewById(R.id.tv_toast)).setText(msg);
        DialogUtil.showShortPromptToast(this, msg, view);
    }

    /**
     * Stops this activity receiving surface callbacks; called when the surface is destroyed so
     * that a later resume registers again.
     */
    private void removeCallBackInSurfaceView(){
        if (null == mSurfaceView) return;
        SurfaceHolder erroHolder = mSurfaceView.getHolder();
        if (erroHolder == null) return;
        erroHolder.removeCallback(QRScanCodeActivity.this);
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // Without camera permission nothing opens and no handler is created.
        if (!ExtendUtil.hasPermission(this, Manifest.permission.CAMERA)) {
            return;
        }
        try {
            CameraManager.instance.openDriver(surfaceHolder);
        }
        catch (Exception localIOException) {
            // A failed open shows a dialog whose confirm button finishes the activity.
            showDialog(this, getString(R.string.warning), getString(R.string.camera_err));
        }

        // An existing handler is kept, so a repeated call does not start a second decoder.
        if (handler == null) {
            handler = new QRCodeHandler(this, decodeFormats, characterSet);
        }

        // Matrix value indexes 0, 2, 4 and 5 are scale X, translate X, scale Y and translate Y,
        // applied to the preview view to match the camera manager's transform; a null matrix
        // leaves the view unchanged.
        Matrix matrix = CameraManager.instance.getPreviewTransform();
        if (null != matrix) {
            float[] matrixValues = new float[9];
            matrix.getValues(matrixValues);
            mSurfaceView.setTranslationX(matrixValues[2]);
            mSurfaceView.setTranslationY(matrixValues[5]);
            mSurfaceView.setScaleX(matrixValues[0]);
            mSurfaceView.setScaleY(matrixValues[4]);
            mSurfaceView.invalidate();
        }
    }

    private void initBeepSound() {
        // The player is built once and kept across resumes, and it is skipped while the beep is
        // off.
        if ((this.playBeep) && (this.mediaPlayer == null)) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.mediaPlayer.setOnCompletionListener(this.beepListener);

            AssetFileDescriptor fd = getResources().openRawResourceFd(R.raw.beep);
            try {
                this.mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());

                // The descriptor is closed once MediaPlayer has its data source.
                fd.close();
                this.mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                this.mediaPlayer.prepare();
            }
            catch (IOException e) {
                // On a load failure the player is dropped, so playBeepSoundAndVibrate plays no
                // sound but still vibrates.
                this.mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if ((this.playBeep) && (this.mediaPlayer != null)) {
            this.mediaPlayer.start();
        }
        if (this.vibrate) {
            Vibrator localVibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
            // Vibrates for VIBRATE_DURATION, 200 ms.
            localVibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Rewinds the player after each beep so the next start plays from the beginning.
     */
    public final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    private void showDialog(Activity activity, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                paramDialogInterface.dismiss();
                QRScanCodeActivity.this.finish();
                SensorsDataAutoTrackHelper.trackDialog(paramDialogInterface, paramInt);
            }
        });
        AlertDialog dialog = builder.create();
        // Touching outside does not dismiss it, so the user must confirm and leave the screen;
        // nothing is shown once the activity is finishing.
        dialog.setCanceledOnTouchOutside(false);
        if (!activity.isFinishing())
            dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_GET_PIC_URI) {
                // The picked image is decoded into a bitmap and handed to the handler as the obj
                // of a bitmap_decode message.
                Uri uri = intent.getData();
                Bitmap mScanBitmap = ImageUtil.getBitmapFromUri(this,uri);

                // The handler may be null here, for example after onPause or when the camera never
                // opened, so one is created for the image decode.
                if (handler == null) {
                    handler = new QRCodeHandler(this, decodeFormats, characterSet);
                }
                
                Message largeBitmap = handler.obtainMessage(R.id.bitmap_decode,mScanBitmap);
                largeBitmap.sendToTarget();
            }
        }
    }

    private void selectPicture() {
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            // ACTION_OPEN_DOCUMENT is the default; on devices matched by the ExtendUtil device
            // check, ACTION_PICK is used instead.
            if (ExtendUtil.isXiaomiPhone()) {
                intent = new Intent(Intent.ACTION_PICK);
            }
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            PackageManager pacMgr = getPackageManager();
            List resolves = pacMgr.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            LogUtil.e(LOG_TAG, "resolveInfos: " + resolves.size());

            // Starting only when some activity resolves the intent avoids
            // ActivityNotFoundException; zero resolvers show an error toast, as does any
            // exception.
            if (resolves.size() != 0) {
                startActivityForResult(intent, REQUEST_CODE_GET_PIC_URI);
            } else {
                DialogUtil.showShortPromptToast(this, getString(R.string.select_picture_error));
            }
        } catch (Exception e) {
            DialogUtil.showShortPromptToast(this, getString(R.string.select_picture_error));
            LogUtil.e(LOG_TAG, "select picture error: " + e.getMessage());
        }
    }

    @Override
    public void showLoadingDialog(String pageType) {
        showProgressDialog(pageType);
    }

    @Override
    public void hideLoadingDialog() {
        dismissProgressDialog();
    }

    /**
     * update error view
     */
    @Override
    public void updateErrorView() {
        showErrDialog();
    }

    private void showErrDialog(String msg) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        // A null message falls back to the generic QR error text; the first button listener does
        // nothing, and the second dismisses the dialog and finishes the activity.
        if(msg == null){
            msg = getString(R.string.qr_err);
        }
        dialog.showMessageCancelable(null, msg, null, getString(R.string.qr_ok), new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(@NotNull View view) {
            }
        }, new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(@NotNull View view) {
                dialog.dismiss();
                QRScanCodeActivity.this.finish();
            }
        }, true);

        if (!QRScanCodeActivity.this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * update QRCode Result
     * 1 opens the content as a link, 2 shows the content as an error message,
     * 3 posts the content to the event subscribers
     */
    @Override
    public void updateQRCodeResult(@NonNull QRCodeResult type) {
        // Any operation type other than 1, 2 or 3 does nothing.
        switch (type.getOperationType()) {
            case 1:
                Uri uri = Uri.parse(type.getContent());
                boolean routerUrl = UrlRouter.routeUrl(this, uri, null, true);
                // If the router cannot handle the URL, the default error dialog is shown instead
                // of finishing.
                if (routerUrl) {
                    this.finish();
                } else  {
                    showErrDialog();
                }
                break;
            case 2:
                showErrDialog(type.getContent());
                break;
            case 3:
                // Subscribers receive the scanned text before this screen closes.
                EventBus.getDefault().post(new ScanQREvent(type.getContent()));
                this.finish();
                break;
        }
    }

    /**
     * Routes content as a link without checking the router's result, then finishes in every case.
     */
    public void noLimitQRCodeResult (@Nullable String content) {
        UrlRouter.routeUrl(this, Uri.parse(content), null, true);
        finish();
    }

    @Override
    public void finish() {
        // Every finish here, including those from dialogs, events and routing, first broadcasts a
        // page-close action.
        sendBroadcast(new Intent("com.ralnotra.ar_page_close"));
        super.finish();
    }

    @Override
    public void surfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1, int paramInt2, int paramInt3) {}

    @Override
    public void surfaceCreated(SurfaceHolder paramSurfaceHolder) {
        // Only the first creation opens the camera; hasSurface prevents a duplicate open.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(paramSurfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder) {
        // Removing the callback and clearing hasSurface makes the next onResume register for a new
        // surface.
        if (this.hasSurface) {
            removeCallBackInSurfaceView();
            this.hasSurface = false;
        }
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        // Camera shutdown here mirrors onPause, so the camera is closed whichever of the two runs
        // first.
        CameraManager.instance.stopPreview();
        CameraManager.instance.closeDriver();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QRBackEvent qrBackEvent) {
        this.finish();
    }

    public void onDialogDismiss(boolean isClose) {
        // When the dialog closes the screen, finishing comes first; a live handler is restarted in
        // either case, so previewing and decoding resume.
        if (isClose) {
            this.finish();
        }
        if (handler != null) {
            handler.restartPreviewAndDecode();
        }
    }


}
