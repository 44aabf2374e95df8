/*
 * Shows a carousel of point plates with a tab bar, a background image and an optional record
 * button. The constructor inflates the layout and sizes its parts in proportion to screen width on
 * a 375 base. setPlateData builds one tab per plate that has a point level and configures the
 * pager and its label callback. It then picks the starting tab from the requested point, the
 * recommended point and the user's available points. onInterceptTouchEvent keeps horizontal swipes
 * away from the parent, and playWalletAnimation pulses the wallet images.
 */
package com.elrotia.reward.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import app.api.AppConfig
import app.router.UrlRouter
import com.elrotia.reward.model.PlateRecordInfo
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.ui.banner.transformer.ScaleInTransformer
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.StringUtil
import com.elrotia.reward.R
import com.elrotia.reward.adapter.PlateAdapter
import com.elrotia.reward.model.PlateOutput
import com.elrotia.reward.model.TabInfo
import com.elrotia.reward.view.tab.TabView
import kotlin.math.abs

class PlateView constructor(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var bgImage: McdImage
    private var tabView: TabView
    private var platePager: ViewPager2
    private var touchSlop: Int
    private var touchDownX = 0f
    private var touchDownY = 0f

    init {
        LayoutInflater.from(context).inflate(R.layout.reward_view_plate, this)
        bgImage = findViewById(R.id.iv_bg)
        tabView = findViewById(R.id.tv_tab)
        platePager = findViewById(R.id.vp_plate)
        // Half the system slop, so a horizontal swipe is claimed after moving only half the usual
        // distance.
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop / 2
        val width = AppConfig.screenWidth
        findViewById<McdImage>(R.id.iv_bg).layoutParams.apply {
            // On a 1080 px wide screen the background becomes 1080*345/375 = 993 by 1080*262/375 =
            // 754, using integer division.
            this.width = width * 345 / 375
            this.height = width * 262 / 375
        }
        (platePager.layoutParams as ConstraintLayout.LayoutParams).apply {
            this.width = width * 345 / 375
            this.height = width * 178 / 375
            this.bottomMargin = width * 10 / 375
        }
        findViewById<TabView>(R.id.tv_tab).layoutParams.apply {
            this.height = width * 46 / 375
            this.width = width * 345 / 375
        }
    }

    /**
     * Never intercepts itself; it only tells the parent whether it may intercept, then defers to
     * LinearLayout.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = ev.x
                touchDownY = ev.y
                // The parent is blocked on DOWN, before the direction is known, so it cannot take
                // the gesture early.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val x = ev.x
                val y = ev.y
                val dx = abs(x - touchDownX)
                val dy = abs(y - touchDownY)
                // With a slop of 8, dx 10 and dy 4 keep the parent blocked; dx 6 or dy 12 releases
                // it, so vertical drags can reach the parent.
                parent.requestDisallowInterceptTouchEvent(dx > touchSlop && dx > dy)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    fun setPlateData(switchPoint: String, second: PlateOutput, listener: PlateAdapter.PlateListener) {
        // With no pointPlate the whole view is hidden and nothing else is set up.
        val pointPlate = second.pointPlate
        var plateConfig = second.plateConfig
        val plateButton = second.plateButton
        val availablePoints = second.availablePoints
        if (pointPlate == null) {
            this.visibility = View.GONE
        } else {
            // Plates whose pointLevel is null produce no tab; each tab stores the level as an
            // integer string plus the shared point icon URL.
            val pointList = mutableListOf<TabInfo>()
            pointPlate.forEach {
                val pointLevel = it?.pointLevel
                if (pointLevel != null) {
                    val point = pointLevel.toInt()
                    pointList.add(TabInfo().apply {
                        mPoint = point.toString()
                        mPointUrl = plateConfig?.pointIconUrl
                    })
                }
            }
            if (pointList.isNullOrEmpty()) {
                this.visibility = View.GONE
            } else {
                this.visibility = View.VISIBLE

                bgImage.loadRoundedImage(plateConfig?.plateBackGroundImage, 10f)
                // INVISIBLE rather than GONE keeps the record group's space in the layout.
                if (plateButton?.isHideRecord() == true) {
                    findViewById<Group>(R.id.group_recode).visibility = View.INVISIBLE
                } else {
                    findViewById<Group>(R.id.group_recode).visibility = View.VISIBLE

                    findViewById<McdImage>(R.id.iv_wallet_front).setImageUrl(plateButton?.frontWalletImg)
                    findViewById<McdImage>(R.id.iv_wallet_back).setImageUrl(plateButton?.backWalletImg)
                    findViewById<TextView>(R.id.tv_record).text = plateButton?.title
                    findViewById<View>(R.id.view_bg).background = plateButton?.getBackground()

                    // One listener is shared by the wallet images, the title and the background
                    // view, so all of them open the same link.
                    val clickListener: (View) -> Unit = RecordClickAction(this, plateButton)

                    findViewById<McdImage>(R.id.iv_wallet_back).setOnClickListener(clickListener)
                    findViewById<McdImage>(R.id.iv_wallet_front).setOnClickListener(clickListener)
                    findViewById<TextView>(R.id.tv_record).setOnClickListener(clickListener)
                    findViewById<View>(R.id.view_bg).setOnClickListener(clickListener)
                }


                // The adapter gets the full pointPlate list, while the tabs are built from the
                // filtered pointList.
                val plateAdapter = PlateAdapter(context, pointPlate, listener)
                plateAdapter.setBackgroundUrl(plateConfig?.plateImageUrl)
                platePager?.let {
                    val transformer = CompositePageTransformer()
                    // Neighbouring pages are scaled and spaced, and the 50/375-width padding with
                    // clipping off lets them show at the sides.
                    transformer.addTransformer(ScaleInTransformer(0.8426966f))
                    transformer.addTransformer(MarginPageTransformer(25 * AppConfig.screenWidth / 375))
                    (it.getChildAt(0) as RecyclerView).run {
                        setPadding(50 * AppConfig.screenWidth / 375, 0, 50 * AppConfig.screenWidth / 375, 0)
                        isNestedScrollingEnabled = false
                        clipToPadding = false
                        clipChildren = false
                    }
                    it.setPageTransformer(transformer)
                    it.adapter = plateAdapter
                    // Labels are shown for the current item only when the pager is idle, and
                    // hidden while it is dragging or settling.
                    it.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                        override fun onPageScrollStateChanged(state: Int) {
                            super.onPageScrollStateChanged(state)
                            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                                plateAdapter.updateLabelVisibility(true, it.currentItem)
                            } else {
                                plateAdapter.updateLabelVisibility(false, it.currentItem)
                            }
                        }
                    })
                }

                // tab数据校验
                var targetIndex = -1
                var hasRecommend = false
                var recommendIndex = 0
                var pointIndex = 0
                var availablePointPosition = 0
                val recommendPoint = plateConfig?.recommendPoint
                // Each match overwrites the last, so every index ends at the last matching tab;
                // with points 100, 200, 500 and availablePoints "300", availablePointPosition
                // becomes 1.
                for (item in pointList) {
                    if (item.mPoint == switchPoint) {
                        targetIndex = pointIndex
                    }
                    if (recommendPoint?.toInt()?.toString() == item.mPoint) {
                        hasRecommend = true
                        recommendIndex = pointIndex
                    }
                    val itemPoint = item.mPoint?.toFloatOrNull()
                    // A tab point that does not parse counts as reachable (compare 0), and
                    // unparseable or null availablePoints compares as 0.
                    val compare = if (itemPoint != null) itemPoint.compareTo(availablePoints?.toFloatOrNull() ?: 0f) else 0
                    if (compare <= 0) {
                        availablePointPosition = pointIndex
                    }
                    pointIndex++
                }
                //  判断当前 切换的 point
                if (StringUtil.isNotNullOrEmpty(switchPoint) && targetIndex != -1) {
                    // A tab matching switchPoint wins; otherwise a logged-in user gets the last
                    // reachable tab, unless a recommended tab lies before it (recommend 0,
                    // reachable 1 keeps 0; recommend 2 becomes 1).
                    recommendIndex = targetIndex
                } else if (AppConfig.isLoggedIn()) {
                    if (!hasRecommend || recommendIndex >= availablePointPosition) {
                        recommendIndex = availablePointPosition
                    }
                }
                (platePager.adapter as PlateAdapter).updateLabelVisibility(true, recommendIndex)
                // The tab bar is linked to the pager before it binds its data and starting index.
                tabView.setViewPager(platePager)
                tabView.bindData(recommendIndex, pointList)
            }
        }
    }

    /**
     * Does nothing unless the record group is visible; the wallets scale 1 to 1.1, then to 0.95,
     * then back to 1 over 300, 400 and 300 ms.
     */
    fun playWalletAnimation() {
        if (findViewById<Group>(R.id.group_recode).visibility != View.VISIBLE)
            return
        ViewAnimator
            .animate(*arrayOf<View>(findViewById<McdImage>(R.id.iv_wallet_back), findViewById<McdImage>(R.id.iv_wallet_front)))
            .scale(*floatArrayOf(1.0f, 1.1f))
            .duration(300)
            .thenAnimate(*arrayOf<View>(findViewById<McdImage>(R.id.iv_wallet_back), findViewById<McdImage>(R.id.iv_wallet_front)))

            .scale(*floatArrayOf(1.1f, 0.95f))
            .duration(400)
            .thenAnimate(*arrayOf<View>(findViewById<McdImage>(R.id.iv_wallet_back), findViewById<McdImage>(R.id.iv_wallet_front)))

            .scale(*floatArrayOf(0.95f, 1.0f))
            .duration(300)
            .start()
    }



    /** The record button (and the wallet beside it) opens the record page the plate names. */
    class RecordClickAction(private val view: PlateView, private val button: PlateRecordInfo?) : (View) -> Unit {
        override fun invoke(v: View) {
            // Opens the plate button's jumpLink, which is null when no button was given.
            UrlRouter.openUrl(view.context, button?.jumpLink)
        }
    }
}
