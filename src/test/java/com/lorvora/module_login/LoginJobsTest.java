/*
 * Walks through the login module's screens as a user taps them: the guide, login, registration
 * with an SMS code, password reset, phone change, WeChat login and the login gate on /login/phone.
 * setUp copies everything printed to System.out into a buffer, so smsCode can read the codes the
 * backend prints, and resets the double-click guard's static clock. tearDown stops the backend and
 * restores the console. Taps go through tapAfterASecond so each comes more than a second after the
 * last. The home screen, which belongs to another module, is checked from the application's queue
 * of started activities.
 */
package com.lorvora.module_login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorvora.backend.Backend;
import com.lorvora.host.Host;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.module_login.activity.CheckCodeActivity;
import com.lorvora.module_login.activity.LoginActivity;
import com.lorvora.module_login.activity.LoginGuideActivity;
import com.lorvora.module_login.activity.PasswordActivity;
import com.lorvora.module_login.activity.PerfectPersonInfoActivity;
import com.lorvora.module_login.activity.RegistersActivity;
import com.lorvora.module_login.activity.ResetPasswordActivity;
import com.lorvora.module_login.activity.ResetPhoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login module's screens and the login gate, as a user taps through them. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Home is matched by class name on the started intent, so this test needs no reference to the
     * home class.
     */
    private static final String HOME = "com.lorvora.qywk.activity.HomeActivity";

    private Backend backend;
    /**
     * The System.out in place before the test, restored in tearDown.
     */
    private PrintStream console;
    /**
     * Collects every byte printed during the test; smsCode searches all of it from the start each
     * time.
     */
    private final ByteArrayOutputStream consoleCopy = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        // The stand-in prints the SMS codes it "sends" on its console; keep a copy to read them.
        console = System.out;
        // Autoflush is on and the encoding is UTF-8, the same charset smsCode decodes the copy
        // with, so printed codes can be matched.
        System.setOut(new PrintStream(new TeeStream(console, consoleCopy), true, "UTF-8"));
        backend = Host.backend();
        // A new process has seen no earlier tap (the static clock of the guard outlives a test).
        Field last = NoDoubleClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // With 0 stored, the first tap of every test counts, whenever the previous test last
        // tapped.
        last.setLong(null, 0L);
    }

    @After
    public void tearDown() {
        backend.stop();
        // Restored after the backend stops, so anything printed while it stops still reaches the
        // copy.
        System.setOut(console);
    }

    @Test
    public void guestBrowsesFromTheGuideWithATouristId() throws Exception {
        Activity guide = Host.open("/login/guide", new Bundle());
        assertTrue(guide instanceof LoginGuideActivity);

        Host.press(guide, "随便看看");
        Host.idle(500);

        // Choosing to browse stores a tourist id locally before home is asked for.
        assertEquals("without_login10001", TasksLocalDataSource.getTouritId());
        assertAskedForHome();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void guideLeadsToTheLoginScreen() throws Exception {
        Activity guide = Host.open("/login/guide", new Bundle());
        Host.press(guide, "登录");
        assertTrue(Host.next() instanceof LoginActivity);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void loginStoresTheSessionAndVipStatusThenAsksForHome() throws Exception {
        Activity login = Host.open("/login/login", new Bundle());
        assertTrue(login instanceof LoginActivity);

        // Each failing attempt breaks one rule: an empty phone, a three-character password, then a
        // password the backend rejects.
        tapLogin(login, "", "123456");
        assertEquals("请输入手机号", text(login, "tv_error"));
        tapLogin(login, "13800000000", "123");
        assertEquals("密码不少于4位", text(login, "tv_error"));
        tapLogin(login, "13800000000", "654321");
        assertEquals("账号或密码错误", text(login, "tv_error"));
        assertFalse(TasksLocalDataSource.getLoginState());

        tapLogin(login, "13800000000", "123456");

        assertTrue(TasksLocalDataSource.getLoginState());
        // A successful login stores the session with user id 100 and a VIP state of "0".
        assertEquals("100", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        assertEquals("0", TasksLocalDataSource.getVipState());
        assertAskedForHome();
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerWithSmsCodePasswordAvatarAndNicknameThenLogIn() throws Exception {
        Activity login = Host.open("/login/login", new Bundle());
        Host.press(login, "立即注册");
        Activity phone = Host.next();
        assertTrue(phone instanceof RegistersActivity);

        Host.type(phone, "et_phone", "13800000000");
        tapAfterASecond(phone, "bt_next");
        // 13800000000 is the account the other tests log in with, so registering it again is
        // refused.
        assertEquals("该手机号已注册", text(phone, "tv_error"));
        Host.type(phone, "et_phone", "13900000001");
        tapAfterASecond(phone, "bt_next");

        Activity code = Host.next();
        assertTrue(code instanceof CheckCodeActivity);
        String sent = smsCode("13900000001");
        // Makes a wrong code by changing only the last digit: 123456 becomes 123450 and 123450
        // becomes 123451, so it never equals the code sent.
        Host.type(code, "et_code", sent.substring(0, 5) + (sent.charAt(5) == '0' ? '1' : '0'));
        tapAfterASecond(code, "bt_next");
        assertEquals("验证码错误", text(code, "tv_error"));
        Host.type(code, "et_code", sent);
        tapAfterASecond(code, "bt_next");

        Activity password = Host.next();
        assertTrue(password instanceof PasswordActivity);
        Host.type(password, "et_true_password", "abc123");
        // "abc" is refused for its format first; "abc124" then passes the format but differs from
        // "abc123".
        Host.type(password, "et_password", "abc");
        tapAfterASecond(password, "bt_next");
        assertEquals("密码格式不正确", text(password, "tv_error"));
        Host.type(password, "et_password", "abc124");
        tapAfterASecond(password, "bt_next");
        assertEquals("密码不一致,请重新设置", text(password, "tv_error"));
        Host.type(password, "et_password", "abc123");
        tapAfterASecond(password, "bt_next");

        Activity info = Host.next();
        assertTrue(info instanceof PerfectPersonInfoActivity);
        // The nickname first, then the picture.
        Host.type(info, "et_nickname", "小新");
        tapAfterASecond(info, "bt_next");
        assertEquals("请选择头像", text(info, "tv_error"));
        // ll_head offers a choice; picking from the album starts PictureSelector's screen, whose
        // result pickFromAlbum supplies.
        Host.tap(info, "ll_head");
        Host.press(info, "从相册选择");
        pickFromAlbum(Host.next(), picture());
        // The upload's loading dialog goes once the stand-in has stored the picture.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Host.idle(100);
        }
        tapAfterASecond(info, "bt_next");

        // The new account is stored under its phone number as the user name, with the nickname and
        // a headImage that names a stored file.
        Map<String, Object> user = backend.store().userByName("13900000001");
        assertEquals("小新", user.get("nickname"));
        assertNotNull(backend.store().file(String.valueOf(user.get("headImage"))));
        Activity loginAgain = Host.next();
        assertTrue(loginAgain instanceof LoginActivity);
        // The login screen is filled in with the new account; logging in goes on to home.
        assertEquals("13900000001", text(loginAgain, "et_phone"));
        // Nothing is typed here, so the screen must come filled in for the login to reach home.
        tapAfterASecond(loginAgain, "bt_login");
        assertAskedForHome();
    }

    @Test
    public void resetPasswordOfARegisteredPhoneReplacesTheOldOne() throws Exception {
        Activity login = Host.open("/login/login", new Bundle());
        Host.press(login, "忘记密码");
        Activity phone = Host.next();
        assertTrue(phone instanceof ResetPhoneActivity);
        assertTrue(Host.text(phone).contains("重置手机账号密码"));

        Host.type(phone, "et_phone", "13700000000");
        tapAfterASecond(phone, "bt_next");
        // An unregistered phone is refused with a toast, not with the tv_error text the
        // registration screen uses.
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        Host.type(phone, "et_phone", "13800000000");
        tapAfterASecond(phone, "bt_next");

        Activity code = Host.next();
        assertTrue(code instanceof CheckCodeActivity);
        Host.type(code, "et_code", smsCode("13800000000"));
        tapAfterASecond(code, "bt_next");

        Activity reset = Host.next();
        assertTrue(reset instanceof ResetPasswordActivity);
        Host.type(reset, "et_true_password", "newpass");
        Host.type(reset, "et_password", "newpass");
        tapAfterASecond(reset, "bt_next");

        Activity loginAgain = Host.next();
        assertTrue(loginAgain instanceof LoginActivity);
        // After the reset the old password 123456 fails and newpass logs in.
        tapLogin(loginAgain, "13800000000", "123456");
        assertEquals("账号或密码错误", text(loginAgain, "tv_error"));
        tapLogin(loginAgain, "13800000000", "newpass");
        assertAskedForHome();
    }

    @Test
    public void changePhoneChecksTheCurrentPhoneThenOpensThePhoneScreen() throws Exception {
        // Logs in, then opens the code screen directly by route with the current phone and reset
        // "2".
        logIn();
        Bundle extras = new Bundle();
        extras.putString("phone", "13800000000");
        extras.putString("reset", "2");
        Activity code = Host.open("/login/check/code", extras);
        assertTrue(code instanceof CheckCodeActivity);
        assertTrue(Host.text(code).contains("13800000000"));

        Host.type(code, "et_code", smsCode("13800000000"));
        tapAfterASecond(code, "bt_next");

        Activity phone = Host.next();
        assertTrue(phone instanceof ResetPhoneActivity);
        assertTrue(Host.text(phone).contains("更换手机号"));
    }

    @Test
    public void weChatLoginTellsThatTheServiceIsNotThere() throws Exception {
        Activity login = Host.open("/login/login", new Bundle());
        Host.tap(login, "iv_wx_login");
        Host.idle(100);

        // The toast text is also the assertion's message, so an unexpected reply shows in the
        // failure report.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("失败："));
        assertFalse(TasksLocalDataSource.getLoginState());
        assertFalse(login.isFinishing());
    }

    @Test
    public void theLoginGateSendsGuestsToTheGuideAndLetsUsersThrough() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("if_change", "0");
        // if_change "0" is passed both times; only the login state differs between the two opens.
        assertTrue(Host.open("/login/phone", extras) instanceof LoginGuideActivity);

        logIn();
        assertTrue(Host.open("/login/phone", extras) instanceof ResetPhoneActivity);
    }

    // ---- steps ----

    private void logIn() throws Exception {
        tapLogin(Host.open("/login/login", new Bundle()), "13800000000", "123456");
        assertTrue(TasksLocalDataSource.getLoginState());
        // Clears the home request made by logging in, so later reads of the started-activity queue
        // see only what follows.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static void tapLogin(Activity login, String phone, String password) {
        Host.type(login, "et_phone", phone);
        // On the login screen the password goes into the field with id et_code.
        Host.type(login, "et_code", password);
        tapAfterASecond(login, "bt_login");
    }

    /** Taps as a user does, not within a second of the last tap (the screens ignore those). */
    private static void tapAfterASecond(Activity activity, String id) {
        // The wait before the tap puts it more than a second after any earlier one; the wait after
        // gives the screen time to respond before the next check.
        Host.idle(1000);
        Host.tap(activity, id);
        Host.idle(300);
    }

    private static String text(Activity activity, String id) {
        return ((TextView) Host.find(activity, id)).getText().toString();
    }

    private void assertAskedForHome() {
        // getNextStartedActivity removes the intent it returns, so each call checks one request;
        // null means nothing was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity asked for", intent);
        assertEquals(HOME, intent.getComponent().getClassName());
    }

    /** The last code the stand-in's SMS sink printed for the phone. */
    private String smsCode(String phone) throws Exception {
        // The phone is put into the pattern without escaping, which works because it is all
        // digits; six digits are captured after it.
        Matcher m = Pattern.compile("SMS to " + phone + ": (\\d{6})").matcher(consoleCopy.toString("UTF-8"));
        String code = null;
        // Keeps the last match, so after a resend the newest code is used.
        while (m.find()) {
            code = m.group(1);
        }
        assertNotNull("no SMS code for " + phone, code);
        return code;
    }

    /** The album (PictureSelector's screen) answers with the picture the user picked. */
    private static void pickFromAlbum(Activity chooser, File picture) {
        // The chooser started the album for a result; that request is read so it can be answered.
        Intent album = shadowOf(chooser).getNextStartedActivityForResult().intent;
        // The same start also sits in the application's queue of started activities; taking it off
        // keeps later reads of that queue, such as assertAskedForHome, from seeing it.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        ArrayList<LocalMedia> selection = new ArrayList<>(Collections.singletonList(media));
        // Answers with RESULT_OK and a one-item selection under
        // PictureConfig.EXTRA_RESULT_SELECTION.
        shadowOf(chooser).receiveResult(album, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, selection));
    }

    private static File picture() throws Exception {
        // An 8 by 8 blank PNG in the cache directory gives the upload a real image file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Writes to the console and to a copy. */
    private static final class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream a;
        private final java.io.OutputStream b;

        TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
            this.a = a;
            this.b = b;
        }

        /**
         * Synchronized so that bytes written by threads printing at the same time go to both
         * streams in the same order.
         */
        @Override
        public synchronized void write(int c) throws java.io.IOException {
            // The console gets each byte first; if that write throws, the copy misses the byte.
            a.write(c);
            b.write(c);
        }

        @Override
        public synchronized void write(byte[] buf, int off, int len) throws java.io.IOException {
            a.write(buf, off, len);
            b.write(buf, off, len);
        }
    }
}
