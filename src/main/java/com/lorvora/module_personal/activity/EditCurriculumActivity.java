/*
 * An Android screen that serves as the hub for editing one course. It starts from the
 * HomeCurriculumDetailBean passed under "curriculumDetail" and reloads it from the server in every
 * onResume, so later clicks always use the latest copy. Most rows open a separate editor screen
 * and pass the bean under "curriculum". The time row and the status row send updateCurriculum
 * requests from here instead. The back key and both left header controls post an empty event
 * tagged "curriculum_reset" on EventBus before finishing; the EventBus registration made in start
 * is removed in onDestroy.
 */
package com.lorvora.module_personal.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

/**
 * Each row's click handler reads curriculumDetail when it fires, not when it is subscribed, so a
 * refresh done by onResume reaches every row.
 */
public class EditCurriculumActivity extends BaseActivity {

    private TextView mTvLeft;
    private RelativeLayout rlTitle, rlHeadImage, rlDescription, rlPay, rlTime, rlSort, rlReward, rlGuests, rlStatus;
    /**
     * Starts as the intent extra and is replaced by the server copy after each successful refresh;
     * every request and every forwarded extra takes its id from getCurriculum().getId().
     */
    private HomeCurriculumDetailBean curriculumDetail;
    /**
     * Rebuilt on each time-row click; it is kept in a field so the buttons in its custom layout
     * can reach the picker they were built into.
     */
    private TimePickerView pvCustomTime;
    /**
     * Holds the string form of the last picked time; it stays empty until the picker returns a
     * date.
     */
    private String openTime = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_curriculum;
    }

    @Override
    public void start() {
        EventBus.getDefault().register(this);
        setToolTitle("编辑课程");
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        // Every later step dereferences this bean, so the caller must supply it; note that it
        // arrives as "curriculumDetail" but is passed on to the editors as "curriculum".
        curriculumDetail = (HomeCurriculumDetailBean) getIntent().getSerializableExtra("curriculumDetail");
        // initView must run before setListening, because setListening subscribes to the row views
        // that initView looks up; in the other order RxView.clicks would get null views.
        initView();
        setListening();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back is handled, so the reset event is posted once; returning true
        // consumes the key, so the default back handling does not also run. Every other key goes
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The empty string is the payload; only the tag "curriculum_reset" tells the event
            // apart.
            EventBus.getDefault().post("", "curriculum_reset");
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initView() {
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
        rlHeadImage = (RelativeLayout) findViewById(R.id.rlHeadImage);
        rlDescription = (RelativeLayout) findViewById(R.id.rlDescription);
        rlPay = (RelativeLayout) findViewById(R.id.rlPay);
        rlTime = (RelativeLayout) findViewById(R.id.rlTime);
        rlSort = (RelativeLayout) findViewById(R.id.rlSort);
        rlReward = (RelativeLayout) findViewById(R.id.rlReward);
        rlGuests = (RelativeLayout) findViewById(R.id.rl_guests);
        rlStatus = (RelativeLayout) findViewById(R.id.rlStatus);

        // Both header controls repeat the back-key path: post the reset event, then finish.
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post("", "curriculum_reset");
                finish();
            }
        });

        findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post("", "curriculum_reset");
                finish();
            }
        });

    }

    /**
     * Each row uses throttleFirst(1s): the first click in a one-second window passes and the rest
     * are dropped, so a double tap opens one screen. The Disposable that subscribe returns is not
     * kept, which is why CheckResult is suppressed.
     */
    @SuppressLint("CheckResult")
    private void setListening() {
        RxView.clicks(rlTitle)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Because onResume refreshes curriculumDetail, returning from one editor
                        // and opening another passes the updated bean.
                        Intent intent = new Intent(EditCurriculumActivity.this, TitleAndSubtitleCurriculumActivity.class);
                        intent.putExtra("curriculum", curriculumDetail);
                        startActivity(intent);
                    }
                });

        RxView.clicks(rlHeadImage)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(EditCurriculumActivity.this, EditCurriculumPageActivity.class);
                        intent.putExtra("curriculum", curriculumDetail);
                        startActivity(intent);
                    }
                });

        RxView.clicks(rlDescription)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Builds the editor page URL from the ConstantUrl base with the query id,
                        // userId, tokenId and type=2. For example, course id 7 and user 3 give
                        // "html/collegeInfo.html?id=7&userId=3&tokenId=<token>&type=2" appended to
                        // the base.
                        String jsUrl = ConstantUrl.getUrl() + "html/collegeInfo.html?id=" + curriculumDetail.getCurriculum().getId() + "&userId="
                                + TasksLocalDataSource.getPersonalInfo().getUser().getId() + "&tokenId=" + TasksLocalDataSource.getPersonalInfo().getTokenId() + "&type=2";
                        Intent intent = new Intent(EditCurriculumActivity.this, EditDescriptionWebViewActivity.class);
                        intent.putExtra("jsUrl", jsUrl);
                        startActivity(intent);
                    }
                });

        RxView.clicks(rlTime)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Sets the picker's starting value to the current moment.
                        Calendar selectedDate = Calendar.getInstance();//系统当前时间
                        Calendar startDate = Calendar.getInstance();
                        // Calendar.set(year, month, day) leaves hour and minute as they were from
                        // getInstance, so the earliest choice is the current time today, not
                        // midnight.
                        startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
                        Calendar endDate = Calendar.getInstance();
                        // The upper bound is 31 December 2049 at the current hour and minute.
                        endDate.set(2049, Calendar.DECEMBER, 31);

                        //时间选择器 ，自定义布局
                        pvCustomTime = new TimePickerView.Builder(EditCurriculumActivity.this, new TimePickerView.OnTimeSelectListener() {

                            @Override
                            public void onTimeSelect(Date date, View v) {//选中事件回调
                                // The picked Date is cut to minute precision and handed to
                                // QywkAppUtil.getStrTimeMillis; prefixing "" turns the result into
                                // the String stored in openTime and sent as startTime.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                openTime = "" + QywkAppUtil.getStrTimeMillis(simpleDateFormat.format(date));
                                // If the network check fails, no request is sent; the picked value
                                // is only left in openTime.
                                if (QywkAppUtil.isNetworkAvailableMsg(EditCurriculumActivity.this, R.string.error_network)) {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                    map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                                    map.put("id", curriculumDetail.getCurriculum().getId());
                                    map.put("startTime", openTime);
                                    String json = JSON.toJSONString(map);
                                    // On success, update() closes this screen, so the user goes
                                    // back to the previous screen after picking a time.
                                    update(json);
                                }
                            }
                        })
                                .setDate(selectedDate)
                                .setRangDate(startDate, endDate)
                                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                                    @Override
                                    public void customLayout(View v) {
                                        // The custom layout supplies its own buttons. tv_finish
                                        // calls returnData, which fires onTimeSelect above, and
                                        // then dismisses. iv_cancel only dismisses, so no request
                                        // is sent.
                                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                pvCustomTime.returnData();
                                                pvCustomTime.dismiss();
                                            }
                                        });
                                        ivCancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                pvCustomTime.dismiss();
                                            }
                                        });

                                    }
                                })
                                .setType(new boolean[]{true, true, true, true, true, false})
                                .setLabel("年", "月", "日", "时", "分", "秒")
                                .isCenterLabel(false)
                                .setDividerColor(0xff24ad9d)
                                .build();
                        pvCustomTime.show();
                    }
                });

        RxView.clicks(rlPay)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(EditCurriculumActivity.this, EditCurriculumPaySettingActivity.class);
                        intent.putExtra("curriculum", curriculumDetail);
                        startActivity(intent);
                    }
                });

        RxView.clicks(rlSort)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(EditCurriculumActivity.this, EditCurriculumSortActivity.class);
                        intent.putExtra("curriculum", curriculumDetail);
                        startActivity(intent);
                    }
                });

        RxView.clicks(rlGuests)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(EditCurriculumActivity.this, GuestManagementActivity.class);
                        intent.putExtra("curriculum", curriculumDetail);
                        startActivity(intent);
                    }
                });

        RxView.clicks(rlReward)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(EditCurriculumActivity.this, EditCurriculumRewardActivity.class);
                        intent.putExtra("curriculum", curriculumDetail);
                        startActivity(intent);
                    }
                });

        // Takes the course off sale after a confirmation dialog; the negative button does nothing
        // beyond the dialog's own dismissal.
        RxView.clicks(rlStatus)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(final Object o) throws Exception {
                        AlertDialog.Builder builder = new AlertDialog.Builder(EditCurriculumActivity.this);
                        builder.setMessage("课程下架后,可到PC管理后台重新上架、编辑和删除。是否确认下架?");
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This request also sends qywkBrandId and status "0". Unlike
                                // update(), success only shows a toast and keeps the screen open,
                                // and the loading dialog is shown before the call.
                                if (QywkAppUtil.isNetworkAvailableMsg(EditCurriculumActivity.this, R.string.error_network)) {
                                    showLoadingDialog();
                                    Map<String, String> map = new HashMap<>();
                                    map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                    map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                                    map.put("id", curriculumDetail.getCurriculum().getId());
                                    map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                                    map.put("status", "0");
                                    String json = JSON.toJSONString(map);
                                    mRequest.requestWithDialog(ServiceInject.personalService.updateCurriculum(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {

                                        @Override
                                        public void onResponse(String data) {
                                            closeLoadingDialog();
                                            Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onError(int code, String mag) {
                                            closeLoadingDialog();
                                        }
                                    }, false);
                                }
                            }
                        });
                        // With cancelable set to false, Back and outside touches cannot close the
                        // dialog; the user has to pick one of the two buttons.
                        builder.setCancelable(false);
                        builder.show();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after start when the screen first opens and again on each return from an editor
        // screen, so the bean is refetched every time.
        updateData();
    }

    /**
     * Fetches the course detail with homeService.homeCurriculumDetail; on success it swaps in the
     * new bean, and on error it does nothing, so the previous bean stays in use.
     */
    private void updateData() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("id", curriculumDetail.getCurriculum().getId());
            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.homeService.homeCurriculumDetail(FormUtil.transitionRequest(json)), new OnResponseErrorListener<HomeCurriculumDetailBean>() {

                @Override
                public void onResponse(HomeCurriculumDetailBean data) {
                    curriculumDetail = data;
                }

                @Override
                public void onError(int code, String mag) {}
            }, false);
        }
    }

    /**
     * Sends the given JSON as a course update. On success it shows a toast and closes this screen.
     * On error it only closes the loading dialog and stays.
     */
    private void update(String json) {
        // The caller builds the JSON body; FormUtil.transitionRequest converts it into the request
        // the service method takes.
        mRequest.requestWithDialog(ServiceInject.personalService.updateCurriculum(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {

            @Override
            public void onResponse(String data) {
                closeLoadingDialog();
                Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(int code, String mag) {
                closeLoadingDialog();
            }
        }, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in start, so this activity is not left registered with
        // EventBus after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
