/*
 * A full-screen dialog that shows copyable coupons in a banner carousel and reports which coupon
 * the user picked. The init block builds the layout, banner, indicator and window once, and
 * showCoupons must then be called to set the title, a fresh adapter and both callbacks. Cancel, or
 * a tap on the shadow, dismisses the dialog and reports an empty code. Confirm reports the coupon
 * code of the banner's current item. Both callbacks are cast to CouponSelectPresenter, and the
 * result goes to that presenter's listener.
 */
package app.redpacket.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.login.presenter.CouponSelectPresenter
import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.ui.banner.Banner
import com.elrotia.library.ui.banner.indicator.CircleLineIndicator
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FontUtil
import com.elrotia.user.R
import com.elrotia.user.adapter.CopyRightCardAdapter
import com.elrotia.user.model.CopyCouponItem
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 复制权益券对话框
 */
class CopyRightCardDialog constructor(context: Context, themeResId: Int = R.style.custom_alert_dialog) : Dialog(context, themeResId),
    View.OnClickListener {

    private var titleView: TextView? = null
    /**
     * Typed by item and adapter, so the banner's current position maps straight to a
     * CopyCouponItem when confirm is pressed.
     */
    private var banner: Banner<CopyCouponItem, CopyRightCardAdapter>? = null

    init {
        val contentView = LayoutInflater.from(this.context).inflate(R.layout.user_dialog_copy_rigth_card, null)
        setContentView(contentView)
        titleView = contentView?.findViewById(R.id.tv_title)
        banner = contentView?.findViewById(R.id.banner_card)
        banner?.setBannerGalleryEffect(15, 15, 15, 1f)
        // The selected indicator width is 5dp, converted to pixels before it is set.
        findViewById<CircleLineIndicator>(R.id.banner_circle)?.indicatorConfig?.setSelectedWidth(BannerUtils.dp2px(5f).toInt())
        banner?.setIndicator(findViewById<CircleLineIndicator>(R.id.banner_circle), false)
        // The banner height comes from ExtendUtil's ratio helper applied to 143f and overrides the
        // height set in the layout.
        banner?.layoutParams?.height = ExtendUtil.getRatioHeight(143f)
        // Setting even a null listener marks the view clickable, so taps on the dialog body are
        // consumed there instead of passing to views beneath.
        findViewById<RelativeLayout>(R.id.rl_dialog_bg)?.setOnClickListener(null)
        // The shadow counts as cancel in onClick.
        findViewById<RelativeLayout>(R.id.rl_dialog_shadow)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener(this)
        // The attributes are assigned back to the window so the dialog fills the screen instead of
        // wrapping its content.
        window?.attributes?.let {
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.MATCH_PARENT
            window?.attributes = it
        }
        window?.setWindowAnimations(com.elrotia.library.R.style.custom_dialog_anim_style)
        // Translucent flags let the dialog draw under the status and navigation bars.
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }

    /**
     * Null or empty coupons leave the dialog unchanged, including any earlier adapter and
     * callbacks.
     */
    fun showCoupons(coupons: ArrayList<CopyCouponItem>?, cancelCallback: CopyRightCallback?, confirmCallback: CopyRightCallback?) {
        if (!coupons.isNullOrEmpty()) {
            val size = coupons.size
            if (size > 0) {
                // The count is formatted into the title; for example, size 3 puts "3" into the
                // string.
                val str: String? = context?.getString(R.string.user_coupon_synchronization_title, size)
                str?.let { string ->
                    val index = string.indexOf(size.toString())
                    val len: Int = size.toString().length
                    // If the digits are not found (index -1), the title keeps its previous text.
                    if (index >= 0) {
                        val stringSpannable = SpannableStringBuilder(string)
                        // 数量：30dp 字号
                        stringSpannable.setSpan(AbsoluteSizeSpan(30, true), index, index + len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        // 数量：橙色
                        stringSpannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.lib_orange_FFBC0D)), index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // 数量：加粗
                        stringSpannable.setSpan(StyleSpan(Typeface.BOLD), index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // Applies the FontUtil.getSpeedeeBold typeface to the same digit range as
                        // the size, colour and bold spans.
                        stringSpannable.setSpan(CustomTypefaceSpan("", FontUtil.getSpeedeeBold(context)), index, index + len,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        titleView?.text = stringSpannable
                    }
                }
            }
            // Each call makes a new adapter that replaces any earlier one, and it goes onto the
            // banner right after.
            context?.let { cardAdapter = CopyRightCardAdapter(it, coupons) }
            banner?.setAdapter(cardAdapter)
            // The callbacks are stored only here, so showCoupons must run before any click can
            // report a result.
            this.cancelCallback = cancelCallback
            this.confirmCallback = confirmCallback
        }
    }

    var cardAdapter: CopyRightCardAdapter? = null

    var cancelCallback: CopyRightCallback? = null
    var confirmCallback: CopyRightCallback? = null
    /**
     * Marker interface with no members. onClick casts the stored callbacks to
     * CouponSelectPresenter, so any other implementation throws ClassCastException when clicked.
     */
    interface CopyRightCallback

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_cancel, R.id.rl_dialog_shadow -> {
                // The dialog is dismissed before the listener receives the empty-code result.
                dismiss()
                cancelCallback?.let { (it as CouponSelectPresenter).listener.onCopyResult("") }
            }

            R.id.tv_confirm -> {
                // When the banner is null, -1 is passed to the adapter as the position.
                val currentItem = banner?.currentItem ?: -1
                // Nothing is reported if the adapter is null or returns no item, and this branch
                // does not dismiss the dialog.
                cardAdapter?.getItem(currentItem)?.let { model ->
                    confirmCallback?.let { (it as CouponSelectPresenter).listener.onCopyResult(model.couponCode ?: "") }
                }
            }
        }
        // Analytics tracking runs after the handling, for every click, including ids that match no
        // branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
