/*
 * Builds six equal-width grey cells in a row and puts a dot in the first password.length() of
 * them. Every change to password goes through showDots, so the dots always match what getPassWord
 * returns.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.widget.messageinput;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six boxes showing how many digits of a password have been typed (a dot each, never the digit);
 * the digits come from the plugin's own keyboard.
 */
public class GridPasswordView extends LinearLayout {

    private static final int LENGTH = 6;

    private String password = "";

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
            // A width of 0 with weight 1 splits the row equally among the six cells. The margins
            // of 2 are raw pixels, not dp.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(2, 2, 2, 2);
            addView(cell, params);
        }
        showDots();
    }

    /**
     * Shows password, cut to six digits; null clears it.
     */
    public void setPassword(String password) {
        String value = password == null ? "" : password;
        // Longer input is cut to its first six characters, so "12345678" is stored as "123456".
        // Shorter input, including empty input, is kept whole.
        this.password = value.length() > LENGTH ? value.substring(0, LENGTH) : value;
        showDots();
    }

    public String getPassWord() {
        return password;
    }

    private void showDots() {
        // The cast relies on the six cells added in the constructor being the only children, at
        // indices 0 to 5.
        for (int i = 0; i < LENGTH; i++) {
            ((TextView) getChildAt(i)).setText(i < password.length() ? "\u25cf" : "");
        }
    }
}
