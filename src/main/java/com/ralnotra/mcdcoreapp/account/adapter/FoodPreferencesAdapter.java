/*
 * Feeds a RecyclerView that has a select-all/deselect-all banner at position 0 and one switch row
 * per food preference after it, so list index i is shown at adapter position i + 1. Binding writes
 * each switch's checked state while mIsBind is set, so that listener calls caused by binding are
 * not reported as user toggles. User toggles and banner clicks go to ProductItemListener, and the
 * shared mShowSelectAll flag decides which label the banner shows.
 */
package com.ralnotra.mcdcoreapp.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.model.FoodPreferencesItemModel;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class FoodPreferencesAdapter extends RecyclerView.Adapter<FoodPreferencesAdapter.MainViewHolder> {

    private static final int ITEM_DEFAULT = 0;
    private static final int ITEM_BANNER = 1;
    private static final String ERROR_MESSAGE = "Unknown layout type.";

    private ProductItemListener mProductItemListener;
    private Context mContext;
    /**
     * True only while a switch row is being bound; the checked-change listener checks it to ignore
     * programmatic changes.
     */
    private boolean mIsBind;
    /**
     * True when the banner should offer "select all", false when it should offer "deselect all".
     */
    private boolean mShowSelectAll;
    private List<FoodPreferencesItemModel> mFoodPreferencesList;


    public FoodPreferencesAdapter(Context context, ProductItemListener productItemListener,
                                  List<FoodPreferencesItemModel> foodPreferencesList) {
        mFoodPreferencesList = foodPreferencesList;
        this.mContext = context;
        this.mProductItemListener = productItemListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MainViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(McDonalds.getContext());
        switch (viewType) {
            case ITEM_DEFAULT:
                View productView = inflater.inflate(R.layout.item_food_preference, parent, false);
                holder = new FoodPreferencesViewHolder(productView);
                break;

            case ITEM_BANNER:
                View bannerView = inflater.inflate(R.layout.food_preference_banner_item, parent, false);
                holder = new BannerViewHolder(bannerView);
                break;

            default:
                throw new UnsupportedOperationException(ERROR_MESSAGE);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(FoodPreferencesAdapter.MainViewHolder holder, int position) {
        if (holder.getItemViewType() == ITEM_DEFAULT) {
            mIsBind = true;
            FoodPreferencesViewHolder viewHolder = (FoodPreferencesViewHolder) holder;
            // The banner takes position 0, so the preference at adapter position 3 is list index
            // 2.
            FoodPreferencesItemModel itemModel = mFoodPreferencesList.get(position - 1);
            setFoodPreferencesView(itemModel, viewHolder.container, viewHolder.nameSwitch);
            mIsBind = false;
        } else if (holder.getItemViewType() == ITEM_BANNER) {
            BannerViewHolder viewHolder = (BannerViewHolder) holder;
            setBannerViewHolder(viewHolder.selectDeselectAllText);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ITEM_BANNER : ITEM_DEFAULT;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the banner, so an empty preference list still shows the banner.
        return mFoodPreferencesList.size() + 1;
    }

    static class MainViewHolder extends RecyclerView.ViewHolder {
        MainViewHolder(View view) {
            super(view);
        }
    }

    private class FoodPreferencesViewHolder extends MainViewHolder {
        SwitchCompat nameSwitch;
        LinearLayout container;

        FoodPreferencesViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container_layout);
            nameSwitch = itemView.findViewById(R.id.food_preference_name);
            nameSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Converts the adapter position back to a list index by removing the banner
                    // slot.
                    int position = FoodPreferencesViewHolder.this.getAdapterPosition() - 1;
                    if (!mIsBind) {
                        // Any user toggle resets the flag, and the next banner bind sets it back
                        // to true if some preference is off.
                        mShowSelectAll = false;
                        mProductItemListener.onItemClick(position, isChecked);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });
        }
    }

    private class BannerViewHolder extends MainViewHolder {
        McDTextView titleText, subtitleText, selectDeselectAllText;

        BannerViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_text);
            subtitleText = itemView.findViewById(R.id.subtitle_text);
            selectDeselectAllText = itemView.findViewById(R.id.select_deselect_all);
            selectDeselectAllText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Clicking while "select all" is shown turns the flag to false and reports
                    // true; clicking while "deselect all" is shown reports false.
                    mShowSelectAll = !mShowSelectAll;
                    mProductItemListener
                            .onSelectDeselectAllClick(!mShowSelectAll);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * The switch's text is the title resolved through AppCoreUtils, and the row's content
     * description joins the title, a blank space and an enabled or disabled phrase that matches
     * the checked state.
     */
    private void setFoodPreferencesView(FoodPreferencesItemModel itemModel, LinearLayout container,
                                        SwitchCompat name) {
        boolean isOn = itemModel.getState();
        name.setChecked(isOn);
        String title = AppCoreUtils.getResourcesString(mContext, itemModel.getTitle());
        name.setText(title);
        String onOFF = isOn ? mContext.getResources().getString(R.string.acs_enable_switch_double_tap_toggle)
                : mContext.getResources().getString(R.string.acs_disable_switch_double_tap_toggle);
        container.setContentDescription(title + mContext.getResources().getString(R.string.common_blank_space) + onOFF);
    }

    /**
     * If any preference is off, the flag is forced to true; otherwise it keeps its current value.
     * The banner's text and content description then follow the flag.
     */
    private void setBannerViewHolder(McDTextView bannerButton) {
        for (FoodPreferencesItemModel preferencesItem : mFoodPreferencesList) {
            if (!preferencesItem.getState()) {
                mShowSelectAll = true;
                break;
            }
        }
        if (mShowSelectAll) {
            bannerButton.setText(mContext.getResources()
                    .getString(R.string.food_preference_categories_select_all));
            bannerButton.setContentDescription(mContext.getResources()
                    .getString(R.string.food_preference_categories_select_all));
        } else {
            bannerButton.setText(mContext.getResources()
                    .getString(R.string.food_preference_categories_deselect_all));
            bannerButton.setContentDescription(mContext.getResources()
                    .getString(R.string.food_preference_categories_deselect_all));
        }
    }

    public interface ProductItemListener {
        void onSelectDeselectAllClick(boolean showSelectAllFlag);

        /**
         * Receives the list index of the toggled preference and its new checked state.
         */
        void onItemClick(int productIndex, boolean otherProductsEnabled);
    }
}
