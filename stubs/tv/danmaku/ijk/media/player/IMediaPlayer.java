// Stand-in (not project code) for ijkplayer's IMediaPlayer (not served by Maven Central): the player
// callbacks the app listens to. Part of the video-player stand-in (see IjkMediaPlayer).
package tv.danmaku.ijk.media.player;

/**
 * Only the listener types are declared here; ijkplayer's IMediaPlayer also declares the player
 * methods.
 */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
