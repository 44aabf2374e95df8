/*
 * Shows the delivery-address picker: a block for the chosen address, the customer's saved
 * addresses taken from the host activity, and the device's current location offered as an address
 * to complete. Each refresh clears and refills one local list that the adapter was built with,
 * then notifies the adapter. The list size, compared with a configured maximum, decides whether
 * the add and complete buttons show. onViewCreated must run before any refresh because it binds
 * the views and creates the adapter. A guest tapping add or complete is sent to sign-in with
 * request code 101, and onActivityResult reloads the data and routes by the TAG field.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.account.util.LocationHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.order.activity.OrderDeliveryAddressActivity;
import com.ralnotra.mcdcoreapp.order.adapter.OrderDeliveryAddressAdapter;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.common.util.PermissionUtil;
import com.ralnotra.mcdcoreapp.restaurant.util.MLocation;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.AddressType;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so the start-location, add and complete buttons share one onClick
 * that branches on the clicked view's id.
 */
public class OrderDeliverySelectAddressFragment extends McDBaseFragment implements View.OnClickListener {

    /**
     * Values for TAG that toAddressFragment switches on after a successful login.
     */
    private static final int TO_ADD_ADDRESS = 1;
    private static final int TO_PREFECT_ADDRESS = 2;

    private LinearLayout mSelectedLayout;
    private LinearLayout mAddressListLayout;
    private McDTextView mSelectedAddress;
    private McDTextView mSelectedName;
    private McDTextView mSelectedPhone;
    private McDTextView mDeliveryContent;
    private McDTextView mLocationService;
    private McDTextView mDeliveryAddAddress;
    private McDTextView mPrefectAddress;
    private RecyclerView mRecyclerView;

    /**
     * Set in onAttach by casting the context, so this fragment can only be attached to an
     * OrderDeliveryAddressActivity; any other host throws ClassCastException.
     */
    private OrderDeliveryAddressActivity mActivity;
    /**
     * Never reassigned, only cleared and refilled in setCustomerAddress, so the instance handed to
     * the adapter in onViewCreated stays the one being updated.
     */
    private List<CustomerAddress> mCustomerAddress = new ArrayList<>();
    private OrderDeliveryAddressAdapter orderDeliveryAddressAdapter;
    private View divider;
    /**
     * Read from app config in onViewCreated and compared by equality with the list size; with a
     * maximum of 5, five saved addresses hide the add button while four keep it visible.
     */
    private int mMaxAddressSize;
    /**
     * Pending post-login route: 0 means none, clicks on add or complete set it, and
     * onActivityResult reads it through toAddressFragment and resets it to 0.
     */
    private int TAG = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (OrderDeliveryAddressActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.delivery_address_select, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity.showToolBarTitle(mActivity.getResources().getString(R.string.delivery_select_address));

        // Must be read before notifyDataRefresh below, because setCustomerAddress compares the
        // list size with this value.
        mMaxAddressSize = BuildAppConfig.getSharedInstance()
                .getIntForKey("user_interface_build.max_user_delivery_addresses");

        mDeliveryContent = (McDTextView) view.findViewById(R.id.delivery_address_content);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.delivery_address_recycler);
        mLocationService = (McDTextView) view.findViewById(R.id.delivery_start_service);
        mLocationService.setOnClickListener(this);

        divider = view.findViewById(R.id.divider);
        divider.setVisibility(View.VISIBLE);

        // 添加新地址按钮
        mDeliveryAddAddress = (McDTextView) view.findViewById(R.id.delivery_address_add);
        // 开启定位服务按钮
        mLocationService = (McDTextView) view.findViewById(R.id.delivery_start_service);
        // 完善地址按钮
        mPrefectAddress = (McDTextView) view.findViewById(R.id.delivery_address_prefect);
        mPrefectAddress.setOnClickListener(this);
        mLocationService.setOnClickListener(this);
        mDeliveryAddAddress.setOnClickListener(this);

        // 已选择地址界面
        mSelectedAddress = (McDTextView) view.findViewById(R.id.selected_address);
        mSelectedName = (McDTextView) view.findViewById(R.id.selected_user_name);
        mSelectedPhone = (McDTextView) view.findViewById(R.id.selected_phone);
        mSelectedLayout = (LinearLayout) view.findViewById(R.id.delivery_selected_layout);
        mAddressListLayout = (LinearLayout) view.findViewById(R.id.delivery_address_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(McDonalds.getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives the activity, this fragment and the shared address list.
        orderDeliveryAddressAdapter = new OrderDeliveryAddressAdapter(mActivity, this, mCustomerAddress);
        mRecyclerView.setAdapter(orderDeliveryAddressAdapter);

        // Refreshing first makes the adapter's count current before setSelectedAddress uses
        // getCurrentAddressCount to show or hide the list.
        notifyDataRefresh();
        setSelectedAddress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the location is requested again when the user comes back, for
        // example from the permission settings opened by the start-location dialog.
        location();
        manageAddressToolbar();
    }

    /**
     * 定位
     */
    public void location() {
        // Without location permission this method does nothing, leaving the start-location button
        // and content text as they were.
        if (PermissionUtil.hasLocPermissions(mActivity)) {
            mLocationService.setVisibility(View.GONE);
            mDeliveryContent.setText(mActivity.getString(R.string.locating));
            // The lookup is asynchronous; the text reads "locating" until the listener applies a
            // result.
            LocationHelper.getCurrentLocation(new AsyncListener<MLocation>() {
                @Override
                public void onResponse(MLocation response, AsyncToken token, AsyncException exception) {
                    applyLocation(response, token, exception);
                }

                public void applyLocation(MLocation location, AsyncToken token, AsyncException exception) {
                    // A null location leaves the "locating" text and the complete button
                    // unchanged.
                    if (location != null) {
                        String city = location.getCity();
                        String address = location.getAddress();
                        double lat = location.getLatitude();
                        double lon = location.getLongitude();

                        // 获取的城市信息，和详细地址重复了，需要处理重复的城市信息
                        if (address.contains(city)) {
                            // Every occurrence of the city is removed from the address; city
                            // "CityA" with address "CityARoad 1" leaves "Road 1" as the shown
                            // text.
                            address = address.replace(city, "");
                        }

                        // Order is city, address, latitude, longitude; toAddressFragment reads
                        // index 1 as address, 0 as city and parses 2 and 3 back to doubles, so
                        // both places must keep this order.
                        String[] locationArry = {city, address, String.valueOf(lat), String.valueOf(lon)};
                        mDeliveryContent.setText(address);
                        mDeliveryContent.setTag(locationArry);

                        // 地址列表和当期选择的地址，不能超过最大配置数
                        if (!ListUtils.isEmpty(mCustomerAddress) && mCustomerAddress.size() == mMaxAddressSize) {
                            mPrefectAddress.setVisibility(View.GONE);
                        } else {
                            mPrefectAddress.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * 管理页面显示
     */
    private void manageAddressToolbar() {
        // The toolbar manage action is offered only when at least one saved address exists;
        // otherwise it is hidden.
        if (!ListUtils.isEmpty(mCustomerAddress)) {
            mActivity.showToolbarManage(getString(R.string.delivery_manage_address), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("mlsscdz_gldz");
                    mActivity.replaceFragment(new OrderManageAddressFragment(), "ORDER_DELIVER_ADDRESS",
                            0, 0, 0, 0);
                }
            });
        } else {
            mActivity.hideToolbarManage();
        }
    }

    public void notifyDataRefresh() {
        // Pulls the current list from the host activity, which holds the addresses for every
        // fragment it swaps in.
        List<CustomerAddress> customerAddress = mActivity.getCustomerAddress();
        setCustomerAddress(customerAddress);
    }

    private void setCustomerAddress(List<CustomerAddress> customerAddressList) {
        // Clearing before copying means a null or empty source leaves the list empty rather than
        // holding stale entries.
        mCustomerAddress.clear();

        if (!ListUtils.isEmpty(customerAddressList)) {
            mCustomerAddress.addAll(customerAddressList);
        }

        orderDeliveryAddressAdapter.notifyDataSetChanged();

        if (ListUtils.isEmpty(mCustomerAddress)) {
            mAddressListLayout.setVisibility(View.GONE);
        } else {
            mAddressListLayout.setVisibility(View.VISIBLE);
        }

        // 地址列表和当期选择的地址，不能超过最大配置数
        if (mCustomerAddress.size() == mMaxAddressSize) {
            mDeliveryAddAddress.setVisibility(View.GONE);
        } else {
            mDeliveryAddAddress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 已选择地址置顶
     */
    public void setSelectedAddress() {
        CustomerAddress mSelectAddress = OrderHelper.getSelectedDeliveryAddress();

        if (mSelectAddress != null) {
            // The activity splits the address into an array: indexes 0, 1, 5 and 6 are joined for
            // the address line, 2 and 3 fill the name format string, and 4 follows after two
            // spaces.
            String[] addressArr = mActivity.getAddress(mSelectAddress);
            mSelectedAddress.setText(addressArr[0].concat(addressArr[1]).concat(addressArr[5]).concat(addressArr[6]));
            // For UNUSED addresses the name line is not written, so whatever text it held before
            // remains.
            if (mSelectAddress.getAddressType() != AddressType.UNUSED) {
                String name = mActivity.getString(R.string.delivery_name_gerder, addressArr[2], addressArr[3])
                        + "  " + addressArr[4];
                mSelectedName.setText(name);
            }

            mSelectedLayout.setVisibility(View.VISIBLE);
            // Uses the adapter's count rather than the local list size to decide whether the
            // saved-address list shows beside the chosen address.
            if (orderDeliveryAddressAdapter.getCurrentAddressCount() == 0) {
                mAddressListLayout.setVisibility(View.GONE);
            } else {
                mAddressListLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mSelectedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 重新加载地址列表和管理按钮
     */
    public void reStart() {
        // Reloads the list before rebuilding the toolbar, since manageAddressToolbar decides from
        // the list whether to show the manage action.
        notifyDataRefresh();
        manageAddressToolbar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 从登录页返回且已登录
        if (requestCode == 101 &&
                isActivityAlive() && AccountHelper.isUserLoggedIn()) {
            reStart();
            toAddressFragment();
            // Reset after routing so a later return from sign-in does not repeat the same
            // navigation.
            TAG = 0;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delivery_start_service) {
            // Explains location permission; cancel only dismisses, while the start button
            // dismisses and opens the app's permission settings.
            View inflate = mActivity.getLayoutInflater().inflate(R.layout.dialog_title_cn, null, false);
            AppDialogUtils.showDialog(mActivity, inflate, R.drawable.popup1,
                    mActivity.getString(R.string.location_server),
                    mActivity.getString(R.string.location_pop_content),
                    mActivity.getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppDialogUtils.hideAlertDialog();
                        }
                    },
                    mActivity.getString(R.string.location_start), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppDialogUtils.hideAlertDialog();
                            PermissionUtil.gotoPermissionSetting(mActivity);
                        }
                    });
        } else if (v.getId() == R.id.delivery_address_add) {
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("mlsscdz_xzdz");
            // Set before the login check so that, if sign-in is needed, onActivityResult can still
            // route the user afterwards.
            TAG = 1;
            if (AccountHelper.isUserLoggedIn()) {
                mActivity.replaceFragment(new OrderDeliveryAddressFragment(),
                        "ORDER_DELIVER_ADDRESS_SAVE", 0, 0, 0, 0);
            } else {
                gotoLoginRegister();
            }
        } else if (v.getId() == R.id.delivery_address_prefect) {
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("mlsscdz_wsdz");
            TAG = 1;

            // 地址列表和当期选择的地址，不能超过最大配置数
            if (!ListUtils.isEmpty(mCustomerAddress) && mCustomerAddress.size() == mMaxAddressSize) {
                View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_standard_twobutton,
                        null, false);
                AppDialogUtils.showStandardTwoBtnDialog(mActivity, view, true,
                        mActivity.getString(R.string.pop_address_full_hint),
                        mActivity.getString(R.string.location_iknow),
                        mActivity.getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppDialogUtils.hideAlertDialog();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppDialogUtils.hideAlertDialog();
                            }
                        });
                return;
            }

            // Logged-in users go straight to the address form; guests get the login prompt.
            if (AccountHelper.isUserLoggedIn()) {
                mActivity.replaceFragment(new OrderDeliveryAddressFragment(),
                        "ORDER_DELIVER_ADDRESS_SAVE", 0, 0, 0, 0);
            } else {
                gotoLoginRegister();
            }
        }
    }

    private void gotoLoginRegister() {
        // The first listener finishes the host activity; the second opens sign-in with request
        // code 101 and then dismisses the dialog.
        String mTitle = getString(R.string.pop_add_new_address);
        String mContent = getString(R.string.pop_add_new_address_sub_title);
        View showNoGpsDialog = mActivity.getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);
        AppDialogUtils.showStandardNoGpsDialog(mActivity, showNoGpsDialog, R.drawable.popup1, false,
                mTitle, mContent, getString(R.string.pop_register_login),
                getString(R.string.pop_back_menu), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppCoreUtils.navigateToSignInPage(OrderDeliverySelectAddressFragment.this.getActivity(),
                                101);
                        AppDialogUtils.hideAlertDialog();
                    }
                });
    }

    /**
     * 用户登录注册成功后跳转到地址页新增或完善
     */
    private void toAddressFragment() {
        // Any value other than the two route constants, including the reset value 0, does nothing.
        switch (TAG) {
            case TO_ADD_ADDRESS:
                mActivity.replaceFragment(new OrderDeliveryAddressFragment(),
                        "ORDER_DELIVER_ADDRESS_SAVE", 0, 0, 0, 0);
                break;
            case TO_PREFECT_ADDRESS:
                // Relies on the string array the location callback stored as the tag; the two
                // coordinates are parsed back from strings with Double.valueOf.
                String[] tag = (String[]) mDeliveryContent.getTag();
                OrderDeliverySaveAddressFragment orderDeliverySaveAddressFragment = new OrderDeliverySaveAddressFragment();
                orderDeliverySaveAddressFragment.setArguments(OrderDeliverySaveAddressFragment.setArguments(
                        tag[1], tag[0], Double.valueOf(tag[2]), Double.valueOf(tag[3])));
                mActivity.replaceFragment(orderDeliverySaveAddressFragment,
                        "ORDER_DELIVER_ADDRESS_SAVE", 0, 0, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 选中指定位置的地址
     */
    public void selectAddress(int position) {
        // The adapter exists only after onViewCreated, so calls arriving earlier are ignored.
        if (orderDeliveryAddressAdapter != null) {
            orderDeliveryAddressAdapter.selectAddress(position);
        }
    }

    /**
     * 交由适配器检查配送地址的缺货情况
     */
    public void checkOutOfStockDelivery(CustomerAddress customerAddress) {
        // The out-of-stock check for the address is done by the adapter; before onViewCreated it
        // is skipped.
        if (orderDeliveryAddressAdapter != null) {
            orderDeliveryAddressAdapter.checkOutOfStockDelivery(customerAddress);
        }
    }
}
