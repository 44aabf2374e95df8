/*
 * Shows StampProduct entries, each exchangeable for points, as cards in a RecyclerView hosted by
 * MyCardActivity. setData stores the user's point balance together with the product list and
 * rebinds all rows. Each bind compares that balance with the product's cost and shows either an
 * exchange button or a progress bar toward the cost. Only the last card shows the point-rules
 * block, whose links open a rules page and a point history screen. Whole-card taps go to
 * OnCardItemClickListener, and exchange button taps go to OnExchangeButtonClickListener.
 */
package com.ralnotra.mcdcoreapp.home.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.WebActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.home.activity.MyCardActivity;
import com.ralnotra.mcdcoreapp.home.activity.ScanWebViewActivity;
import com.ralnotra.mcdcoreapp.home.fragment.H5NativeFragment;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.sso.model.StampProduct;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ExchangeCardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Typed as MyCardActivity because the history link calls its launchActivityWithAnimation.
     */
    private MyCardActivity mContext;
    private List<StampProduct> mStampCardProducts;
    private OnCardItemClickListener mOnItemClickListener;
    private OnExchangeButtonClickListener mOnExchangeButtonClickListener;
    /**
     * One balance shared by every row and compared against each product's own exchange cost.
     */
    private int mAvailablePoint;

    public ExchangeCardListAdapter(MyCardActivity context) {
        this.mContext = context;
    }

    /**
     * Balance and list are stored together before notifying, so every rebind sees a matching pair.
     */
    public void setData(int availablePoint, List<StampProduct> stampCardProducts) {
        this.mAvailablePoint = availablePoint;
        this.mStampCardProducts = stampCardProducts;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_exchange_card, parent, false);
        CardViewHolder viewHolder = new CardViewHolder(view);
        AppCoreUtils.setOfferCardWidthAndHeight(mContext, view.findViewById(R.id.exchange_card_layout));
        // Attached once per inflated view; the position comes from the item view tag set at the
        // end of each bind, so it follows whichever product the recycled holder currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // getItemCount returns zero for a null list, so this get only runs with a valid index.
        final StampProduct stampCardProduct = mStampCardProducts.get(position);
        int exchangePoint = stampCardProduct.getExchangePoints();

        ((CardViewHolder) holder).offerName.setText(stampCardProduct.getTitle());
        ((CardViewHolder) holder).offerDesc.setText(stampCardProduct.getDescription());

        // The first tag fills the pickup label and the second the delivery label, both trimmed;
        // for ["A ", "B"] they show "A" and "B", and any further tags are ignored.
        List<String> podTag = stampCardProduct.getPodTag();
        if (ListUtils.isEmpty(podTag)) {
            ((CardViewHolder) holder).pickupType.setVisibility(View.GONE);
            ((CardViewHolder) holder).deliveryType.setVisibility(View.GONE);
        } else {
            ((CardViewHolder) holder).pickupType.setVisibility(View.VISIBLE);
            ((CardViewHolder) holder).pickupType.setText(podTag.get(0).trim());
            // With one tag the delivery label is INVISIBLE, keeping its space so the pickup label
            // stays in place.
            if (podTag.size() == 1) {
                ((CardViewHolder) holder).deliveryType.setVisibility(View.INVISIBLE);
            } else if (podTag.size() > 1) {
                ((CardViewHolder) holder).deliveryType.setVisibility(View.VISIBLE);
                ((CardViewHolder) holder).deliveryType.setText(podTag.get(1).trim());
            }
        }

        // An equal balance counts as enough: with 30 points and a cost of 20 the button shows the
        // cost and its suffix, while with 10 points the progress bar gets max 20 and progress 10,
        // so it fills halfway.
        if (mAvailablePoint >= exchangePoint) {
            ((CardViewHolder) holder).exchangeButton.setVisibility(View.VISIBLE);
            ((CardViewHolder) holder).showPointLayout.setVisibility(View.GONE);
            ((CardViewHolder) holder).exchangeButton.setText(exchangePoint + "点兑换");
            ((CardViewHolder) holder).exchangeButton.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    // Uses the position captured at bind time rather than the item view tag.
                    mOnExchangeButtonClickListener.onExchangeButtonClick(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            ((CardViewHolder) holder).exchangeButton.setVisibility(View.GONE);
            ((CardViewHolder) holder).showPointLayout.setVisibility(View.VISIBLE);
            ((CardViewHolder) holder).availablePoint.setText(mAvailablePoint + "");
            ((CardViewHolder) holder).needPoint.setText(exchangePoint + "");
            ((CardViewHolder) holder).progressBar.setMax(exchangePoint);
            ((CardViewHolder) holder).progressBar.setProgress(mAvailablePoint);
        }

        // The rules block appears only on the last product, so it sits once at the end of the
        // list.
        if (position == mStampCardProducts.size() - 1) {
            ((CardViewHolder) holder).pointRuleLayout.setVisibility(View.VISIBLE);
            ((CardViewHolder) holder).pointRule.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    // The rules URL is read from configuration at tap time and passed with the
                    // title to ScanWebViewActivity.
                    String pointRuleUrl = (String)Configuration.getSharedInstance().getValueForKey("interface.ssoParams.pointRuleURI");
                    Intent intent = new Intent(mContext, ScanWebViewActivity.class);
                    intent.putExtra("title", mContext.getString(R.string.point_rule));
                    intent.putExtra("url", pointRuleUrl);
                    mContext.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            ((CardViewHolder) holder).pointHistory.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    // The fragment is configured with argument 5 and handed over through
                    // DataPassUtils; only the value putData returns goes into the FRAGMENT_KEY
                    // extra, not the Fragment itself.
                    H5NativeFragment h5NativeFragment = new H5NativeFragment();
                    Bundle args = H5NativeFragment.setArguments(5);
                    h5NativeFragment.setArguments(args);
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("FRAGMENT_KEY", DataPassUtils.getInstance().putData(h5NativeFragment));
                    mContext.launchActivityWithAnimation(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            ((CardViewHolder) holder).pointRuleLayout.setVisibility(View.GONE);
        }

        //图片
        Glide.with(McDonalds.getContext())
                .load(stampCardProduct.getBackgroundImage())
                .placeholder(R.drawable.default_image)
                .dontAnimate()
                .error(R.drawable.default_image)
                .into(((CardViewHolder) holder).offerImage);
        ((CardViewHolder) holder).itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // ListUtils.isEmpty covers the null list, so the count is zero before the first setData.
        return ListUtils.isEmpty(mStampCardProducts) ? 0 : mStampCardProducts.size();
    }

    /**
     * Caches each child view lookup once per inflated card.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {
        McDTextView offerName;
        McDTextView offerDesc;
        McDTextView pickupType;
        McDTextView deliveryType;
        ImageView offerImage;
        McDTextView exchangeButton;
        LinearLayout showPointLayout;
        McDTextView availablePoint;
        McDTextView needPoint;
        ProgressBar progressBar;
        LinearLayout pointRuleLayout;
        McDTextView pointRule;
        McDTextView pointHistory;


        public CardViewHolder(View convertView) {
            super(convertView);
            offerName = convertView.findViewById(R.id.offer_name);
            offerDesc = convertView.findViewById(R.id.offer_desc);
            pickupType = convertView.findViewById(R.id.pickup_type);
            deliveryType = convertView.findViewById(R.id.delivery_type);
            offerImage = convertView.findViewById(R.id.offer_image);
            exchangeButton = convertView.findViewById(R.id.exchange_button);
            showPointLayout = convertView.findViewById(R.id.show_point_layout);
            availablePoint = convertView.findViewById(R.id.available_point);
            needPoint = convertView.findViewById(R.id.need_point);
            progressBar = convertView.findViewById(R.id.progress_bar);
            pointRuleLayout = convertView.findViewById(R.id.point_rule_layout);
            pointRule = convertView.findViewById(R.id.point_rule);
            pointHistory = convertView.findViewById(R.id.point_history);
        }
    }

    /**
     * Pass null to stop forwarding whole-card taps.
     */
    public void setOnCardItemClickListener(OnCardItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives exchange button taps, which only appear on rows whose cost the balance covers.
     */
    public void setOnExchangeButtonClickListener(OnExchangeButtonClickListener onExchangeButtonClickListener) {
        this.mOnExchangeButtonClickListener = onExchangeButtonClickListener;
    }

    /**
     * Receives the position the row had when its button was bound.
     */
    public interface OnExchangeButtonClickListener {
        void onExchangeButtonClick(int position);
    }

    /**
     * Receives the tapped view and the position stored in its tag.
     */
    public interface OnCardItemClickListener {
        void onItemClick(View view, int position);
    }

}
