/*
 * Dialog fragment for a failed recharge, inflated from dialog_rechargefailhint, with an error text
 * view and wxpay and retry buttons that share one click handler. Clicks are routed by view id, and
 * every click is reported to SensorsDataAutoTrackHelper.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.recharge;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.BasicDialogFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class RechargeFailHintDialog extends BasicDialogFragment implements
    View.OnClickListener {

  private TextView mErrormsgTv;

  private Button mWxpayBn;

  private Button mRetryBn;

  @Override
  protected int getLayoutResId() {
    return R.layout.dialog_rechargefailhint;
  }

  /**
   * Binds the three views from the root view and registers this fragment as click listener for
   * both buttons; clicks reach onClick only after this runs.
   */
  private void initView(@NonNull View rootView) {
    mErrormsgTv = (TextView) rootView.findViewById(R.id.rechargefail_errormsg_tv);
    mWxpayBn = (Button) rootView.findViewById(R.id.rechargefail_wxpay_bn);
    mWxpayBn.setOnClickListener(this);
    mRetryBn = (Button) rootView.findViewById(R.id.rechargefail_retry_bn);
    mRetryBn.setOnClickListener(this);
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.rechargefail_wxpay_bn) {
    } else if (id == R.id.rechargefail_retry_bn) {
    }
    // Tracking runs for any clicked view, after the id checks, whichever branch matched.
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * Overridden with an empty body, so a status bar color passed here has no effect on this dialog.
   */
  @Override
  public void setStatusBarColor(int statusBarColor) {

  }
}
