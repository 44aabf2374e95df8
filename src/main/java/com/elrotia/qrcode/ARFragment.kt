/*
 * Hosts an AR camera screen that drives a native bridge through its lifecycle: on resume it checks
 * camera permission, then either restarts AR or runs a one-time initialization on a background
 * thread. Once initDone is called, AR is started, the loading bar is hidden, and a looping Lottie
 * animation and the GL preview are shown. The GLSurfaceView renderer callbacks run on the GL
 * thread and render a frame only after AR has started, reconfiguring rendering when the surface
 * size or display rotation changes. The flags mVuforiaStarted, mVuforiaInitializing and
 * mSurfaceChanged are shared between the main, GL and background threads. Pause stops AR, and
 * destroy tears it down.
 */
package com.elrotia.qrcode

import android.Manifest
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.util.Log
import android.view.SurfaceHolder
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import app.api.AnimationPaths
import app.api.AppConfig
import app.permission.CameraPermissionRequest
import app.router.UrlRouter
import app.ui.dialog.ConfirmDialog
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.elrotia.library.event.QRBackEvent
import com.elrotia.library.ui.base.BaseFragment
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.vuforia.VuforiaBridge
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class ARFragment : BaseFragment(), GLSurfaceView.Renderer, SurfaceHolder.Callback {

    /**
     * Set once imageIdentify has opened its route, so any later calls return without routing
     * again.
     */
    private var mImageIdentify = false

    private lateinit var mGLSurfaceView: GLSurfaceView
    private lateinit var mLottieAnimationView: LottieAnimationView
    private lateinit var mProgressBar: ProgressBar
    /**
     * mHeight and mWidth hold the last GL surface size from onSurfaceChanged and are passed to
     * configureRendering.
     */
    private var mHeight = 0
    private var mWidth = 0
    /**
     * When true, the next started frame in onDrawFrame reconfigures rendering. It is set in
     * onCreate and onSurfaceChanged and cleared on the GL thread.
     */
    private var mSurfaceChanged = false
    /**
     * The display rotation last passed to configureRendering. A mismatch with the current rotation
     * forces reconfiguration.
     */
    private var mWindowDisplayRotation = 0
    /**
     * Holds the result of startAR from initDone. It gates frame rendering and decides whether
     * resume restarts AR or initializes it.
     */
    private var mVuforiaStarted = false
    // True from the launch of an init until initDone reports its result, so only one init runs.
    @Volatile
    private var mVuforiaInitializing = false


    override fun getContentLayout(): Int {
        return R.layout.qrcode_fragment_ar
    }

    override fun initContentView() {
        super.initContentView()
        mRootLayout.findViewById<RelativeLayout>(R.id.rl_bar).setPadding(0, AppConfig.getStatusHeight(), 0, 0)
        mLottieAnimationView = mRootLayout.findViewById(R.id.lottie_ar)
        mGLSurfaceView = mRootLayout.findViewById(R.id.preview_view)
        mProgressBar = mRootLayout.findViewById(R.id.pb_ar_loading)
        mRootLayout.findViewById<View>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                finishAll()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
        initGlSurfaceView()
    }

    private fun initGlSurfaceView() {
        // The preview stays hidden until initDone makes it visible.
        mGLSurfaceView.visibility = View.GONE
        mGLSurfaceView.apply {
            holder.addCallback(this@ARFragment)
            // The OpenGL ES 3 context version must be set before setRenderer, which starts the GL
            // thread that calls the renderer methods below.
            setEGLContextClientVersion(3)
            setRenderer(this@ARFragment)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mVuforiaStarted = false
        // Forces the first frame after AR starts to configure rendering.
        mSurfaceChanged = true
    }

    override fun onResume() {
        super.onResume()
        resume()
    }

    private fun resume() {
        // On a grant, resume runs again and takes the else branch. On a denial, only a toast is
        // shown.
        if (!ExtendUtil.hasPermission(context, Manifest.permission.CAMERA)) {
            CameraPermissionRequest(
                    activity,
                    object : CameraPermissionRequest.CameraPermissionCallback {
                        override fun onCameraPermission(hasPermission: Boolean?) {
                            if (hasPermission == true){
                                resume()
                            } else {
                                DialogUtil.showShortPromptToast(activity, R.string.grant_permission_ar)
                            }
                        }
                    }, getString(R.string.grant_permission_ar)
            ).requestCameraPermission()
        } else {
            // After onPause has stopped AR, an already started session is restarted. Otherwise a
            // first initialization begins.
            if (mVuforiaStarted) {
                VuforiaBridge.startAR()
            } else {
                doInit()
            }

        }
    }

    private fun doInit() {
        if (mVuforiaInitializing) {
            return
        }
        mVuforiaInitializing = true
        // With Unconfined, initializeVuforia begins on the calling thread and only moves off it at
        // withContext.
        lifecycleScope.launch(Dispatchers.Unconfined) {
            initializeVuforia()
        }
    }

    private fun initLottieView() {
        mLottieAnimationView.apply {
            imageAssetsFolder = "anim/images/"
            setAnimation(AnimationPaths.dataPath)
            repeatCount = LottieDrawable.INFINITE
            playAnimation()
        }
    }

    suspend fun initializeVuforia() {
        // initAR runs on a Default pool thread and is skipped when the activity is gone or
        // finishing.
        withContext(Dispatchers.Default) {
            if (activity != null && activity?.isFinishing == false) {
                activity?.let {
                    VuforiaBridge.initAR(it, it.assets, 0)
                }
            }
        }
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        // Runs on the GL thread. Rendering is initialized only while the activity is neither
        // finishing nor destroyed.
        if (activity != null && activity?.isFinishing != true && activity?.isDestroyed != true)
            VuforiaBridge.initRendering()
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        mWidth = width
        mHeight = height
        mSurfaceChanged = true
    }

    /**
     * Called on the GL thread for every frame. Nothing is drawn until initDone has started AR.
     */
    override fun onDrawFrame(gl: GL10?) {
        if (mVuforiaStarted) {
            var currentRotation = 0
            // Reconfigure rendering when the surface or the display rotation has changed
            if (mSurfaceChanged || mWindowDisplayRotation != activity?.windowManager?.defaultDisplay?.rotation) {
                mSurfaceChanged = false
                // A null activity yields rotation 0. For example, turning the device from
                // ROTATION_0 (0) to ROTATION_90 (1) makes the check differ once, so
                // configureRendering gets 1, and later frames match until the next change.
                currentRotation = activity?.windowManager?.defaultDisplay?.rotation ?: 0
                mWindowDisplayRotation = currentRotation
                VuforiaBridge.configureRendering(mWidth, mHeight, resources.configuration.orientation, mWindowDisplayRotation)
            }
            VuforiaBridge.renderFrame()
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Native rendering resources are released when the preview surface goes away.
        VuforiaBridge.deinitRendering();
    }

    override fun onPause() {
        // AR is stopped before the base pause. The next resume restarts it with startAR if it had
        // started.
        VuforiaBridge.stopAR()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        destroyAR()
        mLottieAnimationView.cancelAnimation()
        super.onDestroy()
    }

    private fun destroyAR() {
        mVuforiaStarted = false
        // GlobalScope is not tied to the fragment lifecycle, so deinitAR still runs on an IO
        // thread after the fragment is destroyed.
        GlobalScope.launch(Dispatchers.IO) {
            VuforiaBridge.deinitAR()
        }
    }

    fun presentError(message: String?) {

        // Show a message that informs the user about the error that occured during initialization
        lifecycleScope.launch(Dispatchers.Main) {
            val customDialog = DialogUtil.createCustomDialog(activity, "", getString(R.string.ar_init_error), "OK",
                    object : ConfirmDialog.DialogButtonListener {
                        override fun onButtonClick(view: View) {
                            finishAll()
                        }
                    }
            )
            customDialog.show()
        }
    }

    /**
     * Pausing the GLSurfaceView stops its GL thread from drawing before the view is hidden.
     */
    fun onBackPressed() {
        mGLSurfaceView.onPause()
        mGLSurfaceView.visibility = View.INVISIBLE
        mLottieAnimationView.cancelAnimation()
    }

    fun imageIdentify() {
        if(mImageIdentify){
            return
        }
        // Clearing the flag stops onDrawFrame from rendering before the route opens.
        mVuforiaStarted = false
        UrlRouter.openUrl(context, "mcdapp://page?iosPageName=MCDReactNativeViewController&androidPageName=com.elrotia.library.rn.McdReactNativeActivity&parameters={\"rctModule\":\"mcdbigmac\",\"rctModuleName\":\"impact\"}")
        mImageIdentify = true
        // The activity is finished 50 ms after the route is opened, on the main thread.
        mRootLayout.postDelayed(
                {
                    lifecycleScope.launch(Dispatchers.Main) {
                        finishAll()
                    }
                }, 50
        )
    }

    private fun finishAll() {
        // Rendering and animation are stopped first, then the activity finishes, then the QR
        // screen is told to close.
        onBackPressed()
        activity?.finish()
        finishQRActivity()
    }

    private fun finishQRActivity() {
        // Posts QRBackEvent on the default EventBus for any registered subscriber.
        EventBus.getDefault().post(QRBackEvent())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Initializes once the permission is held. The mVuforiaInitializing guard in doInit stops
        // this from doubling an init already started by resume.
        if (ExtendUtil.hasPermission(context, Manifest.permission.CAMERA)) {
            doInit()
        }
    }

    fun initDone() {

        // mVuforiaInitializing is cleared after startAR, so a later resume can retry doInit if
        // starting failed.
        mVuforiaStarted = VuforiaBridge.startAR()
        mVuforiaInitializing = false

        if (!mVuforiaStarted) {
            Log.e("ARFragment", "Failed to start AR")
        }
        // View changes are posted to the main thread because initDone may be called from another
        // thread.
        lifecycleScope.launch(Dispatchers.Main) {
            mProgressBar.visibility = View.GONE
            initLottieView()
            mGLSurfaceView.visibility = View.VISIBLE
        }

    }

}
