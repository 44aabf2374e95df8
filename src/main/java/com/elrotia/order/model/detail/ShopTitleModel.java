/*
 * Holds one store-title row of the order detail list and binds it to a RecyclerView row. bindData
 * sets the store name, picks a top or middle background from isTop, and opens a React Native store
 * page when the title is tapped. It shows the collect button only when storeCollectInfo is set.
 * The host passes position and click callbacks through the two-argument refreshCollectState. The
 * row then posts a measurement of the collect icon and reports where a tip should sit inside the
 * row.
 */
package com.elrotia.order.model.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.model.store.StoreInfoOutput;
import com.elrotia.library.rn.model.RNPageParameter;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.order.R;

import app.router.UrlRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * 门店名Model
 */
public class ShopTitleModel implements IBaseDetail{

    public String shopName;
    public boolean isTop ; //是否为第一个item  为了设置背景

    //门店数据
    public String storeCode;
    public String beType;
    public String beCode;
    /**
     * When null, the collect button is hidden; otherwise its collectFlg chooses the icon.
     */
    public StoreCollectInfo storeCollectInfo;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set by the two-argument refreshCollectState; while it is null, updateTipLayoutPosition
         * reports nothing.
         */
        public OnGetCollectPositionCallback mCollectPositionCallback;
        /**
         * Also set there, and separate from the listener passed to bindData; the one-argument
         * refreshCollectState forwards the state to it when it is non-null.
         */
        public onCollectClickListener clickListener;
        public LinearLayout mShopTitleRl;
        public TextView mTvShop;
        public LinearLayout mCollectLl;
        public ImageView mImgTip;
        public TextView mTvCollect;
        
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mShopTitleRl = itemView.findViewById(R.id.rl_title);
            mTvShop = itemView.findViewById(R.id.tv_shop);
            mImgTip = itemView.findViewById(R.id.img_tag_collect);
            mCollectLl = itemView.findViewById(R.id.ll_collect);
            mTvCollect = itemView.findViewById(R.id.tv_shop_collect);
        }
        
        public void bindData(final ShopTitleModel model, onCollectClickListener listener) {
            Context context = itemView.getContext();
            mTvShop.setText(model.shopName);
            // Reset to 14 on every bind so that a recycled row that was shrunk earlier starts
            // again at full size.
            mTvShop.setTextSize(14);
            mTvShop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so the check runs once, after the first
                    // layout with the new text; the line count is only known after layout.
                    mTvShop.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int lineCount = mTvShop.getLineCount();
                    // Names that wrap past two lines drop to size 12.
                    if(lineCount > 2) {
                        mTvShop.setTextSize(12);
                    }
                }
            });
            mShopTitleRl.setBackground(model.isTop ? ContextCompat.getDrawable(context, R.drawable.order_bg_top) : ContextCompat.getDrawable(context, R.drawable.order_bg_middle));
            mShopTitleRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RNPageParameter rnPageParameter = new RNPageParameter();
                    rnPageParameter.rctModule = "mcdaddress";
                    rnPageParameter.rctModuleName = "storeSelect";

                    Map<String, Object> paramsMap = new HashMap<>();
                    StoreInfoOutput storeInfoOutput = new StoreInfoOutput();
                    storeInfoOutput.setCode(model.storeCode);
                    paramsMap.put("storeInfo", storeInfoOutput);

                    paramsMap.put("selectStoreCheckType", "2");
                    paramsMap.put("storeCode", model.storeCode);
                    // beType and beCode go into the page parameters only when they are non-empty.
                    if (!TextUtils.isEmpty(model.beType)) {
                        paramsMap.put("beType", model.beType);
                    }
                    if (!TextUtils.isEmpty(model.beCode)) {
                        paramsMap.put("beCode", model.beCode);
                    }
                    paramsMap.put("sourcePage", "");

                    // If encoding fails, the stack trace is printed and rctModuleParams stays
                    // unset.
                    try {
                        rnPageParameter.rctModuleParams = JsonUtil.encode(paramsMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    UrlRouter urlRouter = null;
                    urlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", rnPageParameter);
                    
                }
            });

            mCollectLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the model's collect flag as read at click time.
                    listener.requestCollect(model.storeCollectInfo.collectFlg);
                }
            });

            if (model.storeCollectInfo != null) {
                mCollectLl.setVisibility(View.VISIBLE);
                // This call already sets the icon, and for an uncollected store it posts the tip
                // position; the branch below sets the same icon again.
                refreshCollectState(model.storeCollectInfo.collectFlg);
                // 初始显示哪张图片
                if (model.storeCollectInfo.collectFlg) {
                    mImgTip.setBackgroundResource(R.drawable.order_detail_icon_store_collect_select);
                } else {
                    mImgTip.setBackgroundResource(R.drawable.order_detail_icon_store_collect_no);
                }
            } else {
                mCollectLl.setVisibility(View.GONE);
            }
        }

        /**
         * Sets the icon for the given state and forwards the state to clickListener when it is
         * set; only the uncollected state recomputes the tip position.
         */
        public void refreshCollectState(boolean isCollect) {
            if (clickListener != null) {
                clickListener.requestCollect(isCollect);
            }
            if (isCollect) {
                mImgTip.setBackgroundResource(R.drawable.order_detail_icon_store_collect_select);
            } else {
                mImgTip.setBackgroundResource(R.drawable.order_detail_icon_store_collect_no);
                updateTipLayoutPosition();
            }
        }

        /**
         * Stores the callbacks used by the other refreshCollectState and by
         * updateTipLayoutPosition, then reports the tip position once.
         */
        public void refreshCollectState(OnGetCollectPositionCallback mCollectPositionCallback, onCollectClickListener clickListener) {
            this.mCollectPositionCallback = mCollectPositionCallback;
            this.clickListener = clickListener;
            updateTipLayoutPosition();
        }

        private void updateTipLayoutPosition() {
            // Posted to the row's message queue so the widths and heights are read after the
            // pending layout, rather than as zero before measurement.
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    if (mCollectPositionCallback == null) {
                        return;
                    }

                    int imgWidth = mImgTip.getWidth();
                    int collectLlWidth = mCollectLl.getWidth();
                    // The x position is the icon's centre offset past the right edge of the
                    // collect area. Example: a 120 px area and a 40 px icon, with 20dp coming to
                    // 60 px, give 120 - 20 + 60 = 160.
                    int x = (int) (collectLlWidth - (float) imgWidth / 2 + ExtendUtil.dip2px(itemView.getContext(), 20));
                    int top = itemView.getHeight();
                    int imgHeight = mImgTip.getHeight();
                    // The y position centres the icon vertically and lifts it by 3dp. Example: a
                    // 150 px row and a 40 px icon, with 3dp coming to 9 px, give 75 - 20 - 9 = 46.
                    int y = (int) (top / 2 - (float) imgHeight / 2 - ExtendUtil.dip2px(itemView.getContext(), 3));
                    mCollectPositionCallback.onGetPosition(x, y);
                }
            });
        }
    }

    public interface OnGetCollectPositionCallback {
        void onGetPosition(int xPos, int yPos);
    }

    public interface onCollectClickListener {
        void requestCollect(boolean isCollected);
    }

    @Override
    public int getDetailType() {
        return 10;
    }
}
