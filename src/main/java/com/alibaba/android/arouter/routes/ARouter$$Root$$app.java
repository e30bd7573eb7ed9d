package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * ARouter's root of the app module: which class holds each route group (ARouter's annotation
 * processor writes this beside the group files).
 */
public class ARouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("app", ARouter$$Group$$app.class);
        routes.put("home", ARouter$$Group$$home.class);
        routes.put("login", ARouter$$Group$$login.class);
        routes.put("personal", ARouter$$Group$$personal.class);
        routes.put("ticket", ARouter$$Group$$ticket.class);
        routes.put("vip", ARouter$$Group$$vip.class);
    }
}
