/*
 * A quantity stepper that inflates a layout holding an add button, a subtract button and a count
 * label, and keeps a count inside bounds set by setData. A click on add or subtract changes mCount
 * only while mChangeNumber is true. It then updates the label and calls setAddAndSubView, which
 * recomputes the enable flags, icons and text colour. The listener is told about every accepted
 * click. When the count rises from 0, the subtract button and label slide out from the add
 * button's position; when it drops from 1 to 0 they slide back and fade. Subclasses can replace
 * the layout, the count view, how text is set, and the refreshState hook.
 */
package com.elrotia.product.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.product.R

open class NumberView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Looked up by id in initView, so any layout returned by an override of getLayoutResId must
     * contain add_button and sub_button.
     */
    var mAddButton: ImageView? = null
    var mSub: ImageView? = null
    var mCountTv: TextView? = null
    var mCount: Long = 0
    var mMinCount: Long = 0
    var mMaxCount: Long = 0

    private var listener: OnNumberClickListener? = null
    /**
     * Set by startAddAnimation and cleared when the count drops from 1 to 0.
     */
    var mAlreadyAddAnim = false
    /**
     * When non-null it replaces the computed count colour in setAddAndSubView; setNumberEnable
     * ignores it.
     */
    var mPriceColor: Int? = null

    var mListPosition: Int = -1
    /**
     * Recomputed at the end of setAddAndSubView and checked by the add click together with
     * mAddEnable.
     */
    var mCanAdd: Boolean = true
    /**
     * While false, setAddAndSubView keeps the flags that setNumberEnable set instead of deriving
     * them from the bounds.
     */
    var mEnable: Boolean = true

    /**
     * 可否再次点击
     */
    var mAddEnable: Boolean = true
    var mSubEnable: Boolean = true


    /**
     * When false, clicks neither change the count nor animate; the listener still receives the
     * unchanged count.
     */
    var mChangeNumber = true

    /**
     * initView is open and runs from the constructor, so an override runs before a subclass's own
     * properties are initialized.
     */
    init {
        initView()
    }

    open fun getLayoutResId(): Int {
        return R.layout.product_view_number
    }

    open fun bindCountView() {
        mCountTv = findViewById(R.id.tv_count)
    }

    open fun initView() {
        View.inflate(context, getLayoutResId(), this)
        mAddButton = findViewById(R.id.add_button)
        mSub = findViewById(R.id.sub_button)
        bindCountView()
        mAddButton?.setOnClickListener {
            if (mAddEnable && mCanAdd) {
                if (mChangeNumber) {
                    // At 0 the subtract button and label are hidden (setData sets their alpha to
                    // 0), so the first add brings them in with a full turn.
                    if (mCount == 0L) {
                        startAddAnimation(360f)
                    }
                    mCount++
                    setCountText(mCount.toString())
                    setAddAndSubView()
                }
                listener?.onAddClick(mAddButton, mListPosition, mCount)
            }
        }

        mSub?.setOnClickListener {
            // The count must be above both 0 and mMinCount; with min 1 and count 1 the click is
            // ignored and the listener is not called.
            if (mSubEnable && mCount != 0L && mCount > mMinCount) {
                if (mChangeNumber) {
                    // Mirrors startAddAnimation: both views move toward the add button's left
                    // offset, turn -360 and fade out over 300 ms.
                    if (mCount == 1L) {
                        mAlreadyAddAnim = false
                        ViewAnimator.animate(mSub)
                            .property("translationX", 0f, ((mAddButton?.left ?: 0) - (mSub?.left ?: 0)).toFloat())
                            .property("rotation", -360f)
                            .property("alpha", 255f, 0f)
                            .duration(300)
                            .interpolator(AccelerateInterpolator())
                            .andAnimate(mCountTv)
                            .property("translationX", 0f, ((mAddButton?.left ?: 0) - (mCountTv?.left ?: 0)).toFloat())
                            .property("rotation", -360f)
                            .property("alpha", 255f, 0f)
                            .interpolator(AccelerateInterpolator())
                            .duration(300).start()
                    }
                    mCount--
                    setCountText(if (mCount == 0L) "1" else mCount.toString())
                    setAddAndSubView()
                }
                listener?.onSubClick(mSub, mListPosition, mCount)
            }
        }
    }

    /**
     * 添加数量或者减少数量后面的加减按钮状态
     */
    fun setAddAndSubView(state: Int = 1) {
        // Example: min 0, max 5, count 5 gives add disabled and subtract enabled.
        if (mEnable) {
            mAddEnable = mMaxCount > mCount
            mSubEnable = mMinCount < mCount
        }
        // Text colour is only set for a positive count. State 2 uses the white palette, and the
        // dimmed colour is used only when both buttons are disabled.
        if (mCount > 0) {
            if (state == 2) {
                mCountTv?.setTextColor(mPriceColor ?: ContextCompat.getColor(context, if (mAddEnable || mSubEnable) R.color.lib_white else R.color.lib_gray_DBD0C5))
            } else {
                mCountTv?.setTextColor(mPriceColor ?: ContextCompat.getColor(context, if (mAddEnable || mSubEnable) R.color.lib_gray_222 else R.color.lib_black_B6B6B6))
            }
        }
        if (mSubEnable && mCount > mMinCount) {
            mSub?.setImageResource(getSubIconRes(state, true))
        } else {
            mSub?.setImageResource(getSubIconRes(state, false))
        }
        // Sets mCanAdd so the add click can reject further presses; mMaxCount <= mMinCount skips
        // the upper-bound check.
        if (mAddEnable && (mMaxCount <= mMinCount || mCount < mMaxCount)) {
            mCanAdd = true
            mAddButton?.setImageResource(getAddIconRes(state, true))
        } else {
            mCanAdd = false
            mAddButton?.setImageResource(getAddIconRes(state, false))
        }
        refreshState()
    }

    open fun refreshState() {
        //override
    }

    fun setNeedChangeCount(isChange: Boolean) {
        mChangeNumber = isChange
    }

    /**
     * Sets the count without clamping it to the bounds and without animating. It uses state 1 for
     * icons and colours.
     */
    fun setNumber(count: Long) {
        this.mCount = count
        setAddAndSubView()
        setCountText("$count")
    }


    fun setPriceColor(color: Int) {
        mPriceColor = color
    }


    /**
     * State 2 selects the white icons; 1 and any other value share the default pair.
     */
    fun getSubIconRes(state: Int, enable: Boolean): Int {
        return when (state) {
            1 -> {
                if (enable) R.drawable.lib_icon_reduce else R.drawable.lib_icon_reduce_unable
            }
            2 -> {
                if (enable) R.drawable.lib_icon_reduce_white else R.drawable.lib_icon_reduce_white_unable
            }
            else -> {
                if (enable) R.drawable.lib_icon_reduce else R.drawable.lib_icon_reduce_unable
            }
        }
    }

    fun getAddIconRes(state: Int, enable: Boolean): Int {
        return when (state) {
            1 -> {
                if (enable) R.drawable.lib_icon_add_yellow else R.drawable.lib_icon_add_gray
            }
            2 -> {
                if (enable) R.drawable.lib_icon_add_white else R.drawable.lib_icon_add_white_unable
            }
            else -> {
                if (enable) R.drawable.lib_icon_add_yellow else R.drawable.lib_icon_add_gray
            }
        }
    }

    /**
     * Stores the listener and bounds, clamps the count, sets the visibility of the subtract button
     * and label, refreshes the buttons, and plays the entry slide for a non-zero count.
     */
    fun setData(
        listener: OnNumberClickListener?,
        listPosition: Int?,
        count: Long?,
        min: Long,
        max: Long, state: Int = 1
    ) {
        this.listener = listener
        mMinCount = min
        mMaxCount = max
        // Reversed bounds are swapped, e.g. min 5 and max 1 become 1..5.
        if (mMinCount > mMaxCount) {
            mMinCount = max
            mMaxCount = min
        }
        mListPosition = listPosition ?: -1
        mCount = count ?: 0
        // When max is at least 2, the count is capped at max (max 3, count 7 gives 3); when max is
        // below 2, the count is kept as given.
        mCount = if (2 > mMaxCount || mCount < mMaxCount) mCount else mMaxCount

        if (mCount == 0L) {
            mSub?.alpha = 0f
            mCountTv?.alpha = 0f
        } else {
            mSub?.alpha = 1f
            mCountTv?.alpha = 1f
            setCountText(mCount.toString())
        }
        setAddAndSubView(state)
        // Rotation 0 means the views slide in without turning.
        if (mCount > 0 && mChangeNumber) {
            startAddAnimation(0f)
        }
    }

    open fun setCountText(text: String) {
        mCountTv?.text = text
    }

    /**
     * Writes all three flags, both icons and the text colour directly. After enable false,
     * setAddAndSubView stops recomputing the flags until this is called with true.
     */
    fun setNumberEnable(enable: Boolean, state: Int = 1) {
        mEnable = enable
        mAddEnable = enable
        mSubEnable = enable
        mSub?.setImageResource(getSubIconRes(state, enable))
        mAddButton?.setImageResource(getAddIconRes(state, enable))
        if (enable) {
            mCountTv?.setTextColor(ContextCompat.getColor(context, R.color.lib_gray_222))
        } else {
            mCountTv?.setTextColor(ContextCompat.getColor(context, R.color.lib_black_B6B6B6))
        }
    }

    /**
     * Both views start offset by the gap between their left edge and the add button's, then move
     * to 0 and fade in over 300 ms. Example: add left 200 and subtract left 40 gives a start
     * offset of 160 px.
     */
    fun startAddAnimation(rotation: Float) {
        mAlreadyAddAnim = true
        ViewAnimator.animate(mSub)
            .property("translationX", ((mAddButton?.left ?: 0) - (mSub?.left ?: 0)).toFloat(), 0f)
            .property("rotation", rotation)
            .property("alpha", 0f, 255f)
            .duration(300)
            .interpolator(DecelerateInterpolator())
            .andAnimate(mCountTv)
            .property("translationX", ((mAddButton?.left ?: 0) - (mCountTv?.left ?: 0)).toFloat(), 0f)
            .property("rotation", rotation)
            .property("alpha", 0f, 255f)
            .interpolator(DecelerateInterpolator())
            .duration(300)
            .start()
    }


    /**
     * count is the value after the click, or the unchanged value when mChangeNumber is false.
     */
    interface OnNumberClickListener {
        fun onAddClick(view: View?, listPosition: Int?, count: Long?)
        fun onSubClick(view: View?, listPosition: Int?, count: Long?)
    }
}
