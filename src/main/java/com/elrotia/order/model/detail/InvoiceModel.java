/*
 * Invoice row model (detail type 7) and its holder, which shows the info text and an optional
 * right arrow, and makes the row clickable only when a URL is present.
 */
package com.elrotia.order.model.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.order.action.OrderActions;

import com.elrotia.order.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class InvoiceModel implements IBaseDetail {
    public String info; // 内容
    public String orderId;
    public String url;
    public boolean isSokOrder;
    public boolean isSokLogin;
    /**
     * Arrow visibility is set separately from whether the row is clickable.
     */
    public boolean isShowArrow; // 是否显示右箭头

    @Override
    public int getDetailType() {
        return 7;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvInfo;
        public ImageView mIvArrow;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvInfo = itemView.findViewById(R.id.tv_invoice);
            mIvArrow = itemView.findViewById(R.id.iv_arrow);
        }

        /**
         * The listener is set or cleared on every bind, so a recycled holder never keeps a
         * previous row's click target.
         */
        public void bindData(InvoiceModel invoiceModel) {
            mTvInfo.setText(invoiceModel.info);
            mIvArrow.setVisibility(invoiceModel.isShowArrow ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(invoiceModel.url)) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Context context = itemView.getContext();
                        // Account verification and page opening are delegated to
                        // OrderActions.verifyAccountAndOpen, which receives the order's SOK flags,
                        // the order ID and the URL.
                        OrderActions.verifyAccountAndOpen(context, invoiceModel.isSokOrder, invoiceModel.isSokLogin, invoiceModel.orderId, invoiceModel.url);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                itemView.setOnClickListener(null);
            }
        }
    }
}
