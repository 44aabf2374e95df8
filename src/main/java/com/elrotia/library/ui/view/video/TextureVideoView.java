/*
 * Plays a video into this TextureView through an IjkMediaPlayer, muted at first. The player is
 * built when the view is attached and released when it is detached. setDataSource stores the URL
 * and, once the surface is ready, loads it and starts async preparation; if the surface is not yet
 * ready, onSurfaceTextureAvailable loads it later. The prepared, surfaceReady, playWhenReady and
 * videoUrl flags coordinate these callbacks, so play() before preparation is deferred until the
 * prepared callback starts playback.
 */
package com.elrotia.library.ui.view.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrotia.library.utils.LogUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    public static final String TAG = TextureVideoView.class.getName();

    public String videoUrl;//视频连接 or 本地路径
    /**
     * Set only by the prepared callback; cleared by release. Gates play and seekTo.
     */
    public boolean prepared;//是否准备好
    public boolean surfaceReady;//surface是否准备好
    /**
     * Request to start as soon as preparation ends; set by play() or setDataSourceAndPlay before
     * the player is prepared.
     */
    public boolean playWhenReady = false;//准备好后是否播放

    public VideoStateListener listener;
    public IjkMediaPlayer player;

    public TextureVideoView(@NonNull Context context) {
        super(context);
        initView();
    }

    public TextureVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TextureVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Creates a new player with volume 0 and hardware-decoding options, then wires its callbacks
     * to the listener. Needs a matching release(), which ends the profiling begun here.
     */
    public final void initPlayer() {
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        player = new IjkMediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);//扬声器(通过主音量控制的)
        player.setVolume(0f, 0f);
        IjkMediaPlayer.native_setLogLevel(4);
        //是否开启 硬件解码
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 1);
        //是否开启 同步模式
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-sync", 1);
        //是否自动旋转
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
        //是否处理分辨率变化
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
        player.setOption(1, "safe", "0");
        //允许使用的协议
        player.setOption(1, "protocol_whitelist", "rtmp,concat,ffconcat,file,subfile,http,https,tls,rtp,tcp,udp,crypto,rtsp");
        // Returning true marks the error as handled, so the completion callback is not also
        // triggered by it.
        player.setOnErrorListener((mp, what, extra) -> {
            LogUtil.e(TAG, "mediaPlayer onError what=" + what + " extra=" + extra);
            if (listener != null)
                listener.onVideoError();
            return true;
        });

        player.setOnCompletionListener(mp -> {
            LogUtil.i(TAG, "Video has ended.");
            if (listener != null)
                listener.onVideoEnd();
        });

        // Preparation finishing is where a deferred play() actually starts.
        player.setOnPreparedListener(mp -> {
            LogUtil.i(TAG, "Video has prepared.");
            prepared = true;
            if (playWhenReady)
                player.start();
        });

        player.setOnCompletionListener(mp -> {
            LogUtil.i(TAG, "Video has end.");
            if (listener != null)
                listener.onVideoEnd();
        });

        player.setOnInfoListener(TextureVideoView::onInfoUpdate);

        player.setOnBufferingUpdateListener((mp, percent) -> LogUtil.d(TAG, "onBufferingUpdate " + percent));

        LogUtil.i(TAG, "onAttachedToWindow create media");
    }

    public final void initView() {
        LogUtil.d(TAG, "initView loadLibrariesOnce");
        setSurfaceTextureListener(this);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        LogUtil.i(TAG, "do pause");
        if (isPlaying())
            player.pause();
    }

    public void play() {

        // Already playing: nothing to do. Not prepared: the request is remembered and carried out
        // by the prepared callback.
        if (isPlaying()) {
            LogUtil.i(TAG, "play refuse,is playing");
            return;
        }

        if (!prepared) {
            playWhenReady = true;
            LogUtil.i(TAG, "play refuse,is not ready");
            return;
        }

        try {
            LogUtil.i(TAG, "do play");
            player.start();
        } catch (Exception e) {
            LogUtil.e(TAG, "play Exception" + e.getMessage());
        }
    }

    public void release() {
        // Returns early when no player exists, so a second call does nothing. All flags are reset
        // so a new player starts from a clean state.
        if (player == null)
            return;
        LogUtil.i(TAG, "player release");
        prepared = false;
        videoUrl = null;
        surfaceReady = false;
        playWhenReady = false;

        if (isPlaying())
            player.stop();
        IjkMediaPlayer.native_profileEnd();
        player.release();
        player = null;

    }

    public void seekTo(long msec) {
        LogUtil.i(TAG, "seekTo " + msec);
        // Seeks are dropped until the player is prepared.
        if (!prepared) return;
        try {
            player.seekTo(msec);
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, "seekTo throw IllegalStateException" + e.getMessage());
        }
    }

    public void setLooping(boolean looping) {
        if (player != null)
            player.setLooping(looping);
    }

    /**
     * Requires a live player; after detach, player is null.
     */
    public long getDuration() {
        return player.getDuration();
    }

    public void setDataSource(String dataSourcePath) {

        // Ignores calls without a player, with an empty path, or with the URL already loaded.
        if (player == null) {
            return;
        }

        if (TextUtils.isEmpty(dataSourcePath)) {
            return;
        }

        if (dataSourcePath.equals(videoUrl)) {
            return;
        }

        // Switching to a different URL rebuilds the player, because release() resets state.
        // Looping and playWhenReady are saved first and restored, and the existing surface
        // texture, if any, is attached to the new player.
        if (videoUrl != null) {
            boolean isLooping = player.isLooping();
            boolean play = playWhenReady;
            release();
            playWhenReady = play;
            initPlayer();
            SurfaceTexture texture = getSurfaceTexture();
            if (texture != null) {
                Surface surface = new Surface(texture);
                player.setSurface(surface);
                surfaceReady = true;
            }
            player.setLooping(isLooping);
        }
        videoUrl = dataSourcePath;
        Uri videoURI = Uri.parse(videoUrl);
        LogUtil.d(TAG, "setDataSource " + dataSourcePath);

        // If the surface is not ready, only the URL is stored. The source is loaded later, when
        // onSurfaceTextureAvailable fires.
        if (surfaceReady) {
            // Failures in loading or preparing are logged and reported through onVideoError; a
            // failed load skips preparation.
            try {
                player.setDataSource(getContext(), videoURI);
            } catch (Exception e) {
                LogUtil.e(TAG, "setDataSource,set source failed,check path " + dataSourcePath + e);
                if (listener != null)
                    listener.onVideoError();
                return;
            }

            try {
                player.prepareAsync();
            } catch (Exception e) {
                LogUtil.e(TAG, "setDataSource,catch Exception " + e);
                if (listener != null)
                    listener.onVideoError();
            }
        }
    }



    public void setDataSourceAndPlay(String dataSourcePath) {
        // The flag is set before loading so the prepared callback starts playback.
        playWhenReady = true;
        setDataSource(dataSourcePath);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initPlayer();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.i(TAG, "onDetachedFromWindow release media");
        release();
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        LogUtil.i(TAG, "onSurfaceTextureAvailable");
        Surface surface1 = new Surface(surface);
        player.setSurface(surface1);
        // pending is computed before surfaceReady is set, to catch a URL stored while the surface
        // was missing. videoUrl is cleared so setDataSource's same-URL check does not skip it and
        // its rebuild branch is not taken.
        boolean pending = !surfaceReady && videoUrl != null;
        surfaceReady = true;
        if (pending) {
            String url = videoUrl;
            videoUrl = null;
            setDataSource(url);
        }
        // onVideoPrepared here means the surface is available, not that the media has been
        // prepared.
        if (listener != null)
            listener.onVideoPrepared();
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (player != null)
            player.setVolume(leftVolume, rightVolume);
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setListener(VideoStateListener listener) {
        // A null listener is ignored. If the surface is already available, the new listener is
        // told at once, so it does not miss the earlier callback.
        if (listener == null)
            return;
        this.listener = listener;
        if (surfaceReady)
            listener.onVideoPrepared();
    }

    /**
     * Only logs the info code; returning false reports the info event as not handled.
     */
    public static boolean onInfoUpdate(IMediaPlayer mediaPlayer, int what, int extra) {
        LogUtil.d(TAG, "setOnInfoListener what=" + what);
        return false;
    }

    public interface VideoStateListener {
        void onVideoError();

        void onVideoEnd();

        void onVideoPrepared();
    }
}
