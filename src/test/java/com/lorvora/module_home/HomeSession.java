package com.lorvora.module_home;

import com.google.gson.Gson;
import com.lorvora.backend.Backend;
import com.lorvora.host.Host;
import com.lorvora.lib.api_net.CustomerBean;
import com.lorvora.lib.content.TasksLocalDataSource;

import java.lang.reflect.Field;

/** Who uses the home screens in a test: a guest with a tourist id, or the seeded user 100 logged in. */
public final class HomeSession {

    private HomeSession() {
    }

    public static void guest() throws Exception {
        TasksLocalDataSource.saveLoginState(false);
        TasksLocalDataSource.setTouritId("without_login10001");
        TasksLocalDataSource.setImageDomain(Host.serverUrl());
        forgetLastTap();
    }

    /** Logs the seeded user 100 in, as the login screen leaves it: a session of the backend. */
    public static void logIn(Backend backend) throws Exception {
        guest();
        String token = backend.store().newToken("100");
        CustomerBean me = new Gson().fromJson("{\"tokenId\":\"" + token + "\",\"user\":{\"id\":\"100\",\"qywkBrandId\":\"1\","
                + "\"name\":\"13800000000\",\"nickname\":\"演示用户\",\"headImage\":\"\"}}", CustomerBean.class);
        TasksLocalDataSource.savePersonalInfo(me);
        TasksLocalDataSource.saveToken(token);
        TasksLocalDataSource.saveLoginState(true);
    }

    /** The visible texts of the page a ViewPager shows (its other pages are laid out beside it). */
    public static String textOfPage(androidx.viewpager.widget.ViewPager pager) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                collect(pager.getChildAt(i), text);
            }
        }
        return text.toString();
    }

    private static void collect(android.view.View view, StringBuilder text) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView) {
            text.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The repeat-tap guard keeps the last tap of an earlier test, whose clock ran further. */
    private static void forgetLastTap() throws Exception {
        Field last = Class.forName("com.lorvora.lib.utils.NoDoubleClickUtil").getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }
}
