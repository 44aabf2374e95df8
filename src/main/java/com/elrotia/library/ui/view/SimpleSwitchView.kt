/*
 * Builds a two-option switch. Each constructor inflates the same layout and keeps its root and two
 * slot layouts. setData fills each slot with a fresh TextView and wires the clicks, and toggle
 * swaps which side is highlighted. The selected flag is true when the first option is active. The
 * active side carries the item background and selectedColor text, while the other side has no
 * background and unselectedColor text. A tap on the inactive side toggles and then reports the new
 * flag to listener.
 */
package com.elrotia.library.ui.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elrotia.library.R

class SimpleSwitchView : LinearLayout {

    private var firstLayout: LinearLayout? = null
    private var secondLayout: LinearLayout? = null
    private var rootLayout: LinearLayout? = null

    var listener: OnSwitchListener? = null

    /**
     * 第一个元素View
     */
    private var firstView: View? = null

    /**
     * 第二个元素View
     */
    private var secondView: View? = null

    /**
     * 元素背景
     */
    private var itemBackground: GradientDrawable? = null

    /**
     * 选中色
     */
    private var selectedColor: Int = R.color.lib_white

    /**
     * 非选中色
     */
    private var unselectedColor: Int = R.color.lib_black

    /**
     * 记录当前状态
     */
    private var selected = true

    constructor(context: Context?) : super(context) {
        val v = LinearLayout.inflate(getContext(), R.layout.lib_layout_simple_switch, this)
        firstLayout = v.findViewById(R.id.first_layout)
        secondLayout = v.findViewById(R.id.second_layout)
        rootLayout = v.findViewById(R.id.root_layout)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val v = LinearLayout.inflate(getContext(), R.layout.lib_layout_simple_switch, this)
        firstLayout = v.findViewById(R.id.first_layout)
        secondLayout = v.findViewById(R.id.second_layout)
        rootLayout = v.findViewById(R.id.root_layout)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val v = LinearLayout.inflate(getContext(), R.layout.lib_layout_simple_switch, this)
        firstLayout = v.findViewById(R.id.first_layout)
        secondLayout = v.findViewById(R.id.second_layout)
        rootLayout = v.findViewById(R.id.root_layout)
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        val v = LinearLayout.inflate(getContext(), R.layout.lib_layout_simple_switch, this)
        firstLayout = v.findViewById(R.id.first_layout)
        secondLayout = v.findViewById(R.id.second_layout)
        rootLayout = v.findViewById(R.id.root_layout)
    }

    /**
     * 初始化视图
     * @param firstStr 第一个元素文字
     * @param secondStr 第二个元素文字
     * @param selectedColor 选中色
     * @param itemColor 元素底色
     * @param unselectedColor 未选中色
     * @param backgroundColor 根部背景色
     * @param textSize 字体大小
     * @param selected 第一个元素是否选中
     */
    fun setData(
        firstStr: String, secondStr: String, selectedColor: Int, itemColor: Int,
        unselectedColor: Int, backgroundColor: Int, textSize: Float, selected: Boolean
    ) {
        // Emptying both slots first lets setData run again without stacking extra text views.
        if (firstLayout != null) {
            firstLayout?.removeAllViews()
        }
        if (secondLayout != null) {
            secondLayout?.removeAllViews()
        }
        this.selected = selected
        this.selectedColor = selectedColor
        this.unselectedColor = unselectedColor
        // The cast requires lib_shape_simple_switch_bg to inflate as a GradientDrawable; otherwise
        // it throws ClassCastException.
        val backgroundDrawable = ContextCompat.getDrawable(
            context, R.drawable.lib_shape_simple_switch_bg
        ) as GradientDrawable
        backgroundDrawable.setColor(ContextCompat.getColor(context, backgroundColor))
        rootLayout?.background = backgroundDrawable
        // One drawable instance that setData and toggle move between the two slots, so only one
        // slot shows it at a time.
        itemBackground = ContextCompat.getDrawable(
            context, R.drawable.lib_shape_simple_switch_item_bg
        ) as GradientDrawable
        itemBackground?.setColor(ContextCompat.getColor(context, itemColor))
        val firstNew = TextView(context)
        firstNew.textSize = textSize
        firstNew.text = firstStr
        firstNew.setTextColor(
            ContextCompat.getColor(
                firstNew.context, if (selected) selectedColor else unselectedColor
            )
        )
        firstLayout?.addView(firstNew)
        firstView = firstNew
        val secondNew = TextView(context)
        secondNew.textSize = textSize
        secondNew.text = secondStr
        secondNew.setTextColor(
            ContextCompat.getColor(
                secondNew.context, if (selected) unselectedColor else selectedColor
            )
        )
        secondLayout?.addView(secondNew)
        secondView = secondNew
        firstLayout?.background = (if (selected) itemBackground else null)
        secondLayout?.background = (if (selected) null else itemBackground)
        // Each slot ignores taps while it is already active, so every handled tap switches sides.
        // The listener gets the flag after toggling, e.g. tapping the second slot calls
        // click(false).
        firstLayout?.setOnClickListener {
            if (this.selected) {
                return@setOnClickListener
            }
            toggle()
            listener?.click(this.selected)
        }
        secondLayout?.setOnClickListener {
            if (!this.selected) {
                return@setOnClickListener
            }
            toggle()
            listener?.click(this.selected)
        }
        requestLayout()
    }

    /**
     * 不走点击事件进行切换元素
     */
    fun toggle() {
        val s = secondView
        val f = firstView
        // Before setData both views are null, so the call changes nothing.
        if (s is TextView && f is TextView) {
            selected = !selected
            s.setTextColor(
                ContextCompat.getColor(
                    context, if (selected) unselectedColor else selectedColor
                )
            )
            secondLayout?.background = (if (selected) null else itemBackground)
            f.setTextColor(
                ContextCompat.getColor(
                    context, if (selected) selectedColor else unselectedColor
                )
            )
            firstLayout?.background = (if (selected) itemBackground else null)
        }
    }

    /**
     * 点击事件
     */
    interface OnSwitchListener {
        /**
         * isFirst is true when the first option has just become active.
         */
        fun click(isFirst: Boolean)
    }
}
