/*
 * Turns a radio selection in the type popup into a TransTypeSelector call with the type code and
 * its label string. It then closes the popup and reports the selection to the analytics tracker.
 */
package app.wallet.transrecord;

import android.widget.PopupWindow;
import android.widget.RadioGroup;

import cn.bramelio.mcbalancecard.plugin.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Popup里交易类型的选择状态改变
 *
 */

public class TypeCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final TransTypePopup presenter;

    public final PopupWindow popupWindow;

    public TypeCheckedChangeListener(TransTypePopup presenter, PopupWindow popupWindow) {
        this.presenter = presenter;
        this.popupWindow = popupWindow;
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup radioGroup, int selectRbId) {
        // The ids map to codes -1 to 6 exactly as TransTypePopup maps the codes back to ids. The
        // popup's listener must be a TransTypeSelector, or the cast throws. An id that matches no
        // branch selects nothing, but the popup is still dismissed.
        if (selectRbId == R.id.allItemRb) {
            ((TransTypeSelector) presenter.listener).onTypeSelected(-1, presenter.activity.getString(R.string
                    .trans_record_menu_item_default));
        } else if (selectRbId == R.id.rechargeOnlineRb) {
            ((TransTypeSelector) presenter.listener).onTypeSelected(1, presenter.activity.getString(R.string
                    .trans_record_menu_item_recharge_onlinepay));
        } else if (selectRbId == R.id.rechargeGiftRb) {
            ((TransTypeSelector) presenter.listener).onTypeSelected(2, presenter.activity.getString(R.string
                    .trans_record_recharge_gift_card));
        } else if (selectRbId == R.id.balanceConsumeRb) {
            ((TransTypeSelector) presenter.listener).onTypeSelected(4, presenter.activity.getString(R.string
                    .trans_record_balance_recharge));
        } else if (selectRbId == R.id.refundRb) {
            ((TransTypeSelector) presenter.listener).onTypeSelected(5, presenter.activity.getString(R.string
                    .trans_record_refund));
        }else if (selectRbId == R.id.rechargeFailRb) {
            ((TransTypeSelector) presenter.listener).onTypeSelected(3, presenter.activity.getString(R.string
                    .trans_record_recharge_fails));
        } else if (selectRbId == R.id.rechargeRefundRb) {
            ((TransTypeSelector) presenter.listener).onTypeSelected(6, presenter.activity.getString(R.string
                    .trans_record_recharge_refund));
        }

        // Dismissing fires TypePopupDismissListener, which resets the arrow and hides the mask;
        // this runs after onTypeSelected, so the reload has already started.
        popupWindow.dismiss();

        SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, selectRbId);
    }
}
