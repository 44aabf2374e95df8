/*
 * Fills in the open-wallet variant of the shared confirm-password template. It supplies the page
 * text as a WebShowModel and a ConfirmPwdPresenter built from the fragment's
 * ConfirmTransPwdDataModel; the rest of the page comes from BaseConfirmTransPwdTemplateFragment.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd;

import android.os.Bundle;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.module.common.BaseConfirmTransPwdTemplateFragment;

import app.web.model.WebShowModel;
import app.openaccount.pwd.ConfirmPwdPresenter;

/**
 * 开通钱包确认交易密码页面
 **/

public class OpenAccConfirmTransPwdFragment extends BaseConfirmTransPwdTemplateFragment<ConfirmTransPwdDataModel, ConfirmPwdPresenter> {
    /**
     * Declared to return the template base type, so callers see only the base class; the model
     * goes under the same "DATA" argument key that the other pages here use.
     */
    public static BaseConfirmTransPwdTemplateFragment newInstance(ConfirmTransPwdDataModel dataModel) {
        Bundle args = new Bundle();
        OpenAccConfirmTransPwdFragment fragment = new OpenAccConfirmTransPwdFragment();
        args.putParcelable("DATA", dataModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public WebShowModel createPageConfig() {
        // The title and the input title come from string resources; the two false flags go to
        // WebShowModel as they are.
        return new WebShowModel(getString(R.string.openwallet_setpwd_head_title),
                getString(R.string.confirmtranspwd_pwdinput_title), false, false);
    }

    @Override
    public ConfirmPwdPresenter createPresenter() {
        return new ConfirmPwdPresenter(dataModel);
    }
}
