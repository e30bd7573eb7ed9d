// Stand-in for the app's backend, which can't be had: the collect-money tool (account/*): a
// member's training periods and their lessons, what people paid for a period or gave a lesson as
// appreciation, the member's balance and ranking of givers, withdraw requests, and the export of a
// period's records by e-mail.
//
// Tables (field names are the beans' / the requests' names; times in milliseconds):
//   toolCollections   training periods: id, qywkUserId, name, price, curriculumNum, headImage,
//                     infoImage, style ("1" free for VIP members), status ("1" open, "2" deleted),
//                     createTime
//   toolCurriculums   lessons: id, qywkUserId, qywkUserToolCollectionId, curriculumName,
//                     teacherName, headImage, status ("1" open, "2" deleted), createTime
//   toolPayments      payments for a period, made on its share page: id, qywkUserToolCollectionId,
//                     qywkAcceptUserId (the owner), payUserId, nickName, headImage, money,
//                     status (1 unpaid, 2 paid), createTime
//   toolRewards       appreciation of a lesson, made on its share page: as toolPayments plus
//                     qywkCurriculumToolCollectId
//   toolWithdraws     withdraw requests: id, qywkUserId, type, money, fee, realMoney, userName,
//                     bankCardNumber, openingBank, status (1 under review, 2 paid out,
//                     3 refused), createTime
//   toolUsers         who has opened the tool: qywkUserId, createTime
//   emails            the outbox of exports: id, qywkUserId, to, subject, body, createTime
// Payments and appreciation are made on the share pages, outside the app; nothing here makes a
// payment, and the seed holds none (a test may add paid rows). The balance is what was paid to the
// member less what was withdrawn or is under review; a refused request gives its amount back.
package com.lorvora.backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class CollectMoneyApi implements Router.Routes {

    /** Creating a training period is for VIP members only (as the app's own gate). */
    public static final int NOT_VIP = 900031;
    /** The amount asked for is more than the balance. */
    public static final int OVER_BALANCE = 900032;

    static final String PAID = "2";
    private static final String OPEN = "1";
    private static final String DELETED = "2";
    private static final BigDecimal MAX_PRICE = new BigDecimal("100000");

    private final Store store;

    public CollectMoneyApi(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.post("/api/account/getCollectionBalance", this::balance);
        router.post("/api/account/userNum/add", this::addUser);
        router.post("/api/account/getToolCollectionList", this::periods);
        router.post("/api/account/insertUserToolCollection", this::insertPeriod);
        router.post("/api/account/updateUserToolCollection", this::updatePeriod);
        router.post("/api/account/getCuToolCollectionList", this::lessons);
        router.post("/api/account/insertCurriculumToolCollection", this::insertLesson);
        router.post("/api/account/updateCurriculumToolCollection", this::updateLesson);
        router.post("/api/account/getUserToolCollectionInfo", this::periodPayments);
        router.post("/api/account/getCuToolCollectionInfo", this::rewardRanking);
        router.post("/api/account/getIntimacyList", this::intimacy);
        router.post("/api/account/sendEmail", this::sendEmail);
        router.post("/api/account/toolWithdrawList", this::withdraws);
        router.post("/api/account/toolWithdrawApply", this::withdraw);
    }

    // ---- balance ----

    /** GetCollectionBalanceBean: {fee (withdraw fee rate), userBalance}. */
    private Object balance(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        synchronized (store) {
            String userId = id(user);
            List<Map<String, Object>> received = received(userId);
            BigDecimal total = sum(received);
            BigDecimal paidOut = withdrawn(userId, "2");
            BigDecimal frozen = withdrawn(userId, "1");
            Map<String, Object> balance = new LinkedHashMap<>();
            balance.put("id", Long.parseLong(userId));
            balance.put("qywkUserId", Long.parseLong(userId));
            balance.put("money", money(total.subtract(paidOut).subtract(frozen)));
            balance.put("freezeMoney", money(frozen));
            balance.put("createTime", String.valueOf(System.currentTimeMillis()));
            balance.put("countMoney", money(total));
            balance.put("counts", String.valueOf(received.size()));
            balance.put("withdrawMoney", money(paidOut));
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("fee", feeRate().toPlainString());
            bean.put("userBalance", balance);
            return bean;
        }
    }

    /** Counts the user among the tool's users, once; answers how many there are. */
    private Object addUser(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        synchronized (store) {
            if (store.find("toolUsers", "qywkUserId", id(user)) == null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("qywkUserId", id(user));
                row.put("createTime", System.currentTimeMillis());
                store.table("toolUsers").add(row);
            }
            return String.valueOf(store.table("toolUsers").size());
        }
    }

    // ---- training periods ----

    /** GetToolCollectionListBean: the user's periods of the asked status, newest first. */
    private Object periods(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        String status = orDefault(request.str("status"), OPEN);
        synchronized (store) {
            List<Map<String, Object>> rows = rows("toolCollections",
                    r -> id(user).equals(str(r.get("qywkUserId"))) && status.equals(str(r.get("status"))));
            newestFirst(rows);
            List<Map<String, Object>> list = new ArrayList<>();
            Page page = new Page(request, rows.size());
            for (Map<String, Object> row : page.of(rows)) {
                list.add(periodBean(row));
            }
            Map<String, Object> bean = page.bean(list);
            bean.put("count", rows.size());
            return bean;
        }
    }

    /** GetToolCollectionListBean.ListBean of a period with its paid totals. */
    private Map<String, Object> periodBean(Map<String, Object> row) {
        String periodId = str(row.get("id"));
        List<Map<String, Object>> payments = paid("toolPayments", "qywkUserToolCollectionId", periodId);
        List<Map<String, Object>> rewards = paid("toolRewards", "qywkUserToolCollectionId", periodId);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", periodId);
        bean.put("name", row.get("name"));
        bean.put("price", row.get("price"));
        bean.put("curriculumNum", str(row.get("curriculumNum")));
        bean.put("headImage", row.get("headImage"));
        bean.put("infoImage", row.get("infoImage"));
        bean.put("style", orDefault(str(row.get("style")), "0"));
        bean.put("createTime", str(row.get("createTime")));
        bean.put("count", String.valueOf(payments.size()));
        bean.put("money", money(sum(payments)));
        bean.put("rewardCount", String.valueOf(givers(rewards)));
        bean.put("rewardMoney", money(sum(rewards)));
        return bean;
    }

    /**
     * Body {name, price, curriculumNum, headImage, infoImage}; a VIP member's new open period.
     * Answers QyCollectMoneyTrainningBean (createTime in seconds).
     */
    private Object insertPeriod(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        if (!isVip(user)) {
            throw new ApiException(NOT_VIP, "仅会员可用，请先开通会员");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("qywkUserId", id(user));
        periodFields(request, row);
        row.put("style", "0");
        row.put("status", OPEN);
        row.put("createTime", System.currentTimeMillis());
        synchronized (store) {
            store.insert("toolCollections", row);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", Long.parseLong(str(row.get("id"))));
        bean.put("qywkUserId", Long.parseLong(id(user)));
        bean.put("name", row.get("name"));
        bean.put("price", new BigDecimal(str(row.get("price"))).doubleValue());
        bean.put("createTime", ((Long) row.get("createTime")) / 1000);
        bean.put("curriculumNum", Long.parseLong(str(row.get("curriculumNum"))));
        bean.put("headImage", row.get("headImage"));
        bean.put("infoImage", row.get("infoImage"));
        return bean;
    }

    /** Body {id, status}: status "1" saves the period's fields, "2" deletes it. */
    private Object updatePeriod(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        String status = request.required("status");
        synchronized (store) {
            Map<String, Object> row = ownPeriod(user, request.required("id"));
            if (DELETED.equals(status)) {
                row.put("status", DELETED);
                return "删除成功";
            }
            if (!OPEN.equals(status)) {
                throw new ApiException(ApiException.BAD_REQUEST, "status 只能是 1 或 2");
            }
            Map<String, Object> changed = new LinkedHashMap<>();
            periodFields(request, changed);
            row.putAll(changed);
            return "修改成功";
        }
    }

    /** Checks and copies name, price, curriculumNum, headImage and infoImage into row. */
    private static void periodFields(Request request, Map<String, Object> row) throws ApiException {
        String name = request.required("name");
        if (name.length() > 30) {
            throw new ApiException(ApiException.BAD_REQUEST, "培训名称不能超过30个字");
        }
        BigDecimal price = amount(request.required("price"), "请输入正确的培训价格");
        if (price.compareTo(MAX_PRICE) > 0) {
            throw new ApiException(ApiException.BAD_REQUEST, "培训价格不能超过100000元");
        }
        String number = request.required("curriculumNum");
        if (!number.matches("[1-9]\\d{0,3}")) {
            throw new ApiException(ApiException.BAD_REQUEST, "请输入正确的课程数量");
        }
        row.put("name", name);
        row.put("price", money(price));
        row.put("curriculumNum", number);
        row.put("headImage", request.required("headImage"));
        row.put("infoImage", request.required("infoImage"));
    }

    private Map<String, Object> ownPeriod(Map<String, Object> user, String periodId) throws ApiException {
        Map<String, Object> row = store.find("toolCollections", "id", periodId);
        if (row == null || !id(user).equals(str(row.get("qywkUserId"))) || DELETED.equals(str(row.get("status")))) {
            throw new ApiException(ApiException.BAD_REQUEST, "培训期不存在或已删除");
        }
        return row;
    }

    // ---- lessons ----

    /**
     * Body {qywkUserToolCollectionId, status, curriculumName (filter), pageNum, pageSize}: the
     * period's lessons, newest first, each with its paid appreciation. count is the number of the
     * period's lessons (the app numbers the next lesson count + 1).
     */
    private Object lessons(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        String status = orDefault(request.str("status"), OPEN);
        String search = orDefault(request.str("curriculumName"), "").trim();
        synchronized (store) {
            String periodId = str(ownPeriod(user, request.required("qywkUserToolCollectionId")).get("id"));
            List<Map<String, Object>> all = rows("toolCurriculums",
                    r -> periodId.equals(str(r.get("qywkUserToolCollectionId"))) && status.equals(str(r.get("status"))));
            List<Map<String, Object>> rows = rows(all,
                    r -> search.isEmpty() || str(r.get("curriculumName")).contains(search));
            newestFirst(rows);
            Page page = new Page(request, rows.size());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> row : page.of(rows)) {
                List<Map<String, Object>> rewards = paid("toolRewards", "qywkCurriculumToolCollectId", str(row.get("id")));
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("id", str(row.get("id")));
                bean.put("curriculumName", row.get("curriculumName"));
                bean.put("teacherName", row.get("teacherName"));
                bean.put("headImage", row.get("headImage"));
                bean.put("createTime", str(row.get("createTime")));
                bean.put("count", String.valueOf(givers(rewards)));
                bean.put("money", money(sum(rewards)));
                list.add(bean);
            }
            Map<String, Object> bean = page.bean(list);
            bean.put("count", all.size());
            return bean;
        }
    }

    /** Body {qywkUserToolCollectionId, curriculumName, teacherName, headImage}: a new lesson. */
    private Object insertLesson(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        Map<String, Object> row = new LinkedHashMap<>();
        lessonFields(request, row);
        synchronized (store) {
            Map<String, Object> period = ownPeriod(user, request.required("qywkUserToolCollectionId"));
            row.put("qywkUserId", id(user));
            row.put("qywkUserToolCollectionId", str(period.get("id")));
            row.put("status", OPEN);
            row.put("createTime", System.currentTimeMillis());
            store.insert("toolCurriculums", row);
        }
        Map<String, Object> bean = new LinkedHashMap<>(row);
        bean.put("createTime", str(row.get("createTime")));
        return bean;
    }

    /** Body {id, status}: status "1" saves the lesson's fields, "2" deletes it. */
    private Object updateLesson(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        String status = request.required("status");
        synchronized (store) {
            Map<String, Object> row = store.find("toolCurriculums", "id", request.required("id"));
            if (row == null || !id(user).equals(str(row.get("qywkUserId"))) || DELETED.equals(str(row.get("status")))) {
                throw new ApiException(ApiException.BAD_REQUEST, "课程不存在或已删除");
            }
            if (DELETED.equals(status)) {
                row.put("status", DELETED);
                return "删除成功";
            }
            if (!OPEN.equals(status)) {
                throw new ApiException(ApiException.BAD_REQUEST, "status 只能是 1 或 2");
            }
            Map<String, Object> changed = new LinkedHashMap<>();
            lessonFields(request, changed);
            row.putAll(changed);
            return "修改成功";
        }
    }

    private static void lessonFields(Request request, Map<String, Object> row) throws ApiException {
        String name = request.required("curriculumName");
        String teacher = request.required("teacherName");
        if (name.length() > 30 || teacher.length() > 20) {
            throw new ApiException(ApiException.BAD_REQUEST, "课程名称不超过30个字，主讲人不超过20个字");
        }
        row.put("curriculumName", name);
        row.put("teacherName", teacher);
        row.put("headImage", request.required("headImage"));
    }

    // ---- records and rankings ----

    /**
     * Body {qywkUserToolCollectionId, status, nickName (filter), pageNum, pageSize}: who paid for
     * the period (payments of that status), newest first (GetUserToolCollectionInfoBean).
     */
    private Object periodPayments(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        String status = orDefault(request.str("status"), PAID);
        String search = orDefault(request.str("nickName"), "").trim();
        synchronized (store) {
            String periodId = str(ownPeriod(user, request.required("qywkUserToolCollectionId")).get("id"));
            List<Map<String, Object>> rows = rows("toolPayments",
                    r -> periodId.equals(str(r.get("qywkUserToolCollectionId")))
                            && status.equals(str(r.get("status")))
                            && (search.isEmpty() || str(r.get("nickName")).contains(search)));
            newestFirst(rows);
            Page page = new Page(request, rows.size());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> row : page.of(rows)) {
                list.add(person(row, new BigDecimal(str(row.get("money")))));
            }
            return page.bean(list);
        }
    }

    /**
     * Body {qywkUserToolCollectionId, qywkCurriculumToolCollectId (optional), status, nickName,
     * pageNum, pageSize}: appreciation of the period (or of one of its lessons) summed by giver,
     * most first (GetCuToolCollectionInfoBean).
     */
    private Object rewardRanking(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        String status = orDefault(request.str("status"), PAID);
        String lessonId = orDefault(request.str("qywkCurriculumToolCollectId"), "");
        synchronized (store) {
            String periodId = str(ownPeriod(user, request.required("qywkUserToolCollectionId")).get("id"));
            List<Map<String, Object>> rows = rows("toolRewards",
                    r -> periodId.equals(str(r.get("qywkUserToolCollectionId")))
                            && (lessonId.isEmpty() || lessonId.equals(str(r.get("qywkCurriculumToolCollectId"))))
                            && status.equals(str(r.get("status"))));
            return ranking(request, rows);
        }
    }

    /** Body {pageNum, pageSize}: everyone who paid the user, summed by giver, most first. */
    private Object intimacy(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        synchronized (store) {
            return ranking(request, received(id(user)));
        }
    }

    /** {countPage, list[headImage, nickName, money]} of rows summed by payUserId, most first. */
    private Object ranking(Request request, List<Map<String, Object>> rows) {
        String search = orDefault(request.str("nickName"), "").trim();
        Map<String, Map<String, Object>> byGiver = new LinkedHashMap<>();
        Map<String, BigDecimal> totals = new LinkedHashMap<>();
        for (Map<String, Object> row : rows) {
            String giver = str(row.get("payUserId"));
            byGiver.putIfAbsent(giver, row);
            totals.merge(giver, new BigDecimal(str(row.get("money"))), BigDecimal::add);
        }
        List<Map<String, Object>> people = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : byGiver.entrySet()) {
            Map<String, Object> person = person(entry.getValue(), totals.get(entry.getKey()));
            if (search.isEmpty() || str(person.get("nickName")).contains(search)) {
                people.add(person);
            }
        }
        people.sort(Comparator.comparing((Map<String, Object> p) -> new BigDecimal(str(p.get("money")))).reversed());
        Page page = new Page(request, people.size());
        return page.bean(new ArrayList<>(page.of(people)));
    }

    private static Map<String, Object> person(Map<String, Object> row, BigDecimal money) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("headImage", row.get("headImage"));
        bean.put("nickName", row.get("nickName"));
        bean.put("money", money(money));
        return bean;
    }

    // ---- export ----

    /** Body {id, emailUrl}: puts a mail with the period's paid records into the outbox. */
    private Object sendEmail(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        String to = request.required("emailUrl");
        if (!to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiException(ApiException.BAD_REQUEST, "请输入正确的电子邮箱");
        }
        synchronized (store) {
            Map<String, Object> period = ownPeriod(user, request.required("id"));
            String periodId = str(period.get("id"));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            StringBuilder body = new StringBuilder();
            body.append("培训名称：").append(period.get("name")).append('\n');
            body.append("价格：").append(period.get("price")).append("元\n\n付费记录\n");
            List<Map<String, Object>> payments = paid("toolPayments", "qywkUserToolCollectionId", periodId);
            for (Map<String, Object> row : payments) {
                body.append(format.format(new Date(time(row)))).append('\t').append(row.get("nickName"))
                        .append('\t').append(money(new BigDecimal(str(row.get("money"))))).append("元\n");
            }
            body.append("合计：").append(payments.size()).append("人，").append(money(sum(payments))).append("元\n\n赞赏记录\n");
            List<Map<String, Object>> rewards = paid("toolRewards", "qywkUserToolCollectionId", periodId);
            for (Map<String, Object> row : rewards) {
                Map<String, Object> lesson = store.find("toolCurriculums", "id", row.get("qywkCurriculumToolCollectId"));
                body.append(format.format(new Date(time(row)))).append('\t').append(row.get("nickName"))
                        .append('\t').append(lesson == null ? "" : lesson.get("curriculumName"))
                        .append('\t').append(money(new BigDecimal(str(row.get("money"))))).append("元\n");
            }
            body.append("合计：").append(rewards.size()).append("人次，").append(money(sum(rewards))).append("元\n");
            Map<String, Object> mail = new LinkedHashMap<>();
            mail.put("qywkUserId", id(user));
            mail.put("to", to);
            mail.put("subject", "收款记录：" + period.get("name"));
            mail.put("body", body.toString());
            mail.put("createTime", System.currentTimeMillis());
            store.insert("emails", mail);
            return "导出成功";
        }
    }

    // ---- withdraws ----

    /** ToolWithdrawListBean: the user's withdraw requests, newest first. */
    private Object withdraws(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        synchronized (store) {
            List<Map<String, Object>> rows = rows("toolWithdraws", r -> id(user).equals(str(r.get("qywkUserId"))));
            newestFirst(rows);
            Page page = new Page(request, rows.size());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> row : page.of(rows)) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("createTime", str(row.get("createTime")));
                bean.put("money", row.get("money"));
                bean.put("fee", row.get("fee"));
                bean.put("realMoney", row.get("realMoney"));
                bean.put("status", Long.parseLong(str(row.get("status"))));
                list.add(bean);
            }
            return page.bean(list);
        }
    }

    /**
     * Body {money, userName, bankCardNumber, openingBank, type}: a request to pay out part of the
     * balance, at most all of it. It waits for review (status 1) and its amount is frozen; the fee
     * is the rate of the balance answer, rounded to the cent.
     */
    private Object withdraw(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        BigDecimal amount = amount(request.required("money"), "请输入正确的提现金额");
        if (amount.signum() <= 0) {
            throw new ApiException(ApiException.BAD_REQUEST, "请输入正确的提现金额");
        }
        String userName = request.required("userName");
        String card = request.required("bankCardNumber").replace(" ", "");
        String bank = request.required("openingBank");
        if (!card.matches("\\d{8,30}")) {
            throw new ApiException(ApiException.BAD_REQUEST, "请输入正确的银行卡账号");
        }
        synchronized (store) {
            String userId = id(user);
            BigDecimal available = sum(received(userId)).subtract(withdrawn(userId, "2")).subtract(withdrawn(userId, "1"));
            if (amount.compareTo(available) > 0) {
                throw new ApiException(OVER_BALANCE, "提现金额不能大于可提现金额" + money(available) + "元");
            }
            BigDecimal fee = amount.multiply(feeRate()).setScale(2, RoundingMode.HALF_UP);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("qywkUserId", userId);
            row.put("type", orDefault(request.str("type"), "2"));
            row.put("money", money(amount));
            row.put("fee", money(fee));
            row.put("realMoney", money(amount.subtract(fee)));
            row.put("userName", userName);
            row.put("bankCardNumber", card);
            row.put("openingBank", bank);
            row.put("status", "1");
            row.put("createTime", System.currentTimeMillis());
            store.insert("toolWithdraws", row);
            return "提现申请已提交";
        }
    }

    // ---- helpers ----

    /** Paid payments and appreciation whose receiver is the user. */
    private List<Map<String, Object>> received(String userId) {
        List<Map<String, Object>> rows = new ArrayList<>(paid("toolPayments", "qywkAcceptUserId", userId));
        rows.addAll(paid("toolRewards", "qywkAcceptUserId", userId));
        return rows;
    }

    private List<Map<String, Object>> paid(String table, String field, String value) {
        return rows(table, r -> value.equals(str(r.get(field))) && PAID.equals(str(r.get("status"))));
    }

    /** How many people gave: rows counted once per payUserId. */
    private static long givers(List<Map<String, Object>> rows) {
        return rows.stream().map(r -> str(r.get("payUserId"))).distinct().count();
    }

    private BigDecimal withdrawn(String userId, String status) {
        return sum(rows("toolWithdraws",
                r -> userId.equals(str(r.get("qywkUserId"))) && status.equals(str(r.get("status")))));
    }

    private BigDecimal feeRate() {
        String rate = store.setting("toolWithdrawFeeRate");
        return rate == null ? BigDecimal.ZERO : new BigDecimal(rate);
    }

    private List<Map<String, Object>> rows(String table, Predicate<Map<String, Object>> test) {
        return rows(store.table(table), test);
    }

    private static List<Map<String, Object>> rows(List<Map<String, Object>> from, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : from) {
            if (test.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static void newestFirst(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparingLong(CollectMoneyApi::time).reversed());
    }

    private static long time(Map<String, Object> row) {
        Object t = row.get("createTime");
        return t instanceof Number ? ((Number) t).longValue() : t == null ? 0 : Long.parseLong(String.valueOf(t));
    }

    private static BigDecimal sum(List<Map<String, Object>> rows) {
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> row : rows) {
            total = total.add(new BigDecimal(str(row.get("money"))));
        }
        return total;
    }

    static boolean isVip(Map<String, Object> user) {
        Object expire = user.get("vipExpireTime");
        if (expire == null || String.valueOf(expire).isEmpty()) {
            return false;
        }
        long millis = expire instanceof Number ? ((Number) expire).longValue() : Long.parseLong(String.valueOf(expire));
        return millis > System.currentTimeMillis();
    }

    /** A decimal amount of at most two places, not negative. */
    static BigDecimal amount(String text, String message) throws ApiException {
        if (!text.matches("\\d{1,9}(\\.\\d{1,2})?")) {
            throw new ApiException(ApiException.BAD_REQUEST, message);
        }
        return new BigDecimal(text);
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String id(Map<String, Object> user) {
        return str(user.get("id"));
    }

    private static String str(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? "" : String.valueOf(value);
    }

    private static String orDefault(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }

    /** pageNum / pageSize (strings, from 1; 10 a page by default) over a list of size total. */
    static class Page {
        final int num;
        final int size;
        final int total;

        Page(Request request, int total) {
            this(request, "pageNum", "pageSize", total);
        }

        Page(Request request, String numKey, String sizeKey, int total) {
            this.num = Math.max(1, parse(request.str(numKey), 1));
            this.size = Math.max(1, Math.min(100, parse(request.str(sizeKey), 10)));
            this.total = total;
        }

        private static int parse(String value, int fallback) {
            try {
                return value == null ? fallback : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        int pages() {
            return (total + size - 1) / size;
        }

        <T> List<T> of(List<T> rows) {
            int from = Math.min(rows.size(), (num - 1) * size);
            return rows.subList(from, Math.min(rows.size(), from + size));
        }

        /** {countPage, list}. */
        Map<String, Object> bean(List<Map<String, Object>> list) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("countPage", pages());
            bean.put("list", list);
            return bean;
        }
    }
}
