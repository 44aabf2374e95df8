/*
 * Stand-in for the JsBridge library's handler interface (com.github.lzyzsd:jsbridge is not served
 * by Maven Central). The bridge itself is the app's McdWebView; this is only the type it calls.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
