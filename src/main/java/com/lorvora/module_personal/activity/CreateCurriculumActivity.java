/*
 * Runs the course creation form: it collects a title, a start time, a classification, and price
 * and invite-reward settings, then posts them to create a course. start calls initView, which
 * binds the views, installs text and checkbox listeners and starts loading the first page of
 * columns. setListen then wires throttled clicks for the time picker, the category and column
 * popups, and the create button. The selected ids, openTime, isPay, isDivided, totalList and the
 * page cursor are fields shared by these handlers. The create handler reads them, builds a request
 * map and passes it to submitCreateData, which opens the new course's detail screen on success.
 */
package com.lorvora.module_personal.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.personal.CurriculumListEntity;
import com.lorvora.data_lib.bean.personal.CurriculumOneEntity;
import com.lorvora.data_lib.bean.personal.CurriculumTwoEntity;
import com.lorvora.data_lib.bean.personal.GetColumnEntity;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.adapter.CommonAdapter;
import com.lorvora.lib.adapter.CommonViewHolder;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.CustomPopWindow;
import com.lorvora.module_personal.R;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Course creation screen. A course is classified in one of two ways: by a first and second
 * category (firstCategoryId, secondCategoryId), or by a column (columnId), which brings its own category ids (columnFirstCategoryId, columnSecondCategoryId).
 * Which rows show depends on whether the first page loaded by initThreeData has any columns.
 */
public class CreateCurriculumActivity extends BaseActivity {
    private TextView mTvLeft;
    private RelativeLayout rl_choose;
    private RelativeLayout rl_lan;
    private RelativeLayout mRlLan;
    private CheckBox checkbox_choose;
    private RelativeLayout mRlChoose;
    private RelativeLayout rlSort1;
    private ImageView aui_iv_hp1;
    private TextView tvOne;
    private TextView mTvOne;
    private RelativeLayout mRlSort1;
    private RelativeLayout rlSort2;
    private ImageView aui_iv_hp2;
    private TextView tvTwo;
    private TextView mTvTwo;
    private RelativeLayout mRlSort2;
    private RelativeLayout rlSort3;
    private ImageView aui_iv_hp3;
    private TextView tvThree;
    private TextView mTvThree;
    private RelativeLayout mRlSort3;
    private EditText edTitle;
    private RelativeLayout rlTime;
    private TextView tvTime;
    private RelativeLayout mRlTime;
    private RelativeLayout rlPay;
    private CheckBox checkbox_free;
    private LinearLayout llPrice;
    private EditText edPrice;
    private LinearLayout mLlPrice;
    private RelativeLayout rlReward;
    private CheckBox checkbox_enable;
    private LinearLayout llDivided;
    private EditText edDivided;
    private TextView tvText;
    private LinearLayout mLlDivided;
    private Button btnCreate;
    /**
     * Dismissed by initThreeData when a column page arrives, but only if it is non-null at that
     * moment.
     */
    private PopupWindow popupwindow;
    private Button mBtnCreate;
    private RelativeLayout mRlPay;
    private RelativeLayout mRlReward;
    /**
     * Rebuilt on every click on the time row. The custom layout's finish and cancel buttons reach
     * the picker through this field, so it must be assigned before those buttons can be tapped.
     */
    private TimePickerView pvCustomTime;
    /**
     * twoWindow, threeWindow and oneWindow are each reassigned when their popup is built. The
     * cancel and item-click handlers inside that popup dismiss it through the field, so each one
     * closes the most recently shown window of its kind.
     */
    private CustomPopWindow twoWindow;
    private CustomPopWindow threeWindow;
    /**
     * Holds the string form of what QywkAppUtil.getStrTimeMillis returns for the picked time. It
     * stays empty until a time is confirmed in the picker, and every create path shows a toast and
     * stops while it is empty.
     */
    private String openTime = "";
    /**
     * firstCategoryId, secondCategoryId and columnId hold the selected ids, and an empty string means "not chosen". secondCategoryId is
     * cleared whenever firstCategoryId changes, so a second category is never paired with an old first one.
     */
    private String firstCategoryId = "";
    private String secondCategoryId = "";
    private String columnId = "";
    /**
     * Copied from the chosen column and sent in place of firstCategoryId/secondCategoryId when the course goes into a
     * column.
     */
    private String columnFirstCategoryId = "";
    private String columnSecondCategoryId = "";
    /**
     * "1" while checkbox_free is checked and the price row is visible, otherwise "0". It is sent
     * as "isfree", and "0" takes the create branch that sends no price key.
     */
    private String isPay = "0";
    /**
     * "1" while checkbox_enable is checked, otherwise "0". Unchecking checkbox_free also unchecks
     * checkbox_enable, which resets this to "0", so a course without a price is never sent with
     * rewards turned on.
     */
    private String isDivided = "0";
    /**
     * Shown and hidden together with llPrice by the checkbox_free listener.
     */
    private LinearLayout ll_invote;
    private LinearLayout mLlInvote;
    /**
     * Assigned only when the column popup is opened. loadMoreFailed and the later-page branch of
     * initThreeData use it only when the current page is above 1, which can only happen after a
     * load-more pull inside that popup.
     */
    private SmartRefreshLayout sr_margin;
    /**
     * Page cursor for the column list. initThreeData sends its page size and current page, treats
     * page 1 as the initial load, and the load-more and failure paths step it forward and back.
     */
    private PageSizeBean mPageEntity;
    /**
     * Taken from the first page's response and parsed with Integer.parseInt on each load-more pull
     * to decide whether another page exists.
     */
    private String countPage;
    /**
     * The columns loaded so far. The first page replaces this reference with the response list,
     * and later pages append to it. Its size decides which validation path the create button
     * takes.
     */
    private List<GetColumnEntity.ListBean> totalList = new ArrayList<>();
    private ListView lvThree;
    /**
     * The column popup's adapter. It is recreated over totalList each time the popup opens, and
     * initThreeData pushes appended pages into it.
     */
    private CommonAdapter<GetColumnEntity.ListBean> marginAdapter;
    private ImageView mAuiIvHp1;
    private ImageView mAuiIvHp2;
    private ImageView mAuiIvHp3;
    private EditText mEdTitle;
    private TextView mTvTime;
    private EditText mEdPrice;
    private EditText mEdDivided;
    private TextView mTvText;
    private CheckBox mCheckboxChoose;
    private CheckBox mCheckboxFree;
    private CheckBox mCheckboxEnable;
    private CustomPopWindow oneWindow;
    private CustomPopWindow payWindow;

    @Override
    public int getLayoutId() {
        // The layout inflated for this screen; every findViewById in initView looks up ids inside
        // it.
        return R.layout.activity_create_curriculum;
    }

    @Override
    public void start() {
        // Runs before initView so the title is set first. initView must run before setListen,
        // because setListen subscribes to views that initView looks up, and those fields are null
        // until then.
        setToolTitle("创建课程");
        initView();
        setListen();
    }


    private void initView() {
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        // Sets the text of the tv_left view to "直播间" (live room).
        mTvLeft.setText("直播间");
        rl_choose = (RelativeLayout) findViewById(R.id.rl_choose);
        rl_lan = (RelativeLayout) findViewById(R.id.rl_lan);
        checkbox_choose = (CheckBox) findViewById(R.id.checkbox_choose);
        rlSort1 = (RelativeLayout) findViewById(R.id.rlSort1);
        aui_iv_hp1 = (ImageView) findViewById(R.id.aui_iv_hp1);
        tvOne = (TextView) findViewById(R.id.tvOne);
        rlSort2 = (RelativeLayout) findViewById(R.id.rlSort2);
        aui_iv_hp2 = (ImageView) findViewById(R.id.aui_iv_hp2);
        tvTwo = (TextView) findViewById(R.id.tvTwo);
        rlSort3 = (RelativeLayout) findViewById(R.id.rlSort3);
        aui_iv_hp3 = (ImageView) findViewById(R.id.aui_iv_hp3);
        tvThree = (TextView) findViewById(R.id.tvThree);
        edTitle = (EditText) findViewById(R.id.edTitle);
        rlTime = (RelativeLayout) findViewById(R.id.rlTime);
        tvTime = (TextView) findViewById(R.id.tvTime);
        rlPay = (RelativeLayout) findViewById(R.id.rlPay);
        checkbox_free = (CheckBox) findViewById(R.id.checkbox_free);
        llPrice = (LinearLayout) findViewById(R.id.llPrice);
        edPrice = (EditText) findViewById(R.id.edPrice);
        ll_invote = (LinearLayout) findViewById(R.id.ll_invote);
        rlReward = (RelativeLayout) findViewById(R.id.rlReward);
        checkbox_enable = (CheckBox) findViewById(R.id.checkbox_enable);
        llDivided = (LinearLayout) findViewById(R.id.llDivided);
        edDivided = (EditText) findViewById(R.id.edDivided);
        tvText = (TextView) findViewById(R.id.tvText);
        btnCreate = (Button) findViewById(R.id.btnCreate);
        // Created before initThreeData because that request reads the page size and current page
        // from this object.
        mPageEntity = new PageSizeBean();
        // The request is asynchronous. Until it answers, the rows keep their layout visibility,
        // and initThreeData switches them once it knows whether there is any column.
        initThreeData();
        // Rejects a price of zero as it is typed.
        edPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // matches("0") is true only when the whole trimmed text is "0", so "0.5" or "05"
                // pass through. Clearing the text calls this watcher again with an empty string,
                // which does not match, so it does not loop.
                if (edPrice.getText().toString().trim().matches("0")) {
                    edPrice.setText("");
                    ToastUtils.showShort("价格不能为0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
//选择栏目
        checkbox_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Column mode shows only the column row; the two category rows are hidden.
                    // Earlier selections are kept either way, and the create handler reads this
                    // checkbox to choose which ids to send.
                    rl_choose.setVisibility(View.VISIBLE);
                    rlSort1.setVisibility(View.GONE);
                    rlSort2.setVisibility(View.GONE);
                    rlSort3.setVisibility(View.VISIBLE);
                } else {
                    rl_choose.setVisibility(View.VISIBLE);
                    rlSort1.setVisibility(View.VISIBLE);
                    rlSort2.setVisibility(View.VISIBLE);
                    rlSort3.setVisibility(View.GONE);
                }
            }
        });
        // Rejects a reward of exactly "0" and adds a leading zero to input that starts with a dot.
        edDivided.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edDivided.getText().toString().trim().matches("0")) {
                    edDivided.setText("");
                    ToastUtils.showShort("邀请奖励不能为0");
                }
                // Example: typing ".5" becomes "0.5", and the cursor moves to the end. The setText
                // calls this watcher again, but the new text starts with "0", so no further change
                // is made.
                if ((s.toString().trim()).length() > 0 && (s.toString().trim()).substring(0, 1).equals(".")) {
                    edDivided.setText("0" + s.toString().trim());
                    edDivided.setSelection(edDivided.getText().length());
                }
            }


            @Override
            public void afterTextChanged(Editable s) {
            }
        });
//        分成
        checkbox_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Prefills a reward of "10" when rewards are turned on. This setText also
                    // passes through the edDivided watcher, which leaves "10" unchanged.
                    edDivided.setText("10");
                    isDivided = "1";
                    llDivided.setVisibility(View.VISIBLE);
                } else {
                    // Turning rewards off clears the value, so a later re-enable starts again from
                    // the prefilled "10".
                    edDivided.setText("");
                    isDivided = "0";
                    llDivided.setVisibility(View.GONE);

                }
            }
        });
        //        付费
        checkbox_free.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking the box sets isPay to "1" and shows the price, invite-reward and
                    // text rows.
                    isPay = "1";
                    llPrice.setVisibility(View.VISIBLE);
                    ll_invote.setVisibility(View.VISIBLE);
                    tvText.setVisibility(View.VISIBLE);
                } else {
                    isPay = "0";
                    llPrice.setVisibility(View.GONE);
                    ll_invote.setVisibility(View.GONE);
                    tvText.setVisibility(View.GONE);
                    // Unchecking the reward box fires its own listener, which clears edDivided,
                    // sets isDivided to "0" and hides the reward row.
                    checkbox_enable.setChecked(false);

                }
            }
        });

    }

    /**
     * Each click stream uses throttleFirst with one second, so repeated taps within a second of
     * the first are ignored and do not open duplicate pickers or popups, or send duplicate create
     * requests.
     */
    @SuppressLint("CheckResult")
    private void setListen() {
        RxView.clicks(rlTime).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Hides the keyboard left open by the title field so it does not cover the picker.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edTitle.getWindowToken(), 0);
                //时间选择器
                Calendar selectedDate = Calendar.getInstance();
                Calendar startDate = Calendar.getInstance();
                // Calendar.set with only year, month and day leaves the hour and minute as they
                // were, so startDate is the current moment and is used as the lower end of the
                // picker's range.
                startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
                //结束时间
                Calendar endDate = Calendar.getInstance();
                // Fixed upper end of the selectable range.
                endDate.set(2049, Calendar.DECEMBER, 31);
                //时间选择器 ，自定义布局
                pvCustomTime = new TimePickerView.Builder(CreateCurriculumActivity.this, new TimePickerView.OnTimeSelectListener() {

                    // Called by the picker when returnData runs, which happens only from the
                    // custom finish button.
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // Minute precision matches the picker's columns. The same formatted string
                        // is both shown in tvTime and converted into openTime.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        LogUtils.i("openTime--------" + format.format(date));
                        tvTime.setText(format.format(date));
                        openTime = "" + QywkAppUtil.getStrTimeMillis(format.format(date));

                    }
                })
                        .setDate(selectedDate)
                        .setRangDate(startDate, endDate)
                        .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                            @Override
                            public void customLayout(View v) {
                                // The custom layout supplies its own buttons. Finish commits the
                                // value through returnData and then dismisses. Cancel only
                                // dismisses, so openTime keeps its previous value.
                                final TextView tvSubmit = v.findViewById(R.id.tv_finish);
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
                        .setDividerColor(0xFF24AD9D)
                        .build();
                pvCustomTime.show();
            }
        });
//        一级目录
        RxView.clicks(rlSort1).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The network check comes before showLoadingDialog, so returning here needs no
                // dialog cleanup. The login check below comes after it, which is why that branch
                // closes the dialog itself.
                if (!QywkAppUtil.isNetworkAvailableMsg(CreateCurriculumActivity.this, R.string.error_network)) {
                    return;
                }
                showLoadingDialog();
                Map<String, String> map = new HashMap<>();
                if (!TasksLocalDataSource.getLoginState()) {
                    ToastUtils.showShort("游客无法访问!");
                    closeLoadingDialog();
                    return;
                }
                // The request carries the user id, token and brand id from the stored profile,
                // serialized to JSON and converted by FormUtil.transitionRequest.
                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                String jsonString = JSON.toJSONString(map);
                mRequest.requestWithDialog(ServiceInject.personalService.curriculumOne(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<List<CurriculumOneEntity>>() {

                    @Override
                    public void onResponse(List<CurriculumOneEntity> response) {
                        closeLoadingDialog();
                        final View view = LayoutInflater.from(CreateCurriculumActivity.this).inflate(R.layout.layout_popwindow_margin, null);
                        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                oneWindow.dissmiss();
                            }
                        });
                        final ListView lvMagrgin = view.findViewById(R.id.lvMagrgin);
                        // Built over the response list, so each tap shows the current server list,
                        // not a cached one.
                        final CommonAdapter<CurriculumOneEntity> marginAdapter = new CommonAdapter<CurriculumOneEntity>(CreateCurriculumActivity.this, response, R.layout.item_margin_list) {
                            @Override
                            public void convert(CommonViewHolder holder, CurriculumOneEntity item, int pos) {
                                holder.setText(R.id.tvMargin, item.getName());
                            }
                        };
                        lvMagrgin.setAdapter(marginAdapter);
                        lvMagrgin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Reads the item from the adapter's own data at the tapped
                                // position, which is the list this popup was built from.
                                firstCategoryId = marginAdapter.getmDatas().get(position).getId();
                                LogUtils.i("oneeeee--" + firstCategoryId);
                                tvOne.setText(marginAdapter.getmDatas().get(position).getName());
                                // Clearing the second category in both the label and the id makes
                                // the create handler ask for category 2 again.
                                tvTwo.setText("");
                                secondCategoryId = "";
                                oneWindow.dissmiss();
                            }
                        });
                        // Matching the parent's size and being focusable with outside touch
                        // enabled lets a tap outside the list content close the popup as well as
                        // the cancel button.
                        oneWindow = new CustomPopWindow.PopupWindowBuilder(CreateCurriculumActivity.this)
                                .setView(view)
                                .size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)//显示大小
                                .setAnimationStyle(R.style.AnimBottom)
                                .setFocusable(true)
                                .setOutsideTouchable(true)
                                .create()
                                .showAsDropDown(rlSort1, 0, 0);

                    }

                    @Override
                    public void onError(int code, String error) {
                        // On failure only the dialog is closed. Any earlier selection is left as
                        // it was.
                        closeLoadingDialog();
                    }
                }, false);
            }
        });
//        二级目录
        RxView.clicks(rlSort2).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Without a first category there is nothing to filter by, so a toast asks for
                // category 1 and no request is sent.
                if (firstCategoryId.isEmpty()) {
                    ToastUtils.showShort("请先选择类别1");

                } else {
                    if (!QywkAppUtil.isNetworkAvailableMsg(CreateCurriculumActivity.this, R.string.error_network)) {
                        return;
                    }
                    showLoadingDialog();
                    Map<String, String> map = new HashMap<>();
                    if (!TasksLocalDataSource.getLoginState()) {
                        ToastUtils.showShort("游客无法访问!");
                        closeLoadingDialog();
                        return;
                    }
                    map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                    map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                    map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                    // The chosen first category id limits the returned list to its subcategories.
                    map.put("qywkCollegeFirstCategoryId", firstCategoryId);

                    String jsonString = JSON.toJSONString(map);
                    mRequest.requestWithDialog(ServiceInject.personalService.curriculumTwo(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<List<CurriculumTwoEntity>>() {

                        @Override
                        public void onResponse(List<CurriculumTwoEntity> response) {
                            closeLoadingDialog();
                            final View view = LayoutInflater.from(CreateCurriculumActivity.this).inflate(R.layout.layout_popwindow_margin, null);
                            view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    twoWindow.dissmiss();
                                }
                            });
                            final ListView lvMagrgin = view.findViewById(R.id.lvMagrgin);
                            final CommonAdapter<CurriculumTwoEntity> marginAdapter = new CommonAdapter<CurriculumTwoEntity>(CreateCurriculumActivity.this, response, R.layout.item_margin_list) {
                                @Override
                                public void convert(CommonViewHolder holder, CurriculumTwoEntity item, int pos) {
                                    holder.setText(R.id.tvMargin, item.getName());
                                }
                            };
                            lvMagrgin.setAdapter(marginAdapter);
                            lvMagrgin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Only secondCategoryId changes here. firstCategoryId stays as selected.
                                    secondCategoryId = marginAdapter.getmDatas().get(position).getId();
                                    LogUtils.i("twooo--" + secondCategoryId);
                                    tvTwo.setText(marginAdapter.getmDatas().get(position).getName());
                                    twoWindow.dissmiss();
                                }
                            });
                            // Built the same way as the first-level popup, anchored under rlSort2.
                            twoWindow = new CustomPopWindow.PopupWindowBuilder(CreateCurriculumActivity.this)
                                    .setView(view)
                                    .size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)//显示大小
                                    .setAnimationStyle(R.style.AnimBottom)
                                    .setFocusable(true)
                                    .setOutsideTouchable(true)
                                    .create()
                                    .showAsDropDown(rlSort2, 0, 0);

                        }

                        @Override
                        public void onError(int code, String error) {
                            closeLoadingDialog();
                        }
                    }, false);
                }
            }
        });


        // Opens the column list without a network call; it shows the columns already in totalList
        // and fetches further pages only through load-more.
        RxView.clicks(rlSort3).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                final View view = LayoutInflater.from(CreateCurriculumActivity.this).inflate(R.layout.layout_popwindow_margin1, null);
                view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        threeWindow.dissmiss();
                    }
                });
                // lvThree and sr_margin are reassigned to the new popup's views, so later
                // load-more results update the most recently opened popup.
                lvThree = view.findViewById(R.id.lvMagrgin);
                sr_margin = view.findViewById(R.id.sr_margin);
                // The adapter receives the totalList reference, and initThreeData hands it the
                // grown list through setmDatas after each later page.
                marginAdapter = new CommonAdapter<GetColumnEntity.ListBean>(CreateCurriculumActivity.this, totalList, R.layout.item_margin_list) {
                    @Override
                    public void convert(CommonViewHolder holder, GetColumnEntity.ListBean item, int pos) {
                        holder.setText(R.id.tvMargin, item.getTitle());
                    }
                };
                lvThree.setAdapter(marginAdapter);

                lvThree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A column carries its own first and second category ids. These are kept
                        // for the column-mode request instead of firstCategoryId/secondCategoryId.
                        tvThree.setText(totalList.get(position).getTitle());
                        columnId = totalList.get(position).getId();
                        columnFirstCategoryId = totalList.get(position).getQywkCollegeFirstCategoryId();
                        columnSecondCategoryId = totalList.get(position).getQywkCollegeSecondCategoryId();
                        threeWindow.dissmiss();
                    }
                });

                // Only pulling up for more is enabled; pull-to-refresh is turned off.
                sr_margin.setEnableRefresh(false);
                sr_margin.setOnLoadmoreListener(new OnLoadmoreListener() {
                    @Override
                    public void onLoadmore(RefreshLayout refreshlayout) {
                        // Example: with countPage "3" and page 1 loaded, two more pulls load pages
                        // 2 and 3, and the next pull shows the end toast. On the end branch the
                        // spinner is stopped here; otherwise it is stopped in initThreeData once
                        // the request answers.
                        if (mPageEntity.getCurrPage() < Integer.parseInt(countPage)) {
                            // The page is advanced first because initThreeData sends the current
                            // page number. If that request fails, loadMoreFailed steps it back.
                            mPageEntity.nextPage();
                            initThreeData();
                        } else {
                            ToastUtils.showShort("无更多栏目!");
                            sr_margin.finishLoadmore();
                        }
                    }
                });
                // Anchored under rlSort3 and sized like the category popups.
                threeWindow = new CustomPopWindow.PopupWindowBuilder(CreateCurriculumActivity.this)
                        .setView(view)
                        .size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)//显示大小
                        .setAnimationStyle(R.style.AnimBottom)
                        .setFocusable(true)
                        .setOutsideTouchable(true)
                        .create()
                        .showAsDropDown(rlSort3, 0, 0);
            }
        });


        // Validates the form in a fixed order and stops at the first missing value with a toast;
        // otherwise it builds the request map and calls submitCreateData.
        RxView.clicks(btnCreate).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Title checks come first and apply to every mode.
                if (TextUtils.isEmpty(edTitle.getText().toString().trim())) {
                    ToastUtils.showShort("请输入标题");
                } else if (edTitle.getText().toString().trim().length() < 3) {
                    ToastUtils.showShort("标题长度在不得少于3个字符");

                } else if (totalList.size() > 0) {
                    // Category mode requires both category ids and a start time before any price
                    // checks.
                    if (!checkbox_choose.isChecked()) {//不是栏目
                        if (firstCategoryId.isEmpty()) {
                            ToastUtils.showShort("请先选择类别1");
                        } else if (secondCategoryId.isEmpty()) {
                            ToastUtils.showShort("请先选择类别2");
                        } else if (TextUtils.isEmpty(openTime)) {
                            ToastUtils.showShort("请选择开课时间");

                        } else if ("0".equals(isPay)) {//免费课程
                            if (!QywkAppUtil.isNetworkAvailableMsg(CreateCurriculumActivity.this, R.string.error_network)) {
                                return;
                            }
                            Map<String, String> map = new HashMap<>();
                            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                            map.put("qywkUserCollegeRoomId", TasksLocalDataSource.getLiveId());
                            map.put("qywkCollegeFirstCategoryId", firstCategoryId);
                            map.put("qywkCollegeSecondCategoryId", secondCategoryId);
                            // "0" is sent as the column id whenever the course is not placed in a
                            // column.
                            map.put("qywkColumnId", "0");
                            map.put("startTime", openTime);
                            map.put("title", edTitle.getText().toString().trim());
                            map.put("isfree", isPay);
                            map.put("hasInviteRewards", "0");
                            submitCreateData(map);

                        } else if (edPrice.getText().toString().trim().isEmpty()) {
                            ToastUtils.showShort("请输入付费价格");

                        } else {//有价格
                            // Normalizes the price to two decimals by appending zeros or cutting
                            // extra digits. Examples: "12" becomes "12.00", "12." becomes "12.00",
                            // "12.5" becomes "12.50", "12.34" stays the same, and "12.345" becomes
                            // "12.34". Extra digits are cut, not rounded.
                            String price = edPrice.getText().toString().trim();
                            int point = price.indexOf(".");
                            if (point == -1) {//没有点
                                price = price + ".00";
                            } else if (point == price.length() - 1) {//点是最后为一
                                price = price + "00";

                            } else if (point == price.length() - 2) {//点是倒数第二位
                                price = price + "0";
                            } else if (point == price.length() - 3) {//点是倒数第三位

                            } else if (point < price.length() - 3) {//点之后大于两位

                                // Keeps everything before the dot plus the dot and two digits. For
                                // "12.345", point is 2, so this yields "12" + ".34".
                                price = price.substring(0, point) + price.substring(point, point + 3);

                            }
                            // Without invite rewards the map carries price and hasInviteRewards
                            // "0", and no inviteRewards key.
                            if ("0".equals(isDivided)) {//不分成

                                if (!QywkAppUtil.isNetworkAvailableMsg(CreateCurriculumActivity.this, R.string.error_network)) {
                                    return;
                                }
                                Map<String, String> map = new HashMap<>();
                                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                                map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                                map.put("qywkUserCollegeRoomId", TasksLocalDataSource.getLiveId());
                                map.put("qywkCollegeFirstCategoryId", firstCategoryId);
                                map.put("qywkCollegeSecondCategoryId", secondCategoryId);
                                map.put("qywkColumnId", "0");
                                map.put("startTime", openTime);
                                map.put("title", edTitle.getText().toString().trim());
                                map.put("isfree", isPay);
                                map.put("price", price);
                                map.put("hasInviteRewards", isDivided);
                                submitCreateData(map);

                            } else {//分成
                                // With rewards on, an empty reward field is rejected. It can only
                                // be empty if the user cleared the prefilled "10".
                                if (edDivided.getText().toString().trim().isEmpty()) {
                                    ToastUtils.showShort("请输入分成比例");
                                } else {
                                    if (!QywkAppUtil.isNetworkAvailableMsg(CreateCurriculumActivity.this, R.string.error_network)) {
                                        return;
                                    }
                                    Map<String, String> map = new HashMap<>();
                                    map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                    map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                                    map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                    map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                                    map.put("qywkUserCollegeRoomId", TasksLocalDataSource.getLiveId());
                                    map.put("qywkCollegeFirstCategoryId", firstCategoryId);
                                    map.put("qywkCollegeSecondCategoryId", secondCategoryId);
                                    map.put("qywkColumnId", "0");
                                    map.put("startTime", openTime);
                                    map.put("title", edTitle.getText().toString().trim());
                                    map.put("isfree", isPay);
                                    map.put("price", price);
                                    map.put("hasInviteRewards", isDivided);
                                    // The reward is sent as the trimmed text, without the
                                    // two-decimal normalization applied to the price.
                                    map.put("inviteRewards", edDivided.getText().toString().trim());
                                    submitCreateData(map);

                                }

                            }
                        }
                    } else {//是栏目
                        // Column mode needs a column. The category ids sent come from that column,
                        // not from firstCategoryId/secondCategoryId.
                        if (columnId.isEmpty()) {

                            ToastUtils.showShort("请选择栏目");

                            // This return ends the click handler so none of the checks below run
                            // without a column.
                            return;
                        }
                        // From here the checks and price handling mirror category mode. Only the
                        // three classification keys differ.
                        if (TextUtils.isEmpty(openTime)) {
                            ToastUtils.showShort("请选择开课时间");

                        } else if ("0".equals(isPay)) {//免费课程

                            if (!QywkAppUtil.isNetworkAvailableMsg(CreateCurriculumActivity.this, R.string.error_network)) {
                                return;
                            }
                            Map<String, String> map = new HashMap<>();
                            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                            map.put("qywkUserCollegeRoomId", TasksLocalDataSource.getLiveId());
                            // The column's own category ids replace the user's category picks, and
                            // columnId is sent in place of "0".
                            map.put("qywkCollegeFirstCategoryId", columnFirstCategoryId);
                            map.put("qywkCollegeSecondCategoryId", columnSecondCategoryId);
                            map.put("qywkColumnId", columnId);
                            map.put("startTime", openTime);
                            map.put("title", edTitle.getText().toString().trim());
                            map.put("isfree", isPay);
                            map.put("hasInviteRewards", "0");
                            submitCreateData(map);

                        } else if (edPrice.getText().toString().trim().isEmpty()) {
                            ToastUtils.showShort("请输入付费价格");

                        } else {//有价格
                            // Same two-decimal normalization as in category mode; for example
                            // "8.1" becomes "8.10".
                            String price = edPrice.getText().toString().trim();
                            int point = price.indexOf(".");
                            if (point == -1) {//没有点
                                price = price + ".00";
                            } else if (point == price.length() - 1) {//点是最后
                                price = price + "00";

                            } else if (point == price.length() - 2) {//点是倒数第二位
                                price = price + "0";
                            } else if (point == price.length() - 3) {//点是倒数第三位

                            } else if (point < price.length() - 3) {//点之后大于两位

                                price = price.substring(0, point) + price.substring(point, point + 3);

                            }
                            // The free-of-rewards variant for a column course. The keys match
                            // category mode except for the classification fields.
                            if ("0".equals(isDivided)) {//不分成

                                if (!QywkAppUtil.isNetworkAvailableMsg(CreateCurriculumActivity.this, R.string.error_network)) {
                                    return;
                                }
                                Map<String, String> map = new HashMap<>();
                                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                                map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                                map.put("qywkUserCollegeRoomId", TasksLocalDataSource.getLiveId());
                                map.put("qywkCollegeFirstCategoryId", columnFirstCategoryId);
                                map.put("qywkCollegeSecondCategoryId", columnSecondCategoryId);
                                map.put("qywkColumnId", columnId);
                                map.put("startTime", openTime);
                                map.put("title", edTitle.getText().toString().trim());
                                map.put("isfree", isPay);
                                map.put("price", price);
                                map.put("hasInviteRewards", isDivided);
                                submitCreateData(map);

                            } else {//分成
                                // Same reward check as in category mode, followed by the same
                                // request with the column's ids.
                                if (edDivided.getText().toString().trim().isEmpty()) {
                                    ToastUtils.showShort("请输入分成比例");
                                } else {
                                    if (!QywkAppUtil.isNetworkAvailableMsg(CreateCurriculumActivity.this, R.string.error_network)) {
                                        return;
                                    }
                                    Map<String, String> map = new HashMap<>();
                                    map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                    map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                                    map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                    map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                                    map.put("qywkUserCollegeRoomId", TasksLocalDataSource.getLiveId());
                                    map.put("qywkCollegeFirstCategoryId", columnFirstCategoryId);
                                    map.put("qywkCollegeSecondCategoryId", columnSecondCategoryId);
                                    map.put("qywkColumnId", columnId);
                                    map.put("startTime", openTime);
                                    map.put("title", edTitle.getText().toString().trim());
                                    map.put("isfree", isPay);
                                    map.put("price", price);
                                    map.put("hasInviteRewards", isDivided);
                                    map.put("inviteRewards", edDivided.getText().toString().trim());
                                    submitCreateData(map);

                                }

                            }
                        }

                    }

                } else {//没有栏目

                    // With no columns loaded the form works like category mode, whatever state the
                    // column checkbox is in.
                    if (firstCategoryId.isEmpty()) {
                        ToastUtils.showShort("请先选择类别1");

                    } else if (secondCategoryId.isEmpty()) {
                        ToastUtils.showShort("请先选择类别2");

                    } else if (TextUtils.isEmpty(openTime)) {
                        ToastUtils.showShort("请选择开课时间");

                    } else if ("0".equals(isPay)) {//免费课程

                        if (!QywkAppUtil.isNetworkAvailableMsg(CreateCurriculumActivity.this, R.string.error_network)) {
                            return;
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                        map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                        map.put("qywkUserCollegeRoomId", TasksLocalDataSource.getLiveId());
                        map.put("qywkCollegeFirstCategoryId", firstCategoryId);
                        map.put("qywkCollegeSecondCategoryId", secondCategoryId);
                        map.put("qywkColumnId", "0");
                        map.put("startTime", openTime);
                        map.put("title", edTitle.getText().toString().trim());
                        map.put("isfree", isPay);
                        map.put("hasInviteRewards", "0");
                        submitCreateData(map);

                    } else if (edPrice.getText().toString().trim().isEmpty()) {
                        ToastUtils.showShort("请输入付费价格");

                    } else {//有价格
                        // Same normalization again; for example "5" becomes "5.00".
                        String price = edPrice.getText().toString().trim();
                        int point = price.indexOf(".");
                        if (point == -1) {//没有点
                            price = price + ".00";
                        } else if (point == price.length() - 1) {//点是最后
                            price = price + "00";

                        } else if (point == price.length() - 2) {//点是倒数第二位
                            price = price + "0";
                        } else if (point == price.length() - 3) {//点是倒数第三位

                        } else if (point < price.length() - 3) {//点之后大于两位

                            price = price.substring(0, point) + price.substring(point, point + 3);

                        }
                        // Sends isDivided, which is "0" on this branch, as hasInviteRewards.
                        if ("0".equals(isDivided)) {//不分成

                            if (!QywkAppUtil.isNetworkAvailableMsg(CreateCurriculumActivity.this, R.string.error_network)) {
                                return;
                            }
                            Map<String, String> map = new HashMap<>();
                            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                            map.put("qywkUserCollegeRoomId", TasksLocalDataSource.getLiveId());
                            map.put("qywkCollegeFirstCategoryId", firstCategoryId);
                            map.put("qywkCollegeSecondCategoryId", secondCategoryId);
                            map.put("qywkColumnId", "0");
                            map.put("startTime", openTime);
                            map.put("title", edTitle.getText().toString().trim());
                            map.put("isfree", isPay);
                            map.put("price", price);
                            map.put("hasInviteRewards", isDivided);
                            submitCreateData(map);

                        } else {//分成
                            // A reward value is required before the request is sent.
                            if (edDivided.getText().toString().trim().isEmpty()) {
                                ToastUtils.showShort("请输入分成比例");
                            } else {
                                if (!QywkAppUtil.isNetworkAvailableMsg(CreateCurriculumActivity.this, R.string.error_network)) {
                                    return;
                                }
                                Map<String, String> map = new HashMap<>();
                                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                                map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                                map.put("qywkUserCollegeRoomId", TasksLocalDataSource.getLiveId());
                                map.put("qywkCollegeFirstCategoryId", firstCategoryId);
                                map.put("qywkCollegeSecondCategoryId", secondCategoryId);
                                map.put("qywkColumnId", "0");
                                map.put("startTime", openTime);
                                map.put("title", edTitle.getText().toString().trim());
                                map.put("isfree", isPay);
                                map.put("price", price);
                                map.put("hasInviteRewards", isDivided);
                                map.put("inviteRewards", edDivided.getText().toString().trim());
                                submitCreateData(map);

                            }

                        }

                    }

                }
            }
        });
    }

    /**
     * Fetches one page of the user's columns. A first page sets the form mode, and later pages are
     * appended to the column popup.
     */
    private void initThreeData() {
        // Without a network, a load-more attempt is rolled back to the previous page. On the
        // initial load the page is 1, so loadMoreFailed does nothing.
        if (!QywkAppUtil.isNetworkAvailableMsg(CreateCurriculumActivity.this, R.string.error_network)) {
            loadMoreFailed();
            return;
        }
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        if (!TasksLocalDataSource.getLoginState()) {
            ToastUtils.showShort("游客无法访问!");
            closeLoadingDialog();
            return;
        }
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        // The page size and current page come from mPageEntity, which the load-more listener
        // advances before calling here.
        map.put("pageSize", mPageEntity.getPageSize() + "");
        map.put("pageNum", mPageEntity.getCurrPage() + "");

        String jsonString = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.getColumnList(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<GetColumnEntity>() {
            @Override
            public void onResponse(GetColumnEntity response) {
                closeLoadingDialog();
                // Closes the popup held in this field, if one is set, once data arrives.
                if (popupwindow != null) {
                    popupwindow.dismiss();
                }
                // An empty first page means the user has no column, so the column toggle and
                // column row are hidden and the category rows are shown. An empty later page goes
                // to the else branch and appends nothing.
                if (response.getList().size() == 0 && mPageEntity.getCurrPage() == 1) {
                    rl_choose.setVisibility(View.GONE);
                    rlSort1.setVisibility(View.VISIBLE);
                    rlSort2.setVisibility(View.VISIBLE);
                    rlSort3.setVisibility(View.GONE);


                } else {
                    if (mPageEntity.getCurrPage() == 1) {
                        // countPage is recorded only from the first page; later pages do not
                        // update it.
                        countPage = response.getCountPage();
                        // totalList now refers to the response's list, so later pages are appended
                        // to that list.
                        totalList = response.getList();

                        // Having columns turns column mode on in the layout: the toggle row and
                        // column row are shown and the category rows are hidden.
                        rl_choose.setVisibility(View.VISIBLE);
                        rlSort1.setVisibility(View.GONE);
                        rlSort2.setVisibility(View.GONE);
                        rlSort3.setVisibility(View.VISIBLE);


                    } else {

                        // Stops the spinner started by the pull that requested this page.
                        sr_margin.finishLoadmore();
                        totalList.addAll(response.getList());
                        if (marginAdapter != null) {
                            // The adapter gets the grown list and redraws, so new columns appear
                            // under those already shown.
                            marginAdapter.setmDatas(totalList);
                            marginAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String error) {
                // Failure closes the dialog and rolls back a load-more page, so the next pull
                // retries the same page.
                closeLoadingDialog();
                loadMoreFailed();
            }
        }, false);

    }

    /**
     * A load-more request that brought no page stops its spinner and steps the page back, so the
     * next pull asks for that page again.
     */
    private void loadMoreFailed() {
        // Only load-more requests, with page above 1, roll back. This also avoids touching
        // sr_margin before the column popup has created it.
        if (mPageEntity.getCurrPage() > 1) {
            sr_margin.finishLoadmore();
            mPageEntity.setCurrPage(mPageEntity.getCurrPage() - 1);
        }
    }

    /**
     * Sends the assembled form as JSON through FormUtil.transitionRequest to curriculumInsert.
     */
    private void submitCreateData(Map<String, String> map) {
        showLoadingDialog();
        String jsonString = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.personalService.curriculumInsert(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<CurriculumListEntity>() {


            @Override
            public void onResponse(CurriculumListEntity response) {
                closeLoadingDialog();
                // On success, opens the detail screen for the new course id from the response,
                // then finishes this form so going back does not return to it.
                Intent intent = new Intent(CreateCurriculumActivity.this, LiveCurriculumDetailActivity.class);
                intent.putExtra("curriculumId", response.getId());
                startActivity(intent);
                finish();

            }

            @Override
            public void onError(int code, String error) {
                // On failure only the dialog closes. The form keeps its values so the user can tap
                // create again.
                closeLoadingDialog();
            }
        }, false);
    }
}
