/*
 * Rotates a view about a vertical axis through its center, from a start angle to an end angle, as
 * a view animation. initialize sets the pivot and creates the Camera. Then, on each frame,
 * applyTransformation takes the angle from Interpolation.interpolate, builds a Y-axis rotation
 * matrix with the Camera, and shifts that matrix so the pivot stays in place.
 */
package ui.flip;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import app.common.math.util.Interpolation;

public class FlipAnimation extends Animation {
    public Camera mCamera;
    //起始角度
    public float mStartDegree;
    //结束角度
    public float mEndDegree;
    //为false时以视图中心作为旋转圆心
    public final boolean mRotationCenterFixed;
    //旋转的圆心坐标
    public float mPivotX;
    public float mPivotY;

    public FlipAnimation(float startDegree, float endDegree) {
        mStartDegree = startDegree;
        mEndDegree = endDegree;
        mRotationCenterFixed = false;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = Interpolation.interpolate(mEndDegree, mStartDegree, interpolatedTime, mStartDegree);
        float centerX = mPivotX;
        float centerY = mPivotY;
        Matrix matrix = t.getMatrix();
        // Angles within 14 degrees of edge-on snap to exactly -90 or 90 and get no depth offset.
        if (degrees <= -76.0f) {
            degrees = -90f;
            mCamera.save();
            mCamera.rotateY(degrees);
            mCamera.getMatrix(matrix);
            mCamera.restore();
        } else if (degrees >= 76.0f) {
            degrees = 90f;
            mCamera.save();
            mCamera.rotateY(degrees);
            mCamera.getMatrix(matrix);
            mCamera.restore();
        } else {
            mCamera.save();
            // Moving along z by centerX before the rotation, and back after it, shifts the
            // rotation axis in depth by half the view's width.
            mCamera.translate(0.0f, 0.0f, centerX);
            mCamera.rotateY(degrees);
            mCamera.translate(0.0f, 0.0f, -centerX);
            mCamera.getMatrix(matrix);
            mCamera.restore();
        }

        // The Camera rotates about the origin, so the pivot is moved to the origin first and back
        // afterwards.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        // The constructor sets this flag to false, so the pivot is always reset to the center
        // using integer division: a width of 301 gives 150.
        if (!mRotationCenterFixed) {
            mPivotX = width / 2;
            mPivotY = height / 2;
        }
        // applyTransformation uses this Camera, so it depends on initialize having run first.
        mCamera = new Camera();
    }
}
