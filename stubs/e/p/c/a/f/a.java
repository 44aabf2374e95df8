// Shim (not project code): APNG4Android's loader.FileLoader under the obfuscated name e.p.c.a.f.a.
package e.p.c.a.f;

import com.github.penfeizhou.animation.loader.FileLoader;

public class a extends FileLoader {

    public a(String path) {
        super(path);
    }
}
