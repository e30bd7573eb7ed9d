/*
 * Lets the user edit a column's paid settings: whether it is paid, its price, and whether invite
 * rewards with a sharing ratio are on. start reads the column passed in the intent and calls
 * initView. initView fills the form from that column, wires the two checkboxes to show or hide
 * their input sections, and sets up the save button. Saving checks the fields and the network,
 * then builds a JSON map whose keys depend on the two flags and hands it to updatePay. updatePay
 * sends it to the column-update service and closes the screen on success.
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
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorvora.data_lib.bean.home.HomeColumnDetailBean;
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

public class EditColumnPaySettingActivity  extends BaseActivity {

    private TextView mTvLeft;
    private CheckBox checkboxEnable1;
    private RelativeLayout rlPay;
    private LinearLayout llPrice;
    private EditText edPrice;
    private LinearLayout llInvote;
    private RelativeLayout rlReward;
    private CheckBox checkboxEnable2;
    private LinearLayout llDivided;
    private EditText edDivided;
    private HomeColumnDetailBean columnData;
    /**
     * Holds "1" while the paid checkbox is on and "0" while it is off, and is sent as the isfree
     * value.
     */
    private String isPay="0";
    /**
     * Holds "1" while the invite-reward checkbox is on and "0" while it is off, and is sent as
     * hasInviteRewards.
     */
    private String isDivided="0";
    private Button btnSave;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_column_pay_setting;
    }

    @Override
    public void start() {
        mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        setToolTitle("付费设置");
        // The column must be read before initView, because initView reads its price and reward
        // fields straight away to fill the form.
        columnData = (HomeColumnDetailBean) getIntent().getSerializableExtra("columnData");
        initView();
    }

    private void initView(){
        rlPay = findViewById(R.id.rlPay);
        checkboxEnable1 = findViewById(R.id.checkbox_enable1);
        llPrice = findViewById(R.id.llPrice);
        edPrice = findViewById(R.id.edPrice);
        llInvote = findViewById(R.id.ll_invote);
        rlReward = findViewById(R.id.rlReward);
        checkboxEnable2 = findViewById(R.id.checkbox_enable2);
        llDivided = findViewById(R.id.llDivided);
        edDivided = findViewById(R.id.ed_divided);
        btnSave = findViewById(R.id.btnSave);

        edPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A price that is exactly "0" is cleared with a toast. Typing "0" first is
                // therefore wiped, so a price below one is entered by typing the dot first, which
                // the next check turns into "0.".
                if(edPrice.getText().toString().trim().matches("0")){
                    edPrice.setText("");
                    ToastUtils.showShort("价格不能为0");
                }
                // A leading dot gets a zero in front, for example ".5" becomes "0.5", and the
                // cursor moves to the end. The setText calls fire this watcher again, but "0.5"
                // matches neither check, so it stops there.
                if (charSequence.toString().trim().length()>0 && charSequence.toString().trim().substring(0, 1).equals(".")){
                    edPrice.setText("0"+charSequence.toString().trim());
                    edPrice.setSelection(edPrice.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The form starts from the column's saved state: isfree "0" means free, so the price
        // section is hidden; any other value shows the saved price.
        if("0".equals(columnData.getIsfree())){
            isPay="0";
            checkboxEnable1.setChecked(false);
            llPrice.setVisibility(View.GONE);
        }else{
            isPay="1";
            edPrice.setText(columnData.getPrice());
            // Puts the cursor after the preset price, so typing adds to the end of it.
            edPrice.setSelection(columnData.getPrice().length());
            checkboxEnable1.setChecked(true);
            llPrice.setVisibility(View.VISIBLE);
        }
        // The same rule applies to rewards: "0" hides the ratio section, and any other value fills
        // in the saved ratio and shows both reward sections.
        if("0".equals(columnData.getHasInviteRewards())){
            isDivided="0";
            llDivided.setVisibility(View.GONE);
            checkboxEnable2.setChecked(false);
        }else{
            isDivided="1";
            edDivided.setText(columnData.getInviteRewards());
            llDivided.setVisibility(View.VISIBLE);
            llInvote.setVisibility(View.VISIBLE);
            checkboxEnable2.setChecked(true);
        }
        // Turning paid on or off shows or hides the price section and the invite section together,
        // and updates isPay for the save.
        checkboxEnable1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    isPay="1";
                    llPrice.setVisibility(View.VISIBLE);
                    llInvote.setVisibility(View.VISIBLE);
                }else{
                    isPay="0";
                    llPrice.setVisibility(View.GONE);
                    llInvote.setVisibility(View.GONE);
                }
            }
        });
        // Turning rewards on or off shows or hides only the ratio input, and updates isDivided.
        checkboxEnable2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    isDivided="1";
                    llDivided.setVisibility(View.VISIBLE);
                }else{
                    isDivided="0";
                    llDivided.setVisibility(View.GONE);
                }
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores rapid repeat taps, so one tap sends only one update request.
                if (NoDoubleClickUtil.isDoubleClick()) return;
                // For a free column no price is sent, and hasInviteRewards is sent as "0" whatever
                // the reward checkbox shows.
                if("0".equals(isPay)){
                    if (!QywkAppUtil.isNetworkAvailableMsg(EditColumnPaySettingActivity.this,
                            R.string.error_network)) {
                        return;
                    }
                    showLoadingDialog();
                    Map<String, Object> params = new HashMap<>();
                    params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                    params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                    params.put("id", columnData.getId());
                    params.put("isfree", isPay);
                    params.put("hasInviteRewards", "0");
                    String data1 = JSON.toJSONString(params);
                    updatePay(data1);
                }else{
                    // A paid column needs a non-empty price before any request is built.
                    if(edPrice.getText().toString().trim().isEmpty()){
                        ToastUtils.showShort("请输入价格");
                        return;
                    }
                    //将价格补齐或截断为两位小数
                    String price = edPrice.getText().toString().trim();
                    // The price is brought to exactly two decimals. "5" becomes "5.00", "5."
                    // becomes "5.00", "5.1" becomes "5.10", and "5.12" is kept as it is.
                    int i = price.indexOf(".");
                    if (i == -1) {
                        price = price + ".00";
                    } else if (i == price.length() - 1) {
                        price = price + "00";
                    } else if (i == price.length() - 2) {
                        price = price + "0";
                    } else if (i == price.length() - 3) {
                        price = "" + price;
                    } else if (i < price.length() - 3) {
                        // With more than two decimals the text is cut after the second one. For
                        // "12.3456", i is 2 and the length is 7, giving "12" + ".34" = "12.34".
                        price = price.substring(0, i) + price.substring(i, i + 3);
                    }
                    LogUtils.d("zzzzzzzz------" + price);

                    /**
                     * 价格处理结束
                     */


                    if("0".equals(isDivided)){
                        if (!QywkAppUtil.isNetworkAvailableMsg(EditColumnPaySettingActivity.this,
                                R.string.error_network)) {
                            return;
                        }
                        showLoadingDialog();
                        Map<String, Object> params = new HashMap<>();
                        params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                        params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                        params.put("id", columnData.getId());
                        params.put("isfree", isPay);
                        params.put("price", price);
                        params.put("hasInviteRewards", isDivided);
                        String data1 = JSON.toJSONString(params);
                        updatePay(data1);
                    }else{
                        // With rewards on, the ratio must be non-empty. It is sent as typed,
                        // without the formatting the price gets.
                        if(edDivided.getText().toString().trim().isEmpty()){
                            ToastUtils.showShort("请输入分成比例");
                            return;
                        }
                        if (!QywkAppUtil.isNetworkAvailableMsg(EditColumnPaySettingActivity.this,
                                R.string.error_network)) {
                            return;
                        }
                        showLoadingDialog();
                        Map<String, Object> params = new HashMap<>();
                        params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                        params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                        params.put("id", columnData.getId());
                        params.put("isfree", isPay);
                        params.put("price", price);
                        params.put("hasInviteRewards", isDivided);
                        params.put("inviteRewards", edDivided.getText().toString().trim());
                        String data1 = JSON.toJSONString(params);
                        updatePay(data1);
                    }

                }
            }
        });

    }


    /**
     * Sends the prepared JSON, converted by FormUtil.transitionRequest, to the column-update
     * service. Every save branch ends here.
     */
    private void updatePay(String data1){
        mRequest.requestWithDialog(ServiceInject.personalService.updateColumn(FormUtil.transitionRequest(data1)),
                new OnResponseErrorListener<String>() {
                    @Override
                    public void onResponse(String messageBean) {
                        // On success it hides the loading dialog opened before the call, shows a
                        // confirmation and closes the screen.
                        closeLoadingDialog();
                        Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onError(int errorCode, String errMsg) {
                        // On error it only hides the loading dialog, so the screen stays open with
                        // the entered values.
                        closeLoadingDialog();
                    }
                }, false);
    }
}
