/*
 * Builds one inflated view per day part of a store's menu calendar, all created up front in the
 * constructor and later fetched by index through getDayPartView. Each view shows the day part's
 * image and menu name, a time range whose start reads "now" for the store's current menu type, and
 * an accessibility description that includes the item's position out of the total.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.order.util.DayPartHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.modules.storelocator.Store;

import java.util.ArrayList;

public class OrderDayPartAdapter {

	// Inner objects =============================================================================================
	private static class DayPartView {

		// members =============================================================================================
		View itemView = null;

		public DayPartView(MenuTypeCalendarItem dayPart, Store store, Context context, int dayPartIndex, int numberOfDayParts) {
			int menuTypeID = OrderHelper.getCurrentMenuTypeID(store);
			itemView = View.inflate(context, R.layout.daypart_viewpager_item_layout, null);
			ImageView iv = (ImageView) itemView.findViewById(R.id.day_part_image);
			McDTextView tv = (McDTextView) itemView.findViewById(R.id.day_part_text);
			McDTextView timeTv = (McDTextView) itemView.findViewById(R.id.day_part_time);

			DayPartHelper.setDayPartListItemImage(dayPart, iv, tv);
			// The start shows the "now" string when this day part's menu type is the store's
			// current one, otherwise its start time, followed by " - " and the end time.
			timeTv.setText(
					(menuTypeID == dayPart.getMenuTypeId() ? context.getString(R.string.daypart_now) : OrderHelper.getMenuTime(dayPart.getFromTime()))
							+ " - " + OrderHelper.getMenuTime(dayPart.getToTime()));

			// Overrides the text set by DayPartHelper only when a menu name is found.
			String s = OrderHelper.getMenuName(dayPart.getMenuTypeId());
			if (s != null) {
				tv.setText(s);
			}
			// The position is 1-based; for example, index 0 of 3 day parts fills in 1 and 3.
			tv.setContentDescription(tv.getText() + " " + (OrderHelper.getCurrentMenuTypeID(store) == dayPart.getMenuTypeId()
							? context.getString(R.string.daypart_now) : OrderHelper.getMenuTime(dayPart.getFromTime()))
							+ " " + context.getString(R.string.acs_to) + " " + OrderHelper.getMenuTime(dayPart.getToTime()) + " "
							+ String.format(context.getResources().getString(R.string.acs_showing_item_position), dayPartIndex + 1, numberOfDayParts));

			attachPassThroughTouchListener();
		}

		private void attachPassThroughTouchListener() {
			itemView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					// Returning false leaves the touch unconsumed so the view's parent can still
					// handle swipes.
					return false;
				}
			});
		}
	}

	// members ===============================================================================================
	private ArrayList<MenuTypeCalendarItem> dayPartList = null;
	private Context context = null;
	private ArrayList<OrderDayPartAdapter.DayPartView> dayPartViews = null;

	// Constructor =============================================================================================
	public OrderDayPartAdapter(Store defaultStore, ArrayList<MenuTypeCalendarItem> productDayParts, Context context) {
		this.dayPartList = productDayParts;
		this.context = context;
		initializeDayPartViews(defaultStore);
	}

	public OrderDayPartAdapter(Store defaultStore, Context context) {
		// Falls back to the store's current day parts when none are given.
		this(defaultStore, OrderHelper.getCurrentDayParts(defaultStore), context);
	}

	// class methods =========================================================================================
	private void initializeDayPartViews(Store store) {
		dayPartViews = new ArrayList<>();
		for (int i = 0; i < getDayPartCount(); i++) {
			// Null entries get no view, so getDayPartView indices then no longer match getDayPart
			// indices.
			if (getDayPart(i) != null) {
				dayPartViews.add(new DayPartView(getDayPart(i), store, getContext(), i, getDayPartCount()));
			}
		}
	}

	public int getDayPartCount() {
		return dayPartList != null ? dayPartList.size() : 0;
	}

	public MenuTypeCalendarItem getDayPart(int index) {
		// Returns null past the end; a negative index still throws.
		return (dayPartList != null && dayPartList.size() > index) ? dayPartList.get(index) : null;
	}

	private Context getContext() {
		return context;
	}

	public View getDayPartView(int index) {
		return (dayPartViews != null && dayPartViews.size() > index) ? dayPartViews.get(index).itemView : null;
	}
}
