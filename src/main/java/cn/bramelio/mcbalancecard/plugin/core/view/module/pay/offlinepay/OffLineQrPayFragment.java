package cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay;

import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.BaseFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PayPwdInputDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PayPwdInputDialog;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeAmtSelectDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeAmtSelectFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.toolbar.IpnToolbar;

import app.pay.offline.OffLineQrPayPresenter;
import lib.app.sdk.plugin.core.ui.module.pay.offline.PayView;
import lib.app.sdk.plugin.core.flow.PayFlow;
import common.base.lib.support.util.AmountUtil;
import lib.app.sdk.plugin.util.ScreenWakeLock;
import lib.app.sdk.plugin.core.ui.widget.dialog.CommonDialog.Builder;
import lib.app.sdk.plugin.core.ui.widget.dialog.CommonDialog.DialogButtonListener;
import app.dialog.prompt.CommonDialog;

/**
 * 离线收款Fragment
 */

public class OffLineQrPayFragment extends BaseFragment<OffLineQrPayDataModel, OffLineQrPayPresenter> implements
    PayView {

  public ImageView barcodeImage;
  public ImageView qrcodeImage;
  public TextView balanceText;
  public TextView barcodeContentText;

  public static OffLineQrPayFragment newInstance(OffLineQrPayDataModel params) {
    Bundle args = new Bundle();
    OffLineQrPayFragment fragment = new OffLineQrPayFragment();
    args.putParcelable("DATA", params);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_offlinepay_qrpay;
  }

  @Override
  public void initView(View view) {
    barcodeImage = (ImageView)view.findViewById(R.id.offlinepay_barcode_iv);
    qrcodeImage = (ImageView)view.findViewById(R.id.offlinepay_qrcode_iv);
    balanceText = (TextView)view.findViewById(R.id.offlinepay_balance_tv);
    barcodeContentText = (TextView)view.findViewById(R.id.offlinepay_barcode_content_tv);

    OffLinePayResultDataModel resultDataModel = new OffLinePayResultDataModel();
    resultDataModel.fromQrPayModel(model);
  }

  @Override
  public void initToolbar(IpnToolbar toolbar) {
    toolbar.setup(getString(R.string.offline_qrpay_head_title), AmountUtil.getColor(R.color.color_FFBC0D), new IpnToolbar.ToolbarBackListener() {
      @Override
      public void onBackClick(View view) {
        OffLineQrPayFragment.this.deliverResult(PayFlow.PayResult.newCancel());
      }
    });
  }

  @Override
  public OffLineQrPayPresenter createPresenter() {
    return new OffLineQrPayPresenter(model);
  }

  @Override
  public int getToolbarColor() {
    return getResources().getColor(R.color.toolbar_mc_yellow_bg_color);
  }

  @Override
  public void showPayInfo() {
    barcodeImage.setImageBitmap(AmountUtil.createBarcode(model.getOrderNo(), AmountUtil.dp2px(300f),
        AmountUtil.dp2px(100f), false));
    qrcodeImage.setImageBitmap(AmountUtil.createQrCode(model.getOrderNo(), AmountUtil.dp2px(320f),
        AmountUtil.dp2px(320f)));
    barcodeContentText.setText(maskContent(model.getOrderNo()));
    balanceText.append(getString(R.string.recharge_amtselect_amt_unit) + AmountUtil.formatAmount(model
        .getQrCodeUrl()));
  }

  @Override
  public void showPayPwdInput(PayPwdInputDataModel dataModel) {
    FragmentManager fm = getChildFragmentManager();
    PayPwdInputDialog dialog = PayPwdInputDialog.newInstance(dataModel);
    dialog.setResultListener(resultListener);
    dialog.show(fm, "PayPwdInputDialog");
  }

  @Override
  public void showRechargeSelect(RechargeAmtSelectDataModel dataModel) {
    Fragment rechargeAmtSelectFragment = RechargeAmtSelectFragment.newInstance(dataModel);
    this.navigator.navigate(rechargeAmtSelectFragment, false);
  }

  @Override
  public void showRetryDialog(String title, String errorCode, String errorMsg, DialogButtonListener retryListener) {
    Builder builder = new Builder(getContext());
    builder.setCancelable(true);
    builder.title = title;
    builder.message = errorMsg + "" + errorCode + "";
    builder.negativeText = getString(R.string.dialog_cancel);
    builder.positiveText = getString(R.string.dialog_retry);
    builder.negativeListener = new DialogButtonListener() {
      @Override
      public void onClick(View view, CommonDialog dialog) {
        dialog.dismiss();
        PayFlow.PayWorkflow.INSTANCE.deliverFail(PayFlow.PayResult.newFailure(errorCode, errorMsg));
      }
    };
    builder.positiveListener = retryListener;
    CommonDialog commonDialog = builder.create();
    commonDialog.show();
  }

  @Override
  public void showBalanceNotEnoughDialog(String balance, DialogButtonListener cancelListener, DialogButtonListener confirmListener) {
    Builder builder = new Builder(getContext());
    builder.setCancelable(true);
    builder.title = getString(R.string.hint_user_balance_no_enough);
    builder.message = String.format(getString(R.string.hint_recharge_surplus_amt_title),
        new StringBuilder("").append(AmountUtil.formatAmount(balance)).toString());
    builder.negativeListener = cancelListener;
    builder.positiveListener = confirmListener;
    builder.positiveText = getString(R.string.hint_recharge_and_pay);
    CommonDialog dialog = builder.create();
    dialog.show();
  }

  @Override
  public void showOfflineResult(OffLinePayResultDataModel offLinePayResultDataModel) {
    Fragment offLinePayResultFragment = OffLinePayResultFragment.newInstance(offLinePayResultDataModel);
    this.navigator.navigate(offLinePayResultFragment, false);
  }

  @Override
  public void showMessage(String message) {
    barcodeImage.setImageBitmap(AmountUtil.createBarcode(message, AmountUtil.dp2px(300f),
        AmountUtil.dp2px(100f), false));
    qrcodeImage.setImageBitmap(AmountUtil.createQrCode(message, AmountUtil.dp2px(300f),
        AmountUtil.dp2px(300f)));
    barcodeContentText.setText(maskContent(message));
  }

  /**
   * 显示设备亮度
   * 等于-1是时设备亮度 > 其他是指定亮度
   *
   * @param state 亮度值
   */
  @Override
  public void setLoadingState(int state) {
    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
    if (state == -1) {
      lp.screenBrightness = -1;
    } else {
      state = state > 0 ? state : 1;
      lp.screenBrightness = state / 255.0f;
    }
    activity.getWindow().setAttributes(lp);
    ScreenWakeLock.keepScreenOn(getContext(), true);
  }

  /**
   * 获取屏幕亮度
   *
   * @return 当前屏幕亮度值
   */
  @Override
  public int getPayState() {
    ContentResolver cr = activity.getContentResolver();
    try {
      return Settings.System.getInt(cr, "screen_brightness");
    } catch (Settings.SettingNotFoundException e) {
      e.printStackTrace();
      return 0;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    ScreenWakeLock.keepScreenOn(getContext(), false);
  }

  /**
   * 掩盖长码
   */
  public final String maskContent(String msg) {
    int len = msg.length();
    String prefix = msg.substring(0, 4);
    String subfix = msg.substring(len - 4, len);
    StringBuilder maskStr = new StringBuilder();
    for (int i = 0; i < len - 8; ++i) {
      maskStr.append('*');
    }
    return prefix + maskStr + subfix;
  }
}
