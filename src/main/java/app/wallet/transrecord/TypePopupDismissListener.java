/*
 * Restores the record screen whenever the type popup closes, whether through a selection or some
 * other way.
 */
package app.wallet.transrecord;

import android.view.View;
import android.widget.PopupWindow;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.TransactionRecordFragment;

/**
 * 交易类型选择弹窗关闭回调
 *
 */

public class TypePopupDismissListener implements PopupWindow.OnDismissListener {
    public final TransTypePopup popupPresenter;

    public TypePopupDismissListener(TransTypePopup popupPresenter) {
        this.popupPresenter = popupPresenter;
    }

    @Override
    public void onDismiss() {
        // Reaches the fragment through the popup's listener, which must be a TransTypeSelector. It
        // resets the label arrow to point down and hides the backView mask that
        // ShowRecordViewRunnable makes visible.
        TransTypeSelector typeSelector = (TransTypeSelector) popupPresenter.listener;
        typeSelector.fragment.selectTv.setCompoundDrawablesWithIntrinsicBounds(null, null, typeSelector.fragment.getResources().getDrawable(R.drawable.ic_arrow_down), null);
        typeSelector.fragment.backView.setVisibility(View.GONE);
    }
}
