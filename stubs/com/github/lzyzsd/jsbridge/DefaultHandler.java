/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which no Maven registry serves: the handler
 * for page messages the app has no handler for. It logs the message and answers with an empty
 * string, so a page waiting on its callback is not left hanging.
 */
package com.github.lzyzsd.jsbridge;

import android.util.Log;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        Log.d("JsBridge", "unhandled page message: " + data);
        if (function != null) {
            function.onCallBack("");
        }
    }
}
