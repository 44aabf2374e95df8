/*
 * Binds favorite order products to rows that show the favorite name, a "customized" subtitle and a
 * choices line. setDataInList decides on each bind whether the subtitle and the choices line are
 * visible, so recycled rows never keep the previous product's state.
 */
package com.ralnotra.mcdcoreapp.account.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.models.OrderProduct;

import java.util.List;

/**
 *
 * Adapter for all the favorites in account page.
 */
public class FavoriteItemsListAdapter extends BaseAdapter {
    private final List<OrderProduct> mFavoriteItemList;
    private final Context mContext;

    public FavoriteItemsListAdapter(List<OrderProduct> mFavoriteItemList, Context mContext) {
        this.mFavoriteItemList = mFavoriteItemList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mFavoriteItemList.size();
    }

    @Override
    public OrderProduct getItem(int position) {
        return mFavoriteItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.favorites_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nickNameText = convertView.findViewById(R.id.nick_name);
            viewHolder.subtitleText = convertView.findViewById(R.id.subtitle);
            // The subtitle text is the same for every row, so it is set once at inflation and only
            // its visibility changes per bind.
            viewHolder.subtitleText.setText(mContext.getText(R.string.plp_customized));
            viewHolder.choicesText = convertView.findViewById(R.id.choices);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setDataInList(viewHolder,getItem(position));
        return convertView;
    }

    /**
     * The subtitle is hidden first and shown only if some ingredient has customizations or the
     * product has a non-empty customization string; a product with no ingredients and an empty
     * string keeps it hidden.
     */
    private void setDataInList(ViewHolder viewHolder,OrderProduct product) {
        viewHolder.subtitleText.setVisibility(View.GONE);
        viewHolder.nickNameText.setText(product.getFavoriteName());
        for (OrderProduct ingredient : product.getIngredients()) {
            if(!ingredient.getCustomizations().isEmpty()){
                viewHolder.subtitleText.setVisibility(View.VISIBLE);
                break;
            }
        }
        if(!AppCoreUtils.isEmpty(product.getCustomizationsString())){
            viewHolder.subtitleText.setVisibility(View.VISIBLE);
        }
        // The choices string is treated as HTML after trimming; an empty result hides the choices
        // line instead of leaving an empty gap.
        String customizedString = ProductHelper.getProductChoiceStringWithoutPrice(product);
        if (!AppCoreUtils.isEmpty(customizedString)) {
            viewHolder.choicesText.setVisibility(View.VISIBLE);
            viewHolder.choicesText.setText(Html.fromHtml(customizedString.trim()));
        }else{
            viewHolder.choicesText.setVisibility(View.GONE);
        }
    }

    static class ViewHolder {
        McDTextView nickNameText;
        McDTextView subtitleText;
        McDTextView choicesText;
    }
}
