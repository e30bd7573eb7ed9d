/*
 * Robolectric tests that drive the home module's screens as a guest against a backend started for
 * each test. Each test opens an activity through Host, lets it idle so its requests can answer,
 * then reads its text, taps views by id name and follows the activity each tap starts. start() and
 * stopBackend() bracket every test, so every test begins from a fresh backend and a guest session.
 * Some tests change rows in the backend's store before a tap, so the screen opened next loads the
 * changed data.
 */
package com.lorvora.module_home;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.lorvora.backend.Backend;
import com.lorvora.host.Host;
import com.lorvora.module_home.activity.EverydayLessonActivity;
import com.lorvora.module_home.activity.EverydayNewActivity;
import com.lorvora.module_home.activity.GettingStartedActivity;
import com.lorvora.module_home.activity.HomeColumnDetailsActivity;
import com.lorvora.module_home.activity.HomeCurriculumDetailsActivity;
import com.lorvora.module_home.activity.MasterBoutiqueActivity;
import com.lorvora.module_home.activity.mactivity.GeneralWebPageActivity;
import com.lorvora.module_home.activity.rank.HotLiveRankActivity;
import com.lorvora.module_home.activity.rank.RiseRankActivity;
import com.lorvora.module_home.activity.rank.YYListActivity;
import com.lorvora.module_home.activity.search.YuYueSeachBeforeActivity;
import com.lorvora.module_home.activity.search.YuYueSearchActivity;
import com.lorvora.module_home.fragment.mactivity.CollegeHomeEventActivity;
import com.lorvora.qywk.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed, its lists, the web page, rankings and search, as a guest. */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {

    /**
     * The backend started in start() and stopped after each test; tests reach its store to change
     * or remove rows before a screen loads them.
     */
    private Backend backend;

    /**
     * The backend is started before HomeSession.guest(), which sets the image domain to
     * Host.serverUrl(). guest() also clears the repeat-tap guard's last tap time, so the first tap
     * of this test is not dropped because of an earlier test's clock.
     */
    @Before
    public void start() throws Exception {
        backend = Host.backend();
        HomeSession.guest();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Opens HomeActivity with no extras and idles for 500 before returning, so the feed has
     * answered before a test reads it.
     */
    private static Activity home() throws Exception {
        Activity home = Host.open(HomeActivity.class.getName(), new Bundle());
        Host.idle(500);
        return home;
    }

    @Test
    public void theFeedShowsItsSectionsAndPagesItsColumns() throws Exception {
        Activity home = home();
        String screen = Host.text(home);
        assertTrue(screen, screen.contains("每日一课") && screen.contains("高效沟通的五个习惯"));
        assertTrue(screen, screen.contains("每日上新") && screen.contains("团队激励的三个方法"));
        assertTrue(screen, screen.contains("直播：年终述职怎么讲"));
        // The live lesson starts 2030-01-01 (epoch seconds 1893456000).
        assertTrue(screen, screen.contains("开课时间：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date(1893456000000L))));
        // Checked absent first, so the later check proves that the scroll loaded the second page
        // and not the first request.
        assertFalse(screen, screen.contains("颈椎养护操"));

        // Scrolling to the end of the first page of ten loads the second.
        ((NestedScrollView) Host.find(home, "scroll")).scrollTo(0, 100000);
        // Idles after the scroll so the second page's request can answer before the text is read
        // again.
        Host.idle(300);
        assertTrue(Host.text(home).contains("颈椎养护操"));

        // The ticket entry shows; the ticket home is for logged-in users, so a guest gets the guide.
        assertEquals(android.view.View.VISIBLE, Host.find(home, "ll_ticket").getVisibility());
        Host.tap(home, "ll_ticket");
        // The guest session from start() is what sends this tap to the login guide instead of the
        // ticket home.
        assertEquals("com.lorvora.module_login.activity.LoginGuideActivity", Host.nextRouted().getClass().getName());

        // The first slide is a column.
        ViewPager slides = (ViewPager) ((ViewGroup) Host.find(home, "banner")).getChildAt(0);
        // Jumps to slide 0 without a smooth scroll, so the slide is in place at once before its
        // child is clicked.
        slides.setCurrentItem(0, false);
        slides.getChildAt(0).performClick();
        Activity column = Host.nextRouted();
        assertTrue(column instanceof HomeColumnDetailsActivity);
        Host.idle(300);
        assertTrue(Host.text(column).contains("Excel 数据透视表实战"));
    }

    @Test
    public void curatedListsShowTheirOwnColumns() throws Exception {
        Activity home = home();
        // Each curated list is opened from home in turn; the negative checks name a column that
        // belongs to another list, so a list showing every column would fail.
        Host.tap(home, "iv_grandmaster");
        Activity masters = Host.next();
        assertTrue(masters instanceof MasterBoutiqueActivity);
        Host.idle(300);
        String list = Host.text(masters);
        assertTrue(list, list.contains("团队激励的艺术") && list.contains("短视频引流实操"));
        assertFalse(list, list.contains("时间管理 30 天"));

        Host.tap(home, "iv_getting_started");
        Activity start = Host.next();
        assertTrue(start instanceof GettingStartedActivity);
        Host.idle(300);
        list = Host.text(start);
        assertTrue(list, list.contains("新手管理者的第一课"));
        assertFalse(list, list.contains("副业变现指南"));

        Host.tap(home, "line_activity");
        Activity events = Host.next();
        assertTrue(events instanceof CollegeHomeEventActivity);
        Host.idle(300);
        ((androidx.recyclerview.widget.RecyclerView) Host.find(events, "rv_list")).getChildAt(0).performClick();
        Activity page = Host.next();
        assertTrue(page instanceof GeneralWebPageActivity);
        assertEquals(Host.serverUrl() + "static/event/spring", page.getIntent().getStringExtra("webUrl"));
        // LessonHost.fetch reads the address over a plain HttpURLConnection and decodes it as
        // UTF-8, confirming that the backend serves the page the intent points at.
        assertTrue(LessonHost.fetch(Host.serverUrl() + "static/event/spring").contains("<title>春季学习节</title>"));
    }

    @Test
    public void theDailyLessonListOpensALesson() throws Exception {
        Activity home = home();
        Host.tap(home, "tv_look_more_everyday");
        Activity daily = Host.next();
        assertTrue(daily instanceof EverydayLessonActivity);
        Host.idle(300);
        String list = Host.text(daily);
        assertTrue(list, list.contains("高效沟通的五个习惯") && list.contains("已有100人打卡学习"));

        // Lets more time pass before pressing the button found by its label.
        Host.idle(1000);
        Host.press(daily, "立即收听");
        Activity lesson = Host.next();
        assertTrue(lesson instanceof HomeCurriculumDetailsActivity);
        // The lesson id arrives as a string extra, so it is compared with "201" rather than a
        // number.
        assertEquals("201", lesson.getIntent().getStringExtra("curriculumId"));
    }

    @Test
    public void aRefreshWithoutNetworkEndsSoTheNextOneReloads() throws Exception {
        Activity home = home();
        Host.tap(home, "tv_new_look");
        Activity news = Host.next();
        assertTrue(news instanceof EverydayNewActivity);
        Host.idle(300);
        assertTrue(Host.text(news).contains("团队激励的三个方法"));

        // The shadow lets the test switch the reported network off and on without a real
        // connection.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) news.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Keeps the online NetworkInfo so it can be restored after the offline refresh.
        NetworkInfo online = ((ConnectivityManager) news.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        network.setActiveNetworkInfo(null);
        pullDown(Host.find(news, "refresh"));
        Host.idle(300);
        // After the offline refresh the column no longer shows. The second refresh below can only
        // bring it back if the first one ended.
        assertFalse(Host.text(news).contains("团队激励的三个方法"));

        network.setActiveNetworkInfo(online);
        pullDown(Host.find(news, "refresh"));
        Host.idle(300);
        assertTrue(Host.text(news).contains("团队激励的三个方法"));
    }

    /**
     * Fakes a pull-down on the view with one down, two moves and one up at its horizontal centre.
     * The finger goes from y 100 to 130, then to 400, a 300 pixel drag, and the events are stamped
     * 16 apart (t, t+16, t+32, t+48), all sharing the down time t.
     */
    private static void pullDown(View refresh) {
        float x = refresh.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {100, 130, 400, 400};
        for (int i = 0; i < ys.length; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, actions[i], x, ys[i], 0));
        }
    }

    @Test
    public void theWebPageLoadsItsAddressUnderItsTitle() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("webUrl", Host.serverUrl() + "static/event/spring");
        extras.putString("webTitle", "春季学习节");
        // Opens the page by its route path instead of its class, with the address and title as
        // extras.
        Activity page = Host.open("/home/general_web", extras);
        assertTrue(page instanceof GeneralWebPageActivity);
        assertTrue(Host.text(page).contains("春季学习节"));
        // The WebView shadow records the last address loaded, so this checks that webUrl was
        // loaded unchanged.
        assertEquals(Host.serverUrl() + "static/event/spring",
                shadowOf((WebView) Host.find(page, "web_view")).getLastLoadedUrl());
    }

    @Test
    public void rankingsShowTheirBoardsAndEachCategoryItsOwnColumns() throws Exception {
        Activity hub = Host.open(YYListActivity.class.getName(), new Bundle());
        Host.idle(300);
        String screen = Host.text(hub);
        // The hub shows a column title and a learner name from the boards at once.
        assertTrue(screen, screen.contains("短视频引流实操") && screen.contains("小明"));

        Host.tap(hub, "ll_rise");
        Activity rise = Host.next();
        assertTrue(rise instanceof RiseRankActivity);
        Host.idle(300);
        assertTrue(Host.text(rise), Host.text(rise).contains("61%"));

        // A fall is shown as its size beside the down arrow.
        backend.store().find("columns", "id", "802").put("dailyRaise", -7);
        Host.tap(hub, "ll_new");
        Activity fresh = Host.next();
        Host.idle(300);
        assertTrue(Host.text(fresh), Host.text(fresh).contains("7") && !Host.text(fresh).contains("-7"));

        // A week board with two learners shows both on the podium.
        backend.store().table("leaderboards").removeIf(row -> "learnTime".equals(row.get("board"))
                && "1".equals(row.get("type")) && !"411".equals(row.get("userId")) && !"412".equals(row.get("userId")));
        Host.tap(hub, "ll_study");
        Activity study = Host.next();
        Host.idle(500);
        // The week page comes first; its second place is 小红's 9 hours.
        String second = ((android.widget.TextView) Host.find(study, "tv_second_time")).getText().toString();
        assertTrue(second, second.startsWith("9"));

        // The first category page is "沟通表达": only its columns, not those of its parent's
        // sibling "办公软件".
        Activity hot = Host.start(new android.content.Intent(hub, HotLiveRankActivity.class).putExtra("position", 0));
        Host.idle(500);
        // textOfPage keeps only the pager child whose left edge equals the pager's scrollX, so
        // text from neighbouring pages laid out beside it is not counted.
        screen = HomeSession.textOfPage((ViewPager) Host.find(hot, "user_pager"));
        assertTrue(screen, screen.contains("职场沟通 21 讲") && screen.contains("副业变现指南"));
        assertFalse(screen, screen.contains("Excel 数据透视表实战"));
    }

    @Test
    public void searchRefusesNoWordsFindsByTitleAndRemembersTheWords() throws Exception {
        Activity before = Host.open(YuYueSeachBeforeActivity.class.getName(), new Bundle());
        Host.idle(300);
        assertTrue(Host.text(before).contains("Excel"));

        EditText words = (EditText) Host.find(before, "etSearch");
        // Fires the keyboard's search action on the empty field. The expected result is a toast
        // and no new activity.
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.next() == null);

        Host.type(before, "etSearch", "透视表");
        Host.tap(before, "btnSearch");
        Activity results = Host.next();
        assertTrue(results instanceof YuYueSearchActivity);
        Host.idle(300);
        String found = Host.text(results);
        assertTrue(found, found.contains("Excel 数据透视表实战") && found.contains("Excel 数据透视表入门"));
        assertFalse(found, found.contains("职场沟通 21 讲"));

        // Reopening the search screen must show "透视表", the word searched above, among the
        // remembered words.
        Activity again = Host.open(YuYueSeachBeforeActivity.class.getName(), new Bundle());
        Host.idle(300);
        assertTrue(Host.text(again).contains("透视表"));

        // the hot word 沟通: every column found shows its first lesson on show
        Host.type(again, "etSearch", "沟通");
        Host.tap(again, "btnSearch");
        Activity hot = Host.next();
        Host.idle(300);
        // The column title and its first lesson must appear as consecutive lines of the screen
        // text, joined by a newline.
        assertTrue(Host.text(hot), Host.text(hot).contains("职场沟通表达 30 讲\n第1讲：开口前先想清楚"));
    }
}
