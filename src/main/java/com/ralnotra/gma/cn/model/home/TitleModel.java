/*
 * Holds a section header and binds it with an optional info link and left and right decoration
 * images. An empty title collapses the whole row to zero size and hides it. Otherwise the holder
 * restores normal size and visibility before filling texts, since a recycled row may have been
 * collapsed. When info is present, the occurrence of count inside it is colored red and the info
 * area opens url on tap; without info that area is hidden.
 */
package com.ralnotra.gma.cn.model.home;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.router.UrlRouter;

import com.ralnotra.gma.cn.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TitleModel implements IBaseModel{
    public String title;
    public String info;
    public String count;
    public String url;
    public boolean isShowRight;
    public boolean isShowLeft;

    @Override
    public int getType() {
        // Type code 10 identifies this model among the IBaseModel implementations.
        return 10;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvTitle;
        public TextView mTvInfo;
        public ImageView mIvLeft;
        public ImageView mIvRight;

        public RelativeLayout mRlTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvInfo = itemView.findViewById(R.id.tv_info);
            mIvLeft = itemView.findViewById(R.id.iv_image_left);
            mIvRight = itemView.findViewById(R.id.iv_image_right);
            mRlTitle = itemView.findViewById(R.id.rl_more);
        }

        /**
         * Colors only the first match of count; for info "You have 5 coupons" and count "5", the
         * span covers characters 9 to 10, and text without the count comes back unstyled.
         */
        private SpannableString getInfo(Context context, String info, String count) {
            int start = info.indexOf(count);
            if (start < 0) {
                return new SpannableString(info);
            }

            SpannableString spannableString = new SpannableString(info);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_textview_red));
            spannableString.setSpan(colorSpan, start,start + count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        //绑定数据
        public void bindData(TitleModel model) {
            if (TextUtils.isEmpty(model.title)) {
                // Hiding alone would still leave the row's space in the list, so zero-sized layout
                // params are set as well.
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(0,0);
                itemView.setLayoutParams(lp);

                mTvTitle.setVisibility(View.GONE);
                mRlTitle.setVisibility(View.GONE);

                itemView.setVisibility(View.GONE);

                return;
            }
            // Undoes the collapsed state above, which a reused holder may carry over from an
            // empty-title model.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(lp);

            mTvTitle.setVisibility(View.VISIBLE);
            mRlTitle.setVisibility(View.VISIBLE);
            itemView.setVisibility(View.VISIBLE);

            Context context = itemView.getContext();
            mTvTitle.setText(model.title);
            if (!TextUtils.isEmpty(model.info)) {
                if (TextUtils.isEmpty(model.count)) {
                    mTvInfo.setText(model.info);
                }else {
                    mTvInfo.setText(getInfo(itemView.getContext(),model.info,model.count));
                }
                mRlTitle.setVisibility(View.VISIBLE);
                mRlTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // With no url the tap is still reported to analytics but nothing is
                        // opened.
                        if (!TextUtils.isEmpty(model.url)) {
                            UrlRouter.openUrl(context,model.url);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }else {
                mRlTitle.setVisibility(View.GONE);
            }
            // Each side image is driven by its own flag on every bind, so a reused holder never
            // keeps a stale state.
            mIvLeft.setVisibility(model.isShowLeft ? View.VISIBLE : View.GONE);
            mIvRight.setVisibility(model.isShowRight ? View.VISIBLE : View.GONE);
        }

    }

}
