/*
 * Shows the customer's saved payment cards, sometimes with a trailing cash row. Depending on the
 * arguments it lets the user pick a payment for checkout or curbside, remove a card through a
 * long-press menu, or start adding a card through a payment provider. fetchArguments must run
 * first because the view setup reads its flags. onViewCreated fills the list with whatever data
 * exists, then starts an asynchronous fetch. Each fetch or removal callback replaces
 * mPaymentCardItems and rebuilds the adapter. List positions index straight into
 * mPaymentCardItems, and a finished selection ends the hosting activity with RESULT_OK and an
 * intent describing the choice.
 */
package com.ralnotra.payments.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AnalyticsUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.payment.interfaces.PaymentOperationCallback;
import com.ralnotra.mcdcoreapp.payment.interfaces.PaymentServiceProviderInterface;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.payments.PaymentUtils;
import com.ralnotra.payments.R;
import com.ralnotra.payments.core.PaymentCardOperationImpl;
import com.ralnotra.payments.core.PaymentInputModel;
import com.ralnotra.payments.provider.PaymentProviderConfig;
import com.ralnotra.payments.ui.adapter.PaymentCardListAdapter;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.PaymentCard;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the saved-card list's item-click listener in selection modes and as the click listener
 * of every add-card view built from the configured providers.
 */
public class PaymentMethodsFragment extends McDBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = PaymentMethodsFragment.class.getSimpleName();
    /**
     * Created in onCreateView; the null checks before fetch and preference calls guard against its
     * use before that point.
     */
    private PaymentCardOperationImpl mPaymentCardImplementer;
    /**
     * Stays null until the first fetch succeeds unless populateList swaps in an empty list to show
     * the cash row alone; list positions below its size are card indices.
     */
    private List<PaymentCard> mPaymentCardItems;

    private ListView mListSavedCards;

    private PaymentCardListAdapter mPaymentCardListAdapter;
    private boolean mIsCheckoutFlow;
    private boolean mIsFromPODScreen;
    private String mItemClickedName;
    /**
     * Starts at 0 and is set to mNewNumberOfCards after each successful fetch, so the two counts
     * compare the card total before and after a refresh.
     */
    private int mCurrentNumberOfCards;
    private int mNewNumberOfCards;
    private McDTextView mSavedCardsHeader;
    private McDTextView mCashRestricted;
    private McDTextView mCashIsNotAnOptionTxt;
    /**
     * Read from the "from key" argument; any nonzero value restricts the activity UI, and the
     * values 1 and 2 also suppress the cash row.
     */
    private int mCurrentFlow;
    private boolean isFromSplitPayment;
    /**
     * Nonzero only when a key was passed; it is used once to look up the partially paid card list
     * held by DataPassUtils.
     */
    private int mPartialPaidCardsKey;
    /**
     * Left null when no key is given; it is passed to both the adapter and
     * PaymentUtils.checkCardIfPaid so that cards already used in a split payment can be
     * recognised.
     */
    private List<Integer> mPartiallyPaidCardsKeyList;
    /**
     * Saved when the context menu opens because the removal runs later, from the confirm dialog,
     * after the menu has closed.
     */
    private AdapterView.AdapterContextMenuInfo mSelectedCardInfo;
    private LinearLayout mLayoutSavedCards;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The mode flags must be set before initViews and setHeader run, because both methods
        // branch on them.
        fetchArguments();
        mPaymentCardImplementer = new PaymentCardOperationImpl();
        View view = inflater.inflate(R.layout.fragment_payment_methods, container, false);
        ((BaseActivity) getActivity()).showToolBarBackBtn();
        initViews(view);
        // Builds one add-card view per configured provider into the container; onClick acts only
        // on views whose tag is a PaymentProviderConfig.
        initAddCardViews(view);
        setHeader();
        if (mIsCheckoutFlow) {
            AnalyticsUtil.trackCheckoutAnalytics(getActivity(), getString(R.string.checkout_payment_screen), mItemClickedName);
        } else {
            AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.account_payment_screen));
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On first creation mPaymentCardItems is null, so this shows only the cash row, when one
        // is required, or hides the section until the fetch below returns.
        populateList();
        getDataAndPopulateList();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records the current screen name under "basket_screen_name" on every start, so returning
        // to this screen overwrites a value written by another screen.
        if (mIsCheckoutFlow) {
            AppCoreUtils.putStringInSharedPreference("basket_screen_name",getResources().getString(R.string.checkout_payment_screen));
        } else {
            AppCoreUtils.putStringInSharedPreference("basket_screen_name",getResources().getString(R.string.account_payment_screen));
        }
    }

    private void fetchArguments() {
        if (getArguments() != null) {
            mIsCheckoutFlow = getArguments().getBoolean("CHECKOUT_FLOW_FROM_PAYMENT_SUMMARY", false);
            mIsFromPODScreen = getArguments().getBoolean("FROM_POD_SCREEN_CASH_SELECTED", false);
            mCurrentFlow = getArguments().getInt("from key", 0);
            isFromSplitPayment = (getArguments() == null) ? false : getArguments().getBoolean("FOUNDATIONAL_CHECK_IN_SPLIT_PAYMENT_ERROR", false);
            mPartialPaidCardsKey = (getArguments() == null) ? 0 : getArguments().getInt("SPLIT_PAYMENT_CARDS", 0);
            // A key of 0 means no list was passed, and mPartiallyPaidCardsKeyList stays null.
            if (mPartialPaidCardsKey != 0) {
                mPartiallyPaidCardsKeyList = (List<Integer>) DataPassUtils.getInstance().getData(mPartialPaidCardsKey);
            }
        }
    }

    private void initAddCardViews(View view) {
        ViewGroup addCardsContainer = (ViewGroup) view.findViewById(R.id.container_add_card);
        for (PaymentProviderConfig paymentProviderConfig : PaymentUtils.getPaymentProviders()) {
            View addCardView = PaymentUtils.getAddCardView(getActivity(), addCardsContainer, paymentProviderConfig);
            addCardView.setOnClickListener(this);
        }
    }

    private void initViews(View view) {
        if (mIsFromPODScreen) {
            ((McDBaseActivity) getActivity()).showToolBarTitle(R.string.payment_curbside_toolbar_title);
        }
        mListSavedCards = (ListView) view.findViewById(R.id.saved_cards_display);
        mLayoutSavedCards = (LinearLayout) view.findViewById(R.id.saved_card_layout);
        mSavedCardsHeader = (McDTextView) view.findViewById(R.id.saved_payment_methods);
        mCashRestricted = (McDTextView) view.findViewById(R.id.cash_restricted);
        mCashIsNotAnOptionTxt = (McDTextView) view.findViewById(R.id.cash_not_an_option_text);
        // Exactly one interaction is wired: a tap selects a card in checkout or curbside mode, and
        // otherwise a long press opens the removal menu.
        if (mIsCheckoutFlow || mIsFromPODScreen) {
            mListSavedCards.setOnItemClickListener(this);
        } else {
            registerForContextMenu(mListSavedCards);
        }
        if (isFromSplitPayment) {
            mCashIsNotAnOptionTxt.setVisibility(View.VISIBLE);
        }
        if (mCurrentFlow != 0) {
            ((McDBaseActivity) getActivity()).restrictUI();
        }
    }

    private void setHeader() {
        // The curbside screen shows the cash-restricted notice in place of the saved-cards header,
        // and the two views are never visible together.
        mCashRestricted.setVisibility(mIsFromPODScreen ? View.VISIBLE : View.GONE);
        mSavedCardsHeader.setVisibility(mIsFromPODScreen ? View.GONE : View.VISIBLE);
        if (mIsCheckoutFlow) {
            mSavedCardsHeader.setText(getString(R.string.payment_methods));
        } else {
            mSavedCardsHeader.setText(getString(R.string.payment_method_saved));
        }
    }

    private void getDataAndPopulateList() {
        // The indicator is stopped both in the success handler, when the activity is alive, and in
        // onError.
        AppDialogUtils.startActivityIndicator(getActivity(), "");
        if (mPaymentCardImplementer != null) {
            mPaymentCardImplementer.fetchCards(new PaymentOperationCallback() {
                @Override
                public void onSuccess(Object object, AsyncToken token) {
                    handleCardsFetched((CustomerProfile) object, token);
                }

                public void handleCardsFetched(CustomerProfile object, AsyncToken token) {
                    // The callback can arrive after the user has left the screen, so all UI work
                    // is skipped when the activity is no longer alive.
                    if (isActivityAlive()) {
                        if (object != null) {
                            mPaymentCardItems = object.getCardItems();
                            mNewNumberOfCards = mPaymentCardItems.size();
                            // This must run before mCurrentNumberOfCards is updated, because it
                            // compares the fresh count with the previous one.
                            showCardListUpdatedMessage();
                            populateList();
                            mCurrentNumberOfCards = mNewNumberOfCards;
                        }
                        AppDialogUtils.stopAllActivityIndicators();
                    }
                }

                @Override
                public void onError(AsyncException exception) {
                    if (isActivityAlive()) {
                        AppDialogUtils.stopAllActivityIndicators();
                        ((BaseActivity) getActivity()).showErrorNotification((exception == null) ? getActivity().getString(R.string.payment_card_not_removed_error_msg) :
                                        exception.getLocalizedMessage(),
                                false, true);
                    }
                }

                @Override
                public void onCancelled() {
                    // Un-used callback
                }
            });
        }
    }

    private void showCardListUpdatedMessage() {
        // The flag is set in onActivityResult after a successful add and reset here, so only the
        // first fetch after an add shows a message. For example, 2 cards before and 3 after shows
        // the added message; 2 and 2 shows the not-added message.
        if (((McDBaseActivity) getActivity()).isAddNewCardSuccess()) {
            if (mNewNumberOfCards > mCurrentNumberOfCards) {
                ((BaseActivity) getActivity()).showErrorNotification(R.string.payment_card_added, false, false);
            } else {
                ((BaseActivity) getActivity()).showErrorNotification(R.string.payment_card_not_added, false, true);
            }
            ((McDBaseActivity) getActivity()).resetAddNewCardSuccess();
        }
    }

    private void populateList() {
        // The section is shown when there is at least one card or a cash row is needed; with zero
        // cards in checkout and a cash method, it shows the cash row alone over an empty card
        // list.
        if ((mPaymentCardItems != null && !mPaymentCardItems.isEmpty()) || isCashRowRequired()) {
            mLayoutSavedCards.setVisibility(View.VISIBLE);
            if (mPaymentCardItems == null) {
                mPaymentCardItems = new ArrayList<>();
            }
            mPaymentCardListAdapter = new PaymentCardListAdapter(getActivity(),
                    mPaymentCardItems, mPaymentCardImplementer.initWithDefaultProvider(), isCashRowRequired(), isFromSplitPayment, mPartiallyPaidCardsKeyList);
            mListSavedCards.setAdapter(mPaymentCardListAdapter);
            AppCoreUtils.setListViewHeightBasedOnChildren(mListSavedCards);
        } else {
            mLayoutSavedCards.setVisibility(View.GONE);
        }
    }

    /***
     * Used to check whether cash row needs to be displayed under saved cards List.
     * This should be shown only if entry is from checkout screen
     * @return true if cash row to be displayed
     */
    private boolean isCashRowRequired() {
        // The cash row appears only in checkout, never on the curbside screen or in split payment,
        // only when the account has a cash payment method, and only when mCurrentFlow is neither 1
        // nor 2.
        return !mIsFromPODScreen && mIsCheckoutFlow && !isFromSplitPayment && AccountHelper.getPaymentMethod(PaymentMethod.PaymentMode.Cash) != null &&
                (mCurrentFlow != 2 && mCurrentFlow != 1);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.saved_cards_display) {
            mSelectedCardInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // The item id is the list view's id rather than a distinct action id, so
            // onContextItemSelected identifies the item by its title.
            menu.add(Menu.NONE, v.getId(), Menu.NONE, R.string.pdp_remove);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.saved_cards_display) {
            Intent intent = new Intent();
            // In curbside mode isCashRowRequired is false, so each tapped position is a card and
            // is returned as is, with no preference update or network call.
            if (mIsFromPODScreen) {
                setPaymentCardForOrder(mPaymentCardItems.get(position), intent);
            } else {
                // A position below the card count is a card, and any other position is handled as
                // the cash row; with 3 cards, positions 0 to 2 select cards and position 3 selects
                // cash.
                if (position < mPaymentCardItems.size()) {
                    // A card already paid in a split payment ignores the tap; auto-tracking is
                    // still recorded before the early return.
                    if (PaymentUtils.checkCardIfPaid(mPaymentCardItems.get(position).getIdentifier(), isFromSplitPayment, mPartiallyPaidCardsKeyList)) {
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }
                    intent.putExtra("CURRENT_PAYMENT_TYPE_CASH", false);
                    makePaymentCardPreferredAndFinish(position, intent);
                    // Set after the preference request has started; the analytics event below
                    // reads it on both branches.
                    mItemClickedName = getString(R.string.card);
                } else {
                    mItemClickedName = getString(R.string.cash);
                    intent.putExtra("CURRENT_PAYMENT_TYPE_CASH", true);
                    // Choosing cash returns at once with no network request and no change to the
                    // cards' preferred flags.
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                        getString(R.string.checkout_payment_screen), getString(R.string.tap),
                        mItemClickedName);
            }
        }
        // Every path that does not return early reaches this auto-track call, including taps
        // outside the saved-card list.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /***
     * Used to set the payment type of the order.
     */
    private void setPaymentCardForOrder(PaymentCard selectedCardInfo, Intent intent) {
        intent.putExtra("CURRENT_PAYMENT_TYPE_CASH", false);
        // The caller reads the chosen card back from the "CURBSIDE_PAYMENT_CARD" extra, and the
        // cash flag is explicitly false.
        intent.putExtra("CURBSIDE_PAYMENT_CARD", (Parcelable) selectedCardInfo);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void makePaymentCardPreferredAndFinish(int position, Intent intent) {
        // With no network, nothing happens: no indicator starts, no request is sent and the screen
        // stays open.
        if (isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(getActivity(), "");
            // The local flags are changed before the whole list is sent, so the request carries
            // exactly one preferred card: the tapped one.
            makeCardPreferredInList(position);
            if (mPaymentCardImplementer != null) {
                mPaymentCardImplementer.markCardFavourite(mPaymentCardItems, new PaymentOperationCallback() {
                    @Override
                    public void onSuccess(Object object, AsyncToken token) {
                        handleCardMarkedPreferred((CustomerProfile) object, token);
                    }

                    @Override
                    public void onError(AsyncException exception) {
                        // With a null exception the indicator is stopped and no message is
                        // shown.
                        if (isActivityAlive()) {
                            AppDialogUtils.stopAllActivityIndicators();
                            if (exception != null) {
                                ((BaseActivity) getActivity()).showErrorNotification(exception.getLocalizedMessage(), false, true);
                            }
                        }
                    }

                    @Override
                    public void onCancelled() {
                        // Un-used callback
                    }

                    // The returned profile is not read; the extra carries the card at the same
                    // position in the local list, which already has its preferred flag set.
                    public void handleCardMarkedPreferred(CustomerProfile object, AsyncToken token) {
                        if (isActivityAlive()) {
                            AppDialogUtils.stopAllActivityIndicators();
                            intent.putExtra("PAYMENT_PREFERRED_CARD", (Parcelable) mPaymentCardItems.get(position));
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }
                    }
                });
            }
        }
    }

    private void makeCardPreferredInList(int selectedIndex) {
        // Marks only the selected index as preferred and clears the flag on all the others; with
        // three cards and index 1 the flags become false, true, false.
        for (int i = 0; i < mPaymentCardItems.size(); i++) {
            if (i == selectedIndex) {
                mPaymentCardItems.get(i).setIsPreferred(true);
            } else {
                mPaymentCardItems.get(i).setIsPreferred(false);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        // The tag check comes before the cast in addCardOperation, so other views clicked here
        // only get auto-tracked.
        if (view.getTag() != null && isNetworkAvailable() && view.getTag() instanceof PaymentProviderConfig) {
            if (mIsCheckoutFlow) {
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                        getString(R.string.checkout_payment_add_screen), getString(R.string.tap),
                        getResources().getString(R.string.payment_method_new_credit_card));
            } else {
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                        getString(R.string.account_payment_screen), getString(R.string.tap),
                        getResources().getString(R.string.payment_method_new_credit_card));
            }
            addCardOperation((PaymentProviderConfig) view.getTag());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /***
     * Used to add a new payment card to the account
     */
    private void addCardOperation(PaymentProviderConfig paymentProviderConfig) {
        // The service provider is instantiated from the config's wrapper value; when that yields
        // null, no add operation starts and the user sees nothing.
        PaymentServiceProviderInterface spiPlugin =
                (PaymentServiceProviderInterface)
                        AppCoreUtils.getClassInstance(paymentProviderConfig.getWrapper());
        if (spiPlugin != null) {
            PaymentInputModel paymentInputModel = new PaymentInputModel();
            paymentInputModel.setActivityContext(getActivity());
            paymentInputModel.setIsFromCheckoutFlow(mIsCheckoutFlow);
            paymentInputModel.setIsFromPODFlow(mIsFromPODScreen);
            // initProvider binds the tapped provider before addCard. onSuccess only logs here, and
            // this class refreshes the list in onActivityResult when a result reports success.
            mPaymentCardImplementer.initProvider(spiPlugin).addCard(paymentInputModel, new PaymentOperationCallback() {
                @Override
                public void onSuccess(Object object, AsyncToken token) {
                    // Un-used callback
                    Log.d(TAG, "Un-used Method");
                }

                @Override
                public void onError(AsyncException exception) {
                    ((BaseActivity) getActivity()).showErrorNotification((exception == null) ? getActivity().getString(R.string.payment_card_not_removed_error_msg) :
                                    exception.getLocalizedMessage(),
                            false, true);
                }

                @Override
                public void onCancelled() {
                    // Un-used callback
                }
            });
        }
    }

    @Override
    @SensorsDataInstrumented
    public boolean onContextItemSelected(final MenuItem item) {
        // Matching is by the item's title text, because the item id is shared with the list view.
        if (item.getTitle().toString().equals(getString(R.string.pdp_remove))) {
            // The card is looked up when the menu item is chosen, so the confirm dialog can name
            // it through AccountHelper.getCardDisplayName.
            PaymentCard paymentCard = mPaymentCardItems.get(mSelectedCardInfo.position);
            AppDialogUtils.showDialog(getActivity(), null, getString(R.string.payment_card_delete_confirm_msg,
                    AccountHelper.getCardDisplayName(paymentCard)),
                    getString(R.string.payment_method_remove_it),
                    new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Uses the position saved when the menu opened, which still indexes
                            // mPaymentCardItems as long as no refresh replaced the list in
                            // between.
                            removePaymentCard(mSelectedCardInfo.position);
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }, getString(R.string.payment_method_keep_it), new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return true;
    }

    /**
     * With no network, nothing happens and the card stays in the list.
     */
    private void removePaymentCard(int index) {
        if (isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(getActivity(), "");
            List<PaymentCard> emailCards = new ArrayList<>();
            PaymentCard paymentCard = mPaymentCardItems.get(index);
            // The change is made on the element inside mPaymentCardItems itself, and that whole
            // list is passed to the removal request in removeCardOperation.
            paymentCard.setIsValid(false);
            emailCards.add(paymentCard);
            removeCardOperation();
        }
    }

    /***
     * Used to remove the specified payment card
     */
    private void removeCardOperation() {
        // Removal always goes through the default payment provider, whichever provider was used to
        // add the card.
        PaymentServiceProviderInterface spiPlugin = PaymentUtils.getDefaultPaymentProvider();
        if (spiPlugin != null) {
            PaymentInputModel paymentInputModel = new PaymentInputModel();
            paymentInputModel.setActivityContext(getActivity());
            paymentInputModel.setIsFromCheckoutFlow(mIsCheckoutFlow);
            paymentInputModel.setCardsList(mPaymentCardItems);
            mPaymentCardImplementer.initProvider(spiPlugin).removeCard(paymentInputModel, new PaymentOperationCallback() {
                @Override
                public void onSuccess(Object object, AsyncToken token) {
                    // The removal analytics event fires on both success and error, before the
                    // activity-alive check.
                    fireRemoveCardAnalyticsEvent();
                    if (isActivityAlive()) {
                        // The returned profile's card list becomes the new source for the list and
                        // for later positions.
                        refreshListData(((CustomerProfile) object).getCardItems());
                        AppDialogUtils.stopAllActivityIndicators();
                    }
                }

                @Override
                public void onError(AsyncException exception) {
                    fireRemoveCardAnalyticsEvent();
                    if (isActivityAlive()) {
                        if (exception != null) {
                            ((BaseActivity) getActivity()).showErrorNotification(exception.getLocalizedMessage(), false, true);
                        }
                        AppDialogUtils.stopAllActivityIndicators();
                    }
                }

                @Override
                public void onCancelled() {
                    // Un-used callback
                }
            });
        }
    }

    private void fireRemoveCardAnalyticsEvent() {
        String screenName = mIsCheckoutFlow ? getString(R.string.checkout_payment_screen) : getString(R.string.account_payment_screen);
        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), screenName,
                getString(R.string.push), getString(R.string.delete_payment_card));

    }

    private void refreshListData(List<PaymentCard> cardItems) {
        // If the returned list has as many cards as before, nothing was removed and an error is
        // shown. For example, 3 before and 3 after shows the error, but the list is still replaced
        // and redrawn.
        if (mPaymentCardItems.size() == cardItems.size()) {
            ((BaseActivity) getActivity()).showErrorNotification(getActivity().getString(R.string.payment_card_not_removed_error_msg),
                    false, true);
        }
        mCurrentNumberOfCards--;
        mPaymentCardItems = cardItems;

        // The adapter is rebuilt with the same arguments as in populateList, so the cash row and
        // paid-card marks follow the same rules.
        mPaymentCardListAdapter = new PaymentCardListAdapter(getActivity(), mPaymentCardItems,
                mPaymentCardImplementer.initWithDefaultProvider(),isCashRowRequired(),
                isFromSplitPayment, mPartiallyPaidCardsKeyList);
        mListSavedCards.setAdapter(mPaymentCardListAdapter);
        AppCoreUtils.setListViewHeightBasedOnChildren(mListSavedCards);
        // When no cards remain the whole section is hidden.
        if (mPaymentCardItems.isEmpty()) {
            mLayoutSavedCards.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 is handled. A success extra sets the activity flag and refetches,
        // so showCardListUpdatedMessage reports the outcome; RESULT_CANCELED shows the not-added
        // message; other results show nothing.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getBooleanExtra("EXTRAS_IS_PAYMENT_SUCCESS", false)) {
                    ((McDBaseActivity) getActivity()).setAddNewCardSuccess(true);
                    getDataAndPopulateList();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                ((BaseActivity) getActivity()).showErrorNotification(R.string.payment_card_not_added, false, true);
            }
        }
    }
}
