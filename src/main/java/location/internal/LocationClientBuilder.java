/*
 * Builds the location client: buildClient passes the Context, Looper, ClientSettings, connection
 * callbacks and failure listener to a new LocationClientImpl.
 */
package location.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import lib.play.services.sdk.common.api.callbacks.OnConnectionFailedListener;
import lib.play.services.sdk.common.api.clients.AbstractClientBuilder;
import lib.play.services.sdk.common.api.clients.Client;
import lib.play.services.sdk.common.settings.ClientSettings;
import lib.play.services.sdk.internal.location.LocationClientImpl;

public final class LocationClientBuilder extends AbstractClientBuilder {
    
    @Override
    public final Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options,
                                    ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        // The fixed string "locationServices" is given to every client this builder creates,
        // whatever arguments the caller supplies.
        return new LocationClientImpl(context, looper, callbacks, failedListener, "locationServices", clientSettings);
    }
}
