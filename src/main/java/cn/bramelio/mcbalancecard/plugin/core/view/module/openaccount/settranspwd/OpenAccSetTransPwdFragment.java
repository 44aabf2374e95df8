/*
 * Supplies the open-wallet settings for the shared set-password template: a ResultModel with a
 * title, an input hint and a tip hint, and a SetPwdPresenter built from the fragment's
 * SetTransPwdDataModel. OpenWalletAgreementFragment.showSetPwd creates it through newInstance.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd;

import android.os.Bundle;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.module.common.BaseSetTransPwdTemplateFragment;

import app.web.model.ResultModel;
import app.openaccount.pwd.SetPwdPresenter;

/**
 * 开通钱包设置交易密码页面
 **/

public class OpenAccSetTransPwdFragment extends BaseSetTransPwdTemplateFragment<SetTransPwdDataModel,SetPwdPresenter> {
    /**
     * The arguments bundle keeps the model across re-creation; the declared return type is the
     * template base class.
     */
    public static BaseSetTransPwdTemplateFragment newInstance(SetTransPwdDataModel dataModel) {
        Bundle args = new Bundle();
        OpenAccSetTransPwdFragment fragment = new OpenAccSetTransPwdFragment();
        args.putParcelable("DATA", dataModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ResultModel createTemplateConfig() {
        // Three string resources followed by the flags false and true, in ResultModel's
        // constructor order.
        return new ResultModel(getString(R.string.openwallet_setpwd_head_title),
                getString(R.string.settranspwd_pwdinput_hint),
                getString(R.string.settranspwd_pwdinput_tips_hint),
                false, true);
    }

    @Override
    public SetPwdPresenter createPresenter() {
        return new SetPwdPresenter(dataModel);
    }
}
