/*
 * Styles an EditText from XML attributes: it reads an optional typeface name and applies the face
 * from TypefaceCache, then reads an isPassword flag and, if set, shows input as asterisks. The
 * context-only constructor applies neither.
 */
package com.ralnotra.mcduikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ralnotra.mcduikit.R;
import com.ralnotra.mcduikit.widget.util.AsteriskPasswordTransformationMethod;

public class McDEditText extends EditText {

    /**
     * Basic instantiation- Constructor
     *
     * @param context The {@link Context}.
     */
    public McDEditText(Context context) {
        super(context);
    }

    /**
     * Basic instantiation- Constructor
     *
     * @param context The {@link Context}.
     * @param attrs   The {@link AttributeSet}
     */
    public McDEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The typeface name comes from the TypefaceTextView styleable, not from McDEditText's own
        // styleable.
        TypedArray typedArray =
                context.obtainStyledAttributes(
                        attrs, R.styleable.TypefaceTextView);

        String typefaceName = typedArray.getString(R.styleable.TypefaceTextView_typeface);

        // The name is already read into a string, so recycling here is done before it is used.
        typedArray.recycle();

        if (typefaceName != null) {
            Typeface typeface = TypefaceCache.getInstance().
                    getTypeface(context.getAssets(), typefaceName);

            // Passing the face's own style avoids adding synthetic bold or italic.
            setTypeface(typeface, typeface.getStyle());
        }

        // A second TypedArray is needed because isPassword sits in a separate styleable, and it
        // defaults to false when absent.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.McDEditText);
        boolean isPassword = typedArray.getBoolean(R.styleable.McDEditText_isPassword, false);
        typedArray.recycle();

        if (isPassword) {
            this.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        }
    }
}
