/*
 * Refreshes the social-login session of the current customer profile. refreshUserToken builds
 * authentication parameters from the profile and calls authenticate, which clears the session
 * token and re-authenticates through the customer module. On error code -2105 or -2104, and only
 * when no refresh is marked in progress, authenticate sets the refreshing flag and calls
 * restartAuthenticate. restartAuthenticate exchanges the stored refresh token for new tokens,
 * saves them in the profile and calls authenticate again. The ssoRefreshToken counter bounds
 * retries of that exchange, and results reach the caller through onTokenRefresh.
 */
package com.ralnotra.app.arch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ralnotra.mcdcoreapp.common.util.ClearCache;
import com.ralnotra.mcdcoreapp.social.SocialLoginAuthenticatorInterface;
import com.ralnotra.mcdcoreapp.social.callback.OnTokenRefreshListener;
import com.ralnotra.mcdcoreapp.social.callback.SocialLoginCallbackManager;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.AuthenticationParameters;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.network.SessionManager;
import com.ralnotra.sdk.sso.CustomCenter;
import com.ralnotra.sdk.sso.model.SSOInfo;

import java.util.Calendar;
import java.util.HashMap;

public class SSOAuthentication implements SocialLoginAuthenticatorInterface {
	/**
	 * Counts token-exchange responses in the current refresh cycle. It is set to 0 before the
	 * first restartAuthenticate call and incremented on every response.
	 */
	private int ssoRefreshToken = 0;

	@Override
	public void authenticateUser(Activity activity, SocialLoginCallbackManager callback) {

	}

	@Override
	public void logoutUser(Activity activity) {

	}

	@Override
	public void disconnect() {

	}

	@Override
	public void cleanup() {

	}

	@Override
	public void refreshUserToken(Context context, OnTokenRefreshListener callback) {
		CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
		CustomerProfile profile = customerModule.getCurrentProfile();
		// Without a profile there is nothing to refresh, so failure is reported at once with no
		// token and no exception.
		if (profile != null) {
			String token = profile.getCToken();
			String socialUserID = profile.getSocialUserID();
			String userName = profile.getUserName();
			int socialServiceID = LocalDataManager.getSharedInstance().getPrefSavedSocialNetworkId();
			AuthenticationParameters params = new AuthenticationParameters();
			params.setUserName(userName);
			params.setSocialUserID(socialUserID);
			params.setUsingSocialLogin(true);
			params.setSocialAuthenticationToken(token);
			params.setSocialServiceID(socialServiceID);
			authenticate(params, callback);
		} else {
			callback.onTokenRefresh(false, null, null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

	}

	private void authenticate(@NonNull final AuthenticationParameters authenticationParameters, final OnTokenRefreshListener callback) {
		final SessionManager sessionManager = SessionManager.getInstance();
		sessionManager.clearToken();
		final CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
		// Read before authenticating so the old refresh token and user name are still at hand in
		// the callback. Callers reach here with a non-null profile.
		final CustomerProfile oldProfile = customerModule.getCurrentProfile();
		final String oldCRMID = oldProfile.getUserName();
		customerModule.authenticate(authenticationParameters, new AsyncListener() {
			@Override
			public void onResponse(Object response, AsyncToken token, AsyncException exception) {
				CustomerProfile customerProfile = (CustomerProfile) response;
				if (exception != null) {
					// The refreshing flag makes this branch run at most once while the flag stays
					// set. Other errors, or these codes while the flag is set, fall through to
					// plain failure.
					if (((exception.getErrorCode() == -2105) || (exception.getErrorCode() == -2104)) && !sessionManager.isCRMRefreshing()) {
						//refresh token here
						sessionManager.setCRMRefreshing(true);
						String crmRefreshToken = oldProfile.getcRefreshToken();
						// An empty refresh token cannot be exchanged, so the original error is
						// reported instead.
						if (!TextUtils.isEmpty(crmRefreshToken)) {
							ssoRefreshToken = 0;
							restartAuthenticate(crmRefreshToken, authenticationParameters, callback);
						} else {
							callback.onTokenRefresh(false, null, exception);
						}
					} else {
						// A failure during a refresh cycle with a known user name is also sent to
						// analytics before the failure is reported.
						if (sessionManager.isCRMRefreshing() && !TextUtils.isEmpty(oldCRMID)) {
							addAdmasterTrackingForRefreshAndLoginFailure(authenticationParameters.getSocialAuthenticationToken(), oldCRMID);
						}
						callback.onTokenRefresh(false, null, exception);
					}
				} else if (customerProfile != null) {
					// Reports the access token that was used, which after a refresh is the new one
					// set in restartAuthenticate.
					callback.onTokenRefresh(true, authenticationParameters.getSocialAuthenticationToken(), null);
				}
			}
		});
	}

	private void restartAuthenticate(final String refreshToken, final AuthenticationParameters authenticationParameters, final OnTokenRefreshListener callback) {
		CustomCenter.getInstance().refreshToken(refreshToken, new AsyncListener() {
			@Override
			public void onResponse(Object response, AsyncToken token, AsyncException exception) {
				// Incremented before the checks below, so the first failed response sees 1 and the
				// second sees 2.
				ssoRefreshToken = ssoRefreshToken + 1;
				// The new access and refresh tokens are stored in the current profile, and the
				// access token is placed in the parameters before authenticate is retried.
				if (response != null) {
					SSOInfo ssoInfo = (SSOInfo) response;
					String accessToken = ssoInfo.getAccess_token();
					String refreshToken = ssoInfo.getRefresh_token();
					CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
					CustomerProfile profile = customerModule.getCurrentProfile();
					profile.setCToken(accessToken);
					profile.setcRefreshToken(refreshToken);
					customerModule.updateCurrentProfile(profile);
					authenticationParameters.setSocialAuthenticationToken(accessToken);
					authenticate(authenticationParameters, callback);
				} else if (ssoRefreshToken > 1 || exception == null || exception.getErrorCode() == -5 || (exception.getServerCode() != null && exception.getServerCode() == 400)) {
					addAdmasterTrackingForRefreshFailure(refreshToken);
					// Server code 400 also removes user data and the current profile. The invoice
					// request cache is read first and written back so it survives the removal.
					if ((exception != null) && (exception.getServerCode() != null && exception.getServerCode() == 400)) {
						String invoiceData = LocalDataManager.getSharedInstance().getString("INVOICE_REQUEST_CACHE", "");
						ClearCache.removeUserData(true);
						if (!TextUtils.isEmpty(invoiceData)) {
							LocalDataManager.getSharedInstance().set("INVOICE_REQUEST_CACHE", invoiceData);
						}
						CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
						if (customerModule != null) {
							customerModule.updateCurrentProfile(null);
						}
					}
					callback.onTokenRefresh(false, null, exception);
				} else {
					restartAuthenticate(refreshToken, authenticationParameters, callback);
				}
			}
		});
	}

	/**
	 * An event is tracked only when both the token and the user name are non-empty.
	 */
	private void addAdmasterTrackingForRefreshAndLoginFailure(String token, String crmid) {
		if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(crmid)) {
			HashMap<String, Object> jice = new HashMap<>();
			jice.put("EVENT_NAME", "yhsxdrsb");
			jice.put("crmid", crmid);
			jice.put("loginTime", getCurrentTimeInAdmasterFormat());
			AnalyticsArgs trackingData = new AnalyticsArgs.ArgBuilder().setJice(jice).build();
			Analytics.track(AnalyticType.Event, trackingData);
		}
	}

	/**
	 * Uses the profile's user id, not its user name, as crmid. No event is sent when there is no
	 * profile or the refresh token is empty.
	 */
	private void addAdmasterTrackingForRefreshFailure(String refreshToken) {
		CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
		CustomerProfile profile = customerModule.getCurrentProfile();
		String crmId = "";
		if (profile != null) {
			crmId = profile.getUserId();
		}
		if (!TextUtils.isEmpty(refreshToken) && !TextUtils.isEmpty(crmId)) {
			HashMap<String, Object> jice = new HashMap<>();
			jice.put("EVENT_NAME", "yhsxyhsb");
			jice.put("crmid", crmId);
			jice.put("crmRefreshTime", getCurrentTimeInAdmasterFormat());
			AnalyticsArgs trackingData = new AnalyticsArgs.ArgBuilder().setJice(jice).build();
			Analytics.track(AnalyticType.Event, trackingData);
		}
	}

	/**
	 * Formats local time as year.month.day hour:minute with every field except the year padded to
	 * two digits. For example, month 3, day 5, hour 9 and minute 7 give YYYY.03.05 09:07.
	 */
	private String getCurrentTimeInAdmasterFormat() {
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		// Calendar months count from 0, so 1 is added.
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String date = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String min = String.valueOf(c.get(Calendar.MINUTE));
		if (month.length() < 2) {
			month = "0" + month;
		}
		if (date.length() < 2) {
			date = "0" + date;
		}
		if (hour.length() < 2) {
			hour = "0" + hour;
		}
		if (min.length() < 2) {
			min = "0" + min;
		}
		return year + "." + month + "." + date + " " + hour + ":" + min;
	}
}
