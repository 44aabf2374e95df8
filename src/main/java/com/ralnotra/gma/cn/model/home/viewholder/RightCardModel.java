/*
 * Binds one home-screen card slot that shows either a single banner image or a horizontal list of
 * card items, taken from a HomeCardOutput. The RecyclerView adapter creates a ViewHolder, and
 * bindData reads the model's cardOutput to choose a section. A banner takes priority, then a
 * non-empty card list; otherwise both sections are hidden. Showing the banner fires an
 * "operationExpose" event, and tapping it fires "operationClick" before opening the banner URL or
 * the login screen.
 */
package com.ralnotra.gma.cn.model.home.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.ExtendUtil;
import com.ralnotra.gma.cn.R;
import com.ralnotra.gma.cn.adapter.RightCardAdapter;
import com.ralnotra.gma.cn.model.home.HomeCardBanner;
import com.ralnotra.gma.cn.model.home.HomeCardItem;
import com.ralnotra.gma.cn.model.home.HomeCardOutput;
import com.ralnotra.gma.cn.model.home.IBaseModel;
import com.ralnotra.gma.cn.view.OMMRemindView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.home.callback.ClickAnimHolder;
import app.settings.AppSettings;
import app.router.UrlRouter;
import app.util.MapBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class RightCardModel implements IBaseModel {

    /**
     * Source for bindData; when it is null, or has neither banner nor cards, both sections are
     * hidden.
     */
    public HomeCardOutput cardOutput;
    /**
     * Used only when the card list is shown, where both codes are passed to
     * RightCardAdapter.setStoreInfo; the banner branch ignores them.
     */
    public String nearestBeCode;
    public String nearestStoreCode;

    @Override
    public int getType() {
        return 4;
    }

    /**
     * Holds the banner views and the card list, and switches their visibility so that at most one
     * of the two sections is visible.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RecyclerView mContentRl; // 内容部分
        public RightCardAdapter mAdapter;
        public ConstraintLayout bannerLayout;
        public McdImage mImage;
        public OMMRemindView remindView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mContentRl = itemView.findViewById(R.id.rv_right);
            mImage = itemView.findViewById(R.id.img_bg);
            remindView = itemView.findViewById(R.id.remindView);
            bannerLayout = itemView.findViewById(R.id.cl_banner);
        }

        public void bindData(RightCardModel data) {
            if (data.cardOutput != null && ( data.cardOutput.getBanner() != null || data.cardOutput.getCards() != null)) {
                HomeCardBanner homeCardBanner = data.cardOutput.getBanner();
                ArrayList<HomeCardItem> cards = data.cardOutput.getCards();
                Context context = itemView.getContext();
                // A non-null banner wins even when cards are also present, so the list is not
                // shown in that case.
                if (homeCardBanner != null) {
                    String homeClickTrack = homeCardBanner.getHomeClickTrack();
                    // The exposure event is sent on every bind, so each rebind of a recycled
                    // holder sends it again.
                    HashMap<String, Object> trackParam = MapBuilder.buildHashMap("belong_page","首页", "module_rank", "4");
                    trackParam.put("module_name","卡券区域");
                    trackParam.put("Operation_bit_name",homeClickTrack);
                    trackParam.put("rank",1);
                    AppTrackUtil.track("operationExpose",trackParam);
                    mImage.setPadding(ExtendUtil.getRatioHeight(15), ExtendUtil.getRatioHeight(5),
                            ExtendUtil.getRatioHeight(15), 0
                    );
                    mImage.setGlideScaleImageUrl(homeCardBanner.getImage());
                    // The reminder appears only when the remaining day count is from 1 to 7
                    // inclusive; null, zero, negative and larger values hide it.
                    if (homeCardBanner.getRemainDay() != null && homeCardBanner.getRemainDay() > 0 && homeCardBanner.getRemainDay() <= 7) {
                        int screenDpi = context.getResources().getDisplayMetrics().densityDpi;
                        // Example: densityDpi 480 gives disWidth 450, dateWidth 450*15/345 ≈ 19.57
                        // and startMarginRight (450*91/345 − 91)/2 ≈ 13.85, so the rounded left
                        // offset is 33.
                        int disWidth = screenDpi - 30;
                        float dateWidth = disWidth * 15 / 345.0F;
                        double startMarginRight = (disWidth * 91 / 345.0F - 91.0F) / 2.0;

                        // The left padding adds the same ratio-based value used for the image's
                        // left padding, so the reminder offset is measured from the image's edge.
                        remindView.setPadding(
                                ExtendUtil.getRatioHeight(15) + Math.round((float) (startMarginRight + dateWidth)), ExtendUtil.getRatioHeight(5), 0, 0);
                        remindView.setVisibility(View.VISIBLE);
                        remindView.setDay(String.valueOf(homeCardBanner.getRemainDay()));
                    } else {
                        remindView.setVisibility(View.GONE);
                    }
                    bannerLayout.setVisibility(View.VISIBLE);
                    // Hiding the list here keeps a recycled holder that earlier showed cards from
                    // showing both sections.
                    mContentRl.setVisibility(View.GONE);
                    mImage.setOnClickListener(v -> {
                        // A rapid repeat tap is still reported to the analytics helper but skips
                        // tracking and navigation.
                        if (ExtendUtil.isFastDoubleClick()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        String url = homeCardBanner.getUrl();
                        HashMap<String, Object> trackParam1 = MapBuilder.buildHashMap("belong_page","首页", "module_rank", "4");
                        trackParam1.put("module_name","卡券区域");
                        trackParam1.put("rank",1);
                        trackParam1.put("Operation_bit_name",homeClickTrack);
                        trackParam1.put("url",url);
                        AppTrackUtil.track("operationClick",trackParam1);
                        // The login state is checked when the click animation finishes, not when
                        // the tap happens.
                        ClickAnimHolder.ClickAnimHelper.runAfterClickAnim(v, () -> {
                            if (AppSettings.isLoggedIn()) {
                                UrlRouter.openUrl(context, homeCardBanner.getUrl());
                            } else {
                                UrlRouter.startComponent(context, "ComponentUser", "login",  MapBuilder.buildParams("pageSource", "首页", "iconSource", "登录"));
                            }
                        });
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                } else if (!ExtendUtil.isListNull(cards)) {
                    bannerLayout.setVisibility(View.GONE);
                    mContentRl.setVisibility(View.VISIBLE);
                    // A new adapter and layout manager are created on every bind, replacing
                    // whatever the holder held before.
                    mAdapter = new RightCardAdapter(context);
                    mContentRl.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                    mContentRl.setAdapter(mAdapter);
                    mContentRl.setPadding(0, ExtendUtil.getRatioHeight(5), ExtendUtil.getRatioHeight(15), 0);
                    mAdapter.setStoreInfo(data.nearestBeCode, data.nearestStoreCode);
                    mAdapter.setCardItems(cards);
                } else {
                    // A banner-less output with a null or empty card list hides both sections, as
                    // the outer else does for missing data.
                    bannerLayout.setVisibility(View.GONE);
                    mContentRl.setVisibility(View.GONE);
                }
            } else {
                bannerLayout.setVisibility(View.GONE);
                mContentRl.setVisibility(View.GONE);
            }
        }

        private void initBanner() {
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
