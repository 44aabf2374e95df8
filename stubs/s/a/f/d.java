// Stand-in (not project code): an expo module package (obfuscated s.a.f.d) that the RN host only
// instantiates for its module registry; its native module can't be had, so it is empty.
package s.a.f;

import org.unimodules.core.interfaces.Package;

public class d implements Package {
}
