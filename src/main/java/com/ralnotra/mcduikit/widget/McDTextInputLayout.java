/*
 * A design-library TextInputLayout whose three constructors pass straight to the parent. It adds
 * no behaviour, so it can be used anywhere a TextInputLayout is.
 */
package com.ralnotra.mcduikit.widget;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;

public class McDTextInputLayout extends TextInputLayout {

    public McDTextInputLayout(Context context) {
        super(context);
    }

    public McDTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public McDTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
