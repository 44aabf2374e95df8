/*
 * Lets the user write a free-text remark for the current order, starting from any remark the order
 * already holds, with quick-pick tags that append their label to the edit box. initViews builds
 * the tag row and attaches a text watcher. The watcher keeps the character counter,
 * selectedTagContent and remarkNotEmpty in step with the box. On confirm, onClick either stores
 * the trimmed text on the shared current Order or clears its remark, then closes the host with
 * RESULT_OK. Non-empty remarks are also reported to analytics.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.view.FlowLayout;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class OrderRequirementFragment extends McDBaseFragment implements View.OnClickListener {
    /**
     * Tags currently toggled on, keyed by label text: a label is added on one tap and removed on
     * the next.
     */
    private ArrayList<String> mContent = new ArrayList<>();
    /**
     * Five tag labels read from string resources in initViews; their order is the order the tags
     * appear in the flow layout.
     */
    private List<String> optionTxt;
    private FlowLayout mRequirementTitle;
    /**
     * Tag view for each label, filled by addTitleView.
     */
    private HashMap<String, McDTextView> titles = new HashMap<>();
    private LayoutInflater mInflater;

    McDEditText mMoreRequirement;
    McDTextView mConfirm;
    private McDTextView numsTv;
    RelativeLayout mRequirementContainer;
    private Order mOrder;

    /**
     * Trimmed box text as last seen by the watcher; tag taps append to it and write the result
     * back into the box.
     */
    private String selectedTagContent = "";
    /**
     * Set only when the order already carried a remark; after that, every edit counts as a
     * non-empty remark.
     */
    private boolean isRequire = false;
    /**
     * Chooses in onClick whether confirm stores the box text or clears the order's remark.
     */
    private boolean remarkNotEmpty = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        return inflater.inflate(R.layout.fragment_order_requirement, container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Runs after initViews, so the watcher is already attached and the setText below fires it
        // while isRequire is still false.
        mOrder = OrderingManager.getInstance().getCurrentOrder();
        if(!TextUtils.isEmpty(mOrder.getOrderRemarkString())){
            mMoreRequirement.setText(mOrder.getOrderRemarkString());
            // Set after setText so the first watcher pass uses the normal emptiness check; later
            // edits, even clearing the box, all set remarkNotEmpty to true.
            isRequire = true;
        }
    }

    private void initViews(View view){
        ((McDBaseActivity)getActivity()).showToolBarTitle(R.string.order_remarks);
        optionTxt = Arrays.asList(getString(R.string.order_tissue), getString(R.string.order_straw),
                getString(R.string.order_spoon), getString(R.string.order_tomato_sauce), getString(R.string.order_ice));

        mRequirementContainer = (RelativeLayout)view.findViewById(R.id.requirement_container);
        mRequirementTitle = (FlowLayout)view.findViewById(R.id.requirement_title);
        mMoreRequirement = (McDEditText)view.findViewById(R.id.requirement_txt);
        mConfirm = (McDTextView)view.findViewById(R.id.confirm);
        numsTv = (McDTextView)view.findViewById(R.id.mcd_nums);
        // Tags are built only after the edit box is found, because each tag's listener writes into
        // mMoreRequirement.
        addTitleView();

        mConfirm.setOnClickListener(this);
        mConfirm.setBackgroundResource(R.drawable.bg_yellow_round_radius_5);
        mConfirm.setTextColor(Color.parseColor("#333333"));

        mMoreRequirement.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counter shows the trimmed length, so "  ab " shows 2.
                numsTv.setText(String.valueOf(s.toString().trim().length()));
                selectedTagContent = s.toString().trim();
                // When the order started with a remark, any change counts as non-empty, including
                // an empty box.
                if (isRequire) {
                    mConfirm.setBackgroundResource(R.drawable.bg_yellow_round_radius_5);
                    mConfirm.setTextColor(Color.parseColor("#333333"));
                    remarkNotEmpty = true;
                } else {
                    // Whitespace-only text leaves remarkNotEmpty false; the button looks the same
                    // in every branch, only the flag differs.
                    if(!TextUtils.isEmpty(s.toString().trim())) {
                        if (s.toString().length() > 0) {
                            mConfirm.setBackgroundResource(R.drawable.bg_yellow_round_radius_5);
                            mConfirm.setTextColor(Color.parseColor("#333333"));
                            remarkNotEmpty = true;
                        } else {
                            mConfirm.setBackgroundResource(R.drawable.bg_yellow_round_radius_5);
                            mConfirm.setTextColor(Color.parseColor("#333333"));
                            remarkNotEmpty = false;
                        }
                    } else {
                        mConfirm.setBackgroundResource(R.drawable.bg_yellow_round_radius_5);
                        mConfirm.setTextColor(Color.parseColor("#333333"));
                        remarkNotEmpty = false;
                    }
                }
            }
        });
    }

    private void addTitleView() {
        // Clears old tags so that calling this again does not duplicate them.
        mRequirementTitle.removeAllViews();
        for (int i = 0; i < optionTxt.size(); i++) {

            // Fixed 30dp height, converted per tag; at density 2.0 this is 60px.
            int height = dip2px(getActivity(),30);
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, height);
            marginLayoutParams.setMargins(0, 0, dip2px(getActivity(),10), dip2px(getActivity(),10));

            final McDTextView titleView = new McDTextView(getActivity());
            titleView.setPadding(dip2px(getActivity(),5), 0, dip2px(getActivity(),5), 0);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            titleView.setBackgroundResource(R.drawable.quick_choose_selector);
            titleView.setTextColor(Color.parseColor("#333333"));
            titleView.setGravity(Gravity.CENTER_VERTICAL);

            titleView.setText(optionTxt.get(i));

            titles.put(optionTxt.get(i), titleView);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Toggle state is tracked by label text in mContent, with the background
                    // showing selected or not.
                    if (!mContent.contains(titleView.getText().toString())) {
                        mContent.add(titleView.getText().toString());
                        titleView.setBackgroundResource(R.drawable.bg_yellow_round_radius_5);
                    } else {
                        mContent.remove(titleView.getText().toString());
                        titleView.setBackgroundResource(R.drawable.bg_navigation_round);
                    }
                    // Label plus ";" is appended on every tap, whether the tag is being selected
                    // or deselected; a box holding "ab" becomes "ab" + label + ";". setText fires
                    // the watcher, which reloads selectedTagContent from the trimmed box.
                    selectedTagContent = selectedTagContent + titleView.getText().toString().concat(";");
                    mMoreRequirement.setText(selectedTagContent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            mRequirementTitle.addView(titleView, marginLayoutParams);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Confirm stores or clears the remark; a tap on the container focuses the box and asks for
        // the soft keyboard.
        if (v.getId() == R.id.confirm) {
            // Both branches return RESULT_OK and finish; only the remark and its availability flag
            // differ.
            if(remarkNotEmpty){
                trackClickOnOk();
                mOrder.setOrderRemarkAvailable(true);
                // Stored text is re-read and trimmed from the box, not taken from
                // selectedTagContent.
                mOrder.setOrderRemark(mMoreRequirement.getText().toString().trim());
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                mOrder.setOrderRemarkAvailable(false);
                mOrder.setOrderRemark("");
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        } else if (v.getId() == R.id.requirement_container) {
            mMoreRequirement.requestFocus();
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mMoreRequirement, InputMethodManager.SHOW_IMPLICIT);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 5dp at density 1.5 gives 7.5 +
     * 0.5 = 8.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Called only from a confirm with a non-empty remark; sends one event with the trimmed remark
     * under the "xuqiu" key.
     */
    private void trackClickOnOk(){
        HashMap analyticsData = new HashMap<>();
        analyticsData.put("EVENT_NAME", "mls_xuqiu");
        analyticsData.put("xuqiu", mMoreRequirement.getText().toString().trim());
        AnalyticsArgs args = new AnalyticsArgs.ArgBuilder()
                .setJice(analyticsData)
                .build();
        Analytics.track(AnalyticType.Event, args);
    }

}
