/*
 * Shows a list of OfferInfo objects as offer cards in a RecyclerView. setData replaces the list
 * and rebinds every row. onCreateViewHolder inflates and sizes each card, and onBindViewHolder
 * fills a CardViewHolder with text, colours, tags, usage counts, a validity date and a
 * Glide-loaded image. Taps on a card go to the listener from setOnCardItemClickListener, with the
 * position captured when the row was bound. Holders are recycled, so each of the three visibility
 * toggles written during bind sets a state on both of its branches.
 */
package com.ralnotra.mcdcoreapp.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.home.util.ViewUtils;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.sso.model.FrequencyInfo;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class CardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate the layout and to resolve colour resources during bind.
     */
    private Context mContext;
    /**
     * Stored by reference as passed to setData, and null until then; getItemCount reports zero for
     * null or empty.
     */
    private List<OfferInfo> mCurrentOffers;
    /**
     * While null, card taps only reach the click tracking call.
     */
    private OnCardItemClickListener mOnItemClickListener = null;

    public CardListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * notifyDataSetChanged rebinds every row because the new list may differ in size and order
     * from the old one; no per-item change is computed.
     */
    public void setData(List<OfferInfo> offers) {
        this.mCurrentOffers = offers;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_offer_card, parent, false);
        CardViewHolder viewHolder = new CardViewHolder(view);
        // Sizing runs once per inflated view, not on every bind, so a recycled row keeps the card
        // and image size applied here.
        AppCoreUtils.setOfferCardWidthAndHeight(mContext, view.findViewById(R.id.offer_card_layout));
        AppCoreUtils.setOfferImageWidthAndHeight(mContext, view.findViewById(R.id.offer_image));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // getItemCount returns zero while the list is null, so a bind only happens with a position
        // inside a non-null list.
        final OfferInfo offerInfo = mCurrentOffers.get(position);

        ((CardViewHolder) holder).operationTag.setText(offerInfo.getOperationTag());
        ((CardViewHolder) holder).offerName.setText(offerInfo.getName());
        ((CardViewHolder) holder).offerDesc.setText(offerInfo.getShortDescription());
        // The display category code picks the card background and the tag colour: 100000000 and
        // 100000001 each get their own drawable and tag colour and share a dark grey description,
        // 100000002 gets its own set, and any other code leaves the background and text colours as
        // the holder already has them.
        int offerType = offerInfo.getDisplayCatagoryTye();
        if(offerType == 100000000 || offerType == 100000001 ){
            if(offerType == 100000000){
                ((CardViewHolder) holder).cardLayout.
                        setBackgroundResource(R.drawable.card_offer_active);
                ((CardViewHolder) holder).operationTag.setTextColor(
                        mContext.getResources().getColor(R.color.dark_gray_2));
            }else
            if(offerType == 100000001){
                ((CardViewHolder) holder).cardLayout.
                        setBackgroundResource(R.drawable.card_offer_active_delivery);
                ((CardViewHolder) holder).operationTag.setTextColor(
                        mContext.getResources().getColor(R.color.stroke_red_tag ));
            }

            ((CardViewHolder) holder).offerDesc.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        }else if(offerType == 100000002){
            ((CardViewHolder) holder).cardLayout.
                    setBackgroundResource(R.drawable.card_offer_mccafe);
            ((CardViewHolder) holder).operationTag.setTextColor(
                    mContext.getResources().getColor(R.color.mcd_white));
            ((CardViewHolder) holder).offerDesc.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        // ViewUtils sets the pickup and delivery tags from the offer, then fills the two price
        // description fields.
        ViewUtils.showOfferTypeTags(offerInfo, ((CardViewHolder) holder).pickupType, ((CardViewHolder) holder).deliveryType,
                ((CardViewHolder) holder).cardLayout);
        ViewUtils.updatePriceDesc(offerInfo, ((CardViewHolder) holder).offerPriceDescLeft, ((CardViewHolder) holder).offerPriceDescRight);
        // Counts show only for frequency type 100000001 with non-null FrequencyInfo; for example
        // totals 5 and 1 show as "5" and "1", the + "" turning each int into text. Otherwise
        // INVISIBLE hides the block but keeps its space.
        int offerFrequencyType = offerInfo.getFrequencyType();
        FrequencyInfo frequencyInfo = offerInfo.getFrequencyInfo();
        if (offerFrequencyType == 100000001 && frequencyInfo != null) {
            ((CardViewHolder) holder).avaliableTimesLayout.setVisibility(View.VISIBLE);
            ((CardViewHolder) holder).totalTimes.setText(frequencyInfo.getTotalAvaliableTimes() + "");
            ((CardViewHolder) holder).todayTimes.setText(frequencyInfo.getTodayAvaliableTimes() + "");
        } else {
            ((CardViewHolder) holder).avaliableTimesLayout.setVisibility(View.INVISIBLE);
        }

        ((CardViewHolder) holder).validTime.setText(ViewUtils.formatOfferValidDate(offerInfo));

        // 最后一个优惠券显示底部提示
        if(position == mCurrentOffers.size() - 1){
            ((CardViewHolder) holder).offerNoMore.setVisibility(View.VISIBLE);
        }else{
            ((CardViewHolder) holder).offerNoMore.setVisibility(View.GONE);
        }

        // Business tag value 2 shows the tag layout; any other value removes it from the layout
        // with GONE.
        if(offerInfo.getBusinessTag() == 2){
            ((CardViewHolder) holder).businessTagLayout.setVisibility(View.VISIBLE);
        }else{
            ((CardViewHolder) holder).businessTagLayout.setVisibility(View.GONE);
        }

        //图片
        Glide.with(McDonalds.getContext())
                .load(offerInfo.getImageBaseName())
                .placeholder(R.drawable.default_image)
                .dontAnimate()
                .error(R.drawable.default_image)
                .into(((CardViewHolder) holder).offerImage);
        ((CardViewHolder) holder).itemView.setTag(position);
        ((CardViewHolder) holder).cardClickArea.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // position is the final parameter captured at bind time, so the listener receives
                // the index the row had when it was last bound.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
                // Click tracking runs whether or not a listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // ListUtils.isEmpty covers the null list, so the count is zero before the first setData.
        return ListUtils.isEmpty(mCurrentOffers) ? 0 : mCurrentOffers.size();
    }

    /**
     * Caches each child view lookup once per inflated card so binds avoid repeated findViewById
     * calls.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout cardLayout;
        McDTextView operationTag;
        McDTextView offerName;
        McDTextView offerDesc;
        McDTextView pickupType;
        McDTextView deliveryType;
        McDTextView totalTimes;
        McDTextView todayTimes;
        LinearLayout avaliableTimesLayout;
        McDTextView offerPriceDescLeft;
        McDTextView offerPriceDescRight;
        McDTextView validTime;
        ImageView offerImage;
        LinearLayout businessTagLayout;
        McDTextView offerNoMore;
        RelativeLayout cardClickArea;

        public CardViewHolder(View convertView) {
            super(convertView);
            cardLayout = convertView.findViewById(R.id.offer_card_layout);
            operationTag = convertView.findViewById(R.id.operation_tag);
            offerName = convertView.findViewById(R.id.offer_name);
            offerDesc = convertView.findViewById(R.id.offer_desc);
            pickupType = convertView.findViewById(R.id.pickup_type);
            deliveryType = convertView.findViewById(R.id.delivery_type);
            totalTimes = convertView.findViewById(R.id.total_times);
            todayTimes = convertView.findViewById(R.id.today_times);
            avaliableTimesLayout = convertView.findViewById(R.id.avaliable_times_layout);
            offerPriceDescLeft = convertView.findViewById(R.id.offer_price_desc_left);
            offerPriceDescRight = convertView.findViewById(R.id.offer_price_desc_right);
            validTime = convertView.findViewById(R.id.valid_time);
            offerImage = convertView.findViewById(R.id.offer_image);
            businessTagLayout = convertView.findViewById(R.id.business_tag_layout);
            offerNoMore = convertView.findViewById(R.id.offer_no_more);
            // Uses the same id as cardLayout, so the click area and the background target are the
            // same RelativeLayout.
            cardClickArea = convertView.findViewById(R.id.offer_card_layout);
        }
    }

    /**
     * Pass null to stop forwarding card taps.
     */
    public void setOnCardItemClickListener(OnCardItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the tapped view and the row position captured at bind time.
     */
    public interface OnCardItemClickListener {
        void onItemClick(View view, int position);
    }
}
