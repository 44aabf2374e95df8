/*
 * Static helpers that animate views during add-to-cart and promotion flows, and that build styled
 * price and promotion text. The fly methods add a temporary image to rootLayout and move it along
 * a quadratic Bezier path toward a destination view. Builders joined with andAnimate run on one
 * ViewAnimator at the same time. Its onStop removes the temporary view and notifies the optional
 * AnimStopListener. playScaleBounce keeps its running animator in the shared static pulseAnimator,
 * so a later call can cancel it first; the hide step clears it when it ends. The text builders
 * return SpannableStringBuilders with size, style and colour spans at computed offsets, and
 * showDepositTipDialog shows a tip dialog on the current top Activity.
 */
package app.product.tracking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.elrotia.library.common.McdLifecycleCallback;
import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.BitmapUtil;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.product.R;
import com.elrotia.product.model.cart.CartPromptBind;

import app.product.listener.ShiftedTextSpan;
import app.product.callback.AnimStopListener;
import app.ui.animation.BezierInterpolator;

import java.util.HashMap;
import java.util.Set;

/**
 * 描述：产品动画效果类
 */
public class ProductAnimHelper {

    /**
     * 心形跳动动画
     */
    public static ViewAnimator pulseAnimator;

    /**
     * 点击图片添加购物车的动画效果
     *
     * @param context 上下文
     * @param clickView      点击显示的view
     * @param rootLayout     全局当前view的根Layout
     * @param destinationView   到达的View， 一般为工具条 购物车的位置
     * @param imageUrl       图片的URL地址
     * @param listener       动画结束后的回调接口 AnimListener
     */
    public static void flyImageToView(final Context context, final View clickView,
                                      final View destinationView, final ViewGroup rootLayout,
                                      final String imageUrl, final AnimStopListener listener) {
        // Any missing input skips the animation but still fires the listener, so a caller waiting
        // for the end is not left hanging; an empty imageUrl counts as missing here.
        if (clickView == null || destinationView == null || TextUtils.isEmpty(imageUrl) || rootLayout == null || context == null) {
            if (listener != null) {
                listener.onAnimStop();
            }
            return;
        }
        final int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
        clickView.getLocationInWindow(start_location);// 获取当前的坐标（这里是窗口内的坐标）
        final int[] end_location = new int[2];
        destinationView.getLocationInWindow(end_location); //购物车位置
        // The end x is shifted 10dp to the right of the destination's left edge; the y stays at
        // the destination's top edge.
        end_location[0] = end_location[0] + ExtendUtil.dip2px(context, 10);
        Path path = new Path();
        path.moveTo(start_location[0], start_location[1]);// 开始绘制贝塞尔曲线
        // The control point sits at the start height above the end x, so the image first travels
        // mostly sideways and then turns toward the target. Example on a 3x screen: start
        // (100,800), destination at (480,1700), 10dp = 30px gives end (510,1700), control
        // (540,800) and endpoint (540,1700). The extra 30 is raw pixels, not dp.
        path.quadTo(end_location[0] + 30, start_location[1], end_location[0] + 30, end_location[1]);// 二阶贝塞尔曲线
        // The image starts at the tapped view's size and shrinks to a 32dp square on the way.
        final int beginW = clickView.getWidth();
        final int mBeginH = clickView.getHeight();
        int mEndW = ExtendUtil.dip2px(context, 32);
        int mEndH = ExtendUtil.dip2px(context, 32);

        // A new image view is created for each call and added to rootLayout, so a fast second tap
        // gets its own copy.
        final McdImage animImg = new McdImage(context);
        animImg.setImageUrl(imageUrl);
        rootLayout.addView(animImg, new CoordinatorLayout.LayoutParams(beginW, mBeginH));// 把动画小球添加到动画层
        // Width, height (through animateHeight) and path motion are three builders joined by
        // andAnimate, so they play together for 500 ms.
        AnimationBuilder widthBuilder = ViewAnimator.animate(animImg);
        widthBuilder.width(new float[]{beginW, mEndW});
        widthBuilder.duration(500);
        AnimationBuilder heightBuilder = widthBuilder.andAnimate(animImg);
        animateHeight(heightBuilder, new float[]{mBeginH, mEndH});
        heightBuilder.duration(500);
        AnimationBuilder pathBuilder = heightBuilder.andAnimate(animImg);
        pathBuilder.path(path);
        // The duration is also set on the shared ViewAnimator that all three builders belong to.
        ViewAnimator animator = pathBuilder.viewAnimator;
        animator.duration(500);
        // On stop, the caller is notified first, then ExtendUtil gives vibration feedback, then
        // the temporary view is removed so finished images do not pile up in rootLayout.
        animator.onStop(new AnimationListener.Stop() {
            @Override
            public void onStop() {
                if (listener != null) {
                    listener.onAnimStop();
                }
                ExtendUtil.doVibration(rootLayout.getContext(), 0);
                rootLayout.removeView(animImg);
            }
        });
        animator.start();
    }

    /**
     * 点击图片添加购物车的动画效果
     *
     * @param context            上下文
     * @param clickView          点击显示的view  图片
     * @param destinationView 到达的View， 购物车的位置
     * @param rootLayout         全局当前view的根Layout
     * @param imageUrl           图片的URL地址
     * @param listener           动画结束后的回调接口 AnimListener
     */
    public static void flyImageWithFade(final Context context, final View clickView,
                                          final View destinationView, final ViewGroup rootLayout,
                                          final String imageUrl, final AnimStopListener listener) {

        // Unlike flyImageToView, a missing input here returns without calling the listener.
        if (clickView == null || destinationView == null || rootLayout == null || context == null) {
            return;
        }
        int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
        // A precomputed int[] stored under the mcd_image_product tag overrides the measured window
        // position. The instanceof test already rejects null and any other tag type.
        Object productLoc = clickView.getTag(R.id.mcd_image_product);
        if (productLoc != null && productLoc instanceof int[]) {
            start_location = (int[]) productLoc;
        } else {
            clickView.getLocationInWindow(start_location);// 获取当前的坐标（这里是窗口内的坐标）
        }
        final int[] end_location = new int[2];
        destinationView.getLocationInWindow(end_location); //购物车Bottom的位置
        //终点
        final int  bottomY = end_location[1] + destinationView.getHeight();
        // The end point centres the tapped view's box on the destination. Example: destination at
        // (900,1600) sized 120x120, tapped view 200x200: end x = 900 + (120-200)/2 = 860 and end y
        // = 1600 + 60 - 100 = 1560.
        end_location[0] = end_location[0] + ( destinationView.getWidth() - clickView.getWidth() ) / 2;
        end_location[1] = end_location[1] + destinationView.getHeight() / 2 - clickView.getHeight() / 2;
        Path path = new Path();
        path.moveTo(start_location[0], start_location[1]);// 开始绘制贝塞尔曲线
        // With the control point equal to the start, the quadratic curve is a straight segment.
        // The easing comes only from the interpolator below.
        path.quadTo(start_location[0], start_location[1], end_location[0], end_location[1]);// 二阶贝塞尔曲线
        // productImg must already exist in rootLayout with id iv_animator. It is used without a
        // null check, and it is reused and hidden again at the end rather than removed.
        final McdImage productImg = rootLayout.findViewById(R.id.iv_animator);
        final McdImage animImg = new McdImage(context);
        // An empty URL shows the failure drawable on both images instead of loading.
        if(TextUtils.isEmpty(imageUrl)){
            productImg.setImageResourceId(R.drawable.lib_image_failure);
            animImg.setImageResourceId(R.drawable.lib_image_failure);
        }else {
            productImg.setImageUrl(imageUrl);
            animImg.setImageUrl(imageUrl);
        }

        // Both images get the tapped view's width and height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                clickView.getWidth(), clickView.getHeight());
        productImg.setLayoutParams(params);
        productImg.setVisibility(View.VISIBLE);
        rootLayout.addView(animImg, params);// 把动画小球添加到动画层
        // PathMeasure walks the path by distance. The custom animation below feeds it values from
        // 0 to the path length, so each frame maps to a point along the segment.
        PathMeasure pathMeasure = new PathMeasure(path, false);
        final float[] position = new float[2];
        PathInterpolator mPResult = new PathInterpolator(0.65f, 0f, 0.35f, 1f);
        // productImg and the temporary copy both fade to 0.8 alpha and shrink to 0.8 scale while
        // they travel.
        AnimationBuilder productBuilder = ViewAnimator.animate(productImg);
        productBuilder.property("alpha", new float[]{1, 0.8f});
        float[] productScale = {1, 0.8f};
        productBuilder.scaleX(productScale);
        productBuilder.property("scaleY", productScale);
        AnimationBuilder animBuilder = productBuilder.andAnimate(new View[]{animImg});
        animBuilder.property("alpha", new float[]{1, 0.8f});
        float[] animScale = {1, 0.8f};
        animBuilder.scaleX(animScale);
        animBuilder.property("scaleY", animScale);
        // The update runs on productImg but places both views at the same point each frame, so
        // they move as one.
        AnimationBuilder pathBuilder = animBuilder.andAnimate(new View[]{productImg});
        pathBuilder.custom(new AnimationListener.Update<View>() {
            @Override
            public void update(View v, float value) {
                pathMeasure.getPosTan(value, position, null);//position此时就是当前贝塞尔曲线上的坐标：[0] 存储的是 x坐标，[1] 是 y坐标
                v.setX(position[0]);
                v.setY(position[1]);
                animImg.setX(position[0]);
                animImg.setY(position[1]);
                // When the point rises above the destination's bottom (a smaller y) while
                // productImg is visible, the temporary copy is hidden and only productImg stays on
                // screen.
                if (v.getVisibility() == View.VISIBLE && position[1] < bottomY) {
                    animImg.setVisibility(View.INVISIBLE);
                }
            }
        }, new float[]{0, pathMeasure.getLength()});
        // The interpolator and duration set here cover the shared animator, so the fade, scale and
        // path all ease together over 500 ms.
        pathBuilder.interpolator(mPResult);
        pathBuilder.duration(500);
        // productImg is only set to GONE because it belongs to the layout; the temporary copy is
        // removed from rootLayout.
        pathBuilder.onStop(new AnimationListener.Stop() {
            @Override
            public void onStop() {
                if (listener != null) {
                    listener.onAnimStop();
                }
                productImg.setVisibility(View.GONE);
                rootLayout.removeView(animImg);
            }
        });
        pathBuilder.start();
    }

    /**
     * 点击图片添加购物车的动画效果2
     *
     * @param context         上下文
     * @param clickView       点击显示的view
     * @param destinationView 到达的View， 一般为工具条
     * @param rootLayout      全局当前view的根Layout
     * @param listener        动画结束后的回调接口 AnimListener
     */
    public static void flyBitmapToView(final Context context, final View clickView,
                                       final View destinationView, final ViewGroup rootLayout,
                                       final AnimStopListener listener) {
        // Missing input skips the animation but still fires the listener, as in flyImageToView.
        if (clickView == null || destinationView == null || rootLayout == null || context == null) {
            if (listener != null) {
                listener.onAnimStop();
            }
            return;
        }
        final int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
        clickView.getLocationInWindow(start_location);// 获取当前的坐标（这里是窗口内的坐标）
        final int[] end_location = new int[2];
        destinationView.getLocationInWindow(end_location); //购物车位置
        // The path and end size are built the same way as in flyImageToView: a 10dp shift, a
        // control point at the start height, +30px, and a 32dp target.
        end_location[0] = end_location[0] + ExtendUtil.dip2px(context, 10);
        Path path = new Path();
        path.moveTo(start_location[0], start_location[1]);// 开始绘制贝塞尔曲线
        path.quadTo(end_location[0] + 30, start_location[1], end_location[0] + 30, end_location[1]);// 二阶贝塞尔曲线
        final int beginW = clickView.getWidth();
        final int mBeginH = clickView.getHeight();
        int mEndW = ExtendUtil.dip2px(context, 32);
        int mEndH = ExtendUtil.dip2px(context, 32);
        // A bitmap snapshot of the tapped view is flown instead of a URL image. The tapped view is
        // hidden so that only the copy appears to move.
        Bitmap bitmap = BitmapUtil.createBitmap(clickView);
        final ImageView animImg = new ImageView(context);
        animImg.setImageBitmap(bitmap);
        clickView.setVisibility(View.GONE);
        rootLayout.addView(animImg, new CoordinatorLayout.LayoutParams(beginW, mBeginH));// 把动画小球添加到动画层
        // This easing curve is used with an 800 ms duration for the width, height and path
        // builders that run together.
        BezierInterpolator mPResult = new BezierInterpolator(0.75f, 0f, 0.35f, 1f);
        AnimationBuilder widthBuilder = ViewAnimator.animate(animImg);
        widthBuilder.width(new float[]{beginW, mEndW});
        widthBuilder.duration(800);
        AnimationBuilder heightBuilder = widthBuilder.andAnimate(animImg);
        animateHeight(heightBuilder, new float[]{mBeginH, mEndH});
        heightBuilder.duration(800);
        AnimationBuilder pathBuilder = heightBuilder.andAnimate(animImg);
        pathBuilder.path(path);
        pathBuilder.interpolator(mPResult);
        pathBuilder.duration(800);
        // The snapshot view is removed after the listener runs.
        pathBuilder.onStop(new AnimationListener.Stop() { // 结束后删除
            @Override
            public void onStop() {
                if (listener != null) {
                    listener.onAnimStop();
                }
                rootLayout.removeView(animImg);
            }
        });
        pathBuilder.start();
    }

    /**
     * View 渐显
     */
    public static void fadeIn(View icon) {
        if (icon == null) {
            return;
        }
        // Alpha is set to 0 before the view is made visible, so it does not flash at full opacity
        // before the fade starts.
        icon.setAlpha(0f);
        icon.setVisibility(View.VISIBLE);
        AnimationBuilder builder = ViewAnimator.animate(icon);
        builder.property("alpha", new float[]{0f, 1});
        builder.duration(300);
        ViewAnimator animator = builder.viewAnimator;
        // The stop handler forces alpha to 1, so the view ends fully opaque even if the animation
        // stops early.
        animator.onStop(new AnimationListener.Stop() {
            @Override
            public void onStop() {
                icon.setAlpha(1);
            }
        });
        animator.start();
    }

    /**
     * 点击图片添加购物车的动画效果3
     *
     * @param context      上下文
     * @param start_loc    加号按钮的位置
     * @param end_loc      动画结束位置
     * @param clickView    加号按钮
     * @param scale        动画缩放比例
     * @param rootLayout   全局当前view的根Layout
     * @param imageUrl     图片的URL地址
     * @param listener     动画结束后的回调接口 AnimListener
     */
    public static void flyImageFromPoint(final Context context, final int[] start_loc,
                                         final int[] end_loc,
                                         final View clickView,
                                         final float scale,
                                         final ViewGroup rootLayout,
                                         final String imageUrl,
                                         final AnimStopListener listener) {

        // A missing view or context returns without calling the listener. start_loc and end_loc
        // are not checked and must hold at least two ints each (x, y).
        if (clickView == null || rootLayout == null || context == null) {
            return;
        }
        Path path = new Path();
        path.moveTo(start_loc[0], start_loc[1]);// 开始绘制贝塞尔曲线
        // The control point equals the start, so the flight is a straight line that the
        // interpolator eases.
        path.quadTo(start_loc[0], start_loc[1], end_loc[0], end_loc[1]);// 二阶贝塞尔曲线
        final McdImage animImg = new McdImage(context);
        animImg.setImageUrl(imageUrl);
        // The copy starts invisible, so it does not show at its default position before the
        // animation begins.
        animImg.setAlpha(0);
        rootLayout.addView(animImg, new CoordinatorLayout.LayoutParams(clickView.getWidth(), clickView.getHeight()));// 把动画小球添加到动画层
        BezierInterpolator mPResult = new BezierInterpolator(0.5f, 0f, 0.2f, 1f);
        AnimationBuilder scaleBuilder = ViewAnimator.animate(animImg);
        // With a single value, scale animates from the view's current scale (1 for a new view) to
        // scale.
        float[] scaleValues = {scale};
        scaleBuilder.scaleX(scaleValues);
        scaleBuilder.property("scaleY", scaleValues);
        scaleBuilder.duration(300);
        AnimationBuilder alphaBuilder = scaleBuilder.andAnimate(animImg);
        // Alpha goes 0 to 1 to 0 within the same 300 ms, so the copy appears mid-flight and has
        // faded out by the end point.
        alphaBuilder.property("alpha", new float[]{0f, 1, 0f});
        alphaBuilder.duration(300);
        AnimationBuilder pathBuilder = alphaBuilder.andAnimate(animImg);
        pathBuilder.path(path);
        pathBuilder.interpolator(mPResult);
        pathBuilder.duration(300);
        pathBuilder.onStop(new AnimationListener.Stop() { // 结束后删除
            @Override
            public void onStop() {
                // Alpha is reset to 0 before the listener runs and the view is removed.
                animImg.setAlpha(0);
                if (listener != null) {
                    listener.onAnimStop();
                }
                rootLayout.removeView(animImg);
            }
        });
        pathBuilder.start();
    }

    /**
     * 心形跳动ScaleY动画
     *
     * @param view 插入到的view
     */
    public static void playScaleYBounce(View view) {
        if (view == null) {
            return;
        }
        AnimationBuilder builder = ViewAnimator.animate(view);
        // Both axes overshoot to 1.2, dip to 0.95, settle through 1.01 and end at 1 over 800 ms,
        // giving a bounce from nothing to full size.
        float[] values = {0, 1.2f, 0.95f, 1.01f, 1};
        builder.scaleX(values);
        builder.property("scaleY", values);
        builder.duration(800);
        builder.start();
    }

    /**
     * 心形跳动动画
     * @param destinationView 插入到的view
     */
    public static void playScaleBounce(final View destinationView) {
        if (destinationView == null) {
            return;
        }
        // Only one pulse runs at a time; a running one is cancelled through the shared static
        // before a new one is scheduled.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        // The work is posted to the view's queue, and width and height are read inside it for the
        // pivot.
        destinationView.post(new Runnable() {
            @Override
            public void run() {
                destinationView.setVisibility(View.VISIBLE);
                // The pivot is 33dp in from the right edge, on the bottom edge. Example: width
                // 300px and 33dp = 99px at 3x gives pivot x 201 and pivot y equal to the height.
                float translationX = destinationView.getWidth() - ExtendUtil.dip2px(destinationView.getContext(), 33);
                float translationY = destinationView.getHeight();
                float scale = 1.2f;
                AnimationBuilder showBuilder = ViewAnimator.animate(destinationView);
                showBuilder.pivotX(translationX);
                showBuilder.pivotY(translationY);
                float[] showScale = {0, scale, 0.9f, 1};
                showBuilder.property("scaleX", showScale);
                showBuilder.property("scaleY", showScale);
                showBuilder.duration(500);
                // thenAnimate starts the hide after the 500 ms show ends. It then waits 3000 ms
                // before shrinking through 1.2 back to 0, so the view stays visible for about
                // three seconds.
                AnimationBuilder hideBuilder = showBuilder.thenAnimate(destinationView);
                float[] hideScale = {1, 0.9f, scale, 0};
                hideBuilder.property("scaleX", hideScale);
                hideBuilder.property("scaleY", hideScale);
                hideBuilder.duration(500);
                hideBuilder.startDelay(3000);
                // When the hide ends, the view is set to GONE and the static is cleared, so the
                // next call has nothing to cancel.
                hideBuilder.onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        destinationView.setVisibility(View.GONE);
                        pulseAnimator = null;
                    }
                });
                // The animator returned by start is kept in the shared static, which the cancel
                // step above uses.
                pulseAnimator = hideBuilder.start();
            }
        });

    }

    /**
     * 时光卡旋转动画
     */
    public static void playTimeCardRotation(final Context context, final View sacleImageView, final View rotationImageView) {
        if (context == null || sacleImageView == null || rotationImageView == null) {
            return;
        }
        // Five animation resources play one after another on rotationImageView. Each end listener
        // starts the next, and an5 has no listener, so the chain stops there.
        final Animation an1 = AnimationUtils.loadAnimation(context, R.anim.product_anim_time_card_rotate_one);
        final Animation an2 = AnimationUtils.loadAnimation(context, R.anim.product_anim_time_card_rotate_two);
        final Animation an3 = AnimationUtils.loadAnimation(context, R.anim.product_anim_time_card_rotate_three);
        final Animation an4 = AnimationUtils.loadAnimation(context, R.anim.product_anim_time_card_rotate_four);
        final Animation an5 = AnimationUtils.loadAnimation(context, R.anim.product_anim_time_card_rotate_five);
        // an1's listener is attached right after starting. End callbacks fire on later frames, so
        // it is in place before an1 finishes.
        rotationImageView.startAnimation(an1);
        an1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rotationImageView.startAnimation(an2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        an2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rotationImageView.startAnimation(an3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        an3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rotationImageView.startAnimation(an4);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        an4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rotationImageView.startAnimation(an5);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * @param context      上下文对象
     * @param priceStr     价格字符串
     * @param titleSize    价格前缀字体的大小
     * @param unitSize     小数部分字体大小
     * @param nuimSize     附加字符串字体大小
     * @param affixesStr   附加字符串支持传入部分
     */
    public static SpannableStringBuilder buildPriceText(Context context, String priceStr,
                                                        int titleSize, int unitSize, int nuimSize, String affixesStr) {
        // Delegates with isMaxSale false and width 0, so neither the bold-italic style nor the
        // ShiftedTextSpan is applied.
        return buildPriceText(context, priceStr, titleSize, unitSize, nuimSize, affixesStr, false, 0);
    }

    public static SpannableStringBuilder buildPriceText(Context context, String priceStr,
                                                        int titleSize, int unitSize, String affixesStr) {
        // The decimal-part size is reused for the affix.
        return buildPriceText(context, priceStr, titleSize, unitSize, unitSize, affixesStr);
    }

    /**
     *
     * @param context      上下文对象
     * @param priceStr     价格字符串
     * @param titleSize    价格前缀字体的大小
     * @param unitSize     小数部分字体大小
     * @param nuimSize     附加字符串字体大小
     * @param affixesStr   附加字符串支持传入部分
     * @param isMaxSale    是否是限量活动
     * @param maxSaleWidth 限量活动内的图片宽度
     */
    public static SpannableStringBuilder buildPriceText(Context context, String priceStr,
                                                        int titleSize, int unitSize, int nuimSize, String affixesStr, boolean isMaxSale, int maxSaleWidth) {
        // A null context or empty price gives an empty builder with no spans.
        if (context == null || TextUtils.isEmpty(priceStr)) {
            return new SpannableStringBuilder("");
        }
        String price = context.getString(R.string.product_price);
        SpannableStringBuilder mBuilder = new SpannableStringBuilder();
        // The text is built as the price label, one space string, the price, then the optional
        // affix, in that order.
        mBuilder.append(price).append(context.getString(R.string.product_space)).append(priceStr);
        int affixesLen = 0;
        int affixesDivideFrom = -1;
        int affixesDivideBefore = -1;
        if (!TextUtils.isEmpty(affixesStr)) {//传入附加字符串  例如(起)
            affixesLen = affixesStr.length();//附加字符串的长度
            mBuilder.append(affixesStr);
            // The affix offset is the first occurrence of affixesStr in the whole built text.
            affixesDivideFrom = mBuilder.toString().indexOf(affixesStr);//附加字符串的起点
            affixesDivideBefore = affixesDivideFrom + affixesStr.length();//附加字符串的终点
        }
        int position = mBuilder.toString().indexOf(price);//找出“价格”的起点
        // The title span covers a fixed two characters from the label's start. Example with a
        // one-character label: "L 12.50" plus affix "起" gives position 0, elsePosition 2 and
        // unitFrom 7.
        int elsePosition = position + 2;//“价格”及其后空格的终点
        // The first "." in the text marks where the smaller decimal size begins; in the example
        // that is index 4.
        int tempPosition = mBuilder.toString().indexOf(".");//找出小数点的位置
        // unitFrom is where the price ends and the affix begins, or the text's end when there is
        // no affix.
        int unitFrom = mBuilder.length() - affixesLen;
        try {
            //控制字体样式
            if (position >= 0) {
                // The label and its following space get titleSize in dp (the true flag).
                mBuilder.setSpan(CharacterStyle.wrap(new AbsoluteSizeSpan(titleSize, true)), position, elsePosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                if (isMaxSale) {//如果是限量活动处理
                    // Inserting the space shifts the affix to the right by the space's length, so
                    // the affix offsets are moved by the same amount.
                    String space = context.getString(R.string.product_space);
                    // Inserting at unitFrom puts the space between the price and the affix. The
                    // price still spans elsePosition to unitFrom, so the bold-italic range below
                    // needs no shift.
                    mBuilder.insert(unitFrom, space);
                    if (affixesDivideFrom >= unitFrom) {
                        affixesDivideFrom += space.length();
                        affixesDivideBefore += space.length();
                    }
                    mBuilder.setSpan(CharacterStyle.wrap(new StyleSpan(Typeface.BOLD_ITALIC)), elsePosition, unitFrom, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            // The shift span is applied whenever a non-zero width is passed, whether or not
            // isMaxSale is set, and covers the price characters between the label and unitFrom.
            if(maxSaleWidth != 0 && elsePosition >=0 && unitFrom >=0) {
                mBuilder.setSpan(new ShiftedTextSpan(0, maxSaleWidth), elsePosition, unitFrom, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            //小数部分字体大小
            if (tempPosition > 0) {
                // In the example, ".50" at [4,7) gets unitSize while "12" keeps the default size.
                mBuilder.setSpan(CharacterStyle.wrap(new AbsoluteSizeSpan(unitSize, true)), tempPosition, unitFrom, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            //附加字符串（例如：起）
            if (affixesDivideFrom >= 0) {
                // The affix size uses the offsets after any shift made for the inserted space.
                mBuilder.setSpan(new AbsoluteSizeSpan(nuimSize, true), affixesDivideFrom, affixesDivideBefore, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e("e.a.b.h.f", "get price for show error: " + e.getMessage());
        }
        return mBuilder;
    }


    /**
     * 构建营销促销的文字
     *
     * @param context 上下文
     * @param text    原文
     * @param promptViewSpanHashMap 设置的字符串位置
     * @return 构建好后的字符串
     */
    public static SpannableStringBuilder buildPromptText(Context context, String text,
                                                         HashMap<Integer, CartPromptBind> promptViewSpanHashMap) {
        // A null context or empty text gives an empty builder; a null or empty map returns the
        // plain text.
        if (context == null || TextUtils.isEmpty(text)) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder mBuilder = new SpannableStringBuilder(text);
        if (promptViewSpanHashMap == null || promptViewSpanHashMap.isEmpty()) {
            return mBuilder;
        }
        Set<Integer> keySet = promptViewSpanHashMap.keySet();
        // Each map key is a start offset into text, and the span length is the bind's text length.
        // Example: text "Save 5 now", key 5 and bind text "5" colour [5,6). The bind text is not
        // checked against the characters at that offset.
        for (Integer key : keySet) {
            CartPromptBind cartPromptBind = promptViewSpanHashMap.get(key);
            if (cartPromptBind == null) {
                continue;
            }
            String str = cartPromptBind.getText();
            if (str == null) {
                continue;
            }
            // An empty colour, or one that Color.parseColor rejects, falls back to the library red
            // resource. The catch also covers an exception from the first setSpan, after which the
            // fallback setSpan is tried with the same range.
            String snColor = cartPromptBind.getColor();
            if (!TextUtils.isEmpty(snColor)) {
                try {
                    int sn = Color.parseColor(snColor);
                    mBuilder.setSpan(new ForegroundColorSpan(sn), key, key + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    mBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.lib_red_DB0007)), key, key + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                mBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.lib_red_DB0007)), key, key + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return mBuilder;
    }

    /**
     * 显示提示弹窗
     * @param title 标题
     * @param content 内容
     */
    public static void showDepositTipDialog(String title, String content){
        // The dialog attaches to whatever Activity the lifecycle callback reports as on top; with
        // none, or one that is finishing, nothing is shown.
        Activity act = McdLifecycleCallback.getInstance().getTopActivity();
        if(act == null || act.isFinishing()){
            return;
        }
        View contentView = LayoutInflater.from(act).inflate(R.layout.product_dialog_deposit_tip, null);
        // The content view fills the width and is fixed at 280dp tall.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ExtendUtil.dip2px(act.getApplicationContext(), 280));
        contentView.setLayoutParams(layoutParams);
        ((TextView)contentView.findViewById(R.id.deposit_tip)).setText(content + "\n");
        // The common_known string is passed as the button text, and false is passed as the last
        // argument to DialogUtil.
        Dialog depositTip = DialogUtil.createCustomViewDialog(act, title, contentView, "", act.getString(R.string.common_known), null, null, false);

        // Finishing is checked again right before show, because the Activity may have started
        // finishing while the dialog was being built.
        if (!act.isFinishing()) {
            depositTip.show();
        }
    }

    /**
     * 高度变化动画
     */
    private static void animateHeight(AnimationBuilder builder, float[] values) {
        // Each frame writes the interpolated value, cast to int, as the view's layout height and
        // then requests layout, because height has no animatable view property. The view must
        // already have LayoutParams, which is why callers add it to rootLayout before building
        // this.
        builder.custom(new AnimationListener.Update<View>() {
            @Override
            public void update(View view, float value) {
                view.getLayoutParams().height = (int) value;
                view.requestLayout();
            }
        }, values);
    }

}
