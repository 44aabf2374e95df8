/*
 * Inflates the number keyboard layout and registers itself as the touch listener of every view
 * listed in VIEW_NUM_IDS. onTouch reacts when a key goes down: the complete key and the delete key
 * fire their own callbacks, and any other TextView sends its text to keyBoardClick. Pressed keys
 * switch to a click background on ACTION_DOWN and back to the normal background on ACTION_UP. With
 * no listener set, touches still change backgrounds and are still consumed.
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
 * 数字键盘视图
 *
 */
class NumberView : LinearLayout, View.OnTouchListener {

    /**
     * Each id must exist in lib_layout_keyboard_num, because initView calls setOnTouchListener on
     * the lookup result with no null check. A key added to the layout but not listed here gets no
     * touch handling.
     */
    val VIEW_NUM_IDS = intArrayOf(
            R.id.select_num_100_tv,
            R.id.select_num_101_tv,
            R.id.select_num_102_tv,
            R.id.select_num_103_tv,
            R.id.select_num_104_tv,
            R.id.select_num_105_tv,
            R.id.select_num_106_tv,
            R.id.select_num_107_tv,
            R.id.select_num_108_tv,
            R.id.select_num_109_tv,
            R.id.select_num_200_tv,
            R.id.select_num_201_tv,
            R.id.select_num_202_tv,
            R.id.select_num_203_tv,
            R.id.select_num_204_tv,
            R.id.select_num_205_tv,
            R.id.select_num_206_tv,
            R.id.select_num_207_tv,
            R.id.select_num_208_tv,
            R.id.select_num_209_tv,
            R.id.select_num_300_tv,
            R.id.select_num_301_tv,
            R.id.select_num_302_tv,
            R.id.select_num_303_tv,
            R.id.select_num_304_tv,
            R.id.select_num_305_tv,
            R.id.select_num_306_tv,
            R.id.select_num_307_tv,
            R.id.select_num_308_tv,
            R.id.select_num_400_tv,
            R.id.select_num_401_tv,
            R.id.select_num_402_tv,
            R.id.select_num_403_tv,
            R.id.select_num_404_tv,
            R.id.select_num_405_tv,
            R.id.select_num_406_tv,
            R.id.select_num_delete_ly,
            R.id.tv_complete
    )

    /**
     * Null by default. Every callback is made with ?., so key events are dropped until a listener
     * is set.
     */
    var numberClickListener:NumberClickListener? = null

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
        // Attaching to this makes the layout's views children of this view, so the findViewById
        // calls below search them.
        inflate(context, R.layout.lib_layout_keyboard_num,this)

        for (id in VIEW_NUM_IDS){
            findViewById<View>(id).setOnTouchListener(this)
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // An action other than DOWN or UP, including a null event, skips both branches and still
        // returns true.
        val action = event?.action

        if(action == MotionEvent.ACTION_DOWN){
            // On press, the complete key only fires completeClick and keeps its background. On
            // release it falls to the TextView branch below, so if it is a TextView it gets the
            // normal text background.
            if(v?.id == R.id.tv_complete){
                numberClickListener?.completeClick()
            }else if(v?.id == R.id.select_num_delete_ly){
                // The delete key is matched by id, not by type, so it can be any view. It uses the
                // button backgrounds, not the text ones.
                v?.background = ContextCompat.getDrawable(context, R.drawable.lib_license_plate_keyboard_button_click_bg)
                numberClickListener?.deleteClick()
            }else{
                // A key that is not a TextView falls through this when with no callback, and the
                // method still returns true.
                when(v){
                    null -> return false
                    is TextView ->{
                        val tvKey = v
                        tvKey.background = ContextCompat.getDrawable(context, R.drawable.lib_license_plate_keyboard_text_click_bg)
                        // The value sent is the key's displayed text. For example, a key labelled
                        // "7" yields keyBoardClick("7").
                        numberClickListener?.keyBoardClick(tvKey.text.toString())
                    }
                }
            }
        }else if(action == MotionEvent.ACTION_UP){
            if(v?.id == R.id.select_num_delete_ly){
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
        // Returning true on ACTION_DOWN consumes the gesture, which keeps its later events,
        // including ACTION_UP, coming to this listener so the background can be restored.
        return true
    }

    /**
     * All three callbacks fire on ACTION_DOWN, not on release.
     */
    interface NumberClickListener{
        // 键盘按下
        fun keyBoardClick(value:String)

        // 删除按下
        fun deleteClick()

        // 完成按下
        fun completeClick()
    }
}
