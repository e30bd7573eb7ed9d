/*
 * Robolectric tests of going live as a lecturer. createLiveLesson fills the live-lesson form one
 * field at a time, checking each refusal toast along the way, until the live room opens. The main
 * test then checks the stored curriculum row, starts the room, and talks to it through a Listener:
 * a WebSocketClient on the same server's socket endpoint that records every frame it hears.
 * Assertions read the room's text, the store's rows and the Listener's heard list, and each step
 * waits on one of these before the next. The last test posts straight to the live insert endpoint
 * for a room without the right to go live.
 */
package com.lorvora.module_personal;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvora.backend.Backend;
import com.lorvora.host.Host;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.web_socket.LongConncetService;
import com.lorvora.module_personal.livingroom.activity.AddPicActivity;
import com.lorvora.module_personal.livingroom.activity.LivingRecordingActivity;
import com.lorvora.module_personal.livingroom.activity.LivingRoomEditCurriculumInformationActivity;
import com.lorvora.module_personal.livingroom.activity.ToChooseLivingColumnActivity;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static com.lorvora.module_personal.RecordingJobsTest.file;
import static com.lorvora.module_personal.RecordingJobsTest.pick;
import static com.lorvora.module_personal.RecordingJobsTest.waitFor;
import static com.lorvora.module_personal.RecordingJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live broadcast: create the live lesson with its type, run the live room over the socket, end. */
@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastTest {

    /**
     * The backend of the running test; tearDown stops it after each test.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.backend();
        RecordingJobsTest.logIn(backend, RecordingJobsTest.LECTURER);
        // Resets NoDoubleClickUtil's static last-tap time, so this test's first tap is not dropped
        // as a repeat of an earlier test's last one.
        java.lang.reflect.Field last = NoDoubleClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        // RECORD_AUDIO is granted along with storage because the voice panel of the live room
        // records.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** A listener in the live room, as the listener's app talks to the socket. */
    private static class Listener extends WebSocketClient {
        /**
         * onMessage runs on the socket client's thread while the test thread reads the list
         * through toString in its waits. CopyOnWriteArrayList lets both happen at the same time.
         */
        final List<String> heard = new CopyOnWriteArrayList<>();

        Listener() {
            // The socket address is the server URL with its leading "http" turned into "ws" (so
            // "https" becomes "wss") and "socket" appended.
            super(URI.create(Host.serverUrl().replaceFirst("^http", "ws") + "socket"));
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            heard.add(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }

        /**
         * Sends the string as one text frame, exactly as given; callers build the JSON themselves.
         */
        void say(String json) {
            send(json);
        }
    }

    /**
     * Stores user 778, the id the join message names, and answers a token the store issues for
     * that id; the join frame carries it in its token field.
     */
    private String listenerToken() {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", "778");
        user.put("nickname", "听众小李");
        user.put("headImage", "");
        backend.store().insert("users", user);
        return backend.store().newToken("778");
    }

    /** Fills the live lesson form as a user does and submits it; answers the live room opened. */
    private Activity createLiveLesson() throws Exception {
        Activity form = Host.open(LivingRoomEditCurriculumInformationActivity.class.getName(), new Bundle());
        // Submitting the empty form must be refused for the cover image first.
        Host.press(form, "开始直播");
        assertEquals("请上传封面图", ShadowToast.getTextOfLatestToast());

        Host.tap(form, "iv_upload");
        Activity cut = Host.next();
        // After the cover is picked, the wait holds until the store has images/upload/1.jpg, the
        // first upload. The intro picture therefore becomes 2.jpg, which is checked in the
        // lesson's description later.
        pick(cut, file("cover.jpg", new byte[] {(byte) 0xFF, (byte) 0xD8, 9}));
        waitUntil(() -> backend.store().file("images/upload/1.jpg") != null);
        // Gives the upload's answer time to reach the form before more fields are filled.
        Host.idle(200);

        Host.type(form, "ed_name", "直播：高效沟通答疑");
        Host.tap(form, "line_own_column");
        Activity columns = Host.next();
        assertTrue(columns instanceof ToChooseLivingColumnActivity);
        // The column list loads asynchronously, so waitFor blocks until the column's text shows
        // before it is pressed.
        Host.press(columns, waitFor(columns, "沟通表达训练营").contains("沟通表达训练营") ? "沟通表达训练营" : "?");
        // Choosing a column finishes the chooser; the form then shows the chosen name in
        // tv_column_name.
        assertTrue(columns.isFinishing());
        Host.idle(0);
        assertEquals("沟通表达训练营", ((TextView) Host.find(form, "tv_column_name")).getText().toString());

        Host.tap(form, "line_time");
        Host.press(form, "完成");
        // Confirming the picker at its default writes a time shaped like yyyy-MM-dd HH:mm into
        // tv_time.
        assertTrue(((TextView) Host.find(form, "tv_time")).getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

        Host.tap(form, "line_intro");
        Activity intro = Host.next();
        assertTrue(intro instanceof AddPicActivity);
        Host.tap(intro, "iv_upload");
        pick(intro, file("intro.jpg", new byte[] {(byte) 0xFF, (byte) 0xD8, 8}));
        Host.press(intro, "确定");
        waitUntil(intro::isFinishing);
        assertEquals("课程介绍上传成功", ShadowToast.getTextOfLatestToast());

        // With cover, name, column, time and intro set, the remaining refusal is the missing
        // course type.
        Host.press(form, "开始直播");
        assertEquals("请选择课程类型", ShadowToast.getTextOfLatestToast());
        Host.tap(form, "line_time_free");
        // A limit of 10 goes with the type chosen on line_time_free; both show up later as
        // curriculumnType "1" and limitedTime "10".
        Host.type(form, "et_time", "10");
        // More than a second of real time passes between the two presses of 开始直播, so the second
        // press counts as a new tap.
        Thread.sleep(1100);
        Host.press(form, "开始直播");
        Activity room = null;
        // Polls up to 40 times, idling 100 ms each, for the next activity the app starts. If none
        // appears, room stays null and the assertion message prints "null".
        for (int i = 0; i < 40 && room == null; i++) {
            Host.idle(100);
            room = Host.next();
        }
        assertTrue(String.valueOf(room), room instanceof LivingRecordingActivity);
        return room;
    }

    @Test
    public void createALiveLessonGoLiveTalkWithListenersAndEnd() throws Exception {
        Activity room = createLiveLesson();
        // The last row of curriculums is the lesson the form just created.
        Map<String, Object> lesson = backend.store().table("curriculums").get(backend.store().table("curriculums").size() - 1);
        assertEquals("直播：高效沟通答疑", lesson.get("title"));
        assertEquals("1", lesson.get("curriculumnType"));
        assertEquals("10", lesson.get("limitedTime"));
        assertEquals("8001", lesson.get("qywkColumnId"));
        assertEquals("5", lesson.get("status"));
        // The description holds the intro picture's path, the second upload.
        assertTrue(String.valueOf(lesson.get("description")), String.valueOf(lesson.get("description")).contains("images/upload/2.jpg"));
        waitFor(room, "开始直播");

        // Going live: the confirm dialog, then the socket service the app starts.
        Host.tap(room, "checkbox_living");
        Host.press(room, "开始");
        android.app.ActivityManager system = (android.app.ActivityManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE);
        // getRunningServices(10) lists at most ten services; the check only needs
        // LongConncetService among them.
        assertTrue(system.getRunningServices(10).stream()
                .anyMatch(s -> s.service.getClassName().equals(LongConncetService.class.getName())));
        // String.valueOf lets the comparison hold whether the store keeps studioStatus as a number
        // or a string; "1" means live.
        waitUntil(() -> "1".equals(String.valueOf(lesson.get("studioStatus"))));
        assertEquals("1", String.valueOf(lesson.get("studioStatus")));

        // A listener joins: the counts come to the lecturer.
        Listener listener = new Listener();
        // connectBlocking waits up to five seconds for the handshake. The join frame then carries
        // role 2, code 400, user 778, room 310 and the listener's token.
        assertTrue(listener.connectBlocking(5, TimeUnit.SECONDS));
        listener.say("{\"role\":\"2\",\"code\":\"400\",\"userId\":\"778\",\"roomId\":\"310\",\"token\":\"" + listenerToken() + "\"}");
        // With one listener joined, the room must show 1 both in tv_people_num and in
        // tv_no_vip_count.
        waitUntil(() -> "1".equals(((TextView) Host.find(room, "tv_people_num")).getText().toString()));
        assertEquals("1", ((TextView) Host.find(room, "tv_people_num")).getText().toString());
        assertEquals("1", ((TextView) Host.find(room, "tv_no_vip_count")).getText().toString());

        // The lecturer writes: the listener gets it and the room shows it.
        Host.tap(room, "tv_write");
        Host.type(room, "ed_input", "欢迎来到直播间");
        // The idle before btn_send lets the text typed into ed_input settle.
        Host.idle(1000);
        Host.tap(room, "btn_send");
        waitUntil(() -> Host.text(room).contains("欢迎来到直播间"));
        assertTrue(Host.text(room), Host.text(room).contains("欢迎来到直播间"));
        waitUntil(() -> listener.heard.toString().contains("欢迎来到直播间"));
        // The frame the listener receives for the lecturer's message carries identity "1".
        assertTrue(listener.heard.toString(), listener.heard.toString().contains("\"identity\":\"1\""));

        // A voice message from the voice panel: tap to record, tap to stop, tap to send. The
        // length counts on the wall clock; the microphone's bytes are written by the test (the
        // recorder is the host's and writes nothing).
        Host.idle(1000);
        Host.tap(room, "tv_voice");
        Host.idle(1000);
        Host.tap(room, "iv_start_voice");
        assertEquals("正在录音", ((TextView) Host.find(room, "tv_state")).getText().toString());
        byte[] voice = {'l', 'i', 'v', 'e'};
        // The file path comes from the AudioManager singleton for the RecordVoice folder, and is
        // the file the send step reads from.
        String path = com.lorvora.module_personal.chatinput.manager.AudioManager.getInstance(
                android.os.Environment.getExternalStorageDirectory() + "/Qywk/RecordVoice/").getCurrentFilePath();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            out.write(voice);
        }
        // Registers a 3000 ms duration for that path with ShadowMediaPlayer, so a player opened on
        // the file reports three seconds.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(path), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        // 3.4 s of wall-clock time, so the counted length reaches the three seconds or more
        // checked in messageTime.
        Thread.sleep(3400);
        Host.idle(1000);
        // The second tap stops recording and tv_state offers the clip for sending; the third tap
        // sends it.
        Host.tap(room, "iv_start_voice");
        assertTrue(((TextView) Host.find(room, "tv_state")).getText().toString().endsWith("秒语音可发送"));
        Host.idle(1000);
        Host.tap(room, "iv_start_voice");
        // msType "3" in a listener frame marks the voice message. The newest studioMessages row
        // must have messageType "3", and the bytes fetched from its message path must equal the
        // four bytes written above.
        waitUntil(() -> listener.heard.toString().contains("\"msType\":\"3\""));
        List<Map<String, Object>> said = backend.store().table("studioMessages");
        Map<String, Object> last = said.get(said.size() - 1);
        assertEquals("3", last.get("messageType"));
        assertTrue(String.valueOf(last.get("messageTime")), Integer.parseInt(String.valueOf(last.get("messageTime"))) >= 3);
        assertTrue(java.util.Arrays.equals(voice, RecordingJobsTest.fetch(String.valueOf(last.get("message")))));
        // The panel goes back to its idle prompt once the send is done.
        waitUntil(() -> "单击进行录音".equals(((TextView) Host.find(room, "tv_state")).getText().toString()));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // A listener's comment floats over the room.
        listener.say("{\"role\":\"2\",\"code\":\"410\",\"userId\":\"778\",\"roomId\":\"310\",\"content\":\"老师好\"}");
        waitUntil(() -> Host.text(room).contains("老师好"));
        assertTrue(Host.text(room), Host.text(room).contains("老师好"));

        // Everyone muted, from the admin panel.
        Host.idle(1000);
        Host.tap(room, "tv_admin");
        Host.idle(1000);
        // Muting everyone shows tv_do_not_speak, switches tv_speak to 取消禁言, and sends listeners a
        // frame with sysCode 600.
        Host.tap(room, "ll_no_speak");
        waitUntil(() -> Host.find(room, "tv_do_not_speak").getVisibility() == View.VISIBLE);
        assertEquals("取消禁言", ((TextView) Host.find(room, "tv_speak")).getText().toString());
        waitUntil(() -> listener.heard.toString().contains("\"sysCode\":\"600\""));
        assertTrue(listener.heard.toString().contains("\"sysCode\":\"600\""));

        // The end: confirmed, the listeners hear it and the room closes.
        Host.tap(room, "checkbox_living");
        assertTrue(Host.text(room), Host.text(room).contains("确认结束直播？"));
        Host.press(room, "确定");
        waitUntil(room::isFinishing);
        assertTrue(room.isFinishing());
        // studioStatus goes from "1" to "2" once the room has ended.
        assertEquals("2", String.valueOf(lesson.get("studioStatus")));
        waitUntil(() -> listener.heard.toString().contains("\"sysCode\":\"900\""));
        assertTrue(listener.heard.toString().contains("\"sysCode\":\"900\""));
        List<Map<String, Object>> kept = backend.store().table("studioMessages");
        // The lecturer's text message is second to last; the voice message stored after it is
        // last.
        assertEquals("欢迎来到直播间", kept.get(kept.size() - 2).get("message"));
        listener.closeBlocking();
    }

    @Test
    public void onlyARoomAllowedToGoLiveCreatesALiveLesson() throws Exception {
        // studioAuth 0 on the lecturer's room row takes away the right to go live.
        backend.store().find("rooms", "qywkUserId", RecordingJobsTest.LECTURER).put("studioAuth", 0);
        Map<String, Object> body = new LinkedHashMap<>();
        // A plain OkHttp POST bypasses the app's screens; the token comes from
        // TasksLocalDataSource, where the login saved it.
        okhttp3.Response answer = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(Host.serverUrl() + "api/college/curriculum/live/insert")
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"),
                        "{\"userId\":\"310\",\"tokenId\":\"" + com.lorvora.lib.content.TasksLocalDataSource.getToken()
                                + "\",\"title\":\"t\",\"headImage\":\"h\",\"startTime\":\"1\",\"qywkColumnId\":\"8001\",\"curriculumnType\":\"2\"}"))
                .build()).execute();
        assertTrue(answer.body().string().contains("您还没有开通直播权限"));
        assertNotNull(body);
        // No curriculum titled "t" may have been stored after the refusal.
        assertFalse(backend.store().table("curriculums").stream().anyMatch(c -> "t".equals(c.get("title"))));
    }
}
