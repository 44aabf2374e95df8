// Shim (not project code): a helper over React Native's API that the RN bundle loader calls: the
// bridge (CatalystInstance) of a host's current React context, and the set of script paths already
// loaded into it.
package e.o.o;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class RNBridgeHelper {

    /** the script paths loaded into the bridge */
    public static final Set<String> loadedScripts = Collections.synchronizedSet(new HashSet<>());

    private RNBridgeHelper() {
    }

    /** the host's CatalystInstance, null before its React context exists */
    public static CatalystInstance catalystInstance(ReactNativeHost host) {
        if (!host.hasInstance()) {
            return null;
        }
        ReactContext context = host.getReactInstanceManager().getCurrentReactContext();
        return context != null ? context.getCatalystInstance() : null;
    }
}
