// Stand-in for the app's backend, which can't be had: event tickets (TicketService, paths under
// onby/api/v1/, form bodies). Tables:
// - ticketActivities: an event {id, name, coverImg, extensionImg, objectValue (a JSON array, as
//   text, of intro picture paths)};
// - ticketSites: its sessions {id, activityId, cityName, name, coverImg, startTime, endTime (ms),
//   ticketPrice, capacity, offlineEnrolled (seats taken outside the app), address, landmark,
//   hotelId, sponsor, objectValue};
// - ticketHotels: {id, coverImg, name, address, stars, contactInfo, remark ('&' between lines)};
// - ticketOrders: written by sign-up {id, siteId, userId, name, mobile, price, paid, ticketStatus,
//   createTime}. An order is created unpaid and nothing here pays it (WeChat Pay is not there); a
//   paid order is a ticket: it counts as a taken seat and shows in the user's tickets. ticketStatus
//   "2" used, "3" refunded, "5" void may be set on a ticket; otherwise it is "1" valid, or "4"
//   expired once its session has ended.
// A session's state is worked out on each call: "3" sign-up closed once it has started, "2" sold
// out when its seats are taken, else "1" open.
package com.lorvora.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TicketApi implements Router.Routes {

    private static final String BASE = "/api/onby/api/v1/";

    private final Store store;

    public TicketApi(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.post(BASE + "cms/activity/get", this::activity);
        router.post(BASE + "cms/activitySite/getList", this::sites);
        router.post(BASE + "cms/activitySite/get", this::site);
        router.post(BASE + "cms/hotel/get", this::hotel);
        router.post(BASE + "ecommerce/pay/add", this::signUp);
        router.post(BASE + "cms/activityTicket/getList", this::myTickets);
        router.post(BASE + "cms/activityTicket/get", this::ticket);
    }

    /**
     * Form {id}, or no id for the current event (the one added last); answers TicketHomeBean
     * {id, name, coverImg, extensionImg, enrollCounts (all its sessions), objectDetail{objectValue}}.
     */
    private Object activity(Request request) throws ApiException {
        String id = request.str("id");
        synchronized (store) {
            List<Map<String, Object>> activities = store.table("ticketActivities");
            Map<String, Object> activity = id == null || id.isEmpty()
                    ? (activities.isEmpty() ? null : activities.get(activities.size() - 1))
                    : store.find("ticketActivities", "id", id);
            if (activity == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "活动不存在");
            }
            long enrolled = 0;
            for (Map<String, Object> site : sitesOf(String.valueOf(activity.get("id")))) {
                enrolled += enrolled(site);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            for (String key : new String[] {"id", "name", "coverImg", "extensionImg"}) {
                bean.put(key, activity.get(key));
            }
            bean.put("enrollCounts", String.valueOf(enrolled));
            bean.put("objectDetail", objectDetail(activity));
            return bean;
        }
    }

    /**
     * Form {id (the event), pageSize, currentPage}; answers TicketHomeListBean {records: [{id,
     * name, coverImg, startTime, status}], total, size, current, pages}.
     */
    private Object sites(Request request) throws ApiException {
        String id = request.required("id");
        int size = StudyApi.number(request, "pageSize", 10);
        int current = StudyApi.number(request, "currentPage", 1);
        synchronized (store) {
            List<Map<String, Object>> sites = sitesOf(id);
            List<Map<String, Object>> records = new ArrayList<>();
            int from = Math.min(sites.size(), (current - 1) * size);
            for (Map<String, Object> site : sites.subList(from, Math.min(sites.size(), from + size))) {
                Map<String, Object> record = new LinkedHashMap<>();
                for (String key : new String[] {"id", "name", "coverImg", "startTime"}) {
                    record.put(key, text(site.get(key)));
                }
                record.put("status", status(site));
                records.add(record);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("records", records);
            bean.put("total", sites.size());
            bean.put("size", size);
            bean.put("current", current);
            bean.put("pages", (sites.size() + size - 1) / size);
            return bean;
        }
    }

    /**
     * Form {id}; answers TicketApplyBean {cityName, coverImg, name, startTime, endTime,
     * ticketPrice, siteEnrollCounts, address, landmark, hotelId, sponsor, objectDetail{objectValue}}.
     */
    private Object site(Request request) throws ApiException {
        synchronized (store) {
            Map<String, Object> site = siteById(request.required("id"));
            Map<String, Object> bean = new LinkedHashMap<>();
            for (String key : new String[] {"cityName", "coverImg", "name", "startTime", "endTime",
                    "ticketPrice", "address", "landmark", "hotelId", "sponsor"}) {
                bean.put(key, text(site.get(key)));
            }
            bean.put("siteEnrollCounts", String.valueOf(enrolled(site)));
            bean.put("objectDetail", objectDetail(site));
            return bean;
        }
    }

    /** Form {id}; answers TicketHotelBean {coverImg, name, address, stars, contactInfo, remark}. */
    private Object hotel(Request request) throws ApiException {
        Map<String, Object> hotel = store.find("ticketHotels", "id", request.required("id"));
        if (hotel == null) {
            throw new ApiException(ApiException.BAD_REQUEST, "酒店信息不存在");
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        for (String key : new String[] {"coverImg", "name", "address", "stars", "contactInfo", "remark"}) {
            bean.put(key, text(hotel.get(key)));
        }
        return bean;
    }

    /**
     * Form {id (the session), name, mobile, userId, tokenId}: signs the attendee up for an open
     * session at the session's price and creates the unpaid order. Answers WxPayUnifiedorderBean
     * {appid, prepayid, noncestr, timestamp, paySign, param{id: the order id}}.
     */
    private Object signUp(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        String name = request.required("name");
        String mobile = request.required("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiException(ApiException.BAD_REQUEST, "请填写正确的手机号");
        }
        Map<String, Object> order = new LinkedHashMap<>();
        synchronized (store) {
            Map<String, Object> site = siteById(request.required("id"));
            String status = status(site);
            if ("2".equals(status)) {
                throw new ApiException(ApiException.BAD_REQUEST, "门票已售罄");
            } else if ("3".equals(status)) {
                throw new ApiException(ApiException.BAD_REQUEST, "报名已结束");
            }
            order.put("siteId", String.valueOf(site.get("id")));
            order.put("userId", String.valueOf(user.get("id")));
            order.put("name", name);
            order.put("mobile", mobile);
            order.put("price", text(site.get("ticketPrice")));
            order.put("paid", false);
            order.put("ticketStatus", "1");
            order.put("createTime", System.currentTimeMillis());
            store.insert("ticketOrders", order);
        }
        String appId = store.setting("wxAppId");
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("id", order.get("id"));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("appid", appId);
        bean.put("prepayid", prepayId);
        bean.put("noncestr", nonce);
        bean.put("timestamp", timestamp);
        bean.put("paySign", sha256(appId + "&" + prepayId + "&" + nonce + "&" + timestamp));
        bean.put("param", param);
        return bean;
    }

    /**
     * Form {mobile}, headers {userId, tokenId, mobile}; answers the user's tickets (paid orders),
     * newest first, as a list of TicketMyTicketBean {id, name, coverImg, startTime, status,
     * address}.
     */
    private Object myTickets(Request request) throws ApiException {
        Map<String, Object> user = store.userByToken(request.header("tokenId"));
        String userId = request.header("userId");
        if (user == null || (userId != null && !userId.equals(String.valueOf(user.get("id"))))) {
            throw new ApiException(ApiException.NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        synchronized (store) {
            List<Map<String, Object>> orders = new ArrayList<>();
            for (Map<String, Object> order : store.table("ticketOrders")) {
                if (isTicketOf(order, user)) {
                    orders.add(order);
                }
            }
            orders.sort(Comparator.comparingLong((Map<String, Object> o) -> ((Number) o.get("createTime")).longValue()).reversed());
            List<Map<String, Object>> tickets = new ArrayList<>();
            for (Map<String, Object> order : orders) {
                tickets.add(ticketBean(order));
            }
            return tickets;
        }
    }

    /** Form {id, userId, tokenId}; answers one of the user's tickets as TicketMyTicketBean. */
    private Object ticket(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        synchronized (store) {
            Map<String, Object> order = store.find("ticketOrders", "id", request.required("id"));
            if (order == null || !isTicketOf(order, user)) {
                throw new ApiException(ApiException.BAD_REQUEST, "门票不存在或尚未支付");
            }
            return ticketBean(order);
        }
    }

    // ---- helpers (callers hold the store's lock) ----

    private List<Map<String, Object>> sitesOf(String activityId) {
        List<Map<String, Object>> sites = new ArrayList<>();
        for (Map<String, Object> site : store.table("ticketSites")) {
            if (activityId.equals(String.valueOf(site.get("activityId")))) {
                sites.add(site);
            }
        }
        return sites;
    }

    private Map<String, Object> siteById(String id) throws ApiException {
        Map<String, Object> site = store.find("ticketSites", "id", id);
        if (site == null) {
            throw new ApiException(ApiException.BAD_REQUEST, "场次不存在");
        }
        return site;
    }

    /** Seats taken: those sold outside the app and the paid orders. */
    private long enrolled(Map<String, Object> site) {
        long count = site.get("offlineEnrolled") == null ? 0 : ((Number) site.get("offlineEnrolled")).longValue();
        for (Map<String, Object> order : store.table("ticketOrders")) {
            if (Boolean.TRUE.equals(order.get("paid")) && String.valueOf(site.get("id")).equals(order.get("siteId"))) {
                count++;
            }
        }
        return count;
    }

    private String status(Map<String, Object> site) {
        if (System.currentTimeMillis() >= millis(site.get("startTime"))) {
            return "3";
        }
        long capacity = ((Number) site.get("capacity")).longValue();
        return enrolled(site) >= capacity ? "2" : "1";
    }

    private static boolean isTicketOf(Map<String, Object> order, Map<String, Object> user) {
        return Boolean.TRUE.equals(order.get("paid"))
                && String.valueOf(user.get("id")).equals(String.valueOf(order.get("userId")));
    }

    private Map<String, Object> ticketBean(Map<String, Object> order) {
        Map<String, Object> site = store.find("ticketSites", "id", order.get("siteId"));
        String status = String.valueOf(order.get("ticketStatus"));
        if ("1".equals(status) && System.currentTimeMillis() > millis(site.get("endTime"))) {
            status = "4";
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", String.valueOf(order.get("id")));
        bean.put("name", text(site.get("name")));
        bean.put("coverImg", text(site.get("coverImg")));
        bean.put("startTime", text(site.get("startTime")));
        bean.put("status", status);
        bean.put("address", text(site.get("address")));
        return bean;
    }

    private static Map<String, Object> objectDetail(Map<String, Object> row) {
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("objectValue", row.get("objectValue") == null ? "[]" : String.valueOf(row.get("objectValue")));
        return detail;
    }

    /** A field as the app's beans read it: text, whole numbers without a fraction. */
    private static String text(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }

    private static long millis(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
    }

    private static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
