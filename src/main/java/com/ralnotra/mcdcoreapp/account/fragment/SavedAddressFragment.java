/*
 * Shows the signed-in customer's saved addresses, fetched from the Customer module's address book,
 * and works in one of two modes chosen by the CALLING_FRAGMENT argument. In order mode a tap
 * stores the address in OrderHelper and pops the back stack; otherwise a tap opens the edit
 * activity and a long press offers removal. onStart fetches only while requestSuccess is set: it
 * starts true, is cleared after a fetch, and onActivityResult sets it again only when the add or
 * edit activity returns RESULT_OK. Tapping add at the configured limit reveals an error panel
 * through a chained down, up and settle scroll animation.
 */
package com.ralnotra.mcdcoreapp.account.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.activity.AddAddressEAActivity;
import com.ralnotra.mcdcoreapp.account.adapter.AddressListAdapter;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.models.AddressType;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class SavedAddressFragment extends McDBaseFragment implements AdapterView.OnItemClickListener {

    // CONSTANTS
    private static final String TAG = SavedAddressFragment.class.getSimpleName();
    /**
     * Durations in milliseconds of the three bounce steps run by startAnimation, animateUp and
     * animateSettle.
     */
    private static final int ANIM_DUR_DOWN = 150;
    private static final int ANIM_DUR_UP = 200;
    private static final int ANIM_DUR_SETTLE = 100;
    /**
     * Fractions of the error panel height used as offsets by the up and settle steps; for a 200 px
     * panel the up step moves 36 px above the current offset and the settle step 6 px below it.
     */
    private static final double PERCENT_DOWN = 0.18;
    private static final double PERCENT_SETTLE = 0.03;
    /**
     * Property name given to ObjectAnimator, which drives the scroll layout through its setScrollY
     * setter.
     */
    private static final String SCROLL_DIRECTION = "scrollY";

    // UI ELEMENTS
    private ListView mAddressListView;
    /**
     * Replaced by a new instance on each populateAddressList call; the delete callback notifies
     * whichever instance is current at that moment.
     */
    private AddressListAdapter addressListAdapter;

    // DATA MEMBERS
    private String calledFrom;
    /**
     * Gates the fetch in onStart: true at creation so the first start loads the list, cleared
     * after a fetch, and reset from the add or edit result code in onActivityResult.
     */
    private boolean requestSuccess = true;
    /**
     * Set only for the add request code; onStart reads it only in order mode, where it selects the
     * newest address instead of reloading the list.
     */
    private boolean mBackFromAddAddressFragment;
    /**
     * Read from build config in onCreateView; sets the add button text, the number shown in the
     * limit message, and the limit check in the add click handler.
     */
    private int mMaxAddressSize;

    private McDTextView mAddAddress;
    private NestedScrollView addressesLayout;
    private LinearLayout mMaxedAddressesErrorLayout;

    // MEMBERS
    private List<CustomerAddress> mCustomerAddresses;
    /**
     * Stored by onCreateContextMenu so that onContextItemSelected knows which row was
     * long-pressed.
     */
    private AdapterView.AdapterContextMenuInfo mAddressSelectedInfo;

    /**
     * Passed to launchActivityWithAnimation and matched in onActivityResult to tell an add result
     * from an edit result.
     */
    public static final int ADD_ADDRESS_REQ_CODE = 132;
    public static final int EDIT_ADDRESS_REQ_CODE = 133;

    /**
     * Group id of the remove item; onContextItemSelected handles only items in this group.
     */
    private static final int SAVED_ADDRESS_CONTEXT_MENU_ID = 3;

    /**
     * Last vertical offset of the address layout, kept current by its scroll listener; every
     * bounce target is computed from it, and it stays -1 until the first scroll event.
     */
    private int mScrollYVal = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments must be non-null here; the value is compared in isCallFromOrder to pick
        // order mode or account mode.
        calledFrom = getArguments().getString("CALLING_FRAGMENT");
        mMaxAddressSize = BuildAppConfig.getSharedInstance().getIntForKey("user_interface_build.max_user_delivery_addresses");
        return inflater.inflate(R.layout.fragment_saved_address, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        addListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (requestSuccess) {
            //To prevent request call unless explicitly requested
            if (isCallFromOrder() && mBackFromAddAddressFragment) {
                //if user came back from Add Address screen while placing order
                selectNewlyAddedAddress();
            } else {
                getAllAddress();
                // Clearing both flags stops later starts, such as a return from an unrelated
                // screen, from refetching until onActivityResult sets requestSuccess again.
                requestSuccess = false;
                mBackFromAddAddressFragment = false;
            }
        }
    }

    /**
     * Refetches the address book after an add in order mode, takes the last entry of the returned
     * list as the delivery address, then pops back to the order screen. When offline or when no
     * module or profile is available it does nothing, and the fragment stays on screen.
     */
    public void selectNewlyAddedAddress() {
        if (isNetworkAvailable()) {
            CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");

            if (customerModule != null && null != customerModule.getCurrentProfile()) {
                AppDialogUtils.startActivityIndicator(getActivity(), "");
                customerModule.getAddressBook(customerModule.getCurrentProfile(), new AsyncListener<List<CustomerAddress>>() {
                    public void onResponse(List<CustomerAddress> customerAddress, AsyncToken token, AsyncException ex) {
                        handleNewAddressResponse(customerAddress, token, ex);
                    }

                    public void handleNewAddressResponse(List<CustomerAddress> customerAddress, AsyncToken token, AsyncException ex) {
                        AppDialogUtils.stopAllActivityIndicators();

                        // The response can arrive after the host activity is gone; the indicator
                        // is stopped before this check, so it is cleared in both cases.
                        if (isActivityAlive()) {

                            // On a null or empty list the selection is left unchanged, but the
                            // back stack is still popped.
                            if (null != customerAddress && !customerAddress.isEmpty()) {
                                OrderHelper.setSelectedDeliveryAddress(customerAddress.get(customerAddress.size() - 1));
                            }
                            getFragmentManager().popBackStack();
                        }
                    }
                });
            }
        }
    }

    private void initViews(View view) {
        if (isCallFromOrder()) {
            // In order mode the header shows a selection prompt instead of the default title.
            McDTextView text = view.findViewById(R.id.address_list_header);
            text.setText(getString(R.string.account_select_address));
        }
        final McDTextView maxedOutErrorView = view.findViewById(R.id.maxed_out_error);
        mAddressListView = view.findViewById(R.id.address_list);
        mMaxedAddressesErrorLayout = view.findViewById(R.id.maxed_addresses_error_layout);
        mAddAddress = view.findViewById(R.id.add_address);
        addressesLayout = view.findViewById(R.id.saved_addresses_layout);

        // Records each scroll offset so that the bounce starts from wherever the user currently
        // is.
        addressesLayout.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                                       int oldScrollY) {
                mScrollYVal = scrollY;
            }
        });

        // Puts the limit into the message's format placeholder; a limit of 5 yields the message
        // with "5" in it.
        maxedOutErrorView.setText(String.format(getString(R.string.maxed_out_error),
                String.valueOf(mMaxAddressSize)));

        setScrollView((ScrollView) view.findViewById(R.id.scroll_view));
    }

    private void addListeners() {
        // Keeps the overscroll effect even when the content is too short to scroll.
        addressesLayout.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        mAddressListView.setOnItemClickListener(this);

        // Removal by long press is offered only in account mode; in order mode the list is only
        // for selection.
        if (!isCallFromOrder()) {
            registerForContextMenu(mAddressListView);
        }

        mAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // At or above the limit the error panel is shown instead of the add screen; with a
                // null list, before the first fetch completes, the add screen always opens.
                if (null != mCustomerAddresses && mCustomerAddresses.size() >= mMaxAddressSize) {
                    mMaxedAddressesErrorLayout.setVisibility(View.VISIBLE);
                    //Start animation once the view has been laid out
                    mMaxedAddressesErrorLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            startAnimation();
                        }
                    });
                } else {
                    launchAddAddressFragment();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }


    /**
     * Start animation for uncovering new error message.
     */
    private void startAnimation() {
        // Read after the panel has become visible and been laid out; this height sets how far each
        // bounce step moves.
        final int viewHeight = mMaxedAddressesErrorLayout.getHeight();

        // Set-up the "bounce" animation: (1) Down, (2) Up, (3) Settle
        final ValueAnimator scrollDown = ObjectAnimator.ofInt(addressesLayout, SCROLL_DIRECTION,
                mScrollYVal + viewHeight);
        scrollDown.setInterpolator(new AccelerateDecelerateInterpolator());
        scrollDown.setDuration(ANIM_DUR_DOWN);

        // Only onAnimationEnd chains to the next step; the other callbacks just log.
        scrollDown.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Log.d(TAG, "Un-used Method");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animateUp(viewHeight);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                Log.d(TAG, "Un-used Method");
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                Log.d(TAG, "Un-used Method");
            }
        });

        scrollDown.start();
    }

    /**
     * Upward step of the "bouncing" animation
     *
     * @param viewHeight is the height of error message
     */
    private void animateUp(final int viewHeight) {
        // The scroll listener updates mScrollYVal while the down step runs, so this target is
        // relative to where that step ended: starting at 100 with a 200 px panel, the down step
        // goes to 300 and this one to 264, if the layout can scroll that far.
        final ValueAnimator scrollUp = ObjectAnimator.ofInt(addressesLayout, SCROLL_DIRECTION,
                (int) (mScrollYVal - (float) PERCENT_DOWN * viewHeight));
        scrollUp.setDuration(ANIM_DUR_UP);

        scrollUp.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Log.d(TAG, "Un-used Method");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animateSettle(viewHeight);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                Log.d(TAG, "Un-used Method");
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                Log.d(TAG, "Un-used Method");
            }
        });
        scrollUp.start();
    }

    /**
     * Returns the scroll view to default position
     *
     * @param viewHeight is the height of error message
     */
    private void animateSettle(int viewHeight) {
        // Again relative to the offset reached by the previous step: continuing the example, 264
        // plus 6 gives a final target of 270.
        final ValueAnimator scrollSettle = ObjectAnimator.ofInt(addressesLayout, SCROLL_DIRECTION,
                (int) (mScrollYVal + (float) PERCENT_SETTLE * viewHeight));
        scrollSettle.setDuration(ANIM_DUR_SETTLE);
        scrollSettle.start();
    }

    /**
     * Asks for confirmation first; the first listener, on the button labelled with
     * remove_address_neg, dismisses the dialog and deletes, while the second only dismisses it.
     */
    private void deleteAddress(final int position) {
        AppDialogUtils.showDialog(this.getActivity(), R.string.remove_address_title, R.string.remove_address_message, R.string.remove_address_neg, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteAddressConfirmed(position);
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        }, R.string.remove_address_pos, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
    }

    /**
     * When offline nothing happens and no message is shown.
     */
    private void deleteAddressConfirmed(final int position) {
        if (isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.remove_address_neg);
            CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
            // position comes from the context menu and indexes mCustomerAddresses, which must
            // still match the rows on screen.
            customerModule.removeAddress(mCustomerAddresses.get(position), customerModule.getCurrentProfile(), new AsyncListener<Boolean>() {
                @Override
                public void onResponse(Boolean aBoolean, AsyncToken asyncToken, AsyncException e) {
                    handleDeleteResponse(aBoolean, asyncToken, e);
                }

                public void handleDeleteResponse(Boolean aBoolean, AsyncToken asyncToken, AsyncException e) {
                    AppDialogUtils.stopAllActivityIndicators();

                    if (isActivityAlive()) {

                        // On success the entry is removed locally and the adapter is rebuilt
                        // without a refetch; on failure the list is kept and the current list is
                        // written to the account cache.
                        if (e == null) {
                            ((McDBaseActivity) getActivity()).showErrorNotification(R.string.address_removed, false, false);
                            mCustomerAddresses.remove(position);
                            populateAddressList();
                        } else {
                            ((McDBaseActivity) getActivity()).showErrorNotification(e.getLocalizedMessage(), false, true);
                            Log.d(TAG, e.getLocalizedMessage(), e);
                            AccountHelper.saveAddressListToCache(mCustomerAddresses);
                        }
                        // After a success this notifies the adapter just built by
                        // populateAddressList; after a failure it notifies the existing one.
                        addressListAdapter.notifyDataSetChanged();

                    }
                }
            });
        }
    }

    private void launchAddAddressFragment() {
        // Fallback type, used when every constant other than UNUSED is already taken.
        String eaAddressType = AddressType.Home1.name();
        List<String> addressTypeNames = new ArrayList<>(mMaxAddressSize);

        if (mCustomerAddresses != null) {
            for (CustomerAddress customerAddress : mCustomerAddresses) {
                addressTypeNames.add(customerAddress.getAddressType().name());
            }
        }

        // Picks the first AddressType, in declaration order, that is not UNUSED and is not yet
        // used by a saved address; for example, if Home1 is free it is chosen even when later
        // types are taken.
        for (AddressType addressType : AddressType.values()) {
            if (AddressType.UNUSED != addressType && !addressTypeNames.contains(addressType.name())) {
                eaAddressType = addressType.name();
                break;
            }
        }

        Intent addAddressIntent = new Intent(getActivity(), AddAddressEAActivity.class);
        addAddressIntent.putExtra("ADDRESS_TYPE", eaAddressType);
        // Mode 1 marks an add request here; onItemClick sends mode 2 for an edit.
        addAddressIntent.putExtra("ADDRESS_MODE", 1);
        ((BaseActivity) getActivity()).launchActivityWithAnimation(addAddressIntent, ADD_ADDRESS_REQ_CODE);
    }

    /**
     * Unlike selectNewlyAddedAddress, this assumes the Customer module exists. On error the
     * current list is kept and a notification is shown; on success the list is replaced and the
     * adapter rebuilt.
     */
    private void getAllAddress() {
        if (isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.fetching_address);
            CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
            customerModule.getAddressBook(customerModule.getCurrentProfile(), new AsyncListener<List<CustomerAddress>>() {
                public void onResponse(List<CustomerAddress> customerAddress, AsyncToken asyncToken, AsyncException e) {
                    handleAddressBookResponse(customerAddress, asyncToken, e);
                }

                public void handleAddressBookResponse(List<CustomerAddress> customerAddress, AsyncToken asyncToken, AsyncException e) {
                    if (isActivityAlive()) {
                        if (e != null) {
                            ((McDBaseActivity) getActivity()).showErrorNotification(e.getLocalizedMessage(), false, true);
                        } else {
                            mCustomerAddresses = customerAddress;
                            populateAddressList();
                        }
                        AppDialogUtils.stopAllActivityIndicators();
                    }
                }
            });
        }
    }


    private void populateAddressList() {
        // mCustomerAddresses must be non-null; both callers set it first. With a limit of 5 and
        // five saved addresses, the button shows the full text.
        if (mCustomerAddresses.size() >= mMaxAddressSize) {
            mAddAddress.setText(R.string.add_address_full);
        } else {
            mAddAddress.setText(R.string.add_address_link);
        }
        // Hidden on every rebuild, so a deletion that drops the count below the limit also hides
        // the error panel.
        mMaxedAddressesErrorLayout.setVisibility(View.GONE);
        addressListAdapter = new AddressListAdapter(getActivity(), mCustomerAddresses, calledFrom,
                isCallFromOrder() ? getSelectedAddressPosition() : -1);
        mAddressListView.setAdapter(addressListAdapter);
        AppCoreUtils.setListViewHeightBasedOnChildren(mAddressListView);
        AppDialogUtils.stopAllActivityIndicators();
    }


    /**
     * Matches the ADDRESS_TYPE argument, read as an AddressType ordinal, against each address and
     * returns the index of the first match, or -1. An absent argument reads as 0 and so matches
     * the first enum constant.
     */
    private int getSelectedAddressPosition() {
        int selectedAddressType = getArguments().getInt("ADDRESS_TYPE");
        int index = 0;
        for (CustomerAddress customerAddress : mCustomerAddresses) {
            if (customerAddress.getAddressType().ordinal() == selectedAddressType) {
                return index;
            }
            index++;
        }
        return -1;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isCallFromOrder()) {
            // Order mode: the tapped address becomes the delivery address and the fragment closes
            // without any network call.
            OrderHelper.setSelectedDeliveryAddress(mCustomerAddresses.get(position));
            getFragmentManager().popBackStack();
        } else {
            Bundle bundle = new Bundle();
            // Edit mode passes the whole address as a serializable extra along with its type name,
            // so the edit screen can prefill it.
            bundle.putSerializable("DATA_CUSTOMER_ADDRESS", mCustomerAddresses.get(position));
            String eaAddressType = mCustomerAddresses.get(position).getAddressType().name();
            Intent editAddressIntent = new Intent(getActivity(), AddAddressEAActivity.class);
            editAddressIntent.putExtra("ADDRESS_MODE", 2);
            editAddressIntent.putExtra("ADDRESS_TYPE", eaAddressType);
            editAddressIntent.putExtras(bundle);
            ((BaseActivity) getActivity()).launchActivityWithAnimation(editAddressIntent, EDIT_ADDRESS_REQ_CODE);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the address list gets the remove item; its info is kept for the later selection
        // callback.
        if (v.getId() == R.id.address_list) {
            mAddressSelectedInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
            menu.add(SAVED_ADDRESS_CONTEXT_MENU_ID, v.getId(), 0, getString(R.string.pdp_remove));
        }
    }

    @Override
    @SensorsDataInstrumented
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getGroupId() == SAVED_ADDRESS_CONTEXT_MENU_ID) {
            // The title is compared with the localized string, since the item id is just the
            // list's view id.
            if (getString(R.string.pdp_remove).equals(item.getTitle())) {
                deleteAddress(mAddressSelectedInfo.position);
            }
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            // Returning true marks the item as handled; false lets other fragments or the activity
            // handle items outside this group.
            return true;
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return false;
    }

    private boolean isCallFromOrder() {
        return calledFrom != null && calledFrom.equals("DELIVERY_FULFILLMENT_FRAGMENT");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an add result sets mBackFromAddAddressFragment; both add and edit set
        // requestSuccess from the result code, so a cancelled screen leaves the list as it is on
        // the next start.
        if (requestCode == ADD_ADDRESS_REQ_CODE) {
            mBackFromAddAddressFragment = true;
            requestSuccess = resultCode == Activity.RESULT_OK;
            if (requestSuccess) {
                ((McDBaseActivity) getActivity()).showErrorNotification(R.string.address_added_success, false, false);
            }
        } else if (requestCode == EDIT_ADDRESS_REQ_CODE) {
            requestSuccess = resultCode == Activity.RESULT_OK;
            if (requestSuccess) {
                ((McDBaseActivity) getActivity()).showErrorNotification(R.string.address_edited_success, false, false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
