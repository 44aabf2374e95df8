/*
 * A successful answer goes straight to AppConfig.setUserFunction, null included, with no checks.
 * onError is empty.
 */
package app.update;

import com.elrotia.library.model.UserFunction;
import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;

import org.jetbrains.annotations.NotNull;

import app.api.AppConfig;

/**
 * Entrances of the account center: stored through AppConfig.setUserFunction for the user tab. An
 * error keeps what was stored before.
 */
public class AppVersionCallback implements APICallback<UserFunction> {

    @Override
    public void onNext(UserFunction data) {
        AppConfig.setUserFunction(data);
    }

    @Override
    public void onError(@NotNull APIException e) {
    }
}
