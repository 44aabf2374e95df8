/*
 * Feeds a RecyclerView a mixed list of IBaseModel items. getItemViewType asks each item for its
 * type number. onCreateViewHolder maps 1, 2 and 5 to the index, sub-menu and activity holders, and
 * every other number to the divider holder. onBindViewHolder then casts the item to the model that
 * matches the holder class, so an item's getType must agree with its model class or the cast
 * fails.
 */
package com.ralnotra.gma.cn.viewmode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.utils.ExtendUtil;
import com.ralnotra.gma.cn.model.home.IBaseModel;
import com.ralnotra.gma.cn.viewmode.model.ViewHomeActivityModel;
import com.ralnotra.gma.cn.viewmode.model.ViewHomeDividerModel;
import com.ralnotra.gma.cn.viewmode.model.ViewHomeIndexModel;
import com.ralnotra.gma.cn.viewmode.model.ViewSubMenuModel;

import java.util.List;

public class HomeVieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<IBaseModel> items;

    public HomeVieAdapter(Context context) {
        this.context = context;
    }

    /**
     * set data
     */
    public void setItems(List<IBaseModel> items) {
        // A list that ExtendUtil.isListNull flags is ignored, so the rows shown before stay in
        // place. An accepted list is kept by reference, not copied.
        if (ExtendUtil.isListNull(items)) {
            return;
        }
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * get data
     */
    public IBaseModel getItem(int position) {
        // An out-of-range position gets a fresh divider model instead of an exception, so
        // getItemViewType returns 3 for it.
        if (position < 0 || position >= getItemCount() ) {
            return new ViewHomeDividerModel();
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // The count drops to 0 whenever ExtendUtil.isListNull flags the stored list.
        return ExtendUtil.isListNull(items) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHomeIndexModel.ViewHolder ) {
            ((ViewHomeIndexModel.ViewHolder)holder).bind((ViewHomeIndexModel) getItem(position));
        } else if (holder instanceof ViewSubMenuModel.ViewHolder ) {
            ((ViewSubMenuModel.ViewHolder)holder).bind((ViewSubMenuModel) getItem(position));
        } else if (holder instanceof ViewHomeDividerModel.ViewHolder ) {
            ((ViewHomeDividerModel.ViewHolder)holder).bind((ViewHomeDividerModel) getItem(position));
        } else if (holder instanceof ViewHomeActivityModel.ViewHolder ) {
            ((ViewHomeActivityModel.ViewHolder)holder).bind((ViewHomeActivityModel) getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with attachToRoot false, so the RecyclerView adds each row itself. Any
        // type other than 1, 2 and 5, such as the divider's 3, falls to the divider layout.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (viewType == 1) {
            View rootView = layoutInflater.inflate(2131559259, parent, false);
            return  new ViewHomeIndexModel.ViewHolder(rootView);

        } else if (viewType == 2) {
            View rootView = layoutInflater.inflate(2131559260, parent, false);
            return new ViewSubMenuModel.ViewHolder(rootView);
        } else if (viewType == 5) {
            View rootView = layoutInflater.inflate(2131559257, parent, false);
            return new ViewHomeActivityModel.ViewHolder(rootView);
        } else {
            View rootView = layoutInflater.inflate(2131559258, parent, false);
            return new ViewHomeDividerModel.ViewHolder(rootView);
        }
    }
}
