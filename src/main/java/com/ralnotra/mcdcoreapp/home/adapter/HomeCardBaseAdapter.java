/*
 * Groups two nested base types for a card-style container: an abstract ViewHolder that wraps one
 * View, and a generic Adapter that supplies holders and announces data changes. The holder reports
 * centre coordinates and visibility, shifts its view by relative or absolute translations, and
 * moves it in steps between a recorded start and a target translation. To animate, call
 * setTargetTranslationX/Y first, which records the current translation as the start, then call
 * animateTowardsTargetTranslationX/Y with a fraction each frame. The Adapter's getCount and
 * instantiateViewHolder throw until a subclass overrides them, and notifyDataSetChanged reaches
 * every observer registered through registerDataSetObserver.
 */
package com.ralnotra.mcdcoreapp.home.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public class HomeCardBaseAdapter {
    /**
     * The private constructor means the outer class is never instantiated and only scopes the
     * nested types.
     */
    private HomeCardBaseAdapter() {}

    public abstract static class ViewHolder {
        /**
         * Divisor for half the width or height; the division is on ints, so a width of 101 gives
         * 50, not 50.5.
         */
        private static final int DOUBLE = 2;
        /**
         * Kept for subclasses to read in their own setRelativeOffsets; the base class only stores
         * it.
         */
        protected float mRelativeOffsetMultiplier = 0.0f;
        /**
         * Each target value is paired with an initial value that records where the view was when
         * the target was set, so interpolation always measures from that fixed start.
         */
        private float mTargetTranslationX = 0.0f;
        private float mTargetTranslationY = 0.0f;
        private float mInitialTranslationX = 0.0f;
        private float mInitialTranslationY = 0.0f;

        protected View mView;

        public ViewHolder(View view) {
            mView = view;
        }

        public View getView() {
            // Every call also makes the view focusable, so callers get a focusable view whatever
            // the layout declared.
            mView.setFocusable(true);
            return mView;
        }

        public float getCentreX() {
            return mView.getX() + getWidth() / DOUBLE;
        }

        public float getCentreY() {
            return mView.getY() + getHeight() / DOUBLE;
        }

        /* translate along X axis by the delta */
        public void translationX(float deltaTranslationX) {
            // A zero delta is skipped, so the view's translation is not set again when nothing
            // moves.
            if (deltaTranslationX != 0.0f) {
                mView.setTranslationX(mView.getTranslationX() + deltaTranslationX);
            }
        }

        public float getTranslationX() {
            return mView.getTranslationX();
        }

        public void setTranslationX(float translationX) {
            mView.setTranslationX(translationX);
        }

        /* translate along Y axis by the delta */
        public void translationY(float deltaTranslationY) {
            if (deltaTranslationY != 0.0f) {
                mView.setTranslationY(mView.getTranslationY() + deltaTranslationY);
            }
        }

        public float getTranslationY() {
            return mView.getTranslationY();
        }

        public void setTranslationY(float translationY) {
            mView.setTranslationY(translationY);
        }

        public void resetTargetTranslationX() {
            // The chained assignment sets the start and the target to the current translation, so
            // later animate calls compute a zero delta and leave the view where it is.
            mInitialTranslationX = mTargetTranslationX = getTranslationX();
        }

        public float getTargetTranslationX() {
            return mTargetTranslationX;
        }

        public void setTargetTranslationX(float translationX) {
            // The current translation is captured as the start before the target is stored, so the
            // next animate call begins from where the view is now.
            mInitialTranslationX = getTranslationX();
            mTargetTranslationX = translationX;
        }

        public float animateTowardsTargetTranslationX(float fraction) {
            // Example: start 10, target 50, fraction 0.25 gives 0.25 × 40 = 10, so the view is set
            // to 20 and 10 is returned; the return value is the offset from the start, not from
            // the previous frame, and fraction 1 lands exactly on the target.
            final float translationX = fraction * (mTargetTranslationX - mInitialTranslationX);
            setTranslationX(mInitialTranslationX + translationX);
            return translationX;
        }

        public void resetTargetTranslationY() {
            mInitialTranslationY = mTargetTranslationY = getTranslationY();
        }

        public float getTargetTranslationY() {
            return mTargetTranslationY;
        }

        public void setTargetTranslationY(float translationY) {
            mInitialTranslationY = getTranslationY();
            mTargetTranslationY = translationY;
        }

        public float animateTowardsTargetTranslationY(float fraction) {
            final float translationY = fraction * (mTargetTranslationY - mInitialTranslationY);
            setTranslationY(mInitialTranslationY + translationY);
            return translationY;
        }

        public abstract void setRelativeOffsets(float horizontalOffset, float verticalOffset); // 子类需自行实现此方法，以控制子类自己的效果

        public void setRelativeOffsetMultiplier(float relativeOffsetMultiplier) {
            mRelativeOffsetMultiplier = relativeOffsetMultiplier;
        }

        public int getVisibility() {
            // Returns -1 when there is no view, a value that matches none of the View visibility
            // constants.
            return mView != null ? mView.getVisibility() : -1;
        }

        public void setVisibility(int visible) {
            if (mView != null) {
                mView.setVisibility(visible);
            }
        }

        public int getWidth() {
            // Returns 0 when there is no view, so size-based callers get zero instead of failing.
            return mView != null ? mView.getWidth() : 0;
        }

        public int getHeight() {
            return mView != null ? mView.getHeight() : 0;
        }
    }

    public static class Adapter<T> {
        /**
         * Each adapter instance owns its own observable, so observers are per adapter.
         */
        private DataSetObservable mObservable = new DataSetObservable();

        public int getCount() {
            // Throws to force subclasses to override it; the base class has no count of its own.
            throw new UnsupportedOperationException("Required method getCount was not overridden");
        }

        public ViewHolder instantiateViewHolder(int itemIndex, ViewGroup parent) {
            throw new UnsupportedOperationException("Required method instantiateViewHolder was not overridden");
        }

        public void notifyDataSetChanged() {
            mObservable.notifyChanged();
        }

        public void registerDataSetObserver(DataSetObserver observer) {
            mObservable.registerObserver(observer);
        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
            mObservable.unregisterObserver(observer);
        }
    }
}
