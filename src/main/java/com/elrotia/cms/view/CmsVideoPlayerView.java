/*
 * Extends the shared video player base with a standard layout that shows a top bar, play button,
 * loading spinner and thumbnail in combinations chosen from the playback state (currentState) and
 * the screen mode (currentScreen). Lifecycle, click and touch overrides call the base first, then
 * pick a control layout and start or cancel a 1.5 s hide timer. When the timer fires,
 * ShowControlsTask hides the bottom bar on the main thread unless the state is 0, 6 or 7.
 * setVideoSource sets the source, the thumbnail scaling and the cover image.
 */
package com.elrotia.cms.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;
import com.bumptech.glide.Glide;
import com.elrotia.cms.R;
import com.elrotia.library.ui.videoplayer.VideoPlayerBase;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.StringUtil;

import app.api.AppConfig;
import app.core.common.ui.video.MediaManager;

import java.util.Timer;
import java.util.TimerTask;

public class CmsVideoPlayerView extends VideoPlayerBase {

    /**
     * Static, so one timer is shared by every player instance; a restart or cancel from any
     * instance acts on whichever timer was started last.
     */
    public static Timer hideTimer;
    /**
     * Task of the timer last scheduled by this instance; it is cancelled together with the timer.
     */
    public ShowControlsTask hideTask;

    // Views looked up in init
    public ProgressBar bottomProgressBar;
    /**
     * These controls are assigned in init and used by applyControlVisibility and the progress
     * overrides, so those need init to have run first.
     */
    public ImageView backButton;
    public ImageView playButton;
    public ProgressBar loadingProgressBar;

    public CmsVideoPlayerView(Context context) {
        super(context);
    }

    public CmsVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Narrow videos fill the screen above a 65dp bar; others use the video size, or null while it is unknown
    private Point getSize() {
        // A width-to-height ratio under 0.56 counts as narrow: 1080x2340 gives about 0.46 and gets
        // the screen-filling size, while 720x1280 gives 0.5625 and keeps its own size. With a
        // height of 0 the float division gives infinity or NaN, so this test fails and the zero
        // check below returns null.
        if ((MediaManager.getInstance().videoWidth * 1.0F / MediaManager.Holder.INSTANCE.videoHeight) < 0.56f) {
            int screenWidth = AppConfig.screenWidth;
            int screenHeight = AppConfig.screenHeight;
            int statusbarHeight = AppConfig.getStatusHeight();
            // The 65dp bar is converted to device pixels before it is subtracted, and the status
            // bar height is added back to the screen height.
            int barHeight = ExtendUtil.dip2px(getContext(), 65.0F);
            return new Point(screenWidth,
                    (screenHeight + statusbarHeight - barHeight));
        } else if (MediaManager.Holder.INSTANCE.videoWidth == 0 || MediaManager.Holder.INSTANCE.videoHeight == 0) {
            return null;
        } else {
            return new Point(MediaManager.Holder.INSTANCE.videoWidth, MediaManager.Holder.INSTANCE.videoHeight);
        }
    }

    // Control layouts: each one sets the controls for screen mode 0 or screen mode 2
    public void applyLayoutNoControlsTop() {
        // Every layout below has this shape: screen 0 hides the top bar, screen 2 shows it, the
        // other three arguments are the same in both modes, and any other screen leaves the
        // controls unchanged.
        if (currentScreen == 0) {
            applyControlVisibility(View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE);
            return;
        }
        if (currentScreen != 2) return;
        applyControlVisibility(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE);
    }
    public void applyLayoutNoControlsBottom() {
        if (currentScreen == 0) {
            applyControlVisibility(View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE);
            return;
        }
        if (currentScreen != 2) return;
        applyControlVisibility(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE);
    }
    public void applyLayoutNoControlsPlay() {
        if (currentScreen == 0) {
            applyControlVisibility(View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
            return;
        }
        if (currentScreen != 2) return;
        applyControlVisibility(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
    }
    public void applyLayoutNoControlsLoading() {
        if (currentScreen == 0) {
            applyControlVisibility(View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE);
            return;
        }
        if (currentScreen != 2) return;
        applyControlVisibility(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE);
    }
    public void applyLayoutNoControlsOverlay() {
        if (currentScreen == 0) {
            applyControlVisibility(View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
            return;
        }
        if (currentScreen != 2) return;
        applyControlVisibility(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
    }
    public void applyLayoutLoadingHidden() {
        if (currentScreen == 0) {
            applyControlVisibility(View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
            return;
        }
        if (currentScreen != 2) return;
        applyControlVisibility(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
    }
    public void applyLayoutTopShownPlayHidden() {
        if (currentScreen == 0) {
            applyControlVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
            return;
        }
        if (currentScreen != 2) return;
        applyControlVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
    }
    public void applyLayoutLoadingShown() {
        if (currentScreen == 0) {
            applyControlVisibility(View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE);
            return;
        }
        if (currentScreen != 2) return;
        applyControlVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE);
    }
    public void applyLayoutPlayHiddenTopShown() {
        if (currentScreen == 0) {
            applyControlVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
            return;
        }
        if (currentScreen != 2) return;
        applyControlVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
    }
    public void applyLayoutAllHiddenExceptBack() {
        if (currentScreen == 0) {
            applyControlVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
            return;
        }
        if (currentScreen != 2) return;
        applyControlVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
    }
    public void applyLayoutControlsVisibleA() {
        if (currentScreen == 0) {
            applyControlVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE);
            return;
        }
        if (currentScreen != 2) return;
        applyControlVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE);
    }
    public void applyLayoutControlsVisibleB() {
        if (currentScreen == 0) {
            applyControlVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE);
            return;
        }
        if (currentScreen != 2) return;
        applyControlVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE);
    }
    public void applyLayoutControlsVisibleC() {
        if (currentScreen == 0) {
            applyControlVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE);
            return;
        }
        if (currentScreen != 2) return;
        applyControlVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE);
    }
    public void applyLayoutBarsHidden() {
        if (currentScreen == 0) {
            applyControlVisibility(View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE);
            return;
        }
        if (currentScreen != 2) return;
        applyControlVisibility(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE);
    }

    // Switches the control layout for the current state after a tap on the video
    public void updateControlsForState() {
        // The layout chosen depends on whether the bottom bar is showing. Because
        // applyControlVisibility always makes that bar visible again, a tap after the hide timer
        // has hidden it brings the controls back. In state 4 a tap while the bar is visible
        // changes nothing.
        switch (currentState) {
            case 1:
                if (bottomContainer.getVisibility() == View.VISIBLE) {
                    applyLayoutControlsVisibleA();
                } else {
                    applyLayoutControlsVisibleB();
                }
                break;
            case 2:
                if (bottomContainer.getVisibility() == View.VISIBLE) {
                    applyLayoutPlayHiddenTopShown();
                } else {
                    applyLayoutAllHiddenExceptBack();
                }
                break;
            case 3:
                if (bottomContainer.getVisibility() == View.VISIBLE) {
                    applyLayoutTopShownPlayHidden();
                } else {
                    applyLayoutLoadingShown();
                }
                break;
            case 4:
                if (bottomContainer.getVisibility() == View.INVISIBLE) {
                    applyLayoutBarsHidden();
                }
                break;
            case 5:
                if (bottomContainer.getVisibility() == View.VISIBLE) {
                    applyLayoutNoControlsOverlay();
                } else {
                    applyLayoutLoadingHidden();
                }
                break;
            case 6:
                if (bottomContainer.getVisibility() == View.VISIBLE) {
                    applyLayoutNoControlsTop();
                } else {
                    applyLayoutNoControlsBottom();
                }
                break;
            default:
                break;
        }
    }

    // Hide-timer helpers
    public void restartHideTimer() {
        // Cancelling first leaves at most one pending hide. A cancelled Timer cannot take new
        // tasks, so a new Timer is created on every restart.
        cancelHideTimer();
        hideTimer = new Timer();
        hideTask = new ShowControlsTask();
        hideTimer.schedule(hideTask, 1500L); // 1.5 s delay
    }

    public void cancelHideTimer() {
        // The null checks cover calls made before any timer or task exists.
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        if (hideTask != null) {
            hideTask.cancel();
        }
    }

    //获取layoutId 布局ID
    @Override
    public int getLayoutId() {
        return R.layout.cms_video_player_layout_standard;
    }

    @Override
    public void prepare() {
        super.prepare();
        // Drops any pending hide so it cannot fire while a new source is being prepared.
        cancelHideTimer();
    }

    @Override
    public void play() {
        super.play();
    }

    @Override
    public void pause() {
        super.pause();
        // While paused, the controls stay on screen until something restarts the timer.
        cancelHideTimer();
    }

    @Override
    public void onVideoSizeChanged() {
        LogUtil.i(TAG, "onVideoSizeChanged  [" + this.hashCode() + "] ");

        // getSize returns null while either video dimension is 0, and that null is passed straight
        // to the texture view.
        MediaManager.textureView.setVideoSize(getSize());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // A tap on the surface keeps the controls up for another 1.5 s. ignoreOrientationChange is
        // set before replay, so the flag is already in place when replay runs.
        if (i == R.id.fl_surface_container) {
            restartHideTimer();
            ignoreOrientationChange = true;
            replay();
        } else if (i == R.id.iv_video_player_top_back) {
            // Reached through the click listener that init sets on backButton.
            backPress();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
        // No hide happens while the seek bar is being dragged; onStopTrackingTouch restarts the
        // countdown.
        cancelHideTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        restartHideTimer();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.fl_surface_container) {
            int action = event.getAction();
            // Only the release counts. touchDragged tells a plain tap from a drag, and only a tap
            // sends user event 102 and switches the control layout.
            if (action == MotionEvent.ACTION_UP) {
                restartHideTimer();
                if (!touchDragged) {
                    onUserEvent(102);
                    updateControlsForState();
                }
            }
        } else if (id == R.id.sb_video_player_bottom_seek_progress) {
            // Presses on the seek bar pause the countdown and releases restart it, in addition to
            // the tracking callbacks.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelHideTimer();
                    break;
                case MotionEvent.ACTION_UP:
                    restartHideTimer();
                    break;
            }
        }
        // The base handler runs for every view after the checks above. Returning false leaves the
        // event unconsumed, so other listeners still receive it.
        super.onTouch(v, event);
        return false;
    }

    @Override
    public void replay() {
        super.replay();
    }

    @Override
    public void stop() {
        super.stop();
        // Clears both the played part and the buffered part of the thin bottom bar.
        bottomProgressBar.setProgress(0);
        bottomProgressBar.setSecondaryProgress(0);
    }

    //更行底部缓存数据进度
    @Override
    public void setBufferProgress(int bufferProgress) {
        super.setBufferProgress(bufferProgress);
        // A buffer update of 0 leaves the secondary progress as it was; only stop() resets it.
        if (bufferProgress != 0) {
            bottomProgressBar.setSecondaryProgress(bufferProgress);
        }
    }

    @Override
    public void setUiWithStateAndScreen(int state) {
        super.setUiWithStateAndScreen(state);
        // Switches on currentState as it stands after the base call. States 0, 1 and 2 restart the
        // hide countdown, states 5 and 6 cancel it, and states 3, 4 and 7 leave any running timer
        // alone. State 6 also calls stop(), which zeroes the bottom bar.
        switch (currentState) {
            case 0:
                applyLayoutNoControlsLoading();
                restartHideTimer();
                break;
            case 1:
                applyLayoutControlsVisibleB();
                restartHideTimer();
                break;
            case 2:
                applyLayoutAllHiddenExceptBack();
                restartHideTimer();
                break;
            case 3:
                applyLayoutLoadingShown();
                break;
            case 4:
                applyLayoutBarsHidden();
                break;
            case 5:
                applyLayoutLoadingHidden();
                cancelHideTimer();
                break;
            case 6:
                applyLayoutNoControlsBottom();
                cancelHideTimer();
                stop();
                break;
            case 7:
                applyLayoutNoControlsPlay();
                break;
        }
    }

    @Override
    public void updateProgress() {
        super.updateProgress();
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        // Percent of the duration: 30000 ms of 120000 ms gives 25. A duration of zero is divided
        // as 1 to avoid an ArithmeticException. A result of 0 is not written, so the bar keeps its
        // last value.
        int progress = position * 100 / (duration == 0 ? 1 : duration);
        if (progress != 0) {
            bottomProgressBar.setProgress(progress);
        }
    }

    // Looks up the extra controls of this layout
    @Override
    public void init(Context context) {
        super.init(context);
        bottomProgressBar = findViewById(R.id.pb_video_player_bottom_progress);
        TextView videoTitle = findViewById(R.id.tv_video_player_top_title);
        backButton = findViewById(R.id.iv_video_player_top_back);
        playButton = findViewById(R.id.iv_play);
        loadingProgressBar = findViewById(R.id.pb_video_player_loading);

        // Sends back-button clicks to onClick, which calls backPress.
        backButton.setOnClickListener(this);
    }

    //设置视频源
    public void setVideoSource(String url, String title, boolean ignoreOrientationChange,
                               int width, int height) {
        // Set before setUp, so the flag is already in place when the base sets up the source.
        this.ignoreOrientationChange = ignoreOrientationChange;
        setUp(url, title, 0);
        applyLayoutControlsVisibleC();
        // The integer sizes are made float before dividing. 1080x2340 gives about 0.46 and is
        // cropped to fill the view, while 1920x1080 gives about 1.78 and is fitted. A height of 0
        // gives infinity or NaN, which fails the test and falls through to FIT_CENTER.
        float videoRatio = 1.0f * width / height;
        if (videoRatio < 0.56f) {
            thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Uses the video URL as the image source when coverUrl is null or empty. Glide is bound to
        // the application context, so the load follows the app's lifecycle rather than this
        // view's.
        String thumbUrl = StringUtil.isNullOrEmpty(coverUrl) ? videoUrl : coverUrl;
        Glide.with(getContext().getApplicationContext())
                .load(thumbUrl)
                .into(thumbImageView);
        afterSetUp();
    }

    /**
     * Arguments are top bar, play button, loading spinner and thumbnail, in that order. Whatever
     * they are, the bottom bar is made visible, the start button is removed and the thin progress
     * bar is hidden. This means every layout also undoes what the hide timer hid.
     */
    public void applyControlVisibility(int topVisibility, int playVisibility, int loadingVisibility, int thumbVisibility) {
        topContainer.setVisibility(topVisibility);
        bottomContainer.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(loadingVisibility);
        thumbImageView.setVisibility(thumbVisibility);
        if(playVisibility==View.VISIBLE){
            // Each time the play button is set visible it fades in from transparent while
            // shrinking from full size to 0.6 scale over 300 ms, even if it was already showing.
            AnimationBuilder animation = ViewAnimator.animate(playButton);
            float[] scale = {1.0F, 0.6F};
            animation.scaleX(scale);
            animation.property("scaleY", scale);
            animation.duration(300L);
            animation.property("alpha", new float[]{0.0F, 1.0F});
            animation.start();
        }
        playButton.setVisibility(playVisibility);


        bottomProgressBar.setVisibility(View.GONE);
    }


    /**
     * Runs on the Timer's own thread, so it posts the view change to mainHandler instead of
     * touching views directly. currentState is checked when the task fires, not when it was
     * scheduled.
     */
    public class ShowControlsTask extends TimerTask {


        @Override
        public void run() {
            if(currentState!=0
                && currentState!=7
                && currentState!=6){
                mainHandler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                bottomContainer.setVisibility(View.INVISIBLE);
                            }
                        }
                );
            }

        }
    }
}
