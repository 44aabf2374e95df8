/*
 * Banner indicator that draws the current page as a rounded button with that banner's button text
 * and a hand-drawn arrow, and every other page as a small dot, laid out left to right. A tap
 * anywhere on the view tracks the click and then opens the current banner's jump URL, and fast
 * repeated taps are ignored. dataList is indexed by the config's page position, so it has to line
 * up with the banner's pages. All sizes are converted from dp or sp to pixels once, at
 * construction.
 */
package com.elrotia.mall.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import app.router.UrlRouter
import app.text.EventTracker
import com.elrotia.library.ui.banner.indicator.BaseIndicator
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.mall.model.ParadiseBannerInfo

/**
 * 指示器
 */
class ButtonIndicator(context: Context?, attrs: AttributeSet?) : BaseIndicator(context, attrs) {

    @JvmField
    var dataList : List<ParadiseBannerInfo>? = null

    var buttonWidth = BannerUtils.dp2px(92f)
    var buttonHeight = BannerUtils.dp2px(32f)
    var dotSize = BannerUtils.dp2px(8f)
    var itemSpacing = BannerUtils.dp2px(10f)
    var textSize = ExtendUtil.sp2px(context, 14f).toFloat()
    var arrowSize = BannerUtils.dp2px(8f)
    var textPadding = BannerUtils.dp2px(3f)
    var lineWidth = BannerUtils.dp2px(1.2f)
    var textColor = Color.parseColor("#222222")
    var selectedColor = Color.parseColor("#FFBC0D")
    var unselectedColor = Color.parseColor("#80FFFFFF")
    var cornerRadius = BannerUtils.dp2px(16f)

    init {
        setOnClickListener {
            if (ExtendUtil.isFastDoubleClick()) return@setOnClickListener
            // The position is reported 1-based; title and URL come from the banner at the current
            // page.
            EventTracker.trackOperationClick("开心小会员频道页", "1", "顶部Banner", this.dataList?.get(this.config.currentPosition)?.mTitle, this.config.currentPosition + 1, this.dataList?.get(this.config.currentPosition)?.mJumpUrl)
            UrlRouter.openUrl(context, this.dataList?.get(this.config.currentPosition)?.mJumpUrl)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // With one page or none, nothing is drawn.
        if (config.indicatorSize <= 1) {
            return
        }

        var startX = 0f
        // startX advances by the button or dot width plus spacing; with 3 pages and page 1
        // current, the dot is at 0, the button at 18dp and the last dot at 120dp.
        for (i in 0 until config.indicatorSize) {
            // 通过config.currentPosition拿到当前选中位置
            if (config.currentPosition == i) {
                mPaint.color = selectedColor
                canvas?.drawRoundRect(startX,0f, startX + buttonWidth, buttonHeight, cornerRadius, cornerRadius,mPaint)
                mPaint.color = textColor
                mPaint.textSize = textSize
                mPaint.textAlign = Paint.Align.LEFT
                mPaint.isFakeBoldText = true
                val fontMetrics = mPaint.fontMetrics
                // Moves the baseline down from the centre by half the text height minus the
                // descent, so the text sits vertically centred in the button.
                val baseline = buttonHeight * 0.5f + ((fontMetrics.bottom - fontMetrics.top) * 0.5f - fontMetrics.bottom)
                // Used when there is no data list or the banner has no button text.
                val text = dataList?.get(config.currentPosition)?.mBtnText ?: "立即预订"
                val textWidth = mPaint.measureText(text)
                // Text and arrow are centred as one group: the left offset is half of what remains
                // of the button width after text, padding and arrow.
                canvas?.drawText(text, startX + (buttonWidth - textWidth - textPadding - arrowSize) * 0.5f, baseline, mPaint)
                mPaint.strokeWidth = lineWidth
                // Horizontal arrow shaft, arrowSize long, at the vertical centre, beginning
                // textPadding after the text.
                canvas?.drawLine(startX + (buttonWidth - textWidth - textPadding - arrowSize) * 0.5f + textWidth + textPadding, buttonHeight * 0.5f, startX + (buttonWidth - textWidth - textPadding - arrowSize) * 0.5f + textWidth + textPadding + arrowSize, buttonHeight * 0.5f, mPaint)
                // The upper and lower head strokes start 40% along the shaft, 45% of arrowSize
                // above or below it, and meet at the shaft's right end.
                canvas?.drawLine(startX + (buttonWidth - textWidth - textPadding - arrowSize) * 0.5f + textWidth + textPadding + arrowSize * 0.4f, buttonHeight * 0.5f - arrowSize * 0.45f, startX + (buttonWidth - textWidth - textPadding - arrowSize) * 0.5f + textWidth + textPadding + arrowSize, buttonHeight * 0.5f, mPaint)
                canvas?.drawLine(startX + (buttonWidth - textWidth - textPadding - arrowSize) * 0.5f + textWidth + textPadding + arrowSize * 0.4f, buttonHeight * 0.5f + arrowSize * 0.45f, startX + (buttonWidth - textWidth - textPadding - arrowSize) * 0.5f + textWidth + textPadding + arrowSize, buttonHeight * 0.5f, mPaint)
                startX += buttonWidth + itemSpacing
            } else {
                // Text size, bold and stroke width set for the button stay on mPaint; dots change
                // only the colour.
                mPaint.color = unselectedColor
                canvas?.drawCircle(startX + dotSize * 0.5f, buttonHeight * 0.5f, dotSize * 0.5f, mPaint)
                startX += dotSize + itemSpacing
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Room for one button plus n-1 dots and n-1 spacings; with 4 pages that is 92+3*10+3*8 =
        // 146dp, the same extent onDraw uses without its trailing spacing.
        val width = buttonWidth + itemSpacing * (config.indicatorSize - 1).toFloat() + dotSize * (config.indicatorSize - 1).toFloat()
        setMeasuredDimension(width.toInt(), buttonHeight.toInt())
    }

    /**
     * Only stores the list; it does not invalidate the view, so the new text appears at the next
     * draw.
     */
    fun setDataList(dataList: List<ParadiseBannerInfo>?){
        this.dataList = dataList
    }

}
