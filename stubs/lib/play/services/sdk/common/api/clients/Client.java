// Stand-in for play-services client internals (the location service runs in the vendor's app, which
// this host lacks), under the names the decompiled location.internal classes use: a connection to a service.
package lib.play.services.sdk.common.api.clients;

public interface Client {
    void connect();

    void disconnect();

    boolean isConnected();
}
