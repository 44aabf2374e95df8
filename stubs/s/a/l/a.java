// Stand-in (not project code): an expo module package (obfuscated s.a.l.a) that the RN host only
// instantiates for its module registry; its native module can't be had, so it is empty.
package s.a.l;

import org.unimodules.core.interfaces.Package;

public class a implements Package {
}
