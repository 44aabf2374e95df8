/*
 * Builds the reminder text through the presenter and parses the order's expected pickup time with
 * TimeUtil.TIME_ALL_ENGLISH. It then inserts a calendar event that starts and ends at that instant
 * and emits a single result code before completing. It is meant as the source of an RxJava
 * Observable.
 */
package app.order.list;

import android.content.Context;

import com.elrotia.library.rn.RNPresenter;
import com.elrotia.library.utils.TimeUtil;
import com.elrotia.order.R;
import com.elrotia.order.model.detail.OrderDetailOutput;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Writes the pickup reminder of an order into the device's first calendar, on the thread the call
 * subscribes on; emits 1 when the event was written, 0 when there is no calendar to take it.
 */
public class CalendarReminderTask implements ObservableOnSubscribe<Integer> {

    private final OrderDetailPresenter presenter;
    private final Context context;
    private final OrderDetailOutput output;

    public CalendarReminderTask(OrderDetailPresenter presenter, Context context, OrderDetailOutput output) {
        this.presenter = presenter;
        this.context = context;
        this.output = output;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
        String description = presenter.buildCalendarReminder(context, output);
        // parse throws for a pickup time that isn't in this format, and a null from it fails on
        // getTime. Either exception leaves subscribe, and Observable.create turns it into onError.
        long start = TimeUtil.TIME_ALL_ENGLISH.parse(output.expectPickUpTime).getTime();
        // Start and end are the same value, so the event has zero length.
        int result = RNPresenter.insertCalendarEvent(context, context.getString(R.string.order_calendar_reminder_title),
                description, start, start) ? 1 : 0;
        emitter.onNext(result);
        emitter.onComplete();
    }
}
