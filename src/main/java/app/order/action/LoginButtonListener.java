/*
 * Every click on the bound dialog button asks UrlRouter to start the "login" target of
 * "ComponentUser" with no extra data. AccountVerifyCallback binds it to its switch-account button.
 */
package app.order.action;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.router.UrlRouter;
import app.ui.dialog.ConfirmDialog;

/** Opens the login page of the user component. */
public final class LoginButtonListener implements ConfirmDialog.DialogButtonListener {
    public final Context context;

    public LoginButtonListener(Context context2) {
        this.context = context2;
    }

    @Override
    public void onButtonClick(@NonNull View view) {
        UrlRouter.startComponent(this.context, "ComponentUser", "login", null);
    }
}
