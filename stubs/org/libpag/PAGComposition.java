// Stand-in (not project code) for the PAG animation library's composition (libpag): see
// PAGLayer. It holds its size and its layers; nothing is rendered.
package org.libpag;

import java.util.ArrayList;
import java.util.List;

public class PAGComposition extends PAGLayer {
    private final int width;
    private final int height;
    private final List<PAGLayer> layers = new ArrayList<>();

    protected PAGComposition(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static PAGComposition Make(int width, int height) {
        return new PAGComposition(width, height);
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public boolean addLayer(PAGLayer layer) {
        if (layer == null || layer == this) {
            return false;
        }
        return layers.add(layer);
    }

    public int numChildren() {
        return layers.size();
    }
}
