/*
 * Binds a CancelRemark to a holder over the inflated order_cancel_remark layout, then drives the
 * holder's EditText and input filter directly. Setting the field's text writes it back into
 * remark.remark and updates the "n/50" counter, so model, field and counter stay in step. The
 * filter is called as InputFilter.filter is: a null result keeps the source, and an empty one
 * drops it.
 */
package com.elrotia.order.model.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elrotia.order.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The free-text reason of a cancellation: at most 50 characters (longer text is cut back and the
 * count stays at 50), emoji and symbol input refused whole, the count following the text.
 */
@RunWith(RobolectricTestRunner.class)
public class CancelRemarkTest {

    @Test
    public void remarkIsCappedAndEmojiRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View item = LayoutInflater.from(activity).inflate(R.layout.order_cancel_remark, new FrameLayout(activity), false);
        CancelRemark.ViewHolder holder = new CancelRemark.ViewHolder(item);
        CancelRemark remark = new CancelRemark();
        // Starts empty so the counter begins at "0/50".
        remark.remark = "";
        holder.bindData(remark);
        assertEquals("0/50", holder.mTvCount.getText().toString());

        holder.mEtRemark.setText("门店太远");
        // Only setText was called, yet the model changed: the binding follows the field's text.
        assertEquals("门店太远", remark.remark);
        assertEquals("4/50", holder.mTvCount.getText().toString());

        StringBuilder longText = new StringBuilder();
        // 60 characters, the digits 0 to 9 six times. The field keeps the first 50 and drops the
        // last ten.
        for (int i = 0; i < 60; i++) {
            longText.append(i % 10);
        }
        holder.mEtRemark.setText(longText);
        assertEquals(longText.substring(0, 50), remark.remark);
        assertEquals(50, holder.mEtRemark.getText().length());
        assertEquals("50/50", holder.mTvCount.getText().toString());

        SpannableString empty = new SpannableString("");
        // The source is two characters followed by a two-char surrogate pair, so the range 0 to 3
        // covers all of it. The pair makes the whole input refused, the two regular characters
        // included.
        assertEquals("", holder.mInputFilter.filter("好的\uD83D\uDE00", 0, 3, empty, 0, 0).toString());
        // A single symbol character is refused in the same way.
        assertEquals("", holder.mInputFilter.filter("\u2614", 0, 1, empty, 0, 0).toString());
        // null: plain text passes unchanged.
        assertNull(holder.mInputFilter.filter("不想要了", 0, 4, empty, 0, 0));
    }
}
