// Stand-in (not project code): an expo module package (obfuscated s.a.e.b) that the RN host only
// instantiates for its module registry; its native module can't be had, so it is empty.
package s.a.e;

import org.unimodules.core.interfaces.Package;

public class b implements Package {
}
