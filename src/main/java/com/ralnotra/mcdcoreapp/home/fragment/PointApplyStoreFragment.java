/*
 * Shows a fixed text for an offer in a simple screen with a toolbar: either its usage instructions
 * or its applicable stores. The static setArgument packs a mode and the text into a Bundle, and
 * onViewCreated reads them back to set the title and body. The back button pops the activity's
 * fragment back stack.
 */
package com.ralnotra.mcdcoreapp.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * <p>offer使用说明 / 适用门店</p>
 */

public class PointApplyStoreFragment extends McDBaseFragment {
    /**
     * Set in onAttach by casting the context, so the host must be a McDBaseActivity or attaching
     * throws ClassCastException.
     */
    private McDBaseActivity mcDBaseActivity;
    private FrameLayout mBackLayout;
    private McDTextView mTitle;
    private McDTextView mContentView;
    private int type;
    private String content;
    private static final String KNOW_OR_STORE = "know_or_store";
    private static final String FIELD_CONTENT = "field_content";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcDBaseActivity = (McDBaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_point_using, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContentView = (McDTextView) view.findViewById(R.id.section_header);
        mBackLayout = (FrameLayout) view.findViewById(R.id.tool_bar_back);
        mTitle = (McDTextView) view.findViewById(R.id.tool_bar_title);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                mcDBaseActivity.getSupportFragmentManager().popBackStack();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // getInt returns 0 when the key is absent, and then the toolbar title is left unchanged.
        type = getArguments().getInt(KNOW_OR_STORE);
        content = getArguments().getString(FIELD_CONTENT);
        if (type == 1) {
            mTitle.setText(mcDBaseActivity.getString(R.string.deals_offer_use));
        } else if (type == 2) {
            mTitle.setText(mcDBaseActivity.getString(R.string.deals_offer_apply_store));
        }
        // The text is shown for either mode, and also when the mode is neither 1 nor 2.
        mContentView.setText(content);
    }

    /**
     * @param type 1 代表的是使用说明，2 代表的是适用门店
     */
    public static Bundle setArgument(int type, String content) {
        Bundle bundle = new Bundle();
        bundle.putInt(KNOW_OR_STORE, type);
        bundle.putString(FIELD_CONTENT, content);
        return bundle;
    }
}
