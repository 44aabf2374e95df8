/*
 * Renders one settings row from a SettingItemData and keeps it in step with that data. The
 * constructor inflates the layout, sets the title and calls bindData. When the context is a
 * LifecycleOwner it also subscribes, so each onChanged rebinds the row. bindData toggles the
 * content text, action label, action image, switch and a spinning image animation. Row and switch
 * taps go to the data's callback. onDetachedFromWindow unsubscribes and drops the animator.
 */
package com.elrotia.user.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.user.R
import com.elrotia.user.model.SettingItemData
import com.suke.widget.SwitchButton

/**
 * 设置页 - 子项
 */
class SettingItemView : ConstraintLayout, View.OnClickListener, Observer<SettingItemData> {

    private val rootView: View
    private val titleView: TextView
    private val contentView: TextView
    private val actionNameView: TextView
    private val actionImageView: ImageView
    private val dividerView: View
    private val switchButton: SwitchButton

    /**
     * The instance given at construction; row and switch callbacks pass this one even after
     * onChanged has bound a different value.
     */
    private val data: SettingItemData
    /**
     * Created on the first bind that needs animation, then reused by later binds until detach sets
     * it back to null.
     */
    private var animator: ViewAnimator? = null
    private var animating: Boolean = false

    constructor(data: SettingItemData, context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        this.data = data
        LayoutInflater.from(context).inflate(R.layout.user_item_setting, this)
        rootView = findViewById(R.id.root_view)
        titleView = findViewById(R.id.setting_title)
        contentView = findViewById(R.id.setting_content)
        actionNameView = findViewById(R.id.action_name)
        actionImageView = findViewById(R.id.action_btn)
        dividerView = findViewById(R.id.setting_divider)
        switchButton = findViewById(R.id.action_switch_btn)
        // title is a string resource id and is set only here, so onChanged never changes the
        // title.
        titleView.text = context.getString(data.title)
        bindData(data)
        rootView.setOnClickListener(this)

        // With any other context the row shows the initial data only and is never rebound.
        if (context is LifecycleOwner) {
            data.observe(context, this)
        }
    }

    private fun bindData(data: SettingItemData) {
        // Null and empty content both hide the text view.
        data.content.let {
            if (it.isNullOrEmpty()) {
                contentView.visibility = View.GONE
            } else {
                contentView.visibility = View.VISIBLE
                contentView.text = it
            }
        }

        data.actionName.let {
            if (it == null) {
                actionNameView.visibility = View.GONE
            } else {
                actionNameView.visibility = View.VISIBLE
                // actionName holds a string resource id, not text.
                actionNameView.text = context.getString(it)
            }
        }

        // Without actionColor the label keeps the color it already had, including one set by an
        // earlier bind.
        data.actionColor?.let {
            actionNameView.setTextColor(ContextCompat.getColor(context, it))
        }

        if (data.actionImg != null) {
            // The spinning animation rotates this same image, so the angle is reset to 0 before
            // the image is shown.
            actionImageView.rotation = 0f
            actionImageView.setImageDrawable(ContextCompat.getDrawable(context, data.actionImg!!))
            actionImageView.visibility = View.VISIBLE
        } else {
            actionImageView.visibility = View.GONE
        }

        // The switch appears only when isSwitch is set and switchValue is non-empty. "1" means
        // checked and any other value means unchecked. While the switch is shown, the action image
        // is hidden.
        if (data.isSwitch && !StringUtil.isNullOrEmpty(data.switchValue)) {
            switchButton.isChecked = data.switchValue == "1"
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.user_guess_flag_icon, 0)
            titleView.compoundDrawablePadding = ExtendUtil.getRatioHeight(3f)
            switchButton.visibility = View.VISIBLE
            actionImageView.visibility = View.GONE
            switchButton.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
                override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
                    this@SettingItemView.data.callback?.callback(this@SettingItemView.data)
                }
            })
        } else {
            switchButton.visibility = View.GONE
        }

        //是否需要动画
        rootView.isEnabled = !data.needAnimation

        // A disabled root does not deliver clicks, so row taps are ignored while animation is on.
        if (data.needAnimation) {
            if (animator == null) {
                // Builds the animator once: endless linear 360° rotation that restarts each turn.
                // Later binds reuse it through start() rather than rebuilding it.
                animator = ViewAnimator.animate(actionImageView)
                        .rotation(360f)
                        .repeatMode(ValueAnimator.RESTART)
                        .repeatCount(-1)
                        .interpolator(LinearInterpolator())
                        .start()
            } else if (animator != null) {
                animator!!.start()
            }
        } else {
            // Turning animation off only cancels the animator and keeps it, so a later bind that
            // needs animation calls start() on it again.
            if (animator != null) {
                animator!!.cancel()
            }
        }
    }

    override fun onClick(v: View) {
        // Only the root view is registered with this listener, so the id check passes only row
        // taps.
        if (v.id == R.id.root_view) {
            data.callback?.callback(data)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Observation is registered only in the constructor, so a row that is detached and
        // attached again gets no further updates.
        data.removeObserver(this)
        animator?.cancel()
        animator = null
    }

    fun setDividerVisibility(visibility: Int) {
        dividerView.visibility = visibility
    }

    /**
     * Rebinds every part of the row from t except the title.
     */
    override fun onChanged(t: SettingItemData) {
        bindData(t)
    }
}
