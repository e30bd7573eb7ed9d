/*
 * Drives the lesson screens end to end under Robolectric against the backend from Host.backend(),
 * logging in through LessonHost before each test and stopping the backend after it. Each test
 * opens a screen through Host, taps and types by view id name, and advances the main looper so
 * playback and timers run. It then checks both what the screen shows and the rows the backend
 * store holds afterwards. The private open helper turns alternating key and value strings into
 * string extras, and row reads one store row by its id. Lessons 9511, 9512, 9521 and 9522 and
 * account 9501 are the ids the tests rely on.
 */
package com.lorvora.module_home;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvora.backend.Backend;
import com.lorvora.host.Host;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_home.activity.AuditionCurriculumConfirmPayActivity;
import com.lorvora.module_home.activity.CurriculumConfirmPayActivity;
import com.lorvora.module_home.activity.CurriculumPayActivity;
import com.lorvora.module_home.activity.HomeAuditionRecordingActivity;
import com.lorvora.module_home.activity.HomeLiveCurriculumDetailsActivity;
import com.lorvora.module_home.activity.HomeLivingRecordingActivity;
import com.lorvora.module_home.activity.HomeRecordingActivity;
import com.lorvora.module_home.activity.InvitationCardActivity;
import com.lorvora.lib.web_socket.StudentLongConncetService;
import com.lorvora.module_personal.activity.VideoPlaybackActivity;
import com.lorvora.module_home.service.AudioPlayer;
import com.lorvora.module_home.service.PlayService;
import com.lorvora.qywk.activity.BigImagePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lessons: pay, listen to a recorded lesson, trial, the long voice player, comments and rewards,
 * live lesson detail and reservation, the live room, share cards, big image preview and video
 * playback.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonJobsTest {

    /**
     * Set in startBackend before each test; its store() is read directly to check comments,
     * orders, collects, subscriptions, rewards and wallets.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Host.backend();
        LessonHost.login();
    }

    @After
    public void stopBackend() {
        // JUnit runs @After methods whether the test passed or failed, so the backend is stopped
        // after every test.
        backend.stop();
    }

    /**
     * Returns the row of the named table whose "id" column matches; used below to read counters
     * such as listenerNum after a screen has acted.
     */
    private Map<String, Object> row(String table, String id) {
        return backend.store().find(table, "id", id);
    }

    /**
     * Extras come as alternating key and value strings, so open(X, "curriculumId", "9511") puts
     * one extra; an odd count throws ArrayIndexOutOfBoundsException at extras[i + 1]. Every value
     * goes in through putString, so a screen that read an int extra under one of these keys would
     * get its default instead.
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
    public void aRecordedLessonShowsItsMessagesTakesCommentsAndRewardsAndCountsAListen() throws Exception {
        // The row indexes used below (2 for the image, 3 for the 200-second voice, 4 for the video
        // in the last test) depend on the six message rows this lesson shows.
        Activity lesson = open(HomeRecordingActivity.class, "curriculumId", "9511", "columnId", "9501");
        String text = Host.text(lesson);
        assertTrue(text, text.contains("第一课：开口之前的准备"));
        assertTrue(text, text.contains("大家好，欢迎来到第一课。今天讲开口之前要想清楚的三件事。"));
        assertTrue(text, text.contains("小周打赏了老师"));
        assertEquals(6, LessonHost.count(lesson, "rv_message"));

        Host.type(lesson, "ed_input", "讲得真好");
        Host.tap(lesson, "btn_send");
        Host.idle(300);
        // A successful send empties the input box, and the stored comment is then found by its
        // message text in the comments table.
        assertEquals("", ((android.widget.TextView) Host.find(lesson, "ed_input")).getText().toString());
        assertTrue(backend.store().table("comments").stream().anyMatch(c -> "讲得真好".equals(c.get("message"))));

        // The 200-second voice message: three minutes of listening count one listen.
        LessonHost.tapIn(LessonHost.row(lesson, "rv_message", 3), "line_message_switch");
        Host.idle(1500);
        // 181 seconds of looper time is one second beyond three minutes (180 s) of the 200-second
        // message, so the listen is expected to count while the message is still playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        Host.idle(500);
        // The comparison is against the string "301", so the store must hold listenerNum as a
        // string; an Integer 301 would not equal it.
        assertEquals("301", row("curriculums", "9511").get("listenerNum"));

        // The image message opens the big image preview.
        LessonHost.tapIn(LessonHost.row(lesson, "rv_message", 2), "iv_message_img");
        Activity preview = Host.nextRouted();
        assertTrue(preview instanceof BigImagePreviewActivity);
    }

    @Test
    public void aTrialPlaysTheFirstMessagesAndThenOffersToBuyTheLesson() throws Exception {
        // payStatus goes in as the string "1"; the trial then shows two of the lesson's messages,
        // against four once the lesson is bought in the next test.
        Activity trial = open(HomeAuditionRecordingActivity.class, "curriculumId", "9512", "payStatus", "1");
        assertEquals(2, LessonHost.count(trial, "rv_message"));
        assertTrue(Host.text(trial).contains("这一课讲倾听：复述、追问、确认。"));

        LessonHost.tapIn(LessonHost.row(trial, "rv_message", 1), "line_message_switch");
        Host.idle(1500);
        // The test expects the end-of-trial prompt after seven seconds of looper time from
        // starting the message in row 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Host.idle(300);
        assertTrue(Host.text(trial), Host.text(trial).contains("试听结束,是否购买会员继续学习?"));

        // The buy button leads to the audition pay screen, which shows the 9.90 price that the
        // next test takes from the wallet.
        Host.press(trial, "购买本课");
        Activity pay = Host.next();
        assertTrue(pay instanceof AuditionCurriculumConfirmPayActivity);
        Host.idle(300);
        assertTrue(Host.text(pay), Host.text(pay).contains("9.90微币"));
    }

    @Test
    public void buyingALessonWithoutCoinsLeavesItUnpaidAndWithCoinsItOpensAsBought() throws Exception {
        // The detail bean for 9512 is passed as the curriculumDetailData extra, the key both pay
        // screens read.
        HomeCurriculumDetailBean lesson = LessonHost.lesson("9512");
        Activity pay = Host.start(new Intent(RuntimeEnvironment.getApplication(), CurriculumPayActivity.class)
                .putExtra("curriculumDetailData", lesson));
        Host.idle(300);
        // No coins have been given yet, so the wallet option rl_wb is expected hidden.
        assertEquals(View.GONE, Host.find(pay, "rl_wb").getVisibility());
        Host.tap(pay, "btn_pay");
        Host.idle(1000);
        assertTrue(pay.isFinishing());
        // Paying without coins finishes the screen and leaves an unpaid order; payType is matched
        // as the string "2" but payStatus as Integer 0, so the store keeps these two fields with
        // different types.
        assertTrue(backend.store().table("orders").stream().anyMatch(o -> "9512".equals(o.get("qywkCurriculumId"))
                && "2".equals(o.get("payType")) && Integer.valueOf(0).equals(o.get("payStatus"))));

        // Gives user 100 a balance of 20 before the confirm screen opens, which it then shows as
        // the remaining 20.00.
        LessonHost.coins(backend, "100", "20");
        Activity confirm = Host.start(new Intent(RuntimeEnvironment.getApplication(), CurriculumConfirmPayActivity.class)
                .putExtra("curriculumDetailData", lesson).putExtra("payStatus", "1"));
        Host.idle(300);
        assertTrue(Host.text(confirm), Host.text(confirm).contains("剩余20.00微币"));
        Host.tap(confirm, "btn_pay");
        Host.idle(300);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
        // 20.00 minus the 9.90 price leaves 10.10 for user 100, and the same 9.90 is credited to
        // account 9501's columnOrCurriculumEarnMoney.
        assertEquals("10.10", LessonHost.wallet(backend, "100").get("rechargeEarnMoney"));
        assertEquals("9.90", LessonHost.wallet(backend, "9501").get("columnOrCurriculumEarnMoney"));

        // Bought, the lesson now shows four message rows, two more than the trial showed.
        Activity bought = open(HomeRecordingActivity.class, "curriculumId", "9512");
        assertEquals(4, LessonHost.count(bought, "rv_message"));
    }

    @Test
    public void theLongVoicePlayerPlaysTheColumnQueueAndKeepsPlayingInItsService() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("currentId", "9511");
        // The long voice player is opened by its route path, with currentId naming the lesson to
        // start from.
        Activity player = Host.open("/home/long_voice_activity", extras);
        Host.idle(1000);
        // Opening the screen is expected to start playing 9511 at once, with a queue of three
        // lessons.
        assertTrue(AudioPlayer.get().isPlaying());
        assertEquals("9511", AudioPlayer.get().getPlayMusic().getId());
        assertEquals(3, AudioPlayer.get().getMusicList().size());
        String text = Host.text(player);
        assertTrue(text, text.contains("第一课：开口之前的准备") && text.contains("所属专栏：职场沟通进阶课"));
        // With minutes and seconds shown, "04:00" is a 240-second track.
        assertEquals("04:00", ((TextView) Host.find(player, "tv_all_time")).getText().toString());
        NotificationManager notifications = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
        // Playback posts exactly one notification, which the stop broadcast at the end removes
        // again.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(24));
        Host.idle(300);
        // After 24 seconds of looper time the stored history for 9511 is expected to hold pace
        // "10", compared as a string.
        assertEquals("10", LessonHost.history(backend, "9511").get("pace"));

        Host.tap(player, "rl_play_voice");
        assertTrue(AudioPlayer.get().isPausing());
        // More than a second is idled before the same play button is tapped again, longer than the
        // one-second gap the login tests keep between taps.
        Host.idle(1100);
        Host.tap(player, "rl_play_voice");
        assertTrue(AudioPlayer.get().isPlaying());

        Host.tap(player, "ll_speed");
        Host.tap(player, "tv_speed_15");
        // getSpeeds() is the player's own int value, expected to be 2 once tv_speed_15 is chosen.
        assertEquals(2, AudioPlayer.get().getSpeeds());

        Host.tap(player, "iv_left_voice");
        // On the first lesson of the queue, going back only shows a toast; going forward reaches a
        // lesson that must be bought first, and its dialog is closed with tvMiss.
        assertEquals("目前已是第一课", ShadowToast.getTextOfLatestToast());
        Host.tap(player, "iv_right_voice");
        assertTrue(Host.text(player).contains("该课程需要购买后收听"));
        Host.tap(player, "tvMiss");

        Host.tap(player, "ll_fav");
        Host.idle(300);
        // The favourite is stored in collects, keyed by qywkCurriculumId.
        assertTrue(backend.store().table("collects").stream().anyMatch(c -> "9511".equals(c.get("qywkCurriculumId"))));

        Host.tap(player, "ll_list");
        text = Host.text(player);
        // The list sheet shows the lesson count (3) and the 9.90 price; tv_cancel closes it.
        assertTrue(text, text.contains("课程（3）") && text.contains("9.90微币"));
        Host.tap(player, "tv_cancel");

        // The iv_play views of the screen's fragment pages are kept so the same views can be
        // checked again after the screen has finished.
        List<View> playButtons = new ArrayList<>();
        for (Fragment page : ((FragmentActivity) player).getSupportFragmentManager().getFragments()) {
            // Pages whose view is not created yet are skipped; the id is resolved by name from the
            // app's package.
            View playButton = page.getView() == null ? null
                    : page.getView().findViewById(player.getResources().getIdentifier("iv_play", "id", player.getPackageName()));
            if (playButton != null) {
                assertTrue(playButton.isSelected());
                playButtons.add(playButton);
            }
        }
        // Exactly two pages have an iv_play, and both mark it selected while playing.
        assertEquals(2, playButtons.size());
        player.finish();
        Host.idle(300);
        // Finishing the screen leaves PlayService running and the AudioPlayer singleton still
        // playing.
        assertTrue(QywkAppUtil.isServiceRunning(RuntimeEnvironment.getApplication(), PlayService.class.getName()));
        assertTrue(AudioPlayer.get().isPlaying());

        // The notification's buttons: pause, then stop, which ends the service and the notification.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("notice_pause_voice").putExtra("FLAG", "pause_flag"));
        Host.idle(300);
        assertTrue(AudioPlayer.get().isPausing());
        // The closed screen's pages no longer follow the player.
        for (View playButton : playButtons) {
            assertTrue(playButton.isSelected());
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("notice_pause_voice").putExtra("FLAG", "stop_flag"));
        Host.idle(300);
        // The stop command ends PlayService and clears the notification posted when playback
        // started.
        assertTrue(!QywkAppUtil.isServiceRunning(RuntimeEnvironment.getApplication(), PlayService.class.getName()));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void theCommentsAndRewardsPopupListsBothAndDeletesTheUsersOwnComment() throws Exception {
        FragmentActivity lesson = (FragmentActivity) open(HomeRecordingActivity.class, "curriculumId", "9511", "columnId", "9501");
        // This first comment is there so that, once the newer one is deleted, a second delete can
        // show that the row that moved up removes its own comment.
        Host.type(lesson, "ed_input", "第一条笔记");
        Host.tap(lesson, "btn_send");
        Host.idle(300);
        // Thread.sleep spends over a second of wall-clock time between the two sends, which idling
        // the looper does not.
        Thread.sleep(1100);
        Host.type(lesson, "ed_input", "我的笔记");
        Host.tap(lesson, "btn_send");
        Host.idle(300);
        Host.tap(lesson, "iv_msg");
        Host.idle(500);
        // iv_msg opens the comments and rewards popup as a DialogFragment tagged CHATMSG; its
        // dialog's decor view holds all the text checked below.
        DialogFragment popup = (DialogFragment) lesson.getSupportFragmentManager().findFragmentByTag("CHATMSG");
        View view = popup.getDialog().getWindow().getDecorView();
        String text = LessonHost.text(view);
        assertTrue(text, text.contains("我的笔记") && text.contains("期待下一课！") && text.contains("谢谢支持"));

        RecyclerView comments = view.findViewById(lesson.getResources().getIdentifier("rv_list", "id", lesson.getPackageName()));
        // Child 0 holds the comment sent last, so the list shows the newest first; its
        // line_ellipsis menu offers tv_del.
        LessonHost.tapIn(comments.getChildAt(0), "line_ellipsis");
        Host.tap(lesson, "tv_del");
        Host.idle(300);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The deletion is checked both in the store and in the popup's visible text.
        assertTrue(backend.store().table("comments").stream().noneMatch(c -> "我的笔记".equals(c.get("message"))));
        assertTrue(!LessonHost.text(view).contains("我的笔记"));
        // The row that moved up deletes its own comment, not the one now at its old place.
        LessonHost.tapIn(comments.getChildAt(0), "line_ellipsis");
        Host.tap(lesson, "tv_del");
        Host.idle(300);
        text = LessonHost.text(view);
        assertTrue(text, !text.contains("第一条笔记") && text.contains("期待下一课！"));

        // line_two switches the popup to its other list, where the reward giver's name appears.
        LessonHost.tapIn(view, "line_two");
        Host.idle(300);
        assertTrue(LessonHost.text(view).contains("小周"));

        // After a rotation the popup comes back with the lesson's comments.
        FragmentActivity rotated = (FragmentActivity) Host.recreate();
        Host.idle(500);
        DialogFragment restored = (DialogFragment) rotated.getSupportFragmentManager().findFragmentByTag("CHATMSG");
        assertTrue(LessonHost.text(restored.getDialog().getWindow().getDecorView()).contains("期待下一课！"));
    }

    @Test
    public void aLiveLessonNotStartedIsReservedOnceAndALiveOneOpensTheRoom() throws Exception {
        // 9522 is a live lesson that has not started, so the reservation button shows.
        Activity detail = open(HomeLiveCurriculumDetailsActivity.class, "curriculumId", "9522");
        assertTrue(Host.text(detail).contains("直播：如何做好年终汇报"));
        assertEquals(View.VISIBLE, Host.find(detail, "btn_reservation").getVisibility());
        Host.tap(detail, "btn_reservation");
        Host.idle(300);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, Host.find(detail, "btn_reserved").getVisibility());
        // One tap leaves exactly one subscription row.
        assertEquals(1, backend.store().table("liveSubscribes").size());

        // A fresh screen for the same lesson reads the reservation back, so reserved shows and the
        // reserve button is hidden.
        Activity again = open(HomeLiveCurriculumDetailsActivity.class, "curriculumId", "9522");
        assertEquals(View.VISIBLE, Host.find(again, "btn_reserved").getVisibility());
        assertEquals(View.GONE, Host.find(again, "btn_reservation").getVisibility());

        Activity live = open(HomeLiveCurriculumDetailsActivity.class, "curriculumId", "9521");
        assertEquals(View.VISIBLE, Host.find(live, "btn_live").getVisibility());
        // More than a second is idled before tapping btn_live on the newly opened screen.
        Host.idle(1100);
        Host.tap(live, "btn_live");
        // Only the intent asked for is checked here; the live room itself is opened in the next
        // test.
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeLivingRecordingActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("9521", room.getStringExtra("curriculumId"));
        // The room id passed on is 9501, the same id the lecturer's messages carry as userId in
        // the live tests.
        assertEquals("9501", room.getStringExtra("roomId"));
    }

    @Test
    public void inTheLiveRoomAListenersCommentReachesTheRoomAndTheLecturersMessagesArrive() throws Exception {
        // The lecturer side of lesson 9521's room starts before the listener joins and is closed
        // in finally.
        LessonHost.Lecturer lecturer = LessonHost.Lecturer.start("9521");
        try {
            Activity room = open(HomeLivingRecordingActivity.class, "curriculumId", "9521", "roomId", "9501");
            TextView people = (TextView) Host.find(room, "tv_people_num");
            // LessonHost.until waits for the room's listener count to read 1, this listener.
            LessonHost.until(() -> "1".equals(people.getText().toString()));
            assertTrue(Host.text(room).contains("直播开始啦，欢迎大家提问！"));

            Host.type(room, "ed_input", "老师好");
            Host.tap(room, "btn_send");
            LessonHost.until(() -> LessonHost.text(Host.find(room, "lv_dan")).contains("老师好"));
            // The lecturer must receive the comment tagged with identity "0", and the backend must
            // also store it against lesson 9521.
            assertTrue(lecturer.received("\"identity\":\"0\"", "老师好"));
            assertTrue(backend.store().table("comments").stream().anyMatch(c -> "9521".equals(c.get("qywkCurriculumId"))
                    && "老师好".equals(c.get("message"))));

            // A lecturer message with code 110 is expected to show up in the room's text.
            lecturer.send("{\"role\":\"1\",\"code\":\"110\",\"userId\":\"9501\",\"content\":\"欢迎提问，先说说你的问题\"}");
            LessonHost.until(() -> Host.text(room).contains("欢迎提问，先说说你的问题"));

            Host.tap(room, "line_back");
            // Leaving the room must reach the lecturer as a listener count of zero.
            assertTrue(lecturer.awaits("\"listenersCount\":\"0\""));
        } finally {
            // The lecturer and the long-connection service are shut down in finally, so a failed
            // assertion does not leave them running into the next test.
            lecturer.close();
            RuntimeEnvironment.getApplication().stopService(new Intent(RuntimeEnvironment.getApplication(), StudentLongConncetService.class));
            Host.idle(300);
        }
    }

    @Test
    public void theInvitationCardPageIsTheServersAndItsImageIsShared() throws Exception {
        // The card screen takes its id, type, price and inviteRewards as string extras.
        Activity card = open(InvitationCardActivity.class, "id", "9512", "type", "1", "price", "9.90", "inviteRewards", "0");
        WebView web = (WebView) Host.find(card, "bridge_webview");
        // The loaded URL adds the logged-in user's id 100, the user's name and an empty headImage
        // to the id and type; the whole string must match, parameter order included.
        assertEquals(Host.serverUrl() + "h5/static/salesCenterCard?id=9512&userId=100&name=演示用户&headImage=&type=1",
                shadowOf(web).getLastLoadedUrl());
        // The server's page is fetched directly to check that it is lesson 9512's card and that it
        // registers the getImage handler the share button relies on.
        String page = LessonHost.fetch(Host.serverUrl() + "h5/static/salesCenterCard?id=9512&type=1");
        assertTrue(page, page.contains("第二课：倾听比表达更重要") && page.contains("registerHandler('getImage'"));

        Host.tap(card, "tv_web_forward");
        // What the page answers to "getImage": the card as a PNG data URL.
        LessonHost.answerFromPage(web, "native_1", "data:image/png;base64,"
                + Base64.encodeToString(LessonHost.fetchBytes(Host.serverUrl() + "images/home_lesson/ppt_1.png"), Base64.NO_WRAP));
        // With the image answered, the share sheet shows the WeChat option; choosing it is
        // expected to close the dialog.
        assertTrue(Host.text(card).contains("微信好友"));
        Host.tap(card, "line_wechat");
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aLessonsVideoPlaysInTheVideoScreen() throws Exception {
        Activity lesson = open(HomeRecordingActivity.class, "curriculumId", "9511", "columnId", "9501");
        LessonHost.tapIn(LessonHost.row(lesson, "rv_message", 4), "iv_message_img");   // the video message
        Activity video = Host.nextRouted();                                             // /personal/video
        assertTrue(video instanceof VideoPlaybackActivity);
        String url = Host.serverUrl() + "video/lesson_9511.mp4";
        // Confirms the server really serves the video, more than 1000 bytes, before checking that
        // the view points at that URL.
        assertTrue(LessonHost.fetchBytes(url).length > 1000);
        VideoView view = (VideoView) Host.find(video, "video_view");
        assertEquals(url, shadowOf(view).getVideoURIString());
        // Robolectric's VideoView does not prepare media on its own, so the test calls the
        // registered prepared listener by hand to start playback.
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        assertTrue(view.isPlaying());

        // What 1 and -1004 stand for is not taken from anywhere here; the test only checks that an
        // error reported through the listener shows a toast and finishes the screen.
        shadowOf(view).getOnErrorListener().onError(null, 1, -1004);
        assertEquals("视频无法播放", ShadowToast.getTextOfLatestToast());
        assertTrue(video.isFinishing());
    }
}
