/*
 * Callback handed a view and the HomeCardModel to render into it.
 */
package com.ralnotra.mcdcoreapp.home.listeners;

import android.view.View;

import com.ralnotra.mcdcoreapp.home.model.HomeCardModel;

public interface AutoNaviCardListener {
    void render(View view, HomeCardModel model);
}
