/*
 * Screen for typing a new transaction password. It fills the set-password template with the
 * modify-password label and the new-password hint, and creates WeakPwdPresenter from the data
 * model.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common;

import android.os.Bundle;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.module.common.BaseSetTransPwdTemplateFragment;

import app.web.model.ResultModel;
import app.wallet.setting.callback.WeakPwdPresenter;

public class SetNewTransPwdFragment extends BaseSetTransPwdTemplateFragment<SetNewTransPwdDataModel, WeakPwdPresenter> {
    public SetNewTransPwdFragment() {
    }

    public static SetNewTransPwdFragment newInstance(SetNewTransPwdDataModel model) {
        Bundle args = new Bundle();
        SetNewTransPwdFragment fragment = new SetNewTransPwdFragment();
        args.putParcelable("DATA", model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ResultModel createTemplateConfig() {
        // The only differences from CheckCurrentPasswdFragment's config are the hint string and
        // the fourth argument, which is true here and false there.
        return new ResultModel(this.getString(R.string.trans_settings_modify_pwd_label), this.getString(R.string.hint_input_new_transpwd), null, true, false);
    }

    @Override
    public WeakPwdPresenter createPresenter() {
        return new WeakPwdPresenter(dataModel);
    }
}
