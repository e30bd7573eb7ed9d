/*
 * Drives the personal centre's screens under Robolectric against a local backend, checking both
 * what each screen shows and what lands in the backend's tables. Every test gets a fresh backend
 * from Host before it runs and stops it afterwards. Most tests first call logIn, which posts to
 * the backend over HTTP and stores the answer in TasksLocalDataSource the way the login screen
 * does; the screens then read that state. Screens are reached either directly by class name or
 * through fromTab, which goes via the home screen's personal tab. Backend rows for the logged-in
 * user are looked up with qywkUserId "100".
 */
package com.lorvora.module_personal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorvora.backend.Backend;
import com.lorvora.host.Host;
import com.lorvora.lib.api_net.CustomerBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.picture.PicSelCutUtil;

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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre's screens, opened as the personal tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {

    /**
     * Login name of the demo user that logIn sends to the backend; the password "123456" is sent
     * alongside it.
     */
    private static final String PHONE = "13800000000";
    /**
     * Package prefix that is joined with a simple class name to open a screen by its full name.
     */
    private static final String SCREENS = "com.lorvora.module_personal.activity.";

    private Backend backend;

    /**
     * Runs before each test, so every test starts with its own backend and its own tables.
     */
    @Before
    public void startBackend() throws Exception {
        backend = Host.backend();
    }

    /**
     * Stops that test's backend, so the next test's backend and its data start fresh.
     */
    @After
    public void stopBackend() {
        backend.stop();
    }

    // ---- settings ----

    @Test
    public void logOutReturnsToTheGuestState() throws Exception {
        // The returned token is kept so that, after logging out, the test can check that the
        // backend no longer knows it.
        CustomerBean me = logIn();
        Activity settings = Host.open(SCREENS + "SettingActivity", new Bundle());
        assertTrue(Host.text(settings).contains("退出登录"));

        // Taps the log-out button, whose id is used exactly as it is spelled in the layout.
        Host.tap(settings, "btn_login_eixt");

        assertTrue(settings.isFinishing());
        assertFalse(TasksLocalDataSource.getLoginState());
        assertEquals("", TasksLocalDataSource.getToken());
        assertNull(backend.store().userByToken(me.getTokenId()));
        // After logging out, the local state is that of a guest: no login flag, an empty token,
        // and a tourist id that starts with "without_login".
        assertTrue(TasksLocalDataSource.getTouritId().startsWith("without_login"));
    }

    /**
     * Runs without logging in, so the settings screen is shown to a guest and has no log-out
     * entry.
     */
    @Test
    public void settingsClearTheCacheAndCheckForAnUpdate() throws Exception {
        Activity settings = Host.open(SCREENS + "SettingActivity", new Bundle());
        assertFalse("a guest cannot log out", Host.text(settings).contains("退出登录"));

        Host.tap(settings, "setting_cache");
        // Confirms the cache-clearing dialog; the toast is only expected after this confirmation.
        Host.press(settings, "确定");
        assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());

        Host.tap(settings, "rl_setting_update");
        // With the seeded version setting, the update check ends in a toast and opens no screen.
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());

        // Raising the backend's Android version code to 2 makes the next update check find a newer
        // build.
        backend.store().setSetting("androidVersionCode", 2);
        // Pauses for over a second so that this second tap on the same row is not ignored as a
        // repeat.
        Thread.sleep(1100);
        Host.tap(settings, "rl_setting_update");
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The newer build is offered through an ACTION_VIEW intent whose link names the app's
        // package.
        assertTrue(store.getDataString().contains("pkgname=com.lorvora.qywk"));
    }

    // ---- profile ----

    @Test
    public void aSavedNicknameAndIntroAreKept() throws Exception {
        logIn();
        Activity edit = Host.open(SCREENS + "ChangeInfoActivity", new Bundle());
        Host.type(edit, "tv_name", "李老师");
        // An empty intro has to be refused even though a nickname was typed.
        Host.type(edit, "et_desc", "");
        Host.tap(edit, "bt_save");
        assertEquals("请输入个人简介", ShadowToast.getTextOfLatestToast());
        // Because of the refusal, the screen stays open for another try.
        assertFalse(edit.isFinishing());

        Host.type(edit, "et_desc", "专注沟通表达");
        Host.tap(edit, "bt_save");

        assertTrue(edit.isFinishing());
        assertEquals("李老师", TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
        assertEquals("专注沟通表达", TasksLocalDataSource.getInfo());
        // The saved values are checked in two places: the local copy and the room that the
        // personal centre reloads from the backend.
        JsonObject room = personalCentre().getAsJsonObject("room");
        assertEquals("李老师", room.get("name").getAsString());
        assertEquals("专注沟通表达", room.get("intro").getAsString());
    }

    // ---- wallet ----

    @Test
    public void aWithdrawRequestShowsInTheHistoryAndLowersTheBalance() throws Exception {
        logIn();
        // The seeded wallet has no money, so 300.00 is put into it before the wallet screen is
        // opened.
        earn("300.00");
        Activity wallet = fromTab("line_wallet");
        assertEquals("300.00", ((TextView) Host.find(wallet, "tv_total_money")).getText().toString());

        Host.tap(wallet, "btn_withdraw");
        Activity withdraw = Host.next();
        assertTrue(Host.text(withdraw).contains("当前可提现： 300.00"));
        Host.type(withdraw, "ed_price", "50");
        Host.tap(withdraw, "btn_whithdraw");
        // 50 is below the per-withdrawal minimum of 100 yuan, so the request is refused with a
        // toast.
        assertEquals("每笔提现至少100元", ShadowToast.getTextOfLatestToast());

        Host.type(withdraw, "ed_price", "150");
        Host.type(withdraw, "ed_name", "张三");
        Host.type(withdraw, "ed_zfb", "6222000011112222");
        Host.type(withdraw, "ed_bank_branch", "工商银行北京分行");
        // Spaces the second tap on the withdraw button from the first one.
        Thread.sleep(1100);
        Host.tap(withdraw, "btn_whithdraw");
        // A confirmation dialog repeats the amount before anything is sent.
        assertTrue(Host.text(withdraw).contains("提现金额：150元"));
        Host.press(withdraw, "确认提现");
        assertEquals("提现申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(withdraw.isFinishing());

        // Back on the wallet (resumed), the balance is the new one.
        assertEquals(wallet, Host.current());
        // 300.00 minus the 150 that was withdrawn leaves a balance of 150.00.
        assertEquals("150.00", ((TextView) Host.find(wallet, "tv_total_money")).getText().toString());
        Host.tap(wallet, "rl_withdraw");
        String history = Host.text(Host.next());
        assertTrue(history, history.contains("提现金额:  150.00元"));
        assertTrue(history, history.contains("提现状态:  审核中"));
        // The history masks the card 6222000011112222 and shows only its last four digits, 2222.
        assertTrue(history, history.contains("**** 2222"));
    }

    @Test
    public void walletRecordsListOnlyPaidOrders() throws Exception {
        logIn();
        // Both orders are bought by user 100 from seller 300; the first has payStatus 1 and the
        // second has 0.
        Map<String, Object> paid = order("0", "1", "100", "300");
        order("0", "0", "100", "300");
        // The paid order's course is given a title, so the purchase list can show it by name.
        course(paid.get("qywkCurriculumId").toString(), "沟通的艺术");

        String purchases = Host.text(Host.open(SCREENS + "CollegeOrderRecordActivity", new Bundle()));
        assertTrue(purchases, purchases.contains("沟通的艺术"));
        // Neither the recharge record nor the VIP sale record has a row, so both show the empty
        // text.
        assertTrue(Host.text(Host.open(SCREENS + "RechargeActivity", new Bundle())).contains("暂无记录"));
        assertTrue(Host.text(Host.open(SCREENS + "VipSaleActivity", new Bundle())).contains("暂无记录"));
    }

    // ---- recharge ----

    @Test
    public void aCoinRechargeIsOrderedButNeverPaid() throws Exception {
        logIn();
        Activity recharge = fromTab("rl_recharge");
        // WeChat is the default way to pay and it is unavailable here, so the toast appears and no
        // recharge row is written.
        Host.tap(recharge, "btnPay");
        assertEquals("您未安装微信或微信版本过低，无法进行微信支付", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.store().table("recharges").isEmpty());

        // Picks the 50 tile, then switches the payment method to Alipay in the chooser.
        Host.tap(recharge, "linear50");
        Host.tap(recharge, "btn_switch");
        Host.press(recharge, "支付宝");
        Thread.sleep(1100);
        Host.tap(recharge, "btnPay");
        Host.idle(500);

        Map<String, Object> order = backend.store().table("recharges").get(0);
        assertEquals("50.00", order.get("orderAmount"));
        // The order is written with payStatus 0, and the balance stays at 0.00, because no payment
        // completes.
        assertEquals(0, ((Number) order.get("payStatus")).intValue());
        assertEquals("0.00", personalCentre().get("totalMoney").getAsString());
        assertTrue(Host.text(Host.open(SCREENS + "RechargeActivity", new Bundle())).contains("暂无记录"));

        // The custom amount, a preset tile, the custom tile again: the custom amount is ordered.
        Host.tap(recharge, "linearCustomize");
        Host.type(recharge, "edit_input_money", "30");
        // Tapping a preset tile after typing 30 must not throw away the custom amount once the
        // custom tile is chosen again.
        Host.tap(recharge, "linear6");
        Thread.sleep(1100);
        Host.tap(recharge, "linearCustomize");
        Host.tap(recharge, "btnPay");
        Host.idle(500);
        // The second recharge row holds the 30.00 custom amount.
        assertEquals("30.00", backend.store().table("recharges").get(1).get("orderAmount"));

        // An empty custom amount orders nothing.
        Host.type(recharge, "edit_input_money", "");
        Thread.sleep(1100);
        Host.tap(recharge, "btnPay");
        Host.idle(500);
        // The count stays at two, so the empty amount created no third order.
        assertEquals(2, backend.store().table("recharges").size());
    }

    // ---- favourites, follows ----

    @Test
    public void aCancelledFavouriteIsGoneEvenFromTheSecondPage() throws Exception {
        logIn();
        // Creates twelve courses, c1 to c12, each favourited by user 100, with createTime 1000+i,
        // so c1 (1001) is the oldest.
        for (int i = 1; i <= 12; i++) {
            course("c" + i, "课程" + i);
            Map<String, Object> collect = new LinkedHashMap<>();
            collect.put("qywkUserId", "100");
            collect.put("qywkCurriculumId", "c" + i);
            collect.put("createTime", 1000 + i);
            backend.store().insert("collects", collect);
        }
        Activity favourites = fromTab("rl_collection");
        RecyclerView list = (RecyclerView) Host.find(favourites, "rv_list_content");
        // Only the first page of 10 favourites is loaded at first.
        assertEquals(10, list.getAdapter().getItemCount());

        // Scrolls to the last loaded row before pulling up, so the gesture starts at the end of
        // the list.
        list.scrollToPosition(9);
        Host.idle(0);
        pullUp(Host.find(favourites, "sr_refersh"));
        // Loading more brings in the remaining two, for 12 rows in all.
        assertEquals(12, list.getAdapter().getItemCount());

        // The last row (page 2) is 课程1, the oldest favourite.
        cancelFavouriteAt(list, 11);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(11, backend.store().table("collects").size());
        // Only the c1 favourite is removed from the table, leaving 11 rows.
        assertFalse(backend.store().table("collects").stream().anyMatch(r -> "c1".equals(r.get("qywkCurriculumId"))));
        // Afterwards the list shows 10 rows, the same size as the first page seen earlier.
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void anUnfollowedRoomLeavesTheList() throws Exception {
        logIn();
        Activity follows = fromTab("line_attention");
        // The follows list shows a room that comes from the seeded data.
        assertTrue(Host.text(follows).contains("王老师的直播间"));

        Host.tap(follows, "btn_attention");
        Host.press(follows, "确定");

        // The toast and the empty-list text both appear, which shows the list was refreshed after
        // the unfollow.
        assertEquals("取消关注成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.text(follows).contains("暂无关注"));
        assertTrue(backend.store().table("attentions").isEmpty());
    }

    // ---- certification ----

    @Test
    public void aSubmittedCertificationIsUnderReview() throws Exception {
        logIn();
        Activity form = fromTab("rl_certification");
        Host.type(form, "ed_one_name", "张三");
        Host.type(form, "ed_one_no", "110101199001011234");
        Host.type(form, "ed_one_address", "北京市朝阳区");
        // Submitting without ID pictures shows a dialog rather than a toast, and that dialog is
        // closed with 确定.
        Host.tap(form, "btn_commit");
        assertTrue(Host.text(form).contains("请上传身份证正反照片"));
        Host.press(form, "确定");

        // Answers the album with two files, one for the front of the card and one for the back.
        pickPictures(form, picture("front.jpg"), picture("back.jpg"));
        Thread.sleep(1100);
        Host.tap(form, "btn_commit");
        // The submission goes through the network, so the test polls for the success text instead
        // of checking at once.
        waitFor(form, "提交成功\n正在审核请耐心等待");
        Host.press(form, "确定");
        assertTrue(form.isFinishing());
        ShadowDialog.getLatestDialog().dismiss(); // its window goes with the finished form

        Map<String, Object> filed = backend.store().find("authentications", "qywkUserId", "100");
        assertEquals("1", filed.get("grade"));
        // Both picture paths are stored in one field, joined by '#', which gives two parts when
        // split.
        assertEquals(2, filed.get("idCardPicture").toString().split("#").length);
        Activity status = Host.open(SCREENS + "CertificationActivity", new Bundle());
        // Opening the status screen is followed by a check that the room's gradeStatus is 2.
        assertEquals(2, ((Number) backend.store().find("rooms", "qywkUserId", "100").get("gradeStatus")).intValue());
        assertEquals(View.GONE, Host.find(status, "btn_update").getVisibility());
        assertTrue("the under-review mark", ((android.widget.ImageView) Host.find(status, "iv_check")).getDrawable() != null);
    }

    @Test
    public void aFailedCertificationShowsWhyAndLeadsBackToTheForm() throws Exception {
        logIn();
        Map<String, Object> room = backend.store().find("rooms", "qywkUserId", "100");
        // Sets the room's gradeStatus to 4 and adds a matching status-4 record with its reason, so
        // the status screen has a failure to show.
        room.put("gradeStatus", 4);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("qywkUserId", "100");
        record.put("grade", "1");
        record.put("status", 4);
        record.put("detail", "身份证照片不清晰");
        record.put("createTime", 1);
        backend.store().insert("authentications", record);

        Activity status = fromTab("rl_certification");
        Host.tap(status, "iv_check");
        Activity fail = Host.next();
        assertTrue(Host.text(fail).contains("身份证照片不清晰"));
        Host.tap(fail, "btn_again");
        // From the failure screen, 重新 leads to the certification form, which is checked by the
        // class name of the screen it opens.
        assertEquals(SCREENS + "InstructorCertificationActivity", Host.next().getClass().getName());
    }

    // ---- paid certification ----

    @Test
    public void payingForAVerificationNeedsWeChat() throws Exception {
        logIn();
        Activity pay = Host.open(SCREENS + "YuYueRealApproveActivity", new Bundle());
        Host.tap(pay, "btn_pay_approve");
        assertEquals("您未安装微信或微信版本过低，无法进行微信支付", ShadowToast.getTextOfLatestToast());
        // As with recharging, a missing WeChat means no certification order is written.
        assertTrue(backend.store().table("certificationOrders").isEmpty());
    }

    // ---- lecturer application ----

    @Test
    public void aLecturerApplicationGoesToReview() throws Exception {
        // A fresh app: no tap remembered by the double-tap guard (a static kept from earlier tests
        // of this JVM, on an earlier test's clock).
        java.lang.reflect.Field lastTap = com.lorvora.lib.utils.NoDoubleClickUtil.class.getDeclaredField("lastClickTime");
        // Sets the static field to 0 so that the first tap in this test is taken as a new tap.
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        logIn();
        Activity apply = Host.open(SCREENS + "YuYueApplyLecturerActivity", new Bundle());
        Host.tap(apply, "tv_rule");
        // The rules page is fetched from the same URL the WebView loaded, and its text is checked.
        String rules = shadowOf((WebView) Host.find(Host.next(), "webview")).getLastLoadedUrl();
        assertTrue(get(rules).contains("平台用户协议"));
        Host.type(apply, "et_name", "张三");
        Host.type(apply, "et_tel_num", "13900001111");
        Host.type(apply, "et_wx_id", "zhang_san88");
        Host.type(apply, "et_lecturer_label", "沟通讲师");
        Host.tap(apply, "iv_person_image");
        // The picture helper's static success listener is called directly with a file path, in
        // place of the picker answering.
        PicSelCutUtil.mSuccessListener.onChooseSuccess(Collections.singletonList(picture("me.jpg").getPath()));
        Host.tap(apply, "iv_yybc_voucher");
        PicSelCutUtil.mSuccessListener.onChooseSuccess(Collections.singletonList(picture("voucher.jpg").getPath()));
        Host.tap(apply, "iv_sample");
        Intent chooser = shadowOf(apply).getNextStartedActivityForResult().intent;
        // The sample course is answered with a PDF, which later shows up as the stored
        // sampleCourse path ending in ".pdf".
        shadowOf(apply).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("lesson.pdf"))));
        Host.idle(500);
        // The pickers answered above; their screens are not opened.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Each call removes one started intent from the queue, so the loop ends once no intent
            // is left.
            continue;
        }

        Host.idle(1000);
        Host.tap(apply, "btn_agree");
        // Without ticking the agreement the application is refused with a toast.
        assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());
        Host.tap(apply, "cb_agree");
        Host.idle(1000);
        Host.tap(apply, "btn_agree");

        Activity audit = Host.next();
        assertTrue(Host.text(audit).contains("提交成功"));
        Map<String, Object> lecturer = backend.store().find("lecturers", "qywkUserId", "100");
        // The new lecturer row has approvalStatus 0 and the phone number that was typed in.
        assertEquals(0, ((Number) lecturer.get("approvalStatus")).intValue());
        assertEquals("13900001111", lecturer.get("phoneNumber"));
        assertTrue(lecturer.get("sampleCourse").toString().endsWith(".pdf"));
        // Opening the form again while the application is under review shows that it cannot be
        // changed.
        assertTrue(Host.text(Host.open(SCREENS + "YuYueApplyLecturerActivity", new Bundle())).contains("正在审核中，不能修改！"));
    }

    // ---- helpers ----

    /** Logs the demo user in as LoginActivity does: the backend's answer kept by TasksLocalDataSource. */
    static CustomerBean logIn() throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("name", PHONE);
        body.put("password", "123456");
        // The backend's login answer is read from its "data" member into a CustomerBean.
        CustomerBean me = new Gson().fromJson(post("auth/login/wkNormal", body).get("data"), CustomerBean.class);
        TasksLocalDataSource.saveLoginState(true);
        TasksLocalDataSource.saveToken(me.getTokenId());
        TasksLocalDataSource.savePersonalInfo(me);
        // Image paths are resolved against the same local server that serves the API.
        TasksLocalDataSource.setImageDomain(server());
        // The personal tab keeps the room id of the user it loads.
        TasksLocalDataSource.setLiveId(personalCentre().getAsJsonObject("room").get("id").getAsString());
        return me;
    }

    /** What the personal tab loads: account/college/getPersonalCenterBaseMsg of the logged-in user. */
    static JsonObject personalCentre() throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        // User id and token are read from local storage, so logIn must run first.
        body.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        body.put("tokenId", TasksLocalDataSource.getToken());
        return post("account/college/getPersonalCenterBaseMsg", body).getAsJsonObject("data");
    }

    static JsonObject post(String path, Map<String, Object> body) throws Exception {
        // Builds the address from the server URL, the "api/" prefix and the path; the body is sent
        // as UTF-8 JSON made by Gson.
        HttpURLConnection connection = (HttpURLConnection) new URL(server() + "api/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
        }
        // On an HTTP status of 400 or above, getInputStream throws, which fails the calling test.
        try (InputStream in = connection.getInputStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    /**
     * Reads the whole response at the URL as UTF-8 text.
     */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String server() {
        return Host.serverUrl();
    }

    /** Lets time pass until the screen shows the text (a request or two may be on their way). */
    /** The screen that a shortcut of the main screen's personal tab opens, as a user reaches it. */
    static Activity fromTab(String shortcut) throws Exception {
        // Opens the home screen, switches to the personal tab, then taps the shortcut, so the
        // screen is reached the way a user reaches it.
        Activity home = Host.open("com.lorvora.qywk.activity.HomeActivity", new Bundle());
        Host.tap(home, "tv_tab_personal");
        Host.tap(home, shortcut);
        return Host.nextRouted();
    }

    /**
     * Polls up to 20 times with 250 ms idle each, about 5 seconds in all, and then asserts; the
     * screen's text is the failure message.
     */
    static void waitFor(Activity activity, String text) {
        for (int i = 0; i < 20 && !Host.text(activity).contains(text); i++) {
            Host.idle(250);
        }
        assertTrue(Host.text(activity), Host.text(activity).contains(text));
    }

    /** Course earnings the user could withdraw (the seed gives no one money). */
    private void earn(String money) {
        // Sets the course-earnings field directly on the stored wallet row of user 100.
        backend.store().find("wallets", "qywkUserId", "100").put("columnOrCurriculumEarnMoney", money);
    }

    /**
     * Inserts an order row for the fixed course c9 at a fixed price and returns what the store's
     * insert returns.
     */
    private Map<String, Object> order(String kind, String payStatus, String buyer, String seller) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("kind", kind);
        row.put("qywkUserId", buyer);
        row.put("qywkRoomUserId", seller);
        row.put("qywkCurriculumId", "c9");
        row.put("price", "9.90");
        // The status comes in as a string and is stored as an Integer, so later numeric
        // comparisons on payStatus work.
        row.put("payStatus", Integer.valueOf(payStatus));
        row.put("createTime", 1700000000);
        return backend.store().insert("orders", row);
    }

    /**
     * Inserts a course row that is marked not free, with a fixed learner count.
     */
    private void course(String id, String title) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("title", title);
        row.put("isfree", "0");
        row.put("learnNum", "12");
        backend.store().insert("curriculums", row);
    }

    /** A small file in the app's cache folder, standing for a picked picture or document. */
    private static File picture(String name) throws Exception {
        // The file is written into the app's cache folder; calling again with the same name
        // overwrites it with the same five bytes.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        return file;
    }

    /** Taps the form's add-picture cell; the album (PictureSelector) answers with these pictures. */
    private static void pickPictures(Activity form, File... files) {
        RecyclerView grid = (RecyclerView) Host.find(form, "rv_img");
        // Clicks the image view of the grid's first cell, which opens the album for a result.
        grid.getChildAt(0).findViewById(com.lorvora.lib.R.id.iv_image).performClick();
        Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (File file : files) {
            LocalMedia media = new LocalMedia();
            media.setPath(file.getPath());
            // Each item is marked as compressed, with the compressed path set to the original file
            // path.
            media.setCompressed(true);
            media.setCompressPath(file.getPath());
            picked.add(media);
        }
        // The album's result is delivered to the form as the selection list extra.
        shadowOf(form).receiveResult(album, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        Host.idle(0);
    }

    /** Drags the list up past its end, the load-more gesture. */
    static void pullUp(View refresh) {
        // Every event shares the same down time t; only each event's own time moves forward.
        long t = android.os.SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        // Presses at y=400 and then moves upward 20 pixels at a time, from 380 to 0 (20 moves,
        // ending at t+400), before lifting at t+500.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
        for (int y = 380; y >= 0; y -= 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 0, 0));
        // Idles so the load-more request and the list update can finish.
        Host.idle(800);
    }

    private static void cancelFavouriteAt(RecyclerView list, int position) {
        // Scrolls first, because findViewHolderForAdapterPosition returns null for a row that has
        // not been laid out.
        list.scrollToPosition(position);
        Host.idle(0);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        row.findViewById(R.id.btn_favourite).performClick();
        Host.idle(0);
        // Confirms in the latest popup window, the confirmation that opens after the row's
        // favourite button is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_sure).performClick();
        // Idles so the cancel request and the list reload can finish before the caller checks.
        Host.idle(800);
    }
}
