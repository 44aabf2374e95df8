/*
 * A ScrollView with the three usual constructors and no behaviour of its own. Each constructor
 * passes its arguments straight to ScrollView, so this class can stand wherever a ScrollView is
 * used in layouts or code.
 */
package com.ralnotra.mcduikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class McDScrollView extends ScrollView {

    public McDScrollView(Context context) {
        super(context);
    }

    public McDScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public McDScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
