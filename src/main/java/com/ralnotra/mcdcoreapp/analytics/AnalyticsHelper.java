/*
 * Routes the app's analytics calls to one IMcDTagAnalytics delegate kept in a static field, which
 * initialize stores and starts with a Context. Each tracking method does nothing when that
 * delegate is null, so calls made before initialize, or after initialize with a null delegate, are
 * dropped. The shorter trackView and trackEvent overloads fill in nulls and pass down to fuller
 * ones. trackEventForJICE does not use the delegate; it builds AnalyticsArgs and calls
 * Analytics.track itself.
 */
package com.ralnotra.mcdcoreapp.analytics;

import android.content.Context;
import android.util.Log;

import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsHelper {

	/**
	 * Shared by every instance, including the unstored ones from getAnalyticsHelper, so all of
	 * them forward to the same delegate.
	 */
	private static IMcDTagAnalytics sIMcDTagAnalytics;
	private static AnalyticsHelper sAnalyticsHelper;

	private AnalyticsHelper() {

	}

	public static void initialize(final Context context, IMcDTagAnalytics mcDTagAnalytics) {
		if (context == null) {
			throw new NullPointerException("Context cannot be null");
		}

		// Initialises when no helper exists yet, or when the stored delegate is null and a
		// non-null one is given. For example, initialize(ctx, null) then initialize(ctx, d)
		// installs d, but a later initialize(ctx, e) only logs. The null Context check runs first,
		// even when already initialised.
		if (sAnalyticsHelper != null && !(sIMcDTagAnalytics == null && mcDTagAnalytics != null)) {
			Log.d("AnalyticsHelper", "Analytics already initialized");
			return;
		}
		sIMcDTagAnalytics = mcDTagAnalytics;
		sAnalyticsHelper = new AnalyticsHelper();
		sAnalyticsHelper.init(context);
	}

	public static AnalyticsHelper getAnalyticsHelper() {
		// Before initialize, each call returns a new instance that is not stored; it reads the
		// same null delegate, so only trackEventForJICE has any effect.
		return sAnalyticsHelper == null ? new AnalyticsHelper() : sAnalyticsHelper;
	}

	private void init(Context context) {

		if (sIMcDTagAnalytics != null)
			sIMcDTagAnalytics.startAnalytics(context);
	}

	public void trackView(String viewName, String screenName) {
		// A null model and then a null map are filled in on the way down, so only the
		// four-argument delegate trackView is called from here.
		trackView(viewName, screenName, null);
	}

	public void trackView(String viewName, String screenName, AnalyticsDataModel analyticsDataModel) {
		trackView(viewName, screenName, analyticsDataModel, null);
	}

	public void trackView(String viewName, String screenName, AnalyticsDataModel analyticsDataModel, Map<String, Object> customMap) {
		if (sIMcDTagAnalytics != null)
			sIMcDTagAnalytics.trackView(viewName, screenName, analyticsDataModel, customMap);
	}

	public void trackEvent(String eventName, String categoryName, String actionName, String labelName) {
		// The cast selects the single-model overload; a bare null would match both it and the List
		// overload, and the call would not compile.
		trackEvent(eventName, categoryName, actionName, labelName, (AnalyticsDataModel) null);
	}

	public void trackEvent(String eventName, String categoryName, String actionName, String labelName, AnalyticsDataModel analyticsDataModel) {
		if (sIMcDTagAnalytics != null)
			sIMcDTagAnalytics.trackEvent(eventName, categoryName, actionName, labelName, analyticsDataModel);
	}

	public void trackEvent(String eventName, String categoryName, String actionName, String labelName, List<AnalyticsDataModel> analyticsDataModelList) {
		if (sIMcDTagAnalytics != null)
			sIMcDTagAnalytics.trackEvent(eventName, categoryName, actionName, labelName, analyticsDataModelList);
	}

	public void trackECommerceEventForClick(String eventName, List<AnalyticsDataModel> impressionDataList) {
		if (sIMcDTagAnalytics != null)
			sIMcDTagAnalytics.trackECommerceEventForClick(eventName, impressionDataList);
	}

	public void trackECommerceEventForImpression(String eventName, List<AnalyticsDataModel> impressionDataList) {
		if (sIMcDTagAnalytics != null) {
			sIMcDTagAnalytics.trackECommerceEventForImpression(eventName, impressionDataList);
		}
	}

	public void trackECommerceEventForCart(String event, String screenName, List<AnalyticsDataModel> impressionDataList) {
		if (sIMcDTagAnalytics != null) {
			sIMcDTagAnalytics.trackECommerceEventForCart(event, screenName, impressionDataList);
		}
	}

	public void trackECommerceEventForCheckout(String eventName, String screenName, Map<String, String> actionExtraParams, List<AnalyticsDataModel> impressionDataList) {
		if (sIMcDTagAnalytics != null) {
			sIMcDTagAnalytics.trackECommerceEventForCheckout(eventName, screenName, actionExtraParams, impressionDataList);
		}
	}

	public void trackECommerceEventForTransaction(String eventName, String id, Map<String, String> actionExtraParams, List<AnalyticsDataModel> impressionDataList) {
		if (sIMcDTagAnalytics != null) {
			sIMcDTagAnalytics.trackECommerceEventForTransaction(eventName, id, actionExtraParams, impressionDataList);
		}
	}

	public void trackEventForJICE(String jiceActionName) {
		HashMap<String, String> eventsJice = new HashMap<>();
		eventsJice.put("EVENT_NAME", jiceActionName);
		// Only the JICE map is set on the builder, with one entry keyed EVENT_NAME; this runs
		// whether or not initialize has been called.
		AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder().setJice(eventsJice).build();
		Analytics.track(AnalyticType.Event, analyticsArgs);
	}
}
