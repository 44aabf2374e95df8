/*
 * Lets the user choose between a spoofed device location and the real one. On creation it picks an
 * AutoNavi or Google Maps spoof-location fragment from the store-locator connector setting, binds
 * the switch and coordinate fields, and then loads a starting position from the stored mock or the
 * last known fix. The switch, when checked, means device location: it stores the mode under
 * LOCATION_MOCKED and clears the mock. In mock mode the Done button validates the typed
 * coordinates and applies them to ModuleManager, geofencing and the map. The map fragment reports
 * picked points back through onMockUpdated.
 */
package com.ralnotra.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.google.android.gms.location.LocationListener;
import com.ralnotra.app.R;
import com.ralnotra.app.fragments.AutoNaviSpoofLocationFragment;
import com.ralnotra.app.fragments.GMapSpoofLocationFragment;
import com.ralnotra.mcdcoreapp.account.util.LocationHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.LocationUtil;
import com.ralnotra.mcdcoreapp.order.util.GeofenceManager;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;
import java.util.Locale;

public class MockLocationActivity
	extends McDBaseActivity
	implements CompoundButton.OnCheckedChangeListener, UpdateMockValues {

	private static final String TAG = MockLocationActivity.class.getSimpleName();

	private McDEditText mLongitudeValue;
	private McDEditText mLatitudeValue;

	/**
	 * Coordinates last applied by getLocation. Both stay 0.0 until a location arrives, and a null
	 * last-known fix also sets them to 0.0.
	 */
	private double mDefaultLatitude;
	private double mDefaultLongitude;
	/**
	 * Only the fragment matching mIsUsingAutoNavi is created and the other stays null, so every
	 * use branches on that flag first.
	 */
	private AutoNaviSpoofLocationFragment mAutoNaviSpoofLocationFragment;
    private GMapSpoofLocationFragment mGMapSpoofLocationFragment;
	private Switch mUseDefaultLocation;
	/**
	 * True until the first location is applied, so the first callback fills the fields even while
	 * the switch is in mock mode.
	 */
	private boolean mFirstTime = true;
	private McDTextView mCountry;
	private McDTextView mCity;
	private boolean mIsUsingAutoNavi;

	public double getDefaultLatitude() {
		return this.mDefaultLatitude;
	}

    public double getDefaultLongitude() {
        return this.mDefaultLongitude;
    }

	@Override
	protected int getContentPageLayoutId() {
		return R.layout.activity_mock;
	}

	@Override
	protected int getFragmentContainerId() {
		return R.id.map_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment must exist before initViews, because toggleLocationServices can reach
		// setMapAndText, which calls updateMap on it. The switch listener is attached in
		// initListeners, after initViews has set the starting state, so setChecked there does not
		// fire onCheckedChanged.
		fragmentToPopulate();
		initViews();
		initListeners();
		getLocation();
	}

	private void fragmentToPopulate() {
		// The connector value is compared case-insensitively, so "AutoNavi" and "autonavi" both
		// select the AutoNavi fragment. Any other value selects Google Maps.
		mIsUsingAutoNavi = Configuration.getSharedInstance()
										.getStringForKey("modules.StoreLocator.connector")
										.equalsIgnoreCase("autonavi");
		if (mIsUsingAutoNavi) {
			mAutoNaviSpoofLocationFragment = new AutoNaviSpoofLocationFragment();
			mAutoNaviSpoofLocationFragment.setMockListener(this);
			replaceFragment(mAutoNaviSpoofLocationFragment, null, 0, 0, 0, 0);
		} else {
			mGMapSpoofLocationFragment = new GMapSpoofLocationFragment();
			mGMapSpoofLocationFragment.setMockListener(this);
			replaceFragment(mGMapSpoofLocationFragment, null, 0, 0, 0, 0);
		}
	}

	private void initViews() {
		showToolBarTitle(R.string.config_mock_location_title);
		hideToolBarBackBtn();

		CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");

		mUseDefaultLocation = (Switch) findViewById(R.id.device_location_switch);
		mLongitudeValue = (McDEditText) findViewById(R.id.longitude_value);
		mLatitudeValue = (McDEditText) findViewById(R.id.latitude_value);
		mCountry = (McDTextView) findViewById(R.id.country_name);
		mCity = (McDTextView) findViewById(R.id.city_name);

		// With no stored value the default "true" leaves the switch unchecked, which is mock mode.
		// A stored "false" checks it for device location.
		String locationMocked = LocalDataManager.getSharedInstance()
												.getString("LOCATION_MOCKED",
														"true");
		mUseDefaultLocation.setChecked(!Boolean.valueOf(locationMocked));
		toggleLocationServices(mUseDefaultLocation.isChecked());
	}

	private void initListeners() {
		showToolBarRightButton(R.string.done, new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				// Coordinates are saved only in mock mode. finish() runs either way, including
				// after saveMockData returns early with its alert.
				if (!mUseDefaultLocation.isChecked()) {
					saveMockData();
				}
                finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});

		mUseDefaultLocation.setOnCheckedChangeListener(this);
	}

	public void getLocation() {
		// A stored mock location wins and is shown at once. Otherwise the last known fix is
		// requested asynchronously behind a progress indicator.
		Location location = LocationUtil.getMockLocation();
		if (location != null) {
			mFirstTime = false;
			mDefaultLatitude = location.getLatitude();
			mDefaultLongitude = location.getLongitude();
			setMapAndText();
		} else {
			AppDialogUtils.startActivityIndicator(this, "");

			LocationUtil.getLastKnownLocationLatLng(McDonalds.getContext(),
					new LocationListener() {
						@Override
						public void onLocationChanged(Location location) {
							AppDialogUtils.stopAllActivityIndicators();

							// In mock mode later callbacks are ignored, so a late fix does not
							// overwrite coordinates the user is editing.
							if (mFirstTime || mUseDefaultLocation.isChecked()) {
								if (location != null) {
									mDefaultLatitude = location.getLatitude();
									mDefaultLongitude = location.getLongitude();
								} else {
									mDefaultLatitude = 0.0;
									mDefaultLongitude = 0.0;
								}

								mFirstTime = false;
								setMapAndText();
							}
						}
					});
		}
	}

	/**
	 * Pushes the default coordinates into the text fields, the country and city labels, and the
	 * active map fragment.
	 */
	private void setMapAndText() {
		mLatitudeValue.setText(String.valueOf(mDefaultLatitude));
		mLongitudeValue.setText(String.valueOf(mDefaultLongitude));
		getCountryName(mDefaultLatitude, mDefaultLongitude);
		if (mIsUsingAutoNavi) {
			mAutoNaviSpoofLocationFragment.updateMap(mDefaultLatitude, mDefaultLongitude);
		} else {
			mGMapSpoofLocationFragment.updateMap(mDefaultLatitude, mDefaultLongitude);
		}
	}

	public Switch getSwitchId() {
		return mUseDefaultLocation;
	}

	@Override
	@SensorsDataInstrumented
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.device_location_switch) {
			toggleLocationServices(isChecked);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
	}

	private void toggleLocationServices(boolean isChecked) {
		if (isChecked) {
			// Switching to device location drops any mock by passing nulls and then reads the real
			// position again. If location services are off, the dialog offers the settings screen,
			// and Cancel still calls getLocation.
			ModuleManager.setMockLocation(null, null);
			if (LocationUtil.isLocationEnabled()) {
				getLocation();
			} else {
				AppDialogUtils.showDialog(this, R.string.location_alert_title, R.string.location_alert_message,
						R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog, int which) {
								LocationUtil.navigateToLocationSettings(MockLocationActivity.this);
								dialog.dismiss();
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						}, R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								getLocation();
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						});
			}
		}

		// The stored flag is the inverse of the switch, and the coordinate fields can be edited
		// only in mock mode.
		LocalDataManager.getSharedInstance().set("LOCATION_MOCKED", !isChecked);
		mLongitudeValue.setEnabled(!isChecked);
		mLatitudeValue.setEnabled(!isChecked);
	}

	/**
	 * Text is parsed with Double.valueOf; non-numeric input shows the same alert as an empty
	 * field.
	 */
	private void saveMockData() {
		if (latLongNotAvailable()) {
			AppDialogUtils.showAlert(this, getString(R.string.config_empty_location_msg));
		} else {
			String latitude = mLatitudeValue.getText().toString();
			String longitude = mLongitudeValue.getText().toString();
			try {
				// Double.valueOf trims surrounding whitespace and also accepts forms such as "1e2"
				// or "NaN", so those pass this check and are applied as they parse.
				Double.valueOf(latitude);
				Double.valueOf(longitude);
			} catch (NumberFormatException e) {
				AppDialogUtils.showAlert(this, getString(R.string.config_empty_location_msg));
				return;
			}
			ModuleManager.setMockLocation(Double.valueOf(latitude), Double.valueOf(longitude));
			// The cached push and saved-store data are dropped, and the pilot state is fetched for
			// the new point, only when the point lies outside the configured limit and both
			// location and network are available.
			if (LocationHelper.outsideConfigurableLimit(Double.valueOf(latitude), Double.valueOf(longitude))
				&& LocationUtil.isLocationEnabled() && AppCoreUtils.isNetworkAvailable()) {
				LocalDataManager.getSharedInstance().deleteObjectFromCache("PUSH_NOTIFICATION_STORE");
				LocalDataManager.getSharedInstance().deleteObjectFromCache("SAVED_STORES");
				OrderHelper.fetchCurrentPilotStateFromLocation(MockLocationActivity.this);
			}
			// The geofence check, the map move and the clearing of cached deals run for every
			// accepted coordinate pair.
			GeofenceManager.getSharedInstance().checkForStoreBoundary(null);

			if (mIsUsingAutoNavi) {
				mAutoNaviSpoofLocationFragment.updateMap(Double.valueOf(latitude),
						Double.valueOf(longitude));
			} else {
				mGMapSpoofLocationFragment.updateMap(Double.valueOf(latitude),
						Double.valueOf(longitude));
			}
            LocalDataManager.getSharedInstance().deleteObjectFromCache("DEALS_ITEMS_FOR_UI_CACHE");

			Toast.makeText(this, R.string.config_mock_confirm_toast_message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * True when either field is empty, so both must hold text before parsing.
	 */
	private boolean latLongNotAvailable() {
		return (AppCoreUtils.isEmpty(mLongitudeValue.getText())
				|| AppCoreUtils.isEmpty(mLatitudeValue.getText()));
	}

	@Override
	public void onMockUpdated(double lat, double lng) {
		// Only the fields and place labels change here. The mock reaches ModuleManager only when
		// Done calls saveMockData.
		mLongitudeValue.setText(String.valueOf(lng));
		mLatitudeValue.setText(String.valueOf(lat));
		getCountryName(lat, lng);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 50 triggers a fresh location read, after the base class has handled
		// the result.
		if (requestCode == 50) {
			getLocation();
		}
	}

	@Override
	protected void setAccessibilityModeForFragments(int accessibilityMode) {
		Log.d(TAG, "Un-used Method");
	}

	protected void getCountryName(double latitude, double longitude) {
		// The lookup is synchronous and asks for a single result. On an exception or no match, the
		// country and city labels keep their previous text.
		Geocoder geocoder = new Geocoder(MockLocationActivity.this, Locale.getDefault());

		List<Address> addresses;
		try {
			addresses = geocoder.getFromLocation(latitude, longitude, 1);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			addresses = null;
		}
		if (addresses != null && !addresses.isEmpty()) {
			mCountry.setText(addresses.get(0).getCountryName());
			mCity.setText(addresses.get(0).getLocality());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d(TAG, "Un-used Method");
	}

	@Override
	public AppCoreConstants.NavigationActivity getNavigationActivity() {
		return AppCoreConstants.NavigationActivity.MOCK_LOCATION;
	}
}
