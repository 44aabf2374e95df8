/*
 * Shows a stamp card for one PointInfo passed in through arguments. Callers build those arguments
 * with setPointInfo, and onViewCreated reads them to stamp up to five slots from the available
 * points. It also opens the point detail web page and two PointApplyStoreFragment pages for the
 * offer notice and the stores where points can be used. These pages replace the activity's
 * account_layout_holder and are pushed onto the back stack.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.WebActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.home.activity.PointDetailsActivity;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.sso.model.PointInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PointDetailsFragment extends McDBaseFragment implements View.OnClickListener {

    private FrameLayout mBackLayout;
    /**
     * Host cast in onAttach, so the fragment only works inside PointDetailsActivity.
     */
    private PointDetailsActivity mActivity;
    private RelativeLayout mUseLayout;
    private RelativeLayout mStoreLayout;
    private McDTextView mPointDetails;
    private ImageView mCoffeePointMark_1;
    private ImageView mCoffeePointMark_2;
    private ImageView mCoffeePointMark_3;
    private ImageView mCoffeePointMark_4;
    private ImageView mCoffeePointMark_Free;
    /**
     * Slot order in this array sets the fill order: four numbered stamps first, then the free slot
     * last.
     */
    private ImageView mCoffeePointMarks[];
    private int pointNumber;
    private PointInfo pointInfo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (PointDetailsActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_point_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires a "point_info" Serializable, as put there by setPointInfo; without it,
        // getAvailable_points throws.
        pointInfo = (PointInfo) getArguments().getSerializable("point_info");
        pointNumber = (int) pointInfo.getAvailable_points();

        mUseLayout = view.findViewById(R.id.offer_use_layout);
        mUseLayout.setOnClickListener(this);
        mStoreLayout = view.findViewById(R.id.apply_store_layout);
        mStoreLayout.setOnClickListener(this);

        mCoffeePointMark_1 = view.findViewById(R.id.coffee_point_1);
        mCoffeePointMark_2 = view.findViewById(R.id.coffee_point_2);
        mCoffeePointMark_3 = view.findViewById(R.id.coffee_point_3);
        mCoffeePointMark_4 = view.findViewById(R.id.coffee_point_4);
        mCoffeePointMark_Free = view.findViewById(R.id.coffee_point_free);

        mCoffeePointMarks = new ImageView[]{mCoffeePointMark_1, mCoffeePointMark_2, mCoffeePointMark_3, mCoffeePointMark_4, mCoffeePointMark_Free};
        // Stamps the first pointNumber slots, stopping at the array length. For example, 3 points
        // stamps slots 1–3, and 7 points stamps all five, including the free slot. Zero or
        // negative stamps none.
        for (int i = 0; i < pointNumber; i++) {
            if (i == mCoffeePointMarks.length) {
                break;
            }
            mCoffeePointMarks[i].setImageResource(R.drawable.stamp);
        }

        mBackLayout = view.findViewById(R.id.tool_bar_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Back is passed to the activity's onBackPressed, so it pops a pushed store page
                // first if one is present.
                mActivity.onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mPointDetails = view.findViewById(R.id.point_details);
        mPointDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Opens the point detail web page as an H5NativeFragment with argument 1, handed
                // to WebActivity through a DataPassUtils key.
                H5NativeFragment h5NativeFragment = new H5NativeFragment();
                h5NativeFragment.setArguments(H5NativeFragment.setArguments(1));
                Intent fragmentIntent = new Intent(mActivity, WebActivity.class);
                int key = DataPassUtils.getInstance().putData(h5NativeFragment);
                fragmentIntent.putExtra("FRAGMENT_KEY", key);
                mActivity.launchActivityWithAnimation(fragmentIntent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Wraps the PointInfo in the bundle key that onViewCreated reads.
     */
    public static Bundle setPointInfo(PointInfo pointInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("point_info", pointInfo);
        return bundle;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Both branches replace account_layout_holder with a PointApplyStoreFragment and no
        // animation. Mode 1 carries the notice, and mode 2 carries the using-store data.
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved.
        if (view.getId() == R.id.offer_use_layout) {
            PointApplyStoreFragment pointApplyStoreFragment = new PointApplyStoreFragment();
            pointApplyStoreFragment.setArguments(PointApplyStoreFragment.setArgument(1, pointInfo.getNotice()));
            mActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(0, 0, 0, 0)
                    .replace(R.id.account_layout_holder, pointApplyStoreFragment, "")
                    .addToBackStack(H5NativeFragment.class.getSimpleName())
                    .commitAllowingStateLoss();

        } else if (view.getId() == R.id.apply_store_layout) {
            PointApplyStoreFragment pointApplyStoreFragment = new PointApplyStoreFragment();
            pointApplyStoreFragment.setArguments(PointApplyStoreFragment.setArgument(2, pointInfo.getUsing_stores()));
            mActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(0, 0, 0, 0)
                    .replace(R.id.account_layout_holder, pointApplyStoreFragment, "")
                    .addToBackStack(H5NativeFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
