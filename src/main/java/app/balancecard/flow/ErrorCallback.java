/*
 * Routes FlowCallback.onError to the abstract onException, so a subclass implements only that one
 * method.
 */
package app.balancecard.flow;

/**
 * A flow callback whose subclass decides what an exception means for its screen.
 */
public abstract class ErrorCallback implements FlowCallback {

    public abstract void onException(Exception exception);

    @Override
    public void onError(Exception e) {
        onException(e);
    }
}
