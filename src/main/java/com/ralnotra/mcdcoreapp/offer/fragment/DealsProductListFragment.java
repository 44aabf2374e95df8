/*
 * Walks the user through choosing a product option for each choice in a deal, in one or two steps,
 * then hands the updated choices to DealsSummaryFragment. onViewCreated reads the choices and the
 * deal item from the arguments and prepares the list. It then picks the starting step from which
 * choices still lack a selected option. Each step builds a new DealsProductListAdapter. A tap
 * writes the adapter's selected option into that step's choice, then does one of three things:
 * moves on to the second step, passes the selection back to a CustomizedListListener host when
 * opened from the summary, or opens the summary. Pressing back on step two rebuilds step one and
 * slides back to it.
 */
package com.ralnotra.mcdcoreapp.offer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.offer.adapter.DealsProductListAdapter;
import com.ralnotra.mcdcoreapp.offer.model.DealsItem;
import com.ralnotra.mcdcoreapp.offer.model.OrderOfferProductChoice;
import com.ralnotra.mcdcoreapp.offer.util.DealHelper;
import com.ralnotra.mcdcoreapp.order.listener.CustomizedListListener;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.utils.ListUtils;

import java.util.List;

public class DealsProductListFragment extends McDBaseFragment {

    private static final String TAG = "DealsProductList";
    /**
     * A deal with exactly this many choices gets a two-step flow. A single choice gets one step,
     * and any other count is rejected as unsupported.
     */
    private static final int MAX_CHOICE_STEPS = 2;
    private RecyclerView mRecyclerView;
    private DealsProductListAdapter mAdapter;
    /**
     * Selections are written into these OrderOfferProductChoice objects, and this same list is
     * what launchDealSummary passes on.
     */
    private List<OrderOfferProductChoice> mProductChoicesToCheck;
    private DealsItem mDealsItem;
    private boolean mFromDealsSummary;

    private static final String NAV_FROM_DEAL_SUMMARY = "NAV_FROM_DEAL_SUMMARY";
    private static final String DEAL_ITEM_CHOICES = "DEAL_ITEM_CHOICES";
    private static final String DEAL_ITEM = "DEAL_ITEM";

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_choice_selection, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checkArgs();
        initViews(view);
        checkNumberOfStepsToFulfill();
    }

    /**
     * True only for a two-choice deal while the current adapter is not on its last step, that is,
     * step 1 of 2. Step 1 of 1, used when only one choice is missing, goes straight on after the
     * tap.
     */
    private boolean isExtraStepNeeded() {
        return !ListUtils.isEmpty(mProductChoicesToCheck)
                && mAdapter.getCurrentStepCount() != mAdapter.getTotalStepCount()
                && mProductChoicesToCheck.size() == MAX_CHOICE_STEPS;
    }

    private void setCorrectChoiceInOrderOfferProduct(
            final OrderOfferProductChoice firstOrderOfferProductChoice) {
        // With no option selected in the adapter, the choice keeps whatever option it had and
        // nothing is announced.
        if (!ListUtils.isEmpty(mProductChoicesToCheck) && mAdapter.getSelectedOption() != null) {
            firstOrderOfferProductChoice.getOrderOfferProduct()
                    .setSelectedProductOption(mAdapter.getSelectedOption());
            // Announces the chosen option through the accessibility helper so screen-reader users
            // hear the selection.
            AccessibilityUtil.say(mAdapter.getSelectedOption().getDisplayName()
                    + " " + getString(R.string.selected));
        }
    }

    /**
     * Function to process the Deal Choices selected.
     *
     * @param updatedProducts : DealChoices that have updated with user selections.
     */
    private void launchDealSummary(final List<OrderOfferProductChoice> updatedProducts) {
        DealsSummaryFragment fragment = new DealsSummaryFragment();
        Bundle arg = new Bundle();

        // The deal item and the choices travel as integer keys issued by DataPassUtils; the bundle
        // holds only those ints.
        int key = DataPassUtils.getInstance().putData(mDealsItem);
        arg.putInt(DEAL_ITEM, key);

        key = DataPassUtils.getInstance().putData(updatedProducts);
        arg.putInt(DEAL_ITEM_CHOICES, key);
        fragment.setArguments(arg);
        // Pops the current back-stack entry before the summary replaces it, so this selection
        // screen is not kept underneath.
        getFragmentManager().popBackStack();
        ((BaseActivity) getActivity()).replaceFragment(fragment,
                DealsSummaryFragment.class.getSimpleName(),
                R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void initViews(View view) {
        ((McDBaseActivity) getActivity()).showToolBarBackBtn();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.choices_list_view);
        final View saveButton = view.findViewById(R.id.save);
        // The save button stays hidden on this screen. Tapping an option in the list drives every
        // step.
        saveButton.setVisibility(View.GONE);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                McDonalds.getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Checks mDealsItem and mProductChoicesToCheck (from the arguments) and starts the needed selection step.
     */
    private void checkNumberOfStepsToFulfill() {
        // Chooses the starting step from which choices already have a selected option. A missing
        // deal item or empty choices falls to the error branch at the end.
        if (mDealsItem != null && !ListUtils.isEmpty(mProductChoicesToCheck)) {
            final OrderOfferProductChoice orderOfferProductChoice = mProductChoicesToCheck.get(0);
            if (mProductChoicesToCheck.size() == MAX_CHOICE_STEPS) {
                final OrderOfferProductChoice secondOfferProductChoice
                        = mProductChoicesToCheck.get(1);
                if (orderOfferProductChoice.getOrderOfferProduct().getSelectedProductOption()
                        == null && secondOfferProductChoice.getOrderOfferProduct()
                        .getSelectedProductOption() == null) {
                    // Neither choice is chosen, so the flow starts at step 1 of 2 with the first
                    // choice.
                    getOfferOrderProduct(orderOfferProductChoice, 1, 2);
                } else if (orderOfferProductChoice.getOrderOfferProduct().getSelectedProductOption()
                        == null) {
                    // Only the first choice is missing, so there is one step for it.
                    // isExtraStepNeeded then sees current equal to total and skips step 2.
                    getOfferOrderProduct(orderOfferProductChoice, 1, 1);
                } else if (secondOfferProductChoice.getOrderOfferProduct().
                        getSelectedProductOption() == null) {
                    // Only the second choice is missing, so there is one step for the second
                    // choice. The tap writes into that choice because it is the one bound here.
                    getOfferOrderProduct(mProductChoicesToCheck.get(1), 1, 1);
                } else {
                    // Both are already chosen, so the flow goes straight to the summary with no
                    // selection step.
                    launchDealSummary(mProductChoicesToCheck);
                }
            } else if (mProductChoicesToCheck.size() == 1) {
                getOfferOrderProduct(orderOfferProductChoice, 1, 1);
            } else {
                // Three or more choices are not supported. The user is told and the screen is
                // popped.
                DealHelper.showErrorNotification(getActivity(),
                                R.string.selected_restaurant_unsupported_deal);
                getFragmentManager().popBackStack();
            }
        } else {
            // Reached when the deal item is null or no choices were passed.
            DealHelper.showErrorNotification(getActivity(),
                                R.string.selected_restaurant_unsupported_deal);
            getFragmentManager().popBackStack();
        }
    }

    private void getOfferOrderProduct(final OrderOfferProductChoice orderOfferProductChoice, final int currentStepCount, final int totalStepCount) {
        initializeNewAdapterWithStepCount(orderOfferProductChoice, currentStepCount, totalStepCount);
        // Step 2 is only requested from step 1's tap, so its list arrives behind a slide
        // animation. Step 1 is bound at once.
        if (currentStepCount == 2) {
            AppCoreUtils.putStringInSharedPreference("basket_screen_name", getString(R.string.any_deals_product_selection_screen_2));
            animateNextStep(orderOfferProductChoice);
        } else {
            AppCoreUtils.putStringInSharedPreference("basket_screen_name", getString(R.string.any_deals_product_selection_screen_1));
            setEventsForAdapter(orderOfferProductChoice);
        }
    }

    /**
     * Slides the list out to the right and the new list in from the left, the reverse of
     * animateNextStep.
     */
    private void animatePreviousStep(final OrderOfferProductChoice orderOfferProductChoice) {
        Animation outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
        Animation inAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
        handleAnimation(orderOfferProductChoice, outAnimation, inAnimation);
    }

    private void handleAnimation(final OrderOfferProductChoice orderOfferProductChoice, final Animation outAnimation, final Animation inAnimation) {
        // The new adapter is bound only when the outgoing slide ends, so the old list stays
        // visible while it leaves. The incoming slide then plays on the same RecyclerView.
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                Log.i(TAG, "Un-used Method");
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                setEventsForAdapter(orderOfferProductChoice);
                mRecyclerView.startAnimation(inAnimation);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
                Log.i(TAG, "Un-used Method");
            }
        });

        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                Log.i(TAG, "Un-used Method");
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                Log.i(TAG, "Un-used Method");
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
                Log.i(TAG, "Un-used Method");
            }
        });

        // Starting the outgoing animation triggers the whole sequence. Binding and the incoming
        // slide follow from its end callback.
        mRecyclerView.startAnimation(outAnimation);
    }

    /**
     * Slides the list out to the left and the new list in from the right, used when moving forward
     * to step 2.
     */
    private void animateNextStep(final OrderOfferProductChoice orderOfferProductChoice) {
        Animation outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left);
        Animation inAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
        handleAnimation(orderOfferProductChoice, outAnimation, inAnimation);
    }

    private void checkArgs() {
        if (getArguments() != null) {
            // DEAL_ITEM_CHOICES must be present as an int; the cast unboxes it to look up the list
            // in DataPassUtils.
            int key = (int) getArguments().get(DEAL_ITEM_CHOICES);
            mProductChoicesToCheck = (List<OrderOfferProductChoice>)
                    DataPassUtils.getInstance().getData(key);

            mDealsItem = (DealsItem) getArguments().get(DEAL_ITEM);
            // Defaults to false, giving the normal flow that ends by opening the summary.
            mFromDealsSummary = getArguments().getBoolean(NAV_FROM_DEAL_SUMMARY, false);
        }

        // With no choices, the error notice is shown and the screen is popped.
        if (ListUtils.isEmpty(mProductChoicesToCheck)) {
            DealHelper.showErrorNotification(getActivity(),
                                R.string.selected_restaurant_unsupported_deal);
            getFragmentManager().popBackStack();
        }
    }

    private void initializeNewAdapterWithStepCount(final OrderOfferProductChoice orderOfferProductChoice, final int currentStepCount, final int totalStepCount) {
        // A new adapter for each step. Its current and total step counts drive both
        // isExtraStepNeeded and the back handling.
        mAdapter = new DealsProductListAdapter(getActivity(), orderOfferProductChoice, currentStepCount,
                totalStepCount);
    }

    private void setEventsForAdapter(final OrderOfferProductChoice choice) {
        if (mAdapter != null) {
            // The adapter and its listener are attached together. In the animated path this runs
            // only after the outgoing slide ends.
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnEventListener(new DealsProductListAdapter.OnEventClickListener() {
                /**
                 * Workflow: For each onItemCLick it is either to
                 * 1. Move to another step.
                 * 2. Go back the Builder.
                 * 3. Go ahead to summary.
                 */
                @Override
                public void onItemClick(final View view) {
                    // The selection is first written into the choice this adapter was built for,
                    // then the next move is decided.
                    setCorrectChoiceInOrderOfferProduct(choice);

                    if (isExtraStepNeeded()) {
                        final OrderOfferProductChoice secondOrderOfferProductChoice
                                = mProductChoicesToCheck.get(1);
                        // Clears any earlier pick for the second choice so step 2 starts with
                        // nothing selected, for example after the user went back and changed the
                        // first choice.
                        secondOrderOfferProductChoice.getOrderOfferProduct().setSelectedProductOption(
                                null);
                        // Builds step 2 of 2 for the second choice and animates to it.
                        getOfferOrderProduct(mProductChoicesToCheck.get(1), 2, 2);
                    } else if (mFromDealsSummary && getActivity() instanceof CustomizedListListener) {
                        ((CustomizedListListener)getActivity()).onSelectionMade(mAdapter.getSelectedOption());
                    } else {
                        // Logged only on the path that opens the summary.
                        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                                getString(R.string.any_deals_product_selection_screen_2),
                                getString(R.string.tap), "cta-next-button");
                        launchDealSummary(mProductChoicesToCheck);
                    }
                    // Refreshes the current adapter so the tapped option shows as selected. After
                    // a step change, this refresh goes to the newly built adapter.
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }


    @Override
    public boolean onBackPressed() {
        // Consumes back only while this fragment is visible and has an adapter. Otherwise it
        // returns false and the host handles back.
        return mAdapter != null && isVisible() && handleBackPress();
    }

    private boolean handleBackPress() {
        // On step 2, back rebuilds step 1 of 2 for the first choice and slides to it, staying on
        // this screen.
        if (mAdapter.getCurrentStepCount() == MAX_CHOICE_STEPS) {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                            getString(R.string.any_deals_product_selection_screen_2),
                            getString(R.string.tap), "Back");
            initializeNewAdapterWithStepCount(mProductChoicesToCheck.get(0), 1, MAX_CHOICE_STEPS);
            animatePreviousStep(mProductChoicesToCheck.get(0));
            return true;
        } else if (mFromDealsSummary && getActivity() instanceof CustomizedListListener) {
            ((CustomizedListListener)getActivity()).onSelectionMade(mAdapter.getSelectedOption());
            return true;
        }
        // On step 1 in the normal flow, the back tap is logged and false is returned so the
        // default back handling pops the screen.
        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                        getString(R.string.any_deals_product_selection_screen_1),
                        getString(R.string.tap), "Back");
        return false;
    }

}
