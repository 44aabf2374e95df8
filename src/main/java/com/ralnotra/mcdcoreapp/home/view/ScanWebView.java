/*
 * Lets the WebView process each touch but reports to the dispatcher that none were handled.
 */
package com.ralnotra.mcdcoreapp.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that handles touch events but always reports them as not consumed.
 */
public class ScanWebView extends WebView {


    public ScanWebView(Context context) {
        super(context);
    }

    public ScanWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Because ACTION_DOWN returns false, the framework sends this view no later events of that
        // gesture, leaving them to its parent.
        Log.d("touchevent", "touchevent" + super.onTouchEvent(ev));
        return false;
    }
}
