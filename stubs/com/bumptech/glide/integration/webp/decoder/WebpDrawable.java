// Stand-in (not project code) for the animated-WebP drawable of Glide's WebP decoder integration
// (not served by Maven Central). No WebP decoder is registered with Glide here, so Glide never
// produces one; the type exists for the code's checks (`is WebpDrawable`).
package com.bumptech.glide.integration.webp.decoder;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

public abstract class WebpDrawable extends Drawable implements Animatable2Compat {

    public abstract void setLoopCount(int loopCount);

    public abstract void recycle();
}
