// Stand-in (not project code) for the unimodules ReactModuleRegistryProvider: it
// holds the expo module packages the RN host lists.
package org.unimodules.adapters.react;

import java.util.List;

import org.unimodules.core.interfaces.Package;

public class ReactModuleRegistryProvider {

    private final List<Package> packages;

    /**
     * singletonModules is ignored here; unimodules keeps it.
     */
    public ReactModuleRegistryProvider(List<Package> packages, Object singletonModules) {
        this.packages = packages;
    }
}
