/*
 * Binds a list of offers into rows of menu_sublist_item. Each row shows the offer's name,
 * description, tag, validity range, an image loaded through Glide and a price line. Callers push
 * data through refreshDataChanged, which replaces the whole list and redraws. An empty list yields
 * a single placeholder row with an empty-state message. With type 1, the last row also shows a
 * footer, which is stretched to a screen-derived height when both pickup and delivery counts are
 * positive. A tap on an offer is reported to analytics, under an event name chosen by mPod from
 * setPod, and then to the listener.
 */
package com.ralnotra.mcdcoreapp.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcduikit.widget.McDRotateTextView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MenuSubRecyclerOldAdapter extends RecyclerView.Adapter<MenuSubRecyclerOldAdapter.OfferViewHolder> {

    private OnMenuItemClickListener mOnItemClickListener = null;
    private LinkedList<OfferInfo> mOffers = new LinkedList<>();
    /**
     * Read from the SDK's static context getter when the field is initialised, so it is set in
     * both constructors; it supplies string resources and the footer height calculation.
     */
    private Context mContext = McDonalds.getContext();
    /**
     * Only 1 turns on the last-row footer; the no-argument constructor leaves it at 0.
     */
    private int type = 0;
    /**
     * Set only by the four-argument refreshDataChanged and read by setLayoutHeight; both counts
     * start at 0.
     */
    private int pickupCount;
    private int deliverCount;
    /**
     * Computed only in the type constructor and otherwise stays 0: for example, if dPToPixels(170)
     * returned 510, a 1920-pixel-tall screen would give 1920 - 2 * 510 = 900.
     */
    private int height = 0;
    /**
     * Compared with "Pickup" in trackClickOnOfferDetails; any other value selects the second
     * analytics event name.
     */
    private String mPod = "Pickup";

    public MenuSubRecyclerOldAdapter(int type) {
        this.type = type;
        height = AppCoreUtils.getScreenHeight(mContext)- AppCoreUtils.dPToPixels(170)*2;
    }

    public MenuSubRecyclerOldAdapter() {
    }

    /**
     * Stored by refreshDataChanged and may be null; getItemCount reads it, but each of its
     * branches yields the same count either way.
     */
    private Integer mCoffeePoint;

    /**
     * Stores the counts before delegating, so the redraw triggered there already sees them when
     * setLayoutHeight runs.
     */
    public void refreshDataChanged(final List<OfferInfo> offers, Integer point, int pickupCount,int deliverCount){
        this.pickupCount = pickupCount;
        this.deliverCount = deliverCount;
        refreshDataChanged(offers,point);
    }
    /**
     * Copies the element references into mOffers, so later changes to the caller's list do not
     * change the rows; a null list makes addAll throw.
     */
    public void refreshDataChanged(final List<OfferInfo> offers, Integer point) {
        mOffers.clear();
        mOffers.addAll(offers);
        mCoffeePoint = point;
        this.notifyDataSetChanged();
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.menu_sublist_item, parent, false);
        OfferViewHolder holder = new OfferViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(OfferViewHolder holder, int position) {
        // Offer rows never show the coffee layout, and a recycled holder may still show it from a
        // placeholder bind, so it is hidden first.
        holder.j.setVisibility(View.GONE);
        // An empty list can only reach here as the single placeholder row counted by getItemCount.
        if (!ListUtils.isEmpty(mOffers)) {
            holder.b.setVisibility(View.VISIBLE);
            final OfferInfo offer = mOffers.get(position);

            String name = offer.getName();
            if (name == null || name.isEmpty()) {
                holder.a.setVisibility(View.GONE);
            } else {
                // Turns literal backslash-n pairs from the data into real line breaks, so "A\\nB"
                // is shown on two lines.
                name = name.replace("\\n", "\n");
                holder.a.setText(name);
                holder.a.setVisibility(View.VISIBLE);
            }

            // --- description ---
            if (null == offer.getShortDescription() || offer.getShortDescription().isEmpty()) {
                holder.d.setVisibility(View.GONE);
            } else {
                holder.d.setText(offer.getShortDescription());
                holder.d.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(offer.getOperationTag())) {
                holder.f.setVisibility(View.VISIBLE);
                holder.f.setText(offer.getOperationTag());
            } else {
                holder.f.setVisibility(View.GONE);
            }

            // A missing start or end date leaves that part empty in the formatted range.
            String startTime = "";
            if (offer != null && offer.getLocalValidFrom() != null) {
                startTime = offer.getLocalValidFrom();
                // Keeps only the text before the first space and swaps hyphens for dots, so "1-2-3
                // 4:5" becomes "1.2.3".
                String[] startTimes = startTime.split(" ");
                startTime = startTimes[0].replace("-", ".");
            }
            // Splitting an empty string gives one empty element, so a missing end date stays empty
            // after the next line.
            String endTime = offer.getLocalValidThru() == null ? "" : offer.getLocalValidThru();
            endTime = endTime.split(" ")[0].replace("-", ".");

            // The start and end strings fill the two format arguments of the deals_offer_expired
            // resource.
            holder.e.setText(String.format(mContext.getString(R.string.deals_offer_expired), startTime, endTime));

            // The listener is replaced on every bind and captures this position's offer, so a tap
            // always reports the offer currently bound to the recycled row.
            holder.h.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Analytics is recorded before the listener is called, and the auto-track
                    // helper runs last.
                    trackClickOnOfferDetails(offer);
                    mOnItemClickListener.onOfferDetails(offer);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Set image from server
            Glide.with(McDonalds.getContext())
                    .load(offer.getImageBaseName())
                    .placeholder(R.drawable.default_image)
                    .dontAnimate().error(R.drawable.default_image).into(holder.g);

            // holder.s receives the discounted price and holder.t receives the struck-through
            // original price.
            updatePriceDesc(offer, holder.s, holder.t);
            // The footer appears only on the last offer row of a type 1 adapter; other rows hide
            // it explicitly because holders are reused.
            if(type == 1 && position == mOffers.size() -1 ){
                holder.i.setVisibility(View.VISIBLE);
                setLayoutHeight(holder);
            }else {
                holder.i.setVisibility(View.GONE);
            }
        } else {
            // Placeholder row: the offer layout is hidden, the empty message is shown, and
            // INVISIBLE on the point layout keeps its space reserved in the layout.
            holder.f.setVisibility(View.GONE);
            holder.b.setVisibility(View.GONE);
            holder.j.setVisibility(View.VISIBLE);
            holder.k.setVisibility(View.VISIBLE);
            holder.l.setVisibility(View.INVISIBLE);
            holder.u.setText(R.string.member_point_no_pop_second);
            holder.i.setVisibility(View.GONE);
        }
    }

    /**
     * Resizes the footer only when both counts are positive; otherwise the footer keeps whatever
     * height its layout params already hold.
     */
    private void setLayoutHeight(OfferViewHolder viewHolder){
        if(type == 1 && pickupCount > 0 && deliverCount > 0){

            ViewGroup.LayoutParams layoutParams = viewHolder.i.getLayoutParams();
            layoutParams.height = height;
            viewHolder.i.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        // With offers, there is one row per offer whether or not mCoffeePoint is set.
        return ListUtils.isEmpty(mOffers) ? (mCoffeePoint == null ? 1 : 1 )
                : (mCoffeePoint == null ? mOffers.size() : mOffers.size());
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnMenuItemClickListener {
        void onItemClick();

        void onOfferDetails(OfferInfo offerInfo);
    }

    /**
     * b and h both resolve member_offer_layout, so showing or hiding b and the click listener set
     * on h act on the same view.
     */
    class OfferViewHolder extends RecyclerView.ViewHolder {

        McDTextView a;
        RelativeLayout b;
        McDTextView c;
        McDTextView e;
        ImageView g;
        McDRotateTextView f;
        McDTextView d;
        RelativeLayout h;
        RelativeLayout i;
        FrameLayout j;
        LinearLayout k;
        RelativeLayout l;
        ImageView m;
        ImageView n;
        ImageView o;
        ImageView p;
        ImageView q;
        ImageView r[];
        McDTextView s;
        McDTextView t;
        McDTextView u;


        public OfferViewHolder(View itemView) {
            super(itemView);
            a = (McDTextView) itemView.findViewById(R.id.textview1);
            b = (RelativeLayout) itemView.findViewById(R.id.member_offer_layout);
            c = (McDTextView) itemView.findViewById(R.id.tv_check_detail);
            e = (McDTextView) itemView.findViewById(R.id.tv_use_time);
            g = (ImageView) itemView.findViewById(R.id.offer_image);
            f = (McDRotateTextView) itemView.findViewById(R.id.offer_tag);
            d = (McDTextView) itemView.findViewById(R.id.tv_product_name);
            h = (RelativeLayout) itemView.findViewById(R.id.member_offer_layout);
            i = (RelativeLayout) itemView.findViewById(R.id.layout_offer_no_more);
            j = (FrameLayout) itemView.findViewById(R.id.member_coffee_layout);
            k = (LinearLayout) itemView.findViewById(R.id.member_point_no);
            l = (RelativeLayout) itemView.findViewById(R.id.member_coffee_point);
            m = (ImageView) itemView.findViewById(R.id.coffee_point_1);
            n = (ImageView) itemView.findViewById(R.id.coffee_point_2);
            o = (ImageView) itemView.findViewById(R.id.coffee_point_3);
            p = (ImageView) itemView.findViewById(R.id.coffee_point_4);
            q = (ImageView) itemView.findViewById(R.id.coffee_point_free);
            // Groups the four point images and the free image, in that order.
            r = new ImageView[]{m,n,o,p,q};
            s = (McDTextView) itemView.findViewById(R.id.offer_price_desc_left);
            t = (McDTextView) itemView.findViewById(R.id.offer_price_desc_right);
            u = (McDTextView) itemView.findViewById(R.id.empty_item_message);
        }
    }

    public void setPod(String pod) {
        mPod = pod;
    }
    /**
     * Puts the discounted price (ssb) into primeValue and the original price (midPoint) into
     * reduceValue; a null value or -1 counts as absent, and the fallback text is used only when
     * both are absent.
     */
    private void updatePriceDesc(OfferInfo offerInfo, TextView primeValue, TextView reduceValue) {
        SpannableStringBuilder ssb = new SpannableStringBuilder("");
        String prime = "";
        String midPoint = "";
        if (offerInfo != null) {
            Double pv = offerInfo.getPrimeValue();
            // The Double is unboxed and compared numerically, so -1.0 from the server also counts
            // as absent.
            if(pv != null && pv != -1){
                Boolean isStartPriceDesc = offerInfo.getIsPrimeValueStart();
                String temp = PriceUtil.numberFormat(String.valueOf(pv));
                if (isStartPriceDesc != null && isStartPriceDesc) {
                    midPoint = mContext.getString(R.string.offer_base_original_price, temp);
                } else {
                    midPoint = mContext.getString(R.string.offer_original_price, temp);
                }
            }

            //When Price desc is not empty, and offer price is -1, hide offer price
            Double rv = offerInfo.getReduceValue();
            if (rv != null && rv != -1) {
                Boolean isStartPriceDesc = offerInfo.getIsReduceValueStart();
                String temp = PriceUtil.numberFormat(String.valueOf(rv));
                if (isStartPriceDesc != null && isStartPriceDesc) {
                    ssb.append(mContext.getString(R.string.offer_base_discounted_price, temp));
                    // The start-price form also shrinks its last character to half size, in
                    // addition to the first character shrunk below.
                    ssb.setSpan(new RelativeSizeSpan(0.5f), ssb.length() - 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ssb.append(mContext.getString(R.string.offer_discounted_price, temp));
                }

                // In both forms the first character of the discounted price is drawn at half size.
                ssb.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // With neither price present, the offer's value text is shown at 14sp; the text size
            // is changed only on this path.
            if (ssb.length() == 0 && midPoint.isEmpty()) {
                prime = offerInfo.getOfferValueText();
                if (prime == null) prime = "";
                primeValue.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            }
        }
        // Also reached with a null offer, which leaves prime empty, so primeValue is shown blank.
        if (ssb.length() == 0 && midPoint.isEmpty()) {
            reduceValue.setVisibility(View.GONE);
            primeValue.setVisibility(View.VISIBLE);
            primeValue.setText(prime);
            return;
        }

        // The original price is struck through over its full length and shown only when present.
        if (midPoint.isEmpty()) {
            reduceValue.setVisibility(View.GONE);
        } else {
            reduceValue.setVisibility(View.VISIBLE);
            SpannableString spanMidPoint = new SpannableString(midPoint);
            spanMidPoint.setSpan(new StrikethroughSpan(), 0, midPoint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            reduceValue.setText(spanMidPoint);
        }

        // A row with only an original price hides primeValue and shows just the struck-through
        // value.
        if (ssb.length() == 0) {
            primeValue.setVisibility(View.GONE);
        } else {
            primeValue.setVisibility(View.VISIBLE);
            primeValue.setText(ssb);
        }
    }


    /**
     * The event name depends on mPod, and the offer name is sent under the same key in both
     * branches before being passed to Analytics.track.
     */
    private void trackClickOnOfferDetails(OfferInfo offerInfo) {
        HashMap<String, String> paras = new HashMap<String, String>();
        // Calls equals on mPod, so setPod must not be given null.
        if(mPod.equals("Pickup")) {
            paras.put("EVENT_NAME","ddqcyhq_ckxq" );
            paras.put("yhqnr",offerInfo.getName());
        } else {
            paras.put("EVENT_NAME","mls_ckxq" );
            paras.put("yhqnr",offerInfo.getName());
        }
        AnalyticsArgs args = new AnalyticsArgs.ArgBuilder().setJice(paras).build();
        Analytics.track(AnalyticType.Event, args);
    }
}
