/*
 * Maps each payment type's numeric code to the string resource used as its label.
 */
package app.transrecord.model;

import androidx.annotation.StringRes;

import cn.bramelio.mcbalancecard.plugin.R;

public enum PayType {
    WECHAT(1, R.string.constants_paytype_wx),
    ALIPAY(2, R.string.constants_paytype_alipay),
    GIFT_CARD_VIRTUAL(3, R.string.constants_paytype_vcard),
    BALANCE(4, R.string.constants_paytype_balance),
    GIFT_CARD_PHYSICAL(5, R.string.constants_paytype_gcard),
    /**
     * Codes are not contiguous: there is no 6, and the cash card uses 7.
     */
    CASH_CARD(7, R.string.constants_paytype_recharge_card),
    ;

    public int code;
    @StringRes
    public int labelRes;

    PayType(int code, @StringRes int labelRes) {
        this.code = code;
        this.labelRes = labelRes;
    }
}
