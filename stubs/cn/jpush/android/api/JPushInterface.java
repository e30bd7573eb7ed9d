/*
 * Stand-in for the JPush SDK (cn.jiguang.sdk:jpush), which no Maven registry serves. The push
 * service is not there: setAlias only records the alias (nothing is sent to a server), and
 * clearNotificationById hands on to NotificationManager.cancel. The constants are the action and
 * extra names the SDK's broadcasts carry, as read by the app's JPushReceiver.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED =
            "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED =
            "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static volatile String sAlias;
    private static volatile int sAliasSequence;

    /** Records the alias this device's pushes would be addressed by. */
    public static void setAlias(Context context, int sequence, String alias) {
        sAliasSequence = sequence;
        sAlias = alias;
    }

    /** Removes the notification with this id from the notification shade. */
    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }
}
