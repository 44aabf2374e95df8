/*
 * Empty interface with no methods, passed to PayListener.notifyResult.
 */
package pay.api.listener;

public interface ResultListener {
}
