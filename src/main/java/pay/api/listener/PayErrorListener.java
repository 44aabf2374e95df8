/*
 * Empty interface with no methods, passed to AuthListener.notifyAuth.
 */
package pay.api.listener;

public interface PayErrorListener {

}
