// Stand-in for the app's backend, which can't be had: the lesson side of the home module (module_home).
// Buying a column or a lesson, the wallet balance, a recorded lesson's messages (the whole
// lesson for whoever may hear it, its first messages as a trial for anyone else), comments,
// rewards, the learning record, the listen count, live lessons (studio state, reservations, the
// live room's message list; the room itself is the socket, LiveSocket) and favourites and follows.
//
// Data (tables of the Store, seeded from seed/home_lesson.json; the shared ones as the personal
// centre and the study tab keep them): "rooms" (a lecturer's room, qywkUserId the lecturer),
// "columns", "curriculums" (lessons: isfree "0" free / "1" paid, auditionCount messages heard as a
// trial; live lessons: curriculumnType, limitedTime, studioStatus 0 not started, 1 live (also
// status "5", as a lecturer's room keeps it), 2 over),
// "curriculumMessages" (a recorded lesson's messages), "studioMessages" (a live lesson's
// messages), "comments", "rewards" (payStatus 1 paid), "orders" (kind "0" lesson / "1" column,
// qywkUserId buyer, qywkRoomUserId seller, payStatus 0 unpaid / 1 paid), "purchases" (what a user
// owns), "wallets" (coins rechargeEarnMoney and the earnings; the seed fills none),
// "studyHistory", "liveSubscribes", "collects", "attentions". Payment by WeChat or Alipay answers
// the order to pay and leaves it unpaid, since no payment service reports back here.
package com.lorvora.backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeLessonApi implements Router.Routes {

    /** The wallet holds less than the price. */
    public static final int NOT_ENOUGH_MONEY = 900021;
    /** Comments come in pages of this many, newest first. */
    private static final int COMMENT_PAGE = 10;
    private static final int MAX_COMMENT = 500;

    private final Store store;

    public HomeLessonApi(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        // Buying: the pay screens post buyColumnOrCurriculum, the confirm screens the purchase
        // endpoint that also sells membership, whose other goods stay with the route before this.
        router.post("/api/college/buyColumnOrCurriculum", this::buyLesson);
        String buy = "/api/college/account/collegeBuyCurriculumOrColumnOrVip";
        Router.Route otherGoods = router.route("POST", buy);
        router.post(buy, request -> isLessonGoods(request) || otherGoods == null
                ? buyLesson(request) : otherGoods.handle(request));
        registerIfAbsent(router, "/api/account/college/getWalletMsg", this::walletMsg);
        // A recorded lesson: messages, comments, rewards, learning record, listen count. The
        // lecturer's screens (a lecturer's recording and live room) ask some of these too; where
        // their part serves them, it answers.
        registerIfAbsent(router, "/api/college/curriculum/selectMessage", this::messages);
        router.post("/api/college/curriculum/insertComment", this::insertComment);
        registerIfAbsent(router, "/api/college/curriculum/selectCommentDesc", this::comments);
        registerIfAbsent(router, "/api/college/curriculum/deleteComment", this::deleteComment);
        router.post("/api/college/reward/lists", this::rewards);
        registerIfAbsent(router, "/api/college/reward/list", this::rewards);
        router.post("/api/account/college/walletReward", this::reward);
        router.post("/api/college/history/insert/v1", this::insertHistory);
        router.post("/api/college/history/update", this::updateHistory);
        router.post("/api/college/curriculum/addListenerNum", this::addListenerNum);
        // Live lessons.
        router.post("/api/studio/user", this::studioUser);
        router.post("/api/curriculumn/subscribe/getOne", this::subscription);
        router.post("/api/curriculumn/subscribe/insert", this::subscribe);
        registerIfAbsent(router, "/api/college/curriculum/getStudioMessageList", this::studioMessages);
        // Served by another part too (a lecturer's room, the home feed): the lesson detail and a
        // column's lessons are theirs where they serve them, with the audio as a URL the players
        // can load and what this user bought; the rest answer only where no other part does.
        String detail = "/api/college/curriculum/getone";
        Router.Route detailBase = orElse(router.route("POST", detail), this::curriculumDetail);
        router.post(detail, request -> playableDetail(request, detailBase.handle(request)));
        String list = "/api/college/curriculum/get";
        Router.Route listBase = orElse(router.route("POST", list), this::curriculumList);
        router.post(list, request -> playableList(request, listBase.handle(request)));
        registerIfAbsent(router, "/api/college/curriculum/getOneDetails", this::oneDetails);
        registerIfAbsent(router, "/api/college/addCollect", this::addCollect);
        registerIfAbsent(router, "/api/college/cancelCollectDetail", this::cancelCollect);
        registerIfAbsent(router, "/api/college/addAttention", this::addAttention);
        registerIfAbsent(router, "/api/college/cancelAttentionDetail", this::cancelAttention);
    }

    private static Router.Route orElse(Router.Route route, Router.Route fallback) {
        return route != null ? route : fallback;
    }

    private static void registerIfAbsent(Router router, String path, Router.Route route) {
        if (router.route("POST", path) == null) {
            router.post(path, route);
        }
    }

    // ---- wallet and buying ----

    /** The wallet's parts, spent in this order: coins first, then the earnings. */
    private static final String[] WALLET_PARTS = {"rechargeEarnMoney", "columnOrCurriculumEarnMoney",
            "redEarnMoney", "promoteEarnMoney"};

    /** The user's wallet (the personal centre's "wallets" row), made empty when there is none. */
    private Map<String, Object> walletOf(Object userId) {
        Map<String, Object> wallet = store.find("wallets", "qywkUserId", userId);
        if (wallet == null) {
            wallet = new LinkedHashMap<>();
            wallet.put("qywkUserId", str(userId));
            for (String key : new String[] {"rechargeEarnMoney", "redEarnMoney", "promoteEarnMoney",
                    "columnOrCurriculumEarnMoney", "freezeMoney", "iosRechargeEarnMoney"}) {
                wallet.put(key, "0.00");
            }
            store.insert("wallets", wallet);
        }
        return wallet;
    }

    /** What the wallet can pay: its coins and its earnings. */
    private BigDecimal balance(Map<String, Object> wallet) {
        BigDecimal total = BigDecimal.ZERO;
        for (String part : WALLET_PARTS) {
            total = total.add(money(wallet.get(part)));
        }
        return total;
    }

    /**
     * Body {userId, tokenId, ...}; answers UserAccountBean: getTotalMoney what the wallet can pay
     * (coins and earnings), walletAccount the coins, the earnings one by one.
     */
    private Object walletMsg(Request request) throws ApiException {
        synchronized (store) {
            Map<String, Object> wallet = walletOf(store.requireUser(request).get("id"));
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("walletAccount", money(wallet.get("rechargeEarnMoney")).toPlainString());
            bean.put("getCurriculumMoney", money(wallet.get("columnOrCurriculumEarnMoney")).toPlainString());
            bean.put("getRedMoney", money(wallet.get("redEarnMoney")).toPlainString());
            bean.put("getSalesMoney", money(wallet.get("promoteEarnMoney")).toPlainString());
            bean.put("getTotalMoney", balance(wallet).toPlainString());
            return bean;
        }
    }

    /** A column or a lesson: the request names a lesson or a column, and no membership plan. */
    private static boolean isLessonGoods(Request request) {
        String buyWhat = request.str("buyWhat");
        return (buyWhat == null || !buyWhat.startsWith("buyVip"))
                && (notEmpty(request.str("qywkCurriculumId")) || notEmpty(request.str("qywkColumnId")));
    }

    /**
     * Body {userId, tokenId, qywkColumnId, qywkCurriculumId (absent or empty for a column),
     * payMethod "0" coins / "1" WeChat / "2" Alipay, goodsName, introducerId, ...}. The price is
     * the server's: the goods' price, for a member less the column's member discount (percent).
     * The purchase is a row of "orders" (kind "0" lesson, "1" column; payStatus 0 unpaid, 1 paid).
     * Coins: paid at once from the wallet (refused when it holds less), the lecturer earns it and
     * the goods join the buyer's purchases; answers "购买成功". Alipay: answers the order string
     * for Alipay. WeChat: answers WxPayUnifiedorderBean. Free goods, own goods and goods bought
     * already are refused.
     */
    public Object buyLesson(Request request) throws ApiException {
        String payMethod = request.required("payMethod");
        synchronized (store) {
            Map<String, Object> user = store.requireUser(request);
            String curriculumId = request.str("qywkCurriculumId");
            Map<String, Object> goods;
            Map<String, Object> column;
            if (notEmpty(curriculumId)) {
                goods = curriculum(curriculumId);
                column = store.find("columns", "id", goods.get("qywkColumnId"));
            } else {
                goods = store.find("columns", "id", request.required("qywkColumnId"));
                column = goods;
                curriculumId = "";
            }
            if (goods == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "商品不存在");
            }
            if (same(goods.get("qywkUserId"), user.get("id"))) {
                throw new ApiException(ApiException.BAD_REQUEST, "不能购买自己的课程");
            }
            if (!"1".equals(str(goods.get("isfree")))) {
                throw new ApiException(ApiException.BAD_REQUEST, "免费课程无需购买");
            }
            if (curriculumId.isEmpty() ? paidOrder(user, str(goods.get("id")), "") != null
                    : bought(user, goods)) {
                throw new ApiException(ApiException.BAD_REQUEST, "您已购买过该课程");
            }
            BigDecimal price = money(goods.get("price"));
            if (member(user) && column != null && number(column.get("discount")) > 0) {
                price = price.multiply(BigDecimal.valueOf(number(column.get("discount"))))
                        .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            }
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("kind", curriculumId.isEmpty() ? "1" : "0");
            order.put("orderNo", "L" + System.currentTimeMillis() + store.next("lessonOrders"));
            order.put("qywkUserId", str(user.get("id")));
            order.put("qywkRoomUserId", str(goods.get("qywkUserId")));
            order.put("qywkColumnId", column == null ? "" : str(column.get("id")));
            order.put("qywkCurriculumId", curriculumId);
            order.put("introducerId", request.str("introducerId"));
            order.put("price", price.toPlainString());
            order.put("payType", payMethod);
            order.put("introducerCommission", "0");
            order.put("goodsName", request.str("goodsName"));
            order.put("payStatus", 0);
            order.put("createTime", System.currentTimeMillis() / 1000);
            Object answer = pay(user, "orders", order, "购买成功");
            if (number(order.get("payStatus")) == 1) {
                purchase(user, order, goods, column);
            }
            return answer;
        }
    }

    /** The bought goods join the buyer's purchases (the study tab's "purchases" rows). */
    private void purchase(Map<String, Object> user, Map<String, Object> order, Map<String, Object> goods,
                          Map<String, Object> column) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userId", str(user.get("id")));
        row.put("kind", order.get("kind"));
        row.put("qywkColumnId", order.get("qywkColumnId"));
        row.put("qywkCurriculumId", order.get("qywkCurriculumId"));
        if (column != null) {
            row.put("columnTitle", column.get("title"));
            row.put("columnHeadImage", column.get("headImage"));
            row.put("columnSubhead", column.get("subhead"));
            row.put("columnIsfree", str(column.get("isfree")));
            row.put("columnPrice", str(column.get("price")));
            row.put("curriculumNum", str(column.get("curriculumNum")));
        }
        if ("0".equals(order.get("kind"))) {
            row.put("curriculumTitle", goods.get("title"));
            row.put("curriculumHeadImage", goods.get("headImage"));
            row.put("curriculumIsfree", str(goods.get("isfree")));
            row.put("curriculumPrice", str(goods.get("price")));
            row.put("curriculumNum", "1");
        }
        row.put("learnNum", str(goods.get("learnNum")));
        row.put("price", order.get("price"));
        row.put("buyTime", System.currentTimeMillis());
        store.insert("purchases", row);
    }

    /**
     * Takes payment for an order (a purchase or a reward) kept in the table: coins from the wallet
     * at once (its coins first, then its earnings; the beneficiary, qywkRoomUserId, earns them as
     * course earnings), else the order to pay with WeChat or Alipay, left unpaid.
     */
    private Object pay(Map<String, Object> user, String table, Map<String, Object> order, String paidAnswer)
            throws ApiException {
        String payMethod = str(order.get("payType"));
        BigDecimal price = money(order.get("price"));
        if ("0".equals(payMethod)) {
            Map<String, Object> wallet = walletOf(user.get("id"));
            if (balance(wallet).compareTo(price) < 0) {
                throw new ApiException(NOT_ENOUGH_MONEY, "微币余额不足，请先充值");
            }
            BigDecimal due = price;
            for (String part : WALLET_PARTS) {
                BigDecimal taken = due.min(money(wallet.get(part)));
                wallet.put(part, money(wallet.get(part)).subtract(taken).setScale(2, RoundingMode.HALF_UP).toPlainString());
                due = due.subtract(taken);
            }
            Map<String, Object> earner = walletOf(order.get("qywkRoomUserId"));
            earner.put("columnOrCurriculumEarnMoney", money(earner.get("columnOrCurriculumEarnMoney")).add(price)
                    .setScale(2, RoundingMode.HALF_UP).toPlainString());
            order.put("payStatus", 1);
            store.insert(table, order);
            return paidAnswer;
        }
        if ("2".equals(payMethod)) {
            store.insert(table, order);
            return "out_trade_no=" + order.get("id") + "&total_amount=" + price.toPlainString()
                    + "&subject=" + order.get("goodsName");
        }
        if ("1".equals(payMethod)) {
            store.insert(table, order);
            Map<String, Object> param = new LinkedHashMap<>();
            param.put("id", order.get("id"));
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("appid", store.setting("wxAppId"));
            bean.put("prepayid", "prepay" + order.get("id"));
            bean.put("noncestr", Long.toHexString(System.nanoTime()));
            bean.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            bean.put("paySign", "");
            bean.put("param", param);
            return bean;
        }
        throw new ApiException(ApiException.BAD_REQUEST, "不支持的支付方式");
    }

    // ---- who may hear a lesson ----

    /** A paid order of the user for the column (curriculumId "") or the lesson, or null. */
    private Map<String, Object> paidOrder(Map<String, Object> user, String columnId, String curriculumId) {
        for (Map<String, Object> order : store.table("orders")) {
            if (same(order.get("qywkUserId"), user.get("id")) && number(order.get("payStatus")) == 1
                    && (curriculumId.isEmpty()
                    ? "1".equals(str(order.get("kind"))) && same(order.get("qywkColumnId"), columnId)
                    : "0".equals(str(order.get("kind"))) && same(order.get("qywkCurriculumId"), curriculumId))) {
                return order;
            }
        }
        return null;
    }

    /** The user bought the lesson, or its whole column. */
    public boolean bought(Map<String, Object> user, Map<String, Object> curriculum) {
        return paidOrder(user, "", str(curriculum.get("id"))) != null
                || paidOrder(user, str(curriculum.get("qywkColumnId")), "") != null;
    }

    /**
     * Whether the user (null: a guest) may hear the whole lesson: it is free, or theirs, or
     * bought, or free for members in its column and the user is a member.
     */
    public boolean canListen(Map<String, Object> user, Map<String, Object> curriculum) {
        if (!"1".equals(String.valueOf(curriculum.get("isfree")))) {
            return true;
        }
        if (user == null) {
            return false;
        }
        if (same(curriculum.get("qywkUserId"), user.get("id")) || bought(user, curriculum)) {
            return true;
        }
        Map<String, Object> column = store.find("columns", "id", curriculum.get("qywkColumnId"));
        return member(user) && column != null && number(column.get("vipIsfree")) == 1;
    }

    /** A membership runs (vipExpireTime on the user's row, in milliseconds). */
    static boolean member(Map<String, Object> user) {
        return user != null && number(user.get("vipExpireTime")) > System.currentTimeMillis();
    }

    /** The user of a call that may come from a guest: the session's user, or null. */
    private Map<String, Object> optionalUser(Request request) {
        Map<String, Object> user = store.userByToken(request.str("tokenId"));
        return user != null && same(user.get("id"), request.str("userId")) ? user : null;
    }

    // ---- a recorded lesson ----

    /**
     * Body {qywkCurriculumId, id (the last message id had, "0" first), pageSize}; answers
     * SelectMessageBean: the next messages in order, and messageCount, how many the user may hear
     * (all, or the first auditionCount as a trial). Voice and video messages carry their full URL,
     * images their path below the image domain.
     */
    private Object messages(Request request) throws ApiException {
        String curriculumId = request.required("qywkCurriculumId");
        long after = number(request.str("id"));
        int pageSize = request.str("pageSize") == null ? 20 : Math.max(1, (int) number(request.str("pageSize")));
        synchronized (store) {
            Map<String, Object> curriculum = curriculum(curriculumId);
            List<Map<String, Object>> all = rowsOf("curriculumMessages", "qywkCurriculumId", curriculumId);
            all.sort(Comparator.comparingLong(m -> number(m.get("id"))));
            int allowed = canListen(optionalUser(request), curriculum) ? all.size()
                    : (int) Math.min(all.size(), number(curriculum.get("auditionCount")));
            List<Map<String, Object>> page = new ArrayList<>();
            for (Map<String, Object> message : all.subList(0, allowed)) {
                if (number(message.get("id")) > after && page.size() < pageSize) {
                    page.add(messageBean(request, message, curriculum));
                }
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("imageDomain", request.baseUrl());
            bean.put("messageCount", allowed);
            bean.put("messageList", page);
            return bean;
        }
    }

    private Map<String, Object> messageBean(Request request, Map<String, Object> message,
                                            Map<String, Object> curriculum) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", String.valueOf(message.get("id")));
        bean.put("qywkUserId", str(curriculum.get("qywkUserId")));
        String type = String.valueOf(message.get("messageType"));
        String text = String.valueOf(message.get("message"));
        bean.put("message", ("3".equals(type) || "4".equals(type)) ? absolute(request, text) : text);
        bean.put("messageType", type);
        bean.put("messageTime", str(message.get("messageTime")));
        bean.put("userHeadImage", str(message.get("userHeadImage")));
        return bean;
    }

    /**
     * Body {userId, tokenId, qywkUserName, userHeadImage, qywkCurriculumId, qywkColumnId,
     * message}; keeps the comment (text of at most 500 characters) and answers InsertCommentBean.
     */
    private Object insertComment(Request request) throws ApiException {
        String curriculumId = request.required("qywkCurriculumId");
        String text = request.str("message");
        if (text == null || text.trim().isEmpty()) {
            throw new ApiException(ApiException.BAD_REQUEST, "评论内容不能为空");
        }
        if (text.trim().length() > MAX_COMMENT) {
            throw new ApiException(ApiException.BAD_REQUEST, "评论不能超过" + MAX_COMMENT + "字");
        }
        synchronized (store) {
            Map<String, Object> user = store.requireUser(request);
            Map<String, Object> curriculum = curriculum(curriculumId);
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("qywkUserId", String.valueOf(user.get("id")));
            comment.put("qywkUserName", user.get("nickname"));
            comment.put("userHeadImage", user.get("headImage"));
            comment.put("qywkCurriculumId", String.valueOf(curriculum.get("id")));
            comment.put("qywkColumnId", str(curriculum.get("qywkColumnId")));
            comment.put("message", text.trim());
            comment.put("messageType", "1");
            comment.put("lecturerReply", "");
            comment.put("createTime", String.valueOf(System.currentTimeMillis()));
            store.insert("comments", comment);
            return new LinkedHashMap<>();
        }
    }

    /**
     * Body {qywkCurriculumId, id (the last comment id had, "-1" first)}; answers SelectCommentBean:
     * the next 10 comments, newest first.
     */
    private Object comments(Request request) throws ApiException {
        String curriculumId = request.required("qywkCurriculumId");
        long before = number(request.str("id"));
        synchronized (store) {
            Map<String, Object> curriculum = curriculum(curriculumId);
            Map<String, Object> room = store.find("rooms", "qywkUserId", curriculum.get("qywkUserId"));
            List<Map<String, Object>> all = rowsOf("comments", "qywkCurriculumId", curriculumId);
            all.sort(Comparator.comparingLong((Map<String, Object> c) -> number(c.get("id"))).reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> comment : all) {
                if ((before < 0 || number(comment.get("id")) < before) && list.size() < COMMENT_PAGE) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("id", number(comment.get("id")));
                    bean.put("qywkUserId", number(comment.get("qywkUserId")));
                    bean.put("qywkUserName", comment.get("qywkUserName"));
                    bean.put("userHeadImage", comment.get("userHeadImage"));
                    bean.put("qywkCurriculumUserTypeId", 1);
                    bean.put("qywkCurriculumId", number(curriculumId));
                    bean.put("message", comment.get("message"));
                    bean.put("messageTime", 0);
                    bean.put("messageType", comment.get("messageType"));
                    bean.put("createTime", str(comment.get("createTime")));
                    bean.put("lecturerReply", str(comment.get("lecturerReply")));
                    bean.put("roomName", room == null ? "" : room.get("name"));
                    bean.put("roomHeadImage", room == null ? "" : room.get("headImage"));
                    bean.put("grade", room == null ? "0" : str(room.get("grade")));
                    bean.put("courseDisplay", 2);
                    list.add(bean);
                }
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("imageDomain", request.baseUrl());
            bean.put("list", list);
            return bean;
        }
    }

    /** Body {userId, tokenId, qywkCurriculumId, id}; its writer or the lesson's lecturer deletes it. */
    private Object deleteComment(Request request) throws ApiException {
        String id = request.required("id");
        synchronized (store) {
            Map<String, Object> user = store.requireUser(request);
            Map<String, Object> comment = store.find("comments", "id", id);
            if (comment == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "评论不存在");
            }
            Map<String, Object> curriculum = store.find("curriculums", "id", comment.get("qywkCurriculumId"));
            if (!same(comment.get("qywkUserId"), user.get("id"))
                    && (curriculum == null || !same(curriculum.get("qywkUserId"), user.get("id")))) {
                throw new ApiException(ApiException.BAD_REQUEST, "只能删除自己的评论");
            }
            store.table("comments").remove(comment);
            return "删除成功";
        }
    }

    /**
     * Body {qywkCurriculumId, pageNum (from 1), pageSize}; answers RewardListBean: the paid
     * rewards of the lesson, newest first.
     */
    private Object rewards(Request request) throws ApiException {
        String curriculumId = request.required("qywkCurriculumId");
        int pageNum = Math.max(1, (int) number(request.str("pageNum")));
        int pageSize = request.str("pageSize") == null ? 10 : Math.max(1, (int) number(request.str("pageSize")));
        synchronized (store) {
            List<Map<String, Object>> paid = new ArrayList<>();
            for (Map<String, Object> reward : rowsOf("rewards", "qywkCurriculumId", curriculumId)) {
                if (number(reward.get("payStatus")) == 1) {
                    paid.add(reward);
                }
            }
            paid.sort(Comparator.comparingLong((Map<String, Object> r) -> number(r.get("id"))).reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = (pageNum - 1) * pageSize; i < Math.min(paid.size(), pageNum * pageSize); i++) {
                Map<String, Object> reward = paid.get(i);
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("nickname", reward.get("nickname"));
                bean.put("headImage", reward.get("headImage"));
                bean.put("grade", str(reward.get("grade")));
                bean.put("rewardMoney", reward.get("rewardMoney"));
                bean.put("description", reward.get("description"));
                list.add(bean);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("list", list);
            return bean;
        }
    }

    /**
     * Body {userId, tokenId, rewardMoney (one of the lesson's rewardPrice choices),
     * qywkCurriculumId, rewardType "0" coins / "1" WeChat, goodsName}: a reward to the lesson's
     * lecturer. Coins are paid from the wallet at once ("打赏成功"), WeChat answers the order to
     * pay. No one rewards their own lesson.
     */
    private Object reward(Request request) throws ApiException {
        String curriculumId = request.required("qywkCurriculumId");
        String amount = request.required("rewardMoney");
        String rewardType = request.required("rewardType");
        synchronized (store) {
            Map<String, Object> user = store.requireUser(request);
            Map<String, Object> curriculum = curriculum(curriculumId);
            if (same(curriculum.get("qywkUserId"), user.get("id"))) {
                throw new ApiException(ApiException.BAD_REQUEST, "您不能对自己打赏");
            }
            boolean offered = false;
            for (String choice : String.valueOf(curriculum.get("rewardPrice")).split("#")) {
                offered |= !choice.trim().isEmpty() && money(choice).compareTo(money(amount)) == 0
                        && money(amount).signum() > 0;
            }
            if (!offered) {
                throw new ApiException(ApiException.BAD_REQUEST, "打赏金额有误");
            }
            Map<String, Object> reward = new LinkedHashMap<>();
            reward.put("userId", str(user.get("id")));
            reward.put("qywkCurriculumId", curriculumId);
            reward.put("qywkRoomUserId", str(curriculum.get("qywkUserId")));
            reward.put("rewardMoney", money(amount).toPlainString());
            reward.put("price", money(amount).toPlainString());
            reward.put("nickname", user.get("nickname"));
            reward.put("headImage", user.get("headImage"));
            reward.put("grade", "0");
            reward.put("description", "打赏了老师");
            reward.put("goodsName", request.str("goodsName"));
            reward.put("payType", "1".equals(rewardType) ? "1" : "0");
            reward.put("payStatus", 0);
            reward.put("createTime", String.valueOf(System.currentTimeMillis()));
            return pay(user, "rewards", reward, "打赏成功");
        }
    }

    /**
     * Body {userId, tokenId, qywkUserCollegeRoomId, collegeRoomUserId, qywkUserCurriculumId,
     * qywkUserColumnId}: the user opened the lesson. The user's learning record of it is made or
     * visited again; answers InsertCollegeHistoryEntity (pace: the furthest percent heard).
     */
    private Object insertHistory(Request request) throws ApiException {
        String curriculumId = request.required("qywkUserCurriculumId");
        synchronized (store) {
            Map<String, Object> user = store.requireUser(request);
            Map<String, Object> curriculum = curriculum(curriculumId);
            Map<String, Object> history = history(user, curriculum, request);
            history.put("visitTimes", String.valueOf(number(history.get("visitTimes")) + 1));
            history.put("updateTime", System.currentTimeMillis());
            return historyBean(history);
        }
    }

    /**
     * Body {userId, tokenId, qywkUserCurriculumId, qywkUserColumnId, qywkUserCollegeRoomId,
     * collegeRoomUserId, learnRate}: where the user is in the lesson, in percent. learnRate is
     * kept as sent (playback resumes there), pace is the furthest percent reached.
     */
    private Object updateHistory(Request request) throws ApiException {
        String curriculumId = request.required("qywkUserCurriculumId");
        long rate = number(request.required("learnRate"));
        if (rate < 0 || rate > 100) {
            throw new ApiException(ApiException.BAD_REQUEST, "学习进度有误");
        }
        synchronized (store) {
            Map<String, Object> user = store.requireUser(request);
            Map<String, Object> history = history(user, curriculum(curriculumId), request);
            history.put("learnRate", String.valueOf(rate));
            history.put("pace", String.valueOf(Math.max(rate, number(history.get("pace")))));
            history.put("updateTime", System.currentTimeMillis());
            return historyBean(history);
        }
    }

    /** The user's learning record of the lesson, made when there is none. */
    private Map<String, Object> history(Map<String, Object> user, Map<String, Object> curriculum,
                                        Request request) {
        for (Map<String, Object> row : store.table("studyHistory")) {
            if (same(row.get("userId"), user.get("id"))
                    && same(row.get("qywkUserCurriculumId"), curriculum.get("id"))) {
                return row;
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userId", String.valueOf(user.get("id")));
        row.put("qywkUserId", String.valueOf(user.get("id")));
        row.put("qywkUserCurriculumId", String.valueOf(curriculum.get("id")));
        row.put("qywkUserColumnId", str(curriculum.get("qywkColumnId")));
        row.put("qywkUserCollegeRoomId", str(curriculum.get("qywkUserCollegeRoomId")));
        row.put("collegeRoomUserId", str(curriculum.get("qywkUserId")));
        row.put("introducerId", request.str("introducerId"));
        row.put("headImage", curriculum.get("headImage"));
        row.put("title", curriculum.get("title"));
        row.put("audioUrl", str(curriculum.get("audioUrl")));
        row.put("status", 1);
        row.put("price", str(curriculum.get("price")));
        row.put("isfree", number(curriculum.get("isfree")));
        row.put("learnNum", number(curriculum.get("learnNum")));
        row.put("learnRate", "");
        row.put("pace", "");
        row.put("visitTimes", "0");
        row.put("createTime", String.valueOf(System.currentTimeMillis()));
        return store.insert("studyHistory", row);
    }

    private static Map<String, Object> historyBean(Map<String, Object> history) {
        Map<String, Object> bean = new LinkedHashMap<>();
        for (String key : new String[] {"id", "qywkUserId", "qywkUserCollegeRoomId", "qywkUserColumnId",
                "qywkUserCurriculumId", "collegeRoomUserId", "introducerId", "createTime", "visitTimes", "pace"}) {
            bean.put(key, history.get(key) == null ? null : String.valueOf(history.get(key)));
        }
        return bean;
    }

    /** Body {userId, tokenId, id (the lesson), qywkColumnId}: one more listen of the lesson. */
    private Object addListenerNum(Request request) throws ApiException {
        String curriculumId = request.required("id");
        synchronized (store) {
            store.requireUser(request);
            Map<String, Object> curriculum = curriculum(curriculumId);
            curriculum.put("listenerNum", String.valueOf(number(curriculum.get("listenerNum")) + 1));
            return "ok";
        }
    }

    // ---- live lessons ----

    /**
     * Body {userId, tokenId, id (the lesson), qywkUserCollegeRoomId}; answers GetLiveUserBean:
     * studioStatus 0 not started, 1 live, 2 over; tryListenEnd once the user's trial of a
     * limited-time lesson is used up.
     */
    private Object studioUser(Request request) throws ApiException {
        String curriculumId = request.required("id");
        synchronized (store) {
            Map<String, Object> user = store.requireUser(request);
            Map<String, Object> curriculum = curriculum(curriculumId);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("studioStatus", LiveSocket.studioStatus(curriculum));
            bean.put("tryListenEnd", LiveSocket.trialUsed(store, user, curriculum));
            return bean;
        }
    }

    /** Body {userId, tokenId, curriculumId}; answers GetOneLiveBean, or null when not reserved. */
    private Object subscription(Request request) throws ApiException {
        String curriculumId = request.required("curriculumId");
        synchronized (store) {
            Map<String, Object> user = store.requireUser(request);
            Map<String, Object> row = reservation(user, curriculumId);
            return row == null ? null : new LinkedHashMap<>(row);
        }
    }

    /** Body {userId, tokenId, curriculumId}: reserves a live lesson that has not started. */
    private Object subscribe(Request request) throws ApiException {
        String curriculumId = request.required("curriculumId");
        synchronized (store) {
            Map<String, Object> user = store.requireUser(request);
            Map<String, Object> curriculum = curriculum(curriculumId);
            if (LiveSocket.studioStatus(curriculum) != 0) {
                throw new ApiException(ApiException.BAD_REQUEST, "直播已开始，无需预约");
            }
            if (reservation(user, curriculumId) != null) {
                throw new ApiException(ApiException.BAD_REQUEST, "您已预约过该直播");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("qywkUserId", String.valueOf(user.get("id")));
            row.put("CurriculumId", curriculumId);
            row.put("createTime", String.valueOf(System.currentTimeMillis()));
            store.insert("liveSubscribes", row);
            return "预约成功";
        }
    }

    private Map<String, Object> reservation(Map<String, Object> user, String curriculumId) {
        for (Map<String, Object> row : store.table("liveSubscribes")) {
            if (same(row.get("qywkUserId"), user.get("id")) && same(row.get("CurriculumId"), curriculumId)) {
                return row;
            }
        }
        return null;
    }

    /** Body {userId, tokenId, id (the lesson)}; answers GetStudioMessageListBean, oldest first. */
    private Object studioMessages(Request request) throws ApiException {
        String curriculumId = request.required("id");
        synchronized (store) {
            store.requireUser(request);
            Map<String, Object> curriculum = curriculum(curriculumId);
            List<Map<String, Object>> rows = rowsOf("studioMessages", "qywkCurriculumId", curriculumId);
            rows.sort(Comparator.comparingLong(m -> number(m.get("id"))));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> row : rows) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("id", String.valueOf(row.get("id")));
                bean.put("qywkUserId", str(curriculum.get("qywkUserId")));
                String type = String.valueOf(row.get("messageType"));
                String text = String.valueOf(row.get("message"));
                bean.put("message", ("3".equals(type) || "4".equals(type)) ? absolute(request, text) : text);
                bean.put("messageType", type);
                bean.put("messageTime", str(row.get("messageTime")));
                list.add(bean);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("list", list);
            return bean;
        }
    }

    // ---- lesson detail, list, favourites and follows (where HomeApi does not serve them) ----

    /**
     * Body {userId, tokenId or a guest's tourist id, id}; answers HomeCurriculumDetailBean: the
     * lesson, its lecturer's room and its column.
     */
    private Object curriculumDetail(Request request) throws ApiException {
        String id = request.required("id");
        synchronized (store) {
            Map<String, Object> curriculum = curriculum(id);
            Map<String, Object> lesson = new LinkedHashMap<>(curriculum);
            lesson.put("createTime", number(curriculum.get("createTime")) / 1000);
            Map<String, Object> room = store.find("rooms", "qywkUserId", curriculum.get("qywkUserId"));
            Map<String, Object> column = store.find("columns", "id", curriculum.get("qywkColumnId"));
            int collects = 0;
            for (Map<String, Object> row : store.table("collects")) {
                collects += same(row.get("qywkCurriculumId"), id) ? 1 : 0;
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("imageDomain", request.baseUrl());
            bean.put("curriculum", lesson);
            bean.put("userCollegeRoom", room == null ? new LinkedHashMap<>() : new LinkedHashMap<>(room));
            Map<String, Object> columnBean = column == null ? new LinkedHashMap<>() : new LinkedHashMap<>(column);
            columnBean.put("createTime", number(columnBean.get("createTime")) / 1000);
            columnBean.put("updateTime", number(columnBean.get("updateTime")) / 1000);
            bean.put("column", columnBean);
            bean.put("learnUserCount", String.valueOf(rowsOf("studyHistory", "qywkUserCurriculumId", id).size()));
            bean.put("collectCounts", collects);
            return bean;
        }
    }

    /**
     * Body {userId, tokenId, qywkCurriculumId, qywkUserCollegeRoomId, ...}; answers
     * HomeOneDetailBean: isAttention (the user follows the room), isBuy, isCollect (0 / 1).
     */
    private Object oneDetails(Request request) throws ApiException {
        synchronized (store) {
            Map<String, Object> user = store.requireUser(request);
            String curriculumId = request.str("qywkCurriculumId");
            Map<String, Object> curriculum = notEmpty(curriculumId) ? store.find("curriculums", "id", curriculumId) : null;
            String columnId = request.str("qywkColumnId");
            boolean buy = curriculum != null ? bought(user, curriculum)
                    : notEmpty(columnId) && paidOrder(user, columnId, "") != null;
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("isAttention", attention(user, request.str("qywkUserCollegeRoomId")) != null ? 1 : 0);
            bean.put("isBuy", buy ? 1 : 0);
            bean.put("isCollect", curriculum != null && collect(user, curriculumId) != null ? 1 : 0);
            return bean;
        }
    }

    /**
     * Body {qywkColumnId, status, pageNum, pageSize, userId, tokenId}; answers
     * HomeCurriculumListBean: the column's lessons, highest sortId first.
     */
    private Object curriculumList(Request request) throws ApiException {
        String columnId = request.required("qywkColumnId");
        int pageNum = Math.max(1, (int) number(request.str("pageNum")));
        int pageSize = request.str("pageSize") == null ? 10 : Math.max(1, (int) number(request.str("pageSize")));
        synchronized (store) {
            List<Map<String, Object>> rows = rowsOf("curriculums", "qywkColumnId", columnId);
            rows.removeIf(r -> request.str("status") != null && !same(r.get("status"), request.str("status")));
            rows.sort(Comparator.comparingLong((Map<String, Object> r) -> -number(r.get("sortId")))
                    .thenComparingLong(r -> number(r.get("startTime"))));
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = (pageNum - 1) * pageSize; i < Math.min(rows.size(), pageNum * pageSize); i++) {
                Map<String, Object> row = rows.get(i);
                Map<String, Object> bean = new LinkedHashMap<>(row);
                bean.put("startTime", number(row.get("startTime")) / 1000);
                bean.put("createTime", number(row.get("createTime")) / 1000);
                list.add(bean);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("imageDomain", request.baseUrl());
            bean.put("countPage", (rows.size() + pageSize - 1) / pageSize);
            bean.put("list", list);
            return bean;
        }
    }

    private Map<String, Object> collect(Map<String, Object> user, String curriculumId) {
        for (Map<String, Object> row : store.table("collects")) {
            if (same(row.get("qywkUserId"), user.get("id")) && same(row.get("qywkCurriculumId"), curriculumId)) {
                return row;
            }
        }
        return null;
    }

    /** Body {userId, tokenId, qywkCurriculumId}: the lesson goes into the user's favourites. */
    private Object addCollect(Request request) throws ApiException {
        String curriculumId = request.required("qywkCurriculumId");
        synchronized (store) {
            Map<String, Object> user = store.requireUser(request);
            Map<String, Object> curriculum = curriculum(curriculumId);
            if (same(curriculum.get("qywkUserId"), user.get("id"))) {
                throw new ApiException(ApiException.BAD_REQUEST, "您不能收藏自己的课程");
            }
            if (collect(user, curriculumId) == null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("qywkUserId", str(user.get("id")));
                row.put("qywkCurriculumId", curriculumId);
                row.put("createTime", System.currentTimeMillis() / 1000);
                store.insert("collects", row);
            }
            return "收藏成功";
        }
    }

    /** Body {userId, tokenId, qywkCurriculumId}: the lesson leaves the user's favourites. */
    private Object cancelCollect(Request request) throws ApiException {
        String curriculumId = request.required("qywkCurriculumId");
        synchronized (store) {
            Map<String, Object> user = store.requireUser(request);
            Map<String, Object> row = collect(user, curriculumId);
            if (row == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "您未收藏该课程");
            }
            store.table("collects").remove(row);
            return "取消收藏成功";
        }
    }

    private Map<String, Object> attention(Map<String, Object> user, String roomId) {
        for (Map<String, Object> row : store.table("attentions")) {
            if (same(row.get("followerQywkUserId"), user.get("id")) && same(row.get("qywkUserCollegeRoomId"), roomId)) {
                return row;
            }
        }
        return null;
    }

    /** Body {userId, tokenId, qywkUserCollegeRoomId}: the user follows the lecturer's room. */
    private Object addAttention(Request request) throws ApiException {
        String roomId = request.required("qywkUserCollegeRoomId");
        synchronized (store) {
            Map<String, Object> user = store.requireUser(request);
            Map<String, Object> room = store.find("rooms", "id", roomId);
            if (room == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "直播间不存在");
            }
            if (same(room.get("qywkUserId"), user.get("id"))) {
                throw new ApiException(ApiException.BAD_REQUEST, "您不能关注自己");
            }
            if (attention(user, roomId) == null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("followerQywkUserId", String.valueOf(user.get("id")));
                row.put("qywkUserCollegeRoomId", roomId);
                row.put("qywkUserId", str(room.get("qywkUserId")));
                row.put("createTime", String.valueOf(System.currentTimeMillis()));
                store.insert("attentions", row);
                room.put("attentionCount", String.valueOf(number(room.get("attentionCount")) + 1));
            }
            return "关注成功";
        }
    }

    /** Body {userId, tokenId, qywkUserCollegeRoomId}: the user stops following the room. */
    private Object cancelAttention(Request request) throws ApiException {
        String roomId = request.required("qywkUserCollegeRoomId");
        synchronized (store) {
            Map<String, Object> user = store.requireUser(request);
            Map<String, Object> row = attention(user, roomId);
            if (row == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "您未关注该直播间");
            }
            store.table("attentions").remove(row);
            Map<String, Object> room = store.find("rooms", "id", roomId);
            if (room != null) {
                room.put("attentionCount", String.valueOf(Math.max(0, number(room.get("attentionCount")) - 1)));
            }
            return "取消关注成功";
        }
    }

    /** A lesson detail with its audio as a full URL. */
    @SuppressWarnings("unchecked")
    private Object playableDetail(Request request, Object answer) {
        if (answer instanceof Map && ((Map<String, Object>) answer).get("curriculum") instanceof Map) {
            Map<String, Object> lesson = (Map<String, Object>) ((Map<String, Object>) answer).get("curriculum");
            lesson.put("audioUrl", absolute(request, str(lesson.get("audioUrl"))));
        }
        return answer;
    }

    /** A column's lessons with their audio as full URLs and isBuyCurriculum for this user. */
    @SuppressWarnings("unchecked")
    private Object playableList(Request request, Object answer) {
        if (answer instanceof Map && ((Map<String, Object>) answer).get("list") instanceof List) {
            synchronized (store) {
                Map<String, Object> user = optionalUser(request);
                for (Object item : (List<Object>) ((Map<String, Object>) answer).get("list")) {
                    Map<String, Object> bean = (Map<String, Object>) item;
                    bean.put("audioUrl", absolute(request, str(bean.get("audioUrl"))));
                    Map<String, Object> row = store.find("curriculums", "id", bean.get("id"));
                    bean.put("isBuyCurriculum", user != null && row != null
                            && (same(row.get("qywkUserId"), user.get("id")) || bought(user, row)) ? 1 : 0);
                }
            }
        }
        return answer;
    }

    // ---- helpers ----

    private Map<String, Object> curriculum(String id) throws ApiException {
        Map<String, Object> curriculum = store.find("curriculums", "id", id);
        if (curriculum == null) {
            throw new ApiException(ApiException.BAD_REQUEST, "课程不存在");
        }
        return curriculum;
    }

    /** The rows of a table whose field equals value (compared as strings), as a new list. */
    private List<Map<String, Object>> rowsOf(String table, String field, Object value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : store.table(table)) {
            if (same(row.get(field), value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** A path below the server root as the client addresses it; full URLs and "" stay as they are. */
    private static String absolute(Request request, String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : request.baseUrl() + path;
    }

    static boolean same(Object a, Object b) {
        return a != null && b != null && str(a).equals(str(b));
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.trim().isEmpty() && !"0".equals(value.trim());
    }

    /** A value as text; whole numbers print without a fraction; null as "". */
    static String str(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }

    /** A whole number from a number or text; 0 when absent or not a number. */
    static long number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : new BigDecimal(String.valueOf(value).trim()).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static BigDecimal money(Object value) {
        if (value == null || String.valueOf(value).trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
