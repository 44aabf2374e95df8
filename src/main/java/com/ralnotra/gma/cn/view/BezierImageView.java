/*
 * Shows one small image, picked at random from the given URLs, at the bottom-left or bottom-right
 * of an area sized from the screen width. On startAnimation the image moves along a Bezier path
 * with two random control points while it fades out, grows to twice its size and turns from -90 to
 * 90 degrees, all over 1000 ms. When the run ends the image is removed and the
 * AnimationEndListener is called, so setAnimationEnd must be called before the run finishes.
 */
package com.ralnotra.gma.cn.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.ExtendUtil;

import app.api.AppConfig;
import app.ui.anim.bezier.BezierEvaluator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BezierImageView extends FrameLayout {
    public final List<String> imageUrls ;
    public McdImage image;
    public int imageSize;
    public final  boolean alignLeft;//是否在左边
    public int baseWidth;
    public final int baseHeight;
    public final int margin;
    /**
     * Screen width over a 375-wide base. Field initializers run before the constructor body, so
     * the sizes below can use it. On a 375-wide screen it is 1, giving baseHeight 180, baseWidth
     * 110 or 115 and margin 20.
     */
    public float scale = 1F * AppConfig.screenWidth / 375;
    public AnimationEndListener animationEndListener;

    public BezierImageView(@NonNull Context context, @Nullable AttributeSet attrs, boolean alignLeft, List<String> imageUrls) {
        super(context, attrs);
        baseHeight = (int) (scale * 180);
        baseWidth = (int) (scale * 110);
        margin = (int) (scale * 20);
        // The URLs are copied into a list this view owns, so later changes to the caller's list
        // have no effect. A null argument leaves the list empty.
        this.imageUrls = new ArrayList<>();
        this.alignLeft = alignLeft;
        if (!alignLeft){
            baseWidth = (int) (scale * 115);
        }
        if (imageUrls != null) {
            this.imageUrls.addAll(imageUrls);
        }
        // With no URLs, no image view is created and image stays null. startAnimation checks the
        // same condition, so it never uses the null image.
        if (this.imageUrls.size() == 0){
            return;
        }
        imageSize = ExtendUtil.dip2px(context, 30);
        // A top margin of baseHeight minus the image size puts the image on the bottom edge of the
        // baseHeight-tall area.
        int topMargin = baseHeight - imageSize;
        int bottomMargin = ExtendUtil.dip2px(context, 20);
        image = new McdImage(context);
        // nextInt returns an index from 0 to size-1. An empty URL leaves the image without a
        // source.
        int index = new Random().nextInt(this.imageUrls.size());
        if (index <= this.imageUrls.size() - 1){
            String url = this.imageUrls.get(index);
            if (!TextUtils.isEmpty(url)){
                image.setImageUrl(url);
            }
        }
        LayoutParams layoutParams = new LayoutParams(imageSize, imageSize);
        layoutParams.topMargin = topMargin;
        layoutParams.bottomMargin = bottomMargin;
        if (alignLeft){
            layoutParams.gravity = Gravity.START;
        }else {
            layoutParams.gravity = Gravity.END;
        }
        addView(image, layoutParams);
    }



    public void startAnimation(){
        if (imageUrls.size() == 0){
            return;
        }
        //透明度 1 - 0
        ObjectAnimator alpha = ObjectAnimator.ofFloat(image,ALPHA,1,0);
        //放大X 1 - 2
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(image,SCALE_X,1,2);
        //放大Y 1 - 2
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(image,SCALE_Y, 1, 2);
        //旋转 -90 - 90
        ObjectAnimator rotation = ObjectAnimator.ofFloat(image,ROTATION, -90, 90);
        // Fade, scale and spin run together in one linear set, which is later nested with the path
        // animator.
        AnimatorSet endAnimatorSet  = new AnimatorSet();
        endAnimatorSet.setTarget(image);
        endAnimatorSet.setInterpolator(new LinearInterpolator());
        endAnimatorSet.setDuration(1000).playTogether(alpha, scaleX, scaleY, rotation);
        //贝塞尔曲线
        // 设置 4个点，2个控制点  起点和终点
        ValueAnimator valueAnimator;
        // A left-aligned image travels from (margin, baseHeight - imageSize) up to (baseWidth -
        // imageSize, imageSize). A right-aligned one mirrors this: it starts margin in from the
        // right and ends at x = imageSize.
        if (alignLeft){
            //开始点  start首坐标 + margin外边距    ： 纵轴 坐标
            PointF startPoint = new PointF(margin, baseHeight - imageSize);
            PointF endPoint = new PointF(baseWidth  - imageSize, imageSize );
            // Each control point is drawn from [0, baseWidth - imageSize) by [0, baseHeight -
            // imageSize), so each run bends differently. Both bounds must be positive for nextInt.
            final PointF isCtrlPoint = new PointF(new Random().nextInt(baseWidth - imageSize),  new Random().nextInt(baseHeight - imageSize));
            final PointF isCtrlPoint2 = new PointF(new Random().nextInt(baseWidth - imageSize), new Random().nextInt(baseHeight - imageSize));
            valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(isCtrlPoint, isCtrlPoint2), startPoint, endPoint);
            valueAnimator.setTarget(image);
            // Each frame places the image at the evaluated point by setting its x and y within
            // this layout.
            valueAnimator.addUpdateListener(animation->{
                PointF pointF = (PointF) animation.getAnimatedValue();
                image.setX(pointF.x);
                image.setY(pointF.y);
            });
        }else {
            //开始点  start首坐标 - margin外边距    ： 纵轴 坐标
            PointF startPoint = new PointF(baseWidth - imageSize - margin, baseHeight - imageSize);
            PointF endPoint = new PointF(imageSize, imageSize);
            final PointF isCtrlPoint = new PointF(new Random().nextInt(baseWidth - imageSize),  new Random().nextInt(baseHeight - imageSize));
            final PointF isCtrlPoint2 = new PointF(new Random().nextInt(baseWidth - imageSize), new Random().nextInt(baseHeight - imageSize));
            valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(isCtrlPoint, isCtrlPoint2), startPoint, endPoint);
            valueAnimator.setTarget(image);
            valueAnimator.addUpdateListener(animation->{
                PointF pointF = (PointF) animation.getAnimatedValue();
                image.setX(pointF.x);
                image.setY(pointF.y);
            });
        }
        // The outer setDuration(1000) applies to both children, so the path and the
        // fade/scale/spin stay in step.
        AnimatorSet animatorSetEnd = new AnimatorSet();
        animatorSetEnd.playTogether(endAnimatorSet, valueAnimator);
        animatorSetEnd.setInterpolator(new LinearInterpolator());
        animatorSetEnd.setDuration(1000);
        animatorSetEnd.setTarget(image);
        // The image is removed before the listener is told, so the listener sees this layout
        // without it.
        animatorSetEnd.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeView(image);
                animationEndListener.onAnimationEnd();
            }
        });
        animatorSetEnd.start();
    }

    public void setAnimationEnd(AnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }

    /**
     * 动画结束
     */
    public interface AnimationEndListener{
        void onAnimationEnd();
    }
}
