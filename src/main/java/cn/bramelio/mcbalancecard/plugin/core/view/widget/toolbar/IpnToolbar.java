/*
 * Lays out a horizontal bar: a text-only navigation glyph on the left and a title that takes the
 * remaining width. The three public setters choose the background colour and the glyph (an arrow
 * or a cross). All of them end in show, which makes the bar visible, sets both texts and replaces
 * the click handler. Each call overwrites everything the previous one set, so the latest call
 * wins.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.widget.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The plugin's title bar: a navigation button (back or close) and the page title. Each page sets
 * it up when it is shown.
 */
public class IpnToolbar extends LinearLayout {

    /**
     * Tapped navigation button.
     */
    public interface ToolbarBackListener {
        void onBackClick(View view);
    }

    private final TextView navigationView;
    private final TextView titleView;

    public IpnToolbar(Context context) {
        this(context, null);
    }

    public IpnToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 12 dp converted to pixels, used as the bar's padding on every side and as the gap to the
        // right of the glyph.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        navigationView = new TextView(context);
        navigationView.setTextColor(Color.BLACK);
        navigationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        navigationView.setPadding(0, 0, pad, 0);
        addView(navigationView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // A width of zero with weight 1 lets the title fill whatever width the glyph leaves.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * Title with a back button.
     */
    public void setTitleWithBack(String title, ToolbarBackListener listener) {
        // Resets the bar to white, because an earlier setup call may have coloured it.
        setBackgroundColor(Color.WHITE);
        show(title, "\u2190", listener);
    }

    /**
     * Title with a close button.
     */
    public void setTitleWithClose(String title, ToolbarBackListener listener) {
        setBackgroundColor(Color.WHITE);
        show(title, "\u00d7", listener);
    }

    /**
     * Title with a back button on a bar of the given colour.
     */
    public void setup(String title, int color, ToolbarBackListener listener) {
        setBackgroundColor(color);
        show(title, "\u2190", listener);
    }

    private void show(String title, String navigationText, final ToolbarBackListener listener) {
        // Shows the bar again even if a page hid it earlier.
        setVisibility(VISIBLE);
        titleView.setText(title);
        navigationView.setText(navigationText);
        // A null listener removes any earlier handler, so a previous page's handler is not left in
        // place. Otherwise a tap is forwarded together with the tapped view.
        navigationView.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClick(v);
            }
        });
    }

}
