package app.order.list;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.elrotia.library.utils.TimeUtil;
import com.elrotia.order.R;
import com.elrotia.order.model.detail.OrderDetailOutput;

import java.util.TimeZone;

import u.b.f;
import u.b.g;

/**
 * Writes the pickup reminder of an order into the device's first calendar, on the thread the call
 * subscribes on; emits 1 when the event was written, 0 when there is no calendar to take it.
 */
public class CalendarReminderTask implements g<Integer> {

    private final OrderDetailPresenter presenter;
    private final Context context;
    private final OrderDetailOutput output;

    public CalendarReminderTask(OrderDetailPresenter presenter, Context context, OrderDetailOutput output) {
        this.presenter = presenter;
        this.context = context;
        this.output = output;
    }

    @Override
    public void a(f<Integer> emitter) throws Exception {
        String description = presenter.buildCalendarReminder(context, output);
        long start = TimeUtil.TIME_ALL_ENGLISH.parse(output.expectPickUpTime).getTime();
        ContentResolver resolver = context.getContentResolver();
        long calendarId = -1;
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                calendarId = cursor.getLong(0);
            }
            cursor.close();
        }
        int result = 0;
        if (calendarId != -1) {
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, context.getString(R.string.order_calendar_reminder_title));
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, start);
            event.put(CalendarContract.Events.DTEND, start);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (uri != null) {
                ContentValues reminder = new ContentValues();
                reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
                reminder.put(CalendarContract.Reminders.MINUTES, 0);
                reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
                result = 1;
            }
        }
        emitter.a(result);
        emitter.a();
    }
}
