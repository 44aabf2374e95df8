// Stand-in for play-services client internals (the location service runs in the vendor's app, which
// this host lacks), under the names the decompiled location.internal classes use: told when a client can't
// connect, with the reason's code.
package lib.play.services.sdk.common.api.callbacks;

public interface OnConnectionFailedListener {
    /**
     * Gets a bare code, where the play-services listener receives a ConnectionResult.
     */
    void onConnectionFailed(int errorCode);
}
