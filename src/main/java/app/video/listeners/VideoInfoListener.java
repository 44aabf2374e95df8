package app.video.listeners;

import com.elrotia.library.ui.view.video.TextureVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Video info listener for TextureVideoView.
 */
public final class VideoInfoListener implements IMediaPlayer.OnInfoListener {

    /**
     * The listener holds no state, so one shared instance serves every player.
     */
    public static final VideoInfoListener INSTANCE = new VideoInfoListener();

    private VideoInfoListener() {
    }

    @Override
    public final boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // Forward the event to the view's static handler.
        TextureVideoView.onInfoUpdate(mp, what, extra);
        // Returns false, so the info event is not reported as consumed.
        return false;
    }
}
