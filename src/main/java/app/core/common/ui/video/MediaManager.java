/*
 * getInstance hands out the single MediaManager, which is created when Holder is first loaded.
 * Players read and write its videoWidth and videoHeight and share the static textureView.
 * ResizeTextureView learns the video's size through setVideoSize, which requests a new layout
 * pass, and onMeasure then fits that aspect ratio into the space its parent offers.
 */
package app.core.common.ui.video;

import android.content.Context;
import android.graphics.Point;
import android.view.TextureView;

/**
 * The one media session of the video players: the size of the video being played (0 while it is
 * not known) and the surface it is drawn on. Decoding is the device's; no frame is drawn here.
 */
public class MediaManager {

    /** The surface of the video now playing; a player puts it into its surface container. */
    public static ResizeTextureView textureView;

    public int videoWidth;
    public int videoHeight;

    public static MediaManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The JVM initialises Holder on first access, so INSTANCE is built lazily and only once, even
     * when several threads call getInstance.
     */
    public static class Holder {
        public static final MediaManager INSTANCE = new MediaManager();
    }

    /** A video surface that sizes itself to the video's size once that is known. */
    public static class ResizeTextureView extends TextureView {

        private Point videoSize;

        public ResizeTextureView(Context context) {
            super(context);
        }

        /** null while the size is not known: the surface then fills its container. */
        public void setVideoSize(Point videoSize) {
            // An equal size is ignored, so a repeated report does not force another layout pass.
            if (videoSize != null && !videoSize.equals(this.videoSize)) {
                this.videoSize = videoSize;
                requestLayout();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A missing or zero dimension falls back to the default measure, which also keeps the
            // divisions below from dividing by zero.
            if (videoSize == null || videoSize.x == 0 || videoSize.y == 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            // the video's aspect inside the space given: as wide as allowed, then as high as that
            int width = getDefaultSize(videoSize.x, widthMeasureSpec);
            // getDefaultSize returns the spec's size under AT_MOST or EXACTLY and the video's own
            // size when unspecified. For example, a 1920x1080 video in a 1080-wide slot gives
            // 1080*1080/1920 = 607 with integer division. If only 500 px of height is allowed, the
            // block below makes it 500 high and 500*1920/1080 = 888 wide.
            int height = width * videoSize.y / videoSize.x;
            int maxHeight = getDefaultSize(videoSize.y, heightMeasureSpec);
            if (height > maxHeight) {
                height = maxHeight;
                width = height * videoSize.x / videoSize.y;
            }
            setMeasuredDimension(width, height);
        }
    }
}
