/*
 * Builds a drawee image hierarchy from XML layout attributes and installs it on the view. The
 * constructors that take an attribute set pass it to inflateHierarchy, and the constructor that
 * takes a hierarchy installs it directly. inflateHierarchy copies each present attribute into a
 * GenericHierarchyBuilder or into local corner, radius and rotation values, and recycles the
 * TypedArray. It then resolves start and end corner flags against the layout direction, wraps the
 * progress bar for auto-rotation, applies corner radii, sets the aspect ratio, and installs the
 * built hierarchy.
 */
package com.facebook.drawee.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.R;

import vendor.framework.drawee.drawable.AutoRotateDrawable;
import vendor.framework.drawee.hierarchy.GenericHierarchy;
import vendor.framework.drawee.hierarchy.GenericHierarchyBuilder;
import vendor.framework.drawee.hierarchy.RoundingParams;
import vendor.framework.pipeline.trace.TraceHelper;
import vendor.support.app.widget.res.StyleableHelper;

import javax.annotation.Nullable;

/**
 * A specialized DraweeView for use with a generic drawee hierarchy.
 */
public class GenericDraweeView extends DraweeView<GenericHierarchy> {

  public GenericDraweeView(Context context) {
    super(context);
    // With no attribute set the attribute loop is skipped, so the hierarchy comes from an
    // untouched builder with no rounding and no auto-rotation.
    inflateHierarchy(context, null);
  }

  public GenericDraweeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflateHierarchy(context, attrs);
  }

  public GenericDraweeView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    inflateHierarchy(context, attrs);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public GenericDraweeView(
      Context context,
      AttributeSet attrs,
      int defStyle,
      int defStyleExtra) {
    super(context, attrs, defStyle, defStyleExtra);
    inflateHierarchy(context, attrs);
  }

  public GenericDraweeView(Context context, GenericHierarchy hierarchy) {
    super(context);
    // Installs the given hierarchy as is; inflateHierarchy never runs, so no aspect ratio is taken
    // from attributes.
    setHierarchy(hierarchy);
  }

  /** Inflates the hierarchy based on the set of custom attributes. */
  @SuppressWarnings("deprecation")
  public void inflateHierarchy(Context context, @Nullable AttributeSet attrs) {
    TraceHelper.isTracing();
    TraceHelper.isTracing();
    Resources resources = context.getResources();
    GenericHierarchyBuilder builder = new GenericHierarchyBuilder(resources);
    // Stays 0 unless roundedCornerRadius is present, and only a value above 0 later becomes corner
    // radii.
    float roundedCornerRadius = 0;
    // Every corner flag starts true, and each physical corner is later ANDed with its start or end
    // counterpart, so a corner stays rounded only when neither of its two flags was set to false.
    boolean roundTopLeft = true,
        roundTopRight = true,
        roundBottomLeft = true,
        roundBottomRight = true,
        roundTopStart = true,
        roundTopEnd = true,
        roundBottomStart = true,
        roundBottomEnd = true;
    // An interval of 0 leaves the progress bar image unwrapped.
    int progressBarAutoRotateIntervalMs = 0;

    if (attrs != null) {
      TypedArray gdhAttrs = context.obtainStyledAttributes(
          attrs,
          R.styleable.GenericDraweeHierarchy);
      try {
        // getIndexCount and getIndex walk only the attributes actually present, so absent ones
        // leave the builder's own defaults in place.
        int indexCount = gdhAttrs.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
          int attr = gdhAttrs.getIndex(i);
          if (attr == R.styleable.GenericDraweeHierarchy_actualImageScaleType) {
            builder.setActualImageScaleType(StyleableHelper.getScaleType(gdhAttrs, attr));
          } else if (attr == R.styleable.GenericDraweeHierarchy_placeholderImage) {
            builder.placeholderImage = StyleableHelper.getDrawable(context, gdhAttrs, attr);
          } else if (attr == R.styleable.GenericDraweeHierarchy_pressedStateOverlayImage) {
            builder.setPressedStateOverlay(StyleableHelper.getDrawable(context, gdhAttrs, attr));
          } else if (attr == R.styleable.GenericDraweeHierarchy_progressBarImage) {
            builder.setProgressBarImage(StyleableHelper.getDrawable(context, gdhAttrs, attr));
          } else if (attr == R.styleable.GenericDraweeHierarchy_fadeDuration) {
            builder.fadeDuration = gdhAttrs.getInt(attr, 0);
          } else if (attr == R.styleable.GenericDraweeHierarchy_viewAspectRatio) {
            builder.desiredAspectRatio = gdhAttrs.getFloat(attr, 0);
          } else if (attr == R.styleable.GenericDraweeHierarchy_placeholderImageScaleType) {
            builder.placeholderImageScaleType = StyleableHelper.getScaleType(gdhAttrs, attr);
          } else if (attr == R.styleable.GenericDraweeHierarchy_retryImage) {
            builder.retryImage = StyleableHelper.getDrawable(context, gdhAttrs, attr);
          } else if (attr == R.styleable.GenericDraweeHierarchy_retryImageScaleType) {
            builder.retryImageScaleType = StyleableHelper.getScaleType(gdhAttrs, attr);
          } else if (attr == R.styleable.GenericDraweeHierarchy_failureImage) {
            builder.failureImage = StyleableHelper.getDrawable(context, gdhAttrs, attr);
          } else if (attr == R.styleable.GenericDraweeHierarchy_failureImageScaleType) {
            builder.failureImageScaleType = StyleableHelper.getScaleType(gdhAttrs, attr);
          } else if (attr == R.styleable.GenericDraweeHierarchy_progressBarImageScaleType) {
            builder.progressBarImageScaleType = StyleableHelper.getScaleType(gdhAttrs, attr);
          } else if (attr == R.styleable.GenericDraweeHierarchy_progressBarAutoRotateInterval) {
            // Kept in a local instead of applied here because the progress bar image may be read
            // later in the same loop; the wrap happens after the loop, so attribute order does not
            // matter.
            progressBarAutoRotateIntervalMs = gdhAttrs.getInteger(attr, progressBarAutoRotateIntervalMs);
          } else if (attr == R.styleable.GenericDraweeHierarchy_backgroundImage) {
            builder.background = StyleableHelper.getDrawable(context, gdhAttrs, attr);
          } else if (attr == R.styleable.GenericDraweeHierarchy_overlayImage) {
            builder.setOverlay(StyleableHelper.getDrawable(context, gdhAttrs, attr));
          } else if (attr == R.styleable.GenericDraweeHierarchy_roundAsCircle) {
            // RoundingParams is created on first use by whichever rounding attribute comes first,
            // and later rounding branches edit that same instance.
            if (builder.roundingParams == null) {
              builder.roundingParams = new RoundingParams();
            }
            builder.roundingParams.mRoundAsCircle = gdhAttrs.getBoolean(attr, false);
          } else if (attr == R.styleable.GenericDraweeHierarchy_roundedCornerRadius) {
            // Read as whole pixels and kept as a float; the corner flags decide below which
            // corners receive it.
            roundedCornerRadius = gdhAttrs.getDimensionPixelSize(
                attr,
                (int) roundedCornerRadius);
          } else if (attr == R.styleable.GenericDraweeHierarchy_roundTopLeft) {
            roundTopLeft = gdhAttrs.getBoolean(attr, roundTopLeft);
          } else if (attr == R.styleable.GenericDraweeHierarchy_roundTopRight) {
            roundTopRight = gdhAttrs.getBoolean(attr, roundTopRight);
          } else if (attr == R.styleable.GenericDraweeHierarchy_roundBottomLeft) {
            roundBottomLeft = gdhAttrs.getBoolean(attr, roundBottomLeft);
          } else if (attr == R.styleable.GenericDraweeHierarchy_roundBottomRight) {
            roundBottomRight = gdhAttrs.getBoolean(attr, roundBottomRight);
          } else if (attr == R.styleable.GenericDraweeHierarchy_roundTopStart) {
            roundTopStart = gdhAttrs.getBoolean(attr, roundTopStart);
          } else if (attr == R.styleable.GenericDraweeHierarchy_roundTopEnd) {
            roundTopEnd = gdhAttrs.getBoolean(attr, roundTopEnd);
          } else if (attr == R.styleable.GenericDraweeHierarchy_roundBottomStart) {
            roundBottomStart = gdhAttrs.getBoolean(attr, roundBottomStart);
          } else if (attr == R.styleable.GenericDraweeHierarchy_roundBottomEnd) {
            roundBottomEnd = gdhAttrs.getBoolean(attr, roundBottomEnd);
          } else if (attr == R.styleable.GenericDraweeHierarchy_roundWithOverlayColor) {
            if (builder.roundingParams == null) {
              builder.roundingParams = new RoundingParams();
            }
            builder.roundingParams.setOverlayColor(
                gdhAttrs.getColor(attr, Color.TRANSPARENT));
          } else if (attr == R.styleable.GenericDraweeHierarchy_roundingBorderWidth) {
            if (builder.roundingParams == null) {
              builder.roundingParams = new RoundingParams();
            }
            builder.roundingParams.setBorderWidth(
                gdhAttrs.getDimensionPixelSize(attr, 0));
          } else if (attr == R.styleable.GenericDraweeHierarchy_roundingBorderColor) {
            if (builder.roundingParams == null) {
              builder.roundingParams = new RoundingParams();
            }
            builder.roundingParams.mBorderColor =
                gdhAttrs.getColor(attr, Color.TRANSPARENT);
          } else if (attr == R.styleable.GenericDraweeHierarchy_roundingBorderPadding) {
            if (builder.roundingParams == null) {
              builder.roundingParams = new RoundingParams();
            }
            builder.roundingParams.setPadding(
                gdhAttrs.getDimensionPixelSize(attr, 0));
          }
        }
      } finally {
        // Recycling in finally returns the TypedArray even if a getter throws; the corner
        // resolution after it uses only the local flags.
        gdhAttrs.recycle();
        // Resolve start/end corner flags against the layout direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
          int layoutDirection = context.getResources().getConfiguration().getLayoutDirection();
          // In right-to-left layouts start is the right edge and end the left. Example:
          // roundTopStart false in RTL makes roundTopRight false while roundTopLeft keeps its
          // value; in LTR the same flag would clear roundTopLeft.
          if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            roundTopLeft = roundTopLeft && roundTopEnd;
            roundTopRight = roundTopRight && roundTopStart;
            roundBottomLeft = roundBottomLeft && roundBottomEnd;
            roundBottomRight = roundBottomRight && roundBottomStart;
          } else {
            roundTopLeft = roundTopLeft && roundTopStart;
            roundTopRight = roundTopRight && roundTopEnd;
            roundBottomLeft = roundBottomLeft && roundBottomStart;
            roundBottomRight = roundBottomRight && roundBottomEnd;
          }
        }
      }
    }
    // Only a progress bar image together with a positive interval gets wrapped in an
    // AutoRotateDrawable driven by that interval in milliseconds.
    if (builder.progressBarImage != null && progressBarAutoRotateIntervalMs > 0) {
      builder.setProgressBarImage(
          new AutoRotateDrawable(
              builder.progressBarImage,
              progressBarAutoRotateIntervalMs));
    }
    // Arguments go clockwise from top-left: top-left, top-right, bottom-right, bottom-left.
    // Example: radius 16 with roundBottomLeft false gives (16, 16, 16, 0). A radius of 0 skips
    // this block, leaving any circle, border or overlay rounding settings as they were.
    if (roundedCornerRadius > 0) {
      if (builder.roundingParams == null) {
        builder.roundingParams = new RoundingParams();
      }
      builder.roundingParams.setCornersRadii(
          roundTopLeft ? roundedCornerRadius : 0,
          roundTopRight ? roundedCornerRadius : 0,
          roundBottomRight ? roundedCornerRadius : 0,
          roundBottomLeft ? roundedCornerRadius : 0);
    }

    TraceHelper.isTracing();
    // The view's aspect ratio comes from the builder field that viewAspectRatio fills, and is set
    // before the hierarchy is installed.
    setAspectRatio(builder.desiredAspectRatio);
    // build runs once, after every attribute, rotation and rounding setting has been applied to
    // the builder.
    setHierarchy(builder.build());

    TraceHelper.isTracing();
  }
}
