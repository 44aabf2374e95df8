/*
 * Shows a vertical stack of skin cards: one card sits expanded at the top and the others are
 * pushed down as overlapping strips, and a tapped card can be animated to the top. bindSkins
 * builds one card per SkinBean, keeps the views in cardViews in list order and the beans in
 * skinBeans, and sizes this view to fit the stack. animateToSkin then moves the isOnTopCard flag,
 * slides the target card to zero and re-stacks the rest, while the swiping flag blocks pull-driven
 * movement for one second. onScrollOffset and updateCardOffsets spread the cards during a pull and
 * put them back on release, each from its own recorded positions.
 */
package com.ralnotra.widget.skin.component

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.api.AppConfig
import app.widget.skin.listener.ShadowFadeOutListener
import app.widget.skin.listener.SkinCardAnimListener
import app.widget.skin.listener.SkinImageClickListener
import app.widget.skin.listener.SkinSwitchClickListener
import app.widget.skin.page.DelayedSkinSwitch
import app.widget.skin.page.SkinActivityPageSlider
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.ui.view.shadowLayout.ShadowLayout
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.SwitchLanguageUtils
import com.ralnotra.widget.R
import com.ralnotra.widget.skin.bean.SkinBean
import com.ralnotra.widget.skin.ui.WidgetSkinActivity
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class WidgetSkinCardView : FrameLayout {
    /**
     * Inflating with this view as root returns the root, so container is this view itself and the
     * cards are added as its direct children.
     */
    private var container: FrameLayout
    /**
     * Card views in the same order as the skin list, so an index here matches
     * SkinBean.skinPosition and the index passed to SkinSwitchClickListener.
     */
    private var cardViews = ArrayList<View>()
    private var skinBeans = ArrayList<SkinBean>()
    /**
     * Resting offsets of the non-top cards, in the order they were added; the last entry is used
     * to size the whole view.
     */
    private val cardOffsets: MutableList<Float> = ArrayList()
    /**
     * Height of an expanded card in pixels; bindSkins overwrites it, and every stacking offset
     * starts from it.
     */
    private var baseCardHeight = 248f
    /**
     * Positions recorded by updateCardOffsets at the start of a drag; animateToSkin clears them so
     * the next drag records fresh positions.
     */
    private var translationYs: MutableList<Float> = ArrayList()
    /**
     * Positions recorded by onScrollOffset at the start of a pull and cleared on release.
     */
    private val restTranslationYs = ArrayList<Float>()
    private var swiping = false                 // 是否正在执行状态修改的动画
    /**
     * Card last expanded by animateToSkin; updateOriginalSkin changes only this card's button.
     */
    private var focusedCard: View? = null
    /**
     * Read by bindSkins for every new card's button and written by animateToSkin and
     * updateOriginalSkin.
     */
    private var switchSkinEnabled = false

    var mCurrentShinId: String? = null
    var mOriginalShinId: String? = null

    var mCurrentShin: SkinBean? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Runs for each of the three constructors, so the layout is inflated however the view is
     * created.
     */
    init {
        container = LayoutInflater.from(context).inflate(
            R.layout.widget_layout_skin_card_view, this
        ) as FrameLayout
    }

    /**
     * Records the id of the skin in use. If a card has been focused, its button is set to the
     * disabled in-use state; otherwise only the id is stored.
     */
    fun updateOriginalSkin(skinId: String?) {
        this.mOriginalShinId = skinId
        // now using the original skin for 100%, can't switch theme skin
        focusedCard?.let {
            val tvSwitchSkin = it.findViewById<TextView>(R.id.tev_switch_skin)
            tvSwitchSkin.setEnabled(false)
            tvSwitchSkin.setText(context.getString(R.string.widget_in_use))
            tvSwitchSkin.background =
                ContextCompat.getDrawable(context, R.drawable.widget_corners_19_color_ffffff_stroke_000000)
            switchSkinEnabled = false
        }
    }

    /**
     * Rebuilds every card from the list. A null or empty list returns early and leaves the current
     * cards in place. The top card is the skin whose id matches targetSkinId, or index 0 when no
     * skin matches.
     */
    fun bindSkins(skins: List<SkinBean>?, targetSkinId: String?) {
        if (skins == null || skins.isEmpty()) {
            return
        }
        container?.removeAllViews()
        cardViews.clear()

        val skinCount = skins.size
        mCurrentShinId = targetSkinId  // 保存当前selected皮肤Id
        // 找到defaultTopCard的索引，如果找不到则默认为第一个
        var defaultTopCardIndex = 0
        // The loop stops at the first match, so with duplicate ids the earliest one becomes the
        // top card.
        for (i in 0 until skinCount) {
            val skinBean = skins[i]
            skinBean.isOnTopCard = skinBean.skinId == targetSkinId
            if (skinBean.isOnTopCard == true) {
                defaultTopCardIndex = i
                break
            }
        }

        // 布局皮肤卡片
        for (i in 0 until skinCount) {
            val skinBean = skins[i]

            // This also covers the fallback case, where no id matched and index 0 becomes the top
            // card.
            if (i == defaultTopCardIndex) {
                skinBean.isOnTopCard = true
                mCurrentShin = skinBean  // 设置当前使用的皮肤
            }
            skinBean.skinPosition = i

            // Inflated without attaching, so the card is added only once, through
            // container.addView below.
            val view = LayoutInflater.from(context).inflate(R.layout.widget_layout_skin_in_use, this, false)

            val widgetLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            view.setLayoutParams(widgetLayoutParams)

            val shadowLayout: ShadowLayout = view.findViewById(R.id.layout_shadow)
            val mcdImage: View? = view.findViewById(R.id.view_image_holder)
            val imvShadowHolder: View? = view.findViewById(R.id.view_image_shadow_holder)
            val constraintLayout: ConstraintLayout = view.findViewById(R.id.layout_switch_skin)
            val imvShadowLayout: ShadowLayout = view.findViewById(R.id.layout_shadow_imv)
            val imageView: McdImage? = view.findViewById(R.id.imv_widget_skin)
            val tvTitle: TextView = view.findViewById(R.id.tev_name)
            val tvExp: TextView = view.findViewById(R.id.tev_period_of_validity)
            val tvSwitchSkin: TextView = view.findViewById(R.id.tev_switch_skin)

            shadowLayout.setShadowColor(ContextCompat.getColor(context, R.color.alpha_black_8))
            imvShadowLayout.setShadowColor(ContextCompat.getColor(context, R.color.alpha_black_8))

            tvTitle.text = skinBean.showName
            // endTime is cut at the first space, and the part before it is read as yyyy-MM-dd and
            // shown as yyyy.MM.dd after the available-until text. Only the non-Chinese branch adds
            // a space between the two.
            if (!TextUtils.isEmpty(skinBean.endTime)) {
                val strDates = skinBean.endTime?.split(" ")
                if (strDates != null && strDates.isNotEmpty() && strDates[0] != null) {
                    val availableTime = StringBuilder()
                    val strDate = strDates[0]
                    if (SwitchLanguageUtils.isChinese(context)) {
                        availableTime.append(context.getString(R.string.widget_available_until))
                        availableTime.append(formatMillisToDate(parseDateToMillis(strDate)))
                    } else {
                        availableTime.append(context.getString(R.string.widget_available_until))
                        availableTime.append(" ")
                        availableTime.append(formatMillisToDate(parseDateToMillis(strDate)))
                    }
                    tvExp.text = availableTime.toString()
                }
            }

            // The image takes 47% of the screen width less 50dp, and the card is 100dp taller than
            // the image. For example, 1000px of usable width gives a 470px image. ratio compares
            // the image with a 155dp reference, and the text margins below are scaled by it.
            val imageHeight = (AppConfig.screenWidth - ExtendUtil.dip2px(context, 50f)) * 0.47f
            baseCardHeight = ExtendUtil.dip2px(context, 100f) + imageHeight
            val ratio = imageHeight / ExtendUtil.dip2px(context, 155f)

            val mlp1 = tvTitle.layoutParams as ViewGroup.MarginLayoutParams
            mlp1.topMargin = (mlp1.topMargin * ratio).toInt()
            tvTitle.layoutParams = mlp1

            val mlp2 = tvExp.layoutParams as ViewGroup.MarginLayoutParams
            mlp2.topMargin = (mlp2.topMargin * ratio).toInt()
            mlp2.bottomMargin = (mlp2.bottomMargin * ratio).toInt()
            tvExp.layoutParams = mlp2

            val mlp3 = tvSwitchSkin.layoutParams as ViewGroup.MarginLayoutParams
            mlp3.topMargin = (mlp3.topMargin * ratio).toInt()
            mlp3.bottomMargin = (mlp3.bottomMargin * ratio).toInt()
            tvSwitchSkin.layoutParams = mlp3

            val mcdImageParams = mcdImage?.layoutParams
            if (mcdImageParams != null) {
                mcdImageParams.height = imageHeight.toInt()
            }

            val shadowParams = imvShadowHolder?.layoutParams
            if (shadowParams != null) {
                shadowParams.height = imageHeight.toInt()
            }

            val imageViewParams = imageView?.layoutParams
            if (imageViewParams != null) {
                imageViewParams.height = imageHeight.toInt()
            }

            // A missing image URL is passed as an empty string.
            imageView?.setImageUrl(skinBean.skinGiftImg ?: "")

            // 展开1,其他0
            if (skinBean.isOnTopCard == true) {
                shadowLayout.alpha = 1f
                imvShadowLayout.alpha = 0f
                imvShadowLayout.setLayoutBackground(ContextCompat.getColor(context, R.color.lib_transparent))
                view.translationY = 0f
                constraintLayout.visibility = View.VISIBLE
                shadowLayout.setVisibility(View.VISIBLE)
                mOriginalShinId = skinBean.skinId
                mCurrentShinId = skinBean.skinId
            } else {
                shadowLayout.alpha = 0f
                imvShadowLayout.alpha = 1f
                imvShadowLayout.setLayoutBackground(ContextCompat.getColor(context, R.color.lib_transparent))
                // Cards before the top index are shifted up one rank, so the stacked cards fill
                // ranks 1 to n-1 with no gap. With 4 skins and the top card at index 2: i=0 gives
                // base, i=1 gives base+90dp, and i=3 gives base+180dp.
                val k = if (i < defaultTopCardIndex) i + 1 else i
                // 将view下移一定高度，达到叠加效果
                val translationY = baseCardHeight + ExtendUtil.dip2px(context, (k - 1) * 90f)
                cardOffsets.add(translationY)
                view.translationY = translationY
            }

            // All cards get the same button state, taken from the flag as it stands when bindSkins
            // is called.
            if (!switchSkinEnabled) {
                tvSwitchSkin.text = context.getString(R.string.widget_in_use)
                tvSwitchSkin.background = ContextCompat.getDrawable(context, R.drawable.widget_corners_19_color_ffffff_stroke_000000)
                tvSwitchSkin.setEnabled(false)
            } else {
                tvSwitchSkin.text = context.getString(R.string.widget_switch_skin)
                tvSwitchSkin.background = ContextCompat.getDrawable(context, R.drawable.widget_corners_19_color_ffbc0d)
                tvSwitchSkin.setEnabled(true)
            }

            // The bean is stored on the view so it can be read back from the card.
            view.tag = skinBean

            tvSwitchSkin.setOnClickListener(SkinSwitchClickListener(this, i))
            imageView!!.setOnClickListener(SkinImageClickListener(this, skinBean))

            container?.addView(view)
            cardViews.add(view)
        }

        skinBeans.clear()
        skinBeans.addAll(skins)
        // The view's height becomes the last recorded offset plus one full card, so the deepest
        // strip shows its whole card. When every card is on top, no offsets exist and the height
        // is left as it was.
        if (cardOffsets.size > 0) {
            this.getLayoutParams()?.let {
                it.height = (cardOffsets[cardOffsets.size - 1] + baseCardHeight).toInt()
            }
        }
        this.requestLayout()
        this.invalidate()
    }

    /**
     * Parses a yyyy-MM-dd day with the default time zone. A ParseException is logged and returns
     * 0, so the formatted result is the epoch day.
     */
    fun parseDateToMillis(dateString: String?): Long {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        var millis: Long = 0

        try {
            val date = dateFormat.parse(dateString)
            millis = date.time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return millis
    }

    /**
     * Formats a millisecond time as yyyy.MM.dd in the default time zone.
     */
    fun formatMillisToDate(millis: Long): String {
        val date = Date(millis)
        val format = SimpleDateFormat("yyyy.MM.dd")
        return format.format(date)
    }

    /**
     * The list's pull reaches the cards: while the user pulls, each card below the top one moves
     * down by a tenth of the pull times its depth (the deepest moves most), so the stack spreads;
     * on release each card goes back to where it rested in 100 ms. Nothing moves while a switch
     * animation runs.
     */
    fun onScrollOffset(offsetY: Float?, isRelease: Boolean) {
        if (swiping) {
            return
        }
        if (isRelease) {
            for (i in cardViews.indices) {
                if (i < restTranslationYs.size) {
                    ViewAnimator.animate(cardViews[i])
                        .translationY(cardViews[i].translationY, restTranslationYs[i])
                        .duration(100)
                        .start()
                }
            }
            restTranslationYs.clear()
            return
        }
        if (offsetY == null) {
            return
        }
        // Resting positions are captured on the first move of a pull, so each later move is
        // measured from the rest position and does not pile up.
        if (restTranslationYs.isEmpty()) {
            cardViews.mapTo(restTranslationYs) { it.translationY }
        }
        // Sorted ascending, so a card's rank plus one is its depth. For resting offsets 300, 390
        // and 480 and a pull of 100, the cards move by 10, 20 and 30. Cards with equal offsets
        // share a rank.
        val depths = restTranslationYs.filter { it > 0f }.sorted()
        for (i in cardViews.indices) {
            val rest = restTranslationYs[i]
            if (rest > 0f) {
                cardViews[i].translationY = rest + offsetY / 10f * (depths.indexOf(rest) + 1)
            }
        }
    }

    /**
     * Makes the given skin the top card. A null skin, or a skin already on top, does nothing.
     * Movement from pulls is blocked until the swiping flag is reset one second later.
     */
    fun animateToSkin(skinBean: SkinBean?) {
        if (skinBean == null || skinBean.isOnTopCard == true) {
            return
        }
        swiping = true

        translationYs.clear()

        val tSkinBeans: MutableList<SkinBean> = ArrayList()
        for (bean in skinBeans) {
            if (bean.isOnTopCard == true) {
                tSkinBeans.add(bean)
            }
        }
        // The current top card's position is used only in the range check below and falls back to
        // 0 when no bean is flagged.
        val currentIndex = if (tSkinBeans.isNotEmpty()) tSkinBeans[0].skinPosition ?: 0 else 0
        val targetIndex = skinBean.skinPosition ?: 0

        // An index outside cardViews ends the call and releases the swiping lock before any flag
        // or view changes.
        if (currentIndex >= cardViews.size || targetIndex >= cardViews.size) {
            swiping = false
            return
        }
        // The flags are moved to the target after the index checks above.
        for (bean in skinBeans) {
            bean.isOnTopCard = bean.skinId == skinBean.skinId
        }

        val targetCard = cardViews[targetIndex]
        targetCard?.let {
            // 展开当前点击的卡片
            focusedCard = it
            mCurrentShin = skinBean
            mCurrentShinId = skinBean.skinId
            val shadowLayout: ShadowLayout = it.findViewById(R.id.layout_shadow)
            val imvShadowLayout: ShadowLayout? = it.findViewById(R.id.layout_shadow_imv)
            val constraintLayout: ConstraintLayout = it.findViewById(R.id.layout_switch_skin)
            val tvSwitchSkin: TextView = it.findViewById(R.id.tev_switch_skin)

            // The slide starts from wherever the card is now, including any offset left by a pull.
            val translationY = it.translationY

            // The plain image hides at once, and the switch area and shadow start transparent;
            // both fade in alongside the slide, over 500 ms after a 100 ms delay.
            imvShadowLayout?.alpha = 0f     // 原图隐藏
            constraintLayout.visibility = View.VISIBLE
            shadowLayout.setVisibility(View.VISIBLE)
            shadowLayout.alpha = 0f
            constraintLayout.alpha = 0f

            val viewAnimator = ViewAnimator.animate(it)
                .translationY(translationY, 0f)
                .duration(500)
                .startDelay(100)
            viewAnimator.start()

            ViewAnimator.animate(constraintLayout)
                .alpha(0f, 1f)
                .duration(500)
                .startDelay(100)
                .onStop(ViewFadeListener(0, constraintLayout))
                .start()

            ViewAnimator.animate(shadowLayout)
                .alpha(0f, 1f)
                .duration(500)
                .startDelay(100)
                .onStop(ViewFadeListener(1, shadowLayout))
                .start()


            // Only a current id equal to the original id counts as the skin in use, and the
            // switch is disabled.
            if (!mCurrentShinId.isNullOrEmpty() && !mOriginalShinId.isNullOrEmpty() && mCurrentShinId == mOriginalShinId) {
                // now using the original skin for 100%, can't switch theme skin
                switchSkinEnabled = false
                tvSwitchSkin.text = context.getString(R.string.widget_in_use)
                tvSwitchSkin.background =
                    ContextCompat.getDrawable(context, R.drawable.widget_corners_19_color_ffffff_stroke_000000)
                tvSwitchSkin.setEnabled(false)
            } else {
                switchSkinEnabled = true
                tvSwitchSkin.text = context.getString(R.string.widget_switch_skin)
                tvSwitchSkin.background = ContextCompat.getDrawable(context, R.drawable.widget_corners_19_color_ffbc0d)
                tvSwitchSkin.setEnabled(true)
            }

            val pageSlide = onPageSlideListener
            if (pageSlide != null) {
                // The listener is cast to SkinActivityPageSlider, so only that type can be set
                // through setOnPageSlide. DelayedSkinSwitch runs 100 ms later on the activity's
                // scroll view.
                val slider = pageSlide as SkinActivityPageSlider
                WidgetSkinActivity.getScrollViewOf(slider.mActivity).postDelayed(DelayedSkinSwitch(slider), 100)
            }
        }

        // 折叠其他卡片
        val toBeCancelCards = ArrayList<View>()
        // The other cards keep their list order, and their place in this list gives their new
        // stack rank.
        for (i in cardViews.indices) {
            if (i != targetIndex) {
                toBeCancelCards.add(cardViews[i])
            }
        }
        for (i in toBeCancelCards.indices) {
            val view = toBeCancelCards[i] ?: continue

            val shadowLayout = view.findViewById<ShadowLayout>(R.id.layout_shadow)
            val imvShadowLayout = view.findViewById<ShadowLayout?>(R.id.layout_shadow_imv)
            val constraintLayout = view.findViewById<ConstraintLayout?>(R.id.layout_switch_skin)
            val currentTranslationY = view.translationY

            // Rank i sits at base+i*90dp, the same spacing bindSkins uses. With 4 cards and target
            // 2, cards 0, 1 and 3 go to base, base+90dp and base+180dp. A card already in place is
            // not animated.
            val targetTranslationY = baseCardHeight + ExtendUtil.dip2px(context, i * 90f)
            if (currentTranslationY != targetTranslationY) {
                // Only the card that was on top rests at 0. It slides down while its shadow fades
                // out, and SkinCardAnimListener receives its switch area and image shadow when the
                // fade ends.
                if (currentTranslationY == 0f) {
                    val viewAnimator1 = ViewAnimator.animate(view)
                        .duration(500)
                        .translationY(currentTranslationY, targetTranslationY)
                    viewAnimator1.start()

                    shadowLayout?.alpha = 1f
                    ViewAnimator.animate(shadowLayout)
                        .duration(500)
                        .alpha(1f, 0f)
                        .onStop(SkinCardAnimListener(constraintLayout, imvShadowLayout))
                        .start()
                } else {
                    // A card that was already stacked hides its shadow at once, and
                    // ShadowFadeOutListener receives its image shadow when the slide ends.
                    shadowLayout?.alpha = 0f
                    ViewAnimator.animate(view)
                        .duration(500)
                        .translationY(currentTranslationY, targetTranslationY)
                        .onStop(ShadowFadeOutListener(imvShadowLayout))
                        .start()
                }
            }
        }

        // 动画结束后恢复状态
        postDelayed({ swiping = false }, 1000)
    }

    fun isSwiping(): Boolean {
        return swiping
    }

    //update cardView offset when swiping
    fun updateCardOffsets(deltaY: Float?, isReleasing: Boolean) {
        if (translationYs.isEmpty()) {
            translationYs.addAll(cardViews.map { it?.translationY ?: 0f })//先record所有卡片的位置
        }
        for (i in cardViews.indices) {
            val view = cardViews[i]
            if (translationYs.size > i) {
                val translationY = translationYs[i]
                // secondMaxTranslationY holds the second-smallest distinct recorded value, because
                // the distinct values are sorted ascending.
                val maxTranslationY = translationYs.maxOrNull() ?: 2000f
                val secondMaxTranslationY = if (translationYs.size < 2) {
                    maxTranslationY
                } else {
                    translationYs.distinct().sorted().getOrNull(1)
                }
                // The list is cleared only after the last card's position has been read, so that
                // card still returns home, and the next drag records positions afresh.
                if (isReleasing && i == cardViews.lastIndex) {//松手后处理到最后一张卡片时清空记录的位置
                    translationYs.clear()
                }
                if (!isReleasing && deltaY != null) {//当前正在移动,设置每张卡片不同的位置
                    // The card at 0 takes max/second, and the others take max/own. With recorded
                    // 0, 300 and 600 and deltaY 70, the ratios are 2, 2 and 1, so the cards move
                    // 20, 20 and 10. A single distinct value gives a ratio of 2.
                    val ratio = if (translationY.compareTo(0) == 0) {//拿到与最大位置卡片的比例，只有第一张卡片位置为0，其他卡片translationY都不等于0
                        if (secondMaxTranslationY != null) {
                            maxTranslationY / secondMaxTranslationY
                        } else {
                            2f
                        }
                    } else {//其他卡片比例处理
                        maxTranslationY / translationY
                    }
                    val targetTranslationY = translationY + (deltaY / 7) * ratio//比例*滑动距离
                    LogUtil.e("Mrx", "isMove: ${view?.translationY} $translationY $deltaY $ratio $targetTranslationY")
                    view?.translationY = targetTranslationY
                } else if (isReleasing) {//已经松手了，restore到滑动前记录的位置
                    LogUtil.e("Mrx", "isRelease: ${view?.translationY} $translationY")
                    ViewAnimator.animate(view)
                        .translationY(translationY)
                        .duration(100)
                        .start()
                }
            }

        }
    }

    var onItemClickListener: OnItemClickListener? = null
    private var onPageSlideListener: OnPageSlideListener? = null

    fun setOnItemClick(onItemClick: OnItemClickListener) {
        this.onItemClickListener = onItemClick
    }

    /**
     * animateToSkin casts this listener to SkinActivityPageSlider, so it must be one.
     */
    fun setOnPageSlide(onPageSlide: OnPageSlideListener) {
        this.onPageSlideListener = onPageSlide
    }

    interface OnItemClickListener {}

    interface OnPageSlideListener {}
}
