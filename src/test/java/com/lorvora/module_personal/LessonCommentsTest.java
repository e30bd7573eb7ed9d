/*
 * Robolectric tests of a lesson's comments popup, seen by the lesson's lecturer, run against the
 * backend from Host.backend(). Each test opens the recording screen and taps its emoji entry to
 * reach the popup. It then acts on rows of the popup's RecyclerView and checks two things: the
 * store rows the backend keeps, and the popup's visible text. popupText flattens the visible
 * TextViews of the popup's own window in tree order, so the assertions that compare indexOf
 * positions depend on row order on screen. The rewards test inserts its rows into the store before
 * the screen opens, so the screen's first load sees them.
 */
package com.lorvora.module_personal;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvora.backend.Backend;
import com.lorvora.host.Host;
import com.lorvora.lib.utils.NoDoubleClickUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.lorvora.module_personal.RecordingJobsTest.LESSON;
import static com.lorvora.module_personal.RecordingJobsTest.waitFor;
import static com.lorvora.module_personal.RecordingJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Comments and rewards of my lesson (as its lecturer): reply to a comment, pick one, delete one, the rewards. */
@RunWith(RobolectricTestRunner.class)
public class LessonCommentsTest {

    /**
     * The backend of the running test; tearDown stops it after each test.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.backend();
        // logIn is given the backend fetched on the line above, so the order of these two lines
        // matters.
        RecordingJobsTest.logIn(backend, RecordingJobsTest.LECTURER);
        // NoDoubleClickUtil keeps the time of the last tap in a static field. Resetting it to 0
        // through reflection means the first tap of this test is never taken as a repeat of a tap
        // from an earlier test.
        java.lang.reflect.Field last = NoDoubleClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        // Grants both storage permissions up front, so the screens this test opens already have
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Adds one reward row for LESSON straight into the store's rewards table. payStatus "1" marks
     * a row the rewards list is expected to show, and "0" a row it must leave out. The description
     * is built from the amount, so money "5" gives "打赏5微币".
     */
    private void reward(String nickname, String money, String payStatus) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("qywkCurriculumId", LESSON);
        row.put("nickname", nickname);
        row.put("headImage", "");
        row.put("grade", "0");
        row.put("rewardMoney", money);
        row.put("description", "打赏" + money + "微币");
        row.put("payStatus", payStatus);
        backend.store().insert("rewards", row);
    }

    /** The comments popup of the lesson, opened from the recording screen's input bar. */
    private Activity openComments() throws Exception {
        // waitFor on the text of a seeded comment holds the test until the popup has rows, so
        // callers can use row() at once.
        Activity screen = RecordingJobsTest.openLesson();
        Host.tap(screen, "id_emo");
        waitFor(screen, "期待下一讲");
        return screen;
    }

    /** The comments popup's window (it stays open under the reply and operation dialogs). */
    private static View popup(Activity screen) {
        // The popup is looked up by its fragment tag CHATMSG. The casts require a FragmentActivity
        // and a DialogFragment, and getDialog() gives the dialog that is showing.
        androidx.fragment.app.DialogFragment popup = (androidx.fragment.app.DialogFragment)
                ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("CHATMSG");
        // Uses the dialog window's decor view because the popup's views live in that window, not
        // in the activity's content view.
        return popup.getDialog().getWindow().getDecorView();
    }

    /** The visible text of the comments popup, one view a line. */
    private static String popupText(Activity screen) {
        List<String> lines = new ArrayList<>();
        text(popup(screen), lines);
        return String.join("\n", lines);
    }

    /**
     * Depth-first walk of the view tree. A view that is not VISIBLE cuts off its whole subtree. An
     * empty TextView adds nothing, and each non-empty one adds its text as one line, in child
     * order.
     */
    private static void text(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            lines.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                text(((android.view.ViewGroup) view).getChildAt(i), lines);
            }
        }
    }

    /**
     * Position 0 is the top row, which is the newest comment. findViewHolderForAdapterPosition
     * only finds rows that are laid out, so callers use positions 0 and 1 only.
     */
    private static View row(Activity screen, int position) {
        RecyclerView list = (RecyclerView) popup(screen).findViewById(R.id.rv_list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void replyToACommentAndDeleteAnother() throws Exception {
        Activity screen = openComments();
        String text = Host.text(screen);
        // Newest first; a phone-number name is masked.
        assertTrue(text, text.contains("139****5678") && !text.contains("13912345678"));
        // The question from the newer comment must come before the older commenter's name; this
        // proves the list is newest first.
        assertTrue(text, text.indexOf("能多举几个例子吗？") < text.indexOf("李同学"));

        // Row 0 is comment 9702, the same comment whose lecturerReply is checked below.
        android.widget.TextView reply = row(screen, 0).findViewById(R.id.tv_reply);
        assertTrue("回复 shows", reply.isShown() && "回复".contentEquals(reply.getText()));
        reply.performClick();
        // Idling lets the reply dialog come up before ed_text is typed into.
        Host.idle(0);
        Host.type(screen, "ed_text", "好的，下一讲会多举例子。");
        Host.tap(screen, "btn_replay");
        // The row is fetched once. The wait then reads lecturerReply from that row until the send
        // has been stored.
        Map<String, Object> asked = backend.store().find("comments", "id", "9702");
        waitUntil(() -> "好的，下一讲会多举例子。".equals(asked.get("lecturerReply")));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // The backend write comes first, then the toast; the refreshed list can arrive later, so
        // the test waits for it before checking the text.
        waitUntil(() -> popupText(screen).contains("讲师回复"));
        assertTrue(popupText(screen), popupText(screen).contains("讲师回复: 好的，下一讲会多举例子。"));

        // Row 1 is the older comment 9701. Its ellipsis opens the operation dialog, where the 删除
        // entry deletes it.
        row(screen, 1).findViewById(R.id.line_ellipsis).performClick();
        Host.idle(0);
        Host.press(screen, "删除");
        // The wait ends once find no longer returns the row, meaning the backend removed it.
        waitUntil(() -> backend.store().find("comments", "id", "9701") == null);
        assertNull(backend.store().find("comments", "id", "9701"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> !popupText(screen).contains("期待下一讲"));
        assertFalse(popupText(screen), popupText(screen).contains("期待下一讲"));
        // Two comments less the one deleted leaves one row in the adapter.
        assertEquals(1, ((RecyclerView) popup(screen).findViewById(R.id.rv_list)).getAdapter().getItemCount());

        // After a rotation the popup comes back with the lesson's comments.
        Activity rotated = Host.recreate();
        waitUntil(() -> popupText(rotated).contains("讲师回复"));
        assertTrue(popupText(rotated), popupText(rotated).contains("讲师回复: 好的，下一讲会多举例子。"));
    }

    @Test
    public void pickACommentForTheColumn() throws Exception {
        Activity screen = openComments();
        // The ellipsis of the older comment 9701 opens the same operation dialog as in the delete
        // test, this time choosing 在专栏中显示.
        row(screen, 1).findViewById(R.id.line_ellipsis).performClick();
        Host.idle(0);
        Host.press(screen, "在专栏中显示");
        Map<String, Object> comment = backend.store().find("comments", "id", "9701");
        // columnEvaluation "2" marks the pick. The row must also take the column id 8001 of the
        // lesson's column.
        waitUntil(() -> "2".equals(comment.get("columnEvaluation")));
        assertEquals("8001", comment.get("qywkColumnId"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardsListThePaidOnesNewestFirst() throws Exception {
        // Inserted in this order, two paid and one unpaid. The second insert is newer and must be
        // listed first, and the unpaid one must not appear, so the list has 2 rows.
        reward("小王", "5", "1");
        reward("小张", "50", "1");
        reward("没付的", "100", "0");
        Activity screen = openComments();
        Host.press(screen, "打赏");
        String text = waitFor(screen, "小王");
        assertTrue(text, text.indexOf("小张") < text.indexOf("小王"));
        assertFalse(text, text.contains("没付的"));
        assertEquals(2, countRewardRows(screen));
    }

    /**
     * Scans every RecyclerView on the screen and keeps the item count of the last one that is
     * shown and has an adapter whose simple class name is RewardListAdapter. It answers 0 if no
     * such list is found.
     */
    private static int countRewardRows(Activity screen) {
        int rows = 0;
        View root = Host.screen(screen);
        List<View> lists = new ArrayList<>();
        collect(root, lists);
        for (View list : lists) {
            if (list.isShown() && ((RecyclerView) list).getAdapter() != null
                    && ((RecyclerView) list).getAdapter().getClass().getSimpleName().equals("RewardListAdapter")) {
                rows = ((RecyclerView) list).getAdapter().getItemCount();
            }
        }
        return rows;
    }

    /**
     * Collects RecyclerViews at any depth, including lists nested inside other lists.
     */
    private static void collect(View view, List<View> lists) {
        if (view instanceof RecyclerView) {
            lists.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), lists);
            }
        }
    }
}
