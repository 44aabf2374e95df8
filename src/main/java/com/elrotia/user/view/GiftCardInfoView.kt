/*
 * bindInfo fills four child views from one GiftCardInfo and passes the validity status and fee on
 * to GiftCardTagView; setData makes the same call. The check mark is shown only for type 3, and
 * setSelected is forwarded to it, so the list's selection state drives the mark.
 */
package com.elrotia.user.view

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.coupon.util.CouponTextFormatter
import com.elrotia.library.model.GiftCardInfo
import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.utils.FontUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.user.R

/**
 * One gift card: its number in blocks of four, validity, tags and balance. The type says where it
 * shows: 1 the card's detail, 2 the card list, 3 a list to choose from (with a check mark that
 * follows the selection).
 */
class GiftCardInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val numberView: TextView
    private val periodView: TextView
    private val tagView: GiftCardTagView
    private val balanceView: TextView
    /**
     * Nullable, unlike the other views, and reached only through safe calls.
     */
    private var checkView: View? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.user_layout_gift_card_info, this)
        numberView = findViewById(R.id.card_number)
        periodView = findViewById(R.id.card_valid_period)
        tagView = findViewById(R.id.card_tag)
        balanceView = findViewById(R.id.card_balance)
        checkView = findViewById(R.id.btn_check)
    }

    fun bindInfo(info: GiftCardInfo, type: Int) {
        // Spaces are removed and the digits regrouped, so "12345678901234567" reads "1234 5678
        // 9012 3456 7"; a null number shows empty.
        numberView.text = (info.cardNo ?: "").replace(" ", "").chunked(4).joinToString(" ")
        periodView.text = context.getString(R.string.user_bind_card_valid_period, info.activeDate, info.effectiveDate)
        // Only the status, the first value of the hint's pair, decides the expired tag.
        tagView.bindTag(CouponTextFormatter.getBalanceDaysHint(context, info.activeDate, info.effectiveDate).first, info.fee)
        // the currency sign in the small size and the number font, as in the bind dialog
        val balance = SpannableString(context.getString(R.string.user_mcd_wallet_balance_num, StringUtil.getFormatPrice(info.balance)))
        // Both spans cover only the first character of the formatted string.
        balance.setSpan(AbsoluteSizeSpan(context.resources.getDimensionPixelSize(R.dimen.size_12)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        balance.setSpan(CustomTypefaceSpan("", FontUtil.getSpeedee(context)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        balanceView.text = balance
        // Types 1 and 2, and any other value, hide the check mark.
        checkView?.visibility = if (type == 3) View.VISIBLE else View.GONE
    }

    fun setData(info: GiftCardInfo, type: Int) {
        bindInfo(info, type)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Forwarding keeps the mark in step with the selection even while the mark is hidden.
        checkView?.isSelected = selected
    }
}
