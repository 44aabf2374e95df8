/*
 * Type for indicator views whose color HudDialog sets from indicatorColor when the dialog is
 * created.
 */
package app.loading.hud;

public interface IndicatorView {
    void setColor(int color);
}
