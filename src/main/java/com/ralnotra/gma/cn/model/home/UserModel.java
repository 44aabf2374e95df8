/*
 * Holds the greeting header at the top of the home page and binds the user name, points and quick
 * actions. The title is either the given greeting filled with the name, or a time-of-day greeting
 * chosen from the local clock. Logged-in users see their points, with the part after the decimal
 * point in a smaller size, and taps on the points open the home component on tab 3. Guests see an
 * invitation that opens login, and the bottom image is re-anchored to whichever views are showing.
 * The scan entry calls the listener passed to bindData.
 */
package com.ralnotra.gma.cn.model.home;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.api.AppConfig;
import app.router.UrlRouter;
import app.settings.AppSettings;

import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.NumberUtil;
import com.ralnotra.gma.cn.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserModel implements IBaseModel{

    public String name;//用户名称
    public String greeting;
    public String point;
    public boolean isLogin;
    public onSwitchListener listener;
    @Override
    public int getType() {
        // Type code 0 identifies this model among the IBaseModel implementations.
        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvTitle;
        public TextView mTvPoint;//积分
        public TextView mTvSubPoint;//提示文本

        public LinearLayout mLlCode;
        public LinearLayout mLlScan;

        public ImageView mIvBottom;

        public ImageView mIvScan;
        public ImageView mIvCode;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvPoint = itemView.findViewById(R.id.tv_point);
            mTvSubPoint = itemView.findViewById(R.id.tv_sub_point);

            mLlCode = itemView.findViewById(R.id.ll_code);
            mLlScan = itemView.findViewById(R.id.ll_scan);

            mIvBottom = itemView.findViewById(R.id.iv_bottom);
            mIvScan = itemView.findViewById(R.id.iv_scan);
            mIvCode = itemView.findViewById(R.id.iv_code);
        }

        /**
         * Shrinks everything from the first dot to 16dp; for "1234.50" the span covers ".50" at
         * characters 4 to 7, and text with no dot is returned unstyled.
         */
        private SpannableString getPoint(String point) {
            SpannableString spannableString = new SpannableString(point);
            int start = point.indexOf(".");
            if (-1 == start) {
                return spannableString;
            }
            AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(16,true);
            spannableString.setSpan(textSizeSpan,start,point.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        private String getTitle(Context context,String greeting,String name) {
            String title = "";
            if (!TextUtils.isEmpty(greeting)) {
                // A non-empty greeting wins over the clock, and the format string receives
                // greeting and name in that order.
                title = context.getString(R.string.app_title_format,greeting,name);
            }else {
                SimpleDateFormat format = new SimpleDateFormat();
                format.applyPattern("HH");
                // Hour and minutes come from one Date, so both fields describe the same instant
                // even across a minute or hour change.
                Date curDate = new Date();
                String curDateStr = format.format(curDate);
                int hour = NumberUtil.getInteger(curDateStr);
                format.applyPattern("mm");
                int minutes = NumberUtil.getInteger(format.format(curDate));
                //5:00-10:29早上好
                if ((hour < 10 && hour >= 5) || (hour == 10 && minutes < 30)) {
                    title = context.getString(R.string.app_title_morning,name);
                }else //10:30-13:59 上午好
                        if ((hour > 10 && hour < 14) || (hour == 10 && minutes >= 30)) {
                            title = context.getString(R.string.app_title_noon,name);
                        }else //14:00-16:59 下午好
                            if (hour >= 14 && hour < 17) {
                                title = context.getString(R.string.app_title_afternoon,name);
                            }else  {//17:00-5:00 晚上好
                                // Covers 17:00 through 4:59, including hours after midnight.
                                title = context.getString(R.string.app_title_night,name);
                            }
            }
            return title;
        }

        public void bindData(UserModel userModel, onSwitchListener listener) {
            Context context = itemView.getContext();
            // Scales both icon sizes as 24 units on a 375-unit reference; a value of 1080 gives 69
            // px.
            int h = AppSettings.getRemoteIndex() * 24 / 375;
            mIvScan.getLayoutParams().width = h;
            mIvScan.getLayoutParams().height = h;

            mIvCode.getLayoutParams().width = h;
            mIvCode.getLayoutParams().height = h;

            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // The row is pushed down by AppConfig.getStatusHeight(); new params are built each
            // bind, so the offset never accumulates.
            lp.topMargin = AppConfig.getStatusHeight();
            itemView.setLayoutParams(lp);

            //名称问候语
            mTvTitle.setText(getTitle(context,userModel.greeting,userModel.name));
            RelativeLayout.LayoutParams bottomLP = (RelativeLayout.LayoutParams)mIvBottom.getLayoutParams();

            RelativeLayout.LayoutParams subPointLP = (RelativeLayout.LayoutParams)mTvSubPoint.getLayoutParams();

            // Both branches set ALIGN_LEFT and ALIGN_RIGHT and the left margin, so switching a
            // reused holder between logged-in and guest replaces the earlier anchors instead of
            // mixing them.
            if (userModel.isLogin) {
                //积分
                mTvPoint.setText(getPoint(userModel.point));
                mTvPoint.setVisibility(View.VISIBLE);

                mTvSubPoint.setText(R.string.app_check_order);
                mTvPoint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        gotoUser(context);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                mTvSubPoint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        gotoUser(context);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

                bottomLP.addRule(RelativeLayout.ALIGN_LEFT,R.id.tv_point);
                bottomLP.addRule(RelativeLayout.ALIGN_RIGHT,R.id.tv_sub_point);

                subPointLP.leftMargin = ExtendUtil.dip2px(context, 5);
            }else {

                //积分
                mTvPoint.setText("");
                // INVISIBLE rather than GONE keeps the points slot's space, which the layout rules
                // anchored to tv_point still rely on.
                mTvPoint.setVisibility(View.INVISIBLE);

                mTvSubPoint.setText(R.string.app_get_more);
                mTvSubPoint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // Guests go to the login screen of the user component through its default
                        // entry.
                        UrlRouter.startComponentDefault(context,"ComponentUser","login");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

                bottomLP.addRule(RelativeLayout.ALIGN_LEFT,R.id.tv_sub_point);
                bottomLP.addRule(RelativeLayout.ALIGN_RIGHT,R.id.iv_arrow);
                subPointLP.leftMargin = ExtendUtil.dip2px(context, 0);
            }

            mLlCode.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // This tap is only reported to analytics.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            //扫一扫
            mLlScan.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Uses the listener handed to bindData, which may be null, in which case the
                    // tap is only reported.
                    if (null != listener) {
                        listener.onSwitch();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

        }

        private void gotoUser(Context context) {
            Map<String,Object> data = new HashMap<>();
            // The index is passed as the string "3", not a number, in the data map for the home
            // component.
            data.put("selectedIndex","3");
            UrlRouter.startComponent(context,"ComponentHome","home",data);
        }

    }

    /**
     * Callback fired when the scan entry is tapped.
     */
    public interface onSwitchListener {
        void onSwitch();
    }
}
