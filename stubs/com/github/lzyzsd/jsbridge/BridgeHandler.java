// Stand-in (not project code) for JsBridge's BridgeHandler (com.github.lzyzsd.jsbridge, not served by
// Maven Central): a native handler the page's JavaScript calls by name with data and a callback.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
