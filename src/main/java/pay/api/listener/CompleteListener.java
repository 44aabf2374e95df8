/*
 * Empty interface with no methods, passed to PayListener.notifyComplete.
 */
package pay.api.listener;

public interface CompleteListener {

}
