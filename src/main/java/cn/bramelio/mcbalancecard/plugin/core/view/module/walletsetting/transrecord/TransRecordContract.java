/*
 * Contract for the transaction record list. The view receives month-grouped record pages or an
 * empty-result notice. It can also be asked to open one transaction's details, with its invoice
 * state already filled in.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord;

import cn.bramelio.mcbalancecard.plugin.core.view.BaseViewAble;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.model.GroupTransModel;

import java.util.ArrayList;

public interface TransRecordContract {

    interface TransRecordView extends BaseViewAble {

        /**
         * 显示交易记录列表View
         *
         * @param transRecordList
         */
        void showTransRecordList(ArrayList<GroupTransModel> transRecordList);


        /**
         * 跳转交易详情页面
         */
        void jumpToTransInfoFragment(TransInfoDataModel transInfoDataModel);

        void showNoDataView();
    }
}
