/*
 * Drives NumberView inside a Robolectric activity. setData gives the stepper its listener,
 * position, starting count and bounds, and then clicks on the add and sub buttons are checked
 * against the count, the buttons' enabled state and the listener's record. setNumberEnable then
 * switches taps off and on again.
 */
package com.elrotia.product.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The quantity stepper of the set-meal choices and list rows (NumberView): counts stay within the
 * bounds given, each accepted tap tells the listener the new count, and a tap past a bound is
 * neither counted nor told.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberViewBoundsTest {

    @Test
    public void countsStayWithinTheBounds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NumberView view = new NumberView(activity);
        // Each callback appends "+count@position" or "-count@position", so the list records which
        // taps were reported, with what count, and in what order.
        List<String> told = new ArrayList<>();
        NumberView.OnNumberClickListener listener = new NumberView.OnNumberClickListener() {
            @Override
            public void onAddClick(View v, Integer position, Long count) {
                told.add("+" + count + "@" + position);
            }

            @Override
            public void onSubClick(View v, Integer position, Long count) {
                told.add("-" + count + "@" + position);
            }
        };
        // bounds given the wrong way round are taken as 1..2, and a count above them is cut to 2
        view.setData(listener, 4, 3L, 2, 1, 1);
        assertEquals(1, view.getMMinCount());
        assertEquals(2, view.getMMaxCount());
        assertEquals(2, view.getMCount());
        assertEquals("2", view.getMCountTv().getText().toString());

        // At the maximum of 2 the add tap changes nothing and reports nothing.
        view.getMAddButton().performClick();
        assertEquals(2, view.getMCount());
        // The first sub tap goes from 2 to 1 and reports "-1@4"; the second, at the minimum, is
        // ignored and leaves the sub button disabled.
        view.getMSub().performClick();
        view.getMSub().performClick();
        assertEquals(1, view.getMCount());
        assertFalse(view.getMSubEnable());
        view.getMAddButton().performClick();
        assertEquals(2, view.getMCount());
        // Only two of the four taps were accepted, so only two entries were recorded.
        assertEquals(List.of("-1@4", "+2@4"), told);

        // a disabled stepper takes no taps until it is enabled again
        view.setNumberEnable(false, 1);
        view.getMSub().performClick();
        assertEquals(2, view.getMCount());
        view.setNumberEnable(true, 1);
        view.getMSub().performClick();
        assertEquals(1, view.getMCount());
        // At 1, below the maximum of 2, the add button is enabled again.
        assertTrue(view.getMAddEnable());
    }
}
