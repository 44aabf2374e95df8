package app.order.list;

/**
 * Re-runs the submit price check on the confirm presenter each time it is invoked.
 */
public class RefreshAction implements w.u.b.a {
    public final OrderConfirmPresenter orderPresenter;

    public RefreshAction(final OrderConfirmPresenter presenter) {
        orderPresenter = presenter;
    }

    @Override
    public Object a() {
        OrderConfirmPresenter.checkSubmitPrice(orderPresenter);
        // The return value carries no result; callers only care about the side effect.
        return null;
    }
}
