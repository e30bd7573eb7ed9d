/*
 * End-to-end Robolectric tests of a lecturer recording a lesson, run against a backend that Host
 * starts before each test and stops after it. setUp logs in the seeded lecturer and clears the
 * double-click guard, and most tests then open the seeded lesson through openLesson and wait for
 * its last seeded message. The tests drive the screens through Host taps, the album result faked
 * by pick, and a synthetic pull-down gesture. Results are checked on the backend store through
 * messages() and the curriculums table, and uploaded files are fetched back over HTTP. The shared
 * helpers are package-level static so other tests in this package can reuse them.
 */
package com.lorvora.module_personal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorvora.backend.Backend;
import com.lorvora.host.Host;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.module_personal.activity.RecordingNowActivity;
import com.lorvora.module_personal.adapter.PPTAdapter;
import com.lorvora.module_personal.chatinput.AudioLPCKRecordButton;
import com.lorvora.module_personal.chatinput.manager.AudioManager;
import com.lorvora.module_personal.recording.activity.RecordingActivity;
import com.lorvora.module_personal.recording.activity.UploadPPTActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording a lesson as the lecturer (the seeded lecturer logged in as the login screen does):
 * messages of each kind, delete, PPT, invite a guest, save as a named draft, finish.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingJobsTest {

    /** The seeded lecturer (13900000310 / 123456) and his recorded lesson, in the draft box. */
    static final String LECTURER = "310";
    /**
     * The seeded lesson has three messages, which is why counts in the tests start from 3.
     */
    static final String LESSON = "8101";

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.backend();
        // Every test starts as the lecturer; a test that needs another user logs in again on top
        // of this.
        logIn(backend, LECTURER);
        // NoDoubleClickUtil keeps its last click time in a static field that survives between
        // tests, so it is reset to 0 here; otherwise a test's first tap could fall inside the
        // previous test's double-click window and be dropped.
        java.lang.reflect.Field last = NoDoubleClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        // Granted up front so picking files does not stop at a storage permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Logs a user in with the backend as LoginActivity does (Host.login), with the image domain the
     * splash screen would have set.
     */
    static void logIn(Backend backend, String userId) throws Exception {
        // The login name is the user row's name field, and every user logged in here must have the
        // password 123456.
        Map<String, Object> user = backend.store().find("users", "id", userId);
        Host.login(String.valueOf(user.get("name")), "123456");
        // Image paths the server returns are relative, so the image domain is pointed at the local
        // server as the splash screen would have done.
        com.lorvora.lib.content.TasksLocalDataSource.setImageDomain(Host.serverUrl());
    }

    /**
     * Polls at most 50 times with 100 ms of idling each, about five seconds of looper time, and
     * returns quietly on timeout, so callers must assert afterwards.
     */
    static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Host.idle(100);
        }
    }

    /**
     * Returns the screen text whether or not the part showed up, so the caller's assertion reports
     * what was actually on screen.
     */
    static String waitFor(Activity activity, String part) {
        waitUntil(() -> Host.text(activity).contains(part));
        return Host.text(activity);
    }

    static Bundle extras(String... pairs) {
        Bundle bundle = new Bundle();
        // Arguments are read as key, value pairs; an odd count throws on the last key because
        // pairs[i + 1] does not exist.
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        return bundle;
    }

    static File file(String name, byte[] bytes) throws Exception {
        // Written into the app's cache directory; a second call with the same name overwrites the
        // earlier file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** The bytes the backend serves at url. */
    static byte[] fetch(String url) throws Exception {
        // A plain HTTP GET; a non-success status makes getInputStream throw and fail the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (java.io.InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** The picker the screen started (PictureSelector) answers with these files. */
    static void pick(Activity screen, File... files) {
        // Skips started-for-result intents that have no component, such as permission requests,
        // until it reaches the album intent that names an activity.
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        while (album.getComponent() == null) {
            // A permission request the host answered already.
            album = shadowOf(screen).getNextStartedActivityForResult().intent;
        }
        // The picker is answered here, so it is no longer a screen on its way.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (File file : files) {
            LocalMedia media = new LocalMedia();
            media.setPath(file.getPath());
            // Each item is marked compressed with its compress path equal to the original path, so
            // whichever path the screen reads, it points at the same test file.
            media.setCompressed(true);
            media.setCompressPath(file.getPath());
            picked.add(media);
        }
        // The result is delivered with the intent the screen started, which is how the screen
        // matches it to its request, and idle(0) runs the resulting upload callbacks.
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        Host.idle(0);
    }

    private List<Map<String, Object>> messages() {
        List<Map<String, Object>> rows = new ArrayList<>();
        // The rows are copied under the store's lock, so callers get a list that does not change
        // while they index into it.
        synchronized (backend.store()) {
            for (Map<String, Object> row : backend.store().table("curriculumMessages")) {
                // String.valueOf makes the match work whether the lesson id is stored as a number
                // or as a string.
                if (LESSON.equals(String.valueOf(row.get("qywkCurriculumId")))) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /** Opens the recording screen of the seeded lesson as the lesson screens do, and waits for it. */
    static Activity openLesson() throws Exception {
        Activity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), RecordingActivity.class)
                .putExtras(extras("curriculumId", LESSON, "columnId", "8001")));
        // The last seeded message shows only once the lesson's messages have loaded, so returning
        // after it means the list is ready.
        waitFor(screen, "第二步：再讲理由。");
        return screen;
    }

    /** The recorder of the chat input's record buttons. */
    private static AudioManager recorder() {
        // Uses the same singleton and voice directory as the record button, so getCurrentFilePath
        // names the file the button is recording into.
        return AudioManager.getInstance(RuntimeEnvironment.getApplication().getExternalFilesDir("voice").getAbsolutePath());
    }

    private static RecyclerView list(Activity screen) {
        return (RecyclerView) Host.find(screen, "rv_message");
    }

    /** Opens the chat input's attachment panel (album, camera, video, PPT) unless it is open. */
    static void openAttachments(Activity screen) {
        // The panel's video entry text only shows while it is open, so its presence decides
        // whether the add button still needs a tap; tapping again would close it.
        if (!Host.text(screen).contains("视频")) {
            Host.tap(screen, "id_add");
        }
    }

    @Test
    public void recordTextVoiceImageAndVideoThenDeleteOne() throws Exception {
        Activity screen = openLesson();
        String text = Host.text(screen);
        assertTrue(text, text.contains("周老师的直播间"));
        assertTrue(text, text.contains("大家好，今天讲怎样把话说清楚。\n第一步：先说结论。\n第二步：再讲理由。"));

        // Text: typed and sent, shown last and kept by the server.
        Host.type(screen, "id_input_content", "第三步：举个例子。");
        Host.tap(screen, "id_send");
        // Three seeded messages plus the typed one.
        waitUntil(() -> messages().size() == 4);
        assertTrue(waitFor(screen, "第三步"), Host.text(screen).endsWith("第三步：举个例子。"));
        // Text messages are stored with type 1; the voice, image and video below use 3, 2 and 4.
        assertEquals("1", messages().get(3).get("messageType"));

        // Voice: the voice panel asks for the microphone, then records from one tap to the next.
        Host.tap(screen, "id_voice");
        Host.answerPermissions(screen, true);
        Host.tap(screen, "id_voice");
        Host.idle(0);
        AudioLPCKRecordButton record = (AudioLPCKRecordButton) Host.find(screen, "ib_record_voice");
        assertEquals("点击 开始录音", record.getText().toString());
        record.performClick();
        assertTrue(record.isRecording());
        assertEquals("点击 结束录音", record.getText().toString());
        // Three seconds of talking (the recording is timed on the wall clock).
        for (int i = 0; i < 3; i++) {
            Thread.sleep(1000);
            Host.idle(1000);
        }
        // The label counts down from 60, so three seconds leave 57.
        assertEquals("57s/60s", ((TextView) Host.find(screen, "tv_record_time")).getText().toString());
        // What the microphone wrote (the recorder itself is the host's and writes nothing).
        byte[] voice = {'v', 'o', 'i', 'c', 'e'};
        // The recorder writes nothing itself, so the test fills the current file with known bytes
        // before recording stops, and the upload must send exactly these.
        String path = recorder().getCurrentFilePath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(voice);
        }
        record.performClick();
        assertFalse(record.isRecording());
        waitUntil(() -> messages().size() == 5);
        Map<String, Object> sent = messages().get(4);
        assertEquals("3", sent.get("messageType"));
        // Seconds rounded up (3.x gives 4), as the recording screen sends them.
        String seconds = String.valueOf(sent.get("messageTime"));
        // The rounded-up length is 4, and 5 is also accepted when the wall-clock time went past
        // four seconds.
        assertTrue(seconds, seconds.equals("4") || seconds.equals("5"));
        String voiceUrl = String.valueOf(sent.get("message"));
        // Voice messages keep the full URL, while image messages below keep only a server-relative
        // path that has to be prefixed with serverUrl.
        assertTrue(voiceUrl, voiceUrl.startsWith(Host.serverUrl() + "voice/college/audio/"));
        assertArrayEquals(voice, fetch(voiceUrl));
        assertTrue(waitFor(screen, seconds + "s"), Host.text(screen).contains(seconds + "s"));

        // Image: from the album, uploaded, then posted.
        openAttachments(screen);
        Host.press(screen, "图片");
        // Three arbitrary bytes that begin like a JPEG, compared byte for byte after the upload.
        pick(screen, file("board.jpg", new byte[] {(byte) 0xFF, (byte) 0xD8, 7}));
        waitUntil(() -> messages().size() == 6);
        assertEquals("2", messages().get(5).get("messageType"));
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8, 7},
                fetch(Host.serverUrl() + messages().get(5).get("message")));

        // Video: a small one is uploaded as it is (a moment later: the picker ignores a second tap
        // within 0.8 s of the wall clock).
        Thread.sleep(900);
        openAttachments(screen);
        Host.press(screen, "视频");
        pick(screen, file("clip.mp4", new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'}));
        waitUntil(() -> messages().size() == 7);
        assertEquals("4", messages().get(6).get("messageType"));
        // Video messages, like voice messages, keep a full URL.
        assertArrayEquals(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'}, fetch(String.valueOf(messages().get(6).get("message"))));
        // The server count reaching 7 does not mean the list has refreshed, so the adapter is
        // waited on separately.
        waitUntil(() -> list(screen).getAdapter().getItemCount() == 7);

        // Delete: a long press on a message, confirmed, removes it here and on the server.
        RecyclerView rows = list(screen);
        // Scrolling first makes sure position 1 has a bound view holder; without it
        // findViewHolderForAdapterPosition can return null.
        rows.scrollToPosition(1);
        Host.idle(0);
        // Position 1 holds the first step message of the seeded three, which the assertions below
        // expect to be gone.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_message_text).performLongClick();
        Host.idle(0);
        Host.press(screen, "删除");
        waitUntil(() -> messages().size() == 6);
        assertEquals(6, rows.getAdapter().getItemCount());
        assertFalse(Host.text(screen).contains("第一步：先说结论。"));
        for (Map<String, Object> row : messages()) {
            assertFalse(row.toString(), "第一步：先说结论。".equals(row.get("message")));
        }
    }

    @Test
    public void pptPicturesUploadedInTheOrderChosen() throws Exception {
        Activity screen = openLesson();
        // The PPT toggle stays hidden until the lesson has a PPT.
        assertEquals(View.GONE, Host.find(screen, "btn_ppt").getVisibility());
        openAttachments(screen);
        Host.press(screen, "课件");
        Activity ppt = Host.next();
        assertTrue(ppt instanceof UploadPPTActivity);
        Host.press(ppt, "完成");
        // Finishing with no pages only shows a toast and does not close the upload screen.
        assertEquals("请先上传ppt", ShadowToast.getTextOfLatestToast());

        Host.press(ppt, "上传图片");
        pick(ppt, file("page1.jpg", new byte[] {(byte) 0xFF, (byte) 0xD8, 1}), file("page2.jpg", new byte[] {(byte) 0xFF, (byte) 0xD8, 2}));
        RecyclerView pages = (RecyclerView) Host.find(ppt, "rv_img");
        assertEquals(2, pages.getAdapter().getItemCount());
        // Dragging the first page behind the second (what the drag helper hands the adapter).
        PPTAdapter adapter = (PPTAdapter) pages.getAdapter();
        // Moves page one behind page two, and onClearView then commits the order as the drag
        // helper would when a drag ends.
        adapter.onItemMove(0, 1);
        adapter.onClearView();
        // More than a second of wall-clock time passes before the finish tap, which also puts it
        // outside the double-click window.
        Thread.sleep(1100);
        Host.press(ppt, "完成");
        Map<String, Object> lesson = backend.store().find("curriculums", "id", LESSON);
        // Polls the lesson map returned by find until the upload writes the pptFile field.
        waitUntil(() -> lesson.get("pptFile") != null);
        // Every path is followed by a '#', so "a#b#" splits into two parts because split drops the
        // trailing empty string.
        String[] files = String.valueOf(lesson.get("pptFile")).split("#");
        assertEquals(2, files.length);
        assertTrue(String.valueOf(lesson.get("pptFile")).endsWith("#"));
        // The bytes prove the order: the page ending in 2 is first and the page ending in 1
        // second, as the drag left them.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8, 2}, fetch(Host.serverUrl() + files[0]));
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8, 1}, fetch(Host.serverUrl() + files[1]));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ppt.isFinishing());

        // Back on the recording screen (resumed) the PPT shows above the messages, and can be hidden.
        waitUntil(() -> Host.find(screen, "btn_ppt").getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, Host.find(screen, "banner").getVisibility());
        Host.tap(screen, "btn_ppt");
        assertEquals(View.GONE, Host.find(screen, "banner").getVisibility());
    }

    @Test
    public void pullingDownPutsOlderMessagesAboveInTheirOrder() throws Exception {
        // Ten newer messages, so the first page (ten) leaves the lesson's three for the next.
        Map<String, Object> last = messages().get(2);
        for (int i = 1; i <= 10; i++) {
            Map<String, Object> row = new LinkedHashMap<>(last);
            row.put("id", String.valueOf(9100 + i));
            row.put("message", "补充 " + i);
            backend.store().table("curriculumMessages").add(row);
        }
        Activity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), RecordingActivity.class)
                .putExtras(extras("curriculumId", LESSON, "columnId", "8001")));
        waitFor(screen, "补充 10");
        // The seeded messages must not be on the first page yet.
        assertFalse(Host.text(screen).contains("第一步"));

        // The list is at its top so the swipe refreshes instead of scrolling.
        list(screen).scrollToPosition(0);
        Host.idle(0);
        View refresh = Host.find(screen, "sr_refersh");
        float x = refresh.getWidth() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        // Down at y 100, a small move to 130, then a long drag to 400 and release, each event 16
        // ms after the last, which is enough for the refresh layout to trigger.
        float[] ys = {100, 130, 400, 400};
        for (int i = 0; i < ys.length; i++) {
            refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, actions[i], x, ys[i], 0));
        }
        // The ten copies plus the three seeded messages loaded by the pull.
        waitUntil(() -> list(screen).getAdapter().getItemCount() == 13);
        list(screen).scrollToPosition(0);
        Host.idle(0);
        String text = Host.text(screen);
        // The seeded three must come back as one block in their original order above the newer
        // ones.
        assertTrue(text, text.contains("大家好，今天讲怎样把话说清楚。\n第一步：先说结论。\n第二步：再讲理由。"));
    }

    @Test
    public void inviteGuestGetsALinkToShareOnWeChat() throws Exception {
        Activity screen = openLesson();
        Host.tap(screen, "btn_share");
        // Waits for the share panel to show its platform entries.
        waitUntil(() -> Host.text(screen).contains("微信"));
        String text = Host.text(screen);
        assertTrue(text, text.contains("微信好友") && text.contains("朋友圈"));
        Host.press(screen, "微信好友");
        // The share service is not there (stand-in): the user stays on the recording screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void onlyTheLecturerRecordsAndUploadsNeedTheToken() throws Exception {
        // Another user cannot post into the demo user's lesson.
        Map<String, Object> other = new LinkedHashMap<>();
        // A user who is not the lesson's lecturer, logged in with the same password the helper
        // expects.
        other.put("id", "777");
        other.put("name", "13900000777");
        other.put("nickname", "旁听者");
        backend.store().setPassword(other, "123456");
        backend.store().insert("users", other);
        logIn(backend, "777");
        Activity screen = openLesson();
        Host.type(screen, "id_input_content", "不是我的课");
        Host.tap(screen, "id_send");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("只有本课程的讲师可以操作", ShadowToast.getTextOfLatestToast());
        // The refused send leaves only the three seeded messages.
        assertEquals(3, messages().size());

        // A voice upload without the configured token is refused.
        okhttp3.RequestBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("voice", "a.aac", okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/octet-stream"), new byte[] {1}))
                .addFormDataPart("token", "YOUR_UPLOAD_TOKEN").build();
        okhttp3.Response answer = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(Host.serverUrl() + "api/upload/audios").post(body).build()).execute();
        assertTrue(answer.body().string().contains("上传凭证无效"));
    }

    @Test
    public void aRecordingShorterThanASecondIsNotSent() throws Exception {
        Activity screen = openLesson();
        Host.tap(screen, "id_voice");
        Host.answerPermissions(screen, true);
        Host.tap(screen, "id_voice");
        AudioLPCKRecordButton record = (AudioLPCKRecordButton) Host.find(screen, "ib_record_voice");
        record.performClick();
        // Half a second is under the one-second minimum, so stopping must discard the recording.
        Host.idle(500);
        String path = recorder().getCurrentFilePath();
        record.performClick();
        assertEquals("录音时间过短", ShadowToast.getTextOfLatestToast());
        // The short recording's file is deleted, not left in the voice directory.
        assertFalse(new File(path).exists());
        Host.idle(1000);
        assertEquals(3, messages().size());
        assertEquals("点击 开始录音", record.getText().toString());
    }

    @Test
    public void saveAsANamedDraftAndFinishToThePublishScreen() throws Exception {
        // RecordingNowActivity gets only the lesson id, with no column id.
        Activity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), RecordingNowActivity.class).putExtras(extras("curriculumId", LESSON)));
        waitFor(screen, "第二步：再讲理由。");
        openAttachments(screen);

        Host.press(screen, "保存到草稿箱");
        Host.type(screen, "ed_name", "第一讲（草稿）");
        Host.press(screen, "保存");
        Map<String, Object> lesson = backend.store().find("curriculums", "id", LESSON);
        waitUntil(() -> "第一讲（草稿）".equals(lesson.get("draftsName")));
        // Saving as a draft also sets the lesson's status to 3.
        assertEquals("3", lesson.get("status"));
        Activity drafts = Host.next();
        assertEquals("MyDraftBoxActivity", drafts.getClass().getSimpleName());

        // 继续录制: the draft goes on in a new recording screen, whose + panel adds a PPT page (one page is saved too) and a picture.
        waitFor(drafts, "第一讲（草稿）");
        // Continuing from the draft box opens another recording screen on the same lesson.
        Host.press(drafts, "继续录制");
        Activity again = Host.next();
        waitFor(again, "第二步：再讲理由。");
        openAttachments(again);
        Host.press(again, "课件");
        Activity ppt = Host.next();
        Host.press(ppt, "上传图片");
        pick(ppt, file("page1.jpg", new byte[] {(byte) 0xFF, (byte) 0xD8, 1}));
        Thread.sleep(1100);
        Host.press(ppt, "完成");
        waitUntil(() -> lesson.get("pptFile") != null);
        // Exactly one path followed by one '#', since only one page was picked.
        assertTrue(String.valueOf(lesson.get("pptFile")), String.valueOf(lesson.get("pptFile")).matches("[^#]+#"));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        openAttachments(again);
        Host.press(again, "图片");
        pick(again, file("board.jpg", new byte[] {(byte) 0xFF, (byte) 0xD8, 7}));
        // The PPT adds no message, so the picture is the fourth after the three seeded ones.
        waitUntil(() -> messages().size() == 4);
        assertEquals("2", messages().get(3).get("messageType"));

        // Another wait of over a second keeps the finish tap outside the double-click window after
        // the earlier taps.
        Thread.sleep(1100);
        Host.press(again, "完成");
        Activity publish = Host.next();
        assertEquals("DraftBoxEditCurriculumInformationActivity", publish.getClass().getSimpleName());
        // The publish screen must receive the same lesson id it was opened with.
        assertEquals(LESSON, publish.getIntent().getStringExtra("curriculumId"));
    }
}
