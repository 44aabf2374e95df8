/*
 * Full-screen dialog that shows a title, a subtitle, optional cancel and confirm buttons and a
 * height-limited list of ProductDetailInfo items. Views are looked up once in init. bindContent
 * fills them and reuses one ProductLimitAdapter; setProducts calls it with no cancel text and the
 * ok string. Every button and the background tap only dismiss the dialog, and show does not open
 * the dialog over a finishing activity.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.elrotia.library.R
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.ui.adapter.ProductLimitAdapter
import com.elrotia.library.ui.view.MaxHeightRecyclerView
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FontUtil

/**
 * 削弱版弹框 -> 为限购商品活动特殊样式定制
 */

class ProductLimitDialog(context: Context, theme: Int = R.style.custom_alert_dialog) : Dialog(context, theme), View.OnClickListener {

    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    private var cancelView: TextView? = null
    private var confirmView: TextView? = null
    private var productList: MaxHeightRecyclerView? = null
    private var adapter: ProductLimitAdapter? = null

    init {
        val view = LayoutInflater.from(this.context).inflate(R.layout.lib_layout_dialog_product_limit, null)
        setContentView(view)

        titleView = view.findViewById(R.id.tv_title)
        subTitleView = view.findViewById(R.id.tv_subTitle)
        cancelView = view.findViewById(R.id.tv_cancel)
        confirmView = view.findViewById(R.id.tv_confirm)
        productList = view.findViewById(R.id.rv_product_list)
        // MaxHeightRecyclerView caps its own height. The layoutParams check in bindContent applies
        // a separate limit.
        productList?.setViewMaxHeight(ExtendUtil.getRatioHeight(192f))
        productList?.layoutManager = LinearLayoutManager(this.context)

        view.findViewById<View>(R.id.view_dialog_bg)?.setOnClickListener(this)
        // A null listener still makes the card clickable, so taps on it are swallowed instead of
        // reaching the dismissing background.
        view.findViewById<View>(R.id.rl_dialog)?.setOnClickListener(null)

        cancelView?.setOnClickListener(this)
        confirmView?.setOnClickListener(this)

        val windowParams = window?.attributes
        windowParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = windowParams

        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.statusBarColor = Color.TRANSPARENT

    }

    interface ProductLimitListener {}

    fun setProducts(isSubtitleTwo: Boolean, products: ArrayList<ProductDetailInfo>?, listener: ProductLimitListener?) {
        // An empty cancel text hides the cancel button and leaves only confirm.
        bindContent(isSubtitleTwo, "", context?.getString(R.string.ok), products, listener)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.view_dialog_bg -> dismiss()
            R.id.tv_cancel -> dismiss()
            R.id.tv_confirm -> dismiss()
        }
    }

    override fun show() {
        // When a host activity is found and is finishing, nothing is shown. When none is found,
        // the dialog is shown anyway.
        val activity = ExtendUtil.findActivity(context)
        if (activity != null) {
            if (!activity.isFinishing) {
                super.show()
            }
        } else {
            super.show()
        }
    }

    fun bindContent(isSubtitleTwo: Boolean, cancelText: String?, confirmText: String?, products: ArrayList<ProductDetailInfo>?, listener: ProductLimitListener?) {
        titleView?.text = context.getString(R.string.lib_product_limit_add_title)
        if (isSubtitleTwo) {
            subTitleView?.text = context.getString(R.string.lib_product_limit_add_subtitle_two)
        } else {
            // Null products give an empty count. Otherwise, for example, 3 products insert "3"
            // into the subtitle template.
            val totalCounts = products?.size?.toString() ?: ""
            val content = context.getString(R.string.lib_product_limit_add_subtitle_one, totalCounts)
            val n = SpannableStringBuilder(content)
            // Styling targets the first occurrence of the count in the formatted text. start is -1
            // when the count is absent, so no spans are set.
            val start = n.indexOf(totalCounts)
            val end = start + totalCounts.length
            // The count is drawn in the bold font, at 16 and in red. The 16 is in dp because the
            // second argument of AbsoluteSizeSpan is true.
            if (start > -1) {
                // typeface
                n.setSpan(CustomTypefaceSpan(n.toString(), FontUtil.getSpeedeeBold(context)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // text size
                n.setSpan(AbsoluteSizeSpan(16, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // text color
                n.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.lib_red_DB0007)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            subTitleView?.text = n
        }
        // Null or empty texts hide the matching button, so callers choose one or two buttons by
        // text alone.
        cancelView?.visibility = if (TextUtils.isEmpty(cancelText)) View.GONE else View.VISIBLE
        confirmView?.visibility = if (TextUtils.isEmpty(confirmText)) View.GONE else View.VISIBLE
        cancelView?.text = cancelText
        confirmView?.text = confirmText

        // The adapter is created on the first bind and kept, so later binds hand their products to
        // the same instance.
        if (adapter == null) {
            adapter = ProductLimitAdapter(context)
        }
        adapter?.addItems(products)
        productList?.adapter = adapter

        val layoutParams = productList?.layoutParams
        // Only a fixed height is clamped. MATCH_PARENT (-1), WRAP_CONTENT (-2) and missing params
        // (read as 0) never exceed 270dp in pixels. For example, a 300dp height is reset to 270dp.
        if ((layoutParams?.height ?: 0) > ExtendUtil.dip2px(context, 270f)) {
            layoutParams?.height = ExtendUtil.dip2px(context, 270f)
            productList?.layoutParams = layoutParams
        }
    }

}
