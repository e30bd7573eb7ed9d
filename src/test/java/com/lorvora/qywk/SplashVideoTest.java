/*
 * Opens the video splash activity by class name and checks that it stores the backend's URL as the
 * image domain. After its wait and a denied permission request, it moves on to the welcome screen.
 */
package com.lorvora.qywk;

import android.app.Activity;
import android.os.Bundle;

import com.lorvora.backend.Backend;
import com.lorvora.host.Host;
import com.lorvora.lib.content.TasksLocalDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The video splash variant, opened from its manifest entry. */
@RunWith(RobolectricTestRunner.class)
public class SplashVideoTest {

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
    public void onMobileDataItShowsTheServerImageThenRoutesOn() throws Exception {
        Activity splash = Host.open("com.lorvora.qywk.SplashVideoActivity", new Bundle());
        Host.idle(300);
        assertEquals(Host.serverUrl(), TasksLocalDataSource.getImageDomain());

        Host.idle(5200);
        // Even with the permission request denied, the splash still leads on to WelcomeActivity.
        Host.answerPermissions(splash, false);
        assertTrue(Host.next() instanceof WelcomeActivity);
    }
}
