/*
 * Confirm button of the prompt shown before the cart's last item is removed. It applies the
 * pending quantity change to the item through the presenter.
 */
package app.order.list;

import android.view.View;

import androidx.annotation.NonNull;

import com.elrotia.order.model.order.ItemModel;

import app.ui.dialog.ConfirmDialog;

/**
 * "Delete anyway" on the prompt before the cart's last item is removed: the change goes through.
 */
public class RemoveItemConfirm implements ConfirmDialog.DialogButtonListener {

    public final OrderConfirmPresenter presenter;
    public final ItemModel item;
    public final int quantity;

    public RemoveItemConfirm(OrderConfirmPresenter presenter, ItemModel item, int quantity) {
        this.presenter = presenter;
        this.item = item;
        this.quantity = quantity;
    }

    @Override
    public void onButtonClick(@NonNull View view) {
        // item and quantity are the values captured when the prompt was built, and the false flag
        // is passed on as given.
        presenter.changeCartItem(item, quantity, false);
    }
}
