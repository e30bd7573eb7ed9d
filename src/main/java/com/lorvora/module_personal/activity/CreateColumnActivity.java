/*
 * Lets a logged-in user create a column: pick a first-level category, then a second-level category
 * loaded for that first choice, enter a title, optionally mark the column as paid with a price,
 * optionally turn on an invite reward, and submit. Each category picker requests its list from
 * personalService, shows it in a full-screen popup list, and writes the chosen id into
 * firstCategoryId or secondCategoryId. Checkbox listeners keep isPay and isDivided in step with
 * the switches and show or hide the matching inputs. The create button checks the form in a fixed
 * order, builds a string map, and submitCreateData posts it and opens the detail screen on
 * success.
 */
package com.lorvora.module_personal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.personal.CurriculumOneEntity;
import com.lorvora.data_lib.bean.personal.CurriculumTwoEntity;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 创建栏目
 */
public class CreateColumnActivity extends BaseActivity {
    private TextView mTvLeft;
    private RelativeLayout rlSort1;
    private TextView tvOne;
    private RelativeLayout rlSort2;
    private TextView tvTwo;
    private EditText edTitle;
    private RelativeLayout rlPay;
    private CheckBox checkbox_free;
    private LinearLayout llPrice;
    private EditText edPrice;
    private LinearLayout ll_invote;
    private RelativeLayout rlReward;
    private CheckBox checkbox_enable;
    private LinearLayout llDivided;
    private EditText edDivided;
    private Button btnCreate;
    private PopupWindow popupwindow;
    private CustomPopWindow payWindow;
    private TextView tvText;
    /**
     * Set in the first picker's onResponse and read by that popup's cancel and item-click
     * handlers. A new window replaces the reference on every successful load, so the handlers
     * always close the popup that is currently showing.
     */
    private CustomPopWindow oneWindow;
    private CustomPopWindow twoWindow;
    /**
     * An empty string means no first-level category has been chosen yet. The second picker and the
     * create button both test isEmpty() on this field before they go on.
     */
    private String firstCategoryId="";
    /**
     * Holds the id of the chosen second-level category, or empty. It is reset whenever the
     * first-level category changes, so it always belongs to the current value of firstCategoryId.
     */
    private String secondCategoryId="";
    /**
     * "1" while checkbox_free is checked and "0" otherwise. It is sent unchanged as the "isfree"
     * field and decides which branch the create button takes.
     */
    private String isPay="0";
    /**
     * "1" while checkbox_enable is checked and "0" otherwise. It is sent as "hasInviteRewards" on
     * the paid path and decides whether "inviteRewards" is added to the request.
     */
    private String isDivided="0";

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_column;
    }

    @Override
    public void start() {
        setToolTitle("创建栏目");
        // initView must run before setListen, because setListen attaches listeners to the view
        // fields that initView looks up; in the reverse order those fields would still be null.
        initView();
        setListen();
    }

    private void initView() {
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvLeft.setText("直播间");
        rlSort1 = (RelativeLayout) findViewById(R.id.rlSort1);
        tvOne = (TextView) findViewById(R.id.tvOne);
        rlSort2 = (RelativeLayout) findViewById(R.id.rlSort2);
        tvTwo = (TextView) findViewById(R.id.tvTwo);
        edTitle = (EditText) findViewById(R.id.edTitle);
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

    }

    /**
     * The Disposables returned by the three RxView subscribe calls are not kept, and this
     * annotation silences the lint warning about the unused return values.
     */
    @SuppressLint("CheckResult")
    private void setListen() {
        edPrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // matches("0") needs the whole trimmed text to be exactly "0". A lone zero is
                // cleared, but "0.5" or "10" pass. Calling setText from inside onTextChanged runs
                // this watcher again, and that second pass sees an empty string and changes
                // nothing.
                if (edPrice.getText().toString().trim().matches("0")){
                    edPrice.setText("");
                    ToastUtils.showShort("价格不能为0");
                }
                // A leading dot gets a zero in front, so ".5" becomes "0.5" and the cursor moves
                // to the end (position 3). The nested call made by setText sees text starting with
                // "0" and does not prepend again.
                if (s.toString().trim().length() > 0) {
                    if (s.toString().trim().substring(0, 1).equals(".")) {
                        edPrice.setText("0" + s.toString().trim());
                        edPrice.setSelection(edPrice.getText().length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edDivided.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same exact-match rule as the price field: only a lone "0" is cleared, while "05"
                // or "0.5" stay.
                if (edDivided.getText().toString().trim().matches("0")){
                    edDivided.setText("");
                    ToastUtils.showShort("邀请奖励不能为0");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //是否有分成配置
        checkbox_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking fills in 10 as the default reward. Unchecking clears the text, so a
                // stale value cannot be read later. Both branches update isDivided together with
                // the visibility of llDivided.
                if (isChecked){
                    edDivided.setText("10");
                    isDivided="1";
                    llDivided.setVisibility(View.VISIBLE);
                }else{
                    edDivided.setText("");
                    isDivided="0";
                    llDivided.setVisibility(View.GONE);
                }
            }
        });
        //是否付费
        checkbox_free.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means a paid column. The price row, the invite-reward row and tvText are
                // shown only in that state.
                if (isChecked){
                    isPay="1";
                    llPrice.setVisibility(View.VISIBLE);
                    ll_invote.setVisibility(View.VISIBLE);
                    tvText.setVisibility(View.VISIBLE);
                }else{
                    isPay="0";
                    llPrice.setVisibility(View.GONE);
                    ll_invote.setVisibility(View.GONE);
                    tvText.setVisibility(View.GONE);
                    // If invite rewards were on, this uncheck fires checkbox_enable's listener,
                    // which clears edDivided, sets isDivided to "0" and hides llDivided. A free
                    // column therefore never keeps reward settings. CompoundButton skips the
                    // listener when the box was already unchecked.
                    checkbox_enable.setChecked(false);
                }
            }
        });
        //先判断网络
        //账号判断
        //  设置-- 选择分类
        RxView.clicks(rlSort1).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            // throttleFirst passes the first tap and drops further taps for one second, so a
            // double tap starts only one category request.
            @Override
            public void accept(Object o) throws Exception {
                // The request is made only when the network check returns true.
                if (QywkAppUtil.isNetworkAvailableMsg(CreateColumnActivity.this, R.string.error_network)) {

                    showLoadingDialog();

                    Map<String, String> stringMap = new HashMap<>();
                    // Only logged-in users can load categories. A guest gets a toast, and the
                    // loading dialog is closed before the early return so it does not stay on
                    // screen.
                    if (TasksLocalDataSource.getLoginState()) {
                        stringMap.put("userId",TasksLocalDataSource.getPersonalInfo().getUser().getId());
                        stringMap.put("tokenId",TasksLocalDataSource.getPersonalInfo().getTokenId());
                        stringMap.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                    }else{
                        ToastUtils.showShort("游客无法访问!");
                        closeLoadingDialog();
                        return;
                    }
                    // The credential map is turned into JSON, passed through
                    // FormUtil.transitionRequest, and then handed to curriculumOne. The listener
                    // is called back with the parsed list of CurriculumOneEntity.
                    String requestJson = JSON.toJSONString(stringMap);
                    mRequest.requestWithDialog(ServiceInject.personalService.curriculumOne(FormUtil.transitionRequest(requestJson)),
                            new OnResponseErrorListener<List<CurriculumOneEntity>>() {
                                @Override
                                public void onResponse(List<CurriculumOneEntity> response) {
                                    closeLoadingDialog();
                                    // Every successful load inflates a new popup layout and
                                    // adapter from the fresh response, so the list always matches
                                    // the latest server data.
                                    View view = LayoutInflater.from(CreateColumnActivity.this).inflate(R.layout.layout_popwindow_margin, null);
                                    view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            oneWindow.dissmiss();
                                        }
                                    });

                                    ListView lvMargin = (ListView) view.findViewById(R.id.lvMagrgin);
                                    CommonAdapter<CurriculumOneEntity> adapter = new CommonAdapter<CurriculumOneEntity>(CreateColumnActivity.this, response, R.layout.item_margin_list) {
                                        @Override
                                        public void convert(CommonViewHolder holder, CurriculumOneEntity item, int position) {
                                            holder.setText(R.id.tvMargin, item.getName());
                                        }
                                    };
                                    lvMargin.setAdapter(adapter);
                                    lvMargin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // The position indexes the adapter's data list, which
                                            // is the response list. Both the id and the displayed
                                            // name come from the same entry.
                                            firstCategoryId=adapter.getmDatas().get(position).getId();
                                            LogUtils.i("oneeeee--"+firstCategoryId);
                                            tvOne.setText(adapter.getmDatas().get(position).getName());
                                            //清空选项为类别2的
                                            tvTwo.setText("");
                                            secondCategoryId="";
                                            oneWindow.dissmiss();
                                        }
                                    });
                                    // The popup fills the screen (MATCH_PARENT in both
                                    // directions), takes focus, and closes on an outside touch. It
                                    // is anchored below rlSort1 with zero offsets, and oneWindow
                                    // is assigned here before any tap can reach the handlers
                                    // above.
                                    oneWindow = new CustomPopWindow.PopupWindowBuilder(CreateColumnActivity.this)
                                            .setView(view)
                                            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                                            .setAnimationStyle(R.style.AnimBottom)
                                            .setFocusable(true)
                                            .setOutsideTouchable(true)
                                            .create()
                                            .showAsDropDown(rlSort1, 0, 0);
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    closeLoadingDialog();

                                }
                            }, false);

                }
            }
        });
        RxView.clicks(rlSort2).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Second-level categories are fetched per first-level id, so the picker refuses to
                // open until firstCategoryId is set.
                if(firstCategoryId.isEmpty()){
                    ToastUtils.showShort("请先选择类别1");
                    return;
                }
                if (QywkAppUtil.isNetworkAvailableMsg(CreateColumnActivity.this, R.string.error_network)) {

                    showLoadingDialog();

                    Map<String, String> stringMap = new HashMap<>();
                    // Builds the same credentials as the first picker. The guest branch returns
                    // after the toast.
                    if (TasksLocalDataSource.getLoginState()) {
                        stringMap.put("userId",TasksLocalDataSource.getPersonalInfo().getUser().getId());
                        stringMap.put("tokenId",TasksLocalDataSource.getPersonalInfo().getTokenId());
                        stringMap.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                    }else{
                        ToastUtils.showShort("游客无法访问!");
                        return;
                    }
                    // The second-level list depends on this id. Picking a different first category
                    // clears secondCategoryId, so a fresh list must be loaded afterwards.
                    stringMap.put("qywkCollegeFirstCategoryId",firstCategoryId);
                    String requestJson = JSON.toJSONString(stringMap);
                    mRequest.requestWithDialog(ServiceInject.personalService.curriculumTwo(FormUtil.transitionRequest(requestJson)),
                            new OnResponseErrorListener<List<CurriculumTwoEntity>>() {
                                @Override
                                public void onResponse(List<CurriculumTwoEntity> response) {
                                    closeLoadingDialog();
                                    View view = LayoutInflater.from(CreateColumnActivity.this).inflate(R.layout.layout_popwindow_margin, null);
                                    view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            twoWindow.dissmiss();
                                        }
                                    });

                                    ListView lvMargin = (ListView) view.findViewById(R.id.lvMagrgin);
                                    CommonAdapter<CurriculumTwoEntity> adapter = new CommonAdapter<CurriculumTwoEntity>(CreateColumnActivity.this, response, R.layout.item_margin_list) {
                                        @Override
                                        public void convert(CommonViewHolder holder, CurriculumTwoEntity item, int position) {
                                            holder.setText(R.id.tvMargin, item.getName());
                                        }
                                    };
                                    lvMargin.setAdapter(adapter);
                                    lvMargin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // The id is taken from the list returned for the
                                            // current value of firstCategoryId.
                                            secondCategoryId=adapter.getmDatas().get(position).getId();
                                            LogUtils.i("twooo--"+secondCategoryId);
                                            tvTwo.setText(adapter.getmDatas().get(position).getName());
                                            twoWindow.dissmiss();
                                        }
                                    });
                                    // Built like oneWindow but anchored below rlSort2. twoWindow
                                    // must be assigned before the cancel or item handlers run, and
                                    // they only run after this popup is shown.
                                    twoWindow = new CustomPopWindow.PopupWindowBuilder(CreateColumnActivity.this)
                                            .setView(view)
                                            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                                            .setAnimationStyle(R.style.AnimBottom)
                                            .setFocusable(true)
                                            .setOutsideTouchable(true)
                                            .create()
                                            .showAsDropDown(rlSort2, 0, 0);
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    closeLoadingDialog();

                                }
                            }, false);

                }
            }
        });
        RxView.clicks(btnCreate).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Checks run in this order and stop at the first failure: non-empty title, trimmed
                // title of at least 3 characters, then first and second category. For example, "ab
                // " trims to "ab", which has length 2 and is rejected.
                if(TextUtils.isEmpty(edTitle.getText().toString().trim())){
                    ToastUtils.showShort("请输入标题");
                    return;
                }
                if(edTitle.getText().toString().trim().length()<3){
                    ToastUtils.showShort("标题长度不得低于3个字符");
                    return;
                }
                if(firstCategoryId.isEmpty()){
                    ToastUtils.showShort("请先选择类别1");
                    return;
                }
                if(secondCategoryId.isEmpty()){
                    ToastUtils.showShort("请先选择类别2");
                    return;
                }
                // Free path: no price is read, and hasInviteRewards is always "0", whatever the
                // reward switch shows.
                if("0".equals(isPay)){
                    Map<String, String> stringMap = new HashMap<>();
                    stringMap.put("userId",TasksLocalDataSource.getPersonalInfo().getUser().getId());
                    stringMap.put("tokenId",TasksLocalDataSource.getPersonalInfo().getTokenId());
                    // qywkUserId repeats the logged-in user's id that is also sent as userId. The
                    // room id comes from TasksLocalDataSource.getLiveId().
                    stringMap.put("qywkUserId",TasksLocalDataSource.getPersonalInfo().getUser().getId());
                    stringMap.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                    stringMap.put("qywkUserCollegeRoomId", TasksLocalDataSource.getLiveId());
                    stringMap.put("qywkCollegeFirstCategoryId", firstCategoryId);
                    stringMap.put("qywkCollegeSecondCategoryId",secondCategoryId);
                    //标题
                    stringMap.put("title",edTitle.getText().toString().trim());
                    //是否付费(0否，1是)
                    stringMap.put("isfree",isPay);
                    stringMap.put("hasInviteRewards","0");
                    submitCreateData(stringMap);
                }else{
                    // Paid path: a price is required. The empty check comes before the formatting
                    // below, so indexOf never runs on an empty string.
                    if(edPrice.getText().toString().trim().isEmpty()){
                        ToastUtils.showShort("请输入付费价格");
                        return;
                    }else{
                        String price=edPrice.getText().toString().trim();
                        //支持到分
                        int index = price.indexOf(".");
                        if(index==-1) {
                            price=price+".00";
                        }else if(index==price.length()-1){
                            price=price+"00";
                        }else if(index==price.length()-2){
                            price=price+"0";
                        }else if(index==price.length()-3){
                            price=""+price;
                        }else if(index<price.length()-3) {
                            price = price.substring(0, index) + price.substring(index, index + 3);
                        }

                        // Paid without rewards: the same fields as the free path, plus the
                        // formatted price, with hasInviteRewards taken from isDivided, which is
                        // "0" here.
                        if("0".equals(isDivided)){
                            Map<String, String> stringMap = new HashMap<>();
                            stringMap.put("userId",TasksLocalDataSource.getPersonalInfo().getUser().getId());
                            stringMap.put("tokenId",TasksLocalDataSource.getPersonalInfo().getTokenId());
                            stringMap.put("qywkUserId",TasksLocalDataSource.getPersonalInfo().getUser().getId());
                            stringMap.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                            stringMap.put("qywkUserCollegeRoomId", TasksLocalDataSource.getLiveId());
                            stringMap.put("qywkCollegeFirstCategoryId", firstCategoryId);
                            stringMap.put("qywkCollegeSecondCategoryId",secondCategoryId);
                            //标题
                            stringMap.put("title",edTitle.getText().toString().trim());
                            //是否付费(0否，1是)
                            stringMap.put("isfree",isPay);
                            //*价格
                            stringMap.put("price",price);
                            //*邀请码配置（0不启用，1启用）
                            stringMap.put("hasInviteRewards",isDivided);

                            submitCreateData(stringMap);
                        }else{
                            // With rewards on, the reward text must be non-empty. The trimmed text
                            // is sent as "inviteRewards" next to the formatted price.
                            if(edDivided.getText().toString().trim().isEmpty()){
                                ToastUtils.showShort("请输入分成比例");
                                return;
                            }
                            Map<String, String> stringMap = new HashMap<>();
                            stringMap.put("userId",TasksLocalDataSource.getPersonalInfo().getUser().getId());
                            stringMap.put("tokenId",TasksLocalDataSource.getPersonalInfo().getTokenId());
                            stringMap.put("qywkUserId",TasksLocalDataSource.getPersonalInfo().getUser().getId());
                            stringMap.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                            stringMap.put("qywkUserCollegeRoomId", TasksLocalDataSource.getLiveId());
                            stringMap.put("qywkCollegeFirstCategoryId", firstCategoryId);
                            stringMap.put("qywkCollegeSecondCategoryId",secondCategoryId);
                            //标题
                            stringMap.put("title",edTitle.getText().toString().trim());
                            //是否付费(0否，1是)
                            stringMap.put("isfree",isPay);
                            //*价格
                            stringMap.put("price",price);
                            //*邀请码配置（0不启用，1启用）
                            stringMap.put("hasInviteRewards",isDivided);
                            //邀请奖励（%）
                            stringMap.put("inviteRewards",edDivided.getText().toString().trim());

                            submitCreateData(stringMap);
                        }
                    }

                }

            }
        });

    }
    //提交数据---创建
    private void submitCreateData(Map<String, String> stringMap) {
        // Shows the loading dialog, sends the map as JSON through FormUtil.transitionRequest to
        // addColumn, and closes the dialog again in both callbacks.
        showLoadingDialog();
        String requestJson = JSON.toJSONString(stringMap);
        mRequest.requestWithDialog(ServiceInject.personalService.addColumn(FormUtil.transitionRequest(requestJson)),
                new OnResponseErrorListener<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void onResponse(String response) {
                        closeLoadingDialog();
                        //获取到初次创建的数据
                        Intent intent=new Intent(CreateColumnActivity.this,LiveColumnDetailActivity.class);
                        // The response string is passed on as the "columnId" extra for
                        // LiveColumnDetailActivity. finish() removes this form, so going back from
                        // the detail screen skips it.
                        intent.putExtra("columnId",response);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On failure only the dialog is closed. The activity stays open with every
                        // input and selection kept, so the user can tap create again.
                        closeLoadingDialog();
                    }
                }, false);
    }

}
