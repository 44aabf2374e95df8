/*
 * Extends the standard item row for group orders by showing the ordering user's avatar and
 * nickname above the item. A top divider is also shown for items from users other than oneself.
 * convertData copies the cart item's user info into the model, and the holder's bindData reads it
 * after the base binding runs. The tip callbacks change the divider background and shift margins
 * so the header lines up with a tip overlay.
 */
package com.elrotia.order.model.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.ui.view.McdImage;
import com.elrotia.order.R;
import com.elrotia.order.model.detail.ShopTitleModel;
import com.elrotia.order.model.detail.User;

public class GroupItemModel extends ItemModel {

    @Override
    public void convertData(CartItem data) {
        super.convertData(data);

        // Copied here so bindData can decide on the header without going back to the cart item.
        mUserInfo = data.userInfo;
    }

    @Override
    public int getType() {
       // Fixed type code for this model kind.
       return 26;
    }

    @Override
    public int getDetailType() {
        // Detail type code returned alongside getType, as a fixed constant.
        return 21;
    }

    public static class ViewHolder extends ItemModel.ViewHolder {
        public View vDividerLayout;
        public LinearLayout mRlHeader;
        public McdImage mIvHeader;
        public TextView mTvUserName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mIvHeader = itemView.findViewById(R.id.iv_header);
            mTvUserName = itemView.findViewById(R.id.tv_user_name);
            mRlHeader = itemView.findViewById(R.id.rl_header);
            vDividerLayout = itemView.findViewById(R.id.fl_top_cover);
        }

        @Override
        public void bindData(ItemModel data, OnQuantityChangeListener listener) {
            // Base binding runs first so the shared item views are filled before the group header
            // is adjusted.
            super.bindData(data, listener);
            GroupItemModel model = (GroupItemModel) data;

            User userInfo = model.mUserInfo;

            // Without user info both the header and divider are hidden. With user info the header
            // is always shown and the divider only for other users.
            if (userInfo == null) {
                mRlHeader.setVisibility(View.GONE);
                vDividerLayout.setVisibility(View.GONE);
            } else {
                if (userInfo.oneself) {
                    vDividerLayout.setVisibility(View.GONE);
                } else {
                    vDividerLayout.setVisibility(View.VISIBLE);
                }
                mRlHeader.setVisibility(View.VISIBLE);
                mTvUserName.setText(model.mUserInfo.nickname);
                mIvHeader.setCircleImageUrl(model.mUserInfo.headImage);
            }
        }

        @Override
        public void onUpdateTipVisibility(boolean isTipShow, ShopTitleModel.ViewHolder holder) {
            super.onUpdateTipVisibility(isTipShow, holder);
            // The divider takes the middle background while a tip is shown and a transparent one
            // otherwise.
            if (isTipShow) {
                vDividerLayout.setBackgroundResource(R.drawable.order_bg_middle);
            } else {
                vDividerLayout.setBackgroundResource(R.drawable.order_bg_transparent);
            }
        }

        @Override
        public void setTipViewLayout(int offset) {

            // Pulls the whole row up by offset while pushing the header down by the same amount,
            // so the header keeps its place while the row overlaps what is above. Example: offset
            // 20 gives item topMargin -20 and header topMargin 20. Each cast is guarded, so other
            // parent layout types are left untouched.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams instanceof  RecyclerView.LayoutParams) {
                ((RecyclerView.LayoutParams)layoutParams).topMargin = -offset;
            }

            ViewGroup.LayoutParams layoutParams2 = mRlHeader.getLayoutParams();
            if (layoutParams2 instanceof  RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams)layoutParams2).topMargin = offset;
            }
        }
    }
}
