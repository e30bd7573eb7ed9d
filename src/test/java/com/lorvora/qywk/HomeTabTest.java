/*
 * Drives the main screen's home tab under Robolectric, with a backend obtained before each test
 * and stopped after it. One test opens the tab as a guest and checks the default channel tabs, a
 * column in the recommended feed and the columns on one channel's page. The other test logs in,
 * edits the channel list in the channel dialog, and checks both the categories stored by the
 * backend and the rebuilt tabs. Two helpers find the home tab fragment and the visible delete
 * marks in the dialog's top list.
 */
package com.lorvora.qywk;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorvora.backend.Backend;
import com.lorvora.host.Host;
import com.lorvora.module_home.HomeSession;
import com.lorvora.qywk.activity.HomeActivity;
import com.lorvora.qywk.fragment.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home tab of the main screen and editing its channels. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Obtained from Host before every test and stopped after every test, so each test starts and
     * ends one backend.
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

    @Test
    public void aGuestSeesTheRecommendedFeedAndTheDefaultChannels() throws Exception {
        HomeSession.guest();
        Activity home = Host.open(HomeActivity.class.getName(), new Bundle());
        Host.idle(500);
        String screen = Host.text(home);
        for (String tab : new String[] {"推荐", "沟通表达", "团队管理", "健康养生"}) {
            assertTrue(screen, screen.contains(tab));
        }
        assertTrue(screen, screen.contains("精品专栏"));
        assertTrue(screen, screen.contains("职场沟通 21 讲"));

        // A channel's page lists that channel's columns.
        ((ViewPager) Host.find(home, "vp_column")).setCurrentItem(2);
        Host.idle(300);
        assertTrue(Host.text(home).contains("新手管理者的第一课"));
    }

    @Test
    public void editedChannelsAreSavedAndTheTabsRebuilt() throws Exception {
        HomeSession.logIn(backend);
        HomeActivity home = (HomeActivity) Host.open(HomeActivity.class.getName(), new Bundle());
        Host.idle(500);
        Host.tap(home, "iv_add_channel");
        // The editor is registered in the home tab's child fragment manager under the tag CHANNEL,
        // not in the activity's manager, so it is reached through homeTab.
        DialogFragment editor = (DialogFragment) homeTab(home).getChildFragmentManager().findFragmentByTag("CHANNEL");
        assertTrue(editor.getDialog().isShowing());

        // Delete "团队管理", add "办公软件" from the channels not chosen yet, then close.
        Host.press(home, "编辑");
        // Only visible delete marks are collected, in view-tree order, so index 1 is the second
        // visible mark in the top list; the saved ids asserted below depend on which mark that is.
        java.util.List<android.view.View> marks = new java.util.ArrayList<>();
        android.view.View top = editor.getView().findViewById(R.id.recyle_top);
        collectDeleteMarks(top, marks);
        marks.get(1).performClick();
        Host.idle(100);
        Host.press(home, "+ 办公软件");
        Host.tap(home, "iconCollapse");
        Host.idle(500);

        // The edit is checked at the store: the row for user 100 must hold exactly these ids in
        // this order, because assertEquals compares the lists element by element.
        Map<String, Object> saved = backend.store().find("userCategories", "userId", "100");
        assertEquals(java.util.Arrays.asList("11", "31", "12"), saved.get("categoryIds"));
        String screen = Host.text(home);
        assertTrue(screen, screen.contains("办公软件"));
        assertFalse(screen, screen.contains("团队管理"));
    }

    /**
     * Returns the first attached HomeFragment; if none is found the test fails with an
     * AssertionError instead of getting null.
     */
    private static Fragment homeTab(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return fragment;
            }
        }
        throw new AssertionError("no home tab");
    }

    /**
     * Walks the tree depth-first, visiting a parent before its children and children in index
     * order, and keeps each view with the delete-mark id that is VISIBLE.
     */
    private static void collectDeleteMarks(android.view.View view, List<android.view.View> marks) {
        if (view.getId() == R.id.img_toprecycle_delete && view.getVisibility() == android.view.View.VISIBLE) {
            marks.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectDeleteMarks(((android.view.ViewGroup) view).getChildAt(i), marks);
            }
        }
    }
}
