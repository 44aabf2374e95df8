/*
 * One callback, given the view that was tapped.
 */
package com.ralnotra.mcdcoreapp.common.interfaces;

import android.view.View;

/**
 * Gets the tap on the in-app notification bar.
 */
public interface INotificationClickListener {
    void onClick(View view);
}
