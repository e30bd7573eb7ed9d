// Stand-in for the app's backend, which can't be had: membership and the VIP pages (VipService,
// LoginService.isVip). Membership is only ever read from the user's row
// (vipStartTime / vipExpireTime in milliseconds, vipKind "paid" or "trial"); the seed gives
// membership to no one. It is granted by a paid order (PayApi), by the one free trial of a user
// (7 days) and by the reward of an invitation activity once the user has invited enough friends.
// Also the VIP slideshow, the VIP column lists and events, the invitation activity and its
// records, and the referral sales records ("VIP sales centre").
package com.lorvora.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public class VipApi implements Router.Routes {

    static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    /** Length of the one free trial a user can take (the "7天免费试用" button). */
    static final int TRIAL_DAYS = 7;

    private final Store store;

    public VipApi(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.post("/api/qywkVip/isQywkVip", this::isQywkVip);
        router.post("/api/account/isVip", this::isVip);
        router.post("/api/qywkVip/LastBuyVipInfo", this::lastBuyVipInfo);
        router.post("/api/account/addProbationaryVip", this::addProbationaryVip);
        router.post("/api/push/college/buyMember", this::buyMember);
        router.post("/api/qywkVip/getCurrentOnlineActivity", this::currentOnlineActivity);
        router.post("/api/qywkVip/DaysVipActiveCheckDraw", this::checkDraw);
        router.post("/api/qywkVip/DaysVipActiveDraw", this::draw);
        router.post("/api/qywkVip/DaysVipInvitedUser", this::invitedUsers);
        router.post("/api/qywkVip/DaysVipInvitedQty", this::invitedQty);
        router.post("/api/college/getSlideshow", this::slideshow);
        router.post("/api/college/getColumnListHomepage", this::columnListHomepage);
        router.post("/api/college/activity/getVIPList", this::vipEvents);
        router.post("/api/vipsalescenter/queryVipSalesCenterList2", this::salesByDay);
        router.post("/api/vipsalescenter/getVipSalesCenterByTime", this::salesOfDay);
        router.post("/api/vipsalescenter/getVipSalesCenterCount", this::salesCount);
    }

    // ---- membership ----

    /**
     * Body {userId, qywkUserId, tokenId, qywkBrandId}; answers IsQywkVipBean with status "0" never
     * a member, "1" member until expireTime, "2" membership expired. Times are millisecond strings;
     * hasvipTime counts the days held; getProVip is 1 once the user has taken the free trial.
     */
    private Object isQywkVip(Request request) throws ApiException {
        synchronized (store) {
            Map<String, Object> user = store.requireUser(request);
            Map<String, Object> bean = membership(user);
            bean.put("status", status(user));
            return bean;
        }
    }

    /**
     * Body {userId, qywkUserId, tokenId, qywkBrandId}; answers IsVipBean: status "1" while a
     * membership runs, else "0"; yearVip 1 paid, 2 trial, 0 none (or over); expireType 0 running,
     * 1 paid membership over, 2 trial over, 3 never a member.
     */
    private Object isVip(Request request) throws ApiException {
        synchronized (store) {
            Map<String, Object> user = store.requireUser(request);
            Map<String, Object> bean = membership(user);
            bean.put("status", "1".equals(status(user)) ? "1" : "0");
            return bean;
        }
    }

    /** The fields IsQywkVipBean and IsVipBean share, from the user's row. */
    private static Map<String, Object> membership(Map<String, Object> user) {
        long now = System.currentTimeMillis();
        long expire = millis(user.get("vipExpireTime"));
        long start = millis(user.get("vipStartTime"));
        boolean trial = "trial".equals(user.get("vipKind"));
        boolean running = expire > now;
        long held = start == 0 ? 0 : (Math.min(now, expire) - start) / DAY_MILLIS;
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("expireTime", String.valueOf(expire));
        bean.put("hasvipTime", String.valueOf(Math.max(0, held)));
        bean.put("yearVip", running ? (trial ? 2 : 1) : 0);
        bean.put("expireType", expire == 0 ? 3 : running ? 0 : trial ? 2 : 1);
        bean.put("getProVip", Boolean.TRUE.equals(user.get("trialUsed")) ? 1 : 0);
        if (expire == 0) {
            bean.put("uservip", null);
        } else {
            Map<String, Object> uservip = new LinkedHashMap<>();
            uservip.put("id", user.get("id"));
            uservip.put("qywkUserId", user.get("id"));
            uservip.put("qywkBrandId", user.get("qywkBrandId"));
            uservip.put("expirseTime", String.valueOf(expire));
            uservip.put("createTime", String.valueOf(start));
            uservip.put("loadTimes", String.valueOf(Math.max(0, held)));
            bean.put("uservip", uservip);
        }
        return bean;
    }

    /** "0" never a member, "1" membership running, "2" membership over. */
    static String status(Map<String, Object> user) {
        long expire = millis(user.get("vipExpireTime"));
        return expire == 0 ? "0" : expire > System.currentTimeMillis() ? "1" : "2";
    }

    /**
     * Adds a membership period to the user's row: a running one is extended, else a new one starts
     * now. A paid period makes the membership paid; a trial keeps a running paid one paid.
     */
    static void grant(Map<String, Object> user, int months, int days, boolean paid) {
        long now = System.currentTimeMillis();
        long expire = millis(user.get("vipExpireTime"));
        boolean running = expire > now;
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(running ? expire : now);
        end.add(Calendar.MONTH, months);
        end.add(Calendar.DAY_OF_MONTH, days);
        if (!running) {
            user.put("vipStartTime", String.valueOf(now));
            user.put("vipKind", paid ? "paid" : "trial");
        } else if (paid) {
            user.put("vipKind", "paid");
        }
        user.put("vipExpireTime", String.valueOf(end.getTimeInMillis()));
    }

    /**
     * Body {userId, tokenId, ...}; answers LastBuyVipInfoBean: when the user last paid for a
     * yearly (y_time, buyVip23), monthly (m_time, buyVip21) and quarterly (q_time, buyVip22)
     * membership, as millisecond strings, or null for never (a first month is cheaper).
     */
    private Object lastBuyVipInfo(Request request) throws ApiException {
        synchronized (store) {
            Map<String, Object> user = store.requireUser(request);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("y_time", PayApi.lastPaid(store, user, "buyVip23"));
            bean.put("m_time", PayApi.lastPaid(store, user, "buyVip21"));
            bean.put("q_time", PayApi.lastPaid(store, user, "buyVip22"));
            return bean;
        }
    }

    /**
     * Body {userId, tokenId, ...}; the free trial: 7 days of trial membership, once per user and
     * not while a paid membership runs. Answers the message the app toasts.
     */
    private Object addProbationaryVip(Request request) throws ApiException {
        synchronized (store) {
            Map<String, Object> user = store.requireUser(request);
            if (Boolean.TRUE.equals(user.get("trialUsed"))) {
                throw new ApiException(ApiException.BAD_REQUEST, "您已领取过会员试用");
            }
            if ("1".equals(status(user)) && !"trial".equals(user.get("vipKind"))) {
                throw new ApiException(ApiException.BAD_REQUEST, "您已是会员，无需试用");
            }
            grant(user, 0, TRIAL_DAYS, false);
            user.put("trialUsed", true);
            return "领取成功，获得" + TRIAL_DAYS + "天会员试用";
        }
    }

    /**
     * Body {userId, tokenId, qywkUserId, type, money}: the app reports a membership it bought so
     * the purchase notice is sent. Only a paid, not yet reported membership order of that amount
     * counts; the notice is kept in pushMessages. An unpaid order is refused.
     */
    private Object buyMember(Request request) throws ApiException {
        String type = request.required("type");
        String money = request.required("money");
        synchronized (store) {
            Map<String, Object> user = store.requireUser(request);
            Map<String, Object> order = null;
            for (Map<String, Object> row : store.table("orders")) {
                if (String.valueOf(user.get("id")).equals(row.get("userId")) && "1".equals(row.get("status"))
                        && PayApi.isVipOrder(row) && !Boolean.TRUE.equals(row.get("reported"))
                        && PayApi.sameMoney(row.get("price"), money)) {
                    order = row;
                }
            }
            if (order == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "没有已支付的会员订单");
            }
            order.put("reported", true);
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("userId", user.get("id"));
            message.put("orderId", order.get("id"));
            message.put("content", "您已成功开通" + type + "，支付" + money + "元");
            message.put("createTime", String.valueOf(System.currentTimeMillis()));
            store.insert("pushMessages", message);
            return "通知已发送";
        }
    }

    // ---- invitation activity ("邀好友领会员") ----

    /**
     * Body {userId, tokenId, ...}; answers CurrentOnlineActivityBean of the running activity (else
     * the next one, else the last one; null when there is none): id, startTime and endTime in
     * seconds, vipDays of the reward, and status 1 while the user has not drawn it, 2 once drawn.
     */
    private Object currentOnlineActivity(Request request) throws ApiException {
        synchronized (store) {
            Map<String, Object> user = store.requireUser(request);
            long now = System.currentTimeMillis() / 1000;
            Map<String, Object> running = null;
            Map<String, Object> next = null;
            Map<String, Object> last = null;
            for (Map<String, Object> row : store.table("vipActivities")) {
                long start = millis(row.get("startTime"));
                long end = millis(row.get("endTime"));
                if (start <= now && now <= end) {
                    running = row;
                } else if (start > now && (next == null || start < millis(next.get("startTime")))) {
                    next = row;
                } else if (end < now && (last == null || end > millis(last.get("endTime")))) {
                    last = row;
                }
            }
            Map<String, Object> activity = running != null ? running : next != null ? next : last;
            if (activity == null) {
                return null;
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", activity.get("id"));
            bean.put("startTime", String.valueOf(activity.get("startTime")));
            bean.put("endTime", String.valueOf(activity.get("endTime")));
            bean.put("vipDays", ((Number) activity.get("vipDays")).intValue());
            bean.put("status", drawn(activity, user) ? 2 : 1);
            return bean;
        }
    }

    /** Body {activeId, userId, tokenId}; "1" when the user may draw the reward now, else "0". */
    private Object checkDraw(Request request) throws ApiException {
        synchronized (store) {
            Map<String, Object> user = store.requireUser(request);
            Map<String, Object> activity = store.find("vipActivities", "id", request.str("activeId"));
            return activity != null && drawRefusal(activity, user) == null ? "1" : "0";
        }
    }

    /**
     * Body {activeId, userId, tokenId}; draws the reward of the activity: vipDays of trial
     * membership (added to a running membership), once per user, while the activity runs and once
     * the user has invited the activity's inviteQty friends.
     */
    private Object draw(Request request) throws ApiException {
        synchronized (store) {
            Map<String, Object> user = store.requireUser(request);
            Map<String, Object> activity = store.find("vipActivities", "id", request.str("activeId"));
            if (activity == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "活动不存在");
            }
            String refusal = drawRefusal(activity, user);
            if (refusal != null) {
                throw new ApiException(ApiException.BAD_REQUEST, refusal);
            }
            grant(user, 0, ((Number) activity.get("vipDays")).intValue(), false);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("activeId", activity.get("id"));
            row.put("userId", user.get("id"));
            row.put("drawTime", String.valueOf(System.currentTimeMillis()));
            store.insert("vipDraws", row);
            return "领取成功";
        }
    }

    /** Why the user may not draw the activity's reward now, or null when they may. */
    private String drawRefusal(Map<String, Object> activity, Map<String, Object> user) {
        long now = System.currentTimeMillis() / 1000;
        if (now < millis(activity.get("startTime"))) {
            return "活动尚未开始";
        }
        if (now > millis(activity.get("endTime"))) {
            return "活动已结束";
        }
        if (drawn(activity, user)) {
            return "您已领取过本次活动的会员";
        }
        int missing = ((Number) activity.get("inviteQty")).intValue() - invites(activity.get("id"), user).size();
        if (missing > 0) {
            return "还需邀请" + missing + "位好友才能领取";
        }
        return null;
    }

    private boolean drawn(Map<String, Object> activity, Map<String, Object> user) {
        for (Map<String, Object> row : store.table("vipDraws")) {
            if (same(row.get("activeId"), activity.get("id")) && same(row.get("userId"), user.get("id"))) {
                return true;
            }
        }
        return false;
    }

    /** The rows of vipInvites: friends the user invited to the activity, in order of joining. */
    private List<Map<String, Object>> invites(Object activeId, Map<String, Object> user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : store.table("vipInvites")) {
            if (same(row.get("activeId"), activeId) && same(row.get("inviterId"), user.get("id"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Body {activeId, userId, tokenId}; answers a list of DaysVipInvitedUserBean {headImage,
     * userName (the friend's phone number), drawTime (ms), drawDateString}: the friends the user
     * invited to the activity, newest first.
     */
    private Object invitedUsers(Request request) throws ApiException {
        String activeId = request.required("activeId");
        synchronized (store) {
            Map<String, Object> user = store.requireUser(request);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> invite : invites(activeId, user)) {
                Map<String, Object> friend = store.find("users", "id", invite.get("userId"));
                if (friend == null) {
                    continue;
                }
                long time = millis(invite.get("createTime"));
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("headImage", friend.get("headImage"));
                bean.put("userName", friend.get("name"));
                bean.put("drawTime", time);
                bean.put("drawDateString", format(time, "yyyy-MM-dd HH:mm"));
                list.add(0, bean);
            }
            return list;
        }
    }

    /** Body {activeId, userId, tokenId}; answers how many friends the user invited, as a string. */
    private Object invitedQty(Request request) throws ApiException {
        String activeId = request.required("activeId");
        synchronized (store) {
            return String.valueOf(invites(activeId, store.requireUser(request)).size());
        }
    }

    // ---- VIP page: slideshow, columns, events ----

    /**
     * Body {isVip, userId, ...} (guests too); answers {imageDomain, list} of the slideshow whose
     * isVip matches ("2" the VIP pages), in sortId order: VipHeaderPicEntity rows {id, type (0
     * curriculum, 1 column, 2 web page), title, url (one below the server root gets the root in
     * front), headImage, qywkColumnId, qywkCurriculumId}.
     */
    private Object slideshow(Request request) {
        String isVip = request.str("isVip");
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> row : store.table("slideshows")) {
                if (same(row.get("isVip"), isVip)) {
                    Map<String, Object> bean = new LinkedHashMap<>(row);
                    String url = String.valueOf(row.get("url"));
                    if (!url.isEmpty() && !url.startsWith("http")) {
                        bean.put("url", request.baseUrl() + url);
                    }
                    list.add(bean);
                }
            }
        }
        list.sort(Comparator.comparingLong(row -> millis(row.get("sortId"))));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("imageDomain", request.baseUrl());
        bean.put("list", list);
        return bean;
    }

    /**
     * Body {pageNum, pageSize} and one filter (guests too): vipIsfree "2" the columns free for
     * members, newExpress "2" the new ones (newest update first), discount N the ones members buy
     * below N percent; any other flag of a column row (selected, isfirstfree) filters by equality.
     * Answers {countPage, list} of column rows (VipColumnListHomePageEntity).
     */
    private Object columnListHomepage(Request request) {
        List<Predicate<Map<String, Object>>> filters = new ArrayList<>();
        for (String flag : new String[] {"vipIsfree", "newExpress", "selected", "isfirstfree"}) {
            String value = request.str(flag);
            if (value != null) {
                filters.add(row -> same(row.get(flag), value));
            }
        }
        String discount = request.str("discount");
        if (discount != null) {
            double below = Double.parseDouble(discount);
            filters.add(row -> row.get("discount") != null
                    && Double.parseDouble(String.valueOf(row.get("discount"))) < below);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> row : store.table("columns")) {
                if (filters.stream().allMatch(f -> f.test(row))) {
                    rows.add(new LinkedHashMap<>(row));
                }
            }
        }
        if (request.str("newExpress") != null) {
            rows.sort(Comparator.comparingLong((Map<String, Object> row) -> millis(row.get("updateTime"))).reversed());
        }
        return page(request, rows);
    }

    /**
     * Body {pageNum, pageSize, userId} (guests too); answers {countPage, list} of the VIP events
     * {id, title, image, link}, newest first; a link below the server root gets the root in front.
     */
    private Object vipEvents(Request request) {
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> row : store.table("vipEvents")) {
                Map<String, Object> bean = new LinkedHashMap<>(row);
                String link = String.valueOf(row.get("link"));
                if (!link.startsWith("http")) {
                    bean.put("link", request.baseUrl() + link);
                }
                rows.add(bean);
            }
        }
        rows.sort(Comparator.comparingLong((Map<String, Object> row) -> millis(row.get("createTime"))).reversed());
        return page(request, rows);
    }

    // ---- referral sales ("VIP sales centre"): paid membership orders of users the user invited ----

    /** The user's referral sales: paid membership orders of users whose referrerId is the user. */
    private List<Map<String, Object>> sales(Map<String, Object> user) {
        List<Map<String, Object>> sales = new ArrayList<>();
        for (Map<String, Object> order : store.table("orders")) {
            Map<String, Object> buyer = store.find("users", "id", order.get("userId"));
            if (buyer != null && same(buyer.get("referrerId"), user.get("id"))
                    && "1".equals(order.get("status")) && PayApi.isVipOrder(order)) {
                Map<String, Object> sale = new LinkedHashMap<>();
                sale.put("userName", buyer.get("name"));
                sale.put("userId", buyer.get("id"));
                sale.put("time", millis(order.get("paidTime")));
                sales.add(sale);
            }
        }
        sales.sort(Comparator.comparingLong((Map<String, Object> sale) -> (Long) sale.get("time")).reversed());
        return sales;
    }

    /**
     * Body {userId, tokenId, pageNum, pageSize}; answers QueryVipSalesCenterList2Entity: orderCount
     * (all sales), and per day (newest first, paged by day) createTime "yyyy-MM-dd", the first
     * three buyers' names and moreOrder 1 when the day has more.
     */
    private Object salesByDay(Request request) throws ApiException {
        synchronized (store) {
            List<Map<String, Object>> sales = sales(store.requireUser(request));
            Map<String, List<String>> days = new LinkedHashMap<>();
            for (Map<String, Object> sale : sales) {
                days.computeIfAbsent(format((Long) sale.get("time"), "yyyy-MM-dd"), d -> new ArrayList<>())
                        .add(String.valueOf(sale.get("userName")));
            }
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map.Entry<String, List<String>> day : days.entrySet()) {
                List<Map<String, Object>> names = new ArrayList<>();
                for (String name : day.getValue().subList(0, Math.min(3, day.getValue().size()))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("userName", name);
                    names.add(row);
                }
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("createTime", day.getKey());
                group.put("moreOrder", day.getValue().size() > 3 ? 1 : 0);
                group.put("list", names);
                groups.add(group);
            }
            Map<String, Object> bean = page(request, groups);
            bean.put("orderCount", String.valueOf(sales.size()));
            return bean;
        }
    }

    /** Body {userId, tokenId, orderTime "yyyy-MM-dd", pageNum, pageSize}; the buyers of that day. */
    private Object salesOfDay(Request request) throws ApiException {
        String day = request.required("orderTime");
        synchronized (store) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> sale : sales(store.requireUser(request))) {
                if (day.equals(format((Long) sale.get("time"), "yyyy-MM-dd"))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("userName", sale.get("userName"));
                    rows.add(row);
                }
            }
            return page(request, rows);
        }
    }

    /** Body {userId, tokenId}; answers {saleVipCount}: how many invited friends became members. */
    private Object salesCount(Request request) throws ApiException {
        synchronized (store) {
            long buyers = sales(store.requireUser(request)).stream().map(s -> s.get("userId")).distinct().count();
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("saleVipCount", buyers);
            return bean;
        }
    }

    // ---- helpers ----

    /** {countPage, list} of the page pageNum (from 1) of pageSize rows (10 when not sent). */
    static Map<String, Object> page(Request request, List<Map<String, Object>> rows) {
        int pageNum = Math.max(1, intOr(request.str("pageNum"), 1));
        int pageSize = Math.max(1, intOr(request.str("pageSize"), 10));
        int from = Math.min(rows.size(), (pageNum - 1) * pageSize);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("countPage", (rows.size() + pageSize - 1) / pageSize);
        bean.put("list", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize))));
        return bean;
    }

    private static int intOr(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    static long millis(Object value) {
        if (value == null || String.valueOf(value).isEmpty()) {
            return 0;
        }
        return value instanceof Number ? ((Number) value).longValue()
                : Long.parseLong(String.valueOf(value));
    }
}
