/*
 * Records a tracking event when the button of a prompt dialog is clicked. It sends the popup name
 * given at construction, the page's track name, and fixed type and button labels. This happens
 * only when the delegate presenter's activity is an OrderActivity; with any other host the click
 * records nothing.
 */
package app.order.list;

import android.view.View;

import androidx.annotation.NonNull;

import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.order.activity.OrderActivity;

import java.util.Map;

import app.ui.dialog.ConfirmDialog;

public class PopupClickListener implements ConfirmDialog.DialogButtonListener {

    public final OrderConfirmPresenter.PopupDelegate owner;
    public final String customPopupName;

    // Constructor

    public PopupClickListener(final OrderConfirmPresenter.PopupDelegate delegate, final String customPopupName) {
        owner = delegate;
        this.customPopupName = customPopupName;
    }

    // DialogButtonListener implementation

    @Override
    public void onButtonClick(@NonNull final View v) {
        if (owner.presenter.activity instanceof OrderActivity) {
            // Collect information for track
            final String finalPopupName = this.customPopupName;
            final String finalBelongPage = ((OrderActivity) owner.presenter.activity).getTrackName();
            final String finalButtonName = "知道了";

            // Track Popup Click
            final Map<String, String> trackParams = kotlin.collections.MapsKt.mapOf(new kotlin.Pair("popup_type", "提示弹窗"), new kotlin.Pair("popup_name", finalPopupName), new kotlin.Pair("belong_page", finalBelongPage), new kotlin.Pair("button_name", finalButtonName));
            AppTrackUtil.track("popupClick", trackParams);
        }
    }
}
