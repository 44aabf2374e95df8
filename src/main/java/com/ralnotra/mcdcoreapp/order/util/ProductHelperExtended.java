/*
 * Static helpers for the ordering screens. One group turns a deal id into an order offer through
 * the ordering module, attaches the matching member-center offer info, and can add the result to
 * the basket through OrderingManager. Another group builds price and quantity label text for
 * ingredients. The rest flatten a product's ingredients, list selected choice names, format order
 * dates and delete favorites. Two static fields are shared state: extraCost is a running total
 * across nested choiceCostText calls, reset only when newChoice is true, and sOrderProduct carries
 * the result of getFirstSelectedIngredient out of its recursion.
 */
package com.ralnotra.mcdcoreapp.order.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.internal.LinkedTreeMap;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.model.RecentOrder;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.offer.model.DealsItem;
import com.ralnotra.mcdcoreapp.offer.model.OfferHelper;
import com.ralnotra.mcdcoreapp.offer.util.DealHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.Choice;
import com.ralnotra.sdk.modules.models.CustomerOrder;
import com.ralnotra.sdk.modules.models.FavoriteItem;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.utils.ListUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProductHelperExtended {

    /**
     * Separator placed between choice names in getProductChoiceStringWithoutPrice, so the result
     * is meant to be rendered as HTML.
     */
    static final String HTML_LINE_BREAK = "<br/>";

    private static final String MINUS = "-";
    private static final String PLUS = "+";
    /**
     * Running price difference shared by choiceCostText, setFormattedPriceText and their recursive
     * calls. It lives across calls and is cleared only by a choiceCostText call with newChoice set
     * to true.
     */
    private static double extraCost;

    /**
     * Holds the selection most recently reached by getFirstSelectedIngredient. Its value is what
     * that method returns, including the result of its recursive calls.
     */
    private static OrderProduct sOrderProduct;

    static final String HTML_ITALIC_STARTING = "<i>";
    static final String HTML_ITALIC_ENDING = "</i>";

    /**
     * Package-private constructor; every member is static, so no instance state is ever used.
     */
    ProductHelperExtended() {
        //Helper class extended
    }

    /**
     * Bundles the order with the product to show for it into a new RecentOrder; no lookup is done.
     */
    public static RecentOrder getRecentOrder(CustomerOrder customerOrder, Product product) {
        RecentOrder mRecentOrder = new RecentOrder();
        mRecentOrder.setCustomerOrder(customerOrder);
        mRecentOrder.setDefaultProduct(product);
        return mRecentOrder;
    }

    /**
     * Integer.valueOf throws NumberFormatException for a non-numeric dealId. The listener receives
     * null, null, null when the deal is unknown or has no offer object. On an SDK failure it
     * receives the null offer with the token and error. Otherwise it receives the offer after
     * joinMemberOffer has run.
     */
    public static void createOrderOffer(final String dealId, final AsyncListener<OrderOffer> listener) {
        DealsItem dealsItem = DealHelper.getDeals(Integer.valueOf(dealId));
        if (dealsItem == null) {
            listener.onResponse(null, null, null);
        } else {
            final OrderingModule orderModule = (OrderingModule) ModuleManager.getModule("Ordering");
            if (dealsItem.getOfferObject() != null) {
                // The second argument is true here and in addDealToOrder, while addOfferToOrder
                // passes false.
                OrderOffer.createOrderOffer(dealsItem.getOfferObject(), true, orderModule, new AsyncListener() {
                    @Override
                    public void onResponse(Object response, AsyncToken token, AsyncException error) {
                        handleOfferResponse((OrderOffer) response, token, error);
                    }

                    public void handleOfferResponse(OrderOffer orderOffer, AsyncToken token, AsyncException error) {
                        // The error is not checked on this path: any non-null offer is joined, and
                        // joinMemberOffer reports its own token and error instead.
                        if (orderOffer != null) {
                            joinMemberOffer(orderOffer, listener);
                        } else {
                            listener.onResponse(orderOffer, token, error);
                        }
                    }
                });
            } else {
                listener.onResponse(null, null, null);
            }
        }
    }

    /**
     * Reports false in four cases: the deal is unknown, it has no offer object, creation fails, or
     * creation returns no offer. Otherwise it reports the Boolean returned by
     * OrderingManager.addOffer. As in createOrderOffer, a non-numeric dealId throws.
     */
    public static void addDealToOrder(final String dealId, final AsyncListener<Boolean> listener) {
        DealsItem dealsItem = DealHelper.getDeals(Integer.valueOf(dealId));
        if (dealsItem == null) {
            listener.onResponse(false, null, null);
        } else {
            final OrderingModule orderModule = (OrderingModule) ModuleManager.getModule("Ordering");
            if (dealsItem.getOfferObject() != null) {
                OrderOffer.createOrderOffer(dealsItem.getOfferObject(), true, orderModule, new AsyncListener() {
                    @Override
                    public void onResponse(Object response, AsyncToken token, AsyncException error) {
                        handleOfferResponse((OrderOffer) response, token, error);
                    }

                    public void handleOfferResponse(OrderOffer orderOffer, AsyncToken token, AsyncException error) {
                        if (error != null) {
                            listener.onResponse(false, null, error);
                        } else if (orderOffer != null) {
                            joinMemberOffer(orderOffer, new AsyncListener<OrderOffer>() {
                                @Override
                                public void onResponse(OrderOffer joined, AsyncToken token, AsyncException error) {
                                    // The error from the member-offer lookup is not looked at.
                                    // joinMemberOffer always hands back the same order offer, so
                                    // it is added even when no member offer info was found.
                                    listener.onResponse(OrderingManager.getInstance().addOffer(joined), null, null);
                                }
                            });
                        } else {
                            listener.onResponse(false, null, null);
                        }
                    }
                });
            } else {
                listener.onResponse(false, null, null);
            }
        }
    }

    /**
     * The deal's offer at the member center (the member's offer of the same id), which the basket, its check
     * and the order read: given to the order offer, which the listener then gets.
     */
    private static void joinMemberOffer(final OrderOffer orderOffer, final AsyncListener<OrderOffer> listener) {
        // Reads the current profile and passes its mobile number and social user id to the
        // member-card lookup.
        CustomerProfile profile = ((CustomerModule) ModuleManager.getModule(CustomerModule.NAME)).getCurrentProfile();
        OfferHelper.getInstance().getOfferInfoForMemberCard(profile, profile.getMobileNumber(), profile.getSocialUserID(),
                new AsyncListener<LinkedTreeMap<String, List<OfferInfo>>>() {
                    @Override
                    public void onResponse(LinkedTreeMap<String, List<OfferInfo>> offers, AsyncToken token, AsyncException error) {
                        // Ids are compared as strings. Every list in the returned map is scanned,
                        // and each match overwrites the previous one, so the last match found
                        // wins. The listener is called exactly once, even when offers is null.
                        String offerId = String.valueOf(orderOffer.getOffer().getOfferId());
                        if (offers != null) {
                            for (List<OfferInfo> list : offers.values()) {
                                for (OfferInfo offer : list) {
                                    if (offerId.equals(offer.getOfferId())) {
                                        orderOffer.setCrmOffer(offer);
                                    }
                                }
                            }
                        }
                        listener.onResponse(orderOffer, token, error);
                    }
                });
    }

    /**
     * Same as the three-argument form with a base quantity of 1.
     */
    public static String costLabelText(final Ingredient ingredient, final int quantity) {
        return costLabelTextGenerate(ingredient, quantity, 1);
    }

    public static String costLabelText(final Ingredient ingredient, final int quantity, int baseQuantity) {
        return costLabelTextGenerate(ingredient, quantity, baseQuantity);
    }

    /**
     * Returns null when the price is not positive or the quantity lies between the two thresholds.
     * A refund is price × (refundThreshold − quantity), negated, and is not scaled by
     * baseQuantity. A charge is price × (quantity − chargeThreshold) × baseQuantity with a leading
     * "+". Example: price 2, charge threshold 1, quantity 3, base 2 gives 2 × (6 − 2) = 8, shown
     * as "+" followed by 8 in the configured currency format.
     */
    private static String costLabelTextGenerate(final Ingredient ingredient, final int quantity, int baseQuantity) {
        // This local shadows the static field, so label text built here never changes the shared
        // running total.
        double extraCost;
        String costString = null;
        Double cost = ingredient.getProduct().getPrice(OrderHelper.getOrderPriceType());
        if (cost > 0 && quantity < ingredient.getRefundThreshold()) { //refund
            extraCost = 0 - cost * (ingredient.getRefundThreshold() - quantity);
            costString = String.valueOf(Configuration.getSharedInstance().getCurrencyFormatter().format(extraCost));
        } else if (cost > 0 && quantity > ingredient.getChargeThreshold()) { //charge
            extraCost = cost * (quantity * baseQuantity - ingredient.getChargeThreshold() * baseQuantity);
            costString = PLUS + Configuration.getSharedInstance().getCurrencyFormatter().format(extraCost);
        }
        return costString;
    }

    /**
     * Adds this ingredient's refund or charge to the shared extraCost, walks into single nested
     * choices, and returns text only when newChoice is true. Otherwise it returns "". Example:
     * price 3, charge threshold 1, quantity 2 adds 3 to the total.
     */
    public static String choiceCostText(final boolean costInclusive, Ingredient ingredient, int quantity, double cost, boolean newChoice, boolean singleChoice) {

        if (newChoice) {
            // Only the top-level call of a selection clears the total. Nested calls pass false, so
            // their amounts accumulate into the same total.
            extraCost = 0; //Reset
        }

        String costText = "";

        Double extra = ingredient.getProduct().getPrice(OrderHelper.getOrderPriceType());
        if (extra > 0 && quantity < ingredient.getRefundThreshold()) { //refund
            extraCost -= (ingredient.getRefundThreshold() - quantity) * extra;
        } else if (extra > 0 && quantity > ingredient.getChargeThreshold()) { //charge
            extraCost += (quantity - ingredient.getChargeThreshold()) * extra;
        }

        if (singleChoice) {
            // The singleChoice flag is passed on in the parameter that
            // checkForSingleChoiceCostText calls newChoice. That method forwards it to the
            // recursive calls as their singleChoice argument, not as their newChoice.
            ProductHelperExtended.checkForSingleChoiceCostText(ingredient, quantity, cost, singleChoice);
        }

        if (newChoice) {
            // Formatting happens only after this call's nested contributions have been added to
            // the running total.
            costText = ProductHelperExtended.setFormattedPriceText(costInclusive, ingredient, quantity, cost, "", extra);
        }
        return costText;
    }

    /**
     * When extraCost equals cost, the text comes back unchanged. For a cost-inclusive charge, cost
     * is first taken off the total, floored at 0, and that change stays in the shared field. A
     * sign is added only when the total is positive: "-" if it is below cost, else "+". Then the
     * currency string and |extraCost − cost| as a double. Example: total 5, cost 3, not inclusive
     * gives "+", the currency string and "2.0". If inclusive, the total becomes 2, giving "-", the
     * currency string and "1.0".
     */
    private static String setFormattedPriceText(final boolean costInclusive, Ingredient ingredient, int quantity, double cost, String costText, Double extra) {
        if (extraCost != cost) {
            if (extra > 0 && quantity > ingredient.getChargeThreshold() && costInclusive) {
                extraCost = Math.max(0, extraCost - cost); //If cost inclusive remove the the base price from the extraCost
            }

            if (extraCost > 0) {
                costText = (extraCost < cost) ? MINUS : PLUS;
            }
            costText += String.valueOf(McDonalds.getContext().getResources().getString(R.string.rmb_cny) + (Math.abs(extraCost - cost))); //Add the currency symbol in correct position.
        }
        return costText;
    }

    /**
     * Runs only when AppCoreUtils.isAutoSelectChoice() is on. For a plain product with exactly one
     * choice, that choice's cost is added. For a choice-type product, costTextForSingleChoice is
     * used instead. Any other product adds nothing.
     */
    private static void checkForSingleChoiceCostText(Ingredient ingredient, int quantity, double cost, boolean newChoice) {
        if (AppCoreUtils.isAutoSelectChoice()) {
            Product extraProduct = ingredient.getProduct();
            List<Ingredient> choices = extraProduct.getChoices();
            List<Ingredient> ingredients = extraProduct.getIngredients();

            if ((extraProduct.getProductType() == Product.ProductType.Product) && !ListUtils.isEmpty(choices) && choices.size() == 1) {
                // newChoice is false here, so the nested cost joins the running total without a
                // reset and without producing text.
                choiceCostText(choices.get(0).getCostInclusive(), choices.get(0), quantity, cost, false, newChoice);
            } else if (extraProduct.getProductType() == Product.ProductType.Choice) {
                costTextForSingleChoice(quantity, cost, newChoice, choices, ingredients);
            }
        }
    }

    /**
     * Recurses only when exactly one of the two lists holds exactly one entry and the other is
     * empty. Otherwise nothing is added.
     */
    private static void costTextForSingleChoice(int quantity, double cost, boolean newChoice, List<Ingredient> choices, List<Ingredient> ingredients) {
        if (ListUtils.isEmpty(choices) && !ListUtils.isEmpty(ingredients) && ingredients.size() == 1) {
            choiceCostText(ingredients.get(0).getCostInclusive(), ingredients.get(0), quantity, cost, false, newChoice);
        } else if (ListUtils.isEmpty(ingredients) && !ListUtils.isEmpty(choices) && choices.size() == 1) {
            choiceCostText(choices.get(0).getCostInclusive(), choices.get(0), quantity, cost, false, newChoice);
        }
    }

    /**
     * Build a list of all ingredients based on a product object
     */
    @NonNull
    public static ArrayList<Ingredient> getAllIngredients(final Product product) {
        // The order is always ingredients first, then extras whose isCustomerFriendly flag is set,
        // then special comments. A missing list is skipped, so the result is never null and may be
        // empty.
        ArrayList<Ingredient> mergedList = new ArrayList<>();
        // Ingredients
        if (product.getIngredients() != null) {
            mergedList.addAll(product.getIngredients());
        }
        //Extras
        if (!ListUtils.isEmpty(product.getExtras())) {
            final ArrayList<Ingredient> customerFriendlyExtras = new ArrayList<>();
            for (Ingredient ingredient : product.getExtras()) {
                if (ingredient.getIsCustomerFriendly()) {
                    customerFriendlyExtras.add(ingredient);
                }
            }
            mergedList.addAll(customerFriendlyExtras);
        }
        // SpecialComments
        if (product.getComments() != null) {
            mergedList.addAll(product.getComments());
        }
        return mergedList;
    }

    @Deprecated
    public static void checkFulfillmentAndAddToOrder(McDBaseActivity activity, String dealId) {
        // On a first order the deal id is saved in OrderingManager's temporary pending slot and
        // the basket is shown, instead of adding the offer right away.
        if (LocalDataManager.getSharedInstance().isFirstTimeOrdering()) {
            OrderingManager.getInstance().savePendingOfferToTemp(dealId);
            activity.loadBasket(null);
            activity.showBasket();
        } else {
            ProductHelperExtended.addOfferToOrder(activity, dealId, null);
        }
    }

    @Deprecated
    public static void addOfferToOrder(final McDBaseActivity activity, String dealId, final AsyncListener<OrderOffer> listener) {
        // A non-numeric dealId throws. An unknown deal shows a fixed error message and returns
        // without calling the listener.
        final DealsItem dealsItem = DealHelper.getDeals(Integer.valueOf(dealId));
        if (dealsItem == null) {
            activity.showErrorNotification("Unable to add offer to basket", false, true);
            return;
        }
        // The indicator started here is stopped in the callback only when the activity is in the
        // foreground.
        AppDialogUtils.startActivityIndicator(activity, "");
        final OrderingModule orderModule = (OrderingModule) ModuleManager.getModule("Ordering");
        // Unlike the other two offer paths, the offer object is passed without a null check, and
        // the flag is false.
        OrderOffer.createOrderOffer(dealsItem.getOfferObject(), false, orderModule, new AsyncListener() {
            @Override
            public void onResponse(Object response, AsyncToken token, AsyncException error) {
                handleOfferResponse((OrderOffer) response, token, error);
            }

            public void handleOfferResponse(OrderOffer orderOffer, AsyncToken token, AsyncException error) {
                // The offer is added and the UI is updated only when the activity is in the
                // foreground. The listener, if any, gets the raw result either way.
                if (activity.isActivityForeground()) {
                    if (error == null) {
                        OrderingManager.getInstance().addOffer(orderOffer);
                    } else {
                        activity.showErrorNotification(error.getLocalizedMessage(), false, true);
                    }
                    AppDialogUtils.stopAllActivityIndicators();
                }
                if (listener != null) {
                    listener.onResponse(orderOffer, token, error);
                }
            }
        });
    }

    /**
     * Returns -1 when the ingredient has no default solution. A non-numeric value makes
     * Double.parseDouble throw NumberFormatException.
     */
    public static double getDefaultSolutionDouble(Ingredient ingredient) {
        double sigleChoiceDefault = -1;
        if (ingredient.getDefaultSolution() != null) {
            sigleChoiceDefault = Double.parseDouble(ingredient.getDefaultSolution());
        }
        return sigleChoiceDefault;
    }

    /**
     * Returns "" when there are no real choices. Otherwise the result holds one long name per
     * choice that has a selection, joined by <br/>, with a break added only before the second and
     * later entries. As a side effect, the product's real choices are replaced by just those
     * choices.
     */
    public static String getProductChoiceStringWithoutPrice(OrderProduct orderProduct) {
        boolean shouldAddHtmlBreak = false;
        StringBuilder orderProductChoices = new StringBuilder("");
        List<Choice> unselectedChoices;
        if (orderProduct.getRealChoices() != null) {
            // Despite its name, this list keeps the choices that do have a selection; null choices
            // and unselected choices are dropped.
            unselectedChoices = new ArrayList<>();
            for (Choice choice : orderProduct.getRealChoices()) {
                if (choice != null && choice.getSelection() != null) {
                    if (shouldAddHtmlBreak) {
                        orderProductChoices.append(ProductHelperExtended.HTML_LINE_BREAK);
                    }
                    shouldAddHtmlBreak = true;

                    appendFirstSelectedIngredient(orderProductChoices, choice);

                    unselectedChoices.add(choice);
                }
            }
            orderProduct.setRealChoices(unselectedChoices);
            return orderProductChoices.toString();
        }
        return "";
    }

    private static void appendFirstSelectedIngredient(final StringBuilder orderProductChoices, final Choice choice) {
        // Nothing is appended when the walk finds no selection, but the caller has already counted
        // this choice for line breaks.
        OrderProduct currentProduct = ProductHelperExtended.getFirstSelectedIngredient(choice);
        if (currentProduct != null) {
            orderProductChoices.append(currentProduct.getProduct().getLongName());
        }
    }

    /**
     * Follows nested choices down their selections. A null selection returns null. A selection
     * whose product is not a Choice is returned as is. A selection that is itself a Choice
     * recurses, and the deeper result reaches the caller through sOrderProduct, because the
     * recursive return value is not used.
     */
    public static OrderProduct getFirstSelectedIngredient(final Choice choice) {
        if (choice != null && choice.getProduct().getProductType() == Product.ProductType.Choice) {
            sOrderProduct = choice.getSelection();
            if (sOrderProduct == null) {
                return sOrderProduct;
            }
            if (sOrderProduct.getProduct().getProductType() != Product.ProductType.Choice) {
                return sOrderProduct;
            }
            if (sOrderProduct instanceof Choice) {
                getFirstSelectedIngredient((Choice) sOrderProduct);
            }
        }
        return sOrderProduct;
    }

    /**
     * set view visibility if text is empty
     *
     * @param textView text view object
     */
    public static void setTextViewVisibility(McDTextView textView) {
        // GONE, not INVISIBLE, so an empty label also gives up its layout space.
        if (textView.getText() != null && !AppCoreUtils.isEmpty(textView.getText().toString())) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * This method will return OrderDate text
     *
     * @param context Context
     * @param orderDate Order date
     *
     */
    public static String getOrderDateString(Context context, Date orderDate) {
        // Builds the month name, a blank space, the day of the month, a comma, another blank
        // space, then the time as 12-hour "hh:mm" with the locale's AM/PM marker. For 5 March at
        // 15:07 the text is the March string, the blank space, "5,", the blank space and "03:07"
        // followed by the PM marker. The device's default time zone and locale apply.
        StringBuilder dateString = new StringBuilder("");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(orderDate);
        dateString.append(getMonthName(context, calendar));
        dateString.append(context.getString(R.string.common_blank_space));
        dateString.append(calendar.get(Calendar.DATE));
        dateString.append(",").append(context.getString(R.string.common_blank_space));

        // A new formatter is made on each call; the pattern uses the default locale.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("hh:mm a");
        String timeString = dateFormatter.format(orderDate);
        if (!TextUtils.isEmpty(timeString)) {
            dateString.append(timeString);
        }
        return dateString.toString();
    }

    /**
     * This method will delete a Favorite Product
     *
     * @param productObject      FavoriteItem represents the product to be deleted from favorites
     *
     */
    public static void deleteFavoriteProduct(final List<FavoriteItem> productObject, final AsyncListener<Boolean> listener) {
        // Deletes the favorites for the current customer profile. The locally stored favorite
        // product codes are removed only when there is no exception and the response is true. The
        // listener always gets the raw response, token and exception.
        CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
        customerModule.deleteFavoriteProducts(customerModule.getCurrentProfile(), productObject, new AsyncListener() {
            @Override
            public void onResponse(Object res, AsyncToken token, AsyncException excep) {
                handleDeleteResponse((Boolean) res, token, excep);
            }

            public void handleDeleteResponse(Boolean response, AsyncToken token, AsyncException exception) {
                if (exception == null && response) {
                    AccountHelper.removeFavoriteProductsCode(productObject);
                }
                listener.onResponse(response,token,exception);
            }
        });
    }
    
    public static String quantityLabelText(Ingredient ingredient, int quantity, boolean useLabel) {
        // includeNone defaults to true, so a quantity of 0 on a standard list reads as the "none"
        // label.
        return quantityLabelText(ingredient, quantity, useLabel, true);
    }

    /**
     * The standard quantity list is 0, 1, 2.
     * Compute if the list is standard (Light, Regular, Extra || None, Light, Regular, Extra || No, Regular, Extra)
     */
    static String quantityLabelText(Ingredient ingredient, int quantity, boolean useLabel, boolean includeNone) {
        // Standard the list is 0, 1, 2.
        boolean isStandardList = (ingredient.getMinQuantity() == 0 && ingredient.getMaxQuantity() == 2 &&
                (ingredient.getDefaultQuantity() == 0 || ingredient.getDefaultQuantity() == 1));

        // This is the fallback text. For quantity 0 without includeNone it is the "no" string, for
        // quantity 1 without includeNone it is "", and otherwise it is the number itself.
        // Quantities outside 0–2, and any list that is not standard, keep this text.
        String quantityText = getLabelString(quantity, includeNone, String.valueOf(quantity));

        // Compute if can use a label instead of a number
        if (isStandardList) {
            // On a standard list these labels replace the fallback. For example, with min 0, max
            // 2, default 1, quantity 1 and useLabel false, the result is the "regular" label, not
            // "".
            switch (quantity) {
                case 0:
                    // If no is missing replace none with no. Ex. No Mustard if no no is missing
                    quantityText = includeNone ? McDonalds.getContext().getString(R.string.label_none) : McDonalds.getContext().getString(R.string.no);
                    break;
                case 1:
                    // Whether to use Light or Regular
                    quantityText = useLabel ? McDonalds.getContext().getString(R.string.pdp_label_light) : McDonalds.getContext().getString(R.string.pdp_label_regular);
                    break;
                case 2:
                    quantityText = McDonalds.getContext().getString(R.string.pdp_label_extra);
                    break;
            }
        }
        return quantityText;
    }

    /**
     * Check to verify if display text should be none and returns a no if none is missing and display = none
     */
    private static String getLabelString(int quantity, boolean includeNone, String none) {
        // If no is missing replace none with no. Ex. No Mustard if no no is missing
        String quantityText = quantity == 0 && !includeNone ? McDonalds.getContext().getString(R.string.no) : none;
        // If None is missing display nothing
        quantityText = quantity == 1 && !includeNone ? "" : quantityText;

        // The parameter named none carries the numeric text, so it is returned unless quantity is
        // 0 or 1 with includeNone off.
        return quantityText;
    }


    /**
     * Calendar month into string representation
     *
     * @param context Context
     */
    private static String getMonthName(Context context, Calendar calendar) {
        // Calendar.MONTH is zero-based: 0 is January and 7 is August. Values from 8 up are handled
        // by getOtherMonthString.
        String monthName;
        switch (calendar.get(Calendar.MONTH)) {
            case 0:
                monthName = context.getString(R.string.january);
                break;
            case 1:
                monthName = context.getString(R.string.february);
                break;
            case 2:
                monthName = context.getString(R.string.march);
                break;
            case 3:
                monthName = context.getString(R.string.april);
                break;
            case 4:
                monthName = context.getString(R.string.may);
                break;
            case 5:
                monthName = context.getString(R.string.june);
                break;
            case 6:
                monthName = context.getString(R.string.july);
                break;
            case 7:
                monthName = context.getString(R.string.august);
                break;
            default:
                monthName = getOtherMonthString(context, calendar);
                break;
        }
        return monthName;
    }

    /**
     * Covers September to December (8–11). Any other value falls back to the January string.
     */
    private static String getOtherMonthString(Context context, Calendar calendar) {
        String monthName;
        switch (calendar.get(Calendar.MONTH)) {
            case 8:
                monthName = context.getString(R.string.september);
                break;
            case 9:
                monthName = context.getString(R.string.october);
                break;
            case 10:
                monthName = context.getString(R.string.november);
                break;
            case 11:
                monthName = context.getString(R.string.december);
                break;
            default:
                monthName = context.getString(R.string.january);
                break;
        }
        return monthName;
    }

}
