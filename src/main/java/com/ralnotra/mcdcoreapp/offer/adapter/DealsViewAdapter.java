/*
 * Shows a mixed list of deals in a RecyclerView. getItemViewType maps each DealsItem to a view
 * type, and onCreateViewHolder then inflates a matching holder. Item type 5 entries become offer,
 * reward or punch-card rows, depending on the offer type and the punch-card flag, and are bound
 * with item data. Other item types become headers, a no-deals row, view-all rows or an empty view,
 * which are inflated but never bound. Punch cards are drawn by building rows of numbered cells in
 * code; setUpPunchCellViews stores totals in fields that setUpPunchCellData reads, so the two run
 * in that order. Row clicks go through the shared base holder to an optional listener with the row
 * position.
 */
package com.ralnotra.mcdcoreapp.offer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.config.UserInterfaceConfig;
import com.ralnotra.mcdcoreapp.offer.activity.DealsActivity;
import com.ralnotra.mcdcoreapp.offer.model.DealsItem;
import com.ralnotra.mcdcoreapp.offer.util.DealHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.Offer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class DealsViewAdapter extends RecyclerView.Adapter<DealsViewAdapter.DealsMainViewHolder> {

    /**
     * Row view types for item type 5 entries, chosen in getOfferViewType; each needs a branch in
     * both onCreateViewHolder and onBindViewHolder.
     */
    private static final int DEALS_ITEM_PUNCH_CARD = 100;
    private static final int DEALS_ITEM_OFFER = 101;
    private static final int DEALS_ITEM_REWARD = 102;

    /**
     * View types for rows that are inflated but never bound; getItemViewType returns them and
     * getCommonTypesHolder resolves them to layouts.
     */
    private static final int DEALS_ITEM_TYPE_ANONYMOUS_VIEW = 7;
    private static final int DEALS_ITEM_TYPE_HEADER_VIEW = 8;
    private static final int DEALS_ITEM_TYPE_LIMITED_AVAILABLE_HEADER_VIEW = 9;
    private static final int DEALS_ITEM_TYPE_NO_DEALS_VIEW = 10;
    private static final int DEALS_ITEM_TYPE_ALL_VIEW = 11;
    private static final int DEALS_ITEM_TYPE_ALL_VIEW_GRAPHIC = 12;

    /**
     * Punch cells are laid out this many to a row, and a divider this many dp tall separates rows.
     */
    private static final int CELL_COUNT_PER_ROW = 5;
    private static final int CELL_DIVIDER_HEIGHT = 1;

    private OnDealsItemClickListener mDealsItemClickListener;

    private final DealsActivity mActivity;
    /**
     * All inflation, colour and string lookups in the adapter use this context rather than the
     * parent view's.
     */
    private Context mAppContext = McDonalds.getContext();
    private List<DealsItem> mResponse;

    /**
     * Punch total and row count of the card being laid out. setUpPunchCellViews writes them and
     * setUpPunchCellData reads them while building cells, so they only describe the most recently
     * bound card.
     */
    private int mTotalPunch;
    private int mTotalPunchRow;

    /**
     * Constructor
     *
     * @param activity context to be set by the constructor
     * @param response data to be set by the constructor
     */
    public DealsViewAdapter(@NonNull final DealsActivity activity, @NonNull final List<DealsItem> response) {
        mActivity = activity;
        mResponse = response;
    }

    /**
     * Replaces the backing list without calling any notify method, so the caller has to tell the
     * RecyclerView that the data changed.
     */
    public void setData(@NonNull final List<DealsItem> response) {
        mResponse = response;
    }

    /**
     * Offer and reward rows share one card layout and holder class and differ only in how
     * setDealsDescription fills the description; every other view type goes to
     * getCommonTypesHolder.
     */
    @Override
    public DealsMainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        DealsMainViewHolder mainViewHolder;
        LayoutInflater inflater = LayoutInflater.from(mAppContext);

        if (viewType == DEALS_ITEM_OFFER) {

            View item = inflater.inflate(R.layout.view_deals_cards, parent, false);
            mainViewHolder = new DealsViewHolder(item);

        } else if (viewType == DEALS_ITEM_PUNCH_CARD) {

            View item = inflater.inflate(R.layout.view_deals_punch_cards, parent, false);
            mainViewHolder = new PunchCardDealsViewHolder(item);

        } else if (viewType == DEALS_ITEM_REWARD) {

            View item = inflater.inflate(R.layout.view_deals_cards, parent, false);
            mainViewHolder = new DealsViewHolder(item);

        } else {
            mainViewHolder = getCommonTypesHolder(inflater, parent, viewType);
        }

        return mainViewHolder;
    }

    /**
     * Builds holders for rows that only show a fixed layout. The view-all row gets its own holder
     * class, the graphic view-all row reuses the same layout with the plain holder, and the
     * anonymous type gets a bare View with no content.
     */
    private DealsMainViewHolder getCommonTypesHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {

        DealsMainViewHolder mainViewHolder;
        View item;

        switch (viewType) {

            case DEALS_ITEM_TYPE_HEADER_VIEW:
                item = inflater.inflate(R.layout.fragment_deals_header_offer, parent, false);
                mainViewHolder = new DefaultViewHolderDeals(item);

                break;

            case DEALS_ITEM_TYPE_LIMITED_AVAILABLE_HEADER_VIEW:
                item = inflater.inflate(R.layout.fragment_deals_limited_available, parent, false);
                mainViewHolder = new DefaultViewHolderDeals(item);

                break;

            case DEALS_ITEM_TYPE_NO_DEALS_VIEW:
                item = inflater.inflate(R.layout.fragment_no_deals, parent, false);
                mainViewHolder = new DefaultViewHolderDeals(item);

                break;

            case DEALS_ITEM_TYPE_ALL_VIEW:
                item = inflater.inflate(R.layout.fragment_view_all_deals, parent, false);
                mainViewHolder = new ViewAllDealsViewHolderDeals(item);

                break;

            case DEALS_ITEM_TYPE_ALL_VIEW_GRAPHIC:
                item = inflater.inflate(R.layout.fragment_view_all_deals, parent, false);
                mainViewHolder = new DefaultViewHolderDeals(item);

                break;

            case DEALS_ITEM_TYPE_ANONYMOUS_VIEW:
                item = new View(mAppContext);
                mainViewHolder = new DefaultViewHolderDeals(item);

                break;

            default:
                // Any view type not listed here ends up here.
                throw new UnsupportedOperationException("Unknown layout type.");

        }

        return mainViewHolder;
    }

    /**
     * Only punch-card, offer and reward rows carry per-item data. The holder's view type picks the
     * binder, which casts the holder to the class onCreateViewHolder made for that type.
     */
    @Override
    public void onBindViewHolder(DealsMainViewHolder holder, int position) {

        DealsItem dealsItem = mResponse.get(position);

        switch (holder.getItemViewType()) {

            case DEALS_ITEM_PUNCH_CARD:
                bindOfferTypePunchCard(dealsItem, holder);
                break;

            case DEALS_ITEM_OFFER:
            case DEALS_ITEM_REWARD:
                bindOfferDeals(dealsItem, holder);
                break;
            default:
                break;
        }
    }

    /**
     * Fills a punch-card row. The title colour and start text come from UI config keys resolved to
     * resource ids, the counter shows punches still needed, and the cell grid is rebuilt at the
     * end.
     */
    private void bindOfferTypePunchCard(DealsItem dealsItem, DealsMainViewHolder holder) {

        PunchCardDealsViewHolder punchCardHolder = (PunchCardDealsViewHolder) holder;

        String titleColor = (String) UserInterfaceConfig.getSharedInstance().getValueForKey("punchCardTitleFontColor");
        String startPunch = (String) UserInterfaceConfig.getSharedInstance().getValueForKey("startPunchCardText");
        boolean displayStart = UserInterfaceConfig.getSharedInstance().getBooleanForKey("isStartPunchTestDisplayed");

        int color = AppCoreUtils.getResourcesColorId(mAppContext, titleColor);
        punchCardHolder.offerName.setTextColor(ContextCompat.getColor(mAppContext, color));
        punchCardHolder.offerName.setText(dealsItem.getName());

        // When the helper says not to show the expiry date, the expiry text is left as it was.
        if (DealHelper.showPunchCardExpiryDate()) {
            punchCardHolder.expiryDate.setText(DealHelper.getPunchCardExpiryString(McDonalds.getContext(), dealsItem.getLocalValidThrough()));
        }

        // With no punches yet, the start text from config is shown. punchLeft is only made visible
        // and set to the full total when the display flag is false; otherwise its visibility is
        // left unchanged.
        if (dealsItem.getCurrentPunch() == 0) {
            if (displayStart) {
                punchCardHolder.offerDescription.setText(AppCoreUtils.getResourcesString(mAppContext, startPunch));
            } else {
                punchCardHolder.punchLeft.setVisibility(View.VISIBLE);
                int punches = (dealsItem.getTotalPunch());
                punchCardHolder.punchLeft.setText("" + punches);
                punchCardHolder.offerDescription.setText(AppCoreUtils.getResourcesString(mAppContext, startPunch));
            }
        } else {

            punchCardHolder.punchLeft.setVisibility(View.VISIBLE);

            // Punches remaining: a total of 10 with 3 current gives 7, which selects the plural
            // string, while exactly 1 selects the singular one.
            int punches = (dealsItem.getTotalPunch() - dealsItem.getCurrentPunch());
            punchCardHolder.punchLeft.setText("" + punches);

            if (punches == 1) {
                punchCardHolder.offerDescription.setText(mAppContext.getResources().getString(R.string.punch_left));
            } else {
                punchCardHolder.offerDescription.setText(mAppContext.getResources().getString(R.string.punches_left));
            }

        }
        if (dealsItem.getSmallImagePath() != null) {
            Glide.with(mAppContext).load(dealsItem.getSmallImagePath()).placeholder(null).into(punchCardHolder.offerImage);
        }
        // The spoken description is the shown text with every '>' turned into a space.
        punchCardHolder.offerDescription.setContentDescription
                (punchCardHolder.offerDescription.getText().toString().replace(">", " "));

        setUpPunchCellViews(dealsItem, punchCardHolder);
    }

    /**
     * Clears the card's cell container and rebuilds it row by row. With 12 punches, ceil(12 / 5.0)
     * is 3 rows holding cells 1-5, 6-10 and 11-12. A divider is added before rows 2 and 3, so
     * lines sit only between rows.
     */
    private void setUpPunchCellViews(DealsItem dealsItem, PunchCardDealsViewHolder punchCardHolder) {

        mTotalPunch = dealsItem.getTotalPunch();
        // The division is done in double so the row count rounds up; integer division would give 2
        // for 12 punches and drop the last partial row.
        mTotalPunchRow = (int) Math.ceil((mTotalPunch / (double) CELL_COUNT_PER_ROW));
        // cellNo runs across the whole card, while cell restarts at 1 for each row.
        int cellNo = 1;

        punchCardHolder.punchCardLayout.removeAllViews();

        for (int row = 1; row <= mTotalPunchRow; row++) {

            LinearLayout ll = new LinearLayout(mAppContext);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            // A single row keeps the layout's default gravity; with several rows each row is
            // centred, so a short final row sits in the middle.
            if (mTotalPunchRow != 1) {
                ll.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            ll.setWeightSum(5);

            int cell = 1;
            // Stops at five cells or when cellNo passes the total, whichever comes first, so the
            // last row can hold fewer cells.
            while (cell <= CELL_COUNT_PER_ROW && mTotalPunch >= cellNo) {
                ll.addView(setUpPunchCellData(dealsItem, punchCardHolder, cellNo, cell));
                cell++;
                cellNo++;
            }
            if (row != 1) {
                View dividerView = new View(mAppContext);
                dividerView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        AppCoreUtils.dPToPixels(CELL_DIVIDER_HEIGHT)));
                dividerView.setBackgroundColor(ContextCompat.getColor(mAppContext, R.color.card_border));
                punchCardHolder.punchCardLayout.addView(dividerView);
            }
            punchCardHolder.punchCardLayout.addView(ll);
        }
    }

    /**
     * Inflates one numbered cell; cellNo is the 1-based punch number across the card, and cell is
     * its 1-based position within the row.
     */
    @NonNull
    private View setUpPunchCellData(DealsItem dealsItem, PunchCardDealsViewHolder punchCardHolder, int cellNo, int cell) {

        View view = LayoutInflater.from(McDonalds.getContext())
                .inflate(R.layout.punchcard_cells, punchCardHolder.punchCardLayout, false);

        TextView tvNo = (TextView) view.findViewById(R.id.number);
        ImageView starView = (ImageView) view.findViewById(R.id.punch_star);

        View divRightView = view.findViewById(R.id.div);
        View divLeftView = view.findViewById(R.id.div_left);

        String starBackground = (String) UserInterfaceConfig.getSharedInstance().getValueForKey("punchBoxImageIcon");
        int background = AppCoreUtils.getResourcesDrawableId(mAppContext, starBackground);

        // The fifth cell in a row has no right divider.
        if (cell == CELL_COUNT_PER_ROW) {
            divRightView.setVisibility(View.GONE);
        }

        // When the total is not a multiple of five and there is more than one row, the first cell
        // of every row shows its left divider. For example, 12 punches over 3 rows qualifies,
        // while 10 punches over 2 rows does not.
        if (cell == 1 && mTotalPunch < (mTotalPunchRow * CELL_COUNT_PER_ROW) && mTotalPunchRow > 1) {
            divLeftView.setVisibility(View.VISIBLE);
        }

        // Cells beyond the current punch count have their star hidden; with 3 punches, cells 4 and
        // up show no star.
        if (cellNo > dealsItem.getCurrentPunch()) {
            starView.setBackgroundResource(background);
            starView.setVisibility(View.GONE);
        }

        tvNo.setText("" + cellNo);
        tvNo.setTextColor(ContextCompat.getColor(mAppContext, R.color.mcd_deals_punch_card_note));
        tvNo.setContentDescription(tvNo.getText().toString());

        return view;
    }

    /**
     * Shared binder for offer and reward cards. The image loads only when a path exists, and
     * DealHelper styles priceBorder and the name according to the item's redemption type.
     */
    private void bindOfferDeals(DealsItem dealsItem, DealsMainViewHolder holder) {
        DealsViewHolder dealsViewHolder = (DealsViewHolder) holder;

        dealsViewHolder.offerName.setText(dealsItem.getName());
        setDealsDescription(dealsItem, dealsViewHolder);

        if (dealsItem.getSmallImagePath() != null) {
            Glide.with(mAppContext).load(dealsItem.getSmallImagePath()).placeholder(null).into(dealsViewHolder.offerImage);
        }
        DealHelper.setOfferRedemptionTypesData(DealHelper.getOfferRedemptionType(dealsItem),
                dealsViewHolder.priceBorder, dealsViewHolder.offerName);
    }

    private void setDealsDescription(DealsItem dealsItem, DealsViewHolder dealsViewHolder) {
        // Reward rows always show a localized button text from config; offer rows show the
        // subtitle, or hide the description when the subtitle is empty or a single '~'.
        if (dealsViewHolder.getItemViewType() == DEALS_ITEM_REWARD) {
            dealsViewHolder.offerDescription.setText(UserInterfaceConfig.getSharedInstance().
                    getLocalizedStringForKey("dealsRewardButtonText"));
        } else {
            if (!dealsItem.getSubtitle().isEmpty() && !dealsItem.getSubtitle().equalsIgnoreCase("~")) {
                dealsViewHolder.offerDescription.setVisibility(View.VISIBLE);
                dealsViewHolder.offerDescription.setText(dealsItem.getSubtitle());
            } else {
                dealsViewHolder.offerDescription.setVisibility(View.GONE);
            }
        }
    }

    public DealsItem getItem(int pos) {
        return mResponse.get(pos);
    }

    /**
     * Maps the item's deals type to a view type; type 5 defers to getOfferViewType to split plain
     * offers, rewards and punch cards.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;

        DealsItem dealsItem = mResponse.get(position);
        // Item type 1, type 7 and any unknown type map to the anonymous view type, which
        // onCreateViewHolder shows as an empty row.
        switch (dealsItem.getDealsItemType()) {

            case 1:
            default:
                viewType = DEALS_ITEM_TYPE_ANONYMOUS_VIEW;
                break;
            case 2:
                viewType = DEALS_ITEM_TYPE_HEADER_VIEW;
                break;
            case 3:
                viewType = DEALS_ITEM_TYPE_LIMITED_AVAILABLE_HEADER_VIEW;
                break;
            case 4:
                viewType = DEALS_ITEM_TYPE_NO_DEALS_VIEW;
                break;
            case 5:
                viewType = getOfferViewType(position);
                break;
            case 6:
                viewType = DEALS_ITEM_TYPE_ALL_VIEW;
                break;
            case 8:
                viewType = DEALS_ITEM_TYPE_ALL_VIEW_GRAPHIC;
                break;
        }

        return viewType;
    }

    /**
     * Frequency offers become reward rows, or punch-card rows when the item is flagged as a punch
     * card; every other offer type is a plain offer row.
     */
    private int getOfferViewType(int position) {
        DealsItem dealsItem = mResponse.get(position);
        int viewType = DEALS_ITEM_OFFER;

        if (dealsItem.getOfferType() == Offer.OfferType.OFFER_TYPE_FREQUENCY) {

            viewType = DEALS_ITEM_REWARD;

            if (dealsItem.isPunchCard()) {
                viewType = DEALS_ITEM_PUNCH_CARD;
            }

        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        return mResponse.size();
    }

    public void setOnItemClickListener(final OnDealsItemClickListener onItemClickListener) {
        mDealsItemClickListener = onItemClickListener;
    }

    /**
     * Base holder for every row type. It registers itself as the item view's click listener, so
     * header, no-deals and empty rows also report clicks.
     */
    class DealsMainViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * View holder to hold the deals offers details
         */
        public DealsMainViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        /**
         * Passes the layout position to the listener when one is set, then reports the click to
         * the analytics tracker whether or not a listener exists.
         */
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            if (mDealsItemClickListener != null) {
                mDealsItemClickListener.onDealsItemClick(view, getLayoutPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Holds the card views used by offer and reward rows, looked up once so binding does not
     * search the view tree again.
     */
    private class DealsViewHolder extends DealsMainViewHolder {

        final McDTextView offerName;
        final McDTextView offerDescription;
        final ImageView offerImage;
        final View priceBorder;
        final RelativeLayout rootLayout;

        DealsViewHolder(View itemView) {
            super(itemView);
            offerName = itemView.findViewById(R.id.offer_name);
            offerDescription = itemView.findViewById(R.id.offer_description);
            offerImage = itemView.findViewById(R.id.offer_image);
            priceBorder = itemView.findViewById(R.id.price_border);
            rootLayout = itemView.findViewById(R.id.root);
        }
    }

    private class ViewAllDealsViewHolderDeals extends DealsMainViewHolder {
        ViewAllDealsViewHolderDeals(View item) {
            super(item);
        }
    }

    private class DefaultViewHolderDeals extends DealsMainViewHolder {
        DefaultViewHolderDeals(View item) {
            super(item);
        }
    }

    /**
     * Punch-card holder; punchCardLayout is the container that setUpPunchCellViews clears and
     * refills on each bind.
     */
    private class PunchCardDealsViewHolder extends DealsMainViewHolder {

        final McDTextView offerName;
        final McDTextView offerDescription;
        final McDTextView expiryDate;
        final McDTextView punchLeft;
        final ImageView offerImage;
        final LinearLayout punchCardLayout;
        final LinearLayout rootLayout;

        PunchCardDealsViewHolder(View itemView) {
            super(itemView);

            offerName = itemView.findViewById(R.id.offer_name);
            expiryDate = itemView.findViewById(R.id.expiry_date);
            offerDescription = itemView.findViewById(R.id.offer_description);
            punchLeft = itemView.findViewById(R.id.punch_left);
            offerImage = itemView.findViewById(R.id.offer_image);
            punchCardLayout = itemView.findViewById(R.id.punch_card_ll);
            rootLayout = itemView.findViewById(R.id.root);

        }
    }

    /**
     * Interface to listen for deals item click events
     */
    public interface OnDealsItemClickListener {

        /**
         * @param item     view whose position is clicked
         * @param position of the view
         */
        void onDealsItemClick(View item, int position);
    }
}
