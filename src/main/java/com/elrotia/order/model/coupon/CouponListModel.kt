/*
 * Wraps one NonProductCouponItem and a promotionType, and renders them into a coupon row through
 * the nested ViewHolder. bindData reads the wrapped item and sets the background, the price, a
 * corner label and the usage counts. It then shows either a grouped layout, or a title, date and
 * select layout with click handling. getCount and getPrice build SpannableStrings that bold or
 * shrink parts of the text. Clicks are passed on as positions to an OnItemClickListener, while
 * selection is only read from isSelected and never changed here.
 */
package com.elrotia.order.model.coupon

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.ui.view.CardLabelView
import com.elrotia.order.R
import com.elrotia.order.model.order.NonProductCouponItem

class CouponListModel(data : NonProductCouponItem, promotionType: Int) : IDialogModel{

    /**
     * mData starts as an empty item and is replaced in init by the constructor argument. Both
     * fields are var, and the holder reads them only when bindData runs.
     */
    var mData  = NonProductCouponItem()
    var promotionType = -1

    init {
        mData = data
        this.promotionType = promotionType
    }

    /**
     * This model always reports type code 0.
     */
    override fun getType(): Int {
        return 0
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mIvBg: ImageView = itemView.findViewById(R.id.iv_bg)
        val mPrice: TextView = itemView.findViewById(R.id.tv_price)
        val mTitle: TextView = itemView.findViewById(R.id.tv_title)
        val mSubTitle: TextView = itemView.findViewById(R.id.tv_count)

        val mValidDate: TextView = itemView.findViewById(R.id.tv_date)
        val mPriceTitle: TextView = itemView.findViewById(R.id.tv_price_title)
        val mCardLabel: CardLabelView = itemView.findViewById(R.id.ll_card)
        val mConfirm: ImageView = itemView.findViewById(R.id.iv_select)
        val mTitleLayout: LinearLayout = itemView.findViewById(R.id.title_layout)

        val mGroupLayout: LinearLayout = itemView.findViewById(R.id.group_layout)
        val mGroupTitle: TextView = itemView.findViewById(R.id.group_title)
        val mGroupCount: TextView = itemView.findViewById(R.id.group_count)


        /**
         * Bolds the first occurrence of availableCount and the last occurrence of totalCount in
         * countStr. A null totalCount skips the second span. A number that is not found is left
         * unstyled.
         */
        private fun getCount(countStr:String , availableCount: Int, totalCount: Int?): SpannableString {
            var spanStr = SpannableString(countStr)
            val value = availableCount.toString()
            var idx = countStr.indexOf(value)
            if(idx > -1){
                spanStr.setSpan(StyleSpan(Typeface.BOLD), idx, idx+ value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            if(totalCount != null){
                val value1 = totalCount.toString()
                // lastIndexOf is used so that, when both numbers are equal and both appear in the
                // text, the second copy is the one bolded.
                idx = countStr.lastIndexOf(value1)
                if(idx > -1){
                    spanStr.setSpan(StyleSpan(Typeface.BOLD), idx, idx + value1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            return spanStr
        }

        /**
         * p is the numeric text and c the unit appended after it. Example with unit "U": "8.5"
         * becomes "8.5U" with ".5U" (index 1 to 4) at 11dp and bold, and "10.0" becomes "10U" with
         * only "U" styled.
         */
        private fun getPrice(p: String?,c: String): SpannableString {
            // A null or empty price yields empty text, so the unit is not shown either.
            if (TextUtils.isEmpty(p)) {
                return SpannableString("")
            }
            // Drops ".0" so "10.0" shows as "10". Only a trailing ".0" is removed, so "10.05" stays
            // "10.05".
            val price = p?.removeSuffix(".0")
            val idx = price?.indexOf(".") ?: -1
            val spanStr = SpannableString("${price}${c}")
            val unitIdx = spanStr.toString().indexOf(c)
            if(idx > -1){
                // AbsoluteSizeSpan(11, true) sizes in dip, so the decimal part and unit come out
                // smaller than the 26 or 32 sp that bindData sets on mPrice.
                spanStr.setSpan(AbsoluteSizeSpan(11, true), idx, spanStr.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanStr.setSpan(StyleSpan(Typeface.BOLD), idx, spanStr.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }else{
                spanStr.setSpan(AbsoluteSizeSpan(11, true), unitIdx, spanStr.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanStr.setSpan(StyleSpan(Typeface.BOLD), unitIdx, spanStr.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return spanStr
        }


        fun bindData(data: CouponListModel , position: Int , listener: OnItemClickListener?){

            val model = data.mData
            val context = itemView.context

            //非商品券   显示左侧背景
            if(model.showPmtType == 2){
                // showPmtType 2 picks the promotion background; any other value picks the coupon
                // background.
                mIvBg.setImageResource(R.drawable.order_bg_promotion)
            }else {
                 mIvBg.setImageResource(R.drawable.order_bg_coupon)
            }

            //显示的抵扣金额   打折的及减免金额,并展示标题
            if(model.discountType == 1 || model.discountType == 3) {
                // discountType 1 shows the special-price title and 3 the reduce title, both with
                // the price at 26sp. Any other type hides the title and uses 32sp.
                mPriceTitle.text = if(model.discountType == 1) context.getString(R.string.order_special_price) else context.getString(R.string.order_reduce_price)
                mPriceTitle.visibility = View.VISIBLE
                mPrice.textSize = 26F
            }else{
                mPriceTitle.visibility = View.GONE
                mPrice.textSize = 32F
            }
            mPrice.text =  getPrice(model.discountValue, model.discountUnit)


            //角标显示
            if(!model.angleMark.isNullOrEmpty()){
                mCardLabel.visibility = View.VISIBLE
                mCardLabel.setLabelContent(model.angleMark, null)
                // With a corner mark, an available count of 2 and a total of 5 gives the
                // two-number string. A total of 0 gives the today-only string. An available count
                // of 0 hides the subtitle.
                if (model.currentDayAvailableCount > 0) {
                    //是否展示 今天 标题
                    if(model.totalCount > 0){
                        //显示次数
                        val text = context.getString(R.string.order_coupon_times, model.currentDayAvailableCount , model.totalCount)
                        mSubTitle.text = getCount(text , model.currentDayAvailableCount , model.totalCount)
                    }else{
                        //显示仅今天
                        val text = context.getString(R.string.order_coupon_today_times, model.currentDayAvailableCount)
                        mSubTitle.text = getCount(text , model.currentDayAvailableCount , null)
                    }
                    mSubTitle.visibility = View.VISIBLE
                } else {
                    // INVISIBLE instead of GONE keeps the subtitle's space in the row.
                    mSubTitle.visibility = View.INVISIBLE
                }
            }else {
                      // Without angleMark, the label falls back to rightCardTypeText. Here
                      // totalCount is not checked before the two-number string is used.
                      if (TextUtils.isEmpty(model.rightCardTypeText)) {
                          mCardLabel.visibility = View.GONE

                          //是否展示 今天 标题
                          if (model.currentDayAvailableCount > 0) {
                              val text = context.getString(R.string.order_coupon_times, model.currentDayAvailableCount , model.totalCount)
                              mSubTitle.text = getCount(text , model.currentDayAvailableCount , model.totalCount )
                              mSubTitle.visibility = View.VISIBLE
                          } else {
                              mSubTitle.visibility = View.INVISIBLE
                          }
                      } else {
                          // The label shows the card type text together with the card name, and
                          // the counts use the today-only string.
                          mCardLabel.visibility = View.VISIBLE
                          mCardLabel.setLabelContent(model.rightCardTypeText, model.rightCardName)

                          //是否展示 今天 标题
                          if (model.currentDayAvailableCount > 0) {
                              val text = context.getString(R.string.order_coupon_today_times, model.currentDayAvailableCount)
                              mSubTitle.text = getCount(text , model.currentDayAvailableCount , null)
                              mSubTitle.visibility = View.VISIBLE
                          } else {
                              mSubTitle.visibility = View.INVISIBLE
                          }
                      }

            }

            //promotionType 为 80/81 时显示分组
            if(data.promotionType == 80 || data.promotionType == 81){
                // promotionType 80 or 81 shows the grouped layout with title and quantity and
                // hides the select icon. This branch sets no alpha or click handling on itemView.
                mGroupTitle.text = model.title
                mGroupCount.text = model.quantity.toString()
                mTitleLayout.visibility = View.GONE
                mGroupLayout.visibility = View.VISIBLE
                mConfirm.visibility = View.GONE
            }else{
                mGroupLayout.visibility = View.GONE
                mTitleLayout.visibility = View.VISIBLE
                mConfirm.visibility = View.VISIBLE
                mTitle.text = model.title
                val validStart = model.tradeStartDate
                val validEnd = model.tradeEndDate
                if (!validStart.isNullOrEmpty() && !validEnd.isNullOrEmpty()) {
                    // Both dates must be non-empty, and each "-" in them becomes "." before
                    // formatting. Otherwise the date view goes INVISIBLE.
                    mValidDate.text = context.getString(R.string.order_coupon_date, validStart.replace("-", "."), validEnd.replace("-", "."))
                    mValidDate.visibility = View.VISIBLE
                } else {
                    mValidDate.visibility = View.INVISIBLE
                }

                // The icon only mirrors isSelected; toggling is left to whoever handles the click.
                mConfirm.setImageResource(if(model.isSelected) R.drawable.order_icon_coupon_select else R.drawable.order_icon_coupon_unselect)
                // promotionType 70 makes the row clickable regardless of canSelect; otherwise
                // canSelect decides. Disabled rows are drawn at 0.3 alpha and are neither
                // clickable nor enabled.
                if(data.promotionType == 70 || data.promotionType == 80 || data.promotionType == 81 || model.canSelect){
                   itemView.alpha = 1f
                   itemView.isClickable = true
                   itemView.isEnabled = true
                   itemView.setOnClickListener {
                       listener?.onItemClick(position)
                   }
                }else{
                   itemView.alpha = 0.3f
                   itemView.isClickable = false
                   itemView.isEnabled = false
                }
            }
        }
    }


    /**
     * Receives the position captured when the row was bound.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }


}
