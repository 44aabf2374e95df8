/*
 * Shows a payment code screen: the order number is drawn as both a barcode and a QR code, with a
 * masked copy shown as text, and showPayCode can later redraw both from any message. It implements
 * the page-view callbacks of OffLineQrPayPresenter, which it creates with the same data model, and
 * opens the password dialog, the recharge amount page, the result page and the error or
 * low-balance dialogs when the presenter asks. It also sets the window brightness and keeps the
 * screen on while shown, and onDestroy turns keep-on off again.
 */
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
import app.pay.offline.PayPageView;
import pay.flow.PayWorkflow;
import app.util.AmountUtil;
import cn.bramelio.mcbalancecard.plugin.utils.ScreenWakeLock;
import app.dialog.prompt.CommonDialog;

/**
 * 离线收款Fragment
 */

public class OffLineQrPayFragment extends BaseFragment<OffLineQrPayDataModel, OffLineQrPayPresenter> implements
    PayPageView {

  public ImageView barcodeImage;
  public ImageView qrcodeImage;
  public TextView balanceText;
  public TextView barcodeContentText;

  /**
   * Stores params under the "DATA" key of the fragment arguments, which Android keeps when the
   * fragment is recreated.
   */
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
  public void initViews(View view) {
    barcodeImage = (ImageView)view.findViewById(R.id.offlinepay_barcode_iv);
    qrcodeImage = (ImageView)view.findViewById(R.id.offlinepay_qrcode_iv);
    balanceText = (TextView)view.findViewById(R.id.offlinepay_balance_tv);
    barcodeContentText = (TextView)view.findViewById(R.id.offlinepay_barcode_content_tv);

    OffLinePayResultDataModel resultDataModel = new OffLinePayResultDataModel();
    resultDataModel.copyFrom(dataModel);
  }

  @Override
  public void setupToolbar(IpnToolbar toolbar) {
    // Back in the toolbar does not just pop the page: it ends the flow through onPayResult with a
    // cancel result.
    toolbar.setup(getString(R.string.offline_qrpay_head_title), AmountUtil.getColor(R.color.color_FFBC0D), new IpnToolbar.ToolbarBackListener() {
      @Override
      public void onBackClick(View view) {
        OffLineQrPayFragment.this.onPayResult(PayWorkflow.Result.newCancel());
      }
    });
  }

  @Override
  public OffLineQrPayPresenter createPresenter() {
    return new OffLineQrPayPresenter(dataModel);
  }

  public int getToolbarColor() {
    return getResources().getColor(R.color.toolbar_mc_yellow_bg_color);
  }

  @Override
  public void bindData() {
    // Both images encode the order number: a 300 by 100 dp barcode and a 320 dp square QR code,
    // with each size converted to pixels first.
    barcodeImage.setImageBitmap(AmountUtil.createBarcode(dataModel.getOrderNo(), AmountUtil.dp2px(300f),
        AmountUtil.dp2px(100f), false));
    qrcodeImage.setImageBitmap(AmountUtil.createQrCode(dataModel.getOrderNo(), AmountUtil.dp2px(320f),
        AmountUtil.dp2px(320f)));
    barcodeContentText.setText(maskContent(dataModel.getOrderNo()));
    // append keeps any text the layout already set, then adds the unit string followed by the
    // formatted amount.
    balanceText.append(getString(R.string.recharge_amtselect_amt_unit) + AmountUtil.formatAmount(dataModel
        .getQrCodeUrl()));
  }

  @Override
  public void showPayPwdInput(PayPwdInputDataModel dataModel) {
    FragmentManager fm = getChildFragmentManager();
    // The dialog is shown through the child fragment manager, and the presenter is its result
    // listener, so the entered password goes back to the presenter, not to this fragment.
    PayPwdInputDialog dialog = PayPwdInputDialog.newInstance(dataModel);
    dialog.setResultListener(presenter);
    dialog.show(fm, "PayPwdInputDialog");
  }

  @Override
  public void showRechargeSelect(RechargeAmtSelectDataModel dataModel) {
    BaseFragment rechargeAmtSelectFragment = RechargeAmtSelectFragment.newInstance(dataModel);
    this.payView.showFragment(rechargeAmtSelectFragment, false);
  }

  @Override
  public void showConfirmDialog(String title, String errorCode, String errorMsg, CommonDialog.DialogButtonListener2 retryListener) {
    CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
    builder.setShowCloseIcon(true);
    builder.title = title;
    // The message comes first, directly followed by the error code, with no separator.
    builder.content = errorMsg + "" + errorCode + "";
    builder.negativeText = getString(R.string.dialog_cancel);
    builder.positiveText = getString(R.string.dialog_retry);
    // Cancel closes the dialog and reports a failure with the same code and message to the shared
    // PayWorkflow holder; retry is left to the caller's listener.
    builder.cancelListener = new CommonDialog.DialogButtonListener2() {
      @Override
      public void onClick2(View view, CommonDialog dialog) {
        dialog.dismiss();
        PayWorkflow.Holder.INSTANCE.deliverFail(PayWorkflow.Result.newFailure(errorCode, errorMsg));
      }
    };
    builder.confirmListener = retryListener;
    CommonDialog commonDialog = builder.build();
    commonDialog.show();
  }

  @Override
  public void showDialog(String balance, CommonDialog.DialogButtonListener2 cancelListener, CommonDialog.DialogButtonListener2 confirmListener) {
    CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
    builder.setShowCloseIcon(true);
    builder.title = getString(R.string.hint_user_balance_no_enough);
    // The formatted balance fills the format slot in the string resource.
    builder.content = String.format(getString(R.string.hint_recharge_surplus_amt_title),
        new StringBuilder("").append(AmountUtil.formatAmount(balance)).toString());
    builder.cancelListener = cancelListener;
    builder.confirmListener = confirmListener;
    builder.positiveText = getString(R.string.hint_recharge_and_pay);
    CommonDialog dialog = builder.build();
    dialog.show();
  }

  @Override
  public void showOfflineResult(OffLinePayResultDataModel offLinePayResultDataModel) {
    BaseFragment offLinePayResultFragment = OffLinePayResultFragment.newInstance(offLinePayResultDataModel);
    this.payView.showFragment(offLinePayResultFragment, false);
  }

  @Override
  public void showPayCode(String message) {
    // Redraws both codes from message instead of the order number; here the QR code is 300 dp
    // square, not the 320 dp used in bindData.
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
    WindowManager.LayoutParams lp = requireActivity().getWindow().getAttributes();
    // -1 is passed straight through, which tells the window to follow the system brightness.
    if (state == -1) {
      lp.screenBrightness = -1;
    } else {
      // Other values are raised to at least 1 and scaled from 0–255 to a fraction: 0 becomes 1/255
      // ≈ 0.004 and 128 becomes about 0.502, so the screen is never set fully dark.
      state = state > 0 ? state : 1;
      lp.screenBrightness = state / 255.0f;
    }
    requireActivity().getWindow().setAttributes(lp);
    // Keep-on is requested on every call, whichever branch ran.
    ScreenWakeLock.keepScreenOn(getContext(), true);
  }

  /**
   * 获取屏幕亮度
   *
   * @return 当前屏幕亮度值
   */
  @Override
  public int getPayState() {
    ContentResolver cr = requireActivity().getContentResolver();
    try {
      // Reads the system brightness setting and returns 0 when the setting is missing.
      return Settings.System.getInt(cr, "screen_brightness");
    } catch (Settings.SettingNotFoundException e) {
      e.printStackTrace();
      return 0;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Turns keep-on off after the base teardown, undoing what setLoadingState asked for.
    ScreenWakeLock.keepScreenOn(getContext(), false);
  }

  /**
   * 掩盖长码
   */
  public final String maskContent(String msg) {
    // Keeps the first and last four characters and replaces the rest with stars, so "1234567890AB"
    // (12 characters) gives "1234****90AB". For 4 to 8 characters no stars are added and the two
    // ends overlap: "123456" gives "12343456". Fewer than 4 characters throws
    // StringIndexOutOfBoundsException.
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
