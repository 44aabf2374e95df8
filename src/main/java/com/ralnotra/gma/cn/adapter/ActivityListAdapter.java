/*
 * RecyclerView adapter that shows HomeData entries as full-width images. Callers set the public
 * context and items fields directly: context must be set before the first row is inflated, and a
 * null items list just shows no rows. Each bound row stores its position as a view tag and uses
 * the adapter as its click listener, which only reports the click to the analytics helper.
 */
package com.ralnotra.gma.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.ui.view.McdImage;
import com.ralnotra.gma.cn.R;
import com.ralnotra.gma.cn.model.HomeData;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.settings.AppSettings;

import java.util.ArrayList;

public class ActivityListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    public Context context;
    public ArrayList<HomeData> items;

    public HomeData getItem(int position) {
        // An out-of-range position yields null rather than an exception, and onBindViewHolder then
        // leaves the row unchanged.
        if ((position >= 0) && (position < getItemCount())) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    @NonNull
    public ActivityListViewHolder createViewHolder(@NonNull ViewGroup viewGroup) {
        View productView = LayoutInflater.from(context).inflate(2131558645, viewGroup, false);
        return new ActivityListViewHolder(productView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((ActivityListViewHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull ActivityListViewHolder holder, int position) {
        HomeData item = getItem(position);
        if (item == null) {
            return;
        }
        if (holder.image != null) {
            // Image height is half of AppSettings.getRemoteIndex(), truncated by the int cast: 750
            // gives 375 pixels, and 751 also gives 375.
            int height = (int) (AppSettings.getRemoteIndex() * 0.5);
            LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            holder.image.setLayoutParams(imageLp);
            holder.image.setImageUrl(item.productUrl);
        }
        // The tag is rewritten on every bind because a recycled row moves between positions.
        holder.itemView.setTag(R.id.tag_click_id_pos, position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static class ActivityListViewHolder extends RecyclerView.ViewHolder {
        public McdImage image;

        public ActivityListViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
