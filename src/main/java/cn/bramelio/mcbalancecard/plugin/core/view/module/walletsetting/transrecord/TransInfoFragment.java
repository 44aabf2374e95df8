/*
 * Shows the details of one balance-card transaction and offers its invoice. bindData reads the
 * TransInfoModel from dataModel and uses the business type, card type and status to choose which
 * rows are visible, the sign of the amount, the status label and whether the invoice row is open
 * or closed. Tapping the invoice row either asks the presenter to download the existing PDF or
 * passes the order id, amount and time, together with the presenter, to notifyAuth on the
 * PayContext callback. The presenter answers through showDetail, showDetailError or openPdf, which
 * open the result page or a PDF viewer.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.BaseFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.model.TransInfoModel;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.toolbar.IpnToolbar;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.util.AmountUtil;

import pay.flow.PayContext;
import app.net.http.RequestResult;
import app.wallet.transrecord.TransDetailView;
import app.wallet.transrecord.TransInfoPresenter;
import app.transrecord.model.PayType;
import app.transrecord.model.RechargeType;
import app.transrecord.model.TransStatus;

import app.util.MapBuilder;

import pay.api.PaySettings;
import pay.api.model.InvoiceInfo;

import com.elrotia.library.utils.LogUtil;
import app.pay.sdk.core.log.ResponseChecker;

public  class TransInfoFragment
        extends BaseFragment<TransInfoDataModel, TransInfoPresenter>
        implements TransDetailView, View.OnClickListener {

    public TextView transFlagText;
    public TextView amountText;
    public TextView transStatusText;
    public TextView transTimeText;

    public LinearLayout mchNameLayout;
    public TextView mchNameText;

    public LinearLayout transTypeLayout;
    public TextView transTypeText;

    // 退款去向layout
    public LinearLayout refundGoLayout;
    public TextView refundGoText;

    // 交易订单号
    public LinearLayout tranNoLayout;
    public TextView tranNoText;

    // 退款原因layout
    public LinearLayout refundReasonLayout;
    public TextView refundReasonText;

    /**
     * At the end of bindData exactly one of these two stubs is inflated, chosen by invoiceOpen,
     * and only while the invoice row is visible.
     */
    public ViewStub openInvoiceStub;
    public ViewStub closeInvoiceStub;
    public TextView invoiceTitle;
    /**
     * Starts false when the fragment is created. bindData sets it true only for online balance
     * recharge and clears it for cash-card payments, for recharges without SUCCESS status and for
     * failed recharges.
     */
    public boolean invoiceOpen;

    public RelativeLayout invoiceIntoLayout;

    @Override
    public TransInfoPresenter createPresenter() {
        return new TransInfoPresenter(dataModel);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_trans_info;
    }

    public static TransInfoFragment newInstance(TransInfoDataModel cardPayModel) {
        Bundle bundle = new Bundle();
        TransInfoFragment transInfoFragment = new TransInfoFragment();
        bundle.putParcelable("DATA", cardPayModel);
        transInfoFragment.setArguments(bundle);
        return transInfoFragment;
    }

    @Override
    public void setupToolbar(IpnToolbar toolbar) {
        toolbar.setTitleWithBack(getString(R.string.transinfo_transdetails_head_title),
                new IpnToolbar.ToolbarBackListener() {
                    @Override
                    public void onBackClick(View view) {
                        // Back returns one step, unlike the result page, which jumps to the record
                        // list.
                        payView.goBack();
                    }
                });
    }

    @Override
    public void initViews(View v) {
        transFlagText = (TextView) v.findViewById(R.id.transFlagTv);
        amountText = (TextView) v.findViewById(R.id.amountTv);
        transStatusText = (TextView) v.findViewById(R.id.transStatusTv);
        transTimeText = (TextView) v.findViewById(R.id.transTimeTv);
        mchNameLayout = (LinearLayout) v.findViewById(R.id.mchNameLayout);
        mchNameText = (TextView) v.findViewById(R.id.mchNameTv);
        transTypeLayout = (LinearLayout) v.findViewById(R.id.transTypeLayout);
        transTypeText = (TextView) v.findViewById(R.id.transTypeTv);

        refundGoLayout = (LinearLayout) v.findViewById(R.id.refundGoLayout);
        refundGoText = (TextView) v.findViewById(R.id.refundGoTv);

        tranNoLayout = (LinearLayout) v.findViewById(R.id.tranNoLayout);
        tranNoText = (TextView) v.findViewById(R.id.tranNoTv);

        refundReasonLayout = (LinearLayout) v.findViewById(R.id.refundReasonLayout);
        refundReasonText = (TextView) v.findViewById(R.id.refundReasonTv);

        openInvoiceStub = (ViewStub) v.findViewById(R.id.open_invoice_btn);
        closeInvoiceStub = (ViewStub) v.findViewById(R.id.close_invoice_btn);

        invoiceTitle = (TextView) v.findViewById(R.id.invoice_title);
        invoiceIntoLayout = (RelativeLayout) v.findViewById(R.id.invoice_into_lout);

        // Only the invoice row gets a click listener here, and onClick relies on that by checking
        // its id.
        invoiceIntoLayout.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.invoice_into_lout) {
            // If a PDF already exists, the presenter fetches it from the stored path; otherwise a
            // new invoice request is built from the record's fields.
            if(dataModel.getPdfAvailable()){
                presenter.downloadPdf(dataModel.getPdfPath());
            }else {
                Map<String, String> reqParams = new HashMap<String, String>(3);
                reqParams.put("orderID", dataModel.getTransInfo().getOrderId());
                // AmountUtil turns the record's long amount into display form before sending; the
                // order id and time are passed as stored.
                reqParams.put("amount", AmountUtil.toDisplayAmount(String.valueOf(dataModel.getTransInfo().getAmount())));
                reqParams.put("orderTime", dataModel.getTransInfo().getTransTime());
                ResponseChecker.check(reqParams);
                // The request leaves the plugin through the shared PayContext.DEFAULT callback,
                // with this screen's presenter passed alongside the parameters.
                PayContext.DEFAULT.callback.notifyAuth(reqParams, presenter);
            }

        }
        // Every click is tracked after it is handled, including clicks on views other than the
        // invoice row.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void bindData() {

        // Assumes getTransInfo is non-null, since every later step reads from it.
        TransInfoModel transInfo = dataModel.getTransInfo();
        int businessType = transInfo.getBusinessType();
        transInfo.getPayType();
        int stat = transInfo.getStatus();
        long amount = transInfo.getAmount();
        int incomeExpenditure = transInfo.getIncomeExpenditure();

        String typeTitle = null;
        String ioStr = null;
        String statStr = null;

        // The flag text is the label resource that RechargeType maps to the business type.
        typeTitle = getString(RechargeType.labelResOf(businessType));
        transFlagText.setText(typeTitle);

        transTimeText.setText(transInfo.getTransTime());

        //订单号
        tranNoText.setText(transInfo.getOrderId());

        // ioStr is put in front of the formatted amount: incomeExpenditure 2 gives '-', and any
        // value other than 1 or 2 gives no sign. If formatting throws, the trace is printed and
        // the amount text keeps its layout value.
        try {
            // 1：收入，2：支出
            if (incomeExpenditure == 1) {
                ioStr = "+";
            } else if (incomeExpenditure == 2) {
                ioStr = "-";
            } else {
                ioStr = "";
            }
            amountText.setText(ioStr + AmountUtil.formatAmount(Long.valueOf(amount)));
        } catch (Exception e) {
            e.printStackTrace();
        }


        //卡类型
        int cardType = transInfo.getCardType();
        // If no PayType matches, the card type text is left empty.
        int cardTypeRes = 0;
        // Linear search of PayType by numeric code where the first match wins; for example, a
        // cardType equal to PayType.CASH_CARD.code yields that constant's label.
        for (PayType carType : PayType.values()) {
            if(carType.code  == cardType){
                cardTypeRes = carType.labelRes;
                break;
            }
        }
        transTypeText.setText(cardTypeRes != 0 ? getString(cardTypeRes) : "");

        // 若为余额充值
        if (businessType == RechargeType.BALANCE_RECHARGE_ONLINE.code) {
            // For online recharge the merchant row is hidden and the invoice row is shown and
            // marked open; later checks may still close it.
            mchNameLayout.setVisibility(View.GONE);
            invoiceIntoLayout.setVisibility(View.VISIBLE);
            invoiceOpen = true;
        }
        // A cash-card payment leaves the row disabled and closed whatever the business type, so if
        // the row is visible the closed stub appears and taps are ignored.
        if (PayType.CASH_CARD.code == transInfo.getCardType()) {
            invoiceIntoLayout.setEnabled(false);
            invoiceOpen = false;
        }

        // 消费退款：显示商户名称、退款去向和退款原因，隐藏卡类型
        if (businessType == RechargeType.CONSUME_REFUND.code) {

            mchNameLayout.setVisibility(View.VISIBLE);
            mchNameText.setText(transInfo.getMchName());

            refundGoLayout.setVisibility(View.VISIBLE);
            refundGoText.setText(transInfo.getRefundGo());

            refundReasonLayout.setVisibility(View.VISIBLE);
            refundReasonText.setText(transInfo.getRefundReason());

            transTypeLayout.setVisibility(View.GONE);
        }

        // 余额消费：显示商户名称
        if (businessType == RechargeType.BALANCE_CONSUME.code) {
            mchNameLayout.setVisibility(View.VISIBLE);
            mchNameText.setText(transInfo.getMchName());

        }

        // 充值失败：隐藏交易单号
        if (businessType == RechargeType.RECHARGE_FAILED.code) {
            tranNoLayout.setVisibility(View.GONE);
        }

        // 充值退款：隐藏商户名称
        if (businessType == RechargeType.RECHRAGE_REFUND.code) {
            mchNameLayout.setVisibility(View.GONE);
        }

        // As with the card type, an unknown status leaves 0 and an empty status text.
        int statRes = 0;
        TransStatus[] transStates = TransStatus.values();
        for (TransStatus transStat : transStates) {
            if (transStat.code == stat) {
                statRes = transStat.labelRes;
                break;
            }
        }
        statStr = statRes != 0 ? getString(statRes) : "";

        // Recharge types wrap the status in the recharge label. Any status other than SUCCESS also
        // hides and closes the invoice row and replaces the amount with "+0.00".
        if (businessType == RechargeType.BALANCE_RECHARGE_ONLINE.code || businessType == RechargeType.BALANCE_RECHARGE_GIFT.code) {// 充值
            transStatusText.setText(String.format(getString(R.string.transinfo_form_recharge_label), statStr));
            if(stat != TransStatus.SUCCESS.code){
                invoiceOpen = false;
                invoiceIntoLayout.setVisibility(View.GONE);
                amountText.setText("+0.00");
            }
        } else if (businessType == RechargeType.RECHARGE_FAILED.code) {// 充值失败
            // A failed recharge shows a fixed text that ignores statStr, then clears the invoice
            // row and the amount the same way.
            transStatusText.setText(R.string.trans_info_recharge_fails);
            invoiceOpen = false;
            invoiceIntoLayout.setVisibility(View.GONE);
            amountText.setText("+0.00");
        } else if (businessType == RechargeType.BALANCE_CONSUME.code) { // 余额消费
            transStatusText.setText(String.format( getString(R.string.transinfo_form_pay_label),statStr));
        } else if (businessType == RechargeType.CONSUME_REFUND.code) { // 消费退款
            transStatusText.setText(String.format(getString(R.string.transinfo_form_refund_label),statStr));
        } else if(businessType == RechargeType.RECHRAGE_REFUND.code){ //充值退款
            // Recharge refund shares the refund label with consume refund; a business type matched
            // by none of these branches leaves the status text as the layout has it.
            transStatusText.setText(String.format(getString(R.string.transinfo_form_refund_label),statStr));
        }

        // ViewStub.inflate works only once and removes the stub from its parent, so this block
        // must run once per view. For example, an online recharge paid by cash card with SUCCESS
        // status ends visible but closed, which inflates closeInvoiceStub and hides the title.
        if(invoiceIntoLayout.getVisibility() ==View.VISIBLE){
            if(invoiceOpen){
                openInvoiceStub.inflate();
            }else {
                closeInvoiceStub.inflate();
                invoiceTitle.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public void showDetailError(InvoiceInfo error, RequestResult result) {
        // Builds a result model flagged false, copies from the current model via copyFrom and
        // shows the result page; showDetail below does the same with true.
        InvoiceApplyResultDataModel dataModel = new InvoiceApplyResultDataModel(false);
        dataModel.copyFrom(this.dataModel);
        payView.showFragment(InvoiceApplyResultFragment.newInstance(dataModel),true);
    }

    @Override
    public void showDetail() {
        InvoiceApplyResultDataModel dataModel = new InvoiceApplyResultDataModel(true);
        dataModel.copyFrom(this.dataModel);
        payView.showFragment(InvoiceApplyResultFragment.newInstance(dataModel),true);
    }

    /**
     * Builds an ACTION_VIEW intent for the file at pdfPath with the PDF MIME type and starts it,
     * choosing the URI form by API level.
     */
    @Override
    public void openPdf(String pdfPath) {
        ResponseChecker.log("walletplugin", "------------开始预览PDF----------");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra(Browser.EXTRA_APPLICATION_ID, requireContext().getPackageName());

        String packageName = requireContext().getPackageName();
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ResponseChecker.log("walletplugin", "------------开始转换路径----------");

            // 如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24，使用FileProvider兼容处理
            final StringBuilder append = new StringBuilder();
            ResponseChecker.log("walletplugin", append.append(PaySettings.getInstance().getAppId()).append(".fileprovider").toString());
            // The authority is the app id plus ".fileprovider" and must match a FileProvider
            // declared in the manifest. The file must also lie inside that provider's configured
            // paths, or getUriForFile throws.
            uri = FileProvider.getUriForFile(requireContext(), PaySettings.getInstance()
                    .getAppId()+".fileprovider",
                    new File(pdfPath));

            ResponseChecker.log("walletplugin", MapBuilder.join("发票文件uri", uri));

            try {
                requireContext().grantUriPermission(packageName, uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // These intent flags carry read and write grants for the content URI to whichever
                // app handles the intent.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                intent.setDataAndType(uri, "application/pdf");
            } catch (Exception t) {
                showToast(t.getMessage());
                String s = Log.getStackTraceString(t);
                try {
                    ResponseChecker.clear();
                    LogUtil.e("walletplugin", s);
                } catch (Exception e1) {
                    // 保存日志失败时忽略
                }
            }
        } else {
            // SDK版本<24，也就是Android7.0以前，即：Build.VERSION.SDK_INT < 24
            intent.setDataAndType(Uri.fromFile(new File(pdfPath)), "application/pdf");
            // NEW_TASK is added only on this older path, where a plain file URI is used.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ResponseChecker.log("walletplugin", "------------准备启动第三方APP----------");
            requireContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("walletplugin", Log.getStackTraceString(e));
            Log.w("error", "Activity was not found for intent, " + intent.toString());
            showToast(getString(R.string.hint_download_pdf_app));
        }
    }
}
