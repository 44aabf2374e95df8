/*
 * Runs the order-cancellation screen: the user picks a reason from a radio group, a grid of saved
 * reasons or a row of quick-choice tags, or types one, and then confirms. On confirm, the chosen
 * text is added to the reason list and persisted through LocalDataManager. After a confirmation
 * dialog, OrderHelper sends the joined reasons. The response code either closes the host activity
 * with a result or is passed through a Handler to show a dialog. Arguments must be read and both
 * lists filled before the views are built, because the adapter and the tags are created from those
 * lists.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.activity.CancelOrderActivity;
import com.ralnotra.mcdcoreapp.order.adapter.CancelOrderReasonsAdapter;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.view.FlowLayout;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.utils.ListUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the click listener for CancelOrderReasonsAdapter, so a tapped grid reason replaces the
 * text box contents.
 */
public class CancelOrderFragment extends McDBaseFragment implements CancelOrderReasonsAdapter.OnCancelReasonClickListener {

    // Quick-choice cancel reasons, separated by "'"
    private static final String CANCEL_ORDER_REASONS = "\u6539\u4e3b\u610f\u4e86'\u91cd\u590d\u4e0b\u5355'\u4ea7\u54c1\u7f3a\u8d27'\u9001\u9910\u5730\u5740\u6709\u8bef'\u7b49\u5f85\u65f6\u95f4\u8fc7\u957f'\u5e97\u5458\u6001\u5ea6\u4e0d\u597d'\u6dfb\u52a0\u6216\u5220\u9664\u5546\u54c1'\u65e0\u6cd5\u652f\u4ed8\u8ba2\u5355'\u627e\u4e0d\u5230\u9910\u5385'\u5176\u4ed6\u539f\u56e0";

    private EditText mUserInput;
    private List<String> mData;
    private String orderNumber;
    private List<String> mCancleData;
    /**
     * The host activity; the cast in onAttach means this fragment can only be attached to a
     * CancelOrderActivity.
     */
    private CancelOrderActivity mActivity;
    private FlowLayout cancleViewFl;
    /**
     * Quick-choice tags currently selected, in the order they were tapped; the text box and the
     * analytics events are built from this list.
     */
    private ArrayList<String> mFilters = new ArrayList<>();
    private RelativeLayout cancelRl;
    private RadioGroup cancelRg;
    private RadioButton otherReasonRb;
    private boolean isDelivery = false;
    private McDTextView cancelConfirmTv,numsTv;
    /**
     * Reason taken from the checked radio button, or from the text box when the free-text option
     * is checked at confirm time.
     */
    private String userInput = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (CancelOrderActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cancel_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            orderNumber = getArguments().getString("cancel_order_number");
            isDelivery = getArguments().getBoolean("cancel_order_delivery");
        }
        // getData must run before initViews, which reads mData for the adapter and mCancleData for
        // the tags; otherwise both are still null.
        getData();
        initViews(view);
    }

    @Override
    public void onCancelReasonClicked(String selectedReason) {
        mUserInput.setText(selectedReason);
    }

    private void initViews(final View view) {
        RecyclerView recyclerView = view.findViewById(R.id.cancel_order_reason_list);
        recyclerView.setAdapter(new CancelOrderReasonsAdapter(getActivity(), mData, this));
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mUserInput = view.findViewById(R.id.cancel_order_user_input);
        cancleViewFl = view.findViewById(R.id.fl_cancleview);
        cancelRl = view.findViewById(R.id.rl_other_reasons);
        cancelRg = view.findViewById(R.id.rg_cancel_reason);
        numsTv=view.findViewById(R.id.mcd_nums);
        otherReasonRb = view.findViewById(R.id.rb_reason_six);
        cancelConfirmTv = view.findViewById(R.id.cancel_order_confirm_btn);

        // Checking the free-text option shows the input area, and any other option copies its
        // label into userInput. Either way, the confirm button is enabled and restyled, so it
        // stays disabled until some option is checked.
        cancelRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                if (checkedId == R.id.rb_reason_six) {
                    cancelRl.setVisibility(View.VISIBLE);
                } else {
                    RadioButton temp = view.findViewById(checkedId);
                    userInput = temp.getText().toString();
                    cancelRl.setVisibility(View.GONE);
                }
                cancelConfirmTv.setEnabled(true);
                cancelConfirmTv.setClickable(true);
                cancelConfirmTv.setBackgroundResource(R.drawable.bg_yellow_round_radius_5);
                cancelConfirmTv.setTextColor(getResources().getColor(R.color.text_color_black));
            }
        });
        mUserInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts characters after trimming, so "  ab " shows 2.
                numsTv.setText(String.valueOf(editable.toString().trim().length()));
            }
        });

        view.findViewById(R.id.cancel_order_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics are sent before the network check, so a click is tracked even when the
                // device is offline.
                trackClickOnCancelConfirm();
                if (AppCoreUtils.isNetworkAvailable()) {
                    if (otherReasonRb.isChecked()) {
                        userInput = mUserInput.getText().toString().trim();
                    }
                    // Blank text and duplicates are skipped, so confirming twice with the same
                    // reason keeps one entry; the list is shared with the grid adapter.
                    if (!TextUtils.isEmpty(userInput) && !mData.contains(userInput)) {
                        mData.add(userInput);
                    }
                    saveData(mData);
                    AppDialogUtils.showCancelOrderStandardDialog(mActivity, mActivity.getString(R.string.cancel_order_btn_label),
                            mActivity.getString(R.string.cancel_order_remind), false, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AppDialogUtils.hideAlertDialog();
                                    // The order is cancelled only from the dialog's positive
                                    // button; the negative button just closes the dialog.
                                    cancelOrder(getReason());
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AppDialogUtils.hideAlertDialog();
                                }
                            });
                } else {
                    AppDialogUtils.showStardardNetWorkDialog(getActivity());
                }
            }
        });
        //添加动态数据
        for (int i = 0; i < mCancleData.size(); i++) {
            initFlowData(mCancleData.get(i));
        }
    }

    /**
     * Appends a comma after every entry, so ["a","b"] becomes "a,b," and an empty or null list
     * gives "".
     */
    private String getReason() {
        StringBuilder sb = new StringBuilder();
        if (!ListUtils.isEmpty(mData)) {
            for (String reason : mData) {
                sb.append(reason);
                sb.append(",");
            }
        }
        return sb.toString();
    }

    private void cancelOrder(String reason) {
        // Nothing is sent, and no indicator is shown, when no user is logged in.
        if (AccountHelper.isUserLoggedIn()) {
            AppDialogUtils.startActivityIndicator(getActivity(), "loading...");
            OrderHelper.cancelOrder(isDelivery, orderNumber, reason, new AsyncListener() {
                @Override
                public void onResponse(Object response, AsyncToken asyncToken, AsyncException exception) {
                    // The response object is cast straight to Integer, so the listener relies on
                    // the status code arriving as an Integer.
                    handleCancelResponse((Integer) response, asyncToken, exception);
                }

                public void handleCancelResponse(Integer response, AsyncToken asyncToken, AsyncException exception) {
                    // UI work is skipped if the activity is gone by the time the response arrives.
                    if (CancelOrderFragment.this.isActivityAlive()) {
                        AppDialogUtils.stopActivityIndicator();
                        if (exception == null) {
                            // check the statusCode of cancel order response.
                            if (response == 1 || response == -21002 || response == -21017) {
                                Intent data = getActivity().getIntent();
                                data.putExtra("cancel_order_result", response);
                                getActivity().setResult(Activity.RESULT_OK, data);
                                ((BaseActivity) getActivity()).animTopFinish();
                            } else {
                                // Any other code is posted as message 0 so mHandler can show it in
                                // a dialog.
                                Message msg = mHandler.obtainMessage();
                                msg.what = 0;
                                msg.obj = response;
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            Toast.makeText(getActivity(), exception.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    private void getData() {
        mData = new ArrayList<>();
        mCancleData = new ArrayList<>();
        LocalDataManager localDataManager = LocalDataManager.getSharedInstance();
        localDataManager.getCancelReasons();
        if (!CANCEL_ORDER_REASONS.isEmpty()) {
            // Splits on the apostrophe separator, so "a'b'c" yields three tags. That separator
            // matches the one saveData writes.
            mCancleData.addAll(Arrays.asList(CANCEL_ORDER_REASONS.split("'")));
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. With density 1.75, 5dp gives
     * 8.75 + 0.5 = 9.25, which becomes 9.
     */
    public static int dip2px(Context ctx, float dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private void initFlowData(final String reason) {
        int marginTop = dip2px(getActivity(), 30);
        // The second argument is the tag's height, 30dp, despite the variable name; only the right
        // and bottom margins are set, spacing tags 10dp apart.
        final ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, marginTop);
        layoutParams.setMargins(0, 0, dip2px(getActivity(), 10), dip2px(getActivity(), 10));
        final TextView tagView = new TextView(getActivity());
        tagView.setPadding(dip2px(getActivity(), 5), 0, dip2px(getActivity(), 5), 0);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tagView.setText(reason);
        tagView.setTextColor(Color.parseColor("#333333"));
        tagView.setBackgroundResource(R.drawable.quick_choose_selector);
        tagView.setGravity(Gravity.CENTER_VERTICAL);
        tagView.setLines(1);

        cancleViewFl.addView(tagView, layoutParams);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String result = "";
                String content = reason;
                for (String bean : mFilters) {
                    if (!TextUtils.isEmpty(bean) && !TextUtils.isEmpty(content) && bean.equals(content)) {
                        // Returns right after removing, so the loop never steps on after the list
                        // has changed.
                        mFilters.remove(bean);
                        tagView.setBackgroundResource(R.drawable.bg_navigation_round);
                        for (String mFilterBeans : mFilters) {
                            // Each selected tag gets a leading space, so selecting "A" then "B"
                            // gives " A B".
                            result += " " + mFilterBeans;
                        }
                        mUserInput.setText(result);
                        return;
                    }
                }
                if (!TextUtils.isEmpty(content)) {
                    mFilters.add(content);
                    tagView.setBackgroundResource(R.drawable.bg_yellow_round_radius_5);
                }
                for (Iterator<String> iterator = mFilters.iterator(); iterator.hasNext(); ) {
                    result += " " + iterator.next();
                }
                mUserInput.setText(result);
            }
        });
    }

    /**
     * Writes non-blank entries, each followed by an apostrophe, so ["x"," ","y"] becomes "x'y'".
     * An empty list writes nothing and leaves the stored value as it was.
     */
    private void saveData(final List<String> data) {
        if (!data.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String reason : data) {
                if (!reason.trim().isEmpty()) {
                    sb.append(reason);
                    sb.append("'");
                }
            }
            LocalDataManager localDataManager = LocalDataManager.getSharedInstance();
            localDataManager.setCancelReasons(sb.toString());
        }
    }

    /**
     * Only message 0 is handled; its obj is the Integer status code from handleCancelResponse.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Integer ii = (Integer) msg.obj;
                    AppDialogUtils.showCancelOrderDialog(getActivity(), ii);
                    break;
            }
        }
    };

    /**
     * Tracks the confirm click once for each selected quick reason.
     */
    private void trackClickOnCancelConfirm() {
        if (mFilters != null) {
            // No event is sent when no tag is selected. Each event carries one tag and the current
            // trimmed text box contents.
            for (String string : mFilters) {
                HashMap<String, String> map = new HashMap<>();
                map.put("EVENT_NAME", "qxdd_qr");
                map.put("yybq", string);
                map.put("qtyy", mUserInput.getText().toString().trim());
                AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder().setJice(map).build();
                Analytics.track(AnalyticType.Event, analyticsArgs );
            }
        }
    }

}
