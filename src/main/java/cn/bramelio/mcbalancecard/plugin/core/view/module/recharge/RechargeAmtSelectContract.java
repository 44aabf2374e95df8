/*
 * Lists the callbacks a recharge amount picker offers: toggling the recharge action, showing
 * selection errors or the over-maximum notice, highlighting a position and opening the result
 * page.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.recharge;

import cn.bramelio.mcbalancecard.plugin.core.view.BaseViewAble;

public interface RechargeAmtSelectContract {

    interface RechargeAmtSelectView extends BaseViewAble {

        void toRechargeEnable();

        void toRechargeDisable();

        void showRechargeSelectError(String msg, String des);

        void showRechargeResultFragment(RechargeResultDataModel dataModel);

        void setSelectRechargeAmt(int position);

        void showBeyondRechargeMax();
    }
}
