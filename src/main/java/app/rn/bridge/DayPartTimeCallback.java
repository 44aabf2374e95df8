/*
 * Forwards a time picked in the reservation date dialog to a React Native callback as a success
 * result. A null selection invokes nothing, so the callback is then never called.
 */
package app.rn.bridge;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Callback;
import com.elrotia.library.model.store.DayPartTimeData;
import com.elrotia.library.rn.RNUtil;
import com.elrotia.library.rn.RNUtilModule;

import app.ui.dialog.ReservationDateDialog;

public class DayPartTimeCallback implements ReservationDateDialog.OnTimeSelectedListener {

    public final Callback callback;

    public DayPartTimeCallback(RNUtilModule rnUtilModule, Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onTimeSelected(@Nullable DayPartTimeData time) {
        if (time != null) {
            RNUtil.invokeSuccessCallback(callback, time);
        }
    }
}
