/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which no Maven registry serves: a WebView
 * that talks to its page through window.WebViewJavascriptBridge, the object pages written for
 * JsBridge use (registerHandler, callHandler, send, init, and the WebViewJavascriptBridgeReady
 * event).
 *
 * How it works: a small native object is added with addJavascriptInterface, and the page side of
 * the bridge is injected with evaluateJavascript when a page finishes loading (by
 * BridgeWebViewClient) and again, if missing, before each native call.
 * - callHandler(name, data, cb) runs the handler the page registered under name; what the page
 *   hands to its responseCallback reaches cb on the main thread. If the page registered no such
 *   handler, cb is never called.
 * - Everything the page sends (send or callHandler) goes to the default handler, whose answer goes
 *   back to the page's callback. Named native handlers are not supported (the app registers none).
 */
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private static final String NATIVE_NAME = "WebViewJavascriptBridgeNative";

    /** The page side; does nothing if the page already has the bridge. */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge)return;"
            + "var nat=window." + NATIVE_NAME + ",handlers={},callbacks={},uid=0,defaultHandler=null;"
            + "function str(d){return d==null?null:(typeof d==='string'?d:JSON.stringify(d));}"
            + "function send(data,cb){var id=null;"
            + "if(cb){id='js_'+(++uid);callbacks[id]=cb;}"
            + "nat.send(str(data),id);}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(h){defaultHandler=h;},"
            + "registerHandler:function(name,h){handlers[name]=h;},"
            + "callHandler:function(name,data,cb){send(data,cb);},"
            + "send:function(data,cb){send(data,cb);},"
            + "_handle:function(id,name,data){var h=name?handlers[name]:defaultHandler;"
            + "if(!h){console.log('JsBridge: no handler '+name);return;}"
            + "h(data,function(r){if(id)nat.response(id,str(r));});},"
            + "_respond:function(id,data){var cb=callbacks[id];"
            + "if(cb){delete callbacks[id];cb(data);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private int nextId;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeSide(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /** Handler for everything the page sends. */
    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    /** Runs the page's handler registered under handlerName with data; its answer goes to callBack. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        String id = null;
        if (callBack != null) {
            id = "native_" + (++nextId);
            callbacks.put(id, callBack);
        }
        runJs(BRIDGE_JS + "window.WebViewJavascriptBridge._handle("
                + quote(id) + "," + quote(handlerName) + "," + quote(data) + ");");
    }

    /** Called by BridgeWebViewClient once a page has loaded. */
    void injectBridge() {
        runJs(BRIDGE_JS);
    }

    private void runJs(final String script) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    private static String quote(String s) {
        return s == null ? "null" : JSONObject.quote(s);
    }

    /** Called by the page on WebView's JavaBridge thread; work is moved to the main thread. */
    private class NativeSide {

        @JavascriptInterface
        public void response(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callBack = callbacks.remove(callbackId);
                    if (callBack != null) {
                        callBack.onCallBack(data);
                    }
                }
            });
        }

        @JavascriptInterface
        public void send(final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (defaultHandler == null) {
                        return;
                    }
                    defaultHandler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            if (callbackId != null) {
                                runJs("window.WebViewJavascriptBridge._respond("
                                        + quote(callbackId) + "," + quote(answer) + ");");
                            }
                        }
                    });
                }
            });
        }
    }
}
