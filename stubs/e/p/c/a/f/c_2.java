// Shim (not project code): APNG4Android's loader.ResourceStreamLoader under the obfuscated name
// e.p.c.a.f.c_2.
package e.p.c.a.f;

import android.content.Context;

import com.github.penfeizhou.animation.loader.ResourceStreamLoader;

public class c_2 extends ResourceStreamLoader {

    public c_2(Context context, int resId) {
        super(context, resId);
    }
}
