/*
 * Loads an image from a content URI on a background thread for the crop view. It decodes a
 * down-sampled bitmap sized from the screen, turns the EXIF orientation into a rotation in
 * degrees, and packs bitmap, sample size and rotation into a LoadResult. Any exception becomes a
 * LoadResult carrying only the error. On the main thread, onPostExecute hands the result to the
 * view if the task was not cancelled and the view is still reachable; otherwise it recycles the
 * decoded bitmap.
 */
package image.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import androidx.exifinterface.media.ExifInterface;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public final class CropLoadTask extends AsyncTask<Void, Void, CropLoadTask.LoadResult> {

    /**
     * Weak, so a task still running does not keep the view reachable; onPostExecute finds it null
     * once the view has been collected.
     */
    public final WeakReference<CropImageView> viewRef;

    /**
     * Read from the view once here, so the background work needs only the context and the URI, not
     * the view.
     */
    public final Context context;
    public final Uri uri;
    public final int reqWidth;
    public final int reqHeight;

    public CropLoadTask(CropImageView cropImageView, Uri uri) {
        this.uri = uri;
        this.viewRef = new WeakReference<>(cropImageView);
        this.context = cropImageView.getContext();


        DisplayMetrics metrics = cropImageView.getResources().getDisplayMetrics();
        // The target size is the screen in density-independent units when density is above 1, else
        // raw pixels. A 1080×2340 screen at density 3.0 gives a scale of 1/3 and a request of
        // 360×780, while density 1.0 keeps 1080×2340.
        double scale = metrics.density > 1.0F ? 1.0F / metrics.density : 1.0;
        reqWidth = (int) (metrics.widthPixels * scale);
        reqHeight = (int) (metrics.heightPixels * scale);


    }

    @Override
    public LoadResult doInBackground(Void... params) {
        try {
            if (!isCancelled()) {

                // The sample size reported by the decode is passed through unchanged into the
                // result.
                ImageCropper.CroppedBitmap decodeResult = ImageCropper.decodeSampledBitmap(
                        context, uri, reqWidth, reqHeight
                );
                // Checked again after the decode, which may be slow, so a task cancelled meanwhile
                // returns null instead of a result.
                if (isCancelled()) return null;
                int rotateOrientation = 0;
                ExifInterface exif = getExif(context,uri);
                if (exif != null) {
                    int orientation =
                            exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    // Only the three plain rotation tags map to degrees. Normal, undefined and the
                    // mirrored or transposed orientations all fall to 0, so no flip is ever
                    // reported.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotateOrientation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotateOrientation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotateOrientation = 270;
                            break;
                        default:
                            rotateOrientation = 0;
                    }
                    ImageCropper.RotatedBitmap rotateResult =
                            new ImageCropper.RotatedBitmap(decodeResult.bitmap, rotateOrientation)  ;
                    return new LoadResult(uri, rotateResult.bitmap, decodeResult.sampleSize, rotateResult.degrees);
                } else {
                    ImageCropper.RotatedBitmap rotateResult =
                            new ImageCropper.RotatedBitmap(decodeResult.bitmap, rotateOrientation)  ;
                    return new LoadResult(uri, rotateResult.bitmap, decodeResult.sampleSize, rotateResult.degrees);
                }
            }
            // Reached only when the task was cancelled before any work; onPostExecute ignores a
            // null result.
            return null;
        } catch (Exception e) {
            // Any failure yields an error result whose bitmap is null, so onPostExecute has
            // nothing to recycle.
            return new LoadResult(uri, e);
        }
    }

    /**
     * Opens its own stream on the URI, separate from the decode. It returns null if the stream
     * can't be opened, is null, or parsing throws; every exception is swallowed, so a missing EXIF
     * block never fails the load.
     */
    private ExifInterface getExif(Context context,Uri imagePath){
        ExifInterface exif = null;
        InputStream inputStream;
        try {
            inputStream = context.getContentResolver().openInputStream(imagePath);

            if (inputStream != null) {
                exif = new ExifInterface(inputStream);
                inputStream.close();
            }
        } catch (Exception e) {
        }
        return exif;
    }

    @Override
    public void onPostExecute(LoadResult result) {
        // A null result comes only from cancellation inside doInBackground.
        if (result != null) {
            boolean completeCalled = false;
            if (!isCancelled()) {
                CropImageView cropImageView = viewRef.get();
                if (cropImageView != null) {
                    completeCalled = true;
                    cropImageView.a(result);
                }
            }
            // The flag sends the bitmap either to the view or to recycle, never both; after
            // cancellation or a collected view, no one else holds it.
            if (!completeCalled && result.bitmap != null) {
                result.bitmap.recycle();
            }
        }
    }


    /**
     * Outcome of one load. On success, bitmap, sampleSize and rotation are set and error is null;
     * on failure only uri and error are set.
     */
    public static final class LoadResult {

        public final Uri uri;

        public final Bitmap bitmap;

        public final int sampleSize;

        public final int rotation;

        public final Exception error;

        public LoadResult(Uri uri, Bitmap bitmap, int sampleSize, int rotation) {
            this.uri = uri;
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
            this.rotation = rotation;
            this.error = null;
        }

        /**
         * In the failure form, sampleSize and rotation are 0, so a receiver must check error
         * before using them.
         */
        public LoadResult(Uri uri, Exception error) {
            this.uri = uri;
            this.bitmap = null;
            this.sampleSize = 0;
            this.rotation = 0;
            this.error = error;
        }
    }

}
