/*
 * Lets the user change one column's settings, starting from a HomeColumnDetailBean passed in the
 * "columnData" extra. Each settings row opens its own screen with the current bean: title,
 * description web page, head image, pay or sort. The status row instead asks for confirmation and
 * then sends updateColumn with status "0". onResume fetches the column detail again each time the
 * screen becomes visible and replaces columnData, so a sub-screen opened after returning from an
 * edit gets the newer copy. The back key and both back controls post to EventBus under the
 * "column_reset" tag before finishing.
 */
package com.lorvora.module_personal.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.home.HomeColumnDetailBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

public class EditColumnActivity extends BaseActivity {

    /**
     * Back label in the toolbar; its text is set in start and its click is handled in initView.
     */
    private TextView mTvLeft;
    private RelativeLayout rlTitle, rlDescription, rlHeadImage, rlPay, rlSort, rlStatus;
    /**
     * Starts as the intent's copy and is replaced by the server's copy after each successful fetch
     * in columnData(). Every sub-screen gets it as a Serializable extra, so each one works on the
     * snapshot held when its row was tapped.
     */
    private HomeColumnDetailBean columnData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_column;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of the back key is handled; returning true keeps the default back
        // handling from also running, and every other key goes to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // The payload is an empty string; only the "column_reset" tag tells subscribers what
            // happened.
            EventBus.getDefault().post("", "column_reset");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void start() {
        setToolTitle("编辑专栏");
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        // The extra is required: the fetch in onResume and the description, status and save
        // handlers all call getId on this bean.
        columnData = (HomeColumnDetailBean) getIntent().getSerializableExtra("columnData");
        initView();
        setListening();


    }


    private void initView() {
        rlTitle = findViewById(R.id.rlTitle);
        rlDescription = findViewById(R.id.rlDescription);
        rlHeadImage = findViewById(R.id.rlHeadImage);
        rlPay = findViewById(R.id.rlPay);
        rlSort = findViewById(R.id.rlSort);
        rlStatus = findViewById(R.id.rlStatus);

        // Both back controls end the screen the same way as the hardware back key, posting the
        // reset event first.
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post("", "column_reset");
                finish();
            }
        });

        findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post("", "column_reset");
                finish();
            }
        });
    }

    /**
     * The Disposables returned by subscribe are not kept, hence the lint suppression.
     * throttleFirst lets the first click through and drops later clicks for one second: taps at 0
     * ms and 600 ms open one screen, while a third tap at 1200 ms opens another.
     */
    @SuppressLint("CheckResult")
    private void setListening() {
        RxView.clicks(rlTitle)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(EditColumnActivity.this, TitleAndSubtitleActivity.class);
                        intent.putExtra("columnData", columnData);
                        startActivity(intent);
                    }
                });
        RxView.clicks(rlDescription)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The page URL carries the column id, the user id, the token and type=1 as
                        // query parameters. For example, id 42, user 7 and token abc give base +
                        // "html/collegeInfo.html?id=42&userId=7&tokenId=abc&type=1". This handler
                        // needs stored personal info.
                        String con = ConstantUrl.getUrl() + "html/collegeInfo.html?" + "id=" + columnData.getId()
                                + "&userId=" + TasksLocalDataSource.getPersonalInfo().getUser().getId() +
                                "&tokenId=" + TasksLocalDataSource.getPersonalInfo().getTokenId() + "&type=1";
                        Intent intentConsult = new Intent(EditColumnActivity.this, EditDescriptionWebViewActivity.class);
                        intentConsult.putExtra("jsUrl", con);
                        startActivity(intentConsult);
                    }
                });

        RxView.clicks(rlHeadImage)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intentColumnPage = new Intent(EditColumnActivity.this, EditColumnPageActivity.class);
                        intentColumnPage.putExtra("columnData", columnData);
                        startActivity(intentColumnPage);
                    }
                });


        RxView.clicks(rlPay)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intentColumnPage = new Intent(EditColumnActivity.this, EditColumnPaySettingActivity.class);
                        intentColumnPage.putExtra("columnData", columnData);
                        startActivity(intentColumnPage);
                    }
                });

        RxView.clicks(rlSort)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intentColumnPage = new Intent(EditColumnActivity.this, EditColumnSortActivity.class);
                        intentColumnPage.putExtra("columnData", columnData);
                        startActivity(intentColumnPage);
                    }
                });

        RxView.clicks(rlStatus)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The dialog cannot be dismissed by tapping outside it (see setCancelable
                        // below), so the user must press one of its two buttons; the negative
                        // button only closes it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(EditColumnActivity.this);
                        builder.setMessage("专栏下架后,可到PC管理后台重新上架、编辑和删除。是否确认下架?");
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The request is sent only when the network check returns true;
                                // otherwise nothing else happens.
                                if (QywkAppUtil.isNetworkAvailableMsg(EditColumnActivity.this, R.string.error_network)) {
                                    showLoadingDialog();
                                    Map map = new HashMap();
                                    map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                    map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                                    map.put("id", columnData.getId());
                                    map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                                    // Status "0" is what takes the column down; the brand id is
                                    // sent along with the user, token and column id.
                                    map.put("status", "0");
                                    String tokenJson = JSON.toJSONString(map);
                                    mRequest.requestWithDialog(ServiceInject.personalService.updateColumn(FormUtil.transitionRequest(tokenJson)), new OnResponseErrorListener<String>() {
                                        @Override
                                        public void onResponse(String s) {
                                            closeLoadingDialog();
                                            // On success only a toast is shown: columnData is not
                                            // updated and the screen stays open.
                                            Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onError(int code, String message) {
                                            // A failed request only closes the loading dialog; no
                                            // message is shown here.
                                            closeLoadingDialog();
                                        }
                                    }, false);
                                }
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }
                });
    }

    /**
     * Runs on first display and again on every return from a sub-screen, so edits made there are
     * reloaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        columnData();
    }


    private void columnData() {
        if (QywkAppUtil.isNetworkAvailableMsg(EditColumnActivity.this, R.string.error_network)) {
            showLoadingDialog();
            Map map = new HashMap();
            // A logged-in user sends the user id twice (as userId and qywkUserId) together with
            // the token; a guest sends only the tourist id as userId.
            if (TasksLocalDataSource.getLoginState()) {
                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            } else map.put("userId", TasksLocalDataSource.getTouritId());
            map.put("id", columnData.getId());
            String tokenJson = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.homeService.homeColumnDetailData(FormUtil.transitionRequest(tokenJson)), new OnResponseErrorListener<HomeColumnDetailBean>() {
                @Override
                public void onResponse(HomeColumnDetailBean homeColumnDetailBean) {
                    closeLoadingDialog();
                    // Only the field is replaced; no view on this screen shows bean data, so later
                    // row clicks are the only place the new copy is used.
                    columnData = homeColumnDetailBean;

                }

                @Override
                public void onError(int code, String message) {
                    closeLoadingDialog();
                }
            }, false);
        }
    }

}
