/*
 * Drives the study tab and the study screens under Robolectric against the test backend and checks
 * the text each screen renders. Each test logs a seeded user in by writing the local login state
 * that the login screen would leave. It then opens a screen through Host and polls with waitFor,
 * because backend answers arrive after the screen is shown. Tests that change data write straight
 * into the backend store's tables, which the screens read on their next request. setUp takes the
 * backend from Host, and tearDown stops it after every test.
 */
package com.lorvora.module_study;

import android.app.Activity;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.lorvora.backend.Backend;
import com.lorvora.host.Host;
import com.lorvora.lib.api_net.CustomerBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.module_study.activity.YyShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The study tab and screens: recent study, purchased courses, share, my study. */
@RunWith(RobolectricTestRunner.class)
public class StudyJobsTest {

    /**
     * Set in setUp and stopped in tearDown; tests read and change its store directly to arrange
     * what the screens will load.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Logs the user in as the login screen leaves it: state, token and the CustomerBean stored. */
    private void logIn(String userId) {
        // The user row comes from the store, so the bean carries the same fields the server holds
        // for that id.
        Map<String, Object> user = backend.store().find("users", "id", userId);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("tokenId", backend.store().newToken(userId));
        bean.put("user", user);
        // Serializing the map and parsing it back lets Gson fill the CustomerBean by its own field
        // matching, just as a server reply would be parsed.
        CustomerBean customer = new Gson().fromJson(new Gson().toJson(bean), CustomerBean.class);
        TasksLocalDataSource.saveLoginState(true);
        TasksLocalDataSource.saveToken(customer.getTokenId());
        TasksLocalDataSource.savePersonalInfo(customer);
        // Pointing the image domain at the test server makes relative image paths resolve against
        // it.
        TasksLocalDataSource.setImageDomain(Host.serverUrl());
    }

    /** The screen's text once it shows part (the answer from the backend has come), or after 4 s. */
    private static String waitFor(Activity activity, String part) {
        // Forty rounds of 100 ms give the 4 s limit. The text is returned even if the part never
        // shows, so the caller's assertion prints the whole screen text when it fails.
        for (int i = 0; i < 40 && !Host.text(activity).contains(part); i++) {
            Host.idle(100);
        }
        return Host.text(activity);
    }

    /** The main screen with its study tab chosen. */
    private Activity studyTab() throws Exception {
        // The main screen is opened by class name and the study tab is tapped, so tests see the
        // tab as a user reaching it from home.
        Activity home = Host.open("com.lorvora.qywk.activity.HomeActivity", new Bundle());
        Host.tap(home, "tv_tab_study");
        return home;
    }

    @Test
    public void recentStudyListsTheCoursesStudiedNewestFirst() throws Exception {
        logIn("100");
        Activity screen = studyTab();

        // Waiting on one entry makes sure the recent-study answer has been applied before the
        // order checks run.
        String text = waitFor(screen, "团队激励的三个方法");
        assertTrue(text, text.contains("最近学习\n已购课程"));
        int first = text.indexOf("高效沟通的五个习惯");
        // The first >= 0 check rules out indexOf returning -1, which would otherwise pass the
        // less-than comparison.
        assertTrue(text, first >= 0 && first < text.indexOf("Excel 数据透视表入门"));
        // The study count and the progress are expected on consecutive lines of the same item.
        assertTrue(text, text.contains("学习次数： 1280\n60%"));
    }

    @Test
    public void purchasedCoursesShowCoursesAndColumns() throws Exception {
        logIn("100");
        Activity screen = studyTab();
        ((ViewPager) Host.find(screen, "vp_study")).setCurrentItem(1);

        // Page index 1 of vp_study is the purchased page, the second of the two tab labels checked
        // in the first test.
        String text = waitFor(screen, "职场沟通 21 讲");
        // The leading space is part of the rendered item text, so the match starts partway into a
        // line.
        assertTrue(text, text.contains(" 职场沟通 21 讲\n从开口到说服，一步步练好沟通\n21节课\n学习次数： 5620"));
        assertTrue(text, text.contains(" Excel 数据透视表入门\n学习次数： 860"));
    }

    @Test
    public void shareTheStudyRecordAsLinkOrPoster() throws Exception {
        logIn("100");
        // The figures are passed as strings. They feed both the sentence checked below and the
        // poster's three numbers: 3 days, 95 minutes in all and 20 today.
        Bundle figures = new Bundle();
        figures.putString("day", "3");
        figures.putString("all_study", "95");
        figures.putString("today_study", "20");
        Activity share = Host.open("com.lorvora.module_study.activity.MyStudyShareActivity", figures);
        assertTrue(Host.text(share), Host.text(share).contains("我在晨光课堂已累积学习了3天,总共学习了95分钟"));

        Host.tap(share, "tv_share");          // classic: a link through the share service
        // The classic share starts no activity here, so no next screen is queued.
        assertNull(Host.next());

        // Choosing the poster option before sharing again makes the share start YyShareActivity
        // with the same figures.
        Host.tap(share, "rb_poster");
        Host.tap(share, "tv_share");
        Activity poster = Host.next();
        assertTrue(poster instanceof YyShareActivity);
        assertTrue(Host.text(poster), Host.text(poster).contains("演示用户\n3\n已累积学习(天)\n95\n总共学习(分钟)\n20"));
        // Pressing a share target on the poster must leave the poster open.
        Host.press(poster, "微信好友");
        assertFalse(poster.isFinishing());
    }

    @Test
    public void posterWithoutFiguresReadsThemFromTheServer() throws Exception {
        logIn("100");
        // Empty extras leave the poster without figures, so it has to fetch them. The seeded
        // minutes add up to 30 + 45 + 20 = 95.
        Activity poster = Host.open("com.lorvora.module_study.activity.YyShareActivity", new Bundle());

        // seed: 30, 45 and 20 minutes on three days, none of them today
        assertTrue(waitFor(poster, "95"), Host.text(poster).contains("3\n已累积学习(天)\n95\n总共学习(分钟)\n0"));
    }

    @Test
    public void myStudyScreenHasBothTabs() throws Exception {
        logIn("100");
        Activity screen = Host.open("com.lorvora.module_study.activity.YYStudyActivity", new Bundle());
        // The two tabs load separately, so the test waits for an entry of each before checking the
        // text.
        waitFor(screen, "高效沟通的五个习惯");

        String text = waitFor(screen, "职场沟通 21 讲");
        // The title row comes first, then the two tab labels of this screen.
        assertTrue(text, text.startsWith("返回\n我的学习\n最近学习\n我的课程"));
        assertTrue(text, text.contains("高效沟通的五个习惯"));
        assertTrue(text, text.contains("职场沟通 21 讲"));
    }

    @Test
    public void loggedOutStudyTabShowsNoPagesAndIgnoresRefresh() throws Exception {
        // Without logIn the tab is shown to a guest.
        Activity screen = studyTab();
        Host.tap(screen, "tv_tab_news");
        Host.tap(screen, "tv_tab_study");   // coming back refreshes the tab

        // Only the title and the bottom tab labels lead the text; no study page tab label appears.
        assertTrue(Host.text(screen), Host.text(screen).startsWith("我的学习\n首页\n学习"));
        assertFalse(Host.text(screen), Host.text(screen).contains("最近学习"));
    }

    @Test
    public void userWithNothingStudiedSeesTheEmptyViews() throws Exception {
        // The new row has no id of its own. logIn reads back the id from this same map after the
        // insert has filled it in.
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("name", "13900000000");
        user.put("nickname", "新用户");
        user.put("qywkBrandId", "1");
        backend.store().insert("users", user);
        logIn(String.valueOf(user.get("id")));
        Activity screen = studyTab();
        // split with limit -1 keeps trailing empty strings, so n occurrences give n + 1 parts.
        // Waiting for 3 parts means waiting until the placeholder shows twice.
        for (int i = 0; i < 40 && Host.text(screen).split("暂无学习记录", -1).length < 3; i++) {
            Host.idle(100);
        }

        String text = Host.text(screen);
        // Parts minus one counts the placeholders: exactly 2 are expected.
        assertEquals(text, 2, text.split("暂无学习记录", -1).length - 1);
    }

    @Test
    public void refreshingTheTabReloadsTheFirstPage() throws Exception {
        logIn("100");
        Activity screen = studyTab();
        waitFor(screen, "团队激励的三个方法");
        // Copying seeded row 2 gives the new row every field a real history row has; only the
        // title and the time are changed.
        Map<String, Object> studied = new LinkedHashMap<>(backend.store().table("studyHistory").get(2));
        studied.put("title", "刚学过的一课");
        // The current time as updateTime puts this row ahead of every seeded row in newest-first
        // order.
        studied.put("updateTime", System.currentTimeMillis());
        backend.store().table("studyHistory").add(studied);

        // Leaving the tab and coming back triggers the tab's refresh.
        Host.tap(screen, "tv_tab_news");
        Host.tap(screen, "tv_tab_study");

        String text = waitFor(screen, "刚学过的一课");
        // The new entry must come before the entry that was first until now.
        assertTrue(text, text.indexOf("刚学过的一课") < text.indexOf("高效沟通的五个习惯"));
        // The entry appearing exactly once shows the refresh replaced the first page rather than
        // appending it to the old list.
        assertEquals(text, 1, text.split("Excel 数据透视表入门\n学习次数： 860\n100%", -1).length - 1);

        // After a rotation it is the pages that show which reload.
        screen = Host.recreate();
        // The pause lets the recreated screen finish its own first load before the next row is
        // added.
        Host.idle(500);
        Map<String, Object> later = new LinkedHashMap<>(studied);
        later.put("title", "转屏后学的一课");
        // Adding 1000 ms keeps this row newer than the one added before the rotation.
        later.put("updateTime", System.currentTimeMillis() + 1000);
        backend.store().table("studyHistory").add(later);
        Host.tap(screen, "tv_tab_news");
        Host.tap(screen, "tv_tab_study");
        // Seeing the new title shows the reload reached the pages of the recreated screen.
        assertTrue(waitFor(screen, "转屏后学的一课").contains("转屏后学的一课"));
    }
}
