/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which no Maven registry serves: native
 * handler for a message the page sends. Answer through function (on the main thread).
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
