/*
 * A timer task that, on each run, posts message code 1 to its presenter's refreshHandler instead
 * of acting on the presenter from the timer thread.
 */
package app.pay.offline;

import java.util.TimerTask;

public class CountdownTask extends TimerTask {
    public final OffLineQrPayPresenter owner;

    public CountdownTask(OffLineQrPayPresenter offLineQrPayPresenter) {
        this.owner = offLineQrPayPresenter;
    }

    @Override
    public void run() {
        this.owner.refreshHandler.sendEmptyMessage(1);
    }
}
