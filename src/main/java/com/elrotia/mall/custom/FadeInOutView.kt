/*
 * Crossfades between two stacked images in step with a ViewPager, showing the image for the page
 * being scrolled to. The host forwards the pager's scroll-state, page-selected and page-scrolled
 * callbacks, which share position, dragStartPosition, isDragging and isSameAsDragStart to choose
 * between two animations. setDataList supplies the URL list that those callbacks index by
 * position, and sets the starting visibility and alpha of both images. Each onPageScrolled starts
 * a 500 ms animation that fades rightImageView in and imageView out, then loads the current URL
 * into imageView when it stops.
 */
package com.elrotia.mall.custom

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import app.ui.animation.BezierInterpolator
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.LogUtil
import com.elrotia.mall.R

class FadeInOutView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private var imageView: McdImage
    private var rightImageView: McdImage

    /**
     * URL list indexed by page position, so any position passed to onPageScrolled must be below
     * its size; null means no images.
     */
    private var dataList: MutableList<String>? = null
    private var position: Int = 0
    /**
     * True when the selected page equals the page that was current when the drag began;
     * onPageScrolled reads it to pick an animation.
     */
    private var isSameAsDragStart = false
    private var dragStartPosition = 0
    private var isDragging = false

    /**
     * 状态发生变化时的相关操作
     * @param state 滚动状态 int 范围为 0 1 2
     */
    fun onScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            // Snapshot of the page at drag start, compared later in onPageSelected.
            dragStartPosition = position
            isDragging = true
        }
        // Idle clears the drag flag, so later scrolls use the plain slide-left branch.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            isDragging = false
        }

    }

    /**
     * 监听当前页码变化
     * @param position 页码
     */
    fun onPageSelected(position: Int) {
        // Example: a drag starts on page 2 and page 3 is selected, so this is false and the offset
        // animation runs while dragging.
        isSameAsDragStart = position == dragStartPosition
    }

    /**
     *处理滚动时的相关操作
     * @param position
     */
    fun onPageScrolled(position: Int) {

        // Stored on the view so the onStop callbacks read whatever position is current when the
        // animation ends, not when it started.
        this.position = position
        // While a drag has moved to another page, the right image slides from -40dp to -20dp and
        // the current image slides right from 0 to 20dp, both with the Bezier easing; otherwise
        // both slide left from 0 to -20dp with the default interpolator.
        if (isDragging && !isSameAsDragStart) {

            ViewAnimator.animate(rightImageView)
                .property("translationX", -BannerUtils.dp2px(40f).toFloat(), -BannerUtils.dp2px(20f).toFloat())
                .property("alpha", 0f, 1f).interpolator(interpolator)
                .andAnimate(imageView)
                .property("translationX", 0f, BannerUtils.dp2px(20f).toFloat())
                .property("alpha", 1f, 0f).interpolator(interpolator).duration(500)
                .onStart(object:AnimationListener.Start{
                    override fun onStart() {
                        LogUtil.e("Mrx", "onStart==" )
                    }
                }).
                    onStop(object:AnimationListener.Stop{
                        override fun onStop() {
                            imageView.setImageUrl(dataList?.get(this@FadeInOutView.position))
                            LogUtil.e("Mrx", "onStop==" )
                        }

                    })
                .start()
        } else {
            ViewAnimator.animate(rightImageView)
                .property("translationX", 0f, -BannerUtils.dp2px(20f).toFloat())
                .property("alpha", 0f, 1f)
                .andAnimate(imageView)
                .property("translationX", 0f, -BannerUtils.dp2px(20f).toFloat())
                .property("alpha", 1f, 0f).duration(500)
                .onStart(object:AnimationListener.Start{
                    override fun onStart() {
                        LogUtil.e("Mrx", "onStart==" )
                    }
                }).onStop(object:AnimationListener.Stop{
                    override fun onStop() {
                        imageView.setImageUrl(dataList?.get(this@FadeInOutView.position))
                        LogUtil.e("Mrx", "onStop==" )
                    }

                })
                .start()

        }
        // The right image takes the new URL at once, while imageView only gets it in onStop, so
        // both show the same image after the fade.
        rightImageView.setImageUrl(dataList?.get(position))
    }

    /**
     * 定义贝塞尔曲线插值器
     */
    private val interpolator = BezierInterpolator(0.33f, 1f, 0.68f, 1f)

    /**
     * Inflates the layout into this view and binds both images; the non-null properties are first
     * assigned here, so the layout must contain both ids.
     */
    init {
        inflate(context, R.layout.mall_paradise_fade_in_out_view, this)
        imageView = findViewById(R.id.mall_iv_fade_icon)
        rightImageView = findViewById(R.id.mall_iv_fade_right_icon)
    }

    /**
     * set图片列表
     * @param mutableList
     */
    fun setDataList(mutableList: MutableList<String>?) {
        dataList = mutableList
        // Null or empty list shows the default banner in the main image and hides the right one.
        if (mutableList == null || mutableList.size == 0) {
            imageView.visibility = View.VISIBLE
            imageView.setImageResourceId(R.drawable.mall_paradise_default_banner_small)
            rightImageView.visibility = View.GONE
            return
        }
        imageView.visibility = View.VISIBLE
        imageView.alpha = 1f
        imageView.setImageUrl(mutableList[0])
        // A second image exists only when the list has two or more entries and the second is not
        // blank; it starts fully transparent so the animations can fade it in.
        if (mutableList.size == 1 || TextUtils.isEmpty(mutableList[1])) {
            rightImageView.visibility = View.GONE
            return
        } else {
            rightImageView.visibility = View.VISIBLE
            rightImageView.alpha = 0f
        }
    }
}
