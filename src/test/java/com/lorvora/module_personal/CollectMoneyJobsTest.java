/*
 * Drives the collect-money screens end to end under Robolectric against a local test backend,
 * logging in through DistributionJobsTest's helpers and then tapping, typing and pressing on real
 * activities through Host. Some tests seed periods, lessons and payment rows straight into the
 * backend store before the home screen opens, so the totals and lists it loads are known in
 * advance. Other tests build those rows through the UI and then check the store. A few call the
 * personal service directly, bypassing the screen, to show the server itself enforces membership
 * and balance limits. Each test gets a fresh backend and double-tap clock in startBackend and
 * stops the backend afterwards.
 */
package com.lorvora.module_personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.lorvora.backend.Backend;
import com.lorvora.backend.CollectMoneyApi;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.host.Host;
import com.lorvora.lib.api_net.CustomerBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.module_personal.qy_collect_money.activity.ExportRecordActivity;
import com.lorvora.module_personal.qy_collect_money.activity.QyCollectMoneyCourseActivity;
import com.lorvora.module_personal.qy_collect_money.activity.QyCollectMoneyEarningsActivity;
import com.lorvora.module_personal.qy_collect_money.activity.QyCollectMoneyLessonDetailActivity;
import com.lorvora.module_personal.qy_collect_money.activity.QyCollectMoneyWithdrawActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.lorvora.module_personal.DistributionJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The collect-money tool. */
@RunWith(RobolectricTestRunner.class)
public class CollectMoneyJobsTest {

    /**
     * The home screen is opened by class name through Host rather than by class reference.
     */
    private static final String HOME = "com.lorvora.module_personal.qy_collect_money.activity.QyCollectMoneyActivity";

    /**
     * A new backend for each test, so store tables seeded or written by one test never reach the
     * next.
     */
    private Backend backend;

    /**
     * The tap clock is reset here because the double-tap guard's clock is static and would
     * otherwise carry over from an earlier test.
     */
    @Before
    public void startBackend() throws Exception {
        backend = Host.backend();
        DistributionJobsTest.resetTapClock();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aNonMemberIsSentToTheVipPage() throws Exception {
        // A non-member login, so the home screen shows the members-only prompt and refuses to
        // create a period.
        CustomerBean me = DistributionJobsTest.logIn(backend, false);
        Activity home = Host.open(HOME, new Bundle());
        assertTrue(waitFor(home, "仅会员可用,去开通!").contains("还没有培训期"));
        Host.tap(home, "btn_create_class");
        assertTrue(Host.text(home).contains("是否充值会员"));
        // Tapping create shows a recharge dialog and starts no new screen, so the next started
        // activity is null.
        assertNull(Host.next());

        Map<String, Object> period = new HashMap<>();
        period.put("userId", "100");
        period.put("tokenId", me.getTokenId());
        period.put("name", "训练营");
        period.put("price", "99");
        period.put("curriculumNum", "3");
        period.put("headImage", "images/a.png");
        period.put("infoImage", "images/b.png");
        // The same create request sent directly to the service still comes back NOT_VIP, so the
        // server rejects non-members even without the UI's check.
        assertEquals(CollectMoneyApi.NOT_VIP, ServiceInject.personalService
                .insertUserToolCollection(FormUtil.transitionRequest(JSON.toJSONString(period))).blockingFirst().getCode());
    }

    @Test
    public void aMemberCreatesEditsAndDeletesATrainingPeriod() throws Exception {
        DistributionJobsTest.logIn(backend, true);
        Activity home = Host.open(HOME, new Bundle());
        waitFor(home, "还没有培训期");
        // Opening the home screen as a member marks the first-use flag and registers the user in
        // the backend's toolUsers table.
        assertEquals("1", TasksLocalDataSource.getFirstQy());
        assertEquals("100", backend.store().table("toolUsers").get(0).get("qywkUserId"));
        Host.tap(home, "btn_create_class");
        Activity form = Host.next();
        assertTrue(Host.text(form).contains("新增培训期-第1期"));
        Host.type(form, "et_training_name", "七月训练营");
        Host.type(form, "et_training_number", "3");
        Host.type(form, "et_training_price", "199");
        // Each picture is written, picked from the album and uploaded; pickPicture already waits
        // 900 ms of wall-clock time between the two picks.
        pickPicture(form, "fl_training_pic");
        pickPicture(form, "fl_training_pic_detail");
        // A second of app time passes before the press, keeping it apart from the last tap for the
        // double-tap guard.
        Host.idle(1000);
        Host.press(form, "创建培训");
        assertTrue(waitFor(home, "标题：七月训练营").contains("第1期"));
        assertEquals("创建培训成功", ShadowToast.getTextOfLatestToast());
        // A successful create toasts, finishes the form and refreshes the home screen, which now
        // shows the period as period 1.
        assertTrue(form.isFinishing());

        Host.press(home, "查看详情");
        Activity detail = Host.next();
        assertTrue(Host.text(detail).contains("第1期：七月训练营"));
        Host.idle(1000);
        Host.press(detail, "编辑");
        Activity edit = Host.next();
        Host.type(edit, "et_training_name", "七月训练营二");
        Host.press(edit, "保存");
        waitFor(home, "标题：七月训练营二");
        // The edit is checked in the backend store as well as on screen, so the new name was
        // really saved and not only shown.
        assertEquals("七月训练营二", backend.store().table("toolCollections").get(0).get("name"));
        // The edit form finishes only after some app time has passed, hence the 1100 ms idle
        // before the check.
        Host.idle(1100);
        assertTrue(edit.isFinishing());

        Host.idle(1000);
        Host.press(detail, "编辑");
        Activity delete = Host.next();
        Host.idle(1000);
        Host.press(delete, "删除");
        assertTrue(Host.text(delete).contains("确定删除本期培训？"));
        Host.press(delete, "确定");
        waitFor(home, "还没有培训期");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting finishes both the edit form and the detail screen, returning to a home screen
        // that is still alive and empty again.
        assertTrue(delete.isFinishing() && detail.isFinishing() && !home.isFinishing());
    }

    @Test
    public void aPictureThatCannotBeUploadedLeavesTheFormUsable() throws Exception {
        DistributionJobsTest.logIn(backend, true);
        Activity home = Host.open(HOME, new Bundle());
        waitFor(home, "还没有培训期");
        Host.tap(home, "btn_create_class");
        Activity form = Host.next();
        int closedPort;
        // Binding port 0 takes a free port and closing the socket frees it again, leaving a local
        // port on which nothing listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("qywk.server_url", "http://localhost:" + closedPort + "/"); // the server can't be reached
        pickPicture(form, "fl_training_pic");
        // Polls up to 30 times, about three seconds of wall-clock time, for the upload's loading
        // dialog to close after the connection fails.
        for (int i = 0; i < 30 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(100);
            Host.idle(0);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Points the app back at the test backend; later tests in the same run read this system
        // property too.
        System.setProperty("qywk.server_url", Host.serverUrl());
    }

    @Test
    public void aPeriodShowsItsPaidRecordsAndRankingAndIsExportedByMail() throws Exception {
        DistributionJobsTest.logIn(backend, true);
        // Period 500 with lesson 600: three period payments and three lesson rewards from the
        // payers below.
        period("500");
        lesson("600", "500");
        // Status 2 rows count as paid and status 1 rows do not; payer 3's status 1 payment is left
        // out of every total and list.
        paid("toolPayments", "500", null, "1", "小明", "99", "2");
        paid("toolPayments", "500", null, "2", "小红", "99", "2");
        paid("toolPayments", "500", null, "3", "小刚", "99", "1");
        paid("toolRewards", "500", "600", "2", "小红", "5", "2");
        paid("toolRewards", "500", "600", "1", "小明", "2", "2");
        paid("toolRewards", "500", "600", "2", "小红", "3", "2");
        Activity home = Host.open(HOME, new Bundle());
        String text = waitFor(home, "总收益：208.00元");
        // Five counted rows (two paid payments plus three rewards) give 99 + 99 + 5 + 2 + 3 =
        // 208.00 collected.
        assertTrue(text, text.contains("5\n收款笔数\n208.00\n累计收款(元)\n208.00"));

        Host.press(home, "查看详情");
        Activity detail = Host.next();
        text = waitFor(detail, "小红\n99.00");
        assertTrue(text, text.contains("支付人数：2人") && text.contains("赞赏人数：2人") && text.contains("赞赏收益：10.00元"));
        // The paid list holds payers 1 and 2 at 99.00 each, and payer 3's unpaid payment is
        // missing.
        assertTrue(text, text.contains("小明\n99.00") && !text.contains("小刚"));
        ((ViewPager) Host.find(detail, "vp_money")).setCurrentItem(1);
        text = waitFor(detail, "小明\n2.00");
        // The reward ranking sums per payer, 5 + 3 = 8.00 for payer 2 ahead of 2.00 for payer 1,
        // so payer 2 is listed first.
        assertTrue(text, text.indexOf("小红\n8.00") < text.indexOf("小明\n2.00") && text.contains("小明\n2.00"));

        Host.press(detail, "导出记录");
        Activity export = Host.next();
        assertTrue(export instanceof ExportRecordActivity);
        Host.type(export, "et_email", "me");
        Host.press(export, "导出");
        // An address without a domain is refused on the screen, and no mail reaches the backend's
        // emails table.
        assertTrue(backend.store().table("emails").isEmpty());
        Host.type(export, "et_email", "me@example.com");
        Host.press(export, "导出");
        DistributionJobsTest.until(() -> !backend.store().table("emails").isEmpty());
        Map<String, Object> mail = backend.store().table("emails").get(0);
        assertEquals("me@example.com", mail.get("to"));
        // The mailed body lists each paid payer with a tab before the amount and again leaves out
        // the unpaid one.
        assertTrue((String) mail.get("body"), ((String) mail.get("body")).contains("小明\t99.00元") && !((String) mail.get("body")).contains("小刚"));
        // The export screen finishes only after about a second of app time.
        Host.idle(1100);
        assertTrue(export.isFinishing());
    }

    @Test
    public void lessonsAreCreatedShownWithTheirAppreciationAndDeleted() throws Exception {
        DistributionJobsTest.logIn(backend, true);
        period("500");
        Activity home = Host.open(HOME, new Bundle());
        waitFor(home, "查看详情");
        Host.press(home, "查看详情");
        Activity detail = Host.next();
        Host.idle(1000);
        Host.press(detail, "课程详情");
        Activity lessons = Host.next();
        assertTrue(lessons instanceof QyCollectMoneyLessonDetailActivity);
        waitFor(lessons, "还没有课程");
        Host.press(lessons, "新建课程");
        Activity form = Host.next();
        assertTrue(form instanceof QyCollectMoneyCourseActivity && Host.text(form).contains("新建课程-第1节"));
        Host.type(form, "et_training_name", "第一课");
        Host.type(form, "et_training_number", "林老师");
        pickPicture(form, "fl_training_pic");
        Host.idle(1000);
        Host.press(form, "创建课程");
        // The course form finishes on success; until waits up to five seconds of app time for
        // that.
        DistributionJobsTest.until(form::isFinishing);
        assertEquals("创建课程成功", ShadowToast.getTextOfLatestToast());
        String lessonId = (String) backend.store().table("toolCurriculums").get(0).get("id");
        // A reward for the new lesson is inserted behind the app's back, using the id the backend
        // gave the lesson.
        paid("toolRewards", "500", lessonId, "2", "小红", "6", "2");
        // Restarting the lesson list makes it reload, so it picks up the new lesson and its
        // reward.
        comeBackTo(lessons);
        assertTrue(waitFor(lessons, "主讲人：林老师").contains("第1节课"));

        Host.press(lessons, "查看详情");
        Activity lesson = Host.next();
        String text = waitFor(lesson, "小红\n6.00");
        assertTrue(text, text.contains("课程名：第一课") && text.contains("赞赏收益：6.00元"));
        Host.idle(1000);
        Host.press(lesson, "删除");
        Host.press(lesson, "确定");
        DistributionJobsTest.until(lesson::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        comeBackTo(lessons);
        waitFor(lessons, "还没有课程");
        assertFalse(Host.text(lessons).contains("第一课"));
    }

    @Test
    public void appreciationIsAskedForAChosenLesson() throws Exception {
        DistributionJobsTest.logIn(backend, true);
        period("500");
        lesson("600", "500");
        Activity home = Host.open(HOME, new Bundle());
        waitFor(home, "发起赞赏");
        Host.press(home, "发起赞赏");
        Activity select = Host.next();
        waitFor(select, "第1节课：第一课");
        Host.idle(1000);
        Host.press(select, "发起赞赏");
        // Pressing the button with no lesson chosen only toasts and starts nothing.
        assertEquals("请选择课程再发起赞赏", ShadowToast.getTextOfLatestToast());
        Host.press(select, "第1节课：第一课");
        Host.idle(1000);
        Host.press(select, "发起赞赏");
        // With a lesson chosen, the share dialog offers both friend and moments targets.
        assertTrue(Host.text(select).contains("微信好友") && Host.text(select).contains("朋友圈"));
    }

    @Test
    public void earningsAndAWithdrawNoLargerThanTheBalance() throws Exception {
        CustomerBean me = DistributionJobsTest.logIn(backend, true);
        period("500");
        paid("toolPayments", "500", null, "1", "小明", "100", "2");
        Activity home = Host.open(HOME, new Bundle());
        waitFor(home, "100.00");
        Host.tap(home, "ll_collect_money");
        Activity earnings = Host.next();
        assertTrue(earnings instanceof QyCollectMoneyEarningsActivity);
        assertTrue(waitFor(earnings, "暂无提现记录").contains("100.00"));
        Host.idle(1000);
        Host.tap(earnings, "btn_collect_withdraw");
        Activity withdraw = Host.next();
        assertTrue(withdraw instanceof QyCollectMoneyWithdrawActivity);

        Host.type(withdraw, "et_money", "150");
        // The amount field refuses 150 against a balance of 100 and stays empty.
        assertEquals("", ((TextView) Host.find(withdraw, "et_money")).getText().toString());
        Map<String, Object> over = new HashMap<>();
        over.put("userId", "100");
        over.put("tokenId", me.getTokenId());
        over.put("money", "150");
        over.put("userName", "张三");
        over.put("bankCardNumber", "6222020200001234567");
        over.put("openingBank", "工商银行北京分行");
        // The server also answers OVER_BALANCE for 150, so the limit holds when the screen is
        // bypassed.
        assertEquals(CollectMoneyApi.OVER_BALANCE, ServiceInject.personalService
                .toolWithdrawApply(FormUtil.transitionRequest(JSON.toJSONString(over))).blockingFirst().getCode());

        Host.type(withdraw, "et_money", "60");
        Host.type(withdraw, "et_name", "张三");
        Host.type(withdraw, "et_num", "6222020200001234567");
        Host.type(withdraw, "et_card", "工商银行北京分行");
        Host.idle(1000);
        Host.press(withdraw, "申请提现");
        // Applying opens a confirmation showing the amount before anything is sent.
        assertTrue(Host.text(withdraw).contains("提现金额：60元"));
        Host.press(withdraw, "确认提现");
        waitFor(withdraw, "提现申请已提交");
        // The withdraw screen finishes about two seconds of app time after the success message,
        // hence the 2100 ms idle.
        Host.idle(2100);
        assertTrue(withdraw.isFinishing());

        comeBackTo(home);
        // The balance drops from 100.00 to 40.00 once 60 is applied for, even though the
        // withdrawal is still pending.
        waitFor(home, "40.00");
        Host.idle(1000);
        Host.tap(home, "ll_collect_money");
        earnings = Host.next();
        String text = waitFor(earnings, "提现状态：申请中");
        // The record shows a fee of 0.36 on 60.00 and 60.00 - 0.36 = 59.64 actually paid out.
        assertTrue(text, text.contains("提现状态：申请中") && text.contains("提现金额：60.00") && text.contains("手续费：0.36")
                && text.contains("实际到账：59.64") && text.contains("60.00\n"));
    }

    /** A training period of the logged-in user, created a day ago. */
    private void period(String id) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("qywkUserId", "100");
        row.put("name", "训练营");
        row.put("price", "99.00");
        row.put("curriculumNum", "2");
        row.put("headImage", "images/upload/a.png");
        row.put("infoImage", "images/upload/b.png");
        row.put("style", "0");
        row.put("status", "1");
        // Created a day earlier so the period is older than anything the test adds later.
        row.put("createTime", System.currentTimeMillis() - 24 * 3600 * 1000L);
        backend.store().table("toolCollections").add(row);
    }

    private void lesson(String id, String periodId) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("qywkUserId", "100");
        row.put("qywkUserToolCollectionId", periodId);
        row.put("curriculumName", "第一课");
        row.put("teacherName", "林老师");
        row.put("headImage", "images/upload/c.png");
        row.put("status", "1");
        // A lesson of the given period, created an hour ago, with one teacher and picture.
        row.put("createTime", System.currentTimeMillis() - 3600 * 1000L);
        backend.store().table("toolCurriculums").add(row);
    }

    /** A payment for a period or appreciation of a lesson, as its share page records it. */
    private void paid(String table, String periodId, String lessonId, String payer, String name, String money, String status) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("qywkUserToolCollectionId", periodId);
        // For period payments lessonId is null, so this key holds null; rewards carry the lesson
        // id here.
        row.put("qywkCurriculumToolCollectId", lessonId);
        row.put("qywkAcceptUserId", "100");
        row.put("payUserId", payer);
        row.put("nickName", name);
        row.put("headImage", "");
        row.put("money", money);
        row.put("status", status);
        row.put("createTime", System.currentTimeMillis());
        // Goes through the store's insert instead of adding to the table directly as period and
        // lesson do.
        backend.store().insert(table, row);
    }

    /** Picks a picture from the album for the view tapped, as LibJobsTest does; it is uploaded. */
    private static void pickPicture(Activity screen, String id) throws Exception {
        // The picture file goes under external storage's DCIM folder named after the view id, so
        // each picked view has its own file.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/" + id + ".png");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), android.util.Base64.decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0));
        // The album does not open twice within 800 ms of wall-clock time.
        Thread.sleep(900);
        Host.tap(screen, id);
        Host.press(screen, "从相册选择");
        Activity chooser = Host.next();
        // Takes the album intent the chooser started for a result, so the result can be matched to
        // it.
        Intent album = shadowOf(chooser).getNextStartedActivityForResult().intent;
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        ArrayList<LocalMedia> selection = new ArrayList<>(Collections.singletonList(media));
        // Answers that intent with RESULT_OK and a one-item selection holding the file's path, as
        // the picture library returns a pick.
        shadowOf(chooser).receiveResult(album, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, selection));
        // Half a second of app time lets the upload request start.
        Host.idle(500);
        // The album the chooser started has answered; it is not started again.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** The user comes back to a screen (the system restarts it). */
    private static void comeBackTo(Activity activity) {
        // Calls onRestart directly, which is the step the screens reload on, then idles 300 ms for
        // their requests to answer.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(activity);
        Host.idle(300);
    }
}
