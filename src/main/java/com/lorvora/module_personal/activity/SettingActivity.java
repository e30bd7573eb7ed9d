/*
 * Settings screen where the user logs out, opens profile and account pages, clears the cache,
 * checks for a newer version and opens the about page. start() registers with EventBus, fills the
 * views with the version name, cache size and a login-dependent logout button, then attaches
 * throttled click handlers. Logout tells the server first, then clears the stored VIP state, login
 * state and token. When no tourist id is stored, logout also fetches one and registers it as the
 * JPush alias. Update checking compares the installed version code with the server's and opens a
 * market page when the server's is higher.
 */
package com.lorvora.module_personal.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.app.CheckUpdateBean;
import com.lorvora.data_lib.bean.app.TouristBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.DataCleanUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

import org.simple.eventbus.EventBus;

/**
 * 设置---页面
 */
public class SettingActivity extends BaseActivity {

    private RelativeLayout mRlSettingMeData, mRlSettingAboutQywk,mRlSettingAccount,mSettingCache,mRlSettingUpdate;
    private TextView mTvLeft,mTvAbout;
    private Button mBtnLoginEixt;
    private TextView mTvClean;
    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void start() {
        EventBus.getDefault().register(this);
        setToolTitle("个人设置");
        initView();
        setListener();

    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register call in start(), so the bus stops holding
        // this destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        mTvLeft=(TextView) findViewById(R.id.tv_left);
        mBtnLoginEixt=(Button) findViewById(R.id.btn_login_eixt);
        mRlSettingMeData=(RelativeLayout) findViewById(R.id.rl_setting_me_data);
        mRlSettingAccount=(RelativeLayout) findViewById(R.id.rl_setting_account);
        mSettingCache=(RelativeLayout) findViewById(R.id.setting_cache);
        mRlSettingUpdate =(RelativeLayout) findViewById(R.id.rl_setting_update);
        mRlSettingAboutQywk=(RelativeLayout) findViewById(R.id.rl_setting_about_qywk);
        mTvClean=(TextView) findViewById(R.id.tv_clean);
        mTvAbout=(TextView) findViewById(R.id.tv_about);
        mTvLeft.setText("");
        // The version label is the version name prefixed with V, e.g. 1.2.0 shows as V1.2.0.
        mTvAbout.setText("V"+ AppUtils.getAppVersionName());
        mTvClean.setText(DataCleanUtil.getTotalCacheSize(this));
        // Only the logout button depends on login state; the profile and account entries stay
        // visible and send logged-out users to the login guide.
        if (TasksLocalDataSource.getLoginState()) {
            mBtnLoginEixt.setVisibility(View.VISIBLE);
        } else {
            mBtnLoginEixt.setVisibility(View.GONE);
        }

    }

    /**
     * Every click stream uses throttleFirst(1, SECONDS), so taps within one second after the first
     * are dropped; the returned subscriptions are not kept, hence the CheckResult suppression.
     */
    @SuppressLint("CheckResult")
    private void setListener() {
        /**
         *  退出操作
         */
        RxView.clicks(mBtnLoginEixt).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                                   // The play service is looked up by class name; when it is
                                   // running, the tag home_end_voice_second is posted to EventBus
                                   // subscribers before logging out.
                                   if (QywkAppUtil.isServiceRunning(SettingActivity.this,"com.lorvora.module_home.service.PlayService")) {
                                       EventBus.getDefault().post("endvoicesecond", "home_end_voice_second");
                                   }
                                   showLoadingDialog();
                                   Map<String ,Object> exitMap = new HashMap<>();
                                   exitMap.put("userId",TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                   exitMap.put("tokenId",TasksLocalDataSource.getPersonalInfo().getTokenId());
                                   // The user id is sent as both userId and id.
                                   exitMap.put("id",TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                   String exitJson = JSON.toJSONString(exitMap);
                                   mRequest.requestWithDialog(ServiceInject.personalService.loginExit(FormUtil.transitionRequest(exitJson)), new OnResponseErrorListener<String>() {
                                   @Override
                                   public void onResponse(String data) {
                                       closeLoadingDialog();
                                       // The local session is cleared only after the server
                                       // accepts the logout; on error the user stays logged in
                                       // locally.
                                       TasksLocalDataSource.setVipState("");
                                       TasksLocalDataSource.saveLoginState(false);
                                       TasksLocalDataSource.saveToken("");
                                       // A tourist id is requested only when none is stored;
                                       // otherwise the stored one stays in use.
                                       if (TextUtils.isEmpty(TasksLocalDataSource.getTouritId())) {//如果唯一id为空
                                           mRequest.requestWithDialog(ServiceInject.appService.getTouristId(), new OnResponseErrorListener<TouristBean>() {
                                               @Override
                                               public void onResponse(TouristBean data) {
                                                   closeLoadingDialog();
                                                   LogUtils.i("jpush-----游客登录注册极光推送----");
                                                   // The alias and the stored tourist id get the same
                                                   // value, without_login followed by the server id,
                                                   // e.g. id 57 gives without_login57.
                                                   JPushInterface.setAlias(SettingActivity.this, 0, "without_login" + data.getId());
                                                   TasksLocalDataSource.setTouritId("without_login" + data.getId());
                                                   finish();
                                               }

                                               @Override
                                               public void onError(int id, String msg) {
                                                   // On failure no tourist id is stored, so the next
                                                   // logout with an empty id asks for one again.
                                                   closeLoadingDialog();
                                                   LogUtils.d("唯一id====请求失败默认给-1");
                                                   ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                                   ToastUtils.showShort(com.lorvora.lib.R.string.get_server_error);
                                               }

                                           }, false);
                                       }
                                       // finish() runs right after the tourist-id request is
                                       // started, without waiting for its response.
                                       finish();
                                   }
                                   @Override
                                   public void onError(int id, String msg) {
                                       closeLoadingDialog();
                                       ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                       ToastUtils.showShort(msg);
                                   }
                               }, false);
                               }
                );

        /**
         * 个人资料
         */
        RxView.clicks(mRlSettingMeData).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o ->
                        {
                            // The profile page needs a stored login; otherwise the login guide
                            // route opens.
                            if (TasksLocalDataSource.getLoginState()){
                                startActivity(new Intent(SettingActivity.this, ChangeInfoActivity.class));
                            }else {
                                ARouterUtil.goActivity("/login/guide");
                            }
                        }
                );


        /**
         * 账号和安全
         */
        RxView.clicks(mRlSettingAccount).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o ->
                        {
                            if (TasksLocalDataSource.getLoginState()){
                                startActivity(new Intent(SettingActivity.this, AccountSafeActivity.class));

                            }else {
                                ARouterUtil.goActivity("/login/guide");
                            }
                        }
                );
        /**
         * 清除缓存
         */
        RxView.clicks(mSettingCache).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o ->
                        setDialog()
                );
        /**
         * 检查更新
         */
        RxView.clicks(mRlSettingUpdate).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o ->
                        checkUpdate()
                );

        /**
         *关于求衣无忌
         */
        RxView.clicks(mRlSettingAboutQywk).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o ->
                        startActivity(new Intent(SettingActivity.this, AboutActivity.class))
                );

    }

    /**
     * The confirmation dialog is not cancelable, so only its two buttons dismiss it; confirming
     * clears the cache and recomputes the size label.
     */
    private void setDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(SettingActivity.this);
        builder.setMessage("确定清除所有缓存?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, i) -> {
                    DataCleanUtil.clearAllCache(SettingActivity.this);
                    ToastUtils.showShort("缓存清除成功");
                    mTvClean.setText(DataCleanUtil.getTotalCacheSize(SettingActivity.this));
                }).setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the dialog buttons only once the dialog has been shown, so the
        // colouring must follow show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLUE);
    }

    /**
     * 检测是否更新了
     */
private void checkUpdate(){
    // An empty map serialises to {} and is sent as the body; the check sends no parameters.
    Map<String ,Object> checkMap = new HashMap<>();
    String checkJson = JSON.toJSONString(checkMap);
    mRequest.requestWithDialog(ServiceInject.appService.checkUpdate(FormUtil.transitionRequest(checkJson)), new OnResponseErrorListener<CheckUpdateBean>() {
        @Override
        public void onResponse(CheckUpdateBean data) {
            getUpdate(data);
        }

        @Override
        public void onError(int id, String msg) {
            ToastUtils.setGravity(Gravity.CENTER,0,0);
            ToastUtils.showShort(msg);
        }
    }, false);

}

    /**
     * A null server version code counts as up to date. Example: installed code 5 and server code 6
     * opens the store; 6 and 6 shows the already-latest toast.
     */
    private void getUpdate(CheckUpdateBean checkUpdateBean){
        if(checkUpdateBean.getMchCode()!=null) {
            if (AppUtils.getAppVersionCode(getPackageName()) < checkUpdateBean.getMchCode()) {
                openStoreForUpdate();
            } else {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("当前已是最新版本");
            }
        }else {
            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
            ToastUtils.showShort("当前已是最新版本");
        }
    }


    private void openStoreForUpdate() {
        // When that market app is installed, its details page for this app's package opens;
        // otherwise a web page is opened through ACTION_VIEW.
        if (isAvilible(this, "com.tencent.android.qqdownloader")) {
            launchAppDetail(getApplicationContext(), "com.lorvora.qywk", "com.tencent.android.qqdownloader");
        } else {
            Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.lorvora.qywk");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }
    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) return;
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Collects every installed package name and checks whether packageName is among them; a null
     * list from the package manager gives false.
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if(pInfo != null){
            for(int i = 0; i < pInfo.size(); i++){
                String pn = pInfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }




}
