/*
 * Runs the transaction history screen: it creates a TransRecordAdapter for its RecyclerView, asks
 * its TransRecordPresenter for the first page, and implements the TransListView callbacks that
 * fill the list, show the empty states or open a record's detail page. selectedType is the filter
 * passed to every load and handed to the type popup as its current choice. A drag that starts at
 * the bottom first shows a hint, and a further drag requests the next page after setting the
 * presenter's loading flag. Each time the fragment becomes visible again, the list is cleared and
 * reloaded.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.BaseFragment;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.model.TransInfoModel;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.toolbar.IpnToolbar;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import app.wallet.transrecord.ShowRecordViewRunnable;
import app.wallet.transrecord.TransListView;
import app.wallet.transrecord.TransRecordPresenter;
import app.wallet.transrecord.TransTypePopup;
import app.wallet.transrecord.TransTypeSelector;
import app.transrecord.model.RechargeType;
import app.transrecord.model.TransGroup;

public class TransactionRecordFragment extends BaseFragment<TransRecordDataModel, TransRecordPresenter> implements TransListView {

    public TransRecordAdapter adapter;
    public RecyclerView recyclerView;
    public TextView bottomTv;
    public TextView selectTv;
    public TextView noDataView;
    public View backView;
    /**
     * Current type filter; bindData starts it at -1 and every list load passes it on.
     */
    public int selectedType;
    /**
     * Cached result of isAtBottom, refreshed on each scroll state change and after each list
     * update, and read by showEmpty.
     */
    public boolean atBottom;
    public IpnToolbar toolbar;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_trans_record;
    }

    @Override
    public void bindData() {
        // Needs initViews to have run first, since recyclerView is bound there.
        adapter = new TransRecordAdapter(getContext());
        adapter.setOnItemClickListener(new TransInfoListener());
        recyclerView.setAdapter(adapter);
        selectedType = -1;
        presenter.reloadTransList(-1);

    }

    /**
     * Gets detail row clicks through the adapter's cast; the PDF flag starts false for every
     * record before the transaction type picks the path.
     */
    final class TransInfoListener implements TransRecordAdapter.OnItemClickListener {
        public void onItemClick(TransInfoModel transInfoModel) {
            TransInfoDataModel infoDataModel = new TransInfoDataModel();
            infoDataModel.setTransInfo(transInfoModel);
            infoDataModel.setPdfAvailable(false);
            // 在线充值明细则获取小票，否则直接展示明细
            if (transInfoModel.getTransType() == RechargeType.BALANCE_RECHARGE_ONLINE.code) {
                presenter.loadTransPdfUrl(infoDataModel);
            } else {
                showTransInfo(infoDataModel);
            }
        }
    }

    public static TransactionRecordFragment newInstance(TransRecordDataModel mhtDataModel) {
        Bundle args = new Bundle();
        TransactionRecordFragment fragment = new TransactionRecordFragment();
        // The model is stored under the "DATA" argument key.
        args.putParcelable("DATA", mhtDataModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public TransRecordPresenter createPresenter() {
        return new TransRecordPresenter(dataModel);
    }

    @Override
    public void setupToolbar(IpnToolbar toolbar) {
        // Kept so onHiddenChanged can set the title and back action again when the fragment is
        // shown once more.
        this.toolbar = toolbar;
        toolbar.setTitleWithBack(getString(R.string.trans_record_history_head_title),
                new IpnToolbar.ToolbarBackListener() {
                    @Override
                    public void onBackClick(View view) {
                        payView.goBack();
                    }
                });
    }

    @Override
    public void initViews(View view) {

        selectTv = view.findViewById(R.id.selectTv);
        recyclerView = view.findViewById(R.id.recyclerView);
        bottomTv = view.findViewById(R.id.bottomTv);
        noDataView = view.findViewById(R.id.noDataView);
        backView = view.findViewById(R.id.backView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        selectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                int currentSelected = selectedType;
                // The selector's arrow points up while the popup is open.
                selectTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                        .getDrawable(R.drawable.ic_arrow_up), null);
                TransTypePopup.Builder type = new TransTypePopup.Builder(getActivity());
                type.anchorView = selectTv;
                type.selectedType = currentSelected;
                type.listener = new TransTypeSelector(TransactionRecordFragment.this);
                new TransTypePopup(type, null);
//                加载动画要在弹出时显示
                backView.postDelayed(new ShowRecordViewRunnable(TransactionRecordFragment.this),
                        190);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
//                check if is bottom
                atBottom = isAtBottom(recyclerView);
//                if not at bottom
                if (!atBottom) {
//                    hide bottom tv
                    bottomTv.setVisibility(View.GONE);
                }
                // Loading is only considered when a drag starts and no load is running; at the
                // bottom the first drag only shows the hint, the empty-list text if the presenter
                // has no more data, otherwise the more text, and a later drag while the hint is
                // visible requests the next page, but only once currentPage is above 0.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && (!presenter.loading)) {
                    if (atBottom && bottomTv.getVisibility() != View.VISIBLE) {
                        if (presenter.noMoreData) {
                            bottomTv.setText(R.string.trans_record_list_empty);
                            bottomTv.setVisibility(View.VISIBLE);
                        } else {
                            bottomTv.setText(R.string.trans_record_list_more);
                            bottomTv.setVisibility(View.VISIBLE);
                        }
                    } else if (atBottom && !presenter.noMoreData) {
                        if (presenter.currentPage > 0) {
                            // The flag is set before the request so that drags during the load do
                            // not start a second one.
                            presenter.loading = true;
                            presenter.loadTransList(selectedType);
                        }
                    }
                }
            }
        });
    }

    /**
     * True only when some item views are laid out and the last visible position is the adapter's
     * last index, e.g. 5 rows with position 4 visible; an empty list gives false. It casts to
     * LinearLayoutManager, which initViews installs.
     */
    public static boolean isAtBottom(RecyclerView recyclerView) {

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int state = recyclerView.getScrollState();

            if (visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again the toolbar title and back action are set again and the list
        // is rebuilt with the current filter; the clear comes first because setItems appends.
        if (!hidden) {
            if (toolbar != null) {
                toolbar.setTitleWithBack(getString(R.string.trans_record_history_head_title),
                        new IpnToolbar.ToolbarBackListener() {
                            @Override
                            public void onBackClick(View view) {
                                payView.goBack();
                            }
                        });
            }
            if (presenter != null) {
                adapter.clear();
                presenter.reloadTransList(selectedType);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showTransList(ArrayList<TransGroup> groups) {
        // Each delivered page is appended through setItems, and the bottom hint stays hidden until
        // the next drag at the bottom.
        noDataView.setVisibility(View.GONE);

        adapter.setItems(groups);

        bottomTv.setVisibility(View.GONE);

        // Recomputed at once, since the new rows may move the last item off screen.
        atBottom = isAtBottom(recyclerView);
    }

    @Override
    public void showEmpty() {
        // With no rows at all the full-screen no-data view shows; otherwise the empty-list hint
        // appears only if the list is already at the bottom.
        if (adapter.getItemCount() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            bottomTv.setVisibility(View.GONE);
            if (atBottom) {
                bottomTv.setText(R.string.trans_record_list_empty);
                bottomTv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showTransInfo(TransInfoDataModel infoDataModel) {
        // copyFrom carries this screen's data model into the detail model so the detail page
        // receives it too.
        infoDataModel.copyFrom(dataModel);
        payView.showFragment(TransInfoFragment.newInstance(infoDataModel), true);
    }

}
