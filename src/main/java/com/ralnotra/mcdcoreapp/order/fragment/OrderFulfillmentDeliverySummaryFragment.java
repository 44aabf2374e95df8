/*
 * Shows the delivery summary: a day-part banner, the chosen delivery address and a save button
 * that continues into ordering. On view creation it fills the banner from the current delivery
 * store, disables save, wires the listeners and then picks an address: the one already selected,
 * the logged-in user's default from the account, or a built-in list for users who are not logged
 * in. Setting an address stores it as the current delivery address, and once the delivery store
 * lookup answers, updateUI shows the address, enables save and refreshes the banner. Tapping the
 * address area, or returning from the add-address screen, opens delivery settings. Save and back
 * both validate the store, wait for the catalog download and then move on to the order wall.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.activity.AddAddressEAActivity;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.model.DataSourceHelperModel;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.core.StoreCatalogObserver;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.util.DayPartHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.AddressAliasType;
import com.ralnotra.sdk.modules.models.AddressAliasValue;
import com.ralnotra.sdk.modules.models.AddressElement;
import com.ralnotra.sdk.modules.models.AddressElementType;
import com.ralnotra.sdk.modules.models.AddressType;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.modules.storelocator.Store;

import java.util.ArrayList;
import java.util.List;

public class OrderFulfillmentDeliverySummaryFragment extends OrderFulfillmentDeliveryFragment {
    /**
     * Request code for the add-address screen; onActivityResult reacts only to this code together
     * with RESULT_OK.
     */
    private static final int ADD_ADDRESS_REQ_CODE = 132;
    private McDTextView mSwitchType;
    private McDTextView mSave;
    private McDTextView mNearestStoreAddress;
    private ImageView mDayPartBackground;
    private McDTextView mDelivery;
    private McDTextView mDayPartSelected;
    private RelativeLayout mAddressETAContainer;

    /**
     * Set only by a successful add-address result; navigateToOrderSettings reads it once and
     * resets it to false.
     */
    private boolean mNewAddressAdded;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fulfillment_delivery_summary, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be bound first, because every later step in this method reads these
        // fields.
        initializeViews(view);
        setDayPartAndOrderType();
        // Save stays disabled until setEstimatedTime enables it, which happens only after a
        // delivery store lookup answers for a non-null address.
        AppCoreUtils.disableButton(mSave);
        setListener();
        setUpDeliveryAddress();


    }

    private void initializeViews(final View view) {
        mDayPartBackground = (ImageView) view.findViewById(R.id.day_part_background);
        mDelivery = view.findViewById(R.id.find);
        mSave = view.findViewById(R.id.save);
        mSwitchType = view.findViewById(R.id.switch_type);
        mAddressETAContainer = view.findViewById(R.id.address_eta_container);
        mNearestStoreAddress = view.findViewById(R.id.nearest_store_address);
        mDayPartSelected = view.findViewById(R.id.day_part_selected);

        // Hidden until setDayPartAndOrderType resolves a menu calendar item.
        mDayPartSelected.setVisibility(View.GONE);
    }

    /**
     * Resolves the day part asynchronously: with no delivery time chosen it takes the store's
     * current menu calendar item, otherwise getDayPart for that time. A null store or a null item
     * hides the label. updateUI calls this again, so the banner is refreshed after each address
     * change.
     */
    private void setDayPartAndOrderType() {

        getCurrentDeliveryStore(new AsyncListener<Store>() {
            @Override
            public void onResponse(Store store, AsyncToken asyncToken, AsyncException e) {
                // Guards against the callback arriving after the fragment's activity has gone,
                // when the views should no longer be touched.
                if (isActivityAlive()) {
                    MenuTypeCalendarItem menuTypeCalendarItem = null;
                    if (store != null) {
                        if (getCurrentDeliveryTime() == null) {
                            menuTypeCalendarItem = store.getCurrentMenuTypeCalendarItem(true);
                        } else {
                            menuTypeCalendarItem = getDayPart(store, getCurrentDeliveryTime());
                        }
                    }
                    if (menuTypeCalendarItem != null) {
                        DayPartHelper.setDayPartImage(menuTypeCalendarItem, mDayPartBackground, mDayPartSelected);
                        mDayPartSelected.setVisibility(View.VISIBLE);
                        // If no menu name is found, the label keeps its earlier text and only the
                        // image is updated.
                        String menuName = OrderHelper.getMenuName(menuTypeCalendarItem.getMenuTypeId());
                        if (menuName != null) {
                            mDayPartSelected.setText(menuName);
                        }
                    } else {
                        mDayPartSelected.setVisibility(View.GONE);
                    }
                }

            }
        });
        // Runs synchronously, before the store callback: the switch link appears only when both
        // order types are offered.
        if (HomeHelper.getOrderType() == AppCoreConstants.OrderType.BOTH) {
            mSwitchType.setVisibility(View.VISIBLE);
        } else {
            mSwitchType.setVisibility(View.GONE);
        }

    }

    private void setListener() {
        setSwitchTypeListener();
        setSaveClickListener();
    }

    /**
     * Uses the address already held in OrderHelper if there is one; otherwise it fetches the
     * account's addresses for a logged-in user, or builds the local list for a guest.
     */
    private void setUpDeliveryAddress() {
        if (getSelectedDeliveryAddress() == null) {
            if (DataSourceHelperModel.getAccountHelper().isUserLoggedIn()) {
                getCustomerAddresses(new AsyncListener<List<CustomerAddress>>() {
                    @Override
                    public void onResponse(List<CustomerAddress> customerAddresses, AsyncToken asyncToken, AsyncException e) {
                        if (isActivityAlive()) {
                            // An error, a null list or an empty list all lead to the no-address
                            // layout.
                            if (e == null && customerAddresses != null && !customerAddresses.isEmpty()) {
                                handleCustomerDeliveryAddresses(customerAddresses);
                            } else {
                                handleNoDeliveryAddress();
                            }
                        }
                    }
                });
            } else {
                // Guest addresses go through the same default-address selection as account
                // addresses.
                handleCustomerDeliveryAddresses(getFakeAddress());
            }
        } else {
            setCurrentCustomerAddress(getSelectedDeliveryAddress());
        }
    }

    // Placeholder address shown to users who are not logged in
    private List<CustomerAddress> getFakeAddress() {
        // Builds one default Home1 address with preference 0 and promotions off, holding three
        // elements (Building, City, Street), each with a single Kanji alias.
        List<CustomerAddress> customerAddresses = new ArrayList<>();
        CustomerAddress address = new CustomerAddress();
        address.setDefaultAddress(true);
        address.setCustomerAddressPreference(0);
        address.setAddressType(AddressType.Home1);
        List<AddressElement> addressElements = new ArrayList<>();
        AddressElement addressElement = new AddressElement();
        addressElement.setAddressElementType(AddressElementType.Building);
        List<AddressAliasValue> addressAliasValues = new ArrayList<>();
        AddressAliasValue addressAliasValue = new AddressAliasValue();
        addressAliasValue.setAlias("百联南方购物中心");
        addressAliasValue.setAliasType(AddressAliasType.Kanji);
        addressAliasValues.add(addressAliasValue);
        addressElement.setValue(addressAliasValues);

        AddressElement addressElement2 = new AddressElement();
        addressElement2.setAddressElementType(AddressElementType.City);
        List<AddressAliasValue> addressAliasValues2 = new ArrayList<>();
        AddressAliasValue addressAliasValue2 = new AddressAliasValue();
        addressAliasValue2.setAlias("上海市");
        addressAliasValue2.setAliasType(AddressAliasType.Kanji);
        addressAliasValues2.add(addressAliasValue2);
        addressElement2.setValue(addressAliasValues2);

        AddressElement addressElement3 = new AddressElement();
        addressElement3.setAddressElementType(AddressElementType.Street);
        List<AddressAliasValue> addressAliasValues3 = new ArrayList<>();
        AddressAliasValue addressAliasValue3 = new AddressAliasValue();
        addressAliasValue3.setAlias("沪闵路7388号");
        addressAliasValue3.setAliasType(AddressAliasType.Kanji);
        addressAliasValues3.add(addressAliasValue3);
        addressElement3.setValue(addressAliasValues3);

        // Elements are added in the order building, city, street.
        addressElements.add(addressElement);
        addressElements.add(addressElement2);
        addressElements.add(addressElement3);
        address.setAddressElements(addressElements);
        address.setAllowPromotionsToAddress(false);
        customerAddresses.add(address);
        return customerAddresses;
    }

    private void handleNoDeliveryAddress() {

        // Replaces the address area with the mDelivery view; the listener set below replaces any
        // earlier one on that view.
        mAddressETAContainer.setVisibility(View.GONE);
        mDelivery.setVisibility(View.VISIBLE);
                mDelivery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                    }
                });
    }

    /**
     * Opens the add-address screen in Home1 mode. When the fragment is nested, the parent starts
     * the activity, so the result reaches this fragment only through the parent forwarding
     * onActivityResult to its children.
     */
    private void navigateToAddAddressFragment() {
        Intent addAddressIntent = new Intent(getActivity(), AddAddressEAActivity.class);
        addAddressIntent.putExtra("ADDRESS_TYPE", AddressType.Home1.name());
        addAddressIntent.putExtra("ADDRESS_MODE", 1);
        if (getParentFragment() != null) {
            getParentFragment().startActivityForResult(addAddressIntent, ADD_ADDRESS_REQ_CODE);
        } else {
            startActivityForResult(addAddressIntent, ADD_ADDRESS_REQ_CODE);
        }
    }

    /**
     * If getDefaultCustomerAddress returns null, nothing is shown and save stays disabled.
     */
    private void handleCustomerDeliveryAddresses(final List<CustomerAddress> customerAddresses) {
        final CustomerAddress deliveryAddress = getDefaultCustomerAddress(customerAddresses);
        if (deliveryAddress != null) {
            setCurrentCustomerAddress(deliveryAddress);
        }
    }


    /**
     * Stores the address first, then shows it at once; save waits for the store callback started
     * in setCustomerAddress.
     */
    private void setCurrentCustomerAddress(final CustomerAddress customerDeliveryAddress) {

        setCustomerAddress(customerDeliveryAddress);
        mAddressETAContainer.setVisibility(View.VISIBLE);
        mNearestStoreAddress.setVisibility(View.VISIBLE);
        mDelivery.setVisibility(View.GONE);
        mAddressETAContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                navigateToOrderSettings();
            }
        });

        mNearestStoreAddress.setText(getCustomerAddressToDisplay(customerDeliveryAddress));
    }

    /**
     * Records the address as the current delivery address. For a non-null address it waits for the
     * store lookup and then runs updateUI, whether or not the lookup returned a store or an error.
     */
    private void setCustomerAddress(final CustomerAddress customerDeliveryAddress) {
        setCurrentDeliveryCustomerAddress(customerDeliveryAddress);

        if (customerDeliveryAddress != null) {
            getCurrentDeliveryStore(new AsyncListener<Store>() {
                @Override
                public void onResponse(final Store store, final AsyncToken asyncToken, final AsyncException e) {
                    if (isActivityAlive()) {
                        setArguments();
                    }
                }
            });
        }
    }

    /**
     * Only IS_FROM_ORDER_BASKET is passed on; if this fragment has no arguments, the bundle stays
     * empty and the flag reads as false.
     */
    private void navigateToOrderSettings() {
        final Bundle arguments = new Bundle();
        if (getArguments() != null) {
            arguments.putBoolean("IS_FROM_ORDER_BASKET", getArguments().getBoolean("IS_FROM_ORDER_BASKET"));
        }
        // After a new address is added, the selection in OrderHelper is left as it is; on later
        // taps the current selection is copied again.
        if (!mNewAddressAdded) {
            OrderHelper.setSelectedDeliveryAddress(getSelectedDeliveryAddress());
        }
        mNewAddressAdded = false;
        OrderFulfillmentDeliverySettingFragment orderFulfillmentDeliverySettingFragment = new OrderFulfillmentDeliverySettingFragment();
        orderFulfillmentDeliverySettingFragment.setArguments(arguments);
        replaceBasketFragment(orderFulfillmentDeliverySettingFragment, orderFulfillmentDeliverySettingFragment.getClass().getName());
    }


    private void setArguments() {
        updateUI();
    }

    private void setSaveClickListener() {
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onStartOrderClick();
            }
        });
    }

    private void onStartOrderClick() {
        // The Boolean result and the error are not checked: any answer received while the activity
        // is alive leads on to the catalog check.
        fetchDeliveryStoreAndValidate(new AsyncListener<Boolean>() {
            @Override
            public void onResponse(Boolean sucess, AsyncToken asyncToken, AsyncException e) {
                if (isActivityAlive()) {
                    updateStoreCatalog();
                }
            }
        });
    }

    private void updateStoreCatalog() {
        // The spinner starts before the check, and the check's callback stops all indicators.
        AppDialogUtils.startActivityIndicator(getActivity(), "");
        // The observer is keyed by this class, so a second tap while a check is pending registers
        // no second listener.
        if (!StoreCatalogObserver.isMonitoring(getClass())) {
            StoreCatalogObserver.checkCatalogDownloadStatus(McDonalds.getContext(), getClass(), new AsyncListener<Boolean>() {
                @Override
                public void onResponse(Boolean downloadStatus, AsyncToken asyncToken, AsyncException e) {
                    AppDialogUtils.stopAllActivityIndicators();
                    // The flow goes on only when the catalog download reports true.
                    if (isActivityAlive() && downloadStatus) {
                        proceedToOrderWall();
                    }
                }
            });
        }
    }

    /**
     * notifyOrderWall runs first. With products already in an OrderActivity, the order is
     * validated. Otherwise a call that is not from the basket launches the order activity in
     * delivery mode, and any other case pops the parent's back stack.
     */
    private void proceedToOrderWall() {
        notifyOrderWall();
        if(getActivity() instanceof OrderActivity && !((OrderActivity) getActivity()).getOrderProducts().isEmpty()){
            validateOrder();
        } else {
            // Both branches dereference getParentFragment(), so this path expects the fragment to
            // be nested.
            if(getArguments() != null && !getArguments().getBoolean("IS_FROM_ORDER_BASKET") && getParentFragment().getFragmentManager() != null) {
                ((BaseActivity)getActivity()).launchOrderActivity(true, -1, false, AppCoreConstants.OrderType.DELIVERY);
            } else {
                getParentFragment().getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Turns the parent pager to page 0. The cast requires the parent to be an
     * OrderFulfillmentGateViewPagerFragment.
     */
    private void setSwitchTypeListener() {
        mSwitchType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ((OrderFulfillmentGateViewPagerFragment) getParentFragment()).setCurrentPage(0);
            }
        });

    }


    /**
     * Shows the address text, then enables save, then refreshes the day part for the store that
     * may now be different.
     */
    private void updateUI() {
        setAddressTextForDeliverySummary();
        setEstimatedTime();
        setDayPartAndOrderType();

    }

    /**
     * This is the only place that enables save; it also shows the address area in place of
     * mDelivery.
     */
    private void setEstimatedTime() {
        AppCoreUtils.enableButton(mSave);
        mAddressETAContainer.setVisibility(View.VISIBLE);
        mDelivery.setVisibility(View.GONE);

    }

    private void setAddressTextForDeliverySummary() {
        // With no current address the views are left as they are.
        if (getCurrentDeliveryCustomerAddress() != null) {
            mAddressETAContainer.setVisibility(View.VISIBLE);
            mNearestStoreAddress.setVisibility(View.VISIBLE);
            mNearestStoreAddress.setText(getCustomerAddressToDisplay(getCurrentDeliveryCustomerAddress()));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled result, is ignored.
        if (requestCode == ADD_ADDRESS_REQ_CODE && resultCode == Activity.RESULT_OK) {
            mNewAddressAdded = true;
            ((McDBaseActivity) getActivity()).showErrorNotification(R.string.address_added_success, false, false);
            navigateToOrderSettings();
        }
    }

    /**
     * Back runs the same path as save and returns true, so the event is consumed here.
     */
    @Override
    public boolean onBackPressed() {
        onStartOrderClick();
        return true;
    }
}
