/*
 * Runs the launch screen. Entry to the home screen waits on two independent conditions, the terms
 * check and the auto-login attempt, and can then show a welcome advert carousel for today's date
 * with a skip countdown before opening the home activity. onCreate starts the advert fetch (cached
 * under "WELCOME_DATA"), the catalog sync and the terms request. The first onPostResume checks the
 * locale and starts auto-login. Each side sets its own flag (isAgreeTerms, isAutoLogin) and calls
 * navigateToNextScreen, which proceeds only when both are set, so whichever side finishes last
 * moves on.
 */
package com.ralnotra.mcdcoreapp.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.activity.SocialRegLoginHelperActivity;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.account.util.LocationHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcdcoreapp.home.model.TermsJsonRequest;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.mcdcoreapp.order.util.BasketSPUtils;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.performanalytics.IPAnalytics;
import com.ralnotra.mcdcoreapp.performanalytics.PerformanceAnalyticsHelper;
import com.ralnotra.mcdcoreapp.push.module.CloudPushHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.mcduikit.widget.util.DeepLinkUtility;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.PerformanceLog;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.FavoriteItem;
import com.ralnotra.sdk.sensors.SensorsAnalyticsHelper;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.services.data.CatalogManager;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.network.RequestManager;
import com.ralnotra.sdk.services.network.RequestManagerServiceConnection;
import com.ralnotra.sdk.services.notifications.NotificationCenter;
import com.ralnotra.sdk.sso.CustomCenter;
import com.ralnotra.sdk.sso.model.TermsVersionResponse;
import com.ralnotra.sdk.sso.model.TnCPopup;
import com.ralnotra.sdk.sso.model.WelcomeDataItem;
import com.ralnotra.sdk.sso.model.WelcomeJsonAdvert;
import com.ralnotra.sdk.sso.model.WelcomeJsonResponse;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements the login-success callback so a cloud push sign-in can run once after login; the
 * other account-helper hooks here only log or do nothing.
 */
public class SplashActivity extends SocialRegLoginHelperActivity implements LocationHelper.OnLoginSuccessListener {
	private static final String TAG = SplashActivity.class.getName();
	/**
	 * Shared by callLoginSuccess and the non-Adobe branch of initAdobePush; only the call that
	 * raises it to 1 performs the cloud push sign-in, so later calls from either path do nothing.
	 */
	private int mLoginSuccessCallbackCount = 0;
	/**
	 * Set on the first onPostResume so the locale check and login start run once per instance, not
	 * on every resume.
	 */
	private boolean mAlreadyLoaded;
	private RequestManagerServiceConnection mServiceConnection;

	/**
	 * Used only in postLoginInit, where 8000 - 0 is positive, so the login timeout is always
	 * posted.
	 */
	private static final int MIN_DELAY_MILLIS = 0;
	private static final int MAX_DELAY_MILLIS = 8000;

	private boolean isAdobePushRequired;

	private WelcomeJsonResponse welcomeJsonResponse;
	/**
	 * isAutoLogin and isAgreeTerms are the two gates of navigateToNextScreen; each is set only by
	 * its own side, and navigation happens on whichever call finds both true.
	 */
	private boolean isAutoLogin = false;
	private boolean isAgreeTerms = false;
	/**
	 * Fixed wait before the login side counts as done without a login: no network, user already
	 * logged in, or a saved channel other than 4.
	 */
	private static final int NO_INTERNET_DELAY_MILLIS = 3000;
	/**
	 * Upper bound on waiting for the login broadcasts once a social login has been started.
	 */
	private static final int CANCEL_AUTO_LOGIN_DELAY_MILLIS = 8000;
	/**
	 * Created lazily by handleNoInternet or anew by initAutoLogin; it holds whichever of
	 * mStartAutoLogin or mAutoLoginTimeOut is pending, and releaseCallbacks removes both.
	 */
	private Handler mAutoLoginHandler;
	private Runnable mAutoLoginTimeOut;
	private BroadcastReceiver mAutoLoginCompleteReceiver;
	private BroadcastReceiver mAutoLoginStateChangedReceiver;
	private Runnable mStartAutoLogin;
	private BasketSPUtils spUtils = null;

	private TimeCount timeCount;
	private RelativeLayout countRl;
	private McDTextView countTv;
	private ImageView mDefaultWelcomeImage;

	private ViewPager mAdvertViewPager;
	/**
	 * Today's advert items; replaced in getWelcomeData and read by position in the adapter, so it
	 * must be set before notifyDataSetChanged is called.
	 */
	private List<WelcomeDataItem> welcomeDataItems = new ArrayList<>();
	private AdvertisementAdapter advertisementAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PerformanceLog.print("SplashActivity.onCreate : start");
		super.onCreate(savedInstanceState);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash_screen);
		AppCoreUtils.putBooleanInSharedPreference("hasChangedLocation", true);
		PerformanceLog.print("SplashActivity.onCreate : end");

		// The connection must exist before fetchTermsAndVersion, which sends its request through
		// it at the end of onCreate.
		mServiceConnection = RequestManager.register(this);

		spUtils = new BasketSPUtils(this);
		// A basket that the stored state reports as empty is also cleared in the ordering manager;
		// the helper is released straight after this single check.
		if (spUtils.isBasketEmpty()) {
			OrderingManager.getInstance().clearBasket();
		}
		spUtils.release();

		// Six-second countdown ticking each second; it is started only in getWelcomeData, when
		// there are adverts for today.
		timeCount = new TimeCount(6000, 1000);
		mDefaultWelcomeImage = (ImageView) findViewById(R.id.default_welcome_image);
		countTv = (McDTextView) findViewById(R.id.tv_count);
		countRl = (RelativeLayout) findViewById(R.id.rl_count);
		mAdvertViewPager = (ViewPager) findViewById(R.id.advertisement);
		advertisementAdapter = new AdvertisementAdapter();
		mAdvertViewPager.setAdapter(advertisementAdapter);
		// Tapping the counter skips the adverts and opens home at once; launchHomeScreen finishes
		// the activity, and onDestroy then cancels the timer.
		countRl.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View privacyLayout) {
				launchHomeScreen();
				SensorsDataAutoTrackHelper.trackViewOnClick(privacyLayout);
			}
		});

		// Until cached advert data is applied in navigateToNextScreen, only the default image
		// shows; the pager and the skip counter stay invisible.
		showDefaultWelcomeImage();

		// The response is only cached here and read back in navigateToNextScreen; the two are not
		// synchronised, so whether adverts show on this launch depends on which finishes first.
		getWelcomeAdvert();

		HashMap<String, Object> contextData = new HashMap<>();
		contextData.put("INIT", null);
		AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder().setJice(contextData).build();
		Analytics.track(AnalyticType.Event, analyticsArgs);
		PerformanceAnalyticsHelper.initialize((IPAnalytics) AppCoreUtils.getClassInstance(BuildAppConfig.getSharedInstance().
				getLocalizedStringForKey("panalytics.panalytics_class")));

		fetchCatalogDownload();
		fetchTermsAndVersion();
	}

	private void showDefaultWelcomeImage() {
		mDefaultWelcomeImage.setVisibility(View.VISIBLE);
		mAdvertViewPager.setVisibility(View.INVISIBLE);
		countRl.setVisibility(View.INVISIBLE);
	}

	/**
	 * Skipped entirely when no advertisement URL is configured; the listener stores whatever data
	 * it receives under "WELCOME_DATA" with expiry -1 and does not check the error.
	 */
	private void getWelcomeAdvert() {
		String url = ServerConfig.getSharedInstance().getLocalizedUrl("urls.advertisement_url");
		if (!TextUtils.isEmpty(url)) {
			CustomCenter.getInstance().getWelcomeData(url, new AsyncListener<WelcomeJsonResponse>() {
				@Override
				public void onResponse(WelcomeJsonResponse data, AsyncToken asyncToken, AsyncException e) {
					handleWelcomeAdvertResponse(data, asyncToken, e);
				}

				public void handleWelcomeAdvertResponse(WelcomeJsonResponse data, AsyncToken asyncToken, AsyncException e) {
					LocalDataManager.getSharedInstance().addObjectToCache("WELCOME_DATA", data, -1L);
				}
			});
		}
	}

	/**
	 * Builds today's key in yyyy-MM-dd form to pick the matching advert entry. Calendar.MONTH is
	 * zero-based, so March gives 2, which becomes "3" and is padded to "03"; day 5 likewise
	 * becomes "05". With items, it swaps the default image for the pager, shows the counter and
	 * starts the countdown; otherwise it goes straight home.
	 */
	private void getWelcomeData(WelcomeJsonResponse welcomeJsonResponse) {
		Calendar calendar = Calendar.getInstance();
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		String day = String.valueOf(calendar.get(Calendar.DATE));
		if (month.length() < 2) {
			month = "0" + month;
		}
		if (day.length() < 2) {
			day = "0" + day;
		}
		String today = year + "-" + month + "-" + day;
		welcomeDataItems = getAdvertisement(today, welcomeJsonResponse.getAdvert());
		if (!ListUtils.isEmpty(welcomeDataItems)) {
			mDefaultWelcomeImage.setVisibility(View.INVISIBLE);
			mAdvertViewPager.setVisibility(View.VISIBLE);
			countRl.setVisibility(View.VISIBLE);
			timeCount.start();
			advertisementAdapter.notifyDataSetChanged();
		} else {
			launchHomeScreen();
		}
	}

	/**
	 * Returns a new list copied from the first advert whose date string equals today exactly, or
	 * null when none matches; the match is on text, so the feed must use the same zero-padded
	 * format.
	 */
	public static List<WelcomeDataItem> getAdvertisement(String today, List<WelcomeJsonAdvert> advertList) {
		for (WelcomeJsonAdvert walcomeJsonAdvert : advertList) {
			if (walcomeJsonAdvert.getDate().equals(today)) {
				List<WelcomeDataItem> welcomeDataItems = walcomeJsonAdvert.getData();
				List<WelcomeDataItem> result = new ArrayList<>();
				for (WelcomeDataItem dataItem : welcomeDataItems) {
					result.add(dataItem);
				}
				return result;
			}
		}
		return null;
	}

	/**
	 * 网络判断
	 */
	private void checkNetworkAndLogin() {
		// With network, home is also flagged to check for an app upgrade before auto-login starts;
		// without network, the fixed-delay path runs instead.
		if (AppCoreUtils.isNetworkAvailable()) {
			HomeHelper.setShouldCheckAppUpgrade(true);
			initAutoLogin();
		} else {
			handleNoInternet();
		}
	}

	/**
	 * Posts mStartAutoLogin after 3 s; the runnable marks the login side done without any login,
	 * clears pending callbacks and tries to navigate. The handler is reused if one already exists.
	 */
	private void handleNoInternet() {
		if (mAutoLoginHandler == null) {
			mAutoLoginHandler = new Handler();
		}
		mStartAutoLogin = new Runnable() {
			@Override
			public void run() {
				isAutoLogin = true;
				releaseCallbacks();
				navigateToNextScreen();
			}
		};
		mAutoLoginHandler.postDelayed(mStartAutoLogin, NO_INTERNET_DELAY_MILLIS);
		return;
	}

	/**
	 * A non-empty cached locale that differs from the current display name broadcasts a locale
	 * change and shows a spinner, and login is not started here; an empty or unchanged cached
	 * value refreshes the server config and goes on to the network check.
	 */
	private void checkLocaleChange() {
		String cachedLocale = LocalDataManager.getSharedInstance().getString("CURRENT_LOCALE", null);
		if (!TextUtils.isEmpty(cachedLocale) && !TextUtils.equals(cachedLocale, Locale.getDefault().getDisplayName())) {
			Intent intent = new Intent("com.ralnotra.app.action.LOCALE_CHANGED");
			sendBroadcast(intent);
			AppDialogUtils.startActivityIndicator(this, "Changing Locale");
		} else {
			ServerConfig.getSharedInstance().getServerConfiguration();
			checkNetworkAndLogin();
		}
	}

	@Override
	protected void onPostResume() {
		PerformanceLog.print("SplashActivity.onPostResume : start");
		super.onPostResume();
		// onPostResume runs on every resume, so this flag limits the startup sequence to the first
		// one.
		if (!mAlreadyLoaded) {
			mAlreadyLoaded = true;
			checkLocaleChange();
		}
		PerformanceLog.print("SplashActivity.onPostResume : end");
	}

	/**
	 * Fills the terms side of the gate. No network or no terms URL sets the flag without calling
	 * navigateToNextScreen, which leaves that call to the login side; a failed or null response
	 * sets the flag and navigates; a good response goes to terms().
	 */
	private void fetchTermsAndVersion() {
		if (AppCoreUtils.isNetworkAvailable()) {
			String url = ServerConfig.getSharedInstance().getLocalizedUrl("urls.terms");
			if (TextUtils.isEmpty(url)) {
				isAgreeTerms = true;
				return;
			}
			TermsJsonRequest request = new TermsJsonRequest(url);
			mServiceConnection.processRequest(request, new AsyncListener<TermsVersionResponse>() {
				@Override
				public void onResponse(TermsVersionResponse object, AsyncToken asyncToken, AsyncException e) {
					handleTermsResponse(object, asyncToken, e);
				}

				public void handleTermsResponse(TermsVersionResponse object, AsyncToken asyncToken, AsyncException e) {
					if (e == null && object != null) {
						terms(object);
					} else {
						isAgreeTerms = true;
						navigateToNextScreen();
					}
				}
			});
		} else {
			isAgreeTerms = true;
		}
	}

	/**
	 * Compares the response with the last accepted version in local storage. Agreeing stores the
	 * version carried in the button's tag, reports the time spent in the dialog to analytics and
	 * navigates; declining finishes the activity, so startup ends there.
	 */
	private void terms(TermsVersionResponse response) {
		int cacheVersion = LocalDataManager.getSharedInstance().getCacheVersion();
		if (isPopup(response, cacheVersion)) {//弹出隐私条款弹框
			final long startTime = System.currentTimeMillis();
			AppDialogUtils.showTermsDialog(this, response,
					new View.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(View view) {
							long spendTime = System.currentTimeMillis() - startTime;
							isAgreeTerms = true;
							AppDialogUtils.hideAlertDialog();
							// The tag must hold an Integer; the cast-and-unbox throws on null or
							// on any other type.
							int version = (int) view.getTag();
							LocalDataManager.getSharedInstance().saveLastCacheVersion(version);
							navigateToNextScreen();
							SensorsAnalyticsHelper.trackPrivacyPopupClick(McDonalds.getContext().getString(R.string.agree), spendTime);
							SensorsDataAutoTrackHelper.trackViewOnClick(view);
						}
					},
					new View.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(View view) {
							finish();
							SensorsDataAutoTrackHelper.trackViewOnClick(view);
						}
					});
		} else {
			isAgreeTerms = true;
			navigateToNextScreen();
		}
	}

	/**
	 * True only if some popup is both mandatory and newer than the cached version. With cached
	 * version 3, a mandatory popup of version 4 shows the dialog; a non-mandatory version 4, or
	 * any version 3, does not. A null response or an empty popup list gives false.
	 */
	private boolean isPopup(TermsVersionResponse object, int versionCodeCache) {
		if (object != null) {
			List<TnCPopup> popups = object.getInCPopup();
			if (!ListUtils.isEmpty(popups)) {
				for (TnCPopup popup : popups) {
					if (popup.getVersion() > versionCodeCache && popup.isMandatory()) {
						return true;
					}
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Builds the timeout runnable and the two login receivers before autoLoginUser, because
	 * postLoginInit registers and posts them. All three end the same way: mark login done, drop
	 * the other pending callbacks so they cannot fire again, and try to navigate.
	 */
	private void initAutoLogin() {
		AccountHelper.initMarketAttributes();
		mAutoLoginHandler = new Handler();
		mAutoLoginTimeOut = new Runnable() {
			@Override
			public void run() {
				isAutoLogin = true;
				releaseCallbacks();
				navigateToNextScreen();
			}
		};
		mAutoLoginCompleteReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				PerformanceLog.print("SplashActivity:mAutoLoginCompleteReceiver");
				isAutoLogin = true;
				releaseCallbacks();
				navigateToNextScreen();
			}
		};
		mAutoLoginStateChangedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The state-change broadcast counts only when the user is now logged in; any other
				// state change keeps waiting for the completion event or the timeout.
				if (AccountHelper.isUserLoggedIn()) {
					PerformanceLog.print("SplashActivity:mAutoLoginStateChangedReceiver");
					isAutoLogin = true;
					releaseCallbacks();
					navigateToNextScreen();
				}
			}
		};
		autoLoginUser();
	}

	/**
	 * An already logged-in user, or missing network, takes the fixed-delay path rather than
	 * starting a new login.
	 */
	private void autoLoginUser() {
		if (AppCoreUtils.isNetworkAvailable() && !AccountHelper.isUserLoggedIn()) {
			performAutoLogin();
		} else {
			handleNoInternet();
		}
	}

	private void updateDevice() {
		// Sends the push registration to the device-update service only when there is network, a
		// current profile, a stored registration id and a stored coupon push status; "true" and
		// any other non-empty value select different status codes.
		if (AppCoreUtils.isNetworkAvailable()) {
			CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
			CustomerProfile customerProfile = customerModule.getCurrentProfile();
			String jPushId = LocalDataManager.getSharedInstance().getString("JPUSH_REGISTERATION_ID", "");
			if (customerProfile != null && !TextUtils.isEmpty(jPushId)) {
				String couponPush = LocalDataManager.getSharedInstance().getString("COUPON_JPUSH_STATUS", "");
				if (!TextUtils.isEmpty(couponPush)) {
					if (couponPush.equals("true")) {
						//允许push消息
						CustomCenter.getInstance().deviceUpdate(customerProfile.getCToken(), customerProfile.getUserName(), jPushId, 100000000);
					} else {
						//禁止push消息
						CustomCenter.getInstance().deviceUpdate(customerProfile.getCToken(), customerProfile.getUserName(), jPushId, 100000002);
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		PerformanceLog.print("SplashActivity:onDestroy");
		// Removes pending runnables and observers so none fires against the destroyed activity;
		// the countdown is cancelled for the same reason.
		releaseCallbacks();
		if (timeCount != null) {
			timeCount.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Release all
	 */
	private void releaseCallbacks() {
		// Called from every login completion path and from onDestroy, so it clears whichever of
		// the two runnables and two observers are still pending.
		if (mAutoLoginHandler != null) {
			mAutoLoginHandler.removeCallbacks(mStartAutoLogin);
			mAutoLoginHandler.removeCallbacks(mAutoLoginTimeOut);
		}
		NotificationCenter.getSharedInstance().removeObserver(mAutoLoginCompleteReceiver);
		NotificationCenter.getSharedInstance().removeObserver(mAutoLoginStateChangedReceiver);
	}

	@Override
	protected int getContentPageLayoutId() {
		return R.layout.activity_splash_screen;
	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}

	/**
	 * <p>
	 * checks for the account type saved in the LocalDataManager
	 * and triggers a login based on the login type
	 * </p>
	 */
	private void performAutoLogin() {
		// Only saved channel id 4 is auto-logged in; any other id records that no auto-login
		// happened and takes the fixed-delay path.
		int socialChannelId = LocalDataManager.getSharedInstance().getPrefSavedSocialNetworkId();
		if (socialChannelId == 4) {
			String channelId = AppCoreUtils.getSocialChannel(socialChannelId);
			AccountHelper.loginViaSocialChannel(getApplicationContext(), socialChannelId, channelId);
			postLoginInit();
		} else {
			setAutoLoginPerformed(false);
			handleNoInternet();
		}
	}

	/**
	 * Registers for the login-completed and login-state broadcasts and posts the 8 s timeout, so
	 * whichever fires first completes the login side.
	 */
	private void postLoginInit() {
		setAutoLoginPerformed(true);
		NotificationCenter.getSharedInstance().addObserver("LOGIN_COMPLETED", mAutoLoginCompleteReceiver);
		NotificationCenter.getSharedInstance()
				.addObserver("MCD_LOGIN_STATE_CHANGED", mAutoLoginStateChangedReceiver);
		if ((MAX_DELAY_MILLIS - MIN_DELAY_MILLIS) > 0) {
			mAutoLoginHandler.postDelayed(mAutoLoginTimeOut,
					CANCEL_AUTO_LOGIN_DELAY_MILLIS);
		}
	}

	/**
	 * Does nothing until both gates are set, so it can be called from either side in any order.
	 * Once past the gate, it updates the push registration, runs the optional push sign-in,
	 * requests favorite items without waiting for them, and then reads the cached welcome data: no
	 * data or no adverts opens home, otherwise today's advert check runs.
	 */
	private void navigateToNextScreen() {
		if (isAgreeTerms && isAutoLogin) {
			updateDevice();
			if (AccountHelper.isUserLoggedIn()) {
				if (isAdobePushRequired) {
					initAdobePush();
					isAdobePushRequired = false;
				}
			}
			AccountHelper.fetchFavoriteItems(new AsyncListener<List<FavoriteItem>>() {
				@Override
				public void onResponse(List<FavoriteItem> object, AsyncToken asyncToken, AsyncException e) {
					handleFavoriteItemsResponse(object, asyncToken, e);
				}

				public void handleFavoriteItemsResponse(List<FavoriteItem> object, AsyncToken asyncToken, AsyncException e) {
					if (e == null) {
						// Success
						if ((object != null) && !object.isEmpty()) {
							Log.e("tag", "");
						}
					}
				}
			});
			welcomeJsonResponse = (WelcomeJsonResponse) LocalDataManager.getSharedInstance().
					getObjectFromCache("WELCOME_DATA", new TypeToken<WelcomeJsonResponse>() {
					}.getType());
			if (welcomeJsonResponse == null || ListUtils.isEmpty(welcomeJsonResponse.getAdvert())) {
				launchHomeScreen();
			} else {
				getWelcomeData(welcomeJsonResponse);
			}
		}
	}

	private void launchHomeScreen() {
		// Resets the cached memory flag, then forwards an integer POD_STORE extra (with
		// LAUNCH_POD) and any non-empty routing link to home. The splash is finished before the
		// launch.
		LocalDataManager.getSharedInstance().set("MEMORY_STATE_CHANGE", false);
		Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (getIntent() != null && getIntent().getSerializableExtra("POD_STORE") != null) {
			// The extra must be an Integer; the unboxing cast throws on any other type.
			int pos = (Integer) getIntent().getSerializableExtra("POD_STORE");
			homeIntent.putExtra("LAUNCH_POD", true);
			homeIntent.putExtra("POD_STORE", pos);
		}
		if (getIntent() != null && getIntent().getExtras() != null) {
			String link = getIntent().getExtras().getString("ROUTING_EXTRA_LINK", "");
			if (!link.isEmpty()) {
				homeIntent.putExtra("ROUTING_EXTRA_LINK", link);
			}
		}
		finish();
		launchActivityWithAnimation(homeIntent);
	}

	/**
	 * Initialize adobe push
	 */
	private void initAdobePush() {
		// The config value is cast to String, so the key must be present and hold text. Adobe uses
		// the inherited push setup; any other connector shares the once-only sign-in guard with
		// callLoginSuccess.
		Object pushConnector = BuildAppConfig.getSharedInstance().getValueForKey("PushConnector.connector");
		if (((String) pushConnector).equalsIgnoreCase("Adobe")) {
			initializePush();
		} else { // for other push provider methods are invoked here.
			mLoginSuccessCallbackCount++;
			if (mLoginSuccessCallbackCount == 1) {
				try {
					CloudPushHelper.getCloudPushHelper().performSignIn(null);
				} catch (UnsupportedOperationException uoe) {
					Log.e("CloudPushHelper", uoe.getMessage(), uoe);
				}
			}
		}
	}

	private void fetchCatalogDownload() {
		// Starts a sync only when the catalog is not yet stored; the check is a protected method
		// so subclasses can replace it.
		boolean isDownloaded = hasCatalogDownloaded();
		if (!isDownloaded) {
			AccountHelper.requestSync();
		}
	}

	protected boolean hasCatalogDownloaded() {
		return CatalogManager.hasCatalogDownloaded();
	}

	@Override
	protected void onStop() {
		PerformanceLog.print("SplashActivity:onStop");
		super.onStop();
		AppDialogUtils.stopAllActivityIndicators();
	}

	@Override
	public void callLoginSuccess() {
		// Increments the shared counter; only the first call across this method and initAdobePush
		// signs in, and an unsupported provider is logged rather than thrown.
		mLoginSuccessCallbackCount++;
		if (mLoginSuccessCallbackCount == 1) {
			try {
				CloudPushHelper.getCloudPushHelper().performSignIn(null);
			} catch (UnsupportedOperationException uoe) {
				Log.e("CloudPushHelper", uoe.getMessage(), uoe);
			}
		}
	}

	@Override
	public void handlePermissionClick() {
		Log.d(TAG, "Un-used Method");
	}

	@Override
	public void handleFinalStepDialogue() {
		Log.d(TAG, "Un-used Method");
	}

	@Override
	public void showLoginFinalStep() {
	}

	@Override
	public AppCoreConstants.NavigationActivity getNavigationActivity() {
		return AppCoreConstants.NavigationActivity.SPLASH;
	}

	/**
	 * Pages over welcomeDataItems; each page object is the inflated view itself, which is why
	 * isViewFromObject compares identity and destroyItem removes the object as a view.
	 */
	private class AdvertisementAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return ListUtils.isEmpty(welcomeDataItems) ? 0 : welcomeDataItems.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout
					.advertisement_item, container, false);
			GifImageView advertImage = (GifImageView) view.findViewById(R.id.iv_ads);
			advertImage.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					// Only links starting with the app's own scheme prefix, and only with network,
					// are followed; the countdown is cancelled first so it cannot also open home.
					if (AppCoreUtils.isNetworkAvailable() &&
							welcomeDataItems.get(position).getDeepLink() != null &&
							!TextUtils.isEmpty(welcomeDataItems.get(position).getDeepLink()) &&
							welcomeDataItems.get(position).getDeepLink().startsWith("mcdmobileapp")) {
						cancelTimeCount();
						handDeepLink(Uri.parse(welcomeDataItems.get(position).getDeepLink()));
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
			// Loads through the app context, and the same drawable serves as both the placeholder
			// and the error image.
			Glide.with(McDonalds.getContext())
					.load(welcomeDataItems.get(position).getUrl())
					.dontAnimate()
					.fitCenter()
					.error(R.drawable.welcome_lovin)
					.placeholder(R.drawable.welcome_lovin)
					.into(advertImage);
			container.addView(view);
			return view;
		}
	}

	/**
	 * Counts down and updates the skip label; home is opened from onTick rather than onFinish,
	 * which is empty.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
		}

		@Override
		public void onTick(long sureMillisUnified) {
			// Integer division truncates, so 5999 ms remaining shows 5. When the shown value
			// reaches 1, that is under 2000 ms remaining, the timer is cancelled and home opens
			// before the full 6 s pass. Ticks that arrive while the activity is not in the
			// foreground change nothing.
			long sureSecondUnified = sureMillisUnified / 1000;
			if (isActivityForeground()) {
				countTv.setText("跳过广告  " + sureSecondUnified);
				if (sureSecondUnified == 1) {// 如果计时器正常结束，则跳转到主页面
					cancelTimeCount();
					launchHomeScreen();
				}
			}
		}
	}

	/**
	 * Null-checked and public because both the pager's click handler and onTick call it.
	 */
	public void cancelTimeCount() {
		if (timeCount != null) {
			timeCount.cancel();
		}
	}

	/**
	 * 处理deeplink
	 *
	 * @param uri
	 */
	private void handDeepLink(Uri uri) {
		// Tries each configured route in turn; the first match is launched and ends the loop, and
		// a malformed route entry is logged and also ends it, so later routes are not tried.
		Iterator iterator = config.getRoutes().keys();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			try {
				if (handleRouteParameter(uri, key, (JSONObject) config.getRoutes().get(key))) {
					break;
				}
			} catch (JSONException e) {
				Log.e("HomeActivity", "Error parsing JSON!", e);
				break;
			}
		}
	}

	private boolean handleRouteParameter(Uri uri, String viewControllerIdentifier, JSONObject jsonObject) throws JSONException {
		// A non-null parameter map from the matcher means the link fits this route.
		Map<String, String> parameter = DeepLinkUtility.match(viewControllerIdentifier, jsonObject, new HashMap<>(), uri);
		if (parameter != null) {
			handleRoute(jsonObject, parameter);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 解析
	 *
	 * @param jsonObject
	 * @param map
	 * @throws JSONException
	 */
	private void handleRoute(JSONObject jsonObject, Map<String, String> map) throws JSONException {
		// The route's "class" names the activity to start by reflection. Home starts with a
		// cleared task and any other activity in a new task, and every such intent is marked as
		// coming from home. The matched parameters are not added to the intent, and an unknown
		// class name is logged with nothing opened.
		String activityName = jsonObject.getString("class");
		try {
			Class activityClass = Class.forName(activityName);
			Context context = getApplicationContext();
			Intent intent = new Intent(context, activityClass);
			if (activityName.equals(HomeActivity.class.getCanonicalName())) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.putExtra("NAVIGATION_FROM_HOME", true);
			launchActivityWithAnimation(intent);
		} catch (ClassNotFoundException cnfe) {
			Log.e("IntentBuilder", "Activity in JSON not found.", cnfe);
		}
	}
}
