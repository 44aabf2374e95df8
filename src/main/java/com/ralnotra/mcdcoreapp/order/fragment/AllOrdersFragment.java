/*
 * Shows the signed-in customer's orders under three tabs: delivery and pickup lists in a
 * RecyclerView filled by an AllOrdersPresenter, and a web page loaded into an MWebView. The
 * presenter arrives through the fragment arguments. onResume asks it for fresh data, and it
 * answers through onPaidOrderDataReady, which splits the orders into a delivery/pickup map that
 * the tab buttons later choose from without fetching again. The web page talks back through a
 * JsEchoApi object that is given this fragment, so its requests arrive in the two complete
 * methods. Those handlers share profile, mToken, mMeedyID and mStatusCode, and each answers the
 * page with a small JSON object carrying a status code.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.activity.MLoginActivity;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.order.adapter.AllPaidOrdersAdapter;
import com.ralnotra.mcdcoreapp.order.adapter.AllUnpaidOrdersAdapter;
import com.ralnotra.mcdcoreapp.order.model.AllOrderData;
import com.ralnotra.mcdcoreapp.order.presenter.AllOrdersPresenter;
import com.ralnotra.mcdcoreapp.order.view.AllOrdersView;
import com.ralnotra.mcdcoreapp.web.api.JsEchoApi;
import com.ralnotra.mcdcoreapp.web.util.CompletionHandler;
import com.ralnotra.mcdcoreapp.web.util.OnCompletionListener;
import com.ralnotra.mcdcoreapp.web.util.Status;
import com.ralnotra.mcdcoreapp.web.view.MWebView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.sso.CustomCenter;
import com.ralnotra.sdk.sso.model.SSOInfo;
import com.ralnotra.sdk.utils.ListUtils;
import com.ralnotra.sdk.utils.SensorsAnalyticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the view the presenter pushes order lists and dialogs into and as the completion
 * listener that showWebView hands to JsEchoApi.
 */
public class AllOrdersFragment extends McDBaseFragment implements AllOrdersView, OnCompletionListener {
    /**
     * Configuration key whose string value is loaded as the URL of the web tab.
     */
    private static final String PRESENT_ALL_ORDER = "interface.wallet.Order";
    /**
     * Name under which the JsEchoApi object is exposed to the page's scripts.
     */
    private static final String NAME_SPACE="CMA";
    /**
     * JSON property name for the status code in bridge replies.
     */
    private static final String STATUS="status";

    private McDTextView mNoOrdersView;
    private RecyclerView mList;
    private SwipeRefreshLayout mRefresher;
    private RadioGroup mButtons;
    private RadioButton allOrderDelivery;
    private RadioButton allOrderPickup;
    private RadioButton allOrderPresent;

    private AllPaidOrdersAdapter mPaidOrdersAdapter;

    private BaseActivity mActivity;
    private AllOrdersPresenter mPresenter;

    /**
     * Rebuilt on every non-empty paid-order result, and get returns null until that first result
     * arrives.
     */
    private HashMap<Boolean,List<AllOrderData>> allOrders=new HashMap<>();//keys: true---"delivery" and false---"pickUp"
    /**
     * List the paid adapter is showing; it is still null when initViews builds the adapter, so the
     * adapter starts with no data.
     */
    private List<AllOrderData> currentData;
    /**
     * Starts false, so the first paid result fills the list with pickup orders unless the delivery
     * tab was already picked.
     */
    private boolean selectedPOD=false;
    /**
     * True while the web tab is chosen; pull-to-refresh then reloads the page instead of asking
     * the presenter.
     */
    private boolean isSuperPresent=false;
    /**
     * Posts UI work from the bridge handlers onto the main thread, whatever thread they are called
     * on.
     */
    private Handler mHandler= new Handler(Looper.getMainLooper());
    private MWebView mWebView;
    /**
     * Cached between bridge calls and sent back to the page; refreshLogin swaps in the new access
     * token.
     */
    private String mMeedyID;
    private String mToken;
    /**
     * Fetched in onViewCreated, and the profile is read again from it in each login handler so the
     * latest one is used.
     */
    private CustomerModule module;
    private CustomerProfile profile;
    /**
     * Overwritten before every login-related reply, so its starting value is never sent by those
     * handlers.
     */
    private String mStatusCode = "C000";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is passed as an integer id under "ALL_ORDERS_PRESENTER"; a missing id
        // (default -1) or zero skips the lookup, leaving mPresenter unset.
        Bundle bundle = getArguments();
        if (bundle != null) {
            final int presentID = bundle.getInt("ALL_ORDERS_PRESENTER", -1);
            if (presentID > 0) {
                mPresenter = (AllOrdersPresenter) DataPassUtils.getInstance().getData(presentID);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host activity to be a BaseActivity and throws ClassCastException
        // otherwise.
        mActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_orders, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set up before initViews because the bridge handlers reached from the web tab rely on
        // module and profile.
        module = (CustomerModule) ModuleManager.getModule("Customer");
        profile = module.getCurrentProfile();
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs each time the fragment comes back to the foreground, so returning from another
        // screen always refetches orders.
        refreshCurrentPage();
    }

    /**
     * When offline, shows the network dialog and stops the spinner; otherwise asks the presenter
     * to refresh, and the results come back through onPaidOrderDataReady.
     */
    private void refreshCurrentPage() {
        if (!AppCoreUtils.isNetworkAvailable()) {
            AppDialogUtils.showStardardNetWorkDialog(mActivity);
            if (mRefresher != null) {
                mRefresher.setRefreshing(false);
            }
        } else {
            mPresenter.refreshData();
            mPresenter.showPaidOrders(false);
        }
    }

    /**
     * Pull-to-refresh for the web tab: clears the spinner straight after calling reload instead of
     * waiting for the page to finish loading.
     */
    private void refreshWebview() {
        if (!AppCoreUtils.isNetworkAvailable()) {
            AppDialogUtils.showStardardNetWorkDialog(mActivity);
            if (mRefresher != null) {
                mRefresher.setRefreshing(false);
            }
        } else {
            if (mWebView != null) {
                mWebView.reload();
            }
            mRefresher.setRefreshing(false);
        }
    }

    private void initViews(final View view) {

        // Back arrow in the host activity's layout; clearing it with 0 first forces the new
        // drawable to be applied.
        final ImageView slideBack = (ImageView) getActivity().findViewById(R.id.slide_back);
        slideBack.setImageResource(0);
        slideBack.setImageResource(R.drawable.arrow_left_black);

        mList = (RecyclerView) view.findViewById(R.id.all_orders_list);
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // One adapter serves both the delivery and pickup tabs; switching tabs only swaps its
        // data.
        mPaidOrdersAdapter = new AllPaidOrdersAdapter(mActivity, mPresenter, currentData);
        mList.setAdapter(mPaidOrdersAdapter);

        mWebView=(MWebView)view.findViewById(R.id.nav_web_view);

        mButtons=(RadioGroup)view.findViewById(R.id.all_orders_radio_group);

        // allOrderDelivery,allOrderPickup,allOrderPresent
        allOrderDelivery=(RadioButton)view.findViewById(R.id.all_orders_delivery);
        allOrderPickup=(RadioButton)view.findViewById(R.id.all_orders_pickup);
        allOrderPresent=(RadioButton)view.findViewById(R.id.all_orders_present);

        // Each branch bolds the checked label, resets the other two to the default typeface, and
        // gives the checked tab the first colour and the other two the second. Delivery and pickup
        // hide the web view and show the stored list, while present loads the page.
        mButtons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.all_orders_delivery){
                    // Inside this branch the condition is always true, so the label is always set
                    // bold.
                    allOrderDelivery.setTypeface(allOrderDelivery.getTypeface(),checkedId==R.id.all_orders_delivery?Typeface.BOLD:Typeface.NORMAL);
                    allOrderPickup.setTypeface(null);
                    allOrderPresent.setTypeface(null);
                    mWebView.setVisibility(View.GONE);
                    isSuperPresent=false;
                    mRefresher.setVisibility(View.VISIBLE);
                    selectedPOD=true;
                    allOrderDelivery.setTextColor(Color.parseColor("#333333"));
                    allOrderPickup.setTextColor(Color.parseColor("#737373"));
                    allOrderPresent.setTextColor(Color.parseColor("#737373"));
                    // Shows the delivery half of the last result without a new request; pickup
                    // does the same with the other half.
                    showPODOrders(selectedPOD);

                }else if(checkedId==R.id.all_orders_pickup){
                    allOrderPickup.setTypeface(allOrderPickup.getTypeface(),checkedId==R.id.all_orders_pickup?Typeface.BOLD:Typeface.NORMAL);
                    allOrderDelivery.setTypeface(null);
                    allOrderPresent.setTypeface(null);
                    mWebView.setVisibility(View.GONE);
                    isSuperPresent=false;
                    mRefresher.setVisibility(View.VISIBLE);
                    selectedPOD=false;
                    allOrderDelivery.setTextColor(Color.parseColor("#737373"));
                    allOrderPickup.setTextColor(Color.parseColor("#333333"));
                    allOrderPresent.setTextColor(Color.parseColor("#737373"));
                    showPODOrders(selectedPOD);

                }else if(checkedId==R.id.all_orders_present){
                    allOrderPresent.setTypeface(allOrderPresent.getTypeface(),checkedId==R.id.all_orders_present?Typeface.BOLD:Typeface.NORMAL);
                    allOrderDelivery.setTypeface(null);
                    allOrderPickup.setTypeface(null);
                    selectedPOD=false;
                    isSuperPresent=true;
                    mRefresher.setVisibility(View.VISIBLE);
                    allOrderDelivery.setTextColor(Color.parseColor("#737373"));
                    allOrderPickup.setTextColor(Color.parseColor("#737373"));
                    allOrderPresent.setTextColor(Color.parseColor("#333333"));
                    // Runs on every check of this tab, so the bridge object is registered again
                    // and the page reloaded each time.
                    showWebView();
                }
            }
        });

        mNoOrdersView = (McDTextView) view.findViewById(R.id.all_orders_no_orders);

        mRefresher = (SwipeRefreshLayout) view.findViewById(R.id.all_orders_refresher);
        // Routes the swipe to a page reload or to a presenter refresh, depending on which tab is
        // active.
        mRefresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(isSuperPresent){
                  refreshWebview();
                }else{
                    refreshCurrentPage();
                }
            }
        });
        // The spinner cycles through these four colours in turn.
        mRefresher.setColorSchemeResources(R.color.mcd_red, R.color.mcd_yellow,
                R.color.mcd_red, R.color.mcd_yellow);

        // The spacer views widen the tap area: spacers 1 and 2 check the delivery button and
        // spacers 3 and 4 the pickup button, which in turn fires the group's listener.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allOrderDelivery.toggle();
            }
        };

        view.findViewById(R.id.all_orders_spacer_1).setOnClickListener(listener);
        view.findViewById(R.id.all_orders_spacer_2).setOnClickListener(listener);

        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allOrderPickup.toggle();
            }
        };

        view.findViewById(R.id.all_orders_spacer_3).setOnClickListener(listener);
        view.findViewById(R.id.all_orders_spacer_4).setOnClickListener(listener);

    }

    /**
     * The bridge object is added under NAME_SPACE and analytics are attached before loadUrl, so
     * both are in place when the page starts running.
     */
    private void showWebView(){
        mWebView.setVisibility(View.VISIBLE);
        final String order=Configuration.getSharedInstance().getStringForKey(PRESENT_ALL_ORDER);
        mWebView.addJavascriptObject(new JsEchoApi(this),NAME_SPACE);

        SensorsAnalyticsUtils.instance().showUpWebView(mWebView);

        mWebView.loadUrl(order);

        // Consumes only the back key press (ACTION_DOWN) when the page has history to go back to;
        // otherwise it returns false so the activity handles back as usual.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                boolean isSuper=false;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                            isSuper=true;
                        }
                    }
                }
                return isSuper;
            }
        });
    }


    @Override
    public void onPaidOrderDataReady(final List<AllOrderData> orders) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ListUtils.isEmpty(orders)) {
                    // Clearing first drops the previous split, so orders that no longer come back
                    // from the presenter disappear.
                    allOrders.clear();
                    allOrdersPOD(orders);
                    currentData=allOrders.get(selectedPOD);
                    // The map and currentData are already updated at this point, so a later tab
                    // switch shows fresh data even when the views were skipped here.
                    if (!mActivity.isActivityForeground()){
                        return;
                    }
                    if (!ListUtils.isEmpty(currentData)) {
                        mPaidOrdersAdapter.setData(currentData);
                        mPaidOrdersAdapter.notifyDataSetChanged();
                        mNoOrdersView.setVisibility(View.GONE);
                        mList.setVisibility(View.VISIBLE);
                    } else {
                        mNoOrdersView.setVisibility(View.VISIBLE);
                        mNoOrdersView.setText(R.string.all_orders_no_paid_orders_label);
                        mList.setVisibility(View.GONE);
                    }
                } else {
                    mNoOrdersView.setVisibility(View.VISIBLE);
                    mNoOrdersView.setText(R.string.all_orders_no_paid_orders_label);
                    mList.setVisibility(View.GONE);
                }
                if (mRefresher != null) {
                    mRefresher.setRefreshing(false);
                }
            }
        });
    }
    /**
     * The parameter shadows the field of the same name. When the adapter is null and there is
     * data, nothing on screen changes.
     */
    private void showPODOrders(boolean selectedPOD){
        currentData=allOrders.get(selectedPOD);
        if (!ListUtils.isEmpty(currentData)) {
            if(mPaidOrdersAdapter!=null) {
                mPaidOrdersAdapter.setData(currentData);
                mPaidOrdersAdapter.notifyDataSetChanged();
                mNoOrdersView.setVisibility(View.GONE);
                mList.setVisibility(View.VISIBLE);
            }
        } else {
            mNoOrdersView.setVisibility(View.VISIBLE);
            mNoOrdersView.setText(R.string.all_orders_no_paid_orders_label);
            mList.setVisibility(View.GONE);
        }
    }
    /**
     * Splits by isDelivery and always stores both keys, even with empty lists, so after a result
     * neither key maps to null. Example: 5 orders with 3 delivery gives true→3 and false→2.
     */
    private void allOrdersPOD(List<AllOrderData> orders){
        List<AllOrderData> listDelivery=new ArrayList<>();
        List<AllOrderData> listPickup=new ArrayList<>();
        for(AllOrderData data:orders){
            if(data.isDelivery()){
                listDelivery.add(data);
            }else{
                listPickup.add(data);
            }
        }
        allOrders.put(true,listDelivery);
        allOrders.put(false,listPickup);
    }

    /**
     * Puts a new unpaid adapter on the list in place of the paid adapter, and runs on the calling
     * thread, unlike the paid path.
     */
    @Override
    public void onUnpaidOrderDataReady(final List<AllOrderData> orders) {
        AllUnpaidOrdersAdapter adapter = new AllUnpaidOrdersAdapter(getActivity(), mPresenter, orders);
        if (orders.size() > 0) {
            mNoOrdersView.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
            mList.setAdapter(adapter);
        } else {
            mNoOrdersView.setVisibility(View.VISIBLE);
            mNoOrdersView.setText(R.string.all_orders_no_unpaid_orders_label);
            mList.setVisibility(View.GONE);
        }
        if (mRefresher != null) {

            mRefresher.setRefreshing(false);
        }
    }

    /**
     * Redraws the paid list after the presenter has changed item state in place.
     */
    @Override
    public void refreshUI() {
        mPaidOrdersAdapter.notifyDataSetChanged();
    }

    /**
     * The first listener only closes the dialog; the second asks the presenter to clear the cart
     * and reorder the given order, then closes it.
     */
    @Override
    public void showCartClearConfirmDialog(final AllOrderData order) {
        View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);

        AppDialogUtils.showStandardTwoBtnDialog(getActivity(),
                layout, false,
                getActivity().getString(R.string.cfm_clear_cart_title_label),
                getActivity().getString(R.string.all_orders_order_again_label),
                getActivity().getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.clearCartAndOrderAgain(order);
                        AppDialogUtils.hideAlertDialog();
                    }
                });
    }

    /**
     * The third label is empty; the second listener reloads unpaid orders through the presenter
     * before closing.
     */
    @Override
    public void showCancelOrderDone() {
        View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);

        AppDialogUtils.showStandardTwoBtnDialog(getActivity(),
                layout, true,
                getActivity().getString(R.string.order_cancelled_title_label),
                "好的",
                "",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.showUnpaidOrders(false);
                        AppDialogUtils.hideAlertDialog();
                    }
                });
    }

    @Override
    public void showOrderAgainInvalid() {
        // Shown only while the host activity is alive; both buttons just close the dialog.
        if (isActivityAlive()) {
            View layoutView = getActivity().getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);
            AppDialogUtils.showStandardTwoBtnDialog(getActivity(), layoutView, true,
                    getString(R.string.order_again_invalid_label),
                    getString(R.string.location_iknow),
                    getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppDialogUtils.hideAlertDialog();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppDialogUtils.hideAlertDialog();
                        }
                    });
        }
    }

    @Override
    public void showOrderAgainWrongDaypart() {
        // Uses the attached activity field rather than getActivity, unlike the dialogs above.
        View layout = mActivity.getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);
        AppDialogUtils.showStandardTwoBtnDialog(mActivity, layout, true,
                mActivity.getString(R.string.order_again_wrong_daypart_label),
                mActivity.getString(R.string.location_iknow),
                mActivity.getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                    }
                });
    }

    @Override
    public void showOrderStoreNotOpen() {
        // Single-button dialog using the dialog_sign layout and the popup1 image; its only button
        // closes it.
        View viewSign = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);

        AppDialogUtils.showDialog(mActivity, viewSign, R.drawable.popup1, mActivity.getString(R.string.delivery_store_closed_label), null, mActivity.getString(R.string.location_iknow),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                    }
                });
    }


    @Override
    public void complete(Status.requestMethod requestMethod, CompletionHandler completionHandler) {
        switch (requestMethod){
            case REQUEST_LOGIN:
                requestLogin(completionHandler);
                break;
            case REFRESH_LOGIN:
                refreshLogin(completionHandler);
                break;
            case IS_LOGGED:
                isLogged(completionHandler);
                break;
        }

    }

    @Override
    public void complete(Status.requestMethod requestMethod, Object response,
                         CompletionHandler completionHandler) {
        switch (requestMethod){
            case NAVIGATION_TITLE:
                setTitle(response, completionHandler);
                break;
            case TOGGLE_LOADING_VIEW:
                toggleLoadingView(response,completionHandler);
                break;
            case START_DEEP_LINK:
                startDeepLink(response,completionHandler);
                break;
        }
    }

    /**
     * Reads "title" and updates the toolbar on the main thread, only if the activity is alive. The
     * C001 reply is sent at once, before the title is shown, and a missing title key throws
     * JSONException, which leads to C012.
     */
    private void setTitle(Object response, final CompletionHandler completionHandler){
        try {
            final String title= ((JSONObject)response).getString("title");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(isActivityAlive()) {
                        mActivity.showToolBarTitle(title);
                    }
                }
            });
            final JsonObject returnValue=new JsonObject();
            returnValue.addProperty("status", "C001");
            completionHandler.complete(returnValue.toString());
        } catch (JSONException e) {
            JsonObject returnValue=new JsonObject();
            returnValue.addProperty(STATUS,"C012");
            completionHandler.complete(returnValue);
        }
    }

    /**
     * When logged in, reloads the profile and replies C001 if both token and id are non-empty,
     * otherwise C002. When logged out, opens the login screen with request code 101 on the main
     * thread and sends nothing back from this call.
     */
    private void requestLogin(CompletionHandler completionHandler){
        if (AccountHelper.isUserLoggedIn()) {
            profile = module.getCurrentProfile();
            if (profile != null) {
                mToken = profile.getCToken();
                mMeedyID = profile.getMeedyId();
            }
            if (profile != null && !TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mMeedyID)) {
                mStatusCode = "C001";
            } else {
                mStatusCode = "C002";
            }
            JsonObject returnValue = new JsonObject();
            returnValue.addProperty("token", mToken);
            returnValue.addProperty("meddyID", mMeedyID);
            returnValue.addProperty("status", mStatusCode);
            completionHandler.complete(returnValue);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent loginActivity = new Intent(getActivity(), MLoginActivity.class);
                    mActivity.launchActivityWithTopBottomAnimation(loginActivity, 101);
                }
            });
        }
    }

    /**
     * With a profile, caches the current token and id, then refreshes asynchronously with the
     * stored refresh token and replies from the callback, so the reply carries any new access
     * token; the return keeps the synchronous reply below from running as well. Without a profile,
     * replies at once with C002 and whatever values are still cached.
     */
    private void refreshLogin(final CompletionHandler completionHandler){
        profile = module.getCurrentProfile();
        if (profile != null) {
            mToken = profile.getCToken();
            mMeedyID = profile.getMeedyId();
            CustomCenter.getInstance().refreshToken(profile.getcRefreshToken(), new AsyncListener() {
                @Override
                public void onResponse(Object response, AsyncToken token, AsyncException exception) {
                    // If the response is not an SSOInfo the cast throws; a null response keeps the
                    // old token, and the status is still worked out from the cached values.
                    handleRefreshResult((SSOInfo) response, token, exception);
                    sendRefreshLoginResult(completionHandler);
                }

                public void handleRefreshResult(SSOInfo ssoInfo, AsyncToken token, AsyncException exception){
                    if(ssoInfo != null){
                        String access_token = ssoInfo.getAccess_token();
                        String refresh_token = ssoInfo.getRefresh_token();
                        // The new access token is stored as the social token, the CToken and
                        // mToken, and the refresh token is replaced, before the profile is passed
                        // back to the module.
                        profile.setSocialAuthenticationToken(access_token);
                        profile.setcRefreshToken(refresh_token);
                        profile.setCToken(access_token);
                        module.updateCurrentProfile(profile);
                        mToken = access_token;
                    }
                }
            });
            return;
        }
        sendRefreshLoginResult(completionHandler);
    }

    /**
     * Both values must be non-empty. Example: a profile with token "abc" and an empty id gives
     * C002.
     */
    private void sendRefreshLoginResult(CompletionHandler completionHandler){
        if(profile != null && !TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mMeedyID)){
            mStatusCode = "C001";
        }else{
            mStatusCode = "C002";
        }
        final JsonObject returnValue=new JsonObject();
        returnValue.addProperty("token",mToken);
        returnValue.addProperty("meddyID",mMeedyID);
        returnValue.addProperty("status",mStatusCode);
        completionHandler.complete(returnValue);
    }

    /**
     * Same check and reply as requestLogin when logged in; when logged out it replies with empty
     * token and id and C013 instead of opening login.
     */
    private void isLogged(CompletionHandler completionHandler){
        if (AccountHelper.isUserLoggedIn()) {
            profile = module.getCurrentProfile();
            if (profile != null) {
                mToken = profile.getCToken();
                mMeedyID = profile.getMeedyId();
            }
            if (profile != null && !TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mMeedyID)) {
                mStatusCode = "C001";
            } else {
                mStatusCode = "C002";
            }
            final JsonObject returnValue=new JsonObject();
            returnValue.addProperty("token",mToken);
            returnValue.addProperty("meddyID", mMeedyID);
            returnValue.addProperty(STATUS,mStatusCode);
            completionHandler.complete(returnValue);
        } else {
            final JsonObject returnValue=new JsonObject();
            returnValue.addProperty("token","");
            returnValue.addProperty("meddyID", "");
            returnValue.addProperty(STATUS,"C013");
            completionHandler.complete(returnValue);
        }
    }
    /**
     * A "hidden" value of 0 starts the indicator and 1 stops every indicator; any other value
     * changes nothing but is still answered with C001. That reply is sent from the posted
     * runnable, after the indicator changes, and a missing or non-integer key gives C012.
     */
    private void toggleLoadingView(Object response,final CompletionHandler completionHandler){
        try {
            final int hidden=((JSONObject)response).getInt("hidden");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityAlive()) {
                       if(hidden==0){
                          AppDialogUtils.startActivityIndicator(mActivity,"loading...");
                       }else if(hidden==1){
                          AppDialogUtils.stopAllActivityIndicators();
                       }
                    }
                    final JsonObject returnValue=new JsonObject();
                    returnValue.addProperty(STATUS,"C001");
                    completionHandler.complete(returnValue);

                }
            });
        } catch (JSONException e) {
            JsonObject returnValue=new JsonObject();
            returnValue.addProperty(STATUS,"C012");
            completionHandler.complete(returnValue);
        }
    }

    /**
     * Only links starting with "mcdmobileapp" are opened. setPackage limits the ACTION_VIEW intent
     * to this app, so no other app can take it, and C001 is sent after startActivity returns.
     */
    private void startDeepLink(Object response,CompletionHandler completionHandler){
        try {
            final String deepLinkUrl= ((JSONObject)response).getString("deeplinkURL");
            if(deepLinkUrl.startsWith("mcdmobileapp")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl));
                intent.setPackage(mActivity.getPackageName());
                mActivity.startActivity(intent);

                JsonObject returnValue = new JsonObject();
                returnValue.addProperty(STATUS, "C001");
                completionHandler.complete(returnValue);
            }
        } catch (JSONException e) {
            JsonObject returnValue=new JsonObject();
            returnValue.addProperty(STATUS,"C012");
            completionHandler.complete(returnValue);
        }
    }

}
