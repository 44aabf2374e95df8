/*
 * A binder interface that adds no methods to IInterface's asBinder.
 */
package location.internal;

import android.os.IInterface;

public interface LocationCallback extends IInterface {
}
