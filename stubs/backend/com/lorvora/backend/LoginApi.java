// Stand-in for the app's backend, which can't be had: login, registration, SMS codes, password
// reset and the policy text (LoginService, SendCodeService and the login calls of AppService).
// The SMS gateway is its test sink: a sent code is kept per phone and printed on the console.
package com.lorvora.backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoginApi implements Router.Routes {

    private static final int MIN_PASSWORD = 4;
    private static final int MAX_PASSWORD = 16;

    private final Store store;

    public LoginApi(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.post("/api/auth/login/wkNormal", this::login);
        router.post("/api/auth/sign/checkname", this::checkNameFree);
        router.post("/api/auth/sign/checknameAndroid", this::checkNameRegistered);
        router.post("/api/auth/sign/checkcode", this::sendCode);
        router.post("/api/auth/check/code", this::checkCode);
        router.post("/api/auth/sign/wknormal", this::register);
        router.post("/api/auth/find/password", this::resetPassword);
        router.post("/api/auth/login/get/policy", this::policy);
    }

    /** The CustomerBean of a session: {"tokenId":..,"user":{id,qywkBrandId,name,nickname,headImage}}. */
    static Map<String, Object> customer(Map<String, Object> user, String token) {
        Map<String, Object> userBean = new LinkedHashMap<>();
        for (String key : new String[] {"id", "qywkBrandId", "name", "nickname", "headImage"}) {
            userBean.put(key, user.get(key));
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("tokenId", token);
        bean.put("user", userBean);
        return bean;
    }

    /** RequestLoginBean {name, password}; answers CustomerBean with a new tokenId. */
    private Object login(Request request) throws ApiException {
        String name = request.required("name");
        String password = request.required("password");
        synchronized (store) {
            Map<String, Object> user = store.userByName(name);
            if (user == null || !store.passwordMatches(user, password)) {
                throw new ApiException(ApiException.WRONG_PASSWORD, "账号或密码错误");
            }
            return customer(user, store.newToken(String.valueOf(user.get("id"))));
        }
    }

    /** Body {name}; succeeds while the phone is free, else code 900013. */
    private Object checkNameFree(Request request) throws ApiException {
        String name = request.required("name");
        if (store.userByName(name) != null) {
            throw new ApiException(ApiException.ALREADY_REGISTERED, "该手机号已注册");
        }
        return "该手机号可以注册";
    }

    /** Body {name}; succeeds when the phone is registered (password reset). */
    private Object checkNameRegistered(Request request) throws ApiException {
        String name = request.required("name");
        if (store.userByName(name) == null) {
            throw new ApiException(ApiException.NOT_REGISTERED, "该手机号未注册");
        }
        return "该手机号已注册";
    }

    /** GetCodeBean {name}; makes a 6-digit code for the phone and "sends" it. */
    private Object sendCode(Request request) throws ApiException {
        String phone = request.required("name");
        String code = store.newSmsCode(phone);
        System.out.println("SMS to " + phone + ": " + code);
        return "验证码已发送";
    }

    /** RequestLoginBean {name, checkCode}; checks the code and remembers that the phone proved it. */
    private Object checkCode(Request request) throws ApiException {
        store.checkSmsCode(request.required("name"), request.required("checkCode"));
        return "验证成功";
    }

    /**
     * RegisteredBean {headImage, name, nickName, password, userIdKey, source}; the phone must have
     * proved its SMS code (auth/check/code) first. Answers CustomerBean with a new tokenId.
     */
    private Object register(Request request) throws ApiException {
        String name = request.required("name");
        String password = request.required("password");
        checkPassword(password);
        synchronized (store) {
            if (store.userByName(name) != null) {
                throw new ApiException(ApiException.ALREADY_REGISTERED, "该手机号已注册");
            }
            if (!store.smsCodeChecked(name)) {
                throw new ApiException(ApiException.WRONG_CODE, "请先完成短信验证");
            }
            String nickname = request.str("nickName");
            if (nickname == null || nickname.trim().isEmpty()) {
                nickname = "用户" + name.substring(Math.max(0, name.length() - 4));
            }
            String headImage = request.str("headImage");
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("qywkBrandId", store.setting("brandId"));
            user.put("name", name);
            user.put("nickname", nickname.trim());
            user.put("headImage", headImage == null ? "" : headImage);
            user.put("userIdKey", request.str("userIdKey"));
            user.put("source", request.str("source"));
            user.put("createTime", String.valueOf(System.currentTimeMillis()));
            store.setPassword(user, password);
            store.insert("users", user);
            store.dropSmsCode(name);
            return customer(user, store.newToken(String.valueOf(user.get("id"))));
        }
    }

    /** RequestLoginBean {name, password, checkCode}; sets a new password for a registered phone. */
    private Object resetPassword(Request request) throws ApiException {
        String name = request.required("name");
        String password = request.required("password");
        String code = request.required("checkCode");
        checkPassword(password);
        synchronized (store) {
            Map<String, Object> user = store.userByName(name);
            if (user == null) {
                throw new ApiException(ApiException.NOT_REGISTERED, "该手机号未注册");
            }
            store.checkSmsCode(name, code);
            store.setPassword(user, password);
            store.dropSmsCode(name);
        }
        return "密码修改成功";
    }

    /** Body {}; answers the policy text (HTML) as a plain string. */
    private Object policy(Request request) {
        return store.setting("policy");
    }

    private static void checkPassword(String password) throws ApiException {
        if (password.length() < MIN_PASSWORD || password.length() > MAX_PASSWORD) {
            throw new ApiException(ApiException.BAD_REQUEST, "密码长度为4-16位");
        }
    }
}
