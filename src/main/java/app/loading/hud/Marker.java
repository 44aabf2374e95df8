/*
 * Empty type; HudDialog treats a custom view implementing it as a SpinView and sets that view's
 * frame delay from the speed.
 */
package app.loading.hud;

public interface Marker {
}
