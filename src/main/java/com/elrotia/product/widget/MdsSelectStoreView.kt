/*
 * Shows the first store of a StoreOutput as a name line with an optional estimated delivery time.
 * updateStoresWithCallback is the public entry point: bindStoreOutput writes the name, and
 * setArriveTime shows or hides the divider and time and adjusts the name's right margin. Every
 * constructor calls initViews, which inflates the layout and fills the lateinit view fields before
 * any binding can happen.
 */
package com.elrotia.product.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.elrotia.library.model.store.StoreOutput
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.product.R

class MdsSelectStoreView : ConstraintLayout {
    lateinit var mStoreName: TextView      //店铺名称
    lateinit var mDeliverTime: TextView    //预计送达时间
    lateinit var mSplitView: View          //预计送达时间前分割线
    //默认右边距
    private val defaultRightMargin = BannerUtils.dp2px(8f).toInt()

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    /**
     * 绑定外卖店铺信息
     */
    fun updateStoresWithCallback(storeOutput: StoreOutput?, callback: () -> Unit) {
        val stores = storeOutput?.stores
        // Returns before touching any view, so when the list is null or empty the old content
        // stays and the callback does not run.
        if (stores == null || stores.isEmpty()) {
            return
        }
        bindStoreOutput(storeOutput)
        // The callback runs only after at least one store has been bound.
        callback()
    }

    private fun initViews() {
        inflate(context, R.layout.product_view_mds_select_store, this)
        mStoreName = findViewById(R.id.tv_buy_store_title)
        mSplitView = findViewById(R.id.store_subtitle_divider)
        mDeliverTime = findViewById(R.id.store_delivery_time)
    }

    /**
     * 设置预计送达时间
     */
    private fun setArriveTime(time: String?) {
        // The margin is changed on the name's existing params object. The cast requires those
        // params to be ConstraintLayout.LayoutParams.
        val storeNameLP = mStoreName.layoutParams as LayoutParams  //动态更改边距
        if (!time.isNullOrEmpty()) { //不为空，显示预计送达时间，去掉店铺名右边距
            val spannableStringBuilder = SpannableStringBuilder()
            spannableStringBuilder.append(context.getString(R.string.product_arrive_time, time))
            // Finds the time inside the formatted string resource so only that part is coloured.
            // For example, if the resource produced "Est. 30 min" for the time "30 min", start
            // would be 5 and end 11.
            val start = spannableStringBuilder.indexOf(time)
            val end = start + time.length
            // If the formatted text does not contain the time verbatim, indexOf gives -1 and the
            // text is shown without colour.
            if (start >= 0) {
                spannableStringBuilder.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.lib_red_DB0007)),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // While the time is shown, the name's right margin is 0. The else branch restores
            // defaultRightMargin.
            storeNameLP.rightMargin = 0

            mDeliverTime.text = spannableStringBuilder
            mSplitView.visibility = View.VISIBLE
            mDeliverTime.visibility = View.VISIBLE
        } else { //为空，隐藏预计送达时间

            storeNameLP.rightMargin = defaultRightMargin

            mSplitView.visibility = View.GONE
            mDeliverTime.visibility = View.GONE
        }
    }

    /**
     * 绑定店铺信息
     */
    private fun bindStoreOutput(storeOutput: StoreOutput?) {
        // Only the first store is used. A null first entry leaves every view unchanged.
        val storeData = storeOutput?.stores?.get(0) ?: return  //取第一个店铺
        // A null name clears the title instead of keeping the previous text.
        mStoreName.text = storeData.name ?: ""
        setArriveTime(storeData.estimateDeliveryTimeText)
    }
}
