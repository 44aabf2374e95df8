package com.ralnotra.mcdcoreapp.offer.util;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.offer.model.DealsItem;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.OfferRedemptionType;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.utils.ListUtils;

import java.util.List;

/**
 * Additional helper methods for deals.
 */
public class DealHelperExtended {
    DealHelperExtended() {
    }

    /**
     * @param showFooterFlag Shows the Deals Sorting Footer
     * @return true if edit mode applies
     */
    public static boolean editModeStatus(boolean showFooterFlag, boolean showSpecialCartOffer) {
        // Reduces to showFooterFlag || !showSpecialCartOffer. Edit mode applies unless the footer
        // is hidden and a special cart offer is shown.
        return (showFooterFlag || !showFooterFlag && !showSpecialCartOffer);
    }


    /**
     * checks for expired deal removing from list logic.
     *
     * @param pOfferObject offer object of deals
     * @return false/ true based on the status of the deal.
     */
    public static boolean isExpiredOrInactiveDeal(DealsItem pOfferObject) {
        return (pOfferObject.isExpired() || !(DealHelper.isActiveDeal(pOfferObject)));
    }

    /**
     * @param offer offer object of added deals in offers tray.
     * @return true/false for comparing deals have similar offers.
     */
    public static boolean hasSameDealInBasket(DealsItem offer) {
        // Assumes a current order with a non-null offer list, and a non-null offer id on each
        // order offer. Matching is by exact id string.
        List< com.ralnotra.sdk.modules.models.OrderOffer> listOrderOffers = OrderingManager.getInstance().getCurrentOrder().getOffers();
        for (OrderOffer orderOffer : listOrderOffers) {
            if (orderOffer.getOffer().getOfferId().compareTo(offer.getOfferId()) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if deal is added in cart.
     */
    public static boolean hasDealInBasket() {
        // True when the current order holds at least one offer, whichever it is.
        return !ListUtils.isEmpty(OrderingManager.getInstance().getCurrentOrder().getOffers());
    }

    /**
     * set offer redemption type data based on Type like absolute, percent, relative
     */
    public static void setOfferRedemptionTypesData(OfferRedemptionType type, View view, McDTextView childTv) {
        Context context = McDonalds.getContext();
        if (type != null) {
            switch (type) {
                case OFFER_REDEMPTION_TYPE_ABSOLUTE:
                    view.setBackgroundResource(R.drawable.home_carousel_deals_card_left_absolute);
                    childTv.setTextColor(ContextCompat.getColor(context, R.color.mcd_deals_absolute));
                    break;
                case OFFER_REDEMPTION_TYPE_PERCENT:
                    view.setBackgroundResource(R.drawable.home_carousel_deals_card_left_percent);
                    childTv.setTextColor(ContextCompat.getColor(context, R.color.mcd_deals_percent));
                    break;
                case OFFER_REDEMPTION_TYPE_RELATIVE:
                    view.setBackgroundResource(R.drawable.home_carousel_deals_card_left_relative);
                    childTv.setTextColor(ContextCompat.getColor(context, R.color.mcd_deals_relative));
                    break;
                // Any other redemption type, and a null type below, get the default card
                // background and black text.
                default:
                    view.setBackgroundResource(R.drawable.home_carousel_deals_card_left_default);
                    childTv.setTextColor(ContextCompat.getColor(context, R.color.mcd_black_text_color));
                    break;
            }
        } else {
            view.setBackgroundResource(R.drawable.home_carousel_deals_card_left_default);
            childTv.setTextColor(ContextCompat.getColor(context, R.color.mcd_black_text_color));
        }
    }

    /**
     * utility method to hide or show customize link based on server configuration
     */
    public static boolean checkDisplayCustomizationFlag() {
        String KEY = "user_interface.order.display_customization_link";
        // The result depends only on the server config value for this key. Customization is not
        // decided here.
        return ServerConfig.getSharedInstance().getBooleanForKey(KEY);
    }

    /**
     * Show/hide customize entry point based on data availability like ingredient, extra, comment and customerfriendly flag.
     **/
    public static boolean showOrHideCustomize(Product pProduct) {
        // Shows customize when the product has ingredients. Otherwise it is shown unless the
        // product has extras or comments that include at least one customer-friendly item.
        return (hasIngredient(pProduct) || !isCustomerCommentsExtra(pProduct));
    }

    private static boolean isCustomerCommentsExtra(Product pProduct) {
        // True when there are neither extras nor comments, or when none of them is customer
        // friendly. Customize stays visible in both cases.
        return ((!hasExtras(pProduct) && !hasComments(pProduct)) || (!isCustomerFriendlyAvailable(pProduct)));
    }

    /**
     * if any ingredient object received from api.
     */
    private static boolean hasIngredient(Product pProduct) {
        return !(ListUtils.isEmpty(pProduct.getIngredients()));
    }

    /**
     * check if there is comment object available from api.
     */
    private static boolean hasComments(Product pProduct) {
        return !(ListUtils.isEmpty(pProduct.getComments()));
    }

    /**
     * checks if extra field available in api data.
     */
    private static boolean hasExtras(Product pProduct) {
        return !(ListUtils.isEmpty(pProduct.getExtras()));
    }

    /**
     * check if customerFriendly flag available or not in product extras or comments.
     */
    private static boolean isCustomerFriendlyAvailable(Product pProduct) {
        // Checks extras first and looks at comments only if no extra is customer friendly. Empty
        // or null lists count as not available.
        boolean customerFriendlyAvailable = false;
        List<Ingredient> lIngredientList = pProduct.getExtras();
        if (hasExtras(pProduct)) {
            customerFriendlyAvailable = getCustomerFriendStatus(lIngredientList);
        }
        if (!customerFriendlyAvailable) {
            lIngredientList = pProduct.getComments();
            if (hasComments(pProduct)) {
                customerFriendlyAvailable = getCustomerFriendStatus(lIngredientList);
            }
        }
        return customerFriendlyAvailable;
    }

    /**
     * loop through for checking customerFriendly flag in api.
     */
    private static boolean getCustomerFriendStatus(List<Ingredient> pIngredientList) {
        // The caller checks that the list is non-empty before calling. A null list passed in
        // directly would throw.
        for (Ingredient pIngredient : pIngredientList) {
            if (pIngredient.getIsCustomerFriendly()) {
                return true;
            }
        }
        return false;
    }

    /**
     * shows an error notification on the hosting activity.
     */
    public static void showErrorNotification(FragmentActivity pFragmentActivity, int messageId) {
        ((BaseActivity) pFragmentActivity).showErrorNotification(messageId, false, true);
    }

}
