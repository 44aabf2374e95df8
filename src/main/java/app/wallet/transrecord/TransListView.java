package app.wallet.transrecord;

import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.TransInfoDataModel;

import java.util.ArrayList;

import mvp.view.PayView;
import app.transrecord.model.TransGroup;

/**
 * @desc: 交易记录View
 */

public interface TransListView extends PayView {
    /**
     * 展示交易记录信息
     */
    void showTransInfo(TransInfoDataModel model);

    /**
     * 展示交易记录列表
     *
     * @param transList
     */
    void showTransList(ArrayList<TransGroup> transList);

    /**
     * 展示空数据界面
     */
    void showEmpty();
}
