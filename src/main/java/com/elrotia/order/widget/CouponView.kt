/*
 * Renders one coupon or price row from a CouponModel2: the layout is inflated once at
 * construction, and bind then decides, part by part, what is shown and with which text, colours,
 * icons, padding and background. Each branch of bind sets visibility both ways and resets the
 * click listener, the subtitle icon and the background, so one view can be bound again with new
 * data without leftovers. Some steps read visibility chosen by earlier steps, so the order of the
 * blocks in bind matters. Taps go to an optional CouponClickListener.
 */
package com.elrotia.order.widget

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.elrotia.library.model.detail.TagsInfo
import com.elrotia.library.ui.view.CardLabelView
import com.elrotia.library.ui.view.CouponLabelView
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.order.R

/**
 * 优惠券视图
 * backgroundType 1无背景 2顶部背景 3中间背景 其他无背景
 */
class CouponView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    lateinit var mRootLayout: LinearLayout
    lateinit var mClBg: ConstraintLayout
    lateinit var mTvTitle: TextView
    lateinit var mTipTitle: TextView
    lateinit var mTvSubTitle: TextView
    lateinit var mTvPrice: TextView
    lateinit var mTvRealPrice: TextView
    lateinit var mTvCouponPrice: TextView
    lateinit var mLlCoupon: CouponLabelView
    lateinit var mLlCard: CardLabelView
    lateinit var mIvArrow: ImageView
    lateinit var mTvBenefits: TextView
    lateinit var mExtraTv: TextView

    init {
        // Every lateinit child is read by bind, so the references must be set here before any bind
        // call.
        initViews()
    }

    fun initViews() {
        // Inflating with this view as parent attaches the layout under this LinearLayout; the
        // children are then cached by id, and calling initViews again would add a second copy of
        // the layout.
        val root = inflate(context, R.layout.order_coupon_view, this)
        mRootLayout = root.findViewById(R.id.root_layout)
        mClBg = root.findViewById(R.id.cl_bg)
        mTvTitle = root.findViewById(R.id.tv_title)
        mTipTitle = root.findViewById(R.id.tip_title)
        mTvSubTitle = root.findViewById(R.id.tv_sub_title)
        mTvPrice = root.findViewById(R.id.tv_price)
        mTvRealPrice = root.findViewById(R.id.tv_real_price)
        mTvCouponPrice = root.findViewById(R.id.tv_coupon_price)
        mLlCoupon = root.findViewById(R.id.ll_coupon)
        mLlCard = root.findViewById(R.id.ll_card)
        mIvArrow = root.findViewById(R.id.iv_arrow)
        mTvBenefits = root.findViewById(R.id.tv_more_benefits)
        mExtraTv = root.findViewById(R.id.extra_text)
    }

    /**
     * 绑定优惠券数据(如果某项数据为空，则不展示)
     */
    fun bind(model: CouponModel2, listener: CouponClickListener?) {
        // 是否显示箭头
        if (model.showArrow) {
            // With the arrow shown the whole row is tappable and reports actionId and actionType;
            // with a null listener the tap does nothing.
            mIvArrow.visibility = View.VISIBLE
            mRootLayout.setOnClickListener {
                listener?.onCouponClick(model.actionId, model.actionType)
            }
        } else {
            mIvArrow.visibility = View.GONE
            // Drops a handler left by an earlier bind that showed the arrow.
            mRootLayout.setOnClickListener(null)
        }
        // 标题
        if (!TextUtils.isEmpty(model.title)) {
            mTvTitle.visibility = View.VISIBLE
            mTvTitle.text = model.title
        } else {
            mTvTitle.visibility = View.GONE
        }
        // 提示标题
        if (!TextUtils.isEmpty(model.tipTitle)) {
            mTipTitle.visibility = View.VISIBLE
            mTipTitle.text = model.tipTitle
        } else {
            mTipTitle.visibility = View.GONE
        }
        // 卡标签
        if (!TextUtils.isEmpty(model.cardTitle)) {
            // A card title takes over the subtitle slot: the plain subtitle and the extra text are
            // hidden, and the subtitle goes to the card label together with the highlight flag.
            mLlCard.visibility = View.VISIBLE
            mTvSubTitle.visibility = View.GONE
            mExtraTv.visibility = View.GONE
            mLlCard.setLabelContent(model.cardTitle, model.subTitle, model.cardHighlight)
        } else {
            mLlCard.visibility = View.GONE
            if (!TextUtils.isEmpty(model.subTitle)) {
                mTvSubTitle.visibility = View.VISIBLE
                mTvSubTitle.text = model.subTitle
                // Relies on the title block above having already set mTvTitle's visibility: a
                // subtitle without a title gets lib_gray_222, one under a title gets
                // lib_black_999.
                if (mTvTitle.visibility == View.GONE) {
                    mTvSubTitle.setTextColor(ContextCompat.getColor(context, R.color.lib_gray_222))
                } else {
                    mTvSubTitle.setTextColor(ContextCompat.getColor(context, R.color.lib_black_999))
                }
                //icon
                if (model.iconRes != -1) {
                    mTvSubTitle.setCompoundDrawablesWithIntrinsicBounds(model.iconRes, 0, 0, 0)
                    mTvSubTitle.compoundDrawablePadding = ExtendUtil.dip2px(context, 5f)
                } else {
                    mTvSubTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
                //"替"
                if (model.showExtraText) {
                    mExtraTv.visibility = View.VISIBLE
                    mExtraTv.text = "替"
                } else {
                    mExtraTv.visibility = View.GONE
                }
            } else {
                mTvSubTitle.visibility = View.GONE
                mExtraTv.visibility = View.GONE
            }
        }
        //商品原价
        if (!TextUtils.isEmpty(model.price)) {
            // Plain string comparison: for example price "12.00" and realPrice "12" count as
            // different, so the original price would still be shown.
            if (model.price == model.realPrice) {
                //==实付价格 不显示
                mTvPrice.visibility = View.GONE
            } else {
                mTvPrice.visibility = View.VISIBLE
                mTvPrice.text = context.getString(R.string.order_price, model.price)
                mTvPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            }
        } else {
            mTvPrice.visibility = View.GONE
        }
        //实付价格
        if (!TextUtils.isEmpty(model.realPrice)) {
            mTvRealPrice.text = context.getString(R.string.order_price, model.realPrice)
            mTvRealPrice.visibility = View.VISIBLE
        } else {
            mTvRealPrice.visibility = View.GONE
        }
        // 券价格
        if (!TextUtils.isEmpty(model.couponPrice)) {
            // The whole text is coloured lib_red_DB0007 and only its first two characters get 12dp
            // (the true flag makes the size density-independent); the formatted string needs at
            // least two characters or setSpan throws.
            val text = context.getString(R.string.order_coupon_price, model.couponPrice)
            val spannableString = SpannableString(text)
            val colorSpan = ForegroundColorSpan(context.resources.getColor(R.color.lib_red_DB0007))
            spannableString.setSpan(colorSpan, 0, spannableString.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            val sizeSpan = AbsoluteSizeSpan(12, true)
            spannableString.setSpan(sizeSpan, 0, 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            mTvCouponPrice.text = spannableString
            mTvCouponPrice.visibility = View.VISIBLE
        } else {
            mTvCouponPrice.visibility = View.GONE
        }
        // 可用券数量
        if (model.couponCount > 0 && mTvPrice.visibility == View.GONE && mTvCouponPrice.visibility == View.GONE) {
            mLlCoupon.visibility = View.VISIBLE
            val text = context.getString(R.string.order_coupon_count_hint, model.couponCount)
            mLlCoupon.bindLeftCoupon(text, if (model.couponHighlight) 2 else 0)
        } else {
            mLlCoupon.visibility = View.GONE
        }
        // 优惠券背景
        val backgroundType = model.backgroundType
        var bg: Drawable? = null
        var paddingTop = 0
        var paddingBottom = 0
        // Types 2 and 3 get 10dp top and 5dp bottom padding with the top or middle drawable, type
        // 1 only 10dp bottom padding, any other value zero padding; bg starts null so a background
        // from an earlier bind is removed when none applies.
        when(backgroundType) {
            1 -> {
                paddingBottom = ExtendUtil.dip2px(context, 10f)
            }
            2 -> {
                paddingTop = ExtendUtil.dip2px(context, 10f)
                paddingBottom = ExtendUtil.dip2px(context, 5f)
                bg = ContextCompat.getDrawable(context, R.drawable.order_bg_coupon_top)
            }
            3 -> {
                paddingTop = ExtendUtil.dip2px(context, 10f)
                paddingBottom = ExtendUtil.dip2px(context, 5f)
                bg = ContextCompat.getDrawable(context, R.drawable.order_bg_coupon_mid)
            }
            else -> {
                paddingBottom = ExtendUtil.dip2px(context, 0f)
            }
        }
        // Only top and bottom padding change; left and right keep the layout's values.
        mClBg.setPadding(mClBg.paddingLeft, paddingTop, mClBg.paddingRight, paddingBottom)
        mClBg.background = bg
        // 更多权益
        if (StringUtil.isNullOrEmpty(model.benefitsText)) {
            mTvBenefits.visibility = View.GONE
        } else {
            mTvBenefits.visibility = View.VISIBLE
            mTvBenefits.text = model.benefitsText
        }
    }

    /**
     * 优惠券点击监听器
     */
    fun interface CouponClickListener {
        /**
         * Declared as a fun interface, so Kotlin callers can pass a lambda.
         */
        fun onCouponClick(actionId: Int, actionType: Int)
    }

    /**
     * 优惠券视图数据对象
     */
    class CouponModel2 {
        @JvmField var type = 0
        @JvmField var clickable = true
        @JvmField var cardNoteType = 0
        @JvmField var title: String? = null
        @JvmField var tipTitle: String? = null
        @JvmField var subTitle: String? = null
        @JvmField var price: String? = null
        @JvmField var realPrice: String? = null
        @JvmField var couponPrice: String? = null
        /**
         * -1 stands for no icon; bind uses any other value as a drawable resource id.
         */
        @JvmField var iconRes = -1
        @JvmField var showArrow = false
        @JvmField var couponCount = 0
        @JvmField var couponHighlight = false
        @JvmField var cardTitle: String? = null
        @JvmField var cardSubtitle: String? = null
        @JvmField var cardNote: String? = null
        @JvmField var actionId = 0
        @JvmField var cardLevel = 0
        @JvmField var cardPosition = 0
        @JvmField var cardImage: String? = null
        @JvmField var cardLink: String? = null
        @JvmField var actionType = 0
        @JvmField var backgroundType = 0
        @JvmField var cardHighlight = false
        @JvmField var benefitsText: String? = null
        @JvmField var hasTag = false
        @JvmField var showExtraText = false
        @JvmField var tags: ArrayList<TagsInfo>? = null
    }
}
