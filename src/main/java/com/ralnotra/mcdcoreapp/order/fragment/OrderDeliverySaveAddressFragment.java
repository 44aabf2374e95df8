/*
 * Shows a form for adding a new delivery address or editing and deleting a stored one. The static
 * setArguments overloads build the Bundle, and its ADD_OR_UPDATE flag picks the mode that
 * onViewCreated reads. initView, initData and initListener then run in that order to bind the
 * views, prefill them and enable saving only once a contact name and an 11-character phone are
 * present. A save click checks the network and the address limit, asks fetchAddressTypeId for a
 * free AddressType, and lets patternStore optionally confirm a nearby store.
 * createNewCustomerAddress then rebuilds mCustomerAddress from the form and sends it through
 * CustomerModule, and reGetAddress reloads the list and navigates away. The fields latitude,
 * longitude, city, mRaldavelType and mCustomerAddress carry state between these steps.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldavel.mcdonalds_library.Bean.SearchByAddressStoreInfoBean;
import com.raldavel.mcdonalds_library.Bean.StoreInfoBean;
import com.raldavel.mcdonalds_library.Util.StoreSearchByAddressUtil;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.order.activity.OrderDeliveryAddressActivity;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.models.AddressAliasType;
import com.ralnotra.sdk.modules.models.AddressAliasValue;
import com.ralnotra.sdk.modules.models.AddressElement;
import com.ralnotra.sdk.modules.models.AddressElementType;
import com.ralnotra.sdk.modules.models.AddressType;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as the click listener for the gender options, the save button and the address row. The host
 * must be an OrderDeliveryAddressActivity, because onAttach casts the context to that type.
 */
public class OrderDeliverySaveAddressFragment extends McDBaseFragment implements View.OnClickListener {

    /**
     * Bundle key for the mode flag: true adds a new address, false edits the entry at the given
     * position. A missing key reads as false.
     */
    private static final String ADD_OR_UPDATE = "add_or_update";

    /**
     * Edit-mode keys for the whole stored address list and the index of the entry being edited.
     */
    private static final String DELIVERY_CUSTOMER_ADDRESS = "delivery_customer_address";
    private static final String DELIVERY_CUSTOMER_ADDRESS_POSITION = "delivery_customer_address_position";

    /**
     * Keys for a freshly picked place. In add mode they are present only when both address and
     * city were non-empty. The seven-argument edit overload always writes them.
     */
    private static final String DELIVERY_ADDRESS = "delivery_address";
    private static final String DELIVERY_CITY = "delivery_city";
    private static final String DELIVERY_ADDRESS_TYPE = "delivery_address_type";

    /**
     * Coordinate keys are read in both modes. A missing key reads as 0.0 through Bundle.getDouble.
     */
    private static final String DELIVERY_ADDRESS_LAT = "delivery_address_lat";
    private static final String DELIVERY_ADDRESS_LON = "delivery_address_lon";
    /**
     * Configuration key whose value is cast to a list of Doubles and compared against AddressType
     * ordinals.
     */
    private static final String CFG_DELIVERY_ADDR_TYPE = "delivery.addressTypes";

    private OrderDeliveryAddressActivity mActivity;
    private McDTextView mcDAddressContent;
    private McDEditText mcDAddressDetails;
    private McDTextView mcDSaveAddress;
    private McDEditText mcDPhone;
    private McDEditText mcDContactName;
    private McDTextView mMale;
    private McDTextView mFemale;

    /**
     * Holds exactly one gender label text. initView seeds it with the male label, each click swaps
     * the label, and createNewCustomerAddress stores its single element as the Department element.
     */
    private Set<String> gender = new HashSet<>(1);
    /**
     * These two flags track whether the contact name and the phone are valid. The save button is
     * enabled only while both are true.
     */
    private boolean verContact = false;
    private boolean verPhone = false;
    /**
     * True in add mode, false in edit mode; set once from the arguments.
     */
    private boolean addOrUpdate;
    /**
     * Taken from the arguments, and in edit mode possibly replaced by the stored
     * Latitude/Longitude elements. Later written back as strings, for example 31.23 becomes
     * "31.23".
     */
    private double latitude, longitude;
    private String city;
    /**
     * Picked place text. When it is non-empty it overrides the stored street shown in initData.
     */
    private String addressStart;

    //新地址保存、编辑的时候使用
    private ArrayList<CustomerAddress> customerAddresses;
    /**
     * Address being edited. In edit mode it is the same object held in customerAddresses, so
     * in-place edits reach updateCustomAddress. In add mode it stays null until patternStore
     * creates one.
     */
    private CustomerAddress mCustomerAddress;
    private int position;

    /**
     * Currently selected delivery address, captured in onViewCreated. Deleting an address of the
     * same AddressType is refused.
     */
    private CustomerAddress mDefaultAddress;
    /**
     * Maximum number of stored addresses. isNewAddUpperLimit compares the cached list size against
     * it.
     */
    private int mMaxAddressSize;

    private CustomerModule mCustomerModule;
    /**
     * External address type. -1 means none was given, and only then is no ExternalAddressTypeID
     * element written. The value 1 skips the nearby-store search; any other value, including the
     * field default 0 left when parsing fails, runs it.
     */
    private int mRaldavelType;

    /**
     * Allowed AddressType ordinals as Doubles. When null, every type except UNUSED is allowed.
     */
    private ArrayList<Double> mConfigAddressTypes;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the hosting activity is of a different type.
        mActivity = (OrderDeliveryAddressActivity) context;
        // Unchecked cast of the configuration value; null when the key has no value.
        mConfigAddressTypes = (ArrayList<Double>) Configuration.getSharedInstance().getValueForKey(CFG_DELIVERY_ADDR_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.delivery_save_address, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Snapshot of the selected address, taken each time the view is created.
        mDefaultAddress = OrderHelper.getSelectedDeliveryAddress();
        mMaxAddressSize = BuildAppConfig.getSharedInstance().getIntForKey("user_interface_build.max_user_delivery_addresses");
        mCustomerModule = (CustomerModule) ModuleManager.getModule("Customer");
        // Arguments must come from one of the setArguments overloads; the mode decides which of
        // the keys below exist.
        addOrUpdate = getArguments().getBoolean(ADD_OR_UPDATE);
        latitude = getArguments().getDouble(DELIVERY_ADDRESS_LAT);
        longitude = getArguments().getDouble(DELIVERY_ADDRESS_LON);

        if (addOrUpdate) {
            mActivity.showToolBarTitle(mActivity.getResources().getString(R.string.delivery_new_add_address));
            addressStart = getArguments().getString(DELIVERY_ADDRESS);
            city = getArguments().getString(DELIVERY_CITY);
            // Defaults to -1 when the type argument is absent.
            mRaldavelType = getArguments().getInt(DELIVERY_ADDRESS_TYPE, -1);
            mActivity.hideToolbarManage();
        } else {
            // Edit mode: the list and position must point at an existing entry, otherwise get
            // throws IndexOutOfBoundsException.
            customerAddresses = getArguments().getParcelableArrayList(DELIVERY_CUSTOMER_ADDRESS);
            position = getArguments().getInt(DELIVERY_CUSTOMER_ADDRESS_POSITION);
            mCustomerAddress = customerAddresses.get(position);
            // A newly picked place, passed by the seven-argument overload, wins over the stored
            // values. In that case latitude and longitude keep the argument values.
            if (getArguments().containsKey(DELIVERY_ADDRESS)) {
                addressStart = getArguments().getString(DELIVERY_ADDRESS);
                city = getArguments().getString(DELIVERY_CITY);
                mRaldavelType = getArguments().getInt(DELIVERY_ADDRESS_TYPE, -1);
            } else {
                // Restores the type and coordinates from the stored elements. Unparsable or
                // missing values are ignored, which leaves the field default or the argument
                // values in place.
                String externalAddressTypeID = mCustomerAddress.getAddressElementValue(AddressElementType.ExternalAddressTypeID);
                if (externalAddressTypeID != null) {
                    try {
                        mRaldavelType = Integer.parseInt(externalAddressTypeID);
                    } catch (NumberFormatException e) {
                    }
                }
                String latitudeStr = mCustomerAddress.getAddressElementValue(AddressElementType.Latitude);
                if (latitudeStr != null) {
                    try {
                        latitude = Double.parseDouble(latitudeStr);
                    } catch (NumberFormatException e) {
                    }
                }
                String longitudeStr = mCustomerAddress.getAddressElementValue(AddressElementType.Longitude);
                if (longitudeStr != null) {
                    try {
                        longitude = Double.parseDouble(longitudeStr);
                    } catch (NumberFormatException e) {
                    }
                }
            }
            mActivity.showToolBarTitle(mActivity.getResources().getString(R.string.delivery_modify_address));
            // In edit mode the toolbar action opens a confirmation dialog with a keep button and a
            // delete button.
            mActivity.showToolbarManage(mActivity.getString(R.string.delivery_address_delete), new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_title_cn, null, false);
                    String content = mActivity.getString(R.string.delivery_address_is_delete);

                    AppDialogUtils.showDialog(mActivity, view, R.drawable.popup1, content, null, mActivity.getString(R.string.delivery_address_no_delete),
                            new View.OnClickListener() {
                                @SensorsDataInstrumented
                                @Override
                                public void onClick(View v) {
                                    AppDialogUtils.hideAlertDialog();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            }, mActivity.getString(R.string.delivery_address_delete), new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            AppDialogUtils.hideAlertDialog();
                            AppCoreUtils.hideKeyboard(mActivity);
                            // Nothing to delete when no address is bound.
                            if (mCustomerAddress == null) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            // Types are compared by enum name. Deleting an address of the same
                            // type as the selected delivery address shows a message instead of
                            // removing it.
                            if (mDefaultAddress != null && mDefaultAddress.getAddressType().name().equals(mCustomerAddress.getAddressType().name())) {
                                showSignDialog(mActivity.getString(R.string.delivery_address_selected_address));
                            } else {
                                removeCustomAddress();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Order matters: initData fills views that initView looks up. initListener must run last
        // because it derives the initial button state from the prefilled name and phone.
        initView(view);
        initData();
        initListener();
    }

    /**
     * Binds the form views, registers this fragment as their click listener and selects male by
     * default.
     */
    private void initView(View mView) {
        mcDAddressContent =  mView.findViewById(R.id.delivery_address_content);
        mcDAddressDetails =  mView.findViewById(R.id.delivery_address_content_details);
        mcDSaveAddress =  mView.findViewById(R.id.delivery_save);
        mcDPhone =  mView.findViewById(R.id.delivery_phone);
        mcDContactName = mView.findViewById(R.id.delivery_contact_name);
        mMale = mView.findViewById(R.id.delivery_male);
        mFemale =  mView.findViewById(R.id.delivery_female);
        mMale.setOnClickListener(this);
        mFemale.setOnClickListener(this);
        mcDSaveAddress.setOnClickListener(this);
        mcDAddressContent.setOnClickListener(this);
        gender.add(mMale.getText().toString());

        // Edit mode relabels the button as saving changes.
        if (!addOrUpdate) {
            mcDSaveAddress.setText(mActivity.getResources().getString(R.string.product_detail_save_changes));
        }
        // The back arrow lives in the host activity layout, so that layout must contain
        // slide_back.
        ImageView imageView = getActivity().findViewById(R.id.slide_back);
        imageView.setImageResource(0);
        imageView.setImageResource(R.drawable.arrow_left_black);
    }

    /**
     * Prefills the phone from local storage first, then overwrites the fields with the values of
     * the edited address. The picked place text is applied last so that it wins.
     */
    private void initData() {
        String mNumber = LocalDataManager.getSharedInstance().getString("DISPLAY_MOBILE_NUMBER", null);
        if (!TextUtils.isEmpty(mNumber)) {
            mcDPhone.setText(mNumber);
        }
        if (mCustomerAddress != null) {
            // getAddress returns a string array. This method reads index 0 as city, 1 street, 2
            // contact, 3 gender, 4 phone, 5 house number and 6 building name.
            String[] mAddress = mActivity.getAddress(mCustomerAddress);
            // A city passed in the arguments takes precedence over the stored one.
            if (TextUtils.isEmpty(city)) {
                city = mAddress[0];
            }
            mcDAddressContent.setText(mAddress[1]);
            // The house number is shown when present; otherwise the building name fills the
            // details field.
            if (!TextUtils.isEmpty(mAddress[5])) {//门牌号
                mcDAddressDetails.setText(mAddress[5]);
            } else {//建筑名
                mcDAddressDetails.setText(mAddress[6]);
            }
            if (!TextUtils.isEmpty(mAddress[2])) {//联系人
                mcDContactName.setText(mAddress[2]);

            }
            if (!TextUtils.isEmpty(mAddress[3])) {//性别
                gender.clear();
                gender.add(mAddress[3]);
                // The gender is matched against the label texts. If neither label matches, the set
                // holds the stored value but neither tick changes.
                if (mMale.getText().toString().equals(mAddress[3])) {
                    setDrawableLeft(R.drawable.small_tick_selected, mMale);
                    setDrawableLeft(R.drawable.small_tick_holo, mFemale);
                } else if (mFemale.getText().toString().equals(mAddress[3])) {
                    setDrawableLeft(R.drawable.small_tick_holo, mMale);
                    setDrawableLeft(R.drawable.small_tick_selected, mFemale);
                }
            }
            if (!TextUtils.isEmpty(mAddress[4])) {//电话
                mcDPhone.setText(mAddress[4]);
            }
        }
        // A picked place replaces the stored street text in the address field.
        if (!TextUtils.isEmpty(addressStart)) {
            mcDAddressContent.setText(addressStart);
        }
    }

    /**
     * Sets the initial flags from the prefilled text, then keeps them current with text watchers.
     * Both paths apply the same enable rule.
     */
    private void initListener() {
        if (!TextUtils.isEmpty(mcDContactName.getText().toString().trim())) {
            verContact = true;
        }
        // The initial check trims the phone before counting. For example, 11 digits enable it and
        // 10 digits do not.
        if (mcDPhone.getText().toString().trim().length() == 11) {
            verPhone = true;
        }
        // A disabled button is shown at 40% opacity; the background is the same in both states.
        if (verContact && verPhone) {
            mcDSaveAddress.setEnabled(true);
            mcDSaveAddress.setAlpha(1.0f);
            mcDSaveAddress.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
        } else {
            mcDSaveAddress.setEnabled(false);
            mcDSaveAddress.setAlpha(0.4f);
            mcDSaveAddress.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
        }

        mcDContactName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-blank name counts as a valid contact.
                if (s.toString().trim().length() > 0) {
                    verContact = true;
                } else {
                    verContact = false;
                }
                if (verPhone && verContact) {
                    mcDSaveAddress.setEnabled(true);
                    mcDSaveAddress.setAlpha(1.0f);
                    mcDSaveAddress.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                } else {
                    mcDSaveAddress.setEnabled(false);
                    mcDSaveAddress.setAlpha(0.4f);
                    mcDSaveAddress.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                }
            }
        });
        mcDPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher counts the raw length without trimming, so a trailing space makes 12
                // characters and clears the flag.
                if (s.toString().length() == 11) {
                    verPhone = true;
                } else {
                    verPhone = false;
                }
                if (verPhone && verContact) {
                    mcDSaveAddress.setEnabled(true);
                    mcDSaveAddress.setAlpha(1.0f);
                    mcDSaveAddress.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                } else {
                    mcDSaveAddress.setEnabled(false);
                    mcDSaveAddress.setAlpha(0.4f);
                    mcDSaveAddress.setBackgroundResource(R.drawable.bg_yellow_round_radius_180);
                }
            }
        });
    }

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so bounds of 16dp square
     * are set first. The left drawable is replaced and the other sides are cleared.
     */
    private void setDrawableLeft(int ResId, TextView view) {
        Drawable mDrawable = getResources().getDrawable(ResId);
        mDrawable.setBounds(0, 0, AppCoreUtils.dPToPixels(16), AppCoreUtils.dPToPixels(16));
        view.setCompoundDrawables(mDrawable, null, null, null);
    }

    /**
     * Add-mode arguments with no external address type (-1).
     */
    public static Bundle setArguments(String address, String city, double latitude, double longitude) {
        return setArguments(address, city, latitude, longitude, -1);
    }

    /**
     * Builds add-mode arguments. The picked place, its coordinates and its type travel together.
     */
    public static Bundle setArguments(String address, String city, double latitude, double longitude, int addressType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ADD_OR_UPDATE, true);
        // The picked place is passed only when address and city are both non-empty. Otherwise the
        // fragment still takes the add path, with no address filled in.
        if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(city)) {
            bundle.putString(DELIVERY_ADDRESS, address);
            bundle.putString(DELIVERY_CITY, city);
            bundle.putDouble(DELIVERY_ADDRESS_LAT, latitude);
            bundle.putDouble(DELIVERY_ADDRESS_LON, longitude);
            bundle.putInt(DELIVERY_ADDRESS_TYPE, addressType);
        }
        return bundle;
    }

    /**
     * Builds edit-mode arguments. When the list is null it returns an empty Bundle. Coordinate
     * strings are parsed, and a value that fails to parse stays 0; for example "31.2" becomes 31.2
     * and "" becomes 0.
     */
    public static Bundle setArguments(ArrayList<CustomerAddress> customerAddresses, int position, String latitude, String longitude) {
        Bundle bundle = new Bundle();
        if (customerAddresses != null) {
            bundle.putBoolean(ADD_OR_UPDATE, false);
            bundle.putParcelableArrayList(DELIVERY_CUSTOMER_ADDRESS, customerAddresses);
            bundle.putInt(DELIVERY_CUSTOMER_ADDRESS_POSITION, position);
            double parseDoubleLaat = 0;
            double parseDoubleLon = 0;
            try {
                parseDoubleLaat = Double.valueOf(latitude);
            } catch (NumberFormatException e) {
            }
            try {
                parseDoubleLon = Double.valueOf(longitude);
            } catch (NumberFormatException e) {
            }
            bundle.putDouble(DELIVERY_ADDRESS_LAT, parseDoubleLaat);
            bundle.putDouble(DELIVERY_ADDRESS_LON, parseDoubleLon);
        }
        return bundle;
    }

    /**
     * Edit-mode arguments with a newly picked place. The coordinates go through String.valueOf and
     * are parsed back by the four-argument overload. Address, city and type are stored even when
     * null.
     */
    public static Bundle setArguments(ArrayList<CustomerAddress> customerAddresses, int position, String address, String cityString, double latitude, double longitude, int addressType) {
        Bundle bundle = OrderDeliverySaveAddressFragment.setArguments(customerAddresses, position, String.valueOf(latitude), String.valueOf(longitude));
        bundle.putString(DELIVERY_ADDRESS, address);
        bundle.putString(DELIVERY_CITY, cityString);
        bundle.putInt(DELIVERY_ADDRESS_TYPE, addressType);
        return bundle;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.delivery_save) {
            // Checks the network before hiding the keyboard or starting any request.
            if (!AppCoreUtils.isNetworkAvailable()) {
                AppDialogUtils.showStardardNetWorkDialog(mActivity);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            AppCoreUtils.hideKeyboard(mActivity);
            // The limit check blocks only add mode; edits always proceed.
            if (isNewAddUpperLimit()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // Street and details are joined without a separator, for example "Main Rd" and "No. 5"
            // become "Main RdNo. 5". The result is the search text for the nearby-store lookup.
            final StringBuilder addressBuilder = new StringBuilder().append(mcDAddressContent.getText().toString().trim())
                    .append(mcDAddressDetails.getText().toString().trim());

            // fetchAddressTypeId starts the activity indicator. A null type means no type is free,
            // so only the indicator is stopped here.
            fetchAddressTypeId(new AsyncListener<AddressType>() {
                @Override
                public void onResponse(AddressType response, AsyncToken token, AsyncException exception) {
                    if (response != null) {
                        patternStore(addressBuilder.toString(), response);
                    } else {
                        AppDialogUtils.stopActivityIndicator();
                    }
                }
            });

        } else if (view.getId() == R.id.delivery_male) {
            // Removes the other label so the set keeps a single gender.
            if (gender.contains(mFemale.getText().toString())) {
                gender.remove(mFemale.getText().toString());
            }
            gender.add(mMale.getText().toString());
            setDrawableLeft(R.drawable.small_tick_selected, mMale);
            setDrawableLeft(R.drawable.small_tick_holo, mFemale);
        } else if (view.getId() == R.id.delivery_female) {
            if (gender.contains(mMale.getText().toString())) {
                gender.remove(mMale.getText().toString());
            }
            gender.add(mFemale.getText().toString());
            setDrawableLeft(R.drawable.small_tick_holo, mMale);
            setDrawableLeft(R.drawable.small_tick_selected, mFemale);
        } else if (view.getId() == R.id.delivery_address_content) {
            // Opens the place picker. In edit mode it passes the list and position along. The tag
            // used here is the entry that reGetAddress pops back to after a new address is saved.
            if (AccountHelper.isUserLoggedIn()) {
                OrderDeliveryAddressFragment fragment = new OrderDeliveryAddressFragment();
                if (!addOrUpdate) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList(DELIVERY_CUSTOMER_ADDRESS, customerAddresses);
                    bundle.putInt(DELIVERY_CUSTOMER_ADDRESS_POSITION, position);
                    fragment.setArguments(bundle);
                }
                mActivity.replaceFragment(fragment, "ORDER_DELIVER_ADDRESS_SAVE", 0, 0, 0, 0);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Returns true and shows a dialog only in add mode when the cached list size equals the
     * maximum exactly. For example, with a limit of 10, ten stored addresses block and nine pass.
     */
    private boolean isNewAddUpperLimit() {
        List<CustomerAddress> mCustomerAddresses = (mActivity).getCustomerAddress();
        if (mCustomerAddresses != null && mCustomerAddresses.size() == mMaxAddressSize && addOrUpdate) {
            String content = getString(R.string.save_address_upper_limit);
            View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
            AppDialogUtils.showDialog(mActivity, view, R.drawable.popup1, content, null, getString(R.string.location_allow_ok), new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    AppDialogUtils.hideAlertDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Runs only for logged-in users. Type 1 saves directly. Any other type first searches for
     * stores near the city and address text, and an empty result or a failure stops the indicator
     * and shows the no-match dialog. Either way an existing address is rebuilt and the whole list
     * is updated, while in add mode a new CustomerAddress is created and added.
     */
    private void patternStore(final String target, final AddressType addressType) {
        if (AccountHelper.isUserLoggedIn()) {
            if (mRaldavelType == 1) {
                if (mCustomerAddress != null) {
                    createNewCustomerAddress(addressType, String.valueOf(latitude), String.valueOf(longitude));
                    updateCustomAddress();
                } else {
                    mCustomerAddress = new CustomerAddress();
                    createNewCustomerAddress(addressType, String.valueOf(latitude), String.valueOf(longitude));
                    saveCustomAddress();
                }
            } else {
                StoreSearchByAddressUtil.searchNearByStore(mActivity, city, target, null, new StoreSearchByAddressUtil.OnStoreSearchByAddressListener() {
                    @Override
                    public void onStoreSearchByAddressSuccess(final List<SearchByAddressStoreInfoBean> infoBeans) {
                        if (ListUtils.isEmpty(infoBeans)) {
                            AppDialogUtils.stopActivityIndicator();
                            noMatchStore();
                            return;
                        }

                        if (mCustomerAddress != null) {
                            createNewCustomerAddress(addressType, String.valueOf(latitude), String.valueOf(longitude));
                            updateCustomAddress();
                        } else {
                            mCustomerAddress = new CustomerAddress();
                            createNewCustomerAddress(addressType, String.valueOf(latitude), String.valueOf(longitude));
                            saveCustomAddress();
                        }

                    }

                    @Override
                    public void onStoreSearchByAddressFailure(int errorCode, String errorMessage) {
                        AppDialogUtils.stopActivityIndicator();
                        noMatchStore();
                    }
                });
            }
        }
    }

    /**
     * Shows the out-of-range dialog only while the activity is still alive, because the search
     * callback may arrive after it has gone.
     */
    private void noMatchStore() {
        if (isActivityAlive()) {
            View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
            McDTextView mSubContent = view.findViewById(R.id.sub_content);
            mSubContent.setVisibility(View.VISIBLE);
            mSubContent.setText(mActivity.getString(R.string.error_address_failed_no_scope));
            AppDialogUtils.showDialog(mActivity, view, R.drawable.popup1, getString(R.string.error_address_failed), null, getString(R.string.location_iknow), new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    AppDialogUtils.hideAlertDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Collects each store's extra id and asks the Ordering module for a matching Store. The result
     * is forwarded, with null when none is found.
     */
    private void fetchStore(List<StoreInfoBean> infoBeans, final AsyncListener<Store> listener) {
        List<String> newStoreId = new ArrayList<>();
        for (StoreInfoBean infoBean : infoBeans) {
            newStoreId.add(infoBean.getExtraId());
        }
        OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
        orderingModule.getStoreFromList(newStoreId, new AsyncListener<Store>() {
            @Override
            public void onResponse(final Store store, AsyncToken asyncToken, AsyncException e) {
                if (store != null) {
                    listener.onResponse(store, asyncToken, e);
                } else {
                    listener.onResponse(null, asyncToken, e);
                }
            }
        });
    }

    /**
     * Picks the AddressType to save under. An edited address keeps its own type when a stored
     * address shares it. Otherwise the first allowed type not used by any stored address is
     * chosen, in AddressType declaration order; for example, with A, B and C allowed and A taken,
     * it returns B. When no network is available or no user is logged in, the method returns
     * without calling the listener.
     */
    private void fetchAddressTypeId(final AsyncListener<AddressType> asyncListener) {
        if (!AppCoreUtils.isNetworkAvailable()) {
            AppDialogUtils.showStardardNetWorkDialog(mActivity);
            return;
        }
        if (!AccountHelper.isUserLoggedIn()) {
            return;
        }
        AppDialogUtils.startActivityIndicator(getActivity(), R.string.upgrade_title);
        // Keep only the address types allowed by the configuration, or all but UNUSED without one
        final List<AddressType> raldavelValues = new ArrayList<>(Arrays.asList(AddressType.values()));
        if (mConfigAddressTypes != null) {
            for (int i = 0; i < raldavelValues.size(); i++) {
                // Ordinals are compared as doubles because the configuration list holds Doubles.
                // For example, a config of [0.0, 2.0] keeps only ordinals 0 and 2.
                if (!mConfigAddressTypes.contains((double) raldavelValues.get(i).ordinal())) {
                    raldavelValues.remove(raldavelValues.get(i));
                    // Stepping back after a removal keeps the element that shifted into slot i
                    // from being skipped.
                    i--;
                }
            }
        } else {
            raldavelValues.remove(AddressType.UNUSED);
        }

        // Types already used by stored addresses are removed from the candidates. When none are
        // left, the listener receives null.
        AccountHelper.getAddress(new AsyncListener<List<CustomerAddress>>() {
            @Override
            public void onResponse(List<CustomerAddress> addresses, AsyncToken asyncToken, AsyncException exception) {
                if (!ListUtils.isEmpty(addresses)) {
                    for (CustomerAddress address : addresses) {
                        if (mCustomerAddress != null) {
                            if (mCustomerAddress.getAddressType().name().equals(address.getAddressType().name())) {
                                asyncListener.onResponse(mCustomerAddress.getAddressType(), asyncToken, exception);
                                return;
                            }
                        }
                        //If the addressType is already taken, remove it from the list.
                        raldavelValues.remove(address.getAddressType());
                    }
                }
                if (!raldavelValues.isEmpty()) {
                    asyncListener.onResponse(raldavelValues.get(0), asyncToken, exception);
                } else {
                    asyncListener.onResponse(null, asyncToken, exception);
                }
            }
        });
    }

    /**
     * Adds the new address to the current profile. Success reloads the list as a new add. Failure
     * clears mCustomerAddress so that the next attempt builds a fresh object, then shows a message
     * and stops the indicators.
     */
    private void saveCustomAddress() {
        if (AppCoreUtils.isNetworkAvailable()) {
            mCustomerModule.addAddress(mCustomerAddress, mCustomerModule.getCurrentProfile(), new AsyncListener<Boolean>() {
                @Override
                public void onResponse(Boolean response, AsyncToken asyncToken, AsyncException exception) {
                    if (exception == null) {
                        reGetAddress(true);
                    } else {
                        mCustomerAddress = null;
                        showSignDialog(mActivity.getString(R.string.save_address_failed));
                        AppDialogUtils.stopAllActivityIndicators();
                    }
                }
            });
        } else {
            AppDialogUtils.showStardardNetWorkDialog(mActivity);
        }
    }

    /**
     * Removes the bound address and reloads on success. An error code of -1203 shows the
     * exception's own localized message; any other error shows the generic failure text.
     */
    private void removeCustomAddress() {
        if (AppCoreUtils.isNetworkAvailable()) {
            mCustomerModule.removeAddress(mCustomerAddress, mCustomerModule.getCurrentProfile(), new AsyncListener<Boolean>() {
                @Override
                public void onResponse(Boolean response, AsyncToken asyncToken, AsyncException exception) {
                    if (exception == null) {
                        reGetAddress(false);
                    } else {
                        if (exception.getErrorCode() == -1203) {
                            showSignDialog(exception.getLocalizedMessage());
                        } else {
                            showSignDialog((mActivity.getString(R.string.delete_address_failed)));
                        }
                        AppDialogUtils.stopAllActivityIndicators();
                    }
                }
            });
        } else {
            AppDialogUtils.showStardardNetWorkDialog(mActivity);
        }
    }

    /**
     * Sends the whole list, which already contains the edited mCustomerAddress object at its
     * position. On success the list is reloaded as an edit.
     */
    private void updateCustomAddress() {
        mCustomerModule.updateAddressBook(customerAddresses, mCustomerModule.getCurrentProfile(), new AsyncListener<Boolean>() {
            @Override
            public void onResponse(Boolean response, AsyncToken asyncToken, AsyncException exception) {
                if (exception == null) {
                    reGetAddress(false);
                } else {
                    showSignDialog(mActivity.getString(R.string.save_address_failed));
                    AppDialogUtils.stopAllActivityIndicators();
                }
            }
        });
    }

    /**
     * Reloads addresses into the activity and then navigates, but only while the activity is
     * alive. The member flow pops once per fragment currently held and shows the manage screen.
     * Otherwise it records the type of the saved or deleted address, then either returns to
     * selection after a new add or goes to the manage screen.
     */
    private void reGetAddress(final boolean isNewAdd) {
        AccountHelper.getAddress(new AsyncListener<List<CustomerAddress>>() {
            @Override
            public void onResponse(final List<CustomerAddress> addresses, AsyncToken asyncToken, AsyncException exception) {
                AppDialogUtils.stopAllActivityIndicators();
                if (isActivityAlive()) {
                    (mActivity).setCustomerAddress(addresses);
                    if (mActivity.isFromMember()) {
                        List<Fragment> fragments = mActivity.getSupportFragmentManager().getFragments();
                        // popBackStack is only scheduled, so the loop count is fixed by the
                        // fragment count taken before it.
                        for (int i = 0; i < fragments.size(); i++) {
                            try {
                                mActivity.getSupportFragmentManager().popBackStack();
                            } catch (Exception e) {
                            }
                        }
                        mActivity.replaceFragment(new OrderManageAddressFragment(), "ORDER_DELIVER_ADDRESS", 0, 0, 0, 0);
                    } else {
                        if (mCustomerAddress != null) {
                            (mActivity).setSelectedAddressType(mCustomerAddress.getAddressType().ordinal());
                        }
                        if (isNewAdd) {
                            try {
                                // The entry tagged "ORDER_DELIVER_ADDRESS_SAVE" is popped along
                                // with everything above it.
                                mActivity.getSupportFragmentManager().popBackStackImmediate("ORDER_DELIVER_ADDRESS_SAVE", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            } catch (Exception e) {
                            }
                            (mActivity).backToSelectAddress();
                        } else {
                            FragmentManager fragmentManager = getFragmentManager();
                            // Pops all back stack entries except the first one; for example, four
                            // entries give three pops.
                            for (int i = 0, j = fragmentManager.getBackStackEntryCount() - 1; i < j; i++) {
                                fragmentManager.popBackStack();
                            }
                            mActivity.replaceFragment(new OrderManageAddressFragment(), "ORDER_DELIVER_ADDRESS", 0, 0, 0, 0);
                        }
                    }
                }
            }
        });
    }

    /**
     * In edit mode the entry that is the same object as mCustomerAddress becomes the default and
     * every other entry loses the flag. In add mode only the new address is marked.
     */
    private void setDefaultAddress() {
        if (!ListUtils.isEmpty(customerAddresses) && !addOrUpdate) {
            for (CustomerAddress address : customerAddresses) {
                if (address == mCustomerAddress) {
                    address.setDefaultAddress(true);
                } else {
                    address.setDefaultAddress(false);
                }
            }
        } else {
            mCustomerAddress.setDefaultAddress(true);
        }
    }

    /**
     * Replaces the whole element list, so stored elements are kept only if re-added here. Every
     * value uses the Kanji alias type; the contact name goes into Company and the gender into
     * Department. The type element is written only when mRaldavelType is not -1.
     */
    private void createNewCustomerAddress(AddressType addressTypeId, String latitude, String longitude) {
        setDefaultAddress();
        mCustomerAddress.setCustomerAddressPreference(0);
        mCustomerAddress.setAddressType(addressTypeId);
        mCustomerAddress.setAddressElements(new ArrayList<AddressElement>());
        addAddressElement(AddressElementType.Street, AddressAliasType.Kanji, mcDAddressContent.getText().toString().trim());
        addAddressElement(AddressElementType.HouseNumber, AddressAliasType.Kanji, mcDAddressDetails.getText().toString().trim());
        addAddressElement(AddressElementType.City, AddressAliasType.Kanji, city);
        addAddressElement(AddressElementType.Latitude, AddressAliasType.Kanji, latitude);
        addAddressElement(AddressElementType.Longitude, AddressAliasType.Kanji, longitude);
        addAddressElement(AddressElementType.Company, AddressAliasType.Kanji, mcDContactName.getText().toString());
        addAddressElement(AddressElementType.PhoneNumber, AddressAliasType.Kanji, mcDPhone.getText().toString());
        // The gender set is never empty here because initView seeds it.
        addAddressElement(AddressElementType.Department, AddressAliasType.Kanji, gender.iterator().next());
        if (mRaldavelType != -1) {
            addAddressElement(AddressElementType.ExternalAddressTypeID, AddressAliasType.Kanji, String.valueOf(mRaldavelType));
        }
        mCustomerAddress.setAllowPromotionsToAddress(true);
    }

    /**
     * Appends one element carrying a single alias value. mCustomerAddress and its element list
     * must already exist, as createNewCustomerAddress ensures.
     */
    private void addAddressElement(AddressElementType addressElementID, AddressAliasType addressAliasTypeID, String value) {
        AddressElement addressElement = new AddressElement();
        addressElement.setAddressElementType(addressElementID);
        List<AddressAliasValue> aliasValues = new ArrayList<>();
        AddressAliasValue addressAliasValue = new AddressAliasValue();
        addressAliasValue.setAliasType(addressAliasTypeID);
        addressAliasValue.setAlias(value);
        aliasValues.add(addressAliasValue);
        addressElement.setValue(aliasValues);
        mCustomerAddress.getAddressElements().add(addressElement);
    }

    /**
     * Single-button message dialog whose button only dismisses it.
     */
    private void showSignDialog(String content) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
        AppDialogUtils.showDialog(mActivity, view, R.drawable.popup1, content, null, mActivity.getString(R.string.location_iknow), new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                AppDialogUtils.hideAlertDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

}
