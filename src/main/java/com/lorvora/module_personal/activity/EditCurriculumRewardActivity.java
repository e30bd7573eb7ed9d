/*
 * Lets the user edit a course's six reward amounts and its divide-into ratio, then sends both back
 * to the server. start reads the course bean from the launching intent. initView splits its
 * '#'-joined reward price into six values, kept in str1–str6 and shown in tv1–tv6, and seeds
 * divideInto from the course. setListening then attaches throttled click handlers: six open an
 * amount dialog that rewrites one slot, one opens a 0–100 ratio picker, and the save button
 * validates the current values before posting them. On success the screen closes; on error it
 * stays open with the edits kept.
 */
package com.lorvora.module_personal.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.adapter.listview.CommonAdapter;
import com.lorvora.lib.adapter.listview.CommonViewHolder;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.CustomPopWindow;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.widget.RewardDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * describe：打赏设置
 */
public class EditCurriculumRewardActivity extends BaseActivity {

    /**
     * tv1–tv6 show the six amounts with a "元" suffix, in the same order as the '#'-separated
     * reward price string; tvDivideInto shows the current ratio.
     */
    private TextView tv1, tv2, tv3, tv4, tv5, tv6, tvMywallet, tvDivideInto;
    /**
     * Tapping this row opens the full-screen ratio picker.
     */
    private RelativeLayout rlDivideInto;
    /**
     * Validates the six amounts and the ratio, then submits them.
     */
    private Button btnSave;

    /**
     * A new window is built on each tap of rlDivideInto. Its cancel and item-click handlers read
     * this field when clicked, so they dismiss the window most recently assigned here.
     */
    private CustomPopWindow divideIntoWindow;

    //保存的打赏金额
    private String str1 = "", str2 = "", str3 = "", str4 = "", str5 = "", str6 = "";

    //分成比例
    private String divideInto = "";

    //左边的返回
    private TextView mTvLeft;

    //课程信息
    private HomeCurriculumDetailBean curriculumInfo;

    /**
     * Raw reward price from the course, e.g. "3#6#8#18#28#66", before splitting.
     */
    private String price;
    /**
     * Result of splitting price on '#'; indexes 0 to 5 feed tv1/str1 through tv6/str6.
     */
    private String[] priceStr;

    /**
     * Layout inflated by BaseActivity for this screen; it must contain every view id looked up in
     * start and initView.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_curriculum_reward;
    }

    /**
     * Reads the course before initView, because initView dereferences curriculumInfo straight
     * away. setListening runs last so its handlers capture views that are already found.
     */
    @Override
    public void start() {
        setToolTitle("打赏设置");
        mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        // The "curriculum" extra must hold a serialized HomeCurriculumDetailBean; this screen
        // reads its reward price, ratio and id.
        curriculumInfo = (HomeCurriculumDetailBean) getIntent().getSerializableExtra("curriculum");

        initView();
        setListening();
    }

    /**
     * Binds the views and fills them from curriculumInfo. It must run before setListening, whose
     * handlers call methods on these views.
     */
    private void initView() {
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        tv5 = findViewById(R.id.tv5);
        tv6 = findViewById(R.id.tv6);
        rlDivideInto = findViewById(R.id.rlDivideInto);
        tvMywallet = findViewById(R.id.tv_mywallet);
        tvDivideInto = findViewById(R.id.tvDivideInto);
        btnSave = findViewById(R.id.btnSave);

        // Trace: "3#6#8#18#28#66" splits into ["3","6","8","18","28","66"], so tv1 shows "3元" with
        // str1 = "3", and tv6 shows "66元" with str6 = "66".
        price = curriculumInfo.getCurriculum().getRewardPrice();
        priceStr = price.split("#");
        // The suffix is display only; the str fields keep the bare number text, which is what save
        // sends.
        tv1.setText(priceStr[0] + "元");
        str1 = priceStr[0];
        tv2.setText(priceStr[1] + "元");
        str2 = priceStr[1];
        tv3.setText(priceStr[2] + "元");
        str3 = priceStr[2];
        tv4.setText(priceStr[3] + "元");
        str4 = priceStr[3];
        tv5.setText(priceStr[4] + "元");
        str5 = priceStr[4];
        tv6.setText(priceStr[5] + "元");
        str6 = priceStr[5];

        // Concatenating with "" yields the value's string form. The same text seeds divideInto, so
        // saving without opening the picker resends the course's existing ratio.
        tvDivideInto.setText("" + curriculumInfo.getCurriculum().getRewardDivideInto());
        divideInto = "" + curriculumInfo.getCurriculum().getRewardDivideInto();
    }

    /**
     * The Disposables returned by subscribe are not stored, which is what the CheckResult lint
     * check would flag.
     */
    @SuppressLint("CheckResult")
    private void setListening() {
        // throttleFirst passes the first click and drops any others within one second, so a quick
        // double tap opens only one dialog.
        RxView.clicks(tv1)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // A fresh dialog is built on each accepted tap; it captures no state apart
                        // from the str field it reads and writes.
                        final RewardDialog dialog = new RewardDialog(EditCurriculumRewardActivity.this);
                        // A stored "0" is shown as an empty field, so the user types a new amount
                        // instead of editing a zero.
                        if ("0".equals(str1)) {
                            dialog.setMessage("");
                        } else {
                            dialog.setMessage(str1);
                        }
                        // The confirm callback receives the entered text as msg. Only text equal
                        // to exactly "0" is refused; any other text, including an empty string,
                        // replaces str1.
                        dialog.setSureOnclickListener(new RewardDialog.onSureOnclickListener() {
                            @Override
                            public void onSureClick(String msg, EditText et) {
                                // On refusal the dialog still closes and str1 keeps its previous
                                // value, so the user must tap tv1 again to retry.
                                if ("0".equals(msg)) {
                                    ToastUtils.showShort("输入数字不能以0开头");
                                    dialog.dismiss();
                                } else {
                                    // str1 is what save reads; tv1 only mirrors it with the "元"
                                    // suffix.
                                    str1 = msg;
                                    tv1.setText(msg + "元");
                                    dialog.dismiss();
                                }
                            }
                        });
                        // Cancel just closes the dialog and leaves str1 and tv1 untouched.
                        dialog.setNoOnclickListener(new RewardDialog.onNoOnclickListener() {
                            @Override
                            public void onNoClick() {
                                dialog.dismiss();
                            }
                        });
                        // The window exists only once the dialog is shown, so the flag changes
                        // come after show().
                        dialog.show();
                        Window dialogWindow = dialog.getWindow();
                        // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the dialog's
                        // input field take focus and talk to the soft keyboard.
                        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        // STATE_HIDDEN keeps the keyboard closed when the dialog opens;
                        // ADJUST_RESIZE shrinks the window instead of covering it when the
                        // keyboard appears.
                        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                });

        // Same dialog flow as tv1, bound to str2 and tv2.
        RxView.clicks(tv2)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        final RewardDialog dialog = new RewardDialog(EditCurriculumRewardActivity.this);
                        if ("0".equals(str2)) {
                            dialog.setMessage("");
                        } else {
                            dialog.setMessage(str2);
                        }
                        dialog.setSureOnclickListener(new RewardDialog.onSureOnclickListener() {
                            @Override
                            public void onSureClick(String msg, EditText et) {
                                if ("0".equals(msg)) {
                                    ToastUtils.showShort("输入数字不能以0开头");
                                    dialog.dismiss();
                                } else {
                                    str2 = msg;
                                    tv2.setText(msg + "元");
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.setNoOnclickListener(new RewardDialog.onNoOnclickListener() {
                            @Override
                            public void onNoClick() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        Window dialogWindow = dialog.getWindow();
                        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                });

        // Same dialog flow as tv1, bound to str3 and tv3.
        RxView.clicks(tv3)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        final RewardDialog dialog = new RewardDialog(EditCurriculumRewardActivity.this);
                        if ("0".equals(str3)) {
                            dialog.setMessage("");
                        } else {
                            dialog.setMessage(str3);
                        }
                        dialog.setSureOnclickListener(new RewardDialog.onSureOnclickListener() {
                            @Override
                            public void onSureClick(String msg, EditText et) {
                                if ("0".equals(msg)) {
                                    ToastUtils.showShort("输入数字不能以0开头");
                                    dialog.dismiss();
                                } else {
                                    str3 = msg;
                                    tv3.setText(msg + "元");
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.setNoOnclickListener(new RewardDialog.onNoOnclickListener() {
                            @Override
                            public void onNoClick() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        Window dialogWindow = dialog.getWindow();
                        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                });

        // Same dialog flow as tv1, bound to str4 and tv4.
        RxView.clicks(tv4)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        final RewardDialog dialog = new RewardDialog(EditCurriculumRewardActivity.this);
                        if ("0".equals(str4)) {
                            dialog.setMessage("");
                        } else {
                            dialog.setMessage(str4);
                        }
                        dialog.setSureOnclickListener(new RewardDialog.onSureOnclickListener() {
                            @Override
                            public void onSureClick(String msg, EditText et) {
                                if ("0".equals(msg)) {
                                    ToastUtils.showShort("输入数字不能以0开头");
                                    dialog.dismiss();
                                } else {
                                    str4 = msg;
                                    tv4.setText(msg + "元");
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.setNoOnclickListener(new RewardDialog.onNoOnclickListener() {
                            @Override
                            public void onNoClick() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        Window dialogWindow = dialog.getWindow();
                        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                });

        // Same dialog flow as tv1, bound to str5 and tv5.
        RxView.clicks(tv5)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        final RewardDialog dialog = new RewardDialog(EditCurriculumRewardActivity.this);
                        if ("0".equals(str5)) {
                            dialog.setMessage("");
                        } else {
                            dialog.setMessage(str5);
                        }
                        dialog.setSureOnclickListener(new RewardDialog.onSureOnclickListener() {
                            @Override
                            public void onSureClick(String msg, EditText et) {
                                if ("0".equals(msg)) {
                                    ToastUtils.showShort("输入数字不能以0开头");
                                    dialog.dismiss();
                                } else {
                                    str5 = msg;
                                    tv5.setText(msg + "元");
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.setNoOnclickListener(new RewardDialog.onNoOnclickListener() {
                            @Override
                            public void onNoClick() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        Window dialogWindow = dialog.getWindow();
                        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                });

        // Same dialog flow as tv1, bound to str6 and tv6.
        RxView.clicks(tv6)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        final RewardDialog dialog = new RewardDialog(EditCurriculumRewardActivity.this);
                        if ("0".equals(str6)) {
                            dialog.setMessage("");
                        } else {
                            dialog.setMessage(str6);
                        }
                        dialog.setSureOnclickListener(new RewardDialog.onSureOnclickListener() {
                            @Override
                            public void onSureClick(String msg, EditText et) {
                                if ("0".equals(msg)) {
                                    ToastUtils.showShort("输入数字不能以0开头");
                                    dialog.dismiss();
                                } else {
                                    str6 = msg;
                                    tv6.setText(msg + "元");
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.setNoOnclickListener(new RewardDialog.onNoOnclickListener() {
                            @Override
                            public void onNoClick() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        Window dialogWindow = dialog.getWindow();
                        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                });

        // Ratio picker: a popup list of whole numbers from 0 to 100. Choosing one overwrites
        // divideInto and tvDivideInto.
        RxView.clicks(rlDivideInto)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The popup view is inflated fresh on each tap, so the list and its
                        // listeners are rebuilt every time the picker opens.
                        final View popView = LayoutInflater.from(EditCurriculumRewardActivity.this).inflate(R.layout.layout_popwindow_margin, null);
                        popView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // divideIntoWindow is assigned at the end of this handler, before
                                // the popup can receive a click, so it is set by the time cancel
                                // runs.
                                divideIntoWindow.dissmiss();
                            }
                        });
                        ListView lvMagrgin = popView.findViewById(R.id.lvMagrgin);
                        // Builds 101 entries, "0" through "100"; position i holds the text of i,
                        // so tapping the third row (i = 2) selects "2".
                        List<String> mList = new ArrayList<>();
                        for (int i = 0; i <= 100; i++) {
                            mList.add("" + i);
                        }
                        // convert writes each entry's text into the row's tvMargin view.
                        final CommonAdapter marginAdapter = new CommonAdapter<String>(EditCurriculumRewardActivity.this, mList, R.layout.item_margin_list) {
                            @Override
                            public void convert(CommonViewHolder holder, String name) {
                                holder.setText(R.id.tvMargin, name);
                            }
                        };
                        lvMagrgin.setAdapter(marginAdapter);
                        lvMagrgin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View itemView, int i, long l) {
                                // getItem returns the list entry at position i, cast back to
                                // String. It is stored as text, matching how initView stored the
                                // ratio.
                                divideInto = (String) marginAdapter.getItem(i);
                                tvDivideInto.setText(divideInto);
                                // Picking a value closes the popup at once; there is no separate
                                // confirm step.
                                divideIntoWindow.dissmiss();
                            }
                        });
                        // Full-screen popup with the bottom animation style, focusable and closing
                        // on outside touch, anchored below tv1 with zero offset.
                        divideIntoWindow = new CustomPopWindow.PopupWindowBuilder(EditCurriculumRewardActivity.this)
                                .setView(popView)
                                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                                .setAnimationStyle(R.style.AnimBottom)
                                .setFocusable(true)
                                .setOutsideTouchable(true)
                                .create()
                                .showAsDropDown(tv1, 0, 0);
                    }
                });

        // Checks run in a fixed order: all six amounts non-empty, then none equal to "0", then a
        // ratio present, then the network. Only when all pass is the request sent.
        RxView.clicks(btnSave)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (!TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str3)
                                && !TextUtils.isEmpty(str4) && !TextUtils.isEmpty(str5) && !TextUtils.isEmpty(str6)) {
                            // Only an exact "0" fails this check; the dialogs reject "0" too, so
                            // it can only come from the course's stored price.
                            if (!"0".equals(str1) && !"0".equals(str2) && !"0".equals(str3) && !"0".equals(str4) && !"0".equals(str5)
                                    && !"0".equals(str6)) {
                                // divideInto comes from initView or the picker; an empty value
                                // blocks saving with a toast.
                                if (divideInto == null || TextUtils.isEmpty(divideInto)) {
                                    ToastUtils.showShort("分成比例必须设置");
                                } else {
                                    // When this check returns false nothing is sent and the screen
                                    // stays as it is.
                                    if (QywkAppUtil.isNetworkAvailableMsg(EditCurriculumRewardActivity.this, R.string.error_network)) {
                                        Map<String, Object> map = new HashMap<>();
                                        // User id and token come from the locally stored personal
                                        // info and go in the same request map as the course
                                        // fields.
                                        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                                        // The course id selects which course the server updates.
                                        map.put("id", curriculumInfo.getCurriculum().getId());
                                        // Rejoins the amounts in the order initView split them,
                                        // e.g. "3#6#8#18#28#66", so a saved string can be reloaded
                                        // slot for slot.
                                        map.put("rewardPrice", str1 + "#" + str2 + "#" + str3 + "#" + str4 + "#" + str5 + "#" + str6);
                                        map.put("rewardDivideInto", divideInto);
                                        // fastjson turns the map into a JSON object string, which
                                        // FormUtil.transitionRequest converts into the service
                                        // call's argument.
                                        String json = JSON.toJSONString(map);
                                        mRequest.requestWithDialog(ServiceInject.personalService.updateCurriculum(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
                                            @Override
                                            public void onResponse(String entity) {
                                                // The loading dialog is closed in both callbacks, so
                                                // neither path leaves it on screen.
                                                closeLoadingDialog();
                                                Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                                                // On success the activity closes after a toast; this
                                                // code hands no result back to the caller.
                                                finish();
                                            }

                                            @Override
                                            public void onError(int code, String msg) {
                                                // On error only the loading dialog is closed. The
                                                // screen stays open with the edited values, so the
                                                // user can tap save again.
                                                closeLoadingDialog();
                                            }
                                        }, false);
                                    }

                                }
                            } else {
                                // Reached when any amount equals "0".
                                ToastUtils.showShort("打赏金额不能为0");
                            }
                        } else {
                            // Reached when any amount is empty; it shows the same message as the
                            // zero case.
                            ToastUtils.showShort("打赏金额不能为0");
                        }
                    }
                });
    }

}
