// Stand-in for play-services client internals (the location service runs in the vendor's app, which
// this host lacks): play-services-base's ConnectionCallbacks, told when a client connects
// or is suspended.
package com.google.android.gms.common.api.internal;

import android.os.Bundle;

public interface ConnectionCallbacks {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
}
