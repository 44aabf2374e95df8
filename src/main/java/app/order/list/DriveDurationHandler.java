/*
 * Kotlin one-argument function that records a chosen drive duration in the presenter's submit
 * input and then re-runs the presenter's submit price check. It always returns null.
 */
package app.order.list;

import kotlin.jvm.functions.Function1;

public class DriveDurationHandler implements Function1 {
    public final OrderConfirmPresenter presenter;

    public DriveDurationHandler(OrderConfirmPresenter orderConfirmPresenter) {
        this.presenter = orderConfirmPresenter;
    }

    @Override
    public Object invoke(Object obj) {
        Integer num = (Integer) obj;
        // The value is stored first so the price check that follows reads the new duration.
        this.presenter.submitInput.driveDuration = num;
        OrderConfirmPresenter.checkSubmitPrice(this.presenter);
        return null;
    }
}
