/*
 * Lazily created singleton WebSocket client that joins a live room as role "2". On open it resets
 * the retry counters and delay in Constant, cancels queued retries and sends a join message with a
 * room id, session token and VIP state. Text frames are posted on EventBus with the tag
 * "living_send_msg". On close, while Constant.isLivingAlive is set, it queues one retry with a
 * doubling delay; mHandler reconnects until the shared attempt count exceeds 10, then clears the
 * singleton. These counters live in Constant and are shared with MyWebSocketClient, so an open on
 * either client resets the backoff for both.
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

public class StudentWebSocketClient extends WebSocketClient {
    /**
     * mInstance is cleared when retries are exhausted, which makes the next getInstance create a
     * new client.
     */
    private static StudentWebSocketClient mInstance = null;
    //消息重发的几个关键点
    private static int MSG_EMPTY = 100;

    private Context mContext;

    /**
     * Clients created here bypass mInstance and are not seen by mHandler.
     */
    public StudentWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    private StudentWebSocketClient(Context context) {
        // The socket URL is fixed at construction; a malformed string makes URI.create throw.
        super(URI.create(ConstantUrl.getSocketUrl()));
        mContext = context;
    }

    //入口方法  单例
    public static StudentWebSocketClient getInstance(Context context) {
        // The context is used only when the instance is first created; later arguments are
        // ignored.
        if (mInstance == null) {
            synchronized (StudentWebSocketClient.class) {
                if (mInstance == null) {
                    mInstance = new StudentWebSocketClient(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * The Handler is attached to the looper of the constructing thread, which is the main thread
     * when the service creates the client in onCreate.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("WebSocket", "webSocketConnectNumber = " + Constant.webSocketConnectNumber);
            // Only reconnect increments the counter. Retries run for counts 0 through 10, which is
            // 11 reconnects, and count 11 stops them.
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
                // The counter is left above 10 here, so further retries give up at once until an
                // onOpen resets it.
                mInstance = null;
            }
        }
    };

    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        Log.i("WebSocket", "...MyyWebSocketClient...onOpen...");
        // Opening restarts the shared backoff at 500 ms and the shared attempt count at zero.
        Constant.webSocketConnectNumber = 0;
        Constant.RECONNECT_DELAYED_TIME = 500;
        // A retry queued by an earlier close is no longer needed once connected.
        mHandler.removeMessages(MSG_EMPTY);
        //发送登录消息
        JSONObject object = new JSONObject();
        try {
            object.put("role", "2");
            object.put("code", "400");
            object.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            object.put("roomId", Constant.living_id);
            object.put("token", TasksLocalDataSource.getPersonalInfo().getTokenId());
            object.put("headImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
            object.put("vipState", TasksLocalDataSource.getVipState());
            // The join message goes out on every successful open, so every reconnect rejoins the
            // room.
            send(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(String message) {
        // The raw text is posted unparsed under the same tag the teacher client uses.
        EventBus.getDefault().post(message, "living_send_msg");
    }

    @Override
    public void onClose(int i, String s, boolean isRemote) {
        Log.i("WebSocket", "...MyyWebSocketClient...onClose...");
        //用于控制是否正在被观看，   需要重连
        if (Constant.isLivingAlive) {
            mHandler.removeMessages(MSG_EMPTY);
            // Removing any pending retry first keeps only one queued. Successive delays are 500,
            // 1000, 2000 ms and so on, doubling after each close.
            mHandler.sendEmptyMessageDelayed(MSG_EMPTY, Constant.RECONNECT_DELAYED_TIME);
            //延时重连时间递增
            Constant.RECONNECT_DELAYED_TIME = Constant.RECONNECT_DELAYED_TIME * 2;
        }
    }

    @Override
    public void onError(Exception e) {
        // Only logged; recovery happens through onClose.
        Log.i("WebSocket", "...MyyWebSocketClient...onERROR..." + e);
    }
}
