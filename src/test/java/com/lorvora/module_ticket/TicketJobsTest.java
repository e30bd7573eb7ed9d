/*
 * Exercises the ticket screens under Robolectric against the test backend: event home, session
 * detail and hotel, sign-up with order creation, the pay result and my tickets. setUp logs user
 * 100 in and zeroes NoDoubleClickUtil's static timer before each test. Screens are opened with
 * string extras through Host and awaited by polling, either on their text (waitFor) or on a
 * condition (waitUntil). Order effects are checked directly in the backend's ticketOrders table.
 * Tests mark an order paid by writing to the row that signUp returns.
 */
package com.lorvora.module_ticket;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.lorvora.backend.Backend;
import com.lorvora.host.Host;
import com.lorvora.lib.api_net.CustomerBean;
import com.lorvora.lib.content.Constant;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.module_ticket.activity.TicketApplyActivity;
import com.lorvora.module_ticket.activity.TicketHomeActivity;
import com.lorvora.module_ticket.activity.TicketHotalDetailActivity;
import com.lorvora.module_ticket.activity.TicketMyTicketActivity;
import com.lorvora.module_ticket.activity.TicketSignUpActivity;
import com.lorvora.module_ticket.activity.TicketTicketDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Event tickets: home, session and hotel, sign up and pay, my tickets. */
@RunWith(RobolectricTestRunner.class)
public class TicketJobsTest {

    /**
     * Set in setUp and stopped in tearDown; its store holds the sessions, hotels and ticketOrders
     * the tests inspect.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.backend();
        logIn();
        // The double-tap guard keeps the last tap in a static; each test's clock starts afresh.
        java.lang.reflect.Field last = NoDoubleClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The field is static, so null is passed as the target object.
        last.setLong(null, 0);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Logs the demo user in as the login screen leaves it: state, token and the CustomerBean. */
    private void logIn() {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("tokenId", backend.store().newToken("100"));
        bean.put("user", backend.store().find("users", "id", "100"));
        // The JSON round trip builds the CustomerBean the way a server login reply would be
        // parsed.
        CustomerBean customer = new Gson().fromJson(new Gson().toJson(bean), CustomerBean.class);
        TasksLocalDataSource.saveLoginState(true);
        TasksLocalDataSource.saveToken(customer.getTokenId());
        TasksLocalDataSource.savePersonalInfo(customer);
        // Image paths then resolve against the test server.
        TasksLocalDataSource.setImageDomain(Host.serverUrl());
    }

    /** The screen's text once it shows part (the answer from the backend has come), or after 4 s. */
    private static String waitFor(Activity activity, String part) {
        // Forty rounds of 100 ms make the 4 s limit; the text is returned either way so the
        // assertion can print it.
        for (int i = 0; i < 40 && !Host.text(activity).contains(part); i++) {
            Host.idle(100);
        }
        return Host.text(activity);
    }

    /**
     * Arguments are read as key, value pairs. An odd count fails on the last key, because pairs[i
     * + 1] is read past the end.
     */
    private static Bundle extras(String... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        return bundle;
    }

    private Activity session(String id, String status) throws Exception {
        // The caller supplies the status a session list would pass along: tests use "1" for an
        // open session and "2" for a sold-out one.
        return Host.open(TicketApplyActivity.class.getName(), extras("eventId", id, "status", status));
    }

    /** Waits (up to 4 s) for the backend's answer to have had its effect. */
    private static void waitUntil(java.util.function.BooleanSupplier done) {
        // On timeout it returns quietly, leaving the caller's assertions to report what did not
        // happen.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            Host.idle(100);
        }
    }

    /** Signs the demo user up for a session as the sign-up screen does, and answers the order. */
    private Map<String, Object> signUp(String sessionId) throws Exception {
        Activity signUp = Host.open(TicketSignUpActivity.class.getName(), extras("eventId", sessionId));
        Host.type(signUp, "et_name", "张三");
        // The count is taken before the tap so the wait notices a new order even when earlier
        // orders exist.
        int before = backend.store().table("ticketOrders").size();
        Host.tap(signUp, "tv_pay");
        waitUntil(() -> backend.store().table("ticketOrders").size() > before);
        List<Map<String, Object>> orders = backend.store().table("ticketOrders");
        // The newest order is the last row. Callers put "paid" on this map and rely on the store
        // seeing the change.
        return orders.get(orders.size() - 1);
    }

    @Test
    public void ticketHomeShowsTheEventPicturesAndSessions() throws Exception {
        // The route path is resolved by Host; the next line checks that it reached
        // TicketHomeActivity.
        Activity home = Host.open("/ticket/home", extras("ticketId", "1"));
        assertTrue(home instanceof TicketHomeActivity);
        String text = waitFor(home, "培训场次");
        assertTrue(text, text.contains("已有588人报名参加\n活动介绍\n培训场次"));
        assertEquals(2, ((RecyclerView) Host.find(home, "rv_list")).getAdapter().getItemCount());

        ((ViewPager) Host.find(home, "vp_detail")).setCurrentItem(1);
        // Page 1 of vp_detail is the session list; the test waits for its last entry.
        text = waitFor(home, "南京站");
        // Each session shows its title, its date and its state; the three sessions cover three
        // different states.
        assertTrue(text, text.contains("城市巡回训练营·杭州站\n2030.06.01\n进行中"));
        assertTrue(text, text.contains("城市巡回训练营·上海站\n2030.07.06\n已售罄"));
        assertTrue(text, text.contains("城市巡回训练营·南京站\n2023.09.16\n已结束"));
    }

    @Test
    public void sessionDetailAndItsHotel() throws Exception {
        Activity home = Host.open("/ticket/home", extras("ticketId", "1"));
        waitFor(home, "培训场次");
        ((ViewPager) Host.find(home, "vp_detail")).setCurrentItem(1);
        waitFor(home, "南京站");
        // The session row is pressed by its title text.
        Host.press(home, "城市巡回训练营·杭州站");
        Activity apply = Host.next();
        assertTrue(apply instanceof TicketApplyActivity);
        String text = waitFor(apply, "主办方");
        // The detail text runs from the back button and title down to the price and signed-up
        // count.
        assertTrue(text, text.startsWith("返回\n杭州站\n城市巡回训练营·杭州站\n2030.06.01\n¥199\n已有120人报名参加"));
        assertTrue(text, text.contains("主办方：晨光课堂\n票务信息：杭州站门票：199"));
        assertTrue(text, text.endsWith("客服\n立即报名"));

        // The address link opens the hotel detail.
        Host.tap(apply, "tv_enter_detail_address");
        Activity hotel = Host.next();
        assertTrue(hotel instanceof TicketHotalDetailActivity);
        assertTrue(waitFor(hotel, "西湖"), Host.text(hotel).contains(
                "西湖文澜酒店\n详细地址：杭州市西湖区文三路 98 号\n星级：四星级\n联系电话：0571-00000000\n学员协议价 388 元/晚，含双早\n距会场步行 5 分钟"));
    }

    @Test
    public void aHotelWithoutRemarksShowsItsOtherDetails() throws Exception {
        // Removing the remark from stored hotel 22 makes the server answer without that field.
        backend.store().find("ticketHotels", "id", "22").remove("remark");
        Bundle extras = new Bundle();
        extras.putString("hotelId", "22");
        // This test starts the hotel screen from an explicit Intent carrying only hotelId, not
        // through a route.
        Activity hotel = Host.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                TicketHotalDetailActivity.class).putExtras(extras));
        assertTrue(waitFor(hotel, "徐汇"), Host.text(hotel).contains(
                "徐汇漕溪酒店\n详细地址：上海市徐汇区漕溪北路 188 号\n星级：五星级\n联系电话：021-00000000"));
        // No server error is shown for the missing remark.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void soldOutAndStartedSessionsCannotBeSignedUpFor() throws Exception {
        // Session 12 is opened with the sold-out status, so the screen's button text is the
        // sold-out label.
        Activity soldOut = session("12", "2");
        assertTrue(Host.text(soldOut), Host.text(soldOut).endsWith("已售罄"));
        // Pressing the sold-out label must start no screen.
        Host.press(soldOut, "已售罄");
        assertNull(Host.next());

        // The server refuses them too, whatever screen asks.
        Activity signUp = Host.open(TicketSignUpActivity.class.getName(), extras("eventId", "13"));
        Host.type(signUp, "et_name", "张三");
        Host.tap(signUp, "tv_pay");
        // Any toast ends the wait; the next line checks it is the refusal text.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("报名已结束", ShadowToast.getTextOfLatestToast());
        // The refusal leaves no order behind.
        assertTrue(backend.store().table("ticketOrders").isEmpty());
    }

    @Test
    public void signUpCreatesTheOrderAndHandsItToWeChatPayUnpaid() throws Exception {
        Activity apply = session("11", "1");
        // Signing up from an open session leads to the sign-up screen.
        Host.press(apply, "立即报名");
        Activity signUp = Host.next();
        assertTrue(signUp instanceof TicketSignUpActivity);
        String text = waitFor(signUp, "¥199");
        assertTrue(text, text.contains("杭州站 · 城市巡回训练营·杭州站\n2030.06.01-2030.06.02\n¥199"));

        // The 1 s pause moves past the double-tap window before the first tap on pay.
        Host.idle(1000);
        Host.tap(signUp, "tv_pay");
        // An empty name gives the name prompt and creates no order.
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.store().table("ticketOrders").isEmpty());

        Host.type(signUp, "et_name", "张三");
        // A second pause for the same window before the second tap.
        Host.idle(1000);
        Host.tap(signUp, "tv_pay");
        List<Map<String, Object>> orders = backend.store().table("ticketOrders");
        // The wait ends only when the first order's id equals Constant.ticket_pay_id. It therefore
        // covers both the order being created and the app storing its id for payment.
        waitUntil(() -> !orders.isEmpty() && orders.get(0).get("id").equals(Constant.ticket_pay_id));

        assertEquals(1, orders.size());
        Map<String, Object> order = orders.get(0);
        assertEquals("张三", order.get("name"));
        assertEquals("13800000000", order.get("mobile"));
        // The price is stored as the string "199", the same as the price shown on screen.
        assertEquals("199", order.get("price"));
        // The new order holds false for "paid" until a payment marks it.
        assertEquals(false, order.get("paid"));
        assertEquals(order.get("id"), Constant.ticket_pay_id);
        assertEquals(7, Constant.WX_PAY_ACTIVITY_TYPE);
        // WeChat is not there: no answer comes, the user stays on the sign-up screen.
        assertNull(Host.next());
        assertFalse(signUp.isFinishing());
        // An unpaid order is no ticket: no seat taken.
        assertTrue(waitFor(session("11", "1"), "人报名参加").contains("已有120人报名参加"));
    }

    @Test
    public void payResultShowsSuccessAndFailure() throws Exception {
        // The order is marked paid on the returned row before the result screens are opened.
        signUp("11").put("paid", true);

        // resultStr "1" opens the success layout; "0" below opens the failure layout.
        Activity paid = Host.open("com.lorvora.module_ticket.activity.TicketPayResultActivity", extras("resultStr", "1"));
        assertEquals("支付成功\n查看票务详情\n返回首页", Host.text(paid));
        Host.press(paid, "查看票务详情");
        Activity ticket = Host.next();
        assertTrue(ticket instanceof TicketTicketDetailActivity);
        String text = waitFor(ticket, "票号");
        // The ticket number shown is Constant.ticket_pay_id, the id of the order just paid.
        assertTrue(text, text.contains("票号：" + Constant.ticket_pay_id + "\n有效，凭此票入场"));

        Activity failed = Host.open("com.lorvora.module_ticket.activity.TicketPayResultActivity", extras("resultStr", "0"));
        assertEquals("支付失败\n重新报名\n返回首页", Host.text(failed));
        Host.press(failed, "重新报名");
        // Choosing to sign up again closes the result screen.
        assertTrue(failed.isFinishing());
    }

    @Test
    public void myTicketsListPaidTicketsAndOpenTheirDetail() throws Exception {
        Activity none = Host.open(TicketMyTicketActivity.class.getName(), new Bundle());
        // Before any order the list shows only its title and the empty text.
        assertTrue(waitFor(none, "暂无门票"), Host.text(none).endsWith("我的门票\n暂无门票"));

        Map<String, Object> order = signUp("11");
        // Only after this put does the order count as a paid ticket for the list.
        order.put("paid", true);

        Activity mine = Host.open(TicketMyTicketActivity.class.getName(), new Bundle());
        String text = waitFor(mine, "杭州站");
        assertTrue(text, text.contains("城市巡回训练营·杭州站\n2030.06.01 "));
        assertTrue(text, text.contains("\n杭州市西湖区文三路 100 号"));
        Host.press(mine, "城市巡回训练营·杭州站");
        Activity detail = Host.next();
        assertTrue(detail instanceof TicketTicketDetailActivity);
        assertTrue(waitFor(detail, "票号"), Host.text(detail).contains("票号：" + order.get("id")));
        // A paid ticket takes a seat.
        assertTrue(waitFor(session("11", "1"), "人报名参加").contains("已有121人报名参加"));
    }

    @Test
    public void unpaidOrderHasNoTicketDetail() throws Exception {
        String orderId = String.valueOf(signUp("11").get("id"));
        // Clearing earlier toasts lets the wait below see only the detail screen's toast.
        ShadowToast.reset();

        Activity detail = Host.open(TicketTicketDetailActivity.class.getName(), extras("ticketId", orderId));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("门票不存在或尚未支付", ShadowToast.getTextOfLatestToast());
        // No ticket number may be rendered for an unpaid order.
        assertFalse(Host.text(detail), Host.text(detail).contains("票号"));
    }
}
