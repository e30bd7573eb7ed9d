/*
 * Robolectric tests of a lecturer's live room, its settings, columns, courses and draft box. setUp
 * logs in by posting to the login endpoint and saving the answer where the app reads its login.
 * The tests act in three ways: through screens driven by taps with fixed idle waits, through HTTP
 * posts built by post, api and json that carry the user id and token, and through rows read or
 * changed directly in the backend store. started() takes the intents the app asked for without
 * starting them, so a test can check where a tap leads and keep working on the same screen. Many
 * checks read a store row fetched before an action and expect the action's effect in that same
 * map.
 */
package com.lorvora.module_personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorvora.backend.Backend;
import com.lorvora.host.Host;
import com.lorvora.lib.api_net.CustomerBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.module_personal.activity.DraftBoxCreateColumnActivity;
import com.lorvora.module_personal.activity.DraftBoxEditCurriculumInformationActivity;
import com.lorvora.module_personal.activity.DraftBoxReviewActivity;
import com.lorvora.module_personal.activity.EditColumnActivity;
import com.lorvora.module_personal.activity.EditColumnPageActivity;
import com.lorvora.module_personal.activity.EditCurriculumActivity;
import com.lorvora.module_personal.activity.EditDescriptionWebViewActivity;
import com.lorvora.module_personal.activity.GuestManagementActivity;
import com.lorvora.module_personal.activity.LiveColumnDetailActivity;
import com.lorvora.module_personal.activity.LiveCurriculumDetailActivity;
import com.lorvora.module_personal.activity.LiveRoomBackgroundActivity;
import com.lorvora.module_personal.activity.LiveRoomBasicInfoActivity;
import com.lorvora.module_personal.activity.LiveRoomManagementActivity;
import com.lorvora.module_personal.activity.MyDraftBoxActivity;
import com.lorvora.module_personal.activity.MyLiveRoomActivity;
import com.lorvora.module_personal.activity.RecordingNowActivity;
import com.lorvora.module_personal.activity.ToChooseColumnActivity;
import com.lorvora.module_personal.livingroom.activity.LivingDraftBoxCreateColumnActivity;
import com.lorvora.module_personal.livingroom.activity.LivingRecordingActivity;
import com.lorvora.module_personal.livingroom.activity.LivingRoomEditCurriculumInformationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A lecturer's live room, its management, columns, courses and the draft box, logged in as the seeded user 13800000000.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomJobsTest {

    /**
     * The backend of the running test; tearDown stops it after each test.
     */
    private Backend backend;
    /**
     * The login answer's data. json() takes the user id and token for every request from it.
     */
    private CustomerBean customer;

    @Before
    public void setUp() throws Exception {
        // The app's double-tap guard keeps the clock time of the last tap, which an earlier test's
        // clock may have left ahead of this test's.
        java.lang.reflect.Field lastClick = com.lorvora.lib.utils.NoDoubleClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        backend = Host.backend();
        // Logs in as the seeded user with its password. The answer is parsed as a Map, and its
        // data is turned into a JsonElement and then bound to CustomerBean.
        String json = post("api/auth/login/wkNormal", "{\"name\":\"13800000000\",\"password\":\"123456\"}", "application/json");
        customer = new Gson().fromJson(new Gson().toJsonTree(new Gson().fromJson(json, Map.class).get("data")), CustomerBean.class);
        // As LoginActivity saves the login, and the splash the image domain.
        TasksLocalDataSource.saveLoginState(true);
        TasksLocalDataSource.saveToken(customer.getTokenId());
        TasksLocalDataSource.savePersonalInfo(customer);
        TasksLocalDataSource.setImageDomain(Host.serverUrl());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    // ---- my live room ----

    @Test
    public void myLiveRoomShowsTheRoomItsColumnsAndItsOperations() throws Exception {
        // api answers the response's data as a string, here the new column's id.
        String columnId = api("college/addColumn", "qywkCollegeFirstCategoryId", "1", "qywkCollegeSecondCategoryId", "11",
                "title", "职场沟通21讲", "isfree", "0", "hasInviteRewards", "0");
        // A sale of yesterday, and its earnings in the wallet (the seed gives no one money).
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("qywkUserId", "300");
        order.put("qywkRoomUserId", "100");
        order.put("price", "9.90");
        order.put("payStatus", 1);
        // createTime is in seconds: now minus 86,400 seconds, one day earlier.
        order.put("createTime", System.currentTimeMillis() / 1000 - 86_400);
        backend.store().insert("orders", order);
        // The wallet endpoint is called before the store lookup on the next line, so that lookup
        // finds user 100's wallet row to change.
        api("account/college/getWalletMsg");
        backend.store().find("wallets", "qywkUserId", "100").put("columnOrCurriculumEarnMoney", "9.90");
        // Makes user 100 an approved lecturer, approvalStatus 1.
        Map<String, Object> lecturer = new LinkedHashMap<>();                 // an approved lecturer
        lecturer.put("qywkUserId", "100");
        lecturer.put("approvalStatus", 1);
        lecturer.put("createTime", 1);
        backend.store().insert("lecturers", lecturer);
        Activity room = PersonalJobsTest.fromTab("line_my_live");             // 我的直播间
        assertTrue(room instanceof MyLiveRoomActivity);
        Host.idle(300);
        String text = Host.text(room);
        // 专栏(1) counts the one column made above; created with isfree "0", it shows as 免费.
        assertTrue(text, text.contains("演示用户") && text.contains("专栏(1)") && text.contains("职场沟通21讲") && text.contains("免费"));
        // The order's 9.90 and the wallet's earnings both have to appear: tv_income and tv_money
        // each show 9.90.
        assertEquals("9.90", text(room, "tv_income"));
        assertEquals("9.90", text(room, "tv_money"));

        press(room, "职场沟通21讲");
        // The detail screen is asked for with the same id that addColumn answered.
        assertEquals(columnId, started(LiveColumnDetailActivity.class).getStringExtra("columnId"));
        operate(room, "草稿箱");
        started(MyDraftBoxActivity.class);
        operate(room, "设置");
        started(LiveRoomManagementActivity.class);

        operate(room, "录音");
        // The 录音 entry creates a curriculum before it opens the recorder. Its status is "3", the
        // same status draft() gives a draft.
        String recording = started(RecordingNowActivity.class).getStringExtra("curriculumId");
        assertEquals("3", row("curriculums", recording).get("status"));
    }

    @Test
    public void goingLiveNeedsTheRightToAndNoLiveCourseRunning() throws Exception {
        Activity room = open(MyLiveRoomActivity.class);
        // Before studioAuth is set to 1, the 直播 entry only shows a toast, and started() then finds
        // no intent.
        operate(room, "直播");
        assertEquals("此功能权限尚未开放", ShadowToast.getTextOfLatestToast());
        assertNull(started());

        backend.store().find("rooms", "qywkUserId", "100").put("studioAuth", 1);
        // The room screen is opened again so it reads the changed studioAuth.
        room = open(MyLiveRoomActivity.class);
        operate(room, "直播");
        started(LivingRoomEditCurriculumInformationActivity.class);

        // A curriculum with status "5", the status the live test finds on a lesson created live.
        // With it in place, no new live room may be created.
        Map<String, Object> live = new LinkedHashMap<>();
        live.put("qywkUserId", "100");
        live.put("title", "今晚八点直播");
        live.put("headImage", "");
        live.put("learnNum", "12");
        live.put("status", "5");
        live.put("createTime", System.currentTimeMillis());
        String liveId = String.valueOf(backend.store().insert("curriculums", live).get("id"));
        room = open(MyLiveRoomActivity.class);
        assertTrue(Host.text(room).contains("今晚八点直播"));
        operate(room, "直播");
        assertEquals("无法创建新的直播间", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        press(room, "今晚八点直播");
        // Pressing the running live course opens LivingRecordingActivity with that course's id.
        assertEquals(liveId, started(LivingRecordingActivity.class).getStringExtra("curriculumId"));
    }

    // ---- live room management ----

    @Test
    public void liveRoomBasicInfoRefusesAShortNameOrIntroAndTheBackgroundIsSaved() throws Exception {
        Activity room = open(MyLiveRoomActivity.class);
        operate(room, "设置");
        Activity management = Host.next();
        press(management, "基础信息");
        Activity info = Host.next();
        assertTrue(info instanceof LiveRoomBasicInfoActivity);
        assertEquals("演示用户", text(info, "edLiveName"));

        // The minimums are checked in order. A two-character name fails the three-character
        // minimum, and a four-character intro fails the five-character minimum; then both are
        // valid and saved.
        save(info, "ab", "五个字以上的简介", "直播间名称不得低于3个字符");
        save(info, "周老师讲堂", "四个字呀", "直播间简介不得低于5个字符");
        save(info, "周老师讲堂", "每周三晚八点开讲", "修改成功");
        assertTrue(info.isFinishing());
        // The room row is fetched once here; the background check at the end of the test reads
        // backImage from this same map.
        Map<String, Object> saved = backend.store().find("rooms", "qywkUserId", "100");
        assertEquals("周老师讲堂", saved.get("name"));
        assertEquals("每周三晚八点开讲", saved.get("intro"));

        press(management, "直播间背景");
        Activity background = Host.next();
        assertTrue(background instanceof LiveRoomBackgroundActivity);
        tap(background, "btnChange");
        press(background, "从相册选择");
        // The album entry started by 从相册选择 is answered with a picture, and the background upload
        // is stored under images/upload/.
        pickPicture(Host.next());
        Host.idle(500);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(saved.get("backImage")).startsWith("images/upload/"));
    }

    // ---- create a column ----

    @Test
    public void createAColumnPlainAsADraftsColumnAndForALiveCourse() throws Exception {
        // The count before, so the end of the test can check exactly three new columns: one plain,
        // one from the draft box, one for live.
        int columnsBefore = backend.store().table("columns").size();
        Activity create = open("com.lorvora.module_personal.activity.CreateColumnActivity");
        Host.type(create, "edTitle", "沟通");
        tap(create, "btnCreate");
        // A two-character title fails the three-character minimum.
        assertEquals("标题长度不得低于3个字符", ShadowToast.getTextOfLatestToast());
        Host.type(create, "edTitle", "高效沟通的十二堂课");
        // Waits out the button's one-second throttle so the next tap counts.
        again();
        tap(create, "rlSort2");
        // The second category can only be chosen after the first.
        assertEquals("请先选择类别1", ShadowToast.getTextOfLatestToast());
        tap(create, "rlSort1");
        pickFromPopup("职场技能");
        again();
        tap(create, "rlSort2");
        pickFromPopup("沟通表达");
        tap(create, "checkbox_free");
        // A price of 9.9 is stored with two decimals, "9.90". Enabling invite rewards stores
        // inviteRewards "10".
        Host.type(create, "edPrice", "9.9");
        tap(create, "checkbox_enable");
        again();
        tap(create, "btnCreate");
        Map<String, Object> plain = row("columns", started(LiveColumnDetailActivity.class).getStringExtra("columnId"));
        assertEquals("9.90", plain.get("price"));
        assertEquals("10", plain.get("inviteRewards"));
        // 沟通表达, chosen under 职场技能, is stored as second category 11.
        assertEquals("11", plain.get("qywkCollegeSecondCategoryId"));

        // From the draft box's column list: needs a cover; the list shows the new column.
        Activity choose = open(ToChooseColumnActivity.class);
        // The chooser lists the column just created.
        assertTrue(Host.text(choose).contains("高效沟通的十二堂课"));
        press(choose, "新建专栏");
        Activity draftColumn = Host.next();
        assertTrue(draftColumn instanceof DraftBoxCreateColumnActivity);
        tap(draftColumn, "btn_create");
        // The draft-box form refuses to create a column without a cover.
        assertEquals("请上传封面图", ShadowToast.getTextOfLatestToast());
        again();
        createDraftColumn(draftColumn, "办公软件速成");
        assertTrue(draftColumn.isFinishing());
        // After the form finishes, the chooser that opened it lists the new column without being
        // reopened.
        assertTrue(Host.text(choose).contains("办公软件速成"));

        // The live column chooser runs the same creation flow through a different activity class.
        Activity liveChoose = open("com.lorvora.module_personal.livingroom.activity.ToChooseLivingColumnActivity");
        press(liveChoose, "新建专栏");
        Activity liveColumn = Host.next();
        assertTrue(liveColumn instanceof LivingDraftBoxCreateColumnActivity);
        createDraftColumn(liveColumn, "直播答疑专栏");
        assertTrue(Host.text(liveChoose).contains("直播答疑专栏"));
        assertEquals(columnsBefore + 3, backend.store().table("columns").size());
    }

    // ---- column detail and edit ----

    @Test
    public void columnDetailAndEveryEditScreen() throws Exception {
        String columnId = api("college/addColumn", "qywkCollegeFirstCategoryId", "2", "qywkCollegeSecondCategoryId", "21",
                "title", "团队管理实战", "isfree", "0", "hasInviteRewards", "0");
        // One row map for the column; every edit screen's save is then checked in this map.
        Map<String, Object> column = row("columns", columnId);
        Activity detail = open(LiveColumnDetailActivity.class, "columnId", columnId);
        assertTrue(Host.text(detail).contains("团队管理实战"));
        assertTrue(Host.text(detail).contains("暂无课程"));
        tap(detail, "iv_setting");
        Activity edit = Host.next();
        assertTrue(edit instanceof EditColumnActivity);

        press(edit, "标题与副标题");
        Activity titles = Host.next();
        Host.type(titles, "edTitle", "团队管理实战课");
        Host.type(titles, "edSubTitle", "带好十人团队");
        tap(titles, "btnSave");
        assertEquals("带好十人团队", column.get("subhead"));

        press(edit, "专栏描述");
        Activity description = Host.next();
        assertTrue(description instanceof EditDescriptionWebViewActivity);
        String page = shadowOf((WebView) Host.find(description, "web_view")).getLastLoadedUrl();
        // The description editor loads collegeInfo.html with the column's id, ending with &type=1.
        assertTrue(page, page.contains("html/collegeInfo.html?id=" + columnId) && page.endsWith("&type=1"));
        // The editor page's form, as the WebView would post it.
        String html = post(page.substring(Host.serverUrl().length()), "description=" + java.net.URLEncoder.encode("十年管理经验总结", "UTF-8"),
                "application/x-www-form-urlencoded");
        assertTrue(html, html.contains("已保存"));
        assertEquals("十年管理经验总结", column.get("description"));

        press(edit, "付费设置");
        Activity pay = Host.next();
        tap(pay, "checkbox_enable1");
        // With checkbox_enable1 set, a price of 19.9 is stored as "19.90".
        Host.type(pay, "edPrice", "19.9");
        tap(pay, "btnSave");
        assertEquals("19.90", column.get("price"));

        press(edit, "专栏排序");
        Activity sort = Host.next();
        // A one-second idle before typing the sort value, so the screen has loaded.
        Host.idle(1000);
        Host.type(sort, "edSort", "5");
        tap(sort, "btnSave");
        assertEquals("5", column.get("sortId"));

        press(edit, "专栏封面");
        Activity cover = Host.next();
        assertTrue(cover instanceof EditColumnPageActivity);
        tap(cover, "btnPage");
        pickPicture(Host.next());
        assertTrue(String.valueOf(column.get("headImage")).startsWith("images/upload/"));

        press(edit, "下架专栏");
        // Taking the column down needs the 确认 step; status "0" is then stored.
        press(edit, "确认");
        assertEquals("0", column.get("status"));

        // The detail screen, reopened, shows the new title, the subtitle and the price.
        detail = open(LiveColumnDetailActivity.class, "columnId", columnId);
        String text = Host.text(detail);
        assertTrue(text, text.contains("团队管理实战课") && text.contains("带好十人团队") && text.contains("19.90"));
    }

    // ---- create a course ----

    @Test
    public void createACourseByCategoriesOrInOneOfMyColumns() throws Exception {
        Activity create = open("com.lorvora.module_personal.activity.CreateCurriculumActivity");
        // rlSort3, the pick of one of the user's columns, is hidden while the user has no column;
        // after one is added it is visible.
        assertEquals(View.GONE, Host.find(create, "rlSort3").getVisibility());
        Host.type(create, "edTitle", "第一课：开场白");
        tap(create, "rlSort1");
        pickFromPopup("生活兴趣");
        tap(create, "rlSort2");
        pickFromPopup("亲子教育");
        tap(create, "btnCreate");
        // A course with no start time is refused.
        assertEquals("请选择开课时间", ShadowToast.getTextOfLatestToast());
        pickTime(create);
        again();
        tap(create, "btnCreate");
        Map<String, Object> course = row("curriculums", started(LiveCurriculumDetailActivity.class).getStringExtra("curriculumId"));
        // 亲子教育 under 生活兴趣 is stored as 32. A course made by categories stores column id "0".
        assertEquals("32", course.get("qywkCollegeSecondCategoryId"));
        assertEquals("0", course.get("qywkColumnId"));
        // startTime is in milliseconds and falls within the last 120,000 ms (two minutes); the
        // picker offered "now".
        assertTrue(Long.parseLong(String.valueOf(course.get("startTime"))) > System.currentTimeMillis() - 120_000);

        String columnId = api("college/addColumn", "qywkCollegeFirstCategoryId", "2", "qywkCollegeSecondCategoryId", "22",
                "title", "市场营销入门", "isfree", "0", "hasInviteRewards", "0");
        create = open("com.lorvora.module_personal.activity.CreateCurriculumActivity");
        assertEquals(View.VISIBLE, Host.find(create, "rlSort3").getVisibility());
        Host.type(create, "edTitle", "第二课：定位");
        tap(create, "rlSort3");
        pickFromPopup("市场营销入门");
        pickTime(create);
        tap(create, "btnCreate");
        course = row("curriculums", started(LiveCurriculumDetailActivity.class).getStringExtra("curriculumId"));
        // A course made in a column takes the column's id and that column's second category 22.
        assertEquals(columnId, course.get("qywkColumnId"));
        assertEquals("22", course.get("qywkCollegeSecondCategoryId"));
    }

    @Test
    public void aPageOfMyColumnsThatFailsToLoadIsAskedForAgain() throws Exception {
        // Eleven columns: one more than the popup's first page of 10.
        for (int i = 1; i <= 11; i++) {
            api("college/addColumn", "qywkCollegeFirstCategoryId", "2", "qywkCollegeSecondCategoryId", "22",
                    "title", "专栏" + i, "isfree", "0", "hasInviteRewards", "0");
        }
        Activity create = open("com.lorvora.module_personal.activity.CreateCurriculumActivity");
        tap(create, "rlSort3");
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = popup.findViewById(R.id.lvMagrgin);
        assertEquals(10, list.getAdapter().getCount());

        ShadowConnectivityManager network = shadowOf((ConnectivityManager) create.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) create.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the first pull-up's page fails. Once the network is restored, the
        // second pull-up must ask for the same page again, so the 11th column arrives and the
        // count reaches 11.
        network.setActiveNetworkInfo(null);
        PersonalJobsTest.pullUp(popup.findViewById(R.id.sr_margin));
        network.setActiveNetworkInfo(online);
        PersonalJobsTest.pullUp(popup.findViewById(R.id.sr_margin));
        assertEquals(11, list.getAdapter().getCount());
    }

    /** The start-time picker offers today up to the end of 2049 (the Calendar fields as meant). */
    @Test
    public void theStartTimePickerRunsFromTodayToTheEndOf2049() throws Exception {
        Activity create = open("com.lorvora.module_personal.activity.CreateCurriculumActivity");
        tap(create, "rlTime");
        List<NumberPicker> pickers = new ArrayList<>();
        // Gathers every NumberPicker on screen; the first one is the year, running from the
        // current year to 2049.
        collect(Host.screen(create), NumberPicker.class, pickers);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), pickers.get(0).getMinValue());
        assertEquals(2049, pickers.get(0).getMaxValue());
    }

    // ---- course detail and edit ----

    @Test
    public void courseDetailAndItsEditScreensSaveToTheCourse() throws Exception {
        // course() starts the course one day ahead. It is made with column "0", so
        // line_belongs_columns stays hidden.
        String courseId = course("沟通心理学");
        Map<String, Object> course = row("curriculums", courseId);
        Activity detail = open(LiveCurriculumDetailActivity.class, "curriculumId", courseId);
        assertTrue(Host.text(detail).contains("沟通心理学"));
        assertEquals(View.GONE, Host.find(detail, "line_belongs_columns").getVisibility());
        tap(detail, "iv_setting");
        Activity edit = Host.next();
        assertTrue(edit instanceof EditCurriculumActivity);

        press(edit, "标题与副标题");
        Activity titles = Host.next();
        Host.type(titles, "edSubTitle", "读懂对方的需要");
        tap(titles, "btnSave");
        assertEquals("读懂对方的需要", course.get("subhead"));

        press(edit, "课程排序");
        Activity sort = Host.next();
        Host.type(sort, "edSort", "7");
        tap(sort, "btnSave");
        assertEquals("7", course.get("sortId"));

        press(edit, "付费设置");
        Activity pay = Host.next();
        Host.idle(1000);
        tap(pay, "checkbox_enable1");
        // A price of "6" is stored as "6.00".
        Host.type(pay, "edPrice", "6");
        tap(pay, "btnSave");
        assertEquals("6.00", course.get("price"));

        press(edit, "下架课程");
        press(edit, "确认");
        assertEquals("0", course.get("status"));

        // The start time is read before the change. The picker confirms the current time, which
        // differs from the course's start one day ahead.
        String before = String.valueOf(course.get("startTime"));
        press(edit, "开课时间");
        press(edit, "完成");
        assertFalse(before.equals(course.get("startTime")));
        // Confirming the start time finishes the edit screen, so this is the last step.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void guestsJoinByTheInviteLinkAndRewardsKeepSixAmountsAndAShare() throws Exception {
        String courseId = course("销售谈判技巧");
        // The edit screen gets the course bean from getone as a Serializable extra.
        Activity edit = open(EditCurriculumActivity.class, "curriculumDetail", detailBean(courseId));

        press(edit, "嘉宾管理");
        Activity guests = Host.next();
        assertTrue(guests instanceof GuestManagementActivity);
        assertTrue(Host.text(guests).contains("暂无嘉宾"));
        tap(guests, "btn_share");
        assertTrue(Host.text(guests).contains("微信好友"));
        // Sharing creates an invite; its code is taken from the first guestInvites row.
        String link = String.valueOf(backend.store().table("guestInvites").get(0).get("code"));
        // A WeChat user opens the link and accepts.
        post("h5/guest_invite", "code=" + link + "&nickname=" + java.net.URLEncoder.encode("小王", "UTF-8"), "application/x-www-form-urlencoded");
        // Reopened so the guest list shows the guest who accepted.
        guests = open(GuestManagementActivity.class, "curriculum", detailBean(courseId));
        assertTrue(Host.text(guests).contains("小王"));
        press(guests, "移出");
        // 移出 keeps the guest row and sets its status to 2.
        assertEquals(2L, ((Number) backend.store().table("guests").get(0).get("status")).longValue());

        press(edit, "打赏设置");
        Activity reward = Host.next();
        // The amount 1元 is replaced by the typed 3, so the six amounts, joined by '#' in order,
        // become 3#2#5#10#20#50. The share picked from the popup is stored as 60.
        press(reward, "1元");
        Host.type(reward, "ed_m_text", "3");
        tap(reward, "btn_sure");
        tap(reward, "rlDivideInto");
        pickFromPopup("60");
        tap(reward, "btnSave");
        assertEquals("3#2#5#10#20#50", row("curriculums", courseId).get("rewardPrice"));
        assertEquals(60, ((Number) row("curriculums", courseId).get("rewardDivideInto")).intValue());
    }

    // ---- draft box ----

    @Test
    public void draftBoxListsDeletesContinuesPublishesAndShowsTheReview() throws Exception {
        // Two drafts, one to keep and one to delete, plus a column to publish the kept one into.
        String kept = draft("周会录音");
        String dropped = draft("废弃草稿");
        String columnId = api("college/addColumn", "qywkCollegeFirstCategoryId", "1", "qywkCollegeSecondCategoryId", "12",
                "title", "Excel 实战", "isfree", "0", "hasInviteRewards", "0");
        Activity box = open(MyDraftBoxActivity.class);
        assertTrue(Host.text(box).contains("周会录音") && Host.text(box).contains("废弃草稿"));

        View droppedRow = rowWithText(box, "废弃草稿");
        // A long click on the row opens the menu whose 删除 removes the draft from both the store
        // and the list.
        droppedRow.performLongClick();
        press(box, "删除");
        assertNull(backend.store().find("curriculums", "id", dropped));
        assertFalse(Host.text(box).contains("废弃草稿"));

        press(box, "继续录制");
        Intent recording = started(RecordingNowActivity.class);
        assertEquals(kept, recording.getStringExtra("curriculumId"));
        // Continuing a draft opens the recorder with its id and intentStatus "1".
        assertEquals("1", recording.getStringExtra("intentStatus"));

        press(box, "立即上传");
        Activity publish = Host.next();
        assertTrue(publish instanceof DraftBoxEditCurriculumInformationActivity);
        tap(publish, "iv_upload");
        pickPicture(Host.next());
        tap(publish, "line_own_column");
        Activity choose = Host.next();
        assertTrue(choose instanceof ToChooseColumnActivity);
        press(choose, "Excel 实战");
        assertTrue(Host.text(publish).contains("Excel 实战"));
        tap(publish, "line_time");
        press(publish, "完成");
        // Publishing needs cover, column and time. Afterwards the course has status "1" and the
        // chosen column's id, and the detail screen opens for the same id.
        tap(publish, "btn_upload");
        assertEquals(kept, started(LiveCurriculumDetailActivity.class).getStringExtra("curriculumId"));
        Map<String, Object> course = row("curriculums", kept);
        assertEquals("1", course.get("status"));
        assertEquals(columnId, course.get("qywkColumnId"));

        box = open(MyDraftBoxActivity.class);
        // With the kept draft published and the other deleted, the box is empty. The review record
        // shows the publish as passed.
        assertTrue(Host.text(box).contains("草稿箱暂无内容"));
        press(box, "审核记录");
        Activity review = Host.next();
        assertTrue(review instanceof DraftBoxReviewActivity);
        assertTrue(Host.text(review), Host.text(review).contains("审核结果:通过"));
    }

    @Test
    public void aDraftSavedAgainStaysInTheBoxAndAPublishedCourseCannotBecomeADraft() throws Exception {
        String id = draft("晨会");
        // Saving a draft again with status "3" succeeds with code 0 and changes its draftsName.
        String answer = post("api/college/curriculum/update", json("id", id, "draftsName", "晨会二", "status", "3"), "application/json");
        assertTrue(answer, answer.contains("\"code\":0"));
        assertEquals("晨会二", row("curriculums", id).get("draftsName"));

        String published = course("已发布的课");
        // A published course can neither go back to status "3" nor be deleted, since only drafts
        // can be deleted.
        answer = post("api/college/curriculum/update", json("id", published, "status", "3"), "application/json");
        assertTrue(answer, answer.contains("已发布的课程不能存为草稿"));
        answer = post("api/college/curriculum/delete", json("id", published), "application/json");
        assertTrue(answer, answer.contains("只能删除草稿"));
    }

    // ---- helpers ----

    private Activity open(Class<?> screen, String... extras) throws Exception {
        return open(screen.getName(), extras);
    }

    /**
     * extras are key/value pairs in turn, each put as a String. An odd count runs past the array
     * on its last key.
     */
    private Activity open(String screen, String... extras) throws Exception {
        Bundle bundle = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            bundle.putString(extras[i], extras[i + 1]);
        }
        Activity activity = Host.open(screen, bundle);
        // 300 ms of idle lets the screen's first requests answer before the test reads it.
        Host.idle(300);
        return activity;
    }

    private Activity open(Class<?> screen, String key, java.io.Serializable extra) throws Exception {
        // Used where the extra is a bean rather than a string.
        Activity activity = Host.start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, extra));
        Host.idle(300);
        return activity;
    }

    /** Taps a view and waits for the calls it makes to answer. */
    private static void tap(Activity activity, String id) {
        Host.tap(activity, id);
        Host.idle(400);
    }

    /** Taps the view showing a text and waits for the calls it makes to answer. */
    private static void press(Activity activity, String text) {
        Host.press(activity, text);
        Host.idle(400);
    }

    /** Lets the second of RxView's throttleFirst pass (real time), so the next tap counts. */
    private static void again() throws InterruptedException {
        // 1050 ms is just past the one-second window.
        Thread.sleep(1050);
    }

    /** Opens the live room's operations sheet and taps an entry. */
    private static void operate(Activity room, String entry) throws InterruptedException {
        // The wait first, so the tap on iv_operating is not swallowed by the throttle after the
        // previous tap.
        again();
        tap(room, "iv_operating");
        press(room, entry);
    }

    /** The intent of the next activity the app asked for, or null; the activity is not started. */
    private static Intent started() {
        // Each call removes the intent it returns from the queue of started activities, so two
        // calls never return the same intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent started(Class<?> screen) {
        Intent intent = started();
        // A null intent compares as a null class name, so the assertion fails showing the expected
        // screen instead of throwing a NullPointerException.
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    private static void save(Activity info, String name, String intro, String toast) throws InterruptedException {
        // Waits before each attempt so repeated saves on the same screen are not throttled; the
        // toast is read after a further 500 ms.
        again();
        Host.type(info, "edLiveName", name);
        Host.type(info, "edLiveIntroduction", intro);
        tap(info, "btnSave");
        Host.idle(500);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity activity, String id) {
        return ((android.widget.TextView) Host.find(activity, id)).getText().toString();
    }

    /** Fills and sends a draft-box column form (cover, title, the first category). */
    private static void createDraftColumn(Activity form, String title) throws Exception {
        tap(form, "iv_upload_column");
        pickPicture(Host.next());
        Host.type(form, "ed_name", title);
        tap(form, "line_own_category");
        ListView categories = (ListView) Host.find(form, "lv_category");
        // Clicks the first category row, with position 0 and id 0.
        categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
        tap(form, "btn_create");
        Host.idle(300);
    }

    /** Picks the row showing this text in the pop-up list that is showing. */
    private static void pickFromPopup(String text) {
        // The popup the app showed last. Each row's view is built from the adapter to read its
        // tvMargin text, and the first row whose text matches is clicked. If none matches, an
        // AssertionError names the text.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.lvMagrgin);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.contentEquals(((android.widget.TextView) row.findViewById(R.id.tvMargin)).getText())) {
                list.performItemClick(row, i, i);
                Host.idle(0);
                return;
            }
        }
        throw new AssertionError("no " + text + " in the pop-up");
    }

    /** Opens the date-time picker of the screen and confirms the time it offers (now). */
    private static void pickTime(Activity screen) {
        tap(screen, "rlTime");
        press(screen, "完成");
    }

    /** Answers the album a picker screen opened with a picture the user took (a real file). */
    private static void pickPicture(Activity picker) throws Exception {
        // Writes a fixed image file from a Base64 string under DCIM, creating the folder if
        // needed, so the paths handed back point at a real file.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/cover.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"));
        }
        // The album intent the picker screen started for a result. It is answered with RESULT_OK
        // and one LocalMedia whose plain, cut and compressed paths all name the file, so any of
        // them can be read.
        Intent album = shadowOf(picker).getNextStartedActivityForResult().intent;
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setCut(true);
        media.setCutPath(picture.getPath());
        media.setCompressed(true);
        media.setCompressPath(picture.getPath());
        shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Collections.singletonList(media))));
        Host.idle(500);
    }

    /**
     * Depth-first search that keeps every view of the given type, including the root itself.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> into) {
        if (type.isInstance(view)) {
            into.add(type.cast(view));
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }

    /** The list row (a clickable item of the screen's RecyclerView) showing this text. */
    private static View rowWithText(Activity activity, String text) {
        List<android.widget.TextView> texts = new ArrayList<>();
        collect(Host.screen(activity), android.widget.TextView.class, texts);
        for (android.widget.TextView view : texts) {
            if (text.contentEquals(view.getText())) {
                View row = view;
                // Climbs the parents from the matching TextView up to the row whose id is rl_item;
                // the text must sit inside such a row.
                while (row.getId() != R.id.rl_item) {
                    row = (View) row.getParent();
                }
                return row;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** A course of the user's room made through the API, by categories, starting in a day. */
    private String course(String title) throws Exception {
        // The start time is now plus 86,400,000 ms, one day ahead.
        String json = post("api/college/curriculum/insert", json("qywkColumnId", "0", "qywkCollegeFirstCategoryId", "1",
                "qywkCollegeSecondCategoryId", "11", "title", title, "isfree", "0", "hasInviteRewards", "0",
                "startTime", String.valueOf(System.currentTimeMillis() + 86_400_000L)), "application/json");
        return String.valueOf(((Map<?, ?>) new Gson().fromJson(json, Map.class).get("data")).get("id"));
    }

    /** A recording of the user's room kept as a named draft. */
    private String draft(String name) throws Exception {
        // A recording is created with only the user id and token. The update then names it and
        // sets status "3", which keeps it in the draft box.
        String json = post("api/college/curriculum/Record/insert", json(), "application/json");
        String id = String.valueOf(((Map<?, ?>) new Gson().fromJson(json, Map.class).get("data")).get("id"));
        post("api/college/curriculum/update", json("id", id, "draftsName", name, "title", name, "status", "3"), "application/json");
        return id;
    }

    private com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean detailBean(String courseId) throws Exception {
        // The getone answer's data is parsed as a Map and then bound to HomeCurriculumDetailBean
        // through a JsonElement.
        String json = post("api/college/curriculum/getone", json("id", courseId), "application/json");
        return new Gson().fromJson(new Gson().toJsonTree(new Gson().fromJson(json, Map.class).get("data")),
                com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean.class);
    }

    private Map<String, Object> row(String table, String id) {
        Map<String, Object> row = backend.store().find(table, "id", id);
        // Fails with the table and id when the row is absent, instead of returning null.
        assertTrue(table + " " + id, row != null);
        return row;
    }

    /** Calls an endpoint as the logged-in user and answers its data as a string. */
    private String api(String path, String... fields) throws Exception {
        String json = post("api/" + path, json(fields), "application/json");
        Map<?, ?> answer = new Gson().fromJson(json, Map.class);
        // Gson parses JSON numbers in a Map as Double, so success is code 0.0. The raw answer
        // serves as the failure message.
        assertEquals(json, 0.0, answer.get("code"));
        return String.valueOf(answer.get("data"));
    }

    private String json(String... fields) {
        Map<String, String> body = new LinkedHashMap<>();
        // userId and tokenId come first, then the given pairs. For example, json("id","5") gives
        // userId, tokenId and id "5"; a pair with the same key as an earlier one replaces its
        // value and keeps its position.
        body.put("userId", customer.getUser().getId());
        body.put("tokenId", customer.getTokenId());
        for (int i = 0; i < fields.length; i += 2) {
            body.put(fields[i], fields[i + 1]);
        }
        return new Gson().toJson(body);
    }

    private static String post(String path, String body, String type) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Host.serverUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Below status 400 the body comes from the input stream, otherwise from the error stream.
        // Error answers are returned as text, so callers can assert on their messages.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
