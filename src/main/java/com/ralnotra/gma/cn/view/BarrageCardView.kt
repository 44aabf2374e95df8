/*
 * addBarrage records each entry in both lists, builds a card with avatar and name, places it in
 * one of three rows and starts an 8-second animator that moves it from one screen width right of
 * its start to one width left. Cards enter in waves of three, 2.5 seconds apart. removeAllBarrages
 * stops every animator and empties the lists and the view.
 */
package com.ralnotra.gma.cn.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.api.AppConfig
import app.home.callback.BarrageAnimatorListener
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.ralnotra.gma.cn.viewmode.bean.BarrageBean

/**
 * The AI photo barrage: each entry (a user's photo and name) is a card that crosses the strip
 * from right to left, in three rows. mBarrageList holds every entry shown; barrageList the cards
 * still on their way, oldest first (BarrageAnimatorListener drops them at the end).
 */
class BarrageCardView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val mBarrageList = ArrayList<BarrageBean>()
    val barrageList = ArrayList<BarrageBean>()
    private val animators = ArrayList<ObjectAnimator>()

    fun addBarrage(list: List<BarrageBean>) {
        for (bean in list) {
            addBarrage(bean)
        }
    }

    fun addBarrage(bean: BarrageBean) {
        // The index is the count of entries added since the last clear and picks both row and
        // delay; for example, index 4 goes to row 4 % 3 = 1 with a top margin of one row height,
        // and starts after 4 / 3 * 2500 = 2500 ms.
        val index = mBarrageList.size
        mBarrageList.add(bean)
        barrageList.add(bean)
        // The strip's 142 dp is split into three rows, and the avatar square is 8 px smaller than
        // a row.
        val rowHeight = ExtendUtil.dip2px(context, 142f) / 3
        val card = FrameLayout(context)
        val row = LinearLayout(context)
        row.gravity = Gravity.CENTER_VERTICAL
        row.setBackgroundColor(if (bean.oneself) 0xCCFFBC0D.toInt() else 0x99000000.toInt())
        val avatar = McdImage(context)
        avatar.setImageUrl(bean.url ?: "")
        row.addView(avatar, LinearLayout.LayoutParams(rowHeight - 8, rowHeight - 8))
        val name = TextView(context)
        name.text = bean.nickName
        name.setTextColor(Color.WHITE)
        name.setPadding(8, 0, 16, 0)
        row.addView(name)
        card.addView(row)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight)
        params.topMargin = (index % 3) * rowHeight
        addView(card, params)
        val width = if (AppConfig.screenWidth > 0) AppConfig.screenWidth.toFloat() else 1080f
        val animator = ObjectAnimator.ofFloat(card, "translationX", width, -width)
        animator.duration = 8000L
        animator.startDelay = (index / 3) * 2500L
        animator.addListener(BarrageAnimatorListener(this, card))
        animators.add(animator)
        animator.start()
    }

    fun removeAllBarrages() {
        for (animator in animators) {
            // Listeners go first because cancel also ends an animator, and that end would
            // otherwise reach BarrageAnimatorListener for cards that removeAllViews is about to
            // drop.
            animator.removeAllListeners()
            animator.cancel()
        }
        animators.clear()
        mBarrageList.clear()
        barrageList.clear()
        removeAllViews()
    }
}
