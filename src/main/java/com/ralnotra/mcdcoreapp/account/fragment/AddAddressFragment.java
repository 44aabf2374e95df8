/*
 * Builds a form with one text field per address element, checks each field against server rules as
 * the user types, then validates the whole address remotely and stores new ones. onViewCreated
 * starts from a new address, or from one passed in the arguments in edit mode. getAddressElements
 * then fetches element types and rules asynchronously, and its callback fills mValidationRules
 * before refreshViews and inflateViewsForElements create the fields. Each field is tagged with its
 * AddressElement, and its CustomTextWatcher copies valid text into that element, tracks invalid
 * fields and toggles Save. Save, or Enter on the last field, runs validateAddress, then
 * updateAddress, and addAddress only for new addresses.
 */
package com.ralnotra.mcdcoreapp.account.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.fragment.OrderFulfillmentDeliverySettingFragment;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDTextInputLayout;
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
import com.ralnotra.sdk.modules.models.AddressElementValidationRule;
import com.ralnotra.sdk.modules.models.AddressType;
import com.ralnotra.sdk.modules.models.AddressValidationResult;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.models.GetAddressElementsResult;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * This fragment adds a new address or edits an existing one, showing an input field for each
 * address element required to fulfill the address.
 */
public class AddAddressFragment extends McDBaseFragment {

    private static final String TAG = "AddAddressFragment";

    private static final String METHOD_NOT_USED = "Un-used Method";

    /**
     * Keyed by element type and filled only in the fetch callback, before any watcher is attached;
     * a later rule for the same type replaces an earlier one.
     */
    private Map<AddressElementType, AddressElementValidationRule> mValidationRules;
    /**
     * May be null; only compared through the null-safe TextUtils.equals.
     */
    private String mCalledFrom;
    /**
     * Chooses between building and reordering elements in refreshViews, and between adding and
     * just closing in updateAddress.
     */
    private Boolean isEdit = false;
    /**
     * Holds fields in element order; the last one gets the Enter handler.
     */
    private List<McDEditText> inputFields = new ArrayList<>();
    /**
     * A set, so a field that fails repeatedly is held once; cleared per field when its text
     * becomes valid.
     */
    private Set<McDEditText> mInvalidFields = new HashSet<>();
    private McDTextView mSave;
    private LinearLayout mElementsContainer;
    /**
     * Reused on each loop pass in inflateViewsForElements; afterwards it refers to the last field
     * created.
     */
    McDEditText mEditText;
    McDTextInputLayout mTextInputLayout;
    private CustomerAddress mAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_address, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListeners();
        //Start fresh
        mAddress = new CustomerAddress();
        // getArguments() must be non-null here; a serializable address under this key switches the
        // screen to edit mode.
        if (getArguments().getSerializable("DATA_CUSTOMER_ADDRESS") != null) {
            ((TextView) view.findViewById(R.id.title)).setText(R.string.edit_address);
            mSave.setText(R.string.edit_address);
            mAddress = (CustomerAddress) getArguments().get("DATA_CUSTOMER_ADDRESS");
            isEdit = true;
        }
        //Hardcoded values of address type and phone number
        mAddress.setDefaultAddress(true);
        mAddress.setAllowPromotionsToAddress(true);
        mAddress.setAddressType(AddressType.Home1);
        mAddress.setPhone("146146090000");

        // Fields appear only after this asynchronous fetch succeeds.
        getAddressElements();
    }

    private void initViews(final View view) {
        mCalledFrom = getArguments().getString("CALLING_FRAGMENT");
        setScrollView((ScrollView) view.findViewById(R.id.scroll_view));
        mSave = (McDTextView) view.findViewById(R.id.add_address);
        mElementsContainer = (LinearLayout) view.findViewById(R.id.content_holder);
    }

    private void initListeners() {
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View v) {
                // Save does nothing until the address has an element list.
                if (mAddress != null && mAddress.getAddressElements() != null) {
                    validateAddress(mAddress);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Validate the current customer address, if it is valid save it to backend service.
     *
     * @param address address to validate and save
     */
    private void validateAddress(final CustomerAddress address) {
        // When offline this returns without starting the indicator or showing a message.
        if (isNetworkAvailable()) {
            //Common steps for address validation and saving
            final CustomerModule module = (CustomerModule) ModuleManager.getModule("Customer");
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.saving_address);
            // The indicator started above is stopped in every branch below, or, for a valid new
            // address, in addAddress's callback.
            module.validateAddress(address, module.getCurrentProfile(), new AsyncListener<AddressValidationResult>() {
                @Override
                public void onResponse(final AddressValidationResult addressValidationResult,
                                       AsyncToken asyncToken,
                                       AsyncException e) {
                    // Responses arriving after the activity is gone are ignored entirely,
                    // including the indicator stop.
                    if (isActivityAlive()) {
                        if (e != null) {
                            AppDialogUtils.stopAllActivityIndicators();
                            ((BaseActivity) AddAddressFragment.this.getActivity())
                                    .showErrorNotification(e.getLocalizedMessage(), false, true);
                        } else {
                            if (addressValidationResult.isAddressValid()) {
                                updateAddress(address, module);
                            } else {
                                // Address validation failed
                                AppDialogUtils.stopAllActivityIndicators();
                                // Only the first invalid element is highlighted; get(0) expects a
                                // non-empty list whenever the address is reported invalid.
                                AddressElementValidationRule addressElementValidationRule =
                                        addressValidationResult.getInvalidAddressElements().get(0);
                                AddressElementType addressType =
                                        addressElementValidationRule.getAddressElementType();
                                // Old field errors are cleared first so only the current invalid
                                // element shows one.
                                resetErrorLayout(inputFields);
                                showError(getEditTextForElementType(addressType), R.string.invalid_input);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Update address on backend side.
     *
     * @param address Address to be updated.
     * @param module  Customer module to access backend.
     */
    private void updateAddress(final CustomerAddress address, CustomerModule module) {
        // In edit mode a valid result only shows the edited message and closes the screen;
        // addAddress is not called.
        if (isEdit) {
            AppDialogUtils.stopAllActivityIndicators();
            ((BaseActivity) getActivity()).showErrorNotification(R.string.address_edited, false, false);
            getFragmentManager().popBackStack();
        } else {
            addAddress(module, address);
        }
    }

    /**
     * Get the McDEditText field view for the given address element type.
     *
     * @param key Element type for which the view is needed.
     * @return The view for the given address element.
     */
    private McDEditText getEditTextForElementType(AddressElementType key) {
        // Matches on the AddressElement tag set in inflateViewsForElements; the first field with
        // the type wins, and null is returned when none has it.
        for (McDEditText mcdEditText : inputFields) {
            AddressElement addressElement = (AddressElement) mcdEditText.getTag();
            if (addressElement.getAddressElementType().equals(key)) {
                return mcdEditText;
            }
        }
        return null;
    }

    /**
     * Save the given address to backend service.
     *
     * @param module  Customer module to access backend.
     * @param address Address to be saved.
     */
    private void addAddress(CustomerModule module, final CustomerAddress address) {
        module.addAddress(address, module.getCurrentProfile(), new AsyncListener<Boolean>() {
            @Override
            public void onResponse(final Boolean addSuccess, final AsyncToken asyncToken, final AsyncException e) {
                if (isActivityAlive()) {
                    if (e != null) {
                        AppDialogUtils.stopAllActivityIndicators();
                        ((BaseActivity) AddAddressFragment.this.getActivity())
                                .showErrorNotification(e.getLocalizedMessage(), false, true);
                    } else {
                        // A false result with no exception stops the indicator and leaves the
                        // screen open.
                        if (addSuccess) {
                            AppDialogUtils.stopAllActivityIndicators();
                            ((BaseActivity) AddAddressFragment.this.getActivity())
                                    .showErrorNotification(R.string.address_saved, false, false);
                            // The screen is closed first; when the order flow opened it, the
                            // delivery settings screen is then shown with the new address, which
                            // is also stored as the selected delivery address.
                            getFragmentManager().popBackStack();

                            if (isCallFromOrder()) {
                                OrderHelper.setSelectedDeliveryAddress(address);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("SELECTED_ADDRESS", address);
                                OrderFulfillmentDeliverySettingFragment orderFulfillmentDeliverySettingFragment =
                                        new OrderFulfillmentDeliverySettingFragment();
                                orderFulfillmentDeliverySettingFragment.setArguments(bundle);
                                replaceBasketFragment(orderFulfillmentDeliverySettingFragment);
                                return;
                            }
                        } else {
                            AppDialogUtils.stopAllActivityIndicators();
                        }
                    }
                }
            }
        });
    }

    /**
     * Save is enabled only when every field is non-empty and not marked invalid. With no fields the loop never runs and
     * the button is enabled.
     */
    private void doEnablingCheck() {
        boolean shouldEnable = true;

        for (McDEditText view : inputFields) {
            // Example: with three fields where the second is empty, the loop stops at the second
            // and Save is disabled even if the third is filled.
            if (AppCoreUtils.isEmpty(view.getText()) || mInvalidFields.contains(view)) {
                shouldEnable = false;
                break;
            }
        }

        if (shouldEnable) {
            AppCoreUtils.enableButton(mSave);
        } else {
            AppCoreUtils.disableButton(mSave);
        }
    }

    private boolean isCallFromOrder() {
        // Decides whether a new address is handed on to the delivery settings screen.
        return TextUtils.equals(mCalledFrom, "DELIVERY_FULFILLMENT_FRAGMENT");
    }

    private void getAddressElements() {
        AppDialogUtils.startActivityIndicator(getActivity(), R.string.fetching_address_elements);
        final CustomerModule module = (CustomerModule) ModuleManager.getModule("Customer");
        module.getAddressElements(module.getCurrentProfile(), new AsyncListener<GetAddressElementsResult>() {
            @Override
            public void onResponse(final GetAddressElementsResult getAddressElementsResult,
                                   AsyncToken asyncToken,
                                   AsyncException e) {
                if (isActivityAlive()) {

                    // Stopped before branching so every outcome clears it. An error closes the
                    // screen; a null result or null rule list leaves it open with no fields.
                    AppDialogUtils.stopAllActivityIndicators();
                    if (e != null) {
                        ((BaseActivity) AddAddressFragment.this.getActivity())
                                .showErrorNotification(e.getLocalizedMessage(), false, true);
                        getFragmentManager().popBackStack();
                    } else if (getAddressElementsResult != null &&
                            getAddressElementsResult.getAddressElementValidationRules() != null) {
                        mValidationRules = new HashMap<>();
                        List<AddressElementValidationRule> addressElementValidationRules = getAddressElementsResult
                                .getAddressElementValidationRules();
                        for (AddressElementValidationRule addressElementValidationRule : addressElementValidationRules) {
                            mValidationRules.put(addressElementValidationRule.getAddressElementType(),
                                    addressElementValidationRule);
                        }
                        refreshViews(getAddressElementsResult);
                    }
                }
            }
        });
    }

    /**
     * Refresh views to get input address-elements for this address, existing address in case of Edit Address scenario.
     *
     * @param getAddressElementsResult result holding the required address element types
     */
    private void refreshViews(final GetAddressElementsResult getAddressElementsResult) {
        // New address: one element per server type, in server order, each with a single Kanji
        // alias value and no alias set here, so its field shows a label hint.
        if (!isEdit) {
            List<AddressElementType> addressTypeList = getAddressElementsResult.getAddressElementTypes();
            List<AddressElement> addressElementList = new ArrayList<>();
            for (AddressElementType addressElementType : addressTypeList) {
                AddressElement addressElement = new AddressElement();
                addressElement.setAddressElementType(addressElementType);
                AddressAliasValue aliasValue = new AddressAliasValue();
                aliasValue.setAliasType(AddressAliasType.Kanji);
                addressElement.setValue(Collections.singletonList(aliasValue));
                addressElementList.add(addressElement);
            }
            mAddress.setAddressElements(addressElementList);
        } else {
            // Edit: the address keeps its own elements and is only reordered; a server type it
            // lacks gets no field. Example: types [A, B, C] and elements [C, X, A] give order keys
            // 2, MAX_VALUE, 0, so the result is A, C, X.
            final List<AddressElementType> addressTypeList = getAddressElementsResult.getAddressElementTypes();
            List<AddressElement> addressElementList = new ArrayList<>(mAddress.getAddressElements());
            // A stable sort by server index; a type the server omits is placed after the known types.
            Collections.sort(addressElementList, new Comparator<AddressElement>() {
                @Override
                public int compare(AddressElement first, AddressElement second) {
                    // compareTo is used rather than subtraction, which could overflow with the
                    // MAX_VALUE key.
                    return Integer.valueOf(getElementOrder(addressTypeList, first))
                            .compareTo(getElementOrder(addressTypeList, second));
                }
            });
            mAddress.setAddressElements(addressElementList);
        }
        inflateViewsForElements();
    }

    private static int getElementOrder(List<AddressElementType> types, AddressElement element) {
        int index = types.indexOf(element.getAddressElementType());
        return index < 0 ? Integer.MAX_VALUE : index;
    }

    private void inflateViewsForElements() {
        String labelText = null;
        for (AddressElement addressElement : mAddress.getAddressElements()) {
            mTextInputLayout = (McDTextInputLayout) getLayoutInflater(null).
                    inflate(R.layout.address_inflate_view_layout, mElementsContainer, false);
            mEditText = (McDEditText) mTextInputLayout.getEditText();
            // Each element must carry at least one value; its alias decides between hint and
            // prefilled text.
            labelText = addressElement.getValue().get(0).getAlias();
            //Show the label as hint when empty, otherwise prefill the existing value.
            if (labelText == null) {
                labelText = CustomerAddress.getElementLabel(addressElement, getActivity());
                mTextInputLayout.setHint(labelText);
            } else {
                // The text is set before the watcher is attached, so prefilled values are neither
                // validated nor counted by doEnablingCheck until the user edits them.
                mEditText.setText(labelText);
            }
            //Set tag
            mEditText.setTag(addressElement);
            mEditText.addTextChangedListener(new CustomTextWatcher(mEditText));
            inputFields.add(mEditText);
            mElementsContainer.addView(mTextInputLayout);
        }
        //Submit the address when Enter is pressed on the last field
        if (mEditText != null) {
            // Enter is handled only on the last field.
            mEditText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(final View view, final int keyCode, final KeyEvent event) {
                    // Only an Enter key-down is consumed (returns true); every other key returns
                    // false and gets default handling.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            AppCoreUtils.hideKeyboard(AddAddressFragment.this.getActivity());
                            if (mAddress != null && mAddress.getAddressElements() != null) {
                                validateAddress(mAddress);
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    private class CustomTextWatcher implements TextWatcher {

        private McDEditText editText;

        public CustomTextWatcher(McDEditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            Log.d(TAG, METHOD_NOT_USED);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            Log.d(TAG, METHOD_NOT_USED);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // This first check sees the previous invalid state; the branches below bring the
            // button up to date.
            doEnablingCheck();
            final AddressElement element = (AddressElement) editText.getTag();
            final String value = editable.toString();
            boolean isValid = true;
            AddressElementValidationRule rule = mValidationRules.get(element.getAddressElementType());
            Pattern pattern = null;

            try {
                // A regex that fails to compile leaves pattern null, which marks the field
                // invalid.
                pattern = Pattern.compile(rule.getValidationRegex());
            } catch (PatternSyntaxException e) {
                Log.d(TAG, e.getLocalizedMessage(), e);
                //Do nothing
            }

            // find() accepts a match anywhere in the text unless the regex is anchored, and the
            // length must be strictly below the limit: with a limit of 10, 9 characters pass and
            // 10 fail.
            if (pattern == null || !pattern.matcher(value).find() || value.length() >= rule.getValidationLength()) {
                isValid = false;
            }

            if (isValid) {
                // This is the only place typed text reaches mAddress; invalid text is not stored,
                // so the alias keeps the last valid value.
                element.getValue().get(0).setAlias(value);
                mInvalidFields.remove(editText);
                doEnablingCheck();
            } else {
                // The error is shown and Save disabled directly, without another pass over all
                // fields.
                mInvalidFields.add(editText);
                showError(editText, R.string.error_invalid_input);
                AppCoreUtils.disableButton(mSave);
            }
        }
    }
}
