/*
 * Screen where the user picks a recharge amount and a pay type, then starts the recharge.
 * initViews turns the requested amount in dataModel into a list of preset options, sometimes
 * adding the request itself, and preselects the first option that covers the request. It also
 * builds the clickable agreement text and attaches the click handlers. selectedAmount and payType
 * are the shared state: amount selection and the two pay layouts update them, and the recharge
 * button hands both to the presenter once the agreement box is checked.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.recharge;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.BaseFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.common.entity.BaseWebShowEntryParams;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.DrawableCenterTextView;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.toolbar.IpnToolbar;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import pay.api.PaySettings;
import pay.api.enums.Environment;
import pay.flow.PayWorkflow;
import mvp.view.ToolbarView;
import app.recharge.amount.AmountClickListener;
import app.recharge.amount.AmountItem;
import app.recharge.amount.RechargeAmountAdapter;
import app.recharge.amount.RechargeAmtSelectPresenter;
import app.recharge.amount.RechargeView;
import app.dialog.prompt.CommonDialog;
import app.util.AmountUtil;

public class RechargeAmtSelectFragment extends BaseFragment<RechargeAmtSelectDataModel, RechargeAmtSelectPresenter>
        implements RechargeView {

    public RechargeAmountAdapter amountAdapter;
    public GridView amountGrid;
    public DrawableCenterTextView toRechargeButton;
    public TextView amountText, agreeText;
    public CheckBox agreeCheckBox, wxPayCheckBox, alipayCheckBox;
    /**
     * Option text shown in amountText and sent to the presenter; only selectAmount assigns it, so
     * it stays null until an option is selected.
     */
    public String selectedAmount;
    /**
     * Pay type code sent with the recharge; initViews sets it to match the wx checkbox, and the
     * two pay layouts switch it.
     */
    public String payType;

    /**
     * The model travels in the arguments Bundle under the "DATA" key rather than through a
     * constructor, so it is kept when the fragment is re-created.
     */
    public static RechargeAmtSelectFragment newInstance(RechargeAmtSelectDataModel dataModel) {
        Bundle args = new Bundle();
        RechargeAmtSelectFragment fragment = new RechargeAmtSelectFragment();
        args.putParcelable("DATA", dataModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public RechargeAmtSelectPresenter createPresenter() {
        return new RechargeAmtSelectPresenter(dataModel);
    }

    @Override
    public int getLayoutId() {
        return R.layout.recharge_amtselect_fragment;
    }

    @Override
    public void setupToolbar(IpnToolbar toolbar) {
        // The back arrow does more than leave the screen: it reports a cancel result through the
        // pay view's onPayResult.
        toolbar.setTitleWithBack(getString(R.string.recharge_amt_select_page_title),
                new IpnToolbar.ToolbarBackListener() {
            @Override
            public void onBackClick(View v) {
                getToolbarPresenter(RechargeAmtSelectFragment.this)
                        .onPayResult(PayWorkflow.Result.newCancel());
            }
        });
    }

    @Override
    public void initViews(View rootView) {
        toRechargeButton = (DrawableCenterTextView) rootView.findViewById(R.id.toRechargeTv);
        amountText = (TextView) rootView.findViewById(R.id.rechargeAmountTv);
        amountGrid = (GridView) rootView.findViewById(R.id.rechargeAmountGV);
        wxPayCheckBox = (CheckBox) rootView.findViewById(R.id.wxPayCb);
        LinearLayout agreeLout = (LinearLayout) rootView.findViewById(R.id.agreeLout);
        RelativeLayout wxPayLayout = (RelativeLayout) rootView.findViewById(R.id.wxPayLayout);
        RelativeLayout alipayLayout = (RelativeLayout) rootView.findViewById(R.id.alipayLayout);
        agreeText = (TextView) rootView.findViewById(R.id.agreeTv);
        agreeCheckBox = (CheckBox) rootView.findViewById(R.id.agreeCb);
        alipayCheckBox = (CheckBox) rootView.findViewById(R.id.alipayCb);

        // The wx checkbox starts checked, with payType set to match, so the button can be enabled
        // without touching the pay options; the two checkboxes and payType must stay in step.
        wxPayCheckBox.setChecked(true);
        payType = "WeChatAPP";
        alipayCheckBox.setChecked(false);

        String amt = dataModel.getAmount();
        ArrayList<AmountItem> amounts =  new ArrayList<>();
        // An empty amount means 0; text that Long.valueOf rejects is logged and also leaves 0,
        // which lands in the lowest tier below.
        long rechargeAmt = 0L;
        try {
            rechargeAmt = AmountUtil.isEmpty(amt) ? 0 : Long.valueOf(amt);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AmountItem item;
        // Tiers by requested amount: the higher the request, the fewer small presets are offered.
        // For example, 15000 falls in the <=20000 tier and gets 200, 300, 500 and 1000, while
        // above 100000 no preset is added.
        if(rechargeAmt <= 5000) {
            // Only in the DEV environment is an extra tiny option placed at the front of the
            // lowest tier.
            if(PaySettings.getInstance().getEnvironment() == Environment.DEV) {
                item = new AmountItem();
                item.rechargeAmount = "0.01";
                amounts.add(item);
            }
            item = new AmountItem();
            item.rechargeAmount = "50";
            amounts.add(item);
            item = new AmountItem();
            item.rechargeAmount = "100";
            amounts.add(item);
            item = new AmountItem();
            item.rechargeAmount = "200";
            amounts.add(item);
            item = new AmountItem();
            item.rechargeAmount = "300";
            amounts.add(item);
            item = new AmountItem();
            item.rechargeAmount = "500";
            amounts.add(item);
            item = new AmountItem();
            item.rechargeAmount = "1000";
            amounts.add(item);
        } else if(rechargeAmt <= 10000) {
            item = new AmountItem();
            item.rechargeAmount = "100";
            amounts.add(item);
            item = new AmountItem();
            item.rechargeAmount = "200";
            amounts.add(item);
            item = new AmountItem();
            item.rechargeAmount = "300";
            amounts.add(item);
            item = new AmountItem();
            item.rechargeAmount = "500";
            amounts.add(item);
            item = new AmountItem();
            item.rechargeAmount = "1000";
            amounts.add(item);
        } else if(rechargeAmt <= 20000) {
            item = new AmountItem();
            item.rechargeAmount = "200";
            amounts.add(item);
            item = new AmountItem();
            item.rechargeAmount = "300";
            amounts.add(item);
            item = new AmountItem();
            item.rechargeAmount = "500";
            amounts.add(item);
            item = new AmountItem();
            item.rechargeAmount = "1000";
            amounts.add(item);
        } else if(rechargeAmt <= 30000) {
            item = new AmountItem();
            item.rechargeAmount = "300";
            amounts.add(item);
            item = new AmountItem();
            item.rechargeAmount = "500";
            amounts.add(item);
            item = new AmountItem();
            item.rechargeAmount = "1000";
            amounts.add(item);
        } else if(rechargeAmt <= 50000) {
            item = new AmountItem();
            item.rechargeAmount = "500";
            amounts.add(item);
            item = new AmountItem();
            item.rechargeAmount = "1000";
            amounts.add(item);
        } else if(rechargeAmt <= 100000) {
            item = new AmountItem();
            item.rechargeAmount = "1000";
            amounts.add(item);
        }

        // add original recharge amount
        if(0 != rechargeAmt) {
            try {
                String origin = AmountUtil.format(rechargeAmt);
                // The request, formatted by AmountUtil.format, is appended as its own last option
                // unless it equals one of the tier limits. For example, 15000 becomes a fifth
                // entry after the four presets, while 20000 adds nothing. An exception from
                // formatting is logged and the entry is skipped.
                if( 5000  != rechargeAmt &&
                        10000 != rechargeAmt &&
                        20000 != rechargeAmt &&
                        30000 != rechargeAmt &&
                        50000 != rechargeAmt &&
                        100000!= rechargeAmt) {
                    item = new AmountItem();
                    item.rechargeAmount = origin;
                    amounts.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The adapter wraps the finished list, and the preselection below reads
        // amountAdapter.amounts rather than the local list.
        amountAdapter = new RechargeAmountAdapter(getContext(), amounts);
        amountGrid.setAdapter(amountAdapter);
        // Preselection runs only when a request amount was supplied; with an empty amount
        // selectAmount is not called here, and selectedAmount stays null.
        if(!AmountUtil.isEmpty(amt) && amounts.size() > 0) {
            // preselect the first option not below the requested amount, else the first one
            long originAmt = parseAmount(amt), targetAmt = 0L;
            List<AmountItem> amountItems = amountAdapter.amounts;
            int targetPsition = 0;
            for(int i = 0, size = amountItems.size(); i < size; i++) {
                // Option texts are scaled by 100 before being compared with the raw request. For
                // request 15000 against option "200", that gives 20000, which is not below 15000,
                // so index 0 is chosen. An option with a decimal point, such as the DEV one, makes
                // parseAmount return 0.
                targetAmt = 100L * parseAmount(amountItems.get(i).rechargeAmount);
                if(originAmt <= targetAmt) {
                    targetPsition = i;
                    break;
                }
            }
            selectAmount(targetPsition);
        }
        // This runs after any preselection so the button reflects both the chosen amount and the
        // default pay checkbox.
        updateConfirmButton();
        amountGrid.setOnItemClickListener(new AmountClickListener(this));

        // The agreement text is built from four string resources: a dark lead-in, an underlined
        // link to the agreement page, a dark joiner, and an underlined link to the usage page.
        SpannableStringBuilder agree = new SpannableStringBuilder(getString(R.string.recharge_agree));
        UnderlineSpan commonSpan = new UnderlineSpan();
        ForegroundColorSpan foreGroundColorSpan = new ForegroundColorSpan(Color.parseColor("#222222"));

        agree.setSpan(foreGroundColorSpan, 0, agree.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder agree1 = new SpannableStringBuilder(getString(R.string.recharge_agree_1));
        agree1.setSpan(new UnderlineSpan(), 0, agree1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each link is a ClickableSpan over its whole piece; it opens RechargeInstructionFragment
        // through the pay view and then reports the click to SensorsDataAutoTrackHelper.
        agree1.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                getAgreePresenter(RechargeAmtSelectFragment.this)
                        .showFragment(RechargeInstructionFragment
                                .newInstance(new BaseWebShowEntryParams(
                                        "https://help.example/sdk/agree.html"
                                )), true);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, 0, agree1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agree.append(agree1);

        SpannableStringBuilder agreeAnd = new SpannableStringBuilder(getString(R.string.recharge_agree_and));
        agreeAnd.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), 0, agreeAnd.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agree.append(agreeAnd);

        SpannableStringBuilder agree2 = new SpannableStringBuilder(getString(R.string.recharge_agree_2));
        // INCLUSIVE_INCLUSIVE spans on this last piece would also cover text inserted at its
        // edges; nothing is appended after it, so the result matches the exclusive spans above.
        agree2.setSpan(commonSpan, 0, agree2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        agree2.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                getUsePresenter(RechargeAmtSelectFragment.this)
                        .showFragment(RechargeInstructionFragment
                                .newInstance(new BaseWebShowEntryParams(
                                        "https://help.example/sdk/use.html"
                                )), true);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, 0, agree2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        agree.append(agree2);

        agreeText.setText(agree);
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the links
        // would not respond.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());

        toRechargeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 判断是否勾选网络协议
                if (!agreeCheckBox.isChecked()) {
                    AmountUtil.showToast(getString(R.string.recharge_agree_hint));
                } else {
                    // This passes selectedAmount and payType exactly as they stand at tap time.
                    presenter.recharge(selectedAmount, payType);
                }
                // The click is reported to SensorsDataAutoTrackHelper whether or not the agreement
                // was checked.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        wxPayLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The two pay layouts act as a radio pair: checking one unchecks the other and
                // sets payType. updateConfirmButton runs before payType changes, which is harmless
                // because it reads only the checkboxes and the adapter selection.
                wxPayCheckBox.setChecked(true);
                alipayCheckBox.setChecked(false);
                updateConfirmButton();
                payType = "WeChatAPP";
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alipayLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                alipayCheckBox.setChecked(true);
                wxPayCheckBox.setChecked(false);
                updateConfirmButton();
                payType = "AliPayAPP";
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The description link opens the same usage page as the second agreement link.
        rootView.findViewById(R.id.rechargeDescTv).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                getDescPresenter(RechargeAmtSelectFragment.this)
                        .showFragment(RechargeInstructionFragment
                                .newInstance(new BaseWebShowEntryParams(
                                        "https://help.example/sdk/use.html"
                                )), true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void clearData() {

    }

    /**
     * The button is enabled only when the adapter has a selected position and at least one pay
     * checkbox is checked. The agreement box is not part of this test; it is checked on tap
     * instead.
     */
    public final void updateConfirmButton() {
        toRechargeButton.setEnabled(amountAdapter.selectedPosition != GridView.INVALID_POSITION &&
                (wxPayCheckBox.isChecked() || alipayCheckBox.isChecked()));
    }

    /**
     * This updates the adapter's selection and redraws the grid, then copies that option's text
     * into both selectedAmount and amountText, so the label matches the value sent to the
     * presenter. It does not refresh the button; callers call updateConfirmButton themselves.
     */
    public void selectAmount(int position) {
        amountAdapter.selectedPosition = position;
        amountAdapter.notifyDataSetChanged();
        selectedAmount = amountAdapter.getAmountItem(amountAdapter.selectedPosition).rechargeAmount;
        amountText.setText(selectedAmount);
    }

    /**
     * All four of these static getters return the same payView of the given fragment, so toolbar
     * and link navigation all go through one view.
     */
    public static ToolbarView getToolbarPresenter(RechargeAmtSelectFragment fragment) {
        return fragment.payView;
    }

    public static ToolbarView getAgreePresenter(RechargeAmtSelectFragment fragment) {
        return fragment.payView;
    }

    public static ToolbarView getUsePresenter(RechargeAmtSelectFragment fragment) {
        return fragment.payView;
    }

    public static ToolbarView getDescPresenter(RechargeAmtSelectFragment fragment) {
        return fragment.payView;
    }

    /**
     * Empty text gives 0. Text that Long.parseLong rejects, including decimals such as "0.01" or
     * values beyond the long range, is logged and also gives 0.
     */
    public static long parseAmount(String amount) {
        long rechargeAmt = 0L;
        try {
            rechargeAmt = AmountUtil.isEmpty(amount) ? 0 : Long.parseLong(amount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return rechargeAmt;
    }

    @Override
    public void showResult(RechargeResultDataModel resultDataModel) {
        // resultMsg is overwritten with selectedAmount, the amount sent with the recharge, before
        // copyFrom takes this screen's dataModel; the result screen then opens through payView.
        resultDataModel.setResultMsg(selectedAmount);
        resultDataModel.copyFrom(dataModel);
        payView.showFragment(RechargeResultFragment.newInstance(resultDataModel), true);
    }

    @Override
    public void showRetry() {
        // The dialog is single-button with a close icon; the confirm button only dismisses it, so
        // the current selection and pay type stay as they were.
        CommonDialog.Builder builder = new CommonDialog.Builder(requireContext());
        builder.setShowCloseIcon(true);
        builder.title = getString(R.string.dialog_onlinepay_hint_title);
        builder.content = getString(R.string.hint_recharge_amt_max_error);
        String positiveText = getString(R.string.dialog_recharge_positive);
        CommonDialog.DialogButtonListener2 positiveListener = new CommonDialog.DialogButtonListener2() {
            @Override
            public void onClick2(View v, CommonDialog dialog) {
                dialog.dismiss();
            }
        };
        builder.singleButton = true;
        builder.positiveText = positiveText;
        builder.confirmListener = positiveListener;
        builder.build().show();
    }
}
