/*
 * Extends the base player with a layer of controls whose visibility follows the playback state,
 * the screen mode and a hide timer. setUiWithStateAndScreen picks a layout for each state after
 * the base class applies it. Every show method goes through setControlsVisibility, and several of
 * them end with updatePlayIcon, which refreshes the play and fullscreen icons. Touches and taps on
 * the surface toggle the controls through updateControlsByState and restart a 1500 ms timer whose
 * task hides them on the UI thread, while seek-bar drags hold that timer off. Playback and buffer
 * progress are copied onto a thin bottom progress bar.
 */
package com.elrotia.library.ui.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrotia.library.R;
import com.elrotia.library.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Timer;
import java.util.TimerTask;

/**
 *  视频播放器
 */
public class McdVideoPlayerView  extends VideoPlayerBase {

    // <editor-fold defaultstate="collapsed" desc="Variable">
    public ProgressBar bottomProgress;
    /**
     * Set only by the fourth argument of setControlsVisibility; the hide task never touches it.
     */
    public ProgressBar loadingProgress;
    // 播放/暂停按钮
    public ImageView playButton;
    // 返回按钮
    public ImageView backButton;
    // 手势检测器
    public GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        // A double tap on the surface toggles playback. onTouch passes every surface event to this
        // detector before its own handling.
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            togglePlay();
            return super.onDoubleTap(e);
        }
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }
    });
    // 隐藏控件的定时器
    public static Timer hideTimer;
    /**
     * Holds the task now pending. The timer field beside it is static, so one timer is shared by
     * every player instance, and scheduling or cancelling on one player cancels the timer another
     * player scheduled.
     */
    public HideControlsTask hideTask;
    // </editor-fold>
    public McdVideoPlayerView(Context context) {
        super(context);
    }
    public McdVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void setBufferProgress(int bufferProgress) {
        super.setBufferProgress(bufferProgress);
        // A zero buffer value is skipped, so clearing the bar to 0 is done only through
        // stop.
        if (bufferProgress != 0) {
            // 缓冲进度
            bottomProgress.setSecondaryProgress(bufferProgress);
        }
    }
    @Override
    public void stop() {
        super.stop();
        bottomProgress.setProgress(0);
        bottomProgress.setSecondaryProgress(0);
    }
    @Override
    public void setUiWithStateAndScreen(int state) {
        super.setUiWithStateAndScreen(state);
        // This reads currentState after super has applied the new state. Only states 0, 1 and 2 start
        // the hide timer. States 5 and 6 cancel it so their controls stay visible.
        switch (currentState) {
            case 0:
                showFullControls();
                scheduleHideControls();
                break;
            case 1:
                showPlayingLayoutB();
                scheduleHideControls();
                break;
            case 2:
                showTopBarAlt();
                scheduleHideControls();
                break;
            // States 3 and 4 leave any pending hide in place. When it fires, the task still hides
            // their controls, because it skips only states 0, 6 and 7.
            case 3:
                showTopAndTopBack();
                break;
            case 4:
                showTopAndPlay();
                break;
            case 5:
                showCenterControls();
                cancelHideControls();
                break;
            case 6:
                showBottomBar();
                cancelHideControls();
                bottomProgress.setProgress(100);
                break;
            case 7:
                showPlayButtonOnly();
                break;
            default:
                break;
        }
    }
    /**
     * Each show method maps one combination to setControlsVisibility for screen 2 and for screen
     * 0; any other screen value leaves every control as it was.
     */
    public void showPlayingLayoutB() {
        switch (currentScreen) {
            case 2:
                setControlsVisibility(VISIBLE, INVISIBLE, INVISIBLE, VISIBLE,VISIBLE, INVISIBLE);
                break;
            case 0:
                setControlsVisibility(VISIBLE, INVISIBLE, INVISIBLE, VISIBLE,VISIBLE, INVISIBLE);
                break;
        }
    }
    /**
     * Sets the same combination as showPlayingLayoutB. updateControlsByState picks one or the
     * other by bottom-bar visibility, so state 1 ends up with the same layout either way.
     */
    public void showPlayingLayoutA() {
        switch (currentScreen) {
            case 2:
                setControlsVisibility(VISIBLE, INVISIBLE, INVISIBLE, VISIBLE,VISIBLE, INVISIBLE);
                break;
            case 0:
                setControlsVisibility(VISIBLE, INVISIBLE, INVISIBLE, VISIBLE,VISIBLE, INVISIBLE);
                break;
        }
    }
    public void showErrorLayout() {
        switch (currentScreen) {
            case 2:
                setControlsVisibility(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE,INVISIBLE);
                break;
            case 0:
                setControlsVisibility(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE,INVISIBLE);
                break;
        }
    }
    /**
     * Unlike every other show method, this one treats the two screens differently: screen 2 keeps
     * the top bar and screen 0 hides it.
     */
    public void showBottomStateOnly() {
        switch (currentScreen) {
            case 2:
                setControlsVisibility(VISIBLE, VISIBLE, VISIBLE, INVISIBLE,INVISIBLE, INVISIBLE);
                break;
            case 0:
                setControlsVisibility(INVISIBLE, VISIBLE, VISIBLE, INVISIBLE,INVISIBLE, INVISIBLE);
                break;
        }
    }
    public void showLoadingOnly() {
        switch (currentScreen) {
            case 2:
                setControlsVisibility(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE,INVISIBLE, INVISIBLE);
                break;
            case 0:
                setControlsVisibility(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE,INVISIBLE, INVISIBLE);
                break;
        }
        // updatePlayIcon runs after the visibility call and always makes the start button visible,
        // so the INVISIBLE passed as the third argument does not last. The same holds for
        // showTopBarAlt.
        updatePlayIcon();
    }
    public void showPlayButtonOnly() {
        switch (currentScreen) {
            case 2:
                setControlsVisibility(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE,INVISIBLE, INVISIBLE);
                break;
            case 0:
                setControlsVisibility(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE,INVISIBLE, INVISIBLE);
                break;
        }
        updatePlayIcon();
    }
    public void showBottomBar() {
        switch (currentScreen) {
            case 2:
                setControlsVisibility(INVISIBLE, VISIBLE, VISIBLE, INVISIBLE,INVISIBLE,INVISIBLE);
                break;
            case 0:
                setControlsVisibility(INVISIBLE, VISIBLE, VISIBLE, INVISIBLE,INVISIBLE,INVISIBLE);
                break;
        }
        updatePlayIcon();
    }
    /**
     * There is no icon refresh here, so the start button keeps the visibility passed in. The same
     * is true of both showPlayingLayout methods, showErrorLayout and hideAllControls.
     */
    public void showTopAndTopBack() {
        switch (currentScreen) {
            case 2:
                setControlsVisibility(VISIBLE, VISIBLE, VISIBLE, VISIBLE,INVISIBLE,INVISIBLE);
                break;
            case 0:
                setControlsVisibility(VISIBLE, VISIBLE, VISIBLE, VISIBLE,INVISIBLE,INVISIBLE);
                break;
        }
    }
    public void showTopAndPlay() {
        switch (currentScreen) {
            case 2:
                setControlsVisibility(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE,VISIBLE,INVISIBLE);
                break;
            case 0:
                setControlsVisibility(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE,VISIBLE,INVISIBLE);
                break;
        }
        updatePlayIcon();
    }
    public void showFullControls() {
        switch (currentScreen) {
            case 2:
                setControlsVisibility(VISIBLE, VISIBLE, VISIBLE, INVISIBLE,VISIBLE,INVISIBLE);
                break;
            case 0:
                setControlsVisibility(VISIBLE, VISIBLE, VISIBLE, INVISIBLE,VISIBLE,INVISIBLE);
                break;
        }
        updatePlayIcon();
    }
    /**
     * There is no updatePlayIcon call, so the start button stays hidden along with everything
     * else.
     */
    public void hideAllControls() {
        switch (currentScreen) {
            case 2:
                setControlsVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE,INVISIBLE,INVISIBLE);
                break;
            case 0:
                setControlsVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE,INVISIBLE,INVISIBLE);
                break;
        }
    }
    public void showTopBar() {
        switch (currentScreen) {
            case 2:
                setControlsVisibility(INVISIBLE, VISIBLE, VISIBLE, INVISIBLE,VISIBLE,INVISIBLE);
                break;
            case 0:
                setControlsVisibility(INVISIBLE, VISIBLE, VISIBLE, INVISIBLE,VISIBLE,INVISIBLE);
                break;
        }
        updatePlayIcon();
    }
    public void showTopBarAlt() {
        switch (currentScreen) {
            case 2:
                setControlsVisibility(VISIBLE, VISIBLE, INVISIBLE, INVISIBLE,INVISIBLE,INVISIBLE);
                break;
            case 0:
                setControlsVisibility(VISIBLE, VISIBLE, INVISIBLE, INVISIBLE,INVISIBLE,INVISIBLE);
                break;
        }
        updatePlayIcon();
    }
    public void showCenterControls() {
        switch (currentScreen) {
            case 2:
                setControlsVisibility(VISIBLE, VISIBLE, VISIBLE, INVISIBLE,INVISIBLE,INVISIBLE);
                break;
            case 0:
                setControlsVisibility(VISIBLE, VISIBLE, VISIBLE, INVISIBLE,INVISIBLE,INVISIBLE);
                break;
        }
        updatePlayIcon();
    }

    /**
     * userPlay is set before setUp and prepare run. The error layout is applied before the image
     * loads. The thumbnail url is used when StringUtil reports it as present, and otherwise the
     * video url is loaded in its place. Glide is bound to the application context, so the request
     * follows the app's lifecycle rather than the screen's.
     */
    public void setVideo(String url, String thumbUrl, boolean userPlay) {
        this.userPlay = userPlay;
        setUp(url, thumbUrl, 0);
        showErrorLayout();
        // 有缩略图地址时优先加载缩略图
        String imageUrl = !StringUtil.isNullOrEmpty(thumbUrl) ? thumbUrl : url;
        Glide.with(getContext().getApplicationContext()).load(imageUrl).into(thumbImageView);
        prepare();
    }

    /**
     * The fifth argument drives both the thumbnail and the play button, so the two are always
     * shown or hidden together.
     */
    public void setControlsVisibility(int topBarVisibility, int bottomBarVisibility, int centerPlayVisibility, int loadingVisibility,int playButtonVisibility, int bottomProgressVisibility) {
        topContainer.setVisibility(topBarVisibility);
        bottomContainer.setVisibility(bottomBarVisibility);
        startButton.setVisibility(centerPlayVisibility);
        loadingProgress.setVisibility(loadingVisibility);
        thumbImageView.setVisibility(playButtonVisibility);
        playButton.setVisibility(playButtonVisibility);
        bottomProgress.setVisibility(bottomProgressVisibility);
    }

    /**
     * Screen 2 gets the shrink icon and a visible back button, and screen 0 gets the fullscreen
     * icon with the back button gone. Any other screen leaves both unchanged.
     */
    public void updateFullscreenIcon() {
        if (currentScreen == 2) {
            fullscreenButton.setImageResource(R.drawable.lib_video_player_shrink);
            backButton.setVisibility(VISIBLE);
        } else if (currentScreen == 0) {
            fullscreenButton.setImageResource(R.drawable.lib_video_player_fullscreen);
            backButton.setVisibility(GONE);
        }
    }

    /**
     * Only state 2 gets the pause icon; every other state gets the start icon.
     */
    public void updatePlayIcon() {
        if (currentState == 2) {
            startButton.setImageResource(R.drawable.lib_video_player_pause);
        } else {
            startButton.setImageResource(R.drawable.lib_video_player_start);
        }
        startButton.setVisibility(VISIBLE);
        updateFullscreenIcon();
    }
    /**
     * Any pending hide is cancelled first. A new Timer is then built, because a cancelled
     * java.util.Timer cannot schedule again. Each call restarts the full 1500 ms before the
     * controls hide.
     */
    public void scheduleHideControls() {
        cancelHideControls();
        hideTimer = new Timer();
        hideTask = new HideControlsTask();
        hideTimer.schedule(hideTask,1500);
    }

    /**
     * run executes on the Timer's background thread, so the view changes are posted to the UI
     * thread through the Activity, and nothing is hidden when the context is not an Activity. The
     * loading bar, thumbnail and play button are not changed.
     */
    public class HideControlsTask extends TimerTask {
        @Override
        public void run() {
            if (currentState != 0 && currentState != 7 && currentState != 6
                && getContext() != null && getContext() instanceof  Activity) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bottomContainer.setVisibility(INVISIBLE);
                        topContainer.setVisibility(INVISIBLE);
                        startButton.setVisibility(INVISIBLE);
                        bottomProgress.setVisibility(INVISIBLE);
                    }
                });
            }
        }
    }

    /**
     * The null checks let this run before the first schedule.
     */
    public void cancelHideControls() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        if (hideTask != null) {
            hideTask.cancel();
        }
    }
    /**
     * The controls stay up while the seek thumb is dragged, and the timer restarts when the drag
     * stops.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
        cancelHideControls();
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        scheduleHideControls();
    }

    //<editor-fold defaultstate="collapsed" desc="继承的方法">
    @Override
    public void init(Context context) {
        // Base setup runs first. The extra views are then looked up, and back and play clicks are
        // routed to this view's onClick.
        super.init(context);
        bottomProgress = (ProgressBar) findViewById(R.id.pb_video_player_bottom_progress);
        TextView topTitle = (TextView) findViewById(R.id.tv_video_player_top_title);
        backButton = (ImageView) findViewById(R.id.iv_video_player_top_back);
        playButton = (ImageView) findViewById(R.id.iv_play);
        loadingProgress = (ProgressBar) findViewById(R.id.pb_video_player_loading);
        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
    }
    @Override
    public int getLayoutId() {
        return R.layout.lib_video_player_layout_standard;
    }
    /**
     * The controls toggle by state and by whether the bottom bar is visible. In state 2, for
     * example, a visible bar hides every control and a hidden one brings back the top and bottom
     * bars. State 4 always gets one layout, and states not listed change nothing.
     */
    public void updateControlsByState() {
        switch (currentState) {
            case 2:
                if (bottomContainer.getVisibility() == VISIBLE) {
                    hideAllControls();
                } else {
                    showTopBarAlt();
                }
                break;

            case 1:
                if (bottomContainer.getVisibility() == VISIBLE) {
                    showPlayingLayoutA();
                } else {
                    showPlayingLayoutB();
                }
                break;

            case 3:
                if (bottomContainer.getVisibility() == VISIBLE) {
                    showLoadingOnly();
                } else {
                    showTopAndTopBack();
                }
                break;
            case 5:
                if (bottomContainer.getVisibility() == VISIBLE) {
                    showBottomStateOnly();
                } else {
                    showCenterControls();
                }
                break;
            case 4:
                showTopAndPlay();
                break;
            case 6:
                if (bottomContainer.getVisibility() == VISIBLE) {
                    showTopBar();
                } else {
                    showBottomBar();
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void togglePlay() {
        super.togglePlay();
    }
    @Override
    public void onPlayComplete() {
        super.onPlayComplete();
        // The hide is cancelled after the base call, so the controls shown for the end of play
        // stay up. The same applies after an error below.
        cancelHideControls();
    }
    @Override
    public void onPlayError() {
        super.onPlayError();
        cancelHideControls();
    }
    @Override
    public void onPlayPrepared() {
        super.onPlayPrepared();
    }
    @Override
    public void updateProgress() {
        super.updateProgress();
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        // Progress is a percentage of the duration, and a duration of 0 is divided by 1 instead.
        // For example, 30000 ms of 120000 gives 30000 * 100 / 120000 = 25. A result of 0 is not
        // written, so the bar keeps its last value until stop resets it.
        int progress = position * 100 / (duration == 0 ? 1 : duration);
        if (progress != 0) bottomProgress.setProgress(progress);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Handles both the surface and the seek bar, then hands the event to the base class.
        // Returning false leaves the event unconsumed, so click handling still receives it.
        int id = v.getId();
        if (id == R.id.fl_surface_container) {
            gestureDetector.onTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // 仅在手指抬起时重新启动隐藏控件的计时器
                    scheduleHideControls();
                    // 如果当前没有滑动播放进度条，则显示控件
                    if (!touchDragged)  {
                        // Runs only for a touch that did not drag the progress; the user event is
                        // reported before the controls toggle.
                        onUserEvent(102);
                        updateControlsByState();
                    }
                    break;
                default:
                    break;
            }
        } else if (id == R.id.sb_video_player_bottom_seek_progress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 手指按下时取消隐藏控件定时任务
                    cancelHideControls();
                    break;
                case MotionEvent.ACTION_UP:
                    // 仅在手指抬起时重新启动隐藏控件的计时器
                    scheduleHideControls();
                    break;
            }
        }
        super.onTouch(v, event);
        return false;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The base click runs first. A surface tap here only restarts the hide timer, and the play
        // icon marks playback as user-started before toggling. The click is tracked last, whatever
        // the id.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.fl_surface_container) {
            scheduleHideControls();
        } else if (id == R.id.iv_video_player_top_back) {
            backPress();
        } else if (id == R.id.iv_play) {
            userPlay = true;
            togglePlay();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    //</editor-fold>
}
