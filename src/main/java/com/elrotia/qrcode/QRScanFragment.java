/*
 * Runs a QR scanning screen: it opens the shared camera on the preview surface, animates a scan
 * line over it, and decodes frames or a picked gallery image through a CaptureHandler. Camera
 * setup is driven by the surface callbacks and by resume(), which runs from onResume and whenever
 * the page becomes visible again. Teardown happens when the surface is destroyed or the page is
 * hidden: it quits the handler and then stops and closes the CameraManager singleton. Decoded
 * results come back through updateQRCodeResult, which routes a link, shows text in a dialog, or
 * posts an event, and most of these paths finish the host activity.
 */
package com.elrotia.qrcode;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.elrotia.library.event.ScanQREvent;
import com.elrotia.library.ui.banner.util.BannerUtils;
import com.elrotia.library.ui.base.BaseFragment;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.qrcode.model.QRCodeResult;
import com.elrotia.qrcode.view.ViewfinderView;

import app.api.AppConfig;
import app.permission.PhotoPermissionHelper;
import app.router.UrlRouter;
import app.ui.dialog.ConfirmDialog;
import app.common.qrcode.BitmapUtil;
import app.common.qrcode.CameraErrorListener;
import app.common.qrcode.QRScanView;
import app.common.qrcode.callback.QRResultCallback;
import app.common.qrcode.camera.CameraManager;
import app.common.qrcode.decode.CaptureHandler;
import app.common.qrcode.decode.InactivityTimer;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * 扫码UI逻辑控制器
 */
public class QRScanFragment extends BaseFragment implements QRScanView, SurfaceHolder.Callback, QRResultCallback {

    public static final String TAG = QRScanCodeActivity.class.getSimpleName();

    /**
     * Decoder message target, created lazily by initCamera or onActivityResult; it is set back to
     * null after quitSynchronously so that the next path builds a fresh one.
     */
    public CaptureHandler handler;
    public InactivityTimer inactivityTimer;
    public MediaPlayer beepPlayer;
    /**
     * True only when the ringer mode is normal at the last resume().
     */
    public boolean playBeep;
    public boolean initialized = false;
    /**
     * Tracks whether the preview surface currently exists, so the camera is opened once per
     * surface and resume() knows whether to wait for surfaceCreated.
     */
    public boolean hasSurface;
    public SurfaceView surfaceView;
    public String characterSet;
    /**
     * Reset to null on every resume() and passed as-is to each new CaptureHandler, together with
     * characterSet.
     */
    public Vector<com.google.zxing.BarcodeFormat> formats;
    public ImageView scanLine;
    public TextView hintText;
    public RelativeLayout barLayout;
    public ImageView photoButton;
    public ImageView flashButton;

    @Override
    public int getContentLayout() {
        return R.layout.qrcode_fragment_qr;
    }

    @Override
    public void showLoadingDialog(String message) {
        showProgressDialog(message);
    }

    @Override
    public void hideLoadingDialog() {
        dismissProgressDialog();
    }

    @Override
    public void initContentView() {
        super.initContentView();
        scanLine = mRootLayout.findViewById(R.id.iv_line);
        mRootLayout.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QRScanFragment.this.getActivity().finish();
            }
        });
        flashButton = mRootLayout.findViewById(R.id.iv_switch);
        // Flips the flash between "torch" and "off" based on CameraManager.isTorchOn(); nothing
        // changes while the camera is not open (camera is null).
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle the torch
                if (CameraManager.cameraManager.isTorchOn()) {
                    CameraManager manager = CameraManager.cameraManager;
                    Camera camera = manager.camera;
                    if (camera != null) {
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFlashMode("off");
                        manager.camera.setParameters(parameters);
                    }
                } else {
                    CameraManager manager = CameraManager.cameraManager;
                    Camera camera = manager.camera;
                    if (camera != null) {
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFlashMode("torch");
                        manager.camera.setParameters(parameters);
                    }
                }
            }
        });
        photoButton = mRootLayout.findViewById(R.id.iv_photo);
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission helper runs first; the picker opens only when it reports
                // permission granted, otherwise a toast asks for the photo permission.
                if (!ExtendUtil.isFastDoubleClick()) // prevent double clicks
                {
                    new PhotoPermissionHelper(getActivity(), new PhotoPermissionHelper.PhotoPermissionCallback() {
                        @Override
                        public void onPhotoPermission(@Nullable Boolean permission) {
                            if (permission) {
                                openImagePicker();
                            } else {
                                showToast(getString(R.string.grant_permission_photo));
                            }
                        }
                    }).checkPhotoPermission();
                }
            }
        });

        ViewfinderView viewfinderView = mRootLayout.findViewById(R.id.qr_view);
        // No surface exists yet, so the first resume() installs the surface callback rather than
        // opening the camera.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(getActivity());
        surfaceView = mRootLayout.findViewById(R.id.preview_view);
        hintText = mRootLayout.findViewById(R.id.tv_hint);
        barLayout = mRootLayout.findViewById(R.id.rl_bar);
        // Top padding equal to the status-bar height keeps the back, flash and photo bar below the
        // system status bar.
        barLayout.setPadding(0, AppConfig.getStatusHeight(), 0, 0);
    }

    @Override
    public void initData() {
        super.initData();
        // Only warns; with the permission missing, resume() hides the scan line and hint, and
        // initCamera returns without opening the camera.
        if (!ExtendUtil.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
            showToast(getString(R.string.grant_permission_camera));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1001 matches the one used by openImagePicker, so only picker results are
        // decoded here.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            Uri uri = intent.getData();
            //解析图片中的数据
            Bitmap bitmap = BitmapUtil.getBitmap(getActivity(), uri);
            // A handler may not exist when the camera was never opened or was torn down, so one is
            // built here to decode the bitmap.
            if (handler == null) {
                handler = new CaptureHandler((QRScanCodeActivity) getActivity(), formats, characterSet);
            }
            //开始解析
            handler.obtainMessage(R.id.bitmap_decode, bitmap).sendToTarget();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            args.getInt("scene");
        }
        FragmentActivity activity = getActivity();
        // The CameraManager is a static singleton shared through CameraManager.cameraManager; it
        // is created only once and reused by later fragments.
        if (CameraManager.cameraManager == null) {
            CameraManager.cameraManager = new CameraManager(activity);
        }
        // Guards setUserVisibleHint, which can run before onCreate, from touching the camera
        // before the manager exists.
        initialized = true;
    }

    @Override
    public void onDestroy() {
        inactivityTimer.shutdown();
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
        EventBus.getDefault().unregister(this);
        // Tells other receivers through a broadcast with this action string that the page is
        // closing.
        Intent intent = new Intent("com.ralnotra.ar_page_close");
        getActivity().sendBroadcast(intent);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
    }

    /**
     * error dialog
     */
    public final void showErrorDialog(String content) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        // A null content falls back to the generic qr_err text. The second listener dismisses the
        // dialog and finishes the host activity.
        confirmDialog.setContent(null,
                content == null ? getString(R.string.qr_err) : content, null,
                getString(R.string.qr_ok), new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(@NotNull View view) {

                    }
                }, new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(@NotNull View view) {
                        confirmDialog.dismiss();
                        getActivity().finish();
                    }
                }, true);

        // Showing a dialog on a finishing activity can fail with a window token error, so it is
        // skipped in that case.
        if (!getActivity().isFinishing()) {
            confirmDialog.show();
        }
    }


    public final void resume() {
        if (surfaceView != null) {
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            // Opens the camera now if the surface is already there; otherwise it registers for
            // surfaceCreated, which then calls initCamera.
            if (hasSurface) {
                // The surface still exists, so surfaceCreated() won't be
                // called; init the camera here.
                initCamera(surfaceHolder);
            } else {
                // Install the callback and wait for surfaceCreated() to init the
                // camera.
                surfaceHolder.addCallback(this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            formats = null;
            characterSet = null;

            AudioManager audioService = (AudioManager) getActivity().getSystemService(Activity.AUDIO_SERVICE);
            // The beep is set up only in normal ringer mode, so silent and vibrate modes get no
            // MediaPlayer.
            playBeep = audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;

            // The player is built once and kept across resumes; an IOException while loading the
            // raw beep leaves it null, which disables the beep.
            if (playBeep && beepPlayer == null) {
                // play the beep on the music stream
                getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
                beepPlayer = new MediaPlayer();
                beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                beepPlayer.setOnCompletionListener(beepCompletionListener);
                AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
                try {
                    beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                    file.close();
                    beepPlayer.setVolume(0.10f, 0.10f);
                    beepPlayer.prepare();
                } catch (IOException e) {
                    beepPlayer = null;
                }
            }
        }

        if (ExtendUtil.hasPermission(getContext(), Manifest.permission.CAMERA)) {
            // The scan line is 40dp tall and slides from 80dp down to 500dp (80 + 420) over 2
            // seconds, restarting forever.
            int laserPadding = (int) BannerUtils.dp2px(40f);
            int topOffset = (int) BannerUtils.dp2px(80f);
            int maxTranslations = (int) BannerUtils.dp2px(420f);

            scanLine.getLayoutParams().height = laserPadding;
            TranslateAnimation animation = new TranslateAnimation(0, 0, topOffset, topOffset + maxTranslations);
            animation.setDuration(2000);
            animation.setRepeatCount(Animation.INFINITE);
            scanLine.setAnimation(animation);
            animation.startNow();
        } else {
            scanLine.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!initialized) {
            return;
        }
        // Becoming visible rebuilds camera state through resume(); hiding runs the same teardown
        // as surfaceDestroyed, so the camera is released while another page is shown.
        if (isVisibleToUser) {
            resume();
        } else {
            // The decoder is quit before the preview stops, so it is no longer waiting on frames
            // when the driver closes.
            if (handler != null) {
                handler.quitSynchronously();
                handler = null;
            }
            CameraManager.cameraManager.stopPreview();
            CameraManager.cameraManager.closeDriver();
        }
    }

    public final void showToast(String msg) {
        // Inflates the dark toast layout with the message and hands that view to DialogUtil for
        // display.
        View view = View.inflate(getContext(), R.layout.lib_view_black_toast, null);
        ((TextView) view.findViewById(R.id.tv_toast)).setText(msg);
        DialogUtil.showShortPromptToast(getContext(), msg, view);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice for the same surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Removing the callback and clearing hasSurface makes the next resume() register again and
        // wait for a new surfaceCreated.
        if (hasSurface && surfaceView != null) {
            SurfaceHolder newHolder = surfaceView.getHolder();
            if (newHolder != null) {
                newHolder.removeCallback(this);
            }
        }
        hasSurface = false;
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.cameraManager.stopPreview();
        CameraManager.cameraManager.closeDriver();
    }

    @Override
    public void updateErrorView() {
        showErrorDialog(null);
    }

    @Override
    public void updateQRCodeResult(@NonNull QRCodeResult result) {
        // Type 1 is a link, handed to UrlRouter, which finishes the page on success and shows the
        // generic error otherwise. Type 2 shows its text in the error dialog. Type 3 posts a
        // ScanQREvent with the content and finishes. Any other type is ignored, and scanning stays
        // on screen.
        switch (result.getOperationType()) {
            case 1: // 链接类型
                String url = result.getContent();
                if (UrlRouter.routeUrl(getContext(), Uri.parse(url), null, true)) {
                    //如果处理成功则关闭当前的扫码页面
                    getActivity().finish();
                } else {
                    showErrorDialog(null);
                }
                break;
            case 2: // 文本类型
                showErrorDialog(result.getContent());
                break;
            case 3:
                EventBus.getDefault().post(new ScanQREvent(result.getContent()));
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    public final void initCamera(SurfaceHolder surfaceHolder) {
        // Without camera permission no driver is opened and no handler is created, so no frames
        // are decoded.
        if (!ExtendUtil.hasPermission(getContext(), Manifest.permission.CAMERA)) {
            return;
        }
        try {
            CameraManager.cameraManager.openDriver(surfaceHolder);
        } catch (Exception e) {
            Activity activity = getActivity();
            String title = getString(R.string.warning);
            String message = getString(R.string.camera_err);
            // On an open failure the user gets a non-dismissable alert whose confirm button is
            // handled by CameraErrorListener; the alert is skipped if the activity is already
            // finishing.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.confirm, new CameraErrorListener(this, activity));
            AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(false);
            if (!activity.isFinishing()) {
                alert.show();
            }
        }
        if (handler == null) {
            handler = new CaptureHandler((QRScanCodeActivity) getActivity(), formats, characterSet);
        }

        // Copies the preview matrix onto the SurfaceView: index 0 and 4 are the x and y scale, and
        // index 2 and 5 are the x and y translation. For example, a matrix with scale 1.2 and x
        // translation -60 moves the preview 60px left and enlarges it by 1.2.
        Matrix matrix = CameraManager.cameraManager.getPreviewMatrix();
        if (null != matrix) {
            float[] matrixs = new float[9];
            matrix.getValues(matrixs);
            surfaceView.setTranslationX(matrixs[2]);
            surfaceView.setTranslationY(matrixs[5]);
            surfaceView.setScaleX(matrixs[0]);
            surfaceView.setScaleY(matrixs[4]);
            surfaceView.invalidate();
        }
    }

    /**
     * Rewinds the beep after each play so that the next start plays from the beginning without a
     * new prepare.
     */
    public final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    public final void openImagePicker() {
        try {
            Intent pickImageIntent;
            // The device check in ExtendUtil selects ACTION_PICK; all other devices use
            // ACTION_OPEN_DOCUMENT, and both are limited to images.
            if (ExtendUtil.isXiaomiPhone()) {
                pickImageIntent = new Intent(Intent.ACTION_PICK);
            } else {
                pickImageIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            }
            pickImageIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // If no activity can handle the intent, startActivityForResult would fail, so the
            // resolver list is checked first. An empty list shows the select-picture error toast.
            List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(pickImageIntent, PackageManager.MATCH_DEFAULT_ONLY);
            LogUtil.e(TAG, "resolveInfos: " + resInfoList.size());
            if (resInfoList.size() != 0) {
                // Request code 1001 is what onActivityResult checks before decoding the picked
                // image.
                startActivityForResult(pickImageIntent, 1001);
            } else {
                DialogUtil.showShortPromptToast(getActivity(), getString(R.string.select_picture_error));
            }
        } catch (Exception e) {
            DialogUtil.showShortPromptToast(getActivity(), getString(R.string.select_picture_error));
            LogUtil.e(TAG,  "select picture error: " + e.getMessage());
        }
    }
}
