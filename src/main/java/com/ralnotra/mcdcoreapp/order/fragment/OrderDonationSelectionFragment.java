/*
 * Lets the user pick a donation, including a round-up donation, or decline with a "not today"
 * choice, and writes that choice into the current order. When the view is created, the donate
 * button starts disabled. If the order already holds a donation, that donation is preselected and
 * the button enabled. The grid adapter reports taps through a listener that sets mSelectedDonation
 * or mSelectedNotToday. The donate button then routes to handleNotTodayDonation or handleDonation,
 * which remove, replace or add the donation product and pop the back stack.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsDataModel;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.config.rmhc.MWRMHCConfigItem;
import com.ralnotra.mcdcoreapp.order.adapter.OrderDonationAdapter;
import com.ralnotra.mcdcoreapp.order.util.OrderDonationHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.services.data.repository.ProductRepository;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class OrderDonationSelectionFragment extends McDBaseFragment {

    /**
     * Column count given to the GridLayoutManager, so donation items are laid out four per row.
     */
    private static final int DONATION_ITEMS_PER_ROW = 4;
    private McDTextView mDonate;
    private McDTextView mRmhcDescription;
    /**
     * Donation product to add to or swap into the order. It is set from the existing order item on
     * load or from the adapter callback; while it is null, handleDonation does nothing.
     */
    private OrderProduct mSelectedDonation;
    /**
     * True after the adapter reports a null donation, and reset by any later real selection; the
     * donate button uses it to choose between removing and adding a donation.
     */
    private boolean mSelectedNotToday;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_donation_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initViews must run first because setDataToViews writes to mRmhcDescription and mDonate,
        // which initViews looks up.
        initViews(view);
        setDataToViews(view);
    }

    private void setDataToViews(View view) {
        List<MWRMHCConfigItem> donationItems = OrderDonationHelper.getInstance().getDonationItems();
        // Stays -1 when the order holds no donation or no config item id matches; the adapter
        // receives it as its preselected position.
        int selectedDonationIndex = -1;

        if (OrderDonationHelper.getInstance().checkForDonationProduct(OrderingManager.getInstance().getCurrentOrder().getProducts())) {
            mSelectedDonation = OrderDonationHelper.getInstance().getDonationOrderProductFromList(OrderingManager.getInstance().getCurrentOrder().getProducts());

            // Product codes are compared with config item ids as integers, so a non-numeric code
            // makes parseInt throw NumberFormatException.
            int selectedDonationId = Integer.parseInt(mSelectedDonation.getProductCode());
            int donationsSize = donationItems.size();

            for (int index = 0; index < donationsSize; index++) {
                MWRMHCConfigItem item = donationItems.get(index);

                // If the selection products item Id and one from the list matches, store the
                // index and then break the loop
                if (selectedDonationId == item.getItemId()) {
                    selectedDonationIndex = index;
                    break;
                }
            }

            // A donation already in the order counts as a selection, so the thank-you text is
            // shown and the donate button enabled without a tap.
            mRmhcDescription.setText(R.string.rmhc_thank_you);
            AppCoreUtils.enableButton(mDonate);
        }

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), DONATION_ITEMS_PER_ROW);

        RecyclerView donationGrid = (RecyclerView) view.findViewById(R.id.donation_item_recycler);

        donationGrid.setHasFixedSize(true);
        donationGrid.setLayoutManager(layoutManager);

        List<MWRMHCConfigItem> itemsForCurrentStore = new ArrayList<>();

        // Filter out the donation items based on the current store
        for (MWRMHCConfigItem item : donationItems) {

            // An item is dropped only when its product is not sold in the current store and its
            // type is not "NotToday", so the "NotToday" entry is kept in every store. For example,
            // three amounts with one unavailable, plus the "NotToday" entry, leave three items for
            // the adapter.
            if (!ProductRepository.productIsInCurrentStore(getContext(), item.getItemId()) &&
                    !item.getType().equals("NotToday")) {
                continue;
            }
            itemsForCurrentStore.add(item);
        }

        donationGrid.setAdapter(new OrderDonationAdapter(getContext(), itemsForCurrentStore,
                selectedDonationIndex, new OrderDonationAdapter.DonationListener() {
            @Override
            public void onDonationSelected(OrderProduct donation) {

                // A null donation marks the "not today" choice; handleNotTodayDonation removes
                // whichever donation the order currently holds.
                if (donation == null) {
                    mSelectedNotToday = true;
                } else {
                    mSelectedDonation = donation;
                    mSelectedNotToday = false;
                }

                mRmhcDescription.setText(R.string.rmhc_thank_you);
                AppCoreUtils.enableButton(mDonate);
            }
        }));
    }

    private void initViews(View view) {
        mDonate = (McDTextView) view.findViewById(R.id.btn_donate);
        // Appends the accessibility button suffix to the visible label so screen readers announce
        // the view as a button.
        mDonate.setContentDescription(mDonate.getText() + " " + getString(R.string.acs_button));
        mRmhcDescription = (McDTextView) view.findViewById(R.id.rmhc_message);

        mDonate.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                handleDonateButtonClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Starts disabled; it is enabled only when the order already holds a donation or the
        // adapter reports a selection.
        AppCoreUtils.disableButton(mDonate);
    }

    public void handleNotTodayDonation() {
        trackDonationAmountSelection(getString(R.string.button_rmhc_not_today));

        // Any donation already in the order is removed; when there is none the order is left as it
        // is, and the screen is popped either way.
        OrderProduct orderDonation = OrderDonationHelper.getInstance().getDonationOrderProductFromList(OrderingManager.getInstance().getCurrentOrder().getProducts());
        if (orderDonation != null) {
            OrderingManager.getInstance().removeOrderProduct(orderDonation);
        }

        launchOrderSummary();
    }

    public void handleDonation() {
        Bundle bundle = getArguments();

        if (mSelectedDonation != null) {

            // The round-up donation is recognised by comparing its product code with the
            // configured round-up code. Its amount depends on the order total passed in the
            // fragment arguments, so it is recalculated and attached as a customization under the
            // configured penny product code.
            if (TextUtils.equals(mSelectedDonation.getProductCode(), String.valueOf(OrderDonationHelper.getInstance().getRoundUpCode()))) {
                double totalPrice = bundle.getDouble("order_total_with_tax");
                int pennyProductCode = OrderDonationHelper.getInstance().getmMWRMHCConfigModel().getsPennyProductCode();
                OrderProduct roundUpProduct = OrderDonationHelper.getInstance().reCalcRoundUpPrice(totalPrice);
                mSelectedDonation.addCustomization(pennyProductCode, roundUpProduct);
            }

            // An existing donation product is replaced by the new selection rather than a second
            // one being added; otherwise the selection is added.
            OrderProduct orderProduct = OrderDonationHelper.getInstance().getDonationOrderProductFromList(OrderingManager.getInstance().getCurrentOrder().getProducts());

            if (orderProduct != null) {
                OrderingManager.getInstance().replaceOrderProduct(orderProduct, mSelectedDonation, false);
            } else {
                OrderingManager.getInstance().addOrderProduct(mSelectedDonation);
            }

            launchOrderSummary();
        }
    }

    public void handleDonateButtonClick() {
        // mSelectedNotToday takes precedence; when it is false and no donation was chosen,
        // handleDonation leaves both the order and the screen unchanged.
        if (mSelectedNotToday) {
            handleNotTodayDonation();
        } else {
            handleDonation();
        }
    }

    private void trackDonationAmountSelection(String action) {

        AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();

        analyticsDataModel.setValue(
                new String[]{
                        action
                });
    }

    private void launchOrderSummary() {
        // getActivity() is dereferenced directly, so the fragment must still be attached when this
        // is called; it pops the top entry of the activity's back stack.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.popBackStack();
    }
}
