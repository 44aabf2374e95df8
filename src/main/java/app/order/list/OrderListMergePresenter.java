/*
 * Loads pages of the order list and keeps the cards that still have payment time in cardList, with
 * their absolute list positions in offsets. A first page of type 0 is fetched zipped with the
 * splicing orders through OrderListZipper and handed to OrderListCallback. Every other page goes
 * straight to handleOrderList. handleOrderList resets the tracking lists on page 1 and starts
 * UnpaidCountDownTimer, whose one-second ticks count the cards down and cancel them in place.
 */
package app.order.list;

import android.os.CountDownTimer;

import androidx.fragment.app.FragmentActivity;

import app.order.net.OrderApi;
import app.ui.loading.LoadingHost;
import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.order.R;
import com.elrotia.order.model.list.ActionItem;
import com.elrotia.order.model.list.CardItem;
import com.elrotia.order.model.list.OrderListOutput;
import order.view.OrderListMergeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

/**
 * Presenter for the order list; keeps unpaid cards with their list positions so a running timer
 * can cancel them in place.
 */
public class OrderListMergePresenter implements LoadingHost<OrderListMergeView> {

    public FragmentActivity activity;
    public OrderListMergeView view;
    /**
     * These are the same CardItem objects handed to the view, so the timer's countdown and
     * cancellation show up in the list without a reload.
     */
    public List<CardItem> cardList;
    /**
     * At most one timer is kept, because page 1 cancels the previous timer before replacing it.
     */
    public UnpaidCountDownTimer countDownTimer;
    /**
     * Parallel to cardList: offsets.get(n) is the list position of cardList.get(n), so both must
     * be removed together.
     */
    public List<Integer> offsets;
    /**
     * Positions canceled during one tick; filled and emptied within the same onTick call.
     */
    public List<Integer> canceledOffsets;

    public OrderListMergePresenter(FragmentActivity fragmentActivity, OrderListMergeView mergeView) {
        this.activity = fragmentActivity;
        this.view = mergeView;
    }

    /** Counts down the remaining payment time of unpaid orders and cancels them once it runs out. */
    public class UnpaidCountDownTimer extends CountDownTimer {

        /**
         * The arguments follow CountDownTimer: the total duration and the tick interval, both in
         * milliseconds.
         */
        public UnpaidCountDownTimer(long j, long j2) {
            super(j, j2);
        }

        @Override
        public void onTick(long j) {
            // Ticks with less than one second left are skipped, so no card is decremented or
            // canceled on them.
            if (j >= 1000) {
                // An explicit iterator is used so that a card can be dropped mid-walk through
                // it.remove(). Removing through the list itself would throw
                // ConcurrentModificationException on the next step.
                Iterator it = OrderListMergePresenter.this.cardList.iterator();
                while (it.hasNext()) {
                    CardItem cardItem = (CardItem) it.next();
                    // A card with one second left is canceled on this tick rather than shown at
                    // zero.
                    if (cardItem.leftPaySecond > 1) {
                        // A card at 3 shows 2, then 1, and is canceled on the third tick.
                        cardItem.leftPaySecond--;
                    } else {
                        cardItem.leftPaySecond = 0;
                        // A canceled card gets status code "9", the canceled texts and a single
                        // "another_one" action in place of its old actions.
                        cardItem.orderStatusCode = "9";
                        cardItem.orderCancelReasons = OrderListMergePresenter.this.activity.getString(R.string.order_unpaid);
                        cardItem.orderStatus = OrderListMergePresenter.this.activity.getString(R.string.order_canceled);
                        // This requires orderActionList to be non-null on every tracked card.
                        cardItem.orderActionList.clear();
                        cardItem.orderActionList.add(new ActionItem(OrderListMergePresenter.this.activity.getString(R.string.order_one_more), "another_one", ""));
                        // indexOf runs before it.remove() so the offset still lines up with the
                        // card; removing the card first would shift every later pairing.
                        OrderListMergePresenter.this.canceledOffsets.add((Integer) OrderListMergePresenter.this.offsets.get(OrderListMergePresenter.this.cardList.indexOf(cardItem)));
                        // remove is given an int here, so it removes by index rather than by
                        // Integer value. That drops exactly the entry paired with this card.
                        OrderListMergePresenter.this.offsets.remove(OrderListMergePresenter.this.cardList.indexOf(cardItem));
                        it.remove();
                    }
                }
                // The view gets the surviving positions and the positions canceled on this tick,
                // which are then cleared for the next tick.
                OrderListMergePresenter.this.view.updateSelectedIds(OrderListMergePresenter.this.offsets);
                OrderListMergePresenter.this.view.showSelectedIds(OrderListMergePresenter.this.canceledOffsets);
                OrderListMergePresenter.this.canceledOffsets.clear();
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * A first page with i equal to 0 also fetches splicing orders and combines them with the list;
     * every other request fetches the list alone.
     */
    public void loadOrders(int i, int i2) {
        Observable apiCall;
        // The combined path is taken only when i is 0 and i2 is 1; for example, loadOrders(0, 2)
        // and loadOrders(1, 1) both take the plain path.
        if (i != 0 || i2 != 1) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("biz_from", "1001");
            hashMap.put("biz_scenario", "202");
            hashMap.put("apiVersion", "2.0");
            HttpManager.Companion.getInstance().toSubscribe(HttpManager.Companion.getInstance().getService(OrderApi.class).getOrderList(hashMap, i, i2), new APISubscriber<>(new APICallback<OrderListOutput>() {
                @Override
                public void onError(@NotNull APIException aPIException) {
                    if (OrderListMergePresenter.this.view != null) {
                        // A failed first page is reported as an error, while a failed later page
                        // appends null so the view can end its loading.
                        if (i2 == 1) {
                            OrderListMergePresenter.this.view.onDataError(aPIException.getMessage(), aPIException.getMErrorCode());
                        } else {
                            OrderListMergePresenter.this.view.appendOrderList((OrderListOutput) null);
                        }
                    }
                }

                @Override
                public void onNext(OrderListOutput orderListOutput) {
                    // The arguments are swapped on purpose to match handleOrderList's page-first
                    // order.
                    OrderListMergePresenter.handleOrderList(OrderListMergePresenter.this, orderListOutput, i2, i);
                }
            }));
            return;
        }
        // The order list and the splicing orders are requested together and combined into one result
        HashMap<String, String> hashMap2 = new HashMap<>();
        hashMap2.put("biz_from", "1001");
        hashMap2.put("biz_scenario", "202");
        Observable orderList = HttpManager.Companion.getInstance().getService(OrderApi.class).getOrderList(hashMap2, i, i2);
        Observable splicingOrders = HttpManager.Companion.getInstance().getService(OrderApi.class).getSplicingOrders();
        ArrayList arrayList = new ArrayList();
        // The splicing request falls back to an empty list, so the combined request is not cut
        // short when it yields nothing.
        Observable splicingOrderCall = splicingOrders.onErrorReturnItem(arrayList);
        // The key is put after the call object is built, which works only if the map is read when
        // the request runs, not when it is built.
        hashMap2.put("apiVersion", "2.0");
        // zip calls OrderListZipper once with one item from each source. The splicing side can't
        // fail, but a failed order list fails the whole zip, and OrderListCallback receives that
        // error.
        apiCall = Observable.zip(orderList, splicingOrderCall, new OrderListZipper(this));
        // OrderListCallback gets (i2, i), the same page-first order that handleOrderList uses.
        HttpManager.Companion.getInstance().toSubscribe(apiCall, new APISubscriber<>(new OrderListCallback(this, i2, i)));
    }

    /**
     * Here i is the page number and i2 the type, the reverse of loadOrders' argument order.
     */
    public static void handleOrderList(OrderListMergePresenter presenter, OrderListOutput orderListOutput, int i, int i2) {
        if (presenter.view != null) {
            // A null output or an empty list skips to the branches at the end. An empty page 1
            // leaves cardList, offsets and any running timer as they were.
            if (orderListOutput != null && !ExtendUtil.isListNull(orderListOutput.list)) {
                if (i == 1) {
                    // Page 1 starts fresh tracking lists; later pages assume page 1 created them.
                    presenter.cardList = new ArrayList();
                    presenter.offsets = new ArrayList();
                    presenter.canceledOffsets = new ArrayList();
                }
                // Positions assume ten orders per page, so page 3 starts at position 20 no matter
                // how many the earlier pages held.
                int i3 = (i - 1) * 10;
                for (CardItem cardItem : orderListOutput.list) {
                    // Type 0 marks every card on the page to show its category.
                    if (i2 == 0) {
                        cardItem.isShowCategory = true;
                    }
                    // Only cards with payment time left are tracked; the position counter still
                    // advances for every card.
                    if (cardItem.leftPaySecond > 0) {
                        // Adding to cardList and offsets together keeps the two lists parallel.
                        presenter.cardList.add(cardItem);
                        presenter.offsets.add(Integer.valueOf(i3));
                    }
                    i3++;
                }
                if (i == 1) {
                    // A new timer starts only if page 1 has unpaid cards; if it has none, an
                    // earlier timer keeps running over the new empty list.
                    if (!presenter.cardList.isEmpty()) {
                        // The old timer is canceled before being replaced, so two timers never
                        // tick over the same lists.
                        UnpaidCountDownTimer unpaidCountDownTimer = presenter.countDownTimer;
                        if (unpaidCountDownTimer != null) {
                            unpaidCountDownTimer.cancel();
                        }
                        // Runs for at most one hour, ticking every second.
                        presenter.countDownTimer = presenter.new UnpaidCountDownTimer(3600000, 1000);
                        presenter.countDownTimer.start();
                    }
                    presenter.view.showOrderList(orderListOutput);
                    return;
                }
                // On later pages an existing timer is kept, and the new cards join its ticks.
                if (presenter.countDownTimer == null && !presenter.cardList.isEmpty()) {
                    presenter.countDownTimer = presenter.new UnpaidCountDownTimer(3600000, 1000);
                    presenter.countDownTimer.start();
                }
                presenter.view.appendOrderList(orderListOutput);
            } else if (i == 1) {
                presenter.view.showOrderList((OrderListOutput) null);
            } else {
                presenter.view.appendOrderList((OrderListOutput) null);
            }
        }
    }
}
