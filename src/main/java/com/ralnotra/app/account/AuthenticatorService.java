/*
 * Bound Android service that answers each bind with the binder of a new Authenticator created for
 * this service.
 */
package com.ralnotra.app.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class AuthenticatorService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new Authenticator(this).getIBinder();
    }
}
