/*
 * Binds favorite-order models to the shared favorites row layout, showing each model's title and
 * subtitle. Views are recycled through a holder kept in the view's tag.
 */
package com.ralnotra.mcdcoreapp.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.model.OrderListItemModel;
import com.ralnotra.mcduikit.widget.McDTextView;

import java.util.List;

/**
 *
 * Adapter for the list of favorite orders.
 */

public class FavouriteOrderAdapter extends BaseAdapter {
    private List<OrderListItemModel> mFavoriteOrderItems;
    private Context mContext;

    public FavouriteOrderAdapter(Context context, List<OrderListItemModel> list) {
        mContext = context;
        mFavoriteOrderItems = list;
    }

    @Override
    public int getCount() {
        return mFavoriteOrderItems.size();
    }

    @Override
    public OrderListItemModel getItem(int i) {
        return mFavoriteOrderItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavouriteOrderAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new FavouriteOrderAdapter.ViewHolder();
            LayoutInflater inflater = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.favorites_list_item, parent, false);
            holder.nickNameText = convertView.findViewById(R.id.nick_name);
            holder.subtitleText = convertView.findViewById(R.id.subtitle);
            convertView.setTag(holder);
        } else {
            holder = (FavouriteOrderAdapter.ViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind, so a recycled row always shows the current model's
        // values.
        holder.nickNameText.setText(mFavoriteOrderItems.get(position).getTitle());
        holder.subtitleText.setText(mFavoriteOrderItems.get(position).getSubTitle());
        return convertView;
    }

    static class ViewHolder {
        McDTextView nickNameText;
        McDTextView subtitleText;
    }
}
