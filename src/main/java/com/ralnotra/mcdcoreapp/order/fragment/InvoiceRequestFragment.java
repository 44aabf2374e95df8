/*
 * Shows an invoice request form for one order and hands the entered fields either back to the
 * calling screen or to a presenter for submission. onCreate reads the presenter, the order id,
 * time and amount, and a navigation flag from the arguments. onAttach caches the host activity,
 * and onViewCreated wires the views before calling the presenter's init. The company and personal
 * toggles ask the presenter to load a field set. The InvoiceRequestView methods redraw the list,
 * the type ticks and the submit button, and show the confirm, validation and error dialogs.
 * Confirming either finishes the activity with an InvoiceDataFromNav result or calls
 * submitRequest, and showSuccessPage swaps in InvoiceReqOkFragment.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.order.adapter.InvoiceConfirmAdapter;
import com.ralnotra.mcdcoreapp.order.adapter.InvoiceRequestAdapter;
import com.ralnotra.mcdcoreapp.order.model.InvoiceDataFromNav;
import com.ralnotra.mcdcoreapp.order.model.InvoiceRequestData;
import com.ralnotra.mcdcoreapp.order.presenter.InvoiceRequestPresenter;
import com.ralnotra.mcdcoreapp.order.view.InvoiceRequestView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.services.notifications.NotificationCenter;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class InvoiceRequestFragment extends McDBaseFragment implements InvoiceRequestView {

    /**
     * Set in onAttach by a cast, so any host that is not a BaseActivity throws ClassCastException
     * there.
     */
    private BaseActivity mActivity;
    private TextView mCompanyType;
    private TextView mPersonalType;
    /**
     * Stays null when there are no arguments or no positive presenter reference; onViewCreated
     * then skips init.
     */
    private InvoiceRequestPresenter mPresenter;
    /**
     * Null until showInvoiceFields runs; while null, the submit button ignores clicks.
     */
    private InvoiceRequestAdapter mInvoiceRequestAdapter;
    private RecyclerView mList;
    private TextView mSubmitBtn;
    private String mOrderId;
    private String mOrderTime;
    private String mOrderAmt;
    private McDTextView mInvoiceNote;
    /**
     * Chooses what confirming does: true returns the data to the caller and finishes, false calls
     * the presenter's submitRequest.
     */
    private boolean fromNav = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only a positive reference is looked up, so both the -1 default and 0 leave
            // mPresenter null.
            int presenterRef = bundle.getInt("INVOICE_REQUEST_PRESENTER", -1);
            if (presenterRef > 0) {
                mPresenter = (InvoiceRequestPresenter) DataPassUtils.getInstance().getData(presenterRef);
            }

            // Bundle.getString with a default gives "" for a missing or null value, so these
            // fields are null only when there are no arguments at all.
            mOrderId = bundle.getString("ORDER_ID", "");
            mOrderTime = bundle.getString("ORDER_TIME", "");
            mOrderAmt = bundle.getString("ORDER_AMT", "");

            // Defaults to false when the key is absent, which selects the submit-to-presenter
            // path.
            fromNav = bundle.getBoolean("FROM_NAV");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invoice_request, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before init, so anything init triggers on this view finds mList and the
        // buttons already set.
        initViews(view);
        if (mPresenter != null) {
            mPresenter.init();
        }
    }

    private void initViews(final View view) {
        mList = (RecyclerView) view.findViewById(R.id.invoice_request_list);
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCompanyType = (TextView) view.findViewById(R.id.invoice_request_type_company);
        mPersonalType = (TextView) view.findViewById(R.id.invoice_request_type_personal);
        mInvoiceNote = (McDTextView) view.findViewById(R.id.invoice_request_note);
        TextView orderNum = (TextView) view.findViewById(R.id.invoice_request_order_num);

        // The note is shown only when the form was not opened through navigation.
        if (fromNav) {
            mInvoiceNote.setVisibility(View.GONE);
        } else {
            mInvoiceNote.setVisibility(View.VISIBLE);
        }

        // Null only when the fragment was created without arguments; the label then keeps its
        // layout text.
        if (mOrderId != null) {
            orderNum.setText(mOrderId);
        }

        TextView orderTime = (TextView) view.findViewById(R.id.invoice_request_order_time);
        if (mOrderTime != null) {
            orderTime.setText(mOrderTime);
        }

        TextView orderAmt = (TextView) view.findViewById(R.id.invoice_request_order_amt);
        if (mOrderAmt != null) {
            orderAmt.setText(mOrderAmt);
        }

        mCompanyType.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Swaps the tick icons right away, before the presenter has loaded the company
                // fields.
                mCompanyType.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.small_tick_yellow, 0, 0, 0);
                mPersonalType.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.small_tick_holo, 0, 0, 0);
                mPresenter.loadCompanyDataFields(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mPersonalType.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Mirrors the company handler: personal gets the filled tick, company the hollow
                // one.
                mCompanyType.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.small_tick_holo, 0, 0, 0);
                mPersonalType.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.small_tick_yellow, 0, 0, 0);
                mPresenter.loadPersonalDataFields(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mSubmitBtn = (TextView) view.findViewById(R.id.invoice_request_submit);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Submits the adapter's current list, so it must not run before showInvoiceFields
                // has created an adapter.
                if (mInvoiceRequestAdapter != null) {
                    mPresenter.submit(mInvoiceRequestAdapter.getData());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void showInvoiceFields(List<InvoiceRequestData> data) {
        // A new adapter replaces the old one each time, so submit reads only the list passed in
        // the latest call.
        mInvoiceRequestAdapter = new InvoiceRequestAdapter(getActivity().getLayoutInflater(), mPresenter, data);
        mList.setAdapter(mInvoiceRequestAdapter);
    }

    @Override
    public void selectInvoiceType(boolean isCompany) {
        // Sets the same tick icons as the click handlers but loads no fields, so only the display
        // changes.
        if (isCompany) {
            mCompanyType.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.small_tick_yellow, 0, 0, 0);
            mPersonalType.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.small_tick_holo, 0, 0, 0);
        } else {
            mCompanyType.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.small_tick_holo, 0, 0, 0);
            mPersonalType.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.small_tick_yellow, 0, 0, 0);
        }
    }

    @Override
    public void setSubmitBtnState(boolean enable) {
        // Beyond setEnabled, the colours mark the state: black with yellow text when enabled, the
        // invoice button colour with white text when disabled.
        mSubmitBtn.setEnabled(enable);
        if (enable) {
            mSubmitBtn.setBackgroundColor(getResources().getColor(R.color.mcd_black));
            mSubmitBtn.setTextColor(getResources().getColor(R.color.mcd_yellow));
        } else {
            mSubmitBtn.setBackgroundColor(getResources().getColor(R.color.invoice_submit_btn));
            mSubmitBtn.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void showConfirmDialog(final List<InvoiceRequestData> invoiceDataList) {
        // Inflated with no parent because the dialog utility attaches the view; the width is then
        // set on its dialog_layout child.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_invoice_request_confirm, null);
        AppCoreUtils.setDialogWidth(getActivity(), view.findViewById(R.id.dialog_layout));
        RecyclerView list = (RecyclerView) view.findViewById(R.id.invoice_confirm_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new InvoiceConfirmAdapter(getActivity().getLayoutInflater(), invoiceDataList));
        // Both the edit and ok ids close the dialog; only ok acts further, so edit just returns to
        // the form unchanged.
        AppDialogUtils.showAlertDialogWithView(view, getActivity(),
                new int[]{R.id.invoice_confirm_edit, R.id.invoice_confirm_ok},
                new AppDialogUtils.AlertDialogWithViewClickListener() {
                    @Override
                    public void onClick(final AlertDialog alert, final View view) {
                        alert.dismiss();
                        if (view.getId() == R.id.invoice_confirm_ok) {
                            // The navigation path builds an InvoiceDataFromNav from the confirmed
                            // rows instead of calling the presenter to submit.
                            if (fromNav) {
                                InvoiceDataFromNav invoiceData = new InvoiceDataFromNav();
                                if (!ListUtils.isEmpty(invoiceDataList)) {
                                    // The type comes from the first row: 1 copies the company
                                    // field set, 2 the personal one. Any other value, or an empty
                                    // list, leaves the object without fields but it is still
                                    // posted and returned.
                                    if (invoiceDataList.get(0).getInvoiceType() == 1) {

                                        invoiceData.setInvoiceType(invoiceDataList.get(0).getInvoiceType());
                                        // getData returns null for a field type not in the list,
                                        // so a missing row leaves that property null.
                                        invoiceData.setInvoiceName(getData(invoiceDataList, InvoiceRequestData.FieldType.COMPANY_NAME));
                                        invoiceData.setTaxNumber(getData(invoiceDataList, InvoiceRequestData.FieldType.TAX_ID));
                                        invoiceData.setCompanyAddress(getData(invoiceDataList, InvoiceRequestData.FieldType.COMPANY_ADDR));
                                        invoiceData.setCompanyPhone(getData(invoiceDataList, InvoiceRequestData.FieldType.COMPANY_TEL));
                                        invoiceData.setBankName(getData(invoiceDataList, InvoiceRequestData.FieldType.BANK_BRANCH));
                                        invoiceData.setBankAccount(getData(invoiceDataList, InvoiceRequestData.FieldType.BANK_ACCT));
                                        invoiceData.setTaxMobile(getData(invoiceDataList, InvoiceRequestData.FieldType.PHONE));
                                        invoiceData.setTaxEmail(getData(invoiceDataList, InvoiceRequestData.FieldType.EMAIL));
                                        invoiceData.setOrderID(mOrderId);
                                        invoiceData.setStatus("C001");
                                    } else if (invoiceDataList.get(0).getInvoiceType() == 2) {
                                        invoiceData.setInvoiceType(invoiceDataList.get(0).getInvoiceType());
                                        // The personal set takes its name from the NAME row and
                                        // has no address, phone or bank fields.
                                        invoiceData.setInvoiceName(getData(invoiceDataList, InvoiceRequestData.FieldType.NAME));
                                        invoiceData.setTaxNumber(getData(invoiceDataList, InvoiceRequestData.FieldType.TAX_ID));
                                        invoiceData.setTaxMobile(getData(invoiceDataList, InvoiceRequestData.FieldType.PHONE));
                                        invoiceData.setTaxEmail(getData(invoiceDataList, InvoiceRequestData.FieldType.EMAIL));
                                        invoiceData.setOrderID(mOrderId);
                                        invoiceData.setStatus("C001");

                                    }
                                }

                                // The same object is cached, posted as an "INVOICE_FORM"
                                // notification and put in the result intent before the activity
                                // finishes.
                                mPresenter.cacheData(invoiceDataList);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("INVOICE_FORM", invoiceData);
                                NotificationCenter.getSharedInstance().postNotification("INVOICE_FORM", bundle);
                                // Reuses the activity's launching intent as the result intent, so
                                // its existing extras travel back together with TAX_INVOICE_DATA.
                                Intent intent = mActivity.getIntent();
                                intent.putExtra("TAX_INVOICE_DATA", invoiceData);
                                mActivity.setResult(Activity.RESULT_OK, intent);
                                mActivity.finish();

                            } else {
                                // Outside navigation the presenter sends the request.
                                mPresenter.submitRequest(invoiceDataList);
                            }
                        }
                    }
                });
    }

    @Override
    public void showSuccessPage() {
        // The success page replaces this fragment, slides in from the right and slides back out on
        // return.
        InvoiceReqOkFragment successFragment = new InvoiceReqOkFragment();
        mActivity.replaceFragment(AppCoreUtils.setRetainInstance(successFragment), null,
                R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void showValidateFailDialog(InvoiceRequestData.FieldType type) {
        // Skips the dialog when the activity is no longer alive, since inflating and showing it
        // needs a live activity.
        if (isActivityAlive()) {
            final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_invoice_request_api_fail, null);
            McDTextView invoiceText = (McDTextView) view.findViewById(R.id.invoice_api_fail_title);
            String invalidMessage;
            // TAX_ID, PHONE and EMAIL each get their own message; any other field type, or null,
            // gets the generic label message.
            if (type == InvoiceRequestData.FieldType.TAX_ID) {
                invalidMessage = mActivity.getResources().getString(R.string.invoice_validate_fail_tax_id);
            } else if (type == InvoiceRequestData.FieldType.PHONE) {
                invalidMessage = mActivity.getResources().getString(R.string.invoice_validate_fail_phone);
            } else if (type == InvoiceRequestData.FieldType.EMAIL) {
                invalidMessage = mActivity.getResources().getString(R.string.invoice_validate_fail_email);
            } else {
                invalidMessage = mActivity.getResources().getString(R.string.invoice_validate_fail_label);
            }
            invoiceText.setText(invalidMessage);
            AppDialogUtils.showAlertDialogWithView(view, getActivity(),
                    new int[]{R.id.invoice_api_fail_ok},
                    new AppDialogUtils.AlertDialogWithViewClickListener() {
                        @Override
                        public void onClick(AlertDialog alert, View view) {
                            alert.dismiss();
                        }
                    });
        }
    }

    @Override
    public void showApiCallError(final String errorMessage) {
        // The dialog shows fixed failure strings, and its button closes it through
        // hideAlertDialog.
        if (isActivityAlive()) {
            AppDialogUtils.showStandardDialog(mActivity, mActivity.getString(R.string.invoice_failure),
                    mActivity.getString(R.string.invoice_failure_subtitle), new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            AppDialogUtils.hideAlertDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
        }

    }

    /**
     * Scans the list in order and returns the data of the first row whose field type matches; null
     * rows are skipped. For rows [NAME "Li", PHONE "123", PHONE "456"] and PHONE it returns "123".
     * It returns null for a null list or no match.
     */
    private String getData(List<InvoiceRequestData> invoiceRequestDataList, InvoiceRequestData.FieldType fieldType) {
        if (invoiceRequestDataList != null) {
            for (InvoiceRequestData invoiceRequestData : invoiceRequestDataList) {
                if (invoiceRequestData != null && invoiceRequestData.getFieldType() == fieldType) {
                    return invoiceRequestData.getData();
                }
            }
        }
        return null;
    }
}
