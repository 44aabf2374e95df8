/*
 * Runs when the second floor GIF finishes playing and schedules the fragment's twoJumpUrl on the
 * UI thread 500 ms later. The runnable is created only if the fragment's mOTNRunnable is still
 * null, and that field is shared with the static image listener, so both paths reuse the same
 * runnable object.
 */
package app.ui.home.second;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.elrotia.library.utils.ThreadUtils;

public class SecondFloorAnimationCallback extends Animatable2Compat.AnimationCallback {

    public final SecondFloorGifListener secondFloorGifListener;

    public SecondFloorAnimationCallback(SecondFloorGifListener secondFloorGifListener) {
        this.secondFloorGifListener = secondFloorGifListener;
    }

    @Override
    public void onAnimationEnd(Drawable drawable) {
        super.onAnimationEnd(drawable);
        if (secondFloorGifListener.fragment.mOTNRunnable == null) {
            secondFloorGifListener.fragment.mOTNRunnable = () -> secondFloorGifListener.fragment.twoJumpUrl();
        }
        //运行native UI线程，代码间隔500ms执行runnable类里的操作代码
        ThreadUtils.runOnUiThread(secondFloorGifListener.fragment.mOTNRunnable, 500L);
    }

    @Override
    public void onAnimationStart(Drawable drawable) {
        super.onAnimationStart(drawable);
    }
}
