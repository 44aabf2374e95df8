/*
 * Adds no members to View.OnClickListener; OfflinePayResultPresenter implements it to receive
 * clicks.
 */
package app.pay.offline;

import android.view.View;

public interface OfflinePayClickListener extends View.OnClickListener {
}
