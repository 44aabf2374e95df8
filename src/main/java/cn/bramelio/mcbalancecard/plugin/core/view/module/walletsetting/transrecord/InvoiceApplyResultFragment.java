/*
 * Shows the result page of an invoice application and returns the user to the transaction record
 * list. newInstance stores the model in the arguments, createPresenter builds the presenter on
 * dataModel, and initViews looks up the image, the two texts and the button. bindData sets
 * nothing, so the page keeps its layout contents until showApplying or showRejected fills all four
 * views with the success or failure resources.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.BaseFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.toolbar.IpnToolbar;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.wallet.transrecord.InvoiceApplyResultPresenter;
import app.wallet.transrecord.TransRecordView;

public class InvoiceApplyResultFragment
        extends BaseFragment<InvoiceApplyResultDataModel, InvoiceApplyResultPresenter>
        implements TransRecordView, View.OnClickListener {

    public ImageView resultImage;
    public TextView resultText;
    public TextView hintText;
    public Button finishButton;

    @Override
    public InvoiceApplyResultPresenter createPresenter() {
        return new InvoiceApplyResultPresenter(dataModel);
    }

    @Override
    public int getLayoutId() {
        return R.layout.invoice_result_fragment;
    }

    /**
     * The model is stored under "DATA"; the presenter created in createPresenter works on
     * dataModel, so the key must match what BaseFragment reads back.
     */
    public static InvoiceApplyResultFragment newInstance(InvoiceApplyResultDataModel cardPayModel) {
        Bundle bundle = new Bundle();
        InvoiceApplyResultFragment invoiceApplyResultFragment = new InvoiceApplyResultFragment();
        bundle.putParcelable("DATA", cardPayModel);
        invoiceApplyResultFragment.setArguments(bundle);
        return invoiceApplyResultFragment;
    }

    @Override
    public void setupToolbar(IpnToolbar toolbar) {
        toolbar.setTitleWithClose(getString(R.string.invoice_head_title),
                new IpnToolbar.ToolbarBackListener() {
                    @Override
                    public void onBackClick(View view) {
                        // Closing goes back to the fragment registered under
                        // TransactionRecordFragment's class name, the same target as the finish
                        // button, rather than one step back.
                        payView.backToFragment(TransactionRecordFragment.class.getName());
                    }
                });
    }

    @Override
    public void initViews(View v) {
        this.resultImage = (ImageView)v.findViewById(R.id.invoiceresult_result_iv);
        this.resultText = (TextView)v.findViewById(R.id.invoiceresult_result_tv);
        this.hintText = (TextView)v.findViewById(R.id.invoiceresult_hint_tv);
        this.finishButton = (Button)v.findViewById(R.id.invoiceresult_bn);
        // The fragment handles this click itself, and onClick matches the button by its id.
        this.finishButton.setOnClickListener(this);

    }

    @Override
    public void bindData() {
    }

    @Override
    public void showApplying() {
        // Each state sets the image, both texts and the button label, so switching from one state
        // to the other leaves nothing of the first behind.
        resultImage.setImageResource(R.drawable.ic_succ);
        resultText.setText(R.string.invoice_result_succ);
        hintText.setText(R.string.invoice_result_succ_hint);
        finishButton.setText(R.string.invoice_result_succ_finish);
    }

    @Override
    public void showRejected() {
        resultImage.setImageResource(R.drawable.ic_failure);
        resultText.setText(R.string.invoice_result_fails);
        hintText.setText(R.string.invoice_result_fails_hint);
        finishButton.setText(R.string.invoice_result_fails_finish);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the finish button navigates; any other clicked view is just tracked.
        if (v.getId() == R.id.invoiceresult_bn) {
            payView.backToFragment(TransactionRecordFragment.class.getName());
        }
        // Tracking runs after navigation for every click, whichever view was hit.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
