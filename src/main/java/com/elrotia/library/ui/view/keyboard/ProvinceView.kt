/*
 * Works like the number keyboard, but inflates the province layout and routes touches from the ids
 * in VIEW_PROVINCE_IDS. On ACTION_DOWN, the complete key calls completeClick, the delete key calls
 * deleteClick and shows its pressed button background, and any other TextView passes its text to
 * keyBoardClick and shows the pressed text background. ACTION_UP only restores the normal
 * backgrounds and sends no callback. Each view inflates its own layout, so an id such as
 * tv_complete is looked up only within this view's subtree.
 */
package com.elrotia.library.ui.view.keyboard

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elrotia.library.R

/**
 * 省份键盘视图
 *
 */
class ProvinceView : LinearLayout, View.OnTouchListener {

    /**
     * Each id must exist in lib_layout_keyboard_province, because the lookup result is used with
     * no null check. An id listed more than once only gets the same listener set again, since
     * setOnTouchListener replaces the previous listener rather than adding one.
     */
    val VIEW_PROVINCE_IDS = intArrayOf(
            R.id.select_province_11_tv,
            R.id.select_province_12_tv,
            R.id.select_province_13_tv,
            R.id.select_province_14_tv,
            R.id.select_province_15_tv,
            R.id.select_province_16_tv,
            R.id.select_province_17_tv,
            R.id.select_province_18_tv,
            R.id.select_province_19_tv,
            R.id.select_province_110_tv,
            R.id.select_province_22_tv,
            R.id.select_province_23_tv,
            R.id.select_province_24_tv,
            R.id.select_province_25_tv,
            R.id.select_province_26_tv,
            R.id.select_province_27_tv,
            R.id.select_province_28_tv,
            R.id.select_province_29_tv,
            R.id.select_province_210_tv,
            R.id.select_province_211_tv,
            R.id.select_province_31_tv,
            R.id.select_province_32_tv,
            R.id.select_province_33_tv,
            R.id.select_province_34_tv,
            R.id.select_province_35_tv,
            R.id.select_province_35_tv,
            R.id.select_province_36_tv,
            R.id.select_province_37_tv,
            R.id.select_province_38_tv,
            R.id.select_province_39_tv,
            R.id.select_province_310_tv,
            R.id.select_province_41_tv,
            R.id.select_province_42_tv,
            R.id.select_province_43_tv,
            R.id.select_province_44_tv,
            R.id.select_province_45_tv,
            R.id.select_province_46_tv,
            R.id.select_province_47_tv,
            R.id.select_province_delete_ly,
            R.id.tv_complete
    )

    /**
     * Null by default, so presses change backgrounds but reach no callback until this is assigned,
     * for example through KeyboardView.setProvinceClickListener.
     */
    var provinceClickListener:ProvinceClickListener? = null

    constructor(context: Context?): super(context){
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs){
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr){
        initView()
    }

    fun initView(){
        // The root is this view, so the inflated keys become its children and findViewById below
        // can find them.
        inflate(context, R.layout.lib_layout_keyboard_province,this)

        for (id in VIEW_PROVINCE_IDS){
            findViewById<View>(id).setOnTouchListener(this)
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {

        // A null event gives a null action, which matches neither branch, so the touch is still
        // consumed.
        val action = event?.action

        if(action == MotionEvent.ACTION_DOWN){
            // The complete key gets no pressed background. On release it reaches the TextView
            // branch and, if it is a TextView, is set to the normal text background.
            if(v?.id == R.id.tv_complete){
                provinceClickListener?.completeClick()
            }else if(v?.id == R.id.select_province_delete_ly) {
                // Here deleteClick runs before the pressed background is set, the reverse of the
                // order in NumberView.
                provinceClickListener?.deleteClick()
                v?.background = ContextCompat.getDrawable(context, R.drawable.lib_license_plate_keyboard_button_click_bg)
            }else{
                when(v){
                    // A null view returns false, leaving the event unconsumed. A non-TextView key
                    // matches no branch and gets no callback.
                    null -> return false
                    is TextView ->{
                        val tvKey = v
                        tvKey.background = ContextCompat.getDrawable(context, R.drawable.lib_license_plate_keyboard_text_click_bg)
                        // The province key's visible label is passed as-is as the value.
                        provinceClickListener?.keyBoardClick(tvKey.text.toString())
                    }
                }
            }
        }else if(action == MotionEvent.ACTION_UP){
            if(v?.id == R.id.select_province_delete_ly){
                v?.background = ContextCompat.getDrawable(context, R.drawable.lib_license_plate_keyboard_button_bg)
            }else{
                when(v){
                    null -> return false
                    is TextView -> {
                        val tvKey = v
                        tvKey.background = ContextCompat.getDrawable(context, R.drawable.lib_license_plate_keyboard_text_bg)
                    }
                }
            }
        }
        // Consuming ACTION_DOWN is what lets ACTION_UP arrive here later to undo the pressed
        // background.
        return true
    }

    /**
     * Same contract as NumberView.NumberClickListener: every method is called on key press, never
     * on release.
     */
    interface ProvinceClickListener{
        // 键盘按下
        fun keyBoardClick(value:String)

        // 删除按下
        fun deleteClick()

        // 完成按下
        fun completeClick()
    }
}
