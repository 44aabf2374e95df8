/*
 * Shows the user's card wallet as four radio tabs inside MyCardActivity: product coupons, cash
 * coupons, equity cards and point cards. Each resume or pull-to-refresh runs two chained
 * OfferHelper requests and saves both answers in the customer profile. Then, on the main thread,
 * getCards rebuilds mCurrentOffers for the selected tab, and showCards switches between the two
 * lists, the web view and the empty hint. The cash tab loads a configured page in MWebView with a
 * JsEchoApi bridge. Page requests come back through the two complete overloads, which answer
 * through a CompletionHandler with a JSON status field. mCardType is the shared tab index that
 * fetching, display, header styling and detail navigation all read.
 */
package com.ralnotra.mcdcoreapp.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.activity.MLoginActivity;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.ToastUtil;
import com.ralnotra.mcdcoreapp.home.activity.MyCardActivity;
import com.ralnotra.mcdcoreapp.home.adapter.CardListAdapter;
import com.ralnotra.mcdcoreapp.home.adapter.PointCardListAdapter;
import com.ralnotra.mcdcoreapp.offer.model.OfferHelper;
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
import com.ralnotra.sdk.sso.model.CouponExchangeResponse;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.sso.model.PointAccount;
import com.ralnotra.sdk.sso.model.SSOInfo;
import com.ralnotra.sdk.sso.model.StampProductResponse;
import com.ralnotra.sdk.utils.ListUtils;
import com.ralnotra.sdk.utils.SensorsAnalyticsUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardFragment extends McDBaseFragment implements OnCompletionListener {
    /**
     * Configuration key whose value is the cash-coupon page URL; isConfiguredPage also uses it as
     * the origin that bridge requests are checked against.
     */
    private static final String CARD_COUPON_CASH = "interface.wallet.Card";
    /**
     * Configuration keys for the two history pages opened from the toolbar popup.
     */
    private static final String HISTORY_CARD = "interface.wallet.useHistory";
    private static final String HISTORY_PRESENT = "interface.wallet.sendHistory";
    private static final String STATUS = "status";
    private RecyclerView mOfferCardRecyclerView;
    private RecyclerView mPointCardRecyclerView;
    private CardListAdapter mOfferCardAdapter;
    private PointCardListAdapter mPointCardAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private RadioButton mCashButton;
    private RadioButton mEquityButton;
    private RadioButton mProductButton;
    private RadioButton mPointButton;
    private McDTextView mNoCardTv;
    private RadioGroup mButtons;
    private FrameLayout mToolbarManageLayout;
    private ImageView mToolBarRightIv;
    private PopupWindow mPopupWindow;
    private MyCardActivity mActivity;
    private CustomerProfile profile;
    private CustomerModule module;
    /**
     * Selected tab index: 0 product, 1 cash, 2 equity, 3 point. It must match the order of
     * mRadioButtons, because setHeaderStyle uses it directly as an array index.
     */
    private int mCardType = 0;
    private String mToken;
    private String mMeedyID;
    /**
     * Last status code sent to the page by the login handlers; each requestLogin, isLogged or
     * refresh reply overwrites it.
     */
    private String mStatusCode  = "C000";
    private MWebView mWebView;
    /**
     * Namespace under which the JsEchoApi object is exposed to page scripts.
     */
    private static final String NAME_SPACE = "CMA";
    private RadioButton[] mRadioButtons;
    /**
     * Offer responses keyed 1 for the first OfferHelper request and 2 for the second;
     * fetchOfferProducts and fetchOfferEquity read those same keys back from the profile.
     */
    private LinkedTreeMap<Integer, Object> mDisplayOffers = new LinkedTreeMap<>();
    /**
     * Offers currently backing the offer list. Adapter positions index into this list, so
     * showCardDetailFragment depends on it keeping the order the adapter was given.
     */
    private List<OfferInfo> mCurrentOffers = new ArrayList<>();
    /**
     * Main-thread handler that moves bridge callbacks onto the UI thread before they touch views
     * or the activity.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled by showPointCard from the profile; showPointCardDetailFragment indexes into it.
     */
    private ArrayList<PointAccount> mPointAccount;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MyCardActivity; any other context makes this cast throw.
        mActivity = (MyCardActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_card, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity.showToolBarTitle(mActivity.getResources().getString(R.string.my_card));
        // The initial tab comes from the "my_card" argument, so the fragment must be created with
        // arguments; a missing key yields tab 0.
        mCardType = getArguments().getInt("my_card");
        module = (CustomerModule) ModuleManager.getModule("Customer");
        // Profile snapshot read by the fetch and point-card methods; the login bridge handlers
        // later reassign it from the module.
        profile = module.getCurrentProfile();
        initView(view);
        initEvent();
        // Runs after initEvent. If the initial tab's button was not already checked, checking it
        // fires the group listener, which loads and shows that tab.
        setHeaderStyle();
        mActivity.showToolBarBackBtn();
        // The manage area and the more icon belong to the activity's toolbar, not to this
        // fragment's layout.
        mToolbarManageLayout = getActivity().findViewById(R.id.tool_bar_manage);
        mToolbarManageLayout.setVisibility(View.VISIBLE);
        mToolBarRightIv = getActivity().findViewById(R.id.iv_more);
        mToolBarRightIv.setImageResource(R.drawable.icon_more_light);
        int dpWidth = AppCoreUtils.dPToPixels(10F);
        mToolBarRightIv.setPadding(dpWidth,dpWidth,dpWidth,dpWidth);
        mToolBarRightIv.setVisibility(View.VISIBLE);
        mToolBarRightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup(view);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        mActivity.setBackIcon(R.drawable.back);
        // Offers are fetched again on every resume, so returning from a detail screen or from
        // login shows fresh data.
        getOffers();

    }

    private void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.card_refresher);
        mProductButton = view.findViewById(R.id.card_coupon_product);
        mCashButton = view.findViewById(R.id.card_coupon_cash);
        mEquityButton = view.findViewById(R.id.card_equity);
        mPointButton = view.findViewById(R.id.card_point);
        mNoCardTv = view.findViewById(R.id.no_card_hint);
        // Order matters: index i here must equal the tab index mCardType that setHeaderStyle
        // compares against.
        mRadioButtons = new RadioButton[]
                {mProductButton, mCashButton, mEquityButton, mPointButton};
        mButtons = view.findViewById(R.id.my_card_title_group);
        mOfferCardRecyclerView = view.findViewById(R.id.offer_card_list);
        mPointCardRecyclerView = view.findViewById(R.id.point_card_list);
        mOfferCardRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mPointCardRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mOfferCardAdapter = new CardListAdapter(mActivity);
        mPointCardAdapter = new PointCardListAdapter(mActivity);
        mOfferCardRecyclerView.setAdapter(mOfferCardAdapter);
        mPointCardRecyclerView.setAdapter(mPointCardAdapter);
        mWebView = view.findViewById(R.id.nav_web_view);
    }

    private void initEvent() {
        mRefreshLayout.setOnRefreshListener(mRefreshListener);
        mOfferCardAdapter.setOnCardItemClickListener(new CardListAdapter.OnCardItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                showCardDetailFragment(position);
            }
        });

        mPointCardAdapter.setOnCardItemClickListener(new PointCardListAdapter.OnCardItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
            }
        });

        // The back arrow may be absent from the activity layout, hence the null check.
        ImageView backButton = getActivity().findViewById(R.id.slide_back);
        if(backButton != null)
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.onBackPressed();
                }
            });

        // A tab switch restyles the header and rebuilds the list for the new tab from offers
        // already saved in the profile, or loads the cash page, then redraws.
        mButtons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.card_coupon_product) {
                    mCardType = 0;
                } else if (checkedId == R.id.card_coupon_cash) {
                    mCardType = 1;
                } else if (checkedId == R.id.card_equity) {
                    mCardType = 2;
                } else if (checkedId == R.id.card_point) {
                    mCardType = 3;
                }
                setHeaderStyle();
                getCards();
                showCards();
            }
        });
    }

    /**
     * Visibility per tab: 0 and 2 share the offer list, 1 shows only the web view, and 3 shows
     * only the point list. getCards must run first so that mCurrentOffers matches the tab.
     */
    private void showCards() {
        switch (mCardType) {
            case 0:
            case 2:
                mOfferCardRecyclerView.setVisibility(View.VISIBLE);
                mPointCardRecyclerView.setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
                showOfferCard();
                break;
            // fetchOfferCash loads the cash page; this branch only swaps visibility and leaves the
            // empty hint as it was.
            case 1:
                mPointCardRecyclerView.setVisibility(View.GONE);
                mOfferCardRecyclerView.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                break;
            case 3:
                mWebView.setVisibility(View.GONE);
                mOfferCardRecyclerView.setVisibility(View.GONE);
                mPointCardRecyclerView.setVisibility(View.VISIBLE);
                showPointCard();
                break;
        }
    }

    private void showOfferCard() {
        // A null or empty list hides the list and shows a message chosen by the current tab;
        // otherwise the hint is hidden and the adapter gets the list.
        if (ListUtils.isEmpty(mCurrentOffers)) {
            mNoCardTv.setVisibility(View.VISIBLE);
            mOfferCardRecyclerView.setVisibility(View.GONE);
            switch (mCardType) {
                case 0:
                    mNoCardTv.setText("您的卡包内暂无产品优惠券");
                    break;
                case 1:
                    mNoCardTv.setText("您的卡包内暂无现金卡券");
                    break;
                case 2:
                    mNoCardTv.setText("您的卡包内暂无权益卡");
                    break;
                default:
                    break;
            }

        } else {
            mNoCardTv.setVisibility(View.GONE);
            mOfferCardRecyclerView.setVisibility(View.VISIBLE);
            mOfferCardAdapter.setData(mCurrentOffers);
        }
    }

    private void showPointCard() {
        // Point accounts are re-read from the profile on every call; with no profile, the
        // previously loaded list is shown again.
        if (profile != null) {
            mPointAccount = profile.getPointAccount();
        }
        if (ListUtils.isEmpty(mPointAccount)) {
            mNoCardTv.setVisibility(View.VISIBLE);
            mPointCardRecyclerView.setVisibility(View.GONE);
            mNoCardTv.setText("您的卡包内暂无积点卡");
        } else {
            mNoCardTv.setVisibility(View.GONE);
            mPointCardRecyclerView.setVisibility(View.VISIBLE);
            mPointCardAdapter.setData(mPointAccount);
        }
    }

    private void popup(View parent) {
        // Inflated without a parent, so its size comes from the PopupWindow's wrap-content
        // dimensions.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_card_history, null);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measuring with unspecified specs gives the content a size before calculatePopWindowPos
        // uses it to place the window beside the anchor.
        view.measure(0, 0);
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        setPopClickListener(view);
        int[] pos = AppCoreUtils.calculatePopWindowPos(parent, view);
        int leftMargin = AppCoreUtils.dPToPixels(8F);
        // The window is placed at the computed point shifted 8dp left and 10 pixels down. A new
        // PopupWindow is built on every tap of the more icon.
        mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, pos[0] - leftMargin, pos[1] + 10);
    }


    private void setPopClickListener(View view) {
        McDTextView historyCard = view.findViewById(R.id.history_card);
        McDTextView presentHistory = view.findViewById(R.id.present_history);
        historyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read at click time, so the current configuration value is always
                // used.
                String url = Configuration.getSharedInstance().getStringForKey(HISTORY_CARD);
                mActivity.launchNativeActivity(url);
            }
        });

        presentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = Configuration.getSharedInstance().getStringForKey(HISTORY_PRESENT);
                mActivity.launchNativeActivity(url);

            }
        });
    }

    /**
     * Tab 3 needs no fetch, because showPointCard reads point accounts directly from the profile.
     */
    private void getCards() {
        switch (mCardType) {
            case 0:
                fetchOfferProducts();
                break;
            case 1:
                fetchOfferCash();
                break;
            case 2:
                fetchOfferEquity();
                break;
            case 3:
                break;
            default:
                break;
        }
    }



    private void fetchOfferCash() {
        mWebView.setVisibility(View.VISIBLE);
        String url = Configuration.getSharedInstance().getStringForKey(CARD_COUPON_CASH);
        // The bridge object is constructed with this fragment, and page scripts reach it under the
        // "CMA" namespace. It is registered again on every switch to the cash tab.
        mWebView.addJavascriptObject(new JsEchoApi(this), NAME_SPACE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Lets the analytics SDK attach to this web view before the page loads.
        SensorsAnalyticsUtils.instance().showUpWebView(mWebView);
        mWebView.loadUrl(url);
        // The back key steps back through the page's history first. Returning false when there is
        // no history lets the key fall through to normal back handling.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }


    /**
     * Sorts the given list in place and returns that same list. If either date fails to parse,
     * that pair compares as equal.
     */
    private List<OfferInfo> sortOfferByDate(List<OfferInfo> offerList) {
        final SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Collections.sort(offerList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareIssuedDate((OfferInfo) lhs, (OfferInfo) rhs);
                }

                // newest issued date first
                public int compareIssuedDate(OfferInfo lhs, OfferInfo rhs) {
                    int ret = 0;
                    String lhsDate = lhs.getIssuedDate();
                    String rhsDate = rhs.getIssuedDate();
                    try {
                        Date left = dateFormate.parse(lhsDate);
                        // Comparing right to left reverses the natural order: if lhs was issued
                        // earlier than rhs, rhs.compareTo(lhs) is positive, so lhs sorts after
                        // rhs.
                        ret = dateFormate.parse(rhsDate).compareTo(left);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return ret;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return offerList;
    }

    /**
     * Rebuilds mCurrentOffers from the "Offer_catagory" lists of both stored responses, first
     * response then second, and sorts the result by date. With no profile, the list is left as it
     * was.
     */
    private void fetchOfferProducts() {
        if (profile != null) {
            mCurrentOffers.clear();
            LinkedTreeMap<Integer, Object> allOffers = profile.getAllOffers();
            if (allOffers != null && allOffers.size() > 0) {
                // Each stored response is a LinkedTreeMap whose category keys hold offer lists;
                // raw casts are used because the profile keeps the values as Object.
                LinkedTreeMap map1 = (LinkedTreeMap) allOffers.get(1);
                LinkedTreeMap map2 = (LinkedTreeMap) allOffers.get(2);
                if (map1 != null && map1.size() > 0) {
                    List twoOfferDataList = (List) map1.get("Offer_catagory");
                    // Appending relies on the clear above; without it, every tab switch would add
                    // the same offers again.
                    mCurrentOffers.addAll(twoOfferDataList);
                }
                if (map2 != null && map2.size() > 0) {
                    List freeOfferDateList = (List) map2.get("Offer_catagory");
                    mCurrentOffers.addAll(freeOfferDateList);
                }
                mCurrentOffers = sortOfferByDate(mCurrentOffers);
            }
        }
    }

    /**
     * Same steps as fetchOfferProducts, but it reads the "Equity_catagory" lists and keeps their
     * stored order without sorting.
     */
    private void fetchOfferEquity() {
        if (profile != null) {
            mCurrentOffers.clear();
            LinkedTreeMap<Integer, Object> allOffers = profile.getAllOffers();
            if (allOffers != null && allOffers.size() > 0) {
                LinkedTreeMap map1 = (LinkedTreeMap) allOffers.get(1);
                LinkedTreeMap map2 = (LinkedTreeMap) allOffers.get(2);
                if (map1 != null && map1.size() > 0) {
                    List twoOfferDataList = (List) map1.get("Equity_catagory");
                    mCurrentOffers.addAll(twoOfferDataList);
                }
                if (map2 != null && map2.size() > 0) {
                    List freeOfferDateList = (List) map2.get("Equity_catagory");
                    mCurrentOffers.addAll(freeOfferDateList);
                }
            }
        }
    }


    /**
     * Colors the selected tab black and the others grey. Only the selected button is checked here;
     * the RadioGroup unchecks the rest.
     */
    private void setHeaderStyle() {
        int len = mRadioButtons.length;
        for (int i = 0; i < len; i++) {
            if (mCardType == i) {
                mRadioButtons[i].setTextColor(Color.parseColor("#000000"));
                mRadioButtons[i].setChecked(true);
            } else {
                mRadioButtons[i].setTextColor(Color.parseColor("#737373"));
            }
        }
    }

    /**
     * Two requests run in sequence. The first response is stored under key 1, and only then does
     * the second request start; its response goes under key 2. When both have arrived, the map is
     * saved into the profile and the current tab is rebuilt. Nothing is requested when no user is
     * logged in.
     */
    private void getOffers() {
        if (AccountHelper.isUserLoggedIn()) {
            final CustomerProfile currentProfile = module.getCurrentProfile();
            OfferHelper.getInstance().getOfferInfoForMemberCard
                    (currentProfile, currentProfile.getMobileNumber(),
                            currentProfile.getSocialUserID(), new AsyncListener<LinkedTreeMap<String, List<OfferInfo>>>() {
                        @Override
                        public void onResponse(LinkedTreeMap<String, List<OfferInfo>> response, AsyncToken token, AsyncException exception) {
                            handleMemberOffers(response, token, exception);
                        }

                        public void handleMemberOffers(LinkedTreeMap<String, List<OfferInfo>> response, AsyncToken token, AsyncException exception) {
                            // Clearing when the first response arrives drops the previous round's
                            // entries before the new pair is stored.
                            mDisplayOffers.clear();
                            mDisplayOffers.put(1, response);
                            OfferHelper.getInstance().getOfferInfoForFreemud(currentProfile, currentProfile.getMobileNumber(),
                                    currentProfile.getSocialUserID(), new AsyncListener<LinkedTreeMap<String, List<OfferInfo>>>() {
                                        @Override
                                        public void onResponse(LinkedTreeMap<String, List<OfferInfo>> response, AsyncToken token, AsyncException exception) {
                                            handleFreemudOffers(response, token, exception);
                                        }

                                        public void handleFreemudOffers(LinkedTreeMap<String, List<OfferInfo>> response, AsyncToken token, AsyncException exception) {
                                            mDisplayOffers.put(2, response);
                                            // The map is stored in the profile and persisted
                                            // through the module, which is where
                                            // fetchOfferProducts and fetchOfferEquity read it.
                                            currentProfile.setAllOffers(mDisplayOffers);
                                            module.updateCurrentProfile(currentProfile);
                                            // Stops the pull-to-refresh spinner once both
                                            // responses are in.
                                            mRefreshLayout.setRefreshing(false);
                                            // Rebuilding and showing cards touches views, so it is
                                            // posted to the main looper whichever thread delivered
                                            // the response.
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getCards();
                                                    showCards();
                                                }
                                            });
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * Pull-to-refresh reruns the same two-step fetch used on resume.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getOffers();
        }
    };

    /**
     * Requires mPointAccount to be loaded already and position to be in range. Only the index goes
     * into the arguments, not the account itself. A null element shows an error toast instead.
     */
    public void showPointCardDetailFragment(int position) {
        PointAccount pointAccount = mPointAccount.get(position);
        if (pointAccount != null) {
            PointCardDetailFragment pointCardDetailFragment = new PointCardDetailFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            pointCardDetailFragment.setArguments(args);
            mActivity.replaceFragment(AppCoreUtils.setRetainInstance(pointCardDetailFragment),
                    PointCardDetailFragment.class.getSimpleName(), R.anim.slide_in_right,
                    R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            ToastUtil.showToastInUiThread(mActivity,"积点卡数据异常");
        }
    }

    /**
     * Passes the selected OfferInfo as a parcelable plus the current tab type. position must index
     * mCurrentOffers in the order the adapter received it; with an empty list nothing happens.
     */
    public void showCardDetailFragment(int position) {
        if (!ListUtils.isEmpty(mCurrentOffers)) {
            CardDetailFragment cardDetailFragment = new CardDetailFragment();
            Bundle args = new Bundle();
            OfferInfo offerInfo = mCurrentOffers.get(position);
            args.putParcelable("Offer_info", offerInfo);
            args.putInt("card_type", mCardType);
            cardDetailFragment.setArguments(args);
            // The retained-instance detail fragment replaces this one, with slide animations for
            // both the forward and the back transition.
            mActivity.replaceFragment(AppCoreUtils.setRetainInstance(cardDetailFragment),
                    CardDetailFragment.class.getSimpleName(), R.anim.slide_in_right,
                    R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    private void getStampProducts() {
        OfferHelper.getInstance().getStampProductList(profile.getCToken(), "McCoffee", profile.getSocialUserID(),
                new AsyncListener<StampProductResponse>() {
            @Override
            public void onResponse(StampProductResponse response, AsyncToken token, AsyncException exception) {
                handleStampProducts(response,token, exception);
            }

            public void handleStampProducts(StampProductResponse response,AsyncToken token, AsyncException exception) {
                StampProductResponse stampProductResponse = new StampProductResponse();
            }
        });
    }

    private void exchangeCoupon() {
        OfferHelper.getInstance().exchangeCoupon(profile.getCToken(), "1", profile.getSocialUserID(),
                new AsyncListener<CouponExchangeResponse>() {
            @Override
            public void onResponse(CouponExchangeResponse response, AsyncToken token, AsyncException exception) {
                handleCouponExchange(response,token, exception);
            }

            public void handleCouponExchange(CouponExchangeResponse response,AsyncToken token, AsyncException exception) {
                CouponExchangeResponse stampProductResponse = new CouponExchangeResponse();
            }
        });
    }

    @Override
    public void complete(Status.requestMethod method, CompletionHandler handler) {
        // Copied into finals so the posted Runnable can use them.
        final Status.requestMethod requestMethod = method;
        final CompletionHandler completionHandler = handler;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView == null || !isConfiguredPage(mWebView.getUrl())) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("token", "");
                    jsonObject.addProperty("meddyID", "");
                    jsonObject.addProperty(STATUS, "C002");
                    completionHandler.complete(jsonObject);
                    return;
                }
                // Methods other than these three get no reply.
                switch (requestMethod) {
                    case REQUEST_LOGIN:
                        requestLogin(completionHandler);
                        break;
                    case REFRESH_LOGIN:
                        refreshLogin(completionHandler);
                        break;
                    case IS_LOGGED:
                        isLogged(completionHandler);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Compares origins only: scheme exactly, host ignoring case, and port exactly, so paths and
     * queries are ignored. Either URL being empty, or a configured URL without a host, gives
     * false. Because Uri.getPort returns -1 when no port is written, a URL with an explicit
     * default port does not match one that omits it.
     */
    private boolean isConfiguredPage(String pageUrl) {
        String configuredUrl = Configuration.getSharedInstance().getStringForKey(CARD_COUPON_CASH);
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(configuredUrl)) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri configured = Uri.parse(configuredUrl);
        return configured.getHost() != null
                && TextUtils.equals(configured.getScheme(), page.getScheme())
                && configured.getHost().equalsIgnoreCase(page.getHost())
                && configured.getPort() == page.getPort();
    }

    @Override
    public void complete(Status.requestMethod method, Object parameter, CompletionHandler handler) {
        switch (method) {
            case NAVIGATION_TITLE:
                setTitle(parameter, handler);
                break;
            case TOGGLE_LOADING_VIEW:
                toggleLoadingView(parameter, handler);
                break;
            case START_DEEP_LINK:
                startDeepLink(parameter, handler);
                break;
            default:
                break;
        }
    }

    /**
     * Reads "title" and updates the toolbar on the main thread if the activity is still alive. It
     * replies C001 at once as JSON text rather than as an object; a missing title makes the reply
     * C012.
     */
    private void setTitle(Object object, final CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = (JSONObject) object;
            final String title = jsonObject.getString("title");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityAlive()) {
                        mActivity.showToolBarTitle(title);
                    }
                }
            });
            JsonObject jsonObject1 = new JsonObject();
            jsonObject1.addProperty(STATUS, "C001");
            completionHandler.complete(jsonObject1.toString());
        } catch (JSONException e) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(STATUS,"C012");
            completionHandler.complete(jsonObject);
        }

    }

    /**
     * When logged in, replies with the profile's token and id: status C001 when both are
     * non-empty, else C002. When logged out, opens the login screen with request code 101 and
     * sends no reply from here.
     */
    private void requestLogin(CompletionHandler completionHandler) {
        if (AccountHelper.isUserLoggedIn()) {
            profile = module.getCurrentProfile();
            if (null != profile) {
                mToken = profile.getCToken();
                mMeedyID = profile.getMeedyId();
            }
            if (null != profile && !TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mMeedyID)) {
                mStatusCode = "C001";
            } else {
                mStatusCode = "C002";
            }
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("token", mToken);
            jsonObject.addProperty("meddyID", mMeedyID);
            jsonObject.addProperty(STATUS,mStatusCode);
            completionHandler.complete(jsonObject);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getActivity(), MLoginActivity.class);
                    mActivity.launchActivityWithTopBottomAnimation(intent, 101);
                }
            });

        }
    }

    /**
     * With a profile, caches the current token and id and asks CustomCenter to refresh, replying
     * only inside the refresh callback. Without a profile, replies at once from the fields, which
     * always gives C002.
     */
    private void refreshLogin(final CompletionHandler completionHandler) {
        profile = module.getCurrentProfile();
        if (null != profile) {
            mToken = profile.getCToken();
            mMeedyID = profile.getMeedyId();
            CustomCenter.getInstance().refreshToken(profile.getcRefreshToken(), new AsyncListener<SSOInfo>() {
                @Override
                public void onResponse(SSOInfo response, AsyncToken token, AsyncException exception) {
                    handleRefreshedToken(response, token, exception);
                    sendRefreshLoginResult(completionHandler);
                }

                // A non-null answer replaces the access token, stored as both the social token and
                // the CToken, and the refresh token; it then persists the profile and updates
                // mToken. A null answer keeps the cached token, so the reply carries the old
                // value.
                public void handleRefreshedToken(SSOInfo ssoInfo, AsyncToken token, AsyncException exception) {
                    if(ssoInfo != null) {
                        String access_token = ssoInfo.getAccess_token();
                        String refresh_token = ssoInfo.getRefresh_token();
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
     * C001 needs a profile plus a non-empty token and id; anything else gives C002. The reply
     * includes the current field values either way.
     */
    private void sendRefreshLoginResult(CompletionHandler completionHandler) {
        if (null != profile && !TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mMeedyID)) {
            mStatusCode = "C001";
        } else {
            mStatusCode = "C002";
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", mToken);
        jsonObject.addProperty("meddyID", mMeedyID);
        jsonObject.addProperty(STATUS,mStatusCode);
        completionHandler.complete(jsonObject);
    }

    /**
     * Gives the same reply as requestLogin when logged in. When logged out, it answers C013 with
     * an empty token and id instead of opening the login screen.
     */
    private void isLogged(CompletionHandler completionHandler) {
        if (AccountHelper.isUserLoggedIn()) {
            profile = module.getCurrentProfile();
            if (null != profile) {
                mToken = profile.getCToken();
                mMeedyID = profile.getMeedyId();
            }
            if (null != profile && !TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mMeedyID)) {
                mStatusCode = "C001";
            } else {
                mStatusCode = "C002";
            }
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("token", mToken);
            jsonObject.addProperty("meddyID", mMeedyID);
            jsonObject.addProperty(STATUS,mStatusCode);
            completionHandler.complete(jsonObject);
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("token", "");
            jsonObject.addProperty("meddyID", "");
            jsonObject.addProperty(STATUS, "C013");
            completionHandler.complete(jsonObject);
        }
    }

    /**
     * A "hidden" value of 0 starts the loading indicator, and 1 stops all indicators; any other
     * value changes nothing. The C001 reply is sent from the main thread even if the activity is
     * gone. A missing or non-integer value makes the reply C012 at once.
     */
    private void toggleLoadingView(Object object, final CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = (JSONObject) object;
            final int hidden = jsonObject.getInt("hidden");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityAlive()) {
                        if (hidden == 0) {
                            AppDialogUtils.startActivityIndicator(mActivity, "loading...");
                        } else if (hidden == 1) {
                            AppDialogUtils.stopAllActivityIndicators();
                        }
                    }
                    JsonObject jsonObject1 = new JsonObject();
                    jsonObject1.addProperty(STATUS,"C001");
                    completionHandler.complete(jsonObject1);
                }
            });

        } catch (JSONException e) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(STATUS, "C012");
            completionHandler.complete(jsonObject);
        }
    }

    /**
     * Only URLs starting with "mcdmobileapp" are opened. They are sent as a VIEW intent limited to
     * this app's package, so only its own activities can resolve them. Other URLs get no reply,
     * and a missing "deeplinkURL" makes the reply C012.
     */
    private void startDeepLink(Object object, final CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = (JSONObject) object;
            String url = jsonObject.getString("deeplinkURL");
            if (url.startsWith("mcdmobileapp")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage(mActivity.getPackageName());
                mActivity.startActivity(intent);
                JsonObject jsonObject1 = new JsonObject();
                jsonObject1.addProperty(STATUS, "C001");
                completionHandler.complete(jsonObject1);
            }
        } catch (JSONException e) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(STATUS, "C012");
            completionHandler.complete(jsonObject);
        }
    }
}
