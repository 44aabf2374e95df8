/*
 * Shows one deal's summary: its name, subtitle, image and expiry, then one row per selected
 * product with its price and calories. In edit mode it offers update and remove actions for an
 * offer already in the basket; otherwise it offers a button to add the deal to the order. addData
 * reads DataPassUtils ids from the arguments, clones the product choices and builds an OrderOffer
 * around them. Tapping a row opens a customize or product-selection screen and stores the row
 * index in mViewToUpdate, so updateViews can put the returned product into that choice and rebuild
 * every row. performMealCheck checks whether the deal has a choice or meal; if it does not, it
 * adds the offer to the order and cache, then finishes the activity or moves to the order
 * activity.
 */
package com.ralnotra.mcdcoreapp.offer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.offer.model.DealsItem;
import com.ralnotra.mcdcoreapp.offer.model.OrderOfferProductChoice;
import com.ralnotra.mcdcoreapp.offer.util.DealHelper;
import com.ralnotra.mcdcoreapp.order.fragment.OrderProductCustomizeFragment;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.Offer;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderOfferProduct;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on the fixed buttons through onClick. It also implements PerformMealCheck, which
 * setListeners registers with the base class so that the meal check and order step run in this
 * fragment.
 */
public class DealsSummaryFragment extends DealBaseFragment implements View.OnClickListener, DealBaseFragment.PerformMealCheck {

    /**
     * Set from DEALS_SUMMARY_EDIT_MODE in addData and false until then. It decides which buttons
     * are visible, which analytics screen label is used, whether the confirmation dialog is shown
     * and what back does.
     */
    private boolean mInEditMode;
    /**
     * Refreshed on every addData. A product's customize link is active only when this flag and
     * DealHelper.showOrHideCustomize for that product are both true.
     */
    private boolean mConfigAllowsCustomize;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is used here only to get a LayoutInflater for the product rows.
        mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stores the application context rather than the activity, so the field does not hold a
        // reference to the activity.
        mContext = activity.getApplicationContext();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no context after it leaves the activity.
        mContext = null;
    }

    private McDTextView mOfferName;
    private McDTextView mOfferDescription;
    private McDTextView mDealScanText;
    private McDTextView mParticipatingRestaurants;
    private McDTextView mTerms;
    private McDTextView mAddDealOrder;
    private View mEditOptions;
    private McDTextView mRemove;
    private McDTextView mUpdate;

    private ImageView mOfferImage;
    private LinearLayout mBottomDummyLayout;
    private LinearLayout mChoiceViewContainer;
    private View mPriceBorder;

    /**
     * Deal Summary Customize Choices
     */
    private McDTextView mCustomizeChoice;
    /**
     * These five row fields are reassigned by initOrderProductView for every row, so they point
     * only at the row inflated last. Per-row click listeners keep their own product and index
     * instead of reading these fields.
     */
    private McDTextView mCustomizeTitle;
    private McDTextView mDealSummaryProductTitle;
    private McDTextView mDealSummaryProductPriceNew;
    private McDTextView mDealSummaryProductPriceOriginal;
    private Context mContext;
    /**
     * Taken from the DEAL_ITEM data, or built from the edited offer in edit mode. It is passed on
     * to the terms, participating restaurants, product selection and meal check steps.
     */
    private DealsItem mDealItem;
    /**
     * Remains null if no offer can be found for edit mode, which sends addData down its error
     * path.
     */
    private OrderOffer mOrderOffer;
    /**
     * Holds copies made by cloneOrderProductChoices. mOrderOffer refers to the same
     * OrderOfferProduct objects, so changing a selection here also changes the offer.
     */
    private List<OrderOfferProductChoice> mOrderOfferProductChoices;
    /**
     * -1 means no row has been tapped yet, and updateViews ignores results while it holds that
     * value.
     */
    private int mViewToUpdate = -1;

    /**
     * Makes the edit-mode confirmation dialog appear at most once per data load. addData resets it
     * to false.
     */
    private boolean mShownUpdateAlert;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it, because the fragment attaches the returned
        // view itself.
        return inflater.inflate(R.layout.fragment_deals_summary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Turns on both the add button and the edit options, or turns both off. showOrHideEditMode
        // in addData later keeps only one of them, depending on the mode.
        showAddDealToOrderButton(DealHelper.isDealsToOrderEnabled());
        // Must run after initViews, because the update button's text is set there and this step
        // appends to the current text.
        setAccessibilityContentDescription();
        addData();
        setListeners();
        // This has to come after addData, because addData is where mInEditMode is read from the
        // arguments.
        if (mInEditMode) {
            AppCoreUtils.putStringInSharedPreference("basket_screen_name",
                    getString(R.string.any_deal_summary_remove_update));
        } else {
            AppCoreUtils.putStringInSharedPreference("basket_screen_name",
                    getString(R.string.any_deals_deal_summary));
        }
    }

    private void setListeners() {
        setPerformMealCheckListener(this);
        mParticipatingRestaurants.setOnClickListener(this);
        mTerms.setOnClickListener(this);
        mAddDealOrder.setOnClickListener(this);
        mRemove.setOnClickListener(this);
        mUpdate.setOnClickListener(this);
    }

    private void initViews(View view) {
        mBottomDummyLayout = view.findViewById(R.id.dummy);
        mPriceBorder = view.findViewById(R.id.price_border);
        mOfferName = view.findViewById(R.id.offer_name);
        mOfferDescription = view.findViewById(R.id.offer_description);
        mOfferImage = view.findViewById(R.id.offer_image);
        mChoiceViewContainer = view.findViewById(R.id.choice_view_container);
        mDealScanText = view.findViewById(R.id.deal_scan_text);
        mParticipatingRestaurants = view.findViewById(R.id.participating_restaurants);
        mTerms = view.findViewById(R.id.terms_of_this_deal);
        mAddDealOrder = view.findViewById(R.id.add_to_order);
        mEditOptions = view.findViewById(R.id.edit_options);
        mRemove = view.findViewById(R.id.remove_order);
        mUpdate = view.findViewById(R.id.save_changes);
        mUpdate.setText(R.string.order_start_update_btn);
        // On the first view creation mInEditMode still has its default value of false here;
        // addData calls this again once the real mode is known.
        showOrHideEditMode();
    }

    private void addViewToBottomView() {
        // OrderHelper may return null, in which case nothing is added.
        View taxDisclaimerView = OrderHelper.getTaxDisclaimerView(mBottomDummyLayout);
        if (taxDisclaimerView != null) {
            // Index 0 places the disclaimer above any children the bottom layout already has.
            mBottomDummyLayout.addView(taxDisclaimerView, 0);
        }
    }

    private void setAccessibilityContentDescription() {
        // Each description is the button's visible text followed by the acs_button string, so
        // screen readers announce the control as a button.
        mAddDealOrder.setContentDescription(
                mAddDealOrder.getText().toString() + " " + getString(R.string.acs_button));
        mParticipatingRestaurants.setContentDescription(
                mParticipatingRestaurants.getText().toString() + " " + getString(R.string.acs_button));
        mTerms.setContentDescription(mTerms.getText().toString() + " " + getString(R.string.acs_button));
        mUpdate.setContentDescription(mUpdate.getText().toString() + " " + getString(R.string.acs_button));
        mRemove.setContentDescription(mRemove.getText().toString() + " " + getString(R.string.acs_button));
    }

    /**
     * Add data to views.
     */
    private void addData() {
        // A fresh load asks for confirmation again before the first edit.
        mShownUpdateAlert = false;
        // Clears the old rows so a repeated load does not show products twice.
        mChoiceViewContainer.removeAllViews();
        Offer offer;
        mConfigAllowsCustomize = DealHelper.checkDisplayCustomizationFlag();
        if (getArguments() != null) {
            mInEditMode = getArguments().getBoolean("DEALS_SUMMARY_EDIT_MODE", false);
            // This must run before makeOrderOffer, which collects its products from the cloned
            // choices.
            cloneOrderOfferProductChoices(getArguments().getInt("DEAL_ITEM_CHOICES"));
            makeOrderOffer();
        }
        // Without an offer there is nothing to show, so an error notice is shown and the screen is
        // popped.
        if (mOrderOffer != null && mOrderOffer.getOffer() != null) {
            showOrHideEditMode();
            offer = mOrderOffer.getOffer();
            mOfferName.setText(offer.getName());
            mOfferDescription.setText(offer.getSubtitle());
            DealHelper.setOfferRedemptionTypesData(DealHelper.getOfferRedemptionType(mDealItem), mPriceBorder, mOfferName);
            // Glide gets the SDK's context rather than the fragment, so the image load is not tied
            // to this fragment's lifecycle.
            Glide.with(McDonalds.getContext()).load(offer.getSmallImagePath()).into(mOfferImage);
            mDealScanText.setText(DealHelper.getExpiryString(getActivity(), offer.getLocalValidThrough()));
            inflateOrderProducts();
        } else {
            DealHelper.showErrorNotification(getActivity(), R.string.selected_restaurant_unsupported_deal);
            // popBackStack is asynchronous, so the rest of addData still runs, including
            // addViewToBottomView.
            getFragmentManager().popBackStack();
        }
        addViewToBottomView();
    }

    private void inflateOrderProducts() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (!ListUtils.isEmpty(mOrderOfferProductChoices)) {
            int counter = 0;
            for (OrderOfferProductChoice orderOfferProductChoice : mOrderOfferProductChoices) {
                // Only choices that have a selected product get a row, and counter numbers the
                // rows that are shown. For choices [A selected, B unselected, C selected], A gets
                // index 0 and C gets index 1.
                if (orderOfferProductChoice != null && orderOfferProductChoice.getOrderOfferProduct().getSelectedProductOption() != null) {
                    inflateProducts(inflater, orderOfferProductChoice, counter);
                    counter++;
                }
            }
        }
    }

    private void cloneOrderOfferProductChoices(int dataId) {
        // dataId is the key that the previous screen stored the list under in DataPassUtils.
        List<OrderOfferProductChoice> items = (List<OrderOfferProductChoice>) DataPassUtils.getInstance().getData(dataId);
        // A new list is created even when nothing is found, so later code sees an empty list
        // instead of null.
        mOrderOfferProductChoices = new ArrayList<>();
        if (!ListUtils.isEmpty(items)) {
            for (OrderOfferProductChoice choice : items) {
                OrderOfferProductChoice orderOfferProductChoice = new OrderOfferProductChoice();
                orderOfferProductChoice.setOrderProductList(choice.getOrderProductList());
                OrderOfferProduct orderOfferProduct = new OrderOfferProduct();
                orderOfferProduct.setOfferProduct(choice.getOrderOfferProduct().getOfferProduct());
                orderOfferProduct.setSubstituteProduct(choice.getOrderOfferProduct().getSubstituteProduct());
                // The selected option goes through cloneOrderProduct, so customizing it here works
                // on that result. The product list, offer product and substitute are passed
                // straight from the source's getters.
                orderOfferProduct.setSelectedProductOption(choice.getOrderOfferProduct().getSelectedProductOption() != null ?
                        (OrderingManager.getInstance().cloneOrderProduct(choice.getOrderOfferProduct().getSelectedProductOption())) : null);
                orderOfferProductChoice.setOrderOfferProduct(orderOfferProduct);
                mOrderOfferProductChoices.add(orderOfferProductChoice);
            }
        }
    }

    private void showOrHideEditMode() {
        boolean dealsToOrderEnabled = DealHelper.isDealsToOrderEnabled();
        // Deals-to-order enabled in edit mode shows update and remove; enabled outside edit mode
        // shows add; disabled hides both.
        mEditOptions.setVisibility(dealsToOrderEnabled && mInEditMode ? View.VISIBLE : View.GONE);
        mAddDealOrder.setVisibility(dealsToOrderEnabled && !mInEditMode ? View.VISIBLE : View.GONE);
    }

    private void makeOrderOffer() {
        if (mInEditMode) {
            // In edit mode the existing basket offer is read from DataPassUtils under
            // ORDER_OFFER_TO_UPDATE.
            int orderOfferDataId = getArguments().getInt("ORDER_OFFER_TO_UPDATE");
            mOrderOffer = (OrderOffer) DataPassUtils.getInstance().getData(orderOfferDataId);
            // Leaves mOrderOffer null, and addData then shows the unsupported-deal error and pops
            // the screen.
            if (mOrderOffer == null) {
                return;
            }
            mDealItem = new DealsItem(mOrderOffer.getOffer());

        } else {
            int dealItemDataId = getArguments().getInt("DEAL_ITEM");
            DealsItem item = (DealsItem) DataPassUtils.getInstance().getData(dealItemDataId);
            // In add mode a new OrderOffer is always created. If no deal item is found, no offer
            // is set on it.
            mOrderOffer = new OrderOffer();
            if (item != null) {
                mDealItem = item;
                mOrderOffer.setOffer(item.getOfferObject());
            }
        }

        // The OrderOfferProducts come from the cloned choices, so the list given to the offer
        // holds the same objects those choices hold.
        List<OrderOfferProduct> orderOfferProducts = new ArrayList<>();
        if (!ListUtils.isEmpty(mOrderOfferProductChoices)) {
            for (OrderOfferProductChoice orderOfferProductChoice : mOrderOfferProductChoices) {
                orderOfferProducts.add(orderOfferProductChoice.getOrderOfferProduct());
            }
        }
        mOrderOffer.setOrderOfferProducts(orderOfferProducts);
    }

    @Override
    public void onPerformMealCheck(String param1) {
        performMealCheck(param1);
    }


    /**
     * Click handler for a row's customize link. It keeps the product and row index it was created
     * with, so it does not depend on the shared row fields.
     */
    private class OrderProductListener implements View.OnClickListener {

        private int choiceIndex;
        private OrderProduct product;

        public OrderProductListener(OrderProduct product, int choiceIndex) {
            this.product = product;
            this.choiceIndex = choiceIndex;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Analytics are sent only for the first two rows, with labels depending on the mode.
            // Other indices skip tracking but still open the customize screen.
            if (choiceIndex == 0) {
                if (mInEditMode) {
                    AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                            getString(R.string.any_deal_summary_remove_update),
                            getString(R.string.tap),
                            "cta-remove-update-deal-screen-customize-product-1");
                } else {
                    AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                            getString(R.string.any_deals_deal_summary),
                            getString(R.string.tap),
                            "cta-deal-summary-screen-customize-product-1");
                }
            } else if (choiceIndex == 1) {
                if (mInEditMode) {
                    AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                            getString(R.string.any_deal_summary_remove_update),
                            getString(R.string.tap),
                            "cta-remove-update-deal-screen-customize-product-2");
                } else {
                    AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                            getString(R.string.any_deals_deal_summary),
                            getString(R.string.tap),
                            "cta-deal-summary-screen-customize-product-2");
                }
            }

            // In edit mode the first edit asks for confirmation, and customizing starts only after
            // Yes. Once either answer is given, later taps go straight to customizing.
            if (mInEditMode && !mShownUpdateAlert) {
                showUpdateAlertDialog(new UpdateDialogPositiveClickListener() {
                    @Override
                    public void onYesButtonClick() {
                        // Stored just before launching, so updateViews knows which choice the
                        // returned product belongs to.
                        mViewToUpdate = choiceIndex;
                        customizeProduct(product);
                    }
                });
            } else {
                mViewToUpdate = choiceIndex;
                customizeProduct(product);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Builds one product row. It shows the customizations, the product name and prices, adds a
     * chevron when other products can be picked, and attaches the row to the container.
     */
    private void inflateProducts(LayoutInflater inflater, final OrderOfferProductChoice orderOfferProductChoice, final int choiceIndex) {
        View view = inflater.inflate(R.layout.deal_summary_product_item, mChoiceViewContainer, false);
        initOrderProductView(view);
        mCustomizeChoice.setContentDescription(
                mCustomizeChoice.getText().toString() + " " + getString(R.string.acs_button));
        final OrderProduct orderProduct = orderOfferProductChoice.getOrderOfferProduct().getSelectedProductOption();
        // When customizing is not allowed the link is made INVISIBLE rather than GONE, so the row
        // layout keeps its space.
        if (mConfigAllowsCustomize && DealHelper.showOrHideCustomize(orderProduct.getProduct())) {
            mCustomizeChoice.setOnClickListener(new OrderProductListener(orderProduct, choiceIndex));
        } else {
            mCustomizeChoice.setVisibility(View.INVISIBLE);
        }
        customizationsToBeUpdated(mCustomizeTitle, orderProduct);

        ImageView chevron = view.findViewById(R.id.chevron);
        mDealSummaryProductTitle.setText(orderProduct.getProduct().getLongName());
        final List<OrderProduct> items = orderOfferProductChoice.getOrderProductList();
        // With no options or a single option there is nothing to switch to, so the chevron is
        // hidden and the row gets no click handler.
        if (ListUtils.isEmpty(items) || items.size() == 1) {
            chevron.setVisibility(View.GONE);
        } else {
            chevron.setVisibility(View.VISIBLE);
            // Makes the whole row clickable, opening product selection for this choice.
            initChevronListener(orderOfferProductChoice, view, choiceIndex);
        }
        setPriceForProductsInDeal(orderOfferProductChoice.getOrderOfferProduct(),
                mDealSummaryProductPriceOriginal,
                mDealSummaryProductPriceNew);
        mChoiceViewContainer.addView(view);
    }

    private void initOrderProductView(View view) {
        mDealSummaryProductTitle = view.findViewById(R.id.deal_summary_product_title);
        mDealSummaryProductPriceOriginal = view.findViewById(R.id.deal_summary_product_price_original);
        mDealSummaryProductPriceNew = view.findViewById(R.id.deal_summary_product_price_new);
        mCustomizeChoice = view.findViewById(R.id.customize_choice);
        // Binds the row fields to this newly inflated row, replacing references to the previous
        // row.
        mCustomizeTitle = (McDTextView) view.findViewById(R.id.deal_summary_product_customizations);
    }

    private void initChevronListener(final OrderOfferProductChoice orderOfferProductChoice, View view, final int choiceIndex) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Works like the customize link: edit mode confirms once before the first change,
                // and the row index is stored before launching.
                if (mInEditMode && !mShownUpdateAlert) {
                    showUpdateAlertDialog(new UpdateDialogPositiveClickListener() {
                        @Override
                        public void onYesButtonClick() {
                            mViewToUpdate = choiceIndex;
                            launchProductSelectionScreen(orderOfferProductChoice);
                            // Here analytics are sent after the launch, while the customize link
                            // sends them before.
                            handleAnalyticsForProductClick(choiceIndex);
                        }
                    });
                } else {
                    mViewToUpdate = choiceIndex;
                    launchProductSelectionScreen(orderOfferProductChoice);
                    handleAnalyticsForProductClick(choiceIndex);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Only indices 0 and 1 are tracked; any other row index sends nothing.
     */
    private void handleAnalyticsForProductClick(int index) {
        if (mInEditMode) {
            if (index == 0) {
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                        getString(R.string.any_deal_summary_remove_update),
                        getString(R.string.tap),
                        "cta-remove-update-deal-screen-product-selection-1");
            } else if (index == 1) {
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                        getString(R.string.any_deal_summary_remove_update),
                        getString(R.string.tap),
                        "cta-remove-update-deal-screen-product-selection-2");
            }
        } else {
            if (index == 0) {
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                        getString(R.string.any_deals_deal_summary),
                        getString(R.string.tap),
                        "cta-deal-summary-screen-product-selection-1");
            } else if (index == 1) {
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                        getString(R.string.any_deals_deal_summary),
                        getString(R.string.tap),
                        "cta-deal-summary-screen-product-selection-2");
            }
        }
    }

    private void showUpdateAlertDialog(final UpdateDialogPositiveClickListener listener) {
        // Yes and No both set mShownUpdateAlert, so the question is asked once per load. Only Yes
        // runs the pending action.
        AppDialogUtils.showDialog(getActivity(), null, getString(R.string.deal_product_edit_alert_message),
                getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Set before the listener runs, so any click during the action skips the
                        // dialog.
                        mShownUpdateAlert = true;
                        listener.onYesButtonClick();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }, getString(R.string.no), new DialogInterface.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mShownUpdateAlert = true;
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
    }

    private void launchProductSelectionScreen(OrderOfferProductChoice orderOfferProductChoice) {
        DealsProductListFragment dealsProductListFragment = new DealsProductListFragment();
        Bundle bundle = new Bundle();
        List<OrderOfferProductChoice> productChoices = new ArrayList<>();
        productChoices.add(orderOfferProductChoice);
        // Only the tapped choice is passed on, wrapped in a new single-item list stored in
        // DataPassUtils under a returned int id.
        bundle.putInt("DEAL_ITEM_CHOICES",
                DataPassUtils.getInstance().putData(productChoices));
        bundle.putSerializable("DEAL_ITEM", mDealItem);
        // Tells the product list screen that it was opened from this summary.
        bundle.putBoolean("NAV_FROM_DEAL_SUMMARY", true);
        dealsProductListFragment.setArguments(bundle);
        ((BaseActivity) getActivity()).addFragment(dealsProductListFragment,
                this,
                null,
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    private void setPriceForProductsInDeal(OrderOfferProduct orderOfferProduct, McDTextView originalText, McDTextView newText) {
        OrderProduct orderProduct = orderOfferProduct.getSelectedProductOption();
        // Both prices use the same price type from OrderHelper, so they can be compared directly.
        double originalPrice = orderProduct.getTotalPrice(OrderHelper.getOrderPriceType());
        double newPrice = orderOfferProduct.getTotalValue(OrderHelper.getOrderPriceType());

        // For example, an original price of 5.0 and a deal value of 3.0 show the original struck
        // through, with a "was" description. Equal prices hide the original.
        if (originalPrice != newPrice) {
            originalText.setVisibility(View.VISIBLE);
            String originalPriceText = PriceUtil.getPriceWithCurrencyFormat(originalPrice);
            originalText.setText(originalPriceText);
            originalText.setPaintFlags(originalText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The screen reader reads "was" and the price instead of the struck-through text.
            originalText.setContentDescription(getString(R.string.acs_was) + " " + originalPriceText);
        } else {
            originalText.setVisibility(View.GONE);
        }

        String priceValue = getString(R.string.deal_summary_free);
        // A deal value of 0.0 or less shows the deal_summary_free string; 2.5 is shown formatted
        // as 2.5 in the local currency.
        if (newPrice > 0.0) {
            priceValue = PriceUtil.getPriceWithCurrencyFormat(newPrice);
        }

        double energyValue = orderProduct.getTotalEnergy();
        // energyValue is a double, so the plain concatenation shows it with a decimal, for example
        // 540.0.
        newText.setText(priceValue + " | " + energyValue + " " + getString(R.string.cal_text));
        // The spoken text puts the "now" label before the price and the calorie count on its own
        // line.
        newText.setContentDescription(getString(R.string.acs_now) + " " + priceValue + "\n" + energyValue + getString(R.string.acs_calories));
    }

    // Launch customize screen
    public void customizeProduct(OrderProduct orderProduct) {
        OrderProductCustomizeFragment orderProductCustomizeFragment = new OrderProductCustomizeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PRODUCT_TYPE", Product.ProductType.Product.integerValue());
        // DATA_INDEX is always 0 here, and the product itself goes through DataPassUtils under the
        // ORDER_PRODUCT id.
        bundle.putInt("DATA_INDEX", 0);
        // Limits the extra ingredients on the customize screen to the product's own maximum.
        bundle.putInt("max_extra_ingredients", orderProduct.getProduct().getMaxExtraIngredientsQuantity());
        bundle.putInt("ORDER_PRODUCT", DataPassUtils.getInstance().putData(orderProduct));
        orderProductCustomizeFragment.setArguments(bundle);

        ((BaseActivity) getActivity()).addFragment(orderProductCustomizeFragment,
                DealsSummaryFragment.this,
                OrderProductCustomizeFragment.class.getSimpleName(),
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // The terms and restaurants buttons send analytics under the label for the current mode;
        // add only appears outside edit mode and update only inside it.
        if (id == R.id.terms_of_this_deal) {
            if (mInEditMode) {
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                        getString(R.string.any_deal_summary_remove_update),
                        getString(R.string.tap),
                        "cta-remove-update-deal-screen-terms-of-this-deal");
            } else {
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                        getString(R.string.any_deals_deal_summary),
                        getString(R.string.tap),
                        "cta-deal-summary-screen-terms-of-this-deal");
            }
            launchDealsTermFragment(mDealItem);
        } else if (id == R.id.participating_restaurants) {
            if (mInEditMode) {
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                        getString(R.string.any_deal_summary_remove_update),
                        getString(R.string.tap),
                        "cta-remove-update-deal-screen-participating-restaurants");
            } else {
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                        getString(R.string.any_deals_deal_summary),
                        getString(R.string.tap),
                        "cta_deal-summary-screen-participating-restaurants");
            }
            performParticipatingRestaurants(mDealItem, false);
        } else if (id == R.id.add_to_order) {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                    getString(R.string.any_deals_deal_summary),
                    getString(R.string.tap),
                    "cta-deal-summary-screen-add-to-order");
            // Add and update both call the same validation, and mInEditMode tells it which path is
            // in use.
            validateAndProceedWithAddDealToOrder(mDealItem, false, mInEditMode);
        } else if (id == R.id.save_changes) {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                    getString(R.string.any_deal_summary_remove_update),
                    getString(R.string.tap),
                    "cta-remove-update-deal-screen-update");
            validateAndProceedWithAddDealToOrder(mDealItem, false, mInEditMode);
        } else if (id == R.id.remove_order) {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                    getString(R.string.any_deal_summary_remove_update),
                    getString(R.string.tap),
                    "cta-remove-update-deal-screen-remove");
            // The removal dialog is shown first; nothing is removed until the user taps Yes.
            removeOfferFromBasket();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void removeOfferFromBasket() {
        AppDialogUtils.showDialog(getActivity(), null, getString(R.string.deal_delete_dialog_message),
                getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the offer being edited is removed, from the order and then the
                        // cache. The dialog is then dismissed and the activity finished once.
                        OrderingManager.getInstance().removeOrderOffer(mOrderOffer);
                        LocalDataManager.getSharedInstance().deleteObjectFromCache(mOrderOffer.getOffer().getOfferId().toString());
                        dialog.dismiss();
                        // After removal, if the basket is empty, the order activity is opened
                        // before this activity finishes.
                        if (OrderingManager.getInstance().isBasketEmpty()) {
                            ((McDBaseActivity) getActivity()).launchOrderActivity(false);
                        }
                        getActivity().finish();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }, getString(R.string.no), new DialogInterface.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No only closes the dialog and leaves the basket unchanged.
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
    }

    private void performMealCheck(final String message) {
        // A spinner is shown while the check runs, and the response handler stops it.
        AppDialogUtils.startActivityIndicator(getActivity(), R.string.loading);
        hasChoiceOrMealInDeal(mDealItem, new AsyncListener<Boolean>() {
            @Override
            public void onResponse(Boolean response, AsyncToken token, AsyncException exception) {
                handleMealCheckResponse(response, token, exception);
            }

            public void handleMealCheckResponse(Boolean response, AsyncToken token, AsyncException exception) {
                // The response can arrive after the activity has gone, so no UI is touched unless
                // it is still alive.
                if (isActivityAlive()) {
                    AppDialogUtils.stopAllActivityIndicators();
                    if (exception != null) {
                        DealHelper.showErrorNotification(getActivity(), R.string.error_generic);
                    } else {
                        // true means the deal has a choice or meal, which this path cannot order,
                        // so an unsupported notice is shown.
                        if (response) {
                            DealHelper.showErrorNotification(getActivity(), R.string.mobile_order_unsupported_deal);
                        } else if (!AppCoreUtils.isEmpty(message) && OrderingManager.getInstance().addOfferProductAndCache(mOrderOffer, mOrderOfferProductChoices)) {
                            if (mInEditMode) {
                                // In edit mode, RESULT_OK tells the calling activity that the
                                // basket offer changed, and then this activity finishes.
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            } else {
                                // In add mode, the order activity is opened and this summary is
                                // removed from the back stack.
                                launchOrderActivity(mDealItem, true, false, false);
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Receives the product returned from the customize or selection screen. It places that product
     * into the choice at mViewToUpdate and rebuilds every row from the choices.
     */
    public void updateViews(final OrderProduct orderProduct) {
        if (orderProduct != null && mViewToUpdate != -1) {
            if (!ListUtils.isEmpty(mOrderOfferProductChoices)) {
                // mViewToUpdate is used directly as an index into the choice list, and the
                // choice's OrderOfferProduct is the one mOrderOffer holds.
                mOrderOfferProductChoices.get(mViewToUpdate).getOrderOfferProduct().setSelectedProductOption(orderProduct);
                LayoutInflater inflater = LayoutInflater.from(mContext);
                // All rows are rebuilt, with row numbering restarting at 0, so listeners keep
                // indices that match the new rows.
                mChoiceViewContainer.removeAllViews();
                int counter = 0;
                for (OrderOfferProductChoice orderOfferProductChoice : mOrderOfferProductChoices) {
                    if (orderOfferProductChoice != null && orderOfferProductChoice.getOrderOfferProduct().getSelectedProductOption() != null) {
                        inflateProducts(inflater, orderOfferProductChoice, counter);
                        counter++;
                    }
                }
            }
        }
    }

    private void customizationsToBeUpdated(McDTextView view, OrderProduct orderProduct) {
        // The customization text comes from ProductHelper; an empty result hides this line of the
        // row.
        String customizedString = ProductHelper.getCustomizationsStringWithComma(orderProduct, true);
        if (!AppCoreUtils.isEmpty(customizedString)) {
            view.setVisibility(View.VISIBLE);
            view.setText(customizedString);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the back press was handled here.
     */
    @Override
    public boolean onBackPressed() {
        boolean isTaken;
        // An open basket takes priority: back only closes the basket.
        if (((McDBaseActivity) getActivity()).isBasketOpen()) {
            ((McDBaseActivity) getActivity()).hideBasket();
            isTaken = true;
        } else if (isVisible() && mDealItem != null) {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                    getString(R.string.any_deals_deal_summary),
                    getString(R.string.tap),
                    "Back");
            // Outside edit mode the default back handling runs. In edit mode the whole activity is
            // finished instead.
            if (!mInEditMode) {
                isTaken = false;
            } else {
                getActivity().finish();
                isTaken = true;
            }
        } else {
            isTaken = false;
        }
        return isTaken;
    }

    /**
     * Both controls share the same visibility here; showOrHideEditMode later picks the right one
     * for the mode.
     */
    private void showAddDealToOrderButton(boolean showButton) {
        if (showButton) {
            mAddDealOrder.setVisibility(View.VISIBLE);
            mEditOptions.setVisibility(View.VISIBLE);
        } else {
            mAddDealOrder.setVisibility(View.GONE);
            mEditOptions.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the pending edit action once the user confirms the update dialog.
     */
    public interface UpdateDialogPositiveClickListener {
        void onYesButtonClick();
    }
}
