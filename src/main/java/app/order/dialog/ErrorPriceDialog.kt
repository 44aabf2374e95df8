/*
 * Centered dialog shown when promotion prices on a submitted order have changed: it lists the
 * affected products grouped by user and offers cancel or continue. bind must run before show,
 * because it builds the list, subtitle, button texts and the promotion id string sent in show's
 * exposure event. Every dismissal reports a dialog event through reportEvent, and reportOnDismiss
 * stops the button paths from reporting "_" on top of their own button text. Confirm flags the
 * host activity to skip the price change and reruns OrderConfirmPresenter.checkSubmitPrice.
 */
package app.order.dialog

import android.app.Dialog
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.elrotia.appcatch.appEvent.EventUtil
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.ui.view.MaxHeightRecyclerView
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FontUtil
import com.elrotia.library.utils.SwitchLanguageUtils
import com.elrotia.order.R
import com.elrotia.order.adapter.ErrorPriceAdapter
import com.elrotia.order.model.order.CartItem
import com.elrotia.order.model.order.SubmitOutput
import app.api.AppConfig
import app.order.list.OrderConfirmPresenter
import app.order.list.OrderDetailListener

class ErrorPriceDialog @JvmOverloads constructor(
    context: Context
) : Dialog(context), View.OnClickListener {

    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    private var cancelButton: TextView? = null
    private var confirmButton: TextView? = null
    private var productList: MaxHeightRecyclerView? = null
    private var adapter: ErrorPriceAdapter? = null
    /**
     * title, confirmText and cancelText keep the shown texts so reportEvent can send them after
     * the dialog is dismissed.
     */
    private var title: String = ""
    private var confirmText: String = ""
    private var cancelText: String = ""
    /**
     * Comma-joined promotion ids, set in bind and sent with the exposure event. They stay null if
     * bind never ran.
     */
    private var promotionIds: String? = null
    private var orderType: Int? = null
    private var pageName: String? = null

    private var listener: ConfirmListener? = null

    init {
        val contentView = LayoutInflater.from(this.context).inflate(R.layout.order_dialog_error_price_list, null)
        setContentView(contentView)
        titleView = contentView.findViewById(R.id.tv_title)
        subTitleView = contentView.findViewById(R.id.tv_sub_title)
        cancelButton = contentView.findViewById(R.id.tv_cancel)
        confirmButton = contentView.findViewById(R.id.tv_confirm)
        productList = contentView.findViewById(R.id.rv_product_list)

        productList?.run {
            setViewMaxHeight(ExtendUtil.getRatioHeight(192f))
            layoutManager = LinearLayoutManager(this@ErrorPriceDialog.context)
        }

        cancelButton?.setOnClickListener(this)
        confirmButton?.setOnClickListener(this)
        window?.run {
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            setBackgroundDrawableResource(R.color.lib_transparent)
        }
    }

    /**
     * Has no members. The confirm branch casts the stored listener to OrderDetailListener to reach
     * its host.
     */
    interface ConfirmListener

    fun bind(
        titleText: String?,
        orderType: Int?,
        priceChangeInfo: SubmitOutput.PriceChangeInfo?,
        listener: ConfirmListener?
    ) {
        this.orderType = orderType
        // orderType 1 selects the first page label, and any other value, null included, selects
        // the second.
        this.pageName = if (this.orderType == 1) "拼单到店订单确认页" else "拼单到家订单确认页"
        val cartList = mutableListOf<CartItem>()

        // Products are keyed by sequence, and a duplicate sequence keeps the last product.
        val cartMap = priceChangeInfo?.products?.associateBy {
            it?.sequence
        }
        // 将商品按照人分类
        priceChangeInfo?.users?.forEach { user ->
            var isFirst = true
            user.prdSequences.forEach {
               cartMap?.get(it)?.let { cart ->
                   if (isFirst) {
                       cart.userInfo = user
                       isFirst = false
                   }
                   cartList.add(cart)
               }
            }
        }
        // A null promotionId becomes an empty entry, so ids P1, null, P2 give "P1,,P2". This runs
        // before the fallback below, so ungrouped products contribute no ids.
        promotionIds = cartList.flatMap {
            it.couponList?.map {
                it?.promotionId ?: ""
            } ?: emptyList()
        }.joinToString(",")
        // When users are missing or none matched a product, all products are listed without user
        // grouping.
        if (cartList.isEmpty()) {
            cartList.addAll(priceChangeInfo?.products ?: mutableListOf())
        }

        val cancelContent = context.getString(R.string.lib_buy_price_limit_cancel)
        val confirmContent = context.getString(R.string.lib_buy_price_limit_confirm)
        titleView?.text = titleText ?: ""
        val appearChangeContent = priceChangeInfo?.count
        // Non-Chinese locales get fixed English text with no highlighted count.
        subTitleView?.text = if (!SwitchLanguageUtils.isChinese(context)) {
            SpannableStringBuilder("The following offers have changed")
        } else {
            // The first occurrence of the count's text in the formatted sentence gets a bold font
            // span and a red colour span over its length. With count 3, that is the first "3" in
            // the sentence.
            val spannableString = SpannableStringBuilder(context.getString(R.string.lib_buy_price_limit_desc, appearChangeContent.toString()))
            if (!TextUtils.isEmpty(appearChangeContent.toString())) {
                val index = spannableString.indexOf(appearChangeContent.toString())
                spannableString.setSpan(CustomTypefaceSpan(spannableString.toString(), FontUtil.getSpeedeeBold(context)), index, (index + appearChangeContent.toString().length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val foregroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(context, com.elrotia.library.R.color.lib_red_DB0007))
                spannableString.setSpan(foregroundColorSpan, index, (index + appearChangeContent.toString().length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            spannableString
        }


        title = titleText ?: ""
        cancelButton?.run {
            // Each button is hidden when its string resource is empty.
            visibility = if (TextUtils.isEmpty(cancelContent)) View.GONE else View.VISIBLE
        }
        confirmButton?.visibility = if (TextUtils.isEmpty(confirmContent)) View.GONE else View.VISIBLE


        cancelButton?.run {
            text = cancelContent
        }
        confirmButton?.run {
            text = confirmContent
        }

        // The texts are read back from the views so the reported actions match what was displayed.
        cancelText = cancelButton?.text?.toString() ?: ""
        confirmText = confirmButton?.text?.toString() ?: ""

        // The adapter is created once and reused, and later binds replace its items through
        // setItems.
        if (adapter == null) {
            adapter = ErrorPriceAdapter(context, cartList)
        } else {
            adapter?.setItems(cartList)
        }
        productList?.adapter = adapter
        this.listener = listener
    }

    /**
     * While true, any dismissal other than the two buttons (back press, outside touch) reports
     * "_". The buttons set it to false and nothing resets it, so a reused dialog stops reporting
     * "_".
     */
    private var reportOnDismiss = true
    override fun dismiss() {
        if (reportOnDismiss) {
            reportEvent("_")
        }
        super.dismiss()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.view_dialog_bg -> {
                dismiss()
            }
            R.id.tv_cancel -> {
               // The flag is cleared before dismiss so only cancelText is reported for this close.
               reportOnDismiss = false
               AppTrackUtil.track(
                    "popupClick",
                    mapOf(
                        "popup_type" to "提示弹窗",
                        "popup_name" to "促销优惠变动弹窗",
                        "belong_page" to pageName,
                        "button_name" to "再想想"
                    )
                )
                dismiss()
                reportEvent(cancelText)
            }
            R.id.tv_confirm -> {
                AppTrackUtil.track(
                    "popupClick",
                    mapOf(
                        "popup_type" to "提示弹窗",
                        "popup_name" to "促销优惠变动弹窗",
                        "belong_page" to pageName,
                        "button_name" to "继续下单"
                    )
                )
                reportOnDismiss = false
                dismiss()
                reportEvent(confirmText)
                listener?.let {
                    // The host is told to skip the price change, then the submit price check runs
                    // again for that host.
                    val activity = (listener as OrderDetailListener).host
                    activity.skipPriceChange = true
                    OrderConfirmPresenter.checkSubmitPrice(activity)
                }
            }
            else -> {}
        }
    }

    override fun show() {
        // A destroyed context means no show and no exposure tracking.
        if (ExtendUtil.isContextDestroy(context)) {
            return
        }
        val layoutParam = window?.attributes

        // Width is the screen width minus 80dp. On a 1080px screen at density 3, that is 1080 −
        // 240 = 840px.
        layoutParam?.width = AppConfig.screenWidth - ExtendUtil.dip2px(context, 80f)
        layoutParam?.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParam?.gravity = Gravity.CENTER
        window?.attributes = layoutParam
        // The exposure event is tracked before super.show and includes the promotionIds built in
        // bind.
        AppTrackUtil.track(
            "popupExpose",
            mapOf(
                "popup_type" to "提示弹窗",
                "popup_name" to "促销优惠变动弹窗",
                "belong_page" to pageName,
                "promotion_id" to promotionIds
            )
        )
        super.show()
    }

    private fun reportEvent(action: String) {
        // Uploads the dialog title with the action: a button's text, or "_" for other dismissals.
        EventUtil.dialogEventUpload(context, title, action)
    }
}
