/*
 * Renders offer cards from an internal list that refreshDataChanged replaces and then rebinds.
 * With offers, each row fills the card's name, description, tags, validity, price, usage counts
 * and image. With no offers, the single row shows an empty-state message instead. Adapters built
 * with type 1 show a footer under the last card, stretched to a height derived from the screen
 * size when both pickup and delivery counts are positive. Taps on a card send an analytics event,
 * named by mPod, before the listener is called.
 */
package com.ralnotra.mcdcoreapp.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.home.util.ViewUtils;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.sso.model.FrequencyInfo;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MenuSubRecyclerAdapter extends RecyclerView.Adapter<MenuSubRecyclerAdapter.OfferViewHolder> {
    /**
     * Refreshes copy the caller's offers into this list, so later changes to the caller's list are
     * not seen until the next refresh.
     */
    private LinkedList<OfferInfo> mOffers = new LinkedList<>();
    private Integer mCoffeePoint;
    private Context mContext;
    private OnMenuItemClickListener mOnItemClickListener = null;
    /**
     * Type 1 enables the footer under the last offer; the default 0 never shows it.
     */
    private int type = 0;
    /**
     * The exact value "Pickup" selects the pickup event name for tracking; any other value selects
     * the other one.
     */
    private String mPod = "Pickup";
    private int pickupCount;
    private int deliverCount;
    /**
     * Only the type constructor computes this, and only type 1 ever applies it, so the default
     * constructor's 0 is never used.
     */
    private int height = 0;

    public MenuSubRecyclerAdapter() {
        mContext = McDonalds.getContext();
    }

    public MenuSubRecyclerAdapter(int type) {
        mContext = McDonalds.getContext();
        this.type = type;
        // Screen height minus twice 170 dp; for example, a screen 1920 px tall with 170 dp
        // converting to 510 px gives 1920 − 1020 = 900 px.
        height = AppCoreUtils.getScreenHeight(mContext) - AppCoreUtils.dPToPixels(170.0f) * 2;
    }

    /**
     * The counts are stored before delegating; they only decide whether the footer height is
     * stretched.
     */
    public void refreshDataChanged(List<OfferInfo> offers, Integer mCoffeePoint, int pickupCount, int deliverCount) {
        this.pickupCount = pickupCount;
        this.deliverCount = deliverCount;
        refreshDataChanged(offers, mCoffeePoint);
    }

    public void refreshDataChanged(List<OfferInfo> offers, Integer mCoffeePoint) {
        // Clear and then add, so the list holds exactly the new offers; offers must not be null,
        // because addAll throws on null.
        mOffers.clear();
        mOffers.addAll(offers);
        this.mCoffeePoint = mCoffeePoint;
        notifyDataSetChanged();
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_sublist_item, parent, false);
        OfferViewHolder viewHolder = new OfferViewHolder(view);
        // Card and image sizes are applied once per created holder, not on every bind.
        AppCoreUtils.setOfferCardWidthAndHeight(mContext,
                view.findViewById(R.id.offer_card_layout));
        AppCoreUtils.setOfferImageWidthAndHeight(mContext,
                view.findViewById(R.id.offer_image));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OfferViewHolder holder, int position) {
        // The coffee layout is hidden first and shown again only in the empty branch, so a
        // recycled holder does not keep it.
        holder.memberCoffeeLayout.setVisibility(View.GONE);
        if (!ListUtils.isEmpty(mOffers)) {
            holder.offerCardLayout.setVisibility(View.VISIBLE);
            // Indexed access on a LinkedList walks the list, so each bind costs time proportional
            // to the position.
            final OfferInfo offerInfo = mOffers.get(position);
            String offerName = offerInfo.getName();
            if (offerName != null && !offerName.isEmpty()) {
                //replace the char "\n" in the back-end with the newline character "\n" supported by android"
                offerName = offerName.replace("\\n", "\n");
                holder.offerName.setText(offerName);
                holder.offerName.setVisibility(View.VISIBLE);
            } else {
                holder.offerName.setVisibility(View.GONE);
            }

            String offerDesciption = offerInfo.getShortDescription();
            if (offerDesciption != null && !offerDesciption.isEmpty()) {
                holder.offerDesc.setText(offerInfo.getShortDescription());
                holder.offerDesc.setVisibility(View.VISIBLE);
            } else {
                holder.offerDesc.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(offerInfo.getOperationTag())) {
                holder.operationTag.setVisibility(View.VISIBLE);
                holder.operationTag.setText(offerInfo.getOperationTag());
            } else {
                holder.operationTag.setVisibility(View.GONE);
            }
            holder.validTime.setText(ViewUtils.formatOfferValidDate(offerInfo));

            int displayTagType = offerInfo.getDisplayCatagoryTye();
            // Only these three display category values change the card background and text
            // colours; any other value leaves whatever the layout or a previous bind set.
            if (displayTagType == 100000000 ||
                    displayTagType == 100000001) {

                if (displayTagType == 100000000) {
                    //set the active offer card
                    holder.offerCardLayout.setBackgroundResource(R.drawable.card_offer_active);
                    holder.operationTag.setTextColor(mContext.getResources().getColor(R.color.dark_gray_2));
                } else if (displayTagType == 100000001) {
                    //set the delivery offer card
                    holder.offerCardLayout.setBackgroundResource(R.drawable.card_offer_active_delivery);
                    holder.operationTag.setTextColor(mContext.getResources().getColor(R.color.stroke_red_tag));
                }
                holder.offerDesc.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
            } else if (displayTagType == 100000002) {
                //set the mccafe offer card
                holder.offerCardLayout.setBackgroundResource(R.drawable.card_offer_mccafe);
                holder.operationTag.setTextColor(mContext.getResources().getColor(R.color.mcd_white));
                holder.offerDesc.setTextColor(mContext.getResources().getColor(R.color.black));
            }
            //update the offer price/discount tag
            ViewUtils.updatePriceDesc(offerInfo, holder.offerPriceDescLeft, holder.offerPriceDescRight);

            //update the pickup/delivery tag
            ViewUtils.showOfferTypeTags(offerInfo, holder.pickupType, holder.deliveryType, holder.offerCardLayout);

            int frequencyType = offerInfo.getFrequencyType();
            FrequencyInfo frequencyInfo = offerInfo.getFrequencyInfo();
            // The times row is shown only for frequency type 100000001 with non-null info;
            // INVISIBLE keeps its space, so the card height does not change.
            if (frequencyType == 100000001
                    && frequencyInfo != null) {

                holder.availableTimesLayout.setVisibility(View.VISIBLE);
                holder.totalTimes.setText("" + frequencyInfo.getTotalAvaliableTimes());
                holder.todayTimes.setText("" + frequencyInfo.getTodayAvaliableTimes());
            } else {
                holder.availableTimesLayout.setVisibility(View.INVISIBLE);
            }
            // offerDetailsLayout is the same view as offerCardLayout; the listener is replaced on
            // each bind and expects setOnMenuItemClickListener to have been called before any tap.
            holder.offerDetailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    trackClickOnOfferDetails(offerInfo);
                    mOnItemClickListener.onOfferDetails(offerInfo);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // offers with business tag 2 show the business tag layout
            if (offerInfo.getBusinessTag() == 2) {
                holder.businessTagLayout.setVisibility(View.VISIBLE);
            } else {
                holder.businessTagLayout.setVisibility(View.GONE);
            }

            // Glide shows the default image while loading and on error, and dontAnimate skips the
            // fade into the loaded image.
            Glide.with(McDonalds.getContext()).load(offerInfo.getImageBaseName()).
                    placeholder(R.drawable.default_image).dontAnimate().error(R.drawable.default_image).into(holder.offerImage);

            // The footer only goes on the last offer position.
            if (type == 1
                    && position == mOffers.size() - 1) {
                holder.noMoreLayout.setVisibility(View.VISIBLE);
                // The height is applied after the footer is made visible, and only when
                // setLayoutHeight's own checks pass.
                setLayoutHeight(holder);
            } else {
                holder.noMoreLayout.setVisibility(View.GONE);
            }
        } else {
            // The empty state is the single item that getItemCount reports when there are no
            // offers, so this branch only runs at position 0.
            holder.operationTag.setVisibility(View.GONE);
            holder.offerCardLayout.setVisibility(View.GONE);
            holder.memberCoffeeLayout.setVisibility(View.VISIBLE);
            holder.memberPointNoLayout.setVisibility(View.VISIBLE);
            holder.memberCoffeePoint.setVisibility(View.INVISIBLE);
            holder.emptyItemMessage.setText(R.string.member_point_no_pop_second);
            holder.noMoreLayout.setVisibility(View.GONE);
        }
    }

    private void setLayoutHeight(OfferViewHolder holder) {
        // The stretched height is applied only when both counts are positive; otherwise the footer
        // keeps whatever height it already has.
        if (type == 1
                && pickupCount > 0 && deliverCount > 0) {
            ViewGroup.LayoutParams layoutParams = holder.noMoreLayout.getLayoutParams();
            layoutParams.height = height;
            holder.noMoreLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Example: three offers give 3 whether mCoffeePoint is set or not, and an empty list gives 1
     * for the empty-state row.
     */
    @Override
    public int getItemCount() {
        // Offers give size, with or without a coffee point; no offers give 1
        // empty-state item.
        return !ListUtils.isEmpty(mOffers) && mCoffeePoint != null ? mOffers.size() :
                !ListUtils.isEmpty(mOffers) ? mOffers.size() : 1;
    }

    class OfferViewHolder extends RecyclerView.ViewHolder {
        McDTextView offerName;
        RelativeLayout offerCardLayout;
        McDTextView validTime;
        McDTextView pickupType;
        McDTextView deliveryType;
        ImageView offerImage;

        McDTextView operationTag;

        McDTextView offerDesc;
        RelativeLayout offerDetailsLayout;
        RelativeLayout noMoreLayout;

        McDTextView totalTimes;
        McDTextView todayTimes;

        LinearLayout availableTimesLayout;

        LinearLayout businessTagLayout;

        FrameLayout memberCoffeeLayout;
        LinearLayout memberPointNoLayout;
        RelativeLayout memberCoffeePoint;
        ImageView coffeePoint1;
        ImageView coffeePoint2;
        ImageView coffeePoint3;
        ImageView coffeePoint4;
        ImageView coffeePointFree;
        ImageView[] coffeePoints;

        McDTextView offerPriceDescLeft;
        McDTextView offerPriceDescRight;

        McDTextView emptyItemMessage;

        public OfferViewHolder(View itemView) {
            super(itemView);
            offerName = (McDTextView) itemView.findViewById(R.id.offer_name);
            offerCardLayout = (RelativeLayout) itemView.findViewById(R.id.offer_card_layout);
            validTime = (McDTextView) itemView.findViewById(R.id.valid_time);
            pickupType = (McDTextView) itemView.findViewById(R.id.pickup_type);
            deliveryType = (McDTextView) itemView.findViewById(R.id.delivery_type);
            offerImage = (ImageView) itemView.findViewById(R.id.offer_image);

            operationTag = (McDTextView) itemView.findViewById(R.id.operation_tag);

            offerDesc = (McDTextView) itemView.findViewById(R.id.offer_desc);
            // This looks up the same id as offerCardLayout, so both fields refer to one view.
            offerDetailsLayout = (RelativeLayout) itemView.findViewById(R.id.offer_card_layout);
            noMoreLayout = (RelativeLayout) itemView.findViewById(R.id.layout_offer_no_more);

            totalTimes = (McDTextView) itemView.findViewById(R.id.total_times);
            todayTimes = (McDTextView) itemView.findViewById(R.id.today_times);

            availableTimesLayout = (LinearLayout) itemView.findViewById(R.id.avaliable_times_layout);

            businessTagLayout = (LinearLayout) itemView.findViewById(R.id.business_tag_layout);

            memberCoffeeLayout = (FrameLayout) itemView.findViewById(R.id.member_coffee_layout);
            memberPointNoLayout = (LinearLayout) itemView.findViewById(R.id.member_point_no);
            memberCoffeePoint = (RelativeLayout) itemView.findViewById(R.id.member_coffee_point);
            coffeePoint1 = (ImageView) itemView.findViewById(R.id.coffee_point_1);
            coffeePoint2 = (ImageView) itemView.findViewById(R.id.coffee_point_2);
            coffeePoint3 = (ImageView) itemView.findViewById(R.id.coffee_point_3);
            coffeePoint4 = (ImageView) itemView.findViewById(R.id.coffee_point_4);
            coffeePointFree = (ImageView) itemView.findViewById(R.id.coffee_point_free);
            coffeePoints = new ImageView[]{coffeePoint1, coffeePoint2, coffeePoint3, coffeePoint4, coffeePointFree};
            offerPriceDescLeft = itemView.findViewById(R.id.offer_price_desc_left);
            offerPriceDescRight = itemView.findViewById(R.id.offer_price_desc_right);
            emptyItemMessage = itemView.findViewById(R.id.empty_item_message);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnMenuItemClickListener {
        void onItemClick();

        void onOfferDetails(OfferInfo offerInfo);
    }

    /**
     * The pod only chooses the event name in trackClickOnOfferDetails.
     */
    public void setPod(String pod) {
        this.mPod = pod;
    }

    private void trackClickOnOfferDetails(OfferInfo offer) {
        // clicking on offer details
        HashMap<String, String> jiceMap = new HashMap<>();
        // The comparison is case-sensitive; both branches store the offer name under the same key
        // and differ only in the event name.
        if (mPod.equals("Pickup")) {
            jiceMap.put("EVENT_NAME", "ddqcyhq_ckxq");
            jiceMap.put("yhqnr", offer.getName());
        } else {
            jiceMap.put("EVENT_NAME", "mls_ckxq");
            jiceMap.put("yhqnr", offer.getName());
        }
        // The map is wrapped in analytics arguments and sent as a single event.
        AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder().setJice(jiceMap).build();
        Analytics.track(AnalyticType.Event, analyticsArgs);
    }
}
