/*
 * Lets the user pick or manage delivery addresses, choosing which fragment to show from the intent
 * extras, the login state and the addresses fetched through AccountHelper. From the member screen
 * it shows either a save-address or a manage-address fragment. Otherwise it shows one shared
 * select-address fragment and, for a signed-out user with no saved selection, also starts sign-in
 * with request code 101. The fetched list is kept in mCustomerAddress for the fragments to read
 * and replace, and onActivityResult reloads it after sign-in and forwards the result to the select
 * fragment. Back presses and a back-stack listener keep the select fragment in step with a pending
 * address type.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.PermissionUtil;
import com.ralnotra.mcdcoreapp.order.fragment.OrderDeliveryAddressFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderDeliverySelectAddressFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderManageAddressFragment;
import com.ralnotra.mcdcoreapp.order.fragment.RulesNaviFragment;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.AddressAliasValue;
import com.ralnotra.sdk.modules.models.AddressElement;
import com.ralnotra.sdk.modules.models.AddressElementType;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.sso.model.GiftInfo;
import com.ralnotra.sdk.sso.model.UserInfo;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * Handles the following use cases:
 * <ul>
 * <li>Navigation from Home Screen</li>
 * <li>Navigation from Member Screen</li>
 * </ul>
 */
public class OrderDeliveryAddressActivity extends McDBaseActivity {

    /**
     * Set only in onCreate, when the user is signed out but a delivery address is already
     * selected; after sign-in, onActivityResult checks it first to choose between reloading
     * addresses and passing the result straight to the select fragment.
     */
    private boolean hasSelectedAddress = false;

    /**
     * Indicate whether it is navigated from member Screen
     */
    private boolean isFromMember = false;

    /**
     * Addresses fetched for the user, shared with fragments through getCustomerAddress and
     * setCustomerAddress; it stays null until a fetch stores a list, and the member path stores
     * only a non-empty one.
     */
    private List<CustomerAddress> mCustomerAddress;

    /**
     * Created only on the non-member path, so it stays null when launched from the member screen;
     * the null checks in onBackPressed and onActivityResult rely on this.
     */
    private OrderDeliverySelectAddressFragment mOrderDeliverySelectAddressFragment;

    /**
     * Address type waiting to be applied to the select fragment, with -1 meaning none; set by
     * setSelectedAddressType and consumed by the back-stack listener registered in onCreate.
     */
    private int mAddressTypeId = -1;

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_holder;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.activity_holder;
    }

    @Override
    protected void setAccessibilityModeForFragments(int mode) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch flags are read first because the branches below and onBackPressed depend on
        // them.
        isFromMember = getIntent().getBooleanExtra("FROM_MEMBER_TO_ADDRESS", false);
        mNavigationFromHome = getIntent().getBooleanExtra("FROM_HOME_SCREEN", false);
        if (getIntent().hasExtra("delivery_address_pay")) {
            isDeliveryPay = getIntent().getBooleanExtra("delivery_address_pay", false);
        }
        if (isFromMember) {
            if (AppCoreUtils.isNetworkAvailable()) {
                AppDialogUtils.startActivityIndicator(this, "loading..");
                AccountHelper.getAddress(new AsyncListener() {
                    @Override
                    public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                        handleAddressResponse((List<CustomerAddress>) o, asyncToken, e);
                    }

                    public void handleAddressResponse(List<CustomerAddress> list, AsyncToken asyncToken, AsyncException e) {
                        AppDialogUtils.stopActivityIndicator();
                        // An empty result leaves nothing to manage, so the user goes straight to
                        // the form for adding a new address.
                        if (ListUtils.isEmpty(list)) {
                            replaceFragment(new OrderDeliveryAddressFragment(), "ORDER_DELIVER_ADDRESS_SAVE", 0, 0, 0, 0);
                        } else {
                            mCustomerAddress = list;
                            replaceFragment(new OrderManageAddressFragment(), "ORDER_DELIVER_ADDRESS", 0, 0, 0, 0);
                        }
                    }
                });
            } else {
                // Offline, no fragment is added; only the back button and the network dialog are
                // shown so the user can leave.
                showToolBarBackBtn();
                AppDialogUtils.showStardardNetWorkDialog(this);
            }

        } else {
            // Read before any fragment change so the signed-out branch can tell whether a
            // selection already exists.
            CustomerAddress customerAddress = OrderHelper.getSelectedDeliveryAddress();
            mOrderDeliverySelectAddressFragment = new OrderDeliverySelectAddressFragment();
            // Signed-in users wait for the fetch before the select fragment appears, and the list
            // is stored as returned, even when it is empty.
            if (AccountHelper.isUserLoggedIn()) {
                if (AppCoreUtils.isNetworkAvailable()) {
                    AppDialogUtils.startActivityIndicator(this, "loading..");
                    AccountHelper.getAddress(new AsyncListener() {
                        @Override
                        public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                            handleAddressResponse((List<CustomerAddress>) o, asyncToken, e);
                        }

                        public void handleAddressResponse(List<CustomerAddress> list, AsyncToken asyncToken, AsyncException e) {
                            AppDialogUtils.stopActivityIndicator();
                            mCustomerAddress = list;
                            replaceFragment(mOrderDeliverySelectAddressFragment, "ORDER_DELIVER_ADDRESS", 0, 0, 0, 0);
                        }
                    });
                } else {
                    AppDialogUtils.showStardardNetWorkDialog(this);
                }

            } else if (customerAddress != null) {
                // Signed-out user with a saved selection: the select fragment is shown without
                // fetching, and the flag tells onActivityResult how to continue after a later
                // sign-in.
                hasSelectedAddress = true;
                replaceFragment(mOrderDeliverySelectAddressFragment, "ORDER_DELIVER_ADDRESS", 0, 0, 0, 0);
            } else {
                // Signed out with no selection: the select fragment is placed in the container and
                // sign-in is started with request code 101, whose result onActivityResult handles.
                replaceFragment(mOrderDeliverySelectAddressFragment, "ORDER_DELIVER_ADDRESS", 0, 0, 0, 0);
                AppCoreUtils.navigateToSignInPage(this, 101);
            }

            if (this.getSupportFragmentManager() != null) {
                // On every back-stack change, a pending address type is applied if the select
                // fragment is now on top and dropped otherwise, so setSelectedAddressType must be
                // called before the pop that reveals it; e.g. type 2 set, then a pop back to the
                // select fragment calls selectAddress(2) and resets the value to -1.
                this.getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        Fragment currentFragment = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
                        if (!(currentFragment instanceof OrderDeliverySelectAddressFragment)) {
                            mAddressTypeId = -1;
                        } else if (mAddressTypeId != -1) {
                            ((OrderDeliverySelectAddressFragment) currentFragment).selectAddress(mAddressTypeId);
                            mAddressTypeId = -1;
                        }
                    }
                });
            }
        }
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.MANAGE_ADDRESS;
    }

    /**
     * @return the customer's loaded addresses
     */
    public List<CustomerAddress> getCustomerAddress() {
        return mCustomerAddress;
    }

    public void setCustomerAddress(List<CustomerAddress> customerAddress) {
        mCustomerAddress = customerAddress;
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored entirely while check-in is in progress.
        if (!FoundationalOrderManager.getInstance().isCheckinInProgress()) {
            int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
            getSupportFragmentManager().findFragmentById(R.id.activity_holder);
            AppCoreUtils.hideKeyboard(this);
            // At the root entry, the flow opened neither from home nor from member, with a
            // selected address, hands the back press to checkOutOfStockDelivery and stays open;
            // every other root case pops and closes the activity, while deeper entries just pop
            // one level.
            if (backStackCount <= 1) {
                if (!mNavigationFromHome && !isFromMember && mOrderDeliverySelectAddressFragment != null) {
                    CustomerAddress customerAddress = OrderHelper.getSelectedDeliveryAddress();
                    if (customerAddress != null) {
                        mOrderDeliverySelectAddressFragment.checkOutOfStockDelivery(customerAddress);
                        return;
                    }
                }
                getSupportFragmentManager().popBackStack();
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Brings the shared select fragment back to the container; it depends on the non-member path
     * of onCreate having created that fragment.
     */
    public void backToSelectAddress() {
        mOrderDeliverySelectAddressFragment.onResume();
        replaceFragment(mOrderDeliverySelectAddressFragment, "ORDER_DELIVER_ADDRESS", 0, 0, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 is the sign-in started from onCreate; a result other than RESULT_OK is
        // ignored and the activity stays open.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                showGiftDialog((UserInfo) data.getExtras().get("USER_INFO"));
                // A user who had a selection before signing in reloads addresses only when none
                // are loaded yet; otherwise the result goes directly to the select fragment.
                if (hasSelectedAddress && mOrderDeliverySelectAddressFragment != null) {
                    if (ListUtils.isEmpty(mCustomerAddress)) {
                        initCustomAddress(requestCode, resultCode, data);
                    } else {
                        mOrderDeliverySelectAddressFragment.onActivityResult(requestCode, resultCode, data);
                    }
                } else if (AccountHelper.isUserLoggedIn()) {
                    initCustomAddress(requestCode, resultCode, data);
                } else {
                    // Still signed out after an OK result, so the activity closes.
                    finish();
                }
            }
        } else if (requestCode == 50) {
            // For request code 50, the select fragment retries location only once coarse location
            // permission is granted.
            if (PermissionUtil.isPermissionGranted(McDonalds.getContext(), "android.permission.ACCESS_COARSE_LOCATION") && mOrderDeliverySelectAddressFragment != null) {
                OrderDeliverySelectAddressFragment orderDeliverySelectAddressFragment = mOrderDeliverySelectAddressFragment;
                orderDeliverySelectAddressFragment.location();
            }
        }
    }

    /**
     * Shows the new-user gift dialog after signing in.
     *
     * @param mUserInfo account information of the user
     */
    protected void showGiftDialog(UserInfo mUserInfo) {
        // The dialog appears only for a new user: its text is the first gift's description, and
        // the rules button is offered only when the gift list is non-empty.
        if (mUserInfo != null) {
            List<GiftInfo> list = mUserInfo.getGiftInfos();
            if (mUserInfo.is_new_user()) {
                String content = "";
                boolean addRuleButton;
                if (!ListUtils.isEmpty(list)) {
                    addRuleButton = true;
                    content = list.get(0).getDesc();
                } else {
                    addRuleButton = false;
                }
                AppDialogUtils.showGiftDialog(this, getLayoutInflater().inflate(R.layout.pop_gift_info, null, false), addRuleButton, content, new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        // Each click is reported to the Sensors Data tracker after the dialog is
                        // hidden.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }, new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        // The rules button swaps the container to RulesNaviFragment under the same
                        // tag the address fragments use.
                        RulesNaviFragment mRulesNaviFragment = new RulesNaviFragment();
                        replaceFragment(mRulesNaviFragment, "ORDER_DELIVER_ADDRESS", 0, 0, 0, 0);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    public boolean isFromHome() {
        return mNavigationFromHome;
    }

    public boolean isFromMember() {
        return isFromMember;
    }

    /**
     * Reloads the customer's addresses and passes the sign-in result on to the select-address fragment.
     */
    private void initCustomAddress(final int requestCode, final int resultCode, final Intent data) {
        // Offline this does nothing, so the select fragment never receives the sign-in result.
        if (AppCoreUtils.isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(this, R.string.loading);
            AccountHelper.getAddress(new AsyncListener() {
                @Override
                public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                    handleAddressResponse((List<CustomerAddress>) o, asyncToken, e);
                }

                public void handleAddressResponse(List<CustomerAddress> list, AsyncToken asyncToken, AsyncException e) {
                    AppDialogUtils.stopActivityIndicator();
                    // An empty response leaves mCustomerAddress unchanged and the sign-in result
                    // is not forwarded.
                    if (!ListUtils.isEmpty(list)) {
                        mCustomerAddress = list;
                        if (mOrderDeliverySelectAddressFragment != null) {
                            mOrderDeliverySelectAddressFragment.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                }
            });
        }
    }

    /**
     * Flattens an address into nine strings in a fixed order: city, street, company, department,
     * phone, house number, unit info, latitude and longitude, with absent elements left empty.
     * Each value is the alias of the element's first value, so every matched element needs at
     * least one value, and a repeated single-value type keeps the last one seen. Block, Level and
     * Unit are appended in element order with no separator, so Block "A", Level "3" and Unit "05"
     * give "A305".
     */
    public String[] getAddress(CustomerAddress customerAddress) {
        List<AddressElement> elements = customerAddress.getAddressElements();
        String mAddress = "";
        String mAddress1 = "";
        String mCompany = "";
        String mDepartment = "";
        String mPhone = "";
        String mAddressNumber = "";
        StringBuilder mUnitInfo = new StringBuilder();
        String lat = "";
        String lng = "";
        for (AddressElement address : elements) {
            if (address.getAddressElementType() == AddressElementType.City) {
                mAddress = address.getValue().get(0).getAlias();
            } else if (address.getAddressElementType() == AddressElementType.Street) {
                mAddress1 = address.getValue().get(0).getAlias();
            } else if (address.getAddressElementType() == AddressElementType.HouseNumber) {
                mAddressNumber = address.getValue().get(0).getAlias();
            } else if (address.getAddressElementType() == AddressElementType.Company) {
                mCompany = address.getValue().get(0).getAlias();
            } else if (address.getAddressElementType() == AddressElementType.PhoneNumber) {
                mPhone = address.getValue().get(0).getAlias();
            } else if (address.getAddressElementType() == AddressElementType.Department) {
                mDepartment = address.getValue().get(0).getAlias();
            } else if (address.getAddressElementType() == AddressElementType.Latitude) {
                lat = address.getValue().get(0).getAlias();
            } else if (address.getAddressElementType() == AddressElementType.Longitude) {
                lng = address.getValue().get(0).getAlias();
            } else if (address.getAddressElementType() == AddressElementType.Block) {
                mUnitInfo.append(address.getValue().get(0).getAlias());
            } else if (address.getAddressElementType() == AddressElementType.Level) {
                mUnitInfo.append(address.getValue().get(0).getAlias());
            } else if (address.getAddressElementType() == AddressElementType.Unit) {
                mUnitInfo.append(address.getValue().get(0).getAlias());
            }
        }
        return new String[]{mAddress, mAddress1, mCompany, mDepartment, mPhone, mAddressNumber, mUnitInfo.toString(), lat, lng};
    }

    /**
     * Records a type for the back-stack listener to apply the next time the select fragment comes
     * to the top.
     */
    public void setSelectedAddressType(int addressTypeId) {
        this.mAddressTypeId = addressTypeId;
    }
}
