// Stand-in (not project code) for the unimodules Package interface that the
// expo module packages implement; the RN host only collects them.
package org.unimodules.core.interfaces;

public interface Package {
}
