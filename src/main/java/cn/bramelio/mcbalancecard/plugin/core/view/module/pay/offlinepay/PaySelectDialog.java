/*
 * Bottom dialog that lets the user pick one of two pay options, wx or ali, keeps their check boxes
 * mutually exclusive and records the pick in payFlag, 1 for wx and 2 for ali. Clicks on the rows
 * and buttons go through onClick, and check changes go through onCheckedChanged. Each handler also
 * reports its view to the Sensors Data click tracker. Confirm and back both just dismiss the
 * dialog.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.conf.OnlinePayFlag;
import cn.bramelio.mcbalancecard.plugin.core.view.BasicDialogFragment;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 选择支付方式Dialog
 *
 */
public class PaySelectDialog extends BasicDialogFragment<PaySelectDataModel> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

  /**
   * The click and check handlers set this to 1 when wx is chosen and to 2 when ali is chosen.
   */
  @OnlinePayFlag
  public int payFlag;
  public ImageView backImage;
  public AppCompatCheckBox wxCheckBox;
  public AppCompatCheckBox aliCheckBox;
  public RelativeLayout wxLayout;
  public RelativeLayout aliLayout;
  public Button confirmButton;


  @Override
  public boolean isCancelableOutside() {
    return false;
  }


  @Override
  public int getLayoutId() {
    return R.layout.dialog_payselect;
  }

  @Override
  public void initView(@NonNull View view) {
    backImage = (ImageView) view.findViewById(R.id.dialog_backimg_iv);
    backImage.setOnClickListener(this);
    wxCheckBox = (AppCompatCheckBox) view.findViewById(R.id.payselect_wx_cb);
    wxCheckBox.setOnCheckedChangeListener(this);
    wxLayout = (RelativeLayout) view.findViewById(R.id.payselect_wx_lout);
    wxLayout.setOnClickListener(this);
    aliCheckBox = (AppCompatCheckBox) view.findViewById(R.id.payselect_ali_cb);
    aliCheckBox.setOnClickListener(this);
    aliCheckBox.setOnCheckedChangeListener(this);
    aliLayout = (RelativeLayout) view.findViewById(R.id.payselect_ali_lout);
    aliLayout.setOnClickListener(this);

    confirmButton = (Button) view.findViewById(R.id.payselect_confirm_bn);
    confirmButton.setOnClickListener(this);

    // 默认为支付宝
    payFlag = 1;
    aliCheckBox.setChecked(true);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public int[] getWindowSize() {
    // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT: full width, and the height of the
    // content.
    return new int[]{-1, -2};
  }

  @Override
  public int getGravity() {
    return Gravity.BOTTOM;
  }

  @Override
  public int getThemeRes() {
    return R.style.BottomDialog;
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    // The checks are separate ifs, each matching one id. The ali check box also sends its clicks
    // here but matches none of them, so its click is only tracked.
    if (v.getId() == R.id.dialog_backimg_iv) {
      this.dismiss();
    }
    if (v.getId() == R.id.payselect_confirm_bn) {
      this.dismiss();
    }
    if (v.getId() == R.id.payselect_ali_lout) {
      // setChecked also fires onCheckedChanged for the box that becomes checked, which sets the
      // same payFlag again and clears the other box.
      payFlag = 2;
      aliCheckBox.setChecked(true);
      wxCheckBox.setChecked(false);
    }
    if (v.getId() == R.id.payselect_wx_lout) {
      payFlag = 1;
      aliCheckBox.setChecked(false);
      wxCheckBox.setChecked(true);
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @Override
  @SensorsDataInstrumented
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (buttonView.getId() == R.id.payselect_wx_cb) {
      // Only a box that turns checked acts. Unchecking the other box calls this method again with
      // isChecked false, so the chain stops there instead of looping.
      if (buttonView.isChecked()) {
        payFlag = 1;
        aliCheckBox.setChecked(false);
      }
    }
    if (buttonView.getId() == R.id.payselect_ali_cb) {
      if (buttonView.isChecked()) {
        payFlag = 2;
        wxCheckBox.setChecked(false);
      }
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
  }
}
