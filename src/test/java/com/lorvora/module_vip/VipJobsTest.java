/*
 * Exercises the membership screens under Robolectric against the test backend, first as user flows
 * and then as the rules behind them. Tests log user 100 in, sometimes writing VIP fields straight
 * into that user's stored row. They open screens by class, by route path or by following the
 * screen the app starts next, and wait on text, toasts or the next screen by polling. Wallets,
 * orders, invites and activities are arranged and inspected in the backend store. The post helper
 * calls the server directly to check refusals that no screen would send. NoDoubleClickUtil's
 * static timer is zeroed before and after every test.
 */
package com.lorvora.module_vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.lorvora.backend.Backend;
import com.lorvora.host.Host;
import com.lorvora.lib.api_net.CustomerBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.module_vip.activity.ExperienceInviteCardActivity;
import com.lorvora.module_vip.activity.InviteExperienceVipActivity;
import com.lorvora.module_vip.activity.InviteRecordActivity;
import com.lorvora.module_vip.activity.InvoitRecordPayDetailActivity;
import com.lorvora.module_vip.activity.InvoitRecordPayHistoryActivity;
import com.lorvora.module_vip.activity.QywkVipActivity;
import com.lorvora.module_vip.activity.RechargeVipActivity;
import com.lorvora.module_vip.activity.SuperVipActivity;
import com.lorvora.module_vip.activity.VipAllPrivilegeActivity;
import com.lorvora.module_vip.activity.VipCenterActivity;
import com.lorvora.module_vip.activity.VipEventListActivity;
import com.lorvora.module_vip.activity.VipGetSuccessActivity;
import com.lorvora.module_vip.activity.VipListActivity;
import com.lorvora.module_vip.activity.VipListenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * module_vip: member purchase page, super VIP, member centre and privileges, recharge membership,
 * VIP home lists, invitation records, trial gained page, invite for experience VIP and the invite card; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class VipJobsTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. The long suffix keeps products
     * such as 30 * DAY in long arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.backend();
        // Zeroed before each test so the first tap of the test is never taken as a repeat.
        resetDoubleClick();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        // Zeroed again afterwards so a later test class starts from the same value.
        resetDoubleClick();
    }

    /**
     * NoDoubleClickUtil's last tap is a static that outlives a test in Robolectric's class loader
     * while the clock starts again: a tap left from one test would make the next test's first tap
     * a "double click".
     */
    private static void resetDoubleClick() throws Exception {
        java.lang.reflect.Field lastClick = com.lorvora.lib.utils.NoDoubleClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // The field is static, so null is passed as the target object.
        lastClick.setLong(null, 0L);
    }

    /** Logs user 100 in as the login screen leaves it: state, token and the CustomerBean stored. */
    private Map<String, Object> logIn() {
        // The stored row is returned to callers. Tests put VIP fields into it and read the
        // server's changes back from it.
        Map<String, Object> user = backend.store().find("users", "id", "100");
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("tokenId", backend.store().newToken("100"));
        bean.put("user", user);
        // The JSON round trip builds the bean as a server login reply would be parsed.
        CustomerBean customer = new Gson().fromJson(new Gson().toJson(bean), CustomerBean.class);
        TasksLocalDataSource.saveLoginState(true);
        TasksLocalDataSource.saveToken(customer.getTokenId());
        TasksLocalDataSource.savePersonalInfo(customer);
        TasksLocalDataSource.setImageDomain(Host.serverUrl());
        return user;
    }

    private static Activity open(Class<? extends Activity> screen, String... extras) throws Exception {
        Bundle bundle = new Bundle();
        // Pairs are read as key and value. The i + 1 < length test drops an unpaired last key
        // instead of failing.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            bundle.putString(extras[i], extras[i + 1]);
        }
        return Host.open(screen.getName(), bundle);
    }

    /** Opens a screen by its ARouter path, as the app's callers do (past the login check). */
    private static Activity route(String path) throws Exception {
        Activity screen = Host.open(path, new Bundle());
        // When Host.open gives no screen, as happens for a route that passes a check first, the
        // screen the app started next is used.
        return screen != null ? screen : nextScreen();
    }

    /** The next screen the app starts, once it has (a route or a server answer may come first). */
    private static Activity nextScreen() throws Exception {
        Activity screen = Host.next();
        // Up to 30 more polls of 100 ms, about 3 s; null is returned if nothing starts.
        for (int i = 0; i < 30 && screen == null; i++) {
            Host.idle(100);
            screen = Host.next();
        }
        return screen;
    }

    /** The screen's text once it shows part (the answer from the backend has come), or after 8 s. */
    private static String waitFor(Activity activity, String part) {
        // Eighty rounds of 100 ms make the 8 s limit, twice the other helpers', for screens that
        // wait on several answers.
        for (int i = 0; i < 80 && !Host.text(activity).contains(part); i++) {
            Host.idle(100);
        }
        return Host.text(activity);
    }

    /** Taps again past the 1 s in which the screens drop repeated taps. */
    private static void tapLater(Activity activity, String id) throws InterruptedException {
        // This is a real sleep of 1100 ms, 100 ms past the 1 s window.
        Thread.sleep(1100);
        Host.tap(activity, id);
    }

    private static void waitForToast(String text) {
        for (int i = 0; i < 40 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Host.idle(100);
        }
        // The assertion runs even after a timeout, so a failure shows the expected text beside the
        // last toast.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The user drags the list up past its end: the load-more footer. */
    private static void loadMore(Activity activity, String refreshId, String listId) {
        RecyclerView list = (RecyclerView) Host.find(activity, listId);
        // Scrolling to the last item first puts the list at its end, where dragging up reaches the
        // load-more footer.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Running pending work lets the scroll take effect before the touches.
        Host.idle(0);
        View layout = Host.find(activity, refreshId);
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger goes down at the centre and moves up by 30, 200 and then 400 px, then lifts
        // where it stopped.
        float[] ys = {y, y - 30, y - 200, y - 400, y - 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Each event is stamped 16 ms after the previous one, with a meta state of 0.
            MotionEvent event = MotionEvent.obtain(t, t + i * 16, actions[i], x, ys[i], 0);
            layout.dispatchTouchEvent(event);
            // The event goes back to the pool once it has been dispatched.
            event.recycle();
        }
        // The 300 ms leave time for the footer's request and for the append.
        Host.idle(300);
    }

    private static int count(Activity activity, String listId) {
        return ((RecyclerView) Host.find(activity, listId)).getAdapter().getItemCount();
    }

    /** The user's wallet as the personal centre keeps it, holding coins a test put in. */
    private Map<String, Object> wallet(String coins) {
        Map<String, Object> wallet = new LinkedHashMap<>();
        wallet.put("qywkUserId", "100");
        wallet.put("rechargeEarnMoney", coins);
        // The stored wallet map is returned; tests read the remaining coins from it after a
        // purchase.
        return backend.store().insert("wallets", wallet);
    }

    private List<Map<String, Object>> orders() {
        return backend.store().table("orders");
    }

    /** A paid membership order of a user, as the payment service would have left it. */
    private void paidOrder(String userId, long paidTime) {
        // The status "1" with a paid time stands for a paid order. Twelve months at 160 match the
        // year plan shown on the member page.
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("userId", userId);
        order.put("buyWhat", "buyVip23");
        order.put("months", 12);
        order.put("price", "160");
        order.put("status", "1");
        order.put("paidTime", String.valueOf(paidTime));
        backend.store().insert("orders", order);
    }

    private static String day(long millis) {
        // Record dates are matched in this yyyy-MM-dd form, formatted in the default locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    // ---- jobs ----

    @Test
    public void memberPageShowsPlansAndAPurchaseStaysUnpaid() throws Exception {
        Map<String, Object> user = logIn();
        Activity page = route("/vip/qywkvip");
        assertTrue(page instanceof QywkVipActivity);
        String text = waitFor(page, "首月特惠");
        // A user with no VIP fields shows as not opened, with 0 days of trial.
        assertTrue(text, text.contains("演示用户\n暂未开通\n已试用0天"));
        assertTrue(text, text.contains("月度会员\n￥6\n￥15\n首月特惠\n季度会员\n￥42\n年度会员\n￥160"));
        // The free-trial button is hidden on this page.
        assertEquals(View.GONE, Host.find(page, "iv_free_seven").getVisibility());

        Host.tap(page, "ll_buy_year_vip");
        Host.tap(page, "iv_open_vip");
        waitFor(page, "选择支付方式");
        assertEquals(View.GONE, Host.find(page, "rl_wb").getVisibility());     // the wallet is empty
        Host.tap(page, "btn_pay");                                            // Alipay
        // Up to 3 s for the order row to appear, then a further second so any report or success
        // toast would have arrived.
        for (int i = 0; i < 30 && orders().isEmpty(); i++) {
            Host.idle(100);
        }
        Host.idle(1000);

        assertEquals(1, orders().size());
        assertEquals("buyVip23", orders().get(0).get("buyWhat"));
        assertEquals("160", orders().get(0).get("price"));
        // Status "0" is an unpaid order. Neither the user's expiry, the push table nor the toast
        // may show a payment.
        assertEquals("0", orders().get(0).get("status"));
        assertNull(user.get("vipExpireTime"));
        assertTrue(backend.store().table("pushMessages").isEmpty());
        assertFalse("支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Host.text(page).contains("暂未开通"));
    }

    @Test
    public void aMemberIsAskedBeforeRenewing() throws Exception {
        Map<String, Object> user = logIn();
        // The membership started 3 days ago and ends in 27, so the page shows 3 days opened.
        user.put("vipStartTime", String.valueOf(System.currentTimeMillis() - 3 * DAY));
        user.put("vipExpireTime", String.valueOf(System.currentTimeMillis() + 27 * DAY));
        user.put("vipKind", "paid");
        Activity page = open(QywkVipActivity.class);
        assertTrue(waitFor(page, "已开通3天"), Host.text(page).contains("到期\n已开通3天"));

        Host.tap(page, "ll_buy_quarter_vip");
        Host.tap(page, "iv_open_vip");
        // With the quarter plan chosen, a member is asked to confirm a 3-month renewal before the
        // pay dialog appears.
        assertTrue(Host.text(page), Host.text(page).contains("您已是会员，即将续费3个月，确认续费？"));
        Host.tap(page, "btn_sure");
        // Confirming opens the pay dialog with the quarter price of 42.
        assertTrue(waitFor(page, "42"), Host.text(page).contains("42"));      // the pay dialog
    }

    @Test
    public void superVipPageGivesOneTrialThenTheInviteCard() throws Exception {
        Map<String, Object> user = logIn();
        Activity page = route("/vip/supervip");
        assertTrue(page instanceof SuperVipActivity);
        assertTrue(waitFor(page, "暂未开通"), Host.text(page).contains("￥365/年"));

        // The first trial claim gives the toast and writes "trial" into the user's vipKind.
        Host.tap(page, "iv_free_seven");
        waitForToast("领取成功，获得7天会员试用");
        assertTrue(waitFor(page, "到期"), Host.text(page).contains("已试用0天"));
        assertEquals("trial", user.get("vipKind"));

        // A second claim more than 1 s later must be refused.
        tapLater(page, "iv_free_seven");
        waitForToast("您已领取过会员试用");

        Host.tap(page, "ll_invite_vip");
        Activity card = Host.next();
        assertTrue(card instanceof ExperienceInviteCardActivity);
        assertTrue(waitFor(card, "演示用户"), Host.text(card).contains("邀请你免费体验会员"));
    }

    @Test
    public void memberCentreOpensRechargeAndThePrivilegePages() throws Exception {
        logIn();
        Activity centre = route("/vip/center");
        assertTrue(centre instanceof VipCenterActivity);
        String text = waitFor(centre, "立即开通会员");
        assertTrue(text, text.contains("演示用户\n暂未开通会员"));

        // The open button leads to recharge, and rl_all leads to the privileges list.
        Host.tap(centre, "btn_open_vip");
        assertTrue(Host.next() instanceof RechargeVipActivity);

        Host.tap(centre, "rl_all");
        Activity all = Host.next();
        assertTrue(all instanceof VipAllPrivilegeActivity);
        Host.tap(all, "ll_listen");
        Activity listen = Host.next();
        assertTrue(listen instanceof VipListenActivity);
        assertTrue(Host.text(listen), Host.text(listen).contains("免费课程随心听"));
    }

    @Test
    public void aGuestOpeningMembershipFromAPrivilegePageIsSentToTheLoginGuide() throws Exception {
        // Without logIn the user is a guest.
        Activity listen = open(VipListenActivity.class);
        Host.tap(listen, "iv_agree");
        // The login guide may be started only after a check, so the next screen is polled for.
        Activity guide = nextScreen();
        assertEquals("com.lorvora.module_login.activity.LoginGuideActivity", guide.getClass().getName());
    }

    @Test
    public void aMemberSeesTheMemberPanel() throws Exception {
        Map<String, Object> user = logIn();
        // The expiry is 30 days ahead; the panel shows it as a year-month-day date.
        long expire = System.currentTimeMillis() + 30 * DAY;
        user.put("vipStartTime", String.valueOf(System.currentTimeMillis()));
        user.put("vipExpireTime", String.valueOf(expire));
        Activity centre = open(VipCenterActivity.class);
        String text = waitFor(centre, "到期");
        assertTrue(text, text.contains(new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(new Date(expire)) + "到期"));
        assertTrue(text, text.contains("续费"));
        // A member gets the renew option, so the open button is hidden.
        assertEquals(View.GONE, Host.find(centre, "btn_open_vip").getVisibility());
    }

    @Test
    public void rechargeAMonthWithCoinsFromTheWallet() throws Exception {
        Map<String, Object> user = logIn();
        // The wallet starts with 50 coins; a month at 20 leaves 50 - 20 = 30.
        Map<String, Object> wallet = wallet("50");
        Activity centre = route("/vip/center");
        Host.tap(centre, "rl_all");
        Host.tap(Host.next(), "iv_agree");                                    // /personal/recharge
        Activity recharge = nextScreen();
        assertTrue(recharge instanceof RechargeVipActivity);
        Host.tap(recharge, "rl_month");
        Host.tap(recharge, "btn_open_vip");
        // The pay dialog shows the remaining 50 and the month price of 20.
        assertTrue(waitFor(recharge, "剩余50"), Host.text(recharge).contains("20"));
        Host.tap(recharge, "btn_pay");                                        // wei-coins
        waitForToast("购买成功");

        assertTrue(recharge.isFinishing());
        assertEquals("30", wallet.get("rechargeEarnMoney"));
        assertEquals("1", orders().get(0).get("status"));
        long expire = Long.parseLong(String.valueOf(user.get("vipExpireTime")));
        // The new expiry must fall between 27 and 32 days from now, a range that allows some slack
        // around a month.
        assertTrue(expire > System.currentTimeMillis() + 27 * DAY && expire < System.currentTimeMillis() + 32 * DAY);
    }

    @Test
    public void vipHomeListsColumnsAndEventsAndLoadsMore() throws Exception {
        logIn();                                                  // no VIP state stored yet
        Activity home = Host.open("com.lorvora.qywk.activity.HomeActivity", new Bundle());
        Host.tap(home, "tv_tab_vip");                             // the main screen's VIP tab
        String text = waitFor(home, "VIP活动");
        // The free row shows its "more" link, then a number and a course title.
        assertTrue(text, text.contains("VIP免费\n更多 >\n397\n高效沟通的12堂课"));
        assertTrue(text, text.contains("VIP上新速递") && text.contains("VIP特惠"));

        // a dot under the events moves the events, not the slideshow
        ViewPager slides = (ViewPager) Host.find(home, "vp_vip");
        ViewPager events = (ViewPager) Host.find(home, "vp_vip_event");
        int slide = slides.getCurrentItem();
        ((ViewGroup) Host.find(home, "ll_coin")).getChildAt(2).performClick();
        Host.idle(0);
        // The events pager's position is checked modulo 5, so only its place within each round of
        // five counts.
        assertEquals(2, events.getCurrentItem() % 5);
        assertEquals(slide, slides.getCurrentItem());

        Host.tap(home, "tv_free");
        Activity list = Host.next();
        assertTrue(list instanceof VipListActivity);
        waitFor(list, "高效沟通的12堂课");
        // The first page holds 10 items; one load-more brings it to 12.
        assertEquals(10, count(list, "rl_list"));
        loadMore(list, "sr_refersh", "rl_list");
        assertEquals(12, count(list, "rl_list"));

        // The home screen is still there, so the events' "more" link is tapped on it.
        Host.tap(home, "tv_more_event");
        Activity eventList = Host.next();
        assertTrue(eventList instanceof VipEventListActivity);
        // This list is not awaited by text, so a fixed second is given for its first page.
        Host.idle(1000);
        assertEquals(10, count(eventList, "rl_list"));
        loadMore(eventList, "sr_refersh", "rl_list");
        assertEquals(12, count(eventList, "rl_list"));                // appended, not replaced
    }

    @Test
    public void invitationRecordsListFriendsWhoBecameMembers() throws Exception {
        logIn();
        long today = System.currentTimeMillis();
        // Two friends are inserted with user 100 as referrer.
        for (String id : new String[] {"9104", "9105"}) {
            Map<String, Object> friend = new LinkedHashMap<>();
            friend.put("id", id);
            friend.put("name", "1390000" + id);
            friend.put("referrerId", "100");
            backend.store().insert("users", friend);
        }
        // Paid orders for four ids are added, all dated today.
        for (String id : new String[] {"9101", "9102", "9104", "9105"}) {
            paidOrder(id, today);
        }
        paidOrder("9103", today);                               // not invited by user 100

        Activity card = open(ExperienceInviteCardActivity.class);
        // Four friends are counted; the order of 9103 is left out.
        assertTrue(waitFor(card, "位好友"), Host.text(card).contains("已有\n4\n位好友通过你开通会员"));
        Host.tap(card, "tv_invite_record");
        Activity records = Host.next();
        assertTrue(records instanceof InviteRecordActivity);
        String text = waitFor(records, "查看详情");
        assertTrue(text, text.contains(day(today) + "\n查看详情 >\n13900009101\n已开通会员\n13900009102\n已开通会员\n13900009104"));
        // Each day lists at most three friends, so the fourth is only in the detail.
        assertFalse(text, text.contains("13900009105"));                       // three a day, the rest in the detail

        Host.press(records, "查看详情 >");
        Activity detail = Host.next();
        assertTrue(detail instanceof InvoitRecordPayDetailActivity);
        text = waitFor(detail, "13900009101");
        // The detail lists all four paying friends and leaves out 9103.
        for (String id : new String[] {"9101", "9102", "9104", "9105"}) {
            assertTrue(text, text.contains("1390000" + id));
        }
        assertFalse(text, text.contains("13900009103"));
    }

    @Test
    public void drawingTheInviteRewardShowsTheTrialGainedPage() throws Exception {
        Map<String, Object> user = logIn();
        Map<String, Object> invite = new LinkedHashMap<>();
        invite.put("activeId", "1");
        invite.put("inviterId", "100");
        invite.put("userId", "9103");
        invite.put("createTime", String.valueOf(System.currentTimeMillis()));
        // The invite row ties user 9103 to user 100 under activity 1.
        backend.store().insert("vipInvites", invite);                     // the third friend

        Activity page = open(QywkVipActivity.class);
        waitFor(page, "领取7天会员体验");
        Host.tap(page, "ll_invite_vip");
        // The gained page comes after a server answer, so the next screen is polled for.
        Activity gained = nextScreen();
        assertTrue(gained instanceof VipGetSuccessActivity);
        String text = waitFor(gained, "恭喜你");
        // The expiry is read from the user row that the server updated.
        long expire = Long.parseLong(String.valueOf(user.get("vipExpireTime")));
        assertTrue(text, text.contains("恭喜你，获取7天会员试用资格!\n会员有效期：\n"
                + day(expire - 7 * DAY) + "\n 至 \n" + day(expire)));
        // The trial runs 7 days, so expiry minus 7 days falls on today.
        assertEquals(day(System.currentTimeMillis()), day(expire - 7 * DAY));
        // The local VIP state is saved as "1" once the trial is granted.
        assertEquals("1", TasksLocalDataSource.getVipState());
    }

    @Test
    public void inviteForExperienceVipShowsTheActivityAndItsInvitedFriends() throws Exception {
        logIn();
        Activity page = open(QywkVipActivity.class);
        waitFor(page, "首月特惠");
        // The extra 500 ms let the page finish loading before the invite block is tapped.
        Host.idle(500);
        Host.tap(page, "ll_invite_vip");
        Activity invite = Host.next();
        assertTrue(invite instanceof InviteExperienceVipActivity);
        String text = waitFor(invite, "7天会员体验");
        assertTrue(text, text.contains("活动进行中"));
        // The seeded data gives 2 invited friends.
        assertTrue(text, text.contains("已邀请\n2\n人"));
        assertTrue(Host.find(invite, "btn_invite").isEnabled());

        Host.tap(invite, "tv_invite_record");
        Activity history = Host.next();
        assertTrue(history instanceof InvoitRecordPayHistoryActivity);
        // Phone numbers in the history are masked in the middle.
        text = waitFor(history, "139****9101");
        assertTrue(text, text.contains("本次活动已邀请\n2\n人\n139****9102"));
    }

    // ---- rules ----

    @Test
    public void withoutAnActivityTheInviteBlockOpensAnEmptyInvitePage() throws Exception {
        logIn();
        // Clearing every activity leaves the member page with none to open.
        backend.store().table("vipActivities").clear();
        Activity page = open(QywkVipActivity.class);
        waitFor(page, "首月特惠");
        Host.idle(500);
        Host.tap(page, "ll_invite_vip");
        // Peeking reads the started intent without taking it, so Host.next still returns the
        // screen below.
        Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // Without an activity, the page passes activeId "0" and status 3.
        assertEquals("0", started.getStringExtra("activeId"));
        assertEquals(3, started.getIntExtra("status", -1));
        Activity invite = Host.next();
        assertTrue(Host.text(invite), Host.text(invite).contains("暂无进行中的活动"));
        // With no activity running, the invite button is disabled.
        assertFalse(Host.find(invite, "btn_invite").isEnabled());
    }

    @Test
    public void theSlideshowMovesOnePageEveryFiveSecondsAfterReturns() throws Exception {
        logIn();
        // setup runs the activity through create, start and resume.
        ActivityController<QywkVipActivity> controller = Robolectric.buildActivity(QywkVipActivity.class).setup();
        Activity page = controller.get();
        waitFor(page, "首月特惠");
        for (int i = 0; i < 3; i++) {
            // Three pause and resume rounds; afterwards the slideshow must still move only once
            // every five seconds.
            controller.pause().resume();
            waitFor(page, "首月特惠");
        }
        Host.idle(300);
        ViewPager slides = (ViewPager) Host.find(page, "vp_vip");
        int start = slides.getCurrentItem();
        // After 4000 ms nothing has moved, at 5500 ms one page has passed, and at 10500 ms two
        // have.
        Host.idle(4000);
        assertEquals(start, slides.getCurrentItem());
        Host.idle(1500);
        assertEquals(start + 1, slides.getCurrentItem());
        Host.idle(5000);
        assertEquals(start + 2, slides.getCurrentItem());
    }

    @Test
    public void thePriceIsTheServersAndAnUnpaidPurchaseIsNotReported() throws Exception {
        logIn();
        // A wallet of 500 covers the 6-coin first month and leaves 500 - 6 = 494.
        Map<String, Object> wallet = wallet("500");
        Activity page = open(QywkVipActivity.class);
        waitFor(page, "首月特惠");
        // the first month costs 6 only once: after one paid month the page asks 15
        Host.tap(page, "ll_buy_month_vip");
        Host.tap(page, "iv_open_vip");
        waitFor(page, "剩余500");
        Host.tap(page, "btn_pay");
        waitForToast("支付成功");
        assertEquals("494", wallet.get("rechargeEarnMoney"));
        // Exactly one push message records the paid month.
        assertEquals(1, backend.store().table("pushMessages").size());   // the paid month reported
        // Once a month has been paid, the page shows 15 and the first-month offer is gone.
        assertTrue(waitFor(page, "￥15"), !Host.text(page).contains("首月特惠"));

        // a price the client made up is refused; the report of an order never paid is refused
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("userId", "100");
        order.put("buyWhat", "buyVip22");
        order.put("months", 3);
        order.put("price", "42");
        order.put("status", "0");
        // An unpaid quarter order is stored, so the report below refers to an order that was never
        // paid.
        backend.store().insert("orders", order);
        // Asking for a price of 6 on the client's word must return the refusal code 900001.
        assertEquals(Integer.valueOf(900001), post("college/account/collegeBuyCurriculumOrColumnOrVip",
                "\"price\":\"6\",\"buyWhat\":\"buyVip21\",\"rechargeTime\":\"1\",\"payMethod\":\"0\""));
        assertEquals(Integer.valueOf(900001), post("push/college/buyMember", "\"type\":\"季度会员\",\"money\":\"42\""));
        // The refused report adds no push message.
        assertEquals(1, backend.store().table("pushMessages").size());
    }

    /** Posts to the backend as the app does for user 100 and answers the reply's code. */
    private Integer post(String path, String fields) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL(Host.serverUrl() + "api/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // fields must be JSON members without braces; they are appended after the user id and the
        // token the app holds.
        String body = "{\"userId\":\"100\",\"tokenId\":\"" + TasksLocalDataSource.getToken() + "\"," + fields + "}";
        connection.getOutputStream().write(body.getBytes("UTF-8"));
        // Gson parses the reply into a plain Map, where JSON numbers become Double.
        Map<?, ?> reply = new Gson().fromJson(new java.io.InputStreamReader(connection.getInputStream(), "UTF-8"), Map.class);
        // Reading through Number turns the parsed Double code into an int.
        return ((Number) reply.get("code")).intValue();
    }
}
