/*
 * The config is built once through Builder, whose setters chain and each overwrite the earlier
 * value. build copies the builder into the final public fields, so later builder changes do not
 * reach a config that is already built. Unset fields stay 0 or null, except gravity.
 */
package app.core.library.ui.flow.config;

import android.graphics.Typeface;
import android.view.Gravity;

/**
 * How a tab row lays out and writes its items: how many items fill its width (a fraction shows a
 * half item at the edge, so the row is seen to scroll), the text view in each item, its gravity
 * (0 centres it) and typeface.
 */
public class TabFlowConfig {

    public final float visibleCount;
    public final int textId;
    public final int textGravity;
    public final Typeface typeface;

    private TabFlowConfig(Builder builder) {
        this.visibleCount = builder.visibleCount;
        this.textId = builder.textId;
        // An unset gravity and an explicit 0 both become Gravity.CENTER, while a non-zero value
        // such as Gravity.START passes through unchanged.
        this.textGravity = builder.textGravity == 0 ? Gravity.CENTER : builder.textGravity;
        this.typeface = builder.typeface;
    }

    public static class Builder {
        private float visibleCount;
        private int textId;
        private int textGravity;
        private Typeface typeface;

        public Builder setVisibleCount(float visibleCount) {
            this.visibleCount = visibleCount;
            return this;
        }

        public Builder setTextId(int textId) {
            this.textId = textId;
            return this;
        }

        public Builder setTextGravity(int textGravity) {
            this.textGravity = textGravity;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public TabFlowConfig build() {
            return new TabFlowConfig(this);
        }
    }
}
