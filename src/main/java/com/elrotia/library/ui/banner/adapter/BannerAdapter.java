/*
 * Banner page adapter with one page per data item. RecyclerView hooks are routed to the subclass's
 * onCreateHolder and onBindView, and a click listener installed on each new page reports that
 * page's data and position.
 */
package com.elrotia.library.ui.banner.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.ui.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner 的页面适配器：子类建页（onCreateHolder）并绑定一页的数据（onBindView）；点击一页时回调
 * OnBannerListener
 */
public abstract class BannerAdapter<T, VH> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> mDatas = new ArrayList<>();
    @SuppressWarnings("rawtypes")
    private OnBannerListener mOnBannerListener;

    public BannerAdapter(List<T> datas) {
        setDatas(datas);
    }

    public void setDatas(List<T> datas) {
        // The given list itself is kept, not copied, and null becomes an empty list;
        // notifyDataSetChanged is what lets Banner refresh its indicator.
        mDatas = datas == null ? new ArrayList<>() : datas;
        notifyDataSetChanged();
    }

    public T getData(int position) {
        // Out-of-range positions yield null instead of throwing.
        return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    /** 页面位置对应的数据位置（页与数据一一对应） */
    public int getRealPosition(int position) {
        return position;
    }

    public int getRealCount() {
        return mDatas.size();
    }

    @SuppressWarnings("rawtypes")
    public void setOnBannerListener(OnBannerListener listener) {
        mOnBannerListener = listener;
    }

    public abstract VH onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindView(VH holder, T data, int position, int size);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // VH must be a RecyclerView.ViewHolder subtype; any other holder fails this cast.
        final RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) onCreateHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> onPageClick(holder));
        return holder;
    }

    @SuppressWarnings("unchecked")
    private void onPageClick(RecyclerView.ViewHolder holder) {
        // The position is read at click time, since a holder is reused for other pages;
        // NO_POSITION, as during a pending data change, is ignored.
        int position = holder.getBindingAdapterPosition();
        if (mOnBannerListener != null && position != RecyclerView.NO_POSITION) {
            mOnBannerListener.OnBannerClick(getData(position), position);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // size is the item count, passed so that a page can know how many pages there are.
        onBindView((VH) holder, mDatas.get(position), position, getRealCount());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
