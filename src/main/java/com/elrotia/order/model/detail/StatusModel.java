/*
 * Models the order-status header of the order detail list and binds it to a row. bindData builds
 * the title from a template, then lays out one icon-and-label cell per process node with dividers
 * between the cells. It picks a rounded background from isTop and isBottom, and when a queue rank
 * applies it adds a 32dp top margin and fills the queue text. Placeholders in the templates are
 * replaced by time, minutes, counts or rank, and each inserted value is styled red, bold and 18dp.
 */
package com.elrotia.order.model.detail;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.ui.banner.util.BannerUtils;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.NumberUtil;
import com.elrotia.order.R;

import app.util.MapBuilder;

import java.util.HashMap;
import java.util.List;

/**
 * 订单状态model
 */
public class StatusModel implements IBaseDetail{

    /**
     * Process nodes in display order; isCurrent == 1 marks the highlighted node.
     */
    public List<ProcessNode> status;
    public String title;
    /**
     * Only the code "33" allows the queue line; see showQueueInfo.
     */
    public String statusCode;
    /**
     * Value for the ${expectDeliveryTimeShort} placeholder in title.
     */
    public String time;
    /**
     * minutes and counts fill ${pickupWaitMinute} and ${pickupWaitOrder}; both must be non-empty
     * for that template to show.
     */
    public String minutes;
    public String counts;
    public QueueInfo queueInfo;
    public boolean isBottom = false;    //订单状态是否为最后一个item   为了设置背景
    public boolean isTop = true;        //是否为第一个item   为了设置背景

    public static class ViewHolder extends RecyclerView.ViewHolder {
        
        public TextView mTitle;
        public LinearLayout mLlStatus;
        public View contentView;
        public TextView mQueue;
        
        /**
         * Maps a process-node code to its icon. Codes with a highlighted icon have a second key
         * with a trailing 1, such as "20" and "201". Codes 41 and 42 share one icon and have no
         * highlighted entry.
         */
        public HashMap<String, Integer> mImage = new HashMap<>();

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.tv_title);
            mLlStatus = itemView.findViewById(R.id.ll_status);
            contentView = itemView.findViewById(R.id.content_layout);
            mQueue = itemView.findViewById(R.id.order_queue_txt);
            
            mImage.put("10", R.drawable.order_icon_status_0);
            mImage.put("101", R.drawable.order_icon_status_0_selected);
            mImage.put("20", R.drawable.order_icon_status_1);
            mImage.put("201", R.drawable.order_icon_status_1_selected);
            mImage.put("31", R.drawable.order_icon_status_2_shop);
            mImage.put("311", R.drawable.order_icon_status_2_shop_selected);
            mImage.put("32", R.drawable.order_icon_status_2_mds);
            mImage.put("321", R.drawable.order_icon_status_2_mds_selected);
            mImage.put("41", R.drawable.order_icon_status_3);
            mImage.put("42", R.drawable.order_icon_status_3);
            mImage.put("35", R.drawable.order_icon_status_catering);
            mImage.put("351", R.drawable.order_icon_status_catering_selected);
        }
        
        public void bindData(StatusModel model) {
            Context context = itemView.getContext();
            SpannableString string = getString(model);
            // An empty result hides the title. This happens with a blank title or with a ${
            // template that matches neither case.
            if (TextUtils.isEmpty(string.toString())) {
                mTitle.setVisibility(View.GONE);
            } else {
                mTitle.setVisibility(View.VISIBLE);
                mTitle.setText(string);
            }
            // With no nodes the method returns here, before the background and queue margin are
            // set, so those keep whatever the recycled view already had.
            if (ExtendUtil.isListNull(model.status)) {
                mLlStatus.setVisibility(View.GONE);
                return;
            } else {
                mLlStatus.setVisibility(View.VISIBLE);
                // Cleared so that a recycled row does not keep cells from a previous order.
                mLlStatus.removeAllViews();
                for (int i = 0; i < model.status.size(); i++) {
                    ProcessNode status = model.status.get(i);
                    RelativeLayout relativeLayout = (RelativeLayout) View.inflate(context, R.layout.order_content_status, null);
                    TextView tvStatus = relativeLayout.findViewById(R.id.tv_status);
                    boolean selected = status.isCurrent == 1;
                    tvStatus.setText(status.processNodeName);
                    tvStatus.setTextColor(context.getResources().getColor(selected ? R.color.lib_gray_222 : R.color.lib_black_999));
                    ImageView ivStatus = relativeLayout.findViewById(R.id.iv_status);
                    // Current nodes look up the highlighted icon key built from the node code and
                    // "1"; other nodes use the code as it is.
                    String key = selected ? MapBuilder.buildKey(new StringBuilder(), status.processNode, "1") : status.processNode;
                    final Integer drawable = mImage.get(key);
                    if (drawable != null) {
                        ivStatus.setImageResource(drawable);
                        ivStatus.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE, unlike GONE, keeps the icon's space in the cell.
                        ivStatus.setVisibility(View.INVISIBLE);
                    }
                    // Width 0 with weight 1 gives every cell an equal share of the row's width.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.weight=1f;
                    lp.gravity=Gravity.CENTER_HORIZONTAL;
                    relativeLayout.setLayoutParams(lp);
                    mLlStatus.addView(relativeLayout);
                    View divider = View.inflate(context, R.layout.order_content_status_divider, null);
                    mLlStatus.addView(divider);
                }
                // A divider follows every cell, so dropping the last child leaves dividers only
                // between cells; three nodes give six children, which become five.
                mLlStatus.removeViewAt(mLlStatus.getChildCount() - 1);
            }
            // A lone status item gets both top and bottom corners; a middle item gets a plain
            // white background.
            if (model.isBottom && model.isTop) {
                contentView.setBackground(ContextCompat.getDrawable(context, R.drawable.order_bg_top_bottom));
            } else if (model.isTop) {
                contentView.setBackground(ContextCompat.getDrawable(context, R.drawable.order_bg_top));
            } else if (model.isBottom) {
                contentView.setBackground(ContextCompat.getDrawable(context, R.drawable.order_bg_bottom));
            } else {
                contentView.setBackgroundColor(ContextCompat.getColor(context, R.color.lib_white));
            }

            // Room for the queue line is made with a 32dp top margin; otherwise the margin is
            // reset to 0 so a recycled row loses it.
            if (showQueueInfo(model)) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                lp.topMargin = (int) BannerUtils.dp2px(32);
                contentView.setLayoutParams(lp);
                mQueue.setText(getQueueString(model));
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                lp.topMargin = 0;
                contentView.setLayoutParams(lp);
            }
        }

        /**
         * The span starts at the first "{" in the template and runs for the rank's length, so
         * after "{}" is replaced it covers the rank. Example: "Ahead: {} orders" with rank "5"
         * becomes "Ahead: 5 orders" and styles index 7 to 8.
         */
        private SpannableString getQueueString(StatusModel model) {
            String queueStringText = model.queueInfo.getText();
            int startIndex = queueStringText.indexOf("{");
            String replace = queueStringText.replace("{}", model.queueInfo.getRank());
            int endIndex = startIndex + model.queueInfo.getRank().length();

            SpannableString string = new SpannableString(replace);

            Context context = itemView.getContext();
            string.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.lib_red_DB0007)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            string.setSpan(new AbsoluteSizeSpan(18, true), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            string.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return string;
        }

        /**
         * Returns the title with its placeholder filled and styled. A title containing "${" that
         * fits neither case, or whose values are empty, yields an empty string.
         */
        private SpannableString getString(StatusModel model) {
            Context context = itemView.getContext();
            if (TextUtils.isEmpty(model.title)) {
                return new SpannableString("");
            }
            // Starts as the plain title only when the title has no placeholder.
            SpannableString spannableString = new SpannableString(model.title.contains("${") ? "" : model.title);
            if (model.title.contains("${expectDeliveryTimeShort}") && !TextUtils.isEmpty(model.time)) {
                String replace = model.title.replace("${expectDeliveryTimeShort}", model.time);
                spannableString = new SpannableString(replace);
                // The style covers the first occurrence of the time text in the result. Example:
                // "Arrives ${expectDeliveryTimeShort}" with time "12:30" becomes "Arrives 12:30",
                // styled from 8 to 13.
                int index = spannableString.toString().indexOf(model.time);
                if (index != -1) {
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.lib_red_DB0007)),
                            index, index + model.time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(18, true), index, index + model.time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), index, index + model.time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (model.title.contains("${pickupWaitMinute}") && model.title.contains("${pickupWaitOrder}") &&
                    !TextUtils.isEmpty(model.minutes) && !TextUtils.isEmpty(model.counts)) {
                // Both placeholders must be present, and each value is styled at its first
                // occurrence. Example: minutes "8" and counts "3" turn "Wait ${pickupWaitMinute}
                // min, ${pickupWaitOrder} ahead" into "Wait 8 min, 3 ahead".
                String s = model.title.replace("${pickupWaitMinute}", model.minutes)
                        .replace("${pickupWaitOrder}", model.counts);
                spannableString = new SpannableString(s);
                int indexCounts = spannableString.toString().indexOf(model.counts);
                if (indexCounts != -1) {
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.lib_red_DB0007)),
                            indexCounts, indexCounts + model.counts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(18, true), indexCounts, indexCounts + model.counts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), indexCounts, indexCounts + model.counts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                int indexMinutes = spannableString.toString().indexOf(model.minutes);
                if (indexMinutes != -1) {
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.lib_red_DB0007)),
                            indexMinutes, indexMinutes + model.minutes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(18, true), indexMinutes, indexMinutes + model.minutes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), indexMinutes, indexMinutes + model.minutes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return spannableString;
        }

        /**
         * Shows the queue line only for status "33" with non-null queue text and a rank that
         * converts to at least 1.
         */
        private boolean showQueueInfo(StatusModel model) {
            if (model.queueInfo == null || model.queueInfo.getText() == null) {
                return false;
            }
            if (!"33".equals(model.statusCode)) {
                return false;
            }
            int rank = NumberUtil.stringToInteger(model.queueInfo.getRank());
            return rank >= 1;
        }

    }
    @Override
    public int getDetailType() {
        return 1;
    }
}
