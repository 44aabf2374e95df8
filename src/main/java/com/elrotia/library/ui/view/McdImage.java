/*
 * Loads images into a drawee view through two engines: URIs, resource ids and most non-GIF URLs go
 * through a Fresco controller built from an ImageRequest, while paths ending in ".gif" and the
 * rounded, placeholder and bitmap-callback loaders use Glide requests aimed at this view or at a
 * custom target. Loaders record the requested source in imageUrl before starting, and most Glide
 * loaders return early when ExtendUtil reports the context as destroyed. The Glide bitmap targets
 * store the decoded bitmap in currentBitmap and set the view's aspect ratio, and onLongClick later
 * hands that bitmap and imageUrl to SaveImageTask. Fresco and Glide failures on several paths end
 * in logLoadFailure, which saves a JSON event describing the failed URL.
 */
package com.elrotia.library.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elrotia.appcatch.AppInfoOperateProvider;
import com.elrotia.library.R;
import com.elrotia.library.common.McdLifecycleCallback;
import com.elrotia.library.model.McdImageLoaderInfo;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.NetWorkUtils;

import app.core.common.task.ActivityTaskRunner;
import app.ui.listener.RoundCornerTransformation;
import app.ui.listener.RoundedBitmapTransform;
import app.core.common.ui.image.save.SaveImageListener;
import app.core.common.ui.image.save.SaveImageTask;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.Arrays;

/**
 * Drawee view that is also its own long-click listener, but it only handles long presses after
 * setSaveImageListener registers it.
 */
public class McdImage extends SimpleDraweeView implements View.OnLongClickListener {


    /**
     * 当前加载图片的URL
     */
    public String imageUrl = null;

    /**
     * 保存图片监听回调
     */
    public SaveImageListener saveListener;
    /**
     * 当前的Bitmap图片
     */
    public Bitmap currentBitmap;

    /**
     * 上报图片加载失败
     *
     * @param errorUrl
     * @param throwable
     */
    public static void reportLoadFailure(@NonNull McdImage image, String errorUrl, Throwable throwable) {
        // Static entry point used from the anonymous listeners below with McdImage.this; it simply
        // forwards to the instance method logLoadFailure.
        image.logLoadFailure(errorUrl, throwable);
    }

    /**
     * 根据图片宽高调整布局
     *
     * @param image
     * @param closeableBitmap
     * @param needAdjustedLayout
     */
    public static void adjustLayout(McdImage image, ImageInfo closeableBitmap, boolean needAdjustedLayout) {
        // Static entry point used from the Fresco listeners in loadImageAndAdjustLayout; it
        // forwards to adjustLayoutToImage.
        image.adjustLayoutToImage(closeableBitmap, needAdjustedLayout);
    }


    public McdImage(Context context) {
        super(context);
        // Each constructor installs the default failure image, so views made in code and views
        // inflated from XML start with the same failure drawable until setFailureImage replaces
        // it.
        applyDefaultFailureImage();
    }

    public McdImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaultFailureImage();
    }

    public McdImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDefaultFailureImage();
    }

    /**
     * 应用默认加载失败图片
     */
    public final void applyDefaultFailureImage() {
        // Uses the resource-id overload so the default failure image is drawn with FIT_END scaling
        // rather than the hierarchy's default scale type.
        getHierarchy().setFailureImage(R.drawable.lib_image_failure, ScalingUtils.ScaleType.FIT_END);
    }

    /**
     * 设置加载失败的图片
     *
     * @param resId
     */
    public void setFailureImage(int resId) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        hierarchy.setFailureImage(getResources().getDrawable(resId));
    }

    /**
     * 设置drawable
     *
     * @param drawable
     */
    public void setDrawable(Drawable drawable) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        // Builds and installs a default hierarchy when none exists yet, so the background can be
        // set even before any image load. The drawable goes into the background layer, so a later
        // image load draws on top of it rather than replacing it.
        if (hierarchy == null) {
            hierarchy = new GenericDraweeHierarchyBuilder(getResources()).build();
            setHierarchy(hierarchy);
        }
        hierarchy.setBackgroundImage(drawable);
    }

    /**
     * 设置加载失败的图片
     *
     * @param drawable
     */
    public void setFailureImage(Drawable drawable) {
        getHierarchy().setFailureImage(drawable);
    }

    /**
     * 设置占位图
     *
     * @param resId
     */
    public void setPlaceHolder(int resId) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        hierarchy.setPlaceholderImage(getResources().getDrawable(resId));
    }

    /**
     * 设置占位图
     *
     * @param drawable
     */
    public void setPlaceHolder(Drawable drawable) {
        getHierarchy().setPlaceholderImage(drawable);
    }


    @Override
    public void setImageURI(@Nullable String uriString) {
        // A null string becomes a null Uri, which loadImageWithListener ignores, so the view keeps
        // whatever it showed before.
        setImageURI(uriString != null ? Uri.parse(uriString) : null);

    }

    @Override
    public void setImageURI(Uri imageUri) {
        loadImageWithListener(imageUri, null);
    }

    /**
     * 加载Gif 图片
     *
     * @param imageUri
     */
    private void setGifUrl(Uri imageUri) {
        // Returns without loading when the context is already destroyed or the Uri is null.
        if (ExtendUtil.isContextDestroy(getContext())) return;
        if (imageUri == null) return;
        imageUrl = imageUri.toString();
        Context context = getContext();
        // Glide draws straight into this view and dontAnimate drops the fade-in. This path
        // bypasses the drawee controller and does not touch currentBitmap.
        Glide.with(context).asDrawable().load((Object) imageUri).dontAnimate().into(this);
    }


    /**
     * 设置Image URI
     *
     * @param imageUri
     */
    public void setImageUrl(Uri imageUri) {
        if (imageUri == null) return;
        imageUrl = imageUri.toString();
        // Only sources whose text ends in ".gif" go to Glide; every other Uri takes the Fresco
        // path.
        if (isGifUrl(imageUri.toString())) {
            setGifUrl(imageUri);
        } else {
            setImageURI(imageUri);
        }
    }

    /**
     * 加载Image
     *
     * @param url 图片地址
     */
    public void setImageUrl(String url) {
        // Unlike the Uri overload there is no null check here. isGifUrl returns false for null or
        // empty text, so a null url reaches setImageURI(String), becomes a null Uri and is
        // ignored.
        imageUrl = url;
        if (isGifUrl(url)) {
            setGifUrl(url);
        } else {
            setImageURI(url);
        }
    }

    /**
     * 加载Gif
     *
     * @param url 图片地址
     */
    public void setGifUrl(String url) {
        if (ExtendUtil.isContextDestroy(getContext())) return;
        imageUrl = url;
        Context context = getContext();
        // Loads the URL as a drawable into this view, so an animated GIF plays through Glide
        // instead of the drawee controller.
        Glide.with(context).asDrawable().load(url).dontAnimate().into(this);
    }

    /**
     * 设置圆角图片
     *
     * @param url
     * @param radius
     */
    public void setRoundedImageUrl(String url, float radius) {
        imageUrl = url;
        // GIF URLs are rounded by a Glide transformation on the bitmap itself. Other URLs are
        // loaded by Fresco and rounded by hierarchy rounding params, which stay on the hierarchy
        // and also apply to later loads until they are changed.
        if (isGifUrl(url)) {
            loadUniformRadiusImage(url, radius);
        } else {
            setImageURI(url);
            RoundingParams roundingParams = RoundingParams.fromCornersRadii(radius, radius, radius, radius);
            getHierarchy().setRoundingParams(roundingParams);
        }
    }

    /**
     * 获取图片的Url
     *
     * @return
     */
    public String getImageSourceUrl() {
        return imageUrl;

    }

    /**
     * 长按图片保存图片
     *
     * @param v
     * @return
     */
    @Override
    public boolean onLongClick(View v) {
        if (saveListener != null) {
            // Saving needs an Activity for the task runner; any other context reports a failed
            // result with code 3 and an empty message.
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                // currentBitmap is only assigned by the Glide bitmap loaders, so after a Fresco or
                // plain Glide load it still holds null or an earlier bitmap.
                SaveImageTask saveImageTask = new SaveImageTask(currentBitmap, activity, saveListener, imageUrl);
                if (activity != null) {
                    new ActivityTaskRunner(activity, saveImageTask).start();
                }
            } else {
                saveListener.onSaveImageResult(false, 3, "");
            }
        }
        // The long press is consumed whenever a save listener is set, even if no save task was
        // started.
        return saveListener != null;
    }

    /**
     * 设置保存图片监听
     *
     * @param saveImageListener
     */
    public void setSaveImageListener(SaveImageListener saveImageListener) {
        // Registers this view as its own long-click listener. If null is passed the registration
        // stays, but onLongClick then does nothing and returns false.
        setOnLongClickListener(this);
        this.saveListener = saveImageListener;
    }


    /**
     * 加载图片回调接口
     */
    public interface ImageLoadCallback {

        void onFail();

        /**
         * Glide bitmap loaders pass the decoded bitmap here, but loadImageWithCallbackAndLayout
         * passes null because Fresco only supplies ImageInfo there.
         */
        void onSuccess(Bitmap bitmap);
    }


    /**
     * 以Bitmap加载图片并回调
     *
     * @param url
     * @param imageLoadCallback 加载回调
     */
    public void loadImageWithCallback(String url, ImageLoadCallback imageLoadCallback) {
        // Returns without loading or calling back when the context is already destroyed.
        if (ExtendUtil.isContextDestroy(getContext())) return;
        imageUrl = url;
        // The raw SimpleTarget delivers an untyped resource; because the request is asBitmap, the
        // cast to Bitmap below holds.
        Glide.with(getContext()).asBitmap().load((Object) url).into(new SimpleTarget() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (imageLoadCallback != null) {
                    imageLoadCallback.onFail();
                }
            }

            @Override
            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                Bitmap bitmap = (Bitmap) resource;
                currentBitmap = bitmap;
                if (imageLoadCallback != null) {
                    imageLoadCallback.onSuccess(bitmap);
                }
                // The ratio is width over height; for example, an 800x400 bitmap gives 2.0, so the
                // drawee sizes its free dimension to half the other.
                setAspectRatio((float) bitmap.getWidth() / bitmap.getHeight());
                // The display step is posted to the view's queue. A GIF is loaded again through
                // Glide to animate, because asBitmap yields only a still frame; other images show
                // the decoded bitmap directly.
                post(() -> {
                    if (isGifUrl(url)) {
                        setGifUrl(url);
                    } else {
                        setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    /**
     * 加载图片并设置四角圆角
     *
     * @param url
     * @param radius
     */
    public void setImageUrlWithRadii(String url, float radius, float radius2, float radius3, float radius4) {
        setImageUrl(url);
        // Rounding is skipped only when all four radii are negative. For example, passing -1 for
        // every corner leaves the hierarchy's current rounding in place.
        if (radius >= 0 || radius2 >= 0 || radius3 >= 0 || radius4 >= 0) {
            RoundingParams roundingParams = RoundingParams.fromCornersRadii(radius, radius2, radius3, radius4);
            getHierarchy().setRoundingParams(roundingParams);
        }
    }

    /**
     * 加载圆角图片 支持 Gif
     *
     * @param url=图片地址
     * @param radius=圆角半径
     */
    public void loadUniformRadiusImage(String url, float radius) {
        // Uses one radius for all four corners, through the transform path that has no CenterCrop
        // step.
        loadImageWithRadiiAndTransform(url, radius, radius, radius, radius);
    }


    /**
     * 加载圆角图片
     *
     * @param url          图片地址
     * @param topLeft      左上圆角
     * @param topRight     右上圆角
     * @param bottomLeft   左下圆角
     * @param bottomRight= 右下圆角
     */
    public void loadImageWithRadii(String url, float topLeft, float topRight, float bottomLeft, float bottomRight) {
        if (ExtendUtil.isContextDestroy(getContext())) return;
        imageUrl = url;
        // Glide applies the transformations in order. CenterCrop first crops the image to the
        // view's shape, then the corners are rounded on that cropped bitmap, so the curves line up
        // with the view's edges.
        RequestOptions requestOptions = new RequestOptions().transform(new CenterCrop(), new RoundedBitmapTransform(getContext(), topLeft, topRight, bottomLeft, bottomRight));
        Glide.with(getContext())
                .asDrawable().load(url).apply(requestOptions)
                .into(this);
    }

    /**
     * 加载圆角图片
     *
     * @param url        图片地址
     * @param topLeft    左上圆角
     * @param topRight   右上圆角
     * @param bottomLeft 左下圆角
     * @param bottomRight
     */
    public void loadImageWithRadiiAndTransform(String url, float topLeft, float topRight, float bottomLeft, float bottomRight) {
        if (ExtendUtil.isContextDestroy(getContext())) return;
        imageUrl = url;
        // dontAnimate disables the fade-in. This request has no CenterCrop, so the
        // RoundCornerTransformation below is the only transformation.
        RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).asDrawable().load((Object) url).dontAnimate();
        RoundCornerTransformation roundCornerTransformation = new RoundCornerTransformation(getContext(), topLeft, topRight,bottomLeft,bottomRight);
        requestBuilder.apply(new RequestOptions().transform(roundCornerTransformation)).into(this);
    }


    /**
     * 加载带 Failure 图片
     *
     * @param url
     * @param failureRes
     */
    public void loadImageWithFailureRes(String url, @DrawableRes int failureRes) {
        // Passing false means the layout params are never resized; only the aspect ratio follows
        // the loaded image.
        loadImageAndAdjustLayout(url, failureRes, false);
    }

    /**
     * 加载Gif+设置loopCount次数
     *
     * @param url       图片Url
     * @param loopCount 循环次数
     */
    public void loadGifWithLoopCount(final String url, final int loopCount) {
        if (ExtendUtil.isContextDestroy(getContext())) return;
        imageUrl = url;
        // A custom target receives the GifDrawable, so Glide does not place it in the view; the
        // success callback below does that by hand.
        Glide.with(getContext()).asGif().load((Object) url).into(new SimpleTarget() {
            @Override
            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                GifDrawable gifDrawable = (GifDrawable) resource;
                // A loopCount of -1, as setScaleImageUrlOrAsGif passes, matches
                // GifDrawable.LOOP_FOREVER.
                gifDrawable.setLoopCount(loopCount);
                setImageDrawable(gifDrawable);
                // The drawable must be started here because it was not handed to a view target,
                // which would otherwise start it.
                gifDrawable.start();
            }
        });
    }


    /**
     * 加载圆角图片（FitCenter）
     *
     * @param url
     * @param radius
     * @param loopCount
     */

    public void loadRoundedGifWithOption(final String url,float radius, int loopCount) {
        if (ExtendUtil.isContextDestroy(getContext())) return;
        imageUrl = url;
        // Scales with FitCenter before rounding the corners, so the whole image stays visible with
        // rounded corners.
        RequestOptions requestOptions = new RequestOptions()
                .transform(new FitCenter(), new RoundedBitmapTransform(getContext(),radius, radius,radius, radius))
                .fallback(loopCount);
        Glide.with(getContext())
                .asDrawable().load(url).apply(requestOptions).into(this);
    }

    /**
     * 加载圆角图片（CenterCrop）
     *
     * @param url
     * @param radius
     * @param loopCount
     */

    public void loadRoundedGifWithOptionCompat(final String url,float radius, int loopCount) {
        if (ExtendUtil.isContextDestroy(getContext())) return;
        imageUrl = url;
        // Same request as loadRoundedGifWithOption, except CenterCrop fills the view and crops the
        // overflow before the corners are rounded.
        RequestOptions requestOptions = new RequestOptions()
                .transform(new CenterCrop(), new RoundedBitmapTransform(getContext(),radius, radius,radius, radius))
                .fallback(loopCount);
        Glide.with(getContext())
                .asDrawable().load(url).apply(requestOptions).into(this);
    }


    /**
     * 加载圆角图片，带占位图
     *
     * @param url
     * @param rad
     * @param placeHolder
     */
    public void loadRoundedImageWithPlaceholder(String url,float rad,Drawable placeHolder) {
        if (ExtendUtil.isContextDestroy(getContext())) return;
        imageUrl = url;
        // The placeholder drawable is shown while the rounded, center-cropped image loads.
        RequestOptions requestOptions = new RequestOptions()
                .transform(new CenterCrop(), new RoundedBitmapTransform(getContext(),rad, rad,rad, rad))
                .placeholder(placeHolder);
        Glide.with(getContext())
                .asDrawable().load(url).apply(requestOptions).into(this);

    }

    /**
     * 加载带圆角的图片, 失败时显示 errorRes
     */
    public void loadRoundedImageWithOption(String url, float rad, @DrawableRes int errorRes) {
        // Returns without loading when the context is already destroyed.
        if (ExtendUtil.isContextDestroy(getContext())) return;
        imageUrl = url;
        RequestOptions requestOptions = new RequestOptions()
                .transform(new CenterCrop(), new RoundedBitmapTransform(getContext(), rad, rad, rad, rad));
        requestOptions.error(errorRes);
        Glide.with(getContext())
                .asDrawable().load(url).apply(requestOptions).into(this);
    }

    /**
     * 加载带圆角的图片
     *
     * @param url
     * @return void
     */
    public void loadRoundedImage(final String url, float rad) {
        if (ExtendUtil.isContextDestroy(getContext())) return;
        imageUrl = url;
        RequestOptions requestOptions = new RequestOptions()
                .transform(new CenterCrop(), new RoundedBitmapTransform(getContext(), rad, rad, rad, rad));
        Glide.with(getContext())
                .asDrawable().load(url).apply(requestOptions).addListener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target target, boolean isFirstResource) {
                reportLoadFailure(McdImage.this, url, exception);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                Drawable drawable = (Drawable) resource;
                return false;
            }
        }).into(this);
    }

    /**
     * 设置圆形图片
     *
     * @param resource
     */
    public void setCircleImageResource(@DrawableRes int resource) {
        setImageURI(Uri.parse("res:///" + resource));
        RoundingParams roundingParams = RoundingParams.asCircle();
        getHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * 设置图片资源
     *
     * @param resourceId
     */
    public void setImageResourceId(int resourceId) {
        // Leaves the hierarchy's rounding untouched, so rounding from an earlier call still
        // applies to this resource.
        setImageURI(Uri.parse("res:///" + resourceId));
    }



    /**
     * 加载圆形图片
     *
     * @param url
     */
    public void setCircleImageUrl(String url) {
        setImageUrl(url);
        RoundingParams roundingParams = RoundingParams.asCircle();
        getHierarchy().setRoundingParams(roundingParams);
    }


    /**
     * 设置圆角图片
     *
     * @param resource
     */
    public void setRoundedImageResource(@DrawableRes int resource, float radius) {
        setImageURI(Uri.parse("res:///" + resource));
        // A radius of 0 or less keeps the existing rounding. getCornersRadii returns the
        // per-corner x and y values, and filling it sets every one of them to radius.
        if (radius > 0) {
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(radius);
            Arrays.fill(roundingParams.getCornersRadii(), radius);
            getHierarchy().setRoundingParams(roundingParams);
        }
    }

    /**
     * 设置四角弧度图片
     *
     * @param resource
     */
    public void setImageResourceWithRadii(@DrawableRes int resource, float rad0, float rad1, float rad2, float rad3) {
        setImageURI(Uri.parse("res:///" + resource));
        // Rounding is skipped only when all four radii are negative; a single value of 0 or more
        // applies all four as given.
        if (rad0 >= 0 || rad1 >= 0 || rad2 >= 0 || rad3 >= 0) {
            RoundingParams roundingParams = RoundingParams.fromCornersRadii(rad0, rad1, rad2, rad3);
            getHierarchy().setRoundingParams(roundingParams);
        }
    }

    /**
     * 占位图
     *
     * @param resourceId
     * @param scaleType
     */
    public void setPlaceHolderWithScale(int resourceId, ScalingUtils.ScaleType scaleType) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        // Sets the placeholder together with the scale type used to draw it.
        hierarchy.setPlaceholderImage(getResources().getDrawable(resourceId), scaleType);
    }

    /**
     * 设置图片资源及缩放类型
     *
     * @param resource
     */
    public void setImageResourceWithScale(@DrawableRes int resource, ScalingUtils.ScaleType scaleType) {
        getHierarchy().setFailureImage(resource, scaleType);
    }


    /**
     * 加载圆角图片带回调
     *
     * @param url
     * @param rad               圆角半径
     * @param imageLoadCallback 加载回调
     */
    public void loadImageWithCallbackAndFailure(String url,float rad, ImageLoadCallback imageLoadCallback) {
        // Returns without loading or calling back when the context is already destroyed.
        if (ExtendUtil.isContextDestroy(getContext())) return;
        imageUrl = url;
        RequestOptions requestOptions = new RequestOptions()
                .transform(new CenterCrop(), new RoundedBitmapTransform(getContext(), rad, rad, rad, rad));
        // The bitmap is center-cropped and rounded before delivery, so currentBitmap and the
        // callback receive the rounded bitmap.
        Glide.with(getContext()).asBitmap().load((Object) url).apply(requestOptions).into(new SimpleTarget() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (imageLoadCallback != null) {
                    imageLoadCallback.onFail();
                }
            }

            @Override
            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                Bitmap bitmap = (Bitmap) resource;
                currentBitmap = bitmap;
                if (imageLoadCallback != null) {
                    imageLoadCallback.onSuccess(bitmap);
                }

                // Sets the aspect ratio from the transformed bitmap; for example, a 300x300 view
                // crop yields 1.0.
                setAspectRatio((float) bitmap.getWidth() / bitmap.getHeight());
                post(() -> {
                    if (isGifUrl(url)) {
                        // For a GIF the still bitmap is not shown; the URL is reloaded with
                        // uniform rounding so it animates, through the path that has no
                        // CenterCrop.
                        loadUniformRadiusImage(url, rad);
                    } else {
                        setImageBitmap(bitmap);
                    }
                });
            }
        });
    }


    /**
     * 通过 Controller 加载图片并回调监听
     *
     * @param imageUri
     * @param imageLoadListener
     * @return void
     */
    public void loadImageWithListener(final Uri imageUri, final BaseControllerListener imageLoadListener) {
        // A null Uri is ignored entirely; imageUrl and the current controller stay as they were.
        if (imageUri == null) return;
        imageUrl = imageUri.toString();
        PipelineDraweeControllerBuilder imageControllerBuilder = Fresco.newDraweeControllerBuilder();
        // buildImageRequest reads the view's current size, so a load started before layout carries
        // no resize options.
        imageControllerBuilder.setImageRequest(buildImageRequest(imageUri.toString()));
        // Passing the previous controller lets Fresco reuse it rather than build a fresh one for
        // each load.
        imageControllerBuilder.setOldController(getController());
        imageControllerBuilder.setControllerListener(new BaseControllerListener() {

            @Override
            public void onFinalImageSet(String s, @Nullable Object o, @Nullable Animatable animatable) {
                // Fresco reports the image info as Object; it is cast to ImageInfo before being
                // passed on to the caller's listener.
                ImageInfo closeableBitmap = (ImageInfo) o;
                if (imageLoadListener != null) {
                    imageLoadListener.onFinalImageSet(s, closeableBitmap, animatable);
                }
            }

            @Override
            public void onSubmit(String s, Object o) {
                if (imageLoadListener != null) {
                    imageLoadListener.onSubmit(s, o);
                }

            }

            @Override
            public void onIntermediateImageFailed(String s, Throwable throwable) {
                if (imageLoadListener != null) {
                    imageLoadListener.onIntermediateImageFailed(s, throwable);
                }

            }

            @Override
            public void onIntermediateImageSet(String s, Object o) {
                ImageInfo closeableBitmap = (ImageInfo) o;
                if (imageLoadListener != null) {
                    imageLoadListener.onIntermediateImageSet(s, closeableBitmap);
                }

            }

            // The caller's listener hears about the failure first; then the failure is logged with
            // the requested URI.
            @Override
            public void onFailure(String s, Throwable throwable) {
                if (imageLoadListener != null) {
                    imageLoadListener.onFailure(s, throwable);
                }
                if (imageUri != null) {
                    reportLoadFailure(McdImage.this, imageUri.toString(), throwable);
                }
            }

            @Override
            public void onRelease(String s) {
                if (imageLoadListener != null) {
                    imageLoadListener.onRelease(s);
                }
            }

        });

        // Installing the controller is what starts the request; the wrapper listener above
        // forwards each event to the optional caller listener.
        setController(imageControllerBuilder.build());

    }


    /**
     * 加载图片带回调
     *
     * @param url
     * @param imageLoadCallback 加载回调
     */
    public void loadImageWithCallback2(String url, ImageLoadCallback imageLoadCallback) {
        // -1 means no failure image is swapped in on error, and the callback's onSuccess always
        // receives null on this path.
        loadImageWithCallbackAndLayout(url,-1, imageLoadCallback);
    }

    /**
     * 通过 Glide 加载 URL
     *
     * @param url
     */
    public void setGlideImageUrl(final String url) {
        if (ExtendUtil.isContextDestroy(getContext())) return;
        // GIFs go to setGifUrl, which records imageUrl itself, so the assignment below is only
        // needed on the non-GIF path.
        if (isGifUrl(url)) {
            setGifUrl(url);
            return;
        }
        imageUrl = url;
        // Loads the image as a drawable into this view; the listener only reports failures and
        // returns false so Glide still shows the result or error state.
        Glide.with(getContext())
                .asDrawable().load(url).addListener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target target, boolean isFirstResource) {
                reportLoadFailure(McdImage.this, url, exception);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                Drawable drawable = (Drawable) resource;
                return false;
            }
        }).into(this);
    }

    /**
     * 按图片宽高比加载
     *
     * @param url
     */
    public void setGlideScaleImageUrl(final String url) {
        // Returns without loading when the context is already destroyed.
        if (ExtendUtil.isContextDestroy(getContext())) return;
        imageUrl = url;
        Glide.with(getContext())
                .asBitmap().load((Object) url).into(new SimpleTarget() {
            @Override
            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                Bitmap bitmap = (Bitmap) resource;
                currentBitmap = bitmap;
                setAspectRatio((float) bitmap.getWidth() / bitmap.getHeight());
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (isGifUrl(url)) {
                            setGifUrl(url);
                        } else {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * 加载一张图片，Gif 图按循环方式加载
     *
     * @param imageUrl          图片地址
     * @return void
     */
    public void setScaleImageUrlOrAsGif(final String imageUrl) {
        // GIFs loop through Glide; other images go through Fresco with -1, meaning no
        // failure-image override and no layout resizing.
        if (isGifUrl(imageUrl)) {
            loadGifWithLoopCount(imageUrl, -1);
        } else {
            loadImageWithFailureRes(imageUrl, -1);
        }
    }

    /**
     * 设置加载图片自适应宽高
     *
     * @param imageUrl
     * @return void
     */
    public void setScaleImageUrl(final String imageUrl) {
        if (isGifUrl(imageUrl)) {
            setGifUrl(imageUrl);
        } else {
            // Non-GIF URLs go through Fresco with no failure-image override; only the aspect ratio
            // follows the image.
            loadImageWithFailureRes(imageUrl, -1);
        }
    }

    /**
     * 加载一张图片并且根据图片的宽高适配 ImageView 的宽高
     *
     * @param imageUrl          图片地址
     * @param needAdjustedWidth 是否需要根据图片宽高适配 ImageView 的宽
     * @return void
     */
    public void setImageUrlAdjustLayout(final String imageUrl, final boolean needAdjustedWidth) {
        if (isGifUrl(imageUrl)) {
            setGifUrl(imageUrl);
        } else {
            // The flag lets adjustLayoutToImage derive either the width or the height, whichever
            // the layout params leave unset.
            loadImageAndAdjustLayout(imageUrl, -1, needAdjustedWidth);
        }
    }


    /**
     * 加载图片 支持 failureRes 图片加载失败设置
     *
     * @param imageUrl  图片地址
     * @param failueRes 加载错误的图片
     * @param callback  加载回调
     * @return void
     */
    public void loadImageWithCallbackAndLayout(final String imageUrl, final int failueRes, final ImageLoadCallback callback) {
        this.imageUrl = imageUrl;
        PipelineDraweeControllerBuilder imageControllerBuilder = Fresco.newDraweeControllerBuilder();
        // buildImageRequest turns on progressive rendering, so intermediate scans can reach
        // onIntermediateImageSet before the final image.
        imageControllerBuilder.setImageRequest(buildImageRequest(imageUrl));
        imageControllerBuilder.setOldController(getController());
        imageControllerBuilder.setControllerListener(new BaseControllerListener() {
            @Override
            public void onIntermediateImageSet(String id, Object info) {
                // Each intermediate image updates the aspect ratio, and when a callback is set it
                // also calls onSuccess(null), so one progressive load can report success several
                // times.
                ImageInfo closeableBitmap = (ImageInfo) info;
                if (closeableBitmap != null) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    setAspectRatio((float) closeableBitmap.getWidth() / closeableBitmap.getHeight());
                }
            }

            @Override
            public void onFinalImageSet(String id, @Nullable Object info, @Nullable Animatable animatable) {
                ImageInfo closeableBitmap = (ImageInfo) info;
                if (closeableBitmap != null) {
                    if (callback != null) {
                        callback.onSuccess(null);
                        // On the final image the aspect ratio is updated only inside the callback
                        // check.
                        setAspectRatio((float) closeableBitmap.getWidth() / closeableBitmap.getHeight());
                    }
                }
            }

            @Override
            public void onSubmit(String id, Object info) {
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                if (callback != null) {
                    callback.onFail();
                }
                // -1 is the sentinel for no failure image; any other value replaces the
                // hierarchy's failure image.
                if (failueRes != -1) {
                    setFailureImage(failueRes);
                    Drawable drawable = getContext().getDrawable(failueRes);
                    if (drawable != null) {
                        // The ratio comes from the failure drawable's intrinsic size; for example,
                        // a 200x100 drawable gives 2.0.
                        setAspectRatio((float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight());
                    }
                }
                // Logged after the callback and the failure-image swap, using the URL captured
                // when the load began.
                reportLoadFailure(McdImage.this, imageUrl, throwable);
            }

            @Override
            public void onRelease(String id) {
            }
        });

        setController(imageControllerBuilder.build());
    }

    /**
     * 加载图片 支持 failureRes 图片加载失败设置
     *
     * @param imageUrl           图片地址
     * @param failueRes          加载错误的图片
     * @param needAdjustedLayout 是否需要自适应image的layout
     * @return void
     */
    public void loadImageAndAdjustLayout(final String imageUrl, final int failueRes, final boolean needAdjustedLayout) {
        this.imageUrl = imageUrl;
        PipelineDraweeControllerBuilder imageControllerBuilder = Fresco.newDraweeControllerBuilder();
        // Unlike the other Fresco paths, this request is built from the raw URI string, without
        // buildImageRequest's resize or progressive options.
        imageControllerBuilder.setUri(imageUrl);
        imageControllerBuilder.setOldController(getController());
        imageControllerBuilder.setControllerListener(new BaseControllerListener() {
            @Override
            public void onIntermediateImageSet(String id, Object info) {
                ImageInfo closeableBitmap = (ImageInfo) info;
                // The layout is adjusted on intermediate images as well as the final one, so the
                // view can take its shape before the full image arrives.
                adjustLayout(McdImage.this, closeableBitmap, needAdjustedLayout);
            }

            @Override
            public void onFinalImageSet(String id, @Nullable Object info, @Nullable Animatable animatable) {
                ImageInfo closeableBitmap = (ImageInfo) info;
                adjustLayout(McdImage.this, closeableBitmap, needAdjustedLayout);
            }

            @Override
            public void onSubmit(String id, Object info) {
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // -1 means keep the current failure image; otherwise the failure image is replaced
                // and the aspect ratio follows its intrinsic size.
                if (failueRes != -1) {
                    setFailureImage(failueRes);
                    Drawable drawable = getContext().getDrawable(failueRes);
                    if (drawable != null) {
                        setAspectRatio((float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight());
                    }
                }
                reportLoadFailure(McdImage.this, imageUrl, throwable);
            }

            @Override
            public void onRelease(String id) {
            }
        });

        setController(imageControllerBuilder.build());
    }

    /**
     * 根据图片宽高调整布局
     *
     * @param closeableBitmap    已加载的图片
     * @param needAdjustedLayout 是否需要自适应image的layout
     * @return void
     */
    public final void adjustLayoutToImage(@Nullable ImageInfo closeableBitmap, boolean needAdjustedLayout) {
        // A null ImageInfo changes nothing. When needAdjustedLayout is true, layout params must
        // already exist; when it is false, the short-circuit keeps getLayoutParams from being
        // read.
        if (closeableBitmap != null) {
            //按图片的高自动适配宽（如果提供的宽小于0，并且高大于0就按图片的比例自动适配宽）。
            if (needAdjustedLayout && (getLayoutParams().width <= 0 && getLayoutParams().height > 0)) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                // Integer math multiplies before dividing to keep precision; for example, with
                // height 300 and a 400x200 image, width = 400 * 300 / 200 = 600. WRAP_CONTENT and
                // MATCH_PARENT are negative, so both count as unset.
                layoutParams.width = closeableBitmap.getWidth() * layoutParams.height / closeableBitmap.getHeight();
                setLayoutParams(layoutParams);
            } else if (needAdjustedLayout && (getLayoutParams().width > 0 && getLayoutParams().height <= 0)) {
                //按图片的宽自动适配高（如果提供的高小于0，并且宽大于0就按图片的比例自动适配高）。
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                // For example, with width 300 and a 400x200 image, height = 200 * 300 / 400 = 150.
                layoutParams.height = closeableBitmap.getHeight() * layoutParams.width / closeableBitmap.getWidth();
                setLayoutParams(layoutParams);
            }
            // The aspect ratio is set even when no layout params change, so the drawee still
            // scales to the image's proportions.
            setAspectRatio((float) closeableBitmap.getWidth() / closeableBitmap.getHeight());
        }
    }

    /**
     * [是Gif图]
     *
     * @param originUrl 图片原始URL
     * @return boolean
     */
    public boolean isGifUrl(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            return false;
        }
        // The match ignores case, so ".GIF" counts, but it needs the text to end in .gif; a URL
        // with a query string after the extension is not treated as a GIF.
        return originUrl.toLowerCase().endsWith(".gif");
    }

    /**
     * Skips empty URLs. Otherwise it records the error message, URL, network type and top Activity
     * class name as JSON under the "ImageLoadFail" event with the current time. Any exception,
     * such as a null throwable failing on getMessage, is caught and only written to the log.
     */
    public final void logLoadFailure(String errorUrl, Throwable throwable) {
        if (TextUtils.isEmpty(errorUrl)) {
            return;
        }

        try {
            McdImageLoaderInfo loaderInfo = new McdImageLoaderInfo();
            loaderInfo.setError(throwable.getMessage());
            loaderInfo.setErrorUrl(errorUrl);
            loaderInfo.setNetType(NetWorkUtils.getNetworkType(getContext()));
            Activity activity = McdLifecycleCallback.getInstance().getTopActivity();
            // With no top Activity, the page field is left empty instead of failing.
            String currentActivity = activity == null ? "" : activity.getComponentName().getClassName();
            loaderInfo.setCurrentPage(currentActivity);
            String content = JsonUtil.encode(loaderInfo);
            AppInfoOperateProvider.getInstance().saveEventInfo("ImageLoadFail", System.currentTimeMillis(), "McdImage:" + content);
        } catch (Exception e) {
            Log.e("McdImage", "Exception:" + e.getMessage());
        }
    }


    public ImageRequest buildImageRequest(String url) {
        // Before the first layout both sizes are 0, so the request carries no resize options and
        // decodes at full size.
        int requestWidth = getWidth();
        int requestHeight = getHeight();
        ImageRequestBuilder imageRequestBuilder;
        // TextUtils.isEmpty treats null as empty, so Uri.parse never receives null.
        imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(TextUtils.isEmpty(url) ? "" : url));
        if ((requestWidth > 0) && (requestHeight > 0)) {
            // Downsamples the decode to the view's size; the third argument, 2048, is
            // ResizeOptions' maximum bitmap size.
            imageRequestBuilder.setResizeOptions(new ResizeOptions(requestWidth, requestHeight, 2048.0F));
        }
        // Progressive rendering lets Fresco deliver partial scans of progressive JPEGs as
        // intermediate images.
        imageRequestBuilder.setProgressiveRenderingEnabled(true);
        return imageRequestBuilder.build();
    }
}
