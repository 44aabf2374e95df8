/*
 * Wraps a price check as a Kotlin callback. When invoked, it runs
 * OrderConfirmPresenter.checkSubmitPrice for the stored presenter.
 */
package app.order.list;

import kotlin.jvm.functions.Function0;

public class RefreshAction implements Function0 {
    public final OrderConfirmPresenter orderPresenter;

    public RefreshAction(final OrderConfirmPresenter presenter) {
        orderPresenter = presenter;
    }

    @Override
    public Object invoke() {
        OrderConfirmPresenter.checkSubmitPrice(orderPresenter);
        // The caller gets null in place of a Kotlin Unit.
        return null;
    }
}
