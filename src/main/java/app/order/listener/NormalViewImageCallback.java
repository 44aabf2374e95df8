/*
 * Puts the result of an image load into one McdImage for a normal card: the bitmap on success, or
 * the rider icon on failure.
 */
package app.order.listener;

import android.graphics.Bitmap;

import com.elrotia.library.ui.view.McdImage;
import com.elrotia.order.R;
import com.elrotia.order.viewholder.NormalViewHolder;

public class NormalViewImageCallback implements McdImage.ImageLoadCallback {
    public final McdImage iv;

    public NormalViewImageCallback(NormalViewHolder holder, McdImage iv) {
        this.iv = iv;

    }

    @Override
    public void onFail() {
        // Uses the same rider drawable as the "more" card callback when loading fails.
        iv.setImageResource(R.drawable.order_icon_rider);
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        iv.setImageBitmap(bitmap);
    }
}
