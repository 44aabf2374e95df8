// Stand-in for play-services client internals (the location service runs in the vendor's app, which
// this host lacks), under the names the decompiled location.internal classes use: told when a client connects
// or is suspended.
package lib.play.services.sdk.common.api.callbacks;

import android.os.Bundle;

public interface ConnectionCallbacks {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
}
