/*
 * Feeds a RecyclerView a list of home-page models of mixed kinds, and each model is shown by its
 * own ViewHolder class chosen through the integer type it reports. setItems replaces the list, and
 * getItemViewType, onCreateViewHolder and onBindViewHolder then read it by position through
 * getItem. Holders of view types 2 and 8 are also kept in recyclerHolders so destroyRecyclerViews
 * can notify them later. setBgImgHidden and setBgImgHeight edit the top config of a HomeIndexModel
 * in place and ask for a rebind of only that row.
 */
package com.ralnotra.gma.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.utils.ExtendUtil;
import com.ralnotra.gma.cn.model.home.CardDividerModel;
import com.ralnotra.gma.cn.model.home.HomeOutput;
import com.ralnotra.gma.cn.model.home.IBaseModel;
import com.ralnotra.gma.cn.model.home.viewholder.HomeActivityModel;
import com.ralnotra.gma.cn.model.home.viewholder.HomeBrokenActivityModel;
import com.ralnotra.gma.cn.model.home.viewholder.HomeDividerModel;
import com.ralnotra.gma.cn.model.home.viewholder.HomeIndexModel;
import com.ralnotra.gma.cn.model.home.viewholder.HomeShiftActivityModel;
import com.ralnotra.gma.cn.model.home.viewholder.HomeVideoActivityModel;
import com.ralnotra.gma.cn.model.home.viewholder.NearbyStoreModel;
import com.ralnotra.gma.cn.model.home.viewholder.RightCardModel;
import com.ralnotra.gma.cn.model.home.viewholder.SubMenuModel;

import java.util.ArrayList;
import java.util.List;

public class HomeSecondAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;

    /**
     * setItems copies entries into this list rather than keeping the caller's list, so later
     * changes to the caller's list are not seen until setItems runs again.
     */
    public List<IBaseModel> items = new ArrayList<>();

    /**
     * Filled in onCreateViewHolder for view types 2 and 8 and walked by destroyRecyclerViews; the
     * code here only adds to it.
     */
    public List<RecyclerView.ViewHolder> recyclerHolders = new ArrayList<>();

    /**
     * Handed to HomeActivityModel rows at bind time, so it must be set before those rows bind;
     * rows bound earlier are not rebound when it changes.
     */
    public HomeActivityModel.ActivityNewGiftListener newGiftListener;

    public HomeSecondAdapter(Context context) {
        this.context = context;
    }

    /**
     * set accept data.
     *
     * @param list List
     */
    public void setItems(List<IBaseModel> list) {
        // When ExtendUtil.isListNull rejects the list, nothing changes and the current rows stay;
        // otherwise the contents are replaced and the whole list is redrawn.
        if(!ExtendUtil.isListNull(list)) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * release child.
     */
    public void destroyRecyclerViews() {
        if(ExtendUtil.isListNull(recyclerHolders)){
            return ;
        }
        // Only SubMenuModel and HomeVideoActivityModel holders get the notice; any other holder is
        // skipped.
        for (RecyclerView.ViewHolder holder : recyclerHolders) {
            if(holder instanceof SubMenuModel.ViewHolder) {
                ((SubMenuModel.ViewHolder) holder).notifyRecyclerViewDestroyed();
            }
            if(holder instanceof HomeVideoActivityModel.ViewHolder) {
                ((HomeVideoActivityModel.ViewHolder) holder).notifyRecyclerViewDestroyed();
            }
        }
    }

    public IBaseModel getItem(int position) {
        // An out-of-range position, for example -1 or getItemCount(), gets a new CardDividerModel
        // instead of an exception.
        if (position >= 0 && position < getItemCount()) {
            return items.get(position);
        }
        return new CardDividerModel();
    }

    @Override
    public int getItemCount() {
        return ExtendUtil.isListNull(items) ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever rows are inserted or
        // removed before it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        IBaseModel item = getItem(position);
        return item.getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A non-empty payload list means a partial update: only a HomeIndexModel holder whose
        // first payload is "status" refreshes its status part, and any other payload leaves the
        // row as it is with no full bind. With no payloads the super call ends in the two-argument
        // onBindViewHolder below.
        if (!ExtendUtil.isListNull(payloads)) {
            if (holder instanceof HomeIndexModel.ViewHolder && "status".equals(payloads.get(0))) {
                ((HomeIndexModel.ViewHolder) holder).updateStatusModel((HomeIndexModel) getItem(position));
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Each listed type gets its own holder class and layout; 3 and any other unlisted value
        // get the divider holder.
        switch (viewType) {
            case 1:
                holder = new HomeIndexModel.ViewHolder(LayoutInflater.from(context).inflate(2131558534, parent, false));
                break;
            case 2:
                holder = new SubMenuModel.ViewHolder(LayoutInflater.from(context).inflate(2131558535, parent, false));
                recyclerHolders.add(holder);
                break;
            case 4:
                holder = new RightCardModel.ViewHolder(LayoutInflater.from(context).inflate(2131558536, parent, false));
                break;
            case 5:
                holder = new HomeActivityModel.ViewHolder(LayoutInflater.from(context).inflate(2131558531, parent, false));
                break;
            case 7:
                holder = new NearbyStoreModel.ViewHolder(LayoutInflater.from(context).inflate(2131558529, parent, false));
                break;
            case 6:
                holder = new HomeBrokenActivityModel.ViewHolder(LayoutInflater.from(context).inflate(2131558532, parent, false));
                break;
            case 8:
                holder = new HomeVideoActivityModel.ViewHolder(LayoutInflater.from(context).inflate(2131558539, parent, false));
                recyclerHolders.add(holder);
                break;
            case 9:
                holder = new HomeShiftActivityModel.ViewHolder(LayoutInflater.from(context).inflate(2131558537, parent, false));
                break;
            default:
                holder = new HomeDividerModel.ViewHolder(LayoutInflater.from(context).inflate(2131558533, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class chosen in onCreateViewHolder and casts the model at the
        // same position to the matching model class, so a model's getType must agree with its
        // class or the cast throws ClassCastException.
        if (holder instanceof HomeIndexModel.ViewHolder) {
            ((HomeIndexModel.ViewHolder) holder).bindData((HomeIndexModel) getItem(position));
        } else if (holder instanceof SubMenuModel.ViewHolder) {
            ((SubMenuModel.ViewHolder) holder).bindData((SubMenuModel)getItem(position));
        } else if (holder instanceof RightCardModel.ViewHolder) {
            ((RightCardModel.ViewHolder)holder).bindData((RightCardModel)getItem(position));
        } else if (holder instanceof HomeDividerModel.ViewHolder) {
            ((HomeDividerModel.ViewHolder)holder).bindData((HomeDividerModel)getItem(position));
        } else if (holder instanceof HomeActivityModel.ViewHolder) {
            ((HomeActivityModel.ViewHolder)holder).bindData((HomeActivityModel)getItem(position), newGiftListener);
        } else if(holder instanceof NearbyStoreModel.ViewHolder) {
            ((NearbyStoreModel.ViewHolder)holder).bindData((NearbyStoreModel)getItem(position));
        } else if (holder instanceof HomeBrokenActivityModel.ViewHolder) {
            ((HomeBrokenActivityModel.ViewHolder)holder).bindData((HomeBrokenActivityModel)getItem(position), position);
        } else if (holder instanceof HomeVideoActivityModel.ViewHolder) {
            ((HomeVideoActivityModel.ViewHolder)holder).bindData((HomeVideoActivityModel)getItem(position), position);
        } else if (holder instanceof HomeShiftActivityModel.ViewHolder) {
            ((HomeShiftActivityModel.ViewHolder)holder).bindData((HomeShiftActivityModel)getItem(position));
        }
    }

    /**
     * set top bg hide.
     *
     * @param hide whether the top background image is hidden
     */
    public void setBgImgHidden(boolean hide) {
        if(ExtendUtil.isListNull(items)){
            return ;
        }

        // Stops at the first HomeIndexModel whose top config exists and differs from hide. For
        // example, with index rows at 0 and 3 where row 0 already has hideBgImg equal to hide, row
        // 0 is passed over and row 3 is changed. When nothing differs, no row is notified.
        for (int i = 0; i < getItemCount(); i++) {
            IBaseModel item = getItem(i);
            if(item instanceof HomeIndexModel) {
                HomeOutput.TopConfig topConfig = ((HomeIndexModel) item).getTopCfg();
                if(topConfig != null && hide != topConfig.hideBgImg) {
                    topConfig.hideBgImg = hide;
                    // No payload is passed, so this row gets a full rebind through the
                    // two-argument onBindViewHolder.
                    notifyItemChanged(i);
                    return ;
                }
            }
        }
    }

    /**
     * set top bg height.
     *
     * @param topHeight int
     */
    public void setBgImgHeight(int topHeight) {
        if(ExtendUtil.isListNull(items)){
            return ;
        }

        // Unlike setBgImgHidden there is no equality check: the first HomeIndexModel with a top
        // config is updated and rebound even when the height is unchanged, and later index rows
        // are not touched.
        for (int i = 0; i < getItemCount(); i++) {
            IBaseModel item = getItem(i);
            if(item instanceof HomeIndexModel) {
                HomeOutput.TopConfig topConfig = ((HomeIndexModel) item).getTopCfg();
                if(topConfig != null) {
                    topConfig.bgImgHeight = topHeight;
                    notifyItemChanged(i);
                    return ;
                }
            }
        }
    }

    public void setNewGiftListener(HomeActivityModel.ActivityNewGiftListener newGiftListener) {
        this.newGiftListener = newGiftListener;
    }

}
