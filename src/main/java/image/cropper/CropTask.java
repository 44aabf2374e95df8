/*
 * Crops an image on a background thread for the crop view, starting either from a bitmap already
 * in memory or from the image URI, which is decoded again. The cropped bitmap is then resized with
 * the crop options. It is either returned in a CropResult, or written to the output URI, in which
 * case the result carries that URI and the bitmap is recycled. Failures become a CropResult
 * holding only the error. onPostExecute delivers the result to the view when the task was not
 * cancelled and the view still exists, and otherwise recycles any bitmap in it.
 */
package image.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.lang.ref.WeakReference;

public final class CropTask extends AsyncTask<Void, Void, CropTask.CropResult> {

    /**
     * Weak, as in the load task, so a running crop does not keep the view reachable.
     */
    public final WeakReference<CropImageView> viewRef;

    public final Context context;
    public final Bitmap bitmap;
    public final Uri imageUri;
    public final int sampleSize;
    public final int reqWidth;
    public final int reqHeight;

    /**
     * Passed unchanged to ImageCropper; this class never reads its contents.
     */
    public final float[] cropPoints;
    public final boolean fixAspectRatio;
    public final int aspectRatioX;
    public final int aspectRatioY;
    public final int cropWidth;
    public final int cropHeight;
    public final boolean flipHorizontally;
    public final boolean flipVertically;
    public final CropImageView.j cropOptions;
    public final Uri outputUri;
    public final Bitmap.CompressFormat outputFormat;
    public final int outputQuality;


    /**
     * Bitmap source: imageUri is null, and reqWidth and reqHeight are 0 because cropFromBitmap
     * takes no requested size.
     */
    public CropTask(CropImageView cropImageView, Bitmap bitmap, float[] cropPoints,
        int sampleSize, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY,
        int cropWidth, int cropHeight, boolean flipHorizontally, boolean flipVertically,
        CropImageView.j cropOptions, Uri outputUri, Bitmap.CompressFormat outputFormat, int outputQuality) {

        this.viewRef = new WeakReference<>(cropImageView);
        context = cropImageView.getContext();

        this.bitmap = bitmap;
        this.cropPoints = cropPoints;
        this.imageUri = null;
        this.sampleSize = sampleSize;
        this.reqWidth = 0;
        this.reqHeight = 0;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.flipHorizontally = flipHorizontally;
        this.flipVertically = flipVertically;
        this.cropOptions = cropOptions;
        this.outputUri = outputUri;
        this.outputFormat = outputFormat;
        this.outputQuality = outputQuality;
    }

    /**
     * URI source: bitmap is null, so doInBackground takes the cropFromUri path. The value passed
     * as degreesRotated is stored in sampleSize and reaches cropFromUri in that argument position.
     */
    public CropTask(CropImageView cropImageView, Uri imageUri, float[] cropPoints,
        int degreesRotated, int reqWidth, int reqHeight, boolean fixAspectRatio,
        int aspectRatioX, int aspectRatioY, int cropWidth, int cropHeight,
        boolean flipHorizontally, boolean flipVertically,
        CropImageView.j cropOptions, Uri outputUri, Bitmap.CompressFormat outputFormat, int outputQuality) {
        this.viewRef = new WeakReference<>(cropImageView);
        this.context = cropImageView.getContext();
        this.imageUri = imageUri;
        this.cropPoints = cropPoints;
        this.sampleSize = degreesRotated;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.flipHorizontally = flipHorizontally;
        this.flipVertically = flipVertically;
        this.cropOptions = cropOptions;
        this.outputUri = outputUri;
        this.outputFormat = outputFormat;
        this.outputQuality = outputQuality;
        this.bitmap = null;
    }

    @Override
    public CropResult doInBackground(Void... params) {
        try {
            if (!isCancelled()) {

                ImageCropper.CroppedBitmap croppedBitmap;
                // The URI is checked first; each constructor sets just one of the two sources, so
                // only one branch can apply.
                if (imageUri != null) {
                    croppedBitmap = ImageCropper.cropFromUri(context, imageUri, cropPoints,
                        sampleSize, reqWidth, reqHeight, fixAspectRatio, aspectRatioX, aspectRatioY, cropWidth,
                        cropHeight, flipHorizontally, flipVertically);
                } else if (bitmap != null) {
                    croppedBitmap = ImageCropper.cropFromBitmap(bitmap, cropPoints,
                        sampleSize, fixAspectRatio, aspectRatioX, aspectRatioY, flipHorizontally,flipVertically
                    );
                } else {
                    // With neither source, the result has no bitmap, no URI and no error, and a
                    // sampleSize of 1.
                    return new CropResult((Bitmap) null, 1);
                }
                // Resizing runs for both sources after the crop, so cropWidth and cropHeight shape
                // the output even on the bitmap path, whose crop call does not receive them.
                Bitmap bitmap = ImageCropper.resizeBitmap(croppedBitmap.bitmap, cropWidth, cropHeight, cropOptions);

                // Without an output URI, the bitmap itself is handed back.
                if (outputUri == null) {
                    return new CropResult(bitmap, croppedBitmap.sampleSize);
                } else {
                    // After writing, the local bitmap is recycled because only the URI goes back;
                    // the sample size from the crop step is kept in both cases.
                    ImageCropper.writeBitmapToUri(context, bitmap, outputUri, outputFormat, outputQuality);
                    bitmap.recycle();
                    return new CropResult(outputUri, croppedBitmap.sampleSize);
                }
            }
        } catch (Exception e) {
            // Any exception, including one from writing the file, gives an error result with no
            // bitmap and a sampleSize of 1.
            return new CropResult(e, outputUri != null);
        }
        // Reached only when the task was cancelled before starting; onPostExecute ignores null.
        return null;
    }

    @Override
    public void onPostExecute(CropResult result) {
        if (result != null) {
            boolean completeCalled = false;
            if (!isCancelled()) {

                CropImageView cropImageView = viewRef.get();
                if (cropImageView != null) {
                    completeCalled = true;
                    cropImageView.a(result);
                }
            }
            // Same hand-off rule as the load task: a bitmap no view received is recycled. A URI or
            // error result has no bitmap, so nothing happens.
            if (!completeCalled && result.bitmap != null) {
                result.bitmap.recycle();
            }
        }
    }


    /**
     * Each constructor sets at most one of bitmap, uri and error, which tells the receiver whether
     * the crop came back in memory, was saved, or failed.
     */
    public static final class CropResult {

        public final Bitmap bitmap;

        public final Uri uri;

        public final Exception error;

        public final int sampleSize;

        public CropResult(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            this.uri = null;
            this.error = null;
            this.sampleSize = sampleSize;
        }

        public CropResult(Uri uri, int sampleSize) {
            this.bitmap = null;
            this.uri = uri;
            this.error = null;
            this.sampleSize = sampleSize;
        }

        public CropResult(Exception error, boolean isSave) {
            this.bitmap = null;
            this.uri = null;
            this.error = error;
            this.sampleSize = 1;
        }
    }

}
