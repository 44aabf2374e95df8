/*
 * Holds a pay listener and auth callback; DEFAULT is one shared instance.
 */
package pay.flow;

import pay.api.AuthListener;
import pay.api.PayListener;

public class PayContext {
    public static final PayContext DEFAULT = new PayContext();
    public PayListener listener;
    public AuthListener callback;
}
