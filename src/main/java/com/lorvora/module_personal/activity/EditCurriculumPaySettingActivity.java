/*
 * Lets the user switch a course between free and paid, set a price and optionally an invite reward
 * share, then saves the choice to the server. start reads the course object from the launching
 * Intent, and initView sets both checkboxes, the input fields and the isPay/isDivided flags from
 * it before any listeners are attached. The checkbox listeners then keep those flags and the
 * visibility of the price and reward sections in step, while a text watcher tidies the price as it
 * is typed. The save button checks the inputs and pads or cuts the price to two decimals. It then
 * builds a JSON parameter map with the stored user id and token and hands it to updateMoney, which
 * closes the screen on success.
 */
package com.lorvora.module_personal.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen state is held in the two string flags below rather than read back from the checkboxes, so
 * the save handler relies on those flags matching what is shown.
 */
public class EditCurriculumPaySettingActivity extends BaseActivity {
    private CheckBox checkboxEnable1;
    private CheckBox checkboxEnable2;
    private LinearLayout llPrice;
    private EditText edPrice;
    private LinearLayout llDivided;
    private EditText edDivided;
    private LinearLayout llInvote;
    private RelativeLayout rlReward;
    private RelativeLayout rlPay;
    private Button btnSave;
    private TextView mTvLeft;
    /**
     * Course passed in under the "curriculum" extra; it is used without a null check, so the
     * activity must be launched with it, and its nested curriculum supplies the id sent on save.
     */
    private HomeCurriculumDetailBean curriculumInfo;//课程信息
    /**
     * Sent as the isfree parameter; set by initView from the course and afterwards only by the
     * first checkbox listener.
     */
    private String isPay = "0";//0免费 1收费
    /**
     * Sent as hasInviteRewards on a paid save; a free save sends "0" instead, whatever this holds.
     */
    private String isDivided = "0";//0不分成 1分成

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_curriculum_pay_setting;
    }

    @Override
    public void start() {
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        setToolTitle("付费设置");
        // The course must be read before initView runs, because initView dereferences it straight
        // away.
        curriculumInfo = (HomeCurriculumDetailBean) getIntent().getSerializableExtra("curriculum");
        initView();
    }

    private void initView() {
        rlPay = (RelativeLayout) findViewById(R.id.rlPay);
        checkboxEnable1 = (CheckBox) findViewById(R.id.checkbox_enable1);
        llPrice = (LinearLayout) findViewById(R.id.llPrice);
        edPrice = (EditText) findViewById(R.id.edPrice);
        llInvote = (LinearLayout) findViewById(R.id.ll_invote);
        rlReward = (RelativeLayout) findViewById(R.id.rlReward);
        checkboxEnable2 = (CheckBox) findViewById(R.id.checkbox_enable2);
        llDivided = (LinearLayout) findViewById(R.id.llDivided);
        edDivided = (EditText) findViewById(R.id.edDivided);
        btnSave = (Button) findViewById(R.id.btnSave);
        // Rewrites the price while it is typed; setText inside onTextChanged fires this watcher
        // again, so each rewrite re-enters it with the new text, which then matches neither check.
        edPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A lone 0 after trimming is wiped with a toast, so a price below one is entered
                // by typing the point first, e.g. ".5", which the next check turns into "0.5".
                if (edPrice.getText().toString().trim().matches("0")) {
                    edPrice.setText("");
                    ToastUtils.showShort("价格不能为0", EditCurriculumPaySettingActivity.this);
                }
                // A leading point gets a 0 prefixed and the cursor moved to the end, so ".5"
                // becomes "0.5" and typing continues after the 5.
                if (charSequence.toString().trim().length() > 0 && charSequence.toString().trim().substring(0, 1).equals(".")) {
                    edPrice.setText("0" + charSequence.toString().trim());
                    edPrice.setSelection(edPrice.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Initial state is applied before the checkbox listeners are registered, so these
        // setChecked calls do not run them; the paid branch also places the cursor after the
        // stored price.
        if ("0".equals(curriculumInfo.getCurriculum().getIsfree())) {
            isPay = "0";
            checkboxEnable1.setChecked(false);
            llPrice.setVisibility(View.GONE);
        } else {
            isPay = "1";
            edPrice.setText(curriculumInfo.getCurriculum().getPrice());
            edPrice.setSelection(curriculumInfo.getCurriculum().getPrice().length());
            checkboxEnable1.setChecked(true);
            llPrice.setVisibility(View.VISIBLE);
        }

        //是否分成 0不分成 1分成

        if ("0".equals(curriculumInfo.getCurriculum().getHasInviteRewards())) {
            isDivided = "0";
            llDivided.setVisibility(View.GONE);
            checkboxEnable2.setChecked(false);
        } else {
            // Only this branch touches ll_invote during setup; the free/paid branch above leaves
            // it as the layout defines it.
            isDivided = "1";
            edDivided.setText(curriculumInfo.getCurriculum().getInviteRewards());
            llInvote.setVisibility(View.VISIBLE);
            llDivided.setVisibility(View.VISIBLE);
            checkboxEnable2.setChecked(true);
        }

        // Toggling paid also shows or hides ll_invote; the reward checkbox and isDivided keep
        // their values when the course is made free.
        checkboxEnable1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isPay = "1";
                    llPrice.setVisibility(View.VISIBLE);
                    llInvote.setVisibility(View.VISIBLE);
                } else {
                    isPay = "0";
                    llPrice.setVisibility(View.GONE);
                    llInvote.setVisibility(View.GONE);
                }
            }
        });
        // Only drives the reward input's visibility and the isDivided flag; the ratio itself is
        // sent only on a paid save.
        checkboxEnable2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isDivided = "1";
                    llDivided.setVisibility(View.VISIBLE);
                } else {
                    isDivided = "0";
                    llDivided.setVisibility(View.GONE);
                }
            }
        });

        //保存修改
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that NoDoubleClickUtil reports as a double click are dropped, so a quick
                // second tap does not send another update.
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    //判断是否免费
                    if ("0".equals(isPay)) {
                        // Free save: no price is sent and hasInviteRewards is forced to "0", even
                        // if the reward checkbox is still ticked.
                        if (QywkAppUtil.isNetworkAvailableMsg(EditCurriculumPaySettingActivity.this, R.string.error_network)) {
                            showLoadingDialog();
                            Map<String, Object> params = new HashMap<>();
                            params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                            params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                            params.put("id", curriculumInfo.getCurriculum().getId());
                            params.put("isfree", isPay);
                            params.put("hasInviteRewards", "0");
                            String paramsStr = JSON.toJSONString(params);
                            updateMoney(paramsStr);
                        }
                    } else {//付费
                        // A paid save needs a non-empty price; the text watcher keeps a lone 0
                        // out, but any other text reaches the padding below as typed.
                        if (edPrice.getText().toString().trim().isEmpty()) {
                            ToastUtils.showShort("请输入价格");
                        } else {
                            String price = edPrice.getText().toString().trim();
                            // Brings the price to exactly two decimals by where the point sits:
                            // "12" becomes "12.00", "12." becomes "12.00", "12.5" becomes "12.50",
                            // and "12.34" stays unchanged.
                            int indexOfDecimalPoint = price.indexOf(".");
                            if (indexOfDecimalPoint == -1) { //没有小数点
                                price += ".00";
                            } else if (indexOfDecimalPoint == price.length() - 1) { //在末尾
                                price += "00";
                            } else if (indexOfDecimalPoint == price.length() - 2) {
                                price += "0";
                            } else if (indexOfDecimalPoint == price.length() - 3) {
                                price += "";
                            } else if (indexOfDecimalPoint < price.length() - 3) { //超过了两位 那么就截取小数点后两位
                                // More than two decimals are cut, not rounded: "12.345" keeps the
                                // point and two digits, giving "12.34".
                                price = price.substring(0, indexOfDecimalPoint) + price.substring(indexOfDecimalPoint, indexOfDecimalPoint + 3);
                            }
                            // Without a reward share, the request omits inviteRewards and sends
                            // hasInviteRewards as "0".
                            if ("0".equals(isDivided)) {
                                if (QywkAppUtil.isNetworkAvailableMsg(EditCurriculumPaySettingActivity.this, R.string.error_network)) {
                                    showLoadingDialog();
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                    params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                                    params.put("id", curriculumInfo.getCurriculum().getId());
                                    params.put("isfree", isPay);
                                    params.put("price", price);
                                    params.put("hasInviteRewards", isDivided);
                                    String paramsStr = JSON.toJSONString(params);
                                    updateMoney(paramsStr);
                                }
                            } else {
                                // With a reward share, the ratio field must be filled; its trimmed
                                // text is sent as inviteRewards unchanged, with no range check
                                // here.
                                if (edDivided.getText().toString().trim().isEmpty()) {
                                    ToastUtils.showShort("请输入分成比例");
                                } else {
                                    if (QywkAppUtil.isNetworkAvailableMsg(EditCurriculumPaySettingActivity.this, R.string.error_network)) {
                                        showLoadingDialog();
                                        Map<String, Object> params = new HashMap<>();
                                        params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                        params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                                        params.put("id", curriculumInfo.getCurriculum().getId());
                                        params.put("isfree", isPay);
                                        params.put("price", price);
                                        params.put("hasInviteRewards", isDivided);
                                        params.put("inviteRewards", edDivided.getText().toString().trim());
                                        String paramsStr = JSON.toJSONString(params);
                                        updateMoney(paramsStr);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    //提交服务器
    private void updateMoney(String paramsStr) {
        // Passes the JSON string through FormUtil.transitionRequest for the updateCurriculum call;
        // all three save paths reach the server only through here, each after showLoadingDialog.
        mRequest.requestWithDialog(ServiceInject.personalService.updateCurriculum(FormUtil.transitionRequest(paramsStr)), new OnResponseErrorListener<String>() {
            @Override
            public void onResponse(String response) {
                // On success, the loading dialog opened before the call is closed, a toast
                // confirms the change and the screen finishes.
                closeLoadingDialog();
                Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(int errorCode, String msg) {
                // On error only the dialog is closed; the screen stays open with the entered
                // values so the save can be tried again.
                closeLoadingDialog();
            }
        }, false);
    }
}
