/*
 * Holds the text and flags for one row on the order payment screen and binds it into a
 * RecyclerView row; getType reports 7 as the row type through IBaseModel. bindData first picks the
 * background and divider from isTop and isBottom. It then picks one of three modes from tips and
 * options: a read-only row, a row that opens the remark flow, or a row that opens the tableware
 * choice. Clicks call back into the OrderPaymentView in mView, which may be null, and each click
 * is also passed to the Sensors Data tracker.
 */
package com.elrotia.order.model.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.order.R;
import order.view.OrderPaymentView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class MoreModel implements IBaseModel {

    public String title;
    public String label;
    public String hint;
    /**
     * Position flags inside a group; together they choose the background shape and the divider
     * state in bindData.
     */
    public boolean isTop;
    public boolean isBottom;

    /**
     * tips and options together choose the bindData mode; when both are set, tips wins.
     */
    public String tips;
    public List<OrderItem> options;
    public boolean needIcon = false;
    /**
     * Target of row clicks; when null, a click is only tracked and nothing else happens.
     */
    public OrderPaymentView mView;

    public MoreModel(OrderPaymentView view) {
        mView = view;
    }

    @Override
    public int getType() {
        return 7;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView mTvTitle;
        public RadioButton mTvLabel;
        public McdImage mIvArrow;
        public View mDivider;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvLabel = itemView.findViewById(R.id.tv_sub_title);
            mIvArrow = itemView.findViewById(R.id.iv_arrow);
            mDivider = itemView.findViewById(R.id.divider);
        }

        public void bindData(MoreModel d) {

            Context context = itemView.getContext();
            // Four cases: a middle row shows the divider, a lone row (both flags true) hides it, a
            // top row shows it, and a bottom row makes it INVISIBLE, so it keeps its space but
            // draws nothing.
            if (!d.isTop && !d.isBottom) {
                mDivider.setVisibility(View.VISIBLE);
                itemView.setBackground(context.getDrawable(R.drawable.order_bg_middle));
            } else if (d.isTop && d.isBottom) {
                mDivider.setVisibility(View.GONE);
                itemView.setBackground(context.getDrawable(R.drawable.order_bg_top_bottom));
            } else if (d.isTop) {
                mDivider.setVisibility(View.VISIBLE);
                itemView.setBackground(context.getDrawable(R.drawable.order_bg_top));
            } else {
                mDivider.setVisibility(View.INVISIBLE);
                itemView.setBackground(context.getDrawable(R.drawable.order_bg_bottom));
            }

            mTvTitle.setText(d.title);
            mIvArrow.setImageResourceId(R.drawable.order_right_arrow);
            // No tips and no options makes the row read-only. It shows the label, or the hint as
            // placeholder text, with no arrow and no drawables, and the listener is set to null so
            // a reused holder drops any earlier click action.
            if(TextUtils.isEmpty(d.tips) && ExtendUtil.isListNull(d.options)) {
                if(!TextUtils.isEmpty(d.label)) {
                    mTvLabel.setText(d.label);
                } else {
                    mTvLabel.setText("");
                    mTvLabel.setHint(d.hint);
                }
                mIvArrow.setVisibility(View.GONE);
                mTvLabel.setButtonDrawable(null);
                mTvLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                itemView.setOnClickListener(null);
            } else if(!TextUtils.isEmpty(d.tips)) {
                if(!TextUtils.isEmpty(d.label)) {
                    mTvLabel.setText(d.label);
                } else {
                    mTvLabel.setText("");
                    mTvLabel.setHint(d.tips);
                }

                mIvArrow.setVisibility(View.VISIBLE);
                mTvLabel.setButtonDrawable(null);
                mTvLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if(d.mView != null) {
                            d.mView.onRemark(d.hint);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                // Reached only when tips is empty and options has entries; a tap goes to
                // onTablewareChange.
                if(!TextUtils.isEmpty(d.label)) {
                    mTvLabel.setText(d.label);
                } else {
                    mTvLabel.setText("");
                    mTvLabel.setHint(d.hint);
                }
                mIvArrow.setVisibility(View.VISIBLE);
                // With needIcon, the icon is used as the RadioButton's button drawable with 2dp of
                // left padding; otherwise the button and compound drawables and their padding are
                // cleared.
                if(d.needIcon) {
                    mTvLabel.setButtonDrawable(R.drawable.order_icon_ep);
                    mTvLabel.setPadding(ExtendUtil.dip2px(context, 2), 0, 0, 0);
                } else {
                    mTvLabel.setButtonDrawable(null);
                    mTvLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mTvLabel.setCompoundDrawablePadding(0);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (d.mView != null) {
                            d.mView.onTablewareChange();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }
}
