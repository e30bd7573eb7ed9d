/*
 * Walks the app's start under Robolectric: the consent dialog on first launch, its policy link,
 * the splash that stores the image domain from the backend, and the routes on to the welcome or
 * main screen. Each test picks its path by setting consent and tourist state through
 * TasksLocalDataSource before launch. One test stops the backend to show that the splash does not
 * wait for it.
 */
package com.lorvora.qywk;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.lorvora.backend.Backend;
import com.lorvora.host.Host;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.module_login.activity.ServiceActivity;
import com.lorvora.qywk.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The program's start: consent, policy text, splash, welcome, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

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
    public void firstLaunchAsksForConsentUntilAgreedThenNeverAgain() throws Exception {
        // With no stored agreement the launch screen shows the consent text. Declining only shows
        // a reminder and lets the user go back, and nothing starts until they agree.
        Activity launch = Host.launch();
        assertTrue(Host.text(launch).contains("《用户服务协议》和《隐私政策》"));

        Host.press(launch, "不同意");
        assertTrue(Host.text(launch).contains("您需要同意"));
        Host.press(launch, "返回查看");
        assertTrue(Host.text(launch).contains("同意"));
        assertNull(Host.next());

        // Agreeing stores the flag, so the second launch below goes straight to SplashActivity
        // without asking again.
        Host.press(launch, "同意");
        assertTrue(Host.next() instanceof SplashActivity);
        assertTrue(TasksLocalDataSource.getPolicyAgree());

        Host.launch();
        assertTrue(Host.next() instanceof SplashActivity);
    }

    @Test
    public void theConsentLinkOpensThePolicyFromTheServer() throws Exception {
        Activity launch = Host.launch();
        TextView content = (TextView) Host.find(launch, "tv_content");
        Spanned text = (Spanned) content.getText();
        // The first clickable span must cover exactly the quoted agreement names, and clicking it
        // opens ServiceActivity, which loads the policy text.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《用户服务协议》和《隐私政策》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());

        links[0].onClick(content);
        Activity policy = Host.next();
        assertTrue(policy instanceof ServiceActivity);
        Host.idle(300);
        assertTrue(Host.text(policy), Host.text(policy).contains("一、我们收集的信息"));
    }

    @Test
    public void aNewGuestGoesFromTheSplashToTheWelcomeScreen() throws Exception {
        // Setting the flag skips consent, and with no tourist id the path ends at the welcome
        // screen.
        TasksLocalDataSource.setPolicyAgree(true);
        Host.launch();
        Activity splash = Host.next();
        Host.idle(300);
        assertEquals(Host.serverUrl(), TasksLocalDataSource.getImageDomain());
        // Nothing opens before the wait ends: the welcome screen starts and the splash finishes
        // only after the further 3200 and the denied permissions.
        assertNull(Host.next());

        Host.idle(3200);
        Host.answerPermissions(splash, false);

        Activity welcome = Host.next();
        assertTrue(welcome instanceof WelcomeActivity);
        assertTrue(splash.isFinishing());
        assertTrue(Host.text(welcome).contains("开始体验"));
    }

    @Test
    public void aGuestWithAnIdSkipsTheCountdownToTheMainScreen() throws Exception {
        TasksLocalDataSource.setTouritId("without_login10001");
        Host.launch();
        Activity splash = Host.next();
        // Tapping the countdown skips the wait. With a tourist id and permissions granted, the
        // splash opens HomeActivity instead of the welcome screen.
        Host.tap(splash, "tv_countdown");
        Host.answerPermissions(splash, true);

        Activity home = Host.next();
        assertTrue(home instanceof HomeActivity);
        Host.press(home, "资讯");
        assertTrue(Host.text(home).contains("暂无资讯"));
    }

    @Test
    public void aSplashWithoutItsServerRoutesOnAtOnce() throws Exception {
        // The backend is stopped before launch, so the splash gets no server answer; within 500 it
        // still routes on to WelcomeActivity.
        backend.stop();
        TasksLocalDataSource.setPolicyAgree(true);
        Host.launch();
        // This call takes the splash itself, so the next call sees what the splash started.
        Host.next();
        Host.idle(500);
        assertTrue(Host.next() instanceof WelcomeActivity);
    }
}
