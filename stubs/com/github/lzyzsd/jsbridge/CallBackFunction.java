/*
 * Stand-in for the JsBridge library's callback interface (com.github.lzyzsd:jsbridge is not served
 * by Maven Central): a bridge handler answers the page through it.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
