/*
 * A result screen for an offline payment, whose presenter is built from the result data model and
 * chooses what is shown. It calls showTip for success, showError for failure, and showOfflineQr to
 * move on to a QR payment screen. Both buttons send their clicks to the presenter. The toolbar's
 * back arrow ends the flow with a success or failure result taken from the data model.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.BaseFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.toolbar.IpnToolbar;

import app.pay.offline.OfflinePayResultPresenter;
import app.pay.offline.OfflinePayView;
import app.util.MapBuilder;
import app.util.AmountUtil;
import pay.flow.PayWorkflow;

public class OffLinePayResultFragment extends BaseFragment<OffLinePayResultDataModel, OfflinePayResultPresenter>
        implements OfflinePayView {

    public Button nextBtn;
    public Button otherPayBtn;
    public ImageView statusIv;
    public TextView succStatusView;
    public TextView succAmtView;
    public TextView failStatusView;
    public TextView failReasonView;

    /**
     * The model travels in the arguments under the key DATA.
     */
    public static OffLinePayResultFragment newInstance(OffLinePayResultDataModel dataModel) {
        Bundle args = new Bundle();
        OffLinePayResultFragment fragment = new OffLinePayResultFragment();
        args.putParcelable("DATA", dataModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_offlinepay_result;
    }

    @Override
    public void showTip(String balance) {
        // Success state: shows the success texts and icon, sets the button to the finish label and
        // hides the failure views. Switching between the two states therefore never leaves both
        // visible.
        succStatusView.setVisibility(View.VISIBLE);
        succAmtView.setVisibility(View.VISIBLE);
        statusIv.setImageResource(R.drawable.ic_succ);
        // The amt_unit resource is the format pattern and the formatted balance is its argument,
        // so the amount only appears if that string holds a placeholder.
        succAmtView.setText(String.format(MapBuilder.newBuilder("").append(getString(R.string.amt_unit)).toString(),
                AmountUtil.formatAmount(balance)));
        nextBtn.setText(R.string.recharge_result_finish);
        failStatusView.setVisibility(View.GONE);
        failReasonView.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        // Failure state, the inverse of showTip: the reason text is the message passed in, and the
        // button gets the next label.
        failStatusView.setVisibility(View.VISIBLE);
        failReasonView.setVisibility(View.VISIBLE);
        statusIv.setImageResource(R.drawable.ic_failure);
        failReasonView.setText(message);
        nextBtn.setText(R.string.offline_pay_result_next);
        succStatusView.setVisibility(View.GONE);
        succAmtView.setVisibility(View.GONE);
    }

    @Override
    public OfflinePayResultPresenter createPresenter() {
        return new OfflinePayResultPresenter(dataModel);
    }

    public void onQrPayDone() {

    }

    @Override
    public void setupToolbar(IpnToolbar toolbar) {
        String title = getString(R.string.offline_payresult_head_title);
        toolbar.setTitleWithBack(title, new IpnToolbar.ToolbarBackListener() {
            @Override
            public void onBackClick(View view) {
                // Back reports from the data model, not from what the screen currently shows:
                // either success, or a failure carrying the amount and message.
                if (dataModel.isSuccess()) {
                    onPayResult(PayWorkflow.Result.newSuccess());
                } else {
                    onPayResult(PayWorkflow.Result.newFailure(dataModel.getAmount(), dataModel.getMessage()));
                }
            }
        });
    }

    @Override
    public void initViews(View rootView) {
        nextBtn = rootView.findViewById(R.id.next_bn);
        // Both buttons share the presenter as their click listener.
        nextBtn.setOnClickListener(presenter);
        otherPayBtn = rootView.findViewById(R.id.other_payway_bn);
        otherPayBtn.setOnClickListener(presenter);
        statusIv = rootView.findViewById(R.id.trans_status_iv);
        succStatusView = rootView.findViewById(R.id.trans_succ_status_tv);
        succAmtView = rootView.findViewById(R.id.trans_succ_amt_tv);
        failStatusView = rootView.findViewById(R.id.trans_fail_status_tv);
        failReasonView = rootView.findViewById(R.id.trans_fail_reason_tv);
    }

    @Override
    public void showOfflineQr(OffLineQrPayDataModel model) {
        // Hands a QR payment fragment built from the given model to payView for display.
        payView.showFragment(OffLineQrPayFragment.newInstance(model), false);
    }
}
