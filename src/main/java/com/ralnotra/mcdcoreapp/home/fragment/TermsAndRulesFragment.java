/*
 * Lists the usage terms and rule pages, and each row opens its page when tapped. Most rows check
 * the network first, log an analytics event, and start ScanWebViewActivity with a title and a URL
 * read from ServerConfig. The points-rules row instead hands an H5NativeFragment to WebActivity
 * through DataPassUtils. The back row finishes the host activity, which must be a McDBaseActivity.
 */
package com.ralnotra.mcdcoreapp.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.WebActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.activity.ScanWebViewActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 使用条款及其他规则
 */
public class TermsAndRulesFragment extends McDBaseFragment implements View.OnClickListener {

    /**
     * These are ServerConfig keys, not URLs. Their values are cast to String when a row is tapped,
     * so a non-string value throws ClassCastException at that moment.
     */
    private static final String CONFIG_TNC_URL = "urls.terms_and_conditions.zh_url";
    private static final String CONFIG_PRIVACY_URL = "urls.privacy_policy.zh_url";
    private static final String CONFIG_MC_STORE_INFO = "urls.mc_store_info.zh_url";
    private static final String CONFIG_WALLET_URL = "urls.wallet_rule_info.zh_url";
    private static final String CONFIG_FOOD_SAFE_INFO = "urls.food_safe_info.zh_url";
    private static final String CONFIG_BUY_CARD_URL = "urls.buy_card_rule_info.zh_url";
    private static final String CONFIG_MC_MEMBER = "urls.mc_member_rules.zh_url";

    private McDBaseActivity mActivity;
    private RelativeLayout registerRl;
    private RelativeLayout policyRl;
    private RelativeLayout mcStoreInfoRl;
    private RelativeLayout foodSafeInfoRl;
    private RelativeLayout termsAndRulesRl;
    private FrameLayout backFl;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails for any host that is not a McDBaseActivity. mActivity is used for
        // finishing, for Intent contexts and for animated launches.
        mActivity = (McDBaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms_and_rules, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        initView(view);

    }

    private void initView(View view) {

        registerRl = (RelativeLayout) view.findViewById(R.id.rl_register);
        registerRl.setOnClickListener(this);

        policyRl = (RelativeLayout) view.findViewById(R.id.rl_policy);
        policyRl.setOnClickListener(this);

        mcStoreInfoRl = (RelativeLayout) view.findViewById(R.id.rl_mc_store_info);
        mcStoreInfoRl.setOnClickListener(this);

        foodSafeInfoRl = (RelativeLayout) view.findViewById(R.id.rl_food_safe_info);
        foodSafeInfoRl.setOnClickListener(this);

        termsAndRulesRl = (RelativeLayout) view.findViewById(R.id.rl_points_use_rules);
        termsAndRulesRl.setOnClickListener(this);

        backFl = (FrameLayout) view.findViewById(R.id.tool_bar_back);
        backFl.setOnClickListener(this);

        // These three rows need only their ids in onClick, so no fields are kept for them.
        view.findViewById(R.id.rl_buy_card_rules).setOnClickListener(this);
        view.findViewById(R.id.rl_wallet_card_rules).setOnClickListener(this);
        view.findViewById(R.id.rl_mc_member_rules).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.modify_user_info) {
        } else if (i == R.id.tool_bar_back) {
            // Back closes the whole host activity instead of popping a fragment.
            mActivity.finish();

        } else if (i == R.id.rl_register) {//注册条款
            // Offline taps show the standard network dialog and stop before analytics and launch.
            // Tracking is called here because the early return skips the call at the end of
            // onClick.
            if (!AppCoreUtils.isNetworkAvailable()) {
                AppDialogUtils.showStardardNetWorkDialog(getActivity());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("hyzx_sytk");

            // The page title and address travel as the extras title and url. The address is read
            // from ServerConfig on every tap, so config changes take effect without rebuilding the
            // screen.
            Intent intent = new Intent(mActivity, ScanWebViewActivity.class);
            intent.putExtra("title", getString(R.string.register_provision_five));
            intent.putExtra("url",(String)ServerConfig.getSharedInstance().getValueForKey(CONFIG_TNC_URL));
            startActivity(intent);


        } else if (i == R.id.rl_policy) {  //隐私权政策

            if (!AppCoreUtils.isNetworkAvailable()) {
                AppDialogUtils.showStardardNetWorkDialog(getActivity());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("hyzx_ysqzc");

            Intent intent = new Intent(mActivity, ScanWebViewActivity.class);
            intent.putExtra("title", getString(R.string.register_provision_six));
            intent.putExtra("url",(String)ServerConfig.getSharedInstance().getValueForKey(CONFIG_PRIVACY_URL));
            startActivity(intent);



        } else if (i == R.id.rl_mc_store_info) { //餐厅信息

            if (!AppCoreUtils.isNetworkAvailable()) {
                AppDialogUtils.showStardardNetWorkDialog(getActivity());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("hyzx_ysqzc");

            Intent intent = new Intent(mActivity, ScanWebViewActivity.class);
            intent.putExtra("title",getString(R.string.mc_store_info));
            intent.putExtra("url",(String)ServerConfig.getSharedInstance().getValueForKey(CONFIG_MC_STORE_INFO));
            startActivity(intent);


        } else if (i == R.id.rl_food_safe_info) { //食品安全信息

            if (!AppCoreUtils.isNetworkAvailable()) {
                AppDialogUtils.showStardardNetWorkDialog(getActivity());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("hyzx_ysqzc");

            Intent intent = new Intent(mActivity, ScanWebViewActivity.class);
            intent.putExtra("title", getString(R.string.food_safe_info));
            intent.putExtra("url",(String)ServerConfig.getSharedInstance().getValueForKey(CONFIG_FOOD_SAFE_INFO));
            startActivity(intent);



        } else if (i == R.id.rl_points_use_rules) { //积分使用规则


            // This row has no network check. The fragment gets its Bundle from the static
            // H5NativeFragment.setArguments with the value 3.
            H5NativeFragment fragment = new H5NativeFragment();
            Bundle bundle = H5NativeFragment.setArguments(3);
            fragment.setArguments(bundle);

            Intent h5Intent = new Intent(mActivity, WebActivity.class);
            // The fragment object is not put into the Intent. DataPassUtils.putData stores it, and
            // only the value it returns travels under FRAGMENT_KEY.
            h5Intent.putExtra("FRAGMENT_KEY", DataPassUtils.getInstance().putData(fragment));
            // Unlike the other rows, this launch goes through the host's
            // launchActivityWithAnimation instead of startActivity.
            mActivity.launchActivityWithAnimation(h5Intent);

        } else if (i == R.id.rl_buy_card_rules) { //购卡规则信息

            // This is the same offline guard as the other web rows, with its own tracking call
            // before the return.
            if (!AppCoreUtils.isNetworkAvailable()) {
                AppDialogUtils.showStardardNetWorkDialog(getActivity());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("hyzx_ysqzc");

            Intent intent = new Intent(mActivity, ScanWebViewActivity.class);
            intent.putExtra("title",getString(R.string.mc_buy_card_rules));
            intent.putExtra("url",(String)ServerConfig.getSharedInstance().getValueForKey(CONFIG_BUY_CARD_URL));
            startActivity(intent);


        } else if (i == R.id.rl_wallet_card_rules) { //钱包规则信息

            if (!AppCoreUtils.isNetworkAvailable()) {
                AppDialogUtils.showStardardNetWorkDialog(getActivity());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("hyzx_ysqzc");

            // The title and url extras follow the same pattern as the other ScanWebViewActivity
            // rows, here with the wallet rules key.
            Intent intent = new Intent(mActivity, ScanWebViewActivity.class);
            intent.putExtra("title",getString(R.string.mc_wallet_rules));
            intent.putExtra("url",(String)ServerConfig.getSharedInstance().getValueForKey(CONFIG_WALLET_URL));
            startActivity(intent);



        } else if (i == R.id.rl_mc_member_rules) { //会员规则

            if (!AppCoreUtils.isNetworkAvailable()) {
                AppDialogUtils.showStardardNetWorkDialog(getActivity());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("hyzx_ysqzc");

            // The member rules page uses the CONFIG_MC_MEMBER key, with the same extras as the
            // other rows.
            Intent intent = new Intent(mActivity, ScanWebViewActivity.class);
            intent.putExtra("title",getString(R.string.mc_member_rules));
            intent.putExtra("url",(String)ServerConfig.getSharedInstance().getValueForKey(CONFIG_MC_MEMBER));
            startActivity(intent);

        }
        // Paths that do not return early are tracked here, so each click is reported exactly once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 9000 finishes the host activity. Every other code, and the result code
        // and data, are ignored.
        switch (requestCode) {
            case 9000:
                mActivity.finish();
                break;


            default:
                break;
        }
    }

}
