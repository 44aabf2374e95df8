/*
 * Opens the invoice request screen for one order. onCreate copies the order id, time, amount and
 * navigation flag from the launching intent into the arguments of a new InvoiceRequestFragment. It
 * adds an int handle that DataPassUtils returns for the presenter built around that fragment, then
 * shows the fragment in the container from getFragmentContainerId. Back taps and the system back
 * key both go through onBackPressed, which reports RESULT_OK to the caller only when the presenter
 * says the invoice request succeeded.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import android.os.Bundle;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.order.fragment.InvoiceRequestFragment;
import com.ralnotra.mcdcoreapp.order.presenter.InvoiceRequestPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * This activity is responsible for bootstrap of the module related to creating an invoice
 */
public class InvoiceRequestActivity extends BaseActivity {


    public static final String FROM_NAV = "FROM_NAV";
    public static final String ORDER_TIME = "ORDER_TIME";
    public static final String ORDER_AMT = "ORDER_AMT";
    public static final String ORDER_ID = "ORDER_ID";

    /**
     * Kept so onBackPressed can ask whether the request succeeded; it is null only before onCreate
     * runs.
     */
    private InvoiceRequestPresenter mPresenter;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = new Bundle();

		InvoiceRequestFragment invoiceRequestFragment = new InvoiceRequestFragment();

		String orderId = "";
		String orderTime = "";
		String orderAmt = "";
		boolean isFromNav = false;
		// getStringExtra gives null for a missing extra, so the empty-string defaults only survive
		// when there is no intent at all.
		if (getIntent() != null) {
			orderId = getIntent().getStringExtra(ORDER_ID);
			orderTime = getIntent().getStringExtra(ORDER_TIME);
			orderAmt = getIntent().getStringExtra(ORDER_AMT);
			isFromNav = getIntent().getBooleanExtra(FROM_NAV, false);
		}

		mPresenter = new InvoiceRequestPresenter(invoiceRequestFragment, getResources(), orderId);
        // The fragment gets the presenter through this int handle, which it must look up in
        // DataPassUtils under the same key.
        extras.putInt("INVOICE_REQUEST_PRESENTER", DataPassUtils.getInstance().putData(mPresenter));
        extras.putString(ORDER_TIME, orderTime);
        extras.putString(ORDER_AMT, orderAmt);
		extras.putString(ORDER_ID, orderId);
		extras.putBoolean(FROM_NAV, isFromNav);
        // Arguments are set before replaceFragment adds the fragment, as Android requires.
        invoiceRequestFragment.setArguments(extras);

        replaceFragment(AppCoreUtils.setRetainInstance(invoiceRequestFragment), null,
				R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);

        setToolBarTitle(R.string.invoice_request_title, false);
	}

	@Override
	protected int getFragmentContainerId() {
		return R.id.invoiceRequestFragment;
	}

	@Override
	protected int getContentPageLayoutId() {
		return R.layout.activity_invoice_request;
	}

	@Override
	public AppCoreConstants.NavigationActivity getNavigationActivity() {
		return AppCoreConstants.NavigationActivity.INVOICE_REQUEST;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.slide_back || id == R.id.tool_bar_back) {
			onBackPressed();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onBackPressed() {
		if(mPresenter != null && mPresenter.isRequestSuccess()){
			setResult(RESULT_OK);
		}
		finish();
	}
}
