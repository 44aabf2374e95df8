// Shim (not project code): Glide 4's RequestOptions under the obfuscated name e.k.a.t.i
// (a(res) = placeholder, a(transformations) = transform, a(t, required) = transform or
// optionalTransform, c() = centerCrop, static b(t) = bitmapTransform; a(drawable) = placeholder;
// b(res) = fallback: the obfuscator names the int overloads in declaration order, placeholder
// then fallback, and McdImage's callers hand it a drawable resource).
package e.k.a.t;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

public class i extends RequestOptions {

    /** bitmapTransform */
    public static i b(Transformation<Bitmap> transformation) {
        return (i) new i().transform(transformation);
    }

    /** placeholder */
    public i a(int placeholderRes) {
        return (i) placeholder(placeholderRes);
    }

    /** placeholder */
    public i a(android.graphics.drawable.Drawable placeholder) {
        return (i) placeholder(placeholder);
    }

    /** fallback */
    public i b(int fallbackRes) {
        return (i) fallback(fallbackRes);
    }

    /** transform */
    @SafeVarargs
    public final i a(Transformation<Bitmap>... transformations) {
        return (i) transform(transformations);
    }

    /** transform (required) or optionalTransform */
    public i a(Transformation<Bitmap> transformation, boolean required) {
        return (i) (required ? transform(transformation) : optionalTransform(transformation));
    }

    /** centerCrop */
    public i c() {
        return (i) centerCrop();
    }
}
