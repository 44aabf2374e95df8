/*
 * Holds the string and int constants for analytics data: ecommerce field names, keys with a
 * custom_ prefix, offer type labels, digit strings and call-to-action labels. The class has no
 * state and cannot be instantiated, so it is used only through its static fields. Every field is a
 * compile-time constant, so Java copies its value into any class that refers to it when that class
 * is compiled; a changed value here reaches those classes only once they are recompiled.
 */
package com.ralnotra.mcdcoreapp.common;

public class McDAnalyticsConstants {

    /**
     * Private and empty, so no instance can be made from outside the class, and nothing inside the
     * class makes one.
     */
    private McDAnalyticsConstants() {
    }

    /**
     * These three values are capitalised words, and String equality is case sensitive, so "List"
     * here is not equal to the "list" held by MCD_LIST below.
     */
    public static final String LIST = "List";
    public static final String MAP = "Map";
    public static final String SEARCH = "Search";

    /**
     * ITEM_CATEGORY and ITEM_SUB_CATEGORY, holding 0 and 1, are the only int fields; every other
     * field in the class is a String.
     */
    public static final int ITEM_CATEGORY = 0;
    public static final int ITEM_SUB_CATEGORY = 1;
    /**
     * The seven offer labels are lower-case snake_case ending in _offer, and no two share a value,
     * so each can act as a distinct key.
     */
    public static final String FREQUENCY_OFFER = "frequency_offer";
    public static final String UNKNOWN_OFFER = "unknown_offer";
    public static final String LIMITED_TIME_OFFER = "limited_time_offer";
    public static final String LOCATION_BASED_OFFER = "location_based_offer";
    public static final String REWARD_OFFER = "reward_offer";
    public static final String WEEKLY_OFFER = "weekly_offer";
    public static final String EVERYDAY_OFFER = "everyday_offer";

    /**
     * The MCD_ fields hold bare lower-case product field names with no custom_ prefix; MCD_ID
     * holds "id", the same string as ID further down, so the two compare equal.
     */
    public static final String MCD_NAME = "name";
    public static final String MCD_ID = "id";
    public static final String MCD_PRICE = "price";
    public static final String MCD_BRAND = "brand";
    public static final String MCD_CATEGORY = "category";
    public static final String MCD_VARIANT = "variant";
    public static final String MCD_POSITION = "position";
    public static final String MCD_CREATIVE = "creative";
    public static final String MCD_LIST = "list";
    public static final String MCD_QUANTITY = "quantity";
    public static final String MCD_COUPON = "coupon";

    /**
     * All of these are lower case except PROMO_CLICK and PROMO_VIEW, whose values keep a capital
     * letter inside the word.
     */
    public static final String IMPRESSIONS = "impressions";
    public static final String ECOMMERCE = "ecommerce";
    public static final String DETAIL = "detail";
    public static final String CLICK = "click";
    public static final String OPTION = "option";
    public static final String PROMO_CLICK = "promoClick";
    public static final String PROMO_VIEW = "promoView";

    public static final String PRODUCTS = "products";
    /**
     * ADD_TO_CART and REMOVE_FROM_CART are camelCase names, separate from the bare words "add" and
     * "remove" held by ADD and REMOVE, so neither pair can stand in for the other.
     */
    public static final String ADD_TO_CART = "addToCart";
    public static final String REMOVE_FROM_CART = "removeFromCart";
    public static final String ADD = "add";
    public static final String REMOVE = "remove";
    public static final String TYPE_DEAL = "deals";
    public static final String PROMOTIONS = "promotions";
    public static final String PROMOTION_CLICK = "promotionClick";

    public static final String ACTION_FIELD = "actionField";
    public static final String CHECKOUT_EVENT = "checkout";
    public static final String STEP = "step";
    /**
     * A single comma; for example, joining "a" and "b" with it gives "a,b". DELIMITER_HYPHEN below
     * is the hyphen counterpart.
     */
    public static final String DELIMETER = ",";
    public static final String DISPALY_OREDR_NUMBER = "dispalyOrderNumber";

    public static final String MCDONALDS = "mcdonalds";
    public static final String INSTORE = "instore";
    /**
     * Text forms of 1 and -1, which Integer.parseInt turns into the ints 1 and -1;
     * STRING_INCREMENT holds the same string as ONE further down.
     */
    public static final String STRING_INCREMENT = "1";
    public static final String STRING_DECREMENT = "-1";


    /**
     * Most keys from here on start with custom_; CLIENT_ID ("client_id") and TRACKER_CLIENT_ID
     * ("&cid") do not, and TRACKER_CLIENT_ID is the only one that starts with an ampersand.
     */
    public static final String MARKET_ID = "custom_market_id";
    public static final String COUNTRY_ID = "custom_country_id";
    public static final String CUSTOMER_ID = "custom_customer_id";

    public static final String STORE_ID = "custom_store_id";
    public static final String CLIENT_ID = "client_id";
    public static final String TRACKER_CLIENT_ID = "&cid";
    public static final String LAT_LONG = "custom_lat_long";
    public static final String SIGNEDIN_STATE = "custom_signed_in_state";
    public static final String USER_LANGUAGE = "custom_user_language";
    public static final String ENVIRONMENT_TYPE = "custom_environment_id";
    public static final String CUSTOMER_COMMUNICATION_OPT_IN = "custom_customer_communication_opt_in";
    public static final String CUSTOMER_OFFERS_OPT_IN = "custom_customer_offers_opt_in";

    public static final String QR_CODE_SCAN = "custom_qr_scan_location";
    public static final String RESTAURANT_SEARCHES = "custom_restaurant_search_location";
    public static final String RESTAURANT_SEARCH_FILTER = "custom_restaurant_search_filter";
    public static final String RESTAURANT_SELCTION = "custom_restaurant_selection";

    /**
     * The field names and values use different words here (MIP in the name, moment in the value),
     * so trace these keys by their value as well as by name.
     */
    public static final String MIP_NAME = "custom_moment_name";
    public static final String MIP_ID = "custom_moment_id";
    public static final String CONFIGURATION_SELECTION = "custom_configuration_selection";
    public static final String NUTRITION_ITEM = "custom_nutrition_item";
    public static final String NUTRITION_CATEGORY = "custom_nutrition_category";
    /**
     * The three FOOD_ORDER_ values share one custom_food_order_ stem, so only the last word
     * (subcategory, category, item) tells them apart.
     */
    public static final String FOOD_ORDER_SUBCATEGORY = "custom_food_order_subcategory";
    public static final String FOOD_ORDER_CATEGORY = "custom_food_order_category";
    public static final String FOOD_ORDER_ITEM = "custom_food_order_item";

    public static final String CAROUSEL = "custom_carousel_item_selection";
    public static final String RATING = "custom_rating";
    public static final String FEEDBACK = "custom_feedback";
    public static final String FAVORITE_ORDER = "custom_favorite_order";

    public static final String CUSTOM_CUSTOMIZED_ITEM_LIST = "custom_customized_item_list";
    public static final String ORDER_SUBTOTAL = "custom_order_sub_total";
    /**
     * CUSTOME_ORDER_FULFILLMENT, CUSTOME_CHECK_IN, ORDER_CONFIRMATION and BOUNDRY_TRIGGER are the
     * keys with the custom_metric_ stem; CUSTOME_CHECK_IN is the only custom_ key with a hyphen in
     * it.
     */
    public static final String CUSTOME_ORDER_FULFILLMENT = "custom_metric_order_fulfillment";
    public static final String CUSTOME_CHECK_IN = "custom_metric_check-in";

    public static final String CUSTOMIZATION_ITEM = "custom_customization_item";
    public static final String CUSTOMIZATION_VALUE = "custom_customization_value";
    public static final String CUSTOMIZATION_CHANGE_TYPE = "custom_customization_change_type";

    public static final String ORDER_STORE_LAT_LNG = "custom_order_placed_lat_lng";
    public static final String ORDER_TIME = "custom_order_time";
    /**
     * ORDER_DAY_PART and CUSTOM_MENU_DAY_PART below are separate keys,
     * custom_order_placed_day_part and custom_menu_day_part, so one cannot be read in place of the
     * other.
     */
    public static final String ORDER_DAY_PART = "custom_order_placed_day_part";
    public static final String PICKUP_STORE_LAT_LNG = "custom_pickup_store_lat_lng";
    public static final String CUSTOM_PAYMENT_METHOD = "custom_payment_method";
    public static final String FAVORITE_NAME = "custom_favorite_name";
    public static final String FAVORITE_ITEM_ID = "custom_favorite_category";
    public static final String FAVORITE_ITEM = "custom_favorite_item";

    public static final String CUSTOM_MENU_DAY_PART  = "custom_menu_day_part";
    public static final String CUSTOM_MAIN_MENU_SELECTION  = "custom_main_menu_selection";
    public static final String CUSTOM_FAVORITES_ITEM_LIST  = "custom_favorites_item_list";

    public static final String SCREEN_PATH = "custom_screen_path";
    public static final String BUILD_NUMBER = "custom_build_number";
    public static final String GEOFENCES_MONITORED = "custom_geofences_monitored";

    public static final String OFFER = "custom_offer";
    public static final String OFFER_CATEGORY = "custom_offer_category";
    public static final String BASKET_ITEMS = "custom_basket_items";
    /**
     * BASKET_SCREEN_NAME and CUSTOM_BASKET_SCREEN_NAME differ only by the custom_ prefix, and
     * SCREEN_NAME is the camelCase "screenName", so the three never equal each other.
     */
    public static final String BASKET_SCREEN_NAME = "basket_screen_name";
    public static final String CUSTOM_BASKET_SCREEN_NAME = "custom_basket_screen_name";
    public static final String SCREEN_NAME = "screenName";

    /**
     * These four make up the custom_event_ group; their short field names do not show the prefix,
     * so check the value before using one as a key.
     */
    public static final String ACTION = "custom_event_action";
    public static final String VALUE = "custom_event_value";
    public static final String LABEL = "custom_event_label";
    public static final String CATEGORY = "custom_event_category";

    public static final String EVENT = "event";
    public static final String SHOPPING_MODE = "custom_shopping_mode";
    public static final String ORDER_CONFIRMATION = "custom_metric_order_confirmation";
    public static final String RESTAURANT_MENU_VIEW_TYPE = "custom_restaurant_menu_view_type";
    public static final String RESTAURANT_TYPE = "custom_restaurant_type";
    public static final String VIEW_TYPE = "viewType";
    public static final String BOUNDRY_TRIGGER = "custom_metric_boundary_trigger";
    public static final String QR_CODE = "custom_qr_code";

    public static final String ORDER_NUMBER = "custom_order_number";
    public static final String ORDER_ITEM_CALORIES = "custom_nutrition_calories";
    public static final String CUSTOM_COST_CHANGE = "custom_cost_change";

    public static final String OPEN_SCREEN_EVENT = "openScreen";
    /**
     * A single slash; for example, joining "Menu" and "Item" with it gives "Menu/Item".
     */
    public static final String SEPARATOR = "/";
    public static final String GUEST = "Guest";
    public static final String EMPTY_SCREEN_NAME = "";
    public static final String TIME_STAMP = "custom_timestamp";
    public static final String FIRST_ITEM_TO_BASKET_TIMESTAMP = "custom_first_item_basket_timestamp";

    /**
     * Digit strings, not ints; they compare as text, so a numeric check has to parse them first,
     * e.g. Integer.parseInt(FIVE) gives 5.
     */
    public static final String ONE = "1";
    public static final String TWO = "2";
    public static final String THREE = "3";
    public static final String FOUR = "4";
    public static final String FIVE = "5";

    /**
     * camelCase and without the custom_ prefix, unlike the custom_ location keys above.
     */
    public static final String  HAS_CHANGED_LOCATION = "hasChangedLocation";

    public static final String DELIMITER_HYPHEN = "-";

    public static final String ID = "id";
    /**
     * CTA_BACK_BUTTON is the capitalised word "Back", while CTA_NEXT_BUTTON uses the hyphenated
     * cta- form of the labels that follow.
     */
    public static final String CTA_BACK_BUTTON = "Back";
    public static final String CTA_NEXT_BUTTON = "cta-next-button";

    /************************************* MENU ***************************************/

    public static final String CTA_ERROR_NUTRITION_CATEGORIES_UPDATED_ASPECT_RATIOS = "cta-error-nutrition-categories-updated-aspect-ratios";
    /**
     * Most CTA_ values from here on are lower-case words joined by hyphens, starting with cta- and
     * naming a screen and then a control on it; for example, cta-eat-in-take-out-eat-in is the
     * eat-in control of the eat-in-take-out screen.
     */
    public static final String CTA_EAT_IN_TAKE_OUT_BACK_SCREEN = "cta-eat-in-take-out-back";
    public static final String CTA_EAT_IN_TAKE_OUT_EAT_IN = "cta-eat-in-take-out-eat-in";
    public static final String CTA_EAT_IN_TAKE_OUT_TAKE_OUT = "cta-eat-in-take-out-take-out";


    /************************************* TABLE_SERVICE ***************************************/

    public static final String CTA_TABLE_COUNTER_SELECTION_BACK = "cta-table-counter-selection-back";
    public static final String CTA_TABLE_COUNTER_SELECTION_FRONT_COUNTER = "cta-table-counter-selection-front-counter";
    public static final String CTA_TABLE_COUNTER_SELECTION_TABLE_SERVICE = "cta-table-counter-selection-table-service";

    /**
     * The table-number entry labels match the curbside-number entry labels below: back,
     * change-pickup and finish-pay, then a done label; the curbside done label reads confirm-done
     * where this one reads confirmation-done.
     */
    public static final String CTA_TABLE_NUMBER_ENTRY_CHANGE_PICKUP = "cta-table-number-entry-change-pickup";
    public static final String CTA_TABLE_NUMBER_ENTRY_BACK = "cta-table-number-entry-back";
    public static final String CTA_TABLE_NUMBER_ENTRY_FINISH_PAY = "cta-table-number-entry-finish-pay";
    public static final String CTA_TABLE_NUMBER_CONFIRMATION_DONE = "cta-table-number-confirmation-done";

    /************************************* CURBSIDE ***************************************/

    public static final String CTA_BETA_START_AN_ORDER = "cta_Start_Order_beta_Start an Order";

    public static final String CTA_POD_SELECTION_CLOSE_SCREEN = "cta-pod-selection-close-screen";
    public static final String CTA_POD_SELECTION_CURB_CHECK_IN = "cta-pod-selection-curb-check-in";
    public static final String CTA_POD_SELECTION_INSIDE_CHECK_IN = "cta-pod-selection-inside-check-in";

    /**
     * The value spells pick-up with a hyphen, unlike the field name, so a search by value needs
     * the hyphenated form.
     */
    public static final String CTA_PICKUP_CONFIRMATION_DONE = "cta-pick-up-confirmation-done";

    public static final String CTA_CURBSIDE_NUMBER_ENTRY_BACK = "cta-curbside-number-entry-back";
    public static final String CTA_CURBSIDE_NUMBER_ENTRY_CHANGE_PICKUP = "cta-curbside-number-entry-change-pickup";
    public static final String CTA_CURBSIDE_NUMBER_ENTRY_FINISH_PAY = "cta-curbside-number-entry-finish-pay";
    public static final String CTA_CURBSIDE_NUMBER_CONFIRM_DONE = "cta-curbside-number-confirm-done";

    public static final String CTA_ORDER_SENT_GOT_IT = "cta-order-sent-got-it";
    public static final String CTA_ORDER_SENT_ORDER_CODE = "cta-order-sent-order-code";

    /**
     * A startsWith test on "cta-error-" matches these two, the nutrition aspect-ratio label above
     * and the two deal error labels below.
     */
    public static final String CTA_ERROR_MOMENTS = "cta-error-moments";
    public static final String CTA_ERROR_PROMO_CARD = "cta-error-promo-card";

    /************************************* ORDER ***************************************/

    public static final String CTA_ORDER_BAG_SCREEN_FULFILLMENT_SECTION = "cta-order-bag-screen-fulfillment-section";
    public static final String CTA_ORDER_BAG_SCREEN_DEAL_CONTAINER = "cta-order-bag-screen-deal-container";
    /**
     * This value begins with the whole value of CTA_ORDER_BAG_SCREEN_DEAL_CONTAINER, so a
     * startsWith test on the shorter label matches both.
     */
    public static final String CTA_ORDER_BAG_SCREEN_DEAL_CONTAINER_DELETE = "cta-order-bag-screen-deal-container-delete";
    public static final String CTA_ORDER_BAG_SCREEN_NON_DEAL_PRODUCT_ITEMS = "cta-order-bag-screen-non-deal-product-items";
    public static final String CTA_ORDER_BAG_SCREEN_ADD_MORE_ITEMS = "cta-order-bag-screen-add-more-items";

    public static final String CTA_ORDER_BAG_SCREEN_PROCEED_TO_PAY = "cta-order-bag-screen-proceed-to-pay";

    /**
     * Both deal error values end in review-order and differ only in the middle part, which names
     * where the deal was found invalid.
     */
    public static final String CTA_DEAL_ERROR_AT_CHECK_IN = "cta-error-deal-not-valid-at-check-in-store-review-order";
    public static final String CTA_DEAL_ERROR_AT_POD_CHECK_IN = "cta-error-deal-not-valid-at-selected-pod-during-check-in-review-order";

    public static final String CTA_DEAL_SUMMARY_SCREEN_TERMS_OF_THIS_DEAL = "cta-deal-summary-screen-terms-of-this-deal";
    public static final String CTA_DEAL_SUMMARY_SCREEN_PARTICIPATING_RESTAURANTS = "cta_deal-summary-screen-participating-restaurants";
    public static final String CTA_DEAL_SUMMARY_SCREEN_ADD_TO_ORDER = "cta-deal-summary-screen-add-to-order";
    /**
     * The _1 and _2 field suffixes become -1 and -2 at the end of the values; the remove-update
     * deal screen labels below follow the same pattern.
     */
    public static final String CTA_DEAL_SUMMARY_SCREEN_PRODUCT_SELECTION_1 = "cta-deal-summary-screen-product-selection-1";
    public static final String CTA_DEAL_SUMMARY_SCREEN_PRODUCT_SELECTION_2 = "cta-deal-summary-screen-product-selection-2";
    public static final String CTA_DEAL_SUMMARY_SCREEN_CUSTOMIZE_PRODUCT_1 = "cta-deal-summary-screen-customize-product-1";
    public static final String CTA_DEAL_SUMMARY_SCREEN_CUSTOMIZE_PRODUCT_2 = "cta-deal-summary-screen-customize-product-2";

    /**
     * The deal detail view repeats the summary screen's terms and participating-restaurants labels
     * under its own cta-deal-detail-view- stem, with add-deal-to-mobile-order in place of
     * add-to-order.
     */
    public static final String CTA_DEAL_DETAIL_VIEW_TERMS_OF_THIS_DEAL = "cta-deal-detail-view-terms-of-this-deal";
    public static final String CTA_DEAL_DETAIL_VIEW_PARTICIPATING_RESTAURANTS = "cta-deal-detail-view-participating-restaurants";
    public static final String CTA_DEAL_DETAIL_VIEW_ADD_DEAL_TO_MOBILE_ORDER = "cta-deal-detail-view-add-deal-to-mobile-order";

    /**
     * The remove-update deal screen has the summary screen's terms, restaurants, selection and
     * customize labels, swaps add-to-order for separate update and remove labels, and is the only
     * screen here with both.
     */
    public static final String CTA_REMOVE_UPDATE_DEAL_SCREEN_TERMS_OF_THIS_DEAL = "cta-remove-update-deal-screen-terms-of-this-deal";
    public static final String CTA_REMOVE_UPDATE_DEAL_SCREEN_UPDATE = "cta-remove-update-deal-screen-update";
    public static final String CTA_REMOVE_UPDATE_DEAL_SCREEN_REMOVE = "cta-remove-update-deal-screen-remove";
    public static final String CTA_REMOVE_UPDATE_DEAL_SCREEN_PARTICIPATING_RESTAURANTS = "cta-remove-update-deal-screen-participating-restaurants";
    public static final String CTA_REMOVE_UPDATE_DEAL_SCREEN_PRODUCT_SELECTION_1 = "cta-remove-update-deal-screen-product-selection-1";
    public static final String CTA_REMOVE_UPDATE_DEAL_SCREEN_PRODUCT_SELECTION_2 = "cta-remove-update-deal-screen-product-selection-2";
    /**
     * The two customize labels, like the two selection labels above them, differ only in the
     * trailing -1 or -2, so the number is the only part that tells the product slots apart.
     */
    public static final String CTA_REMOVE_UPDATE_DEAL_SCREEN_CUSTOMIZE_PRODUCT_1 = "cta-remove-update-deal-screen-customize-product-1";
    public static final String CTA_REMOVE_UPDATE_DEAL_SCREEN_CUSTOMIZE_PRODUCT_2 = "cta-remove-update-deal-screen-customize-product-2";

    /************************************* ANALYTICS FIELDS ***************************************/

    public static final String PRODUCT_CLICK = "productClick";
}
