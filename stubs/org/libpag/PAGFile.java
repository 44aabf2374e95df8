// Stand-in (not project code) for the PAG animation library's file (libpag): see PAGLayer. Load
// gives a file for a path that can be read and null otherwise, as the library does; the PAG format
// is not decoded, so its size is 0 x 0.
package org.libpag;

import java.io.File;

public class PAGFile extends PAGComposition {
    private final String path;

    private PAGFile(String path) {
        super(0, 0);
        this.path = path;
    }

    public static PAGFile Load(String path) {
        // Any readable file loads; libpag returns null for undecodable data.
        if (path == null || !new File(path).canRead()) {
            return null;
        }
        return new PAGFile(path);
    }

    public String path() {
        return path;
    }
}
