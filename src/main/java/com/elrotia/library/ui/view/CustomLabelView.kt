/*
 * Shows a card label of up to two parts side by side, each part either an image loaded through
 * McdImage or a short coloured text. setData sets which part layouts are visible from the list
 * size, then binds entry 0 to part 1 and entry 1 to part 2. A single entry gets all four corners
 * rounded. With two entries, part 1 is rounded on its left and part 2 on its right, so their
 * straight edges meet in the middle. Nothing is reset between calls, so a part that is not rebound
 * keeps its earlier content and visibility.
 */
package com.elrotia.library.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elrotia.library.R
import com.elrotia.library.model.detail.Data
import com.elrotia.library.utils.ExtendUtil

import com.facebook.drawee.generic.RoundingParams

class CustomLabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Values of Data.type that setData handles; entries with any other type are passed over.
     */
    private val imageType = 1
    private val textType = 2

    private var rootView: View? = null
    private var cardData: ArrayList<Data>? = null

    private lateinit var cardPart1Layout: LinearLayout
    private lateinit var cardPart1Image: McdImage
    private lateinit var cardPart1Text: TextView

    private lateinit var cardPart2Layout: LinearLayout
    private lateinit var cardPart2Image: McdImage
    private lateinit var cardPart2Text: TextView

    init {
        // inflate with a parent attaches the layout to this view and returns that parent, so
        // rootView is this view. It is read only for its context when converting the corner
        // radius.
        rootView = inflate(context, R.layout.lib_layout_custom_card_label, this)
        cardPart1Layout = findViewById(R.id.ll_card_part1)
        cardPart1Image = findViewById(R.id.iv_image_part1)
        cardPart1Text = findViewById(R.id.tv_card_part1)
        cardPart2Layout = findViewById(R.id.ll_card_part2)
        cardPart2Image = findViewById(R.id.iv_image_part2)
        cardPart2Text = findViewById(R.id.tv_card_part2)
    }

    fun setData(cardData: ArrayList<Data>?) {
        this.cardData = cardData
        // A null or empty list returns without touching any view. One entry hides part 2; any
        // larger size shows both parts.
        if (!this.cardData.isNullOrEmpty()) {
            if (this.cardData!!.size == 1) {
                cardPart1Layout.visibility = View.VISIBLE
                cardPart2Layout.visibility = View.GONE
            } else {
                cardPart1Layout.visibility = View.VISIBLE
                cardPart2Layout.visibility = View.VISIBLE
            }
            // Content is bound only when the list has exactly one or two entries. With three or
            // more, both layouts become visible but no branch below sets their image or text.
            for (i in 0 until (cardData?.size ?: 0)) {
                val data = cardData?.get(i)
                if (data?.type == imageType) {
                    val imageUrl = data.imgUrl
                    // An image entry with a null or empty URL changes nothing, so its part keeps
                    // whatever it showed before.
                    if (!imageUrl.isNullOrEmpty()) {
                        // The radius given to fromCornersRadius is replaced in every branch that
                        // uses these params. Each branch sets the corners from roundCorner, which
                        // is 3dp converted to pixels.
                        val roundingParams = RoundingParams.fromCornersRadius(3F)
                        val roundCorner = ExtendUtil.dip2px(rootView?.context, 3F)
                        if (this.cardData!!.size == 1) {
                            cardPart1Image.visibility = View.VISIBLE
                            cardPart1Text.visibility = View.GONE
                            cardPart1Image.setImageUrlAdjustLayout(imageUrl, true)

                            // Fresco takes the radii in the order top-left, top-right,
                            // bottom-right, bottom-left; here all four are rounded.
                            roundingParams.setCornersRadii(
                                roundCorner.toFloat(),
                                roundCorner.toFloat(),
                                roundCorner.toFloat(),
                                roundCorner.toFloat()
                            )
                            cardPart1Image.hierarchy.setRoundingParams(roundingParams)
                        } else if (this.cardData!!.size == 2) {
                            if (i == 0) {
                                cardPart1Image.visibility = View.VISIBLE
                                cardPart1Text.visibility = View.GONE
                                cardPart1Image.setImageUrlAdjustLayout(imageUrl, true)

                                // Only the top-left and bottom-left corners are rounded, giving
                                // the left part a square right edge.
                                roundingParams.setCornersRadii(
                                    roundCorner.toFloat(),
                                    0F,
                                    0F,
                                    roundCorner.toFloat()
                                )
                                cardPart1Image.hierarchy.setRoundingParams(roundingParams)
                            } else if (i == 1) {
                                cardPart2Image.visibility = View.VISIBLE
                                cardPart2Text.visibility = View.GONE
                                cardPart2Image.setImageUrlAdjustLayout(imageUrl, true)

                                // Only the top-right and bottom-right corners are rounded, the
                                // mirror of part 1, so the two images meet on square edges.
                                roundingParams.setCornersRadii(
                                    0F,
                                    roundCorner.toFloat(),
                                    roundCorner.toFloat(),
                                    0F
                                )
                                cardPart2Image.hierarchy.setRoundingParams(roundingParams)
                            }
                        }
                    }
                } else if (data?.type == textType) {
                    val text = data.text
                    // A text entry needs text, text colour and background colour all non-empty; if
                    // any is missing the part is left as it was.
                    if (!text.isNullOrEmpty() && !data.textBgColor.isNullOrEmpty() && !data.textColor.isNullOrEmpty()) {
                        var realText = data.text
                        // Labels longer than 9 characters keep only their first 9. For example, a
                        // 12-character text shows 9 characters, while a text of exactly 9 stays
                        // whole.
                        if (realText?.length?:0 > 9) {
                            realText = realText?.substring(0, 9)
                        }

                        if (this.cardData!!.size == 1) {
                            cardPart1Image.visibility = View.GONE
                            cardPart1Text.visibility = View.VISIBLE
                            cardPart1Text.text = realText
                            // A fresh drawable is loaded before its colour is changed, and the
                            // cast assumes these resources load as GradientDrawable. An
                            // unparseable colour string is caught: the text keeps its colour and
                            // the drawable its own fill.
                            cardPart1Text.background =
                                ContextCompat.getDrawable(context, R.drawable.lib_bg_black_383836_corner)?.mutate()
                            try {
                                cardPart1Text.setTextColor(Color.parseColor(data.textColor))
                                (cardPart1Text.background as GradientDrawable).setColor(Color.parseColor(data.textBgColor))
                            } catch (e: IllegalArgumentException) {
                            }
                        } else if (this.cardData!!.size == 2) {
                            // With two entries, the first text part uses the drawable whose name
                            // marks it as left-cornered. The text and background colours come from
                            // the entry, as in the single-entry case.
                            if (i == 0) {
                                cardPart1Image.visibility = View.GONE
                                cardPart1Text.visibility = View.VISIBLE
                                cardPart1Text.text = realText
                                cardPart1Text.background =
                                    ContextCompat.getDrawable(
                                        context,
                                        R.drawable.lib_bg_black_383836_corner_left
                                    )?.mutate()
                                try {
                                    cardPart1Text.setTextColor(Color.parseColor(data.textColor))
                                    (cardPart1Text.background as GradientDrawable).setColor(Color.parseColor(data.textBgColor))
                                } catch (e: IllegalArgumentException) {
                                }
                            } else if (i == 1) {
                                cardPart2Image.visibility = View.GONE
                                cardPart2Text.visibility = View.VISIBLE
                                cardPart2Text.text = realText
                                // The second part starts from a different drawable than part 1,
                                // then gets the entry's background colour. If parsing fails, the
                                // drawable keeps its own fill.
                                cardPart2Text.background =
                                    ContextCompat.getDrawable(context, R.drawable.lib_bg_label_card_yellow)?.mutate()
                                try {
                                    cardPart2Text.setTextColor(Color.parseColor(data.textColor))
                                    (cardPart2Text.background as GradientDrawable).setColor(Color.parseColor(data.textBgColor))
                                } catch (e: IllegalArgumentException) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
