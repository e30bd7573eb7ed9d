/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which no Maven registry serves: receives
 * the answer to a bridge message.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
