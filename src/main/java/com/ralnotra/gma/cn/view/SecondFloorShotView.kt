/*
 * Shows an AR scanning panel: a spinning loading star with a rounded GL preview in the same spot,
 * plus help, store and rule buttons that send requests to ArShotPresenter, which is handed this
 * view as its MessageView for dialogs and toasts. Becoming visible plays an intro animation, and
 * AR starts only once both markReadyAndStart and the animation's end have run, through
 * startArIfReady and the camera permission check. Hiding or destroying the view calls releaseAr,
 * which clears the flags and shuts down VuforiaBridge on a background coroutine. The view is also
 * the renderer for its own GLSurfaceView, so frames are drawn on the GL thread only while
 * arStarted is set. The host activity has to forward resume, pause and destroy calls.
 */
package com.ralnotra.gma.cn.view

import android.Manifest
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.api.AppConfig
import app.permission.CameraPermissionRequest
import app.router.UrlRouter
import app.home.callback.ImageRuleDialog
import app.home.callback.MessageView
import app.home.callback.RoundedOutlineProvider
import app.home.callback.TextRuleDialog
import app.home.secondfloor.ArShotPresenter
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.vuforia.VuforiaBridge
import com.ralnotra.gma.cn.R
import com.ralnotra.gma.cn.model.home.ARShotOutput
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The view is both the SurfaceHolder callback and the GLSurfaceView renderer for one preview: the
 * holder callback handles teardown, while the Renderer methods run on the GL thread.
 */
class SecondFloorShotView : RelativeLayout, View.OnClickListener, MessageView, SurfaceHolder.Callback, GLSurfaceView.Renderer {

    /**
     * Called on an upward swipe and one second after an image is identified.
     */
    private var closeListener: SecondFloorView.OnCloseListener? = null
    private var touchStartY: Float = 0.0f
    private var promptDialog: ImageRuleDialog? = null
    private var loadingDialog: TextRuleDialog? = null
    /**
     * Set on the GL thread in onSurfaceChanged and cleared in onDrawFrame, so configureRendering
     * runs once per size change and not every frame.
     */
    private var surfaceDirty: Boolean = false
    private var surfaceWidth = 0
    private var surfaceHeight = 0
    private var lastRotation: Int = 0

    private lateinit var glSurfaceView: GLSurfaceView

    private lateinit var loadingBg: View
    private lateinit var loadingStar: View
    private lateinit var bottomLayout: LinearLayout
    private lateinit var firstButton: View
    private lateinit var secondButton: View
    private lateinit var ruleView: View

    /**
     * viewReady and animationDone are the two gates that startArIfReady checks; resetState clears
     * both.
     */
    private var viewReady = false
    private var animationDone = false
    /**
     * Holds the result of VuforiaBridge.startAR. It is read on the GL thread to decide whether to
     * draw, and in checkPermissionAndStart to choose between restarting and initializing.
     */
    private var arStarted = false
    /**
     * Makes onArImageIdentified act only once until onActivityResume or resetState clears it.
     */
    private var imageIdentified = false
    private var rotationAnimator: ViewAnimator? = null

    /**
     * Volatile because the finally block of a background coroutine writes it while the main thread
     * reads it; it stops a second initAR launch while one is running.
     */
    @Volatile
    private var arInitializing = false

    private var presenter: ArShotPresenter? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    init {
        RelativeLayout.inflate(context, R.layout.layout_second_floor_shot, this)

        glSurfaceView = findViewById(R.id.preview_view)

        loadingBg = findViewById(R.id.loading_bg)
        loadingStar = findViewById(R.id.loading_star)
        bottomLayout = findViewById(R.id.ll_bottom)
        firstButton = findViewById(R.id.view_one)
        secondButton = findViewById(R.id.view_two)
        ruleView = findViewById(R.id.view_rule)

        firstButton.setOnClickListener(this)
        secondButton.setOnClickListener(this)

        ruleView.setOnClickListener(this)

        // This one LayoutParams object is later assigned to loadingStar and glSurfaceView as well,
        // so all three views share its size and margin.
        val layoutParams = loadingBg.layoutParams as LayoutParams

        val starBaseSize = 271.0f
        val bottomOffset = 289.0f

        // Sizes scale from a 375-wide design. On a 1080 px screen the width is 1080*271/375 = 780
        // (truncated from 780.48), and the bottom margin is 1080*289/375 = 832.
        layoutParams.width = (AppConfig.screenWidth * starBaseSize / 375.0f).toInt()
        layoutParams.height = layoutParams.width
        layoutParams.bottomMargin = (AppConfig.screenWidth * bottomOffset / 375.0f).toInt()

        loadingStar.layoutParams = layoutParams
        glSurfaceView.layoutParams = layoutParams
        // The outline is built from the shared params, so the preview is clipped to the same
        // rounded shape as the star. It stays GONE until startArIfReady.
        glSurfaceView.outlineProvider = RoundedOutlineProvider(layoutParams)
        glSurfaceView.clipToOutline = true
        glSurfaceView.visibility = View.GONE
        glSurfaceView.holder.addCallback(this)
        // GLSurfaceView throws if the client version is set after setRenderer, so this order is
        // required.
        glSurfaceView.setEGLContextClientVersion(3)
        glSurfaceView.setRenderer(this)

        val topLayoutParams = bottomLayout.layoutParams as LayoutParams
        val layoutBottomOffsetBase = 150.0f
        val layoutHeightBase = 54.0f
        // On a 1080 px screen this gives a 432 px bottom margin and a 155 px height.
        topLayoutParams.bottomMargin = (AppConfig.screenWidth * layoutBottomOffsetBase / 375.0f).toInt()
        topLayoutParams.height = (AppConfig.screenWidth * layoutHeightBase / 375.0f).toInt()

        val ruleLayoutParams = ruleView.layoutParams as LayoutParams
        ruleLayoutParams.bottomMargin = (AppConfig.screenWidth * 375.0f / 375.0f).toInt()

        presenter = ArShotPresenter(context, this)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            // A pause from onActivityPause is undone here too, since a hidden view gets no resume.
            glSurfaceView.onResume()
            rotationAnimator?.cancel()
            // Any earlier animator is cancelled first, so repeated VISIBLE calls don't stack
            // infinite rotations. The star makes one full turn every 6 s.
            rotationAnimator = ViewAnimator.animate(loadingStar)
                .property("rotation", 0.0f, 360.0f)
                .repeatCount(ValueAnimator.INFINITE)
                .duration(6000)
                .start()

            // The star pops from 0 to 1.1 over 500 ms, then settles to 1.0 over 300 ms. Only when
            // this sequence stops does animationDone become true.
            ViewAnimator.animate(loadingStar, loadingBg)
                .scale(0.0f, 1.1f)
                .duration(500)
                .thenAnimate(loadingStar, loadingBg)
                .scale(1.1f, 1.0f)
                .duration(300)
                .onStop {
                    animationDone = true
                    startArIfReady()
                    // arStarted is still false if viewReady was unset or startAR failed. In that
                    // case the permission path either asks for the camera or begins
                    // initialization.
                    if (!arStarted) checkPermissionAndStart()
                }
                .start()

            AppTrackUtil.track(
                "operationExpose",
                mapOf(
                    "belong_page" to "\u9996\u9875\u4e8c\u697c",
                    "module_name" to "AR\u64cd\u4f5c\u6307\u5f15"
                )
            )
        } else {
            // Any value other than VISIBLE, whether INVISIBLE or GONE, tears AR down.
            releaseAr()
        }
        LogUtil.e("Mrx---", "setVisibility: $visibility")
    }

    /**
     * The flag is not used. The dialog is created on first use and reused afterwards.
     */
    override fun showMessageWithFlag(msg: String?, flag: Boolean) {
        if (loadingDialog == null) {
            loadingDialog = TextRuleDialog(context)
        }

        loadingDialog?.showRuleText(msg)
        loadingDialog?.show()
    }

    /**
     * A null or empty message falls back to the default string, and only that fallback case sends
     * a tracking event.
     */
    override fun showErrorMsg(msg: String?) {
        // 展示错误消息
        if (msg.isNullOrEmpty()) {
            val defaultErrorMsg = context.getString(R.string.default_error_msg)
            AppTrackUtil.track(
                "toastShow",
                mapOf(
                    "belong_page" to "\u9996\u9875\u4e8c\u697c",
                    "prompt_content" to defaultErrorMsg
                )
            )
        }
        DialogUtil.showShortPromptToast(context, if (msg.isNullOrEmpty()) context.getString(R.string.default_error_msg) else msg)
    }

    override fun showMessage(url: String?) {
        if (promptDialog == null) {
            promptDialog = ImageRuleDialog(context)
        }

        promptDialog?.showRuleImage(url)
        promptDialog?.show()
    }

    override fun showLoadingDialog(msg: String?) {
        // loadingDialog显示
        DialogUtil.showProgressDialog(context, msg)
    }

    override fun hideLoadingDialog() {
        // loadingDialog隐藏
        DialogUtil.dismissProgressDialog(context)
    }

    fun setConfigData(homeOutput: ARShotOutput) {
        presenter?.output = homeOutput
    }

    /**
     * Each button first sends a click tracking event and then asks the presenter for the matching
     * content.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.view_one -> {
                AppTrackUtil.track(
                    "operationClick",
                    mapOf(
                        "belong_page" to "\u9996\u9875\u4e8c\u697c",
                        "Operation_bit_name" to "AR\u626b\u63cf\u5e2e\u52a9",
                        "module_name" to "AR\u64cd\u4f5c\u6307\u5f15"
                    )
                )
                // 点击AR扫描按钮
                presenter?.getHelpImageUrl()
            }
            R.id.view_two -> {
                AppTrackUtil.track(
                    "operationClick",
                    mapOf(
                        "belong_page" to "\u9996\u9875\u4e8c\u697c",
                        "Operation_bit_name" to "\u67e5\u627e\u7eff\u8272\u9910\u5385",
                        "module_name" to "AR\u64cd\u4f5c\u6307\u5f15"
                    )
                )
                // 点击查找绿色餐厅按钮
                presenter?.getStoreUrl()
            }
            R.id.view_rule -> {
                AppTrackUtil.track(
                    "operationClick",
                    mapOf(
                        "belong_page" to "\u9996\u9875\u4e8c\u697c",
                        "Operation_bit_name" to "\u6d3b\u52a8\u89c4\u5219",
                        "module_name" to "AR\u64cd\u4f5c\u6307\u5f15"
                    )
                )
                // 点击活动规则按钮
                presenter?.getRuleTxt()
            }
        }
    }

    fun setOnCloseListener(listener: SecondFloorView.OnCloseListener) {
        closeListener = listener
    }

    /**
     * Returning true consumes the whole gesture, so ACTION_UP arrives here. A press at y=500
     * released at y=480 moves 20 px up, which is more than 10, so the panel closes. Released at
     * 495, nothing happens.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> touchStartY = event.y
            MotionEvent.ACTION_UP -> if (touchStartY - event.y > 10) {
                closeListener?.onClose()
            }
        }
        return true
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Keeps the parent from intercepting, so its own scrolling does not take the swipe away
        // from onTouchEvent.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    fun onActivityResume() {
        // Clearing the flag lets a new identification open the page again. AR restarts here only
        // if the camera permission is already granted, so resuming never shows a prompt.
        imageIdentified = false
        glSurfaceView.onResume()
        if (ExtendUtil.hasPermission(context, Manifest.permission.CAMERA)) {
            checkPermissionAndStart()
        }
    }

    fun onActivityPause() {
        Log.e("Mrx--", "onActivityPause")
        // The GL thread is paused right away. stopAR runs on an IO coroutine, so the main thread
        // does not wait for it, and it is not ordered against later calls.
        glSurfaceView.onPause()
        GlobalScope.launch(Dispatchers.IO) {
            VuforiaBridge.stopAR()
            LogUtil.e("Mrx---", "stopAR: ")
        }
    }

    fun onArImageIdentified() {
        Log.e("Mrx--", "in onARShotImageIdentify $imageIdentified")
        if (imageIdentified) {
            return
        }
        Log.e("Mrx--", "onARShotImageIdentify $imageIdentified")
        imageIdentified = true
        val mParam = RNPageParameter()
        mParam.rctModule = "mcdbigmac"
        mParam.rctModuleName = "impact"
        UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", mParam)
        // Runs on the main thread after 1000 ms. It resets every flag and hides the preview before
        // closing, so later frames draw nothing.
        postDelayed({
            resetState()
            closeListener?.onClose()
        }, 1000)
    }

    override fun surfaceCreated(p0: SurfaceHolder) {
    }

    override fun surfaceChanged(p0: SurfaceHolder, p1: Int, p2: Int, p3: Int) {
    }

    override fun surfaceDestroyed(p0: SurfaceHolder) {
        VuforiaBridge.deinitRendering()
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        // Runs on the GL thread and checks this view's own visibility, so rendering is not
        // initialized while the panel is GONE.
        if (visibility == View.GONE) return
        VuforiaBridge.initRendering()
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        LogUtil.e("Mrx---", "onSurfaceChanged: $width, $height")
        surfaceWidth = width
        surfaceHeight = height
        surfaceDirty = true
    }

    override fun onDrawFrame(gl: GL10?) {
        if (arStarted) {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // Rendering is reconfigured after a size change or when the display rotation differs
            // from the last frame. A null display counts as rotation 0.
            if (surfaceDirty || lastRotation != windowManager.defaultDisplay?.rotation) {
                surfaceDirty = false
                lastRotation = windowManager.defaultDisplay?.rotation ?: 0
                val orientation = resources.configuration.orientation
                VuforiaBridge.configureRendering(surfaceWidth, surfaceHeight, orientation, lastRotation)
            }
            VuforiaBridge.renderFrame()
        }
    }
    
    fun onActivityDestroy() {
        LogUtil.e("Mrx---", "onActivityDestroy:")
        releaseAr()
    }

    /**
     * Showing the preview creates its GL surface, which lets onSurfaceCreated initialize
     * rendering. startAR's result then switches frame drawing on or off.
     */
    fun startArIfReady() {
        if (!viewReady || !animationDone) return
        glSurfaceView.visibility = View.VISIBLE
        arStarted = VuforiaBridge.startAR()
    }

    /**
     * This requires the context to be an Activity. When permission is granted, the method calls
     * itself again and takes the granted branch; a denial only shows a toast.
     */
    fun checkPermissionAndStart() {
        if (!ExtendUtil.hasPermission(context, Manifest.permission.CAMERA)) {
            CameraPermissionRequest(
                context as Activity,
                object : CameraPermissionRequest.CameraPermissionCallback {
                    override fun onCameraPermission(isPass: Boolean?) {
                        if (isPass == true) {
                            checkPermissionAndStart()
                        } else {
                            DialogUtil.showShortPromptToast(context, R.string.trip_camera_hint)
                        }
                    }
                },
                context.getString(R.string.ar_shot_grant_permission),
            ).requestCameraPermission()
        } else {
            if (arStarted) {
                LogUtil.e("Mrx---", "startAR: ")
                // The result of this restart is not stored, so arStarted keeps its earlier value.
                VuforiaBridge.startAR()
            } else {
                LogUtil.e("Mrx---", "initializationAR: ")

                if (context is Activity && !arInitializing) {
                    val activity = context as Activity
                    arInitializing = true
                    // initAR runs on the Default dispatcher. The finally block clears the guard
                    // even if initAR throws, so a later call can try again.
                    GlobalScope.launch(Dispatchers.Default) {
                        try {
                            // AR engine set-up for the hosting activity
                            VuforiaBridge.initAR(activity)
                        } finally {
                            arInitializing = false
                        }
                    }
                }
            }
        }
    }

    /**
     * After this, AR restarts only once markReadyAndStart and another animation end have both run.
     */
    fun resetState() {
        viewReady = false
        animationDone = false
        arStarted = false
        imageIdentified = false

        glSurfaceView.visibility = View.GONE
    }

    /**
     * Cancelling the infinite rotation stops it from running while the view is hidden. deinitAR
     * runs on an IO coroutine that nothing waits for.
     */
    fun releaseAr() {
        resetState()
        rotationAnimator?.cancel()
        rotationAnimator = null
        GlobalScope.launch(Dispatchers.IO) {
            VuforiaBridge.deinitAR()
            LogUtil.e("Mrx---", "deinitAR: ")
        }
    }

    /**
     * Marks the view as ready and starts AR if the intro animation has already finished; otherwise
     * the animation's end starts it.
     */
    fun markReadyAndStart() {
        viewReady = true
        startArIfReady()
    }

}
