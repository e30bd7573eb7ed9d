/*
 * Checks the purchase, reward and live-room rules the lesson screens keep, using the same backend,
 * login and open helpers as LessonJobsTest. Each test sets balances through LessonHost.coins, acts
 * on a screen, and then reads the latest toast and the wallet rows in the backend store. The
 * live-room test drives the room from the lecturer's side and shuts the lecturer and the
 * long-connection service in finally.
 */
package com.lorvora.module_home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lorvora.backend.Backend;
import com.lorvora.data_lib.bean.home.HomeColumnDetailBean;
import com.lorvora.host.Host;
import com.lorvora.lib.web_socket.StudentLongConncetService;
import com.lorvora.module_home.activity.ColumnPayActivity;
import com.lorvora.module_home.activity.CurriculumConfirmPayActivity;
import com.lorvora.module_home.activity.HomeLiveCurriculumDetailsActivity;
import com.lorvora.module_home.activity.HomeLivingRecordingActivity;
import com.lorvora.module_home.activity.HomeRecordingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the lesson jobs rest on: what is bought, what a reward needs, what the live room refuses. */
@RunWith(RobolectricTestRunner.class)
public class LessonRulesTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Host.backend();
        LessonHost.login();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private Map<String, Object> row(String table, String id) {
        return backend.store().find(table, "id", id);
    }

    /**
     * Same helper as in LessonJobsTest: alternating key and value strings become string extras,
     * and an odd count throws.
     */
    private static Activity open(Class<?> type, String... extras) throws Exception {
        Bundle bundle = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            bundle.putString(extras[i], extras[i + 1]);
        }
        Activity activity = Host.open(type.getName(), bundle);
        Host.idle(500);
        return activity;
    }

    @Test
    public void aBoughtColumnOpensAllItsLessonsAndIsNotSoldTwice() throws Exception {
        // User 100 starts with 30 coins, which buying column 9501 uses up.
        LessonHost.coins(backend, "100", "30");
        // The column as its detail screen hands it on (the fields the pay screen reads).
        Map<String, Object> fields = new HashMap<>();
        // Only these six fields are copied from the store's column row; Gson turns the map into
        // JSON and back into the bean, filling the fields whose names match the keys.
        for (String key : new String[] {"id", "title", "price", "headImage", "qywkUserId", "isfree"}) {
            fields.put(key, row("columns", "9501").get(key));
        }
        HomeColumnDetailBean column = new Gson().fromJson(new Gson().toJson(fields), HomeColumnDetailBean.class);
        Activity pay = Host.start(new Intent(RuntimeEnvironment.getApplication(), ColumnPayActivity.class)
                .putExtra("columnDetailData", column));
        Host.idle(300);
        Host.tap(pay, "btn_pay");
        Host.idle(300);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        // 30 coins leaving 0.00 means the column is expected to cost exactly 30.
        assertEquals("0.00", LessonHost.wallet(backend, "100").get("rechargeEarnMoney"));

        Activity lesson = open(HomeRecordingActivity.class, "curriculumId", "9513");
        // Lesson 9513 of the bought column opens with three messages without being bought on its
        // own.
        assertEquals(3, LessonHost.count(lesson, "rv_message"));

        // A lesson of the bought column is not sold again; with no coins left it would go to WeChat.
        LessonHost.coins(backend, "100", "20");
        Activity confirm = Host.start(new Intent(RuntimeEnvironment.getApplication(), CurriculumConfirmPayActivity.class)
                .putExtra("curriculumDetailData", LessonHost.lesson("9512")).putExtra("payStatus", "1"));
        Host.idle(300);
        Host.tap(confirm, "btn_pay");
        Host.idle(300);
        assertEquals("您已购买过该课程", ShadowToast.getTextOfLatestToast());
        // The balance reads back "20" exactly as set, not "20.00", so no payment wrote to it.
        assertEquals("20", LessonHost.wallet(backend, "100").get("rechargeEarnMoney"));
    }

    @Test
    public void aRewardIsPaidFromTheWalletOrElseGoesToWeChat() throws Exception {
        Activity lesson = open(HomeRecordingActivity.class, "curriculumId", "9511", "columnId", "9501");
        // line_reward opens the reward panel, and pressing "5" picks an amount of 5.
        Host.tap(lesson, "line_reward");
        Host.press(lesson, "5");
        Host.tap(lesson, "btn_reward");
        Host.idle(300);
        assertEquals("您未安装微信或微信版本过低，无法进行微信支付", ShadowToast.getTextOfLatestToast());
        // With no coins the reward goes to WeChat, which fails here, yet one rewards row is
        // already stored.
        assertEquals(1, backend.store().table("rewards").size());

        LessonHost.coins(backend, "100", "20");
        // Over a second of wall-clock time passes before btn_reward is tapped a second time.
        Thread.sleep(1100);
        Host.tap(lesson, "btn_reward");
        Host.idle(300);
        assertEquals("打赏成功", ShadowToast.getTextOfLatestToast());
        // 20 minus the reward of 5 leaves 15.00, and account 9501 earns 5.00.
        assertEquals("15.00", LessonHost.wallet(backend, "100").get("rechargeEarnMoney"));
        assertEquals("5.00", LessonHost.wallet(backend, "9501").get("columnOrCurriculumEarnMoney"));

        Activity again = open(HomeRecordingActivity.class, "curriculumId", "9511", "columnId", "9501");
        // Reopening the lesson shows the user's own reward among its messages.
        assertTrue(Host.text(again).contains("演示用户打赏了老师"));
    }

    @Test
    public void theLiveRoomFollowsTheLecturerMutingAndEndingIt() throws Exception {
        LessonHost.Lecturer lecturer = LessonHost.Lecturer.start("9521");
        try {
            Activity room = open(HomeLivingRecordingActivity.class, "curriculumId", "9521", "roomId", "9501");
            // Waits until the lecturer sees one listener before sending commands; the returned
            // value is not asserted.
            lecturer.awaits("\"listenersCount\":\"1\"");

            // Code 101 from the lecturer is expected to put the all-muted hint on the input box.
            lecturer.send("{\"role\":\"1\",\"code\":\"101\",\"userId\":\"9501\"}");
            EditText input = (EditText) Host.find(room, "ed_input");
            LessonHost.until(() -> "全员禁言中".contentEquals(input.getHint()));

            // Code 109 ends the live: the room shows the ended message and the store holds
            // studioStatus 2, read through Number so any integer type compares as 2L.
            lecturer.send("{\"role\":\"1\",\"code\":\"109\",\"userId\":\"9501\"}");
            LessonHost.until(() -> Host.text(room).contains("当前直播已结束\n您可随时回看课程录播"));
            assertEquals(2L, ((Number) row("curriculums", "9521").get("studioStatus")).longValue());
            Host.press(room, "确定");
            assertTrue(room.isFinishing());

            // Opening the detail screen of an ended live only shows a toast and finishes.
            Activity detail = open(HomeLiveCurriculumDetailsActivity.class, "curriculumId", "9521");
            assertEquals("直播已结束", ShadowToast.getTextOfLatestToast());
            assertTrue(detail.isFinishing());
            // The listener sent no comment in this test, so the lecturer has received nothing
            // tagged identity "0".
            assertFalse(lecturer.received("\"identity\":\"0\""));
        } finally {
            lecturer.close();
            RuntimeEnvironment.getApplication().stopService(new Intent(RuntimeEnvironment.getApplication(), StudentLongConncetService.class));
            Host.idle(300);
        }
    }
}
