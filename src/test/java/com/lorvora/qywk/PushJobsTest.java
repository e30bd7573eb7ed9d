/*
 * Simulates the push service's broadcasts under Robolectric and checks how the app reacts. The
 * push helper builds an intent with the app's package as its category, a notification id and
 * optional extras JSON, then sends it under the push permission and idles the host. The open
 * helper wraps push for the opened action. One test follows opened notifications of several types
 * to the screen each one starts, including a live lesson that is refused to a guest and opened
 * after login. The other test shows a received notification being cancelled when there is neither
 * a login nor a tourist id.
 */
package com.lorvora.qywk;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.lorvora.backend.Backend;
import com.lorvora.host.Host;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.module_home.HomeSession;
import com.lorvora.module_home.activity.HomeColumnDetailsActivity;
import com.lorvora.module_home.activity.HomeCurriculumDetailsActivity;
import com.lorvora.module_home.activity.HomeLiveCurriculumDetailsActivity;
import com.lorvora.module_home.activity.HomeMessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push notifications, delivered to JPushReceiver as the JPush service broadcasts them. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Host.backend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The push service's broadcast to the app, with the permission it carries. */
    private static void push(String action, int notificationId, String extrasJson) {
        // The broadcast needs the push permission and the app-package category to reach a
        // receiver. A null extrasJson leaves EXTRA_EXTRA unset rather than empty.
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, notificationId);
        if (extrasJson != null) {
            intent.putExtra(JPushInterface.EXTRA_EXTRA, extrasJson);
        }
        app.sendBroadcast(intent, Manifest.permission.JPUSH_MESSAGE);
        // Idling lets the receiver run before the caller checks the next activity or the
        // notifications.
        Host.idle(0);
    }

    private static void open(String extrasJson) {
        // Every opened notification uses id 1, so only the extras decide where it leads.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, 1, extrasJson);
    }

    @Test
    public void anOpenedNotificationReachesTheScreenOfItsType() throws Exception {
        HomeSession.guest();
        // The yybcType field picks the target: a column passes columnId through unchanged, while
        // the lesson types send id and it arrives as the curriculumId extra.
        open("{\"yybcType\":\"collegeColumn\",\"columnId\":\"303\"}");
        Activity column = Host.next();
        assertTrue(column instanceof HomeColumnDetailsActivity);
        assertEquals("303", column.getIntent().getStringExtra("columnId"));

        open("{\"yybcType\":\"collegeCurriculum\",\"id\":\"201\"}");
        Activity lesson = Host.next();
        assertTrue(lesson instanceof HomeCurriculumDetailsActivity);
        assertEquals("201", lesson.getIntent().getStringExtra("curriculumId"));

        // A live lesson opens for a logged-in user only.
        open("{\"yybcType\":\"liveCurriculum\",\"id\":\"9522\"}");
        // As a guest nothing starts at all for the live type; the same push opens the live screen
        // once logged in.
        assertNull(Host.next());

        HomeSession.logIn(backend);
        open("{\"yybcType\":\"liveCurriculum\",\"id\":\"9522\"}");
        Activity live = Host.next();
        assertTrue(live instanceof HomeLiveCurriculumDetailsActivity);
        assertEquals("9522", live.getIntent().getStringExtra("curriculumId"));

        open("{\"yybcType\":\"collegem\"}");
        assertTrue(Host.nextRouted() instanceof HomeMessageActivity);
    }

    @Test
    public void aReceivedNotificationWithNoUserAndNoTouristIdIsWithdrawn() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Two notifications are posted first so one can be seen removed and the other kept. Both
        // pushes then arrive with no logged-in user.
        manager.notify(7, new Notification());
        manager.notify(8, new Notification());
        TasksLocalDataSource.saveLoginState(false);

        // With an empty tourist id, notification 7 is cancelled when it is received.
        TasksLocalDataSource.setTouritId("");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 7, "{}");
        assertNull(shadowOf(manager).getNotification(7));

        // A guest with a tourist id keeps it.
        TasksLocalDataSource.setTouritId("without_login10001");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 8, "{}");
        // A size of 1 means only notification 8 remains: 7 stays cancelled and 8 is not.
        assertEquals(1, shadowOf(manager).size());
    }
}
