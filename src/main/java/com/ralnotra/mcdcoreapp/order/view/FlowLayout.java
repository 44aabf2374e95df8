/*
 * Only passes both constructors through to the product widgets' FlowLayout, so layouts can inflate
 * it under this package's name; it adds no behaviour.
 */
package com.ralnotra.mcdcoreapp.order.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older generation's name, used by its layouts, for the wrapping row layout of the product
 * widgets.
 */
public class FlowLayout extends com.elrotia.product.widget.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
