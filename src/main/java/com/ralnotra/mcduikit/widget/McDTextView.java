/*
 * A text view that reads a font name from its XML attributes and applies the matching asset font
 * through the shared TypefaceCache. Views that name the same font therefore share one Typeface
 * object.
 */
package com.ralnotra.mcduikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralnotra.mcduikit.R;

/**
 * A text view whose font can be set in the layout: the {@code typeface} attribute names a font
 * file under assets.
 */
public class McDTextView extends TextView {

    /**
     * A view created from code has no attributes, so no font is applied; call setTypeface directly
     * instead.
     */
    public McDTextView(Context context) {
        super(context);
    }

    public McDTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    public McDTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context, attrs);
    }

    private void applyTypeface(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView);
        String typefaceName = typedArray.getString(R.styleable.TypefaceTextView_typeface);
        // The TypedArray is recycled as soon as the name is read, before the font is looked up.
        typedArray.recycle();
        // Without the attribute the default font stays. With it, the font's own style is passed
        // along, so the view adds no synthetic bold or italic.
        if (typefaceName != null) {
            Typeface typeface = TypefaceCache.getInstance().getTypeface(context.getAssets(), typefaceName);
            setTypeface(typeface, typeface.getStyle());
        }
    }
}
