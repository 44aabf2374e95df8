/*
 * Describes the horizontal coupon strip on the home list and binds a CouponNewItem list to an
 * inner RecyclerView. bindData hides the strip when ExtendUtil.isListNull flags the list.
 * Otherwise it installs a new CouponAdapter, a horizontal LinearLayoutManager and a margin
 * decoration, marks a lone item, numbers each item and hands the list to the adapter.
 */
package com.ralnotra.gma.cn.model.home;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.utils.ExtendUtil;
import com.ralnotra.gma.cn.R;
import com.ralnotra.gma.cn.adapter.CouponAdapter;

import java.util.List;

public class CouponModel implements IBaseModel {

    public List<CouponNewItem> list;

    @Override
    public int getType() {
        return 5;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView mRvList;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mRvList = itemView.findViewById(R.id.rv_list);
        }

        public void bindData(CouponModel model) {
            if (ExtendUtil.isListNull(model.list)) {
                mRvList.setVisibility(View.GONE);
                return;
            } else {
                mRvList.setVisibility(View.VISIBLE);
            }
            final Context context = itemView.getContext();
            CouponAdapter adapter = new CouponAdapter(context);
            mRvList.setAdapter(adapter);
            mRvList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            mRvList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // indexOfChild counts the child views currently attached, so the 15dp left
                    // margin goes to whichever view is first on screen. Every view gets a 10dp
                    // right margin.
                    if (parent.indexOfChild(view) == 0) {
                        ((RecyclerView.LayoutParams) view.getLayoutParams()).leftMargin = ExtendUtil.dip2px(view.getContext(), 15);
                    }
                    ((RecyclerView.LayoutParams) view.getLayoutParams()).rightMargin = ExtendUtil.dip2px(view.getContext(),10);
                }
            });

            // isOnly is set only when the list has exactly one item, and it is never cleared here.
            if(model.list.size()==1){
                model.list.get(0).isOnly = true;
            }

            for (CouponNewItem item:model.list) {
                // indexOf returns the first equal element. CouponNewItem does not override equals,
                // so the match is by identity, and an instance that appears twice gets its first
                // index both times.
                item.position = model.list.indexOf(item);
            }
            adapter.setCoupons(model.list);
        }
    }
}
