// Stand-in (not project code) for the unimodules Package interface (obfuscated y.h.b.i.h) that the
// expo module packages implement; the RN host only collects them.
package y.h.b.i;

public interface h {
}
