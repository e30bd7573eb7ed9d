/*
 * Student-side counterpart of the teacher service, holding the shared StudentWebSocketClient open
 * while the service runs. On creation it reads the client's state. If the client is open, it
 * resends a role "2" join message; if it has never connected, it calls connect; otherwise it
 * leaves recovery to the client's retry handler. A CountDownTimer then sends a ping every 30
 * seconds, skipping its first tick, and reconnects if a ping throws. onDestroy cancels the timer,
 * closes the client and unregisters from EventBus.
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
 * 学生长连接
 */
public class StudentLongConncetService extends Service {
    private CountDownTimer cdt;
    /**
     * count becomes 1 on the first tick and stays there, so only that first tick is skipped.
     */
    private int count = 0;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service is used only through startService.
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
        // cdt can be null if setLongConnect failed before creating the timer.
        if (cdt != null) cdt.cancel();
        try {
            // The singleton is closed but kept, so the next start sees CLOSING or CLOSED and sends
            // nothing until a retry reconnects it.
            StudentWebSocketClient.getInstance(getApplicationContext()).close();
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLongConnect() {
        // getInstance creates the client on first use and returns the same one afterwards.
        WebSocket.READYSTATE s = StudentWebSocketClient.getInstance(getApplicationContext()).getReadyState();
        Log.i("WebSocket", "getReadyState() = " + s);
        // An open socket will not trigger onOpen again, so the join message that onOpen would send
        // is resent here.
        if (s == WebSocket.READYSTATE.OPEN) {
            //之前没有关闭的话，不用再次建立连接
            JSONObject object = new JSONObject();
            try {
                // Same payload as StudentWebSocketClient.onOpen: role "2", code "400", user id,
                // live room id, session token, head image and VIP state.
                object.put("role", "2");
                object.put("code", "400");
                object.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                object.put("roomId", Constant.living_id);
                object.put("token", TasksLocalDataSource.getPersonalInfo().getTokenId());
                object.put("headImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
                object.put("vipState", TasksLocalDataSource.getVipState());
                StudentWebSocketClient.getInstance(getApplicationContext()).send(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // connect() is called only for a client that has never connected; closed clients are
        // handled by the client's delayed retries.
        if (s.equals(WebSocket.READYSTATE.NOT_YET_CONNECTED)) {
            Log.i("WebSocket", "---初始化WebSocket客户端---");
            StudentWebSocketClient.getInstance(getApplicationContext()).connect();
        }
        //倒计时，不断向服务器发送websocket心跳包
        cdt = new CountDownTimer(Integer.MAX_VALUE, getTime()) {
            @Override
            public void onTick(long l) {
                // The tick fired at start() only sets count to 1, so pings begin about 30 s after
                // start.
                if (count > 0) {
                    try {
                        Log.i("WebSocket", "发送心跳包");
                        StudentWebSocketClient.getInstance(getApplicationContext()).sendPing();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("WebSocket", "发送心跳包失败" + e.toString());
                        // A failed ping triggers reconnect on the same client instance.
                        StudentWebSocketClient.getInstance(getApplicationContext()).reconnect();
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
        // 30 × 1000 = 30 000 ms per heartbeat.
        return (30 * 1000);
    }
}
