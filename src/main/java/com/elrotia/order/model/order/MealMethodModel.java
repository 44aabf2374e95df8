/*
 * Lets the user pick a meal method from a list of OrderItem options shown as MealMethodView cells.
 * Fewer than four options fill one row; otherwise the first four are laid out as two rows of two.
 * Each bind rebuilds all cells and sends taps to OrderPaymentView.onMethodChange with the option's
 * code, text and index. Entry animations then play in sequence until the first tap sets isClick.
 * updateIndex keeps exactly one option selected when given a valid index.
 */
package com.elrotia.order.model.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.order.R;
import com.elrotia.order.ui.MealMethodView;

import order.view.OrderPaymentView;

import java.util.ArrayList;
import java.util.List;

public class MealMethodModel implements IBaseModel {

    public OrderPaymentView mView;
    public List<OrderItem> list;
    /**
     * Both flags gate doLottie: animation needs isShow true and isClick false, and any tap sets
     * isClick.
     */
    public boolean isShow = true;
    public boolean isClick;

    public void updateIndex(int index) {
        // Out-of-range indexes leave the selection unchanged; list must be non-null here.
        if (index < 0 || index >= list.size()) {
            return;
        }

        for (OrderItem o: list) {
            o.selected = false;
        }
        list.get(index).selected = true;
    }

    @Override
    public int getType() {
        return 11;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mContent1;
        public LinearLayout mContent2;
        public List<MealMethodView> viewList;
        public int count = 0;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mContent1 = itemView.findViewById(R.id.ll_content_1);
            mContent2 = itemView.findViewById(R.id.ll_content_2);
            viewList = new ArrayList<MealMethodView>();
        }

        private void doLottie(MealMethodModel data) {
            if (!data.isShow || data.isClick){
                return;
            }
            // Each cell starts 450ms after the previous one. After a selected cell the running
            // delay drops by 150ms, so the next gap is 300ms. Example: unselected, selected,
            // unselected gives 450, 900, then 750 + 450 = 1200.
            Long delay = 0L;
            for (int i =0 ; i < viewList.size(); i++) {
                // Cells were added in list order, so view index i matches list index i.
                OrderItem item = data.list.get(i);
                MealMethodView view = viewList.get(i);
                delay = delay+450L;
                view.setOnLottieListener(new MealMethodView.OnLottieListener() {
                    @Override
                    public void onLottieEnd() {
                    }
                });
                view.playEntryAnimation(item.selected,delay);
                if (item.selected) {
                    delay = delay-150L;
                }
            }
        }

        public void bindData(final MealMethodModel data) {
            Context context = itemView.getContext();
            itemView.setPadding(ExtendUtil.dip2px(context, 7), 0, ExtendUtil.dip2px(context, 7), 0);
            // With three or fewer options all go into mContent2 and mContent1 is hidden. The
            // isSingle flag passed to updateItem is true only for exactly three.
            if (data.list.size() < 4) {
                boolean isSingle = data.list.size() == 3;
                mContent1.removeAllViews();
                mContent2.removeAllViews();
                viewList.clear();
                mContent1.setVisibility(View.GONE);
                for (OrderItem d: data.list) {
                    // A lone option is forced to selected.
                    if (data.list.size() == 1) {
                        d.selected = true;
                    }
                    MealMethodView view = new MealMethodView(context);
                    view.updateItem(false, isSingle, d);
                    // Zero width with weight 1 splits the row evenly among the cells.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    param.weight = 1;
                    view.setLayoutParams(param);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.mView != null) {
                                data.isClick = true;
                                data.mView.onMethodChange(d.code, d.selectText, data.list.indexOf(d));
                            }
                        }
                    });
                    viewList.add(view);
                    mContent2.addView(view);

                    // A lone option gets an invisible spacer with the same weight, so it takes
                    // half the row instead of all of it.
                    if (data.list.size() == 1) {
                        View s = new View(context);
                        s.setLayoutParams(param);
                        s.setVisibility(View.INVISIBLE);
                        mContent2.addView(s);
                    }
                }
            } else {
                mContent1.removeAllViews();
                mContent2.removeAllViews();
                viewList.clear();
                mContent1.setVisibility(View.VISIBLE);
                // Four or more options form a 2x2 grid: items 0 and 1 in mContent1, items 2 and 3
                // in mContent2. Any items after the fourth get no cell.
                for (OrderItem d: data.list.subList(0, 2)) {
                    MealMethodView view = new MealMethodView(context);
                    view.updateItem(true, false, d);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    param.weight = 1;
                    view.setLayoutParams(param);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.mView != null) {
                                data.isClick = true;
                                data.mView.onMethodChange(d.code, d.selectText, data.list.indexOf(d));
                            }
                        }
                    });
                    viewList.add(view);
                    mContent1.addView(view);

                }

                for (OrderItem d: data.list.subList(2, 4)) {
                    MealMethodView view = new MealMethodView(context);
                    view.updateItem(true,false, d);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    param.weight = 1;
                    view.setLayoutParams(param);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.mView != null) {
                                data.isClick = true;
                                data.mView.onMethodChange(d.code, d.selectText, data.list.indexOf(d));
                            }
                        }
                    });
                    viewList.add(view);
                    mContent2.addView(view);

                }
            }

            // Runs after every bind, but returns at once once a tap has set isClick.
            doLottie(data);
        }
    }



}
