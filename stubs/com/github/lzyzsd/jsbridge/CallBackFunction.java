// Stand-in (not project code) for JsBridge's CallBackFunction (com.github.lzyzsd.jsbridge, not served
// by Maven Central): hands a handler's answer back to the page.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
