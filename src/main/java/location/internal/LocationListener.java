/*
 * Binder interface type with no methods of its own, implemented by LocationListenerStub and
 * LocationListenerProxy.
 */
package location.internal;

import android.os.IInterface;

public interface LocationListener extends IInterface {
}
