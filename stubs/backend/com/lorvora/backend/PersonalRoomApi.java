// Stand-in for the app's backend, which can't be had: a lecturer's live room (module_personal;
// the room itself and the wallet are PersonalApi's): yesterday's earnings, categories,
// columns and courses (create, details, lists, every edit, take down), the comments picked for a
// column or course, guests of a course (the invite link leads to a page where a WeChat user joins),
// recordings and the draft box (a draft is published by submitting it for review; the stand-in has
// no reviewers, so a complete submission passes at once and the draft leaves the box), the review
// records, the running live course, and the description editor page (html/collegeInfo.html).
//
// Tables (field names are the beans' / the requests' names; createTime in milliseconds):
//   rooms        as PersonalApi keeps them (one per user, made on first use): id, qywkUserId, name,
//                headImage, backImage, intro, createTime (seconds), viewCount, status, grade,
//                gradeStatus, studioAuth (1 may go live)
//   wallets      PersonalApi's: qywkUserId and the money fields
//   orders       PersonalApi's purchases: qywkRoomUserId (seller), price, payStatus (1 paid),
//                createTime (seconds)
//   categories   (seed.json) id, name, seconds [{id, name}]
//   columns      id, qywkUserId, qywkUserCollegeRoomId, qywkBrandId, qywkCollegeFirstCategoryId,
//                qywkCollegeSecondCategoryId, title, subhead, description, headImage, isfree ("1"
//                paid), price, hasInviteRewards, inviteRewards (%), sortId, status ("1" on sale,
//                "0" taken down), visitCount, learnNum, createTime, updateTime
//   curriculums  id, qywkUserId, qywkUserCollegeRoomId, qywkBrandId, qywkColumnId ("0" none), the
//                two category ids, title, subhead, description, headImage, startTime (ms), isfree,
//                price, hasInviteRewards, inviteRewards, rewardPrice ("a#b#c#d#e#f" yuan),
//                rewardDivideInto (0-100), sortId, learnNum, draftsName, status ("1" on sale, "0"
//                taken down, "3" draft, "5" live now), createTime, updateTime
//   curriculumAudits  qywkUserId, qywkCurriculumId, title, status (0 refused, 1 passed),
//                auditTime (ms), auditRemarks
//   guests       qywkCurriculumId, qywkWeixinUserId, nickname, headImgUrl, status (1 guest,
//                2 moved out), createTime
//   guestInvites code, qywkCurriculumId, createTime: the links inviteGuest gave out
//   comments     qywkUserId, qywkUserName, userHeadImage, qywkCurriculumId, qywkColumnId, message,
//                messageType, messageTime, createTime, lecturerReply, grade, courseDisplay ("2"
//                picked for the course), columnEvaluation ("2" picked for the column)
package com.lorvora.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class PersonalRoomApi implements Router.Routes {

    private static final int DEFAULT_PAGE_SIZE = 10;
    private static final String DEFAULT_REWARD_PRICE = "1#2#5#10#20#50";
    private static final int DEFAULT_REWARD_DIVIDE = 50;
    private static final int MIN_TITLE = 3;
    private static final BigDecimal MAX_PRICE = new BigDecimal("100000");

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    public PersonalRoomApi(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        // the room's money
        router.post("/api/wallet/countWalletEarn", this::yesterdayEarnings);
        // categories and columns
        router.post("/api/college/category/first", this::categoriesFirst);
        router.post("/api/college/category/second", this::categoriesSecond);
        router.post("/api/college/addColumn", this::addColumn);
        router.post("/api/college/getColumnList", this::columnList);
        router.post("/api/college/getColumnDetails", this::columnDetails);
        router.post("/api/college/updateColumn", this::updateColumn);
        router.post("/api/college/curriculum/selectColumnCommentDesc", this::columnComments);
        // courses
        router.post("/api/college/curriculum/insert", this::insertCurriculum);
        router.post("/api/college/curriculum/getone", this::curriculumDetails);
        router.post("/api/college/curriculum/get", this::curriculumList);
        router.post("/api/college/curriculum/update", this::updateCurriculum);
        router.post("/api/college/curriculum/selectCurriculumCommentDesc", this::curriculumComments);
        router.post("/api/college/curriculum/getUserLiveCurriculum", this::liveCurriculum);
        // guests
        router.post("/api/college/guest/select", this::guests);
        router.post("/api/college/guest/update", this::updateGuest);
        router.post("/api/college/curriculum/inviteGuest", this::inviteGuest);
        router.prefix("/h5/guest_invite", this::guestInvitePage);
        // recordings, drafts, review
        router.post("/api/college/curriculum/Record/insert", this::insertRecord);
        router.post("/api/college/curriculum/getDraftsCurriculum", this::drafts);
        router.post("/api/college/curriculum/delete", this::deleteDraft);
        router.post("/api/college/curriculum/updateRecord", this::submitDraft);
        router.post("/api/college/curriculum/getAuditingCurriculum", this::auditRecords);
        // the description editor
        router.prefix("/api/html/collegeInfo.html", this::descriptionPage);
    }

    // ---- the room's money ----

    /**
     * Body {userId, tokenId, qywkUserId, qywkBrandId}; answers YesterdayCountWalletEarnBean:
     * yesterdayEarnMoney and dailyEarnMoney the paid sales of the user's courses and columns
     * yesterday and today (local dates), the wallet's earnings (total, withdrawable, frozen) and
     * listener the number of buyers.
     */
    private Object yesterdayEarnings(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        synchronized (store) {
            String userId = id(user);
            Map<String, Object> wallet = walletOf(userId);
            LocalDate today = LocalDate.now();
            BigDecimal yesterday = BigDecimal.ZERO;
            BigDecimal daily = BigDecimal.ZERO;
            List<String> buyers = new ArrayList<>();
            for (Map<String, Object> order : rows("orders", r -> userId.equals(str(r, "qywkRoomUserId"))
                    && num(r.get("payStatus")) == 1)) {
                long seconds = num(order.get("createTime"));
                LocalDate day = java.time.Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
                BigDecimal price = money(order, "price");
                if (day.equals(today.minusDays(1))) {
                    yesterday = yesterday.add(price);
                } else if (day.equals(today)) {
                    daily = daily.add(price);
                }
                if (!buyers.contains(str(order, "qywkUserId"))) {
                    buyers.add(str(order, "qywkUserId"));
                }
            }
            BigDecimal earnings = money(wallet, "columnOrCurriculumEarnMoney").add(money(wallet, "redEarnMoney"))
                    .add(money(wallet, "promoteEarnMoney"));
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("dailyEarnMoney", plain(daily));
            bean.put("totalEarnMoney", plain(earnings.add(money(wallet, "freezeMoney"))));
            bean.put("canCarryMoney", plain(earnings));
            bean.put("hasOutMoney", plain(BigDecimal.ZERO));
            bean.put("freezeMoney", plain(money(wallet, "freezeMoney")));
            bean.put("listener", String.valueOf(buyers.size()));
            bean.put("yesterdayEarnMoney", plain(yesterday));
            return bean;
        }
    }

    // ---- categories and columns ----

    /** Body {userId, tokenId, qywkBrandId}; answers List<CurriculumOneEntity> {id, name}. */
    @SuppressWarnings("unchecked")
    private Object categoriesFirst(Request request) throws ApiException {
        store.requireUser(request);
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> category : store.table("categories")) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("id", str(category, "id"));
                bean.put("name", str(category, "name"));
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Body {userId, tokenId, qywkBrandId, qywkCollegeFirstCategoryId}; answers
     * List<CurriculumTwoEntity> {id, qywkBrandId, qywkCollegeFirstCategoryId, name, description}.
     */
    @SuppressWarnings("unchecked")
    private Object categoriesSecond(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        String firstId = request.required("qywkCollegeFirstCategoryId");
        synchronized (store) {
            Map<String, Object> first = store.find("categories", "id", firstId);
            if (first == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "类别不存在");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> second : (List<Map<String, Object>>) first.get("seconds")) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("id", str(second, "id"));
                bean.put("qywkBrandId", str(user, "qywkBrandId"));
                bean.put("qywkCollegeFirstCategoryId", firstId);
                bean.put("name", str(second, "name"));
                bean.put("description", "");
                list.add(bean);
            }
            return list;
        }
    }

    /**
     * Body {userId, tokenId, qywkUserId, qywkBrandId, qywkUserCollegeRoomId, the two category ids,
     * title, headImage?, isfree, price?, hasInviteRewards, inviteRewards?}; makes a column of the
     * caller's room, on sale at once, and answers its id.
     */
    private Object addColumn(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        synchronized (store) {
            Map<String, Object> room = roomOf(user, null, null);
            String roomId = request.str("qywkUserCollegeRoomId");
            if (roomId != null && !roomId.equals(str(room, "id"))) {
                throw new ApiException(ApiException.BAD_REQUEST, "只能在自己的直播间创建专栏");
            }
            Map<String, Object> column = new LinkedHashMap<>();
            column.put("qywkUserId", id(user));
            column.put("qywkUserCollegeRoomId", str(room, "id"));
            column.put("qywkBrandId", str(user, "qywkBrandId"));
            setCategories(column, request);
            column.put("title", title(request.required("title")));
            column.put("subhead", "");
            column.put("description", "");
            column.put("headImage", request.str("headImage") == null ? "" : request.str("headImage"));
            setPricing(column, request, true);
            column.put("sortId", "0");
            column.put("status", "1");
            column.put("visitCount", "0");
            column.put("learnNum", "0");
            long now = System.currentTimeMillis();
            column.put("createTime", now);
            column.put("updateTime", now);
            store.insert("columns", column);
            return str(column, "id");
        }
    }

    /**
     * Body {userId, tokenId, qywkUserId?, status?, pageSize, pageNum}; answers the columns of the
     * room of qywkUserId (the caller when absent), highest sortId first then newest, one page:
     * {count, countPage, list [LiveColumnListBean.ListBean and GetColumnEntity.ListBean fields]}.
     */
    private Object columnList(Request request) throws ApiException {
        // A guest, or another user, looking at a lecturer's public room sees the columns on sale.
        boolean guest = request.str("tokenId") == null || request.str("tokenId").trim().isEmpty();
        Map<String, Object> user = guest ? null : store.requireUser(request);
        String ownerId = request.str("qywkUserId") == null && user != null ? id(user) : request.required("qywkUserId");
        String status = user != null && ownerId.equals(id(user)) ? request.str("status") : "1";
        synchronized (store) {
            List<Map<String, Object>> columns = rows("columns", r -> ownerId.equals(str(r, "qywkUserId"))
                    && (status == null || status.equals(str(r, "status"))));
            columns.sort(Comparator.comparingLong((Map<String, Object> r) -> num(r.get("sortId")))
                    .thenComparingLong(r -> num(r.get("createTime"))).reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> column : page(columns, request)) {
                Map<String, Object> bean = new LinkedHashMap<>();
                for (String key : new String[] {"id", "title", "headImage", "isfree", "price", "visitCount",
                        "qywkCollegeFirstCategoryId", "qywkCollegeSecondCategoryId", "status"}) {
                    bean.put(key, str(column, key));
                }
                bean.put("secondCategoryName", secondCategoryName(str(column, "qywkCollegeSecondCategoryId")));
                list.add(bean);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("count", String.valueOf(columns.size()));
            bean.put("countPage", String.valueOf(pages(columns.size(), request)));
            bean.put("list", list);
            return bean;
        }
    }

    /** Body {userId, tokenId?, qywkUserId?, id}; answers HomeColumnDetailBean. */
    private Object columnDetails(Request request) throws ApiException {
        String columnId = request.required("id");
        synchronized (store) {
            Map<String, Object> column = store.find("columns", "id", columnId);
            if (column == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "专栏不存在");
            }
            return columnBean(column);
        }
    }

    /**
     * Body {userId, tokenId, id, and any of title, subhead, headImage, description, isfree, price,
     * hasInviteRewards, inviteRewards, sortId, status}; saves them on the caller's own column.
     */
    private Object updateColumn(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        synchronized (store) {
            Map<String, Object> column = own("columns", request.required("id"), user, "专栏");
            if (request.str("title") != null) {
                column.put("title", title(request.str("title")));
            }
            for (String key : new String[] {"subhead", "headImage", "description"}) {
                if (request.str(key) != null) {
                    column.put(key, request.str(key).trim());
                }
            }
            if (request.str("isfree") != null) {
                setPricing(column, request, false);
            }
            if (request.str("sortId") != null) {
                column.put("sortId", String.valueOf(sortId(request.str("sortId"))));
            }
            if (request.str("status") != null) {
                column.put("status", onOrOff(request.str("status")));
            }
            column.put("updateTime", System.currentTimeMillis());
        }
        return "修改成功";
    }

    /**
     * Body {userId, tokenId?, qywkColumnId, columnEvaluation, id}; answers HomeColumnCommentDescBean
     * with the comments the lecturer picked for the column (columnEvaluation "2"), newest first.
     */
    private Object columnComments(Request request) throws ApiException {
        String columnId = request.required("qywkColumnId");
        synchronized (store) {
            return comments(request, rows("comments", r -> columnId.equals(str(r, "qywkColumnId"))
                    && "2".equals(str(r, "columnEvaluation"))));
        }
    }

    // ---- courses ----

    /**
     * Body {userId, tokenId, qywkUserId, qywkBrandId, qywkUserCollegeRoomId, qywkColumnId ("0"
     * none), the two category ids, startTime (ms), title, isfree, price?, hasInviteRewards,
     * inviteRewards?}; makes a course of the caller's room, on sale at once, and answers it as
     * CurriculumListEntity. A course in a column takes the column's categories.
     */
    private Object insertCurriculum(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        synchronized (store) {
            Map<String, Object> room = roomOf(user, null, null);
            Map<String, Object> course = newCurriculum(user, room);
            String columnId = request.str("qywkColumnId");
            if (columnId != null && !columnId.equals("0")) {
                Map<String, Object> column = own("columns", columnId, user, "专栏");
                course.put("qywkColumnId", str(column, "id"));
                course.put("qywkCollegeFirstCategoryId", str(column, "qywkCollegeFirstCategoryId"));
                course.put("qywkCollegeSecondCategoryId", str(column, "qywkCollegeSecondCategoryId"));
            } else {
                setCategories(course, request);
            }
            course.put("title", title(request.required("title")));
            course.put("startTime", String.valueOf(startTime(request.required("startTime"))));
            setPricing(course, request, true);
            course.put("status", "1");
            store.insert("curriculums", course);
            Map<String, Object> bean = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : course.entrySet()) {
                bean.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
            bean.put("teacherName", str(room, "name"));
            return bean;
        }
    }

    /** Body {userId, tokenId?, id}; answers HomeCurriculumDetailBean. */
    private Object curriculumDetails(Request request) throws ApiException {
        String courseId = request.required("id");
        synchronized (store) {
            Map<String, Object> course = store.find("curriculums", "id", courseId);
            if (course == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "课程不存在");
            }
            Map<String, Object> room = store.find("rooms", "id", str(course, "qywkUserCollegeRoomId"));
            Map<String, Object> column = store.find("columns", "id", str(course, "qywkColumnId"));
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("curriculum", curriculumBean(course, room));
            bean.put("imageDomain", request.baseUrl());
            bean.put("userCollegeRoom", room == null ? null : roomOfCourseBean(room));
            bean.put("column", column == null ? null : columnOfCourseBean(column));
            bean.put("learnUserCount", str(course, "learnNum"));
            bean.put("collectCounts", rows("collects", r -> courseId.equals(str(r, "qywkCurriculumId"))).size());
            Map<String, Object> category = new LinkedHashMap<>();
            category.put("id", num(course.get("qywkCollegeSecondCategoryId")));
            category.put("name", secondCategoryName(str(course, "qywkCollegeSecondCategoryId")));
            Map<String, Object> first = store.find("categories", "id", str(course, "qywkCollegeFirstCategoryId"));
            category.put("firstName", first == null ? "" : str(first, "name"));
            category.put("secondName", category.get("name"));
            category.put("firstCategoryId", num(course.get("qywkCollegeFirstCategoryId")));
            category.put("secondCategoryId", num(course.get("qywkCollegeSecondCategoryId")));
            bean.put("collegeCategory", category);
            return bean;
        }
    }

    /**
     * Body {userId, tokenId?, qywkUserCollegeRoomId?, qywkColumnId, status?, pageSize, pageNum};
     * answers HomeCurriculumListBean: the column's courses (of that status), highest sortId first
     * then by start time, one page.
     */
    private Object curriculumList(Request request) throws ApiException {
        String columnId = request.required("qywkColumnId");
        String status = request.str("status");
        synchronized (store) {
            List<Map<String, Object>> courses = rows("curriculums", r -> columnId.equals(str(r, "qywkColumnId"))
                    && (status == null ? !isDraft(r) : status.equals(str(r, "status"))));
            courses.sort(Comparator.comparingLong((Map<String, Object> r) -> -num(r.get("sortId")))
                    .thenComparingLong(r -> num(r.get("startTime"))));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> course : page(courses, request)) {
                Map<String, Object> room = store.find("rooms", "id", str(course, "qywkUserCollegeRoomId"));
                Map<String, Object> bean = curriculumBean(course, room);
                bean.put("id", num(course.get("id")));
                bean.put("qywkUserId", num(course.get("qywkUserId")));
                bean.put("startTime", num(course.get("startTime")) / 1000);
                bean.put("hasInviteRewards", num(course.get("hasInviteRewards")));
                bean.put("inviteRewards", num(course.get("inviteRewards")));
                bean.put("status", num(course.get("status")));
                bean.put("isBuyCurriculum", 0);
                list.add(bean);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("imageDomain", request.baseUrl());
            bean.put("countPage", pages(courses.size(), request));
            bean.put("list", list);
            return bean;
        }
    }

    /**
     * Body {userId, tokenId, id, and any of title, subhead, headImage, description, startTime,
     * isfree, price, hasInviteRewards, inviteRewards, sortId, rewardPrice, rewardDivideInto,
     * qywkColumnId, the category ids, draftsName, pptFile, status}; saves them on the caller's own
     * course. Status "0" takes the course down, "1" puts it back on sale, "3" keeps a draft.
     */
    private Object updateCurriculum(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        synchronized (store) {
            Map<String, Object> course = own("curriculums", request.required("id"), user, "课程");
            if (request.str("title") != null) {
                course.put("title", isDraft(course) ? request.str("title").trim() : title(request.str("title")));
            }
            for (String key : new String[] {"subhead", "headImage", "description", "draftsName", "pptFile"}) {
                if (request.str(key) != null) {
                    course.put(key, request.str(key).trim());
                }
            }
            if (request.str("startTime") != null) {
                course.put("startTime", String.valueOf(startTime(request.str("startTime"))));
            }
            if (request.str("isfree") != null) {
                setPricing(course, request, false);
            }
            if (request.str("sortId") != null) {
                course.put("sortId", String.valueOf(sortId(request.str("sortId"))));
            }
            if (request.str("rewardPrice") != null) {
                course.put("rewardPrice", rewardPrice(request.str("rewardPrice")));
            }
            if (request.str("rewardDivideInto") != null) {
                course.put("rewardDivideInto", percent(request.str("rewardDivideInto"), 0, "分成比例为0-100"));
            }
            if (request.str("qywkColumnId") != null) {
                String columnId = request.str("qywkColumnId");
                if (!columnId.equals("0")) {
                    own("columns", columnId, user, "专栏");
                }
                course.put("qywkColumnId", columnId);
            }
            if (request.str("qywkCollegeSecondCategoryId") != null) {
                setCategories(course, request);
            }
            String status = request.str("status");
            if (status != null) {
                if (status.equals("3")) {
                    if (!isDraft(course)) {
                        throw new ApiException(ApiException.BAD_REQUEST, "已发布的课程不能存为草稿");
                    }
                } else {
                    if (isDraft(course)) {
                        throw new ApiException(ApiException.BAD_REQUEST, "草稿请先上传审核");
                    }
                    course.put("status", onOrOff(status));
                }
            }
            course.put("updateTime", System.currentTimeMillis());
        }
        return "修改成功";
    }

    /**
     * Body {userId, tokenId?, qywkCurriculumId, courseDisplay, id}; answers
     * HomeColumnCommentDescBean with the comments the lecturer picked for the course
     * (courseDisplay "2"), newest first.
     */
    private Object curriculumComments(Request request) throws ApiException {
        String courseId = request.required("qywkCurriculumId");
        synchronized (store) {
            return comments(request, rows("comments", r -> courseId.equals(str(r, "qywkCurriculumId"))
                    && "2".equals(str(r, "courseDisplay"))));
        }
    }

    /**
     * Body {userId, tokenId, qywkUserId, status ("5" live now), pageSize, pageNum}; answers
     * LiveCurriculumBean {list [{id, title, headImage, learnNum}]}: the user's courses of that
     * status, newest first.
     */
    private Object liveCurriculum(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        String status = request.str("status") == null ? "5" : request.str("status");
        synchronized (store) {
            String userId = id(user);
            List<Map<String, Object>> courses = newestFirst(rows("curriculums",
                    r -> userId.equals(str(r, "qywkUserId")) && status.equals(str(r, "status"))));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> course : page(courses, request)) {
                Map<String, Object> bean = new LinkedHashMap<>();
                for (String key : new String[] {"id", "title", "headImage", "learnNum"}) {
                    bean.put(key, str(course, key));
                }
                list.add(bean);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("list", list);
            return bean;
        }
    }

    // ---- guests ----

    /** Body {userId, tokenId, qywkCurriculumId}; answers GuestBean {list} of the caller's course. */
    private Object guests(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        synchronized (store) {
            String courseId = str(own("curriculums", request.required("qywkCurriculumId"), user, "课程"), "id");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> guest : rows("guests", r -> courseId.equals(str(r, "qywkCurriculumId")))) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("headImgUrl", str(guest, "headImgUrl"));
                bean.put("nickname", str(guest, "nickname"));
                bean.put("qywkWeixinUserId", num(guest.get("qywkWeixinUserId")));
                bean.put("status", num(guest.get("status")));
                list.add(bean);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("list", list);
            return bean;
        }
    }

    /**
     * Body {userId, tokenId, qywkCurriculumId, qywkColumnId, qywkWeixinUserId, status (1 guest,
     * 2 moved out)}; moves a guest of the caller's course in or out.
     */
    private Object updateGuest(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        String status = request.required("status");
        if (!status.equals("1") && !status.equals("2")) {
            throw new ApiException(ApiException.BAD_REQUEST, "状态不正确");
        }
        synchronized (store) {
            String courseId = str(own("curriculums", request.required("qywkCurriculumId"), user, "课程"), "id");
            String guestId = request.required("qywkWeixinUserId");
            for (Map<String, Object> guest : rows("guests", r -> courseId.equals(str(r, "qywkCurriculumId"))
                    && guestId.equals(str(r, "qywkWeixinUserId")))) {
                guest.put("status", Integer.parseInt(status));
                return "修改成功";
            }
            throw new ApiException(ApiException.BAD_REQUEST, "嘉宾不存在");
        }
    }

    /**
     * Body {userId, tokenId, id (course), qywkColumnId, visitType, guestPage}; answers the link of
     * a new invitation to record the caller's course as a guest (the page /h5/guest_invite).
     */
    private Object inviteGuest(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        synchronized (store) {
            Map<String, Object> course = own("curriculums", request.required("id"), user, "课程");
            String code = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            Map<String, Object> invite = new LinkedHashMap<>();
            invite.put("code", code);
            invite.put("qywkCurriculumId", str(course, "id"));
            invite.put("createTime", System.currentTimeMillis());
            store.insert("guestInvites", invite);
            return request.baseUrl() + "h5/guest_invite?code=" + code;
        }
    }

    /**
     * The page an invitation link opens in WeChat: GET shows the course and a form, POST {code,
     * nickname} makes the visitor a guest of the course (a new WeChat user of the stand-in).
     */
    private void guestInvitePage(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Request request = new Request(exchange);
            String code = request.required("code");
            synchronized (store) {
                Map<String, Object> invite = store.find("guestInvites", "code", code);
                Map<String, Object> course = invite == null ? null
                        : store.find("curriculums", "id", str(invite, "qywkCurriculumId"));
                if (course == null) {
                    throw new ApiException(ApiException.BAD_REQUEST, "邀请已失效");
                }
                if (request.method.equals("POST")) {
                    String nickname = request.required("nickname");
                    Map<String, Object> guest = new LinkedHashMap<>();
                    guest.put("qywkCurriculumId", str(course, "id"));
                    guest.put("qywkWeixinUserId", store.next("weixinUsers"));
                    guest.put("nickname", nickname);
                    guest.put("headImgUrl", "");
                    guest.put("status", 1);
                    guest.put("createTime", System.currentTimeMillis());
                    store.insert("guests", guest);
                    body = "<p>你已成为《" + html(str(course, "title")) + "》的嘉宾</p>";
                } else {
                    body = "<p>邀请你作为嘉宾录制《" + html(str(course, "title")) + "》</p>"
                            + "<form method=\"post\"><input type=\"hidden\" name=\"code\" value=\"" + html(code) + "\">"
                            + "<input name=\"nickname\" placeholder=\"你的昵称\"><button type=\"submit\">接受邀请</button></form>";
                }
            }
        } catch (ApiException e) {
            status = 400;
            body = "<p>" + html(e.getMessage()) + "</p>";
        }
        sendHtml(exchange, status, "嘉宾邀请", body);
    }

    // ---- recordings, drafts, review ----

    /**
     * Body {userId, tokenId, qywkUserId, qywkUserCollegeRoomId}; starts a recording in the
     * caller's room: a course kept as a draft until it is published. Answers InsertRecordBean.
     */
    private Object insertRecord(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        synchronized (store) {
            Map<String, Object> room = roomOf(user, null, null);
            String roomId = request.str("qywkUserCollegeRoomId");
            if (roomId != null && !roomId.equals(str(room, "id"))) {
                throw new ApiException(ApiException.BAD_REQUEST, "只能在自己的直播间录制");
            }
            Map<String, Object> course = newCurriculum(user, room);
            course.put("status", "3");
            store.insert("curriculums", course);
            Map<String, Object> bean = new LinkedHashMap<>();
            for (String key : new String[] {"id", "qywkUserId", "qywkUserCollegeRoomId", "qywkBrandId",
                    "inviteRewards", "createTime", "status", "draftsName"}) {
                bean.put(key, str(course, key));
            }
            bean.put("collegeRoomName", str(room, "name"));
            return bean;
        }
    }

    /**
     * Body {userId, tokenId, qywkUserId, pageSize, pageNum}; answers DraftsCurriculumListBean: the
     * caller's drafts, newest first, one page.
     */
    private Object drafts(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        synchronized (store) {
            String userId = id(user);
            List<Map<String, Object>> drafts = newestFirst(rows("curriculums",
                    r -> userId.equals(str(r, "qywkUserId")) && isDraft(r)));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> draft : page(drafts, request)) {
                Map<String, Object> bean = new LinkedHashMap<>();
                for (String key : new String[] {"id", "draftsName", "headImage", "qywkColumnId",
                        "qywkCollegeSecondCategoryId", "createTime", "isfree", "price", "hasInviteRewards",
                        "inviteRewards", "status"}) {
                    bean.put(key, str(draft, key));
                }
                Map<String, Object> column = store.find("columns", "id", str(draft, "qywkColumnId"));
                bean.put("columnTitle", column == null ? "" : str(column, "title"));
                list.add(bean);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("list", list);
            return bean;
        }
    }

    /** Body {userId, tokenId, id}; deletes one of the caller's drafts. */
    private Object deleteDraft(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        synchronized (store) {
            Map<String, Object> draft = own("curriculums", request.required("id"), user, "草稿");
            if (!isDraft(draft)) {
                throw new ApiException(ApiException.BAD_REQUEST, "只能删除草稿");
            }
            store.table("curriculums").remove(draft);
        }
        return "删除成功";
    }

    /**
     * Body {userId, tokenId, qywkUserId, qywkBrandId, qywkUserCollegeRoomId, id, status "4",
     * headImage, title, draftsName, qywkColumnId, the category ids, startTime, isfree, price?,
     * hasInviteRewards, inviteRewards?}: submits one of the caller's drafts for review. The
     * stand-in reviews at once: a submission with a cover, a title, one of the caller's columns and
     * a start time passes, the course goes on sale in its column and leaves the draft box, and
     * the review record says so.
     */
    private Object submitDraft(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        synchronized (store) {
            Map<String, Object> draft = own("curriculums", request.required("id"), user, "草稿");
            if (!isDraft(draft)) {
                throw new ApiException(ApiException.BAD_REQUEST, "该课程已上传");
            }
            if (!"4".equals(request.str("status"))) {
                throw new ApiException(ApiException.BAD_REQUEST, "状态不正确");
            }
            String headImage = request.required("headImage");
            String title = title(request.required("title"));
            Map<String, Object> column = own("columns", request.required("qywkColumnId"), user, "专栏");
            long start = startTime(request.required("startTime"));
            Map<String, Object> course = new LinkedHashMap<>(draft);
            course.put("headImage", headImage);
            course.put("title", title);
            course.put("draftsName", request.str("draftsName") == null ? title : request.str("draftsName"));
            course.put("qywkColumnId", str(column, "id"));
            course.put("qywkCollegeFirstCategoryId", str(column, "qywkCollegeFirstCategoryId"));
            course.put("qywkCollegeSecondCategoryId", str(column, "qywkCollegeSecondCategoryId"));
            course.put("startTime", String.valueOf(start));
            setPricing(course, request, true);
            course.put("status", "1");
            course.put("updateTime", System.currentTimeMillis());
            draft.clear();
            draft.putAll(course);
            Map<String, Object> audit = new LinkedHashMap<>();
            audit.put("qywkUserId", id(user));
            audit.put("qywkCurriculumId", str(course, "id"));
            audit.put("title", title);
            audit.put("status", 1);
            audit.put("auditTime", String.valueOf(System.currentTimeMillis()));
            audit.put("auditRemarks", "审核通过，课程已上架");
            store.insert("curriculumAudits", audit);
        }
        return "上传成功";
    }

    /**
     * Body {userId, tokenId, qywkUserId, pageSize, pageNum}; answers
     * DraftsReviewCurriculumListBean: the caller's review records, newest first, one page.
     */
    private Object auditRecords(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        synchronized (store) {
            String userId = id(user);
            List<Map<String, Object>> audits = rows("curriculumAudits", r -> userId.equals(str(r, "qywkUserId")));
            audits.sort(Comparator.comparingLong((Map<String, Object> r) -> num(r.get("auditTime")))
                    .thenComparingLong(r -> num(r.get("id"))).reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> audit : page(audits, request)) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("title", str(audit, "title"));
                bean.put("status", num(audit.get("status")));
                bean.put("auditTime", str(audit, "auditTime"));
                bean.put("auditRemarks", str(audit, "auditRemarks"));
                list.add(bean);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("list", list);
            return bean;
        }
    }

    // ---- the description editor (html/collegeInfo.html) ----

    /**
     * The editor page the app opens in a WebView: query {id, userId, tokenId, type (1 column,
     * 2 course)}. GET shows the description in a form; POST (the form, with description) saves it
     * on the caller's own column or course and shows the form again.
     */
    private void descriptionPage(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Request request = new Request(exchange);
            Map<String, Object> user = store.requireUser(request);
            String type = request.required("type");
            if (!type.equals("1") && !type.equals("2")) {
                throw new ApiException(ApiException.BAD_REQUEST, "类型不正确");
            }
            String saved = "";
            synchronized (store) {
                Map<String, Object> item = type.equals("1")
                        ? own("columns", request.required("id"), user, "专栏")
                        : own("curriculums", request.required("id"), user, "课程");
                if (request.method.equals("POST")) {
                    String description = request.str("description");
                    item.put("description", description == null ? "" : description.trim());
                    item.put("updateTime", System.currentTimeMillis());
                    saved = "<p>已保存</p>";
                }
                String query = "id=" + url(str(item, "id")) + "&userId=" + url(request.str("userId"))
                        + "&tokenId=" + url(request.str("tokenId")) + "&type=" + type;
                body = "<h3>《" + html(str(item, "title")) + "》" + (type.equals("1") ? "专栏" : "课程") + "描述</h3>" + saved
                        + "<form method=\"post\" action=\"collegeInfo.html?" + html(query) + "\">"
                        + "<textarea name=\"description\" rows=\"12\" style=\"width:100%\">" + html(str(item, "description"))
                        + "</textarea><button type=\"submit\">保存</button></form>";
            }
        } catch (ApiException e) {
            status = e.getCode() == ApiException.NOT_LOGGED_IN ? 401 : 400;
            body = "<p>" + html(e.getMessage()) + "</p>";
        }
        sendHtml(exchange, status, "编辑描述", body);
    }

    // ---- beans ----

    /** HomeColumnDetailBean of a column. */
    private Map<String, Object> columnBean(Map<String, Object> column) {
        String columnId = str(column, "id");
        Map<String, Object> room = store.find("rooms", "id", str(column, "qywkUserCollegeRoomId"));
        List<Map<String, Object>> courses = rows("curriculums", r -> columnId.equals(str(r, "qywkColumnId")) && "1".equals(str(r, "status")));
        courses.sort(Comparator.comparingLong(r -> num(r.get("startTime"))));
        Map<String, Object> bean = new LinkedHashMap<>();
        for (String key : new String[] {"id", "qywkUserCollegeRoomId", "qywkBrandId", "qywkUserId",
                "qywkCollegeFirstCategoryId", "qywkCollegeSecondCategoryId", "title", "subhead", "description",
                "isfree", "price", "hasInviteRewards", "inviteRewards", "headImage", "status", "sortId"}) {
            bean.put(key, str(column, key));
        }
        bean.put("grade", room == null ? "0" : str(room, "grade"));
        bean.put("listenerNum", str(column, "learnNum"));
        bean.put("counts", courses.size());
        bean.put("createTime", num(column.get("createTime")) / 1000);
        bean.put("updateTime", num(column.get("updateTime")) / 1000);
        bean.put("curriculumNum", String.valueOf(courses.size()));
        bean.put("firstCurriculumId", courses.isEmpty() ? "" : str(courses.get(0), "id"));
        bean.put("firstCurriculumAudioUrl", courses.isEmpty() ? "" : str(courses.get(0), "audioUrl"));
        // The trial course is the first free one; classBegins "0" until the first course starts.
        Map<String, Object> audition = courses.stream().filter(r -> "0".equals(str(r, "isfree"))).findFirst().orElse(null);
        bean.put("auditionsCurriculumId", audition == null ? "" : str(audition, "id"));
        bean.put("auditionsCurriculumAudioUrl", audition == null ? "" : str(audition, "audioUrl"));
        bean.put("classBegins", courses.isEmpty() ? "" : num(courses.get(0).get("startTime")) <= System.currentTimeMillis() ? "1" : "0");
        bean.put("learnNum", (int) num(column.get("learnNum")));
        bean.put("learnUserCount", str(column, "learnNum"));
        bean.put("attentionCount", room == null ? "0" : String.valueOf(rows("attentions",
                r -> str(room, "id").equals(str(r, "qywkUserCollegeRoomId"))).size()));
        bean.put("vipIsfree", 0);
        bean.put("discount", 0);
        bean.put("newExpress", 0);
        bean.put("teacherName", room == null ? "" : str(room, "name"));
        bean.put("teacherHeadImage", room == null ? "" : str(room, "headImage"));
        bean.put("collegeRoomName", room == null ? "" : str(room, "name"));
        bean.put("collegeRoomHeadImage", room == null ? "" : str(room, "headImage"));
        return bean;
    }

    /** HomeCurriculumDetailBean.CurriculumBean of a course (number fields as numbers). */
    private Map<String, Object> curriculumBean(Map<String, Object> course, Map<String, Object> room) {
        Map<String, Object> bean = new LinkedHashMap<>();
        for (String key : new String[] {"id", "qywkUserId", "title", "subhead", "audioUrl", "pptFile",
                "description", "startTime", "isfree", "price", "hasInviteRewards", "inviteRewards", "headImage",
                "status", "rewardPrice", "learnNum", "curriculumnType"}) {
            bean.put(key, str(course, key));
        }
        // No PPT answers null: the recording and live screens hide the PPT banner only then.
        if (str(course, "pptFile").isEmpty()) {
            bean.put("pptFile", null);
        }
        for (String key : new String[] {"qywkUserCollegeRoomId", "qywkBrandId", "qywkCollegeFirstCategoryId",
                "qywkCollegeSecondCategoryId", "qywkColumnId", "rewardDivideInto", "sortId"}) {
            bean.put(key, num(course.get(key)));
        }
        bean.put("createTime", num(course.get("createTime")) / 1000);
        bean.put("categoryShow", 0);
        bean.put("isfirstpage", 0);
        bean.put("buyTimes", 0);
        bean.put("isShare", 0);
        bean.put("shareSort", 0);
        bean.put("listenerNum", str(course, "learnNum"));
        bean.put("teacherName", room == null ? "" : str(room, "name"));
        bean.put("teacherHead", room == null ? "" : str(room, "headImage"));
        return bean;
    }

    /** HomeCurriculumDetailBean.UserCollegeRoomBean. */
    private Map<String, Object> roomOfCourseBean(Map<String, Object> room) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", num(room.get("id")));
        bean.put("qywkUserId", str(room, "qywkUserId"));
        Map<String, Object> owner = store.find("users", "id", str(room, "qywkUserId"));
        bean.put("qywkBrandId", owner == null ? 0 : num(owner.get("qywkBrandId")));
        for (String key : new String[] {"name", "headImage", "backImage", "intro", "grade"}) {
            bean.put(key, str(room, key));
        }
        bean.put("createTime", num(room.get("createTime")));
        bean.put("attentionCount", String.valueOf(rows("attentions",
                r -> str(room, "id").equals(str(r, "qywkUserCollegeRoomId"))).size()));
        bean.put("viewCount", num(room.get("viewCount")));
        bean.put("status", num(room.get("status")));
        bean.put("gradeStatus", num(room.get("gradeStatus")));
        return bean;
    }

    /** HomeCurriculumDetailBean.ColumnBean (number fields as numbers). */
    private Map<String, Object> columnOfCourseBean(Map<String, Object> column) {
        Map<String, Object> full = columnBean(column);
        Map<String, Object> bean = new LinkedHashMap<>();
        for (String key : new String[] {"title", "subhead", "description", "price", "headImage", "teacherHeadImage",
                "collegeRoomHeadImage", "collegeRoomName", "teacherName", "listenerNum"}) {
            bean.put(key, full.get(key));
        }
        for (String key : new String[] {"id", "qywkUserCollegeRoomId", "qywkBrandId", "qywkUserId",
                "qywkCollegeFirstCategoryId", "qywkCollegeSecondCategoryId", "isfree", "hasInviteRewards",
                "inviteRewards", "status", "sortId", "curriculumNum", "attentionCount"}) {
            bean.put(key, num(full.get(key)));
        }
        for (String key : new String[] {"createTime", "learnNum", "vipIsfree", "discount", "newExpress",
                "updateTime", "counts"}) {
            bean.put(key, full.get(key));
        }
        return bean;
    }

    /** HomeColumnCommentDescBean of comment rows, newest first. */
    private Map<String, Object> comments(Request request, List<Map<String, Object>> rows) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> comment : newestFirst(rows)) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("createTime", str(comment, "createTime"));
            bean.put("id", num(comment.get("id")));
            bean.put("qywkUserId", num(comment.get("qywkUserId")));
            for (String key : new String[] {"qywkUserName", "userHeadImage", "message", "messageType", "lecturerReply",
                    "grade", "roomName", "roomHeadImage"}) {
                bean.put(key, str(comment, key));
            }
            bean.put("qywkCurriculumId", num(comment.get("qywkCurriculumId")));
            bean.put("messageTime", num(comment.get("messageTime")));
            bean.put("courseDisplay", num(comment.get("courseDisplay")));
            list.add(bean);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("audioDomain", request.baseUrl());
        bean.put("videoDomain", request.baseUrl());
        bean.put("imageDomain", request.baseUrl());
        bean.put("list", list);
        return bean;
    }

    // ---- helpers (callers hold the store's lock) ----

    /**
     * The user's room, made with the user's nickname and avatar (or the given ones) when absent,
     * as PersonalApi makes it.
     */
    private Map<String, Object> roomOf(Map<String, Object> user, String name, String headImage) {
        Map<String, Object> room = store.find("rooms", "qywkUserId", id(user));
        if (room == null) {
            room = new LinkedHashMap<>();
            room.put("qywkUserId", id(user));
            room.put("name", name != null && !name.trim().isEmpty() ? name.trim() : str(user, "nickname"));
            room.put("headImage", headImage != null && !headImage.trim().isEmpty() ? headImage.trim() : str(user, "headImage"));
            room.put("backImage", "");
            room.put("intro", "");
            room.put("createTime", System.currentTimeMillis() / 1000);
            room.put("viewCount", "0");
            room.put("status", "0");
            room.put("grade", "0");
            room.put("gradeStatus", 1);
            room.put("studioAuth", 0);
            store.insert("rooms", room);
        }
        return room;
    }

    /** The user's wallet, made empty when absent, as PersonalApi makes it. */
    private Map<String, Object> walletOf(String userId) {
        Map<String, Object> wallet = store.find("wallets", "qywkUserId", userId);
        if (wallet == null) {
            wallet = new LinkedHashMap<>();
            wallet.put("qywkUserId", userId);
            for (String key : new String[] {"rechargeEarnMoney", "redEarnMoney", "promoteEarnMoney",
                    "columnOrCurriculumEarnMoney", "freezeMoney", "iosRechargeEarnMoney"}) {
                wallet.put(key, "0.00");
            }
            store.insert("wallets", wallet);
        }
        return wallet;
    }

    /** A new course of the user's room with the defaults of the reward settings. */
    private Map<String, Object> newCurriculum(Map<String, Object> user, Map<String, Object> room) {
        Map<String, Object> course = new LinkedHashMap<>();
        course.put("qywkUserId", id(user));
        course.put("qywkUserCollegeRoomId", str(room, "id"));
        course.put("qywkBrandId", str(user, "qywkBrandId"));
        course.put("qywkColumnId", "0");
        course.put("qywkCollegeFirstCategoryId", "0");
        course.put("qywkCollegeSecondCategoryId", "0");
        course.put("title", "");
        course.put("subhead", "");
        course.put("description", "");
        course.put("headImage", "");
        course.put("audioUrl", "");
        course.put("pptFile", "");
        course.put("startTime", "");
        course.put("isfree", "0");
        course.put("price", "0.00");
        course.put("hasInviteRewards", "0");
        course.put("inviteRewards", "0");
        course.put("rewardPrice", DEFAULT_REWARD_PRICE);
        course.put("rewardDivideInto", DEFAULT_REWARD_DIVIDE);
        course.put("sortId", "0");
        course.put("learnNum", "0");
        course.put("draftsName", "");
        course.put("curriculumnType", "");
        long now = System.currentTimeMillis();
        course.put("createTime", now);
        course.put("updateTime", now);
        return course;
    }

    /** Sets the two category ids of a column or course from the request; the pair must exist. */
    @SuppressWarnings("unchecked")
    private void setCategories(Map<String, Object> row, Request request) throws ApiException {
        String firstId = request.required("qywkCollegeFirstCategoryId");
        String secondId = request.required("qywkCollegeSecondCategoryId");
        Map<String, Object> first = store.find("categories", "id", firstId);
        if (first != null) {
            for (Map<String, Object> second : (List<Map<String, Object>>) first.get("seconds")) {
                if (secondId.equals(str(second, "id"))) {
                    row.put("qywkCollegeFirstCategoryId", firstId);
                    row.put("qywkCollegeSecondCategoryId", secondId);
                    return;
                }
            }
        }
        throw new ApiException(ApiException.BAD_REQUEST, "请选择正确的类别");
    }

    /**
     * Sets isfree, price, hasInviteRewards and inviteRewards from the request: free items carry no
     * price and no invite reward; a paid one needs a price above 0, and invite rewards 1-100 %.
     * Without isfree (when it is not required) nothing changes.
     */
    private void setPricing(Map<String, Object> row, Request request, boolean required) throws ApiException {
        String isfree = required ? request.required("isfree") : request.str("isfree");
        if (isfree == null) {
            return;
        }
        if (isfree.equals("0")) {
            row.put("isfree", "0");
            row.put("price", "0.00");
            row.put("hasInviteRewards", "0");
            row.put("inviteRewards", "0");
            return;
        }
        if (!isfree.equals("1")) {
            throw new ApiException(ApiException.BAD_REQUEST, "付费设置不正确");
        }
        BigDecimal price;
        try {
            price = new BigDecimal(request.required("price"));
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.BAD_REQUEST, "请输入正确的价格");
        }
        if (price.signum() <= 0 || price.compareTo(MAX_PRICE) > 0 || price.scale() > 2) {
            throw new ApiException(ApiException.BAD_REQUEST, "请输入正确的价格");
        }
        row.put("isfree", "1");
        row.put("price", price.setScale(2, RoundingMode.UNNECESSARY).toPlainString());
        if ("1".equals(request.str("hasInviteRewards"))) {
            row.put("hasInviteRewards", "1");
            row.put("inviteRewards", String.valueOf(percent(request.required("inviteRewards"), 1, "邀请奖励为1-100")));
        } else {
            row.put("hasInviteRewards", "0");
            row.put("inviteRewards", "0");
        }
    }

    /** A row of the table that the user owns (qywkUserId), else an ApiException naming it. */
    private Map<String, Object> own(String table, String id, Map<String, Object> user, String what) throws ApiException {
        Map<String, Object> row = store.find(table, "id", id);
        if (row == null) {
            throw new ApiException(ApiException.BAD_REQUEST, what + "不存在");
        }
        if (!id(user).equals(str(row, "qywkUserId"))) {
            throw new ApiException(ApiException.BAD_REQUEST, "无权修改该" + what);
        }
        return row;
    }

    private static boolean isDraft(Map<String, Object> course) {
        return "3".equals(str(course, "status"));
    }

    private String secondCategoryName(String secondId) {
        for (Map<String, Object> first : store.table("categories")) {
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> seconds = (List<Map<String, Object>>) first.get("seconds");
            for (Map<String, Object> second : seconds) {
                if (str(second, "id").equals(secondId)) {
                    return str(second, "name");
                }
            }
        }
        return "";
    }

    private static String title(String title) throws ApiException {
        String t = title.trim();
        if (t.length() < MIN_TITLE || t.length() > 50) {
            throw new ApiException(ApiException.BAD_REQUEST, "标题为3-50个字");
        }
        return t;
    }

    private static long startTime(String value) throws ApiException {
        try {
            long millis = Long.parseLong(value.trim());
            if (millis <= 0) {
                throw new NumberFormatException();
            }
            return millis;
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.BAD_REQUEST, "开课时间不正确");
        }
    }

    private static int sortId(String value) throws ApiException {
        try {
            int n = Integer.parseInt(value.trim());
            if (n < 0 || n > 99999) {
                throw new NumberFormatException();
            }
            return n;
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.BAD_REQUEST, "优先级为0-99999的整数");
        }
    }

    private static int percent(String value, int min, String message) throws ApiException {
        try {
            int n = Integer.parseInt(value.trim());
            if (n < min || n > 100) {
                throw new NumberFormatException();
            }
            return n;
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.BAD_REQUEST, message);
        }
    }

    /** Six whole amounts above 0, joined by '#'. */
    private static String rewardPrice(String value) throws ApiException {
        String[] amounts = value.split("#");
        if (amounts.length != 6) {
            throw new ApiException(ApiException.BAD_REQUEST, "请设置6个打赏金额");
        }
        StringBuilder sb = new StringBuilder();
        for (String amount : amounts) {
            try {
                int n = Integer.parseInt(amount.trim());
                if (n <= 0 || n > 10000) {
                    throw new NumberFormatException();
                }
                sb.append(sb.length() == 0 ? "" : "#").append(n);
            } catch (NumberFormatException e) {
                throw new ApiException(ApiException.BAD_REQUEST, "打赏金额为1-10000的整数");
            }
        }
        return sb.toString();
    }

    private static String onOrOff(String status) throws ApiException {
        if (!status.equals("0") && !status.equals("1")) {
            throw new ApiException(ApiException.BAD_REQUEST, "状态不正确");
        }
        return status;
    }

    private List<Map<String, Object>> rows(String table, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : store.table(table)) {
            if (filter.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparingLong((Map<String, Object> r) -> num(r.get("createTime")))
                .thenComparingLong(r -> num(r.get("id"))).reversed());
        return rows;
    }

    /** One page of rows (pageNum from 1, pageSize default 10). */
    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Request request) throws ApiException {
        int page = positive(request, "pageNum", 1);
        int size = positive(request, "pageSize", DEFAULT_PAGE_SIZE);
        int from = (int) Math.min((long) (page - 1) * size, rows.size());
        return new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size())));
    }

    private static int pages(int total, Request request) throws ApiException {
        int size = positive(request, "pageSize", DEFAULT_PAGE_SIZE);
        return (total + size - 1) / size;
    }

    private static int positive(Request request, String key, int fallback) throws ApiException {
        String value = request.str(key);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            int n = Integer.parseInt(value);
            if (n < 1) {
                throw new NumberFormatException();
            }
            return n;
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.BAD_REQUEST, key + " 不正确");
        }
    }

    private static String id(Map<String, Object> user) {
        return str(user, "id");
    }

    /** A field as a string ("" when absent); whole numbers print without a fraction. */
    private static String str(Map<String, Object> row, String key) {
        Object value = row.get(key);
        if (value == null) {
            return "";
        }
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }

    /** A field as a whole number (0 when absent or not a number). */
    private static long num(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : (long) Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static BigDecimal money(Map<String, Object> row, String key) {
        try {
            return new BigDecimal(str(row, key));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String plain(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String url(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Writes a plain HTML page (also LessonFiles' plain pages). */
    static void sendHtml(HttpExchange exchange, int status, String title, String body) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> " + status);
        byte[] bytes = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + html(title) + "</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
