/*
 * Computes prices for orders, order products and recipes, the energy of a recipe, and the text
 * forms of prices and counts. An order total adds three parts: each product's display price times
 * its quantity with its charged NonFood ingredients and choice selections, the value of each offer
 * product, and the value of each promotion product. A product total adds the base price,
 * ingredient customization deltas priced by refund and charge thresholds, and non-inclusive choice
 * selections, then multiplies by quantity. Recipe energy recurses through meal ingredients and
 * default choices. The static helpers format numbers and numeric strings, some with a fixed '.'
 * separator and some with the shared currency formatter from Configuration.
 */
package com.ralnotra.mcdcoreapp.order.util;

import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.Choice;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderOfferProduct;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderPromotion;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.PromotionOrderProduct;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.utils.ListUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class PriceUtil {
    private static final String LOG_TAG = PriceUtil.class.getSimpleName();
    /**
     * Quantity used to price a recipe's default choice solution. With getIngredientCost, a
     * quantity of 1 costs something only when it is below the refund threshold or above the charge
     * threshold.
     */
    private static final int MINIMUM_CHOICE_SOLUTION_QUANTITY = 1;

    /**
     * Will fetch the product price based on the recipe id.
     *
     * @param recipeId recipe id.
     * @return price.
     */
    public static double getReferenceProductPrice(int recipeId) {
        // The module registered under "Ordering" is cast to OrderingModule, and the recipe price
        // comes from that module.
        OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
        return orderingModule.getRecipePriceForId(recipeId);
    }

    /**
     * return price with currency format for double input
     *
     * @param price (double)
     */
    public static String getPriceWithCurrencyFormat(double price) {
        // The currency and locale come from the formatter held by the shared Configuration
        // instance.
        return Configuration.getSharedInstance().getCurrencyFormatter().format(price);
    }

    /**
     * return price with currency format for input in String
     *
     * @param price (string) default = 0
     */
    public static String getPriceWithCurrencyFormat(String price) {
        // Null or unparsable input falls back to 0. For example, "abc" logs an error and returns
        // the formatted form of 0.0.
        double doublePrice = 0;
        if (price != null) {
            try {
                doublePrice = Double.parseDouble(price);
            } catch (NumberFormatException e) {
                Log.e(LOG_TAG, "invalid Price", e);
            }
        }

        return getPriceWithCurrencyFormat(doublePrice);
    }

    /**
     * Extract the price of the entired order
     *
     * @return double order price
     */
    public double getCurrentOrderPrice() {
        // The order is read from the OrderingManager singleton each call, so the total reflects
        // the current order at that moment.
        Order order = OrderingManager.getInstance().getCurrentOrder();

        return getOrderPrice(order);
    }

    /**
     * Extract the price of the entired order
     *
     * @param order order entity
     * @return double order price
     */
    public double getOrderPrice(Order order) {
        // Products and offers are read with isEmpty directly, so the order and both lists must be
        // non-null; promotions go through ListUtils.isEmpty. Example: display price 3.50 at
        // quantity 2 with one non-inclusive NonFood ingredient at 0.20 gives 7.00 + 0.40 = 7.40.
        double totalPrice = 0;

        if (!order.getProducts().isEmpty()) {
            for (OrderProduct prod : order.getProducts()) {
                totalPrice += OrderHelper.getDisplayPrice(prod) * prod.getQuantity();
                // The helper already multiplies each charged ingredient by the product quantity,
                // so it is not multiplied again here.
                totalPrice += getCostOfNonInclusiveItem(prod);
                totalPrice += getCostOfNonInclusiveChoice(prod);
            }
        }

        if (!order.getOffers().isEmpty()) {
            for (OrderOffer offer : order.getOffers()) {
                List<OrderOfferProduct> offerProductList = offer.getOrderOfferProducts();

                if (!ListUtils.isEmpty(offerProductList)) {
                    for (OrderOfferProduct offerProduct : offerProductList) {
                        // Each offer contributes only the summed total value of its offer products
                        // for the current price type; an offer with a null or empty list adds
                        // nothing.
                        totalPrice += offerProduct.getTotalValue(OrderHelper.getOrderPriceType());
                    }
                }
            }
        }

        if (!ListUtils.isEmpty(order.getPromotions())) {
            totalPrice += getPromotionPrice(order);
        }

        return totalPrice;
    }

    /**
     * Charges the non-inclusive NonFood ingredients of each choice selection. The helper
     * multiplies by the selection's quantity, and this loop multiplies by the parent's quantity.
     * Example: an ingredient at 0.50, selection quantity 1 and parent quantity 3 give 1.50.
     */
    private double getCostOfNonInclusiveChoice(OrderProduct product) {
        double choiceResult = 0;

        for (Choice choice : (List<Choice>) product.getRealChoices()) {
            OrderProduct selection = choice.getSelection();
            if (selection != null) {
                choiceResult += (getCostOfNonInclusiveItem(selection) * product.getQuantity());
            }
        }
        return choiceResult;
    }

    /**
     * Sums the value of each promotion product for the current price type; promotions with a null
     * or empty product list add nothing.
     */
    private double getPromotionPrice(Order order) {
        double promoTotalPrice = 0;

        for (OrderPromotion promo : order.getPromotions()) {
            List<PromotionOrderProduct> promotionOrderProductList = promo.getPromotionOrderProducts();

            if (!ListUtils.isEmpty(promotionOrderProductList)) {
                for (PromotionOrderProduct promotionOrderProduct : promotionOrderProductList) {
                    promoTotalPrice += promotionOrderProduct.getTotalValue(OrderHelper.getOrderPriceType());
                }
            }
        }

        return promoTotalPrice;
    }

    /**
     * This method gets the total price: the product's price for the
     * default order price type plus the price from
     * {@link #getOrderProductPrice(OrderProduct)}.
     * The method include the product quantity.
     *
     * @return The price based on default price type order
     */
    public double getOrderProductTotalPrice(OrderProduct orderProduct) {
        // Example: base price 4.00 and extras 0.60 at quantity 2 give (4.00 + 0.60) * 2 = 9.20.
        double orderProductPrice = getOrderProductPrice(orderProduct);
        double orderProductPriceType = orderProduct.getProduct().getPrice(OrderHelper.getOrderPriceType());
        double amount = orderProductPriceType + orderProductPrice;

        return amount * orderProduct.getQuantity();
    }

    /**
     * This method gets the total price: the product's price for the
     * given price type plus the price from
     * {@link #getOrderProductPrice(OrderProduct)}.
     * The method include the product quantity.
     *
     * @return The price based on the priceType received
     */
    public double getOrderProductTotalPrice(OrderProduct orderProduct, Order.PriceType priceType) {
        // Only the base price uses the given price type. The extras from getOrderProductPrice are
        // still priced with OrderHelper.getOrderPriceType().
        double orderProductPrice = getOrderProductPrice(orderProduct);
        double orderProductPriceType = orderProduct.getProduct().getPrice(priceType);
        double amount = orderProductPriceType + orderProductPrice;

        return amount * orderProduct.getQuantity();
    }

    /**
     * Note:
     * This method is to get the price of product
     * considering the products inside the meal
     * but not the above product.
     */
    private double getOrderProductPrice(OrderProduct orderProduct) {
        // Meals price the customizations of each meal ingredient. Other products price their own
        // customizations. Both add the non-inclusive choice selections. The result is per unit,
        // and callers multiply it by quantity.
        double orderProductPrice = 0;

        if (orderProduct.isMeal()) {
            orderProductPrice += getMealIngredientsCost(orderProduct);
            orderProductPrice += getMealChoiceSolutionsCost(orderProduct);
        } else {
            orderProductPrice += getCustomizationsPrice(orderProduct);
            orderProductPrice += getMealChoiceSolutionsCost(orderProduct);
        }
        return orderProductPrice;
    }

    /**
     * Result already includes the parent product's quantity. Null ingredients and cost-inclusive
     * ingredients are skipped.
     */
    private double getCostOfNonInclusiveItem(OrderProduct prod) {
        double nonInclusiveIngredientCost = 0;

        for (OrderProduct ing : prod.getIngredients()) {
            if (ing != null && !ing.isCostInclusive()) {
                Product p = ing.getProduct();
                // Every non-inclusive NonFood ingredient is charged. Food ingredients are skipped
                // here whatever their flag.
                if (p.getProductType() == Product.ProductType.NonFood) {
                    // The ingredient's own quantity is not used; each charged NonFood ingredient
                    // counts once per parent unit.
                    double price = p.getPrice(OrderHelper.getOrderPriceType()) * prod.getQuantity();
                    nonInclusiveIngredientCost += price;
                }
            }
        }

        return nonInclusiveIngredientCost;
    }

    /**
     * Each meal ingredient's customization cost is scaled by that ingredient's quantity; null
     * ingredients are skipped.
     */
    private double getMealIngredientsCost(OrderProduct orderProduct) {
        double ingredientCost = 0;
        for (OrderProduct ing : orderProduct.getIngredients()) {
            if (ing != null) {
                double customizationsPrice = getCustomizationsPrice(ing);
                ingredientCost += customizationsPrice * ing.getQuantity();
            }
        }
        return ingredientCost;
    }

    private double getMealChoiceSolutionsCost(OrderProduct orderProduct) {
        double mealChoicePrice = 0;
        List<Choice> choices = orderProduct.getRealChoices();

        if (choices != null) {
            for (Choice choice : choices) {
                if (choice != null) {
                    OrderProduct choiceSelection = choice.getSelection();
                    // Inclusivity is decided by the checker from the choice, not from the
                    // selection's own flag. A non-inclusive selection adds its full total price
                    // for the current price type.
                    boolean isCostInclusiveFlag = new CostInclusiveFlagChecker().checkCostInclusiveFlag(choice);
                    if (choiceSelection != null && !isCostInclusiveFlag) {
                        mealChoicePrice += choiceSelection.getTotalPrice(OrderHelper.getOrderPriceType());
                    }
                }
            }
        }

        return mealChoicePrice;
    }

    /**
     * Only the map's values are used; each customization is priced against the recipe of the
     * product that holds it.
     */
    private double getCustomizationsPrice(OrderProduct orderProduct) {
        double totalIngredientPrice = 0;
        Map<Integer, OrderProduct> customizationsMap = orderProduct.getCustomizations();

        if (customizationsMap != null && !customizationsMap.isEmpty()) {
            Collection<OrderProduct> values = customizationsMap.values();
            for (OrderProduct value : values) {
                if (value != null) {
                    totalIngredientPrice += getIngredientCost(value, orderProduct);
                }
            }
        }
        return totalIngredientPrice;
    }

    /**
     * Returns 0 when no recipe ingredient matches, because getIngredientCost treats a null
     * ingredient as free.
     */
    public double getIngredientCost(OrderProduct value, OrderProduct product) {
        Ingredient ingredient = getIngredient(value, product);
        return getIngredientCost(ingredient, value.getQuantity());
    }

    private Ingredient getIngredient(OrderProduct ingredient, OrderProduct product) {
        // Candidates are merged in order: ingredients, then extras, then comments. The first match
        // wins, so an item listed in more than one list is priced with its earliest entry's
        // thresholds.
        List<Ingredient> ingredients = new ArrayList<>();

        if (product.getProduct().getIngredients() != null) {
            ingredients.addAll(product.getProduct().getIngredients());
        }

        if (product.getProduct().getExtras() != null) {
            ingredients.addAll(product.getProduct().getExtras());
        }

        if (product.getProduct().getComments() != null) {
            ingredients.addAll(product.getProduct().getComments());
        }

        for (Ingredient cur : ingredients) {
            if (cur != null) {
                // The product code is parsed as an int and boxed for equals against the external
                // id; a non-numeric code throws NumberFormatException.
                if (cur.getProduct().getExternalId().equals(Integer.parseInt(ingredient.getProductCode()))) {
                    return cur;
                }
            }
        }
        return null;
    }

    /**
     * Below the refund threshold the cost is negative, a refund; above the charge threshold it is
     * positive; in between it is 0. Example: refund 1, charge 2, price 0.30: quantity 0 gives
     * -0.30, quantity 4 gives (4 - 2) * 0.30 = 0.60, and quantities 1 and 2 give 0.
     */
    private double getIngredientCost(Ingredient ingredient, int quantity) {
        double itemCost = 0;
        if (ingredient != null) {
            if (quantity < ingredient.getRefundThreshold()) {
                itemCost = (quantity - ingredient.getRefundThreshold()) * ingredient.getProduct().getPrice(OrderHelper.getOrderPriceType());
            } else if (quantity > ingredient.getChargeThreshold()) {
                itemCost = (quantity - ingredient.getChargeThreshold()) * ingredient.getProduct().getPrice(OrderHelper.getOrderPriceType());
            }
        }

        return itemCost;
    }

    public double getRecipeTotalPrice(Product product) {
        double totalPrice = 0;
        // Starts from the base price and adds, for each choice, the cost of its default solution
        // at quantity 1 when that solution is not cost-inclusive.
        double productPrice = product.getPrice(OrderHelper.getOrderPriceType());
        totalPrice = productPrice;
        List<Ingredient> choices = product.getChoices();

        if (choices != null) {
            for (Ingredient cur : choices) {
                if (cur != null) {
                    Ingredient ingredient = getDefaultIngredient(cur);
                    if (ingredient != null && !ingredient.getCostInclusive()) {
                        double cost = getIngredientCost(ingredient, MINIMUM_CHOICE_SOLUTION_QUANTITY);
                        totalPrice += cost;
                    }
                }
            }
        }

        return totalPrice;
    }

    public double getRecipeTotalDefaultPrice(Product product) {
        // Unlike getRecipeTotalPrice, each choice is priced by its reference price product fetched
        // from the repository, times its default quantity.
        double totalPrice = 0;
        double choicePrice = 0;
        double productPrice = product.getPrice(OrderHelper.getOrderPriceType());
        totalPrice = productPrice;
        List<Ingredient> choices = product.getChoices();

        if (choices != null) {
            for (Ingredient choice : choices) {
                if (choice != null) {
                    // A missing recipe leaves the choice price at 0. A default quantity of 0 keeps
                    // the single price. Example: reference price 1.20 with default quantity 2
                    // gives 2.40; with default quantity 0 it gives 1.20.
                    RepositoryHelper repositoryHelper = RepositoryHelper.getRepositoryHelper();
                    Product ingredient = repositoryHelper.fetchFullRecipe(choice.getReferencePriceProductCode());
                    double singleChoicePrice = 0;

                    if (ingredient != null) {
                        singleChoicePrice = ingredient.getPrice(OrderHelper.getOrderPriceType());
                    }
                    //Multiply price with default Quantity
                    if (choice.getDefaultQuantity() != 0) {
                        singleChoicePrice = singleChoicePrice * choice.getDefaultQuantity();
                    }
                    //added to total choice price
                    choicePrice += singleChoicePrice;
                }
            }
        }
        totalPrice = totalPrice + choicePrice;
        return totalPrice;
    }

    /**
     * round the number to two decimals, using "." as decimal separator
     */
    public static double format(double number) {
        // DecimalFormat rounds half-even by default. The '.' separator is forced so Double.valueOf
        // can parse the text in any locale. Example: 3.14159 becomes "3.14", then 3.14; 0.5
        // becomes ".50", then 0.5.
        DecimalFormat df = new DecimalFormat("#.00");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        return Double.valueOf(df.format(number));
    }

    /**
     * remove All ending 0s of decimal points, and remove the meaningless "." at the ending
     */
    public static String numberFormat(String input) {
        // Strips only when a '.' appears after the first character. The anchored pattern removes
        // every trailing zero. Examples: "12.500" becomes "12.5"; "12.000" becomes "12." and then
        // "12"; "100" is left as is.
        if (input.indexOf(".") > 0) {
            //remove redundant 0
            input = input.replaceAll("0+?$", "");
            //remove meaningless decimal point
            input = input.replaceAll("[.]$", "");
        }
        return input;
    }

    /**
     * format the number with the default locale's number format
     */
    public static String numberFormat(double input) {
        // Uses the default locale's grouping and decimal symbols, so 1234.5 may appear as
        // "1,234.5" or "1.234,5".
        return NumberFormat.getInstance().format(input);
    }

    /**
     * parse the number through {@link #decimalFormat(String)} and return it as a decimal string
     */
    public static String decimalFormat(double number) {
        // String.valueOf gives a '.'-separated text such as "1234.5", which is then parsed back
        // and returned as a plain double string.
        return decimalFormat(String.valueOf(number));
    }

    /**
     * format "111" or "111.00" with the pattern "0.00"
     */
    public static String decimal(String number) {
        // A null or non-numeric string makes the BigDecimal constructor throw. The pattern uses
        // the default locale's symbols, so "111" becomes "111.00" or "111,00".
        BigDecimal decimal = new BigDecimal(number);
        return new DecimalFormat("0.00").format(decimal);
    }

    /**
     * The default solution string is parsed as a double and truncated to int, so "12" and "12.0"
     * both match external id 12. A null default solution or no match returns null.
     */
    private Ingredient getDefaultIngredient(Ingredient ingredientChoice) {
        List<Ingredient> ingredients = ingredientChoice.getProduct().getIngredients();

        if (ingredients != null) {
            for (Ingredient cur : ingredients) {
                if (ingredientChoice.getDefaultSolution() != null) {
                    if (cur.getProduct().getExternalId().equals(Double.valueOf(Double.parseDouble(ingredientChoice.getDefaultSolution())).intValue())) {
                        return cur;
                    }
                }
            }
        }

        return null;
    }

    public double getRecipeTotalEnergy(Product product) {
        // An energy of -1 is treated as 0 so it does not reduce the total.
        double totalEnergy = product.getEnergy();
        if(totalEnergy == -1)
            totalEnergy = 0;

        // Only meals add their ingredients and default choices; other products return their own
        // energy.
        if(product.getProductType() == Product.ProductType.Meal) {
            double ingredientsTotalEnergy = getIngredientsTotalEnergy(product);
            double defaultChoicesTotalEnergy = getDefaultChoicesTotalEnergy(product);
            totalEnergy = totalEnergy + (ingredientsTotalEnergy != -1 ? ingredientsTotalEnergy : 0) +
                    (defaultChoicesTotalEnergy != -1 ? defaultChoicesTotalEnergy : 0);
        }


        return totalEnergy;
    }

    private double getIngredientsTotalEnergy(Product product){
        double ingredientsTotalEnergy = 0;
        List<Ingredient> ingredients = product.getIngredients();
        if(ingredients != null) {
            for (Ingredient cur : ingredients) {
                // Recurses, so nested meals add their own parts. A default quantity of 0 counts as
                // 1. Example: energy 250 at default quantity 2 adds 500; at 0 it adds 250.
                double itemTotalEnergy = getRecipeTotalEnergy(cur.getProduct());
                ingredientsTotalEnergy += (cur .getDefaultQuantity() == 0 ? 1 : cur.getDefaultQuantity()) * itemTotalEnergy;
            }
        }
        return ingredientsTotalEnergy;
    }

    private double getDefaultChoicesTotalEnergy(Product product){
        double choicesTotalEnergy = 0;
        List<Ingredient> choices = product.getChoices();
        if(choices != null) {
            for (Ingredient choice : choices) {
                if (choice != null) {
                    // Uses the matched default solution's own default quantity, with 0 counted as
                    // 1, and recurses into its product.
                    Ingredient ingredient = getDefaultIngredient(choice);
                    if(ingredient != null) {
                        double defaultChoicesTotalEnergy = getRecipeTotalEnergy(ingredient.getProduct());
                        choicesTotalEnergy += (ingredient.getDefaultQuantity() == 0 ? 1 : ingredient.getDefaultQuantity()) * defaultChoicesTotalEnergy;
                    }
                }
            }
        }
        return choicesTotalEnergy;
    }

    public static Spanned getPriceWithSuperScriptedCurrencySymbol(String priceWithCurrencySymbol) {
        Spanned formattedPrice;

        // The symbol is the shared formatter's currency symbol for the configured current locale.
        final String currencySymbol = Configuration.getSharedInstance().getCurrencyFormatter().getCurrency().getSymbol(Configuration.getSharedInstance().getCurrentLocale());
        int currencySymbolIndex = priceWithCurrencySymbol.indexOf(currencySymbol);

        // Only the first occurrence of the symbol is wrapped; the four branches cover no symbol,
        // symbol first, symbol last and symbol in the middle. Example: "$4.99" becomes a small
        // raised "$" followed by "4.99". The text goes through Html.fromHtml, so any markup in it
        // is interpreted.
        if (currencySymbolIndex == -1) {
            formattedPrice = Html.fromHtml(priceWithCurrencySymbol);
        } else if (currencySymbolIndex == 0) {
            formattedPrice = Html.fromHtml("<sup><small>" + currencySymbol + "</small></sup>" +priceWithCurrencySymbol.substring(currencySymbolIndex + currencySymbol.length(),priceWithCurrencySymbol.length()));
        } else if (currencySymbolIndex == priceWithCurrencySymbol.length() - currencySymbol.length()) {
            formattedPrice = Html.fromHtml(priceWithCurrencySymbol.substring(0,currencySymbolIndex)+ "<sup><small>" +currencySymbol+ "</small></sup>");
        } else {
            formattedPrice = Html.fromHtml(priceWithCurrencySymbol.substring(0,currencySymbolIndex)+ "<sup><small>" +currencySymbol +"</small></sup>"+priceWithCurrencySymbol.substring(currencySymbolIndex + currencySymbol.length(), priceWithCurrencySymbol.length()));
        }

        return formattedPrice;
    }

    /**
     * format a count in units of ten thousand for the likes label, "0" on failure
     */
    public static String filter(String source) {
        // Example: "123,456" parses to "123456.0", is stripped to "123456", divided to 12.3456 and
        // rounded half-up to 12.3, giving "12.3". Its length is 4, so it fills the product_likes
        // string. "12,345,678" gives "1234.6", which is longer than 4 and uses product_likes_mill.
        // A non-whole count such as "12.5" fails Integer.parseInt, and the caught exception leaves
        // "0".
        String filterResult = "0";
        try {
            String plainNumber = numberFormat(decimalFormat(source));
            double result = Integer.parseInt(new BigDecimal(plainNumber).toPlainString()) / 10000.0;
            String tempResult = numberFormat(decimalFormat(new BigDecimal(result).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()));
            if (tempResult.length() > 4) {
                filterResult = McDonalds.getContext().getString(R.string.product_likes_mill);
            } else {
                filterResult = String.format(McDonalds.getContext().getString(R.string.product_likes), tempResult);
            }
        } catch (Exception e) {
        }

        return filterResult;
    }

    /**
     * parse a number with "," grouping and "." decimal separator, "0" if it can't be parsed
     */
    public static String decimalFormat(String source) {
        // Grouping commas are accepted and the result is always a double string, so "1,234.5"
        // gives "1234.5" and "1234" gives "1234.0". Parsing stops at the first character it cannot
        // read. Only ParseException, raised when nothing at the start can be parsed, is caught,
        // and it leaves "0".
        String result = "0";
        try {
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
            decimalFormatSymbols.setDecimalSeparator('.');
            decimalFormatSymbols.setGroupingSeparator(',');
            decimalFormatSymbols.setMonetaryDecimalSeparator('.');
            DecimalFormat decimalFormat =
                    new DecimalFormat("###,###,###.##", decimalFormatSymbols);
            result = String.valueOf(decimalFormat.parse(source).doubleValue());
        } catch (ParseException e) {
        }
        return result;
    }

}
