// Stand-in for the app's backend, which can't be had: the study tab (StudyService): the user's
// recent study, the courses and columns the user owns, and the study-time figures. It reads three
// tables, each row keyed by the learner's "userId" and otherwise holding the app bean's fields:
// - studyHistory: one row per course the user studied (RecentStudyListBean.ListBean fields), with
//   "updateTime" (ms) of the last study; the newest comes first. Whatever records a lesson played
//   (the course screens) writes or updates these rows.
// - purchases: one row per course (kind "0") or column (kind "1") the user owns
//   (AllStudyBean.ListBean fields), with "buyTime" (ms); a row is only written once a purchase is
//   complete (a free course, or a paid order once it is paid), so unpaid orders never show.
// - learnTimes: minutes studied per day {userId, day "yyyy-MM-dd", minutes}.
package com.lorvora.backend;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StudyApi implements Router.Routes {

    /** Row fields that are the store's own, not the bean's. */
    private static final Set<String> INTERNAL = Set.of("userId", "updateTime", "buyTime");

    private final Store store;

    public StudyApi(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.post("/api/college/history/select", this::recentStudy);
        router.post("/api/college/allBuyHistory", this::allBought);
        router.post("/api/college/getLearnTime", this::learnTime);
    }

    /**
     * Body {userId, tokenId, qywkUserId, qywkBrandId, pageNum, pageSize}; answers
     * RecentStudyListBean {imageDomain, countPage, list}: the user's studied courses, newest first.
     */
    private Object recentStudy(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        Map<String, Object> bean = page(request, rowsOf("studyHistory", user, "updateTime"));
        bean.put("imageDomain", request.baseUrl());
        return bean;
    }

    /**
     * Body {userId, tokenId, qywkUserId, qywkBrandId, pageNum, pageSize}; answers AllStudyBean
     * {countPage, list}: the courses and columns the user owns, last bought first.
     */
    private Object allBought(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        return page(request, rowsOf("purchases", user, "buyTime"));
    }

    /**
     * Body {userId, tokenId, qywkUserId}; answers MyStudyBean {id, qywkUserId, learnDays (days
     * with study), learnTime (minutes in all), todayLearnTime (minutes today), createTime (seconds
     * of the first day studied, 0 if none)}.
     */
    private Object learnTime(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        String userId = String.valueOf(user.get("id"));
        String today = LocalDate.now(ZoneId.systemDefault()).toString();
        Set<String> days = new HashSet<>();
        long total = 0;
        long todayMinutes = 0;
        String first = null;
        synchronized (store) {
            for (Map<String, Object> row : store.table("learnTimes")) {
                if (!userId.equals(String.valueOf(row.get("userId")))) {
                    continue;
                }
                String day = String.valueOf(row.get("day"));
                long minutes = ((Number) row.get("minutes")).longValue();
                days.add(day);
                total += minutes;
                if (day.equals(today)) {
                    todayMinutes += minutes;
                }
                if (first == null || day.compareTo(first) < 0) {
                    first = day;
                }
            }
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", Long.parseLong(userId));
        bean.put("qywkUserId", Long.parseLong(userId));
        bean.put("todayLearnTime", todayMinutes);
        bean.put("learnTime", total);
        bean.put("learnDays", days.size());
        bean.put("createTime", first == null ? 0
                : LocalDate.parse(first).atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
        return bean;
    }

    /** The user's rows of a table as beans (without the store's own fields), newest first. */
    private List<Map<String, Object>> rowsOf(String table, Map<String, Object> user, String timeField) {
        String userId = String.valueOf(user.get("id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> row : store.table(table)) {
                if (userId.equals(String.valueOf(row.get("userId")))) {
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparingLong((Map<String, Object> r) -> millis(r.get(timeField))).reversed());
            List<Map<String, Object>> beans = new ArrayList<>();
            for (Map<String, Object> row : rows) {
                Map<String, Object> bean = new LinkedHashMap<>(row);
                bean.keySet().removeAll(INTERNAL);
                beans.add(bean);
            }
            return beans;
        }
    }

    /** {countPage, list} of page pageNum (from 1) of pageSize rows (10 when not sent). */
    static Map<String, Object> page(Request request, List<Map<String, Object>> rows) throws ApiException {
        int pageNum = number(request, "pageNum", 1);
        int pageSize = number(request, "pageSize", 10);
        int from = Math.min(rows.size(), (pageNum - 1) * pageSize);
        int to = Math.min(rows.size(), from + pageSize);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("countPage", (rows.size() + pageSize - 1) / pageSize);
        bean.put("list", new ArrayList<>(rows.subList(from, to)));
        return bean;
    }

    /** A positive whole-number field, or the default when absent. */
    static int number(Request request, String key, int absent) throws ApiException {
        String value = request.str(key);
        if (value == null || value.isEmpty()) {
            return absent;
        }
        try {
            int n = Integer.parseInt(value.trim());
            if (n >= 1) {
                return n;
            }
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new ApiException(ApiException.BAD_REQUEST, "参数 " + key + " 不是正整数");
    }

    private static long millis(Object value) {
        if (value == null || String.valueOf(value).isEmpty()) {
            return 0;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
    }
}
