/*
 * Drives an invoice request form: it chooses between a company and a personal invoice, builds the
 * list of field descriptors the view shows, enables the submit button as entries change, validates
 * entries before a confirmation dialog, and sends the request through the ordering module. init
 * reads the last successful request, stored as JSON in local data, to pick the starting type and
 * prefill fields; cacheData writes that entry only after the server call succeeds. mIsCompany is
 * the state every step consults. It is set by init and by whichever field-loading method ran last,
 * so validation, submission and caching all follow the type most recently loaded.
 */
package com.ralnotra.mcdcoreapp.order.presenter;

import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.model.InvoiceRequestCache;
import com.ralnotra.mcdcoreapp.order.model.InvoiceRequestData;
import com.ralnotra.mcdcoreapp.order.view.InvoiceRequestView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.InvoiceRequestResult;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.services.data.LocalDataManager;

import java.util.ArrayList;
import java.util.List;

public class InvoiceRequestPresenter {

    private InvoiceRequestView mView;

    private Resources mResources;

    /**
     * True while the company field set is showing; it decides which fields are required, how the
     * tax ID is checked, and what is sent and stored.
     */
    private boolean mIsCompany;

    /**
     * Set only when the invoice call returns a result without an exception, and never cleared in
     * this class.
     */
    private boolean mIsRequestSuccess;

    private String mOrderId;

    /**
     * Used with String.matches, which must match the whole input, so a phone passes only as
     * exactly 11 digits with nothing else around them.
     */
    private static final String PHONE_REGEX = "\\d{11}";

    private static final String EMAIL_REGEX = "[\\.\\-+A-Za-z0-9_]+?@[\\.\\-+A-Za-z0-9_]+?\\.[\\-+A-Za-z0-9_]{2,4}";

    private static final String RETURN_CODE_OK = "0000";

    public InvoiceRequestPresenter(InvoiceRequestView view, Resources resources, String orderId) {
        mView = view;
        mResources = resources;
        mOrderId = orderId;
    }

    /**
     * Picks the starting invoice type. With a stored entry, company is chosen only when
     * invoiceTypeIsCompany is exactly true, so a null flag falls to personal, and the fields are
     * prefilled. With no stored entry the form opens as a company invoice with no stored values.
     */
    public void init() {
        InvoiceRequestCache cache = getCached();
        if (cache != null) {
            if (cache.invoiceTypeIsCompany != null && cache.invoiceTypeIsCompany) {
                mIsCompany = true;
                mView.selectInvoiceType(true);
                loadCompanyDataFields(true);
            } else {
                mIsCompany = false;
                mView.selectInvoiceType(false);
                loadPersonalDataFields(true);
            }
        } else {
            mIsCompany = true;
            mView.selectInvoiceType(true);
            loadCompanyDataFields(false);
        }
    }

    /**
     * Builds the eight company fields in display order: company name, tax ID, address, company
     * phone, bank branch, bank account, phone, email. Each gets its field type, a localized hint
     * and label, and, when loadCache is true and a stored entry exists, the matching stored value.
     * The entry is read once and shared by all eight fields. Setting mIsCompany at the end makes
     * later checks use the company rules.
     */
    public void loadCompanyDataFields(boolean loadCache) {
        List<InvoiceRequestData> dataList = new ArrayList<>();

        InvoiceRequestData name = new InvoiceRequestData();
        InvoiceRequestCache cache = null;
        if (loadCache) {
            cache = getCached();
        }
        name.setFieldType(InvoiceRequestData.FieldType.COMPANY_NAME);
        if (loadCache && cache != null) {
            name.setCached(cache.companyName);
        }
        name.setHint(mResources.getString(R.string.invoice_request_company_name_field_hint));
        name.setLabel(mResources.getString(R.string.invoice_request_company_name_field_label));
        dataList.add(name);

        InvoiceRequestData invoiceNum = new InvoiceRequestData();
        invoiceNum.setFieldType(InvoiceRequestData.FieldType.TAX_ID);
        if (loadCache && cache != null) {
            invoiceNum.setCached(cache.taxId);
        }
        invoiceNum.setHint(mResources.getString(R.string.invoice_request_invoice_num_field_hint));
        invoiceNum.setLabel(mResources.getString(R.string.invoice_request_invoice_num_field_label));
        dataList.add(invoiceNum);

        InvoiceRequestData address = new InvoiceRequestData();
        address.setFieldType(InvoiceRequestData.FieldType.COMPANY_ADDR);
        if (loadCache && cache != null) {
            address.setCached(cache.companyAddress);
        }
        address.setHint(mResources.getString(R.string.invoice_request_company_addr_field_hint));
        address.setLabel(mResources.getString(R.string.invoice_request_company_addr_field_label));
        dataList.add(address);

        InvoiceRequestData companyPhone = new InvoiceRequestData();
        companyPhone.setFieldType(InvoiceRequestData.FieldType.COMPANY_TEL);
        if (loadCache && cache != null) {
            companyPhone.setCached(cache.companyTel);
        }
        companyPhone.setHint(mResources.getString(R.string.invoice_request_company_phone_field_hint));
        companyPhone.setLabel(mResources.getString(R.string.invoice_request_company_phone_field_label));
        dataList.add(companyPhone);

        InvoiceRequestData bankBranch = new InvoiceRequestData();
        bankBranch.setFieldType(InvoiceRequestData.FieldType.BANK_BRANCH);
        if (loadCache && cache != null) {
            bankBranch.setCached(cache.bankBranch);
        }
        bankBranch.setHint(mResources.getString(R.string.invoice_request_bank_branch_field_hint));
        bankBranch.setLabel(mResources.getString(R.string.invoice_request_bank_branch_field_label));
        dataList.add(bankBranch);

        InvoiceRequestData bankAcct = new InvoiceRequestData();
        bankAcct.setFieldType(InvoiceRequestData.FieldType.BANK_ACCT);
        if (loadCache && cache != null) {
            bankAcct.setCached(cache.bankAcct);
        }
        bankAcct.setHint(mResources.getString(R.string.invoice_request_bank_acct_field_hint));
        bankAcct.setLabel(mResources.getString(R.string.invoice_request_bank_acct_field_label));
        dataList.add(bankAcct);

        InvoiceRequestData phone = new InvoiceRequestData();
        phone.setFieldType(InvoiceRequestData.FieldType.PHONE);
        if (loadCache && cache != null) {
            phone.setCached(cache.phone);
        }
        phone.setHint(mResources.getString(R.string.invoice_request_phone_field_hint));
        phone.setLabel(mResources.getString(R.string.invoice_request_phone_field_label));
        dataList.add(phone);

        InvoiceRequestData email = new InvoiceRequestData();
        email.setFieldType(InvoiceRequestData.FieldType.EMAIL);
        if (loadCache && cache != null) {
            email.setCached(cache.email);
        }
        email.setHint(mResources.getString(R.string.invoice_request_email_field_hint));
        email.setLabel(mResources.getString(R.string.invoice_request_email_field_label));
        dataList.add(email);

        mIsCompany = true;
        mView.showInvoiceFields(dataList);
    }

    /**
     * Builds the four personal fields: name, tax ID with a personal tax hint, phone and email. Tax
     * ID, phone and email read the same stored values the company form uses; mIsCompany is cleared
     * at the end.
     */
    public void loadPersonalDataFields(boolean loadCache) {
        List<InvoiceRequestData> dataList = new ArrayList<>();

        InvoiceRequestData name = new InvoiceRequestData();
        InvoiceRequestCache cache = null;
        if (loadCache) {
            cache = getCached();
        }
        name.setFieldType(InvoiceRequestData.FieldType.NAME);
        if (loadCache && cache != null) {
            name.setCached(cache.name);
        }
        name.setHint(mResources.getString(R.string.invoice_request_name_field_hint));
        name.setLabel(mResources.getString(R.string.invoice_request_name_field_label));
        dataList.add(name);

        InvoiceRequestData invoiceNum = new InvoiceRequestData();
        invoiceNum.setFieldType(InvoiceRequestData.FieldType.TAX_ID);
        if (loadCache && cache != null) {
            invoiceNum.setCached(cache.taxId);
        }
        invoiceNum.setHint(mResources.getString(R.string.invoice_request_invoice_num_personal_tax));
        invoiceNum.setLabel(mResources.getString(R.string.invoice_request_invoice_num_field_label));
        dataList.add(invoiceNum);

        InvoiceRequestData phone = new InvoiceRequestData();
        phone.setFieldType(InvoiceRequestData.FieldType.PHONE);
        if (loadCache && cache != null) {
            phone.setCached(cache.phone);
        }
        phone.setHint(mResources.getString(R.string.invoice_request_phone_field_hint));
        phone.setLabel(mResources.getString(R.string.invoice_request_phone_field_label));
        dataList.add(phone);

        InvoiceRequestData email = new InvoiceRequestData();
        email.setFieldType(InvoiceRequestData.FieldType.EMAIL);
        if (loadCache && cache != null) {
            email.setCached(cache.email);
        }
        email.setHint(mResources.getString(R.string.invoice_request_email_field_hint));
        email.setLabel(mResources.getString(R.string.invoice_request_email_field_label));
        dataList.add(email);

        mIsCompany = false;
        mView.showInvoiceFields(dataList);
    }

    /**
     * Checks only that required fields are non-null and non-empty; formats are checked later in
     * submit. A company invoice needs tax ID, company name, email and phone, while a personal one
     * needs name, email and phone, so its tax ID may stay blank. Address, company phone and bank
     * fields never affect the button.
     */
    public void onDataChanged(List<InvoiceRequestData> dataList) {
        boolean canSubmit = false;
        if (mIsCompany) {
            canSubmit =
                    validateField(getData(dataList, InvoiceRequestData.FieldType.TAX_ID)) &&
                            ((validateField(getData(dataList, InvoiceRequestData.FieldType.COMPANY_NAME))
                                    && validateField(getData(dataList, InvoiceRequestData.FieldType.EMAIL)))
                                    && validateField(getData(dataList, InvoiceRequestData.FieldType.PHONE)));
        } else {
            canSubmit =
                    (validateField(getData(dataList, InvoiceRequestData.FieldType.NAME)) &&
                            validateField(getData(dataList, InvoiceRequestData.FieldType.EMAIL)) &&
                            validateField(getData(dataList, InvoiceRequestData.FieldType.PHONE)));
        }
        mView.setSubmitBtnState(canSubmit);
    }

    /**
     * Reports the flag set in the success path of submitRequest.
     */
    public boolean isRequestSuccess() {
        return mIsRequestSuccess;
    }

    /**
     * A null list does nothing, not even analytics. Otherwise validateData returns either the
     * first failing field type, which the view shows in a failure dialog, or null, which leads to
     * the confirmation dialog.
     */
    public void submit(List<InvoiceRequestData> dataList) {
        if (dataList != null) {
            InvoiceRequestData.FieldType unvalidatedField = validateData(dataList);
            if (unvalidatedField == null) {
                List<InvoiceRequestData> displayList = new ArrayList<>();
                // The confirmation list starts with an extra type row carrying a localized label
                // and invoice type 1 for company or 2 for personal, followed by the user's entries
                // unchanged.
                InvoiceRequestData type = new InvoiceRequestData();
                type.setLabel(mResources.getString(R.string.invoice_request_type_label));
                if (mIsCompany) {
                    type.setData(mResources.getString(R.string.invoice_request_type_company_label));
                    type.setInvoiceType(1);
                } else {
                    type.setData(mResources.getString(R.string.invoice_request_type_personal_label));
                    type.setInvoiceType(2);
                }
                displayList.add(type);

                displayList.addAll(dataList);

                mView.showConfirmDialog(displayList);

                AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("fptc_cx");
            } else {
                mView.showValidateFailDialog(unvalidatedField);
            }
            // Sent on both outcomes, after the validation-passed event when validation passes.
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("fp_tj");
        }
    }

    public void submitRequest(final List<InvoiceRequestData> dataList) {
        if (dataList != null) {
            // If the module lookup returns null, no call is made and no indicator is shown, but
            // the analytics event at the end is still sent.
            OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
            if (orderingModule != null) {
                AppDialogUtils.startActivityIndicator(mView.getActivity(), "");
                // Every field type is looked up whatever the invoice type, so fields absent from
                // the current form are sent as null; the mIsCompany flag tells the module which
                // set applies.
                orderingModule.requestInvoice(
                        // isCompanyInvoice boolean
                        mIsCompany,
                        // orderId String
                        mOrderId,
                        // taxId String
                        getData(dataList, InvoiceRequestData.FieldType.TAX_ID),
                        // companyName String
                        getData(dataList, InvoiceRequestData.FieldType.COMPANY_NAME),
                        // personalName String
                        getData(dataList, InvoiceRequestData.FieldType.NAME),
                        // email String
                        getData(dataList, InvoiceRequestData.FieldType.EMAIL),
                        // companyAddress String
                        getData(dataList, InvoiceRequestData.FieldType.COMPANY_ADDR),
                        // companyTel String
                        getData(dataList, InvoiceRequestData.FieldType.COMPANY_TEL),
                        // companyBankBranch String
                        getData(dataList, InvoiceRequestData.FieldType.BANK_BRANCH),
                        // companyBankAccount String
                        getData(dataList, InvoiceRequestData.FieldType.BANK_ACCT),
                        // phone String
                        getData(dataList, InvoiceRequestData.FieldType.PHONE),
                        new AsyncListener<InvoiceRequestResult>() {
                            @Override
                            public void onResponse(InvoiceRequestResult response, AsyncToken suggestion, AsyncException exception) {
                                handleInvoiceResult(response, suggestion, exception);
                            }

                            public void handleInvoiceResult(final InvoiceRequestResult result, final AsyncToken suggestion, final AsyncException exception) {

                                // Runs first on both paths, so the indicator started before the
                                // call is dismissed whether the call succeeds or fails.
                                AppDialogUtils.stopAllActivityIndicators();

                                // Success needs both no exception and a non-null result; only then
                                // is the flag set and the entries stored for the next visit.
                                if (exception == null && result != null) {
                                    mIsRequestSuccess = true;
                                    cacheData(dataList);
                                    mView.showSuccessPage();
                                } else {
                                    // With no exception but a null result, the view receives a
                                    // null code.
                                    String responseCode = null;
                                    if (exception != null) {
                                        responseCode = String.valueOf(exception.getErrorCode());
                                    }
                                    mView.showApiCallError(responseCode);
                                }
                            }
                        }

                );
            }
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("fptc_qrtj");
        }
    }

    /**
     * Builds a fresh entry from the given entries and overwrites the previous one under the same
     * key as JSON, with no merging. Email and phone are kept for both types. The company branch
     * keeps the tax ID and the company fields, while the personal branch keeps only the name and
     * does not store the tax ID.
     */
    public void cacheData(List<InvoiceRequestData> mDataList) {
        InvoiceRequestCache cache = new InvoiceRequestCache();
        cache.invoiceTypeIsCompany = mIsCompany;
        cache.email = getData(mDataList, InvoiceRequestData.FieldType.EMAIL);
        cache.phone = getData(mDataList, InvoiceRequestData.FieldType.PHONE);
        if (mIsCompany) {
            cache.taxId = getData(mDataList, InvoiceRequestData.FieldType.TAX_ID);
            cache.companyName = getData(mDataList, InvoiceRequestData.FieldType.COMPANY_NAME);
            cache.companyAddress = getData(mDataList, InvoiceRequestData.FieldType.COMPANY_ADDR);
            cache.companyTel = getData(mDataList, InvoiceRequestData.FieldType.COMPANY_TEL);
            cache.bankBranch = getData(mDataList, InvoiceRequestData.FieldType.BANK_BRANCH);
            cache.bankAcct = getData(mDataList, InvoiceRequestData.FieldType.BANK_ACCT);
        } else {
            cache.name = getData(mDataList, InvoiceRequestData.FieldType.NAME);
        }

        LocalDataManager localDataManager = LocalDataManager.getSharedInstance();
        Gson gson = new Gson();
        localDataManager.set("INVOICE_REQUEST_CACHE", gson.toJson(cache));
    }

    /**
     * Returns null when nothing is stored under the key, since the lookup then falls back to an
     * empty string; otherwise Gson rebuilds the entry written by cacheData.
     */
    private InvoiceRequestCache getCached() {
        InvoiceRequestCache cache = null;
        LocalDataManager localDataManager = LocalDataManager.getSharedInstance();
        String json = localDataManager.getString("INVOICE_REQUEST_CACHE", "");
        if (!json.isEmpty()) {
            Gson gson = new Gson();
            cache = gson.fromJson(json, InvoiceRequestCache.class);
        }
        return cache;
    }

    /**
     * Linear search returning the value of the first entry of the given type and skipping null
     * entries. It returns null when the list is null or has no such entry, which validateField
     * treats as an empty field.
     */
    private String getData(List<InvoiceRequestData> dataList, InvoiceRequestData.FieldType fieldType) {
        if (dataList != null) {
            for (InvoiceRequestData data : dataList) {
                if (data != null) {
                    if (data.getFieldType() == fieldType) {
                        return data.getData();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Whitespace-only text counts as filled.
     */
    private boolean validateField(String data) {
        return data != null && !data.isEmpty();
    }

    /**
     * Checks tax ID, then phone, then email, and returns the first failing type, or null when all
     * pass. A company tax ID must be non-empty and 15, 17, 18 or 20 characters long, so a
     * 16-character ID returns TAX_ID. Personal invoices skip the tax check.
     */
    private InvoiceRequestData.FieldType validateData(List<InvoiceRequestData> dataList) {
        boolean validated = false;

        String taxId = getData(dataList, InvoiceRequestData.FieldType.TAX_ID);
        // The tax id length is only checked for company invoices
        if (mIsCompany) {
            if (!TextUtils.isEmpty(taxId)) {
                if ((taxId.length() == 15) || (taxId.length() == 17) || (taxId.length() == 20) || (taxId.length() == 18)) {
                    validated = true;
                }
            }
        } else {
            validated = true;
        }
        if (!validated) {
            return InvoiceRequestData.FieldType.TAX_ID;
        }

        String phone = getData(dataList, InvoiceRequestData.FieldType.PHONE);
        // When there is no phone entry, the earlier true result carries over, so only a present
        // phone is matched; for example a 10-digit phone returns PHONE.
        if (phone != null) {
            validated = phone.matches(PHONE_REGEX);
        }
        if (!validated) {
            return InvoiceRequestData.FieldType.PHONE;
        }

        String email = getData(dataList, InvoiceRequestData.FieldType.EMAIL);
        // Likewise, an absent email entry is not checked and passes.
        if (validated && email != null) {
            validated = email.matches(EMAIL_REGEX);
        }
        if (!validated) {
            return InvoiceRequestData.FieldType.EMAIL;
        }

        return null;
    }

}
