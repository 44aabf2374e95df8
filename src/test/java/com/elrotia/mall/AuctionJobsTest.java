package com.elrotia.mall;

import static com.elrotia.mall.MallJobsTest.idle;
import static com.elrotia.mall.MallJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.utils.SharedPreferenceUtil;
import com.elrotia.mall.activity.AuctionListActivity;
import com.elrotia.mall.activity.InvolvedListActivity;
import com.elrotia.mall.activity.MallSaleDetailActivity;
import com.elrotia.mall.adapter.AuctionListMyAdapter;
import com.elrotia.mall.event.OnActivityRefreshEvent;
import com.ralnotra.gma.cn.A2Host;
import com.ralnotra.gma.cn.McdonaldsApplication;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.api.AppConfig;
import app.list.item.AuctionOptionItem;
import mall.dialog.AuctionOfferDialog;
import stubs.server.A7Endpoints;
import stubs.server.StubServer;
import stubs.server.StubServerRule;

/**
 * Points auctions: an activity's auction list -> an auction's page -> a bid in the bid
 * dialog -> the user's involved list; then the dialog's bid rules.
 */
@RunWith(RobolectricTestRunner.class)
public class AuctionJobsTest {

    private static final String BID = "/bff/ectrade/auction/bid";
    private static final String HISTORY_TAB = "/bff/ectrade/auction/my/history/tab";

    @Rule
    public StubServerRule server = new StubServerRule();

    private A7Endpoints.State state;
    private FragmentActivity host;

    @Before
    public void setUp() {
        A2Host.asPhone();
        ((McdonaldsApplication) RuntimeEnvironment.getApplication()).setUpNetwork();
        AppConfig.setLocationUserCode("310100");
        // the location prompt was answered a moment ago: the pages load without a location
        SharedPreferenceUtil.setSharedPreferences(RuntimeEnvironment.getApplication(),
                "sp_key_permission_location_dialog", System.currentTimeMillis());
        state = server.get().state(A7Endpoints.State.class);
        AppConfig.setAppLogin(true);
        AppConfig.setSessionToken(server.get().openSession("a1"));
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        A2Host.reset();
    }

    @Test
    public void aBidFromTheListShowsInTheInvolvedList() throws Exception {
        state.points.put("a1", 1000L);
        AuctionListActivity.Companion.startActivity(host, "9001", null, null, "3");
        AuctionListActivity list = Robolectric.buildActivity(AuctionListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_auction_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1, this::received);
        // a tap on the plush toy's name in its row
        MallJobsTest.afterLastTap();
        MallJobsTest.tapOnLookup(() -> MallJobsTest.rowShowing(rows, R.id.tv_product_name, "Plush toy").findViewById(R.id.tv_product_name));

        AuctionOfferDialog dialog = openBidDialog(list);
        MallJobsTest.tapOn(dialog.findViewById(R.id.img_auction_add));
        assertEquals("110", ((TextView) dialog.findViewById(R.id.tv_num)).getText().toString());
        Thread.sleep(350);
        MallJobsTest.tapOn(dialog.findViewById(R.id.bt_offer));
        waitFor(() -> !state.auctions.get("5001").bids.isEmpty());
        assertEquals(110L, state.auctions.get("5001").bids.get(0).amount);
        assertEquals("a1", state.auctions.get("5001").bids.get(0).user);

        InvolvedListActivity.Companion.startActivity(host, "9001", null, null, "3");
        InvolvedListActivity involved = Robolectric.buildActivity(InvolvedListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView mine = involved.findViewById(R.id.rv_involved);
        waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() > 1, this::received);
        boolean leading = false;
        for (AuctionOptionItem item : ((AuctionListMyAdapter) mine.getAdapter()).getData()) {
            leading |= item.getAuctionInfo() != null && "Plush toy".equals(item.getAuctionInfo().getName())
                    && "You lead".equals(item.getAuctionInfo().getBidMsg());
        }
        assertTrue(leading);
    }

    @Test
    public void bidRulesOfTheDialog() throws Exception {
        // a bid must go up by a step: confirming the current price sends nothing and says so
        state.points.put("a1", 125L);
        MallSaleDetailActivity page = openAuction();
        waitFor(() -> page.getMResult() != null, this::received);
        // the price row: no bid yet, the start price in points
        View price = MallJobsTest.rowShowing(page.findViewById(R.id.rv_sale_detail), R.id.tv_sale_price, "100");
        assertEquals("Start price", ((TextView) price.findViewById(R.id.tv_price_front)).getText().toString());
        assertEquals("points", ((TextView) price.findViewById(R.id.tv_unit)).getText().toString());
        AuctionOfferDialog dialog = openBidDialog(page);
        MallJobsTest.tapOn(dialog.findViewById(R.id.bt_offer));
        idle();
        assertFalse(server.get().received().stream().anyMatch(r -> r.path.equals(BID)));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_desc).getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mall_auction_desc_record),
                ((TextView) dialog.findViewById(R.id.tv_pop_desc)).getText().toString());

        // nor can it go below the current price, or above the user's points (125: 110, 120, no 130)
        Thread.sleep(350);
        MallJobsTest.tapOn(dialog.findViewById(R.id.iv_mall_icon_auction_subtract));
        assertEquals("100", ((TextView) dialog.findViewById(R.id.tv_num)).getText().toString());
        for (int i = 0; i < 3; i++) {
            Thread.sleep(350);
            MallJobsTest.tapOn(dialog.findViewById(R.id.img_auction_add));
        }
        assertEquals("120", ((TextView) dialog.findViewById(R.id.tv_num)).getText().toString());
        Thread.sleep(350);
        MallJobsTest.tapOn(dialog.findViewById(R.id.bt_offer));
        waitFor(() -> !state.auctions.get("5001").bids.isEmpty());
        assertEquals(120L, state.auctions.get("5001").bids.get(0).amount);

        // the leading bidder is not let bid against themself
        waitFor(() -> !dialog.isShowing());
        AuctionOfferDialog again = openBidDialog(page);
        Thread.sleep(350);
        MallJobsTest.tapOn(again.findViewById(R.id.img_auction_add));
        Thread.sleep(350);
        MallJobsTest.tapOn(again.findViewById(R.id.bt_offer));
        idle();
        assertEquals(1, state.auctions.get("5001").bids.size());
    }

    @Test
    public void aBidOutdoneMeanwhileIsRefusedAndTheDialogShowsTheNewPrice() throws Exception {
        state.points.put("a1", 1000L);
        state.points.put("b2", 1000L);
        String first = AppConfig.sessionToken;
        AuctionOfferDialog mine = openBidDialog(openAuction());
        MallJobsTest.afterLastTap();
        MallJobsTest.tapOn(mine.findViewById(R.id.img_auction_add));

        // meanwhile another user bids 110 on their own phone
        anotherUserBids110();

        // our 110 no longer beats the price: refused, the dialog stays with the server's word and
        // the new current price
        AppConfig.setSessionToken(first);
        Thread.sleep(350);
        MallJobsTest.tapOn(mine.findViewById(R.id.bt_offer));
        waitFor(() -> "110".equals(((TextView) mine.findViewById(R.id.tv_current)).getText().toString()), this::received);
        assertTrue(mine.isShowing());
        assertEquals("The bid must be at least 120", ((TextView) mine.findViewById(R.id.tv_pop_desc)).getText().toString());
        assertEquals(1, state.auctions.get("5001").bids.size());
        assertEquals("b2", state.auctions.get("5001").bids.get(0).user);
    }

    @Test
    public void theRecordRefreshShowsABidMadeMeanwhile() throws Exception {
        state.points.put("b2", 1000L);
        String first = AppConfig.sessionToken;
        MallSaleDetailActivity mine = openAuction();
        waitFor(() -> mine.getMResult() != null, this::received);
        RecyclerView rows = mine.findViewById(R.id.rv_sale_detail);
        recordRow(rows, "Bids (0)");

        // meanwhile another user bids 110 on their own phone
        anotherUserBids110();

        // our page's refresh of the bid record brings it in
        AppConfig.setSessionToken(first);
        MallJobsTest.afterLastTap();
        MallJobsTest.tapOnLookup(() -> recordRow(rows, "Bids (0)").findViewById(R.id.ctl_refresh));
        com.ralnotra.gma.cn.ProgramStart.settle(rows);
        View record = recordRow(rows, "Bids (1)");
        assertEquals("110points", ((TextView) record.findViewById(R.id.tv_first_price)).getText().toString());
    }

    @Test
    public void aQuickPricePastTheUsersPointsIsNotAdded() throws Exception {
        // 125 points: the current price 100 and the quick price 50 would pass them
        state.points.put("a1", 125L);
        AuctionOfferDialog dialog = openBidDialog(openAuction());
        assertEquals("50", ((TextView) dialog.findViewById(R.id.bt_make3)).getText().toString());
        MallJobsTest.afterLastTap();
        MallJobsTest.tapOn(dialog.findViewById(R.id.bt_make3));
        assertEquals("100", ((TextView) dialog.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void anAuctionEndingWhileTheHistoryTabsLoadLeavesTheRunningList() throws Exception {
        state.points.put("a1", 1000L);
        AuctionOfferDialog dialog = openBidDialog(openAuction());
        MallJobsTest.afterLastTap();
        MallJobsTest.tapOn(dialog.findViewById(R.id.img_auction_add));
        Thread.sleep(350);
        MallJobsTest.tapOn(dialog.findViewById(R.id.bt_offer));
        waitFor(() -> !state.auctions.get("5001").bids.isEmpty());
        com.ralnotra.gma.cn.ProgramStart.settle(dialog.findViewById(R.id.bt_offer));
        // an ended auction the user bid in too gives the involved list a history tab
        long now = System.currentTimeMillis();
        A7Endpoints.Auction cap = new A7Endpoints.Auction("9003", 5003L, "7003", "Cap", 100, 10, now - 172_800_000L, now - 86_400_000L);
        cap.bids.add(state.auctions.get("5001").bids.get(0));
        state.add(cap);

        InvolvedListActivity.Companion.startActivity(host, "9001", null, null, "3");
        InvolvedListActivity involved = Robolectric.buildActivity(InvolvedListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // the running list has come and the history tabs are asked for; their answer waits on the main looper
        while ((server.get().received().stream().noneMatch(r -> r.path.equals(HISTORY_TAB)) || StubServer.answering() > 0)
                && System.currentTimeMillis() < now + 15_000) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < now + 15_000) {
            Thread.sleep(5);
        }
        // before the screen takes the answer the plush toy's auction ends, and its countdown asks for a refresh
        state.auctions.get("5001").endMillis = System.currentTimeMillis();
        EventBus.getDefault().post(new OnActivityRefreshEvent());
        // the refreshed list has no running auction left: the plush toy shows among the ended ones
        RecyclerView mine = involved.findViewById(R.id.rv_involved);
        waitFor(() -> {
            boolean running = false;
            boolean ended = false;
            for (AuctionOptionItem item : ((AuctionListMyAdapter) mine.getAdapter()).getData()) {
                running |= item.getItemType() == 2;
                ended |= item.getItemType() == 4 && "Plush toy".equals(item.getAuctionInfo().getName());
            }
            return !running && ended;
        }, this::received);
    }

    /** User b2 opens the auction on their own phone and bids 110, the lowest step up. */
    private void anotherUserBids110() throws Exception {
        AppConfig.setSessionToken(server.get().openSession("b2"));
        AuctionOfferDialog theirs = openBidDialog(openAuction());
        MallJobsTest.tapOn(theirs.findViewById(R.id.img_auction_add));
        Thread.sleep(350);
        MallJobsTest.tapOn(theirs.findViewById(R.id.bt_offer));
        waitFor(() -> state.auctions.get("5001").bids.size() == 1);
    }

    /** The page's bid record row (item type 10), scrolled into view, once it shows this title. */
    private static View recordRow(RecyclerView rows, String title) {
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            if (rows.getAdapter().getItemViewType(i) == 10) {
                rows.scrollToPosition(i);
                break;
            }
        }
        return MallJobsTest.rowShowing(rows, R.id.tv_last_bid, title);
    }

    private String received() {
        StringBuilder paths = new StringBuilder("received:");
        server.get().received().forEach(r -> paths.append(' ').append(r.path));
        return paths.toString();
    }

    private MallSaleDetailActivity openAuction() {
        MallSaleDetailActivity.Companion.startActivity(host, "5001", null, null, "3", "9001", "50011", "7001");
        return Robolectric.buildActivity(MallSaleDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** The auction page opened from the list (or given), its bid button pressed. */
    private AuctionOfferDialog openBidDialog(FragmentActivity from) throws Exception {
        MallSaleDetailActivity page;
        if (from instanceof MallSaleDetailActivity) {
            page = (MallSaleDetailActivity) from;
        } else {
            Intent intent = shadowOf(from).getNextStartedActivity();
            assertEquals(MallSaleDetailActivity.class.getName(), intent.getComponent().getClassName());
            page = Robolectric.buildActivity(MallSaleDetailActivity.class, intent).setup().get();
        }
        waitFor(() -> page.getMResult() != null, this::received);
        // an open auction shows its content: none of the page's error, location or win states
        for (int state : new int[] {R.id.rl_error_view, R.id.tv_select_city, R.id.tv_open_location, R.id.rl_shot_success}) {
            assertFalse(page.findViewById(state).isShown());
        }
        assertTrue(page.findViewById(R.id.rv_sale_detail).isShown());
        Dialog before = ShadowDialog.getLatestDialog();
        MallJobsTest.afterLastTap();
        page.findViewById(R.id.ctl_bottom).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AuctionOfferDialog
                && ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), this::received);
        return (AuctionOfferDialog) ShadowDialog.getLatestDialog();
    }
}
