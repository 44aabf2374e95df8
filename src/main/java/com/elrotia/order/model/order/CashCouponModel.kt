/*
 * Holds the display state of one cash-coupon row in an order list and renders it through the
 * nested ViewHolder. Callers fill the model's text and flag fields and pick a showType, and
 * bindData then copies them into the row's views, hiding each view whose text is empty.
 * RecyclerView reuses holders, so each branch of bindData resets what the other branch set. Clicks
 * reach OnCashCouponClickListener only when isClickable is true; they go through
 * CouponClickListener, which passes along data. bindData also reads the shared flag
 * OrderConfirmPresenter.hasCashCouponTips to colour the subtitle.
 */
package com.elrotia.order.model.order

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.ui.view.CardLabelView
import com.elrotia.library.ui.view.CouponLabelView
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.order.R
import com.elrotia.order.model.detail.IBaseDetail

import app.order.list.OrderConfirmPresenter

/**
 * 代金券
 */
class CashCouponModel: IBaseModel, IBaseDetail {
    /**
     * Coupon payload handed to OnCashCouponClickListener when the row is clicked; it may be null
     * and is passed on unchanged.
     */
    var data: NonProductCouponOutput?  = null
    var couponType: Int =0
    var title: String? = null
    var subTitle: String? = null
    var cardName: String? = null
    var price: String? = null
    var realPrice: String? = null
    var couponPrice: String? = null
    var couponParamPrice: Int =0
    var couponNum: Int = 0
    var isClickable = false
    var isShowDivider = false
    var hasRightCard = false
    /**
     * Drawable resource drawn left of the subtitle; -1 means none, and then any drawable left from
     * an earlier binding is cleared.
     */
    var subtitleDrawable: Int = -1

    interface OnCashCouponClickListener {
        fun onCashCouponClick(output: NonProductCouponOutput?)
    }


    /**
     * Fixed type ids reported through IBaseModel and IBaseDetail.
     */
    override fun getType(): Int = 19

    override fun getDetailType(): Int = 5


    /**
     * Looks up every child view once, when the holder is created; bindData then only updates them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mClBg             = itemView.findViewById<ConstraintLayout>(R.id.cl_bg)
        val mTvTitle          = itemView.findViewById<TextView>(R.id.tv_title)
        val mTvSubTitle       = itemView.findViewById<TextView>(R.id.tv_sub_title)
        val mTvPrice          = itemView.findViewById<TextView>(R.id.tv_price)
        val mTvRealPrice      = itemView.findViewById<TextView>(R.id.tv_real_price)
        val mDivider          = itemView.findViewById<View>(R.id.v_divider)
        val mTvCouponPrice    = itemView.findViewById<TextView>(R.id.tv_coupon_price)
        val mLlCoupon         = itemView.findViewById<CouponLabelView>(R.id.ll_coupon)
        val mLlCard           = itemView.findViewById<CardLabelView>(R.id.ll_card)
        val mIvArrow          = itemView.findViewById<ImageView>(R.id.iv_arrow)
        val mainLayout        = itemView.findViewById<LinearLayout>(R.id.main_layout)


        /**
         * Colours the whole text red and shrinks its first two characters to 12dp; the text must
         * have at least two characters, or setSpan throws.
         */
        private fun getCouponPrice(context: Context, price:String) :SpannableString{
            val ss = SpannableString(price)
            ss.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.lib_red_DB0007)), 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(AbsoluteSizeSpan(12, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return ss
        }

        fun bindData(cashCouponModel: CashCouponModel, listener: OnCashCouponClickListener?) {
            val context = itemView.context
            // 箭头显示控制
            if(cashCouponModel.isClickable) {
                mIvArrow.visibility = View.VISIBLE
                // Clickable rows get the arrow and a listener; other rows clear the listener so a
                // recycled holder does not keep an old one.
                itemView.setOnClickListener(CouponClickListener(listener = listener,model = cashCouponModel))
            }else{
                mIvArrow.visibility = View.GONE
                itemView.setOnClickListener(null)
            }
            // With no title, the main layout gets height 0, which collapses it; otherwise it spans
            // the width with 15dp side margins.
            if(!TextUtils.isEmpty(cashCouponModel.title)) {
                mTvTitle.visibility = View.VISIBLE
                mTvTitle.text = cashCouponModel.title
                val params  = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                params.setMargins(ExtendUtil.dip2px(context, 15f), 0, ExtendUtil.dip2px(context, 15f),0)
                mainLayout.layoutParams = params
            }else{
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
                mainLayout.layoutParams = params
                mTvTitle.visibility = View.GONE
            }

            // A subtitle replaces the card label, which is hidden here; its colour depends on the
            // presenter-wide hasCashCouponTips flag, not on this model.
            if(!TextUtils.isEmpty(cashCouponModel.subTitle)) {
                mLlCard.visibility = View.GONE
                mTvSubTitle.visibility = View.VISIBLE
                mTvSubTitle.text = cashCouponModel.subTitle
                if (OrderConfirmPresenter.hasCashCouponTips) {
                    mTvSubTitle.setTextColor(ContextCompat.getColor(context, R.color.lib_red_DB0007))
                } else {
                    mTvSubTitle.setTextColor(ContextCompat.getColor(context, R.color.lib_black_999))
                }
                if (cashCouponModel.subtitleDrawable != -1) {
                    mTvSubTitle.setCompoundDrawablesWithIntrinsicBounds(cashCouponModel.subtitleDrawable, 0, 0, 0)
                    mTvSubTitle.compoundDrawablePadding = ExtendUtil.dip2px(context, 5f)
                }else{
                    mTvSubTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }else{
                mTvSubTitle.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(cashCouponModel.price)) {
                // The original price is struck through only when it differs from realPrice,
                // compared as strings; e.g. "99" vs "79" shows both prices, while "99" vs "99"
                // hides this one.
                if (cashCouponModel.price == cashCouponModel.realPrice) {
                    mTvPrice.visibility = View.GONE
                } else {
                    mTvPrice.visibility = View.VISIBLE
                    mTvPrice.text = context.getString(R.string.order_price, cashCouponModel.price)
                    mTvPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                }
            }else{
                mTvPrice.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(cashCouponModel.realPrice)) {
                mTvRealPrice.text = context.getString(R.string.order_price, cashCouponModel.realPrice)
                mTvRealPrice.visibility = View.VISIBLE
            }else{
                mTvRealPrice.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(cashCouponModel.couponPrice)) {
                mTvCouponPrice.text = getCouponPrice(context,context.getString(R.string.order_coupon_price,cashCouponModel.couponPrice ))
                mTvCouponPrice.visibility = View.VISIBLE
            }else{
                mTvCouponPrice.visibility = View.GONE
            }
            // Must run after the price block, because it reads mTvPrice visibility; e.g. couponNum
            // 2 with equal prices shows the count label, and hasRightCard picks 2 instead of 0 as
            // the second argument.
            if (cashCouponModel.couponNum > 0 && mTvPrice.visibility == View.GONE) {
                mLlCoupon.visibility = View.VISIBLE
                mLlCoupon.bindLeftCoupon(context.getString(R.string.order_coupon_count_hint, cashCouponModel.couponNum), if (cashCouponModel.hasRightCard) 2 else 0)
            }else{
                mLlCoupon.visibility = View.GONE
            }
            mDivider.visibility = if (cashCouponModel.isShowDivider) View.VISIBLE else View.GONE
            //1. 背景类型显示
            var padTop = 0
            var padBot = 0
            var drawable: Drawable? = null
            // Padding by showType: BG_TOP and BG_MID give 10dp top, 5dp bottom and their own
            // background; PADDING gives 0 top and 10dp bottom; any other value gives 10dp on both.
            // Only the two BG types set a drawable.
            if(cashCouponModel.showType == SHOW_TYPE_BG_TOP){
                padTop = ExtendUtil.dip2px(context, 10f)
                padBot = ExtendUtil.dip2px(context, 5f)
                drawable = ContextCompat.getDrawable(context, R.drawable.order_bg_coupon_top)
            }else if(cashCouponModel.showType == SHOW_TYPE_BG_MID){
                padTop = ExtendUtil.dip2px(context, 10f)
                padBot = ExtendUtil.dip2px(context, 5f)
                drawable = ContextCompat.getDrawable(context, R.drawable.order_bg_coupon_mid)
            }else if(cashCouponModel.showType == SHOW_TYPE_PADDING){
                padTop = 0
                padBot = ExtendUtil.dip2px(context, 10f)
            }else{
                padTop = ExtendUtil.dip2px(context, 10f)
                padBot = ExtendUtil.dip2px(context, 10f)
            }
            mClBg.setPadding(mClBg.paddingLeft,padTop, mClBg.paddingRight,padBot)
            // A null drawable clears any background that a reused holder kept from an earlier
            // binding.
            mClBg.background = drawable
        }
    }

    /**
     * Values for showType; bindData matches them against showType by equality.
     */
    companion object{
        // 普通显示样式
        val SHOW_TYPE_NORMAL = 0
        // 只显示底部padding
        var SHOW_TYPE_PADDING = 1
        // 显示顶部背景色
        var SHOW_TYPE_BG_TOP = 2
        // 显示中部背景色
        var SHOW_TYPE_BG_MID = 3
    }

    /**
     * Defaults to SHOW_TYPE_NORMAL, which gives equal 10dp padding and no background.
     */
    var showType = SHOW_TYPE_NORMAL
}
