// Shim (not project code): Glide 4's CenterCrop under the obfuscated name e.k.a.p.q.c.q_2.
package e.k.a.p.q.c;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import e.k.a.p.m;

public class q_2 extends CenterCrop implements m<Bitmap> {
}
