/*
 * Web page fragment that shows the recharge help and agreement pages. newInstance stores the page
 * parameters under the "DATA" argument key, createPageConfig supplies the header title, and
 * createPresenter builds a WebPagePresenter around dataModel.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.recharge;

import android.os.Bundle;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.module.common.BaseWebShowFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.common.entity.BaseWebShowEntryParams;

import app.web.model.SingleValueModel;
import app.web.presenter.WebPagePresenter;

public class RechargeInstructionFragment extends BaseWebShowFragment<BaseWebShowEntryParams, WebPagePresenter> {

    @Override
    public SingleValueModel createPageConfig() {
        return new SingleValueModel(getString(R.string.web_recharge_guide_head_title));
    }

    public static RechargeInstructionFragment newInstance(BaseWebShowEntryParams params) {
        Bundle args = new Bundle();
        RechargeInstructionFragment fragment = new RechargeInstructionFragment();
        args.putParcelable("DATA", params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public WebPagePresenter createPresenter() {
        return new WebPagePresenter(dataModel);
    }
}
