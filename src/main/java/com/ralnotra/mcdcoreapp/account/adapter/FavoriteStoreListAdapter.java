/*
 * Binds favorite stores to the shared favorites row layout, with the store's favorite name in the
 * name view and its first address line in the subtitle view. getView reuses views through the
 * holder and passes the two text views and the store to setDataInList, which sets each field's
 * text and visibility.
 */
package com.ralnotra.mcdcoreapp.account.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.storelocator.Store;

import java.util.List;

/**
 *
 * Adapter for store list in Account Page - Favorites.
 */

public class FavoriteStoreListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<Store> dataList;

    public FavoriteStoreListAdapter(Context mContext, List<Store> storeArrayList) {
        this.dataList = storeArrayList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Store getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavoriteStoreListAdapter.ViewHolder viewHolder;
        // A view is inflated only when there is none to recycle; the holder stored in its tag
        // saves repeated findViewById lookups on later binds.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.favorites_list_item, parent, false);
            viewHolder = new FavoriteStoreListAdapter.ViewHolder();
            viewHolder.nickNameText = convertView.findViewById(R.id.nick_name);
            viewHolder.subtitleText = convertView.findViewById(R.id.subtitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FavoriteStoreListAdapter.ViewHolder) convertView.getTag();
        }
        Store store = getItem(position);
        setDataInList(viewHolder.nickNameText, viewHolder.subtitleText, store);
        return convertView;
    }

    /**
     * Empty fields hide their view, and fields with a value make their view visible again, so a
     * recycled row shows every field the store has.
     */
    private void setDataInList(TextView nameView, TextView addressView, Store store) {
        if (!TextUtils.isEmpty(store.getStoreFavoriteName())) {
            nameView.setText(store.getStoreFavoriteName());
            nameView.setVisibility(View.VISIBLE);
        } else {
            nameView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(store.getAddress1())) {
            addressView.setText(store.getAddress1());
            addressView.setVisibility(View.VISIBLE);

        } else {
            addressView.setVisibility(View.GONE);
        }
    }

    static class ViewHolder {
        McDTextView nickNameText;
        McDTextView subtitleText;
    }
}
