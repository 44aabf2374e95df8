/*
 * Gathers the app's shared string keys, integer codes, enums and small nested constant groups in
 * one class that cannot be instantiated. It also holds a few process-wide flags in private static
 * fields, each read and written through a getter and setter pair. Many string values either repeat
 * their constant's name in upper case or spell a dotted lower-case path such as
 * user_interface.order.menu, and comparing them with equals is exact and case-sensitive. Every
 * static final String, int, long, float and double here is a compile-time constant, so javac
 * copies its value into each class that reads it, and those classes must be recompiled to see a
 * changed value. The enums and flags are not copied this way, and the flags keep their value for
 * as long as the class stays loaded. Several constants in different groups share a value, so a
 * value alone does not say which constant produced it.
 */
package com.ralnotra.mcdcoreapp.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This class holds the constants required by the app.
 *
 */
public class AppCoreConstants {
    /**
     * These upper-case keys hold their own name as their value, so the text stored under one is
     * exactly its identifier. String.equals is case-sensitive, so "moment_app_count" would not
     * match MOMENT_APP_COUNT.
     */
    public static final String MOMENT_APP_COUNT = "MOMENT_APP_COUNT";
    public static final String MOMENTS_CONFIG_JSON = "MOMENTS_CONFIG_JSON";
    public static final String IS_TOTAL_ORDER_DISCOUNT = "IS_TOTAL_ORDER_DISCOUNT";
    public static final String MOMENT_EVENT_TYPE_OCCURRED = "MOMENT_EVENT_TYPE_OCCURRED";
    public static final String MOMENTS_CONFIG_VERSION = "MOMENTS_CONFIG_VERSION";
    public static final String MOMENTS_IMPRESSION_COUNT = "MOMENTS_IMPRESSION_COUNT";
    /**
     * Despite the name, the value is a dotted path naming a setting, not a date pattern. Compare
     * DATE_FORMAT_MM_DD_YYYY further down, whose value is itself a pattern.
     */
    public static final String DEAL_EXPIRY_DATE_FORMAT = "user_interface_build.dealExpiryDateFormat";
    /**
     * Latitude, longitude and city are three separate keys rather than one combined value, so
     * rebuilding a default location needs all three entries.
     */
    public static final String DEFAULT_LAT_LOCATION = "DEFAULT_LAT_LOCATION";
    public static final String DEFAULT_LON_LOCATION = "DEFAULT_LON_LOCATION";
    public static final String DEFAULT_LOCATION_CITY = "DEFAULT_LOCATION_CITY";
    public static final String NOTIFICATION_TYPE = "NOTIFICATION_TYPE";
    /**
     * The single lower-case word "terms" is a different key from the dotted "urls.terms" in
     * KEY_TERMS_URL and from "terms_of_use" in TERMS_OF_USE; none of the three resolves to
     * another.
     */
    public static final String KEY_TERMS = "terms";

    public static final String USER_INFO = "USER_INFO";
    public static final String LAST_ORDER_PLACED_TIME = "LAST_ORDER_PLACED_TIME";
    public static final String LOCATION_MOCKED = "LOCATION_MOCKED";

    public static final String EXTRA_TRANSITION_INT = "EXTRA_TRANSITION_INT";

    /**
     * Like every user_interface_build path here, the segments are joined by dots and the last one
     * is camelCase, so a lookup has to keep that exact case.
     */
    public static final String SHOW_PUNCH_CARD_EXPIRY_DATE = "user_interface_build.showPunchCardExpiryDate";

    public static final String LOGIN_COMPLETED = "LOGIN_COMPLETED";

    public static final String FC_POST_NOTIFICATION = "FC_POST_NOTIFICATION";

    /**
     * Holds the camelCase key text only. The numeric DEFAULT_BARCODE_TIMER further down is a
     * separate constant, and nothing in this class ties the two together.
     */
    public static final String BARCODE_SCREEN_TIMEOUT = "barCodeScreenTimeout";

    /**
     * The three FOUNDATIONAL_CHECK_IN_*_ERROR keys share a prefix but are distinct strings, so a
     * general, a payment and a split-payment error can be stored side by side without overwriting
     * each other.
     */
    public static final String FOUNDATIONAL_CHECK_IN_ERROR = "FOUNDATIONAL_CHECK_IN_ERROR";

    public static final String FOUNDATIONAL_CHECK_IN_PAYMENT_ERROR = "FOUNDATIONAL_CHECK_IN_PAYMENT_ERROR";

    public static final String FOUNDATIONAL_CHECK_IN_SPLIT_PAYMENT_ERROR = "FOUNDATIONAL_CHECK_IN_SPLIT_PAYMENT_ERROR";

    /**
     * These ordering.foundational paths differ only in their last segment.
     * FOUNDATIONAL_CODE_EXPIRATION's value ends in check_in_code_expiry, so its name and that
     * segment do not match word for word.
     */
    public static final String FOUNDATIONAL_CHECK_IN_CARD_EXPIRY = "ordering.foundational.check_in_card_expiry";

    public static final String FOUNDATIONAL_FEEDBACK_CARD_EXPIRY = "ordering.foundational.feedback_card_expiry";

    public static final String FOUNDATIONAL_CODE_EXPIRATION = "ordering.foundational.check_in_code_expiry";

    /**
     * Restaurant, menu item and order each get a pair of paths: a validationRule path and a
     * validationEnabled path under the same user_interface_build prefix. The six values differ
     * only in the segment before nickname.
     */
    public static final String CONFIG_FAVORITE_RESTAURANT_RULE = "user_interface_build.restaurant.nickname.validationRule";

    public static final String CONFIG_FAVORITE_RESTAURANT_VALIDATE = "user_interface_build.restaurant.nickname.validationEnabled";

    public static final String CONFIG_FAVORITE_MENU_ITEM_RULE = "user_interface_build.menu_item.nickname.validationRule";

    public static final String CONFIG_FAVORITE_MENU_ITEM_VALIDATE = "user_interface_build.menu_item.nickname.validationEnabled";

    public static final String CONFIG_FAVORITE_ORDER_RULE = "user_interface_build.order.nickname.validationRule";

    public static final String CONFIG_FAVORITE_ORDER_VALIDATE = "user_interface_build.order.nickname.validationEnabled";

    /**
     * The menu field names here mix spellings: "menu_type_id" is snake_case, while "SizeCodeID"
     * and "ProductSubTotal" are PascalCase. Matching is case-sensitive, so the spelling shown is
     * the only one that matches.
     */
    public static final String MENU_TYPE_ID = "menu_type_id";

    public static final String MENU_SIZECODEID = "SizeCodeID";

    public static final String BASKET_ICON_TYPE_PRODUCT_SUBTOTAL = "ProductSubTotal";

    public static final String CONFIG_FILTERS = "user_interface.restaurant_finder.filters";

    public static final String KEY_APP_UPGRADE = "KEY_APP_UPGRADE";

    public static final String KEY_ORDER_TOTAL_WITH_TAX = "order_total_with_tax";

    public static final String CAREERS_FRAGMENT = "CAREERS_FRAGMENT";

    /**
     * This is the first of the keys whose values begin with "urls."; each names an entry, and the
     * address it resolves to is not stored in this class.
     */
    public static final String KEY_FAQ_URL = "urls.faq";

    //Fragment types
    public static final String TERMS_FRAGMENT = "TERMS_FRAGMENT";
    /**
     * A prefix test such as startsWith(ABOUT_FRAGMENT) would also accept "ABOUT_EXTRA_FRAGMENT".
     * Only equals keeps the two apart.
     */
    public static final String FAQ_FRAGMENT = "FAQ_FRAGMENT";
    public static final String ABOUT_FRAGMENT = "ABOUT_FRAGMENT";
    public static final String ABOUT_EXTRA_FRAGMENT = "ABOUT_EXTRA_FRAGMENT";

    public static final String KEY_CAREERS_URL = "urls.careers";

    public static final String ACCOUNT_FRAGMENT = "ACCOUNT_FRAGMENT";


    /**
     * The edt type and range paths share the same prefix and differ only in their last segment.
     */
    public static final String CONFIG_USER_EDT_TYPE = "user_interface_build.edt.type";
    public static final String CONFIG_USER_EDT_RANGE = "user_interface_build.edt.range";

    public static final String CURRENT_PAGE = "CURRENT_PAGE";

    public static final String CURRENT_LOCALE = "CURRENT_LOCALE";

    /**
     * "urls.terms_and_conditions" and the shorter "urls.terms" held by KEY_TERMS_URL are separate
     * keys. Neither is a prefix-path of the other, because the dotted segment differs.
     */
    public static final String KEY_T_AND_C_URL = "urls.terms_and_conditions";

    public static final String SUBSCRIBE_ME = "SUBSCRIBE_ME";

    /**
     * The card identifiers are lower snake_case and end in _card, unlike the dotted paths around
     * them. CONFIG_SEE_ALL_DEALS_GRAPHIC further down holds "promo_home_card", which does not echo
     * its own name.
     */
    public static final String CONFIG_SEE_ALL_RESTAURANTS_CARD = "see_all_restaurants_card";

    public static final String CONFIG_SIGNUP_RESTAURANT_CARD = "signup_restaurant_card";

    public static final String CONFIG_FAVORITE_RESTAURANT_CARD = "favorite_restaurant_card";

    public static final String CONFIG_NO_FAVORITE_RESTAURANT_CARD = "no_favorite_restaurant_card";

    public static final String CONFIG_NEARBY_RESTAURANT_CARD = "nearby_restaurant_card";

    public static final String IS_FROM_MEAL = "IS_FROM_MEAL";

    public static final String NAVIGATION_FROM_ORDER_WALL = "NAVIGATION_FROM_ORDER_WALL";

    public static final String NAVIGATION_FROM_EMPLOYEE = "NAVIGATION_FROM_EMPLOYEE";

    public static final String IS_NAVIGATION_FROM_TUTORIAL = "IS_NAVIGATION_FROM_TUTORIAL";

    /**
     * "filter_type" and "filter_value" form a pair. They are different strings from "key" and
     * "value" in KEY_FILTER_KEY and KEY_FILTER_VALUE, so the two pairs cannot stand in for each
     * other.
     */
    public static final String FILTER_TYPE_ORDER_WALL = "filter_type";

    public static final String FILTER_VALUE_ORDER_WALL = "filter_value";

    public static final String REDEEM_DEAL = "REDEEM_DEAL";

    public static final String IS_FROM_SELECT_STORE_ACTIVITY = "IS_FROM_SELECT_STORE_ACTIVITY";

    public static final String IS_EDIT_MODE = "IS_EDIT_MODE";
    /**
     * ADDRESS_MODE_ADD is 1 and ADDRESS_MODE_EDIT is 2. Neither is 0, so a default int of 0, read
     * where no mode was stored, matches neither mode.
     */
    public static final String ADDRESS_MODE = "ADDRESS_MODE";
    public static final String ADDRESS_POSITION = "ADDRESS_POSITION";
    public static final int ADDRESS_MODE_ADD = 1;
    public static final int ADDRESS_MODE_EDIT = 2;

    /**
     * In this pattern, upper-case MM is the month, while lower-case mm would mean minutes; dd is
     * the day of month and yyyy a four-digit year. The next constant holds the same three fields
     * in a different order, so text formatted with one pattern does not parse correctly with the
     * other.
     */
    public static final String DATE_FORMAT_MM_DD_YYYY = "MM/dd/yyyy";

    public static final String DATE_FORMAT_YYYY_MM_DD = "yyyy/MM/dd";


    /**
     * The value "order_status" is lower case, while ORDER_TYPE, ORDER_DATE and ORDER_ID hold
     * upper-case names. This string is unrelated to the int codes in the nested OrderStatus class.
     */
    public static final String ORDER_STATUS = "order_status";

    public static final String ORDER_TYPE = "ORDER_TYPE";

    public static final String ORDER_DATE = "ORDER_DATE";

    public static final String ORDER_ID = "ORDER_ID";

    public static final String NAVIGATE_FROM_FAVORITE_LIST = "NAVIGATE_FROM_FAVORITE_LIST";

    public static final String FROM_ORDER_DELIVERY_CONFIRMATION = "FROM_ORDER_DELIVERY_CONFIRMATION";

    public static final String REORDER_SAVE_NOTIFICATION = "REORDER_SAVE_NOTIFICATION";

    public static final String NAV_FROM_DEAL_SUMMARY = "NAV_FROM_DEAL_SUMMARY";

    public static final String HIDE_TOOLBAR_FLAG = "HIDE_TOOLBAR_FLAG";

    /**
     * The string "my_card", the enum constant NavigationActivity.MY_CARD and the nested class
     * MyCard are three unrelated members. NavigationActivity.MY_CARD.name() gives "MY_CARD", which
     * does not equal this value.
     */
    public static final String MY_CARD = "my_card";
    /**
     * The enumeration for the type of activity
     */
    public enum NavigationActivity {
        /**
         * Enum constants are compared by identity. ordinal() follows declaration order, so
         * inserting or moving a constant shifts the ordinal of every constant after it. valueOf
         * needs the exact name: an unknown name throws IllegalArgumentException and null throws
         * NullPointerException.
         */
        HOME,
        REGISTRATION_LANDING,
        SPLASH,
        ORDER,
        ACCOUNT,
        RESTAURANT_SEARCH,
        DEALS,
        CVV,
        NUTRITION,
        ABOUT,
        PLACE_HOLDER,
        FORGOT_PASSWORD,
        LOGIN,
        NEW_PASSWORD,
        REGISTRATION,
        SOCIAL_REG_EXTRA_DETAILS,
        TEMPORARY_PASSWORD,
        DEEP_LINK_ROUTER,
        ORDER_ACTION,
        ORDER_CHECK_IN,
        ORDER_KIOSK_CHECK_IN,
        ORDER_NEED_HELP,
        ORDER_POST_CHECK_OUT,
        ADD_ADDRESS_EA,
        FEEDBACK,
        LOGIN_FINAL_STEP,
        ORDER_CURBSIDE_CONFIRM,
        ORDER_DELIVERY_CONFIRM,
        ORDER_POD_SELECTION,
        ORDER_RECEIPT,
        ORDER_SENT,
        ORDER_ADVANCE_DELIVERY,
        RESTAURANT_DETAIL,
        PAYMENT_SELECTOR,
        ORDER_REQUIREMENT,
        PAYMENT_WEBVIEW,
        MOCK_LOCATION,
        RDI_CONFIG,
        ORDER_PRODUCT_DETAILS,
        MONOPOLY_REG_EXTRA_DETAILS,
        ORDER_PRODUCT_NUTRITION,
        TUTORIAL_EXISTING_USER_ACTIVITY,
        TUTORIAL_PAGER_ACTIVITY,
        DELIVERY_OR_PICKUP,
        MANAGE_ADDRESS,
        DEALS_OFFER,
        PICKUP_ORDER_RECEIPT,
        ACCOUNT_DETAIL,
        SCAN_QRCODE,
        SCAN_QRCODE_WEBVIEW,
        BAR_CODE_DETAIL,
        ALL_ORDERS,
        CANCEL_ORDER,
        ABOUT_MCD,
        ACCOUNT_SAFE,
        UNREGISTER_MOBILE,
        CANCEL_FAILED,
        CANCEL_SUCCESS,
        POINT_DETAIL,
        INVOICE_REQUEST,
        NATIVE,
        WEB_ACTIVITY,
        INVITE_FRIEND,
        ROUTING_STARTER,
        EXCHANGE_MOBILE_NUMBER,
        NATIVE_WEB,
        MY_CARD,
        TERMS_AND_RULES
    }

    /**
     * The enumeration for the type of offer
     */
    public enum OfferType {
        /**
         * NONE is declared first, so its ordinal is 0; any code that relies on ordinal() would
         * change meaning if another constant were placed ahead of it.
         */
        NONE,
        NORMAL,
        EVM
    }

    /**
     * The enumeration for the type of native
     */
    public enum NativeType {
        /**
         * These two constants are separate from the string key NATIVE_TYPE further down. Storing
         * one of them as text needs name(), and reading it back needs valueOf.
         */
        GENERAL,
        OTHER
    }

    /**
     * public Enum for indicating post login fragment type
     */
    public enum FragmentType {
        /**
         * POST_LOGIN_FRAGMENT starts as ACCOUNT. The constants ACCOUNT_FAVORITES_RESTAURENT and
         * ACCOUNT_FAVORITES_ORDER must be spelled exactly as declared when passed to valueOf.
         */
        ACCOUNT,
        ACCOUNT_FAVORITES,
        ACCOUNT_RECENT_ORDER,
        ACCOUNT_FAVORITES_RESTAURENT,
        ACCOUNT_FAVORITES_ORDER
    }

    /**
     * The enumeration for the type of screen
     */
    public enum ActivityType {
        /**
         * Twelve constants, with OTHERS last at ordinal 11. Appending a new one after OTHERS
         * leaves the existing ordinals unchanged.
         */
        SPLASH_SCREEN,
        HOME,
        ORDER,
        DEALS,
        PAY,
        DISCOVER,
        MCDJ,
        MY_ACCOUNT,
        RESTAURANTS,
        NOTIFICATIONS,
        ABOUT,
        OTHERS
    }

    /**
     * The enumeration for the type of notification
     */
    public enum NotificationType {
        /**
         * NotificationType.LOGIN.name() is "LOGIN" and REGISTER.name() is "REGISTER", not the
         * "LOGGED_IN" or "REGISTERED" strings declared further down, so the enum names and those
         * strings do not convert into each other.
         */
        LOGIN,
        LOGOUT,
        REGISTER,
        DELETE,
        RESET_PASSWORD
    }

    /**
     * FREQUENTLY_VISIT_STORE_GMA4 holds "CACHE_KEY_CURRENT_STORE", which does not echo its
     * constant name, so searching the code for the name will not find places that use the literal
     * text.
     */
    public static final String FREQUENTLY_VISIT_STORE = "FREQUENTLY_VISIT_STORE";
    public static final String FREQUENTLY_VISIT_STORE_GMA4 = "CACHE_KEY_CURRENT_STORE";
    public static final String KEY_NUTRITION_DISCLAIMER_URL = "urls.nutrition_disclaimer";

    /**
     * The ordinals run 0 to 2, but the int constants DAYPART_BREAKFAST..DAYPART_MIDNIGHT run 0 to
     * 3 and split the day differently. For example, LATE_NIGHT.ordinal() is 2, which equals
     * DAYPART_DINNER, so converting between them needs an explicit mapping rather than ordinal().
     */
    public enum DayPart {
        BREAK_FAST,
        LUNCH_DINNER,
        LATE_NIGHT
    }

    /**
     * The ordinals are PICK_UP 0, DELIVERY 1 and BOTH 2, while BusinessType uses BOTH 0, DELIVERY
     * 1 and PICKUP 2. Only DELIVERY lines up: PICK_UP.ordinal() equals BusinessType.BOTH, and
     * BOTH.ordinal() equals BusinessType.PICKUP.
     */
    public enum OrderType {
        PICK_UP, DELIVERY, BOTH
    }

    /**
     * "email" is the only lower-case value in this group of user keys. The others hold their own
     * upper-case names.
     */
    public static final String LAST_VISITED_STORE = "LAST_VISITED_STORE";
    public static final String DISPLAY_NAME = "DISPLAY_NAME";
    public static final String EMAIL = "email";
    public static final String LAST_NAME = "LAST_NAME";
    public static final String FIRST_NAME = "FIRST_NAME";
    public static final String USERNAME = "USERNAME";
    public static final String ORDER_NUMBER_PASS = "ORDER_NUMBER_PASS";
    public static final String STORE_ADDRESS = "STORE_ADDRESS";
    public static final String STORE_LAT_LNG = "STORE_LAT_LNG";
    /**
     * The value starts with an underscore. Joined to an order number by plain concatenation, that
     * underscore is the only separator between them.
     */
    public static final String ORDER_NUMBER_PREFIX = "_feedback";

    /**
     * A double literal with no fractional part, so (int) RADIUS is exactly 50000. The unit is not
     * recorded in this class.
     */
    public static final double RADIUS = 50000.00;
    /**
     * Duration is a long and velocity an int. Multiplying an int by the 0.5f multiplier gives a
     * float: 400 * 0.5f is 200.0f, and 401 * 0.5f is 200.5f, which becomes 200 when cast back to
     * int because the cast truncates toward zero.
     */
    public static final long HOME_FLING_ANIMATION_DURATION = 300;
    public static final int HOME_VERTICAL_FLING_VELOCITY = 400;
    public static final float HOME_SWIPE_CHECK_MULTIPLIER = 0.5f;
    /**
     * -1 is also the value of MINUS_ONE, DEFAULT_INDEX and DAYPART_NONE. It works as a "none"
     * marker only while real ids and indexes are never negative.
     */
    public static final int HOME_INVALID_POINTER = -1;
    /**
     * The tab numbers are one-based: 1, 2 and 3. Compared with a zero-based position, the first
     * tab would be 0, so an unadjusted comparison would be off by one.
     */
    public static final int FIRST_TAB_CLICKED = 1;
    public static final int SECOND_TAB_CLICKED = 2;
    public static final int THIRD_TAB_CLICKED = 3;
    /**
     * Latitude and longitude are kept under separate keys, so both must be present to rebuild a
     * point; the store id and city are independent keys.
     */
    public static final String ORDER_AGAIN_DELIVERY_ADDR = "ORDER_AGAIN_DELIVERY_ADDR";
    public static final String ORDER_AGAIN_STORE_ID = "ORDER_AGAIN_STORE_ID";
    public static final String ORDER_AGAIN_DELIVERY_CITY = "ORDER_AGAIN_DELIVERY_CITY";
    public static final String ORDER_AGAIN_DELIVERY_LAT = "ORDER_AGAIN_DELIVERY_LAT";
    public static final String ORDER_AGAIN_DELIVERY_LONG = "ORDER_AGAIN_DELIVERY_LONG";
    public static final String MARKET_DATE_CONFIG = "marketDateConfig";
    public static final String NO_RECENT_ORDERS = "NO_RECENT_ORDERS";
    public static final String JPUSH_REGISTERATION_ID = "JPUSH_REGISTERATION_ID";
    public static final String POD_STORE_NAME = "POD_STORE_NAME";
    /**
     * The value is a dotted path whose last segment, showPhoneOrEmailAsUsername, differs from the
     * constant's wording; searching for the path text finds direct literal uses.
     */
    public static final String MCD_EMAIL_MOBILE_LOGIN_REQUIRED =
            "user_interface_build.login.showPhoneOrEmailAsUsername";
    public static final String MCD_NAME_VALIDATION_REGEX_ENABLED =
            "user_interface_build.name.validationEnabled";
    public static final String MCD_NAME_VALIDATION_REGEX_RULE =
            "user_interface_build.name.validationRule";
    public static final String TERMS_OF_USE = "terms_of_use";
    public static final String MCD_NAME_IS_RESET_PWD_AUTOLOGIN_REQUIRED =
            "user_interface_build.resetPassword.autoLoginRequired";

    /**
     * 23 is the largest value Calendar.HOUR_OF_DAY accepts, and 59 the largest for MINUTE and
     * SECOND, so setting those fields to these values gives 23:59:59; CALENDAR_0 sets a field to
     * its lowest value.
     */
    public static final int CALENDAR_0 = 0;
    public static final int CALENDAR_HOUR_OF_DAY = 23;
    public static final int CALENDAR_MINUTES_SECONDS = 59;

    public static final String MCD_EMAIL_MOBILE_LOGIN_HINT =
            "user_interface_build.login.loginUserNameHint";
    /**
     * This value equals NavigationActivity.TEMPORARY_PASSWORD.name(), so the string and the enum
     * name convert into each other with name() and valueOf, unlike the lower-case MY_CARD pair.
     */
    public static final String TEMPORARY_PASSWORD = "TEMPORARY_PASSWORD";
    public static final String DEFAULT_LOCATION = "DEFAULT_LOCATION";
    public static final String HOME_SECTION = "section";
    public static final String ORDER_PICKUP_MANAGE_FRAGMENT = "ORDER_PICKUP_MANAGE_FRAGMENT";
    public static final String FRAGMENT_NUTRITION_DETAILS = "FRAGMENT_NUTRITION_DETAILS";
    public static final String FRAGMENT_STORE_DETAILS = "FRAGMENT_STORE_DETAILS";
    public static final String FOUNDATIONAL_PICKUP_STORE = "FOUNDATIONAL_PICKUP_STORE";
    public static final String POD_STORE = "POD_STORE";
    public static final String ORDER_FAVORITE_NAME = "ORDER_FAVORITE_NAME";
    public static final String DELIVERY_ORDER_NUMBER = "DELIVERY_ORDER_NUMBER";
    /**
     * "delivery_address_finish" and "delivery_address_pay" are lower snake_case and differ only in
     * their last word.
     */
    public static final String DELIVER_ADDRESS_FINISH = "delivery_address_finish";
    public static final String DELIVER_ADDRESS_PAY = "delivery_address_pay";
    public static final String PAYMENT_IS_BASKET_ICON_CLICKED = "PAYMENT_IS_BASKET_ICON_CLICKED";
    public static final String OPT_IN_DISPLAYNAME = "OPT_IN_DISPLAYNAME";
    public static final String ORDER_RESPONSE = "ORDER_RESPONSE";
    public static final String ORDER_PRODUCT = "ORDER_PRODUCT";
    public static final String ERROR_MESSAGE = "ERROR_MESSAGE";
    public static final String FRAGMENT_ORDER_DETAILS = "FRAGMENT_ORDER_DETAILS";
    /**
     * These three are camelCase keys, unlike the upper-case keys on either side.
     */
    public static final String NUTRIENT_NAME = "nutrientName";
    public static final String NUTRITION_HERO_IMG_CENTERED = "nutritionHeroImgCentered";
    public static final String NUTRITION_HERO_IMG_BOTTOM_TEXT = "nutritionHeroImgBottomText";
    public static final String MOBILE_ORDER_AVAILABLE = "MOBILE_ORDER_AVAILABLE";
    /**
     * These date and time format entries are dotted paths, not patterns; the pattern text they
     * lead to is not held here.
     */
    public static final String CONFIG_USER_INTERFACE_CRITERIA_DATE_FORMAT = "user_interface.home_page.homePromos.criteriaDateFormat";
    public static final String CONFIG_USER_INTERFACE_CRITERIA_TIME_FORMAT = "user_interface.home_page.homePromos.criteriaTimeFormat";
    public static final String CONFIG_USER_INTERFACE_PROMOTION_ENABLED = "user_interface.home_page.homePromos.enabled";
    public static final String ORDER_SUMMARY_PAYMENT_CARD = "ORDER_SUMMARY_PAYMENT_CARD";
    public static final String CONFIG_MENU_ITEMS = "user_interface.order.menu";
    public static final String CONFIG_USER_INTERFACE_MAX_ADDRESSES = "user_interface_build.max_user_delivery_addresses";

    /**
     * The two WECHAT_RESP keys hold their own names. The spacing before the equals sign has no
     * effect on the value.
     */
    public static final String WECHAT_RESP_ERR_CODE= "WECHAT_RESP_ERR_CODE";

    public static final String WECHAT_RESP_TRANSACTION= "WECHAT_RESP_TRANSACTION";

    public static final String CONFIG_DEFAULT_STORE = "user_interface_build.defaultStore";
    public static final String CONFIG_CHECK_SHOW_LOGIN = "user_interface_build.showSocialLogins";
    public static final String CONFIG_TUTORIAL_NEW_USER_ENABLED = "user_interface_build.tutorial.newUserEnabled";
    public static final String CONFIG_TUTORIAL_EXISTING_USER_ENABLED = "user_interface_build.tutorial.existingUserEnabled";
    /**
     * The three caching_expiry paths cover restaurant distance, device location time and
     * restaurant search time; each leaf names its own threshold, and none of them holds a number
     * itself.
     */
    public static final String CONFIG_EXPIRY_CACHE_DIST = "caching_expiry.restaurants.distance_from_last_search_exceeds";
    public static final String CONFIG_EXPIRY_LOC_TIME = "caching_expiry.device_location.time_since_last_retrieval_exceeds";
    public static final String CONFIG_EXPIRY_CACHE_TIME = "caching_expiry.restaurants.time_since_last_search_exceeds";
    public static final String CONFIG_DELIVERY_CARD = "delivery_card";
    public static final String CONFIG_CHECK_COST_INCLUSIVE = "user_interface_build.cost_inclusive_parameter.enabled";
    public static final String CONFIG_MENU_PDP_CUSTOMIZATION = "user_interface.order.pdp_customization";
    public static final String CONFIG_RETAIN_LAST_ORDER_MINUTES = "user_interface.home_page.orders_section.retainLastOrderMinutes";
    public static final String CONFIG_USER_INTERFACE_RESET_PASSWORD = "user_interface_build.resetPassword";
    public static final String CONFIG_USER_PICKUP_DEFAULT = "ordering.pickUp.defaultType";
    public static final String CONFIG_USER_LARGE_ORDER_DEFAULT = "user_interface.order.largeOrder.defaultCaller";
    public static final String CONFIG_USER_LARGE_ORDER_PHONE = "user_interface.order.largeOrder.phone";
    public static final String CONFIG_USER_POD_ATTENDED = "user_interface.order.podNotification.attended";
    public static final String CONFIG_USER_POD_UNATTENDED = "user_interface.order.podNotification.unattended";
    public static final String CONFIG_USER_SHOW_PICKUP_NOTIFICATION = "ordering.pickUp.showOrderNotification";
    public static final String CONFIG_ORDERING_ENABLE_PARTIAL_PAYMENT = "ordering.partialPaymentEnabled";
    public static final String CONFIG_USER_INTERFACE_SHOW_TAX_DISCLAIMER = "user_interface.showTaxDisclaimer";
    public static final String CONFIG_USER_INTERFACE_TAX_INCLUDED = "user_interface.order.isProductTaxIncluded";
    /**
     * Path case is kept exactly: "modules.Ordering.connector" has a capital O, while
     * "modules.delivery.connector" has a lower-case d, so a case-sensitive lookup must use each
     * spelling as written.
     */
    public static final String CONFIG_STORE_LOCATOR_CONNECTOR = "modules.StoreLocator.connector";
    public static final String CONFIG_ORDER_TYPE_PICK_UP = "modules.Ordering.connector";
    public static final String CONFIG_ORDER_TYPE_DELIVERY = "modules.delivery.connector";
    public static final String CONFIG_USER_ACCOUNT_FOOD_PREFERENCES_LIST = "user_interface.account.food_preferences";
    public static final String CONFIG_USER_INTERFACE_FOOD_PREFERENCES_ENABLED = "user_interface.foodPreferencesEnabled";
    public static final String CONFIG_USER_INTERFACE_DISPLAY_NUTRITION = "user_interface.order.display_nutrition";
    public static final String CONFIG_USER_INTERFACE_DISPLAY_CUSTOMIZATION_LINK = "user_interface.order.display_customization_link";
    public static final String CONFIG_USER_INTERFACE_REGISTRATION = "user_interface_build.registration";
    /**
     * CONFIG_USER_INTERFACE_REGISTRATION_PHONE and CONFIG_USER_INTERFACE_RESET_PASSWORD_PHONE both
     * hold "phoneNumber", so they are interchangeable by value. These short keys have no dots,
     * unlike the full paths above.
     */
    public static final String CONFIG_USER_INTERFACE_REGISTRATION_PHONE = "phoneNumber";
    public static final String CONFIG_USER_INTERFACE_REGISTRATION_ZIPCODE = "zipCode";
    public static final String CONFIG_USER_INTERFACE_RESET_PASSWORD_PHONE = "phoneNumber";
    public static final String CONFIG_USER_INTERFACE_RESET_PASSWORD_EMAIL = "emailAddress";
    public static final String CONFIG_USER_INTERFACE_SHOW_STORE_HOURS = "user_interface.store_status.showStoreServicesOpeningHours";
    public static final String CONFIG_USER_INTERFACE_SHOW_STORE_STATUS = "user_interface.store_status.showStoreStatus";
    public static final String CONFIG_USER_INTERFACE_ORDER_ENABLE = "user_interface.orderingEnabled";
    public static final String CONFIG_USER_INTERFACE_MAX_PROMOTION = "user_interface.home_page.homePromos.maxNumberOfPromos";
    public static final String CONFIG_SEE_ALL_DEALS_GRAPHIC = "promo_home_card";
    public static final String CONFIG_SEE_ALL_DEALS = "see_all_deals";
    /**
     * Timeout and cache sit under the same parent segment, raldavelTimeoutInSeconds, and differ
     * only in their last segment.
     */
    public static final String CONFIG_RALDAVEL_LOCATION_TIMEOUT = "SDKParameters.Location.raldavelTimeoutInSeconds.timeout";
    public static final String CONFIG_RALDAVEL_LOCATION_CACHE = "SDKParameters.Location.raldavelTimeoutInSeconds.cache";
    public static final String CONFIG_CUSTOMIZATION_CANCEL_DIALOG = "user_interface.order.customizationCancelDialog";
    public static final String CONFIG_TURNON_LOCATION_CARD = "turnon_location_card";
    public static final String CONFIG_BAG_FEE_TYPE = "user_interface.order.bagFee.bagFeeSupportType";
    public static final String CONFIG_USER_INTERFACE_STORE_INFORMATION_CACHE_TIME = "user_interface.storeInformationCacheTime";
    /**
     * This path starts with "camera." rather than the user_interface prefixes used nearby.
     */
    public static final String CONFIG_CAMERA_DO_NOT_SET_PREVIEW_SIZE ="camera.doNotSetPreviewSize";
    public static final String CONFIG_OFFER_CARD = "offer_card";
    public static final String CONFIG_PAYMENT_MODE_SELECTOR = "user_interface_build.payment.selector.wrapper";
    public static final String CONFIG_PAYMENT_MODE_IMPLEMENTER = "user_interface_build.payment.implementer.wrapper";
    public static final String DELIVERY_OR_PICKUP = "delivery_or_pickup";
    public static final String EXTERNAL_FRAGMENT = "EXTERNAL_FRAGMENT";
    public static final String FRAGMENT_DELETE_ACCOUNT = "FRAGMENT_DELETE_ACCOUNT";
    /**
     * The value is a file name ending in .json. It still starts with "user_interface.", so a
     * startsWith("user_interface.") test would match it as well as the dotted config paths.
     */
    public static final String USER_INTERFACE_CONFIG = "user_interface.json";
    public static final String DEFAULT_STR = "default";

    public static final String PREFERENCES = "preferences";
    /**
     * The constant expression 15 * 60 * 1000 is folded at compile time to 900000 milliseconds.
     * Dividing by MILLIS_IN_SECOND gives 900 seconds, and dividing that by SECONDS_IN_MINUTE gives
     * 15 minutes.
     */
    public static final int DEFAULT_BARCODE_TIMER = 15 * 60 * 1000;
    public static final String GOTO_SURVEY = "GO_TO_SURVEY";
    public static final String TPA_ID = "TPA_ID";
    /**
     * This is a String.format template for a geo URI. Each %f needs a float or double argument,
     * and passing an int throws IllegalFormatConversionException. %f prints six decimals, so the
     * arguments 1.5, 2.25 and "X" give geo:0,0?q=1.500000,2.250000,(X). The default locale may
     * print a comma as the decimal separator instead of a point.
     */
    public static final String GET_DIRECTIONS_FORMAT = "geo:0,0?q=%f,%f,(%s)";
    public static final String REORDER_ID = "REORDER_ID";
    public static final String HOME_LINK_TEXT = "linkText";
    public static final String HOME_BACKGROUND_IMAGE = "backgroundImage";

    public static final String START_PUNCH_CARD_TEXT = "startPunchCardText";

    /**
     * "QRCODE" and "AZTEC" are upper case with no underscore, so a value spelled "QR_CODE" or
     * "qrcode" would not match with equals.
     */
    public static final String DEALS_BARCODE_FORMAT_QRCODE = "QRCODE";
    public static final String DEALS_BARCODE_FORMAT_AZTEC = "AZTEC";
    public static final String FRAGMENT_DONATION_SELECTION = "FRAGMENT_DONATION_SELECTION";
    /**
     * The donation type values are PascalCase, while the CHOICE_ values below are lower case. Both
     * groups are compared exactly as written.
     */
    public static final String DONATION_ROUND_UP_TYPE = "RoundUp";
    public static final String DONATION_NOT_TODAY_TYPE = "NotToday";
    public static final String CHOICE_PRODUCT = "product";
    public static final String CHOICE_INGREDIENT = "ingredient";
    public static final String CHOICE_INSIDE_CHOICE = "CHOICE_INSIDE_CHOICE";
    /**
     * Each data key is paired with an _INDEX key. The FAV_ pair is a separate set of strings, so
     * the two pairs can be stored together without clashing.
     */
    public static final String ORDER_PRODUCT_DATA = "ORDER_PRODUCT_DATA";
    public static final String ORDER_PRODUCT_DATA_INDEX = "ORDER_PRODUCT_DATA_INDEX";
    public static final String FAV_ORDER_PRODUCT_DATA = "FAV_ORDER_PRODUCT_DATA";
    public static final String FAV_ORDER_PRODUCT_DATA_INDEX = "FAV_ORDER_PRODUCT_DATA_INDEX";
    public static final String INGREDIENT_PRODUCT_INDEX = "INGREDIENT_PRODUCT_INDEX";

    /**
     * The last path segment is closing_time_limit_in_minute, singular, while the constant name
     * says MINUTES.
     */
    public static final String CONFIG_CLOSING_TIME_IN_MINUTES =
            "user_interface.order.closing_time_limit_in_minute";

    public static final String CURBSIDE_ORDER_NUMBER = "CURBSIDE_ORDER_NUMBER";
    public static final String STORE_ID = "STORE_ID";
    public static final String RECENT_FOUNDATIONAL_ORDER = "RECENT_FOUNDATIONAL_ORDER";
    public static final String FOUNDATIONAL_PENDING_ORDER = "FOUNDATIONAL_PENDING_ORDER";
    public static final String CUSTOMER_ORDER_STATUS = "CUSTOMER_ORDER_STATUS";
    public static final String FOUNDATIONAL_ORDER_NO = "FOUNDATIONAL_ORDER_NO";
    public static final String COUPON_JPUSH_STATUS = "COUPON_JPUSH_STATUS";
    public static final String FOUNDATIONAL_CUSTOMER_ORDER_RESTAURANT = "FOUNDATIONAL_CUSTOMER_ORDER_RESTAURANT";
    public static final String FOUNDATIONAL_CUSTOMER_ORDER_TIME = "FOUNDATIONAL_CUSTOMER_ORDER_TIME";
    public static final String EXCHANGE_MOBILE = "EXCHANGE_MOBILE";

    /**
     * Because the constructor is private and empty, no code outside the class can create an
     * instance. All members are static, so an instance would hold nothing.
     */
    private AppCoreConstants() {

    }

    public static final String IS_FROM_MENU = "IS_FROM_MENU";

    /**
     * Returns the process-wide flag declared below. It starts false and changes only through
     * setIsLoginDisplayed, so it reflects the most recent call from anywhere in the app.
     */
    public static boolean isLoginDisplayed() {
        return isLoginDisplayed;
    }

    /**
     * The parameter has the same name as the static field, so the class-name prefix is what makes
     * this assignment reach the field. Without it, the line would assign the parameter to itself
     * and the flag would never change.
     */
    public static void setIsLoginDisplayed(boolean isLoginDisplayed) {
        AppCoreConstants.isLoginDisplayed = isLoginDisplayed;
    }

    /**
     * Declared after its accessors; Java lets methods refer to a static field declared later. The
     * false initializer runs during class initialization, before any call to the accessors
     * completes.
     */
    private static boolean isLoginDisplayed = false;

    /**
     * This value and ZHONGXIN_MEMBER below lie in the same range as the nested Offer* groups.
     * 100000002 also equals OfferCatagoryType.MC_CAFE and OfferState.USED, and ZHONGXIN_MEMBER's
     * 100000001 equals OfferCatagoryType.DELIVERY, OfferState.RESERVE and
     * FrequencyType.MULTIPLE_USE, so a raw int cannot tell these groups apart.
     */
    public static final int KAILEI_MEMBER = 100000002;

    public static final int ZHONGXIN_MEMBER = 100000001;

    public static final String FAVORITE_REFRESH = "FAVORITE_REFRESH";

    public static final String APP_RESTARTED = "APP_RESTARTED";

    /**
     * Flag to identify and track if flow is started from a Deeplink
     */

    private static boolean IS_DEEP_LINK_ORIGINATED = false;

    /**
     * Like the other private static booleans here, it starts false at class initialization and
     * changes only through its setter. Nothing in this class clears it, so once true is stored it
     * stays true until a caller passes false.
     */
    private static boolean IS_NAVIGATION_FROM_GATED_SCREEN = false;

    private static boolean IS_NAVIGATION_FROM_HOME_SCREEN = false;

    /**
     * This is a flag to signify whether to show the welcome Alert or not
     */
    private static boolean SHOULD_SHOW_WELCOME_NOTIFICATION = false;

    /**
     * Read by isNavigationFromResetPassword; the accessor names drop the word Screen that appears
     * in the field name.
     */
    private static boolean IS_NAVIGATION_FROM_RESET_PASSWORD_SCREEN = false;

    /**
     * Reads the deep-link flag declared above. Its setter marks the parameter final, but otherwise
     * behaves like the other setters: a single assignment with no check.
     */
    public static boolean isDeepLinkOriginated() {
        return IS_DEEP_LINK_ORIGINATED;
    }

    public static void setIsDeepLinkOriginated(final boolean isDeepLinkOriginated) {
        IS_DEEP_LINK_ORIGINATED = isDeepLinkOriginated;
    }

    /**
     * Returns FragmentType.ACCOUNT until setPostLoginFragment runs. The setter stores whatever it
     * receives without a null check, so this can return null only if a caller passed null.
     */
    public static FragmentType getPostLoginFragment() {
        return POST_LOGIN_FRAGMENT;
    }

    public static void setPostLoginFragment(FragmentType type) {
        POST_LOGIN_FRAGMENT = type;
    }

    /**
     * Fragment to show after login
     */
    private static AppCoreConstants.FragmentType POST_LOGIN_FRAGMENT =
            AppCoreConstants.FragmentType.ACCOUNT;

    /**
     * Returns the welcome flag as last set. It starts false and stays unchanged until
     * setShouldShowWelcomeNotification is called.
     */
    public static boolean shouldShowWelcomeNotification() {
        return SHOULD_SHOW_WELCOME_NOTIFICATION;
    }

    public static void setShouldShowWelcomeNotification(boolean shouldShowWelcomeNotification) {
        SHOULD_SHOW_WELCOME_NOTIFICATION = shouldShowWelcomeNotification;
    }

    /**
     * This getter and its setter read and write a single static field, so every caller in the
     * process shares the same value.
     */
    public static boolean isNavigationFromGatedScreen() {
        return IS_NAVIGATION_FROM_GATED_SCREEN;
    }

    public static void setIsNavigationFromGatedScreen(boolean isNavigationFromGatedScreen) {
        IS_NAVIGATION_FROM_GATED_SCREEN = isNavigationFromGatedScreen;
    }

    public static boolean isNavigationFromResetPassword() {
        return IS_NAVIGATION_FROM_RESET_PASSWORD_SCREEN;
    }

    public static void setIsNavigationFromResetPassword(boolean isNavigationFromResetPassword) {
        IS_NAVIGATION_FROM_RESET_PASSWORD_SCREEN = isNavigationFromResetPassword;
    }

    /**
     * Unlike its siblings, this setter is named setNavigationFromHomeScreen, without "Is". It
     * writes a separate field from the string key NAVIGATION_FROM_HOME further down.
     */
    public static boolean isNavigationFromHomeScreen() {
        return IS_NAVIGATION_FROM_HOME_SCREEN;
    }

    public static void setNavigationFromHomeScreen(boolean navigationFromHomeScreen) {
        IS_NAVIGATION_FROM_HOME_SCREEN = navigationFromHomeScreen;
    }

    /**
     * The four FROM_ keys hold their own names. FROM_CARD is a string key, distinct from the
     * nested MyCard int codes.
     */
    public static final String FROM_RECENT_ORDER_SCREEN = "FROM_RECENT_ORDER_SCREEN";
    public static final String FROM_MEMBER_TO_ADDRESS = "FROM_MEMBER_TO_ADDRESS";
    public static final String FROM_RESTAURANT_DETAILS = "FROM_RESTAURANT_DETAILS";
    public static final String FROM_CARD = "FROM_CARD";

    /**
     * The six product ids are all different values, so any id can equal at most one of them.
     */
    public static final int SUGAR_PRODUCT_ID = 1891;
    public static final int CONCENTRATE_PRODUCT_ID = 8008;
    public static final int MILK_COVER_PRODUCT_ID = 100070;
    public static final int CREAM_PRODUCT_ID = 100071;
    public static final int SYRUP_PRODUCT_ID = 100072;
    public static final int ICE_PRODUCT_ID = 200002;

    /**
     * These two are readable messages with hyphens and spaces, not keys. They share no value with
     * any key in this class.
     */
    public static final String METHOD_NOT_USED = "Un-used Method";
    public static final String UNUSED_DEFAULT_CASE = "Un-used default case for Switch";

    /**
     * These values are file names ending in .json, but GEO_FENCE_CONFIG has no extension.
     * MCDELIVERYDAY holds "myJson.json", which does not echo its name.
     */
    public static final String MCDELIVERYDAY = "myJson.json";
    public static final String ADVERTISEMENT = "advertisement.json";
    public static final String MARKETS_CONFIG = "gma_markets_config.json";
    public static final String GEO_FENCE_CONFIG = "GeoFencingConfiguration";
    public static final String CMA_ADVERTISEMENT = "cma_advertisement.json";

    /**
     * NO_SUBTITLE_STRING and DEALS_DETAIL_TILD_TEXT below both hold "~". Equal string constants
     * are interned, so they are equal by equals and even by ==.
     */
    public static final String NO_SUBTITLE_STRING = "~";

    public static final String DEALS_DETAIL_TILD_TEXT = "~";

    public static final String FROM_FAV_OR_REC = "FROM_FAV_OR_REC";

    /**
     * Unlike its neighbours, the value is a complete https address rather than a key, so it has to
     * be kept character for character.
     */
    public static final String GOOGLE_PLUS_EMAIL = "https://www.googleapis.com/auth/userinfo.email";
    /**
     * REGISTERED, LOGGED_IN, LOGGED_OUT and MULTI_LAUNCH hold their own names. They do not match
     * the NotificationType enum names LOGIN, LOGOUT and REGISTER.
     */
    public static final String REGISTERED = "REGISTERED";
    public static final String LOGGED_IN = "LOGGED_IN";
    public static final String LOGGED_OUT = "LOGGED_OUT";
    public static final String MULTI_LAUNCH = "MULTI_LAUNCH";
    public static final String REFRESH_PILOT_STATE = "REFRESH_PILOT_STATE";

    public static final String SHOW_BACK_NAVIGATION = "SHOW_BACK_NAVIGATION";

    public static final String IS_LOGIN_FROM_ORDER_REVIEW = "IS_LOGIN_FROM_ORDER_REVIEW";

    public static final String PREF_SAVED_LOGIN_SOCIAL_NETWORK_TYPE = "PREF_SAVED_LOGIN_SOCIAL_NETWORK_TYPE";

    public static final String SOCIAL_AUTH_TOKEN = "SOCIAL_AUTH_TOKEN";

    public static final String SOCIAL_USER_ID = "SOCIAL_USER_ID";

    public static final String ORDER_DELIVERY_CONFIRM_RESPONSE = "ORDER_DELIVERY_CONFIRM_RESPONSE";

    public static final String SOCIAL_ACCOUNT = "SOCIAL_ACCOUNT";


    /**
     * TITLE_DISPLAY_NAME holds the lower-case "title", not its own name.
     */
    public static final String TITLE_DISPLAY_NAME = "title";
    /**
     * 101 and 102 start the small 10x block of request numbers; SELECT_ORDER_REQUEST_CODE and
     * SELECT_RESTAURANT_REQUEST_CODE further down take 105 and 106.
     */
    public static final int SINGIN_REQUEST = 101;

    public static final int SINGIN_LOCATION_REQUEST = 102;
    public static final String TOTALIZE_ORDER_RESPONSE = "TOTALIZE_ORDER_RESPONSE";

    public static final String CUSTOMER_ORDER = "CUSTOMER_ORDER";
    public static final String CHECKIN_ORDER = "CHECKIN_ORDER";
    public static final String WELCOME_DATA = "WELCOME_DATA";
    public static final String SHOW_FEEDBACK_NOTIFICATION = "SHOW_FEEDBACK_NOTIFICATION";
    public static final String CHECK_IN_LOCATION_NUMBER = "CHECK_IN_LOCATION_NUMBER";
    /**
     * Despite the name, the value is a dotted path rather than an address.
     */
    public static final String PROMOTION_URL = "user_interface_build.promotionJson";
    // Digit bounds of the default code
    public static final int MAX_DIGIT_DEFAULT_CODE = 4;
    /**
     * With MAX_DIGIT_DEFAULT_CODE at 4, the bounds are 0 and 4. Whether they are inclusive depends
     * on the comparison used: len <= 4 admits 0 to 4 digits, while len < 4 admits only 0 to 3.
     */
    public static final int MIN_DIGIT_DEFAULT_CODE = 0;
    /**
     * Boolean.parseBoolean accepts "true" in any case, so "TRUE" also parses as true.
     * STRING_TRUE.equals("TRUE") is false, because equals is case-sensitive.
     */
    public static final String STRING_TRUE = "true";

    public static final String QR_SCAN_STRING = "qr_scan_string";

    public static final String ORDER_QR_CHECK_IN = "ORDER_QR_CHECK_IN";

    public static final String ORDER_RESPONSE_AFTER_CHECK_IN = "ORDER_RESPONSE_AFTER_CHECK_IN";

    public static final String PREVIOUS_CUSTOMER_ADDRESS = "PREVIOUS_CUSTOMER_ADDRESS";

    public static final String WECHAT_PAYMENT = "WECHAT_PAYMENT";

    public static final String MESSAGE_NOTIFICATION = "MESSAGE_NOTIFICATION";

    /**
     * The four MOMENTS_CACHING and timestamp keys hold their own names. They are split across two
     * lines only for layout, and each is still a single literal.
     */
    public static final String MOMENTS_RECENT_CACHED_TIMESTAMP =
            "MOMENTS_RECENT_CACHED_TIMESTAMP";

    public static final String MOMENTS_CACHING_DESTINATION_FILENAME =
            "MOMENTS_CACHING_DESTINATION_FILENAME";

    public static final String MOMENTS_CACHING_CONTENT_URL =
            "MOMENTS_CACHING_CONTENT_URL";

    public static final String MOMENTS_CACHING_NOTIFY_POST_DOWNLOAD =
            "MOMENTS_CACHING_NOTIFY_POST_DOWNLOAD";

    /**
     * The value is a dotted key ending in .connector. PUSH_IMPLEMENTATION_ADOBE below holds one
     * capitalized value text, and an equals comparison against it is case-sensitive.
     */
    public static final String PUSH_IMPLEMENTATION = "PushConnector.connector";

    public static final String PUSH_IMPLEMENTATION_ADOBE = "Adobe";

    /**
     * The value is a dotted path. There is no space after its equals sign, which has no effect on
     * the string.
     */
    public static final String KEY_RATE_APP_URL ="urls.rate_this_app.android_app_google_play_url";

    /**
     * The time in milliseconds that should be used across the application when converting seconds
     * to milliseconds or vice versa.
     */
    public static final int MILLIS_IN_SECOND = 1000;
    /**
     * The string for "n/a".
     */
    public static final String NOT_APPLICABLE = "N/A";

    /**
     * An integer with zero value.
     */
    public static final int ZERO = 0;

    /**
     * An integer with one value.
     */
    public static final int ONE = 1;

    /**
     * An integer with two value.
     */
    public static final int TWO = 2;

    /**
     * An integer with three value.
     */
    public static final int THREE = 3;

    /**
     * An integer with ten value.
     */
    public static final int TEN = 10;

    /**
     * An integer with eleven value.
     */
    public static final int ELEVEN = 11;

    /**
     * An integer with thirteen value.
     */
    public static final int THIRTEEN = 13;

    /**
     * An integer with minus one value.
     */
    public static final int MINUS_ONE = -1;

    /**
     * An integer with sixty value.
     */
    public static final int DIVIDER_SIXTY = 60;

    /**
     * An integer with thousand value.
     */
    public static final int DIVIDER_THOUSAND = 1000;


    /**
     * The scheme text has no colon or slashes. A Uri built from it needs "mcdmobileapp:" followed
     * by the rest.
     */
    public static final String ROUTING_MCDMOBILE_SCHEME = "mcdmobileapp";

    public static final String ROUTING_EXTRA_LINK = "ROUTING_EXTRA_LINK";

    /**
     * Six keys share the h5_ prefix and differ only in their four-letter suffix. Each suffix is
     * upper case in the constant name and lower case in the value.
     */
    public static final String ROUTING_EXTRA_CRM_HYXX_KEY = "h5_hyxx";

    public static final String ROUTING_EXTRA_CRM_JFSC_KEY = "h5_jfsc";

    public static final String ROUTING_EXTRA_CRM_JFGZ_KEY = "h5_jfgz";

    public static final String ROUTING_EXTRA_CRM_JFJL_KEY = "h5_jfjl";

    public static final String ROUTING_EXTRA_CRM_XXZX_KEY = "h5_xxzx";

    public static final String ROUTING_EXTRA_CRM_JDMX_KEY = "h5_jdmx";

    /**
     * "external_browser" and "internal_browser" differ only in their first word.
     * ROUTING_EXTRA_EXTERNAL_BROWSER further down holds the same "external_browser" text as this
     * key.
     */
    public static final String ROUTING_EXTRA_EXTERNAL_BROWSER_KEY = "external_browser";

    public static final String ROUTING_EXTRA_INTERNAL_BROWSER_KEY = "internal_browser";

    /**
     * The pickup and delivery keys come in pairs: category, open product and category plu. Each
     * pair differs only in its pickup or delivery word, so adding a mode means adding one string
     * per pair.
     */
    public static final String ROUTING_EXTRA_ZOOM_CAT_PICKUP_KEY = "pickup_category";

    public static final String ROUTING_EXTRA_ZOOM_CAT_DELIVERY_KEY = "delivery_category";

    public static final String ROUTING_EXTRA_OPEN_CAT_PLU_PICKUP_KEY = "pickup_open_product";

    public static final String ROUTING_EXTRA_OPEN_CAT_PLU_DELIVERY_KEY = "delivery_open_product";

    public static final String ROUTING_EXTRA_ZOOM_CAT_PLU_PICKUP_KEY = "pickup_category_plu";

    public static final String ROUTING_EXTRA_ZOOM_CAT_PLU_DELIVERY_KEY = "delivery_category_plu";

    public static final String ROUTING_EXTRA_DIRECT_SHOW_OFFER_KEY = "direct_show_offer";

    public static final String ROUTING_EXTRA_EMPLOYEE_TUTORIAL = "employee_tutorial";

    /**
     * These three home-tab values are the bare words pickup, delivery and member, with no prefix.
     */
    public static final String ROUTING_EXTRA_HOME_PICKUP_KEY = "pickup";

    public static final String ROUTING_EXTRA_HOME_DELIVERY_KEY = "delivery";

    public static final String ROUTING_EXTRA_HOME_MEMBER_KEY = "member";

    /**
     * Same value as ROUTING_EXTRA_EXTERNAL_BROWSER_KEY, so the two constants can be used
     * interchangeably.
     */
    public static final String ROUTING_EXTRA_EXTERNAL_BROWSER = "external_browser";

    /**
     * Same value as MAP_FRAGMENT further down. The AUTO_NAVI variant is a longer separate string
     * that startsWith("MAP_FRAGMENT") would also accept.
     */
    public static final String ROUTING_RULE_MAP_FRAGMENT = "MAP_FRAGMENT";

    public static final String ROUTING_RULE_MAP_FRAGMENT_AUTO_NAVI = "MAP_FRAGMENT_AUTO_NAVI";

    public static final String ROUTING_RULE_FEEDBACK_FRAGMENT = "FEEDBACK_FRAGMENT";

    public static final String ROUTING_RULE_ABOUT_VERSION_FRAGMENT = "ABOUT_VERSION_FRAGMENT";

    public static final String ROUTING_RULE_PRIVACY_FRAGMENT = "PRIVACY_FRAGMENT";

    public static final String ROUTING_RULE_PREFERENCE_FRAGMENT = "PREFERENCE_FRAGMENT";

    public static final String KEY_DISCOVERY_URL = "urls.discovery_url";

    /**
     * The value "from key" is lower case and contains a space, unlike the underscore keys around
     * it.
     */
    public static final String KEY_CURRENT_FLOW = "from key";

    public static final String NATIVE_TYPE = "NATIVE_TYPE";

    public static final String NATIVE_LINK = "NATIVE_LINK";

    public static final String NATIVE_TAG = "NATIVE_TAG";

    public static final String ORDER_RESPONSE_TYPE = "ORDER_RESPONSE_TYPE";

    public static final String RETURNED_DELIVERY_ORDER_RESPONSE = "RETURNED_DELIVERY_ORDER_RESPONSE";

    public static final String DELIVERY_CONFIRM_ORDER = "DELIVERY_CONFIRM_ORDER";

    public static final String DELIVERY_CONFIRM_ADDRESS = "DELIVERY_CONFIRM_ADDRESS";

    /**
     * MAP_FRAGMENT's value equals ROUTING_RULE_MAP_FRAGMENT, so a tag written under either name
     * matches the other.
     */
    public static final String LIST_FRAGMENT = "LIST_FRAGMENT";

    public static final String MAP_FRAGMENT = "MAP_FRAGMENT";

    public static final String ACTION_SAVE_PREFERENCES = "ACTION_SAVE_PREFERENCES";

    public static final String MESSAGE_SAVE_PREFERENCES = "MESSAGE_SAVE_PREFERENCES";

    public static final String ORDER_PAYMENT_TYPE = "ORDER_PAYMENT_TYPE";

    /**
     * 222 and 111 are distinct from each other and from the other request numbers here (101 to
     * 106, 520 to 600, 1001 to 1003, 9000 to 9321), so a result handler can tell them apart by
     * value alone.
     */
    public static final int FB_LOGIN_CANCEL = 222;

    public static final int GOOGLE_LOGIN_CANCEL = 111;

    /**
     * 9123 begins a run with DELIVERY_LOADING_MENU at 9124 and OFFER_LOADING at 9125, so no other
     * code in that run is free.
     */
    public static final int REG_LAND_ACT_CODE = 9123;

    public static final String BANNER_ITEM_LINK = "BANNER_ITEM_LINK";

    /**
     * This is the self-closing form. A search for "<br>" would not find it, and it would not find
     * "<br>".
     */
    public static final String HTML_LINE_BREAK = "<br/>";

    /**
     * As a regular expression, "+" is a dangling quantifier, so String.split(PLUS) or
     * Pattern.compile(PLUS) throws PatternSyntaxException. contains and indexOf treat it as a
     * literal character.
     */
    public static final String PLUS = "+";

    /**
     * The nutrition keys here are camelCase, while NUTRITION_DISCLAIMER_FRAGMENT below is upper
     * case with underscores.
     */
    public static final String NUTRITION_MAIN_HEADER = "nutritionMainHeader";

    public static final String NUTRITION_CATEGORIES_HEADER = "nutritionCategoriesHeader";

    public static final String NUTRITION_TILES_BACKGROUND = "nutritionTilesBackground";

    public static final String NUTRITION_DISCLAIMER_STRING = "nutritionDisclaimerString";

    public static final String NUTRITION_DISCLAIMER = "nutritionDisclaimer";

    public static final String NUTRITION_DISCLAIMER_FRAGMENT = "NUTRITION_DISCLAIMER_FRAGMENT";

    public static final String DEAL_ORDER_OFFER_OBJECT = "DEAL_ORDER_OFFER_OBJECT";

    public static final String SELECTED_PICK_UP_DAY_PART = "SELECTED_PICK_UP_DAY_PART";

    public static final String SELECTED_DELIVERY_DAY_PART = "SELECTED_DELIVERY_DAY_PART";

    /**
     * Holds "register", the same text as MomentEventTypes.REGISTER, so the two are equal by
     * equals.
     */
    public static final String MOMENTS_EVENT_REGISTER = "register";

    public static final String ENABLE_OPTION_CHECKIN = "ENABLE_OPTION_CHECKIN";

    /**
     * The value omits the _KEY suffix that appears in the constant name.
     */
    public static final String SPLIT_PAYMENT_ORDER_RESPONSE_KEY = "SPLIT_PAYMENT_ORDER_RESPONSE";

    /**
     * 520 and 521 share a block with PICKUP_STORE (523), DELIVERY_ADDRESS (524) and
     * ORDER_PICKUP_REQUIREMENT_REQUEST (525). Among these constants, 522 is the only number in 520
     * to 525 that no constant takes.
     */
    public static final int ORDER_REQUIREMENT_REQUEST = 520;

    public static final int ORDER_ADVANCE_ORDER_REQUEST = 521;

    public static final String ORDER_ADVANCE_ORDER_RESULT = "order_advance_order_result";


    /**
     * BACK_TO_MENU (9001) and CANCEL_ACCOUNT_BACK (9000) are adjacent values declared in the
     * opposite order.
     */
    public static final int BACK_TO_MENU = 9001;

    public static final String KEY_PRIVACY_URL = "urls.privacy_policy";

    public static final String SELECTED_ADDRESS = "SELECTED_ADDRESS";

    /**
     * Despite its name, this is an int code, 523, not a string key. The string counterpart is
     * POD_PICKUP_STORE.
     */
    public static final int PICKUP_STORE = 523;

    public static final int CANCEL_ACCOUNT_BACK = 9000;

    public static final int ORDER_PICKUP_REQUIREMENT_REQUEST = 525;

    public static final String POD_PICKUP_STORE = "POD_PICKUP_STORE";

    public static final String STORE = "STORE";

    public static final String SUB_CATEGORY_TITLE = "SUB_CATEGORY_TITLE";

    public static final String ORDER_FLOW_FROM_RESTAURANT = "ORDER_FLOW_FROM_RESTAURANT";

    public static final String TARGET_STORE_LATLNG = "TARGET_STORE_LATLNG";

    public static final String FOUNDATIONAL_SHOW_BASKET_ERROR = "FOUNDATIONAL_SHOW_BASKET_ERROR";

    public static final String SHOW_ORDER_SUMMARY = "SHOW_ORDER_SUMMARY";

    public static final String FRAGMENT_ORDER_ACTION = "FRAGMENT_ORDER_ACTION";
    /**
     * The two filter values differ only in their last word, "Ordering" or "Orders", and both
     * contain a space.
     */
    public static final String STORE_LOCATOR_FILTER_MOBILE_ORDERING = "Mobile Ordering";
    public static final String STORE_LOCATOR_FILTER_MOBILE_ORDERS = "Mobile Orders";

    public static final String DEALS_DETAIL="DEALS_DETAIL";
    public static final String ORDER_BASKET_FRAGMENT = "ORDER_BASKET_FRAGMENT";



    public static final String CUSTOMIZE_PRODUCT_FRAGMENT = "CUSTOMIZE_PRODUCT_FRAGMENT";

    public static final String CUSTOMIZE_COMES_WITH = "CUSTOMIZE_COMES_WITH";

    public static final String CUSTOMIZE_ADDITIONAL_CONDIMENTS = "CUSTOMIZE_ADDITIONAL_CONDIMENTS";

    public static final String CUSTOMIZE_SPECIAL_REQUEST = "CUSTOMIZE_SPECIAL_REQUEST";

    /**
     * The _RESTAURENT spelling is part of both the name and the value.
     */
    public static final String LAUNCH_RECENT_ORDER_FRAGMENT = "LAUNCH_RECENT_ORDER_FRAGMENT";

    public static final String LAUNCH_FAVORITE_RESTAURENT_FRAGMENT = "LAUNCH_FAVORITE_RESTAURENT_FRAGMENT";

    public static final String LAUNCH_FAVORITE_ORDER_FRAGMENT = "LAUNCH_FAVORITE_ORDER_FRAGMENT";

    public static final String LAUNCH_FAVORITE_TAB = "LAUNCH_FAVORITE_TAB";

    public static final String MENU_NAME = "MENU_NAME";

    public static final String PAYMENT_PREFERRED_CARD = "PAYMENT_PREFERRED_CARD";

    public static final String ORDER_ACTION_FRAGMENT = "ORDER_ACTION_FRAGMENT";

    /**
     * The value is a dotted path under ordering.foundational, not an upper-case tag like its
     * neighbours.
     */
    public static final String FOUNDATIONAL_UN_ATTENDED_THANK_YOU_START = "ordering.foundational.un_attended_thank_you";

    /**
     * These FRAGMENT_ tags hold their own names, so each tag text matches its identifier exactly.
     */
    public static final String FRAGMENT_CHECK_IN = "FRAGMENT_CHECK_IN";

    public static final String FRAGMENT_EAT_IN = "FRAGMENT_EAT_IN";

    public static final String FRAGMENT_POST_CHECKOUT = "FRAGMENT_POST_CHECKOUT";

    public static final String FRAGMENT_SIMPLE_PDP = "FRAGMENT_SIMPLE_PDP";

    public static final String FRAGMENT_CHOICE_SELECTION = "FRAGMENT_CHOICE_SELECTION";

    public static final String FRAGMENT_MEAL_PRODUCT = "FRAGMENT_MEAL_PRODUCT";

    public static final String FRAGMENT_ADD_ADDRESS = "FRAGMENT_ADD_ADDRESS";

    public static final String FRAGMENT_SAVED_ADDRESS = "FRAGMENT_SAVED_ADDRESS";

    public static final String FRAGMENT_CHANGE_ZIPCODE = "FRAGMENT_CHANGE_ZIPCODE";

    public static final String FRAGMENT_CHANGE_NAME = "FRAGMENT_CHANGE_NAME";

    public static final String FRAGMENT_CHANGE_PASSWORD = "FRAGMENT_CHANGE_PASSWORD";

    public static final String FRAGMENT_CHANGE_PHONE = "FRAGMENT_CHANGE_PHONE";

    public static final String FRAGMENT_CHANGE_EMAIL = "FRAGMENT_CHANGE_EMAIL";

    public static final String FRAGMENT_ACCOUNT_DETAILS = "FRAGMENT_ACCOUNT_DETAILS";

    public static final String FRAGMENT_PAYMENT_METHODS = "FRAGMENT_PAYMENT_METHODS";

    public static final String FRAGMENT_FOOD_PREFERENCE = "FRAGMENT_FOOD_PREFERENCE";

    public static final String FRAGMENT_BAG_IT_UP = "FRAGMENT_BAG_IT_UP";

    public static final String FRAGMENT_FEEDBACK = "FRAGMENT_FEEDBACK";

    public static final String FRAGMENT_MANAGE_FAVORITES = "FRAGMENT_MANAGE_FAVORITES";

    public static final String FRAGMENT_RECENT_ORDERS = "FRAGMENT_RECENT_ORDERS";

    public static final String FRAGMENT_PAYMENT_WEBVIEW = "FRAGMENT_PAYMENT_WEBVIEW";

    public static final String FRAGMENT_PREFERENCES = "FRAGMENT_PREFERENCES";

    public static final String SOCIAL_FOLLOW_US_FRAGMENT = "SOCIAL_FOLLOW_US_FRAGMENT";

    /**
     * The ORDER_WALL_ tags share a prefix. startsWith("ORDER_WALL_") would match all four, while
     * equals selects only one.
     */
    public static final String ORDER_WALL_FRAGMENT = "ORDER_WALL_FRAGMENT";

    public static final String ORDER_WALL_PLP = "ORDER_WALL_PLP";

    public static final String ORDER_WALL_SUB_CATEGORY_FRAGMENT = "ORDER_WALL_SUB_CATEGORY_FRAGMENT";

    public static final String ORDER_WALL_SHOW_SUMMARY_FRAGMENT = "ORDER_WALL_SHOW_SUMMARY_FRAGMENT";

    public static final String SELECTED_CATEGORY = "SELECTED_CATEGORY";

    public static final String SELECTED_PICK_UP_MENU_ID = "SELECTED_PICK_UP_MENU_ID";

    public static final String ORDER_ADVANCE_DELIVERY_SELECTION = "ORDER_ADVANCE_DELIVERY_SELECTION";

    /**
     * Holds a single line-feed character, not the platform's line separator.
     */
    public static final String NEW_LINE = "\n";

    /**
     * These are full reverse-domain strings rather than short keys, and they are matched exactly.
     * The same form appears in LOCALE_CHANGED_ACTION and INTENT_FILTER_POD.
     */
    public static final String ORDER_CHANGED_NOTIFICATION = "com.ralnotra.apps.notification.ORDER_CHANGED_NOTIFICATION";

    /**
     * The standard lower-case MIME type text for PDF content.
     */
    public static final String INTENT_PDF_DATA_TYPE = "application/pdf";

    public static final String DELIVERY_ORDER_INVOICE ="DELIVERY_ORDER_INVOICE";

    public static final String DELIVERY_ORDER_CUSTOMER_INFO ="DELIVERY_ORDER_CUSTOMER_INFO";

    /**
     * As a regular expression, "*^" starts with a dangling quantifier, so passing it straight to
     * String.split or Pattern.compile throws PatternSyntaxException. contains and indexOf treat it
     * literally.
     */
    public static final String COMMENTS_CONSTANT = "*^";

    public static final String SERVER_CONFIG = "SERVER_CONFIG";

    public static final String DOWN_SELECTED = "DOWN_SELECTED";

    public static final String  UP_SELECTED = "UP_SELECTED";

    /**
     * "Value" and "Name" are capitalized, but "modes" is lower case. Exact-case matching means
     * these three cannot be normalized to one style.
     */
    public static final String APP_PARAMETER_VALUE = "Value";

    public static final String APP_PARAMETER_NAME = "Name";

    public static final String APP_PARAMETER_MODES = "modes";

    /**
     * The extra space before each equals sign has no effect on the values. All of these keys are
     * camelCase.
     */
    public static final String HOME_TOP_HEADER_DEALS  = "homeTopHeaderDeals";

    public static final String HOME_TOP_HEADER_DEALS_ICON  = "homeTopHeaderDealsIcon";

    public static final String HOME_TOP_HEADER_DEALS_RIGHT_TEXT  = "homeTopHeaderDealsRightText";

    public static final String HOME_TOP_HEADER_PUNCH  = "homeTopHeaderPunch";

    public static final String PUNCH_BOX_IMAGE_ICON = "punchBoxImageIcon";

    public static final String PUNCH_CARD_TITLE_FONT_COLOR = "punchCardTitleFontColor";

    public static final String PUNCHES_LEFT_TEXT_FONT_COLOR = "punchesLeftTextFontColor";

    public static final String PUNCH_CARD_BACKGROUND = "punchCardBackground";

    /**
     * The value is "dealsDetailstartPunchCardText", with a lower-case s mid-word. It ends with the
     * "startPunchCardText" held by START_PUNCH_CARD_TEXT, so an endsWith test would match both.
     */
    public static final String DEALS_DETAIL_START_PUNCH_CARD_TEXT = "dealsDetailstartPunchCardText";

    /**
     * "sub-categories" uses a hyphen, while the other menu field keys use underscores or single
     * words.
     */
    public static final String MENU_SUBCATEGORIES = "sub-categories";

    public static final String MENU_CATEGORIES = "categories";

    public static final String MENU_CATEGORY_ID = "category_id";

    public static final String MENU_REF_NAME = "ref_name";

    public static final String MENU_STYLE = "style";

    public static final String MENU_SECTION_NAME = "section_name";

    public static final String MENU_IMAGE = "image";

    public static final String MENU_SELECTED_STATE_IMAGE = "selected_state_image";

    public static final String MENU_ITEMS = "items";

    /**
     * The value contains no negation: it is exactly "BOUNDARY_EXITED", so a comparison against it
     * matches that text only.
     */
    public static final String NO_BOUNDARY_EXITED = "BOUNDARY_EXITED";

    /**
     * Same value as DIVIDER_SIXTY. Together with MILLIS_IN_SECOND, 15 minutes is 15 * 60 * 1000 =
     * 900000 ms. An int product of seconds and 1000 overflows above 2147483 seconds.
     */
    public static final int SECONDS_IN_MINUTE = 60;

    public static final String CHOICE_DATA_INDEX = "CHOICE_DATA_INDEX";

    public static final String CHOICE_SOLUTION_ID = "CHOICE_SOLUTION_ID";

    /**
     * This is a camelCase key, and POINT_INFO below is snake_case.
     */
    public static final String PER_PRODUCT = "perProduct";

    public static final String POINT_INFO = "point_info";

    /**
     * Service, description and drawable are three keys with a shared prefix, so each can be stored
     * separately.
     */
    public static final String SELECTED_SERVICE = "SELECTED_SERVICE";

    public static final String SELECTED_SERVICE_DESCRIPTION = "SELECTED_SERVICE_DESCRIPTION";

    public static final String SELECTED_SERVICE_DRAWABLE = "SELECTED_SERVICE_DRAWABLE";

    public static final String DELIVERY_FULFILLMENT_FRAGMENT = "DELIVERY_FULFILLMENT_FRAGMENT";

    public static final String PHONE = "phone";

    public static final String ORDER_SUMMARY_FRAGMENT = "ORDER_SUMMARY_FRAGMENT";

    public static final String ORDER_DELIVERY_MANAGE_FRAGMENT = "ORDER_DELIVERY_MANAGE_FRAGMENT";
    public static final String ORDER_GATE_FRAGMENT = "ORDER_GATE_FRAGMENT";

    public static final String ORDER_GATE_PICKUP_FRAGMENT = "ORDER_GATE_PICKUP_FRAGMENT";

    public static final String ORDER_GATE_DELIVERY_FRAGMENT = "ORDER_GATE_DELIVERY_FRAGMENT";

    public static final String DEALS_SUMMARY_FRAGMENT = "DEALS_SUMMARY_FRAGMENT";

    /**
     * DEALS_FOR_UI and DEALS_ITEMS_FOR_UI carry a _CACHE suffix in their values that their names
     * lack. The _RESTAURANT_UI and _DELIVERY values match their names.
     */
    public static final String DEALS_FOR_UI = "DEALS_FOR_UI_CACHE";

    public static final String DEALS_FOR_RESTAURANT_UI = "DEALS_FOR_RESTAURANT_UI";

    public static final String DEALS_ITEMS_FOR_UI = "DEALS_ITEMS_FOR_UI_CACHE";

    public static final String DEALS_ITEMS_FOR_DELIVERY = "DEALS_ITEMS_FOR_DELIVERY";

    /**
     * The duration path ends in InSeconds. Converting a value to milliseconds multiplies by
     * MILLIS_IN_SECOND, so 30 becomes 30000.
     */
    public static final String FORCE_UPGRADE_ENABLE_ALERT = "forceUpgrade.enableConnectivityAlert";

    public static final String FORCE_UPGRADE_ALERT_DURATION = "forceUpgrade.connectivityAlertDurationInSeconds";

    public static final String SKIP_POPUP = "SKIP_POPUP";

    /**
     * SHOW_TUTORIAL is a dotted path, while HAS_SEEN_TUTORIAL below is an upper-case key. They are
     * separate entries.
     */
    public static final String SHOW_TUTORIAL = "user_interface.showTutorial";

    public static final String HAS_SEEN_TUTORIAL = "HAS_SEEN_TUTORIAL";

    public static final String LOCALE_CHANGED_ACTION = "com.ralnotra.app.action.LOCALE_CHANGED";

    public static final String GOING_TO_BG = "GOING_TO_BG";

    public static final String MEMORY_STATE_CHANGE = "MEMORY_STATE_CHANGE";

    public static final String THIRD_PARTY_HANDLING_DONE = "THIRD_PARTY_HANDLING_DONE";

    public static final String IS_CURRENT_LOCATION = "IS_CURRENT_LOCATION";

    public static final String TEMPORARY_RESTAURANT_RATING = "TEMPORARY_RESTAURANT_RATING";

    public static final String TEMPORARY_RESTAURANT_COMMENT = "TEMPORARY_RESTAURANT_COMMENT";

    /**
     * This is the lower-case "external_id", not its own upper-case name.
     */
    public static final String EXTERNAL_ID = "external_id";

    public static final String BROADCAST_SUCCESSFUL_SIGNIN = "BROADCAST_SUCCESSFUL_SIGNIN";

    public static final String FROM_POD_SCREEN_CASH_SELECTED = "FROM_POD_SCREEN_CASH_SELECTED";

    public static final String FROM_RECENT_ORDERS = "FROM_RECENT_ORDERS";

    public static final String FROM_HOME_SCREEN = "FROM_HOME_SCREEN";

    public static final String CALLING_FRAGMENT = "CALLING_FRAGMENT";

    /**
     * "Undefined" is capitalized, so equals against "undefined" is false.
     */
    public static final String PAYMENT_MODE_UNDEFINED = "Undefined";

    public static final String ENABLE_VIEW_ALL_DEAL = "ENABLE_VIEW_ALL_DEAL";

    public static final String IS_STORE_DAYPART_SELECTED = "IS_STORE_DAYPART_SELECTED";

    public static final String ORDER_FLOW_FROM_ADD_MORE_ITEMS_BASKET = "ORDER_FLOW_FROM_ADD_MORE_ITEMS_BASKET";

    public static final String DEALS_REDEMPTION_FRAGMENT = "DEALS_REDEMPTION_FRAGMENT";

    /**
     * The value "showAllergencTab" keeps that spelling, and a lookup must use it exactly.
     */
    public static final String NUTRITION_TAB_ALLERGENC_SHOW = "showAllergencTab";

    public static final String NUTRITION_TAB_SHOW = "showNutritionTab";

    public static final String NUTRITION_TAB_WEIGHT_SHOW = "showNutritionWeightTab";

    public static final String NUTRITION_TAB_PER_RETURN_SHOW = "showNutritionPerReturnTab";

    public static final String NUTRITION_TAB_SERVING_SIZE = "servingSize";


    public static final String DEALS_DETAIL_FRAGMENT = "DEALS_DETAIL_FRAGMENT";

    public static final String ORDER_FLOW_FROM_DEAL = "ORDER_FLOW_FROM_DEAL";

    public static final String DEALS_REDEMPTION_GATE_FRAGMENT = "DEALS_REDEMPTION_GATE_FRAGMENT";

    public static final String MAX_RECENT_ORDER_PER_CUSTOMER = "maxRecentOrderPerCustomer";

    /**
     * 1002 is declared before 1001, and CANCEL_ORDER_REQUEST_CODE takes 1003, so all three numbers
     * from 1001 to 1003 are in use.
     */
    public static final int PAYMENT_REQUEST_CODE_BAG_FEE = 1002;
    public static final int PAYMENT_REQUEST_CODE = 1001;
    public static final String PROMOTION_BASKET_INFO_KEY = "PROMOTION_BASKET_INFO";
    public static final int CANCEL_ORDER_REQUEST_CODE = 1003;
    /**
     * 105 and 106 are next to 101 and 102 from the sign-in codes, leaving 103 and 104 unused by
     * any constant here.
     */
    public static final int SELECT_ORDER_REQUEST_CODE = 105;
    public static final int SELECT_RESTAURANT_REQUEST_CODE = 106;
    public static final String INVOICE_REQUEST_PRESENTER = "INVOICE_REQUEST_PRESENTER";
    public static final String INVOICE_REQUEST_CACHE = "INVOICE_REQUEST_CACHE";
    public static final String INVOICE_FORM = "INVOICE_FORM";
    public static final String INVOICE_REQUEST_ORDER_ID = "INVOICE_REQUEST_ORDER_ID";
    /**
     * "option" is lower case, and BAG_FEE_TYPE_QUANTITY further down holds the other lower-case
     * value, "quantity".
     */
    public static final String BAG_FEE_TYPE_OPTION = "option";
    public static final String LAST_PICK_UP_NOTIFICATION = "LAST_PICK_UP_NOTIFICATION";

    public static final String NEW_ORDER_CHECKOUT_EVENT = "NEW_ORDER_CHECKOUT_EVENT";

    public static final String LAST_NEAREST_STORE_ID = "LAST_NEAREST_STORE_ID";
    public static final String LAST_NEAREST_STORE_NAME = "LAST_NEAREST_STORE_NAME";
    public static final String LAST_NEAREST_STORE = "LAST_NEAREST_STORE";
    public static final String STORES_NOTIFICATION_SHOWN = "STORES_NOTIFICATION_SHOWN";
    /**
     * These are negative error numbers compared by exact value. They do not overlap with any
     * positive code in this class.
     */
    public static final int DELIVERY_STORE_NOT_FOUND_ERROR = -4005;
    public static final int NO_STORE_FOUND_ERROR = -1303;
    public static final String BAG_FEE_TYPE_QUANTITY = "quantity";

    public static final String SPLIT_PAYMENT_CARDS = "SPLIT_PAYMENT_CARDS";
    public static final String ALLERGENT_TAB_NO_ALLERGENT = "noAllergent";
    public static final String MENU_PRODUCT_CODE = "product_code";

    /**
     * HIDE and SHOW are separate keys, so each one has to be checked on its own.
     */
    public static final String DEAL_ADD_ORDER_HIDE = "DEAL_ADD_ORDER_HIDE";

    public static final String DEAL_ADD_ORDER_SHOW = "DEAL_ADD_ORDER_SHOW";

    /**
     * The value here is a dotted path, while CardTypes.HOME holds the bare word "home". The two do
     * not match.
     */
    public static final String HOME = "user_interface.home_page.sections";

    /**
     * This path starts with "interface." rather than "user_interface.", so a prefix check for
     * "user_interface." misses it. CONFIG_ADVERTISABLE_PROMOTIONS_ENABLED, METRIC_SYSTEM and the
     * allergen paths start the same way.
     */
    public static final String CONFIG_ENERGY_UNIT = "interface.nutritionalInfo.energyUnit";

    public static final String STORES_AROUND_TARGET_STORE = "STORES_AROUND_TARGET_STORE";

    public static final String MARKET_CATALOG = "MARKET_CATALOG";

    public static final String MARKET_DAY_PART_MENU = "MARKET_DAY_PART_MENU";

    /**
     * These four are short single words with no path. The CONFIG_ prefix on their names does not
     * imply a dotted value.
     */
    public static final String CONFIG_ADVERTISEMENT = "advert";
    public static final String CONFIG_ADVERTISEMENT_DATA = "data";
    public static final String CONFIG_ADVERTISEMENT_DATE ="date";
    public static final String CONFIG_ADVERTISEMENT_URL= "url";
    public static final String ORDER_DELIVER_ADDRESS = "ORDER_DELIVER_ADDRESS";
    public static final String ORDER_DELIVER_ADDRESS_SAVE = "ORDER_DELIVER_ADDRESS_SAVE";
    public static final String NAVIGATION_AFTER_LOGIN = "NAVIGATION_AFTER_LOGIN";
    /**
     * The value is a dotted config path, despite the KEY in the constant's name.
     */
    public static final String PAYMENT_TRANSACTION_KEY = "user_interface_build.paymentTransactionKey";
    /**
     * The CURRENT_ keys hold their own names, and there is no space after the equals sign.
     */
    public static final String CURRENT_PAYMENT_ERROR ="CURRENT_PAYMENT_ERROR";
    public static final String CURRENT_PAYMENT_TYPE ="CURRENT_PAYMENT_TYPE";
    public static final String CURRENT_ORDER ="CURRENT_ORDER";
    public static final String CURRENT_ORDER_OFFER ="CURRENT_ORDER_OFFER";
    public static final String CURRENT_ORDER_PRODUCT ="CURRENT_ORDER_PRODUCT";
    public static final String CURRENT_ORDER_PAYMENT_TYPE ="CURRENT_ORDER_PAYMENT_TYPE";
    /**
     * The segment "Offers" is capitalized, like "Ordering" in CONFIG_ORDER_TYPE_PICK_UP.
     */
    public static final String CONFIG_APPLY_PROMOTION_ENABLED = "modules.Offers.isApplyPromotionEnabled";
    public static final String CONFIG_PAYMENT_REFUND_THRESHOLD = "user_interface_build.payment.cancelPaymentRefundHours";
    /**
     * The int value is 2.
     */
    public static final int ORDER_SPAN_COUNT = 2;
    public static final String PRESENTER = "PRESENTER";
    public static final String ALL_ORDERS_PRESENTER = "ALL_ORDERS_PRESENTER";
    public static final String CHECKOUT_FLOW_FROM_PAYMENT_SUMMARY = "CHECKOUT_FLOW_FROM_PAYMENT_SUMMARY";
    /**
     * The minimum and maximum bag quantities are separate paths. Nothing here requires the minimum
     * to be at or below the maximum.
     */
    public static final String CONFIG_BAG_FEE_ENABLED = "user_interface.order.bagFee.isBagFeeEnabled";
    public static final String CONFIG_BAG_FEE_MIN_BAG_QUANTITY = "user_interface.order.bagFee.minBagQuantity";
    public static final String CONFIG_BAG_FEE_MAX_BAG_QUANTITY = "user_interface.order.bagFee.maxBagQuantity";
    /**
     * These two product-code paths start with "ordering.", while the other bag-fee paths start
     * with "user_interface.order.".
     */
    public static final String CONFIG_BAG_FEE_NO_BAG_PRODUCT_CODE = "ordering.bagFee.noBagProductCode";
    public static final String CONFIG_BAG_FEE_PRODUCT_CODE = "ordering.bagFee.bagProductCode";
    /**
     * These menu paths share the user_interface.order prefix and differ only in their last
     * segment.
     */
    public static final String CONFIG_MENU_DIMENSION_MAPPING = "user_interface.order.dimension_mapping";
    public static final String CONFIG_MENU_STYLES = "user_interface.order.styles";
    public static final String CONFIG_MENU_DEFAULT_STYLE = "user_interface.order.default_style";
    public static final String CONFIG_MENU_DEFAULT_IMAGE = "user_interface.order.default_image";
    public static final String CONFIG_MENU_CATEGORY_MAPPING = "user_interface.order.category_mapping";
    public static final String CONFIG_DAY_PART = "ordering.dayparts.sections";

    public static final String FOUNDATIONAL_PENDING_ORDER_MODIFIED = "FOUNDATIONAL_PENDING_ORDER_MODIFIED";

    public static final String ORDER_PRODUCT_NUTRITION_DATA = "ORDER_PRODUCT_NUTRITION_DATA";
    public static final String STANDARD_NUTRITION_DATA = "STANDARD_NUTRITION_DATA";
    public static final String CURRENT_PAYMENT_TYPE_CASH = "CURRENT_PAYMENT_TYPE_CASH";
    public static final String ORDER_DETAILS = "ORDER_DETAILS";
    public static final String PRODUCT_TYPE = "PRODUCT_TYPE";
    public static final String FROM_ALL_ORDERS = "FROM_ALL_ORDERS";
    public static final String ORDER_BASKET_CACHE = "ORDER_BASKET_CACHE";
    public static final String ORDER_TITLE = "ORDER_TITLE";
    public static final String PICKUP_STATUS = "PICKUP_STATUS";
    /**
     * -1 is also the value of MINUS_ONE, HOME_INVALID_POINTER and DAYPART_NONE, so the number
     * alone does not say which marker was meant.
     */
    public static final int DEFAULT_INDEX = -1;
    public static final String ORDER_OFFER_CACHE_KEY = "ORDER_OFFER_CACHE_KEY";
    public static final String ORDER_PROMOTION_PRODUCT = "ORDER_PROMOTION_PRODUCT";
    public static final String ORDER_PROMOTION_PRODUCT_DATA = "ORDER_PROMOTION_PRODUCT_DATA";
    public static final int OFFER_LOADING = 9125;
    /**
     * The value is a dotted path, not hint text.
     */
    public static final String MCD_PASSWORD_HINT = "user_interface_build.password_hint";
    public static final String ORDER_FULFILLMENT_STORE_ID = "ORDER_FULFILLMENT_STORE_ID";
    /**
     * Each saved-order field, such as address, date, stores and order type, has its own key, so
     * reading one does not bring the others with it.
     */
    public static final String SAVED_DELIVERY_INFO = "SAVED_DELIVERY_INFO";
    public static final String IS_SAVED_PICKUP_ORDER = "IS_SAVED_PICKUP_ORDER";
    public static final String SAVED_ORDER_TYPE = "SAVED_ORDER_TYPE";
    public static final String SAVED_DELIVERY_ADDRESS = "SAVED_DELIVERY_ADDRESS";
    public static final String SAVED_DELIVERY_DATE = "SAVED_DELIVERY_DATE";
    public static final String SAVED_DELIVERY_STORE = "SAVED_DELIVERY_STORE";
    public static final String SAVED_PICKUP_STORE = "SAVED_PICKUP_STORE";
    public static final String ADDRESS_TYPE = "ADDRESS_TYPE";
    public static final String IS_DELIVERY = "IS_DELIVERY";
    public static final String REORDER_OFFER = "REORDER_OFFER";
    /**
     * These are string keys, separate from the static boolean flags that the isNavigationFrom...
     * methods read.
     */
    public static final String NAVIGATION_FROM_ABOUT = "NAVIGATION_FROM_ABOUT";
    public static final String NAVIGATION_FROM_FEEDBACK = "NAVIGATION_FROM_FEEDBACK";
    public static final String NAVIGATION_FROM_RESTAURANT_DETAILS = "NAVIGATION_FROM_RESTAURANT_DETAILS";
    public static final String NAVIGATION_FROM_HOME = "NAVIGATION_FROM_HOME";
    public static final String NAVIGATION_FROM_HOME_DEALS = "NAVIGATION_FROM_HOME_DEALS";
    public static final String NAVIGATION_FROM_HOME_U2_STATE = "NAVIGATION_FROM_HOME_U2_STATE";
    public static final String CONFIG_MODULES_OFFERS_BARCODE_FORMAT = "user_interface.deals.barcodeFormat";
    public static final String DEALS_REWARD_BUTTON_TEXT = "dealsRewardButtonText";
    /**
     * The value is the lower-case word "core".
     */
    public static final String DO_NOT_SHOW_CORE = "core";
    public static final String DEAL_ITEM = "DEAL_ITEM";
    public static final String DEAL_ITEM_CHOICES = "DEAL_ITEM_CHOICES";
    public static final String DEAL_NOTIFICATION = "DEAL_NOTIFICATION";
    public static final String FORCE_DISABLE_ORDERING = "FORCE_DISABLE_ORDERING";

    public static final String ORDER_PROMOTION_STATUS = "ORDER_PROMOTION_STATUS";

    /**
     * The value is the short lower-case word "rmhc".
     */
    public static final String KEY_RMHC_CONFIG = "rmhc";
    public static final String CONFIG_SUBSCRIBED_TO_OFFERS  = "user_interface_build.registration.subscribedToOffers";

    public static final String FOUNDATIONAL_CHECKIN_CUSTOMER_ORDER = "FOUNDATIONAL_CHECKIN_CUSTOMER_ORDER";
    /**
     * The value is PascalCase, "SupportedPaymentMethods", not the constant's own name.
     */
    public static final String PAYMENT_METHOD_INFORMATION = "SupportedPaymentMethods";
    /**
     * A single space character, equivalent to the literal " ".
     */
    public static final String SPACE = " ";

    /**
     * The class, width and height entries are separate paths. The class entry ends in
     * ".connector".
     */
    public static final String CONFIG_BAR_CODE_CLASS = "BarcodeGenerator.connector";
    public static final String CONFIG_BAR_CODE_WIDTH = "user_interface.deals.deal_barcode_width";
    public static final String CONFIG_BAR_CODE_HEIGHT = "user_interface.deals.deal_barcode_height";
    /**
     * analytics_build and panalytics are different top segments, so the two class paths share no
     * prefix.
     */
    public static final String CONFIG_ANALYTICS_CLASS = "analytics_build.analyticsConnectorkey";
    public static final String CONFIG_PERF_ANALYTICS_CLASS = "panalytics.panalytics_class";
    public static final String CONFIG_LOCATION_HOME_CARD = "location.restaurant_card";
    /**
     * The default, U1 and U2 priority paths share the orders_section.priority prefix, with U1 and
     * U2 nested one level deeper under pilot_mode.
     */
    public static final String CONFIG_HOME_CARDS_DEALS_PRIORITY = "user_interface.home_page.deals_section.priority";
    public static final String CONFIG_HOME_CARDS_RESTAURANT_PRIORITY = "user_interface.home_page.restaurant_section.priority";
    public static final String CONFIG_HOME_CARDS_PRIORITY_DEFAULT = "user_interface.home_page.orders_section.priority.default";
    public static final String CONFIG_HOME_CARDS_PRIORITY_U1 = "user_interface.home_page.orders_section.priority.pilot_mode.state_u1";
    public static final String CONFIG_HOME_CARDS_PRIORITY_U2 = "user_interface.home_page.orders_section.priority.pilot_mode.state_u2";

    /**
     * These are lower snake_case card ids. CURBSIDE_PAYMENT_CARD below is upper case, unlike the
     * rest.
     */
    public static final String CONFIG_LARGE_ORDER_CARD = "large_order_card";
    public static final String CONFIG_ORDER_HISTORY_CARD = "order_history_card";
    public static final String CONFIG_CHECKIN_PICKUP_CARD = "check_in_pickup_card";
    public static final String CONFIG_FEEDBACK_CARD = "feedback_card";
    public static final String CURBSIDE_PAYMENT_CARD = "CURBSIDE_PAYMENT_CARD";
    public static final String CONFIG_START_ORDER_CARD = "start_order_card";

    public static final String WXSHARE_BROADCOST = "WXSHARE_BROADCOST";

    /**
     * The value is "DISPLAY_MOBILE_NUMBER", longer than the constant's name.
     */
    public static final String DISPLAY_MOBILE = "DISPLAY_MOBILE_NUMBER";

    public static final String DISCOVER_RECIPE_DATA_INDEX = "DISCOVER_RECIPE_DATA_INDEX";

    public static final String DISCOVER_RECIPE_DATA = "DISCOVER_RECIPE_DATA";
    public static final String STORE_RECIPES = "STORE_RECIPES";

    /**
     * The last segment is camelCase, isAutoNavi.
     */
    public static final String CONFIG_LOCATION_PROVIDER = "location.isAutoNavi";

    public static final String CONFIG_EASY_ADDRESS = "connectors.EasyAddress.key";

    /**
     * The segment ends in InMins. A value of 5 is 5 * 60 * 1000 = 300000 ms.
     */
    public static final String CONFIG_BASKET_VALIDATION_EXPIRY_TIME ="user_interface.order.basketValidationExpiryTimeInMins";


    public static final String CONFIG_LOCATION_FETCHER_CLASS = "location.location_fetcher";

    /**
     * The three about_config paths share that prefix. The extra-view path nests one level deeper,
     * ending in enabled.
     */
    public static final String KEY_APP_CONFIG_SOCIAL_NETWORKS_LIST = "user_interface.about_config.social_channels";

    public static final String KEY_APP_CONFIG_EXTRA_VIEW_ENABLED = "user_interface.about_config.about_get_involved_extra_view.enabled";

    public static final String KEY_APP_CONFIG_TELEPHONE_NUMBER = "user_interface.about_config.telephone.title";

    public static final String KEY_ABOUT_EXTRA_URL = "urls.about_get_involved_extra";

    public static final String KEY_EXTERNAL_PRODUCT = "urls.external_product_url";

    public static final String CONFIG_MENU_ITEM_AUTO_SELECT_SINGLE_CHOICE = "user_interface.order.autoSelectSingleChoice";

    public static final String KEY_DEFAULT_LOCALE = "locale.default_locale";

    public static final String ORDER_WALL_FILTERS = "user_interface.order.order_wall_filters";

    public static final  String PAYMENT_METHOD_LIST = "PAYMENT_METHOD_LIST";

    public static final String LARGE_ORDER_NUMBER_LIST = "LARGE_ORDER_NUMBER_LIST";

    public static final String ADDON_IN_PRODUCT = "ADDON_IN_PRODUCT";
    public static final String ADDON_IN_PRODUCT_DETAIL_CLICKED = "ADDON_IN_PRODUCT_DETAIL_CLICKED";
    /**
     * The last segment is PascalCase, AllowFulfillmentChangeForPendingFC, and the constant name
     * spells FULFILMENT with one L.
     */
    public static final String ALLOW_FOUNDATIONAL_FULFILMENT_CHANGE_FLAG = "user_interface.order.AllowFulfillmentChangeForPendingFC";
    public static final String ANALYTICS_ENABLED = "analytics_server.analyticsEnabledKey";
    public static final String APP_CONFIG = "APP_CONFIG";
    /**
     * This is a key prefix. Concatenating an id such as 42 gives "StoreInformation_42", and the
     * trailing underscore is the only separator.
     */
    public static final String CACHE_STORE_INFO_KEY_PRIFIX = "StoreInformation_";
    /**
     * These nutrient names are exact text with capitals, and "Total Fat" has a space. CARBOHYDRATE
     * holds the plural "Carbohydrates".
     */
    public static final String CALORIES = "Calories";
    public static final String CANCEL_ACCOUNT = "CANCEL_ACCOUNT";
    /**
     * The three cancel-order keys are lower snake_case, unlike CANCEL_ACCOUNT above them.
     */
    public static final String CANCEL_ORDER_DELIVERY = "cancel_order_delivery";
    public static final String CANCEL_ORDER_NUMBER = "cancel_order_number";
    public static final String CANCEL_ORDER_RESULT = "cancel_order_result";
    public static final String CARBOHYDRATE = "Carbohydrates";
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String CATEGORY_MAPPING_URL = "user_interface_build.categoryMappingJson";
    public static final String CATEGORY_NAME = "CATEGORY_NAME";
    public static final String CONFIG_ADVERTISABLE_PROMOTIONS_ENABLED = "interface.ordering.advertisablePromotionsEnabled";
    /**
     * Latitude, longitude, zoom, max and min radius, and min stores are six separate paths under
     * mapDefaults.
     */
    public static final String CONFIG_MAP_DEFAULT_LOCATION_LAT = "user_interface.restaurant_finder.mapDefaults.latitude";
    public static final String CONFIG_MAP_DEFAULT_LOCATION_LONG = "user_interface.restaurant_finder.mapDefaults.longitude";
    public static final String CONFIG_MAP_DEFAULT_ZOOM = "user_interface.restaurant_finder.mapDefaults.zoom";
    public static final String CONFIG_MAP_MAX_RADIUS = "user_interface.restaurant_finder.mapDefaults.maxRadius";
    public static final String CONFIG_MAP_MIN_RADIUS = "user_interface.restaurant_finder.mapDefaults.minRadius";
    public static final String CONFIG_MAP_MIN_STORES = "user_interface.restaurant_finder.mapDefaults.minStores";
    public static final String CONFIG_MODULES_OFFERS_NEW_DEAL_DAY = "user_interface.deals.newDealDay";
    /**
     * The off and on durations are separate paths that differ only in their last word.
     */
    public static final String CONFIG_NOTIFICATION_ACCESSIBILITY_OFF = "user_interface_build.toast_notification.duration_accessibility_off";
    public static final String CONFIG_NOTIFICATION_ACCESSIBILITY_ON = "user_interface_build.toast_notification.duration_accessibility_on";
    public static final String CONFIG_PASSWORD_RULE = "user_interface_build.password_format_rule";
    /**
     * These two are single camelCase words with no dots.
     */
    public static final String CONFIG_REQUIRE_ACTIVATION = "requireActivation";
    public static final String CONFIG_REQUIRE_ACTIVATION_SOCIAL = "requireActivationSocial";
    public static final String CONFIG_STORE_STATUS_KEY = "user_interface.store_status.storeStatusKey";
    /**
     * The value is the single word "tent". The table service text path on the next line is a
     * different key.
     */
    public static final String CONFIG_TABLE_SERVICE_KEY_TENT = "tent";
    public static final String CONFIG_TABLE_SERVICE_TEXT = "user_interface.order.tableService";
    public static final String CONFIG_USER_INTERFACE_BASKET_ICON_TYPE = "user_interface.order.basketIconType";
    public static final String CONFIG_USER_INTERFACE_EMAIL_ENABLED_PERSONAL_SETTINGS = "user_interface_build.profile.isEmailEditable";
    public static final String CONFIG_USER_INTERFACE_FIRST_NAME_MAX_LENGTH = "user_interface.firstNameMaxLength";
    public static final String CONFIG_USER_INTERFACE_FIRST_OFFER_ELAPSED_TIME_DEAL_DETAILS = "user_interface.offerElapsedDealsSecondThresholdConstant";
    /**
     * The three homeMoments paths differ only in their last segment.
     */
    public static final String CONFIG_USER_INTERFACE_MOMENTS_CACHE_EXPIRED_IN = "user_interface.home_page.homeMoments.cacheExpiredIn";
    public static final String CONFIG_USER_INTERFACE_MOMENTS_ENABLED = "user_interface.home_page.homeMoments.enabled";
    public static final String CONFIG_USER_INTERFACE_MOMENTS_ENGLISH_URL = "user_interface.home_page.homeMoments.en_url";
    public static final String CONFIG_USER_INTERFACE_OFFER_ELAPSED_TIME = "user_interface.offerElapsedTimeThresholdConstant";
    public static final String CONFIG_USER_INTERFACE_REFRESH_ORDER_RECEIPT = "user_interface.order.refreshReciept";
    public static final String CONFIG_USER_INTERFACE_SHOW_ALLERGENS = "interface.nutritionalInfo.showAllergensInIngredients";
    public static final String CONFIG_USER_INTERFACE_SHOW_CONTAIN_ALLERGENS = "interface.nutritionalInfo.showContainsLabelText";
    public static final String CONFIG_USER_INTERFACE_SHOW_DRIVE_ALERT_DIALOG = "user_interface_build.showDriveAlertDialog";
    public static final String CONFIG_USER_INTERFACE_SHOW_MAY_CONTAIN_ALLERGENS = "interface.nutritionalInfo.showMayContainLabelText";
    public static final String CONFIG_USER_INTERFACE_SOCIAL_CHANNEL = "user_interface_build.socialChannels";
    /**
     * "customer_address" is lower case, while DATA_CUSTOMER_ADDRESS is a separate upper-case key.
     */
    public static final String CUSTOMER_ADDRESS = "customer_address";
    public static final String DATA_ADDRESS_LIST = "DATA_ADDRESS_LIST";
    public static final String DATA_CUSTOMER_ADDRESS = "DATA_CUSTOMER_ADDRESS";
    public static final String DATA_INDEX = "DATA_INDEX";
    /**
     * Breakfast 0, lunch 1, dinner 2 and midnight 3 are declared out of numeric order.
     * DAYPART_NONE is -1, below that range, so it never equals a real part.
     */
    public static final int DAYPART_BREAKFAST = 0;
    public static final int DAYPART_DINNER = 2;
    public static final int DAYPART_LUNCH = 1;
    public static final int DAYPART_MIDNIGHT = 3;
    public static final int DAYPART_NONE = -1;
    public static final String DEALS_SUMMARY_EDIT_MODE = "DEALS_SUMMARY_EDIT_MODE";
    public static final int DEEPLINK_ACTIVITY_COUNT = 1;
    /**
     * String.split(",") drops trailing empty strings but keeps inner ones, so "a,,b," gives a, an
     * empty string, and b.
     */
    public static final String DELIMITER = ",";
    /**
     * Despite its name, this is an int, 524, in the 52x block of codes.
     */
    public static final int DELIVERY_ADDRESS = 524;
    public static final int DELIVERY_LOADING_MENU = 9124;
    public static final String DELIVERY_STORE = "DELIVERY_STORE";
    public static final String DISPLAY_FIRST_NAME = "DISPLAY_FIRST_NAME";
    public static final String FEEDBACK_ORDER_NUMBER = "FEEDBACK_ORDER_NUMBER";
    public static final String FOUNDATIONAL_CHECKIN_ORDER_RESPONSE = "FOUNDATIONAL_CHECKIN_ORDER_RESPONSE";
    public static final String FROM_RESERVATION_PICKUP = "FROM_RESERVATION_PICKUP";
    public static final String FROM_RESTAURANT_SEARCH = "FROM_RESTAURANT_SEARCH";
    public static final String INTENT_FILTER_POD = "com.ralnotra.filter.POD";
    public static final String IS_DEAL_ADDED = "IS_DEAL_ADDED";
    public static final String IS_PARTICIPATING_RESTAURANT = "IS_PARTICIPATING_RESTAURANT";
    public static final String IS_START_PUNCH_TEST_DISPLAYED = "isStartPunchTestDisplayed";
    /**
     * "key" and "value" are generic words; KEY_FOOD_PREFERENCES_DESCRIPTION and
     * KEY_SERVICE_DESCRIPTION both hold "description", so they are equal by value.
     */
    public static final String KEY_FILTER_KEY = "key";
    public static final String KEY_FILTER_VALUE = "value";
    public static final String KEY_FOOD_PREFERENCES_CODE = "code";
    public static final String KEY_FOOD_PREFERENCES_DESCRIPTION = "description";
    public static final String KEY_FOOD_PREFERENCES_NAME = "name";
    public static final String KEY_HOME_PROMOS_URL = "urls.homePromos";
    /**
     * "categoryID" and "recipeID" are camelCase, while KEY_PUSH_OFFER_ID holds its own upper-case
     * name.
     */
    public static final String KEY_PUSH_CATEGORY_ID = "categoryID";
    public static final String KEY_PUSH_OFFER_ID = "KEY_PUSH_OFFER_ID";
    public static final String KEY_PUSH_RECIPE_ID = "recipeID";
    public static final String KEY_SERVICE_DESCRIPTION = "description";
    public static final String KEY_TERMS_URL = "urls.terms";
    public static final String KEY_WELCOME_URL = "urls.advertisement_url";
    public static final String LAUNCH_FAVORITE_FRAGMENT = "LAUNCH_FAVORITE_FRAGMENT";
    public static final String LAUNCH_FOOD_PREFERENCES_FRAGMENT = "LAUNCH_FOOD_PREFERENCES_FRAGMENT";
    public static final String LAUNCH_POD = "LAUNCH_POD";
    public static final String MENU_TEXT_COLOR = "text_color";
    /**
     * An int code, 9321, separate from the string key MESSAGE_NOTIFICATION.
     */
    public static final int MESSAGE_NOTIFICATION_CODE = 9321;
    public static final String METRIC_SYSTEM = "interface.storelocator.metricSystem";
    /**
     * This is a DecimalFormat pattern: at least one integer digit and at most one decimal. 3.46
     * formats as "3.5", 2.0 as "2" and 0.04 as "0". The separator follows the default locale.
     */
    public static final String MILES_PATTERN = "#0.#";
    /**
     * The value is the plural "notifications".
     */
    public static final String NOTIFICATION = "notifications";
    public static final String OFFER_FROM_SUMMARY = "offer_from_summary";
    public static final String OFFER_ID = "OFFER_ID";
    public static final String OFFER_INFO = "Offer_info";
    public static final String OFFER_IS_DELIVERY = "is_delivery";
    public static final String ORDER_DETAILS_NAVIGATION_REORDER = "ORDER_DETAILS_NAVIGATION_REORDER";
    public static final String ORDER_DETAILS_PICKUP_FRAGMENT = "ORDER_DETAILS_PICKUP_FRAGMENT";
    /**
     * The choice and rating keys hold their own names and are independent entries.
     */
    public static final String ORDER_FEEDBACK_CHOICE = "ORDER_FEEDBACK_CHOICE";
    public static final String ORDER_FEEDBACK_RATING = "ORDER_FEEDBACK_RATING";
    public static final String ORDER_FLOW_FROM_DEAL_RESTAURANT = "ORDER_FLOW_FROM_DEAL_RESTAURANT";
    public static final String ORDER_PRODUCT_CACHE_KEY = "ORDER_PRODUCT_CACHE_KEY";
    public static final String ORDER_REQUIREMENT_RESULT = "order_requirement_result";
    public static final String PASSWORD = "PASSWORD";
    /**
     * The value is a dotted path, despite ENABLED in the name.
     */
    public static final String PILOT_MODE_ENABLED = "user_interface.order.pilot_mode.mobile_ordering";
    public static final String PREVIOUS_PICKUP_STORE = "PREVIOUS_PICKUP_STORE";
    public static final String PROTEIN = "Protein";
    public static final String PUSH_NOTIFICATION_STORE = "PUSH_NOTIFICATION_STORE";
    public static final String RECENT_ORDER_BASKET_CACHE = "RECENT_ORDER_BASKET_CACHE";
    public static final String SAVED_PICKUP_ORDER = "SAVED_PICKUP_ORDER";
    public static final String SAVED_PICKUP_ORDER_ADDR1 = "SAVED_PICKUP_ORDER_ADDR1";
    public static final String SAVED_PICKUP_ORDER_ADDR2 = "SAVED_PICKUP_ORDER_ADDR2";
    public static final String SAVED_STORES = "SAVED_STORES";
    public static final String SODIUM = "Sodium";
    public static final String SUB_CATEGORY_ID = "SUB_CATEGORY_ID";
    public static final String TAX_INVOICE_DATA = "TAX_INVOICE_DATA";
    public static final int TAX_INVOICE_REQUEST = 600;
    /**
     * THUMBS_DOWN is 1 and THUMBS_UP is 5, the ends of the 1 to 5 range. Values 2 to 4 match
     * neither.
     */
    public static final int THUMBS_DOWN = 1;
    public static final int THUMBS_UP = 5;
    public static final String TOTAL_FAT = "Total Fat";

    /**
     * NONE is 0, TOP 1 and BOTTOM 2. The private constructor stops instances from being created,
     * unlike the next six groups, which have no constructor of their own.
     */
    public static final class ErrorPos {

        public static final int NONE = 0;

        public static final int TOP = 1;

        public static final int BOTTOM = 2;

        private ErrorPos() {
        }
    }

    /**
     * Codes run 1 to 4, so 0 matches no SMS type.
     */
    public static final class SMSType {
        public static final int SMS = 1;
        public static final int EXCHANGE_OLD_MOBILE = 2;
        public static final int EXCHANGE_NEW_MOBILE = 3;
        public static final int CANCEL = 4;
    }

    /**
     * Tags run 1 to 3, with no zero value.
     */
    public static final class OfferBusinessTag {
        public static final int CRM = 1;
        public static final int T_MALL = 2;
        public static final int MC_WALLET = 3;
    }

    /**
     * The four card kinds run 0 to 3, so COUPON_PRODUCT shares 0 with an int field's default
     * value.
     */
    public static final class MyCard {
        public static final int COUPON_PRODUCT = 0;
        public static final int COUPON_CASH = 1;
        public static final int EQUITY_CARD = 2;
        public static final int POINT_CARD = 3;
    }

    /**
     * PICK_UP is declared last but has the lowest value, 100000000. These numbers overlap with
     * OfferState, FrequencyType and the member constants.
     */
    public static final class OfferCatagoryType {
        public static final int DELIVERY = 100000001;
        public static final int MC_CAFE = 100000002;
        public static final int PICK_UP = 100000000;
    }

    /**
     * The four states are consecutive from 100000000 to 100000003.
     */
    public final static class OfferState {
        public static final int USABLE = 100000000;
        public static final int RESERVE = 100000001;
        public static final int USED = 100000002;
        public static final int INVALID = 100000003;
    }

    /**
     * SINGLE_USE and MULTIPLE_USE equal OfferState.USABLE and OfferState.RESERVE.
     */
    public static final class FrequencyType {
        public static final int SINGLE_USE = 100000000;
        public static final int MULTIPLE_USE = 100000001;
    }

    /**
     * With SOURCE retention, the compiler discards this annotation, so it is absent from class
     * files and reflection. It has no elements and, as declared, names no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MomentEventType {
    }

    /**
     * REGISTER holds "register", the same text as MOMENTS_EVENT_REGISTER. The private constructor
     * blocks instances.
     */
    public final static class MomentEventTypes {
        public static final String REGISTER = "register";

        private MomentEventTypes() {
        }
    }

    /**
     * Same form as MomentEventType: it has no elements and SOURCE retention, so it constrains
     * nothing at compile or run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardType {
    }

    /**
     * The values mix case and two contain spaces, such as "First Promo". HOME is lower-case
     * "home", while the others are capitalized.
     */
    public final static class CardTypes {
        public static final String DEALS_FREQUENCY_PUNCH_CARD = "PunchCard";
        public static final String ORDERS = "Orders";
        public static final String DEALS = "Deals";
        public static final String RESTAURANTS = "Restaurants";
        public static final String MOMENTS = "Moments";
        public static final String PROMO_FIRST = "First Promo";
        public static final String PROMO_SECOND = "Second Promo";
        public static final String HOME = "home";

        private CardTypes() {
        }
    }

    /**
     * PICKUP is "2" and DELIVERY is "1", the same digits as BusinessType.PICKUP and
     * BusinessType.DELIVERY but as strings. BOTH and ALL are words, so Integer.parseInt on them
     * throws NumberFormatException.
     */
    public final static class CityTypes {
        public static final String PICKUP = "2";
        public static final String DELIVERY = "1";
        public static final String BOTH = "both";
        public static final String ALL = "allCity";

        private CityTypes() {
        }
    }

    /**
     * The values run 0 to 38 with no gaps, from NA at 0 to DEFAULT at 38. Reusing a number would
     * make two subtypes indistinguishable.
     */
    public static final class CardSubType {
        public static final int NA = 0;
        public static final int ORDER_DEFAULT = 1;
        public static final int DEALS_NO_LOC = 2;
        public static final int DEALS_NO_DEAL = 3;
        public static final int DEALS_COMING_SOON = 4;
        public static final int DEALS_UNKNOWN = 5;
        public static final int DEALS_FREQUENCY = 6;
        public static final int DEALS_REWARD = 7;
        public static final int DEALS_WEEKLY = 8;
        public static final int DEALS_LIMITED_TIME = 9;
        public static final int DEALS_EVERYDAY = 10;
        public static final int DEALS_LOCATION_BASED = 11;
        public static final int DEALS_SEE_ALL = 12;
        public static final int DEALS_DEFAULT = 13;
        public static final int ORDER_FAVORITE = 14;
        public static final int ORDER_DRIVE_THRU = 15;
        public static final int ORDER_LOBBY = 16;
        public static final int ORDER_HISTORY = 17;
        public static final int DELIVERY_STATUS = 18;
        public static final int LARGE_ORDER = 19;
        public static final int ORDER_PENDING_OR_RECENT = 20;
        public static final int ORDER_FEEDBACK = 21;
        public static final int RESTAURANTS_NEARBY = 22;
        public static final int RESTAURANTS_FAVORITE = 23;
        public static final int RESTAURANTS_SEE_ALL = 24;
        public static final int RESTAURANTS_NOLOC = 25;
        public static final int RESTAURANTS_DEFAULT = 26;
        public static final int RESTAURANTS_NO_RESTAURANT = 27;
        public static final int ORDER_CURBSIDE_CONFIRM = 28;
        public static final int ORDER_POD = 29;
        public static final int ORDER_OPTION_CHECKIN = 30;
        public static final int ORDER_FINAL = 31;
        public static final int PROMO_FIRST_CARD = 32;
        public static final int PROMO_SECOND_CARD = 33;
        public static final int MOMENTS = 34;
        public static final int ORDER_PILOT_U1 = 35;
        public static final int ORDER_PILOT_U2 = 36;
        public static final int DEALS_SEE_ALL_GRAPHIC = 37;
        public static final int DEFAULT = 38;

        private CardSubType() {
        }
    }

    /**
     * This annotation has no elements and SOURCE retention, so it has no effect on which ints may
     * be passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DealItemTypes {
    }

    /**
     * The item types run 1 to 8 with no gaps and no zero.
     */
    public final static class DealItemType {
        public static final int DEALS_ITEM_TYPE_ANONYMOUS_VIEW = 1;
        public static final int DEALS_ITEM_TYPE_HEADER_VIEW = 2;
        public static final int DEALS_ITEM_TYPE_LIMITED_AVAILABLE_HEADER_VIEW = 3;
        public static final int DEALS_ITEM_TYPE_NO_DEALS_VIEW = 4;
        public static final int DEALS_ITEM_TYPE_OFFER_VIEW = 5;
        public static final int DEALS_ITEM_TYPE_ALL_VIEW = 6;
        public static final int DEALS_ITEM_TYPE_LOADER = 7;
        public static final int DEALS_ITEM_TYPE_ALL_VIEW_GRAPHIC = 8;

        private DealItemType() {
        }
    }

    /**
     * Another annotation with no elements and SOURCE retention; it does not limit values to those
     * in CardSubType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardSubTypes {
    }

    /**
     * Same form as the other marker annotations here: no elements and SOURCE retention.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ETATypes {
    }

    /**
     * The four values are lower-case words, and equals is case-sensitive, so "Range" does not
     * match RANGE.
     */
    public final static class ETAType {
        public static final String RELATIVE = "relative";
        public static final String ABSOLUTE = "absolute";
        public static final String RANGE = "range";
        public static final String NONE = "none";

        private ETAType() {
        }
    }

    /**
     * Has no elements and SOURCE retention.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LargeOrderCallers {
    }

    /**
     * "customer" and "call_center" are lower case, and only the second has an underscore.
     */
    public final static class LargeOrderCaller {
        public static final String CUSTOMER = "customer";
        public static final String CALL_CENTER = "call_center";

        private LargeOrderCaller() {
        }
    }

    /**
     * "qr" and "foundational" are lower case, and the private constructor stops instances from
     * being created.
     */
    public final static class PickUpType {
        public static final String QR = "qr";
        public static final String FOUNDATIONAL = "foundational";

        private PickUpType() {
        }
    }

    /**
     * Has no elements and SOURCE retention.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PilotStates {
    }

    /**
     * The values equal their own names and run U1 to U3.
     */
    public final static class PilotState {
        public static final String PILOT_MODE_U1 = "PILOT_MODE_U1";
        public static final String PILOT_MODE_U2 = "PILOT_MODE_U2";
        public static final String PILOT_MODE_U3 = "PILOT_MODE_U3";

        private PilotState() {
        }
    }

    /**
     * Flows run 0 to 3, with DEFAULT_FLOW at 0.
     */
    public final static class CheckinFlow {
        public static final int DEFAULT_FLOW = 0;
        public static final int INSIDE_FLOW = 1;
        public static final int CURBSIDE_FLOW = 2;
        public static final int INSIDE_EAT_IN_FLOW = 3;

        private CheckinFlow() {
        }
    }

    /**
     * This group mixes ints and strings. PICKUP_OFFER is 0, DELIVERY_OFFER 1 and COFFEE_POINT 2,
     * and the _CATAGORY strings keep that spelling in both name and value.
     */
    public static final class DealsOfferType {
        public static final int PICKUP_OFFER = 0;
        public static final int DELIVERY_OFFER = 1;
        public static final String DELIVERY = "Delivery";
        public static final String DELIVERY_CATAGORY = "Delivery_catagory";
        public static final String PICKUP = "Pickup";
        public static final String PICKUP_CATAGORY = "Pickup_catagory";
        public static final String COFFEE = "Coffee";
        public static final String OFFER_CATAGORY = "Offer_catagory";
        public static final String COFFEE_CATAGORY = "Coffee_catagory";
        public static final int COFFEE_POINT = 2;
        public static final String EQUITY_CATAGORY= "Equity_catagory";

        private DealsOfferType() {
        }
    }

    /**
     * The order here differs from the OrderType enum, where PICK_UP is ordinal 0 and BOTH ordinal
     * 2. Mapping between them needs each value named explicitly.
     */
    public static final class BusinessType {

        /**
         * An integer representing BOTH i.e. DELIVERY or PICKUP
         */
        public static final int BOTH = 0;

        /**
         * An integer representing only DELIVERY
         */
        public static final int DELIVERY = 1;

        /**
         * An integer representing only PICKUP
         */
        public static final int PICKUP = 2;

        /**
         * An integer representing neither of DELIVERY or PICKUP
         */
        public static final int NONE = 3;

        /**
         * The private constructor means BusinessType cannot be instantiated from outside.
         */
        private BusinessType() {
        }
    }

    /**
     * The four statuses run 0 to 3, starting at REACH_STORE. They are unrelated to the
     * "order_status" string key.
     */
    public static final class OrderStatus {

        public static final int REACH_STORE = 0;

        public static final int PAY = 1;

        public static final int CATERING = 2;

        public static final int COMPLETE = 3;

        private OrderStatus() {
        }
    }

}
