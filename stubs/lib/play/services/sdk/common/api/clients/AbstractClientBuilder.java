// Stand-in for play-services client internals (the location service runs in the vendor's app, which
// this host lacks), under the names the decompiled location.internal classes use: makes the client of one API.
package lib.play.services.sdk.common.api.clients;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import lib.play.services.sdk.common.api.callbacks.OnConnectionFailedListener;
import lib.play.services.sdk.common.settings.ClientSettings;

public abstract class AbstractClientBuilder {
    public abstract Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options,
                                       ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener);
}
