/*
 * Shows one type of order list in a pull-to-refresh RecyclerView. It passes paging, errors and
 * popup actions to OrderListMergePresenter, which calls back through the OrderListMergeView
 * methods. refreshList resets paging and asks for page 1, load-more asks for the next page, and
 * showOrderList or appendOrderList put the results into OrderListAdapter. Pending splicing orders
 * come in through appendSplicingOrders and are placed at the head of the first page. EventBus
 * events and card actions record the chosen card in selectedCard, then send tracking events and
 * reload the list.
 */
package com.elrotia.order.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.event.order.CancelEvent;
import com.elrotia.library.event.order.InvoiceEvent;
import com.elrotia.library.event.order.PayEvent;
import com.elrotia.library.rn.event.NotificationRequest;
import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.ui.base.BaseFragment;
import com.elrotia.library.ui.footer.HomeRefreshFooter;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.NumberUtil;
import com.elrotia.order.R;
import com.elrotia.order.SpaceItemDecoration;
import com.elrotia.order.activity.OrderDetailActivity;
import com.elrotia.order.adapter.OrderListAdapter;
import com.elrotia.order.event.RefreshMealOrderListEvent;
import com.elrotia.order.model.list.ActionItem;
import com.elrotia.order.model.list.CardItem;
import com.elrotia.order.model.list.OrderListOutput;
import com.elrotia.order.model.list.ProductItem;
import com.elrotia.order.model.list.SplicingOrder;
import com.elrotia.order.model.order.CouponItem;
import com.elrotia.order.model.order.RemindEvent;
import com.elrotia.order.widget.NetworkErrorView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import order.adapter.ActionItemAdapter;
import app.order.list.OrderListMergePresenter;
import order.view.OrderListMergeView;
import app.order.listener.CardItemListener;
import app.order.listener.CardActionListener;
import app.order.action.OrderActions;
import app.order.action.OrderTrackHelper;
import app.api.AppConfig;
import app.db.entity.MarketingParams;
import app.router.UrlRouter;
import app.event.index.OrderEventIndex;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListFragment extends BaseFragment implements OrderListMergeView, CardItemListener, CardActionListener {

    public OrderListAdapter adapter;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public LinearLayout emptyLayout;
    public NetworkErrorView errorView;
    public TextView buyButton;
    /**
     * List type read from the "ARG_TYPE" argument and passed to every presenter.loadOrders call.
     * It also forms part of the activityName match for remind toasts.
     */
    public int listType;
    public OrderListMergePresenter presenter;

    /**
     * Next page number to request. refreshList sets it to 1 and post-increments it, so after a
     * refresh it is 2. Each load-more post-increments it again, so requesting page 2 leaves it at
     * 3.
     */
    public int pageNo = 1;
    /**
     * Set by updateHasMore from the size of the last page. When false, load-more stops requesting
     * and shows the no-more-data state.
     */
    public boolean hasMore = true;
    /**
     * Set when a card opens OrderDetailActivity. The next onResume reads it to decide whether to
     * reload, then clears it.
     */
    public boolean jumpedToDetail = false;

    public HomeRefreshFooter footer;
    /**
     * Text for the closing footer card, from the "ARG_FOOTER" argument. appendOrderList adds that
     * card only when this text is non-empty.
     */
    public String footerText;


    /**
     * 随列表滚动切换的背景
     */
    public View backgroundView;
    /**
     * 记录滚轮的高度；
     */
    public int scrollOffset = 0;

    public ScrollListener scrollState;

    /**
     * 上弹pop
     */
    public PopupWindow upPopup;
    /**
     * 正常弹出pop
     */
    public PopupWindow downPopup;
    public ActionItemAdapter upAdapter;
    public ActionItemAdapter downAdapter;
    /**
     * Pending splicing orders wrapped as CardItems. appendSplicingOrders fills it, showOrderList
     * places it in front of the first page, and showSplicingOrder removes entries from it.
     */
    public List<CardItem> splicingCards;
    /**
     * Card whose action was last started through onCardAction. The CancelEvent and
     * payment-notification handlers use it for tracking. The cancel handler clears it afterwards.
     */
    public CardItem selectedCard;
    /**
     * 当前弹出pop对应的卡片
     */
    public CardItem popupCard;

    @Override
    public int getContentLayout() {
        return R.layout.order_list_fragment;
    }

    /**
     * Without arguments the fields keep their defaults: listType 0 and footerText null, so no
     * footer card is ever appended.
     */
    @Override
    public void getIntentData() {
        if (getArguments() != null) {
            listType = getArguments().getInt("ARG_TYPE");
            footerText = getArguments().getString("ARG_FOOTER");
        }
    }

    @Override
    public void hideLoadingDialog() {
        DialogUtil.dismissProgressDialog(getContext());
    }

    /**
     * Finds the views and wires the refresh and scroll behaviour. It runs before initData, which
     * attaches the adapter, so recyclerView must exist by then.
     */
    @Override
    public void initContentView() {
        super.initContentView();
        emptyLayout = mRootLayout.findViewById(R.id.ll_empty);
        buyButton = mRootLayout.findViewById(R.id.tv_buy);
        errorView = mRootLayout.findViewById(R.id.rl_error);
        footer = mRootLayout.findViewById(R.id.footer);
        refreshLayout = mRootLayout.findViewById(R.id.refresh_message);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                refreshList();
            }
        });
        // Load-more asks for page pageNo, then advances it. If there is no presenter yet, or the
        // last page was short, it only marks the footer as having no more data.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                if (presenter != null && hasMore) {
                    presenter.loadOrders(listType, pageNo++);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
        recyclerView = mRootLayout.findViewById(R.id.rv_list);
        backgroundView = mRootLayout.findViewById(R.id.background_view1);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // With no item animator, rows change without animation when the adapter gets
        // notifyItemChanged or notifyItemRemoved.
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The listener can still fire after the fragment has detached. Without a context,
                // getDrawable and getColor cannot be resolved, so the method returns early.
                if (getContext() == null) {
                    return;
                }
                // scrollOffset holds the negated sum of vertical deltas. For example, scrolling
                // down 30 then 20 pixels gives -50. It resets to 0 whenever the first row is fully
                // visible again.
                scrollOffset -= dy;
                ScrollListener tempScrollState = scrollState;
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    scrollOffset = 0;
                    backgroundView.setBackground(getContext().getDrawable(R.drawable.order_fragment_bg_shape));
                } else {
                    // Context.getColor(int) needs API 23. On older devices the background keeps
                    // whatever drawable it had.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        backgroundView.setBackgroundColor(getContext().getColor(R.color.lib_gray_EEE));
                    }
                }

            }
        });
    }

    /**
     * Registers for EventBus only once, because registering the same subscriber twice would throw.
     * It then creates the presenter and an adapter that reports card clicks and actions back to
     * this fragment.
     */
    @Override
    public void initData() {
        super.initData();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBusBuilder build = EventBus.builder();
            build.addIndex(new OrderEventIndex());
            build.build();
            EventBus.getDefault().register(this);
        }
        presenter = new OrderListMergePresenter(getActivity(), this);

        // The fragment is passed twice, as the CardItemListener and as the CardActionListener, so
        // onCardItemsClick and onCardAction both land here.
        adapter = new OrderListAdapter(getContext(), this, this);
        recyclerView.setAdapter(adapter);

        // Adds spacing between cards. 10dp is converted to pixels and passed as the second and
        // fourth offsets.
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, ExtendUtil.dip2px(getContext(), 10), 0, ExtendUtil.dip2px(getContext(), 10)));

    }

    @Override
    public void showEmptyView() {
        hideLoadingDialog();
    }

    /**
     * Error code -400 shows the network error view, and tapping it reloads. Any other code shows
     * the empty layout with its buy button. Both cases hide the refresh layout, so only a later
     * successful showOrderList makes the list visible again.
     */
    @Override
    public void onDataError(String errorMessage, int errorCode) {
        dismissProgressDialog();
        refreshLayout.finishRefresh();
        if (-400 == errorCode) {
            emptyLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (presenter != null) {
                        refreshList();
                    }
                }
            });
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            buyButton.setOnClickListener(new EmptyBuyClickListener(this));
        }
        refreshLayout.setVisibility(View.GONE);
    }

    /**
     * Unregisters from EventBus and stops the presenter's countdown timer. Setting the timer to
     * null keeps a later cleanup from cancelling it twice.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            if (presenter.countDownTimer != null) {
                presenter.countDownTimer.cancel();
            }
            presenter.countDownTimer = null;
        }
        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayEvent event) {
        refreshList();
    }

    /**
     * Reloads only when the parent fragment is visible and the user is logged in. After returning
     * from a detail page, the list reloads only if at most one page was loaded (pageNo <= 2). That
     * keeps a deeper scroll position instead of resetting it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getParentFragment() != null && getParentFragment().getUserVisibleHint() && AppConfig.isLoggedIn()) {
            if (!jumpedToDetail || pageNo <= 2) {
                refreshList();
            }
            jumpedToDetail = false;
        }
    }

    /**
     * Setting jumpedToDetail first lets the onResume after returning skip the reload when several
     * pages are loaded.
     */
    @Override
    public void onActionClick(String orderId) {
        jumpedToDetail = true;
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }

    /**
     * Resets paging to page 1, scrolls to the top and asks the presenter for the first page. The
     * footer's no-more-data flag is cleared so load-more works again. The presenter must already
     * exist, so this can only run after initData.
     */
    public final void refreshList() {
        showLoadingDialog("");
        pageNo = 1;
        recyclerView.scrollToPosition(0);
        scrollOffset = 0;
        presenter.loadOrders(listType, pageNo++);
        refreshLayout.setNoMoreData(false);
        footer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingDialog(String msg) {
        DialogUtil.showProgressDialog(getContext(), msg);
    }

    /**
     * Shows the first page. The list is empty only when the server page and splicingCards are both
     * empty. Otherwise splicing cards go in front of the server orders; for example, 2 splicing
     * cards and 10 orders give 12 cards. When the page was short, the footer card is appended
     * after them.
     */
    @Override
    public void showOrderList(OrderListOutput data) {

        dismissProgressDialog();
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        refreshLayout.finishRefresh();

        // hasMore is computed before the splicing cards are inserted, so only server orders count
        // toward the page size.
        updateHasMore(data);

        if ((data == null || ExtendUtil.isListNull(data.list)) && ExtendUtil.isListNull(splicingCards)) {
            emptyLayout.setVisibility(View.VISIBLE);
            buyButton.setOnClickListener(new EmptyBuyClickListener(this));
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            if (data == null || ExtendUtil.isListNull(data.list)) {
                adapter.setCards(splicingCards);
            } else {
                if (splicingCards != null && splicingCards.size() > 0) { // 头部添加拼单数据
                    data.list.addAll(0, splicingCards);
                }
                adapter.setCards(data.list);
            }
            if (!hasMore) {
                showFooterItem();
            }
        }
    }

    /**
     * Adds a later page to the adapter. If this was the last page and footerText is set, the
     * footer card replaces the loading footer. Otherwise the loading footer stays visible and the
     * load-more animation is finished.
     */
    @Override
    public void appendOrderList(OrderListOutput data) {
        dismissProgressDialog();
        updateHasMore(data);
        if (data != null) {
            adapter.appendCards(data.list);
        }

        if (!hasMore && !TextUtils.isEmpty(footerText)) {
            showFooterItem();
        } else {
            footer.setVisibility(View.VISIBLE);
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * A page of at least 10 items means another page may follow. For example, 10 items keep
     * hasMore true and 7 set it false. A full last page therefore needs one more request that
     * comes back short.
     */
    public final void updateHasMore(OrderListOutput data) {
        if (data != null && data.list != null && data.list.size() >= 10) {
            hasMore = true;
        } else {
            hasMore = false;
        }
    }

    @Override
    public void showMessage(String msg) {
        showLoadingDialog(msg);
    }

    /**
     * After a cancel, sends one "cancelOrderDetail" event per non-null product of selectedCard.
     * Each event holds the order fields and the product under commodity_ or combo_ keys, depending
     * on productType. With no products, a single order-level event is sent. Afterwards the
     * selection is cleared and the list reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CancelEvent event) {

        String name;
        String productName;
        OrderTrackHelper orderTrackHelper = OrderTrackHelper.instance;
        if (selectedCard != null) {
            if (!ExtendUtil.isListNull(ExtendUtil.removeNull(selectedCard.orderProductList))) {
                for (ProductItem product : selectedCard.orderProductList) {
                    if (product != null) {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("order_id", selectedCard.orderId);
                        params.put("actual_order_amount", selectedCard.realTotalAmount);
                        params.put("us_code", selectedCard.storeCode);
                        name = orderTrackHelper.getOrderTypeName(selectedCard.beType, selectedCard.orderType);
                        params.put("order_type", name);
                        if (Intrinsics.areEqual((Object) "", (Object) product.productType)) {
                            productName = product.productName;
                            params.put("commodity_id", product.productCode);
                            params.put("commodity_name", productName);
                            params.put("commodity_quantity", product.quantity);
                        } else {
                            productName = product.productName;
                            params.put("combo_id", product.productCode);
                            params.put("combo_name", productName);
                            params.put("combo_quantity", product.quantity);
                        }

                        AppTrackUtil.addParamsInCollageMode(selectedCard.orderMode, selectedCard.beType, selectedCard.orderType, params);
                        AppTrackUtil.track("cancelOrderDetail", params);
                    }
                }
            } else {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("order_id", selectedCard.orderId);
                params.put("actual_order_amount", selectedCard.realTotalAmount);
                params.put("us_code", selectedCard.storeCode);
                name = orderTrackHelper.getOrderTypeName(selectedCard.beType, selectedCard.orderType);
                params.put("order_type", name);
                AppTrackUtil.addParamsInCollageMode(selectedCard.orderMode, selectedCard.beType, selectedCard.orderType, params);
                AppTrackUtil.track("cancelOrderDetail", params);
            }
        }
        selectedCard = null;
        refreshList();
    }

    /**
     * The "time" payload lets the adapter rebind only part of each row, unlike showSelectedIds,
     * which rebinds whole rows.
     */
    @Override
    public void updateSelectedIds(List<Integer> list) {

        if (ExtendUtil.isListNull(list))
            return;
        for (Integer position : list) {
            adapter.notifyItemChanged(position, "time");

        }
    }

    /**
     * Closes the refresh footer and hides the loading footer. It then appends one extra CardItem
     * that carries only footerText, which the adapter shows as the list's closing row.
     */
    public final void showFooterItem() {
        refreshLayout.closeHeaderOrFooter();
        footer.setVisibility(View.GONE);
        List<CardItem> list = new ArrayList<>();
        CardItem cardItem = new CardItem();
        cardItem.footer = footerText;
        list.add(cardItem);
        adapter.appendCards(list);
    }

    /**
     * Replaces splicingCards with one CardItem per non-null splicing order. Null or empty input
     * leaves the list empty. showOrderList reads whatever this list holds when it runs.
     */
    @Override
    public void appendSplicingOrders(List<SplicingOrder> splicingOrder) {
        if (splicingCards == null) {
            splicingCards = new ArrayList<>();
        }
        splicingCards.clear();
        if (splicingOrder == null || splicingOrder.isEmpty()) {
            return;
        }
        for (SplicingOrder order : splicingOrder) {
            if (order == null) {
                continue;
            }
            CardItem cardItem = new CardItem();
            cardItem.order = order;
            splicingCards.add(cardItem);
        }
    }

    /**
     * Removes the splicing card whose pinId matches the given order, both from splicingCards and
     * from the adapter list. Splicing cards sit at the head of the adapter list (see
     * showOrderList), so the scan stops at the first card without a splicing order. Matching rows
     * are removed with notifyItemRemoved at their index.
     */
    @Override
    public void showSplicingOrder(SplicingOrder order) {
        if (order == null || TextUtils.isEmpty(order.getPinId())) {
            return;
        }
        if (splicingCards.isEmpty()) { // 删除本地数据
            return;
        }
        String pinId = order.getPinId();
        for (CardItem cardItem : splicingCards) {
            if (TextUtils.equals(cardItem.order.getPinId(), pinId)) {
                splicingCards.remove(cardItem);
                break;
            }
        }
        List<CardItem> cards = adapter.getCards();
        if (cards == null || cards.size() == 0) {
            return;
        }
        int index = 0;
        for (CardItem cardItem : cards) {
            SplicingOrder orderItem = cardItem.order;
            if (orderItem == null) {
                return;
            }
            if (TextUtils.equals(orderItem.getPinId(), pinId)) {
                cards.remove(cardItem);
                // 通知界面删除
                adapter.notifyItemRemoved(index);
                break;
            }
            index++;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InvoiceEvent event) {
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshMealOrderListEvent event) {
        refreshList();
    }

    /**
     * On a failed or incomplete remind result, shows the failure toast only when activityName
     * equals the host activity's simple class name plus listType. For example, "OrderActivity"
     * with type 1 gives "OrderActivity1". On success, the matching order's "reminder" action
     * becomes "has_reminder" and is marked clicked, and only that row is rebound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RemindEvent event) {
        if (event == null || !event.success || adapter == null || event.orderId == null) {
            // 获取当前页面类名，和页面的type
            if ((getActivity().getClass().getSimpleName() + listType).equals(event.activityName)) {
                DialogUtil.showShortCenterPromptToast(getActivity(), R.string.order_urge_fail);
            }
            return;
        }

        List<CardItem> cards = adapter.getCards();
        if (ExtendUtil.isListNull(cards)) {
            return;
        }

        // Only the first "reminder" action of the first matching order changes, because the method
        // returns right after notifying that row.
        for (CardItem item : cards) {
            if (event.orderId.equals(item.orderId)) {
                for (ActionItem actionItem : item.orderActionList) {
                    if ("reminder".equals(actionItem.code)) {
                        actionItem.isClicked = true;
                        actionItem.code = "has_reminder";

                        if ((getActivity().getClass().getSimpleName() + listType).equals(event.activityName)) {
                            DialogUtil.showShortCenterPromptToast(getActivity(), R.string.order_urge_success);
                        }

                        int index = cards.indexOf(item);
                        adapter.notifyItemChanged(index);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void showSelectedIds(List<Integer> list) {
        if (ExtendUtil.isListNull(list))
            return;
        for (Integer position : list) {
            adapter.notifyItemChanged(position);

        }
    }

    /**
     * 订单列表的ACTION
     */
    @Override
    public void onCardItemsClick(View v, final List<ActionItem> items, final CardItem card) {
        int size = items.size();
        int[] anchorLoc = new int[2];
        v.getLocationOnScreen(anchorLoc);
        Context context = v.getContext();
        int anchorHeight = v.getHeight();
        int screenHeight = ExtendUtil.getScreenHeight(context);
        float itemHeight = context.getResources().getDimension(R.dimen.margin_45dp);
        int popupHeight = (int) (itemHeight * size + context.getResources().getDimension(R.dimen.margin_5dp));
        int vHeight = ExtendUtil.dip2px(v.getContext(), 58);
        // Space below = screen height - anchor top - anchor height - 58dp. If that is smaller than
        // the popup height (item height × count + 5dp), the upward popup is used.
        boolean roomAbove = screenHeight - anchorLoc[1] - anchorHeight - vHeight < popupHeight;
        if (roomAbove) {
            if (upPopup == null) {
                View contentView = View.inflate(getContext(), R.layout.order_popup_window_up, null);
                upPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                ListView listView = contentView.findViewById(R.id.lv_list);
                upAdapter = new ActionItemAdapter(getContext());
                listView.setAdapter(upAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        upPopup.dismiss();
                        ((UrlRouter) null).openUrl(getContext(), upAdapter.items.get(position).url);
                    }
                });
            }
            ActionItemAdapter actionItemAdapter = upAdapter;
            actionItemAdapter.items = items;
            actionItemAdapter.notifyDataSetChanged();

            int[] location = calcPopupPosition(v, items.size());
            upPopup.showAtLocation(mRootLayout, Gravity.START | Gravity.TOP,
                    location[0], location[1]);
        } else {
            if (downPopup == null) {
                View contentView = View.inflate(getContext(), R.layout.order_popup_window, null);
                downPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                ListView listView = contentView.findViewById(R.id.lv_list);
                downAdapter = new ActionItemAdapter(getContext());
                listView.setAdapter(downAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        downPopup.dismiss();
                        if (!ExtendUtil.isFastDoubleClick()) {
                            // The listener is created only once, so it reads the card from
                            // popupCard, which is updated on every open, instead of capturing the
                            // first card.
                            onCardAction(downAdapter.items.get(position), popupCard);
                        }

                    }

                });
            }
            // Must be set before the popup shows, so that a tap in the downward list acts on the
            // card that opened it.
            popupCard = card;
            ActionItemAdapter actionItemAdapter = downAdapter;
            actionItemAdapter.items = items;
            actionItemAdapter.notifyDataSetChanged();

            int[] location = calcPopupPosition(v, items.size());
            downPopup.showAtLocation(mRootLayout, Gravity.START | Gravity.TOP,
                    location[0], location[1]);
        }
    }

    /**
     * 处理支付回调
     *
     * @param request RN的参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationRequest request) {
        if (request == null) {
            return;
        }
        OrderTrackHelper orderTrackHelper = OrderTrackHelper.instance;
        CouponItem couponItem;
        if ("RN_PaySuccessTracker".equals(request.notifName)) {
            MarketingParams params = JsonUtil.decode(request.params, MarketingParams.class);
            // The reload happens before the selectedCard check, so the list refreshes even when
            // nothing is tracked.
            refreshList();
            if (selectedCard == null) {
                return;
            }
            Iterable<ProductItem> productItems = selectedCard.orderProductList;
            String orderId = selectedCard.orderId;
            String beType = selectedCard.beType;
            String orderType = selectedCard.orderType;
            String storeCode = selectedCard.storeCode;
            String storeName = selectedCard.storeName;

            if (productItems != null) {
                for (ProductItem productItem : productItems) {//因为这里可能包含多种类型的商品（套餐，单品）
                    HashMap<String, Object> trackMap = new HashMap<>();
                    trackMap.put("order_id", orderId);
                    String page_source = "";
                    String order_type = "";
                    // order_type and page_source are chosen from the beType numbers 3, 4 and 6,
                    // and otherwise from orderType. NumberUtil.getInteger converts the string
                    // fields.
                    int i = NumberUtil.getInteger(beType);
                    if (i == 3) {
                        order_type = NumberUtil.getInteger(orderType) == 1 ? "" : "";
                    } else if (i == 4) {
                        order_type = "";
                    } else if (i == 6) {
                        order_type = "";
                    } else {
                        order_type = NumberUtil.getInteger(orderType) == 1 ? "" : "";
                    }
                    Integer type = NumberUtil.getInteger(beType);
                    if (type != null && type == 3) {
                        page_source = NumberUtil.getInteger(orderType) == 1 ? ""
                                : "";

                    } else if (type != null && type == 4) {
                        page_source = "";

                    } else if (type != null && type == 6) {
                        page_source = "";

                    } else if (Intrinsics.areEqual((Object) orderType, (Object) "")) {
                        page_source = "";

                    } else {
                        page_source = "";
                    }
                    trackMap.put("order_type", order_type);
                    trackMap.put("page_source", page_source);
                    // The product goes under commodity_ keys or combo_ keys depending on
                    // productType. Price fields are added either way.
                    if (Intrinsics.areEqual((Object) (productItem != null ? productItem.productType : null), (Object) "")) {
                        trackMap.put("commodity_id", productItem.productCode);
                        trackMap.put("commodity_name", productItem.productName);
                        trackMap.put("commodity_quantity", productItem.quantity);
                    } else if (Intrinsics.areEqual((productItem != null ? productItem.productType : null), "")
                            || Intrinsics.areEqual((productItem != null ? productItem.productType : null), "")) {
                        trackMap.put("combo_id", productItem.productCode);
                        trackMap.put("combo_name", productItem.productName);
                        trackMap.put("combo_quantity", productItem.quantity);
                    }
                    trackMap.put("original_price", productItem != null ? productItem.price : null);
                    trackMap.put("present_price", productItem != null ? productItem.realPrice : null);
                    trackMap.put("total_price", productItem != null ? productItem.realSubtotal : null);

                    // Takes the first usable coupon. A coupon with showPmtType 3 adds its
                    // membership code and name, falling back to couponName when the membership
                    // name is empty. A coupon with a non-empty cardId adds the card id and type
                    // name. Either case ends the loop.
                    if (!ExtendUtil.isListNull(productItem != null ? productItem.couponList : null)) {
                        // productItems项中的优惠信息
                        for (CouponItem couponItem2 : productItem.couponList) {
                            couponItem = couponItem2;
                            if (couponItem == null) {
                                continue;
                            }
                            if (TextUtils.isEmpty(couponItem.cardId)) {
                                trackMap.put("is_use_card_stock", couponItem.showPmtType == 3 ? "" : "");
                            } else {
                                trackMap.put("is_use_card_stock", "");
                            }
                            if (couponItem.showPmtType == 3) {
                                trackMap.put("cardstock_id", couponItem.membershipCode);
                                String str2 = couponItem.membershipName;
                                trackMap.put("cardstock_name", str2 == null || str2.length() == 0 ? couponItem.couponName : couponItem.membershipName);
                                break;
                            }
                            String str3 = couponItem.cardId;
                            if (!TextUtils.isEmpty(str3)) {
                                trackMap.put("cardstock_id", str3);
                                trackMap.put("cardstock_name", couponItem.cardTypeName);
                                break;
                            }
                        }
                    }
                    // Null store fields are replaced with empty strings, so the tracked keys are
                    // always present.
                    trackMap.put("us_code", storeCode != null ? storeCode : "");
                    trackMap.put("us_name", storeName != null ? storeName : "");
                    AppTrackUtil.track("payOrderDetail", trackMap);
                }
            }
            // Any exception from the card-payment tracking call is swallowed, so payment handling
            // ends normally even if it fails.
            try {
                orderTrackHelper.trackCardOrderPayment(selectedCard, params.getMessage(), params.getServerId(), params.getCode());
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Fast double taps are dropped. "cancelPin" asks for confirmation before anything happens to
     * the splicing order. Every other action records the card as selectedCard, for the later
     * cancel and payment tracking handlers, and is dispatched through OrderActions.
     */
    @Override
    public void onCardAction(final ActionItem item, final CardItem card) {
        if (presenter != null && item != null) {
            if (ExtendUtil.isFastDoubleClick()) {
                return;
            }
            if (TextUtils.equals(item.code, "cancelPin")) {
                if (card != null) {
                    SplicingOrder cardInfo = card.order;
                    if (cardInfo != null) {
                        DialogUtil.createCustomDialog(getActivity(),
                                getString(R.string.order_splicing_cancel_title),
                                getString(R.string.order_splicing_cancel_msg),
                                getString(R.string.order_splicing_cancel_cancel),
                                getString(R.string.order_splicing_cancel_confirm),
                                new SplicingOrderCancelListener(this, cardInfo),
                                new SplicingDialogListener(this)).show();
                    }
                }
            } else {
                selectedCard = card;
                OrderActions.handleOrderAction(item, null, card, getContext());
            }
        }

    }

    /**
     * 计算 popupWindow 显示位置
     */
    public static int[] calcPopupPosition(View anchorView, int size) {
        int[] location = new int[2];
        int[] temp = new int[2];
        anchorView.getLocationOnScreen(temp);
        int anchorLoc = temp[1];
        Context context = anchorView.getContext();
        int anchorHeight = anchorView.getHeight();
        int screenHeight = ExtendUtil.getScreenHeight(context);
        float itemHeight = context.getResources().getDimension(R.dimen.margin_45dp);
        int popupHeight = (int) (itemHeight * size + context.getResources().getDimension(R.dimen.margin_5dp));
        int vHeight = ExtendUtil.dip2px(anchorView.getContext(), 58);
        boolean flag = screenHeight - anchorLoc - anchorHeight - vHeight < popupHeight;
        if (flag) {
            location[1] = anchorLoc - popupHeight;
        } else {
            location[1] = anchorLoc + anchorHeight;
        }
        location[0] = temp[0];

        return location;
    }

    public interface ScrollListener {
    }
}
