/*
 * Holds one method that takes no arguments and returns nothing.
 */
package com.ralnotra.mcdcoreapp.common.interfaces;

/**
 * A screen that is told when the customer confirms the drive-thru alert dialog.
 */
public interface DriveAlertDialogCallback {
    void onOkClicked();
}
