/*
 * Order-detail row model (detail type 9) and the RecyclerView holder that binds it. The row shows
 * a title, a primary value and an optional second line. bindData applies the model's flags in a
 * fixed sequence: order-number toggle, barcode, copy action, icon margin, texts, background,
 * invoice actions, and finally the divider. Several of these steps set the row's click listener,
 * so a later step replaces an earlier one. The holder writes rotation and barcode-visibility state
 * back into the model and reports changes through OnInfoEventListener.
 */
package com.elrotia.order.model.detail;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.router.UrlRouter;

import com.elrotia.library.rn.model.RNPageParameter;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.order.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

public class InfoModel implements IBaseDetail {
    public String title;
    public String info1;
    public String info2;
    public boolean isBottom;
    public boolean isResend;
    public String downloadUrl;
    public String token;
    public String orderId;
    public boolean mIsCopyable;
    public boolean mIsOrderId;

    /**
     * Whether the barcode of info1 is expanded; the order-number tap flips it and the next
     * bindData reads it.
     */
    public boolean mIsOrderIdShow;
    /**
     * Arrow rotation in degrees; each order-number tap maps it through 180 - mRotate, so starting
     * at 0 it alternates 0, 180, 0.
     */
    public int mRotate = 0;
    /**
     * When false, the divider is hidden even on rows that are not at the bottom.
     */
    public boolean mIsShowDivider = true;

    @Override
    public int getDetailType() {
        // View type code; the other shown detail models use 7, 2 and 4.
        return 9;
    }

    /**
     * Callbacks from the holder: downloadInvoice receives the model's downloadUrl once storage
     * permission is granted, and onToggle fires after an order-number tap has updated the model.
     */
    public interface OnInfoEventListener {
        void downloadInvoice(String str);
        void onToggle();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvTitle;
        public TextView mTvInfo1;
        public TextView mTvInfo2;
        public View mDivider;
        public ImageView mIvCopy;
        public RelativeLayout mRlBarcode;
        public ImageView mIvOrderId;
        public ImageView mIvBarcode;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvInfo1 = itemView.findViewById(R.id.tv_info1);
            mTvInfo2 = itemView.findViewById(R.id.tv_info2);
            mDivider = itemView.findViewById(R.id.v_divider);
            mIvCopy = itemView.findViewById(R.id.iv_copy);
            mIvOrderId = itemView.findViewById(R.id.iv_order);
            mRlBarcode = itemView.findViewById(R.id.rl_barcode);
            mIvBarcode = itemView.findViewById(R.id.iv_barcode);
        }

        /**
         * Binds every view state from scratch because holders are recycled, so each branch resets
         * what the opposite branch set. The item click listener can be assigned several times and
         * the last assignment wins: an invoice action (isResend or downloadUrl) overrides the
         * order-number toggle and copy listeners set earlier.
         */
        public void bindData(InfoModel infoModel, OnInfoEventListener eventListener) {
            Context context = itemView.getContext();

            if (infoModel.mIsOrderId) {
                mIvOrderId.setVisibility(View.VISIBLE);
                mIvOrderId.setRotation(infoModel.mRotate);
                mIvCopy.setVisibility(View.GONE);
                mIvCopy.setOnClickListener(null);
                // The tap changes only the model; the arrow and the barcode redraw only when
                // bindData runs again.
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        infoModel.mRotate = 180 - infoModel.mRotate;
                        infoModel.mIsOrderIdShow = !infoModel.mIsOrderIdShow;
                        if (eventListener != null) {
                            eventListener.onToggle();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                mIvOrderId.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
            }

            // The barcode is generated from info1 on every bind through the router's ComponentQr
            // component, with sizes computed by ExtendUtil.getRatioHeight for 70 and 305.
            if (infoModel.mIsOrderIdShow) {
                mRlBarcode.setVisibility(View.VISIBLE);
                Map<String, Object> data = new HashMap<>();
                data.put("qr_height", ExtendUtil.getRatioHeight(70));
                data.put("qr_width", ExtendUtil.getRatioHeight(305));
                data.put("qr_contents", infoModel.info1);
                Bitmap result = (Bitmap) UrlRouter.startComponent(context, "ComponentQr", "create_barcode", data)
                        .getDataItem("qr_contents");
                mIvBarcode.setImageBitmap(result);
                
                // The divider is re-anchored below the barcode block so it is not drawn over it;
                // the else branch anchors it back below rl_info.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDivider.getLayoutParams();
                lp.removeRule(RelativeLayout.BELOW);
                lp.addRule(RelativeLayout.BELOW, R.id.rl_barcode);
            } else {
                mRlBarcode.setVisibility(View.GONE);
                
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDivider.getLayoutParams();
                lp.removeRule(RelativeLayout.BELOW);
                lp.addRule(RelativeLayout.BELOW, R.id.rl_info);
            }

            // Copy applies only to rows that are not order-number rows; both the copy icon and the
            // whole row put info1 on the clipboard and show a toast.
            if (infoModel.mIsCopyable && !infoModel.mIsOrderId) {
                mIvCopy.setVisibility(View.VISIBLE);
                mIvCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", infoModel.info1);
                        cm.setPrimaryClip(mClipData);
                        DialogUtil.showShortCenterPromptToast(context, R.string.order_copy_success);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", infoModel.info1);
                        cm.setPrimaryClip(mClipData);
                        DialogUtil.showShortCenterPromptToast(context, R.string.order_copy_success);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                
            } else {
                // Order-number rows skip this reset, so the toggle listener and the hidden copy
                // icon set above are kept.
                if (!infoModel.mIsOrderId) {
                    mIvCopy.setVisibility(View.GONE);
                    mIvCopy.setOnClickListener(null);
                    itemView.setOnClickListener(null);
                }
            }
            
            // A 21dp right margin leaves room for the arrow or the copy icon; a copyable
            // order-number row still gets this margin although its copy icon is hidden.
            if (infoModel.mIsOrderId || infoModel.mIsCopyable) {
                ((RelativeLayout.LayoutParams)mTvInfo1.getLayoutParams()).rightMargin = ExtendUtil.dip2px(context, 21);
            } else {
                ((RelativeLayout.LayoutParams)mTvInfo1.getLayoutParams()).rightMargin = ExtendUtil.dip2px(context, 0);
            }

            mTvTitle.setText(infoModel.title);
            mTvInfo1.setText(infoModel.info1);
            // The second line is shown only when info2 is non-empty.
            if (!TextUtils.isEmpty(infoModel.info2)) {
                mTvInfo2.setVisibility(View.VISIBLE);
                mTvInfo2.setText(infoModel.info2);
            } else {
                mTvInfo2.setVisibility(View.GONE);
            }
            itemView.setBackgroundResource(infoModel.isBottom ? R.drawable.order_bg_bottom : R.drawable.order_bg_middle);
            // Stays null when the context is not an Activity; it is passed to the invoice download
            // listener for the permission check.
            Activity activity = null;
            if (context instanceof Activity) {
                activity = (Activity) context;
            }

            // Resend rows open the invoiceDetail React Native page with orderId and token.
            // downloadUrl only gates the action, and when it is empty a toast is shown instead.
            if (infoModel.isResend) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(infoModel.downloadUrl)) {
                            DialogUtil.showShortPromptToast(context, context.getString(R.string.order_invoice_null));
                        } else {
                            RNPageParameter parameter = new RNPageParameter();
                            parameter.rctModule = "mcduser";
                            parameter.rctModuleName = "invoiceDetail";
                            Map<String, Object> params = new HashMap<>();
                            params.put("orderId", infoModel.orderId);
                            params.put("token", infoModel.token);
                            // If JSON encoding throws, the stack trace is printed and the page
                            // still opens with rctModuleParams left unset.
                            try {
                                parameter.rctModuleParams = JsonUtil.encode(params);
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                            UrlRouter.openRnPageWithParams(itemView.getContext(), "com.elrotia.library.rn.McdReactNativeActivity", parameter);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                mTvInfo1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        context.getDrawable(R.drawable.order_right_arrow), null);
                mTvInfo1.setCompoundDrawablePadding(ExtendUtil.dip2px(context, 5));
            } else if (!TextUtils.isEmpty(infoModel.downloadUrl)) {
                //点击下载发票
                itemView.setOnClickListener(new InvoiceDownloadClickListener(this, activity, eventListener, infoModel, context));
                // Download rows route clicks through InvoiceDownloadClickListener, which checks
                // storage permission first; like resend rows, they show a right arrow with 5dp
                // padding.
                mTvInfo1.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        context.getDrawable(R.drawable.order_right_arrow), null);
                mTvInfo1.setCompoundDrawablePadding(ExtendUtil.dip2px(context, 5));
            } else {
                // The row listener is cleared only when no copy or order-number listener was set
                // earlier.
                if (!infoModel.mIsCopyable && !infoModel.mIsOrderId) {
                    itemView.setOnClickListener(null);
                }
                mTvInfo1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // Bottom rows use INVISIBLE rather than GONE, which keeps the divider's space;
            // mIsShowDivider set to false then forces the divider invisible on any row.
            mDivider.setVisibility(infoModel.isBottom ? View.INVISIBLE : View.VISIBLE);

            if (!infoModel.mIsShowDivider) {
                mDivider.setVisibility(View.INVISIBLE);
            }
        }
    }
}
