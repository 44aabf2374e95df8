/*
 * Shows a member's profile card. The layout is inflated and its views are bound once, at
 * construction. Each updateUserInfo call then switches between the logged-in and logged-out
 * groups, fills the avatar, name, badges and savings from a UserOutput, and sets up the
 * call-to-action button. The latest UserOutput is kept in a field that the click listeners read at
 * tap time, so taps follow the most recent update. Perk tiles are built in code into a horizontal
 * row. Non-paying members get a button bounce, launched in the caller's lifecycle scope and
 * tracked by one Job that the next update cancels if it is still active.
 */
package com.elrotia.reward.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.reward.R
import com.elrotia.reward.model.RightInfo
import com.elrotia.reward.model.UserOutput
import app.api.AppConfig
import app.router.UrlRouter
import app.reward.util.PromotionTracker
import com.facebook.drawee.drawable.ScalingUtils
import kotlinx.coroutines.Job

/**
 * The constructor must run before any update, because the lateinit views are assigned in init and
 * read by updateUserInfo.
 */
class UserInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : ConstraintLayout(context, attrs, defStyle){
    lateinit var bgView: View
    lateinit var loginGroup: Group
    lateinit var userIconImage: McdImage
    lateinit var savedAmountText: TextView
    lateinit var studentIconImage: McdImage
    lateinit var studentTipsText: TextView

    lateinit var circleView: View
    lateinit var nickNameText: TextView
    lateinit var payContainer: LinearLayout
    lateinit var payIconImage: McdImage

    lateinit var flagIconImage: McdImage
    lateinit var flagText: TextView
    lateinit var buttonText: TextView //会员开通
    lateinit var buttonContainer: LinearLayout

    lateinit var unLoginGroup: Group
    lateinit var unLoginText: TextView //立即登录
    /**
     * This holds the pending or running bounce launch, so a later update can cancel it before it
     * starts another.
     */
    private var job: Job? = null
    /**
     * This is created lazily by findCachedView and maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * This is the model from the last update, and the click listeners read it when tapped; it
     * stays null until updateUserInfo is first called.
     */
    private var userOutput: UserOutput?  = null

    init {
        // The layout is inflated with this view as its parent, so the findViewById calls below
        // resolve inside it.
        LayoutInflater.from(context).inflate(R.layout.reward_view_user_info, this)
        bgView = findViewById(R.id.view_bg)
        payIconImage = findViewById(R.id.iv_user_pay_icon)
        loginGroup = findViewById(R.id.group_login)
        savedAmountText = findViewById(R.id.tv_user_save)
        studentTipsText = findViewById(R.id.tv_student_open_tips)
        userIconImage = findViewById(R.id.iv_user_icon)
        circleView = findViewById(R.id.view_circle)
        nickNameText = findViewById(R.id.tv_nick_name)
        flagIconImage = findViewById(R.id.iv_flag)
        flagText = findViewById(R.id.tv_flag)
        payContainer = findViewById(R.id.ll_user_pay_container)
        studentIconImage = findViewById(R.id.iv_student_icon)
        buttonText = findViewById(R.id.tv_user_btn)
        buttonContainer = findViewById(R.id.ll_btn)
        unLoginGroup = findViewById(R.id.group_un_login)
        unLoginText = findViewById(R.id.tv_un_login)

        // The arrow image is looked up here but nothing in this file uses it.
        val unLoginArrowImage = findViewById<ImageView>(R.id.iv_un_arrow)

        buttonContainer.setOnClickListener {
            // The click only goes ahead when ExtendUtil.isFastDoubleClick() returns false.
            if (!ExtendUtil.isFastDoubleClick()){
                //开通会员
                PromotionTracker.trackButtonClick(buttonText.text.toString())
                // The URL is read at click time, so it is null if no update has run yet.
                UrlRouter.openUrl(context, userOutput?.userInfo?.buttonUrl)
            }
        }

        // Tapping the login text starts the user component's login route.
        unLoginText.setOnClickListener {
            if (!ExtendUtil.isFastDoubleClick()){
                PromotionTracker.trackButtonClick("立即登录")
                UrlRouter.startComponentDefault(context, "ComponentUser", "login")
            }
        }
        // The title view gets the same login action as the text; the cast throws if the layout has
        // no tv_un_title.
        val contains: TextView = findCachedView(R.id.tv_un_title) as TextView
        contains.setOnClickListener {
            if (!ExtendUtil.isFastDoubleClick()){
                PromotionTracker.trackButtonClick("立即登录")
                UrlRouter.startComponentDefault(context, "ComponentUser", "login")
            }
        }
    }

    fun updateUserInfo(userOutput: UserOutput?, lifecycleScope: LifecycleCoroutineScope){
        // The view is made visible on every update, whether or not the user is logged in.
        visibility = View.VISIBLE
        this.userOutput = userOutput
        // The login state comes from AppConfig, not from the model, so a logged-out user can still
        // pass in a non-null userOutput.
        if (AppConfig.isLoggedIn()){
            unLoginGroup.visibility = View.GONE
            loginGroup.visibility = View.VISIBLE

            // Each style field falls back to a bundled resource when the model or the field is
            // null.
            val appUserBg = userOutput?.userInfo?.userBg ?: R.drawable.reward_yellow_top_corner_15
            bgView.setBackgroundResource(appUserBg)

            val appNameColor = userOutput?.userInfo?.nameColor ?: R.color.lib_gray_222
            nickNameText.setTextColor(ContextCompat.getColor(context, appNameColor))
            nickNameText.text = userOutput?.userInfo?.nickName

            val circleBg = userOutput?.userInfo?.userIconBg ?: R.drawable.reward_white_stroke_1
            circleView.setBackgroundResource(circleBg)


            // The default avatar resource is used when no URL is given, and an empty string counts
            // the same as null.
            val headImageUrl = userOutput?.userInfo?.headImageUrl
            if (!headImageUrl.isNullOrEmpty()){
                userIconImage.setCircleImageUrl(headImageUrl)
                userIconImage.setImageResourceWithScale(
                    R.drawable.user_btn_default_avatar,
                    ScalingUtils.ScaleType.CENTER_CROP
                )
            } else {
                userIconImage.setCircleImageResource(R.drawable.user_btn_default_avatar)
            }

            // This branch writes into the passed model itself, not a copy. A student who is not a
            // paying member loses goldMemberIconUrl, and a non-student loses memberDesc. These
            // cleared fields decide the icon and the tips text further down.
            if (userOutput?.userInfo?.isStudent == true){
                //学生会员
                studentIconImage.visibility = View.VISIBLE
                if (userOutput.userInfo?.isPayMember == true){
                    studentIconImage.setImageResourceId(R.drawable.reward_student_icon_gold)
                }else{
                    studentIconImage.setImageResourceId(R.drawable.reward_student_icon)
                    userOutput.userInfo?.goldMemberIconUrl = null
                }
            }else{
                //非学生会员
                studentIconImage.visibility = View.GONE
                userOutput?.userInfo?.memberDesc = null
            }
            // 普通会员，金卡会员
            if (userOutput?.userInfo?.isPayMember == true){
                // Paying members also lose memberDesc. So the tips text can only show for a
                // student who is not a paying member.
                userOutput.userInfo?.memberDesc = null
                //金卡会员
                val savedAmount = userOutput.userInfo?.savedAmount
                // TextUtils.isEmpty treats null and "" alike, and either one hides the savings
                // badge.
                if (TextUtils.isEmpty(savedAmount)){
                    payContainer.setBackgroundColor(Color.TRANSPARENT)
                    savedAmountText.visibility = View.GONE
                } else {
                    payContainer.setBackgroundResource(R.drawable.reward_user_member_save)
                    savedAmountText.visibility = View.VISIBLE
                    // For example, with a savedAmount of "12.5", the text is the
                    // reward_ai_save_money string followed by "12.5 ".
                    savedAmountText.text = context.getString(R.string.reward_ai_save_money) + userOutput.userInfo?.savedAmount + " "
                }
            } else {
                payContainer.setBackgroundColor(Color.TRANSPARENT)
                savedAmountText.visibility = View.GONE
            }

            // Students who are not paying members always hide this, because their URL was cleared
            // above.
            val goldMemberIconUrl = userOutput?.userInfo?.goldMemberIconUrl
            // The inner null check only narrows the type; isEmpty has already ruled out null.
            if (!TextUtils.isEmpty(goldMemberIconUrl)){
                if (goldMemberIconUrl != null) {
                    payIconImage.visibility = View.VISIBLE
                    payIconImage.setScaleImageUrl(goldMemberIconUrl)
                }
            } else {
                payIconImage.visibility = View.GONE
            }


            val memberDesc = userOutput?.userInfo?.memberDesc
            if (!TextUtils.isEmpty(memberDesc)){
                if (memberDesc != null) {
                    studentTipsText.visibility = View.VISIBLE
                    studentTipsText.text = memberDesc
                }
            }else{
                studentTipsText.visibility = View.GONE
            }

            // A new listener is set on each logged-in update, but it reads the view's current
            // userOutput when tapped.
            userIconImage.setOnClickListener(AvatarClickListener(this))

        } else {
            //未登录
            bgView.setBackgroundResource(R.drawable.reward_yellow_top_corner_15)
            unLoginGroup.visibility = View.VISIBLE
            loginGroup.visibility = View.GONE

            studentIconImage.visibility = View.GONE
            savedAmountText.visibility = View.GONE
            payIconImage.visibility = View.GONE
        }

        val buttonName = userOutput?.userInfo?.buttonName
        // The button needs a non-empty buttonName. If there is none it goes INVISIBLE, not GONE,
        // so its space in the layout is kept.
        if (userOutput != null && !buttonName.isNullOrEmpty()){
            buttonContainer.visibility = View.VISIBLE
            buttonContainer.setBackgroundResource(userOutput.userInfo?.btnBg ?: R.drawable.reward_yellow_corner_17)
            // The label comes from btnName and falls back to the fixed text when that is null,
            // even though visibility is decided by buttonName.
            buttonText.text = userOutput.userInfo?.btnName ?: "立即开通"

            val tipIcon = userOutput.userInfo?.tipIcon
            val tipDesc = userOutput.userInfo?.tipDesc
            // An icon takes priority over text, and when both are empty the flag area is hidden.
            if (!tipIcon.isNullOrEmpty()){
                //把图标高度设置为12dp
                flagIconImage.layoutParams.height = BannerUtils.dp2px(12F).toInt()
                flagIconImage.setScaleImageUrl(tipIcon)
                flagIconImage.visibility = View.VISIBLE
                flagText.visibility = View.GONE
            } else if (!tipDesc.isNullOrEmpty()){
                flagText.text = tipDesc
                flagIconImage.visibility = View.GONE
                flagText.visibility = View.VISIBLE
            } else {
                flagIconImage.visibility = View.GONE
                flagText.visibility = View.GONE
            }

            // Cancelling here keeps repeated updates from piling up bounce launches.
            if (job != null && job?.isActive == true){
                job?.cancel()
            }

            // Non-paying members have the perk row hidden and get the bounce instead.
            if (userOutput.userInfo?.isPayMember != true){
                (findCachedView(R.id.hsv_root) as HorizontalScrollView).visibility = View.GONE
                (findCachedView(R.id.iv_left_shadow) as ImageView).visibility = View.GONE
                (findCachedView(R.id.iv_right_shadow) as ImageView).visibility = View.GONE

                // launchWhenResumed waits until the lifecycle reaches RESUMED, so the bounce
                // starts when the screen is shown, not when the data arrives.
                job = lifecycleScope.launchWhenResumed {
                    startButtonBounce()
                }
            }
        } else {
            buttonContainer.visibility = View.INVISIBLE
            flagText.visibility = View.GONE
            flagIconImage.visibility = View.GONE
        }

        // The perk row is built only when isShowRights is true. Otherwise its visibility is left
        // as it was.
        if (userOutput?.userInfo?.isShowRights == true){
            setRightsView(userOutput)
        }
    }

    /**
     * The perk row is rebuilt from scratch on each call by clearing ll_right_root and adding one
     * vertical tile per RightInfo.
     */
    private fun setRightsView(userOutput: UserOutput){
        (findCachedView(R.id.hsv_root) as HorizontalScrollView).visibility = View.VISIBLE
        (findCachedView(R.id.iv_left_shadow) as ImageView).visibility = View.VISIBLE
        (findCachedView(R.id.iv_right_shadow) as ImageView).visibility = View.VISIBLE

        val goldMemberIcons = userOutput.userInfo?.goldMemberIcons
        val rootLayout = findCachedView(R.id.ll_right_root) as LinearLayout
        rootLayout.removeAllViews()
        // dp2px gives a float pixel value, and the sizes below are truncated with toInt.
        val parentLeftPadding = BannerUtils.dp2px(30F)
        // Each tile is a fifth of the width left after the 30dp padding. For example, on a 1080px
        // screen where 30dp is 90px, (1080 − 90) × 2 / 10 = 198px. Any tiles beyond five scroll
        // inside the HorizontalScrollView.
        val iconWidth = ((AppConfig.screenWidth - parentLeftPadding) * 2 / 10).toInt()
        val iconHeight = BannerUtils.dp2px(57F).toInt()
        val iconMargin = BannerUtils.dp2px(10F).toInt()
        val textHeight = BannerUtils.dp2px(16F).toInt()
        val textMargin = BannerUtils.dp2px(5F).toInt()
        val iconSize = BannerUtils.dp2px(36F).toInt()

        // Nothing is added when goldMemberIcons is null, which leaves the row empty.
        goldMemberIcons?.forEachIndexed{ index, item ->
            val layout = LinearLayout(context)
            val layoutParams = LayoutParams(iconWidth, iconHeight)
            // Only the outer ends get margins. With three items, index 0 gets a left margin and
            // index 2 gets a right margin, and a single item gets both.
            layoutParams.leftMargin = if (index == 0) iconMargin else 0
            layoutParams.rightMargin = if (index == goldMemberIcons.size - 1) iconMargin else 0
            layout.orientation = LinearLayout.VERTICAL
            layout.gravity = Gravity.CENTER_HORIZONTAL
            val iconImage = McdImage(context)
            iconImage.setImageUrl(item.benefitIcon)
            layout.addView(iconImage, LayoutParams(iconSize, iconSize))

            val textView = TextView(context)
            textView.text = item.benefitName
            // The name is kept to one line and ends with an ellipsis when it is longer than the
            // tile.
            textView.setLines(1)
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.gravity = Gravity.CENTER
            textView.setTextColor(ContextCompat.getColor(context, R.color.lib_orange_FFD099))
            textView.textSize = 10F
            val textLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, textHeight)
            textLayoutParams.topMargin = textMargin
            layout.addView(textView, textLayoutParams)

            // Every tile opens the same buttonUrl, whichever tile is tapped.
            layout.setOnClickListener(RightsClickListener(this, iconWidth, iconHeight, iconMargin, goldMemberIcons, iconSize, textHeight, textMargin))
            (findCachedView(R.id.ll_right_root) as LinearLayout).addView(layout, layoutParams)
        }
    }

    /**
     * onClick uses only the view reference, and the size and list arguments play no part in it.
     */
    class RightsClickListener(private val userInfoView: UserInfoView, iconWidth: Int, iconHeight: Int,
                              iconMargin: Int, goldMemberIcons: List<RightInfo>,
                              iconSize: Int, textHeight: Int, textMargin: Int) : View.OnClickListener{
        override fun onClick(v: View?) {
            if (!ExtendUtil.isFastDoubleClick()){
                // The URL is read from the view at tap time, so a later update changes where an
                // existing tile leads.
                UrlRouter.openUrl(userInfoView.context, userInfoView.userOutput?.userInfo?.buttonUrl)
            }
        }
    }


    /** A tap on the avatar opens the page the user info names for it. */
    class AvatarClickListener(private val userInfoView: UserInfoView) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (!ExtendUtil.isFastDoubleClick()) {
                // Nothing opens before the first update, because userOutput is null and so the URL
                // is null.
                UrlRouter.openUrl(userInfoView.context, userInfoView.userOutput?.userInfo?.avatarJumpUrl)
            }
        }
    }

    // 缓存 findViewById 的结果
    fun findCachedView(resId: Int): View? {
        // The map is created on first use.
        if (viewCache == null){
            viewCache = HashMap()
        }
        // A stored null reads the same as a missing key, so an id that findViewById cannot find is
        // looked up again on every call.
        var view = viewCache?.get(resId)
        if (view == null){
            // Callers cast the result with as, which throws if this returns null.
            view = findViewById(resId)
            viewCache?.put(resId, view)
        }
        return view
    }

    // 按钮缩放弹跳动画
    private fun startButtonBounce() {
        // The button dips to 93%, rises to 104%, dips to 96% and settles back at 100%, over 100 +
        // 400 + 400 + 100 = 1000ms. It runs once per launch.
        ViewAnimator.animate(buttonContainer).scale(1.0f, 0.93f).duration(100)
            .thenAnimate(buttonContainer).scale(0.93f, 1.04f).duration(400)
            .thenAnimate(buttonContainer).scale(1.04f, 0.96f).duration(400)
            .thenAnimate(buttonContainer).scale(0.96f, 1.0f).duration(100)
            .start()
    }
}
