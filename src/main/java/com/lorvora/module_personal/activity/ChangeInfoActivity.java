/*
 * Edits the profile's nickname, intro and avatar. initView pre-fills the fields from the locally
 * cached user and intro. Picking an avatar previews the local file and uploads it, and the
 * returned server path is kept in headImage. Saving checks that both text fields are filled, then
 * posts them with headImage to the room update service. On success, the intro, nickname and any
 * new avatar are written back to local storage and the screen closes.
 */
package com.lorvora.module_personal.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.CustomerBean;
import com.lorvora.lib.api_net.NetRequest;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.api_net.dialog.imp.LoadingDialog;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.picture.ChoosePicDialog;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.ImageLoaderUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class ChangeInfoActivity extends BaseActivity {

    private LinearLayout llHead;
    private TextView tvLeft;
    private FrameLayout flNikeName;
    private CircleImageView tvHead;
    private EditText tvName;
    private EditText etDesc;
    private Button btSave;
    private ChoosePicDialog mChoosePicDialog;
    /**
     * portrait is the local path of the chosen image, used for the preview. headImage is the path
     * returned by the upload and stays null until an upload completes.
     */
    private String portrait, headImage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_info;
    }

    @Override
    public void start() {
        setToolTitle("编辑资料");
        initView();
        setListener();
    }

    private void initView() {

        llHead = (LinearLayout) findViewById(R.id.ll_head);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        flNikeName = (FrameLayout) findViewById(R.id.fl_nike_name);
        tvHead = (CircleImageView) findViewById(R.id.tv_head);
        tvName = (EditText) findViewById(R.id.tv_name);
        etDesc = (EditText) findViewById(R.id.et_desc);
        btSave = (Button) findViewById(R.id.bt_save);

        tvLeft.setText("设置");
        LogUtils.d("head---->" + TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
        if (TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage() != null) {
            // The stored avatar path is joined to the image domain before loading. With no stored
            // path, the layout's default image stays.
            ImageLoaderUtil.displayCircleImage(tvHead, TasksLocalDataSource.getImageDomain() + TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
        }

        if (TasksLocalDataSource.getPersonalInfo().getUser().getNickname() != null) {
            tvName.setText(TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
        } else {
            tvName.setText(TasksLocalDataSource.getPersonalInfo().getUser().getName());
        }

        if (TasksLocalDataSource.getInfo() != null) {
            etDesc.setText(TasksLocalDataSource.getInfo());
        }
    }

    private void setListener() {

        llHead.setOnClickListener(view -> {
            onChoosePortraitListener();
        });

        btSave.setOnClickListener(view -> {
            // Both fields are required after trimming. When both are blank, only the nickname
            // prompt appears because that check comes first.
            if (TextUtils.isEmpty(tvName.getText().toString().trim()) || TextUtils.isEmpty(etDesc.getText().toString().trim())) {
                if (TextUtils.isEmpty(tvName.getText().toString().trim())) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort("请输入昵称");
                } else {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort("请输入个人简介");
                }
            } else {
                updateInfo();
            }
        });

    }

    /**
     * 选择并上传头像
     */
    public void onChoosePortraitListener() {

        // The dialog is built once and reused on later taps, so its callback and its crop and
        // compress settings are fixed at first use.
        if (mChoosePicDialog == null) {
            mChoosePicDialog = new ChoosePicDialog.Builder(paths -> {
                LoadingDialog dialog = new LoadingDialog(ChangeInfoActivity.this);
                dialog.show();

                // Only the first selected path is used. The loading dialog stays up until the
                // upload callback dismisses it.
                portrait = paths.get(0);
                ImageLoaderUtil.displayCircleImage(tvHead, portrait);

                NetRequest.uploadMultiPic(paths.get(0), headImage -> {
                    // The field is qualified with ChangeInfoActivity.this because the lambda
                    // parameter headImage shadows it.
                    ChangeInfoActivity.this.headImage = headImage;
                    dialog.dismiss();
                });
            })
                    .setNeedCrop(true)
                    .setCompress(true)
                    .create();

        }
        mChoosePicDialog.show(this);
    }

    /**
     * 修改资料
     */
    private void updateInfo() {

        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {

            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            // id is the stored live room id. headImage is whatever the last upload returned, or
            // null if no upload has finished.
            map.put("id", TasksLocalDataSource.getLiveId());
            map.put("name", tvName.getText().toString().trim());
            map.put("intro", etDesc.getText().toString().trim());
            map.put("headImage", headImage);
            String param = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.updateRoom(FormUtil.transitionRequest(param)),
                    new OnResponseErrorListener<String>() {

                        @Override
                        public void onResponse(String data) {
                            // Local caches change only in the success callback, so a failed
                            // request leaves the stored profile as it was.
                            TasksLocalDataSource.setInfo(etDesc.getText().toString().trim());
                            saveData();
                            Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void onError(int code, String msg) {

                        }
                    },true);
        }
    }

    private void saveData() {

        // Reads the cached personal info, sets the trimmed nickname and saves it back. The intro
        // is cached separately by the caller.
        CustomerBean customerBean = TasksLocalDataSource.getPersonalInfo();
        customerBean.getUser().setNickname(tvName.getText().toString().trim());
        // keep the stored avatar when no new one was uploaded
        if (headImage != null) {
            customerBean.getUser().setHeadImage(headImage);
        }
        TasksLocalDataSource.savePersonalInfo(customerBean);

    }

}
