/*
 * Builds a full-screen privacy consent dialog that cannot be dismissed by back press or outside
 * touch. The constructor fills the view in one of two ways. If `AppConfig.rewardShown` is false
 * and a stored `PolicyInfo` carries a Chinese notice, it shows that notice plus one link line per
 * term. Otherwise it shows fixed string resources with clickable phrases. `bindListeners` must run
 * before `show`, because it returns early once the dialog is showing. The agree and confirm
 * buttons record consent and fire config requests before calling back. Disagree either closes the
 * dialog through the callback or switches to a second panel with cancel and confirm.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elrotia.library.R
import com.elrotia.library.model.PolicyInfo
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.common.McdLifecycleCallback
import com.elrotia.library.event.PrivacyRefreshEvent
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.AppInfoUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.library.utils.SwitchLanguageUtils
import com.elrotia.library.utils.UmengUtil

import app.api.AppConfig
import app.api.PortalApi
import app.router.UrlRouter
import app.update.AgreeSubscriber
import app.update.ChannelCallback
import app.update.HomeConfigCallback
import app.util.MapBuilder
import org.greenrobot.eventbus.EventBus

import java.util.Date
import java.util.HashMap

/**
 * All views and texts are set up in `init`, so every `lateinit` field is assigned by the time the
 * constructor returns.
 */
class PrivacyDialog(context: Context) : Dialog(context, R.style.custom_alert_dialog) {

    /**
     * Read once at construction and reused to pick the Cn or En policy fields; later language
     * changes do not affect an existing dialog.
     */
    var isChinese = false
    lateinit var mDisagreeTv: TextView
    lateinit var mAgreeTv: TextView
    lateinit var mCancelTv: TextView
    lateinit var mConfirmTv: TextView
    lateinit var mContentTwoTv: TextView
    lateinit var mContentTwoLl: LinearLayout
    lateinit var mContentLl: LinearLayout

    init {
        isChinese = SwitchLanguageUtils.isChinese(context)
        setContentView(LayoutInflater.from(this.context).inflate(R.layout.lib_layout_agreement_dialog, null))
        // Only the button handlers bound in `bindListeners` can close the dialog.
        setCancelable(false)
        // The policy JSON is cached under "privacy_content"; when the key is absent, `policy`
        // stays null and the default resource texts are shown.
        val policyInfoJson = SharedPreferenceUtil.getSharedPreferences(AppConfig.context, "privacy_content")
        val policy = if (policyInfoJson == null) {
            null
        } else {
            JsonUtil.decode(policyInfoJson, PolicyInfo::class.java)
        }

        // 自适应屏幕大小,更改参数
        var params = window?.attributes
        // Stretching the window to the whole screen lets the transparent background and bar flags
        // below cover the status and navigation areas.
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = params

        //设置弹框背景透明,状态栏和虚拟按键栏也透明显示效果
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = Color.TRANSPARENT
        window?.navigationBarColor = Color.TRANSPARENT
        window?.setBackgroundDrawableResource(R.color.lib_transparent)
        val sv: ScrollView = findViewById(R.id.sv_text)
        val linearLayoutParams = sv.layoutParams as LinearLayout.LayoutParams
        // With a stored policy and `rewardShown` false, sizing is left to `ScrollLayoutListener`
        // after layout. Otherwise the scroll area gets a fixed height from `getRatioHeight(230f)`.
        // This test does not check `noticeCn`, so a policy with an empty notice still takes the
        // listener branch here.
        if (!AppConfig.rewardShown && policy != null) {
            sv.viewTreeObserver
                .addOnGlobalLayoutListener(ScrollLayoutListener(sv))
        } else {
            linearLayoutParams.height = ExtendUtil.getRatioHeight(230f)
            sv.layoutParams = linearLayoutParams
        }
        mDisagreeTv = findViewById(R.id.tv_disagree)
        mAgreeTv = findViewById(R.id.tv_agree)
        mCancelTv = findViewById(R.id.tv_cancel)
        mConfirmTv = findViewById(R.id.tv_confirm)
        mContentTwoTv = findViewById(R.id.tv_content_two)
        mContentTwoLl = findViewById(R.id.rl_privacy_two)
        mContentLl = findViewById(R.id.rl_privacy_content)
        // 是否显示政策更新弹窗
        if (!AppConfig.rewardShown && policy != null && !policy?.noticeCn.isNullOrEmpty()) {
            val tvBegin: TextView? = findViewById(R.id.tv_begin)
            tvBegin?.visibility = View.GONE
            val tvPrivacy: TextView? = findViewById(R.id.tv_privacy)
            tvPrivacy?.visibility = View.GONE
            val tvPrivacyPath: TextView? = findViewById(R.id.tv_privacy_path)
            tvPrivacyPath?.visibility = View.GONE
            // English users fall back to the Chinese notice when `noticeEn` is null or empty. For
            // example, noticeEn "" and noticeCn "X" gives "X".
            val noticeCn = if (isChinese) {
                policy?.noticeCn
            } else {
                if (policy?.noticeEn.isNullOrEmpty()) policy?.noticeCn else policy?.noticeEn
            }
            val tvTitle: TextView = findViewById(R.id.tv_title)
            tvTitle.text = this.context.getString(R.string.policy_update_tips)
            // Only non-Chinese titles are set to 18sp; Chinese titles keep the size from the
            // layout.
            if (!SwitchLanguageUtils.isChinese(this.context)) tvTitle.textSize = 18f
            val tvContent: TextView? = findViewById(R.id.tv_content)
            tvContent?.textSize = 14f
            tvContent?.gravity = Gravity.FILL_HORIZONTAL
            // The trailing newline separates the notice from the term links added below it.
            tvContent?.text = "$noticeCn\n"
            val mList = policy?.terms

            if (mList != null) {
                // Null terms are skipped. Each term with both a text and a URL becomes its own
                // TextView, appended in list order to the `tv_deep_link` container.
                for (item in mList) {
                    if (item != null) {
                        val content =  if (isChinese) {
                            item.termsCn
                        } else {
                            if (item.termsEn.isNullOrEmpty()) item.termsCn else item.termsEn
                        }
                        var tv: TextView? = null
                        if (!content.isNullOrEmpty()) {
                            // The span covers the whole term text. For example, a 12-character
                            // term gets a span from 0 to 12.
                            val length = content?.length ?: 0
                            val spannStr = SpannableString(content)
                            // The English URL is used only when `termsEn` is non-empty; otherwise
                            // `termsurlCn` is used, even for English users.
                            val pathStr =  if (isChinese) {
                                item.termsurlCn
                            } else {
                                if (item.termsEn.isNullOrEmpty()) item.termsurlCn else item.termsurlEn
                            }
                            // A term without a URL gets no TextView at all, so plain-text terms
                            // are not displayed.
                            if (!pathStr.isNullOrEmpty()) {
                                spannStr.setSpan(
                                    UrlClickableSpan(this.context, pathStr ?: "",
                                        ContextCompat.getColor(this.context, R.color.lib_blue_4880FF), false, false),
                                    0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                tv = TextView(this.context).apply {
                                    textSize = 14f
                                    // A highlight color of 0 is fully transparent, so tapping the
                                    // link shows no colored background.
                                    highlightColor = 0
                                    text = spannStr
                                    // `ClickableSpan.onClick` only fires when the TextView uses
                                    // `LinkMovementMethod`.
                                    movementMethod = LinkMovementMethod.getInstance()
                                }
                            }

                        }
                        if (tv != null) findViewById<LinearLayout>(R.id.tv_deep_link).addView(tv)
                    }
                }
            }

        } else {
            // In default mode, the privacy-protocol phrase inside each resource string is turned
            // into a bold, underlined gray link.
            val privacyStrStr = this.context.getString(R.string.privacy_protocal)
            val tvContent = findViewById<TextView>(R.id.tv_content)
            val contentStr = this.context.getString(R.string.mcdonalds_privacy_second)
            val str = SpannableString(contentStr)
            // The resource text must contain `privacyStrStr`, because `start` goes straight into
            // `setSpan`. For example, a phrase found at index 10 with length 6 gives a span from
            // 10 to 16.
            var start = str.toString().indexOf(privacyStrStr)
            var end = start + privacyStrStr.length
            str.setSpan(
                UrlClickableSpan(this.context, "https://www.brand.example/page.html?file=policy",
                    ContextCompat.getColor(this.context, R.color.lib_gray_222)),
                start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            tvContent.text = str
            tvContent.highlightColor = 0
            tvContent.movementMethod = LinkMovementMethod.getInstance()

            // The same linking is applied to the second intro paragraph.
            val tvPrivacy = findViewById<TextView>(R.id.tv_privacy)
            val contentEndStr = this.context.getString(R.string.mcdonalds_privacy_third)
            val string = SpannableString(contentEndStr)
            start = string.toString().indexOf(privacyStrStr)
            end = start + privacyStrStr.length
            string.setSpan(
                UrlClickableSpan(this.context, "https://www.brand.example/page.html?file=policy",
                    ContextCompat.getColor(this.context, R.color.lib_gray_222)),
                start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            tvPrivacy.text = string
            tvPrivacy.highlightColor = 0
            tvPrivacy.movementMethod = LinkMovementMethod.getInstance()

            // This text belongs to the second panel, shown after the first disagree when
            // `rewardShown` is true.
            val contentStrThree = this.context.getString(R.string.mcdonalds_privacy_three)
            val contentTwo = SpannableString(contentStrThree)
            val personalStr = this.context.getString(R.string.mcdonalds_privacy_tips)
            start = contentTwo.toString().indexOf(personalStr)
            end = start + personalStr.length
            // The first and last occurrences of the personal-info phrase are both linked. If the
            // phrase appears only once, `start1` equals `start` and the same range is spanned
            // twice.
            val start1 = contentTwo.toString().lastIndexOf(personalStr)
            val end1 = start1 + personalStr.length
            // 个人信息点击
            contentTwo.setSpan(
                UrlClickableSpan(this.context, "https://www.brand.example/page.html?file=policy",
                    ContextCompat.getColor(this.context, R.color.lib_gray_222)),
                start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            contentTwo.setSpan(
                UrlClickableSpan(this.context, "https://www.brand.example/page.html?file=policy",
                    ContextCompat.getColor(this.context, R.color.lib_gray_222)),
                start1, end1, Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )

            mContentTwoTv.text = contentTwo
            mContentTwoTv.highlightColor = Color.TRANSPARENT
            mContentTwoTv.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * If the dialog is already showing, this returns early and leaves every button unbound, so it
     * must be called before `show`. It also resets the dialog to the first panel.
     */
    fun bindListeners(agreeListener: () -> Unit, disagreeListener: () -> Unit) {
        if (isShowing) return
        // The new style applies only when the stored value is exactly "2". A missing key defaults
        // to "0", which selects the two-button style.
        var isNewStyle = "2" == SharedPreferenceUtil.getSharedPreferences(
            AppConfig.context, "new_mcdonalds_privacy_style", "0"
        )
        mDisagreeTv.visibility = if (isNewStyle) View.GONE else View.VISIBLE
        //如果是新的用户协议 只显示一个按钮
        if (isNewStyle) {
            mAgreeTv.text = context.getString(R.string.knowya)
        } else {
            mAgreeTv.text = context.getString(R.string.agree)
            // The disagree label depends on `rewardShown`, which also decides what the disagree
            // handler does.
            if (AppConfig.rewardShown) {
                mDisagreeTv.text = context.getString(R.string.disagree_and_see)
            } else {
                mDisagreeTv.text = context.getString(R.string.disagree_and_quit)
            }
        }
        // Each bind starts from the first panel, even if the second panel was opened earlier.
        mContentLl.visibility = View.VISIBLE
        mContentTwoLl.visibility = View.GONE
        // Consent is recorded first, by clearing `rewardShown`, storing the device token and
        // marking the new privacy terms agreed. Push setup and a "firstTime" profile property
        // follow, then the network requests. The caller's callback runs only after all of these
        // are issued.
        mAgreeTv.setOnClickListener {
            AppConfig.rewardShown = false
            AppInfoUtil.setMcdDeviceToken(context)
            AppConfig.setNewPrivacyAgreed(true, true)
            // 获取友盟推送相关参数
            UmengUtil.initUmengPushSDK(context)
            val params: HashMap<String, Any> = hashMapOf()
            params["firstTime"] = Date()
            AppTrackUtil.profileSet(params)

            // The app config request runs only when `defaultVisible` is false; its result is
            // handled by `AgreeSubscriber`.
            if (!AppConfig.defaultVisible) {
                HttpManager.getInstance().toSubscribe(
                    HttpManager.getInstance().getService(PortalApi::class.java)
                        .getAppConfig(MapBuilder.build("biz_from", "1002", "biz_scenario", "500")),
                    APISubscriber(AgreeSubscriber(context))
                )
            }

            HttpManager.getInstance().toSubscribe(
                HttpManager.getInstance().getService(PortalApi::class.java)
                    .getHomeTabBar(),
                APISubscriber(HomeConfigCallback(context))
            )

            // The newcomer guide request runs only when `isNewReward()` is true.
            if (AppConfig.isNewReward()) {
                HttpManager.getInstance().toSubscribe(
                    HttpManager.getInstance().getService(PortalApi::class.java)
                        .getNewcomerGuide("310100"),
                    APISubscriber(ChannelCallback())
                )
            }

            agreeListener.invoke()

            // The dialog is dismissed after the callback, so the callback runs while the dialog is
            // still on screen.
            dismiss()
        }
        // With `rewardShown` false, disagree invokes the callback and closes the dialog. Otherwise
        // the dialog stays open and swaps to the second panel.
        mDisagreeTv.setOnClickListener {
            if (!AppConfig.rewardShown) {
                disagreeListener.invoke()
                dismiss()
            } else {
                mContentLl.visibility = View.GONE
                mContentTwoLl.visibility = View.VISIBLE
            }
        }
        // Cancel on the second panel gives up consent: it invokes the disagree callback and closes
        // the dialog.
        mCancelTv.setOnClickListener {
            disagreeListener.invoke()
            dismiss()
        }
        // Confirm on the second panel repeats the agree handler's steps in the same order, so a
        // change to one handler should also be made to the other.
        mConfirmTv.setOnClickListener {
            AppConfig.rewardShown = false
            AppInfoUtil.setMcdDeviceToken(context)
            AppConfig.setNewPrivacyAgreed(true, true)
            // 获取友盟推送相关参数
            UmengUtil.initUmengPushSDK(context)
            val params: HashMap<String, Any> = hashMapOf()
            params["firstTime"] = Date()
            AppTrackUtil.profileSet(params)

            if (!AppConfig.defaultVisible) {
                HttpManager.getInstance().toSubscribe(
                    HttpManager.getInstance().getService(PortalApi::class.java)
                        .getAppConfig(MapBuilder.build("biz_from", "1002", "biz_scenario", "500")),
                    APISubscriber(AgreeSubscriber(context))
                )
            }

            HttpManager.getInstance().toSubscribe(
                HttpManager.getInstance().getService(PortalApi::class.java)
                    .getHomeTabBar(),
                APISubscriber(HomeConfigCallback(context))
            )

            if (AppConfig.isNewReward()) {
                HttpManager.getInstance().toSubscribe(
                    HttpManager.getInstance().getService(PortalApi::class.java)
                        .getNewcomerGuide("310100"),
                    APISubscriber(ChannelCallback())
                )
            }
            agreeListener.invoke()

            dismiss()
        }
    }

    override fun show() {
        // When no activity can be found from the context, the dialog is shown anyway; it is
        // skipped only for an activity that is finishing.
        val activity = ExtendUtil.findActivity(context)
        if (activity != null && activity.isFinishing)
            return
        super.show()
    }

    /**
     * Underline and bold default to true. The policy-term links turn both off, while the
     * default-mode phrases keep them.
     */
    class UrlClickableSpan constructor(val mContext: Context, val mUrl: String, val color:Int, var underline: Boolean = true, var bold:Boolean = true) :
        ClickableSpan() {
        override fun onClick(view: View) {
            UrlRouter.openUrl(mContext, mUrl)
        }
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = underline
            // The color is set after `super.updateDrawState`, so it replaces the default link
            // color.
            if (bold) ds.typeface = Typeface.DEFAULT_BOLD
            ds.color = color
        }
    }

    companion object {
        fun showIfRequired(context: Context) : Boolean {
            // The dialog is built only when `rewardShown` is true. The return value tells the
            // caller whether a dialog was shown.
            if (!AppConfig.rewardShown) return false
            val dialog = PrivacyDialog(context)
            dialog.bindListeners(
                agreeListener = {
                    AppConfig.rewardShown = false
                    AppInfoUtil.setMcdDeviceToken(context)
                    AppConfig.setNewPrivacyAgreed(true, true)
                    // 获取友盟推送相关参数
                    UmengUtil.initUmengPushSDK(context)
                    EventBus.getDefault().post(PrivacyRefreshEvent())

                    val activityList = McdLifecycleCallback.getInstance().allActivity
                    McdLifecycleCallback.getInstance().finishActivityWithNumber(activityList.size - 1)
                },
                disagreeListener = {

                })
            // Here the agree callback repeats the consent steps the button handler already ran,
            // then posts `PrivacyRefreshEvent` and passes the activity count minus one to
            // `finishActivityWithNumber`. The disagree callback does nothing, so cancel just
            // closes the dialog.
            dialog.show()
            return true
        }
    }
}
