/*
 * Shows a full-screen dialog that lists coupons to give away and, on confirm, opens a React Native
 * page with the chosen coupons. showCoupons fills and opens it: it stores the listener, sets the
 * subtitle and resets the confirm button to its gray look. It also creates the adapter once, with
 * a selection callback that toggles the button, and then shows the dialog. show and dismiss both
 * animate dialogLayout, and dismiss closes the window only after its slide-out stops. Confirm
 * reads the adapter's selected list, logs a tracking event and routes to the page only when
 * something is selected.
 */
package app.redpacket.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.user.R
import com.elrotia.user.adapter.GiveawayCouponAdapter
import com.elrotia.user.model.CouponInfo
import app.router.UrlRouter

class GiveawayCouponDialog(context: Context) : Dialog(context), View.OnClickListener {

    val subtitleTv: TextView
    val couponListView: RecyclerView
    val confirmTv: TextView
    /**
     * Captured before showCoupons greys the button, so the selection callback can restore the
     * enabled background and text colours; read later, these would be the gray ones.
     */
    private val confirmEnabledBg: Drawable?
    private val confirmEnabledTextColors: ColorStateList

    /**
     * Created on the first showCoupons call and reused afterwards, so the selection callback is
     * attached only once however often the dialog is refilled.
     */
    var giveawayAdapter: GiveawayCouponAdapter? = null

    val dialogLayout: LinearLayout
    val backView: View

    /**
     * Only checked for null: when it is null, confirm just closes the dialog, with no tracking and
     * no routing.
     */
    var listener: GiveawayActionListener? = null

    init {
        val contentView = LayoutInflater.from(this.context).inflate(R.layout.user_dialog_giveaway, null)
        setContentView(contentView)
        // Stretches the window over the whole screen with a transparent status bar and background,
        // so only the inflated layout is visible.
        window?.let {
            val windowAttr = it.attributes
            windowAttr.width = ViewGroup.LayoutParams.MATCH_PARENT
            windowAttr.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = windowAttr

            it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.statusBarColor = Color.TRANSPARENT
            it.setBackgroundDrawableResource(R.color.lib_transparent)
        }

        subtitleTv = contentView.findViewById(R.id.subtitle)
        couponListView = contentView.findViewById(R.id.rv_coupon_list)
        confirmTv = contentView.findViewById(R.id.btn_confirm)
        confirmEnabledBg = confirmTv.background
        confirmEnabledTextColors = confirmTv.textColors
        dialogLayout = contentView.findViewById(R.id.dialog_layout)
        backView = contentView.findViewById(R.id.back_view)

        // Scale the back view as 170 out of an 812-high design screen
        val params = backView.layoutParams
        // For a 1624 px high display this gives 1624 * 170 / 812 = 340 px; multiplying before
        // dividing keeps the integer result exact for this case.
        params.height = this.context.resources.displayMetrics.heightPixels * 170 / 812

        couponListView.layoutManager = LinearLayoutManager(this.context)

        findViewById<View>(R.id.root_layout)?.setOnClickListener(this)
        // dialog_layout matches no branch in onClick, so taps on the panel do nothing rather than
        // reaching root_layout and closing the dialog.
        findViewById<View>(R.id.dialog_layout)?.setOnClickListener(this)
        confirmTv.setOnClickListener(this)
        findViewById<View>(R.id.btn_cancel)?.setOnClickListener(this)
    }

    /**
     * Calls Dialog.dismiss directly, because calling this class's dismiss would start the exit
     * animation again.
     */
    private fun onAnimationStop() {
        super.dismiss()
    }

    /**
     * Slides dialogLayout down 300 px while fading it out over 200 ms, and closes the window only
     * when the animation stops, so the dismissal finishes after this call returns.
     */
    override fun dismiss() {
        ViewAnimator.animate(dialogLayout)
            .property("translationY", 0f, 300f)
            .property("alpha", 1f, 0f)
            .duration(200)
            .onStop { onAnimationStop() }
            .start()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.root_layout,
            R.id.btn_cancel -> {
                dismiss()
            }
            R.id.btn_confirm -> {
                if (listener != null) {
                    val coupons = giveawayAdapter?.selectedList
                    val trackMap = HashMap<String, Any>()
                    trackMap["belong_page"] = "CMA\u5361\u5305\u4f18\u60e0\u5238tab"
                    trackMap["module_name"] = "\u8d60\u9001\u4f18\u60e0\u5238\u5217\u8868"
                    trackMap["Operation_bit_name"] = "CMA\u4f18\u60e0\u5238\u5217\u8868\u7acb\u5373\u8d60\u9001"
                    // The event is recorded on every confirm that has a listener, even when no
                    // coupon is selected.
                    AppTrackUtil.track("buttonClick", trackMap)
                    if (coupons != null && coupons.isNotEmpty()) {
                        val params = RNPageParameter()
                        params.rctModule = "mcdmall"
                        params.rctModuleName = "mallGiveCard"
                        val couponParams = ArrayList<Any>()
                        // Each selected coupon becomes a map of code and id; with two selections,
                        // coupons holds two such maps and isFromWallet is true, all JSON-encoded
                        // as the page's module parameters.
                        coupons.forEach {
                            couponParams.add(mapOf("code" to it.code, "id" to it.id))
                        }
                        val giveawayParams = mapOf(
                            "isFromWallet" to true,
                            "coupons" to couponParams
                        )
                        params.rctModuleParams = JsonUtil.encode(giveawayParams)
                        UrlRouter.openRnPageWithParams(
                            context,
                            "com.elrotia.library.rn.McdReactNativeActivity",
                            params
                        )
                    }
                }
                // Runs whether or not the page was opened, so confirm always closes the dialog.
                dismiss()
            }
        }
    }

    /**
     * count fills the subtitle's format placeholder and is also given to the adapter; data
     * replaces the coupons shown.
     */
    fun showCoupons(
        count: Int,
        data: ArrayList<CouponInfo>,
        listener: GiveawayActionListener?
    ) {
        this.listener = listener
        val subtitle = context.getString(R.string.user_giveaway_dialog_subtitle)
        subtitleTv.text = String.format(subtitle, count)

        // Reset the confirm button to its disabled look
        confirmTv.isClickable = false
        // Reset on every call, so a reopened dialog does not keep the enabled look from its last
        // use; the adapter's callback restores it once selectNum is above 0.
        confirmTv.background = context.getDrawable(R.drawable.user_bg_gray_eeeeee)
        confirmTv.text = context.getString(R.string.user_giveaway_dialog_give)
        confirmTv.setTextColor(ContextCompat.getColor(context, R.color.lib_black_999))

        if (giveawayAdapter == null) {
            giveawayAdapter = GiveawayCouponAdapter(context).apply {
                couponListView.adapter = this
                setListener(object : GiveawayCouponAdapter.CouponSelectListener {
                    override fun onCouponSelect(coupon: CouponInfo) {
                    }

                    override fun onSelectStateChange(
                        selectNum: Int,
                        maxNum: Int,
                        isSelectedFull: Boolean
                    ) {
                        // A selectNum of 0 greys the button, and any positive count restores the
                        // captured enabled background and colours.
                        confirmTv.isClickable = selectNum > 0
                        if (selectNum > 0) {
                            confirmTv.background = confirmEnabledBg
                            confirmTv.setTextColor(confirmEnabledTextColors)
                        } else {
                            confirmTv.background = context.getDrawable(R.drawable.user_bg_gray_eeeeee)
                            confirmTv.setTextColor(ContextCompat.getColor(context, R.color.lib_black_999))
                        }
                    }
                })
            }
        }
        giveawayAdapter?.count = count
        giveawayAdapter?.setData(data)

        show()
    }

    /**
     * The window is shown first, then dialogLayout rises 300 px into place while fading in.
     */
    override fun show() {
        super.show()
        ViewAnimator.animate(dialogLayout)
            .property("translationY", 300f, 0f)
            .property("alpha", 0f, 1f)
            .duration(200)
            .duration(250)
            .start()
    }

    interface GiveawayActionListener
}
