/*
 * Loads an array of frame drawable ids once into a single shared instance, then creates
 * frame-by-frame animations for ImageViews. Each animation runs a self-reposting Runnable on a
 * Handler bound to the creating thread's Looper. Each tick shows the next frame while the view is
 * visible. start() sets a run flag and posts the first tick. stop() clears the flag, and the loop
 * ends and notifies its listener on the following tick. When possible, frames are decoded into one
 * reused bitmap.
 */
package com.ralnotra.mcdcoreapp.order.util.animUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import com.ralnotra.mcdcoreapp.common.ApplicationContext;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.lang.ref.SoftReference;

public class AnimationsContainer {
    /**
     * Frame rate for animations created later. It is overwritten by the constructor that
     * getInstance uses.
     */
    public int FPS = 30;  // animation FPS
    private int resId;
    // single instance procedures
    private static AnimationsContainer mInstance;
    private Context mContext = ApplicationContext.getAppContext();
    private int[] mProgressAnimFrames;
    private AnimationsContainer() {
        mProgressAnimFrames = getData( resId);
    }
    private AnimationsContainer(int resId, int fps) {
        this.resId = resId;
        FPS = fps;
        mProgressAnimFrames = getData(resId);
    }
    /** Return single instance of AnimationsContainer class */
    public static AnimationsContainer getInstance(int resId, int fps) {
        if (mInstance == null)
            mInstance = new AnimationsContainer(resId, fps);
        return mInstance;
    }
    /**
     * Stores the id only. The frames loaded at construction are not reloaded.
     */
    public void setResId(int resId) {
        this.resId = resId;
    }
    /** Return FramesSequenceAnimation object every time */
    public FramesSequenceAnimation createProgressDialogAnim(ImageView imageView) {
        return new FramesSequenceAnimation(imageView, mProgressAnimFrames, FPS);
    }
    /**
     * Copies each entry's resource id, with 0 for entries that are not resources, then recycles
     * the TypedArray, which must not be used afterwards.
     */
    private int[] getData(int resId) {
        TypedArray array = mContext.getResources().obtainTypedArray(resId);
        int len = array.length();
        int[] intArray = new int[array.length()];
        for (int i = 0; i < len; i++)
            intArray[i] = array.getResourceId(i, 0);
        array.recycle();
        return intArray;
    }
    /** *  Sequence animation */
    public class FramesSequenceAnimation {
        private Bitmap mBitmap = null;
        private BitmapFactory.Options mBitmapOptions;
        private int[] mFrames; // animation frames
        /**
         * Starts at -1 so that the first getNext() returns frame 0.
         */
        private int mIndex; // current frame
        private OnAnimationStoppedListener mOnAnimationStoppedListener;
        private boolean mShouldRun; // true if the animation should continue running. Used to stop the animation
        private boolean mIsRunning; // true if the animation currently running.
        private SoftReference<ImageView> mSoftReferenceImageView;
        private Handler mHandler;
        private int mDelayMillis;
        public FramesSequenceAnimation(ImageView imageView, int[] frames, int fps) {
            mHandler = new Handler();
            mFrames = frames;
            mIndex = -1;
            mSoftReferenceImageView = new SoftReference<ImageView>(imageView);
            mShouldRun = false;
            mIsRunning = false;

            // Integer division: 30 fps gives 33 ms per frame. An fps of 0 throws
            // ArithmeticException.
            mDelayMillis = 1000 / fps;

            // Shows frame 0 at once. The frames array must be non-empty, and the resulting
            // drawable must be a BitmapDrawable for the cast below.
            imageView.setImageResource(mFrames[0]);
            // use in place bitmap to save GC work (when animation images are the same size & type)
            if (Build.VERSION.SDK_INT >= 11) {
                // The blank bitmap takes its size and config from frame 0, so later frames can be
                // decoded into it.
                Bitmap bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                mBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
                mBitmapOptions = new BitmapFactory.Options();
                // setup bitmap reuse options.
                mBitmapOptions.inBitmap = mBitmap;
                // inBitmap reuse needs a mutable target, and a sample size of 1 keeps decoded
                // frames at the target's size.
                mBitmapOptions.inMutable = true;
                mBitmapOptions.inSampleSize = 1;
            }
        }
        private Runnable mFrameChanger = new Runnable() {
            @Override
            public void run() {
                ImageView imageView = mSoftReferenceImageView.get();

                // This is the only exit from the loop: either stop() cleared the flag, or the
                // ImageView was garbage-collected. The listener fires once here.
                if (!mShouldRun || imageView == null) {
                    mIsRunning = false;
                    if (mOnAnimationStoppedListener != null) {
                        mOnAnimationStoppedListener.AnimationStopped();
                    }
                    return;
                }

                mIsRunning = true;
                // The next tick is scheduled before any drawing, so the loop keeps polling even
                // while the view is hidden. Frames do not advance then.
                mHandler.postDelayed(mFrameChanger, mDelayMillis);

                if (imageView.isShown()) {
                    int imageRes = getNext(); // get next frame
                    if (mBitmap != null) { // so Build.VERSION.SDK_INT >= 11
                        Bitmap bitmap = null;
                        try {
                            bitmap = BitmapFactoryInstrumentation.decodeResource(imageView.getResources(), imageRes, mBitmapOptions);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            imageView.setImageResource(imageRes);
                            mBitmap.recycle();
                            mBitmap = null;
                        }
                    } else { // Build.VERSION.SDK_INT < 11
                        imageView.setImageResource(imageRes);
                    }
                }
            }
        };

        /**
         * Wraps cyclically: with three frames the indices run 0, 1, 2, 0.
         */
        private int getNext() {
            mIndex++;
            if (mIndex >= mFrames.length)
                mIndex = 0;
            return mFrames[mIndex];
        }

        /** Starts the animation */
        public synchronized void start() {
            mShouldRun = true;
            if (mIsRunning)
                return;
            mHandler.post(mFrameChanger);
        }

        /** Stops the animation */
        public synchronized void stop() {
            mShouldRun = false;
        }

        public void setOnAnimStopListener(OnAnimationStoppedListener listener) {
            mOnAnimationStoppedListener = listener;
        }
    }

    /** Animation Stop listener */
    public interface OnAnimationStoppedListener {
        /**
         * Called on the Handler's thread once the tick loop ends.
         */
        void AnimationStopped();
    }
}
