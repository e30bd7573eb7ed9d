/*
 * Lets a new user pick an avatar and a nickname, then registers the account with the phone and
 * password handed over in the intent. Picking a picture stores its local path in portrait, shows
 * it and uploads it; the upload result lands in headImage, which is what registration sends.
 * updateNextButton rebinds the next button whenever the nickname or the portrait changes and
 * enables registration only when both are present, while the skip link registers at once with an
 * empty image and nickname. A successful register saves login state, token and profile, then opens
 * LoginActivity.
 */
package com.lorvora.module_login.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.TextUtils;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.data_lib.request_bean.RegisteredBean;
import com.lorvora.lib.api_net.CustomerBean;
import com.lorvora.lib.api_net.NetRequest;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.api_net.dialog.imp.LoadingDialog;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.picture.ChoosePicDialog;
import com.lorvora.lib.utils.ImageLoaderUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.module_login.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PerfectPersonInfoActivity extends BaseActivity {

    private TextView tvSkip;
     TextView tvError;
    private LinearLayout llHead;
    private CircleImageView tvHead;
    private EditText etNickname;
    Button btNext;
    /**
     * Local path of the picked picture; it drives the button state and the preview, but is not
     * sent to the server.
     */
    String portrait;
    String mNickname;
    /**
     * Address returned by the upload; null until an upload succeeds, and the value getRegistered
     * sends as the head image.
     */
    String headImage;
    private String mPhone;
    private String mPassword;
    /**
     * Built on first use and reused, so later taps reopen the same configured dialog.
     */
    private ChoosePicDialog mChoosePicDialog;
    @Override
    public int getLayoutId() {
        return R.layout.login_perfect_info;
    }

    @Override
    public void start() {
        setToolTitle("完善个人信息");
        mPhone = getIntent().getStringExtra("phone");
        mPassword = getIntent().getStringExtra("password");
        initView();

        setListener();
    }

    private void initView() {
        tvSkip = (TextView) findViewById(R.id.tv_skip);
        tvError = (TextView) findViewById(R.id.tv_error);
        llHead = (LinearLayout) findViewById(R.id.ll_head);
        tvHead = (CircleImageView) findViewById(R.id.tv_head);
        etNickname = (EditText) findViewById(R.id.et_nickname);
        btNext = (Button) findViewById(R.id.bt_next);
    }

    private void setListener() {
        PerfectPersonInfoActivity activity = this;
        tvSkip.setOnClickListener(view -> {
            if (!NoDoubleClickUtil.isDoubleClick()) {
                // Skipping sends empty strings for both the image and the nickname.
                activity.getRegistered("","");
            }
        });
        llHead.setOnClickListener(view -> activity.onChoosePortraitListener());
        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                activity.mNickname = s + "";
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every nickname edit; the portrait pick calls it too, so the button
                // reflects whichever changed last.
                activity.updateNextButton();
            }
        });
    }

    /**
     * TextUtils here is ARouter's helper, not android.text.TextUtils. Example: nickname "Tom" with
     * no portrait keeps the shadow style, and a click shows the avatar prompt; once both are set
     * the active style and the register click are bound.
     */
    private void updateNextButton() {
        PerfectPersonInfoActivity activity = this;
        if (TextUtils.isEmpty(activity.mNickname) || TextUtils.isEmpty(activity.portrait)) {
            activity.btNext.setBackgroundResource(R.drawable.button_login_shadow);
            activity.btNext.setOnClickListener(view -> {
                if (TextUtils.isEmpty(activity.mNickname)) {
                    activity.tvError.setText("请填写昵称");
                } else {
                    activity.tvError.setText("请选择头像");
                }
            });
        } else {
            activity.btNext.setBackgroundResource(R.drawable.button_login);
            activity.btNext.setOnClickListener(view -> {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    activity.getRegistered(activity.headImage,activity.mNickname);
                }
            });
        }
    }

    public void onChoosePortraitListener() {
        if (mChoosePicDialog == null) {
            PerfectPersonInfoActivity activity = this;
            // Inside the callback, portrait is set and the button refreshed before the upload
            // starts, so enabling depends on the local pick, not on the upload result.
            mChoosePicDialog = new ChoosePicDialog.Builder(strings -> {
                LoadingDialog dialog = new LoadingDialog(activity);
                dialog.show();
                activity.portrait = strings.get(0);
                activity.updateNextButton();
                ImageLoaderUtil.displayCircleImage(activity.tvHead,activity.portrait);
                // upload the chosen picture; the returned address becomes the head image
                NetRequest.uploadMultiPic(strings.get(0), new NetRequest.OnGetDataListener<String>() {
                    private String data;
                    @Override
                    public void onGetDataSuccess(String data) {
                        activity.headImage = data;
                        dialog.dismiss();
                    }

                    @Override
                    public void onGetDataFailed() {
                        dialog.dismiss();
                    }
                });
            }).setNeedCrop(true).setCompress(true).create();
        }
        mChoosePicDialog.show(this);
    }
    /**
     * Builds a RegisteredBean from the intent's phone and password plus the given image and
     * nickname; the phone is sent as the account name.
     */
    final void getRegistered(String urlImg, String mNickname) {
        RegisteredBean registeredBean = new RegisteredBean();
        registeredBean.setHeadImage(urlImg);
        registeredBean.setName(mPhone);
        registeredBean.setNickName(mNickname);
        registeredBean.setPassword(mPassword);
        registeredBean.setUserIdKey("wk");
        registeredBean.setSource("2");
        mRequest.requestWithDialog(ServiceInject.loginService.register(registeredBean), new OnResponseErrorListener<CustomerBean>() {
            @Override
            public void onError(int code, String msg) {
                // The server's message is shown as-is, and the user stays on this screen to retry.
                tvError.setText(msg);
            }

            @Override
            public void onResponse(CustomerBean response) {
                // Local login state is written before navigating away to LoginActivity.
                initData(response);
                startActivity(new Intent(PerfectPersonInfoActivity.this, LoginActivity.class));
                finish();
            }
        },true);
    }

    private void initData(CustomerBean customerBean) {
        // Saves the password from the intent through setMyCode, next to the login flag, token and
        // profile taken from the response.
        TasksLocalDataSource.setMyCode(mPassword);
        TasksLocalDataSource.saveLoginState(true);
        TasksLocalDataSource.saveToken(customerBean.getTokenId());
        TasksLocalDataSource.savePersonalInfo(customerBean);
    }

}
