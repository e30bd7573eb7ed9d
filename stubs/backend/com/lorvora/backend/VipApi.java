// Stand-in for the app's backend, which can't be had: VIP status (VipService). Membership is only
// ever read from the user's row: a row without vipExpireTime is not a member, and the seed gives
// membership to no one.
package com.lorvora.backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class VipApi implements Router.Routes {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private final Store store;

    public VipApi(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.post("/api/qywkVip/isQywkVip", this::isQywkVip);
    }

    /**
     * Body {userId, qywkUserId, tokenId, qywkBrandId}; answers IsQywkVipBean with status "0" never
     * a member, "1" member until expireTime, "2" membership expired. Times are millisecond strings
     * read from the row's vipStartTime / vipExpireTime; hasvipTime counts the days held.
     */
    private Object isQywkVip(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        long now = System.currentTimeMillis();
        long expire = millis(user.get("vipExpireTime"));
        long start = millis(user.get("vipStartTime"));
        String status = expire == 0 ? "0" : expire > now ? "1" : "2";
        long held = start == 0 ? 0 : (Math.min(now, expire) - start) / DAY_MILLIS;
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("status", status);
        bean.put("expireTime", String.valueOf(expire));
        bean.put("hasvipTime", String.valueOf(Math.max(0, held)));
        bean.put("yearVip", 0);
        bean.put("expireType", 0);
        bean.put("getProVip", 0);
        bean.put("uservip", null);
        return bean;
    }

    private static long millis(Object value) {
        if (value == null || String.valueOf(value).isEmpty()) {
            return 0;
        }
        return value instanceof Number ? ((Number) value).longValue()
                : Long.parseLong(String.valueOf(value));
    }
}
