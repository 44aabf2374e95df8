// Shim (not project code): Glide 4's FitCenter under the obfuscated name e.k.a.p.q.c.i.
package e.k.a.p.q.c;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.FitCenter;

import e.k.a.p.m;

public class i extends FitCenter implements m<Bitmap> {
}
