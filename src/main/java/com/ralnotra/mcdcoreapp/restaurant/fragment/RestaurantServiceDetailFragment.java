/*
 * Shows one restaurant service chosen in the services grid: its name with its large icon above,
 * and its description. The three values come from the arguments bundle filled by the grid cell
 * that opened it, and a screen view is logged with the service name as it loads.
 */
package com.ralnotra.mcdcoreapp.restaurant.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;

public class RestaurantServiceDetailFragment extends McDBaseFragment {

    TextView mServiceTitle;

    TextView mServiceDescription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_restaurant_services, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before setDataInView writes to them.
        initViews(view);
        setDataInView();

    }

    private void initViews(View view) {

        mServiceTitle = (TextView) view.findViewById(R.id.service_title_tv);

        mServiceDescription = (TextView) view.findViewById(R.id.service_description);

    }

    /**
     * Requires arguments to be set; a missing drawable key reads as 0, which leaves the title
     * without an icon.
     */
    private void setDataInView() {

        int selectedServiceDrawable;

        String selectedServiceDescription;

        String selectedServiceName = getArguments().getString("SELECTED_SERVICE");

        selectedServiceDrawable = getArguments().getInt("SELECTED_SERVICE_DRAWABLE");

        selectedServiceDescription = getArguments().getString("SELECTED_SERVICE_DESCRIPTION");

        // The screen path is the restaurant screen name followed by a slash and the service name.
        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen",
                getString(R.string.restaurant_locator_restaurant_screen) + "/" + selectedServiceName);

        setDataInView(selectedServiceName, selectedServiceDescription, selectedServiceDrawable);
    }

    private void setDataInView(String selectedServiceName, String selectedServiceDescription, int selectedServiceDrawable) {
        mServiceTitle.setText(selectedServiceName);
        mServiceDescription.setText(selectedServiceDescription);
        // The icon is placed above the title text, matching how grid cells show their small icons.
        mServiceTitle.setCompoundDrawablesWithIntrinsicBounds(0, selectedServiceDrawable, 0, 0);
        mServiceTitle.setContentDescription(selectedServiceName);
        mServiceDescription.setContentDescription(selectedServiceDescription);
    }
}
