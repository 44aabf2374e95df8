/*
 * Shows a centred confirmation dialog for recharging a wallet card. bind stores the listener and
 * fills the card image, balance, formatted card number, credited amount, management fee and expiry
 * date from a WalletCardInfo, hiding each row whose value is null, empty or zero. Confirm
 * dismisses the dialog, records a tracking event and sends a recharge request through HttpManager,
 * with RechargeSuccessHandler as the handler; cancel dismisses and tracks. Both buttons cast
 * listener to PaymentActivity.RechargeCallback, so bind must run with such a listener before the
 * buttons are used.
 */
package pay.recharge.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.ui.view.McdImage
import com.elrotia.pay.R
import com.elrotia.pay.model.RechargeInfoInput
import com.elrotia.pay.model.WalletCardInfo
import com.elrotia.pay.view.PaymentActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.api.AppConfig
import app.pay.component.PayApi
import app.pay.presenter.RechargeSuccessHandler
import app.util.MapBuilder
import java.math.BigDecimal

// 充值弹窗类，用于显示充值信息和操作按钮
class RechargeDialog(
    context: Context,
    themeResId: Int = R.style.fullDialog
) : Dialog(context, themeResId), View.OnClickListener {
    
    // 充值事件监听器
    var listener: RechargeListener? = null
    
    // 卡片图片
    lateinit var mRechargeImg: McdImage
    // 手续费描述文本
    lateinit var mManageFee: TextView
    // 到账描述文本
    lateinit var mReceiveFee: TextView
    // 有效期描述文本
    lateinit var mExpireDate: TextView
    // 到账描述分组
    lateinit var mReceiveGroup: Group
    // 手续费描述分组
    lateinit var mManageGroup: Group
    // 有效期分组
    lateinit var mExpireGroup: Group
    // 取消按钮
    lateinit var mCancelTv: TextView
    // 确认充值按钮
    lateinit var mConfirmTv: TextView
    // 余额文本
    lateinit var mBalance: TextView
    // 卡号文本
    lateinit var mCardNoTv: TextView
    
    /**
     * Outside taps cancel the dialog without going through onClick, so in that case neither
     * tracking nor the listener runs.
     */
    init {
        // 设置弹窗布局
        val contentView = LayoutInflater.from(getContext()).inflate(R.layout.pay_dialog_recharge, null)
        setContentView(contentView)

        // 初始化各个视图组件
        val rechargeDescView: TextView = contentView.findViewById(R.id.tv_recharge_desc)
        mRechargeImg = contentView.findViewById(R.id.iv_recharge_card)
        mManageFee = contentView.findViewById(R.id.tv_recharge_manage_fee)
        mReceiveFee = contentView.findViewById(R.id.tv_recharge_receive_fee)
        mExpireDate = contentView.findViewById(R.id.tv_recharge_expire_date)
        mReceiveGroup = contentView.findViewById(R.id.group_receive_fee)
        mManageGroup = contentView.findViewById(R.id.group_manage_fee)
        mExpireGroup = contentView.findViewById(R.id.group_expire_date)
        mCancelTv = contentView.findViewById(R.id.tv_recharge_cancel)
        mConfirmTv = contentView.findViewById(R.id.tv_recharge_confirm)
        mBalance = contentView.findViewById(R.id.tv_balance)
        mCardNoTv = contentView.findViewById(R.id.tv_card_no)
        
        // 设置点击监听
        mCancelTv.setOnClickListener(this)
        mConfirmTv.setOnClickListener(this)
        
        // 设置弹窗属性
        setCanceledOnTouchOutside(true)
        
        // 获取窗口参数
        val params: WindowManager.LayoutParams? = window?.getAttributes()
        
        // 设置宽度为屏幕宽度减去两边各40dp的边距
        if (params != null) {
            // For example, with screenWidth 1080 and dp2px(40f) giving 120, the width is 1080 -
            // 240 = 840; the margin is doubled before conversion to Int, so only one rounding step
            // applies.
            params.width = AppConfig.screenWidth - (BannerUtils.dp2px(40.0f) * 2).toInt()
        }
        
        // 设置高度为自适应内容
        if (params != null) {
            // With wrap-content height, hiding groups in bind shrinks the dialog instead of
            // leaving blank space.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        
        // 应用窗口参数
        if (window != null) {
            if (params != null) {
                // The attributes are written back only when both the window and its attributes
                // exist; otherwise the theme's size is kept.
                window!!.setAttributes(params)
            }
        }
        
        // 设置窗口居中显示
        window?.setGravity(Gravity.CENTER)
        
        // 允许内容延伸到系统栏
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        
        // 设置窗口背景为透明
        window?.setBackgroundDrawableResource(R.color.lib_transparent)
    }
    
    // 绑定数据到视图组件
    fun bind(result: WalletCardInfo, listener: RechargeListener) {
        // 设置充值监听器
        this.listener = listener
        
        // 设置余额显示
        // 余额
        val denomination: BigDecimal? = result.denomination?.let { MapBuilder.divide(100, it) }
        // Values appear to be stored in cents and divided by 100. The comparison ignores scale,
        // so a zero of any scale, or a null, is hidden.
        mBalance.visibility = if (denomination != null && denomination.compareTo(BigDecimal.ZERO) != 0) {
            // This recomputes the same division as denomination.
            mBalance.text = "${result.denomination?.let { MapBuilder.divide(100, it) }}"
            View.VISIBLE
        } else View.GONE

        // cardNo stays null when result.code is null and becomes an empty string when the code is
        // empty; TextUtils.isEmpty hides the view in both cases.
        var cardNo: CharSequence? = null
        result.code?.let {
            // 格式化卡号，每4位空格分隔
            val sb = StringBuilder()
            if (!it.isNullOrEmpty()) {
                for (i in it.indices) {
                    val n = it[i]
                    // A space goes before every index divisible by 4 except the first and the
                    // last. For example, "12345678" gives "1234 5678", while "123456789" gives
                    // "1234 56789" because index 8 is the last character.
                    if (i != 0 && i != it.length - 1 && i % 4 == 0) {
                        sb.append(" ")
                    }
                    sb.append(n)
                }
            }
            cardNo = sb.toString()
        }
        // 设置卡号（带格式化）
        mCardNoTv.visibility = if (!TextUtils.isEmpty(cardNo)) {
            mCardNoTv.text = cardNo
            View.VISIBLE
        } else View.GONE

        // 获取实际到账金额
        val accountAmount: BigDecimal? = result.accountAmount?.let { MapBuilder.divide(100, it) }
        // 设置到账描述显示
        mReceiveGroup.visibility = if (accountAmount != null && accountAmount.compareTo(BigDecimal.ZERO) != 0) {
            // Same check as for the balance: the group is hidden when the amount is null or zero.
            mReceiveFee.text = "${result.accountAmount?.let { MapBuilder.divide(100, it) }}"
            View.VISIBLE
        } else View.GONE
        
        // 获取手续费金额
        val managementAmount: BigDecimal? = result.managementAmount?.let { MapBuilder.divide(100, it) }
        // 设置手续费描述显示
        mManageGroup.visibility = if (managementAmount != null && managementAmount.compareTo(BigDecimal.ZERO) != 0) {
            // The management fee follows the same rule: a null or zero amount hides the whole
            // group, not just the text.
            mManageFee.text = "${result.managementAmount?.let { MapBuilder.divide(100, it) }}"
            View.VISIBLE
        } else View.GONE
        
        // 获取有效期文本
        val expireDateText: String? = result.expireDate
        // 设置有效期描述显示
        mExpireGroup.visibility = if (!TextUtils.isEmpty(expireDateText)) {
            // A null or empty expiry string hides the group; otherwise the raw string is shown
            // with no date formatting.
            mExpireDate.text = result.expireDate
            View.VISIBLE
        } else View.GONE
        
        // 加载卡片图片
        mRechargeImg.loadImageWithFailureRes(result.image, R.drawable.pay_bg_card_default)
    }
    
    /**
     * Dispatches on the clicked view id. A null view or an unknown id falls to the empty else
     * branch, and trackViewOnClick still runs at the end.
     */
    @SensorsDataInstrumented
    // 处理点击事件
    override fun onClick(v: View?) {
        when (v?.id) {
            // 取消充值按钮点击
            R.id.tv_recharge_cancel -> {
                // Dismissal comes before the listener check, so the dialog closes even without a
                // listener; the tracking event is sent only when a listener is set.
                dismiss()
                listener?.let {
                    // The listener must be a PaymentActivity.RechargeCallback; any other type
                    // makes this cast throw before the event is tracked.
                    val paymentListener = it as PaymentActivity.RechargeCallback
                    // 埋点
                    AppTrackUtil.track(
                        "popupClick",
                        MapBuilder.build("belong_page", "收银台页", "popup_type", "提示弹窗").apply {
                            put("popup_name", "充值二次确认弹窗")
                            put("button_name", "再想想")
                        }
                    )
                }
            }
            // 确认充值按钮点击
            R.id.tv_recharge_confirm -> {
                // As with cancel, the dialog closes first, and no request is sent when no listener
                // is set.
                dismiss()
                listener?.let {
                    // 确认充值
                    val paymentListener = it as PaymentActivity.RechargeCallback
                    paymentListener.let {
                        // 埋点
                        AppTrackUtil.track(
                            "popupClick",
                            MapBuilder.build("belong_page", "收银台页", "popup_type", "提示弹窗").apply {
                                put("popup_name", "充值二次确认弹窗")
                                put("button_name", "充值")
                            }
                        )
                        // 执行充值请求
                        it.activity.mPresenter.let { presenter ->
                            val amount = it.info.accountAmount
                            // The amount given to RechargeSuccessHandler and the coupon code sent
                            // to the server both come from the callback's info, not from the
                            // WalletCardInfo passed to bind.
                            val couponCode = it.info.code
                            presenter.loadingView?.showLoadingDialog("")
                            // Only couponCode is set on the request body here; the amount is
                            // passed only to the handler.
                            val info = RechargeInfoInput().apply {
                                this.couponCode = couponCode
                            }
                            // The same fixed header values are sent with every recharge request
                            // made from this dialog.
                            val headersMap: Map<String, String> = mapOf("biz_from" to "1006", "biz_scenario" to "201")
                            val call = HttpManager.getInstance().getService(PayApi::class.java).rechargeCard(headersMap, info)
                            val aPISubscriber = APISubscriber(
                                RechargeSuccessHandler(
                                    presenter, amount
                                )
                            )
                            // The call is handed to toSubscribe together with the APISubscriber
                            // that wraps the handler built from the presenter and amount.
                            HttpManager.getInstance().toSubscribe(call, aPISubscriber)
                        }
                    }
                }
            }
            else -> {
                // 其他点击事件不处理
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
    
    // 显示弹窗
    override fun show() {
        // 检查上下文是否有效
        val context: Context? = getContext()
        // isFinishing is null only when the context is not an Activity, and such contexts show at
        // once; an Activity context shows only while it is not finishing.
        if ((context as? Activity)?.isFinishing == null) {
            super.show()
        } else {
            if ((context as? Activity)?.isFinishing == false) {
                super.show()
            }
        }
    }
    
    // 充值事件监听器接口
    interface RechargeListener
}
