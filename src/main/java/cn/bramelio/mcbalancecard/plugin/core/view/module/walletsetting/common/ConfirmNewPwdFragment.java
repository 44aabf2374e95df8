/*
 * Screen where the user re-enters the new transaction password. It fills the shared
 * confirm-password template with a title, a re-input hint and two flags, and builds
 * ConfirmNewPwdPresenter from the inherited data model.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common;

import android.os.Bundle;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.module.common.BaseConfirmTransPwdTemplateFragment;

import app.web.model.WebShowModel;
import app.wallet.setting.callback.ConfirmNewPwdPresenter;

public class ConfirmNewPwdFragment extends BaseConfirmTransPwdTemplateFragment<ConfirmNewPwdDataModel, ConfirmNewPwdPresenter> {
    public ConfirmNewPwdFragment() {
    }

    /**
     * The model goes under the "DATA" key, the same key all four fragment factories shown here
     * use, so renaming it means changing each of them.
     */
    public static ConfirmNewPwdFragment newInstance(ConfirmNewPwdDataModel model) {
        Bundle args = new Bundle();
        ConfirmNewPwdFragment fragment = new ConfirmNewPwdFragment();
        args.putParcelable("DATA", model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public WebShowModel createPageConfig() {
        return new WebShowModel(this.getString(R.string.inputpwd_modifypwd_title),
                this.getString(R.string.inputpwd_reinput_hint), true, false);
    }

    @Override
    public ConfirmNewPwdPresenter createPresenter() {
        return new ConfirmNewPwdPresenter(dataModel);
    }
}
