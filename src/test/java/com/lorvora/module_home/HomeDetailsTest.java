/*
 * Each test drives home-module screens against a Backend that Host starts fresh, either signed in
 * or as a guest through HomeSession. It then checks both what the screen shows and the rows the
 * backend's store holds afterwards. Screens are opened by ARouter path (route, Host.open) or by
 * explicit intent (Host.start). Host.idle lets their requests come back before any text is read,
 * and Host.next picks up the screen a tap started. Album answers are built by picked and fed
 * straight to onActivityResult, so no picture screen runs.
 */
package com.lorvora.module_home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorvora.backend.Backend;
import com.lorvora.host.Host;
import com.lorvora.module_home.activity.CollegeComplaintActivity;
import com.lorvora.module_home.activity.CollegeComplaintDetailActivity;
import com.lorvora.module_home.activity.CollegeComplaintFeedBackDetailActivity;
import com.lorvora.module_home.activity.ColumnPayActivity;
import com.lorvora.module_home.activity.DismissalNoticeActivity;
import com.lorvora.module_home.activity.HomeColumnDetailsActivity;
import com.lorvora.module_home.activity.MyComplaintActivity;
import com.lorvora.module_home.activity.PublicLiveRoomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Column and lesson details, the influence ranking, complaints, a lecturer's room, messages and
 * the taken-down notice.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDetailsTest {

    /**
     * Made anew for each test by startBackend and stopped by stopBackend, so no rows carry over
     * between tests.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Host.backend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Puts one string extra on the route, then waits 300 ms of Host time so the screen's first
     * answers have arrived before anything is read.
     */
    private static Activity route(String path, String key, String value) throws Exception {
        Bundle extras = new Bundle();
        extras.putString(key, value);
        Activity activity = Host.open(path, extras);
        Host.idle(300);
        return activity;
    }

    /** The album's answer for one picture, written at shot and compressed there already. */
    private static Intent picked(File shot) throws Exception {
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A four-byte file is written so that the path the answer names exists.
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        LocalMedia media = new LocalMedia();
        media.setPath(shot.getPath());
        // The compressed path is the same file, so the screen gets this file whether it reads the
        // path or the compressed path.
        media.setCompressed(true);
        media.setCompressPath(shot.getPath());
        return new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION,
                new ArrayList<>(Collections.singletonList(media)));
    }

    private List<Map<String, Object>> rows(String table, String field, String value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : backend.store().table(table)) {
            // Both sides are compared as strings, so a stored number 100 matches "100"; a missing
            // field reads as "null".
            if (value.equals(String.valueOf(row.get(field)))) {
                rows.add(row);
            }
        }
        return rows;
    }

    @Test
    public void aFollowedRoomStaysFollowedAndAPaidColumnOffersItsPurchase() throws Exception {
        HomeSession.logIn(backend);
        // Column 303 is in the room 王晓的课室, which is room 401 in the attention check below, and it
        // shows a 49 purchase button.
        Activity column = route("/home/column_detail_activity", "columnId", "303");
        String screen = Host.text(column);
        assertTrue(screen, screen.contains("团队激励的艺术") && screen.contains("王晓的课室") && screen.contains("49购买"));
        assertTrue(screen, screen.contains("团队激励的三个方法") && screen.contains("即将开课"));

        // The follow button is tapped, then the text 关注 is pressed. Exactly one attention row from
        // user 100 to room 401 must result, so a doubled follow fails too.
        Host.tap(column, "btnFoucs");
        Host.press(column, "关注");
        Host.idle(300);
        assertEquals(1, rows("attentions", "followerQywkUserId", "100").stream()
                .filter(row -> "401".equals(String.valueOf(row.get("qywkUserCollegeRoomId")))).count());
        assertTrue(Host.text(column).contains("已关注"));

        // A second screen for the same column also shows 已关注, so the followed state is read back
        // rather than kept by the first screen.
        Activity again = route("/home/column_detail_activity", "columnId", "303");
        assertTrue(Host.text(again).contains("已关注"));

        Host.tap(again, "btn_nosvip_comm_buy");
        assertTrue(Host.next() instanceof ColumnPayActivity);
    }

    @Test
    public void aGuestSeesAColumnButFollowingItLeadsToTheLoginGuide() throws Exception {
        // As a guest, the follow tap must route to the login guide and store no attention row for
        // the guest's id.
        HomeSession.guest();
        Activity column = route("/home/column_detail_activity", "columnId", "301");
        assertTrue(Host.text(column).contains("职场沟通 21 讲"));
        Host.tap(column, "btnFoucs");
        Activity guide = Host.nextRouted();
        assertEquals("com.lorvora.module_login.activity.LoginGuideActivity", guide.getClass().getName());
        assertTrue(backend.store().table("attentions").stream().noneMatch(row -> "without_login10001".equals(row.get("followerQywkUserId"))));
    }

    @Test
    public void aFavouriteLessonIsRememberedAndItsCommentsShow() throws Exception {
        HomeSession.logIn(backend);
        Activity lesson = route("/home/curriculum_detail_activity", "curriculumId", "201");
        String screen = Host.text(lesson);
        assertTrue(screen, screen.contains("高效沟通的五个习惯") && screen.contains("讲得很实用，第三个习惯马上就能用上。"));

        // One tap stores exactly one collect row for lesson 201.
        Host.tap(lesson, "iv_collection");
        Host.idle(300);
        assertEquals(1, rows("collects", "qywkCurriculumId", "201").size());

        Activity again = route("/home/curriculum_detail_activity", "curriculumId", "201");
        ImageView star = (ImageView) Host.find(again, "iv_collection");
        // On the reopened lesson the star is drawn from ic_collection_sel, so the favourite is
        // read back.
        assertEquals(R.drawable.ic_collection_sel, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theInfluenceRankingListsWhoBroughtMostListenersFirst() throws Exception {
        HomeSession.logIn(backend);
        String screen = Host.text(route("/home/influence_rank", "cId", "201"));
        // indexOf >= 0 proves the 12-listener entry is there; coming before the 5-listener entry
        // proves the order, highest first.
        assertTrue(screen, screen.indexOf("共邀请了12人观看") >= 0
                && screen.indexOf("共邀请了12人观看") < screen.indexOf("共邀请了5人观看"));
    }

    @Test
    public void aComplaintNeedsAScreenshotAndThenShowsInMyFeedback() throws Exception {
        HomeSession.logIn(backend);
        // The extras name column 303 in room 401 with an empty lesson id: the complaint is about
        // the column.
        Intent fromColumn = new Intent().putExtra("qywkCollegeRoomId", "401").putExtra("qywkCurriculumId", "")
                .putExtra("qywkColumnId", "303").putExtra("collegeRoomName", "王晓的课室")
                .putExtra("name", "王晓的课室--团队激励的艺术").putExtra("headImg", "images/home/avatar_1.png")
                .putExtra("title", "团队激励的艺术");
        Activity kinds = Host.start(fromColumn.setClassName(org.robolectric.RuntimeEnvironment.getApplication(),
                CollegeComplaintActivity.class.getName()));
        Host.idle(300);
        android.widget.ListView kindList = (android.widget.ListView) Host.find(kinds, "lv_complaint");
        assertTrue(Host.text(kinds).contains("虚假宣传"));
        // Clicks the second row (position 1); the filed complaint below carries category id "2".
        kindList.performItemClick(kindList.getChildAt(1), 1, 1);
        Activity form = Host.next();
        assertTrue(form instanceof CollegeComplaintDetailActivity);

        Host.type(form, "et_complaint", "课程内容与介绍不符");
        // Submitting with text but no screenshot must store nothing.
        Host.tap(form, "iv_submit");
        Host.idle(300);
        assertTrue(backend.store().table("complaints").isEmpty());

        ((CollegeComplaintDetailActivity) form).onActivityResult(188, Activity.RESULT_OK, picked(new File(form.getCacheDir(), "shot.png")));
        Thread.sleep(1100); // the submit button takes one tap a second
        Host.tap(form, "iv_submit");
        Host.idle(500);
        // Exactly one complaint from user 100, of category 2, whose image was uploaded to a path
        // under images/upload/.
        List<Map<String, Object>> filed = rows("complaints", "userId", "100");
        assertEquals(1, filed.size());
        assertEquals("2", filed.get(0).get("qywkComplainCategoryId"));
        assertTrue(String.valueOf(filed.get(0).get("images")).startsWith("images/upload/"));

        // My feedback lists the complaint by the name extra and the typed content; tapping its row
        // opens a detail showing it as not yet handled.
        Activity mine = Host.open(MyComplaintActivity.class.getName(), new Bundle());
        Host.idle(300);
        String screen = Host.text(mine);
        assertTrue(screen, screen.contains("反馈对象：王晓的课室--团队激励的艺术") && screen.contains("反馈内容：课程内容与介绍不符"));
        Host.tap(mine, "ll_layout");
        assertTrue(Host.text(Host.next()).contains("处理状态：尚未处理!"));
    }

    @Test
    public void aLecturersRoomShowsItsColumnsToGuestsAndCountsANewFollower() throws Exception {
        HomeSession.guest();
        Intent room = new Intent().setClassName(org.robolectric.RuntimeEnvironment.getApplication(), PublicLiveRoomActivity.class.getName())
                .putExtra("qywkUserId", "401").putExtra("name", "王晓的课室").putExtra("headImage", "images/home/avatar_1.png");
        // As a guest, room 401 shows its four columns, no followers and a +关注 button.
        Activity asGuest = Host.start(room);
        Host.idle(300);
        String screen = Host.text(asGuest);
        assertTrue(screen, screen.contains("王晓的课室直播间") && screen.contains("专栏(4)") && screen.contains("亲子沟通 12 课"));
        assertTrue(screen, screen.contains("粉丝 0") && screen.contains("+关注"));

        HomeSession.logIn(backend);
        // The same intent, now signed in, starts a new screen from which the room can be followed.
        Activity asUser = Host.start(room);
        Host.idle(300);
        Host.tap(asUser, "tv_focus");
        Host.press(asUser, "关注");
        Host.idle(300);
        assertTrue(Host.text(asUser).contains("已关注"));
        // A third screen reads the follow back: one follower, shown as followed.
        Activity again = Host.start(room);
        Host.idle(300);
        assertTrue(Host.text(again), Host.text(again).contains("粉丝 1") && Host.text(again).contains("已关注"));

        // A room the server doesn't know can't be followed: the screen closes.
        Activity missing = Host.start(new Intent(room).putExtra("qywkUserId", "999999"));
        Host.idle(300);
        assertTrue(missing.isFinishing());
    }

    @Test
    public void aSuggestionThatFailsKeepsItsScreenshotForTheNextTry() throws Exception {
        HomeSession.logIn(backend);
        Activity kinds = Host.start(new Intent().putExtra("qywkCollegeRoomId", "401").putExtra("qywkColumnId", "303")
                .putExtra("name", "王晓的课室--团队激励的艺术").setClassName(org.robolectric.RuntimeEnvironment.getApplication(),
                        CollegeComplaintActivity.class.getName()));
        Host.idle(300);
        android.widget.ListView kindList = (android.widget.ListView) Host.find(kinds, "lv_complaint");
        // Position 4 carries id 5, the category this test withdraws below; it opens the suggestion
        // form, not the complaint form.
        kindList.performItemClick(kindList.getChildAt(4), 4, 5);
        Activity form = Host.next();
        assertTrue(form instanceof CollegeComplaintFeedBackDetailActivity);
        Host.type(form, "et_complaint", "希望增加倍速播放");
        // The album compresses the picture into the app's picture folder.
        File shot = new File(form.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "shot.png");
        ((CollegeComplaintFeedBackDetailActivity) form).onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked(shot));

        // The kind is withdrawn on the server meanwhile, so the first try fails.
        Map<String, Object> kind = backend.store().find("complainCategories", "id", "5");
        // With category 5 gone from the store, the first submit must store no complaint.
        backend.store().table("complainCategories").remove(kind);
        Host.tap(form, "iv_submit");
        Host.idle(500);
        assertTrue(rows("complaints", "userId", "100").isEmpty());

        // The same category map is put back. After the one-second guard, the second submit files
        // the complaint with the screenshot given before, without it being picked again.
        backend.store().table("complainCategories").add(kind);
        Thread.sleep(1100); // the submit button takes one tap a second
        Host.tap(form, "iv_submit");
        Host.idle(500);
        List<Map<String, Object>> filed = rows("complaints", "userId", "100");
        assertEquals(1, filed.size());
        assertEquals("希望增加倍速播放", filed.get(0).get("content"));
    }

    @Test
    public void aDeletedMessageIsGoneAndAColumnMessageOpensTheColumn() throws Exception {
        HomeSession.logIn(backend);
        // The message list for user 100 must show both lesson names.
        Activity messages = Host.open("/home/message", new Bundle());
        Host.idle(300);
        String screen = Host.text(messages);
        assertTrue(screen, screen.contains("课程名称：早餐怎么吃") && screen.contains("课程名称：标题的五种写法"));

        RecyclerView list = (RecyclerView) Host.find(messages, "rv_list");
        // Newest first: the daily lesson "早餐怎么吃" (type 4) is on top.
        assertTrue(list.getChildAt(0).performLongClick());
        // After the long press, 删除 is pressed. The message's row leaves the store with four left
        // for user 100, and a reopened list no longer shows it.
        Host.press(messages, "删除");
        Host.idle(300);
        assertEquals(4, rows("collegeMessages", "userId", "100").size());
        Activity again = Host.open("/home/message", new Bundle());
        Host.idle(300);
        assertFalse(Host.text(again).contains("早餐怎么吃"));

        // Pressing a column message opens that column's detail screen with columnId 301.
        Host.press(again, "专栏名称:职场沟通 21 讲");
        Activity column = Host.next();
        assertTrue(column instanceof HomeColumnDetailsActivity);
        assertEquals("301", column.getIntent().getStringExtra("columnId"));
    }

    @Test
    public void aTakenDownColumnShowsTheNoticeInstead() throws Exception {
        HomeSession.guest();
        // Column 313 is taken down: the detail screen finishes itself and starts the notice, and
        // nothing else is started after it.
        Activity column = route("/home/column_detail_activity", "columnId", "313");
        Activity notice = Host.next();
        assertTrue(notice instanceof DismissalNoticeActivity);
        assertTrue(column.isFinishing());
        assertTrue(Host.text(notice).contains("您点击的栏目已下架,请返回首页重新选择"));
        assertNull(Host.next());
    }
}
