/*
 * An ARouter interceptor with priority 8. When the user is not logged in, any route whose path is
 * not one of five whitelisted paths is interrupted and redirected to "/login/guide". Otherwise the
 * navigation continues unchanged.
 */
package com.lorvora.qywk;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.blankj.utilcode.util.LogUtils;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;

import java.util.ArrayList;
import java.util.List;

@Interceptor(name ="登陆拦截",priority = 8)
public class LoginIntercepter implements IInterceptor {

    @Override
    public void init(Context context) {

    }

    @Override
    public void process(Postcard postcard, InterceptorCallback interceptorCallback) {
        // The whitelist is rebuilt on each call and matched against the exact route path.
        List<String> filter = new ArrayList<String>();
        filter.add("/app/home_activity");
        filter.add("/login/login");
        filter.add("/login/guide");
        filter.add("/home/column_detail_activity");
        filter.add("/home/general_web");
        if (!TasksLocalDataSource.getLoginState() && !filter.contains(postcard.getPath())) {
            LogUtils.d("login---->2");
            interceptorCallback.onInterrupt(new Throwable("请登录"));
            // "/login/guide" is itself whitelisted, so this redirect is not intercepted again.
            ARouterUtil.goActivity("/login/guide");
        } else {
            LogUtils.d("login---->");
            interceptorCallback.onContinue(postcard);
        }
    }
}
