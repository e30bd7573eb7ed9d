/*
 * Handles JPush broadcasts by their action. Registration and custom-message actions do nothing.
 * For a newly received notification, it removes the notification when there is no identity: no
 * user id while logged in, or no tourist id while logged out. Otherwise it plays the default
 * notification sound once. For an opened notification, it parses the extra JSON and opens the
 * screen named by yybcType: the message center, a column, a course, or a live course.
 */
package com.lorvora.qywk;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.LogUtils;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.module_home.activity.HomeColumnDetailsActivity;
import com.lorvora.module_home.activity.HomeCurriculumDetailsActivity;
import com.lorvora.module_home.activity.HomeLiveCurriculumDetailsActivity;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送广播
 */

public class JPushReceiver extends BroadcastReceiver {
    /**
     * Fetched on the first onReceive and reused by later calls on the same receiver instance.
     */
    private NotificationManager notifiManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (notifiManager == null) {
            notifiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();
        // intent.getExtras() is expected to be non-null for every action, since it is used before
        // the action is checked.
        int notifyId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        //当前界面显示的Activity(在屏幕前方的activity)
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        ComponentName cmpNameTemp = null;
        // Only the top task is looked at. An empty list leaves cmpNameTemp null.
        if (runningTaskInfos.size() > 0) {
            cmpNameTemp = (runningTaskInfos.get(0).topActivity);
        }
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {//收到非消息推送
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            if (TasksLocalDataSource.getLoginState()) {
                if (TextUtils.isEmpty(TasksLocalDataSource.getPersonalInfo().getUser().getId())) {
                    // The notification is removed both from the system notification manager and
                    // through JPush's own id-based clear.
                    notifiManager.cancel(notifyId);
                    JPushInterface.clearNotificationById(context, notifyId);
                    return;
                }
            } else {
                if (TextUtils.isEmpty(TasksLocalDataSource.getTouritId())) {
                    notifiManager.cancel(notifyId);
                    JPushInterface.clearNotificationById(context, notifyId);
                    return;
                }
            }
            try {
                try {
                    // A new player is made for each notification and prepared synchronously. The
                    // completion listener releases it once the sound finishes.
                    MediaPlayer mMP = new MediaPlayer();
                    mMP.setDataSource(context, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION));
                    mMP.setLooping(false);
                    mMP.prepare();
                    mMP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mMP.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {//收到点击某条消息
            try {
                // getString throws JSONException when yybcType is missing. That exception is
                // caught below, so nothing is opened in that case.
                JSONObject jsonObject = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                LogUtils.i("推送数据=========" + jsonObject.toString() + "----" + jsonObject.getString("yybcType"));
                if ("collegem".equals(jsonObject.getString("yybcType"))) {//消息中心
                    // This goes through ARouter, so LoginIntercepter applies. "/home/message" is
                    // not in its whitelist, so logged-out users are sent to "/login/guide"
                    // instead.
                    ARouterUtil.goActivity("/home/message");
                } else if ("collegeColumn".equals(jsonObject.getString("yybcType"))) {//栏目
                    Intent intent1 = new Intent(context, HomeColumnDetailsActivity.class);
                    intent1.putExtra("columnId", StringUtils1.getString(jsonObject,"columnId"));
                    // NEW_TASK is required because the activity is started from a receiver
                    // context, not from an activity.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                } else if ("collegeCurriculum".equals(jsonObject.getString("yybcType"))) {//课程
                    Intent intent1 = new Intent(context, HomeCurriculumDetailsActivity.class);
                    intent1.putExtra("curriculumId",StringUtils1.getString(jsonObject,"id"));
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                } else if ("liveCurriculum".equals(jsonObject.getString("yybcType")) && TasksLocalDataSource.getLoginState()) {//直播课程
                    Intent intent5 = new Intent(context, HomeLiveCurriculumDetailsActivity.class);
                    intent5.putExtra("curriculumId", StringUtils1.getString(jsonObject,"id"));
                    intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent5);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
