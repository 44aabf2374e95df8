/*
 * Shows the deals list in a RecyclerView bound to the adapter owned by the host, which must be a
 * DealsActivity because the fragment casts getActivity() to it. While the list scrolls, the
 * positions of fully visible rows are collected in a set. On stop, the items at those positions
 * are sent as one promotion impression event and the set is cleared. A second scroll listener
 * moves a background image along with the list. When an instance that already loaded once builds
 * its view again, it asks the activity to refresh the deals and starts a progress indicator, which
 * initViews stops once the list is bound.
 */
package com.ralnotra.mcdcoreapp.offer.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsDataModel;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.offer.activity.DealsActivity;
import com.ralnotra.mcdcoreapp.offer.adapter.DealsViewAdapter;
import com.ralnotra.mcdcoreapp.offer.model.DealsItem;
import com.ralnotra.mcduikit.widget.McDLinearLayoutManager;
import com.ralnotra.sdk.McDonalds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DealsFragment extends McDBaseFragment {
    /**
     * Argument key. When it is true the toolbar back button is shown, and otherwise it is hidden.
     */
    private static final String SHOW_BACK_NAVIGATION = "SHOW_BACK_NAVIGATION";
    private ImageView mScrollableImage;
    private McDLinearLayoutManager mLayoutManager;
    /**
     * Adapter positions of rows seen completely on screen since the last report. Because it is a
     * set, a row scrolled past many times is counted once.
     */
    private Set<Integer> mImpressionItems;
    /**
     * Kept on the fragment instance, so a second onCreateView of the same instance, such as
     * returning from the back stack, triggers a refresh.
     */
    private boolean mAlreadyLoaded = false;



    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            // A fresh set is made for each new view, so positions from an earlier view that were
            // never reported are dropped.
            mImpressionItems = new HashSet<>();
        if (mAlreadyLoaded) {
            ((BaseActivity) getActivity()).hideNotification();
            ((DealsActivity) getActivity()).refreshDeals();
            AppDialogUtils.startActivityIndicator(getActivity(),"");
        }
        // Set only on a first creation with no saved state. A fragment recreated from saved state
        // keeps the default false and does not refresh on its first view.
        if (savedInstanceState == null) {
            mAlreadyLoaded = true;
        }
        // Arguments are required: getArguments() is dereferenced directly, so the fragment must be
        // created with a bundle.
        if (getArguments().getBoolean(SHOW_BACK_NAVIGATION, false)) {
           ((BaseActivity) getActivity()).showToolBarBackBtn();
        } else {
           ((BaseActivity) getActivity()).hideToolBarBackBtn();
        }

        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.any_deals));
        AppCoreUtils.putStringInSharedPreference("basket_screen_name", getResources().getString(R.string.any_deals));
        return inflater.inflate(R.layout.fragment_deals, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Binds the list to the activity's deals adapter, with its scroll listeners, and dismisses the spinner.
     */
    private void initViews(View view) {
        LinearLayout dealsHeader = (LinearLayout) view.findViewById(R.id.deals_header);
        Spinner storeHeaderSpinner = (Spinner) view.findViewById(R.id.spinner);
        mScrollableImage = (ImageView) view.findViewById(R.id.scrollable_image);

        RecyclerView dealsRecyclerView = (RecyclerView) view.findViewById(R.id.deals_view_holder);
        mLayoutManager = new McDLinearLayoutManager(McDonalds.getContext());

        dealsRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter comes from DealsActivity, so the list data lives in the activity and not in
        // this view.
        dealsRecyclerView.setAdapter(((DealsActivity) getActivity()).getAdapter());

        dealsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Both return -1 when no row is fully visible, which adds -1 in one loop pass. The
                // range check in trackPromotionImpression skips it. For example, if rows 2 to 4
                // are fully visible, then 2, 3 and 4 are added.
                int firstVisibleInListview = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                int firstLastInListview = mLayoutManager.findLastCompletelyVisibleItemPosition();

                while (firstVisibleInListview <= firstLastInListview) {
                    mImpressionItems.add(firstVisibleInListview);
                    firstVisibleInListview++;
                }
            }
        });

        dealsHeader.setVisibility(View.GONE);
        dealsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolls the image by the same dx and dy the list moved, so it stays aligned with
                // the list content.
                mScrollableImage.scrollBy(dx, dy);
            }
        });
        // Closes the indicator that onCreateView opens when the view is rebuilt after the first
        // load.
        AppDialogUtils.stopActivityIndicator();
    }


    @Override
    public void onStop() {

        // Impressions are flushed each time the fragment stops, so each visit to the screen
        // produces its own report.
        trackPromotionImpression();
        super.onStop();
    }

    private void trackPromotionImpression() {

        List<AnalyticsDataModel> list = new ArrayList<>();
        // When no rows were seen, nothing is sent and no adapter lookup is made.
        if (!mImpressionItems.isEmpty()) {

            DealsViewAdapter dealsViewAdapter = ((DealsActivity) getActivity()).getAdapter();

            if (dealsViewAdapter != null) {

                int impressionItems = mImpressionItems.size();
                int totalItems = dealsViewAdapter.getItemCount();

                // Reports the adapter items at the positions seen; positions outside the adapter
                // range are skipped.
                for (int position : mImpressionItems) {
                    // For example, with 5 items, a -1 from an empty visible range or a 7 left over
                    // after the list shrank are both skipped.
                    if (position < 0 || position >= totalItems) {
                        continue;
                    }

                    AnalyticsDataModel model = new AnalyticsDataModel();
                    DealsItem dealsItem = dealsViewAdapter.getItem(position);

                    // Items without an offer id are not reported, though their positions are still
                    // cleared below.
                    if (dealsItem != null && dealsItem.getOfferId() != null) {

                        // Parallel arrays: key i names value i in the analytics model.
                        String[] key = new String[]{"id",
                                "name",
                                "creative"};

                        String[] value = new String[]{String.valueOf(dealsItem.getOfferId()),
                                dealsItem.getName(),
                                dealsItem.getSmallImagePath()};
                        model.setKey(key);
                        model.setValue(value);
                        list.add(model);
                    }
                }

                // No event is sent when every seen position was skipped.
                if (!list.isEmpty()) {
                    AnalyticsHelper.getAnalyticsHelper().trackECommerceEventForImpression("promotions",
                            list);
                }

                // Cleared only when the adapter was found. With a null adapter the positions are
                // kept for the next stop.
                mImpressionItems.clear();
            }
        }
    }
}
