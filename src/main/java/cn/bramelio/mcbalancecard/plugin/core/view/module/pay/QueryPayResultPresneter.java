/*
 * Declares a presenter for the pay module that adds nothing to BasePresenter and hands its initial
 * model straight to the superclass.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.pay;

import cn.bramelio.mcbalancecard.plugin.core.view.BasePresenter;
import cn.bramelio.mcbalancecard.plugin.core.view.model.BaseModel;

public class QueryPayResultPresneter extends BasePresenter {

    public QueryPayResultPresneter(BaseModel initData) {
        super(initData);
    }
}
