/*
 * Builds the pages of a deals carousel from a list of DealsItem values, choosing each page's
 * layout and behaviour from its deals item type. instantiateItem inflates the layout through
 * getDealsView and fills offer pages (type 5) as either a punch card or a plain deal card. It also
 * sets accessibility descriptions, starts the loader animation for type 7, and attaches a click
 * handler that opens DealsActivity for types 5 and 6. The constructor keeps a reference to the
 * caller's list, so getCount and the click handler read its contents as they are at call time.
 * destroyItem and isViewFromObject rely on each page view being its own key object.
 */
package com.ralnotra.mcdcoreapp.offer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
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

public class DealsViewPagerAdapter extends PagerAdapter {


    /**
     * Replaced by a space in any visible text that is reused as a content description, so the
     * arrow character is not part of what is announced.
     */
    private static final String GREATER_THAN = ">";
    /**
     * Application-wide context from the SDK, used for resources, colours and intents instead of
     * the activity.
     */
    private Context mAppContext;
    private final List<DealsItem> mDealsList;
    /**
     * Must be a McDBaseActivity whenever a type 5 or 6 page is clicked, because the click handler
     * casts it to launch with animation.
     */
    private final Activity mActivity;



    public DealsViewPagerAdapter(Activity activity, List<DealsItem> categoryList) {
        mAppContext = McDonalds.getContext();
        mActivity = activity;
        mDealsList = categoryList;
    }

    @Override
    public int getCount() {
        return mDealsList.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Inflated without a parent, so the page stays detached until it is added to the container
        // at the end of this method.
        View layout = getDealsView(container, position);

        layout.setTag(position);
        final DealsItem dealsItem = mDealsList.get(position);

        // Accessibility updates
        if (dealsItem.getDealsItemType() == 6) {
            // View-all page. The description is the link text with '>' replaced by a space,
            // followed by the position phrase filled with the 1-based position and the list size;
            // for example, position 0 in a list of 4 passes 1 and 4.
            McDTextView viewSee = layout.findViewById(R.id.see_all);
            viewSee.setContentDescription(viewSee.getText().toString()
                    .replace(GREATER_THAN, " ") + String.format(mAppContext.getResources().getString(R.string.acs_showing_item_position),
                            position + 1, mDealsList.size()));
        }

        // The same frequency-plus-punch-card test used by getDealsItemTypeOfferViewResId picks the
        // initializer, so the views each initializer looks up exist in the layout that was
        // inflated.
        if (dealsItem.getDealsItemType() == 5) {
            if (mDealsList.get(position).getOfferType() == Offer.OfferType.OFFER_TYPE_FREQUENCY && mDealsList.get(position).isPunchCard()) {
                initPunchCard(layout, dealsItem,position);
            } else {
                initDeals(layout, dealsItem,position);
            }
        }
        // Called for every page but only acts on type 7 items.
        showCardLoaderIfNeeded(layout, dealsItem);


        // The handler reads the list again at click time rather than using the captured dealsItem.
        // Pages of other types open nothing but are still tracked.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mDealsList.get(position).getDealsItemType() == 6) {
                    Intent intent = new Intent(mAppContext, DealsActivity.class);
                    // CLEAR_TOP brings an existing DealsActivity forward and finishes the
                    // activities above it in its task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("NAVIGATION_FROM_RESTAURANT_DETAILS", true);
                    ((McDBaseActivity)mActivity).launchActivityWithAnimation(intent);
                }
                else if (mDealsList.get(position).getDealsItemType() == 5) {
                    Intent intent = new Intent(mAppContext, DealsActivity.class);
                    // The offer id is sent as text, so getOfferId must return a non-null value for
                    // type 5 items.
                    intent.putExtra("DEAL_NOTIFICATION", mDealsList.get(position).getOfferId().toString());
                    ((McDBaseActivity)mActivity).launchActivityWithAnimation(intent);
                }
                // Tracking runs after any navigation and for every page type.
                DealHelper.trackPromotionClick(position, mDealsList);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Adding the page here is required because it was inflated without a parent. The returned
        // view is the object later passed to destroyItem and isViewFromObject.
        container.addView(layout, 0);
        return layout;
    }

    private void showCardLoaderIfNeeded(View layout, DealsItem dealsItem) {
        if(dealsItem.getDealsItemType() == 7){
            ImageView imageView = layout.findViewById(R.id.loader_image);
            // The loader layout's image background must be an AnimationDrawable, or this cast
            // fails. start begins its frame animation.
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
            animationDrawable.start();
        }
    }

    /**
     * Maps the item type to a layout: 2, 3 and 4 use fixed layouts, 5 depends on the offer, 6 and
     * 8 share the view-all layout, and 7 uses the loader. Types 6 and 8 share a layout, but only
     * type 6 gets the accessibility text and click navigation. Any other type leaves layoutId at
     * 0.
     */
    private View getDealsView(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int layoutId = 0;
        switch (mDealsList.get(position).getDealsItemType()) {
            case 2:
                layoutId = R.layout.fragment_deals_header_offer;
                break;
            case 4:
                layoutId = R.layout.fragment_nodeals;
                break;
            case 3:
                layoutId = R.layout.fragment_deals_limited_available;
                break;
            case 8:
                layoutId = R.layout.fragment_view_all_deals;
                break;
            case 5:
                layoutId = getDealsItemTypeOfferViewResId(position);
                break;
            case 6:
                layoutId = R.layout.fragment_view_all_deals;
                break;
            case 7:
                layoutId = R.layout.fragment_deals_loader;
                break;
            default:
                break;
        }
        // With a null root, the layout params declared on the XML root are not applied when
        // inflating.
        return inflater.inflate(layoutId, null);
    }

    private int getDealsItemTypeOfferViewResId(int position) {
        int view_cards_restaurant_deals_card = R.layout.view_cards_restaurant_deals_card;

        // Only frequency offers that are also flagged as punch cards use the punch card layout;
        // every other offer uses the standard deal card.
        if (mDealsList.get(position).getOfferType() == Offer.OfferType.OFFER_TYPE_FREQUENCY && mDealsList.get(position).isPunchCard()) {
            view_cards_restaurant_deals_card = R.layout.view_cards_restaurant_punch_card;
        }
        return view_cards_restaurant_deals_card;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison is enough because instantiateItem returns the page view itself as
        // the key.
        return view == object;
    }

    /**
     * Fills a punch card page: title, optional expiry, config-driven background and colours, and
     * punch progress text. The title's content description is built near the end because it reads
     * the title, expiry and description text back from the views.
     */
    private void initPunchCard(View view, final DealsItem dealItem,int position) {
        McDTextView deals_title = view.findViewById(R.id.card_order_body_title);
        McDTextView punch_des = view.findViewById(R.id.card_order_body_description);
        McDTextView punch_number = view.findViewById(R.id.punch_left);
        RelativeLayout constraintLayout = view.findViewById(R.id.punch_bg);
        McDTextView dueDate = view.findViewById(R.id.offer_expiry);
        ImageView imageIcon = view.findViewById(R.id.card_offer_image);
        deals_title.setText(dealItem.getName());

        // Expiry is set only when DealHelper enables it. Otherwise the layout's own text stays and
        // still feeds the content description.
        if (DealHelper.showPunchCardExpiryDate()) {
            String expiryDate = DealHelper.getPunchCardExpiryString(view.getContext(), dealItem.getLocalValidThrough());
            dueDate.setText(expiryDate);
        }
        // These config values are resource names, which AppCoreUtils resolves to drawable, colour
        // or string ids against the application context.
        String background = (String) UserInterfaceConfig.getSharedInstance().getValueForKey("punchCardBackground");
        String punchCardTitleFontColor = (String) UserInterfaceConfig.getSharedInstance().getValueForKey("punchCardTitleFontColor");
        String punchesLeftTextFontColor = (String) UserInterfaceConfig.getSharedInstance().getValueForKey("punchesLeftTextFontColor");
        String startPunchCardText = (String) UserInterfaceConfig.getSharedInstance().getValueForKey("startPunchCardText");
        boolean isStartPunchTestDisplayed = UserInterfaceConfig.getSharedInstance().getBooleanForKey("isStartPunchTestDisplayed");
        constraintLayout.setBackgroundResource(AppCoreUtils.getResourcesDrawableId(mAppContext, background));
        deals_title.setTextColor(ContextCompat.getColor(mAppContext, AppCoreUtils.getResourcesColorId(mAppContext, punchCardTitleFontColor)));
        punch_des.setTextColor(ContextCompat.getColor(mAppContext, AppCoreUtils.getResourcesColorId(mAppContext, punchesLeftTextFontColor)));
        punch_number.setTextColor(ContextCompat.getColor(mAppContext, AppCoreUtils.getResourcesColorId(mAppContext, punchesLeftTextFontColor)));
        // A card with no punches shows the start text. When isStartPunchTestDisplayed is false it
        // also shows the total; for example, 0 of 5 shows 5. When the flag is true, the count view
        // keeps whatever visibility the layout gives it.
        if (dealItem.getCurrentPunch() == 0) {
            if (isStartPunchTestDisplayed) {
                punch_des.setText(AppCoreUtils.getResourcesString(mAppContext, startPunchCardText));
            } else {
                punch_number.setVisibility(View.VISIBLE);
                punch_number.setText("" + dealItem.getTotalPunch());
                punch_des.setText(AppCoreUtils.getResourcesString(mAppContext, startPunchCardText));
            }

        } else {
            punch_number.setVisibility(View.VISIBLE);
            // The remaining count decides singular or plural: total 5 with current 4 gives 1 and
            // the singular string, while total 5 with current 2 gives 3 and the plural.
            int punchLeft = dealItem.getTotalPunch() - dealItem.getCurrentPunch();
            punch_number.setText("" + (punchLeft));
            if(punchLeft == 1) {
                punch_des.setText(mAppContext.getResources().getString(R.string.punch_left));
            } else {
                punch_des.setText(mAppContext.getResources().getString(R.string.punches_left));
            }
        }

        // Accessibility updates
        deals_title.setContentDescription(deals_title.getText() + " " +
                dueDate.getText().toString() + " " +
                punch_des.getText().toString().replace(GREATER_THAN, " ") +
                String.format(mAppContext.getResources().getString(R.string.acs_showing_item_position), position + 1, mDealsList.size()));

        // Show the offer image
        Glide.with(McDonalds.getContext())
                .load(dealItem.getSmallImagePath())
                .into(imageIcon);
    }

    /**
     * Inits the Deals view with the supplied info.
     * @param view View
     * @param dealItem DealsItem object to display
     * @param position position of the item in the list
     */
    private void initDeals(View view, DealsItem dealItem, int position) {
        McDTextView deals_title = view.findViewById(R.id.card_order_body_title);
        // Used only by the redemption-type call at the end of this method.
        View priceBorder = view.findViewById(R.id.price_border);
        McDTextView deals_des = view.findViewById(R.id.card_order_body_description);
        ImageView imageIcon = view.findViewById(R.id.card_offer_image);

        deals_title.setText(dealItem.getName());
        // The description must be set before the content description, which reads its text back
        // even when setDealsDescription has hidden the view.
        setDealsDescription(dealItem, deals_des);

        // Accessibility updates
        deals_title.setContentDescription(deals_title.getText() + " " +
                deals_des.getText().toString().replace(GREATER_THAN, " ") +
                String.format(mAppContext.getResources().getString(R.string.acs_showing_item_position), position + 1, mDealsList.size()));

        Glide.with(McDonalds.getContext())
                .load(dealItem.getSmallImagePath())
                .into(imageIcon);

        DealHelper.setOfferRedemptionTypesData(DealHelper.getOfferRedemptionType(dealItem),
                priceBorder, deals_title);
    }

    private void setDealsDescription(DealsItem dealItem, McDTextView deals_des) {
        // Frequency offers show the localized reward button text and keep the view's current
        // visibility. A subtitle that is neither empty nor '~' is shown. Anything else hides the
        // description.
        if (dealItem.getOfferType() == Offer.OfferType.OFFER_TYPE_FREQUENCY) {
            deals_des.setText(UserInterfaceConfig.getSharedInstance().getLocalizedStringForKey("dealsRewardButtonText"));
        }
        else if (!dealItem.getSubtitle().isEmpty() && !dealItem.getSubtitle().equalsIgnoreCase("~")) {
            deals_des.setVisibility(View.VISIBLE);
            deals_des.setText(dealItem.getSubtitle());
        } else {
            deals_des.setVisibility(View.GONE);
        }
    }


}
