// Stand-in for the app's backend, which can't be had: the purchase endpoint
// college/account/collegeBuyCurriculumOrColumnOrVip, which keeps every purchase as a row of
// "orders" (status "0" unpaid, "1" paid). A wei-coin purchase is paid from the user's wallet (the
// "wallets" row PersonalApi keeps: coins first, then the earnings, as account/college/getWalletMsg
// adds them up into getTotalMoney; the seeded wallets hold nothing) and is refused when the wallet
// cannot cover it; an Alipay or WeChat purchase answers the order to pay and stays unpaid, since no
// payment service reports back here. Only a paid membership order grants membership. Served goods:
// the membership plans (buyWhat buyVip, buyVip21/22/23), priced here.
package com.lorvora.backend;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public class PayApi implements Router.Routes {

    /** The wallet holds less than the price. */
    public static final int NOT_ENOUGH_MONEY = 900021;
    /** The sums of a wallet a wei-coin purchase takes, in this order: coins, then the earnings. */
    private static final String[] WALLET_FIELDS = {"rechargeEarnMoney", "columnOrCurriculumEarnMoney",
            "redEarnMoney", "promoteEarnMoney"};

    private final Store store;

    public PayApi(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.post("/api/college/account/collegeBuyCurriculumOrColumnOrVip", this::buy);
    }

    /**
     * Body {userId, tokenId, price, buyWhat, rechargeTime (months), payMethod "0" wei-coin, "1"
     * WeChat, "2" Alipay, goodsName, payType}. The price must be the plan's (a first monthly
     * membership costs 6 instead of 15). Wei-coin: answers "购买成功" once paid and the membership
     * granted. Alipay: answers the order string handed to Alipay. WeChat: answers
     * WxPayUnifiedorderBean {appid, prepayid, noncestr, timestamp, paySign, param{id}}.
     */
    private Object buy(Request request) throws ApiException {
        String buyWhat = request.required("buyWhat");
        String payMethod = request.required("payMethod");
        BigDecimal price = money(request.required("price"));
        synchronized (store) {
            Map<String, Object> user = store.requireUser(request);
            if (!buyWhat.startsWith("buyVip")) {
                throw new ApiException(ApiException.BAD_REQUEST, "暂不支持该商品");
            }
            int months = planMonths(user, buyWhat, request.str("rechargeTime"), price);
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("userId", String.valueOf(user.get("id")));
            order.put("buyWhat", buyWhat);
            order.put("months", months);
            order.put("price", price.toPlainString());
            order.put("goodsName", request.str("goodsName"));
            order.put("payMethod", payMethod);
            order.put("status", "0");
            order.put("createTime", String.valueOf(System.currentTimeMillis()));
            if ("0".equals(payMethod)) {
                Map<String, Object> wallet = store.find("wallets", "qywkUserId", user.get("id"));
                BigDecimal balance = BigDecimal.ZERO;
                for (String field : WALLET_FIELDS) {
                    balance = balance.add(money(wallet == null ? null : wallet.get(field)));
                }
                if (balance.compareTo(price) < 0) {
                    throw new ApiException(NOT_ENOUGH_MONEY, "微币余额不足，请先充值");
                }
                BigDecimal left = price;
                for (String field : WALLET_FIELDS) {
                    BigDecimal take = left.min(money(wallet.get(field)));
                    wallet.put(field, money(wallet.get(field)).subtract(take).toPlainString());
                    left = left.subtract(take);
                }
                store.insert("orders", order);
                paid(user, order);
                return "购买成功";
            }
            store.insert("orders", order);
            if ("2".equals(payMethod)) {
                return "out_trade_no=" + order.get("id") + "&total_amount=" + price.toPlainString()
                        + "&subject=" + order.get("goodsName");
            }
            if ("1".equals(payMethod)) {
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
    }

    /**
     * The months a membership plan gives, once the price sent is the plan's: buyVip21 1 month for
     * 15 (6 for a user who never paid for a month), buyVip22 3 months for 42, buyVip23 12 months
     * for 160, buyVip 12 months for 198 (classic) or 365 (super), or 1 month for 20.
     */
    private int planMonths(Map<String, Object> user, String buyWhat, String rechargeTime, BigDecimal price)
            throws ApiException {
        int months;
        String[] prices;
        switch (buyWhat) {
            case "buyVip21":
                months = 1;
                prices = new String[] {lastPaid(store, user, "buyVip21") == null ? "6" : "15"};
                break;
            case "buyVip22":
                months = 3;
                prices = new String[] {"42"};
                break;
            case "buyVip23":
                months = 12;
                prices = new String[] {"160"};
                break;
            case "buyVip":
                months = "1".equals(rechargeTime) ? 1 : 12;
                prices = months == 1 ? new String[] {"20"} : new String[] {"198", "365"};
                break;
            default:
                throw new ApiException(ApiException.BAD_REQUEST, "没有该会员套餐");
        }
        for (String p : prices) {
            if (price.compareTo(new BigDecimal(p)) == 0) {
                return months;
            }
        }
        throw new ApiException(ApiException.BAD_REQUEST, "订单金额有误");
    }

    /** Marks the order paid and grants what it bought. */
    static void paid(Map<String, Object> user, Map<String, Object> order) {
        order.put("status", "1");
        order.put("paidTime", String.valueOf(System.currentTimeMillis()));
        if (isVipOrder(order)) {
            VipApi.grant(user, ((Number) order.get("months")).intValue(), 0, true);
        }
    }

    static boolean isVipOrder(Map<String, Object> order) {
        return String.valueOf(order.get("buyWhat")).startsWith("buyVip");
    }

    /** When the user last paid for the plan, as a millisecond string, or null for never. */
    static String lastPaid(Store store, Map<String, Object> user, String buyWhat) {
        String last = null;
        for (Map<String, Object> order : store.table("orders")) {
            if (VipApi.same(order.get("userId"), user.get("id")) && buyWhat.equals(order.get("buyWhat"))
                    && "1".equals(order.get("status"))) {
                last = String.valueOf(order.get("paidTime"));
            }
        }
        return last;
    }

    static boolean sameMoney(Object a, String b) {
        return a != null && money(a).compareTo(money(b)) == 0;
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
