// Stand-in (not project code): an expo module package (obfuscated s.a.j.r_2) that the RN host only
// instantiates for its module registry; its native module can't be had, so it is empty.
package s.a.j;

import org.unimodules.core.interfaces.Package;

public class r_2 implements Package {
}
