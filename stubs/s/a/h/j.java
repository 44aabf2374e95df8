// Stand-in (not project code): an expo module package (obfuscated s.a.h.j) that the RN host only
// instantiates for its module registry; its native module can't be had, so it is empty.
package s.a.h;

import y.h.b.i.h;

public class j implements h {
}
