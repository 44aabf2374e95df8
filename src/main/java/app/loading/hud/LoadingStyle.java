package app.loading.hud;

/**
 * Each value picks the view that ProgressHud.setStyle creates. A new value needs a case there, or
 * the current view is kept.
 */
public enum LoadingStyle {
    /**
     * Displays a SpinView.
     */
    SPIN_INDETERMINATE,
    /**
     * Displays a PieView.
     */
    PIE_DETERMINATE,
    /**
     * Displays an AnnularView.
     */
    ANNULAR_DETERMINATE,
    /**
     * Displays a BarView.
     */
    BAR_DETERMINATE,
    /**
     * Displays an AVLoadingIndicatorView.
     */
    POINT_RHYTHM,

}
