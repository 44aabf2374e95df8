/*
 * HomeActivity hosts the three-tab home screen: order, wallet web page and member. It adds all
 * three fragments to one container once, then switches between them with hide and show
 * transactions, restyling the tab bar and toolbar icons on every tap. On resume it loads the list
 * of open cities and resolves the device city through location permission, a location fix and an
 * optional confirmation dialog. It maps that city's business types to a code and passes it to
 * HomeFragment.refreshType. It also chains the saved pickup order, recent orders and delivery
 * statuses into HomeFragment's active-order UI, fills the unread message and notification badges,
 * runs app upgrade checks that can end in an APK download and install, and routes permission
 * results back through a listener map keyed by request code.
 */
package com.ralnotra.mcdcoreapp.home.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldavel.mcdonalds_library.Bean.OpenCityInfoBean;
import com.raldavel.mcdonalds_library.Util.CitySearchUtil;
import com.raldavel.mcdonalds_library.Util.LocationUtil;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.activity.MLoginActivity;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.account.util.LocationHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.SplashActivity;
import com.ralnotra.mcdcoreapp.common.activity.WebActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDWebFragmentWithNavBar;
import com.ralnotra.mcdcoreapp.common.interfaces.DriveAlertDialogCallback;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.adapter.RecentOrderStatus;
import com.ralnotra.mcdcoreapp.home.fragment.RaldavelCityListFragment;
import com.ralnotra.mcdcoreapp.home.fragment.DiscoverFragment;
import com.ralnotra.mcdcoreapp.home.fragment.H5NativeFragment;
import com.ralnotra.mcdcoreapp.home.fragment.HomeFragment;
import com.ralnotra.mcdcoreapp.home.fragment.MemberFragment;
import com.ralnotra.mcdcoreapp.home.presenter.HomeOrderPresenter;
import com.ralnotra.mcdcoreapp.home.util.DownloadApkFileFromUrl;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.mcdcoreapp.home.util.MomentsHelper;
import com.ralnotra.mcdcoreapp.order.activity.OrderPODSelectionActivity;
import com.ralnotra.mcdcoreapp.order.listener.OrderBasketChangeListener;
import com.ralnotra.mcdcoreapp.order.model.SpecialProductJsonRequest;
import com.ralnotra.mcdcoreapp.order.model.SpecialProductJsonResponse;
import com.ralnotra.mcdcoreapp.order.services.McDAlarmCallbackService;
import com.ralnotra.mcdcoreapp.order.util.DeliveryHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.common.util.PermissionUtil;
import com.ralnotra.mcdcoreapp.restaurant.util.MLocation;
import com.ralnotra.mcdcoreapp.social.activity.InviteFriendActivity;
import com.ralnotra.mcdcoreapp.web.fragment.McWalletWebFragment;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.PerformanceLog;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.CustomerOrder;
import com.ralnotra.sdk.modules.models.DeliveryStatusResponse;
import com.ralnotra.sdk.modules.models.LocalPromotion;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.promotion.PromoModule;
import com.ralnotra.sdk.services.configuration.AppParameters;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.network.RequestManager;
import com.ralnotra.sdk.services.network.RequestManagerServiceConnection;
import com.ralnotra.sdk.services.notifications.NotificationCenter;
import com.ralnotra.sdk.sso.CustomCenter;
import com.ralnotra.sdk.sso.model.CustomerPersonalizedAndRecentItem;
import com.ralnotra.sdk.sso.model.JpushInfoResponse;
import com.ralnotra.sdk.sso.model.UnReadMessageResponse;
import com.ralnotra.sdk.sso.model.UnreadMessageDetailInfo;
import com.ralnotra.sdk.sso.model.UnreadNotificationResponse;
import com.ralnotra.sdk.utils.DateUtils;
import com.ralnotra.sdk.utils.ListUtils;
import com.ralnotra.sdk.utils.SDKUtils;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HomeActivity extends McDBaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, DriveAlertDialogCallback {
    /**
     * Window in milliseconds after a first back press during which a second press leaves the
     * screen; onBackPressed's helper thread sleeps this long before disarming the exit.
     */
    public static final int QUIT_APP_NOTIFCATION_TIME = 2000;
    /**
     * Request codes and the cart-cleared extra key shared with other screens; onActivityResult
     * forwards WEB_REQ_CODE results to the first MemberFragment it finds, and onNewIntent reads
     * SHOW_CART_CLEARED to show showCartClearedDialog.
     */
    public static final int FOUNDATIONAL_ORDER_SENT_SCREEN_REQUEST = 10101;
    public static final int FOUNDATIONAL_CHECK_IN_CODE_CHANGED = 10102;
    public static final int WEB_REQ_CODE = 10103;
    public static final String SHOW_CART_CLEARED = "SHOW_CART_CLEARED";
    protected static final String TAG = "HomeActivity";

    private DiscoverFragment mDiscoverFragment;
    private HomeFragment mHomeFragment;
    private MemberFragment mMemberFragment;
    private McWalletWebFragment mWalletWebFragment;
    /**
     * Holds the three tab fragments in the order home, wallet, member; which one is visible is
     * decided by the hide/show transactions in showPage and onClick, not by this list.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private FrameLayout mIdContent;
    private McDTextView mOrder;
    private FrameLayout mOrderButton;
    private McDTextView mDiscovery;
    private McDTextView mMyProfile;
    private FrameLayout mMineButton;
    private FrameLayout mHomeNavigationLsyout;
    private ImageView mImgOrder;
    private ImageView mImgDiscovery;
    private ImageView mImgMine;
    private McDTextView mHomeLocation;
    private McDTextView mNoGpsPop;
    /**
     * Set by the first back press and cleared by a background thread after
     * QUIT_APP_NOTIFCATION_TIME, so only a second press inside that window reaches
     * super.onBackPressed.
     */
    private boolean mQuitAppEnabled;
    /**
     * Gates checkForInAppNotification together with mIsNotificationDisplayed; both must allow it
     * before the base notification check runs.
     */
    private boolean mIsMomentDataDownloaded;
    /**
     * True while the order tab is selected and false on the wallet and member tabs; onStart uses
     * it so dark toolbar icons are only picked for the order tab in the evening.
     */
    private boolean mIsToolbarBgChangeable;
    private LinearLayout mDiscoveryLayout;
    private LinearLayout mOrderLayout;
    private LinearLayout mMineLayout;
    private ImageView scanIv;
    private ImageView mBell;
    private ImageView mInviteIcon;
    private View divider;
    private RelativeLayout titleRl;
    private AlertDialog mAlertDialog;
    private LinearLayout messageLl;
    private LinearLayout cityLl;
    private LinearLayout superPresentLl;
    /**
     * Set once the APK download starts; while it stays true, onResume re-shows the non-cancelable
     * download progress indicator after the activity comes back to the foreground.
     */
    private boolean mIsDownloading;
    /**
     * Registered in onCreate and used by fetchSpecialProduct on every resume, so it must exist
     * before the first onResume.
     */
    private RequestManagerServiceConnection mServiceConnection;
    private PopupWindow morePopupWindow;
    /**
     * Reset to null at the start of each setupAllOrders and filled only when a saved pickup order
     * loads; hasActivePickupOrder and getNumActiveOrders read it.
     */
    private Order mSavedPickupOrder;
    private HomeOrderPresenter mHomeOrderPresenter;
    private RecentOrderStatus mRecentOrderStatus;
    /**
     * Minutes the auto-login error banner stays up; onCreate converts 2 minutes to 120000
     * milliseconds.
     */
    private static final int AUTO_LOGIN_ERROR_TIMER = 2;

    /**
     * Permission request codes: 2 leads to trackInstallation in onRequestPermissionsResult whether
     * or not the permission was granted, and the listener map handles codes it does not handle
     * directly.
     */
    private static final int REQUEST_PERMISSION_READ_PHONE_STATE = 2;
    public static final int REQUEST_PERMISSION_STORAGE = 100;
    /*
    * Request permission for writing external storage to download the binary
    */
    private static final int REQUEST_PERMISSION_STORAGE_ACCESS = 1;
    /**
     * Last store ID seen by launchPODScreen: 0 until the first broadcast, -1 when a broadcast
     * carried no POD_STORE extra.
     */
    private int boundaryStoreID = 0;

    /**
     * Configuration keys: the presence of UPGRADE_KEY alone decides whether checkForAppUpgrade
     * runs; DIRECT_BIN_DL holds the APK URL used by both upgrade dialogs; WALLET_HOME_PAGE is
     * passed to the wallet fragment.
     */
    private static final String UPGRADE_KEY = "forceUpdate.baseUrl";
    private static final String DIRECT_BIN_DL = "forceUpdate.directBinaryDownload";
    private static final String RECRUIT_URL = "user_interface_build." + "recruitment";
    private static final String WALLET_HOME_PAGE = "interface.wallet.homepage";
    /**
     * Set just before the base in-app notification check runs, so that check happens at most once
     * per activity instance.
     */
    private boolean mIsNotificationDisplayed;

    /**
     * Registered in onResume and removed in onPause, so POD broadcasts are only handled while the
     * screen is resumed; it passes isHome false, so a broadcast only updates boundaryStoreID and
     * never opens the POD screen.
     */
    private BroadcastReceiver geoFencePodReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            launchPODScreen(intent, false);
        }
    };
    /**
     * Pending permission callbacks keyed by request code; requestPermission adds an entry only
     * when the permission is missing, and onRequestPermissionsResult calls it once and removes it.
     * A second request with the same code replaces the earlier listener.
     */
    private final HashMap<Integer, PermissionListener> mPermissionListenerMap = new HashMap<>();
    /**
     * Business type code sent to HomeFragment.refreshType: 0 when the city lists two types, 1 or 2
     * when the first matching entry is 1 or 2, 3 when the city is unknown or its list is empty.
     */
    private int mBusinessType;
    /**
     * Open city list from CitySearchUtil; only a non-empty result replaces it, and while it is
     * empty onResume fetches the list again instead of resolving the business type.
     */
    private List<OpenCityInfoBean> mOpenCityInfo;
    /**
     * Cached copy of the DEFAULT_LOCATION value in LocalDataManager; changePosition and
     * getCurrentLocation re-read it before comparing, because other paths write the stored value
     * directly.
     */
    private String defaultLocation;
    /**
     * Mirror of the hasChangedLocation shared preference; changePosition asks about a city change
     * only while it is true, and either dialog button resets it to false.
     */
    private boolean hasChangedLocation;
    private CustomerModule module;
    /**
     * Number of active paid orders found by getOrderStatus; getRecentOrders resets it to 0 before
     * each fetch so an error leaves a count of zero.
     */
    private int mNumActivePaidOrders;
    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.id_content;
    }

    /**
     * Also consumes one-shot flags (app count, auto-login error, upgrade check) so each fires once
     * even if the activity is created again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PerformanceLog.print("HomeActivity:onCreate : start");
        super.onCreate(savedInstanceState);
        // The flag is cleared right after incrementing, so later onCreate calls in the same
        // session do not count the launch twice.
        if (MomentsHelper.shouldIncrementAppCount()) {
            MomentsHelper.increaseAppCountByOne();
            MomentsHelper.setShouldIncrementAppCount(false);
        }
        // The connection must exist before onResume, where fetchSpecialProduct sends its request
        // through it.
        mServiceConnection = RequestManager.register(this);
        // mHomeLocation must already be bound by setPageView at this point; a null stored value
        // keeps whatever text the layout shows.
        defaultLocation = LocalDataManager.getSharedInstance().getString("DEFAULT_LOCATION",null);
        if (!TextUtils.isEmpty(defaultLocation)){
            mHomeLocation.setText(defaultLocation);
        }

        // The banner's display time comes from AUTO_LOGIN_ERROR_TIMER, 2 minutes, or 120000
        // milliseconds after conversion; the flag is cleared so the message is shown only once.
        if (mAutoLoginError) {
            long autoLoginErrorNoteTimeOut = TimeUnit.MINUTES.toMillis(AUTO_LOGIN_ERROR_TIMER);
            showErrorNotification(mAutoLoginErrorMsg, false, true, (int) autoLoginErrorNoteTimeOut);
            mAutoLoginError = false;
        }
        // The upgrade check runs once per flag set; clearing it keeps a recreated activity from
        // asking again.
        if (HomeHelper.isShouldCheckAppUpgrade()) {
            checkForAppUpgrade();
            HomeHelper.setShouldCheckAppUpgrade(false);
        }
        showCancelOrder();
        // The default start tab is the order tab, so dark evening toolbar icons are allowed from
        // the first onStart.
        mIsToolbarBgChangeable = true;
        // Refresh the home and member pages when the login state changes while this screen is in the foreground
        NotificationCenter.getSharedInstance().addObserver("MCD_LOGIN_STATE_CHANGED", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isActivityForeground() && AccountHelper.isUserLoggedIn()) {
                    if (mHomeFragment != null && mHomeFragment.isActivityAlive()) {
                        mHomeFragment.onResume();
                    }
                    if (mMemberFragment != null && mMemberFragment.isActivityAlive()) {
                        mMemberFragment.onResume();
                    }
                }
            }
        });
        PerformanceLog.print("HomeActivity:onCreate : end");
        // Sends the install event, possibly after a phone-state permission prompt whose result
        // arrives later in onRequestPermissionsResult.
        SensorsAnalyticsTrackInstall();
    }

    /**
     * On API 23 and above a missing READ_PHONE_STATE permission is requested first, and the result
     * handler calls trackInstallation whether it was granted or not, so the event is always sent,
     * only later. Older versions track at once.
     */
    private void SensorsAnalyticsTrackInstall() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION_READ_PHONE_STATE);
            } else {
                trackInstallation();
            }
        }else {
            trackInstallation();
        }
    }

    /**
     * Sends the install event with a fixed download channel property; any exception from building
     * the JSON or from the analytics SDK is printed and swallowed, so tracking never interrupts
     * startup.
     */
    private void trackInstallation(){
        try{
            final JSONObject properties = new JSONObject();
            properties.put("DownloadChannel", "McD");
            SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.HOME;
    }

    @Override
    protected void setPageLayout() {
        setContentView(R.layout.activity_home);
    }

    /**
     * Builds the tab fragments and binds every view; checkPageView, initAppNotification and
     * showPage at the end depend on those bindings.
     */
    @Override
    protected void setPageView() {
        mHomeFragment = new HomeFragment();
        // The presenter cannot go into a Bundle, so DataPassUtils keeps it and the fragment
        // receives only the int key under PRESENTER.
        mHomeOrderPresenter = new HomeOrderPresenter(mHomeFragment);
        mDiscoverFragment = new DiscoverFragment();
        mWalletWebFragment = new McWalletWebFragment();
        // The wallet fragment receives the configured wallet home page URL under the
        // external_browser argument.
        Bundle bundle5 = new Bundle();
        bundle5.putString("external_browser", Configuration.getSharedInstance().getStringForKey(WALLET_HOME_PAGE));
        mWalletWebFragment.setArguments(bundle5);
        // The fragments are added in the order home, wallet, member; member is created only after
        // the wallet fragment is listed.
        mFragments.add(mHomeFragment);
        mFragments.add(mWalletWebFragment);
        mMemberFragment = new MemberFragment();
        mFragments.add(mMemberFragment);

        Bundle bundle1 = new Bundle();
        // Launch flags for the delivery or pickup flow are forwarded as arguments to HomeFragment;
        // for an activity already running, onNewIntent handles the same flags through
        // routeDelivery and routePickup.
        boolean isOpenDeliveryPage = (getIntent() != null && getIntent().getBooleanExtra("delivery", false));
        if (isOpenDeliveryPage) {
            bundle1.putBoolean("delivery", true);
        }
        boolean isOpenPickupPage = (getIntent() != null && getIntent().getBooleanExtra("pickup", false));
        if (isOpenPickupPage) {
            bundle1.putBoolean("pickup", true);
        }
        // The presenter key is stored after the optional flags, so HomeFragment always receives it
        // even when neither flag is set.
        bundle1.putInt("PRESENTER", DataPassUtils.getInstance().putData(mHomeOrderPresenter));
        mHomeFragment.setArguments(bundle1);
        // Views are bound after the fragment arguments are set but before checkPageView, which
        // reads mOrderLayout's background, and before initPageListeners uses them.
        mIdContent = (FrameLayout) findViewById(R.id.id_content);
        mOrder = (McDTextView) findViewById(R.id.order);
        mOrderButton = (FrameLayout) findViewById(R.id.order_button);
        mMyProfile = (McDTextView) findViewById(R.id.my_profile);
        mDiscovery = (McDTextView) findViewById(R.id.discovery);
        mMineButton = (FrameLayout) findViewById(R.id.mine_button);
        mHomeNavigationLsyout = (FrameLayout) findViewById(R.id.home_navigation_lsyout);
        mImgOrder = (ImageView) findViewById(R.id.img_order);
        mImgMine = (ImageView) findViewById(R.id.img_mine);
        mImgDiscovery = (ImageView) findViewById(R.id.img_discovery);
        mHomeLocation = (McDTextView) findViewById(R.id.home_location);
        mNoGpsPop = (McDTextView) findViewById(R.id.no_gps_pop);
        mOrderLayout = (LinearLayout) findViewById(R.id.order_layout);
        mDiscoveryLayout = (LinearLayout) findViewById(R.id.discovery_layout);
        mMineLayout = (LinearLayout) findViewById(R.id.mine_layout);
        divider = findViewById(R.id.divider);
        titleRl = (RelativeLayout) findViewById(R.id.rl_title);
        scanIv = (ImageView) findViewById(R.id.iv_scan);
        mBell = (ImageView) findViewById(R.id.iv_notif);
        mNotifCount = (TextView) findViewById(R.id.notif_count);
        mNotifGrp = findViewById(R.id.notif_grp);
        mInviteIcon = (ImageView) findViewById(R.id.iv_invite);
        mBootLayer = (FrameLayout) findViewById(R.id.boot_layer);
        messageLl = (LinearLayout) findViewById(R.id.ll_message);
        cityLl = (LinearLayout) findViewById(R.id.ll_city);
        superPresentLl = (LinearLayout) findViewById(R.id.ll_super_present);
        mToolbarTitle = (McDTextView) findViewById(R.id.tool_bar_title);
        // checkPageView colors the location label from the order tab's current background;
        // showPage then adds the fragments and may switch to the member tab.
        checkPageView();
        initAppNotification();
        showPage();
    }


    /**
     * Adds all three fragments to the container exactly once; later tab taps only hide and show
     * them. NAVIGATION_FROM_HOME true opens the member tab with its tab styling; a missing intent
     * or a false flag opens the home tab.
     */
    private void showPage() {
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("NAVIGATION_FROM_HOME", false)) {
                // The order and discovery tabs are restyled as inactive and the member tab as
                // selected, matching the member branch of onClick, so the tab bar agrees with the
                // fragment shown below.
                mOrderLayout.setBackground(null);
                mImgOrder.setBackgroundResource(R.drawable.order_inactive);
                mOrder.setTextColor(Color.parseColor("#999999"));

                mDiscoveryLayout.setBackground(null);
                mImgDiscovery.setBackgroundResource(R.drawable.discover_inactive);
                mDiscovery.setTextColor(Color.parseColor("#999999"));

                mMineLayout.setBackgroundResource(R.drawable.tab_selected);
                mImgMine.setBackgroundResource(R.drawable.member_active);
                mMyProfile.setTextColor(Color.parseColor("#ffc836"));
                divider.setVisibility(View.VISIBLE);

                titleRl.setBackgroundColor(Color.parseColor("#ffffff"));
                // The fragment shown is added last; commitAllowingStateLoss avoids an
                // IllegalStateException if this runs after the activity state was saved.
                getSupportFragmentManager().beginTransaction().add(R.id.id_content, mHomeFragment).hide(mHomeFragment).add(R.id.id_content, mWalletWebFragment).hide(mWalletWebFragment).add(R.id.id_content, mMemberFragment).show(mMemberFragment).commitAllowingStateLoss();
            } else {
                // Member and wallet are added hidden and home is added last and shown, which is
                // the default start state.
                getSupportFragmentManager().beginTransaction().add(R.id.id_content, mMemberFragment).hide(mMemberFragment).add(R.id.id_content, mWalletWebFragment).hide(mWalletWebFragment).add(R.id.id_content, mHomeFragment).show(mHomeFragment).commitAllowingStateLoss();
            }
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.id_content, mMemberFragment).hide(mMemberFragment).add(R.id.id_content, mWalletWebFragment).hide(mWalletWebFragment).add(R.id.id_content, mHomeFragment).show(mHomeFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Only when cancel_order_delivery is true, shows the cancel-order dialog with the Integer
     * stored under cancel_order_result, which is null if that extra is absent.
     */
    private void showCancelOrder() {
        if (getIntent() != null && getIntent().getBooleanExtra("cancel_order_delivery", false)) {
            Integer result = (Integer) getIntent().getSerializableExtra("cancel_order_result");
            AppDialogUtils.showCancelOrderDialog(this, result);
        }
    }

    /**
     * True means the order tab is selected (see checkPageView). From 5:00 through 16:59 the label
     * and its compound drawables turn black; otherwise the text is white and the drawables are
     * tinted with -1, which as an ARGB int is opaque white. For example, at hour 20 the label
     * turns white, at hour 9 black. With false, everything is black.
     */
    private void setTextViewDrawableColor(boolean isEvening) {
        if (isEvening) {
            int timeIndex = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            int color = -1;
            if (5 == timeIndex || (timeIndex > 5 && timeIndex < 17)) {
                mHomeLocation.setTextColor(Color.BLACK);
                color = Color.BLACK;
            } else {
                mHomeLocation.setTextColor(Color.WHITE);
            }
            // SRC_IN replaces each drawable's pixels with the tint while keeping its alpha, so the
            // icon shapes stay and only the color changes; null slots of the four compound
            // drawables are skipped.
            for (Drawable drawable : mHomeLocation.getCompoundDrawables()) {
                if (drawable != null) {
                    drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                }
            }
        } else {
            mHomeLocation.setTextColor(Color.BLACK);
            for (Drawable drawable : mHomeLocation.getCompoundDrawables()) {
                if (drawable != null) {
                    drawable.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
                }
            }
        }
    }

    /**
     * The order tab layout is the only one onClick gives a background; other selections set it to
     * null. A non-null background therefore means the order tab is active and the time-based label
     * colors apply.
     */
    private void checkPageView() {
        if (mOrderLayout.getBackground() != null) {
            setTextViewDrawableColor(true);
        } else {
            setTextViewDrawableColor(false);
        }
    }

    /**
     * Every view routes to this activity's onClick, which dispatches by view ID; views it does not
     * match, such as mIdContent or the button frames, only reach the trailing checkPageView and
     * click tracking.
     */
    @Override
    protected void initPageListeners() {
        mIdContent.setOnClickListener(this);
        mOrderButton.setOnClickListener(this);
        mMyProfile.setOnClickListener(this);
        mMineButton.setOnClickListener(this);
        mHomeNavigationLsyout.setOnClickListener(this);
        mImgOrder.setOnClickListener(this);
        mImgMine.setOnClickListener(this);
        mHomeLocation.setOnClickListener(this);
        mDiscovery.setOnClickListener(this);
        scanIv.setOnClickListener(this);
        mImgOrder.setOnClickListener(this);
        mOrder.setOnClickListener(this);
        mOrderLayout.setOnClickListener(this);
        mImgDiscovery.setOnClickListener(this);
        mDiscovery.setOnClickListener(this);
        mDiscoveryLayout.setOnClickListener(this);
        mMineLayout.setOnClickListener(this);
        mImgMine.setOnClickListener(this);
        mMyProfile.setOnClickListener(this);
        mBell.setOnClickListener(this);
        mInviteIcon.setOnClickListener(this);
    }

    /**
     * Shows a loading indicator, then fetches the open cities. On success an empty result keeps
     * the previous list and isObtainLocation continues the location flow; on failure only the
     * indicator stops, so mOpenCityInfo stays empty and the next onResume tries again.
     */
    private void getOpenAllCity() {
        AppDialogUtils.startActivityIndicator(this, R.string.loading);
        if (AppCoreUtils.isNetworkAvailable()) {
            CitySearchUtil.searchOpenCity(HomeActivity.this, null, null, new CitySearchUtil.OnOpenCitySearchListener() {
                @Override
                public void onCitySearchSuccess(List<OpenCityInfoBean> cityList) {
                    AppDialogUtils.stopActivityIndicator();
                    if (!ListUtils.isEmpty(cityList)) {
                        mOpenCityInfo = cityList;
                    }
                    isObtainLocation();
                }

                @Override
                public void onCitySearchFailure(int code, String msg) {
                    AppDialogUtils.stopActivityIndicator();
                }
            });
        } else {
            AppDialogUtils.showStardardNetWorkDialog(this);
        }
    }

    /**
     * Runs permission check, location fix (isLocation), city lookup through LocationHelper, then
     * changePosition, then matching against cityList, and reports the matching bean or null to
     * listener. mNoGpsPop is shown when permission is missing or the fix fails. A null location
     * only stops the indicator, and an empty city name returns without calling listener.
     */
    private void getCurrentLocation(final List<OpenCityInfoBean> cityList, final AsyncListener<OpenCityInfoBean> listener){
        if (PermissionUtil.hasLocPermissions(this)) {
            mNoGpsPop.setVisibility(View.GONE);
            isLocation(new AsyncListener<Boolean>() {
                @Override
                public void onResponse(Boolean aBoolean, AsyncToken asyncToken, AsyncException e) {
                    if (aBoolean){
                        LocationHelper.getCurrentLocation(new AsyncListener<MLocation>() {
                            @Override
                            public void onResponse(MLocation mLocation, AsyncToken asyncToken, AsyncException e) {
                                if (mLocation == null) {
                                    AppDialogUtils.stopActivityIndicator();
                                }else {
                                    final String address = mLocation.getCity();
                                    if (TextUtils.isEmpty(address)) {
                                        return;
                                    }
                                    changePosition(address, new AsyncListener<Boolean>() {
                                        @Override
                                        public void onResponse(Boolean aBoolean, AsyncToken asyncToken, AsyncException e) {
                                            if (aBoolean) {
                                                LocalDataManager.getSharedInstance().set("DEFAULT_LOCATION", address);
                                                mHomeLocation.setText(address);
                                            }
                                            // The stored value is re-read after changePosition, so
                                            // the match uses the new city when the user accepted
                                            // the change and the old one when they declined.
                                            defaultLocation = LocalDataManager.getSharedInstance().getString("DEFAULT_LOCATION", "");
                                            // The counter equals cityList.size() whenever the loop
                                            // finishes without a match, so null is reported; an
                                            // empty list also gives 0 == 0 and reports null.
                                            int i = 0;
                                            for (OpenCityInfoBean bean: cityList){
                                                if (defaultLocation.equals(bean.getCityName())){
                                                    listener.onResponse(bean,null,null);
                                                    return;
                                                }
                                                i++;
                                            }
                                            if (i == cityList.size()){
                                                listener.onResponse(null,null,null);
                                            }

                                        }
                                    });
                                }
                            }
                        });
                    }else {
                        mNoGpsPop.setVisibility(View.VISIBLE);
                    }
                }
            });
        }else {
            mNoGpsPop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decides whether the located city replaces the stored one. No stored city: reports true at
     * once. Stored city but hasChangedLocation false: returns without calling listener, so
     * getCurrentLocation's chain ends and no business type is refreshed. A different city asks the
     * user; the same city is stored again and reported as false.
     */
    private void changePosition(final String address, final AsyncListener<Boolean> listener){
        defaultLocation = LocalDataManager.getSharedInstance().getString("DEFAULT_LOCATION", "");
        if (TextUtils.isEmpty(defaultLocation)) {
            listener.onResponse(true,null,null);
            return;
        }
        hasChangedLocation = AppCoreUtils.getBooleanFromSharedPreference("hasChangedLocation");
        if (!hasChangedLocation) {
            return;
        }
        // Example: stored city A, located city B and the flag set: the dialog text is formatted
        // with A, then B, and the user's button decides between keeping A (false) and adopting B
        // (true).
        if (!defaultLocation.equals(address)) {
            View view = getLayoutInflater().inflate(R.layout.dialog_title_cn, null, false);
            String speciaMessage = String.format(getString(R.string.change_position), defaultLocation, address);
            AppDialogUtils.showDialog(this, view, R.drawable.inshop, speciaMessage, getString(R.string.no_change),
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            // Either button clears hasChangedLocation, so this dialog appears at
                            // most once until something sets the preference again.
                            AppCoreUtils.putBooleanInSharedPreference("hasChangedLocation", false);
                            listener.onResponse(false,null,null);
                            AppDialogUtils.hideAlertDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    },
                    getString(R.string.change),
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            AppCoreUtils.putBooleanInSharedPreference("hasChangedLocation", false);
                            // Accepting the new city also clears the selected delivery address,
                            // because an address chosen for the old city no longer fits.
                            OrderHelper.setSelectedDeliveryAddress(null);
                            listener.onResponse(true,null,null);
                            AppDialogUtils.hideAlertDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    }
            );
        } else {
            // The located city equals the stored one, so it is written back unchanged and false
            // tells the caller no new city was adopted.
            LocalDataManager.getSharedInstance().set("DEFAULT_LOCATION", address);
            listener.onResponse(false,null,null);
        }
    }

    /**
     * Without location permission it shows the no-GPS hint and asks for permission with request
     * code 5, whose result onRequestPermissionsResult hands to handleLocationPermissionChange;
     * with permission it goes straight to obtainBusinessType.
     */
    private void isObtainLocation() {
        if (!PermissionUtil.hasLocPermissions(this)) {
            mNoGpsPop.setVisibility(View.VISIBLE);
            PermissionUtil.showPermissionDialog(this, PermissionUtil.PERMISSIONS_CONTACT, 5);
        }else {
            obtainBusinessType();
        }
    }

    /**
     * Does nothing while the city list is empty. Otherwise it maps the resolved city's business
     * types: [1, 2] gives 0, [2] gives 2, [] gives 3, and a null bean (unknown city) gives 3. A
     * list such as [5] matches neither 1 nor 2, so mBusinessType keeps its previous value.
     * refreshType is then called with the result.
     */
    private void obtainBusinessType(){
        if (!ListUtils.isEmpty(mOpenCityInfo)) {
            getCurrentLocation(mOpenCityInfo, new AsyncListener<OpenCityInfoBean>() {
                @Override
                public void onResponse(OpenCityInfoBean openCityInfoBean, AsyncToken asyncToken, AsyncException e) {
                    if (openCityInfoBean != null) {
                        List<Integer> businessTypes = openCityInfoBean.getBusinessType();
                        if (ListUtils.isEmpty(businessTypes)) {
                            mBusinessType = 3;
                        } else if (businessTypes.size() == 2) {
                            mBusinessType = 0;
                        } else {
                            for (Integer type : businessTypes) {
                                if (type.equals(1)) {
                                    mBusinessType = 1;
                                    break;
                                } else if (type.equals(2)) {
                                    mBusinessType = 2;
                                    break;
                                }
                            }
                        }
                    } else {
                        mBusinessType = 3;
                    }
                    mHomeFragment.refreshType(mBusinessType);
                }
            });
        }
    }

    /**
     * Replacing the list changes what obtainBusinessType and handleBusinessType match against;
     * onResume also uses its emptiness to decide whether to fetch cities again.
     */
    public List<OpenCityInfoBean> getOpenCityInfo() {
        return mOpenCityInfo;
    }

    public void setOpenCityInfo(List<OpenCityInfoBean> openCityInfo) {
        mOpenCityInfo = openCityInfo;
    }

    /**
     * Static so the static hideUnreadRedPoint can reach it; it always refers to the view bound by
     * the latest setPageView.
     */
    private View mNotifGrp;
    private FrameLayout mBootLayer;
    private static TextView mNotifCount;
    /**
     * Created on the thread that builds the activity, the main thread, so handleMessage runs
     * there; onResume's unread-message callback posts what 0 here to show the dialog from the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    UnReadMessageResponse unReadMessageResponse = (UnReadMessageResponse) msg.obj;
                    if (!ListUtils.isEmpty(unReadMessageResponse.getData())) {
                        //data中第一条信息用于弹窗
                        UnreadMessageDetailInfo unReadMessageDetail = unReadMessageResponse.getData().get(0);
                        showUnreadMessageDialog(unReadMessageDetail);
                    }
                    // After the popup, the unread status update is sent for the current profile
                    // using its token and social user ID; the response is ignored, and nothing is
                    // sent when no profile is loaded.
                    module = (CustomerModule) ModuleManager.getModule("Customer");
                    CustomerProfile profile = module.getCurrentProfile();
                    if (profile != null) {
                        CustomCenter.getInstance().unreadMessageUpdatesStatus(profile.getCToken(), profile.getSocialUserID(), new AsyncListener<JpushInfoResponse>() {
                            @Override
                            public void onResponse(JpushInfoResponse jpushInfoResponse, AsyncToken asyncToken, AsyncException e) {

                            }
                        });
                    }
                    break;
            }
        }
    };

    /**
     * Shown only while the activity is in the foreground. The click handler closes the dialog and
     * acts on the first popup button only: with no buttons or an empty or null URL it just closes.
     * Type 2 opens the URL as an in-app deep link only when it starts with the app scheme, and any
     * other type opens the URL in ScanWebViewActivity with an empty title.
     */
    private void showUnreadMessageDialog(final UnreadMessageDetailInfo info) {
        if (isActivityForeground()) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_standard_message_unread, null, false);
            AppDialogUtils.showUnreadMessageDialog(this, view, info, new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            AppDialogUtils.hideAlertDialog();
                            if (ListUtils.isEmpty(info.getMsgdata().getPopupbuttons())) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                return;
                            }
                            if (!(info.getMsgdata().getPopupbuttons().get(0).getUrl() == null) && !info.getMsgdata().getPopupbuttons().get(0).getUrl().isEmpty()) {
                                String str = info.getMsgdata().getPopupbuttons().get(0).getUrl();
                                int btnType = info.getMsgdata().getPopupbuttons().get(0).getType();
                                //btnType==2为app保内H5
                                if (btnType == 2) {
                                    if (str.startsWith("mcdmobileapp")) {
                                        Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                                        // Restricting the intent to this package makes only this
                                        // app's own activities resolve the deep link.
                                        intent1.setPackage(getPackageName());
                                        HomeActivity.this.startActivity(intent1);
                                    }
                                } else {
                                    Intent intent = new Intent(HomeActivity.this, ScanWebViewActivity.class);
                                    intent.putExtra("title", "");
                                    intent.putExtra("url", str);
                                    HomeActivity.this.startActivity(intent);
                                }
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
        }
    }

    /**
     * Runs the upgrade check only when the network is up and the configuration defines the upgrade
     * key; the key's value is not read here.
     */
    private void checkForAppUpgrade() {
        if (AppCoreUtils.isNetworkAvailable(getApplicationContext())
                && Configuration.getSharedInstance().hasKey(HomeActivity.UPGRADE_KEY)) {
            upgradeApp();
        }
    }

    /**
     * The alert threshold is configured in seconds and converted, so 5 becomes 5000 milliseconds.
     * A separate connection is registered on the application context and unregistered first in the
     * callback. If the activity is no longer in the foreground nothing else happens; an error or a
     * null answer shows no dialog; true shows the forced dialog and false the optional one.
     */
    private void upgradeApp() {
        AppDialogUtils.startActivityIndicator(this, R.string.upgrade_title);
        // Checking force update status
        final int connectivityAlertDuration = ServerConfig.getSharedInstance().getIntForKey("forceUpgrade.connectivityAlertDurationInSeconds") * 1000;
        final RequestManagerServiceConnection serviceConnection = RequestManager.register(getApplicationContext());
        SDKUtils.checkForUpdates(serviceConnection, new AsyncListener<Boolean>() {
            @Override
            public void onResponse(Boolean shouldMandatory, AsyncToken asyncToken, AsyncException e) {
                RequestManager.unregister(getApplicationContext(), serviceConnection);
                AppDialogUtils.stopActivityIndicator();
                if (!isActivityForeground()) {
                    return;
                }
                // The slow-connection banner is independent of the upgrade answer and shows when
                // enabled and the upgrade call took longer than the threshold, even if the answer
                // is then discarded.
                if (ServerConfig.getSharedInstance().getBooleanForKey("forceUpgrade.enableConnectivityAlert") && SDKUtils.timeTakenInUpgradeApi() > connectivityAlertDuration) {
                    showErrorNotification(getString(R.string.forceupgrade_api_connectivity_error_message), false, false);
                }

                if (e != null || shouldMandatory == null) {
                    return;
                }

                if (shouldMandatory) {
                    showUpgradeRequired();
                } else {
                    showOptionalUpgrade();
                }
            }
        });
    }

    /**
     * "Later" only closes the dialog; "now" closes it and starts the APK download from the URL
     * configured under DIRECT_BIN_DL.
     */
    private void showOptionalUpgrade() {
        View.OnClickListener upgradeNowClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                AppDialogUtils.hideAlertDialog();
                String url = Configuration.getSharedInstance().getStringForKey(DIRECT_BIN_DL);
                directBinaryDownload(url);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        View.OnClickListener upgradeLaterClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                AppDialogUtils.hideAlertDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        LayoutInflater inflater = getLayoutInflater();
        View view1 = inflater.inflate(R.layout.dialog_title_cn, null, false);
        AppDialogUtils.showDialog(this, view1, R.drawable.popup2, getString(R.string.force_upgrade_recommended),
                null, getString(R.string.label_upgrade_later), upgradeLaterClickListener,
                getString(R.string.label_upgrade_now), upgradeNowClickListener);
    }

    /**
     * The forced dialog offers a single button, which starts the same APK download as the optional
     * dialog's upgrade button.
     */
    private void showUpgradeRequired() {
        View.OnClickListener okButtonClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                AppDialogUtils.hideAlertDialog();
                String url = Configuration.getSharedInstance().getStringForKey(DIRECT_BIN_DL);
                directBinaryDownload(url);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_force_update, null, false);
        AppDialogUtils.showDialog(this, view, R.drawable.popup1, getString(R.string.force_upgrade_required),
                null, getString(R.string.ok), okButtonClickListener, false, false);
    }

    /**
     * Re-run on every start, so the location label colors, the toolbar icons for the current hour
     * and the unread count stay current after returning from other screens.
     */
    @Override
    protected void onStart() {
        PerformanceLog.print("HomeActivity:onStart : start");
        super.onStart();
        checkPageView();
        // A pending restart sends the user back to the splash screen in a fresh task, clearing
        // activities above it, and finishes this one.
        if (HomeHelper.appRestart()) {
            HomeHelper.setAppRestart(false);
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
        // The member extra is not removed, so every onStart with this intent simulates a tap on
        // the member tab again.
        boolean isMove2MyProfile = (getIntent() != null && getIntent().getBooleanExtra("member", false));
        if (isMove2MyProfile && mMyProfile != null) {
            mMyProfile.performClick();
        }
        if (AccountHelper.isUserLoggedIn() && AppCoreUtils.isNetworkAvailable()) {
            getUnreadNotificationCount();
        }
        if (mBell != null) {
            // Dark icons are used only on the order tab from 17:00 onward, matching the onClick
            // styling; the wallet and member tabs always get the light set.
            if (mIsToolbarBgChangeable && isEvening()) {
                mBell.setImageResource(R.drawable.notification_dark);
            } else {
                mBell.setImageResource(R.drawable.notification_light);
            }
        }
        if (mInviteIcon != null) {
            if (mIsToolbarBgChangeable && isEvening()) {
                mInviteIcon.setImageResource(R.drawable.icon_invite_friends_dark);
            } else {
                mInviteIcon.setImageResource(R.drawable.icon_invite_friends_light);
            }
        }
        if (scanIv != null) {
            if (mIsToolbarBgChangeable && isEvening()) {
                scanIv.setImageResource(R.drawable.icon_more_dark);
            } else {
                scanIv.setImageResource(R.drawable.icon_more_light);
            }
        }
        // A routed deep link is opened once and then removed from the intent so later onStart
        // calls do not reopen it; links without the app scheme prefix are dropped, but still
        // removed.
        if (getIntent() != null) {
            String link = getIntent().getStringExtra("ROUTING_EXTRA_LINK");
            if (link != null) {
                if (!link.isEmpty()) {
                    if (link.startsWith("mcdmobileapp")) {
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        intent1.setPackage(getPackageName());
                        startActivity(intent1);
                    }
                }
                getIntent().removeExtra("ROUTING_EXTRA_LINK");
            }
        }
        PerformanceLog.print("HomeActivity:onStart : end");
    }

    /**
     * Sets the city chosen elsewhere without a location fix: updates the label and the stored
     * DEFAULT_LOCATION, then looks up its business type directly.
     */
    public void reLocation(String city){
        mHomeLocation.setText(city);
        LocalDataManager.getSharedInstance().set("DEFAULT_LOCATION", city);
        handleBusinessType(city);
    }

    /**
     * The POD receiver registered here is removed in onPause. Either the city list is fetched
     * (which then resolves the business type) or, if already loaded, the business type is resolved
     * and the basket icon refreshed. It then loads orders, unread messages and profile extras, and
     * finally the special product and promotions.
     */
    @Override
    public void onResume() {
        PerformanceLog.print("HomeActivity:onResume : start");
        super.onResume();
        NotificationCenter.getSharedInstance().addObserver("com.ralnotra.filter.POD", geoFencePodReceiver);
        if (ListUtils.isEmpty(mOpenCityInfo)) {
            getOpenAllCity();
        }else {
            obtainBusinessType();
            mHomeFragment.showBasketIcon();
        }
        // The check-in monitor service is started only for non-delivery orders while a
        // foundational check-in is active and its order is still pending.
        if (HomeHelper.getOrderType() != AppCoreConstants.OrderType.DELIVERY
                && OrderHelper.isFoundationalCheckIn()
                && OrderHelper.isFoundationalOrderPending()) {
            Intent foundationalCheckInServiceIntent =
                    new Intent(getApplicationContext(), McDAlarmCallbackService.class);
            foundationalCheckInServiceIntent.setAction("com.ralnotra.mcdcoreapp.action.MONITOR_WITH_UPDATE");
            startService(foundationalCheckInServiceIntent);
        }
        setupAllOrders();
        // The download indicator is shown again because a running APK download survives leaving
        // and returning to the screen.
        if (mIsDownloading) {
            AppDialogUtils.startActivityIndicator(this, R.string.binary_download_progress_message, false);
        }
        mHomeFragment.onResume();
        // Both flags are read before the login check so the posted runnable below can capture them
        // as final values.
        final boolean isEnableGetPersonalizedMenu = AppParameters.getBooleanForParameter("EnableGetPersonalizedMenu");
        final boolean isEnableGetRecentPurchase = AppParameters.getBooleanForParameter("EnableGetRecentPurchase");
        if (AccountHelper.isUserLoggedIn() && AppCoreUtils.isNetworkAvailable()) {
            module = (CustomerModule) ModuleManager.getModule("Customer");
            final CustomerProfile profile = module.getCurrentProfile();
            // Returning here also skips fetchSpecialProduct and fetchCMAPromos at the end of this
            // method.
            if (profile == null) {
                return;
            }

            // The callback is not guaranteed to arrive on the UI thread, so the response goes
            // through mHandler instead of showing the dialog here.
            CustomCenter.getInstance().getUnreadMessage(profile.getSocialUserID(), profile.getCToken(), new AsyncListener<UnReadMessageResponse>() {
                @Override
                public void onResponse(UnReadMessageResponse unReadMessageResponse, AsyncToken asyncToken, AsyncException e) {
                    if (unReadMessageResponse != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 0;
                        msg.obj = unReadMessageResponse;
                        mHandler.sendMessage(msg);
                    }
                }
            });

            // Posting defers the profile requests until after the current resume work on the main
            // thread. Likes are saved through updateCurrentProfile, while the recent purchase and
            // personalized lists are only set on the captured profile object.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (profile == null) {
                        return;
                    }
                    OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
                    orderingModule.getLikes(profile.getUserName(), new AsyncListener<Set<String>>() {
                        @Override
                        public void onResponse(Set<String> likes, AsyncToken asyncToken, AsyncException e) {
                            if (!ListUtils.isEmpty(likes)) {
                                profile.setAccountLikes(likes);
                                module.updateCurrentProfile(profile);
                            }
                        }
                    });
                    OrderingModule orderingModule1 = (OrderingModule) ModuleManager.getModule("Ordering");
                    if (isEnableGetRecentPurchase) {
                        orderingModule1.recentPuchase(profile.getCustomerId(), new AsyncListener<Map<String, List<CustomerPersonalizedAndRecentItem>>>() {
                            @Override
                            public void onResponse(Map<String, List<CustomerPersonalizedAndRecentItem>> recentPurchaseLists, AsyncToken asyncToken, AsyncException e) {
                                if (recentPurchaseLists != null && !recentPurchaseLists.isEmpty()) {
                                    profile.setRecentPurchaseList(recentPurchaseLists);
                                }
                            }
                        });
                    }
                    if (isEnableGetPersonalizedMenu) {
                        orderingModule1.personalizedMenu(new AsyncListener<Map<String, List<CustomerPersonalizedAndRecentItem>>>() {
                            @Override
                            public void onResponse(Map<String, List<CustomerPersonalizedAndRecentItem>> personalizedProductLists, AsyncToken asyncToken, AsyncException e) {
                                if (personalizedProductLists != null && !personalizedProductLists.isEmpty()) {
                                    profile.setPersonalizedProductLists(personalizedProductLists);
                                }
                            }
                        });
                    }
                }
            });
        }
        // Runs for every resume that gets this far, whether or not the user is logged in.
        fetchSpecialProduct();
        fetchCMAPromos();
        PerformanceLog.print("HomeActivity:onResume : end");
    }


    /**
     * Fetches promotions from the URL in the build configuration and hands the result to the promo
     * module; the callback does not check the error, and nothing is fetched while offline.
     */
    private void fetchCMAPromos() {
        if (AppCoreUtils.isNetworkAvailable()) {
            String url = (String) BuildAppConfig.getSharedInstance().getValueForKey("user_interface_build.promotionJson");
            final PromoModule module = (PromoModule) ModuleManager.getModule("Promo");

            module.fetchPromos(url, new AsyncListener<List<LocalPromotion>>() {
                @Override
                public void onResponse(final List<LocalPromotion> localPromotions, AsyncToken asyncToken, AsyncException e) {
                    module.updatePromos(localPromotions);
                }
            });
        }
    }

    /**
     * fetchSpecialProduct ends with stopAllActivityIndicators, which clears every indicator,
     * including ones started by other flows such as getRecentOrders. A successful response is
     * cached under ADDON_IN_PRODUCT with -1L as the expiry argument; errors and null responses
     * leave the cache unchanged.
     */
    private void fetchSpecialProduct() {
        AppDialogUtils.startActivityIndicator(this, "");
        String specialProductUrl = ServerConfig.getSharedInstance().getLocalizedUrl(
                "urls.external_product_url");
        // Creating json request and make backend call
        SpecialProductJsonRequest specialProductJsonRequest = new SpecialProductJsonRequest(specialProductUrl);
        mServiceConnection.processRequest(specialProductJsonRequest, new AsyncListener<SpecialProductJsonResponse>() {

            @Override
            public void onResponse(SpecialProductJsonResponse tmpResponse, AsyncToken asyncToken, AsyncException e) {
                AppDialogUtils.stopAllActivityIndicators();
                if (e != null || tmpResponse == null) {
                    return;
                }
                LocalDataManager.getSharedInstance().addObjectToCache("ADDON_IN_PRODUCT", tmpResponse, -1L);
            }
        });
    }

    /**
     * Only acts when offline: a logged-out user with a saved login gets the standard network
     * dialog, everyone else gets an error banner.
     */
    private void checkForNetworkConnection() {
        String savedLogin = LocalDataManager.getSharedInstance().getPrefSavedLogin();
        if (!AppCoreUtils.isNetworkAvailable()) {
            if (!AccountHelper.isUserLoggedIn() && savedLogin != null) {
                AppDialogUtils.showStardardNetWorkDialog(this);
            } else {
                showErrorNotification(R.string.error_no_network_connectivity, false, true);
            }
        }
    }

    @Override
    protected void onPause() {
        NotificationCenter.getSharedInstance().removeObserver(geoFencePodReceiver);
        super.onPause();
    }

    /**
     * Because super is not called, the fragment manager's state is not written to the bundle, so a
     * recreated activity does not restore old fragments next to the ones setPageView adds.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is intentionally not saved
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are matched by request code: delivery menu success continues the delivery flow
        // in the presenter; code 101 comes from the login screens launched by the bell and invite
        // icons.
        if (requestCode == AppCoreConstants.DELIVERY_LOADING_MENU) {
            if (resultCode == RESULT_OK) {
                mHomeOrderPresenter.startDeliveryAfterSetAddress();
            }
            // After returning from login, refresh the unread notification count
        } else if (requestCode == 101) {
            // Every MemberFragment gets the login result, and then the unread count is refreshed
            // because it depends on the logged-in account.
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof MemberFragment && fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }

            if (AccountHelper.isUserLoggedIn() && AppCoreUtils.isNetworkAvailable()) {
                getUnreadNotificationCount();
            }
        } else if (requestCode == WEB_REQ_CODE) {
            // Web and tax invoice results are forwarded only to the first fragment of the matching
            // type, and the method returns there.
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof MemberFragment && fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                    return;
                }
            }
        } else if (requestCode == AppCoreConstants.TAX_INVOICE_REQUEST) {
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof McWalletWebFragment && fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                    return;
                }
            }
        }
    }

    /**
     * setIntent is not called, so onStart and showCancelOrder keep reading the intent that created
     * the activity; the new flags are acted on directly here instead.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isMove2MyProfile = (intent != null && intent.getBooleanExtra("member", false));
        if (isMove2MyProfile && mMyProfile != null) {
            mMyProfile.performClick();
        }
        boolean isOpenDeliveryPage = (intent != null && intent.getBooleanExtra("delivery", false));
        if (isOpenDeliveryPage) {
            mHomeFragment.routeDelivery();
        }
        boolean isOpenPickupPage = (intent != null && intent.getBooleanExtra("pickup", false));
        if (isOpenPickupPage) {
            mHomeFragment.routePickup();
        }
        boolean isShowCartClear = (intent != null && intent.getBooleanExtra(SHOW_CART_CLEARED, false));
        if(isShowCartClear) {
            showCartClearedDialog();
        }
    }

    /**
     * Records the store ID from a POD broadcast (-1 when the extra is missing). Only with isHome
     * true, and while the activity is not finishing, does it open POD selection.
     */
    private void launchPODScreen(Intent intent, boolean isHome) {
        int storeID = intent.getIntExtra("POD_STORE", -1);
        if (boundaryStoreID == 0 ||
                (conditionsExtendedForReloadHome(storeID))) {
            if (mHomeFragment == null || !HomeActivity.this.isFinishing()) {
            }
        }
        // Stored for the next call, where conditionsExtendedForReloadHome compares against it.
        boundaryStoreID = storeID;
        if (isHome && !HomeActivity.this.isFinishing()) {
            Intent podIntent = new Intent(HomeActivity.this, OrderPODSelectionActivity.class);
            podIntent.putExtra("POD_STORE", intent.getIntExtra("POD_STORE", -1));
            // A non-empty cached nearest-store name takes precedence over the name carried by the
            // intent; FROM_HOME_SCREEN tells the POD screen where it was opened from.
            String oldStoreName = LocalDataManager.getSharedInstance().getString("LAST_NEAREST_STORE_NAME", null);
            podIntent.putExtra("POD_STORE_NAME", AppCoreUtils.isEmpty(oldStoreName) ? intent.getStringExtra("POD_STORE_NAME") : oldStoreName);
            podIntent.putExtra("FROM_HOME_SCREEN", true);
            launchActivityWithAnimation(podIntent);
        }
    }

    /**
     * True only when the presence of a store flips. Examples: previous 123, new -1 gives true;
     * previous -1, new 45 gives true; 123 to 45 gives false; -1 to -1 gives false.
     */
    private boolean conditionsExtendedForReloadHome(int storeID) {
        return (storeID == -1 && boundaryStoreID != -1)
                || (storeID != -1 && boundaryStoreID == -1);
    }

    /**
     * Only HomeFragment views take the accessibility importance; the wallet and member fragments
     * keep their own.
     */
    @Override
    protected void setAccessibilityModeForFragments(int importantForAccessibility) {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null && fragment.getView() != null
                        && fragment instanceof HomeFragment) {
                    fragment.getView().setImportantForAccessibility(importantForAccessibility);
                }
            }
        }
    }

    /**
     * Nothing is handled once the activity is finishing, and in that case a pending listener stays
     * in the map. Code 5 re-evaluates location, code 2 tracks the install, and any listener
     * registered for the code receives only the first permission and result, then is removed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (!isFinishing()) {
            if (requestCode == 5) {
                handleLocationPermissionChange();
            }
            if (requestCode == REQUEST_PERMISSION_READ_PHONE_STATE) {
                trackInstallation();
            }
            PermissionListener permissionListener = mPermissionListenerMap.get(requestCode);
            if (permissionListener != null && permissions.length > 0 && grantResults.length > 0) {
                permissionListener.onRequestPermissionsResult(requestCode, permissions[0], grantResults[0]);
                mPermissionListenerMap.remove(requestCode);
            }
        }
    }

    /**
     * With permission granted it resolves the business type from the device location. Without it,
     * a hint dialog appears if no city is stored yet, and then the stored city, or the default
     * city string when none exists, is saved and used for the business type.
     */
    private void handleLocationPermissionChange() {
        if (PermissionUtil.hasLocPermissions(this)) {
            obtainBusinessType();
        } else {
            // Both dialog buttons only close it; the city fallback below runs immediately, without
            // waiting for the dialog.
            if (TextUtils.isEmpty(defaultLocation)) {
                View view = getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);
                AppDialogUtils.showStandardNoGpsDialog(HomeActivity.this, view,
                        R.drawable.popup2,
                        true,
                        getString(R.string.location_no_gps_hint),
                        getString(R.string.location_no_gps_hint_second),
                        getString(R.string.location_iknow),
                        "",
                        new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View view) {
                                AppDialogUtils.hideAlertDialog();
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                AppDialogUtils.hideAlertDialog();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
            }
            String city;
            if (TextUtils.isEmpty(defaultLocation)){
                city = getString(R.string.default_city);
            }else {
                city = defaultLocation;
            }
            LocalDataManager.getSharedInstance().set("DEFAULT_LOCATION", city);
            handleBusinessType(city);
        }
    }

    /**
     * Same mapping as obtainBusinessType, but from a city name. An empty city list or a missing
     * HomeFragment returns without refreshing. If the matching city has neither 1 nor 2 in a list
     * whose size is not 2, the loop moves on and the city counts as unmatched, so the code becomes
     * 3. Example: a city with [2] gives 2, an unlisted city gives 3.
     */
    private void handleBusinessType(String city){
        if (mHomeFragment == null || ListUtils.isEmpty(mOpenCityInfo)){
            return;
        }
        int i = 0;
        for (OpenCityInfoBean bean: mOpenCityInfo){
            if (city.equals(bean.getCityName())) {
                List<Integer> businessTypes = bean.getBusinessType();
                if (ListUtils.isEmpty(businessTypes)) {
                    mBusinessType = 3;
                    mHomeFragment.refreshType(mBusinessType);
                    return;
                } else {
                    if (businessTypes.size() == 2) {
                        mBusinessType = 0;
                        mHomeFragment.refreshType(mBusinessType);
                        return;
                    } else {
                        for (Integer type : businessTypes) {
                            if (type.equals(1)) {
                                mBusinessType = 1;
                                mHomeFragment.refreshType(mBusinessType);
                                return;
                            } else if (type.equals(2)) {
                                mBusinessType = 2;
                                mHomeFragment.refreshType(mBusinessType);
                                return;
                            }
                        }
                    }
                }
            }
            i++;
        }
        // The counter reaches mOpenCityInfo.size() exactly when no branch above returned, which is
        // the unmatched case.
        if (i == mOpenCityInfo.size()){
            mBusinessType = 3;
            mHomeFragment.refreshType(mBusinessType);
        }
    }

    /**
     * A font scale change relaunches the home screen so layouts are rebuilt at the new size; other
     * configuration changes keep the current instance.
     */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mOldFontScale != newConfig.fontScale) {
            launchHomeScreenActivityWithoutResult();
        }
    }

    /**
     * The flag is set before calling the base check, so the in-app notification check runs once
     * per instance even if this is called again.
     */
    @Override
    public void checkForInAppNotification() {
        if (mIsMomentDataDownloaded && !mIsNotificationDisplayed) {
            mIsNotificationDisplayed = true;
            super.checkForInAppNotification();
        }
    }

    /**
     * The notification layout is inflated with mContentView as parent only for its layout
     * parameters; it is not attached here.
     */
    @Override
    protected void initAppNotificationLayout() {
        mInAppNotification = (FrameLayout) getLayoutInflater().inflate(R.layout.application_notification, mContentView, false);
    }

    /**
     * indexOfChild returns -1 when the notification view is not attached, so removal is skipped
     * instead of failing; without a content view the base removal is used.
     */
    @Override
    protected void removeInAppNotificationView() {
        if (mContentView != null) {
            int index = mContentView.indexOfChild(mInAppNotification);
            if (index != -1) {
                mContentView.removeViewAt(index);
            }
        } else {
            super.removeInAppNotificationView();
        }
    }

    @Override
    public void loadBasket(OrderBasketChangeListener basketChangeListener) {
        super.loadBasket(basketChangeListener);
    }

    /**
     * A fragment on the back stack, such as the city list, is popped first. Otherwise the first
     * press shows a toast and arms the exit for QUIT_APP_NOTIFCATION_TIME. Example: presses at 0 s
     * and 1.5 s leave the screen, while presses at 0 s and 3 s show the toast again.
     */
    @Override
    public void onBackPressed() {
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            if (!mQuitAppEnabled) {
                mQuitAppEnabled = true;
                Toast.makeText(HomeActivity.this, R.string.press_back_again_to_quit, QUIT_APP_NOTIFCATION_TIME).show();
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(QUIT_APP_NOTIFCATION_TIME);
                        } catch (Exception e) {
                        }
                        mQuitAppEnabled = false;
                    }
                }.start();
            } else {
                // Before leaving, scrolling is re-enabled and an open basket asks for the toolbar
                // to hide.
                setShouldStopScroll(false);
                if (isBasketOpen()) {
                    NotificationCenter.getSharedInstance().postNotification("HIDE_TOOLBAR_FLAG");
                }
                 super.onBackPressed();
            }
        }
    }

    /**
     * Callback from the drive alert dialog; it re-checks connectivity so an offline user gets the
     * right network message.
     */
    @Override
    public void onOkClicked() {
        checkForNetworkConnection();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Dispatches by view ID. Each tab branch restyles all three tabs, hides the other two
     * fragments and shows its own, sets mIsToolbarBgChangeable and tracks an event. The location
     * label opens the city list, and the bell and invite icons require login (request code 101).
     * Every path ends with checkPageView, which recolors the location label from the order tab's
     * new background.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.order_layout || id == R.id.order || id == R.id.img_order) {
                // The order tab shows the message and city rows, hides the super-present row and
                // uses a transparent title bar, so toolbar icons follow the hour through
                // isEvening.
                messageLl.setVisibility(View.VISIBLE);
                cityLl.setVisibility(View.VISIBLE);
                superPresentLl.setVisibility(View.GONE);
                mOrderLayout.setBackgroundResource(R.drawable.tab_selected);
                mImgOrder.setBackgroundResource(R.drawable.tab_1_active);
                mOrder.setTextColor(Color.parseColor("#ffc836"));

                mDiscoveryLayout.setBackground(null);
                mImgDiscovery.setBackgroundResource(R.drawable.discover_inactive);
                mDiscovery.setTextColor(Color.parseColor("#999999"));

                mMineLayout.setBackground(null);
                mImgMine.setBackgroundResource(R.drawable.member_inactive);
                mMyProfile.setTextColor(Color.parseColor("#999999"));
                divider.setVisibility(View.GONE);

                titleRl.setBackgroundColor(Color.parseColor("#00000000"));
                getSupportFragmentManager().beginTransaction().hide(mMemberFragment).hide(mWalletWebFragment).show(mHomeFragment).commitAllowingStateLoss();
                if (mBell != null) {
                    if (isEvening()) {
                        mBell.setImageResource(R.drawable.notification_dark);
                    } else {
                        mBell.setImageResource(R.drawable.notification_light);
                    }
                }
                if (mInviteIcon != null) {
                    if (isEvening()) {
                        mInviteIcon.setImageResource(R.drawable.icon_invite_friends_dark);
                    } else {
                        mInviteIcon.setImageResource(R.drawable.icon_invite_friends_light);
                    }
                }
                if (scanIv != null) {
                    if (isEvening()) {
                        scanIv.setImageResource(R.drawable.icon_more_dark);
                    } else {
                        scanIv.setImageResource(R.drawable.icon_more_light);
                    }
                }
                mIsToolbarBgChangeable = true;
                AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("dibu_diancan");
        } else if (id == R.id.discovery_layout || id == R.id.discovery || id == R.id.img_discovery) {
                // The discovery tab shows the wallet fragment, hides the message and city rows,
                // shows the super-present row and forces a white title bar with light icons.
                messageLl.setVisibility(View.GONE);
                cityLl.setVisibility(View.GONE);
                superPresentLl.setVisibility(View.VISIBLE);
                mOrderLayout.setBackground(null);
                mImgOrder.setBackgroundResource(R.drawable.order_inactive);
                mOrder.setTextColor(Color.parseColor("#999999"));

                mDiscoveryLayout.setBackgroundResource(R.drawable.tab_selected);
                mImgDiscovery.setBackgroundResource(R.drawable.discover_active);
                mDiscovery.setTextColor(Color.parseColor("#ffc836"));

                mMineLayout.setBackground(null);
                mImgMine.setBackgroundResource(R.drawable.member_inactive);
                mMyProfile.setTextColor(Color.parseColor("#999999"));
                divider.setVisibility(View.GONE);

                titleRl.setBackgroundColor(Color.parseColor("#ffffff"));
                getSupportFragmentManager().beginTransaction().hide(mHomeFragment).hide(mMemberFragment).show(mWalletWebFragment).commitAllowingStateLoss();
                if (mBell != null) {
                    mBell.setImageResource(R.drawable.notification_light);
                }
                if (mInviteIcon != null) {
                    mInviteIcon.setImageResource(R.drawable.icon_invite_friends_light);
                }
                if (scanIv != null) {
                    scanIv.setImageResource(R.drawable.icon_more_light);
                }
                mIsToolbarBgChangeable = false;
                AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("dibu_faxian");
        } else if (id == R.id.mine_layout || id == R.id.img_mine || id == R.id.my_profile) {
                // The member tab shows the message and city rows with a white title bar and light
                // icons.
                messageLl.setVisibility(View.VISIBLE);
                cityLl.setVisibility(View.VISIBLE);
                superPresentLl.setVisibility(View.GONE);
                mOrderLayout.setBackground(null);
                mImgOrder.setBackgroundResource(R.drawable.order_inactive);
                mOrder.setTextColor(Color.parseColor("#999999"));

                mDiscoveryLayout.setBackground(null);
                mImgDiscovery.setBackgroundResource(R.drawable.discover_inactive);
                mDiscovery.setTextColor(Color.parseColor("#999999"));

                mMineLayout.setBackgroundResource(R.drawable.tab_selected);
                mImgMine.setBackgroundResource(R.drawable.member_active);
                mMyProfile.setTextColor(Color.parseColor("#ffc836"));

                titleRl.setBackgroundColor(Color.parseColor("#ffffff"));
                getSupportFragmentManager().beginTransaction().hide(mHomeFragment).hide(mWalletWebFragment).show(mMemberFragment).commitAllowingStateLoss();
                if (mBell != null) {
                    mBell.setImageResource(R.drawable.notification_light);
                }
                if (mInviteIcon != null) {
                    mInviteIcon.setImageResource(R.drawable.icon_invite_friends_light);
                }
                if (scanIv != null) {
                    scanIv.setImageResource(R.drawable.icon_more_light);
                }
                mIsToolbarBgChangeable = false;
                AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("dibu_huiyuan");
        } else if (id == R.id.home_location) {
                // The city list replaces the content of R.id.container and is added to the back
                // stack, so onBackPressed pops it before the exit logic applies.
                RaldavelCityListFragment fragment = new RaldavelCityListFragment();
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(0, 0, 0, 0)
                        .replace(R.id.container, fragment, "")
                        .addToBackStack(RaldavelCityListFragment.class.getSimpleName())
                        .commitAllowingStateLoss();

                if (scanIv != null) {
                    if (isEvening()) {
                        scanIv.setImageResource(R.drawable.icon_more_dark);
                    } else {
                        scanIv.setImageResource(R.drawable.icon_more_light);
                    }
                }
                AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("diancan_csdw");
        } else if (id == R.id.iv_scan) {
                showMorePopupWindow();
        } else if (id == R.id.iv_notif) {
                // Logged-in users get the H5 message page in WebActivity, with the fragment passed
                // through DataPassUtils by key; others go to login with code 101, and
                // onActivityResult then refreshes the unread count.
                if (AccountHelper.isUserLoggedIn()) {
                    H5NativeFragment h5Fragment = new H5NativeFragment();
                    Bundle bundle2 = H5NativeFragment.setArguments(4);
                    h5Fragment.setArguments(bundle2);
                    Intent webIntent = new Intent(this, com.ralnotra.mcdcoreapp.common.activity.WebActivity.class);
                    webIntent.putExtra("FRAGMENT_KEY", DataPassUtils.getInstance().putData(h5Fragment));
                    launchActivityWithAnimation(webIntent);
                } else {
                    Intent loginIntent = new Intent(HomeActivity.this, MLoginActivity.class);
                    launchActivityWithTopBottomAnimation(loginIntent, 101);
                }
                AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("xxzx");
        } else if (id == R.id.iv_invite) {
                // Logged-in users open the invite screen directly; others log in first with the
                // same request code as the bell.
                if (AccountHelper.isUserLoggedIn()) {
                    Intent intent = new Intent(this, InviteFriendActivity.class);
                    launchActivityWithAnimation(intent);
                } else {
                    Intent loginIntent;
                    loginIntent = new Intent(HomeActivity.this, MLoginActivity.class);
                    launchActivityWithTopBottomAnimation(loginIntent, 101);
                }
                AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("yqpy");
        }
        checkPageView();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Rebuilds the pickup and recent order state for logged-in users only; when logged out,
     * nothing here refreshes HomeFragment's active-order UI. -1 means no saved pickup order ID, so
     * only the recent orders are fetched.
     */
    private void setupAllOrders() {
        mSavedPickupOrder = null;
        if (AccountHelper.isUserLoggedIn()) {
            if(OrderHelper.checkAndGetSavedPickupOrderId() != -1){
                OrderHelper.getSavedPickupOrder(this, new OrderHelper.GetSavedPickupOrderListener() {
                    @Override
                    public void onOrderReady(Order order) {
                        // A null order leaves mSavedPickupOrder null, so hasActivePickupOrder
                        // stays false, but recent orders are still fetched.
                        if (order != null) {
                            mSavedPickupOrder = order;
                            //Checking if same order is in current ordering session and deleting the same
                            if (order.getPersistId() == OrderingManager.getInstance().getCurrentOrder().getPersistId()) {
                                OrderingManager.getInstance().deleteCurrentOrder();
                                OrderingManager.getInstance().clearBasket();
                            }
                        }
                        getRecentOrders();
                    }
                });
            } else {
                getRecentOrders();
            }
        }
    }

    /**
     * The count is reset before the request so an error or empty result leaves zero active paid
     * orders; every exit path ends in updateOrdersUI so HomeFragment always redraws.
     */
    private void getRecentOrders() {
        mNumActivePaidOrders = 0;
        AppDialogUtils.startActivityIndicator(this,
                "getRecentOrders");
        OrderHelper.getRecentOrders(new AsyncListener<List<CustomerOrder>>() {
            @Override
            public void onResponse(List<CustomerOrder> customerOrders, AsyncToken asyncToken, AsyncException e) {
                AppDialogUtils.stopActivityIndicator();
                if (e != null || customerOrders == null || customerOrders.isEmpty()) {
                    updateOrdersUI();
                    return;
                }

                if (customerOrders.size() > 0) {
                    getOrderStatus(customerOrders);
                } else {
                    updateOrdersUI();
                }
            }
        });
    }

    /**
     * Posts to the main looper so HomeFragment's UI calls run on the UI thread regardless of which
     * thread delivers the order callbacks.
     */
    private void updateOrdersUI(){
        new Handler( Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mHomeFragment.showBasketIcon();
                mHomeFragment.setupActiveOrdersUI();
            }
        });
    }
    /**
     * Delivery orders count as active when a matching delivery status is below 4; other orders
     * count as active while isCompleted says under 15 minutes have passed since creation. Orders
     * without extended data are skipped. Example: a delivery at status 2, a pickup created 10
     * minutes ago and a delivery at status 5 give a count of 2.
     */
    private void getOrderStatus(final List<CustomerOrder> orders) {
        DeliveryHelper.getDeliveryStatus(this,new AsyncListener<List<DeliveryStatusResponse>>() {
            @Override
            public void onResponse(List<DeliveryStatusResponse> deliveryStatusResponses, AsyncToken asyncToken, AsyncException e) {
                if (e != null || deliveryStatusResponses == null)  {
                    updateOrdersUI();
                    return;
                }
                List<RecentOrderStatus> listOfActiveOrders = new ArrayList<>();
                RecentOrderStatus orderStatus;
                for (CustomerOrder customerOrder : orders) {
                    if ((customerOrder.getExtendedData() != null)) {
                        if (customerOrder.isDelivery()) {
                            for (DeliveryStatusResponse deliveryStatus: deliveryStatusResponses){
                                // Only the first delivery status with the same order number is
                                // used, thanks to the break.
                                if (customerOrder.getOrderNumber().equals(deliveryStatus.getOrderNumber())
                                        && deliveryStatus.getStatus() < 4) {
                                    orderStatus = new RecentOrderStatus(customerOrder, deliveryStatus,"");
                                    orderStatus.generateOrder();
                                    listOfActiveOrders.add(orderStatus);
                                    break;
                                }
                            }
                           
                        } else {
                            // Non-delivery orders without a creation time are never counted as
                            // active.
                            if (customerOrder.getExtendedData().getCreationTimeUTC() != null) {
                                boolean isCompleted = isCompleted(customerOrder.getExtendedData().getCreationTimeUTC());
                                if (!isCompleted) {
                                    orderStatus = new RecentOrderStatus(customerOrder, null,"");
                                    listOfActiveOrders.add(orderStatus);
                                }
                            }
                        }
                    }
                }
                mNumActivePaidOrders = listOfActiveOrders.size();
                // mRecentOrderStatus is set only when exactly one active order exists; with zero
                // or several it keeps its previous value.
                if (mNumActivePaidOrders == 1) {
                    mRecentOrderStatus = listOfActiveOrders.get(0);
                }
                updateOrdersUI();
            }
        });
    }

    /**
     * Adds one for a loaded saved pickup order: 2 active paid orders plus a saved pickup order
     * gives 3.
     */
    public int getNumActiveOrders() {
        return mNumActivePaidOrders + (hasActivePickupOrder() ? 1 : 0);
    }

    public boolean hasActivePickupOrder(){
        return mSavedPickupOrder != null;
    }

    public Order getSavedPickupOrder(){
        return mSavedPickupOrder;
    }

    /**
     * Receives only the first permission and result of a request, as forwarded by
     * onRequestPermissionsResult.
     */
    public interface PermissionListener {
        public void onRequestPermissionsResult(int requestCode, String permission, int
                grantResult);
    }

    /**
     * May be null or left over from an earlier fetch, since getOrderStatus updates it only when
     * exactly one order is active.
     */
    public RecentOrderStatus getRecentOrderStatus(){
        return mRecentOrderStatus;
    }

    /**
     * Processes the binary download
     */
    private void directBinaryDownload(final String urlString) {
        // A denied storage permission finishes the activity. Once granted, it replaces any
        // indicator with a non-cancelable progress indicator, keeps the screen on, marks
        // mIsDownloading and starts the download; when the download finishes, the APK is handed to
        // the installer on success and the activity finishes either way.
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                REQUEST_PERMISSION_STORAGE_ACCESS,
                R.string.permission_explanation_direct_bin_dl,
                new PermissionListener() {
                    @Override
                    public void onRequestPermissionsResult(int requestCode, String permission, int grantResult) {
                        if (grantResult == PackageManager.PERMISSION_DENIED) {
                            finish();
                        } else {
                            try {
                                AppDialogUtils.stopAllActivityIndicators();

                                AppDialogUtils.startActivityIndicator(HomeActivity.this, R.string.binary_download_progress_message, false);
                                // The keep-screen-on flag is not cleared here because the activity
                                // finishes once the download is done.
                                getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                mIsDownloading = true;
                                DownloadApkFileFromUrl downloadApkFileFromUrl = new DownloadApkFileFromUrl(getApplicationContext(), new DownloadApkFileFromUrl.DownloadListener() {
                                    @Override
                                    public void onDownloadDone(boolean result, Uri apkUri) {
                                        if (result) {
                                            // ACTION_VIEW with the package-archive MIME type opens
                                            // the system installer, and the read grant lets it
                                            // open the APK URI.
                                            Intent installIntent = new Intent(Intent.ACTION_VIEW);
                                            // With the new uri we install the app
                                            installIntent.setDataAndType(apkUri,
                                                    "application/vnd.android.package-archive");
                                            installIntent.setFlags(
                                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            startActivity(installIntent);
                                        }
                                        finish();
                                    }
                                }, getPackageName());
                                // A null or unparsable URL string makes new URL throw
                                // MalformedURLException, which lands in the catch below and starts
                                // no download.
                                URL url = new URL(urlString);
                                if(!(downloadApkFileFromUrl instanceof AsyncTask)) {
                                    downloadApkFileFromUrl.execute(url);
                                } else {
                                    AsyncTaskInstrumentation.execute(downloadApkFileFromUrl,url);
                                }
                            } catch (MalformedURLException e) {
                                // An invalid URL leaves nothing to download
                            }
                        }
                    }
                });

    }

    /**
     * Requests the given permission, or notifies the listener right away when it is already granted
     */
    private void requestPermission(String permission, int requestCode, final int explanationId,
                                   PermissionListener permissionListener) {
        // With a null listener nothing happens. An already granted permission calls the listener
        // synchronously with PERMISSION_GRANTED and keeps the map unchanged; otherwise the
        // listener waits in the map under requestCode until onRequestPermissionsResult.
        if (permissionListener != null) {
            if (com.ralnotra.mcdcoreapp.common.util.PermissionUtil.isPermissionGranted(this, permission)) {
                permissionListener.onRequestPermissionsResult(requestCode, permission, PackageManager.PERMISSION_GRANTED);
            } else {
                mPermissionListenerMap.put(requestCode, permissionListener);
                com.ralnotra.mcdcoreapp.common.util.PermissionUtil.showPermissionDialog(this, permission, requestCode);
            }
        }
    }


    /**
     * The order counts as completed once 15 minutes, or 900000 milliseconds, have passed since the
     * parsed creation time. Example: created 10 minutes ago gives 600000 milliseconds, below the
     * limit, so false (still active); 20 minutes ago gives true.
     */
    private boolean isCompleted(String orderCreationDate) {
        boolean result = true;
        try {
            Date creationDate = DateUtils.parseFromFormat(orderCreationDate, "yyyy-MM-dd'T'HH:mm:ss.SSS", true);
            result = (Calendar.getInstance().getTimeInMillis() - creationDate.getTime()) >=
                    TimeUnit.MILLISECONDS.convert(15, TimeUnit.MINUTES);
        } catch (ParseException pe) {
            // An unparseable creation date counts as an active order
            result = false;
        }
        return result;
    }


    /**
     * Updates the unread notification badge
     */
    private void updateUnreadNotifCount(final Integer unreadCount) {
        // A null count hides the badge. Counts above 99 show "99+" (150 shows "99+", 7 shows "7"),
        // and zero or negative counts hide it. The view is updated through runOnUiThread because
        // the count arrives in an async callback.
        if (unreadCount != null) {
            if (mNotifCount != null) {
                if (unreadCount > 0) {
                    final String text = unreadCount > 99 ? "99+" : String.valueOf(unreadCount);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mNotifCount.setVisibility(View.VISIBLE);
                            mNotifCount.setText(text);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mNotifCount.setVisibility(View.GONE);
                        }
                    });
                }
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mNotifCount != null) {
                        mNotifCount.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Static and touches the view directly, so callers must be on the UI thread; it does nothing
     * before any instance has bound the badge.
     */
    public static void hideUnreadRedPoint() {
        if (mNotifCount != null) {
            mNotifCount.setVisibility(View.GONE);
        }
    }

    /**
     * A null response hides the badge; otherwise the server count is shown through
     * updateUnreadNotifCount.
     */
    private void getUnreadNotificationCount() {
        CustomCenter.getInstance().getUnreadNotificationCount(new AsyncListener<UnreadNotificationResponse>() {
            @Override
            public void onResponse(UnreadNotificationResponse response, AsyncToken asyncToken, AsyncException e) {
                if (response != null) {
                    updateUnreadNotifCount(response.getCount());
                } else {
                    updateUnreadNotifCount(null);
                }
            }
        });
    }

    /**
     * Hours 17 through 23 count as evening. Unlike setTextViewDrawableColor's daytime window of 5
     * through 16, hours 0 through 4 count as not evening here, so at 3:00 the toolbar icons are
     * light.
     */
    public boolean isEvening() {
        int timeIndex = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        boolean isEvening = false;
        if (17 <= timeIndex) {
            isEvening = true;
        } else {
            isEvening = false;
        }
        return isEvening;
    }
    /**
     * 悬浮窗
     */
    private void showMorePopupWindow() {
        // Any dialog from AppDialogUtils is closed first. mAlertDialog is assigned before show, so
        // both row handlers can dismiss it. The builder's setCancelable(false) is overridden by
        // the dialog's setCancelable(true), so back and outside taps close it.
        View popView = LayoutInflater.from(this).inflate(R.layout.dialog_show_more, null);
        AppDialogUtils.hideAlertDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        RelativeLayout rl_scan = (RelativeLayout) popView.findViewById(R.id.rl_scan);
        rl_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ScanQRCodeActivity.class);
                launchActivityWithAnimation(intent);
                mAlertDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        RelativeLayout rl_joinus = (RelativeLayout) popView.findViewById(R.id.rl_joinus);
        rl_joinus.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The join-us row opens WebActivity with a web fragment passed through
                // DataPassUtils by key; the event is tracked even if the dialog reference is null.
                if (mAlertDialog != null) {
                    McDWebFragmentWithNavBar fragment = McDWebFragmentWithNavBar.newInstance();
                    Bundle bundle1 = fragment.getArgumentsBundle("", 0);
                    fragment.setArguments(bundle1);
                    Intent webIntent = new Intent(HomeActivity.this,
                            com.ralnotra.mcdcoreapp.common.activity.WebActivity.class);
                    webIntent
                            .putExtra("FRAGMENT_KEY", DataPassUtils.getInstance().putData(fragment));
                    launchActivityWithAnimation(webIntent);
                    mAlertDialog.dismiss();
                }

                AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("jrzp");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        builder.setView(popView);
        mAlertDialog = builder.create();
        // A zero ColorDrawable makes the window background fully transparent, and TOP gravity pins
        // the dialog to the top of the screen.
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mAlertDialog.getWindow().setGravity(Gravity.TOP);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.show();
        AppDialogUtils.clearDialogBackground(mAlertDialog);
    }

    /**
     * Turns the location callback into a yes/no answer for getCurrentLocation; success reports
     * true and ignores the address and coordinates. On failure, the cached entry under the
     * device-location expiry key is removed before reporting false.
     */
    private void isLocation(final AsyncListener<Boolean> listener) {
        LocationUtil.startLocation(McDonalds.getContext(), true, new LocationUtil.LocationListener() {
            @Override
            public void onLocationSuccess(String address, String cityName, double latitude, double longitude) {
                listener.onResponse(true,null,null);
            }

            @Override
            public void onLocationFailure(int code, String msg) {
                LocalDataManager.getSharedInstance().remove("caching_expiry.device_location.time_since_last_retrieval_exceeds");
                listener.onResponse(false,null,null);
            }
        });
    }

    /**
     * Shown from onNewIntent when SHOW_CART_CLEARED is set; it has a single acknowledgment button,
     * which only closes the dialog.
     */
    private void showCartClearedDialog() {
        View cartClearedView = getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);
        AppDialogUtils.showStandardTwoBtnDialog(HomeActivity.this, cartClearedView,
                true,
                getString(R.string.cart_cleared_message),
                getString(R.string.location_iknow),
                "",
                null,
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
    }
}
