/*
 * Shows an order's detail page as one RecyclerView list of mixed rows. setData stores the detail
 * models and the order id, then refreshes the list. Each model's getDetailType() picks the holder
 * class that onCreateViewHolder inflates. onBindViewHolder then picks a bind by testing the
 * holder's class, casting the model at that position and passing it the matching listener given to
 * the constructor. Shop title and item rows share state: the last bound shop title holder is kept
 * in a field and handed to each item row's collect-view binding, and deposit holders share a
 * running creation counter.
 */
package com.elrotia.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.order.R;
import com.elrotia.order.model.detail.BannerModel;
import com.elrotia.order.model.detail.IBaseDetail;
import com.elrotia.order.model.detail.InfoModel;
import com.elrotia.order.model.detail.InvoiceModel;
import com.elrotia.order.model.detail.LineDividerModel;
import com.elrotia.order.model.detail.LockerModel;
import com.elrotia.order.model.detail.LoyaltyRewardModel;
import com.elrotia.order.model.detail.MoreItemModel;
import com.elrotia.order.model.detail.OrderStatusTipInfoModel;
import com.elrotia.order.model.detail.QrModel;
import com.elrotia.order.model.detail.RedEnvelopeModel;
import com.elrotia.order.model.detail.RefundModel;
import com.elrotia.order.model.detail.ShopTitleModel;
import com.elrotia.order.model.detail.StatusModel;
import com.elrotia.order.model.order.BillModel;
import com.elrotia.order.model.order.CouponModel;
import com.elrotia.order.model.order.DepositItemModel;
import com.elrotia.order.model.order.DividerModel;
import com.elrotia.order.model.order.FooterModel;
import com.elrotia.order.model.order.GroupItemModel;
import com.elrotia.order.model.order.ItemModel;
import com.elrotia.order.model.order.PackingFeeModel;
import com.elrotia.order.model.order.TitleModel;
import com.elrotia.order.model.order.WarmServiceModel;

import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Listeners from the constructor, passed unchanged to the bindData calls of the matching
     * holder types in onBindViewHolder; none is checked for null here.
     */
    public final ShopTitleModel.onCollectClickListener collectListener;
    public final MoreItemModel.onMoreClickListener moreClickListener;
    public final InfoModel.OnInfoEventListener infoListener;
    public final RedEnvelopeModel.RedEnvelopeCallback redEnvelopeCallback;
    public final BannerModel.OnBannerClickListener bannerClickListener;
    public final BillModel.BillClickListener billClickListener;

    public final RefundModel.RefundClickListener refundClickListener;
    public final WarmServiceModel.WarmServiceClickListener warmServiceClickListener;
    public final OrderStatusTipInfoModel.OrderTipListener orderTipListener;
    /**
     * Rows in display order; null until setData is called, which getItemCount reports as zero
     * rows.
     */
    public List<IBaseDetail> details;

    /**
     * The most recently bound shop title holder, null until a shop title row is bound; item rows
     * receive it so they can link their collect view to it.
     */
    public ShopTitleModel.ViewHolder shopTitleHolder;

    /**
     * Order id passed to each deposit row bind; it is an empty string until setData supplies one.
     */
    public String orderId = "";

    // Each created deposit view holder gets the next index
    public int depositIndex = 0;

    /**
     * Only stores the context, used to inflate every row, and the listeners; no data is set, so
     * the list stays empty until setData.
     */
    public OrderDetailAdapter(Context context,
                              ShopTitleModel.onCollectClickListener listener,
                              MoreItemModel.onMoreClickListener moreClickListener,
                              InfoModel.OnInfoEventListener listener2,
                              RedEnvelopeModel.RedEnvelopeCallback callback,
                              BannerModel.OnBannerClickListener bannerClickListener,
                              BillModel.BillClickListener billClickListener,
                              RefundModel.RefundClickListener refundClickListener,
                              WarmServiceModel.WarmServiceClickListener warmServiceClickListener,
                              OrderStatusTipInfoModel.OrderTipListener orderTipListener) {
        this.context = context;
        this.collectListener = listener;
        this.moreClickListener = moreClickListener;
        this.infoListener = listener2;
        this.redEnvelopeCallback = callback;
        this.bannerClickListener = bannerClickListener;
        this.billClickListener = billClickListener;
        this.refundClickListener = refundClickListener;
        this.warmServiceClickListener = warmServiceClickListener;
        this.orderTipListener = orderTipListener;
    }

    /**
     * Replaces the list and the order id together, then calls notifyDataSetChanged. Every visible
     * row is rebound, and orderId is already current when deposit rows bind. The list is run
     * through ExtendUtil.removeNull before it is stored.
     */
    public void setData(List<IBaseDetail> details, String orderId) {
        this.orderId = orderId;
        this.details = ExtendUtil.removeNull(details);
        notifyDataSetChanged();
    }

    /**
     * May return null before any shop title row has been bound.
     */
    public ShopTitleModel.ViewHolder getShopTitleHolder() {
        return shopTitleHolder;
    }

    @Override
    public int getItemCount() {
        // The null guard means getItemViewType and onBindViewHolder are reached only after setData
        // has stored a list.
        return details == null ? 0 : details.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The model's own getDetailType() is the view type, so each detail class must return the
        // value that onCreateViewHolder maps to the holder its bind casts for. For example, a
        // StatusModel row needs type 1 to get a StatusModel.ViewHolder.
        return details.get(position).getDetailType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Branches are tried top to bottom and only the first match runs, so if one holder class
        // extends another, the subclass test must come first; a holder matching no branch is left
        // as inflated.
        if (holder instanceof StatusModel.ViewHolder) {
            StatusModel.ViewHolder vh = (StatusModel.ViewHolder)holder;
            // Every branch reads the model at the same position and casts it to the type its
            // holder expects, which holds only while getDetailType and onCreateViewHolder agree.
            StatusModel model = (StatusModel) details.get(position);
            vh.bindData(model);
        } else if (holder instanceof ShopTitleModel.ViewHolder) {
            ShopTitleModel.ViewHolder vh = (ShopTitleModel.ViewHolder) holder;
            // Stored before binding so item rows bound afterwards can attach to this shop title;
            // item rows bound before any shop title row receive null.
            shopTitleHolder = vh;
            ShopTitleModel model = (ShopTitleModel) details.get(position);
            vh.bindData(model, collectListener);
        } else if (holder instanceof GroupItemModel.ViewHolder) {
            GroupItemModel.ViewHolder vh = (GroupItemModel.ViewHolder) holder;
            // The group holder is bound with an ItemModel, so a type-21 detail must be an
            // ItemModel or a subclass, or this cast throws ClassCastException.
            ItemModel model = (ItemModel) details.get(position);
            vh.bindData(model, null);
            // Each bind takes one of the two calls, because a reused holder may earlier have shown
            // an item that had collect info.
            if(model.storeCollectInfo != null) {
                vh.bindCollectView(model, shopTitleHolder);
            } else {
                vh.clearBindCollectView(shopTitleHolder);
            }
        } else if (holder instanceof DepositItemModel.ViewHolder) {
            DepositItemModel.ViewHolder vh = (DepositItemModel.ViewHolder) holder;
            DepositItemModel model = (DepositItemModel) details.get(position);
            // Deposit rows also get the order id stored by setData.
            vh.bindData(model, orderId);
        }else if (holder instanceof ItemModel.ViewHolder) {
            ItemModel.ViewHolder vh = (ItemModel.ViewHolder) holder;
            ItemModel model = (ItemModel) details.get(position);
            vh.bindData(model, null);
            // Same collect-view handling as the group item rows above.
            if(model.storeCollectInfo != null) {
                vh.bindCollectView(model, shopTitleHolder);
            } else {
                vh.clearBindCollectView(shopTitleHolder);
            }
        } else if (holder instanceof MoreItemModel.ViewHolder) {
            MoreItemModel.ViewHolder vh = (MoreItemModel.ViewHolder) holder;
            MoreItemModel model = (MoreItemModel) details.get(position);
            vh.bindData(model, moreClickListener);
        } else if (holder instanceof CouponModel.ViewHolder) {
            CouponModel.ViewHolder vh = (CouponModel.ViewHolder) holder;
            CouponModel model = (CouponModel) details.get(position);
            vh.bindData(model, null);
        } else if (holder instanceof BillModel.ViewHolder) {
            BillModel.ViewHolder vh = (BillModel.ViewHolder) holder;
            BillModel model = (BillModel) details.get(position);
            vh.bindData(model, billClickListener);
        } else if (holder instanceof TitleModel.ViewHolder) {
            TitleModel.ViewHolder vh = (TitleModel.ViewHolder) holder;
            TitleModel model = (TitleModel) details.get(position);
            vh.bindData(model);
        } else if (holder instanceof InfoModel.ViewHolder) {
            InfoModel.ViewHolder vh = (InfoModel.ViewHolder) holder;
            InfoModel model = (InfoModel) details.get(position);
            vh.bindData(model, infoListener);
        } else if (holder instanceof InvoiceModel.ViewHolder) {
            InvoiceModel.ViewHolder vh = (InvoiceModel.ViewHolder) holder;
            InvoiceModel model = (InvoiceModel) details.get(position);
            vh.bindData(model);
        } else if (holder instanceof QrModel.ViewHolder) {
            QrModel.ViewHolder vh = (QrModel.ViewHolder) holder;
            QrModel model = (QrModel) details.get(position);
            vh.bindData(model);
        } else if(holder instanceof RedEnvelopeModel.ViewHolder) {
            RedEnvelopeModel.ViewHolder vh = (RedEnvelopeModel.ViewHolder) holder;
            RedEnvelopeModel model = (RedEnvelopeModel) details.get(position);
            vh.bindData(model, redEnvelopeCallback);
        } else if (holder instanceof LockerModel.ViewHolder) {
            LockerModel.ViewHolder vh = (LockerModel.ViewHolder)holder;
            vh.bindData((LockerModel) details.get(position));
        } else if (holder instanceof BannerModel.ViewHolder) {
            BannerModel.ViewHolder vh = (BannerModel.ViewHolder)holder;
            vh.bindData((BannerModel) details.get(position), bannerClickListener);
        } else if (holder instanceof PackingFeeModel.ViewHolder) {
            ((PackingFeeModel.ViewHolder) holder).bindData((PackingFeeModel) details.get(position));
        } else if (holder instanceof RefundModel.ViewHolder){
            ((RefundModel.ViewHolder) holder).bindData((RefundModel) details.get(position),refundClickListener);
        }else if (holder instanceof WarmServiceModel.ViewHolder){
            ((WarmServiceModel.ViewHolder) holder).bindData((WarmServiceModel) details.get(position),warmServiceClickListener);
        }else if (holder instanceof LoyaltyRewardModel.ViewHolder) {
            ((LoyaltyRewardModel.ViewHolder) holder).bindData((LoyaltyRewardModel) details.get(position));
        } else if (holder instanceof OrderStatusTipInfoModel.ViewHolder) {
            ((OrderStatusTipInfoModel.ViewHolder) holder).bindData((OrderStatusTipInfoModel) details.get(position), orderTipListener);
        }
    }

    /**
     * Maps each view type to a layout and a holder class. Inflating with attachToRoot false
     * applies the parent's layout params and leaves attaching the view to RecyclerView.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 1:
                return new StatusModel.ViewHolder(inflater.inflate(R.layout.order_v_status, parent, false));
            case 10:
                return new ShopTitleModel.ViewHolder(inflater.inflate(R.layout.order_v_shop_title, parent, false));
            case 8:
                return new TitleModel.ViewHolder(inflater.inflate(R.layout.order_v_detail_title, parent, false));
            case 3:
                return new ItemModel.ViewHolder(inflater.inflate(R.layout.order_v_detail_item, parent, false));
            case 4:
                return new MoreItemModel.ViewHolder(inflater.inflate(R.layout.order_v_more_footer, parent, false));
            case 21:
                return new GroupItemModel.ViewHolder(inflater.inflate(R.layout.order_v_detail_group_item, parent, false));
            case 5:
                return new CouponModel.ViewHolder(inflater.inflate(R.layout.order_v_detail_coupon, parent, false));
            case 6:
                return new BillModel.ViewHolder(inflater.inflate(R.layout.order_v_bill, parent, false));
            case 7:
                return new InvoiceModel.ViewHolder(inflater.inflate(R.layout.order_v_invoice, parent, false));
            case 9:
                return new InfoModel.ViewHolder(inflater.inflate(R.layout.order_v_detail_info, parent, false));
            case 11:
                return new FooterModel.ViewHolder(inflater.inflate(R.layout.order_v_footer, parent, false));
            case 12:
                return new QrModel.ViewHolder(inflater.inflate(R.layout.order_v_qrcode, parent, false));
            case 2:
                return new LineDividerModel.ViewHolder(inflater.inflate(R.layout.order_v_line_divider, parent, false));
            case 13:
                return new RedEnvelopeModel.ViewHolder(inflater.inflate(R.layout.order_v_red_envelope, parent, false));
            case 14:
                return new LockerModel.ViewHolder(inflater.inflate(R.layout.order_v_locker, parent, false));
            case 15:
                return new BannerModel.ViewHolder(inflater.inflate(R.layout.order_v_banner, parent, false));
            case 16:
                return new PackingFeeModel.ViewHolder(inflater.inflate(R.layout.order_v_packing_fee, parent, false));
            case 17:
                return new OrderStatusTipInfoModel.ViewHolder(inflater.inflate(R.layout.order_v_detail_status_top_noice, parent, false));
            case 18:
                return new RefundModel.ViewHolder(inflater.inflate(R.layout.order_v_refund, parent, false));
            case 19:
                return new WarmServiceModel.ViewHolder(inflater.inflate(R.layout.order_warm_service, parent, false));
            case 20:
                return new LoyaltyRewardModel.ViewHolder(inflater.inflate(R.layout.order_v_loyalty_reward, parent, false));
            case 22:
                // depositIndex++ passes the current value and then increments it, so the first
                // deposit holder created gets 0 and the next gets 1. setData does not reset the
                // counter, and since holders are recycled, the index follows creation order, not
                // row position.
                return new DepositItemModel.ViewHolder(inflater.inflate(R.layout.order_v_detail_deposit_item, parent, false), depositIndex++);

        }
        // Fallback for any view type without a case above, for example 0 or 23.
        return new DividerModel.ViewHolder(inflater.inflate(R.layout.order_v_divider, parent, false));
    }
}
