/*
 * Shows up to five reward tabs above a ViewPager2 and keeps the selected tab, the pager page and
 * analytics in step. bindData fills one slot per TabInfo, wires click listeners and selects the
 * starting tab without animation. setViewPager registers a callback so swipes also run selectTab.
 * selectTab moves the pager, swaps the background image, restyles the new and previous labels and
 * records the choice in currentIndex. The clicked flag is set by a tab click and cleared when
 * scrolling goes idle, and it decides whether a page change is reported to PromotionTracker.
 */
package com.elrotia.reward.view.tab

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import app.api.AppConfig
import com.elrotia.library.R.color.lib_black
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FontUtil
import com.elrotia.reward.R
import com.elrotia.reward.model.TabInfo
import com.elrotia.reward.model.TabViewRes

import app.reward.util.PromotionTracker
import com.elrotia.order.widget.GradientColorSpan

class TabView(
    context: Context?, attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    /**
     * One background drawable per slot, indexed by position, so positions must stay within 0 to 4.
     */
    private val selectIcons = intArrayOf(
        R.drawable.reward_tab_select_one,
        R.drawable.reward_tab_select_two,
        R.drawable.reward_tab_select_three,
        R.drawable.reward_tab_select_four,
        R.drawable.reward_tab_select_five
    )

    /**
     * Index i here, in selectIcons and in infoList refers to the same tab.
     */
    private var tabViews: MutableList<TabViewRes>

    private var viewPager: ViewPager2? = null

    /**
     * Null until the first selectTab call, so that call has no previous tab to restyle.
     */
    private var currentIndex: Int? = null

    /**
     * Kept so the page callback can read the label of the page it lands on; it is null before
     * bindData.
     */
    private var infoList: MutableList<TabInfo>? = null

    /**
     * True from a tab click until the pager's scroll goes idle, which marks the page change as
     * click-driven.
     */
    private var clicked = false

    init {

        LayoutInflater.from(context).inflate(R.layout.reward_view_home_tab, this)

        // The list position is the tab index used everywhere else, so this order must match the
        // layout.
        tabViews = mutableListOf(
            TabViewRes(
                findViewById(R.id.iv_first_point),
                findViewById(R.id.tv_first_num),
                findViewById(R.id.ll_one)
            )
            ,
            TabViewRes(
                findViewById(R.id.iv_sec_point),
                findViewById(R.id.tv_sec_num),
                findViewById(R.id.ll_two)
            ),
            TabViewRes(
                findViewById(R.id.iv_three_point),
                findViewById(R.id.tv_three_num),
                findViewById(R.id.ll_three)
            ),
            TabViewRes(
                findViewById(R.id.iv_four_point),
                findViewById(R.id.tv_four_num),
                findViewById(R.id.ll_four)
            ),
            TabViewRes(
                findViewById(R.id.iv_five_point),
                findViewById(R.id.tv_five_num),
                findViewById(R.id.ll_five)
            )
        )

        // Sizes scale from a 375-wide design with integer math; with screenWidth 1080 the root is
        // 132 high (46*1080/375 = 132.48, truncated) and 993 wide.
        findViewById<ConstraintLayout>(R.id.cl_root).layoutParams.apply {
            height = 46 * AppConfig.screenWidth / 375
            width = 345 * AppConfig.screenWidth / 375
        }

        // With screenWidth 1080 the background is 66 high and 993 wide, matching the root's width.
        findViewById<ImageView>(R.id.iv_tab_bg).layoutParams.apply {
            height = 23 * AppConfig.screenWidth / 375
            width = 345 * AppConfig.screenWidth / 375
        }

        // Guideline offsets of 20, 14 and 10 design units give 57, 40 and 28 at screenWidth 1080.
        findViewById<Guideline>(R.id.guide_line_one).apply {
            (layoutParams as ConstraintLayout.LayoutParams).apply {
                guideBegin = 20 * AppConfig.screenWidth / 375

            }
        }

        findViewById<Guideline>(R.id.guide_line_two).apply {
            (layoutParams as ConstraintLayout.LayoutParams).apply {
                guideBegin = 14 * AppConfig.screenWidth / 375
            }
        }
        findViewById<Guideline>(R.id.guide_line_three).apply {
            (layoutParams as ConstraintLayout.LayoutParams).apply {
                guideBegin = 10 * AppConfig.screenWidth / 375
            }
        }

    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // The flag is reset only once motion stops, so a click-driven change is still flagged
            // when onPageSelected arrives mid-scroll.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                //不通过点击改变
                clicked = false
            }
        }

        // Fires for swipes and for setCurrentItem calls alike, so the strip follows the pager
        // either way.
        override fun onPageSelected(position: Int) {
            // 当ViewPager切换页面时，更新Tab的选中状态
            selectTab(position, true)
            // 获取下标对应的埋点名称
            if (!clicked) {
                clicked = false
                // A missing list or label falls back to an empty name, but a position past
                // infoList's end throws.
                val point = infoList?.get(position)?.mPoint ?: ""
                // Only changes not started by a tab click reach here; clicks are reported from the
                // listener in bindData.
                PromotionTracker.trackClickList(2, false, point)
                Log.e("123", "track")
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setViewPager(mVp: ViewPager2) {
        this.viewPager = mVp
        // Unregistering first stops repeated calls with the same pager from adding the callback
        // twice.
        this.viewPager?.unregisterOnPageChangeCallback(pageChangeCallback)
        this.viewPager?.registerOnPageChangeCallback(pageChangeCallback)
    }

    // 更新状态
    private fun selectTab(position: Int, smooth: Boolean) {
        viewPager?.setCurrentItem(position, smooth)
        // A position of 5 or more throws, because only five backgrounds exist.
        findViewById<ImageView>(R.id.iv_tab_bg).setImageResource(selectIcons[position])
        val currentRes = tabViews[position]
        // The selected icon grows to 14dp, and the previous one is shrunk back to 12dp below.
        currentRes.mIcon.layoutParams.apply {
            width = ExtendUtil.dip2px(context, 14f)
            height = ExtendUtil.dip2px(context, 14f)
        }
        currentRes.mPoint.apply {
            // toString drops the spans from any earlier pass, so each call rebuilds the styling
            // from plain text.
            val text = currentRes.mPoint.text.toString()

            // 提前获取渐变色
            val colors: IntArray = intArrayOf(
                ContextCompat.getColor(context, R.color.lib_red_910063),
                ContextCompat.getColor(context, R.color.lib_red_990059),
                ContextCompat.getColor(context, R.color.lib_red_B60035),
                ContextCompat.getColor(context, R.color.lib_red_CA001C),
                ContextCompat.getColor(context, R.color.lib_red_D7000C),
                ContextCompat.getColor(context, R.color.lib_red_DB0007),
                ContextCompat.getColor(context, R.color.lib_red_E8720A)
            )

            val ss = SpannableString(text)
            // For "12.5" pointIndex is 2, so ".5" is drawn at size 0 and "12" at 19 with the
            // gradient. A leading dot (index 0) or no dot (-1) styles the whole text.
            val pointIndex = text.indexOf(".")
            val end = if (pointIndex > 0) {
                // 点之前的字号19,点及之后的字号0
                ss.setSpan(
                    AbsoluteSizeSpan(0, true),
                    pointIndex,
                    text.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                ss.setSpan(
                    CustomTypefaceSpan("", FontUtil.getSpeedeeBold(context)),
                    pointIndex,
                    text.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // end marks where the visible number stops, so the spans below cover only the
                // digits before the dot.
                pointIndex
            } else {
                text.length
            }
            // 字号19
            ss.setSpan(AbsoluteSizeSpan(19, true), 0, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            ss.setSpan(
                CustomTypefaceSpan("", FontUtil.getSpeedeeBold(context)),
                0,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The gradient covers only the visible digits.
            ss.setSpan(GradientColorSpan(colors), 0, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            this.text = ss
        }

        // The previous tab is reset only when it differs, so reselecting the same tab keeps the
        // selected style.
        currentIndex?.let {
            if (position != it) {
                tabViews[it].let {
                    it.mIcon.layoutParams.apply {
                        width = ExtendUtil.dip2px(context, 12f)
                        height = ExtendUtil.dip2px(context, 12f)
                    }

                    it.mPoint.apply {
                        // The dot rule is the same as above, but deselected labels get black at
                        // size 12 and no custom typeface.
                        val text = it.mPoint.text.toString()

                        val ss = SpannableString(text)
                        val pointIndex = text.indexOf(".")
                        val end = if (pointIndex > 0) {
                            // 点之前的字号12,点及之后的字号0
                            ss.setSpan(
                                AbsoluteSizeSpan(0, true),
                                pointIndex,
                                text.length,
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                            pointIndex
                        } else {
                            text.length
                        }
                        ss.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    context, lib_black
                                )
                            ), 0, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                        // 字号12
                        ss.setSpan(AbsoluteSizeSpan(12, true), 0, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                        this.text = ss
                    }

                }
            }
        }

        // Updated last so the block above still sees the previously selected index.
        currentIndex = position

    }


    /**
     * currentIndex must be a valid index into infoList, or the lookup after the loop throws.
     */
    fun bindData(currentIndex: Int, infoList: MutableList<TabInfo>) {
        this.infoList = infoList
        val count = tabViews.size
        for (index in 0 until count) {
            // Slots beyond the list's size are hidden, and entries past the fifth are ignored.
            if (infoList.isNotEmpty() && index < infoList.size) {
                tabViews[index].mRoot.visibility = View.VISIBLE
                tabViews[index].mPoint.text = infoList[index].mPoint
                tabViews[index].mIcon.setImageUrl(infoList[index].mPointUrl)
                tabViews[index].mRoot.setOnClickListener {
                    // Set before selectTab so the page callback skips its swipe report for this
                    // change.
                    clicked = true
                    val point = infoList[index].mPoint ?: ""
                    AppTrackUtil.track(
                        "clickList",
                        hashMapOf<String, Any>(
                            "belong_page" to "奖励计划首页",
                            "operation_type" to "点击切换"
                        ).apply {
                            // 否 marks a user click; the initial selection below reports 是.
                            put("is_default", "否")
                            put("list_name", point)
                        }
                    )
                    selectTab(index, true)
                }
            } else {
                // An empty list hides every slot, and the lookup after the loop then throws.
                tabViews[index].mRoot.visibility = View.GONE
            }
        }
        val point = infoList[currentIndex].mPoint ?: ""
        AppTrackUtil.track(
            "clickList",
            hashMapOf<String, Any>(
                "belong_page" to "奖励计划首页",
                "operation_type" to "点击切换"
            ).apply {
                put("is_default", "是")
                put("list_name", point)
            }
        )
        // Non-smooth, so the starting page appears without animation.
        selectTab(currentIndex, false)
    }


}
