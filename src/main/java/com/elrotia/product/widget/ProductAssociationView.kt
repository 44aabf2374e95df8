/*
 * A clickable panel that shows the image URL from AssociationInfo.window. bindInfo hides the view
 * when there is no URL; otherwise it loads the image and keeps the click callback. The image is
 * moved horizontally with ViewAnimator: dismissBg slides it right by its own width and marks it
 * hidden. restoreBg and resetView slide it back to a 50 dp offset and clear that mark. The shared
 * flags mHidden and mAnimating gate the other methods, and while either is set, onTouchEvent drops
 * touches so the callback cannot fire.
 */
package com.elrotia.product.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.model.detail.AssociationInfo
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.ui.view.McdImage
import com.elrotia.product.R

class ProductAssociationView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Resolved on first use, which is animateIn in init, after the layout has been inflated.
     */
    private val mBgIv: McdImage by lazy { findViewById(R.id.iv_association_bg) }
    /**
     * Set when a dismissBg animation starts; cleared when a restoreBg or resetView animation
     * starts.
     */
    private var mHidden = false
    private var mCallback: (() -> Unit) ?= null
    /**
     * True from each animation's start callback until its stop callback.
     */
    private var mAnimating = false

    init {
        LayoutInflater.from(context).inflate(R.layout.product_view_association_info, this)
        // Both ends of this animation are 50 dp, so it places the image at that offset rather than
        // moving it.
        animateIn()
        setOnClickListener {
            mCallback?.invoke()
        }
    }

    fun bindInfo(info: AssociationInfo?, listener: () -> Unit){
        // A null info or an empty window URL hides the view and keeps any previous callback.
        if(info == null || info.window.isNullOrEmpty()){
            visibility = View.GONE
            return
        }
        mBgIv.setImageUrl(info.window)
        visibility = View.VISIBLE
        mCallback = listener
    }

    @SuppressLint("NewApi")
    fun animateOut() {
        // Slides from the current offset to 50 dp; it does nothing while hidden, unlike restoreBg,
        // which runs regardless.
        if (mHidden) {
            return
        }
        ViewAnimator.animate(mBgIv)
            .property("translationX", mBgIv.translationX, BannerUtils.dp2px(50f).toFloat())
            .duration(150)
            .onStart(object : AnimationListener.Start {
                override fun onStart() {
                    mAnimating = true
                }
            })
            .onStop(object : AnimationListener.Stop {
                override fun onStop() {
                    mAnimating = false
                }
            })
            .start()
    }

    fun animateIn(){
        if (mHidden) {
            return
        }
        ViewAnimator.animate(mBgIv)
            .property("translationX", BannerUtils.dp2px(50f).toFloat(), BannerUtils.dp2px(50f).toFloat())
            .duration(150)
            .onStart(object : AnimationListener.Start {
                override fun onStart() {
                    mAnimating = true
                }
            })
            .onStop(object : AnimationListener.Stop {
                override fun onStop() {
                    mAnimating = false
                }
            })
            .start()
    }

    @SuppressLint("NewApi")
    fun restoreBg(){
        ViewAnimator.animate(mBgIv)
            .property("translationX", mBgIv.translationX, BannerUtils.dp2px(50f).toFloat())
            .duration(150)
            .onStart(object : AnimationListener.Start {
                override fun onStart() {
                    mHidden = false
                    mAnimating = true
                }
            })
            .onStop(object : AnimationListener.Stop {
                override fun onStop() {
                    mAnimating = false
                }
            })
            .start()
    }

    @SuppressLint("NewApi")
    fun resetView(){
        // Alpha is restored to 1 even when nothing is hidden; the slide back runs only after a
        // dismiss.
        alpha = 1F
        if(!mHidden){
            return
        }
        ViewAnimator.animate(mBgIv)
            .property("translationX", mBgIv.translationX, BannerUtils.dp2px(50f).toFloat())
            .duration(150)
            .onStart(object : AnimationListener.Start {
                override fun onStart() {
                    mHidden = false
                    mAnimating = true
                }
            })
            .onStop(object : AnimationListener.Stop {
                override fun onStop() {
                    mAnimating = false
                }
            })
            .start()
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false also stops the click listener from receiving the tap.
        return if(mHidden || mAnimating){
            false
        } else {
            super.onTouchEvent(event)
        }
    }

    @SuppressLint("NewApi")
    fun dismissBg(){
        if(mHidden){
            return
        }
        // The target offset equals the image width, which moves it one full width to the right of
        // its layout position.
        ViewAnimator.animate(mBgIv)
            .property("translationX", mBgIv.translationX, mBgIv.width.toFloat())
            .duration(150)
            .onStart(object : AnimationListener.Start {
                override fun onStart() {
                    mAnimating = true
                    // Set at start so a second dismissBg during the slide returns early.
                    mHidden = true
                }
            })
            .onStop(object : AnimationListener.Stop {
                override fun onStop() {
                    alpha = 1F
                    mAnimating = false
                }
            })
            .start()
    }

}
