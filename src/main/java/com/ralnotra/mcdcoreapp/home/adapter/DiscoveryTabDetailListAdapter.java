/*
 * Shows each link of one DiscoveryItem as a rounded banner image in a RecyclerView. The
 * constructor computes one banner size from the screen width. onBindViewHolder applies that size,
 * loads the link's image with Glide and sets a click handler. A tap checks the network first, then
 * opens either an in-app deep link or a native screen through HomeActivity, and records an
 * analytics event carrying the link's description.
 */
package com.ralnotra.mcdcoreapp.home.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcdcoreapp.home.view.RoundCornerImageView;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.sso.model.DiscoveryItem;
import com.ralnotra.sdk.sso.model.DiscoveryLinksItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

public class DiscoveryTabDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    private HomeActivity mContext;


    private DiscoveryItem discoveryItem;

    private DiscoveryTabDetailListAdapter.OnMenuItemClickListener mOnItemClickListener = null;

    /**
     * Computed once in the constructor and applied to every row, so all banners share one size.
     */
    int width =0, height = 0;

    int position ;

    public DiscoveryTabDetailListAdapter(HomeActivity context, int pos, DiscoveryItem item) {
        this.mContext = context;
        this.position = pos;
        this.discoveryItem = item;
        width = AppCoreUtils.getScreenWidth(mContext);
        // Width is the screen width minus 20dp, and height keeps a 350:150 ratio; on a 1080px
        // screen at density 3, width is 1080 - 60 = 1020 and height is (int)(1020/350f * 150) =
        // 437.
        width = width - AppCoreUtils.dPToPixels(20);

        height = (int) ((float)width/350 * 150);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.discovery_list_item, parent, false);

        DiscoveryTabDetailListAdapter.PostViewHolder viewHolder = new DiscoveryTabDetailListAdapter.PostViewHolder(convertView);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        //图片
        Glide.with(mContext)
                .load(discoveryItem.getmLinks().get(position).getmUrl())
                .placeholder(R.drawable.banner_logo)
                .dontAnimate()
                .error(R.drawable.banner_logo)
                .into(((PostViewHolder) holder).image);

        // Read once per bind and captured by the click handler, so a tap uses the values of the
        // link that was bound.
        final String nativeUrl = discoveryItem.getmLinks().get(position).getmItemLink();
        final String deepLink = discoveryItem.getmLinks().get(position).getDeepLink();
        final String description = discoveryItem.getmLinks().get(position).getDescription();

        ((PostViewHolder) holder).image.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // When offline, a dialog shows and the handler returns before any navigation or
                // analytics event, though the click is still tracked.
                if(!AppCoreUtils.isNetworkAvailable()){
                    AppDialogUtils.showStardardNetWorkDialog(mContext);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                // A non-empty deep link takes precedence; the native URL is used only without one,
                // and when both are empty nothing opens but the event is still recorded.
                if(deepLink == null || deepLink.isEmpty()) {

                    if (!((nativeUrl == null) || (nativeUrl.isEmpty()))) {
                        mContext.launchNativeActivity(nativeUrl, AppCoreConstants.NativeType.GENERAL);

                    }
                }else{
                    Uri uri = Uri.parse(deepLink);
                    // Only deep links starting with "mcdmobileapp" are launched, others are
                    // ignored; setPackage limits intent resolution to this app's own package.
                    if(deepLink.startsWith("mcdmobileapp")){
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setPackage(mContext.getPackageName());
                        mContext.startActivity(intent);
                    }
                }
                trackClickOnDiscoveryBanner(description);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Size is reapplied on every bind so a recycled holder always matches the computed banner
        // size.
        ViewGroup.LayoutParams params = ((PostViewHolder) holder).image.getLayoutParams();
        params.width = width;
        params.height = height;

        ((PostViewHolder) holder).image.setLayoutParams(params);

    }

    @Override
    public int getItemCount() {
        // getmLinks() must return a non-null list here, since its size is read directly.
        return discoveryItem.getmLinks().size();
    }


    class PostViewHolder extends RecyclerView.ViewHolder {


        RoundCornerImageView image;

        public PostViewHolder(View convertView) {
            super(convertView);

            image = convertView.findViewById(R.id.imageview);

        }
    }

    /**
     * Forwards the view and its tag to the listener from setOnParentMenuItemClickListener; the tag
     * must be an Integer or the cast throws.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {

            mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    @Override
    public boolean onLongClick(View view) {
        return false;
    }

    public void setOnParentMenuItemClickListener(DiscoveryTabDetailListAdapter.OnMenuItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnMenuItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * Builds an event named by the EVENT_NAME entry with the banner description under content,
     * then sends it through Analytics as an Event.
     */
    private void trackClickOnDiscoveryBanner(String bannerName) {
        HashMap<String, String> jiceInfo = new HashMap<>();
        jiceInfo.put("EVENT_NAME", "faxian_bannertu");
        jiceInfo.put("content", bannerName);
        AnalyticsArgs args = new AnalyticsArgs.ArgBuilder().setJice(jiceInfo).build();
        Analytics.track(AnalyticType.Event, args);
    }

}
