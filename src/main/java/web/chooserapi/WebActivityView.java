/*
 * Marker view type for the web chooser that adds nothing to LoadingDialogView.
 */
package web.chooserapi;

import app.ui.loading.LoadingDialogView;

public interface WebActivityView extends LoadingDialogView {

}
