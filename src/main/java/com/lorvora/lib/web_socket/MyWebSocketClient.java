/*
 * Lazily created, process-wide WebSocket client that logs in as role "1". When the connection
 * opens, it resets the retry counters in Constant and sends a login JSON. Each incoming text frame
 * is posted on EventBus under the tag "living_send_msg". On close, if Constant.isLivingAlive is
 * set, it schedules a retry through mHandler, and the delay doubles after each close. The handler
 * connects or reconnects and counts attempts; once the count passes 10 it gives up and drops the
 * singleton. The counters are static fields of Constant that StudentWebSocketClient also writes.
 */
package com.lorvora.lib.web_socket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.content.Constant;
import com.lorvora.lib.content.TasksLocalDataSource;

import java.net.URI;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class MyWebSocketClient extends WebSocketClient {
    /**
     * mInstance is set to null when retries run out, so the next getInstance builds a fresh
     * client.
     */
    private static MyWebSocketClient mInstance = null;
    //消息重发的几个关键点
    private static int MSG_EMPTY = 100;

    private Context mContext;

    /**
     * A client built with this constructor is not stored in mInstance.
     */
    public MyWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    private MyWebSocketClient(Context context) {
        // The server URL is read once, at construction; URI.create throws IllegalArgumentException
        // on a malformed string.
        super(URI.create(ConstantUrl.getSocketUrl()));
        mContext = context;
    }

    //入口方法  单例
    public static MyWebSocketClient getInstance(Context context) {
        // The context is used only by the call that creates the instance; later calls ignore their
        // argument.
        if (mInstance == null) {
            synchronized (MyWebSocketClient.class) {
                if (mInstance == null) {
                    mInstance = new MyWebSocketClient(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * This Handler binds to the looper of the thread that constructs the client, which is the main
     * thread when the services create it in onCreate.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("WebSocket", "webSocketConnectNumber = " + Constant.webSocketConnectNumber);
            // The counter grows only on reconnect. Starting from 0, retries run at counts 0
            // through 10, giving 11 reconnects; the next retry sees 11 and gives up.
            if (Constant.webSocketConnectNumber <= 10) {
                if (mInstance != null) {
                    WebSocket.READYSTATE s = mInstance.getReadyState();
                    if (s.equals(WebSocket.READYSTATE.NOT_YET_CONNECTED)) {
                        mInstance.connect();
                    } else if (s.equals(WebSocket.READYSTATE.CLOSED) || s.equals(WebSocket.READYSTATE.CLOSING)) {
                        mInstance.reconnect();
                        Constant.webSocketConnectNumber += 1;
                    }
                }
            } else {
                //超过次数，不再进行重连
                removeMessages(MSG_EMPTY);
                // The counter is not reset here; it stays above 10 until some client's onOpen
                // resets it.
                mInstance = null;
            }
        }
    };

    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        Log.i("WebSocket", "...MyyWebSocketClient...onOpen...");
        // A successful open restarts the backoff at 500 ms and the attempt count at zero.
        Constant.webSocketConnectNumber = 0;
        Constant.RECONNECT_DELAYED_TIME = 500;
        // Any retry still queued is dropped, because the socket is already connected.
        mHandler.removeMessages(MSG_EMPTY);
        //发送登录消息
        JSONObject object = new JSONObject();
        try {
            object.put("role", "1");
            object.put("code", "100");
            object.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            object.put("headImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
            object.put("qywkCurriculumId", Constant.living_curr_id);
            // The login payload carries role "1", code "100", the user id, head image and current
            // curriculum id.
            send(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(String message) {
        // Frames are forwarded unparsed, and the StudentWebSocketClient posts under the same tag.
        EventBus.getDefault().post(message, "living_send_msg");
    }

    @Override
    public void onClose(int i, String s, boolean isRemote) {
        Log.i("WebSocket", "...MyyWebSocketClient...onClose...");
        //用于控制是否正在被观看，   需要重连
        if (Constant.isLivingAlive) {
            mHandler.removeMessages(MSG_EMPTY);
            // Removing before posting keeps at most one retry queued. The delays run 500, 1000,
            // 2000 ms and so on; the eleventh close waits 500 × 2^10 = 512 000 ms.
            mHandler.sendEmptyMessageDelayed(MSG_EMPTY, Constant.RECONNECT_DELAYED_TIME);
            //延时重连时间递增
            Constant.RECONNECT_DELAYED_TIME = Constant.RECONNECT_DELAYED_TIME * 2;
        }
    }

    @Override
    public void onError(Exception e) {
        // Errors are only logged; reconnecting is driven entirely by onClose.
        Log.i("WebSocket", "...MyyWebSocketClient...onERROR..." + e);
    }
}
