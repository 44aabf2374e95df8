/*
 * Row model, type 9, showing a time-period countdown title. bindData collapses the row to height 0
 * when more than 600 seconds remain. Otherwise it sets a 35dp height and shows the period name
 * with the remaining time. It also stores the name so that updateTime can refresh the text with
 * new seconds. updateTime does nothing until a bind has stored a non-empty name.
 */
package com.elrotia.order.model.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.order.R;

public class DayPartModel implements IBaseModel {

    public int    dayPartLeftSeconds; // 时段剩余秒数
    public String dayPartName;        // 时段名称
    public String dayPartLeftTips;    // 时段剩余时间提示
    public String dayPartStartTime;   // 开始时间
    public String dayPartEndTime;     // 结束时间

    @Override
    public int getType() {
        return 9;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvTitle;
        public String dayPartName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
        }

        /**
         * Only minutes and seconds are kept: 125 gives 2 and 5, and 3725 also gives 2 and 5
         * because the hour is dropped.
         */
        private String getTime(Context context, int seconds) {
            int part1 = seconds % 60;
            int part2 = (seconds / 60) % 60;
            return context.getString(R.string.order_expire_time, part2, part1);
        }

        public void bindData(DayPartModel dayPartModel) {
            // Exactly 600 seconds still shows. The early return leaves dayPartName and the title
            // as they were.
            if (dayPartModel.dayPartLeftSeconds > 600) {
                //大于600秒不展示
                itemView.getLayoutParams().height = 0;
                return;
            }

            dayPartName = dayPartModel.dayPartName;
            Context context = itemView.getContext();
            itemView.getLayoutParams().height = ExtendUtil.dip2px(context, 35);
            mTvTitle.setText(
                    context.getString(R.string.order_expire_title, dayPartModel.dayPartName,
                            getTime(context, dayPartModel.dayPartLeftSeconds)));
        }

        public void updateTime(int dayPartLeftSeconds) {
            Context context = itemView.getContext();
            if (mTvTitle != null && !TextUtils.isEmpty(dayPartName)) {

                mTvTitle.setText(context.getString(R.string.order_expire_title, dayPartName,
                        getTime(context, dayPartLeftSeconds)));
            }
        }
    }
}
