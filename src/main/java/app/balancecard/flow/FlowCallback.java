/*
 * A single-method callback through which a flow reports the exception that stops it.
 */
package app.balancecard.flow;

/**
 * Told when a wallet flow cannot go on because of an exception.
 */
public interface FlowCallback {

    void onError(Exception e);
}
