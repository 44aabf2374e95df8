/*
 * Serves a web page's file-chooser request. It keeps the page's pending callback, checks storage,
 * media and camera permissions, and opens either a chooser that combines a camera shot with a
 * content picker or a video capture. The activity's result comes back through
 * handleActivityResult, which turns it into URIs, falls back to the camera file saved in photoUri,
 * then answers and clears the pending callback. photoUri is shared between the launch methods and
 * the result handler, so it must be set by a launch before a camera result arrives.
 */
package web.share;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.elrotia.library.utils.AppSystemUtil;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.SharedPreferenceUtil;
import com.elrotia.web.R;

import app.permission.PhotoDialogRunnable;
import app.permission.PhotoPermission;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChooseFilePresenterImpl implements ChooseFilePresenter {

    public Activity activity;
    /**
     * The file the camera was told to write, as a file: URI string; it serves as the result when
     * the camera returns no data.
     */
    public String photoUri;

    /**
     * Pending page callbacks, multi-URI and single-URI; each is answered at most once and then
     * cleared or replaced.
     */
    public ValueCallback<Uri[]> filesCallback;
    public ValueCallback<Uri> fileCallback;

    public ChooseFilePresenterImpl(Activity activity) {
        this.activity = activity;
    }

    public void chooseFile(ValueCallback<Uri[]> onFileChose, String acceptTypes, String isSupportCameraCapture) {
        // A request still pending is answered with null before being replaced, so the earlier page
        // callback is not left unanswered.
        if (filesCallback != null) {
            filesCallback.onReceiveValue(null);
        }
        filesCallback = onFileChose;
        PhotoPermission permission = new PhotoPermission(activity, new PhotoPermission.PhotoPermissionCallback() {
            @Override
            public void onPhotoPermission(@Nullable Boolean result) {
                if (result != null && result) {
                    launchImageChooser(ChooseFilePresenterImpl.this);
                } else {
                    DialogUtil.showShortPromptToast(activity, activity.getString(R.string.web_camara_file_read_permission));
                    if (filesCallback != null) {
                        filesCallback.onReceiveValue(null);
                        filesCallback = null;
                    }
                }
            }
        });
        // Without an activity, the request is denied at once through the same callback, which
        // answers the page with null.
        if (permission.getActivity() == null) {
            if (permission.getCallback() != null) {
                permission.getCallback().onPhotoPermission(false);
            }
        } else if (AppSystemUtil.needHighPermission()
                ? ExtendUtil.hasPermission(permission.getContext(), "android.permission.READ_EXTERNAL_STORAGE")
                && ExtendUtil.hasPermission(permission.getContext(), "android.permission.READ_MEDIA_IMAGES")
                && ExtendUtil.hasPermission(permission.getContext(), "android.permission.READ_MEDIA_VIDEO")
                && ExtendUtil.hasPermission(permission.getContext(), "android.permission.READ_MEDIA_AUDIO")
                && ExtendUtil.hasPermission(permission.getContext(), "android.permission.CAMERA")
                : ExtendUtil.hasPermission(permission.getContext(), "android.permission.READ_EXTERNAL_STORAGE")
                && ExtendUtil.hasPermission(permission.getContext(), "android.permission.CAMERA")) {
            // Reached when every required permission is held. When needHighPermission is true that
            // means five: storage, three media types and camera; otherwise only storage and
            // camera.
            permission.onPermissionGranted();
        } else {
            // With permissions missing, the stored time of the last dialog decides whether to ask
            // again. The default of 0 makes the difference far exceed the window, so the first
            // request always shows the dialog.
            long lastShown = SharedPreferenceUtil.getSharedPreferences(permission.getContext(),
                    "sp_key_permission_file_chose_and_camera_dialog", 0L);
            // the permission dialog is shown again only after two days
            if (System.currentTimeMillis() - lastShown <= 172800000L) {
                // For example, a dialog shown 100,000,000 ms ago is within the 172,800,000 ms
                // window, so the page gets null without a new prompt.
                if (permission.getCallback() != null) {
                    permission.getCallback().onPhotoPermission(false);
                }
            } else {
                permission.getActivity().runOnUiThread(new PhotoDialogRunnable(permission));
            }
        }
    }

    /**
     * Static entry points used by the permission callbacks to start the chooser or the video
     * capture on a given presenter.
     */
    public static void launchImageChooser(ChooseFilePresenterImpl presenter) {
        presenter.openImageChooser();
    }

    public static void launchVideoCapture(ChooseFilePresenterImpl presenter) {
        presenter.openVideoCapture();
    }

    /**
     * createTempFile inserts a unique part between the timestamped prefix and the suffix, so two
     * files made in the same second still get distinct names.
     */
    public final File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    public final File createVideoFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String videoFileName = "VIDEO_" + timeStamp + "_";
        // Videos go to the public Pictures directory, the same place as photos.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        return File.createTempFile(videoFileName, ".mp4", storageDir);
    }

    public final void openVideoCapture() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        try {
            File videoFile = createVideoFile();
            Uri videoUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
                videoUri = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                videoUri = Uri.fromFile(videoFile);
            }
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            // As with a photo, the file is the result when the camera returns no intent.
            photoUri = "file:" + videoFile.getAbsolutePath();
            // Request code 2 routes this result to the multi-URI branch of handleActivityResult,
            // where photoUri is the fallback.
            activity.startActivityForResult(takeVideoIntent, 2);
        } catch (IOException ex) {
            LogUtil.e("b", "Unable to create Video File");
        }
    }

    public final void openImageChooser() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output file and URI are set up only when some app can handle the capture. If the
        // file cannot be created, the camera intent becomes null and is left out of the chooser.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
                takePictureIntent.putExtra("PhotoPath", photoUri);
            } catch (IOException ex) {
                Log.e("e.a.k.e.b", "Unable to create Image File", ex);
            }

            if (photoFile != null) {
                // Saved before launch so handleActivityResult can recover the photo when the
                // camera returns no data.
                photoUri = "file:" + photoFile.getAbsolutePath();

                Uri photoOutputUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
                    photoOutputUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                } else {
                    photoOutputUri = Uri.fromFile(photoFile);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
            } else {
                takePictureIntent = null;
            }
        }

        // The picker is the chooser's main intent, limited to openable image content; the camera
        // intent, when present, is offered beside it as an initial intent.
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent[] intentArray;
        if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent};
        } else {
            intentArray = new Intent[0];
        }

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        // Uses request code 2, the same as video capture, so both results go through the
        // filesCallback branch.
        activity.startActivityForResult(chooserIntent, 2);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 serves the single-URI fileCallback; the launch methods here use only code
        // 2.
        if (requestCode == 1) {
            if (fileCallback == null) return;
            // The URI in the returned intent counts only with RESULT_OK.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            // A camera returning RESULT_OK with no intent has written to the saved path. If that
            // file exists, it becomes the result and a broadcast asks the media scanner to index
            // it.
            if (result == null && intent == null && resultCode == Activity.RESULT_OK) {
                File cameraFile = new File(Uri.parse(photoUri).getPath());
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    Intent contentIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                    activity.sendBroadcast(contentIntent);
                }
            }
            // Answered once, possibly with null, then cleared.
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        }

        if (requestCode != 2) return;
        if (filesCallback == null) return;

        // The result stays null on cancel or failure. With RESULT_OK the returned data string
        // wins, and photoUri is the fallback when there is no intent or no data; a camera that
        // wrote to EXTRA_OUTPUT and returned an empty intent yields the saved file: URI.
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                if (photoUri != null) {
                    result = new Uri[]{Uri.parse(photoUri)};
                }
            } else {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    result = new Uri[]{Uri.parse(dataString)};
                } else if (photoUri != null) {
                    result = new Uri[]{Uri.parse(photoUri)};
                }
            }
        }
        // Answered and cleared, so a later result does not reach this callback.
        filesCallback.onReceiveValue(result);
        filesCallback = null;
    }
}
