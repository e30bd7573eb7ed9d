/*
 * Robolectric tests of the personal tab on the main screen, run against a backend that Host starts
 * before each test and stops after it. Each test opens HomeActivity through openTab, which fails
 * the test unless the fragment class named in TAB is among the activity's fragments once the
 * personal tab is tapped. The first test checks the guest view, then logs in, renames the room on
 * the server and switches tabs so the fragment shows the new name. The second drives real-name
 * verification from the free-use prompt to the payment prompt once the backend holds two free
 * uses.
 */
package com.lorvora.module_personal;

import android.Manifest;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorvora.backend.Backend;
import com.lorvora.host.Host;
import com.lorvora.lib.content.TasksLocalDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal tab: qywk's PersonnalFragment on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalTabTest {

    /**
     * Fully qualified class name compared with each fragment's class name in openTab, so renaming
     * or moving that class makes every test here fail.
     */
    private static final String TAB = "com.lorvora.qywk.fragment.PersonnalFragment";

    private Backend backend;
    private AppCompatActivity home;

    @Before
    public void startBackend() throws Exception {
        backend = Host.backend();
    }

    @After
    public void stopBackend() {
        // Guards the case where Host.backend() threw in startBackend and left the field null.
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void theTabShowsTheGuestThenTheLoggedInRoom() throws Exception {
        openTab();
        assertTrue(Host.text(home).contains("点击登录"));

        // Login happens only after the tab is already showing, so the tab must pick up the
        // logged-in state when it is shown again.
        PersonalJobsTest.logIn();
        Map<String, Object> edit = new LinkedHashMap<>();
        edit.put("userId", "100");
        // Token and live id are read from what logIn stored locally, so this map must be built
        // after logIn.
        edit.put("tokenId", TasksLocalDataSource.getToken());
        edit.put("id", TasksLocalDataSource.getLiveId());
        edit.put("name", "李老师");
        PersonalJobsTest.post("college/updateroom", edit);
        // The new room name only appears after the tab is hidden and shown again; asserting before
        // this would still see the old view.
        switchBackToTab();

        String text = Host.text(home);
        assertTrue(text, text.contains("李老师"));
        assertTrue(text, text.contains("成为讲师"));
        assertEquals("李老师", TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
        // The expected class name is built from the test's own package, so the settings screen
        // must live in this module's activity package.
        Host.tap(home, "line_thing");
        assertEquals(PersonalJobsTest.class.getPackage().getName() + ".activity.SettingActivity",
                Host.next().getClass().getName());
    }

    @Test
    public void realNameVerificationIsFreeTwiceThenPaid() throws Exception {
        PersonalJobsTest.logIn();
        // Storage and camera are granted before the tab opens, so the verification flow is not
        // held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        openTab();

        Host.tap(home, "rl_real_approve");
        PersonalJobsTest.waitFor(home, "您有2次免费使用机会,超过2次将每次收取1元");
        Host.press(home, "确定");
        // The real-person SDK's stand-in answers that the service is not there: nothing is used up.
        PersonalJobsTest.waitFor(home, "系统异常,请稍后再试");
        Host.press(home, "确定");
        // The failed first attempt must not have recorded a use, so the free count is still
        // untouched.
        assertTrue(backend.store().table("realNameUses").isEmpty());

        // Two free uses for user 100 exhaust the two free chances the first dialog offered, so the
        // next tap must reach the paid prompt.
        for (int i = 0; i < 2; i++) {
            Map<String, Object> use = new LinkedHashMap<>();
            use.put("userId", "100");
            use.put("phoneNum", "13800000000");
            use.put("free", true);
            backend.store().insert("realNameUses", use);
        }
        // More than a second of wall-clock time passes before the same row is tapped a second
        // time.
        Thread.sleep(1100);
        Host.tap(home, "rl_real_approve");
        PersonalJobsTest.waitFor(home, "您目前没有免费使用机会,请支付后进行验证");
        Host.press(home, "去支付");
        assertEquals(PersonalJobsTest.class.getPackage().getName() + ".activity.YuYueRealApproveActivity",
                Host.next().getClass().getName());
    }

    /** The main screen with its personal tab chosen. */
    private void openTab() throws Exception {
        home = (AppCompatActivity) Host.open("com.lorvora.qywk.activity.HomeActivity", new Bundle());
        Host.tap(home, "tv_tab_personal");
        // Returns on the first fragment whose class name matches TAB; the fail below is reached
        // only when none matches.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass().getName().equals(TAB)) {
                return;
            }
        }
        fail("PersonnalFragment is in the build but is not HomeActivity's personal tab (createTab, case 4)");
    }

    /** Another tab, then the personal tab again (the main screen hides and shows its tabs). */
    private void switchBackToTab() {
        Host.tap(home, "tv_tab_study");
        Host.tap(home, "tv_tab_personal");
    }
}
