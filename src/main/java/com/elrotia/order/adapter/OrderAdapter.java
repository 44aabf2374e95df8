/*
 * Shows an order screen as one RecyclerView list of mixed rows, each row described by an
 * IBaseModel. The integer from each model's getType picks and inflates a holder in
 * onCreateViewHolder, and onBindViewHolder then matches the holder's class to fill it from the
 * model, passing the click or quantity listener held in this adapter's fields. setModels swaps the
 * list and starts or stops one shared tick loop on the handler; item rows that carry an expiry
 * time receive its running elapsedTime and the shared countDownTimers array. cancelTimers is the
 * one place that stops every running timer, so it must run before the list is replaced or
 * discarded.
 */
package com.elrotia.order.adapter;

import android.os.CountDownTimer;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.order.R;
import com.elrotia.order.activity.OrderActivity;
import com.elrotia.order.model.order.AddonModel;
import com.elrotia.order.model.order.AssociationModel;
import com.elrotia.order.model.order.BillModel;
import com.elrotia.order.model.order.CarModel;
import com.elrotia.order.model.order.CardModel;
import com.elrotia.order.model.order.CashCouponModel;
import com.elrotia.order.model.order.CouponModel;
import com.elrotia.order.model.order.DayPartModel;
import com.elrotia.order.model.order.DayPartPayload;
import com.elrotia.order.model.order.DividerModel;
import com.elrotia.order.model.order.FooterModel;
import com.elrotia.order.model.order.FreeItemModel;
import com.elrotia.order.model.order.GroupItemModel;
import com.elrotia.order.model.order.GroupOrderDiscountModel;
import com.elrotia.order.model.order.IBaseModel;
import com.elrotia.order.model.order.InfoModel;
import com.elrotia.order.model.order.ItemModel;
import com.elrotia.order.model.order.LicensePlateModel;
import com.elrotia.order.model.order.LineDividerModel;
import com.elrotia.order.model.order.MealMethodModel;
import com.elrotia.order.model.order.MealTimeModel;
import com.elrotia.order.model.order.MoreModel;
import com.elrotia.order.model.order.PackingFeeModel;
import com.elrotia.order.model.order.PointsModel;
import com.elrotia.order.model.order.RecommendItemModel;
import com.elrotia.order.model.order.RecommendMoreModel;
import com.elrotia.order.model.order.RecommendTitleModel;
import com.elrotia.order.model.order.TimeModel;
import com.elrotia.order.model.order.TitleModel;
import com.elrotia.order.model.order.WarmServiceModel;

import java.util.List;

/**
 * 订单页Adapter
 */
public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Built with the no-argument Handler(), so it is tied to the looper of the thread that creates
     * the adapter; TickTask posts itself on it and cancelTimers removes it from it.
     */
    public Handler handler;
    /**
     * Stays null until setModels receives a non-empty list; getItemCount reports 0 while it is
     * null or empty, so no row is bound before then.
     */
    public List<IBaseModel> models;

    /**
     * Handed to ItemModel.ViewHolder.addAddonDownTime on each bind of an expiring item;
     * cancelTimers cancels every non-null entry and empties it.
     */
    public SparseArray<CountDownTimer> countDownTimers = new SparseArray<>();
    /**
     * Non-null only while a tick loop is posted; onBindViewHolder adds an item countdown only when
     * this is set.
     */
    public OrderAdapter.TickTask tickTask;

    /**
     * Serves as the Context for LayoutInflater in onCreateViewHolder.
     */
    public OrderActivity activity;

    /**
     * Each listener field is read at bind time and handed to the matching holder as it is, null
     * included; a listener set after a row is bound reaches that row only when it is bound again.
     */
    public InfoModel.OnStoreClickListener storeClickListener;
    public ItemModel.OnQuantityChangeListener itemQuantityListener;
    public AssociationModel.OnQuantityChangeListener associationQuantityListener;
    public RecommendItemModel.OnAddClickListener recommendAddListener;
    public AddonModel.OnAddonItemListener addonItemListener;
    public RecommendMoreModel.OnMoreClickListener recommendMoreListener;
    public CouponModel.OnCouponClickListener couponClickListener;
    public CardModel.OnCardClickListener cardClickListener;
    public CashCouponModel.OnCashCouponClickListener cashCouponClickListener;
    public GroupOrderDiscountModel.GroupDiscountClickListener groupDiscountClickListener;
    public LicensePlateModel.LicensePlateClickListener licensePlateClickListener;
    public PointsModel.PointsClickListener pointsClickListener;
    public View.OnClickListener carClickListener;

    /**
     * Must run on a thread with a Looper, because the no-argument Handler constructor needs one.
     */
    public OrderAdapter(OrderActivity activity) {
        this.activity = activity;
        handler = new Handler();
    }

    /**
     * 每10毫秒累计一次已过去的时间
     */
    public class TickTask implements Runnable {

        public long elapsedTime = 0;

        @Override
        public void run() {
            // Read by onBindViewHolder as the shared clock value handed to each expiring item row.
            elapsedTime += 10;
            // Reposting itself keeps the loop alive; only handler.removeCallbacks in cancelTimers
            // ends it.
            handler.postDelayed(this, 10);
        }
    }

    /**
     * A null or empty list is ignored outright, so the previous models, timers and tick loop all
     * stay as they were.
     */
    public void setModels(List<IBaseModel> models) {

        if (ExtendUtil.isListNull(models)) {
            return;
        }

        // Stops the old list's countdowns before the swap, and because tickTask becomes null here,
        // a new loop started below begins again at elapsedTime 0.
        cancelTimers();

        this.models = models;
        // Rows are bound on a later layout pass rather than inside this call, so by the time they
        // bind, the tickTask decision below has already been made.
        notifyDataSetChanged();

        boolean isNeedDownTime = false;
        if (this.models != null && this.models.size() > 0) {
            for (IBaseModel item: this.models) {
                // Only ItemModel rows are checked, and the scan stops at the first one whose
                // invalidTime is above zero; one such item is enough to start the loop for the
                // whole list.
                if (item instanceof ItemModel) {
                    ItemModel itemModel = (ItemModel) item;
                    if (itemModel.invalidTime > 0) {
                        isNeedDownTime = true;
                        break;
                    }
                }
            }
        }

         //当订单中的商品 存在失效时间, 要 开始计时
        if (isNeedDownTime) {
            // Starts the shared loop; the countdowns themselves are added row by row as item
            // holders bind.
            startTicking();
        } else {
            cancelTimers();
        }
    }

    /**
     * Tears down all timing state: every per-row CountDownTimer, the array that holds them, and
     * the posted tick loop. Calling it again when nothing is running changes nothing.
     */
    public void cancelTimers() {

        // Walks by index with valueAt because SparseArray has no iterator; null slots are skipped.
        for (int i = 0; i < countDownTimers.size(); i++) {
            CountDownTimer countDownTimer = countDownTimers.valueAt(i);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }

        countDownTimers.clear();

        if (tickTask != null) {
            // Drops the pending post, so TickTask.run is not called again and stops rescheduling
            // itself.
            handler.removeCallbacks(tickTask);
        }
        // Clearing the reference lets the next startTicking build a fresh task whose count starts
        // at 0.
        tickTask = null;
    }

    /**
     * Guarded by the null check so repeated calls never post a second loop. Two loops on the same
     * task would each add 10 per tick, making elapsedTime grow by 20 every 10 ms.
     */
    public void startTicking() {

        if (tickTask == null) {
            tickTask = new OrderAdapter.TickTask();
            // A delay of 0 queues the first run on the handler's looper instead of running it
            // inline.
            handler.postDelayed(tickTask, 0);
        }
    }

    /**
     * An index outside 0..size-1 yields a fresh DividerModel instead of throwing, so
     * getItemViewType and onBindViewHolder still get a model.
     */
    @NonNull
    public final IBaseModel getItem(int position) {

        if(position < models.size() && position >= 0) {
            return models.get(position);
        }else {
            return new DividerModel();
        }

    }

    @Override
    public int getItemCount() {

        // Returning 0 for a null or empty list keeps RecyclerView from calling getItem while
        // models is unset.
        if (ExtendUtil.isListNull(models)) {
            return 0;
        }

        return models.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The code returned here must match a case in onCreateViewHolder; any code without a case,
        // such as 21 or 27, gets the divider holder.
        return getItem(position).getType();
    }

    @SuppressWarnings("all")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each branch casts getItem(position) to the model type paired with that holder, so it
        // relies on getType and onCreateViewHolder agreeing. Footer, line-divider and divider
        // holders have no branch and keep their inflated layout as is. Group item, bill and
        // warm-service rows are bound with a null listener.
        if (holder instanceof InfoModel.ViewHolder) { //店铺信息
            ((InfoModel.ViewHolder) holder).bindData((InfoModel) getItem(position), storeClickListener);
        }else if(holder instanceof TimeModel.ViewHolder){ //时间提示
            ((TimeModel.ViewHolder) holder).bindData((TimeModel) getItem(position));
        }else if(holder instanceof TitleModel.ViewHolder){ //商品列表title
            ((TitleModel.ViewHolder) holder).bindData((TitleModel) getItem(position));
        }else if(holder instanceof GroupItemModel.ViewHolder) { // 组合商品
            ((GroupItemModel.ViewHolder) holder).bindData((GroupItemModel) getItem(position), null);
        }else if(holder instanceof ItemModel.ViewHolder){ // 单品
            // Bound first, then the countdown is added on top only when a tick loop is running.
            ItemModel itemModel = (ItemModel) getItem(position);
            ((ItemModel.ViewHolder) holder).bindData(itemModel, itemQuantityListener);

            // Passes the current elapsedTime along with the shared countDownTimers array, so
            // timers created here are the ones cancelTimers later stops.
            if (tickTask != null && itemModel.invalidTime > 0) { // 商品存在失效时间, 要显示倒计时
                ((ItemModel.ViewHolder) holder).addAddonDownTime(itemModel, tickTask.elapsedTime, countDownTimers, itemQuantityListener);
            }

        }else if(holder instanceof CouponModel.ViewHolder){ // 优惠券
            ((CouponModel.ViewHolder) holder).bindData((CouponModel) getItem(position), couponClickListener);
        }else if(holder instanceof BillModel.ViewHolder){ // 价格信息
            ((BillModel.ViewHolder) holder).bindData((BillModel) getItem(position), null);
        }else if(holder instanceof MoreModel.ViewHolder){ // 加载更多
            ((MoreModel.ViewHolder) holder).bindData((MoreModel) getItem(position));
        }else if(holder instanceof DayPartModel.ViewHolder){ // 订单过期时间
            ((DayPartModel.ViewHolder) holder).bindData((DayPartModel) getItem(position));
        }else if(holder instanceof MealTimeModel.ViewHolder){ // 用餐时间
            ((MealTimeModel.ViewHolder) holder).bindData((MealTimeModel) getItem(position));
        }else if(holder instanceof AddonModel.ViewHolder){ // 加料
            ((AddonModel.ViewHolder) holder).bindData((AddonModel) getItem(position), addonItemListener);
        }else if(holder instanceof MealMethodModel.ViewHolder){ // 用餐方式
            ((MealMethodModel.ViewHolder) holder).bindData((MealMethodModel) getItem(position));
        }else if(holder instanceof FreeItemModel.ViewHolder){ // 免费赠品
            ((FreeItemModel.ViewHolder) holder).bindData((FreeItemModel) getItem(position));
        }else if(holder instanceof RecommendTitleModel.ViewHolder){ // 推荐标题
            ((RecommendTitleModel.ViewHolder) holder).bindData((RecommendTitleModel) getItem(position));
        }else if(holder instanceof RecommendItemModel.ViewHolder){ // 推荐商品
            ((RecommendItemModel.ViewHolder) holder).bindData((RecommendItemModel) getItem(position), recommendAddListener);
        }else if(holder instanceof RecommendMoreModel.ViewHolder){ // 推荐更多
            ((RecommendMoreModel.ViewHolder) holder).bindData((RecommendMoreModel) getItem(position), recommendMoreListener);
        }else if(holder instanceof CardModel.ViewHolder){ // 卡券
            ((CardModel.ViewHolder) holder).bindData((CardModel) getItem(position), cardClickListener);
        }else if(holder instanceof PackingFeeModel.ViewHolder){ // 打包费
            ((PackingFeeModel.ViewHolder) holder).bindData((PackingFeeModel) getItem(position));
        }else if(holder instanceof CashCouponModel.ViewHolder){ // 代金券
            ((CashCouponModel.ViewHolder) holder).bindData((CashCouponModel) getItem(position), cashCouponClickListener);
        }else if(holder instanceof GroupOrderDiscountModel.ViewHolder){ // 整单打折
            ((GroupOrderDiscountModel.ViewHolder) holder).bindData((GroupOrderDiscountModel) getItem(position), groupDiscountClickListener);
        }else if(holder instanceof LicensePlateModel.ViewHolder){ // 车牌号
            ((LicensePlateModel.ViewHolder) holder).bindData((LicensePlateModel) getItem(position), licensePlateClickListener);
        }else if(holder instanceof PointsModel.ViewHolder){ // 积分
            ((PointsModel.ViewHolder) holder).bindData((PointsModel) getItem(position), pointsClickListener);
        }else if(holder instanceof WarmServiceModel.ViewHolder){ // 暖心服务
            ((WarmServiceModel.ViewHolder) holder).bindData((WarmServiceModel) getItem(position), null);
        }else if(holder instanceof CarModel.ViewHolder){ // 车辆
            ((CarModel.ViewHolder) holder).bindData((CarModel) getItem(position), carClickListener);
        }else if(holder instanceof AssociationModel.ViewHolder){ // 关联商品
            ((AssociationModel.ViewHolder) holder).bindData((AssociationModel) getItem(position), associationQuantityListener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates with the activity's context; each layout is attached to parent only by
        // RecyclerView, hence the false flag below.
        LayoutInflater inflater = LayoutInflater.from(activity);

        // Type codes are paired by hand with holder classes and layouts; codes 21 and 27 have no
        // case and fall through to the divider.
        switch(viewType) {
            case 1:
                return new InfoModel.ViewHolder(inflater.inflate(R.layout.order_v_info, parent, false));
            case 2:
                return new TimeModel.ViewHolder(inflater.inflate(R.layout.order_v_time, parent, false));
            case 3:
                return new TitleModel.ViewHolder(inflater.inflate(R.layout.order_v_title, parent, false));
            case 4:
                return new ItemModel.ViewHolder(inflater.inflate(R.layout.order_v_item, parent, false));
            case 5:
                return new CouponModel.ViewHolder(inflater.inflate(R.layout.order_v_coupon, parent, false));
            case 6:
                return new BillModel.ViewHolder(inflater.inflate(R.layout.order_v_bill, parent, false));
            case 7:
                return new MoreModel.ViewHolder(inflater.inflate(R.layout.order_v_more, parent, false));
            case 8:
                // The footer holder is created here but onBindViewHolder has no branch for it, so
                // it shows the layout unchanged.
                return new FooterModel.ViewHolder(inflater.inflate(R.layout.order_v_footer, parent, false));
            case 9:
                return new DayPartModel.ViewHolder(inflater.inflate(R.layout.order_v_expire_time, parent, false));
            case 10:
                return new MealTimeModel.ViewHolder(inflater.inflate(R.layout.order_v_meal_time, parent, false));
            case 11:
                return new MealMethodModel.ViewHolder(inflater.inflate(R.layout.order_v_meal_method, parent, false));
            case 12:
                return new FreeItemModel.ViewHolder(inflater.inflate(R.layout.order_v_present_item, parent, false));
            case 13:
                // Like the footer, the dashed-line divider is never filled in by onBindViewHolder.
                return new LineDividerModel.ViewHolder(inflater.inflate(R.layout.order_v_dash_line_divider, parent, false));
            case 14:
                return new RecommendTitleModel.ViewHolder(inflater.inflate(R.layout.order_v_recommend_title, parent, false));
            case 15:
                return new RecommendItemModel.ViewHolder(inflater.inflate(R.layout.order_v_recommend_item, parent, false));
            case 16:
                return new RecommendMoreModel.ViewHolder(inflater.inflate(R.layout.order_v_recommend_more, parent, false));
            case 17:
                return new CardModel.ViewHolder(inflater.inflate(R.layout.order_v_card, parent, false));
            case 18:
                return new PackingFeeModel.ViewHolder(inflater.inflate(R.layout.order_v_packing_fee, parent, false));
            case 19:
                return new CashCouponModel.ViewHolder(inflater.inflate(R.layout.order_cash_coupon, parent, false));
            case 20:
                return new AddonModel.ViewHolder(inflater.inflate(R.layout.order_v_addon_item, parent, false));
            case 22:
                return new GroupOrderDiscountModel.ViewHolder(inflater.inflate(R.layout.order_v_group_discount, parent, false));
            case 23:
                return new LicensePlateModel.ViewHolder(inflater.inflate(R.layout.order_v_license_plate, parent, false));
            case 24:
                return new PointsModel.ViewHolder(inflater.inflate(R.layout.order_points_exchange, parent, false));
            case 25:
                return new WarmServiceModel.ViewHolder(inflater.inflate(R.layout.order_warm_service, parent, false));
            case 26:
                return new GroupItemModel.ViewHolder(inflater.inflate(R.layout.order_v_detail_group_item, parent, false));
            case 28:
                return new CarModel.ViewHolder(inflater.inflate(R.layout.order_v_car, parent, false));
            case 29:
                return new AssociationModel.ViewHolder(inflater.inflate(R.layout.order_v_association_item, parent, false));
        }

        // Any type code without a case above, including whatever an out-of-range DividerModel
        // reports, ends up with this plain divider layout.
        return new DividerModel.ViewHolder(inflater.inflate(R.layout.order_v_divider, parent, false));
    }

    /**
     * Each setter only stores its listener in the matching public field; it triggers no rebind, so
     * rows already on screen keep their old listener until they are bound again.
     */
    public void setStoreClickListener(InfoModel.OnStoreClickListener listener) {
        this.storeClickListener = listener;
    }

    /**
     * Passed to item rows both for their quantity controls and for the countdown added in
     * onBindViewHolder.
     */
    public void setQuantityChangeListener(ItemModel.OnQuantityChangeListener listener) {
        this.itemQuantityListener = listener;
    }
    public void setAssociationQuantityListener(AssociationModel.OnQuantityChangeListener listener){
        this.associationQuantityListener = listener;
    }

    public void setRecommendAddListener(RecommendItemModel.OnAddClickListener listener) {
        this.recommendAddListener = listener;
    }

    public void setAddonItemListener(AddonModel.OnAddonItemListener listener) {
        this.addonItemListener = listener;
    }

    public void setRecommendMoreListener(RecommendMoreModel.OnMoreClickListener listener) {
        this.recommendMoreListener = listener;
    }

    public void setCouponClickListener(CouponModel.OnCouponClickListener listener) {
        this.couponClickListener = listener;
    }

    public void setCardClickListener(CardModel.OnCardClickListener listener) {
        this.cardClickListener = listener;
    }

    public void setCashCouponClickListener(CashCouponModel.OnCashCouponClickListener listener) {
        this.cashCouponClickListener = listener;
    }

    /**
     * 整单打折
     */
    public void setGroupDiscountClickListener(GroupOrderDiscountModel.GroupDiscountClickListener listener) {
        this.groupDiscountClickListener = listener;
    }

    /**
     * 车牌号
     */
    public void setLicensePlateClickListener(LicensePlateModel.LicensePlateClickListener listener) {
        this.licensePlateClickListener = listener;
    }

    /**
     * 积分抵现
     */
    public void setPointsClickListener(PointsModel.PointsClickListener listener) {
        this.pointsClickListener = listener;
    }

    public void setCarClickListener(View.OnClickListener listener) {
        this.carClickListener = listener;
    }

    public void setText(String str) {

    }

    /**
     * With no payloads, the superclass version is called, and it forwards to the two-argument
     * onBindViewHolder for a full bind. With payloads, the full bind is skipped: only a DayPart
     * row receiving a DayPartPayload has its time text changed, and any other row is left exactly
     * as it was.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);

        } else {
            for(Object obj : payloads) {
                if(holder instanceof DayPartModel.ViewHolder) {

                        // Payloads are applied in order, so when several arrive together the last
                        // DayPartPayload's text is the one left showing.
                        if(obj instanceof DayPartPayload) {
                            ((DayPartModel.ViewHolder) holder).updateTime(((DayPartPayload)obj).getChangeText());
                        }
                    }
                }
        }
    }
}
