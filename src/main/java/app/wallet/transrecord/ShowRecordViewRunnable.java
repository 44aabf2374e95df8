package app.wallet.transrecord;

import android.view.View;

import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.TransactionRecordFragment;

/**
 * 展示交易记录列表View的runnable
 *
 */

public class ShowRecordViewRunnable implements Runnable {
    public final TransactionRecordFragment fragment;

    /**
     * The fragment is held so the list can be made visible when this runs later.
     */
    public ShowRecordViewRunnable(TransactionRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // This only sets the mask (backView) visible. It does not load or refresh data.
        fragment.backView.setVisibility(View.VISIBLE);
    }
}
