/*
 * Applies a chosen type to the TransactionRecordFragment: it stores the type, relabels the
 * selector, clears the list and reloads from the current month.
 */
package app.wallet.transrecord;

import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.TransactionRecordFragment;

/**
 * 选择交易类型后刷新交易记录页面
 */

public class TransTypeSelector implements TransTypePopup.TypeSelectListener {
    public final TransactionRecordFragment fragment;

    public TransTypeSelector(TransactionRecordFragment fragment) {
        this.fragment = fragment;
    }

    public void onTypeSelected(int type, String desc) {
        fragment.selectedType = type;
        fragment.selectTv.setText(desc);
        // The list is cleared first so that rows of the old type do not mix with the reloaded
        // pages.
        fragment.adapter.clear();
        fragment.presenter.reloadTransList(type);
    }
}
