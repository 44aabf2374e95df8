/*
 * Builds a card label that shows either a row of text segments or an image with a tip. The layout
 * is inflated once, and the label switches between the two modes by the visibility of each
 * sub-layout. setLabelContent chooses backgrounds and which segments appear from which texts are
 * empty and from the compact flag. showImageLabel hides the whole label unless both of its inputs
 * are non-empty.
 */
package com.elrotia.library.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.facebook.drawee.generic.RoundingParams
import com.elrotia.library.R
import com.elrotia.library.utils.ExtendUtil

class CardLabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr) {

    lateinit var mCardPart1Tv: TextView
    lateinit var mCardPart2Ll: LinearLayout
    lateinit var mCardPart2Tv: TextView
    lateinit var mCardPart3Tv: TextView
    lateinit var mCardPart4Tv: TextView
    lateinit var mCardDash: View
    lateinit var mTextLabelLayout: LinearLayout
    lateinit var mImageLabelView: View
    lateinit var mImage: McdImage
    lateinit var mCardTip: TextView

    /**
     * Inflating with this as the root attaches the layout's views as children, so the lookups
     * below search this view's own tree, and the layout has to define each of these ids.
     */
    init {
        View.inflate(getContext(), R.layout.lib_layout_card_label, this)
        mCardPart1Tv = findViewById(R.id.tv_card_part1)
        mCardPart2Ll = findViewById(R.id.ll_card_part2)
        mCardPart2Tv = findViewById(R.id.tv_card_part2)
        mCardPart3Tv = findViewById(R.id.tv_card_part3)
        mCardPart4Tv = findViewById(R.id.tv_card_part4)
        mCardDash = findViewById(R.id.card_dash)
        mTextLabelLayout = findViewById(R.id.text_label_layout)
        mImageLabelView = findViewById(R.id.image_label_layout)
        mImage = findViewById(R.id.iv_image)
        mCardTip = findViewById(R.id.tv_card_tip)
    }

    private var part1Text: String? = null
    private var part2Text: String? = null
    private var part3Text: String? = null

    private var compact = false

    /**
     * Each call puts the label back in text mode and makes it visible, even if showImageLabel hid
     * it. The same third text goes into both the third and fourth views, and compact decides which
     * of them shows.
     */
    fun setLabelContent(part1: String?, part3: String?, compact: Boolean = false) {
        part1Text = part1
        part3Text = part3
        this.compact = compact
        mCardPart1Tv.text = this.part1Text
        mCardPart2Tv.text = this.part2Text
        mCardPart3Tv.text = this.part3Text
        mCardPart4Tv.text = this.part3Text
        visibility = VISIBLE
        mTextLabelLayout.visibility = VISIBLE
        mImageLabelView.visibility = GONE
        // The first segment gets left-only corners when something is drawn beside it, either the
        // second segment or a non-compact third; otherwise it is rounded on every corner. Example:
        // part1 "A", part3 "B", compact false and no second text give the left-corner shape; the
        // same call with compact true gives full corners.
        mCardPart1Tv.setBackgroundResource(if (part2Text.isNullOrEmpty()) {
            if (!compact && !part3Text.isNullOrEmpty()) {
                R.drawable.lib_bg_black_383836_corner_left
            } else {
                R.drawable.lib_bg_black_383836_corner
            }
        } else {
            R.drawable.lib_bg_black_383836_corner_left
        })

        if (part2Text.isNullOrEmpty()) {
            mCardPart2Tv.visibility = GONE
            mCardDash.visibility = GONE
        } else {
            // With nothing after it in the row, the second segment gets the rounded yellow
            // drawable and no dash. When a third segment follows, it gets a flat yellow fill and
            // the dash separates the two.
            if (compact || part3Text.isNullOrEmpty()) {
                mCardPart2Ll.setBackgroundResource(R.drawable.lib_bg_yellow_ffefc8)
                mCardDash.visibility = GONE
            } else {
                mCardPart2Ll.setBackgroundColor(ContextCompat.getColor(context, R.color.lib_yellow_FFEFC8))
                mCardDash.visibility = VISIBLE
            }
            mCardPart2Tv.visibility = VISIBLE
        }

        if (part3Text.isNullOrEmpty()) {
            mCardPart3Tv.visibility = GONE
            mCardPart4Tv.visibility = GONE
        } else {
            // Compact mode shows the fourth view instead of the third; both carry the same text,
            // so only their layout differs.
            if (compact) {
                mCardPart3Tv.visibility = GONE
                mCardPart4Tv.visibility = VISIBLE
            } else {
                mCardPart3Tv.visibility = VISIBLE
                mCardPart4Tv.visibility = GONE
            }

        }

    }

    // 显示图片标签
    fun showImageLabel(imageUrl: String?, tipText: String?) {
        // A null or empty URL or tip hides the entire label and leaves the inner layouts as they
        // were. The next successful call of either method shows the label again.
        if (imageUrl == null || tipText == null || TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(tipText)) {
            visibility = GONE
        } else {
            mTextLabelLayout.visibility = GONE
            mImageLabelView.visibility = VISIBLE
            // The radius is 3dp converted to pixels. setCornersRadii overrides the uniform 3 from
            // fromCornersRadius and rounds only the top-left and bottom-left corners, because its
            // order is top-left, top-right, bottom-right, bottom-left.
            val radius = ExtendUtil.dip2px(context, 3f).toFloat()
            mImage.setScaleImageUrl(imageUrl)
            val roundingParams = RoundingParams.fromCornersRadius(3f)
            roundingParams.setCornersRadii(radius, 0f, 0f, radius)
            mImage.hierarchy.setRoundingParams(roundingParams)
            mCardTip.text = tipText
            visibility = VISIBLE
        }
    }
}
