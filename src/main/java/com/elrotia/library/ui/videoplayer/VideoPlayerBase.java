/*
 * Base player view that inflates the subclass's layout, binds its standard controls and runs a
 * small state machine through setUiWithStateAndScreen. setUp stores a new video and returns to
 * state 0. afterSetUp or replay calls prepare, which moves the shared MediaManager texture view
 * into this player's surface container, enters state 1 and posts onPlayPrepared, which plays.
 * updateProgress writes the seek bar and time texts from the position and duration kept here, and
 * the end of a seek-bar drag sets the position. The lifecycle's pause and destroy pause and
 * release the video.
 */
package com.elrotia.library.ui.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.elrotia.library.R;

import app.core.common.ui.video.MediaManager;

/**
 * The video player view the players of the app extend: it keeps the player's state and screen
 * mode, the video's address and cover, the position, and the standard controls of the
 * subclass's layout (surface, start button, cover image, top and bottom bars, seek bar, times).
 * Decoding and drawing the frames is the device's: here a prepared video reports itself ready at
 * once, with its size unknown, and its position moves only by seeking.
 * <p>
 * States: 0 normal, 1 preparing, 2 playing, 3 buffering, 5 paused, 6 complete, 7 error.
 * Screens: 0 in the page, 2 full screen.
 */
public abstract class VideoPlayerBase extends FrameLayout implements View.OnClickListener,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener, DefaultLifecycleObserver {

    public static final String TAG = "VideoPlayer";

    /** User events handed to the listener: the start button, a pause, a tap on the picture. */
    public static final int EVENT_START = 0;
    public static final int EVENT_PAUSE = 3;
    public static final int EVENT_TAP = 102;

    /**
     * Stays -1 until the first setUp or state change. No state test matches -1, so togglePlay on a
     * fresh player only reports the start event.
     */
    public int currentState = -1;
    public int currentScreen = 0;
    public String videoUrl;
    public String coverUrl;
    /** Set by a page that keeps its orientation when the video starts or ends. */
    public boolean ignoreOrientationChange;
    /** Whether the finger moved on the picture since it went down (a drag, not a tap). */
    public boolean touchDragged;
    /** Whether the user started this video (not the page by itself). */
    public boolean userPlay;

    public ViewGroup surfaceContainer;
    public ImageView startButton;
    public ImageView thumbImageView;
    /** Null where the layout has no full-screen button. */
    public ImageView fullscreenButton;
    public View topContainer;
    public View bottomContainer;
    public SeekBar seekBar;
    public TextView currentTimeText;
    public TextView totalTimeText;

    /**
     * prepare posts the ready report through this main-thread handler, so the report runs after
     * the current call returns.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Playback position in milliseconds. Only stop, state 0, replay and the end of a seek-bar drag
     * change it.
     */
    private int position;
    /**
     * Length in milliseconds; setUp resets it to 0.
     */
    private int duration;
    private float downX;
    private float downY;
    private UserActionListener userActionListener;

    /** Told of what the user does with the player. */
    public interface UserActionListener {
        void onUserAction(int event, String url, int screen);
    }

    public VideoPlayerBase(Context context) {
        super(context);
        init(context);
    }

    public VideoPlayerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** The subclass's layout, holding the standard controls. */
    public abstract int getLayoutId();

    public void init(Context context) {
        // Inflating into this view makes the layout's top-level views children of the player.
        // getLayoutId is called from the constructor, so a subclass must answer it before its own
        // fields are initialised.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        surfaceContainer = findViewById(R.id.fl_surface_container);
        startButton = findViewById(R.id.iv_video_player_start);
        thumbImageView = findViewById(R.id.iv_video_player_thumb);
        fullscreenButton = findViewById(R.id.iv_video_player_fullscreen);
        topContainer = findViewById(R.id.ll_video_player_top_container);
        bottomContainer = findViewById(R.id.ll_video_player_bottom_controller);
        seekBar = findViewById(R.id.sb_video_player_bottom_seek_progress);
        currentTimeText = findViewById(R.id.tv_video_player_current_time);
        totalTimeText = findViewById(R.id.tv_video_player_total_time);
        // The start button, surface and seek bar all report to this view; the surface's touch
        // handling only tracks drags and lets the click go ahead.
        startButton.setOnClickListener(this);
        surfaceContainer.setOnClickListener(this);
        surfaceContainer.setOnTouchListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setOnTouchListener(this);
    }

    public void setUserActionListener(UserActionListener listener) {
        this.userActionListener = listener;
    }

    public void onUserEvent(int event) {
        if (userActionListener != null) {
            userActionListener.onUserAction(event, videoUrl, currentScreen);
        }
    }

    /** A new video: its address, its cover, the screen mode; the player waits to be started. */
    public void setUp(String url, String coverUrl, int screen) {
        // Only a player in states 1 to 5, such as preparing, playing, buffering or paused, is
        // stopped first; a finished, failed or never-set player has nothing to release.
        if (currentState >= 1 && currentState <= 5) {
            stop();
        }
        this.videoUrl = url;
        this.coverUrl = coverUrl;
        this.currentScreen = screen;
        this.duration = 0;
        setUiWithStateAndScreen(0);
    }

    /** Once the subclass has set the cover up: the video is prepared for playing. */
    public void afterSetUp() {
        prepare();
    }

    /** Puts a new surface for the video into the page and reports the video ready. */
    public void prepare() {
        // A null or empty address goes straight to state 7 without touching the surface.
        if (videoUrl == null || videoUrl.isEmpty()) {
            onPlayError();
            return;
        }
        MediaManager manager = MediaManager.getInstance();
        manager.videoWidth = 0;
        manager.videoHeight = 0;
        // The texture view is static and shared, so it is detached from whichever player last held
        // it before a new one is made.
        if (MediaManager.textureView != null && MediaManager.textureView.getParent() != null) {
            ((ViewGroup) MediaManager.textureView.getParent()).removeView(MediaManager.textureView);
        }
        MediaManager.textureView = new MediaManager.ResizeTextureView(getContext());
        // Index 0 keeps the surface under the container's other children.
        surfaceContainer.addView(MediaManager.textureView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setUiWithStateAndScreen(1);
        // If a setUp, error or completion moved the state away from 1 before this posted call
        // runs, nothing is played.
        mainHandler.post(() -> {
            if (currentState == 1) {
                onPlayPrepared();
            }
        });
    }

    /** The video is ready: it plays. */
    public void onPlayPrepared() {
        play();
    }

    /** The video can't be played. */
    public void onPlayError() {
        setUiWithStateAndScreen(7);
    }

    /** The video has played to its end. */
    public void onPlayComplete() {
        setUiWithStateAndScreen(6);
    }

    /** Pauses a playing video, else starts it. */
    public void togglePlay() {
        // Playing or buffering pauses; every other state, including paused, finished and failed,
        // goes through replay.
        if (currentState == 2 || currentState == 3) {
            onUserEvent(EVENT_PAUSE);
            pause();
        } else {
            onUserEvent(EVENT_START);
            replay();
        }
    }

    public void play() {
        setUiWithStateAndScreen(2);
        updateProgress();
    }

    public void pause() {
        if (currentState == 2 || currentState == 3) {
            setUiWithStateAndScreen(5);
        }
    }

    /** Starts the video again unless it is playing: from where it paused, or from its start. */
    public void replay() {
        // Paused resumes at the kept position. Normal, complete and error restart from 0 through
        // prepare. Other states do nothing.
        if (currentState == 5) {
            play();
        } else if (currentState == 0 || currentState == 6 || currentState == 7) {
            position = 0;
            prepare();
        }
    }

    /** Releases the video: its surface goes and the position is back at the start. */
    public void stop() {
        position = 0;
        // The surface is removed only when this player's container holds it, so stopping one
        // player never takes the surface from another player that prepared later. The state is
        // left as it is.
        if (MediaManager.textureView != null && MediaManager.textureView.getParent() == surfaceContainer) {
            surfaceContainer.removeView(MediaManager.textureView);
            MediaManager.textureView = null;
        }
    }

    /** Out of full screen, else the page's own back. */
    public void backPress() {
        // Leaving full screen only changes the screen field and applies the current state again.
        if (currentScreen == 2) {
            currentScreen = 0;
            setUiWithStateAndScreen(currentState);
        } else if (getContext() instanceof Activity) {
            ((Activity) getContext()).onBackPressed();
        }
    }

    public void onVideoSizeChanged() {
        if (MediaManager.textureView != null) {
            MediaManager manager = MediaManager.getInstance();
            // The surface is sized from the MediaManager's video width and height, which prepare
            // resets to 0.
            MediaManager.textureView.setVideoSize(new android.graphics.Point(manager.videoWidth, manager.videoHeight));
        }
    }

    /**
     * Every state change passes here. The start button is selected only in state 2, so a subclass
     * can give it a pause look while the video plays.
     */
    public void setUiWithStateAndScreen(int state) {
        currentState = state;
        if (state == 0) {
            position = 0;
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }
        startButton.setSelected(state == 2);
    }

    public void setBufferProgress(int bufferProgress) {
        // A buffer value of 0 is ignored, so only state 0 clears the secondary progress.
        if (bufferProgress != 0) {
            seekBar.setSecondaryProgress(bufferProgress);
        }
    }

    public void updateProgress() {
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        // The bar does not move while a drag is under way or while the length is unknown. Example:
        // 30 000 of 120 000 ms gives 25.
        if (!touchDragged && duration > 0) {
            seekBar.setProgress(position * 100 / duration);
        }
        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(position));
        }
        if (totalTimeText != null) {
            totalTimeText.setText(formatTime(duration));
        }
    }

    public int getCurrentPositionWhenPlaying() {
        return currentState == 2 || currentState == 3 || currentState == 5 ? position : 0;
    }

    /** The video's length in milliseconds; 0 while not known. */
    public int getDuration() {
        return duration;
    }

    private static String formatTime(int millis) {
        // Example: 75 000 ms is 75 s, shown as 01:15. Minutes are not carried into hours, so 3 700
        // s shows as 61:40.
        int seconds = millis / 1000;
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_video_player_start) {
            togglePlay();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.fl_surface_container) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    touchDragged = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move counts as a drag once the finger has gone further than the system
                    // touch slop from the down point along either axis.
                    if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                        touchDragged = true;
                    }
                    break;
                default:
                    break;
            }
        }
        // Returning false lets the surface's click and the seek bar's own touch handling continue.
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Keeps updateProgress from moving the bar under the finger.
        touchDragged = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        touchDragged = false;
        if (currentState == 2 || currentState == 3 || currentState == 5) {
            // Example: progress 25 of a 120 000 ms video sets the position to 30 000. Outside
            // playing, buffering and paused, releasing the bar changes nothing.
            position = seekBar.getProgress() * getDuration() / 100;
            updateProgress();
        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        pause();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        stop();
        // The observer removes itself, so the destroyed owner no longer holds this view.
        owner.getLifecycle().removeObserver(this);
    }
}
