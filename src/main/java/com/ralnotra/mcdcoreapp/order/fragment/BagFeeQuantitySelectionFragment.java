/*
 * Lets the user pick how many bags to add to an order, within a minimum and maximum taken from the
 * fragment arguments, and shows the unit price and running total. It extends the simple bag choice
 * screen and inherits its response handling, but uses its own layout and click handling. Plus and
 * minus taps hand the total label, both buttons and the count label to the presenter, and the
 * fragment implements the view callbacks updateUiOnIncrement, updateUiOnDecrement and
 * updateTotalBagPrice that redraw those widgets. Setup runs in onViewCreated: views are bound,
 * listeners attached, arguments read and the initial button states set, and only then is the first
 * bag product request sent.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.order.presenter.BagFeeSelectionPresenter;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcdcoreapp.order.view.BagFeeQuantitySelectionView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BagFeeQuantitySelectionFragment extends BagFeeSelectionFragment implements View.OnClickListener, BagFeeQuantitySelectionView {

    private ImageView mPlusBagQuantityImage;
    private ImageView mMinusBagQuantityImage;
    private McDTextView mDisplayBagQuantity;
    private McDTextView mDisplaySingleBagPrice;
    private McDTextView mDisplayTotalBagAmount;
    private McDTextView mNoThankYou;
    private McDTextView mContinue;
    /**
     * This subclass's own activity reference; the base class keeps a separate private one, and
     * both are set in onActivityCreated.
     */
    private McDBaseActivity mActivity;

    public BagFeeQuantitySelectionFragment() {
        mBagFeeSelectionPresenter = new BagFeeSelectionPresenter(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflates the quantity layout instead of the base layout; every view bound in
        // initializeViews comes from it.
        return inflater.inflate(R.layout.fragment_bag_fee_quantity_selection, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks the presenter's view as alive, then asks it to fill the total label, which is
        // bound by now because onViewCreated runs before onStart.
        mBagFeeSelectionPresenter.setViewAlive(true);
        mBagFeeSelectionPresenter.updateTotalBagPrice(mDisplayTotalBagAmount);
    }


    @Override
    public void onDetach() {
        // Cleared before super.onDetach, so the presenter sees the view as gone as the fragment
        // leaves its activity.
        mBagFeeSelectionPresenter.setViewAlive(false);
        super.onDetach();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Order matters: the widgets must be bound before listeners are set and before
        // fetchArguments writes the initial count and button states.
        initializeViews(view);
        setListeners();
        fetchArguments();
        // The first request passes true with a quantity of 1, whereas Continue passes false with
        // the presenter's current quantity.
        mBagFeeSelectionPresenter.prepareBagProduct(mActivity, true, 1, mCurrentFlow);
    }

    @Override
    public void onDestroyView() {
        // Drops the fragment as click listener before its views are torn down.
        removeListeners();
        super.onDestroyView();
    }

    /**
     * Stores the pickup store and flow in the inherited fields; for any other flow both limits
     * stay 0 and the presenter's limits are left as they were, yet the 0 values still drive the
     * initial button check.
     */
    private void fetchArguments() {
        int maxBagQuantity = 0;
        int minBagQuantity = 0;
        mPodStore = getArguments().getParcelable("SAVED_PICKUP_STORE");
        mCurrentFlow = getArguments().getInt("from key");
        // Quantity limits are only read for flows 1 and 2
        if (mCurrentFlow == 1 || (2 == mCurrentFlow && mBagFeeSelectionPresenter != null)) {
            // Bundle.getInt yields 0 when a key is absent.
            maxBagQuantity = getArguments().getInt("user_interface.order.bagFee.maxBagQuantity");
            minBagQuantity = getArguments().getInt("user_interface.order.bagFee.minBagQuantity");

            mBagFeeSelectionPresenter.setMaxBagQuantity(maxBagQuantity);
            mBagFeeSelectionPresenter.setMinBagQuantity(minBagQuantity);
        }
        setInitialValuesAndUpdateUI(maxBagQuantity, minBagQuantity);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The super call also sets the base class's private activity reference, which the
        // inherited onResume and response handlers use.
        mActivity = ((McDBaseActivity) getActivity());
    }


    private void initializeViews(final View view) {
        mDisplaySingleBagPrice = (McDTextView) view.findViewById(R.id.bag_amount);
        mPlusBagQuantityImage = (ImageView) view.findViewById(R.id.plusQuantity);
        mMinusBagQuantityImage = (ImageView) view.findViewById(R.id.minusQuantity);
        mDisplayBagQuantity = (McDTextView) view.findViewById(R.id.quantity);
        mDisplayTotalBagAmount = (McDTextView) view.findViewById(R.id.bag_quantity_total_value);
        mNoThankYou = (McDTextView) view.findViewById(R.id.no_thank_you);
        mContinue = (McDTextView) view.findViewById(R.id.continue_button);
    }

    private void setListeners() {
        mContinue.setOnClickListener(this);
        mNoThankYou.setOnClickListener(this);
        mDisplayBagQuantity.setOnClickListener(this);
        mPlusBagQuantityImage.setOnClickListener(this);
        mMinusBagQuantityImage.setOnClickListener(this);
    }

    private void removeListeners() {
        mContinue.setOnClickListener(null);
        mNoThankYou.setOnClickListener(null);
        mDisplayBagQuantity.setOnClickListener(null);
        mPlusBagQuantityImage.setOnClickListener(null);
        mMinusBagQuantityImage.setOnClickListener(null);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View view) {
        // The presenter receives the widgets themselves, and the view callbacks below take the
        // same widgets back as parameters.
        if (view.getId() == R.id.plusQuantity) {
            mBagFeeSelectionPresenter.incrementQuantity(mDisplayTotalBagAmount, mMinusBagQuantityImage, mPlusBagQuantityImage, mDisplayBagQuantity);
        } else if (view.getId() == R.id.minusQuantity) {
            mBagFeeSelectionPresenter.decrementQuantity(mDisplayTotalBagAmount, mMinusBagQuantityImage, mPlusBagQuantityImage, mDisplayBagQuantity);
        } else if (view.getId() == R.id.no_thank_you) {
            startNoThankYouFlow();
        } else if (view.getId() == R.id.continue_button) {
            prepareProductAndProceedToSummaryScreen();
        }
        // Tracking runs after the branch for every click, including ids not matched above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void startNoThankYouFlow() {
        mBagFeeSelectionPresenter.prepareNoBagProduct(mActivity, mPodStore, mCurrentFlow);
    }

    private void prepareProductAndProceedToSummaryScreen() {
        // Continue sends the quantity held by the presenter; the count shown on screen is not read
        // back.
        mBagFeeSelectionPresenter.prepareBagProduct(mActivity, false, mBagFeeSelectionPresenter.getQuantity(), mCurrentFlow);
    }

    /**
     * Shows the presenter's quantity and greys out each button that sits at a limit. Example: with
     * min 1, max 5 and quantity 1, minus is greyed and Continue disabled while plus stays active;
     * with both limits 0 and quantity 0, both buttons are greyed.
     */
    private void setInitialValuesAndUpdateUI(int maxBagQuantity, int minBagQuantity) {
        mDisplayBagQuantity.setText(String.valueOf(mBagFeeSelectionPresenter.getQuantity()));
        if (mBagFeeSelectionPresenter.getQuantity() == minBagQuantity) {
            updateUi(mMinusBagQuantityImage, false, R.drawable.minus_grey, getString(R.string.acs_minus_button_disable));
            updateContinueButtonStatus(false);
        }
        if (mBagFeeSelectionPresenter.getQuantity() == maxBagQuantity) {
            updateUi(mPlusBagQuantityImage, false, R.drawable.plus_grey, getString(R.string.acs_plus_button_disable));
        }
    }

    private void updateContinueButtonStatus(boolean enabled) {
        // TextView.setTextAppearance(int) exists only from API 23; older releases need the Context
        // overload.
        if (Build.VERSION.SDK_INT < 23) {
            if (enabled) {
                mContinue.setTextAppearance(getContext(), R.style.Theme_McD_Text_Button_Large);
            } else {
                mContinue.setTextAppearance(getContext(), R.style.Theme_McD_Text_Button_Large_Disabled);
            }
        } else {
            if (enabled) {
                mContinue.setTextAppearance(R.style.Theme_McD_Text_Button_Large);
            } else {
                mContinue.setTextAppearance(R.style.Theme_McD_Text_Button_Large_Disabled);
            }
        }
        // The style only changes the look; setEnabled is what blocks taps.
        mContinue.setEnabled(enabled);
    }

    @Override
    public void setUpOrderProduct(final OrderProduct orderProduct) {
        // One bag's price is the product's take-out total; it is stored on the presenter before
        // being shown.
        double singleBagAmount = orderProduct.getTotalPrice(Order.PriceType.TakeOut);
        mBagFeeSelectionPresenter.setSingleBagAmount(singleBagAmount);
        displaySingleBagPriceValueOnUI(singleBagAmount);
    }

    private void displaySingleBagPriceValueOnUI(final double singleBagAmount) {
        String singleBagPriceWithCurrencyFormat = PriceUtil.getPriceWithCurrencyFormat(singleBagAmount);
        // The formatted price is placed into the bag_fee_suffix text, while screen readers get the
        // price followed by the per_bag text.
        String bagPriceSuffix = getString(R.string.bag_fee_suffix, singleBagPriceWithCurrencyFormat);
        mDisplaySingleBagPrice.setText(bagPriceSuffix);
        mDisplaySingleBagPrice.setContentDescription(singleBagPriceWithCurrencyFormat + " " + getString(R.string.per_bag));
    }

    @Override
    public void updateUiOnIncrement(final int quantity, final boolean isMaxQuantity, final ImageView minusQuantityImage, final ImageView plusQuantityImage,
                                    final McDTextView displayBagQuantity) {
        // After an increment, minus and Continue are always re-enabled; plus is greyed only when
        // isMaxQuantity is true.
        updateUi(minusQuantityImage, true, R.drawable.minus, getString(R.string.acs_minus_button));
        displayBagQuantity.setText(String.valueOf(quantity));
        if (isMaxQuantity) {
            updateUi(plusQuantityImage, false, R.drawable.plus_grey, getString(R.string.acs_plus_button_disable));
        }
        updateContinueButtonStatus(true);
    }

    @Override
    public void updateUiOnDecrement(final int quantity, final boolean isMinQuantity, final ImageView minusQuantityImage, final ImageView plusQuantityImage,
                                    final McDTextView displayBagQuantity) {
        // Mirror of the increment case: plus is re-enabled, and reaching the minimum greys minus
        // and disables Continue, so the callbacks turn Continue off whenever the count returns to
        // the minimum.
        updateUi(plusQuantityImage, true, R.drawable.plus, getString(R.string.acs_plus_button));
        displayBagQuantity.setText(String.valueOf(quantity));
        if (isMinQuantity) {
            updateUi(minusQuantityImage, false, R.drawable.minus_grey, getString(R.string.acs_minus_button_disable));
            updateContinueButtonStatus(false);
        }
    }

    /**
     * Clickability, icon and accessibility text change together, so a greyed button neither takes
     * taps nor is announced as active.
     */
    private void updateUi(final ImageView view, final boolean isClickable, final int drawableResource, final String contentDescription) {
        view.setClickable(isClickable);
        view.setImageResource(drawableResource);
        view.setContentDescription(contentDescription);
    }

    @Override
    public void updateTotalBagPrice(final McDTextView displayTotalBagAmount, final double bagsTotalPrice) {
        // Only formats and shows the total it is given; the caller computes it.
        displayTotalBagAmount.setText(PriceUtil.getPriceWithCurrencyFormat(bagsTotalPrice));
    }
}
