// Stand-in (not project code): an expo module package (obfuscated s.a.h.j) that the RN host only
// instantiates for its module registry; its native module can't be had, so it is empty.
package s.a.h;

import org.unimodules.core.interfaces.Package;

public class j implements Package {
}
