/*
 * Resolves tutorial image keys to drawable resources through a JSON asset that maps each key to a
 * drawable name. It also builds the bitmaps and animations the tutorial screens use. The JSON is
 * read lazily on the first lookup and cached in a static field. getDrawableIdentifierByString
 * turns a key into a resource id, and the bitmap helpers decode that id downsampled toward a
 * requested size. getAnimationDrawable chains these to build the looping QR frame animation, while
 * the rotation and slide builders make the fixed-duration, fill-after animations that
 * TutorialAnimation groups into sets.
 */
package com.ralnotra.mcdcoreapp.tutorial.util;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.ApplicationContext;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.sdk.McDonalds;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class TutorialUtil {

    /**
     * These are keys into the JSON asset, not drawable names; the asset supplies the resource name
     * for each key.
     */
    public static final String TUTORIAL_GET_DEALS_CARD = "tutorial_get_deals_card";
    public static final String TUTORIAL_DEALS_MCCAFE = "tutorial_deals_mccafe";
    public static final String TUTORIAL_FRIES_DEAL_REDEEM = "tutorial_fries_deal_redeem";
    public static final String TUTORIAL_DEALS_STRIP = "tutorial_deals_strip";
    public static final String TUTORIAL_DEAL_FRIES = "tutorial_deal_fries";
    public static final String TUTORIAL_DEALS_HOME = "tutorial_deals_home";
    public static final String PHONE_WHITE_TOP = "phone_white_top";
    public static final String PHONE_WHITE_LEFT = "phone_white_left";
    public static final String PHONE_WHITE_RIGHT = "phone_white_right";
    public static final String TUTORIAL_BG = "tutorial_bg";
    public static final String TUTORIAL_QR_FRAME1 = "tutorial_qr_frame1";
    public static final String TUTORIAL_QR_FRAME2 = "tutorial_qr_frame2";
    public static final String TUTORIAL_QR_FRAME3 = "tutorial_qr_frame3";
    public static final String TUTORIAL_QR_FRAME4 = "tutorial_qr_frame4";
    public static final String TUTORIAL_QR_FRAME5 = "tutorial_qr_frame5";
    public static final String TUTORIAL_QR_FRAME6 = "tutorial_qr_frame6";
    public static final String TUTORIAL_QR_FRAME7 = "tutorial_qr_frame7";
    public static final String TUTORIAL_QR_FRAME8 = "tutorial_qr_frame8";
    public static final String TUTORIAL_QR_FRAME9 = "tutorial_qr_frame9";
    public static final String TUTORIAL_QR_FRAME10 = "tutorial_qr_frame10";
    public static final String TUTORIAL_QR_FRAME11 = "tutorial_qr_frame11";
    public static final String TUTORIAL_NAV_HEADER = "tutorial_nav_header";
    public static final String TUTORIAL_SCAN_MCCAFE = "tutorial_scan_mccafe";
    /**
     * Asset file that maps each key above to a drawable resource name.
     */
    private static final String TUTORIAL_CONFIG_FILE = "tutorial_images_qa.json";
    private static final String TAG = TutorialUtil.class.getSimpleName();
    /**
     * Parsed asset, cached in a static field; null until the first successful read.
     */
    private static JSONObject mTutorialImagesKeyValues;

    /**
     * Duration in milliseconds for every rotation and slide built here.
     */
    protected static final int ANIMATION_DURATION = 938;
    /**
     * Factor for each sample-size step, so sizes shrink by powers of two.
     */
    public static final int SAMPLE_MULTIPLIER = 2;

    /**
     * Looks up the drawable name for the key and resolves it among the app package's drawables.
     * Returns 0 when the key or asset is missing; getIdentifier also returns 0 for an unknown
     * name.
     */
    public static int getDrawableIdentifierByString(final String key) {

        final String imageName = getImageNameByKey(key);
        // getImageNameByKey yields an empty string on any failure, so this returns 0 without
        // calling getIdentifier.
        if (imageName.equals("")) {
            return 0;
        }

        return McDonalds.getContext().getResources()
                .getIdentifier(imageName, "drawable", McDonalds.getContext().getPackageName());
    }

    private TutorialUtil() {
        // hide constructor
    }

    /**
     * Decodes one frame image downsampled toward the QR dimensions, which are passed through
     * pixelsToDp before being used as the requested width and height.
     */
    private static Drawable getDrawable(final String key) {
        int drawableId = getDrawableIdentifierByString(key);
        int qrCodeWidth = (int) McDonalds.getContext().getResources().getDimension(R.dimen.qr_code_with);
        int qrCodeHeight = (int) McDonalds.getContext().getResources().getDimension(R.dimen.qr_code_height);

        Bitmap bitmap = decodeSampledBitmapFromResource(McDonalds.getContext().getResources(), drawableId,
                AppCoreUtils.pixelsToDp(qrCodeWidth), AppCoreUtils.pixelsToDp(qrCodeHeight));
        return new BitmapDrawable(McDonalds.getContext().getResources(),  bitmap);
    }

    public static AnimationDrawable getAnimationDrawable() {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        // Every frame shows for the same integer-resource duration, so one cycle lasts eleven
        // times that value.
        int qrAnimationDuration = ApplicationContext.getAppContext().getResources().getInteger(R.integer.tutorial_qr_scan_duration);
        animationDrawable.addFrame(TutorialUtil.getDrawable(TUTORIAL_QR_FRAME1), qrAnimationDuration);
        animationDrawable.addFrame(TutorialUtil.getDrawable(TUTORIAL_QR_FRAME2), qrAnimationDuration);
        animationDrawable.addFrame(TutorialUtil.getDrawable(TUTORIAL_QR_FRAME3), qrAnimationDuration);
        animationDrawable.addFrame(TutorialUtil.getDrawable(TUTORIAL_QR_FRAME4), qrAnimationDuration);
        animationDrawable.addFrame(TutorialUtil.getDrawable(TUTORIAL_QR_FRAME5), qrAnimationDuration);
        animationDrawable.addFrame(TutorialUtil.getDrawable(TUTORIAL_QR_FRAME6), qrAnimationDuration);
        animationDrawable.addFrame(TutorialUtil.getDrawable(TUTORIAL_QR_FRAME7), qrAnimationDuration);
        animationDrawable.addFrame(TutorialUtil.getDrawable(TUTORIAL_QR_FRAME8), qrAnimationDuration);
        animationDrawable.addFrame(TutorialUtil.getDrawable(TUTORIAL_QR_FRAME9), qrAnimationDuration);
        animationDrawable.addFrame(TutorialUtil.getDrawable(TUTORIAL_QR_FRAME10), qrAnimationDuration);
        animationDrawable.addFrame(TutorialUtil.getDrawable(TUTORIAL_QR_FRAME11), qrAnimationDuration);
        // Not one-shot, so the frames loop until stop is called.
        animationDrawable.setOneShot(false);

        return animationDrawable;
    }

    private static String getImageNameByKey(final String key) {

        String imageName = "";

        // Loads the JSON if needed. If the asset could not be opened or parsed, the field stays
        // null and the empty name is returned.
        openAssetFile();

        if (mTutorialImagesKeyValues != null) {
            try {
                // getString throws JSONException for an absent key; the exception is logged and
                // the name stays empty.
                imageName = mTutorialImagesKeyValues.getString(key);
            } catch (JSONException e) {
                Log.d(TAG, "Error reading from JSON: " + e.getMessage(), e);
            }
        }
        return imageName;
    }

    private static void openAssetFile() {
        // Reads only when nothing is cached, so a failed read is tried again on the next lookup.
        if (mTutorialImagesKeyValues == null) {
            try {
                final AssetManager assetManager = McDonalds.getContext().getAssets();
                final InputStream inputStream = assetManager.open(TUTORIAL_CONFIG_FILE);
                // readJSONFile closes the stream through the reader it wraps around it.
                readJSONFile(inputStream);
            } catch (IOException e) {
                Log.d(TAG, "Error Opening Asset: " + e.getMessage(), e);
            }
        }
    }

    private static void readJSONFile(final InputStream inputStream) {

        BufferedReader reader = null;
        try {

            final InputStreamReader streamReader = new InputStreamReader(inputStream, "UTF-8");
            reader = new BufferedReader(streamReader);
            final StringBuilder builder = new StringBuilder();
            String line;
            // Lines are joined without separators; outside string literals, newlines are only
            // whitespace to the JSON parser.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            // Parsing goes through an instrumentation wrapper that returns a JSONObject. On a
            // parse error the cache is left as it was.
            mTutorialImagesKeyValues = JSONObjectInstrumentation.init(builder.toString());

        } catch (IOException | JSONException e) {
            Log.d(TAG, "Error IO OR JSON Exception " + e.getMessage(), e);
        } finally {
            // Closing the buffered reader also closes the asset stream underneath it.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                Log.d(TAG, "Error IO: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Waits until just before the first draw, when the view's measured size is known, and then
     * decodes the key's drawable downsampled toward that size.
     */
    public static void loadResizeImage(final ImageView imageView, final String drawableName) {

        imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so the bitmap is decoded once and not before
                // every frame.
                imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                final int height = imageView.getMeasuredHeight();
                final int width = imageView.getMeasuredWidth();

                final int resourceId = TutorialUtil.getDrawableIdentifierByString(drawableName);

                Bitmap bitmap = decodeSampledBitmapFromResource(McDonalds.getContext().getResources(),
                        resourceId, width, height);
                imageView.setImageBitmap(bitmap);

                // Returning true lets the current draw pass go ahead.
                return true;
            }
        });
    }

    /**
     * Picks the largest power of two that keeps both halved dimensions at or above the request,
     * and returns 1 when the image already fits. Example: a 1000 by 2000 image with a 200 by 400
     * request gives halves 500 and 1000. A factor of 2 passes (250 ≥ 200, 500 ≥ 400), a factor of
     * 4 fails (250 < 400), so the loop returns 4.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / SAMPLE_MULTIPLIER;
            final int halfWidth = width / SAMPLE_MULTIPLIER;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= SAMPLE_MULTIPLIER;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
                                                         int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels; the returned
        // bitmap is null and ignored.
        options.inJustDecodeBounds = true;
        BitmapFactoryInstrumentation.decodeResource(res, resId, options);


        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // The second pass decodes the pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        return BitmapFactoryInstrumentation.decodeResource(res, resId, options);
    }


    /**
     * Setup a new rotation animation.
     *
     * @param drawableFromAngle Initial angle for the rotation animation.
     * @param drawableToAngle   Final angle for the rotation animation.
     * @param pivotXType        the type of value for pivotXValue
     * @param pivotXValue       the X coordinate of the pivot point of the rotation.
     * @param pivotYType        the type of value for pivotYValue
     * @param pivotYValue       the Y coordinate of the pivot point of the rotation.
     * @return the animation instance.
     */
    public static RotateAnimation getRotationAnimation(final float drawableFromAngle,
                                                       final float drawableToAngle, final int pivotXType, final float pivotXValue,
                                                       final int pivotYType, final float pivotYValue) {


        final RotateAnimation rotate = new RotateAnimation(drawableFromAngle,
                drawableToAngle, pivotXType, pivotXValue,
                pivotYType, pivotYValue);
        // A linear interpolator turns the card at a constant rate. Rotations and slides share one
        // duration, so the pairs in a set finish together.
        rotate.setInterpolator(new LinearInterpolator());

        rotate.setDuration(ANIMATION_DURATION);
        // setFillEnabled makes the fill settings apply; with fill after, the view stays at its end
        // angle instead of snapping back.
        rotate.setFillEnabled(true);
        rotate.setFillAfter(true); // Important for animation to persist

        return rotate;
    }

    /**
     * The deltas are pixel offsets from the view's own position; for example, a toXDelta of -1296
     * moves a card 1296 px left.
     */
    public static TranslateAnimation getSlideAnimation(final float fromXDelta,
                                                       final float toXDelta, final float fromYDelta, final float toYDelta) {
        final TranslateAnimation translate = new TranslateAnimation(fromXDelta,
                toXDelta, fromYDelta, toYDelta);


        // Uses the same duration as the rotations, so each slide matches the rotation it is paired
        // with.
        translate.setDuration(ANIMATION_DURATION);
        translate.setFillEnabled(true);
        translate.setFillAfter(true); // Important for animation to persist
        return translate;
    }

}
