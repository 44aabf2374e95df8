/*
 * Robolectric tests that inflate the order status card once per test, wrap it in
 * StatusModel.ViewHolder and bind hand-built StatusModel values, then read the resulting views.
 * Several tests bind the same holder more than once, so later asserts also check that a rebind
 * undoes what the previous bind set. The model helper gives every case the same three progress
 * nodes with the middle one current, and each test then overrides only the fields it is about.
 */
package com.elrotia.order.model.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrotia.library.ui.banner.util.BannerUtils;
import com.elrotia.order.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The status card at the top of an order's detail: the title's time and queue placeholders, the
 * progress nodes with the current one marked, and the queue line that only a waiting pickup order
 * (status 33) with a place in the queue shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusModelTest {

    private StatusModel.ViewHolder holder;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing the FrameLayout as parent without attaching lets the card's root layout
        // attributes resolve; the view is never put in a window.
        View item = LayoutInflater.from(activity).inflate(R.layout.order_v_status, new FrameLayout(activity), false);
        holder = new StatusModel.ViewHolder(item);
    }

    private static ProcessNode node(String code, String name, boolean current) {
        ProcessNode node = new ProcessNode();
        node.processNode = code;
        node.processNodeName = name;
        // The current flag is kept as an int, 1 for current and 0 otherwise.
        node.isCurrent = current ? 1 : 0;
        return node;
    }

    private StatusModel model(String title) {
        StatusModel model = new StatusModel();
        model.title = title;
        // Codes 10, 20 and 99 in that order, with only the middle node current, which the progress
        // test relies on when it reads child 2.
        model.status = new ArrayList<>(Arrays.asList(node("10", "已下单", false), node("20", "制作中", true),
                node("99", "已完成", false)));
        return model;
    }

    @Test
    public void titlePlaceholdersAreFilledAndStressed() {
        StatusModel model = model("预计${expectDeliveryTimeShort}可取餐");
        model.time = "12:30";
        holder.bindData(model);
        assertEquals("预计12:30可取餐", holder.mTitle.getText().toString());
        Spanned title = (Spanned) holder.mTitle.getText();
        ForegroundColorSpan[] red = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, red.length);
        // The span covers the substituted time only: "预计" is two characters, so "12:30" runs from
        // 2 to 7, with 7 exclusive.
        assertEquals(2, title.getSpanStart(red[0]));
        assertEquals(7, title.getSpanEnd(red[0]));

        // The same holder is rebound with the count and minute placeholders, so the text must not
        // keep the earlier title.
        model = model("前面${pickupWaitOrder}单，约${pickupWaitMinute}分钟");
        model.counts = "4";
        model.minutes = "15";
        holder.bindData(model);
        assertEquals("前面4单，约15分钟", holder.mTitle.getText().toString());

        // a time placeholder without a time shows no title
        model = model("预计${expectDeliveryTimeShort}可取餐");
        // A fresh model leaves time unset, so the time placeholder cannot be filled and the title
        // is hidden instead.
        holder.bindData(model);
        assertEquals(View.GONE, holder.mTitle.getVisibility());
    }

    @Test
    public void plainTitleIsShownAsItIs() {
        holder.bindData(model("餐品制作中"));
        assertEquals(View.VISIBLE, holder.mTitle.getVisibility());
        assertEquals("餐品制作中", holder.mTitle.getText().toString());
    }

    @Test
    public void progressNodesMarkTheCurrentOne() {
        holder.bindData(model("制作中"));
        // three nodes with a divider between each two
        assertEquals(5, holder.mLlStatus.getChildCount());
        TextView current = holder.mLlStatus.getChildAt(2).findViewById(R.id.tv_status);
        assertEquals("制作中", current.getText().toString());
        ImageView doneIcon = holder.mLlStatus.getChildAt(0).findViewById(R.id.iv_status);
        ImageView currentIcon = holder.mLlStatus.getChildAt(2).findViewById(R.id.iv_status);
        ImageView unknownIcon = holder.mLlStatus.getChildAt(4).findViewById(R.id.iv_status);
        assertEquals(R.drawable.order_icon_status_0, shadowOf(doneIcon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.order_icon_status_1_selected, shadowOf(currentIcon.getDrawable()).getCreatedFromResId());
        // The node after the current one keeps its slot but shows no icon.
        assertEquals(View.INVISIBLE, unknownIcon.getVisibility());

        StatusModel empty = model("已取消");
        empty.status = new ArrayList<>();
        holder.bindData(empty);
        // With no nodes the whole progress row is hidden.
        assertEquals(View.GONE, holder.mLlStatus.getVisibility());
    }

    @Test
    public void queueLineOnlyForAWaitingPickupWithARank() {
        StatusModel model = model("制作中");
        // The rank "3" replaces the {} in the template.
        model.queueInfo = new QueueInfo("3", "前面还有{}单");
        model.statusCode = "33";
        holder.bindData(model);
        assertEquals("前面还有3单", holder.mQueue.getText().toString());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.contentView.getLayoutParams();
        // The content is pushed down by 32dp to make room for the queue line.
        assertEquals((int) BannerUtils.dp2px(32), params.topMargin);

        model.queueInfo = new QueueInfo("0", "前面还有{}单");
        holder.bindData(model);
        // A rank of "0" counts as no place in the queue, and the rebind resets the margin to 0.
        assertEquals(0, ((RelativeLayout.LayoutParams) holder.contentView.getLayoutParams()).topMargin);

        model.queueInfo = new QueueInfo("3", "前面还有{}单");
        model.statusCode = "20";
        holder.bindData(model);
        // Any status other than 33 drops the queue margin but leaves the progress row shown.
        assertEquals(0, ((RelativeLayout.LayoutParams) holder.contentView.getLayoutParams()).topMargin);
        assertTrue(holder.mLlStatus.getVisibility() == View.VISIBLE);
    }
}
