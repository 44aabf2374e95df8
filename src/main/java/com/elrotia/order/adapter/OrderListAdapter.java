/*
 * Shows the order list as cards, where each card's getListType() chooses one of six holder layouts
 * and any other type gets a divider holder. Cards start as an empty list; appendCards adds a page
 * and setCards replaces the list, and both refresh every row. A full bind passes the card and the
 * two listeners to the holder. A partial bind carrying the "time" payload only refreshes the
 * header of header-style rows.
 */
package com.elrotia.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.order.R;
import com.elrotia.order.model.list.CardItem;
import com.elrotia.order.model.order.DividerModel;
import com.elrotia.order.viewholder.FooterViewHolder;
import com.elrotia.order.viewholder.MoreViewHolder;
import com.elrotia.order.viewholder.MoreWithHeaderViewHolder;
import com.elrotia.order.viewholder.NormalViewHolder;
import com.elrotia.order.viewholder.NormalWithHeaderViewHolder;
import com.elrotia.order.viewholder.SpecifierViewHolder;

import app.order.listener.CardActionListener;
import app.order.listener.CardItemListener;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Passed to the card holders' bind calls; specifierHandler goes to those and also to the
     * specifier holder.
     */
    public CardItemListener cardActionListener;
    public Context context;
    public List<CardItem> cards;
    public CardActionListener specifierHandler;

    public OrderListAdapter(Context context,
                            CardItemListener cardActionListener,
                            CardActionListener specifierHandler){
        this.context = context;
        // Starting with an empty list lets appendCards add to it before any setCards call.
        this.cards = new ArrayList<>();
        this.cardActionListener = cardActionListener;
        this.specifierHandler = specifierHandler;
    }

    /**
     * Adds after the existing cards; notifyDataSetChanged then rebinds every row instead of only
     * the inserted range.
     */
    public void appendCards(List<CardItem> list){
        this.cards.addAll(ExtendUtil.removeNull(list));
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference, so cards added earlier by appendCards are dropped.
     */
    public void setCards(List<CardItem> list) {
        this.cards = ExtendUtil.removeNull(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        CardItem card = position < cards.size() && position >= 0 ? cards.get(position) :null;
        return card.getListType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof NormalViewHolder) {
            NormalViewHolder vh = (NormalViewHolder)holder;
            vh.bind(cards.get(position), cardActionListener ,specifierHandler);
        } else if (holder instanceof NormalWithHeaderViewHolder) {
            NormalWithHeaderViewHolder vh = (NormalWithHeaderViewHolder)holder;
            vh.bind(cards.get(position), cardActionListener ,specifierHandler);
        } else if (holder instanceof MoreViewHolder) {
            ((MoreViewHolder) holder).bindData(cards.get(position), cardActionListener ,specifierHandler);
        } else if (holder instanceof MoreWithHeaderViewHolder) {
            MoreWithHeaderViewHolder vh = (MoreWithHeaderViewHolder)holder;
            vh.bind(cards.get(position), cardActionListener ,specifierHandler);
        } else if(holder instanceof FooterViewHolder) {
            ((FooterViewHolder)holder).bindData(cards.get(position));
        } else if(holder instanceof SpecifierViewHolder) {
            ((SpecifierViewHolder)holder).bind(cards.get(position).order, specifierHandler);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind. Otherwise only the first payload is read, and
        // any value other than "time" leaves the row unchanged. For example,
        // notifyItemChanged(pos, "time") on a type 3 row calls bindHeader, while on a type 1 row
        // nothing is rebound.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder,position);
        } else {
            Object key = payloads.get(0);
            if ("time".equals(key)) {
                if (holder instanceof NormalWithHeaderViewHolder) {
                    ((NormalWithHeaderViewHolder) holder).bindHeader(cards.get(position));
                } else if (holder instanceof MoreWithHeaderViewHolder) {
                    ((MoreWithHeaderViewHolder) holder).bindHeader(cards.get(position));
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Types without a case, such as 0 or 7, get a DividerModel holder.
        switch (viewType) {
            case 1:
                return new NormalViewHolder(inflater.inflate(R.layout.order_item_normal, parent, false));
            case 2:
                return new MoreViewHolder(inflater.inflate(R.layout.order_item_normal_more, parent, false));
            case 3:
                return new NormalWithHeaderViewHolder(inflater.inflate(R.layout.order_item_with_header, parent, false));
            case 4:
                return new MoreWithHeaderViewHolder(inflater.inflate(R.layout.order_item_with_header_more, parent, false));
            case 5:
                return new FooterViewHolder(inflater.inflate(R.layout.order_item_footer, parent, false));
            case 6:
                return new SpecifierViewHolder(inflater.inflate(R.layout.order_item_splicing, parent, false));
        }
        return new DividerModel.ViewHolder(inflater.inflate(R.layout.order_v_divider, parent, false));
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it alter the rows
     * without any notify call.
     */
    public List<CardItem> getCards() {
        return this.cards;
    }
}
