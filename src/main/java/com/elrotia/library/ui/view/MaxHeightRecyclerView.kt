/*
 * Caps a RecyclerView's height: onMeasure swaps the height spec for AT_MOST maxHeight whenever the
 * cap is positive. The default cap is 75% of the screen height minus 110 dp. Only the two-argument
 * constructor and the update methods compute it.
 */
package com.elrotia.library.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import com.elrotia.library.utils.ExtendUtil

/**
 * 设置最大高度的RecyclerView
 */
class MaxHeightRecyclerView : RecyclerView {
    /** 当前view的最大高度 */
    var maxHeight = 0

    /**
     * Leaves maxHeight at 0, so there is no cap until one is set.
     */
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs){
        // 获取view的最大高度
        maxHeight = (AppConfig.screenHeight * 0.75F - ExtendUtil.dip2px(context, 110F)).toInt()
    }

    fun updateMaxHeight(){
        // 获取view的最大高度
        maxHeight = (AppConfig.screenHeight * 0.75F - ExtendUtil.dip2px(context, 110F)).toInt()
        invalidate()
    }


    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val height = if (maxHeight > 0) MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) else heightSpec
        super.onMeasure(widthSpec, height)
    }

    /**
     * 设置最大高度
     */
    fun setViewMaxHeight(maxHeight: Int?) {
        // Null or zero turns the cap off and measuring falls back to the parent's spec.
        this.maxHeight = maxHeight ?: 0
        invalidate()
    }

    /**
     * 减少最大高度
     */
    fun reduceMaxHeight(reduceHeight: Int?) {
        // 获取view的最大高度
        maxHeight = (AppConfig.screenHeight * 0.75F - ExtendUtil.dip2px(context, 110F)).toInt()
        // 减少最大高度
        maxHeight -= (reduceHeight ?: 0)
        invalidate()
    }
}
