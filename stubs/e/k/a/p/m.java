// Shim (not project code): Glide 4's Transformation under the obfuscated name e.k.a.p.m.
package e.k.a.p;

import com.bumptech.glide.load.Transformation;

public interface m<T> extends Transformation<T> {
}
