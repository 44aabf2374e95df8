/*
 * Hosts the post-checkout lobby action screen, choosing the fragment from the
 * ORDER_ACTION_FRAGMENT int extra, which defaults to the McExpress point-of-distribution value.
 * Close, back and the system back key all go through handleFinish, which sends the user to the
 * home screen when the basket is empty and otherwise just finishes. As the fragment's
 * CheckInErrorListener, it hands check-in failures back to its caller and closes.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.order.fragment.OrderBaseCheckInFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderLobbyActionFragment;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.sdk.modules.models.PointOfDistribution;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class OrderActionActivity extends BaseActivity implements OrderBaseCheckInFragment.CheckInErrorListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        int fragmentId = getIntent().getIntExtra("ORDER_ACTION_FRAGMENT",
				PointOfDistribution.McExpress.integerValue());

		// The extra is compared with the int value of FrontCounter; any other value, including the
		// default, takes the else branch.
		if (PointOfDistribution.FrontCounter.integerValue().intValue() == fragmentId) {
            replaceFragment(AppCoreUtils.setRetainInstance(new OrderLobbyActionFragment()), null,
					R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            replaceFragment(AppCoreUtils.setRetainInstance(new OrderLobbyActionFragment()), null,
					R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }
		showToolBarBackBtn();
	}

	@Override
	protected int getContentPageLayoutId() {
		return R.layout.activity_postcheckout;
	}

	@Override
	protected int getFragmentContainerId() {
		return R.id.post_checkout_holder;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		final int id = v.getId();
		if(id==R.id.close || id == R.id.back) {
			handleFinish();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onBackPressed() {
		handleFinish();
	}
	
	public void handleFinish(){
		// Checked at finish time, so an order emptied while this screen was open leads home
		// instead of back to the previous screen.
		if (OrderingManager.getInstance().isBasketEmpty()){
			launchHomeScreenActivity();

		}else {
			finish();
		}
	}
	
	/**
	 * The caller receives result code CHECK_IN_RESULT_CODE with the failure intent, so it must
	 * check for that code to read the check-in error.
	 */
	@Override
	public void checkInFailed(Intent intent) {
		setResult(OrderCheckInActivity.CHECK_IN_RESULT_CODE, intent);
		// Finishing right after setResult delivers the failure intent to the launching activity.
		finish();
	}

	@Override
	public AppCoreConstants.NavigationActivity getNavigationActivity() {
		return AppCoreConstants.NavigationActivity.ORDER_ACTION;
	}
}
