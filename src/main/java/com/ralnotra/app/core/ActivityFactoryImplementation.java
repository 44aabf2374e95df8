/*
 * Maps each NavigationActivity screen value to the Activity class the app should launch for it.
 * The lookup runs through four chained switch methods: getClass, getClassExtended,
 * getClassExtendedTwo and getOrderClasses, each passing unmatched values to the next.
 * getOrderClasses ends the chain by returning HomeActivity for any value none of them names, so a
 * non-null screen never yields null, while a null screen throws NullPointerException at the first
 * switch. CoreHelper.initialize registers an instance as the app-wide activity factory.
 */
package com.ralnotra.app.core;

import com.ralnotra.mcdcoreapp.account.activity.AccountActivity;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.DeepLinkRouter;
import com.ralnotra.mcdcoreapp.common.activity.SplashActivity;
import com.ralnotra.mcdcoreapp.helper.interfaces.IActivityFactory;
import com.ralnotra.mcdcoreapp.home.activity.AccountDetailActivity;
import com.ralnotra.mcdcoreapp.home.activity.ExchangeMobileNumberActivity;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcdcoreapp.home.activity.MyCardActivity;
import com.ralnotra.mcdcoreapp.home.activity.NativeActivity;
import com.ralnotra.mcdcoreapp.home.activity.PointDetailsActivity;
import com.ralnotra.mcdcoreapp.offer.activity.CrmDealsActivity;
import com.ralnotra.mcdcoreapp.order.activity.CvvActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderDeliveryAddressActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderProductDetailsActivity;
import com.ralnotra.mcdcoreapp.restaurant.activity.RestaurantSearchActivity;
import com.ralnotra.mcdcoreapp.web.activity.NativeWebActivity;
import com.ralnotra.nutrition.activity.NutritionLandingActivity;
import com.ralnotra.nutrition.activity.OrderProductNutritionActivity;

/**
 * <h1>ActivityFactoryImplementation.java</h1>
 * <p>
 *         This class contains native implementation for converting the Screen type to native layer Activity class type.
 */
public class ActivityFactoryImplementation implements IActivityFactory {

    /**
     * Entry point of the chain. For example, RESTAURANT_SEARCH misses here and is resolved one
     * stage later, while ORDER passes through three switches before getOrderClasses returns
     * OrderActivity.
     */
    @Override
    public Class<?> getClass(AppCoreConstants.NavigationActivity screen) {

        Class returnValue;

        switch (screen) {
            case HOME:
                returnValue = HomeActivity.class;
                break;
            case NATIVE_WEB:
                returnValue = NativeWebActivity.class;
                break;
            case ACCOUNT:
                returnValue = AccountActivity.class;
                break;
            case EXCHANGE_MOBILE_NUMBER:
                returnValue = ExchangeMobileNumberActivity.class;
                break;
            case MY_CARD:
                returnValue = MyCardActivity.class;
                break;
            // An unlisted screen is handed to the next stage instead of failing.
            default:
                returnValue = getClassExtended(screen);
                break;
        }

        return returnValue;
    }

    /**
     * This is the second stage. Calling it directly skips getClass's cases, so a screen such as
     * MY_CARD falls through every later stage and comes back as HomeActivity rather than
     * MyCardActivity.
     */
    public Class<?> getClassExtended(AppCoreConstants.NavigationActivity screen) {

        Class returnValue;

        switch (screen) {
            case RESTAURANT_SEARCH:
                returnValue = RestaurantSearchActivity.class;
                break;
            case DEALS:
                returnValue = CrmDealsActivity.class;
                break;
            case NUTRITION:
                returnValue = NutritionLandingActivity.class;
                break;
            case POINT_DETAIL:
                returnValue = PointDetailsActivity.class;
                break;
            default:
                returnValue = getClassExtendedTwo(screen);
                break;
        }

        return returnValue;
    }

    /**
     * Third stage, covering CVV entry, splash, the deep-link router and the generic native screen.
     * Screens from earlier stages that reach it directly also end at HomeActivity.
     */
    public Class<?> getClassExtendedTwo(AppCoreConstants.NavigationActivity screen) {

        Class returnValue;

        switch (screen) {
            case CVV:
                returnValue = CvvActivity.class;
                break;
            case SPLASH:
                returnValue = SplashActivity.class;
                break;
            case DEEP_LINK_ROUTER:
                returnValue = DeepLinkRouter.class;
                break;
            case NATIVE:
                returnValue = NativeActivity.class;
                break;
            default:
                returnValue = getOrderClasses(screen);
                break;
        }

        return returnValue;
    }

    /**
     * Final stage, covering the ordering screens plus MANAGE_ADDRESS and ACCOUNT_DETAIL.
     */
    public Class<?> getOrderClasses(AppCoreConstants.NavigationActivity screen) {

        Class returnValue;

        switch (screen) {
            case ORDER:
                returnValue = OrderActivity.class;
                break;

            // This screen comes from the nutrition module and applies to an ordered product, while
            // NUTRITION maps to the nutrition landing screen.
            case ORDER_PRODUCT_NUTRITION:
                returnValue = OrderProductNutritionActivity.class;
                break;

            case ORDER_PRODUCT_DETAILS:
                returnValue = OrderProductDetailsActivity.class;
                break;
            case MANAGE_ADDRESS:
                returnValue = OrderDeliveryAddressActivity.class;
                break;
            case ACCOUNT_DETAIL:
                returnValue = AccountDetailActivity.class;
                break;
            // This is the catch-all for the whole chain. Any enum constant that has no case in any
            // of the four switches opens HomeActivity.
            default:
                returnValue = HomeActivity.class;
                break;
        }

        return returnValue;
    }
}
