package com.lorvora.lib.application;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.orhanobut.hawk.Hawk;

/**
 * The app's Application: holds the process-wide instance and sets up the libraries every screen
 * relies on (Hawk storage, utilcode, ARouter) before the first activity starts.
 */
public class MSApplication extends Application {

    private static MSApplication instance;

    public static MSApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Hawk.init(this).build();
        Utils.init(this);
        ARouter.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycle());
    }
}
