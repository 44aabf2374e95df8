/*
 * Two hooks for a list adapter. onCreateViewHolder sets each card's width from the parent's width,
 * and onBindViewHolder sets the side padding and the outer margins of the first and last cards.
 * Both use the same two dp constants, so the end cards come out centred in the list.
 */
package com.ralnotra.mcdcoreapp.order.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the cards of a horizontal card list out so that the neighbouring cards peek in: each card is
 * narrower than the list, and the first and last get an outer margin that centres them.
 */
public class CardAdapterHelper {

    private static final int PAGE_PADDING_DP = 15;
    private static final int PEEK_DP = 15;

    private static int dp(View view, int dp) {
        // Converts dp to pixels, rounding to the nearest: at density 2.0, 15 dp gives (int)(30 +
        // 0.5) = 30 px.
        return (int) (dp * view.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void onCreateViewHolder(ViewGroup parent, View itemView) {
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        // Skipped while the parent is not laid out (width 0), which leaves the card's width as
        // inflated. Example: a 1080 px list at density 3 gives cards 1080 - 2 * 90 = 900 px wide.
        if (lp != null && parent.getWidth() > 0) {
            lp.width = parent.getWidth() - 2 * dp(itemView, PAGE_PADDING_DP + PEEK_DP);
            itemView.setLayoutParams(lp);
        }
    }

    public void onBindViewHolder(View itemView, int position, int itemCount) {
        int padding = dp(itemView, PAGE_PADDING_DP);
        itemView.setPadding(padding, 0, padding, 0);
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            int edge = padding + dp(itemView, PEEK_DP);
            // Middle cards get no margins, and a single card (itemCount 1) gets the edge on both
            // sides.
            mlp.leftMargin = position == 0 ? edge : 0;
            mlp.rightMargin = position == itemCount - 1 ? edge : 0;
            itemView.setLayoutParams(mlp);
        }
    }
}
