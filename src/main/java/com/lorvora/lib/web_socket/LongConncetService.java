/*
 * Android service that keeps the shared MyWebSocketClient alive for role "1" while it runs. On
 * creation it checks the client's state. If the client is already open, it resends the login JSON;
 * if it has never connected, it starts connecting; in any other state it does neither. A
 * CountDownTimer then pings every 30 seconds, skipping the first tick, and calls reconnect when a
 * ping throws. onDestroy cancels the timer and closes the shared client. onBind returns null, so
 * the service can only be started, not bound.
 */
package com.lorvora.lib.web_socket;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.lorvora.lib.content.Constant;
import com.lorvora.lib.content.TasksLocalDataSource;

import org.java_websocket.WebSocket;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 老师长连接
 *
 */
public class LongConncetService extends Service {
    private CountDownTimer cdt;
    /**
     * count goes from 0 to 1 on the first tick and never changes after that; it exists only to
     * skip that first tick.
     */
    private int count = 0;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        setLongConnect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cdt is null if setLongConnect threw before creating the timer.
        if (cdt != null) {
            cdt.cancel();
        }
        try {
            // Closes the singleton without clearing it. A later start of this service therefore
            // finds it CLOSING or CLOSED, and neither branch in setLongConnect runs.
            MyWebSocketClient.getInstance(getApplicationContext()).close();
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLongConnect() {
        // The first getInstance call creates the client; later calls return the same object.
        WebSocket.READYSTATE s = MyWebSocketClient.getInstance(getApplicationContext()).getReadyState();
        Log.i("WebSocket", "getReadyState() = " + s);
        // An already-open socket will not fire onOpen again, so the login JSON that onOpen would
        // send is sent here instead.
        if (s == WebSocket.READYSTATE.OPEN) {
            //之前没有关闭的话，不用再次建立连接
            JSONObject object = new JSONObject();
            try {
                object.put("role", "1");
                object.put("code", "100");
                object.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                object.put("headImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
                object.put("qywkCurriculumId", Constant.living_curr_id);
                MyWebSocketClient.getInstance(getApplicationContext()).send(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only a client that has never connected is started here; CLOSING and CLOSED are left to
        // the client's delayed retry handler.
        if (s.equals(WebSocket.READYSTATE.NOT_YET_CONNECTED)) {
            Log.i("WebSocket", "---初始化WebSocket客户端---");
            MyWebSocketClient.getInstance(getApplicationContext()).connect();
        }
        //倒计时，不断向服务器发送websocket心跳包
        cdt = new CountDownTimer(Integer.MAX_VALUE, getTime()) {
            @Override
            public void onTick(long l) {
                // The first onTick fires right at start(), while count is 0, so it only increments
                // count; the first ping is sent about 30 s later.
                if (count > 0) {
                    try {
                        Log.i("WebSocket", "发送心跳包");
                        MyWebSocketClient.getInstance(getApplicationContext()).sendPing();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("WebSocket", "发送心跳包失败" + e.toString());
                        // If the ping throws, the timer asks the same instance to reconnect.
                        MyWebSocketClient.getInstance(getApplicationContext()).reconnect();
                    }
                } else {
                    ++count;
                }
            }

            @Override
            public void onFinish() {

            }
        };
        cdt.start();
    }

    /**
     * 每30秒发送一次websocket心跳包，保持连接
     */
    private int getTime() {
        // 30 × 1000 = 30 000 ms between ticks.
        return (30 * 1000);

    }
}
