// Stand-in for play-services client internals (the location service runs in the vendor's app, which
// this host lacks), under the names the decompiled location.internal classes use: the client of the location
// service. The service can't be had here, so connecting fails with code 1 (service missing).
package lib.play.services.sdk.internal.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import lib.play.services.sdk.common.api.callbacks.OnConnectionFailedListener;
import lib.play.services.sdk.common.api.clients.Client;
import lib.play.services.sdk.common.settings.ClientSettings;

public class LocationClientImpl implements Client {
    public static final int SERVICE_MISSING = 1;

    private final Handler handler;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    public final String serviceName;
    public final ClientSettings clientSettings;

    public LocationClientImpl(Context context, Looper looper, ConnectionCallbacks callbacks,
                              OnConnectionFailedListener failedListener, String serviceName, ClientSettings clientSettings) {
        this.handler = new Handler(looper);
        this.callbacks = callbacks;
        this.failedListener = failedListener;
        this.serviceName = serviceName;
        this.clientSettings = clientSettings;
    }

    @Override
    public void connect() {
        // Never binds to the service: this only posts SERVICE_MISSING to the failure listener on
        // the looper and never calls the connection callbacks, where the play-services client
        // binds and reports onConnected on success.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (failedListener != null) {
                    failedListener.onConnectionFailed(SERVICE_MISSING);
                }
            }
        });
    }

    @Override
    public void disconnect() {
    }

    @Override
    public boolean isConnected() {
        return false;
    }
}
