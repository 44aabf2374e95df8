// Stand-in (not project code): an expo module package (obfuscated s.a.a.g) that the RN host only
// instantiates for its module registry; its native module can't be had, so it is empty.
package s.a.a;

import org.unimodules.core.interfaces.Package;

public class g implements Package {
}
