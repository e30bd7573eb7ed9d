package com.lorvora.module_home;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.data_lib.request_bean.RequestLoginBean;
import com.lorvora.host.Host;
import com.lorvora.lib.api_net.CustomerBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** What the lesson tests share: the demo user logged in as the app does it, and the lesson data. */
final class LessonHost {

    private LessonHost() {
    }

    /**
     * Logs the seeded user 13800000000 in at the backend and keeps the login as LoginActivity
     * does (not a member); the image domain is the one the splash stores; storage may be used.
     */
    static CustomerBean login() {
        RequestLoginBean body = new RequestLoginBean();
        body.setName("13800000000");
        body.setPassword("123456");
        CustomerBean customer = ServiceInject.loginService.login(body).blockingFirst().getData();
        TasksLocalDataSource.saveLoginState(true);
        TasksLocalDataSource.saveToken(customer.getTokenId());
        TasksLocalDataSource.savePersonalInfo(customer);
        TasksLocalDataSource.setVipState("0");
        TasksLocalDataSource.setImageDomain(Host.serverUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return customer;
    }

    /** The lesson's detail as the lesson detail screen has it (and hands to the pay screens). */
    static HomeCurriculumDetailBean lesson(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getToken());
        map.put("id", id);
        return ServiceInject.homeService.homeCurriculumDetail(FormUtil.transitionRequest(JSON.toJSONString(map)))
                .blockingFirst().getData();
    }

    /** The row view of a list position (rows of these screens are all laid out). */
    static View row(Activity activity, String listId, int position) {
        RecyclerView list = (RecyclerView) Host.find(activity, listId);
        return list.getChildAt(position);
    }

    /** Taps the first view with this id inside a row. */
    static void tapIn(View row, String idName) {
        int id = row.getResources().getIdentifier(idName, "id", row.getContext().getPackageName());
        View view = row.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no " + idName + " in " + row);
        }
        view.performClick();
        Host.idle(0);
    }

    /** The number of children of a list view. */
    static int count(Activity activity, String listId) {
        return ((ViewGroup) Host.find(activity, listId)).getChildCount();
    }
}
