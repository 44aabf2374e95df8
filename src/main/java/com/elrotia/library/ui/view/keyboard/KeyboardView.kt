/*
 * Hosts a province keyboard and a number keyboard, both inflated from one layout, and shows one of
 * them at a time. Each constructor runs initView, so both lateinit fields are set before
 * changeKeyBoard or either listener setter can be called. The setters pass each listener straight
 * to its child, and this class keeps no copy of its own.
 */
package com.elrotia.library.ui.view.keyboard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.elrotia.library.R

/**
 * 键盘视图
 *
 */
open class KeyboardView :LinearLayout {

    /**
     * Bound in initView to the child with id province_view. Reading it before initView finishes
     * throws, because it is lateinit.
     */
    lateinit var provinceView:ProvinceView
    lateinit var numberView:NumberView


    constructor(context: Context?): super(context){
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs){
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr){
        initView()
    }

    private fun initView(){
        val rootView = inflate(context, R.layout.lib_layout_keyboard_view, this)
        provinceView = rootView.findViewById(R.id.province_view)
        numberView = rootView.findViewById(R.id.number_view)
    }

    /**
     * 切换键盘
     * @param isProvince 是否是省份
     */
    open fun changeKeyBoard(isProvince:Boolean){
        // Each branch sets both views, so the result does not depend on which keyboard was visible
        // before. Until the first call, visibility is whatever the inflated layout sets.
        if(isProvince){
            numberView.visibility = View.GONE
            provinceView.visibility = View.VISIBLE
        }else{
            provinceView.visibility = View.GONE
            numberView.visibility = View.VISIBLE
        }
    }

    /**
     * Replaces any listener set earlier on the number view.
     */
    fun setNumberClickListener(numberClickListener:NumberView.NumberClickListener){
        numberView.numberClickListener = numberClickListener
    }

    fun setProvinceClickListener(provinceClickListener: ProvinceView.ProvinceClickListener){
        provinceView.provinceClickListener = provinceClickListener
    }
}
