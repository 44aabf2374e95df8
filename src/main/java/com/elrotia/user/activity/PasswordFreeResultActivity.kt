/*
 * Drives the result screen for turning password-free payment on or off. For signing, it asks the
 * server for a contract and passes the decoded Alipay parameters to the payment component. When
 * the user comes back, onResume starts a once-per-second countdown. For unsigning, the countdown
 * starts as soon as the break request returns an order id. A Timer thread posts ticks to
 * RefreshHandler, so refreshPage runs on the handler's looper and calls checkResult every tenth
 * second until a final status arrives or the count reaches zero. mIsNeedCheckResult is the shared
 * state that decides whether a resume may start the countdown.
 */
package com.elrotia.user.activity

import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.router.UrlRouter
import app.user.api.FreepayApi
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.utils.JsonUtil
import com.elrotia.user.R
import com.elrotia.user.model.AlipayChannelData
import com.elrotia.user.model.FreepayResultOutput
import com.elrotia.user.model.FreepaySignInput
import com.elrotia.user.model.FreepaySignOutput
import com.elrotia.user.model.FreepayUnsignInput
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.Timer
import java.util.TimerTask

/**
 * 免密支付开通/关闭结果页
 */
class PasswordFreeResultActivity : BaseActivity() {

    companion object {
        const val TYPE_SIGN = 1
        const val TYPE_UNSIGN = 2

        const val STORE_ID = "storeId"
        const val CHANNEL_ALI = "ALI"
        const val CHANNEL_WX = "WX"
        const val PAY_CHANNEL = "payChannel"
        const val FROM = "from"
        const val TYPE = "type"
        const val ID = "id"
        const val ORDER_ID = "orderId"

        /**
         * Holds the activity only weakly, so queued ticks do not keep a finished screen alive.
         * Ticks whose activity is gone, or that carry any other what value, are dropped.
         */
        class RefreshHandler(activity: PasswordFreeResultActivity): Handler() {
            val mRef: WeakReference<PasswordFreeResultActivity> = WeakReference(activity)
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val activity = mRef.get()
                if (activity != null) {
                    if (msg.what == ID_REFRESH) {
                        activity.refreshPage()
                    }
                }
            }
        }

        const val ID_REFRESH = 0
    }

    private var mStoreId: String? = null
    private var mPayChannel: String? = null
    private var mOrderId: String? = null
    private var mType: String = TYPE_SIGN.toString()
    private var mFrom: String? = null
    private var mId: String? = null
    private var mCOrderId: String? = null

    private lateinit var mTvTitle: TextView
    private lateinit var mTvContent: TextView
    private lateinit var mTvButton: TextView
    private lateinit var mTvTip: TextView
    private lateinit var mIvImage: ImageView

    private lateinit var mHandler: RefreshHandler
    /**
     * Seconds left. refreshPage shows this value and then decrements it, so a start of 60 gives
     * ticks showing 60 down to 0.
     */
    private var mCountdownTime: Int = 60
    /**
     * Resume counter read by onResume: only the value 1, together with a known order id, starts
     * the countdown. The result pages set it to 2 and it only grows after that, so it never
     * returns to 1.
     */
    private var mIsNeedCheckResult: Int = 0
    /**
     * One Timer serves the whole page. A cancelled java.util.Timer cannot schedule again, so every
     * cancel here ends polling for good.
     */
    private val mTimer: Timer = Timer()

    override fun getContentLayout(): Int {
        return R.layout.user_activity_password_free_result
    }

    /**
     * Joins the channel fields as key=value pairs in a fixed order. Only biz_content, notify_url
     * and sign are URL-encoded; the rest go in as given.
     */
    private fun buildAlipayParam(data: AlipayChannelData): String {
        var sign = "app_id=" + data.appId
        sign += "&biz_content=" + encodeParam(data.bizContent)
        sign += "&charset=" + data.charset
        sign += "&format=" + data.format
        sign += "&method=" + data.method
        sign += "&notify_url=" + encodeParam(data.notifyUrl)
        sign += "&sign_type=" + data.signType
        sign += "&timestamp=" + data.timestamp
        sign += "&version=" + data.version
        sign += "&sign=" + encodeParam(data.sign)
        return sign
    }

    /**
     * UTF-8 is always available on the JVM, so the fallback to the raw value is not expected to
     * run.
     */
    private fun encodeParam(param: String?): String {
        val value = StringBuilder()
        try {
            value.append(URLEncoder.encode(param, "UTF-8"))
        } catch (ex: UnsupportedEncodingException) {
            value.append(param)
        }

        return value.toString()
    }

    /**
     * Polls the status of mOrderId. Only SUCCESS or FAILED stops the timer and shows a result.
     * Other statuses and errors leave the timer running, so the next tenth-second tick asks again.
     */
    private fun checkResult() {
        // Without an order id or channel there is nothing to query, so polling ends on the default
        // failure page.
        if (mOrderId == null || mPayChannel == null) {
            mTimer.cancel()
            showDefaultFailurePage()
            return
        }

        val call = HttpManager.getInstance().getService(FreepayApi::class.java).getFreepayStatus(mOrderId!!, mPayChannel!!, mType.toInt())
        val subscriber = APISubscriber(object : APICallback<FreepayResultOutput> {
            override fun onNext(model: FreepayResultOutput?) {
                if (model != null && model.status == "SUCCESS") {
                    mTimer.cancel()
                    showSuccessPage(model.title, model.tip, model.subTip)
                } else if (model != null && model.status == "FAILED") {
                    mTimer.cancel()
                    showFailurePage(model.title, model.tip, model.subTip)
                }
            }

            override fun onError(e: APIException) {

            }
        })

        HttpManager.getInstance().toSubscribe(call, subscriber)
    }

    fun showSuccessPage(title: String?, tip: String?, buttonTip: String? = "") {
        // Moving the counter off 1 keeps any later onResume from starting the countdown again.
        mIsNeedCheckResult = 2

        mIvImage.setImageResource(R.drawable.user_pw_free_result_success)

        mTvTitle.text = title
        mTvContent.text = tip
        mTvButton.setTextColor(ContextCompat.getColor(this, R.color.lib_black))
        mTvButton.setBackgroundResource(R.drawable.user_bg_pw_free_yellow)
        mTvButton.setOnClickListener {
            val map = HashMap<String, Any>()
            mFrom?.let {
                map["page_source"] = it
            }
            map["belong_page"] = if (mType == TYPE_SIGN.toString()) "免密支付开通成功" else "免密支付关闭成功"
            map["button_name"] = "确认"
            AppTrackUtil.track("buttonClick", map)

            finish()
        }
        mTvTip.text = buttonTip
    }

    fun showFailurePage(title: String?, tip: String?, buttonTip: String? = "") {
        val isSign = mType == TYPE_SIGN.toString()
        mIsNeedCheckResult = 2

        mIvImage.setImageResource(R.drawable.user_pw_free_result_failure)

        // Server text wins; a null value falls back to the sign or unsign wording picked by mType.
        mTvTitle.text = title ?: (getString(if (isSign) R.string.user_password_free_failure else R.string.user_password_free_failure_unsign))
        mTvContent.text = tip ?: (getString(if (isSign) R.string.user_password_free_failure_reason else R.string.user_password_free_failure_reason_unsign))
        mTvButton.setTextColor(ContextCompat.getColor(this, R.color.lib_black))
        mTvButton.setBackgroundResource(R.drawable.user_bg_pw_free_yellow)
        mTvButton.setOnClickListener {
            val map = HashMap<String, Any>()
            mFrom?.let {
                map["page_source"] = it
            }
            map["belong_page"] = if (mType == TYPE_SIGN.toString()) "免密支付开通失败" else "免密支付关闭失败"
            map["button_name"] = "确认"
            AppTrackUtil.track("buttonClick", map)

            finish()
        }
        mTvTip.text = buttonTip
    }

    override fun getIntentData() {
        super.getIntentData()
        mStoreId = intent.getStringExtra(STORE_ID)
        mPayChannel = intent.getStringExtra(PAY_CHANNEL)
        mFrom = intent.getStringExtra(FROM)
        // A missing type means signing, stored as the string form of TYPE_SIGN that every mType
        // comparison expects.
        mType = intent.getStringExtra(TYPE) ?: TYPE_SIGN.toString()
        mId = intent.getStringExtra(ID)
        mCOrderId = intent.getStringExtra(ORDER_ID)
    }

    override fun initContentView() {
        super.initContentView()

        mTvTitle = findViewById(R.id.tv_title)
        mTvContent = findViewById(R.id.tv_content)
        mTvButton = findViewById(R.id.tv_button)
        mTvTip = findViewById(R.id.tv_tip)
        mIvImage = findViewById(R.id.iv_result)

        val ivBack = findViewById<ImageView>(R.id.btn_back)
        ivBack.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        super.initData()

        // The no-argument Handler binds to the looper of the thread running initData, and ticks
        // are handled there.
        mHandler = RefreshHandler(this)
        // Signing waits for the return from payment before counting down. Unsigning shows a
        // waiting text and counts down once the break request succeeds.
        if (mType == TYPE_SIGN.toString()) {
            showCountdown()
            startSign()
        } else {
            showUnsignStart()
            startUnsign()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticks and drops queued ones, so refreshPage does not touch views after
        // destroy.
        mTimer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Example with 60: the first tick shows 60s and polls at once, later polls come at 50 through
     * 10, and the tick showing 0s ends on the default failure page. Decrementing after the checks
     * keeps the shown value and the tested value equal.
     */
    fun refreshPage() {
        showCountdown()
        if (mCountdownTime == 0) {
            mTimer.cancel()
            showDefaultFailurePage()
        } else if (mCountdownTime % 10 == 0) {
            checkResult()
        }
        mCountdownTime--
    }

    private fun showUnsignStart() {
        mTvContent.text = getString(R.string.user_password_free_waiting_unsign)
    }

    fun showDefaultFailurePage() {
        val isSign = mType == TYPE_SIGN.toString()
        // Only the ALI channel gets a page here; for any other channel nothing on screen changes.
        if (CHANNEL_ALI == mPayChannel) {
            showFailurePage(getString(if (isSign) R.string.user_password_free_failure else R.string.user_password_free_failure_unsign),
                getString(if (isSign) R.string.user_password_free_failure_reason else R.string.user_password_free_failure_reason_unsign))
        }
    }

    private fun showCountdown() {
        val content = getString(if (mType == TYPE_SIGN.toString()) R.string.user_password_free_waiting_content else R.string.user_password_free_waiting_content_unsign,
            "${mCountdownTime}s")
        val ss = SpannableString(content)
        // Colors just the number; for example, 45 puts the span over the three characters of 45s.
        val start = content.indexOf("$mCountdownTime" + "s", 0, false)
        val end = start + ("$mCountdownTime" + "s").length
        ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.lib_red_DB0007)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mTvContent.text = ss
    }

    private fun startCountdown() {
        val timerTask = object: TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(ID_REFRESH)
            }
        }

        // The first tick fires at once, then one every 1000 ms on the Timer's own thread, which is
        // why the task only posts a message.
        mTimer.schedule(timerTask, 0, 1000)
    }

    private fun startSign() {
        val call = HttpManager.getInstance().getService(FreepayApi::class.java).signFreepay(FreepaySignInput(mStoreId, mPayChannel))
        val subscriber = APISubscriber(object : APICallback<FreepaySignOutput> {
            override fun onNext(model: FreepaySignOutput?) {
                // Both fields are needed: the order id is kept for polling, and the contract data
                // becomes the Alipay sign string.
                if (model?.contractData != null && model.contractOrderId != null) {
                    mOrderId = model.contractOrderId

                    val param = HashMap<String, Any?>()
                    val alipayData = JsonUtil.decode(model.contractData!!, AlipayChannelData::class.java)
                    param["sign_params"] = buildAlipayParam(alipayData)
                    val data = HashMap<String, Any?>()
                    data["param"] = param

                    // Hands off to the payment component. The countdown starts when this screen
                    // resumes afterward, through onResume.
                    UrlRouter.startComponentInternal(this@PasswordFreeResultActivity, "ComponentPay", "pw_free_ali", data, true)
                } else {
                    showDefaultFailurePage()
                }
            }

            override fun onError(e: APIException) {
                showDefaultFailurePage()
            }
        })

        HttpManager.getInstance().toSubscribe(call, subscriber)
    }

    private fun startUnsign() {
        val call = HttpManager.getInstance().getService(FreepayApi::class.java).breakFreepay(FreepayUnsignInput(mId, mCOrderId, mPayChannel))
        val subscriber = APISubscriber(object : APICallback<FreepaySignOutput> {
            override fun onNext(model: FreepaySignOutput?) {
                if (!TextUtils.isEmpty(model?.contractOrderId)) {
                    mOrderId = model?.contractOrderId

                    // The counter goes up on every outcome here, so the value onResume sees
                    // depends on whether the first resume has already run.
                    mIsNeedCheckResult++
                    startCountdown()
                } else {
                    mIsNeedCheckResult++
                    showDefaultFailurePage()
                }
            }

            override fun onError(e: APIException) {
                mIsNeedCheckResult++
                showDefaultFailurePage()
            }
        })

        HttpManager.getInstance().toSubscribe(call, subscriber)
    }

    override fun onResume() {
        super.onResume()
        // The first onResume (at open) moves 0 to 1. The next one, after returning from payment,
        // sees 1 with an order id, starts the countdown and moves to 2, so later resumes never restart it.
        if (mIsNeedCheckResult == 1 && mOrderId != null) {
            startCountdown()
            mIsNeedCheckResult++
        } else if (mIsNeedCheckResult != 1) {
            mIsNeedCheckResult++
        }
    }
}
