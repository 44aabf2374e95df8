/*
 * Handles a tap on a recharge-amount row by marking it selected in the fragment's adapter, copying
 * that row's rechargeAmount into the fragment's selectedAmount and amount text, refreshing the
 * confirm button, and then reporting the click to SensorsData tracking.
 */
package app.recharge.amount;

import android.view.View;
import android.widget.AdapterView;

import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeAmtSelectFragment;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 金额项目点击事件
 */

public class AmountClickListener implements AdapterView.OnItemClickListener {
    public final RechargeAmtSelectFragment fragment;

    public AmountClickListener(RechargeAmtSelectFragment container) {
        this.fragment = container;
    }

    // 设置充值的金额
    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 记录选中的金额项目
        this.fragment.amountAdapter.selectedPosition = position;
        // selectedPosition is set before the redraw so getView draws the selection border on the
        // tapped row, and before getAmountItem reads it back.
        this.fragment.amountAdapter.notifyDataSetChanged();
        // 更新界面
        this.fragment.amountAdapter.notifyDataSetChanged();
        // 记录金额项目
        this.fragment.selectedAmount = this.fragment.amountAdapter.getAmountItem(this.fragment.amountAdapter.selectedPosition).rechargeAmount;
        // 展示文本
        this.fragment.amountText.setText(this.fragment.selectedAmount);
        // 更新按钮状态
        this.fragment.updateConfirmButton();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
