/*
 * Holds two optional highlight settings, a click listener and whether the location is fetched
 * every time, set through a fluent Builder whose setters each return the same Builder.
 */
package com.ralnotra.mcdcoreapp.home.util;

import android.view.View;

public class HighlightOptions {
    public View.OnClickListener onClickListener;
    public boolean fetchLocationEveryTime;

    public static class Builder {

        private HighlightOptions options;

        public Builder() {
            options = new HighlightOptions();
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            options.onClickListener = listener;
            return this;
        }

        public Builder isFetchLocationEveryTime(boolean fetchLocationEveryTime) {
            options.fetchLocationEveryTime = fetchLocationEveryTime;
            return this;
        }

        /**
         * Returns the same instance the Builder keeps editing, so setter calls made after build
         * change the already returned options.
         */
        public HighlightOptions build() {
            return options;
        }
    }
}
