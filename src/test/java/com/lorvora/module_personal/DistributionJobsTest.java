/*
 * Tests the distribution centre, the invitation card and the share-money screens against the local
 * backend. It also holds the static helpers CollectMoneyJobsTest reuses: logging in the seeded
 * user, resetting the double-tap clock, and waiting on app time until a screen shows some text.
 * The card and poster pages hand their image back over the JS bridge, and pageAnswers stands in
 * for the page by answering the app's latest bridge call. Sharing then depends on that answer:
 * image data opens the share dialog or saves a file, while an empty answer leads to an error
 * toast.
 */
package com.lorvora.module_personal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lorvora.backend.Backend;
import com.lorvora.data_lib.bean.vip.IsQywkVipBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.data_lib.request_bean.RequestLoginBean;
import com.lorvora.host.Host;
import com.lorvora.lib.api_net.CustomerBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.module_personal.activity.ShareMoneyChooseActivity;
import com.lorvora.module_personal.activity.YYShareBonusPromotionActivity;
import com.lorvora.module_personal.activity.YYXYInvitationCardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The distribution centre and invitation card, share money (link or poster). */
@RunWith(RobolectricTestRunner.class)
public class DistributionJobsTest {

    /** A 1x1 PNG as the card page hands it over: a data URL. */
    private static final String CARD = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";

    /**
     * A new backend for each test, stopped in stopBackend.
     */
    private Backend backend;

    /**
     * The tap clock is reset before every test so the first press is never dropped as a double
     * tap.
     */
    @Before
    public void startBackend() throws Exception {
        backend = Host.backend();
        resetTapClock();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theCentreListsColumnsAndTheCardIsSharedOrSaved() throws Exception {
        logIn(backend, false);
        Activity centre = Host.open("com.lorvora.module_personal.activity.YYXYDistributionCenterActivity", new Bundle());
        // Waits for the column list to load; the seeded paid column lists its reward as 19.80 and
        // the free one as free.
        String text = waitFor(centre, "赚 19.80");
        assertTrue(text, text.contains("职场沟通表达 30 讲") && text.contains("99.0微币") && text.contains("赚 19.80"));
        assertTrue(text, text.contains("团队管理入门") && text.contains("免费"));

        Host.press(centre, "赚 19.80");
        Activity card = Host.next();
        assertTrue(card instanceof YYXYInvitationCardActivity);
        String url = shadowOf((WebView) Host.find(card, "web_view")).getLastLoadedUrl();
        // The card page gets the column id, the reward and the user's id and name in its query
        // string.
        assertTrue(url, url.contains("?id=801&reward=19.80&userId=100&name=演示用户"));
        // Fetches the page itself; toASCIIString percent-encodes the non-ASCII name so URL can
        // open it, and the served page must name the column.
        assertTrue(url, new String(new java.net.URL(new java.net.URI(url).toASCIIString()).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("职场沟通表达 30 讲"));

        Host.press(card, "转发");
        // The page answers with image data, which is what lets the share dialog open.
        pageAnswers(card, CARD);
        Host.press(card, "微信好友");
        // The card's share dialog offers the friend target but not moments.
        assertFalse(Host.text(card).contains("朋友圈"));

        BridgeWebView web = (BridgeWebView) Host.find(card, "web_view");
        ShadowWebView shadow = shadowOf((WebView) web);
        // A long press on an image hit result is what offers the save option.
        shadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "card.png"));
        shadow.getOnLongClickListener().onLongClick(web);
        Host.press(card, "保存图片");
        pageAnswers(card, CARD);
        // Exactly one file is written to the card folder, holding the bytes after the data URL's
        // comma decoded from base64.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Qywk/Card").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(android.util.Base64.decode(CARD.substring(CARD.indexOf(',') + 1), 0),
                java.nio.file.Files.readAllBytes(saved[0].toPath()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCardPageWithoutAnImageSharesNothing() throws Exception {
        logIn(backend, false);
        // Half of 2.01 is 1.005, which rounds up to 1.01 in the list and on the card.
        backend.store().find("columns", "id", "801").put("price", "2.01");
        backend.store().find("columns", "id", "801").put("inviteRewards", "50");
        Activity centre = Host.open("com.lorvora.module_personal.activity.YYXYDistributionCenterActivity", new Bundle());
        waitFor(centre, "赚 1.01");
        Host.press(centre, "赚 1.01");
        Activity card = Host.next();
        String url = shadowOf((WebView) Host.find(card, "web_view")).getLastLoadedUrl();
        // The rounded reward 1.01 is the one put in the card's URL, the same as in the list.
        assertTrue(url, url.contains("?id=801&reward=1.01&"));
        Host.press(card, "转发");
        // An empty answer from the page shows an error toast and opens no share dialog.
        pageAnswers(card, "");
        assertEquals("图片数据异常了~请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.text(card).contains("微信好友"));
    }

    @Test
    public void shareMoneyAsALinkOrAsAPoster() throws Exception {
        logIn(backend, false);
        Activity start = Host.open("com.lorvora.module_personal.activity.ShareMoneyActivity", new Bundle());
        Host.press(start, "邀请好友开通会员");
        Activity choose = Host.next();
        assertTrue(choose instanceof ShareMoneyChooseActivity);

        // A second of app time between presses keeps them apart for the double-tap guard.
        Host.idle(1000);
        Host.press(choose, "立即分享");
        assertTrue(Host.text(choose).contains("微信好友"));
        Host.press(choose, "取消");

        Host.idle(1000);
        // Choosing the poster option makes the share button open the poster screen instead of the
        // share dialog.
        Host.press(choose, "海报");
        Host.press(choose, "立即分享");
        Activity poster = Host.next();
        assertTrue(poster instanceof YYShareBonusPromotionActivity);
        String url = shadowOf((WebView) Host.find(poster, "web_view")).getLastLoadedUrl();
        // The poster page gets the user's id and name.
        assertTrue(url, url.contains("salesCenterShare?userId=100&name=演示用户"));
        Host.press(poster, "分享海报");
        // Unlike the card, the poster's share dialog includes the moments target.
        pageAnswers(poster, CARD);
        assertTrue(Host.text(poster).contains("朋友圈"));
    }

    /** The screen's text once it shows part (the server's answer arrives on its own time). */
    static String waitFor(Activity activity, String part) {
        // Returns the text even if part never appeared, so the caller's assertions report the
        // failure with the full screen text.
        until(() -> Host.text(activity).contains(part));
        return Host.text(activity);
    }

    /** Lets the app's time pass until done holds, for at most about five seconds. */
    static void until(java.util.function.BooleanSupplier done) {
        // 50 steps of 100 ms of app time; when done never holds, it gives up quietly and leaves
        // the failure to the caller.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Host.idle(100);
        }
    }

    /** The page's getImage handler answers the app's last bridge call with data. */
    static void pageAnswers(Activity activity, String data) throws Exception {
        BridgeWebView web = (BridgeWebView) Host.find(activity, "web_view");
        // The page side of the bridge is the object the BridgeWebView registered as a JavaScript
        // interface.
        Object page = shadowOf((WebView) web).getJavascriptInterface("WebViewJavascriptBridgeNative");
        // nextId is private, so reflection reads the id the web view last used for a call.
        Field ids = BridgeWebView.class.getDeclaredField("nextId");
        ids.setAccessible(true);
        Method response = page.getClass().getDeclaredMethod("response", String.class, String.class);
        response.setAccessible(true);
        // Answering with the id prefixed by native_ matches the answer to that pending call, and
        // its handler runs with data.
        response.invoke(page, "native_" + ids.getInt(web), data);
        // Running tasks the answer posted makes the dialog, toast or file appear before the test
        // checks.
        Host.idle(0);
    }

    /** Logs the seeded user in as LoginActivity does, member or not. */
    static CustomerBean logIn(Backend backend, boolean member) {
        // Membership is made by stamping the seeded user row with a 30-day VIP window starting
        // now, before logging in.
        if (member) {
            Map<String, Object> user = backend.store().userByName("13800000000");
            user.put("vipStartTime", System.currentTimeMillis());
            user.put("vipExpireTime", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        }
        RequestLoginBean login = new RequestLoginBean();
        login.setName("13800000000");
        login.setPassword("123456");
        // Logs in through the real login service with the seeded credentials and blocks for the
        // answer.
        CustomerBean customer = ServiceInject.loginService.login(login).blockingFirst().getData();
        TasksLocalDataSource.saveLoginState(true);
        TasksLocalDataSource.saveToken(customer.getTokenId());
        TasksLocalDataSource.savePersonalInfo(customer);
        Map<String, Object> body = new HashMap<>();
        body.put("userId", customer.getUser().getId());
        body.put("qywkUserId", customer.getUser().getId());
        body.put("tokenId", customer.getTokenId());
        // The VIP check is asked for with the same user id as both userId and qywkUserId, plus the
        // new token.
        IsQywkVipBean vip = ServiceInject.vipService.isQywkVip(FormUtil.transitionRequest(JSON.toJSONString(body))).blockingFirst().getData();
        // Only status 1 stores an expiry time as well; any other status is stored as the VIP state
        // on its own.
        if ("1".equals(vip.getStatus())) {
            TasksLocalDataSource.setVipState("1");
            TasksLocalDataSource.setVipTime(vip.getExpireTime());
        } else {
            TasksLocalDataSource.setVipState(vip.getStatus());
        }
        // The VIP type is set to the status in both branches.
        TasksLocalDataSource.setVipType(vip.getStatus());
        return customer;
    }

    /** The double-tap guard keeps one clock for the whole run; each test's clock starts anew. */
    static void resetTapClock() throws Exception {
        Field last = NoDoubleClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The field is static, so null stands for no instance; zero makes the next tap count as
        // the first.
        last.setLong(null, 0);
    }
}
