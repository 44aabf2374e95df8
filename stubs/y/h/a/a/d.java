// Stand-in (not project code) for the unimodules ModuleRegistryProvider (obfuscated y.h.a.a.d): it
// holds the expo module packages the RN host lists.
package y.h.a.a;

import java.util.List;

import y.h.b.i.h;

public class d {

    private final List<h> packages;

    public d(List<h> packages, Object singletonModules) {
        this.packages = packages;
    }
}
