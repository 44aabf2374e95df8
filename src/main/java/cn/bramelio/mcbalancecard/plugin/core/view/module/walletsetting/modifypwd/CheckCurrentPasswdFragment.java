/*
 * First step of changing the transaction password, where the user enters the current one on the
 * shared set-password template. The presenter created for the screen is
 * CheckCurrentPasswdPresenter, built from the data model.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.modifypwd;

import android.os.Bundle;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.module.common.BaseSetTransPwdTemplateFragment;

import app.web.model.ResultModel;
import app.wallet.transpwd.CheckCurrentPasswdPresenter;

public class CheckCurrentPasswdFragment extends BaseSetTransPwdTemplateFragment<CheckCurrentPasswdDataModel, CheckCurrentPasswdPresenter> {
    public CheckCurrentPasswdFragment() {
    }

    public static CheckCurrentPasswdFragment newInstance(CheckCurrentPasswdDataModel model) {
        Bundle args = new Bundle();
        CheckCurrentPasswdFragment fragment = new CheckCurrentPasswdFragment();
        args.putParcelable("DATA", model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ResultModel createTemplateConfig() {
        // The label matches SetNewTransPwdFragment's, so both steps share a title. The hint asks
        // for the current password, and the fourth flag is false where that screen passes true.
        return new ResultModel(this.getString(R.string.trans_settings_modify_pwd_label), this.getString(R.string.hint_input_curr_transpwd), null, false, false);
    }

    @Override
    public CheckCurrentPasswdPresenter createPresenter() {
        return new CheckCurrentPasswdPresenter(dataModel);
    }
}
