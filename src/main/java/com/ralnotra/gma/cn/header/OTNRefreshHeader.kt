/*
 * A pull-down header for SmartRefreshLayout that forwards the layout's callbacks to a Listener.
 * During a pull it scrubs a Lottie start animation by the drag offset, and while refreshing it
 * loops a loading animation. The refreshing and finished flags are reset on PullDownToRefresh and
 * set by onStartAnimator and RefreshFinish, and they decide whether onMoving still drives the
 * start animation. When showSecondFloor hides both animations, the header instead reports pull
 * states to the listener. In that mode openTwoLevel can move the layout into TwoLevel through the
 * kernel saved in onInitialized.
 */
package com.ralnotra.gma.cn.header

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.api.AnimationPaths
import app.api.AppConfig
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.elrotia.library.utils.ExtendUtil
import com.ralnotra.gma.cn.R
import com.ralnotra.gma.cn.fragment.HomeSecondFragment
import com.ralnotra.gma.cn.model.home.SecondFloorInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class OTNRefreshHeader : ConstraintLayout, RefreshHeader {
    private lateinit var mStartView: LottieAnimationView
    private lateinit var mLoadingView: LottieAnimationView
    /**
     * Stays null until onInitialized runs, and openTwoLevel does nothing before then.
     */
    private var refreshKernel: RefreshKernel? = null
    private var refreshing = false
    private var finished = false
    private var secondFloorShown = false
    /**
     * Pixel height given to both animations, also added to the status height to get the drag
     * threshold in onMoving.
     */
    private var headerHeight = 0
    private var listener: Listener? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Second-floor mode needs both show true and non-null info; any other call makes both
     * animations visible again and returns to normal refresh visuals.
     */
    fun showSecondFloor(show: Boolean, info: SecondFloorInfo?) {
        if (show && info != null) {
            this.secondFloorShown = true
            mStartView.visibility = View.GONE
            mLoadingView.visibility = View.GONE
        } else {
            this.secondFloorShown = false
            mStartView.visibility = View.VISIBLE
            mLoadingView.visibility = View.VISIBLE
        }
    }

    fun initView() {
        inflate(context, R.layout.view_otn_header, this)

        mStartView = findViewById(R.id.lt_start)
        mLoadingView = findViewById(R.id.lt_loading)
        mStartView.setAnimation(AnimationPaths.hamburgerStartPath)
        mLoadingView.setAnimation(AnimationPaths.hamburgerLoadingPath)
        // The top margins push both animations below the status bar, matching the threshold used
        // in onMoving.
        var startLayoutParams =  mStartView.layoutParams as LayoutParams
        startLayoutParams.topMargin = AppConfig.statusHeight
        var loadingLayoutParams =  mLoadingView.layoutParams as LayoutParams
        loadingLayoutParams.topMargin = AppConfig.statusHeight

        // Header height scales with the screen width (92 per 375)
        headerHeight = ExtendUtil.getScreenWidth(context) * 92 / 375
        // For example, a 1080 px wide screen gives 1080 * 92 / 375 = 264 px after integer
        // division.
        mStartView.layoutParams.height = headerHeight
        mLoadingView.layoutParams.height = headerHeight
    }

    fun openTwoLevel() {
        // The cast to RefreshKernelImpl is what exposes setState.
        if (this.secondFloorShown && refreshKernel != null) {
            (refreshKernel as SmartRefreshLayout.RefreshKernelImpl).setState(RefreshState.TwoLevel)
        }
    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    @SuppressLint("RestrictedApi")
    override fun setPrimaryColors(vararg colors: Int) {

    }

    @SuppressLint("RestrictedApi")
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // Leaving TwoLevel is reported first, whatever the new state is.
        if (oldState == RefreshState.TwoLevel) {
            listener?.onLeaveTwoLevel()
        }

        when (newState) {
            RefreshState.PullDownToRefresh -> {
                // A new pull hides the loading animation and clears both flags so that onMoving
                // can drive the start animation again.
                this.mLoadingView.visibility = View.GONE
                this.refreshing = false
                this.finished = false
                if (this.secondFloorShown) {
                    listener?.onRefreshStateChanged(RefreshState.PullDownToRefresh)
                }
            }
            RefreshState.ReleaseToRefresh -> {
                if (this.secondFloorShown) {
                    listener?.onRefreshStateChanged(RefreshState.ReleaseToRefresh)
                }
            }
            RefreshState.ReleaseToTwoLevel -> {
                if (this.secondFloorShown) {
                    listener?.onRefreshStateChanged(RefreshState.ReleaseToTwoLevel)
                }
            }
            RefreshState.RefreshFinish -> {
                // While finished is set, onMoving no longer shows the start animation as the
                // header springs back.
                this.finished = true
                listener?.onRefreshFinished()
            }
            else -> {
            }
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
        this.refreshKernel = kernel
    }

    @SuppressLint("RestrictedApi")
    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    @SuppressLint("RestrictedApi")
    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        // The listener gets every move, in either mode.
        listener?.onMoveProgress(percent, offset, isDragging)

        if (!this.secondFloorShown) {
            // The start animation follows the pull until the header is fully revealed
            val offsetThreshold = AppConfig.statusHeight + headerHeight
            when {
                offset > offsetThreshold && !this.refreshing -> {
                    mStartView.visibility = View.GONE
                }
                !this.finished && !this.refreshing -> {
                    mStartView.visibility = View.VISIBLE
                    mStartView.setProgress(offset.toFloat() / offsetThreshold.toFloat())
                }
            }
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    @SuppressLint("RestrictedApi")
    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        listener?.onRefreshStarted()

        // Once set, both branches in onMoving are skipped, so the start view stays hidden until
        // the next PullDownToRefresh.
        this.refreshing = true

        if (!this.secondFloorShown) {
            mStartView.visibility = View.GONE
            mLoadingView.visibility = View.VISIBLE
            // The loading animation loops until the view is hidden on the next pull.
            mLoadingView.repeatCount = LottieDrawable.INFINITE
            mLoadingView.playAnimation()
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // Clears the listener's moving flag, makes the fragment's tabs clickable again and
        // re-enables OTN only if the fragment asked for a reset, clearing that request.
        listener?.run {
            this.moving = false
            this.getFragment().setTabClickable(true)
            if (this.getFragment().needResetOTN) {
                this.getFragment().setEnableOTN(true)
                this.getFragment().needResetOTN = false
            }
        }

        // Milliseconds to wait before the header closes
        if (this.secondFloorShown) {
            // In second-floor mode the header closes at once; otherwise it stays open 400 ms.
            return 0
        }
        else {
            return 400
        }
    }

    /**
     * getFragment must return the fragment whose tabs and OTN state onFinish restores.
     */
    interface Listener {
        var moving: Boolean
        fun onRefreshFinished()
        fun onRefreshStarted()
        fun onRefreshStateChanged(state: RefreshState?)
        fun onMoveProgress(percent: Float, offset: Int, isDragging: Boolean)
        fun getFragment(): HomeSecondFragment
        fun onLeaveTwoLevel()
    }

}
