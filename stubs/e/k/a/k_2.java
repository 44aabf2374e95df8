// Shim (not project code): Glide 4's RequestManager under the obfuscated name e.k.a.k_2
// (a = asBitmap, b = asDrawable, c = asGif, d = asFile, a(model) = load).
package e.k.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;

public final class k_2 {

    final RequestManager manager;

    k_2(RequestManager manager) {
        this.manager = manager;
    }

    public j<Bitmap> a() {
        return new j<>(this, manager.asBitmap());
    }

    public j<Drawable> b() {
        return new j<>(this, manager.asDrawable());
    }

    public j<GifDrawable> c() {
        return new j<>(this, manager.asGif());
    }

    public j<File> d() {
        return new j<>(this, manager.asFile());
    }

    /** load */
    public j<Drawable> a(Object model) {
        return new j<>(this, manager.load(model));
    }
}
