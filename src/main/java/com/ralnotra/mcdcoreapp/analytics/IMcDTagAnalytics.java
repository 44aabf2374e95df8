package com.ralnotra.mcdcoreapp.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Contract each tracking back end implements; AnalyticsHelper forwards to it and never calls the
 * two shorter trackView overloads or the four-argument trackEvent.
 */
public interface IMcDTagAnalytics {

	/**
	 * Method to initialize analytics
	 *
	 * @param context
	 */
	void startAnalytics(Context context);

	/**
	 * Method to track view
	 * @param eventName
	 * @param screenName
	 */
	void trackView(String eventName, String screenName);

	/**
	 * Method to track view with Analytics Data Model
	 * @param eventName
	 * @param screenName
	 * @param analyticsDataModel
	 */
	void trackView(String eventName, String screenName, AnalyticsDataModel analyticsDataModel);

	/**
	 * Method to track view with Analytics Data model and extra parameters
	 * @param eventName
	 * @param screenName
	 * @param analyticsDataModel
	 * @param extraParms
	 */
	void trackView(String eventName, String screenName, AnalyticsDataModel analyticsDataModel, Map<String, Object> extraParms);

	/**
	 * Method to track event
	 * @param eventName
	 * @param categoryName
	 * @param actionName
	 * @param labelName
	 */

	void trackEvent(String eventName, String categoryName, String actionName, String labelName);

	/**
	 * Method to track event with Analytics Data model
	 * @param eventName
	 * @param categoryName
	 * @param actionName
	 * @param labelName
	 * @param analyticsDataModel
	 */

	void trackEvent(String eventName, String categoryName, String actionName, String labelName, final AnalyticsDataModel analyticsDataModel);

	/**
	 * Method to track event with a list of Analytics Data Model
	 * @param eventName
	 * @param categoryName
	 * @param actionName
	 * @param labelName
	 * @param analyticsDataModel
	 */
	void trackEvent(String eventName, String categoryName, String actionName, String labelName, final List<AnalyticsDataModel> analyticsDataModel);

	/**
	 * Reports a click on the listed items under the given event name.
	 */
	void trackECommerceEventForClick(String eventName, List<AnalyticsDataModel> impressionDataList);

	/**
	 * Reports the listed items as shown (impressions) under the given event name.
	 */
	void trackECommerceEventForImpression(String eventName, List<AnalyticsDataModel> impressionDataList);

	/**
	 * Reports items added to or removed from the cart on the given screen.
	 */
	void trackECommerceEventForCart(String event, String screenName, List<AnalyticsDataModel> actionDataList);

	/**
	 * The step argument receives what AnalyticsHelper calls screenName; extra params are key-value
	 * pairs attached to the checkout action.
	 */
	void trackECommerceEventForCheckout(String eventName, String step, Map<String, String> actionExtraParms, List<AnalyticsDataModel> impressionDataList);

	/**
	 * The order number arrives as AnalyticsHelper's id argument, together with the transaction's
	 * extra params and items.
	 */
	void trackECommerceEventForTransaction(String eventName, String orderNumber, Map<String, String> actionExtraParams, List<AnalyticsDataModel> impressionDataList);
}
