/*
 * Plays the fly-to-cart animation for one page of the recommendation popup, then reports that item
 * as added. run lifts the page view out of owner.pager into owner.animatorContainer at the same
 * on-screen spot. It then shrinks and fades the view along a keyframed path while the popup root
 * fades out over 800 ms, and NeighborSlideListener pushes the neighbouring pages aside. When the
 * animation stops, the root is hidden and addClickListener receives recommendItems[position], so
 * pagerViews and recommendItems must share the same indexing.
 */
package app.order.dialog

import android.view.View
import android.widget.RelativeLayout
import app.api.AppConfig
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator

/**
 * 飞入购物车动画
 * */
class FlyToCartRunnable(
  val owner: RecommendPopupManager,
  val position: Int,
) : Runnable {

  override fun run() {

    val animationView: View = owner.pagerViews[position]
    val layoutParams: RelativeLayout.LayoutParams
    val location = IntArray(2)
    // The location is read before removeView, while the view is still laid out in the pager.
    animationView.getLocationOnScreen(location)
    // 先移除，然后再加到 view 上
    owner.pager?.removeView(animationView)
    layoutParams = RelativeLayout.LayoutParams(
      animationView.width,
      animationView.height
    )
    layoutParams.leftMargin = location[0]
    // The screen y minus AppConfig.statusHeight becomes the top margin inside the container.
    layoutParams.topMargin = location[1] - AppConfig.statusHeight
    owner.animatorContainer?.addView(animationView, layoutParams)

    val leftChild = if (position > 0) owner.pagerViews[position - 1] else null
    // A neighbour is null at either end of the list, and then it is not animated.
    val rightChild =
      if (position == owner.pagerViews.size - 1) null else owner.pagerViews[position + 1]

    val builder = ViewAnimator.animate(animationView)
    // X keyframes run from 0 through half the start x to minus the width, e.g. x 200 and width 600
    // give 0, -100, -600.
    builder.property(
      "translationX", 0f, -location[0] / 2f, -animationView.width.toFloat()
    )
    builder.property("translationY", 0f, -150f, 150f, location[1].toFloat(), 1776f - location[1])
    builder.property("scaleX", 1f, .5f, .1f)
    builder.property("scaleY", 1f, .5f, .1f)
    builder.property("alpha", 1f, 0f)
    // 弹窗根布局同时淡出
    val rootBuilder = builder.andAnimate(owner.rootView)
    rootBuilder.property(
      "alpha", 1f, 0f
    )
    rootBuilder.duration(800L)
    rootBuilder.onStart(NeighborSlideListener(leftChild, location, rightChild))
    rootBuilder.onStop(object : AnimationListener.Stop {
      override fun onStop() {
        owner.rootView.visibility = View.GONE;
        owner.addClickListener?.onAdd(owner.recommendItems[position])
      }
    })
    rootBuilder.start()
  }

  class NeighborSlideListener(
    val leftChild: View?,
    val location: IntArray,
    val rightChild: View?,
  ) :
    AnimationListener.Start {

    override fun onStart() {
      if (leftChild != null) {
        val builder = ViewAnimator.animate(leftChild)
        // The left neighbour moves left and the right one moves right by the tapped page's screen
        // x, over 500 ms.
        builder.property("translationX", 0f, -location[0].toFloat())
        builder.duration(500L)
        builder.start()
      }
      if (rightChild != null) {
        val builder = ViewAnimator.animate(rightChild)
        builder.property("translationX", 0f, location[0].toFloat())
        builder.duration(500L)
        builder.start()
      }
    }
  }
}
