/*
 * SaveImageTask reports through this single method, with an empty msg on success and the failure
 * text otherwise.
 */
package app.core.common.ui.image.save;

/**
 * Result of saving an image to the gallery. errorCode: 0 saved, 1 no image or the save failed,
 * 2 no storage permission, 3 the view has no activity to save from.
 */
public interface SaveImageListener {

    void onSaveImageResult(boolean isSuccess, int errorCode, String msg);
}
