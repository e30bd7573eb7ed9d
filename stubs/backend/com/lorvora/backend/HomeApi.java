// Stand-in for the app's backend, which can't be had: the home part (module_home and the home tab):
// channels, the feed and its curated lists, what a user has of a column or lesson (follow, bought,
// favourite), follows and favourites, rankings, messages, complaints and search. Columns, lessons,
// rooms and users are rows of the store (seed/home.json; the column and lesson details, their
// lesson lists and picked comments, a room and its columns are PersonalApi's and PersonalRoomApi's
// routes, the slideshows and the curated column lists (getColumnListHomepage) VipApi's, over the
// same tables), so a follow, favourite, complaint or deleted message shows on the
// next read, and lists page by pageNum/pageSize.
package com.lorvora.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public class HomeApi implements Router.Routes {

    private final Store store;

    public HomeApi(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        // channels of the home tab
        router.post("/api/college/category/userget", this::userCategories);
        router.post("/api/college/category/all", this::allCategories);
        router.post("/api/college/category/userupdate", this::updateUserCategories);
        router.post("/api/college/category/findAllSecondCategory", this::secondCategories);
        // feed and curated lists
        router.post("/api/college/getCollegeIndexTuiJianExt", this::recommendation);
        router.post("/api/college/getCollegeIndexDataList", this::feedColumns);
        router.post("/api/college/getIntroductionList", this::introductionList);
        router.post("/api/college/activity/getList", this::activities);
        router.post("/api/college/curriculum/todayCurriculum", this::todayCurriculum);
        // column and lesson details
        router.post("/api/college/curriculum/getOneDetails", this::oneDetails);
        router.post("/api/college/Messages/judgeStatus", this::judgeStatus);
        router.post("/api/college/influenceList/v1", this::influenceList);
        // follows and favourites
        router.post("/api/college/addAttention", this::addAttention);
        router.post("/api/college/cancelAttentionDetail", this::cancelAttention);
        router.post("/api/college/attentionStatus", this::attentionStatus);
        router.post("/api/college/addCollect", this::addCollect);
        router.post("/api/college/cancelCollectDetail", this::cancelCollect);
        // rankings
        router.post("/api/college/rank/yyRankingIndex", this::rankingIndex);
        router.post("/api/college/rank/getRocketRank", this::riseRank);
        router.post("/api/college/rank/getNewCommer", this::newRank);
        router.post("/api/college/rank/getWellSaleRank", this::hotSaleRank);
        router.post("/api/college/rank/getHotLearn", this::hotLearnRank);
        router.post("/api/college/leaderboard/getLearnTimeList", this::learnTimeBoard);
        router.post("/api/college/leaderboard/getRewardList", this::rewardBoard);
        // messages and complaints
        router.post("/api/college/Messages/get", this::messages);
        router.post("/api/college/Messages/delete", this::deleteMessage);
        router.post("/api/college/complain/categorylist", this::complainCategories);
        router.post("/api/college/complain/add", this::addComplain);
        router.post("/api/college/complain/list", this::complains);
        // search
        router.post("/api/college/getHotSearch", this::hotSearch);
        router.post("/api/college/getHomeSearchList", this::search);
        router.post("/api/college/searchRoom", this::searchRoom);
        router.post("/api/college/curriculum/getCurriculums", this::searchLessons);
    }

    // ---- channels ----

    /**
     * Body {userId, tokenId?, ...}; answers SelOrAllCategoryBean {entity {id}, list [{id, name}]}:
     * the second categories a logged-in user chose (a first call gives the user the default
     * choice, entity.id being that record's id); a guest gets the default choice and no entity.
     */
    private Object userCategories(Request request) throws ApiException {
        Map<String, Object> user = viewer(request);
        synchronized (store) {
            List<String> ids;
            Map<String, Object> entity = null;
            if (user == null) {
                ids = defaultCategories();
            } else {
                Map<String, Object> record = userCategoryRecord(id(user));
                ids = strings(record.get("categoryIds"));
                entity = new LinkedHashMap<>();
                entity.put("id", str(record, "id"));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (String secondId : ids) {
                Map<String, Object> second = secondCategory(secondId);
                if (second != null) {
                    list.add(bean("id", secondId, "name", str(second, "name")));
                }
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("entity", entity);
            bean.put("list", list);
            return bean;
        }
    }

    /** Body {userId, tokenId}; answers every second category, one list per first category. */
    private Object allCategories(Request request) throws ApiException {
        store.requireUser(request);
        synchronized (store) {
            List<List<Map<String, Object>>> groups = new ArrayList<>();
            for (Map<String, Object> first : store.table("categories")) {
                List<Map<String, Object>> group = new ArrayList<>();
                for (Map<String, Object> second : seconds(first)) {
                    group.add(bean("secondCategoryId", str(second, "id"), "secondName", str(second, "name")));
                }
                groups.add(group);
            }
            return groups;
        }
    }

    /**
     * Body {userId, tokenId, id (the record's id from userget), categoryIdList "12#15#"}; saves the
     * user's channels in that order. Unknown ids are refused.
     */
    private Object updateUserCategories(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        String recordId = request.required("id");
        String list = request.str("categoryIdList");
        synchronized (store) {
            Map<String, Object> record = userCategoryRecord(id(user));
            if (!recordId.equals(str(record, "id"))) {
                throw new ApiException(ApiException.BAD_REQUEST, "栏目记录不存在");
            }
            List<String> ids = new ArrayList<>();
            for (String secondId : (list == null ? "" : list).split("#")) {
                if (secondId.trim().isEmpty()) {
                    continue;
                }
                if (secondCategory(secondId.trim()) == null) {
                    throw new ApiException(ApiException.BAD_REQUEST, "栏目不存在");
                }
                if (!ids.contains(secondId.trim())) {
                    ids.add(secondId.trim());
                }
            }
            record.put("categoryIds", ids);
        }
        return "修改成功";
    }

    /** Body {userId, ...}; answers ClassicleBean rows {id, qywkBrandId, qywkCollegeFirstCategoryId, name}. */
    private Object secondCategories(Request request) throws ApiException {
        viewer(request);
        synchronized (store) {
            return secondCategoryBeans();
        }
    }

    // ---- feed and curated lists ----

    /**
     * Body {userId, viewerId, source, ...}; answers CollegeIndexTuiJianBean: the home slideshow,
     * the daily lesson and daily new (latest first) and the next live lesson (null when none).
     */
    private Object recommendation(Request request) throws ApiException {
        viewer(request);
        synchronized (store) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("slideShow", bean("list", slides(request, "0")));
            List<Map<String, Object>> dailyCurr = new ArrayList<>();
            List<Map<String, Object>> dailyNows = new ArrayList<>();
            for (Map<String, Object> lesson : daily("1")) {
                dailyCurr.add(bean("curriculumName", str(lesson, "title"), "description", str(lesson, "subhead"),
                        "headImage", str(lesson, "headImage"), "qywkCurriculumId", str(lesson, "id")));
            }
            for (Map<String, Object> lesson : daily("2")) {
                Map<String, Object> item = bean("curriculumName", str(lesson, "title"), "description", str(lesson, "subhead"),
                        "headImage", str(lesson, "headImage"), "qywkCurriculumId", str(lesson, "id"));
                item.put("createTime", num(lesson.get("dailyTime")) / 1000);
                dailyNows.add(item);
            }
            bean.put("dailyCurr", bean("list", dailyCurr));
            bean.put("dailyNows", bean("list", dailyNows));
            Map<String, Object> live = null;
            for (Map<String, Object> lesson : store.table("curriculums")) {
                if ("1".equals(str(lesson, "live")) && "1".equals(str(lesson, "status"))
                        && (live == null || num(lesson.get("startTime")) < num(live.get("startTime")))) {
                    live = lesson;
                }
            }
            if (live != null) {
                Map<String, Object> item = bean("id", str(live, "id"), "title", str(live, "title"),
                        "copywriting", str(live, "copywriting"), "firstImage", str(live, "headImage"),
                        "qywkUserId", str(live, "qywkUserId"));
                // The teaser compares it with the clock in seconds.
                item.put("startTime", String.valueOf(num(live.get("startTime")) / 1000));
                bean.put("liveCurriculum", item);
            } else {
                bean.put("liveCurriculum", null);
            }
            return bean;
        }
    }

    /**
     * Body {isfirstpage "2" (the recommended channel) or qywkCollegeSecondCategoryId, sortType
     * ("2" newest first, else most learned first), pageNum, pageSize}; answers
     * CollegeIndexDataListBean {countPage, list} of columns.
     */
    private Object feedColumns(Request request) throws ApiException {
        viewer(request);
        String second = request.str("qywkCollegeSecondCategoryId");
        String firstPage = request.str("isfirstpage");
        synchronized (store) {
            List<Map<String, Object>> rows = columns(row -> second != null
                    ? second.equals(str(row, "qywkCollegeSecondCategoryId"))
                    : firstPage == null || firstPage.equals(str(row, "isfirstpage")));
            if ("2".equals(request.str("sortType"))) {
                rows.sort(Comparator.comparingLong((Map<String, Object> row) -> num(row.get("createTime"))).reversed());
            } else {
                rows.sort(Comparator.comparingLong((Map<String, Object> row) -> num(row.get("learnNum"))).reversed());
            }
            return paged(request, rows, this::columnItem);
        }
    }

    /** Body {introduction (the tab's id), pageNum, pageSize}; answers GetIntroductionListBean. */
    private Object introductionList(Request request) throws ApiException {
        viewer(request);
        String introduction = request.required("introduction");
        synchronized (store) {
            List<Map<String, Object>> rows = columns(row -> introduction.equals(str(row, "introduction")));
            Map<String, Object> bean = paged(request, rows, this::columnItem);
            bean.put("count", rows.size());
            return bean;
        }
    }

    /** Body {pageNum, pageSize}; answers ActivityBean {list [{image, link}]}, in sortId order. */
    private Object activities(Request request) throws ApiException {
        viewer(request);
        synchronized (store) {
            List<Map<String, Object>> rows = new ArrayList<>(store.table("activities"));
            rows.sort(Comparator.comparingLong(row -> num(row.get("sortId"))));
            return paged(request, rows, row -> bean("id", str(row, "id"), "image", str(row, "image"),
                    "link", absolute(request, str(row, "link"))));
        }
    }

    /**
     * Body {type (1 daily lesson, 2 daily new), pageNum, pageSize}; answers TodayCurriculumBean
     * {list}, latest first.
     */
    private Object todayCurriculum(Request request) throws ApiException {
        viewer(request);
        String type = request.required("type");
        synchronized (store) {
            return paged(request, daily(type), lesson -> {
                Map<String, Object> item = bean("qywkCurriculumId", str(lesson, "id"), "qywkColumnId", str(lesson, "qywkColumnId"),
                        "curriculumName", str(lesson, "title"), "title", str(lesson, "title"),
                        "description", str(lesson, "subhead"), "headImage", str(lesson, "headImage"),
                        "learnNum", str(lesson, "learnNum"), "url", "");
                item.put("createTime", String.valueOf(num(lesson.get("dailyTime"))));
                item.put("type", num(type));
                return item;
            });
        }
    }

    // ---- column and lesson details ----

    /**
     * Body {userId, tokenId, qywkColumnId or qywkCurriculumId, qywkUserCollegeRoomId}; answers
     * HomeOneDetailBean {isAttention (the user follows the room), isBuy (the user bought the
     * column or lesson, or its column), isCollect (the lesson is a favourite)}, each 0 or 1.
     */
    private Object oneDetails(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        String userId = id(user);
        String columnId = request.str("qywkColumnId");
        String lessonId = request.str("qywkCurriculumId");
        String roomId = request.str("qywkUserCollegeRoomId");
        synchronized (store) {
            Map<String, Object> lesson = lessonId == null ? null : store.find("curriculums", "id", lessonId);
            if (lesson != null && (roomId == null || roomId.isEmpty())) {
                roomId = str(lesson, "qywkUserCollegeRoomId");
            }
            String room = roomId;
            String lessonColumn = lesson == null ? null : str(lesson, "qywkColumnId");
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("isAttention", following(userId, room) ? 1 : 0);
            boolean bought = bought(userId, columnId, lessonId) || bought(userId, lessonColumn, null);
            bean.put("isBuy", bought ? 1 : 0);
            bean.put("isCollect", lessonId != null && count("collects",
                    row -> userId.equals(str(row, "qywkUserId")) && lessonId.equals(str(row, "qywkCurriculumId"))) > 0 ? 1 : 0);
            return bean;
        }
    }

    /** Body {qywkCurriculumId, ...}; answers MessagesJudgeStatusBean {isStart}: 1 once it started. */
    private Object judgeStatus(Request request) throws ApiException {
        viewer(request);
        synchronized (store) {
            Map<String, Object> lesson = existing("curriculums", request.required("qywkCurriculumId"), "该课程不存在");
            return bean("isStart", started(lesson) ? 1 : 0);
        }
    }

    /**
     * Body {qywkUserCurriculumId or qywkUserColumnId, pageNum, pageSize}; answers InfluenceBean
     * {countPage, list}: who brought how many listeners to the lesson or column, most first.
     */
    private Object influenceList(Request request) throws ApiException {
        viewer(request);
        String lessonId = request.str("qywkUserCurriculumId");
        String columnId = request.str("qywkUserColumnId");
        synchronized (store) {
            List<Map<String, Object>> rows = rows("influences", row -> !empty(lessonId)
                    ? lessonId.equals(str(row, "qywkUserCurriculumId"))
                    : !empty(columnId) && columnId.equals(str(row, "qywkUserColumnId")));
            rows.sort(Comparator.comparingLong((Map<String, Object> row) -> num(row.get("effectNum"))).reversed());
            Map<String, Object> bean = paged(request, rows, row -> {
                Map<String, Object> introducer = store.find("users", "id", row.get("introducerId"));
                Map<String, Object> room = store.find("rooms", "qywkUserId", row.get("introducerId"));
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("effectNum", num(row.get("effectNum")));
                item.put("introducerId", num(row.get("introducerId")));
                item.put("introducerName", introducer == null ? "" : str(introducer, "nickname"));
                item.put("introducerImage", introducer == null ? "" : str(introducer, "headImage"));
                item.put("grade", room == null ? "0" : str(room, "grade"));
                item.put("qywkUserCurriculumId", num(row.get("qywkUserCurriculumId")));
                return item;
            });
            bean.put("imageDomain", request.baseUrl());
            return bean;
        }
    }

    // ---- follows and favourites ----

    /**
     * Body {userId, tokenId, qywkUserId (the room's owner), qywkUserCollegeRoomId,
     * followerQywkUserId}; the user follows the room. Following oneself is refused.
     */
    private Object addAttention(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        String roomId = request.required("qywkUserCollegeRoomId");
        synchronized (store) {
            Map<String, Object> room = existing("rooms", roomId, "该课室不存在");
            if (id(user).equals(str(room, "qywkUserId"))) {
                throw new ApiException(ApiException.BAD_REQUEST, "您不能关注自己");
            }
            if (!following(id(user), roomId)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("followerQywkUserId", id(user));
                row.put("qywkUserId", str(room, "qywkUserId"));
                row.put("qywkUserCollegeRoomId", roomId);
                row.put("qywkBrandId", str(user, "qywkBrandId"));
                row.put("createTime", System.currentTimeMillis() / 1000);
                store.insert("attentions", row);
            }
        }
        return "关注成功";
    }

    /** Body as addAttention; the user stops following the room. */
    private Object cancelAttention(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        String roomId = request.required("qywkUserCollegeRoomId");
        synchronized (store) {
            if (!store.table("attentions").removeIf(row -> id(user).equals(str(row, "followerQywkUserId"))
                    && roomId.equals(str(row, "qywkUserCollegeRoomId")))) {
                throw new ApiException(ApiException.BAD_REQUEST, "未关注该课室");
            }
        }
        return "取消关注成功";
    }

    /** Body {userId, tokenId, qywkUserCollegeRoomId}; answers AttentionStatusBean {status 1 followed / 0}. */
    private Object attentionStatus(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        String roomId = request.str("qywkUserCollegeRoomId");
        synchronized (store) {
            return bean("status", following(id(user), roomId) ? 1 : 0);
        }
    }

    /** Body {userId, tokenId, qywkCurriculumId}; the lesson becomes one of the user's favourites. */
    private Object addCollect(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        String lessonId = request.required("qywkCurriculumId");
        synchronized (store) {
            existing("curriculums", lessonId, "该课程不存在");
            if (count("collects", row -> id(user).equals(str(row, "qywkUserId")) && lessonId.equals(str(row, "qywkCurriculumId"))) == 0) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("qywkUserId", id(user));
                row.put("qywkCurriculumId", lessonId);
                row.put("createTime", System.currentTimeMillis() / 1000);
                store.insert("collects", row);
            }
        }
        return "收藏成功";
    }

    /** Body as addCollect; the favourite is removed. */
    private Object cancelCollect(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        String lessonId = request.required("qywkCurriculumId");
        synchronized (store) {
            if (!store.table("collects").removeIf(row -> id(user).equals(str(row, "qywkUserId"))
                    && lessonId.equals(str(row, "qywkCurriculumId")))) {
                throw new ApiException(ApiException.BAD_REQUEST, "未收藏该课程");
            }
        }
        return "取消收藏成功";
    }

    // ---- rankings ----

    /**
     * Body {userId, ...}; answers RankBean: the top three of the rise, hot learning, best-selling
     * and new boards, and the categories (in the order findAllSecondCategory gives them).
     */
    private Object rankingIndex(Request request) throws ApiException {
        viewer(request);
        synchronized (store) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("rankRocket", top(riseRows(), 3, "popularity"));
            bean.put("hotLean", top(popularRows(null, "total"), 3, "popularity"));
            bean.put("wellSale", top(sellRows(), 3, "popularity"));
            bean.put("newCommer", top(newRows(), 3, "popularity"));
            bean.put("category", secondCategoryBeans());
            return bean;
        }
    }

    /** Body {pageIndex, pageSize}; answers RiseBean: columns by how much their popularity rose. */
    private Object riseRank(Request request) throws ApiException {
        viewer(request);
        synchronized (store) {
            Map<String, Object> bean = rankPage(request, riseRows(), "popularity");
            // Only the rise board reads the rise itself (a fraction, 0.35 for 35%).
            for (Object item : (List<?>) bean.get("list")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> row = (Map<String, Object>) item;
                row.put("dailyIncrPercent", dbl(store.find("columns", "id", row.get("qywkColumnId")).get("dailyIncrPercent")));
            }
            return bean;
        }
    }

    /** Body {pageIndex, pageSize}; answers NewBean: the newest columns. */
    private Object newRank(Request request) throws ApiException {
        viewer(request);
        synchronized (store) {
            return rankPage(request, newRows(), "popularity");
        }
    }

    /** Body {pageIndex, pageSize}; answers HotSaleBean: columns by copies sold. */
    private Object hotSaleRank(Request request) throws ApiException {
        viewer(request);
        synchronized (store) {
            return rankPage(request, sellRows(), "popularity");
        }
    }

    /**
     * Body {qywkCollegeSecondCategoryId, popularityCycle (week, month, total), pageIndex,
     * pageSize}; answers HotLiveBean: the category's columns by popularity in that period.
     */
    private Object hotLearnRank(Request request) throws ApiException {
        viewer(request);
        String cycle = request.str("popularityCycle");
        String field = "week".equals(cycle) ? "weekPopularity" : "month".equals(cycle) ? "monthPopularity" : "popularity";
        synchronized (store) {
            return rankPage(request, popularRows(request.str("qywkCollegeSecondCategoryId"), cycle), field);
        }
    }

    /** Body {type (1 week, 2 month, 3 all time)}; answers StudyBean: learners by hours studied. */
    private Object learnTimeBoard(Request request) throws ApiException {
        viewer(request);
        String type = request.required("type");
        synchronized (store) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> row : board("learnTime", type)) {
                Map<String, Object> user = store.find("users", "id", row.get("userId"));
                Map<String, Object> item = bean("nickname", user == null ? "" : str(user, "nickname"),
                        "headImage", user == null ? "" : str(user, "headImage"), "hours", str(row, "value"));
                item.put("change", num(row.get("change")));
                list.add(item);
            }
            return bean("list", list);
        }
    }

    /** Body {type (1 all time, 2 this month)}; answers DistributionBean: sharers by reward earned. */
    private Object rewardBoard(Request request) throws ApiException {
        viewer(request);
        String type = request.required("type");
        synchronized (store) {
            List<Map<String, Object>> list = new ArrayList<>();
            int rank = 0;
            for (Map<String, Object> row : board("reward", type)) {
                Map<String, Object> user = store.find("users", "id", row.get("userId"));
                Map<String, Object> item = bean("nickname", user == null ? "" : str(user, "nickname"),
                        "headImage", user == null ? "" : str(user, "headImage"), "reward", str(row, "value"),
                        "rank", String.valueOf(++rank));
                item.put("change", num(row.get("change")));
                list.add(item);
            }
            return bean("list", list);
        }
    }

    // ---- messages and complaints ----

    /**
     * Body {userId, tokenId, pageNum, pageSize}; answers CollegeMessagesBean {list}, newest first.
     * Each message names its subject by curriculumId: the column for type "2" (a column bought),
     * else the lesson; the titles, prices and times come from that column or lesson.
     */
    private Object messages(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        synchronized (store) {
            List<Map<String, Object>> rows = rows("collegeMessages", row -> id(user).equals(str(row, "userId")));
            rows.sort(Comparator.comparingLong((Map<String, Object> row) -> num(row.get("createTime"))).reversed());
            Map<String, Object> bean = paged(request, rows, row -> {
                Map<String, Object> item = bean("type", str(row, "type"), "curriculumId", str(row, "curriculumId"),
                        "createTime", str(row, "createTime"));
                if ("2".equals(str(row, "type"))) {
                    Map<String, Object> column = store.find("columns", "id", row.get("curriculumId"));
                    if (column != null) {
                        item.put("columnTitle", str(column, "title"));
                        item.put("columnIsfree", str(column, "isfree"));
                        item.put("columnPrice", str(column, "price"));
                        Map<String, Object> room = room(column);
                        item.put("collegeRoomName", room == null ? "" : str(room, "name"));
                    }
                } else {
                    Map<String, Object> lesson = store.find("curriculums", "id", row.get("curriculumId"));
                    if (lesson != null) {
                        item.put("curriculumTitle", str(lesson, "title"));
                        item.put("curriculumIsfree", str(lesson, "isfree"));
                        item.put("curriculumPrice", str(lesson, "price"));
                        item.put("curriculumStartTime", str(lesson, "startTime"));
                        Map<String, Object> room = room(lesson);
                        item.put("collegeRoomName", room == null ? "" : str(room, "name"));
                    }
                }
                return item;
            });
            return bean;
        }
    }

    /** Body {userId, tokenId, id (the curriculumId the message names)}; deletes the user's messages about it. */
    private Object deleteMessage(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        String subject = request.required("id");
        synchronized (store) {
            if (!store.table("collegeMessages").removeIf(row -> id(user).equals(str(row, "userId"))
                    && subject.equals(str(row, "curriculumId")))) {
                throw new ApiException(ApiException.BAD_REQUEST, "该消息不存在");
            }
        }
        return "删除成功";
    }

    /** Body {userId, tokenId, status "1"}; answers CategoryListBean {list [{id, name, type}]} (type 2: product feedback). */
    private Object complainCategories(Request request) throws ApiException {
        store.requireUser(request);
        String status = request.str("status");
        synchronized (store) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> row : store.table("complainCategories")) {
                if (status == null || status.equals(str(row, "status"))) {
                    Map<String, Object> item = bean("id", str(row, "id"), "name", str(row, "name"));
                    item.put("type", num(row.get("type")));
                    list.add(item);
                }
            }
            return bean("list", list);
        }
    }

    /**
     * Body {userId, tokenId, qywkComplainCategoryId, content, images ("a.jpg#b.jpg" from the
     * upload), phoneNum, weixinNum, name, collegeRoomName, qywkCollegeRoomId, qywkColumnId,
     * qywkCurriculumId?, type}; files the complaint, not yet dealt with.
     */
    private Object addComplain(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        String categoryId = request.required("qywkComplainCategoryId");
        String content = request.required("content");
        String images = request.required("images");
        synchronized (store) {
            existing("complainCategories", categoryId, "投诉类型不存在");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", id(user));
            row.put("qywkComplainCategoryId", categoryId);
            row.put("content", content);
            row.put("images", images);
            for (String key : new String[] {"phoneNum", "weixinNum", "name", "collegeRoomName", "qywkCollegeRoomId",
                    "qywkColumnId", "qywkCurriculumId", "type"}) {
                row.put(key, request.str(key));
            }
            row.put("status", 1);
            row.put("createTime", String.valueOf(System.currentTimeMillis()));
            row.put("dealTime", "");
            row.put("dealDetail", "");
            store.insert("complaints", row);
        }
        return "提交成功";
    }

    /** Body {userId, tokenId, pageNum, pageSize}; answers ComplainListBean {countPage, list} of the user's complaints, newest first. */
    private Object complains(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        synchronized (store) {
            List<Map<String, Object>> rows = rows("complaints", row -> id(user).equals(str(row, "userId")));
            rows.sort(Comparator.comparingLong((Map<String, Object> row) -> num(row.get("createTime"))).reversed());
            return paged(request, rows, row -> {
                Map<String, Object> category = store.find("complainCategories", "id", row.get("qywkComplainCategoryId"));
                Map<String, Object> item = bean("category", category == null ? "" : str(category, "name"),
                        "name", str(row, "name"), "content", str(row, "content"), "createTime", str(row, "createTime"),
                        // Not dealt with yet: the time it was filed stands in for the dealing time.
                        "dealTime", empty(str(row, "dealTime")) ? str(row, "createTime") : str(row, "dealTime"),
                        "dealDetail", str(row, "dealDetail"));
                item.put("status", num(row.get("status")));
                return item;
            });
        }
    }

    // ---- search ----

    /** Body {userId, ...}; answers SearchHotBean {list} of hot words. */
    private Object hotSearch(Request request) throws ApiException {
        viewer(request);
        synchronized (store) {
            List<String> words = new ArrayList<>();
            for (Map<String, Object> row : store.table("hotSearches")) {
                words.add(str(row, "word"));
            }
            return bean("list", words);
        }
    }

    /**
     * Body {keywords, pageNum, pageSize}; answers SearchBean {countPage, list}: columns with lessons
     * on show whose title or one of whose lessons' titles holds the words, each with those lessons
     * (all when the column's own title matched). Empty words are refused.
     */
    private Object search(Request request) throws ApiException {
        viewer(request);
        String words = request.required("keywords");
        synchronized (store) {
            List<Map<String, Object>> rows = columns(column -> !lessonsOf(str(column, "id")).isEmpty() && contains(str(column, "title"), words)
                    || lessonsOf(str(column, "id")).stream().anyMatch(lesson -> contains(str(lesson, "title"), words)));
            return paged(request, rows, column -> {
                Map<String, Object> item = columnItem(column);
                boolean titleMatch = contains(str(column, "title"), words);
                List<Map<String, Object>> lessons = new ArrayList<>();
                for (Map<String, Object> lesson : lessonsOf(str(column, "id"))) {
                    if (titleMatch || contains(str(lesson, "title"), words)) {
                        lessons.add(bean("id", str(lesson, "id"), "title", str(lesson, "title")));
                    }
                }
                item.put("list", lessons);
                return item;
            });
        }
    }

    /** Body {keywords, pageNum, pageSize}; answers SearchLiveRoomEntity {total, list} of rooms whose name holds the words. */
    private Object searchRoom(Request request) throws ApiException {
        viewer(request);
        String words = request.required("keywords");
        synchronized (store) {
            List<Map<String, Object>> rows = rows("rooms", room -> "1".equals(str(room, "status")) && contains(str(room, "name"), words));
            Map<String, Object> bean = paged(request, rows, room -> bean("id", str(room, "id"),
                    "qywkUserId", str(room, "qywkUserId"), "name", str(room, "name"), "headImage", str(room, "headImage"),
                    "attentionCount", String.valueOf(followers(str(room, "id")))));
            bean.put("total", rows.size());
            return bean;
        }
    }

    /** Body {title, pageNum, pageSize}; answers {countPage, list} of lessons on show whose title holds the words. */
    private Object searchLessons(Request request) throws ApiException {
        viewer(request);
        String words = request.str("title");
        synchronized (store) {
            List<Map<String, Object>> rows = rows("curriculums", lesson -> "1".equals(str(lesson, "status"))
                    && (empty(words) || contains(str(lesson, "title"), words)));
            return paged(request, rows, lesson -> {
                Map<String, Object> item = new LinkedHashMap<>(lesson);
                item.put("startTime", num(lesson.get("startTime")) / 1000);
                return item;
            });
        }
    }

    // ---- helpers: people, rows and pages ----

    /** The logged-in user of the call, or null for a guest (no tokenId); a wrong token is refused. */
    private Map<String, Object> viewer(Request request) throws ApiException {
        return empty(request.str("tokenId")) ? null : store.requireUser(request);
    }

    /** The channels of a guest, and of a user before the first change. */
    private List<String> defaultCategories() {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> row : store.table("defaultCategories")) {
            ids.add(str(row, "secondCategoryId"));
        }
        return ids;
    }

    /** The user's channel record, made with the default channels on first use. */
    private Map<String, Object> userCategoryRecord(String userId) {
        Map<String, Object> record = store.find("userCategories", "userId", userId);
        if (record == null) {
            record = new LinkedHashMap<>();
            record.put("userId", userId);
            record.put("categoryIds", new ArrayList<>(defaultCategories()));
            store.insert("userCategories", record);
        }
        return record;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> seconds(Map<String, Object> first) {
        Object seconds = first.get("seconds");
        return seconds instanceof List ? (List<Map<String, Object>>) seconds : new ArrayList<>();
    }

    private Map<String, Object> secondCategory(String secondId) {
        for (Map<String, Object> first : store.table("categories")) {
            for (Map<String, Object> second : seconds(first)) {
                if (str(second, "id").equals(secondId)) {
                    return second;
                }
            }
        }
        return null;
    }

    private List<Map<String, Object>> secondCategoryBeans() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> first : store.table("categories")) {
            for (Map<String, Object> second : seconds(first)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", num(second.get("id")));
                item.put("qywkBrandId", num(store.setting("brandId")));
                item.put("qywkCollegeFirstCategoryId", num(first.get("id")));
                item.put("name", str(second, "name"));
                list.add(item);
            }
        }
        return list;
    }

    /** Columns on show (status "1") that pass the filter, in sortId order. */
    private List<Map<String, Object>> columns(Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> rows = rows("columns", row -> !"0".equals(str(row, "status")) && filter.test(row));
        rows.sort(Comparator.comparingLong(row -> num(row.get("sortId"))));
        return rows;
    }

    /** A column as the lists show it: the row with its lesson count and learners. */
    private Map<String, Object> columnItem(Map<String, Object> column) {
        Map<String, Object> item = new LinkedHashMap<>(column);
        item.remove("description");
        item.put("curriculumNum", String.valueOf(lessonsOf(str(column, "id")).size()));
        item.put("learnNum", str(column, "learnNum"));
        item.put("createTime", str(column, "createTime"));
        return item;
    }

    /** The column's lessons on show, in sortId order. */
    private List<Map<String, Object>> lessonsOf(String columnId) {
        List<Map<String, Object>> rows = rows("curriculums", row -> columnId.equals(str(row, "qywkColumnId"))
                && "1".equals(str(row, "status")));
        rows.sort(Comparator.comparingLong(row -> num(row.get("sortId"))));
        return rows;
    }

    /** The daily lesson ("1") or daily new ("2") lessons, latest first. */
    private List<Map<String, Object>> daily(String type) {
        List<Map<String, Object>> rows = rows("curriculums", row -> type.equals(str(row, "daily")) && "1".equals(str(row, "status")));
        rows.sort(Comparator.comparingLong((Map<String, Object> row) -> num(row.get("dailyTime"))).reversed());
        return rows;
    }

    private List<Map<String, Object>> slides(Request request, String isVip) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : store.table("slideshows")) {
            if (str(row, "isVip").equals(isVip == null ? "0" : isVip) && !"0".equals(str(row, "status"))) {
                Map<String, Object> item = new LinkedHashMap<>(row);
                item.put("url", absolute(request, str(row, "url")));
                list.add(item);
            }
        }
        list.sort(Comparator.comparingLong(row -> num(row.get("sortId"))));
        return list;
    }

    private Map<String, Object> room(Map<String, Object> columnOrLesson) {
        return store.find("rooms", "id", columnOrLesson.get("qywkUserCollegeRoomId"));
    }

    private int followers(String roomId) {
        return count("attentions", row -> str(row, "qywkUserCollegeRoomId").equals(roomId));
    }

    private boolean following(String userId, String roomId) {
        return !empty(roomId) && count("attentions", row -> userId.equals(str(row, "followerQywkUserId"))
                && roomId.equals(str(row, "qywkUserCollegeRoomId"))) > 0;
    }

    /**
     * Whether the user owns the column (when columnId is given) or the lesson: a purchase record
     * (kind "1" a column, "0" a lesson) or a paid order naming it.
     */
    private boolean bought(String userId, String columnId, String lessonId) {
        Predicate<Map<String, Object>> names = row -> (!empty(lessonId) && lessonId.equals(str(row, "qywkCurriculumId")))
                || (!empty(columnId) && empty(str(row, "qywkCurriculumId")) && columnId.equals(str(row, "qywkColumnId")))
                || (!empty(columnId) && "1".equals(str(row, "kind")) && columnId.equals(str(row, "qywkColumnId")));
        return count("purchases", row -> userId.equals(str(row, "userId")) && names.test(row)) > 0
                || count("orders", row -> userId.equals(str(row, "userId")) && "1".equals(str(row, "status")) && names.test(row)) > 0;
    }

    private static boolean started(Map<String, Object> lesson) {
        return num(lesson.get("startTime")) <= System.currentTimeMillis();
    }

    private List<Map<String, Object>> riseRows() {
        List<Map<String, Object>> rows = columns(row -> true);
        rows.sort(Comparator.comparingDouble((Map<String, Object> row) -> dbl(row.get("dailyIncrPercent"))).reversed());
        return rows;
    }

    /** Columns made in the last 30 days before the newest one, newest first. */
    private List<Map<String, Object>> newRows() {
        List<Map<String, Object>> rows = columns(row -> true);
        rows.sort(Comparator.comparingLong((Map<String, Object> row) -> num(row.get("createTime"))).reversed());
        long newest = rows.isEmpty() ? 0 : num(rows.get(0).get("createTime"));
        rows.removeIf(row -> newest - num(row.get("createTime")) > 30L * 24 * 3600 * 1000);
        return rows;
    }

    private List<Map<String, Object>> sellRows() {
        List<Map<String, Object>> rows = columns(row -> true);
        rows.sort(Comparator.comparingLong((Map<String, Object> row) -> num(row.get("sellNum"))).reversed());
        return rows;
    }

    private List<Map<String, Object>> popularRows(String secondId, String cycle) {
        String field = "week".equals(cycle) ? "weekPopularity" : "month".equals(cycle) ? "monthPopularity" : "popularity";
        List<Map<String, Object>> rows = columns(row -> empty(secondId) || secondId.equals(str(row, "qywkCollegeSecondCategoryId")));
        rows.sort(Comparator.comparingLong((Map<String, Object> row) -> num(row.get(field))).reversed());
        return rows;
    }

    /** A column as the boards show it; popularity is read from the given field. */
    private Map<String, Object> rankItem(Map<String, Object> column, String popularityField) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("qywkColumnId", str(column, "id"));
        item.put("columnTitle", str(column, "title"));
        item.put("columnBgImage", str(column, "headImage"));
        item.put("updateTimes", String.valueOf(lessonsOf(str(column, "id")).size()));
        item.put("dailyPopularity", String.valueOf(num(column.get(popularityField))));
        item.put("dailyRaise", num(column.get("dailyRaise")));
        return item;
    }

    private List<Map<String, Object>> top(List<Map<String, Object>> rows, int n, String popularityField) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : rows.subList(0, Math.min(n, rows.size()))) {
            list.add(rankItem(row, popularityField));
        }
        return list;
    }

    /** A board page: pageIndex (from 1) and pageSize, as the boards send them. */
    private Map<String, Object> rankPage(Request request, List<Map<String, Object>> rows, String popularityField) {
        int size = Math.max(1, (int) num(request.str("pageSize") == null ? "10" : request.str("pageSize")));
        int index = Math.max(1, (int) num(request.str("pageIndex") == null ? "1" : request.str("pageIndex")));
        int from = Math.min(rows.size(), (index - 1) * size);
        return bean("list", top(rows.subList(from, rows.size()), size, popularityField));
    }

    private List<Map<String, Object>> board(String board, String type) {
        List<Map<String, Object>> rows = rows("leaderboards", row -> board.equals(str(row, "board")) && type.equals(str(row, "type")));
        rows.sort(Comparator.comparingDouble((Map<String, Object> row) -> dbl(row.get("value"))).reversed());
        return rows;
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

    private int count(String table, Predicate<Map<String, Object>> filter) {
        return rows(table, filter).size();
    }

    private Map<String, Object> existing(String table, String id, String missing) throws ApiException {
        Map<String, Object> row = store.find(table, "id", id);
        if (row == null) {
            throw new ApiException(ApiException.BAD_REQUEST, missing);
        }
        return row;
    }

    /** {countPage, list} of the page pageNum (from 1) of pageSize rows (10 when not sent). */
    private static Map<String, Object> paged(Request request, List<Map<String, Object>> rows,
                                             java.util.function.Function<Map<String, Object>, Map<String, Object>> item) {
        int size = Math.max(1, (int) num(empty(request.str("pageSize")) ? "10" : request.str("pageSize")));
        int page = Math.max(1, (int) num(empty(request.str("pageNum")) ? "1" : request.str("pageNum")));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            list.add(item.apply(rows.get(i)));
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("countPage", (rows.size() + size - 1) / size);
        bean.put("list", list);
        return bean;
    }

    /** A link below the server root gets the root in front. */
    private static String absolute(Request request, String link) {
        return link.isEmpty() || link.startsWith("http") ? link : request.baseUrl() + link;
    }

    private static boolean contains(String text, String words) {
        return text.toLowerCase(Locale.ROOT).contains(words.trim().toLowerCase(Locale.ROOT));
    }

    private static Map<String, Object> bean(Object... keysAndValues) {
        Map<String, Object> bean = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bean.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return bean;
    }

    @SuppressWarnings("unchecked")
    private static List<String> strings(Object value) {
        List<String> list = new ArrayList<>();
        if (value instanceof List) {
            for (Object item : (List<Object>) value) {
                list.add(text(item));
            }
        } else if (value != null) {
            list.addAll(Arrays.asList(String.valueOf(value).split("#")));
        }
        return list;
    }

    private static String id(Map<String, Object> user) {
        return str(user, "id");
    }

    private static String str(Map<String, Object> row, String key) {
        Object value = row.get(key);
        return value == null ? "" : text(value);
    }

    /** Whole numbers print without a fraction. */
    private static String text(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }

    private static long num(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return (long) Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double dbl(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? 0 : Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
