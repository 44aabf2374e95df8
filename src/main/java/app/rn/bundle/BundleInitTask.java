/*
 * Initializes the common React Native bundle and then sets the manager's mInited flag, so the flag
 * stays unset if initialization throws.
 */
package app.rn.bundle;

import com.elrotia.library.rn.load.RNBundleManager;

public class BundleInitTask implements Runnable {
    public final RNBundleManager manager;

    public BundleInitTask(RNBundleManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.initRnCommon();
        manager.mInited.set(true);
    }
}
