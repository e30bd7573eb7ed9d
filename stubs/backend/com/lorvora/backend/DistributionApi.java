// Stand-in for the app's backend, which can't be had: the distribution centre (salescenter/*): a
// user opens his centre, then promotes the columns on sale and earns their invite reward (a
// percentage of the price) from what the invited buy. Buying and the rewards it brings are not
// part of this stand-in.
//
// Tables (field names are the beans' names):
//   salesCenters   qywkUserId, createTime (ms): who has opened the distribution centre
//   columns        (shared with the column screens) id, qywkUserId, title, headImage, isfree
//                  ("0" free, "1" paid), price, hasInviteRewards ("0"/"1"), inviteRewards
//                  (percent), curriculumNum, learnNum, status ("1" on sale, "0" taken down)
package com.lorvora.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DistributionApi implements Router.Routes {

    /** ClassicColumBean.ListBean.type of a column (the card page's item type). */
    private static final int TYPE_COLUMN = 1;

    private final Store store;

    public DistributionApi(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.post("/api/salescenter/toCreateSalesCenter2Newcome", this::openCentre);
        router.post("/api/salescenter/getClassicColumList", this::classicColumns);
    }

    /** Opens the user's distribution centre, once; answers whether it was new. */
    private Object openCentre(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        String userId = String.valueOf(user.get("id"));
        synchronized (store) {
            if (store.find("salesCenters", "qywkUserId", userId) != null) {
                return "分销中心已开通";
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("qywkUserId", userId);
            row.put("createTime", System.currentTimeMillis());
            store.table("salesCenters").add(row);
            return "分销中心开通成功";
        }
    }

    /**
     * Body {page, rows} (strings): the columns on sale, most learnt first (ClassicColumBean
     * {pages, list}).
     */
    private Object classicColumns(Request request) throws ApiException {
        store.requireUser(request);
        synchronized (store) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : store.table("columns")) {
                if ("1".equals(text(row.get("status")))) {
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparingLong((Map<String, Object> r) -> number(r.get("learnNum"))).reversed());
            CollectMoneyApi.Page page = new CollectMoneyApi.Page(request, "page", "rows", rows.size());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> row : page.of(rows)) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("id", text(row.get("id")));
                bean.put("title", row.get("title"));
                bean.put("headImage", row.get("headImage"));
                bean.put("isfree", text(row.get("isfree")));
                String price = text(row.get("price"));
                bean.put("price", price.isEmpty() ? 0.0 : new BigDecimal(price).doubleValue());
                bean.put("hasInviteRewards", text(row.get("hasInviteRewards")));
                bean.put("inviteRewards", text(row.get("inviteRewards")));
                bean.put("curriculumNum", String.valueOf(lessons(row)));
                bean.put("learnNum", String.valueOf(number(row.get("learnNum"))));
                bean.put("type", TYPE_COLUMN);
                list.add(bean);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("pages", page.pages());
            bean.put("list", list);
            return bean;
        }
    }

    /** The column's lesson count: its own figure, else the courses that name it. */
    private long lessons(Map<String, Object> column) {
        if (column.get("curriculumNum") != null) {
            return number(column.get("curriculumNum"));
        }
        long count = 0;
        for (Map<String, Object> course : store.table("curriculums")) {
            if (text(column.get("id")).equals(text(course.get("qywkColumnId")))) {
                count++;
            }
        }
        return count;
    }

    private static long number(Object value) {
        String text = text(value);
        return text.isEmpty() ? 0 : new BigDecimal(text).longValue();
    }

    private static String text(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? "" : String.valueOf(value);
    }
}
