/*
 * Fresco scale type that scales the image uniformly by the ratio of parent width to image width,
 * with no translation applied.
 */
package app.ui;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 Func: Fresco 图片缩放规则，按宽度等比缩放
 */
public class CenterScaleMatrix implements ScalingUtils.ScaleType {

    public static final ScalingUtils.ScaleType instance = new CenterScaleMatrix();

    @Override
    public Matrix getTransform(Matrix outTransform, Rect parentRect, int imageWidth, int imageHeight, float focusX, float focusY) {
        // For example, a parent 1080 wide and an image 540 wide give 2.0 on both axes, so the
        // height is scaled by the same factor whatever the parent height.
        float scaleX = (float) parentRect.width() / imageWidth;
        int parentLeft = parentRect.left;
        int parentRight = parentRect.width();
        int parentTop = parentRect.top;
        int parentBottom = parentRect.height();
        outTransform.setScale(scaleX, scaleX);
        return outTransform;
    }

}
