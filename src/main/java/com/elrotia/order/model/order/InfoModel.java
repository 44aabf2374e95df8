/*
 * Holds and renders the store or delivery-address header of an order. The model carries takeaway
 * flags, address, contact, table and scene data. The holder builds one title string from them:
 * contact details for takeaway or the shop name for dine-in. It then picks between the address
 * line and a hint, and between a change-address icon and a table number. Taps go to
 * OnStoreClickListener, and routing and enabling are decided by the same helpers used for display.
 */
package com.elrotia.order.model.order;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.BitmapUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.order.R;

public class InfoModel implements IBaseModel {
    /**
     * Returned by getType as this model's type code.
     */
    public static final int TYPE_MR = 1;

    public String storeCode;
    public String addressId;

    /**
     * 外卖显示名称
     */
    public String name;

    public String subTitle;

    /**
     * 是否外卖
     */
    public boolean isTakeaway;

    /**
     * 收货地址，可能为null
     */
    public String address;

    public String sweetHeartImageUrl;
    /*
     * 是否为dt2
     */
    public boolean isDT2;

    /**
     * 外卖且收货地址为空时显示
     */
    public String locatedAddress;
    public String shop;
    public String phone;
    public int isMale;
    public String method;
    /**
     * 0表示不可修改地址
     */
    public int changeAddress;
    /**
     * Defaults to empty, so isSendToTable is false unless a table id is set.
     */
    public String tableId = "";
    public String formScene;
    public String orderMode = "";

    public int beType;
    public boolean isSweetHeart;

    /**
     * 是否是首条
     */
    public boolean isTop;

    @Override
    public int getType() {
        return TYPE_MR;
    }

    /**
     * onClick is fired for changing the store on dine-in rows and onChangeAddress for takeaway
     * rows.
     */
    public interface OnStoreClickListener {
        void onClick();
        void onChangeAddress(InfoModel order);
    }

    public static class ViewHolder  extends RecyclerView.ViewHolder {
        public TextView mTvName;
        public TextView mTvLocation;
        public TextView mTvLocationHint;
        public McdImage mIvMapIcon;
        public TextView mTvIcon;
        public View mMapIconLayout;
        public View mTableNumLayout;
        public TextView mTvTableNum;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvLocation = itemView.findViewById(R.id.tv_location);
            mTvLocationHint = itemView.findViewById(R.id.tv_location_hint);
            mIvMapIcon = itemView.findViewById(R.id.iv_map_icon);
            mTvIcon = itemView.findViewById(R.id.tv_map);
            mMapIconLayout = itemView.findViewById(R.id.map_icon_layout);
            mTableNumLayout = itemView.findViewById(R.id.ll_table_num);
            mTvTableNum = itemView.findViewById(R.id.tv_table_num);
        }

        private boolean isSendToTable(InfoModel order) {
            // A non-empty tableId means table delivery; this switches the table-number view on and
            // disables store changes.
            return order != null && !TextUtils.isEmpty(order.tableId);
        }

        private boolean noChangeAddress(final InfoModel model) {
            // Address changes are locked when changeAddress is 0 or formScene is exactly "4". This
            // affects both the hint text and the click handling.
            return model.changeAddress == 0 || "4".equals(model.formScene);
        }

        public void bindData(final InfoModel info, final OnStoreClickListener listener) {
            Context context = itemView.getContext();
            // The first row gets the map background cut with a 9dp rounded corner; other rows use
            // the plain background.
            if (info.isTop) {
                Bitmap before = BitmapFactory.decodeResource(context.getResources(), R.drawable.order_map);
                Bitmap bitmap = BitmapUtil.setRoundCorner(before, ExtendUtil.dip2px(context, 9), 1, 3);
                itemView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
            } else {
                itemView.setBackground(context.getDrawable(R.drawable.order_map_normal));
            }

            mTvIcon.setText(info.isTakeaway ? R.string.order_change_address : R.string.order_change_store);
            StringBuilder name = new StringBuilder();

            if (info.isTakeaway) {
                mTvName.setMaxLines(1);
                // The contact line is built only when an address exists. For takeaway without one
                // the builder stays empty, so the title shows just the located address or hint
                // added below.
                if (!TextUtils.isEmpty(info.address)) {
                    name.append(info.name);
                    // The gender word is added only when isMale is nonzero and the name is 1 to 5
                    // characters. The value 1 picks male, any other nonzero value picks female.
                    // Example: name "Li", isMale 2, phone "138" gives "Li <female> 138".
                    if (info.isMale != 0 && !TextUtils.isEmpty(info.name) && info.name.length() <= 5) {
                        name.append(" ");
                        name.append(context.getString(info.isMale == 1 ? R.string.order_male : R.string.order_female));
                    }
                    name.append(" ");
                    name.append(info.phone);
                }
            } else {
                mTvName.setMaxLines(10);
                name.append(info.shop);
            }

            // Takeaway with no address puts the located address, or a default hint, in the title.
            // It then shows a hint line whose text depends on whether the address can change.
            if (TextUtils.isEmpty(info.address) && info.isTakeaway) {
                String address1 = TextUtils.isEmpty(info.locatedAddress) ? context.getString(R.string.order_location_hint) : info.locatedAddress;
                name.append(address1);
                mTvLocation.setVisibility(View.GONE);
                mTvLocationHint.setText(noChangeAddress(info) ? R.string.order_location_hint_group_meal : R.string.order_location_hint1);
                mTvLocationHint.setVisibility(View.VISIBLE);
            } else {
                mTvLocation.setVisibility(View.VISIBLE);
                mTvLocationHint.setVisibility(View.GONE);
                mTvLocation.setText(info.address);
            }

            mTvName.setText(name);

            mIvMapIcon.setImageResourceId(info.isTakeaway ? R.drawable.order_map_icon : R.drawable.order_shop_icon);

            if (isSendToTable(info)) {
                mMapIconLayout.setVisibility(View.GONE);
                mTableNumLayout.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(info.tableId)) {
                    mTvTableNum.setText(info.tableId);
                }
            } else {
                // INVISIBLE keeps the icon's space in the layout while hiding it when the address
                // is locked or DT2 is set.
                mMapIconLayout.setVisibility(noChangeAddress(info) || info.isDT2 ? View.INVISIBLE : View.VISIBLE);
                mTableNumLayout.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takeaway taps go to onChangeAddress unless the address is locked. Dine-in
                    // taps need a listener and are ignored for DT2 and table-delivery orders.
                    if (info.isTakeaway) {
                        if (noChangeAddress(info)) {
                            return;
                        }
                        listener.onChangeAddress(info);
                    } else {
                        if (listener != null && !info.isDT2 && !isSendToTable(info)) {
                            listener.onClick();
                        }
                    }
                }
            });
        }

    }

}
