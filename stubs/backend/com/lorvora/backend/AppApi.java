// Stand-in for the app's backend, which can't be had: the app-wide calls of AppService that come
// before any login (start page, tourist id).
package com.lorvora.backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppApi implements Router.Routes {

    private final Store store;

    public AppApi(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.post("/api/auth/login/startPage", this::startPage);
        router.get("/api/college/getId", this::touristId);
    }

    /**
     * Body {"type":"qywkStartPage","paramKey":"qywkLeadPage"}; answers StartPageBean
     * {"imageDomain":<server root as the client addresses it>,"startPage":<image path below it>}.
     */
    private Object startPage(Request request) throws ApiException {
        String type = request.required("type");
        String paramKey = request.str("paramKey");
        Map<String, Object> page = null;
        synchronized (store) {
            for (Map<String, Object> row : store.table("startPages")) {
                if (type.equals(row.get("type"))
                        && (paramKey == null || paramKey.equals(row.get("paramKey")))) {
                    page = row;
                    break;
                }
            }
        }
        if (page == null) {
            throw new ApiException(ApiException.BAD_REQUEST, "没有该启动页");
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("imageDomain", request.baseUrl());
        bean.put("startPage", page.get("image"));
        return bean;
    }

    /** No body; answers TouristBean {"id":<a new tourist number each call>}. */
    private Object touristId(Request request) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", store.next("tourists"));
        return bean;
    }
}
