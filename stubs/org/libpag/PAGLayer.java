// Stand-in (not project code) for the PAG animation library's layer (libpag). The library renders
// through its native engine, which has no build for the host this program runs on (Robolectric on
// the JVM), and its classes can't be instrumented there; the home tab's animated backgrounds use
// this stand-in instead: a layer the composition holds, nothing is drawn.
package org.libpag;

public class PAGLayer {
}
