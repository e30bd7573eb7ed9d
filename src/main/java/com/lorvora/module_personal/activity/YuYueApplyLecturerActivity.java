/*
 * Lets a user apply as a lecturer through a form of text fields, two pictures and one Word or PDF
 * sample course, then submit it to the server. On start the activity binds views, wires listeners
 * and asks the server for any existing application, whose approval status decides whether the form
 * is locked, prefilled for resubmission or skipped for the audit page. Each picked file is
 * uploaded right away, and the server's returned path is kept in the matching path field.
 * Submission reads those path fields, so a slot's upload must succeed before the form can be sent.
 */
package com.lorvora.module_personal.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.personal.GetLecturerBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.data_lib.widget.TipsDialog;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.picture.PicSelCutUtil;
import com.lorvora.lib.utils.FileUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.LogUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.RegexUtils;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.module_personal.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/*
 * 申请讲师当前类
 */
public class YuYueApplyLecturerActivity extends BaseActivity {

    /*文件选择器 requestCode*/
    private static final int FILE_CHOOSER_REQUEST_CODE = 1000;
    /*文件大小上限*/
    private static final int FILE_CHOOSER_SIZE_MAX = 3;//M

    //当前选图请求的 requestCode
    private int imageRequestCode = 0;//默认值0
    /*选图requestCode*/
    private static final int IMAGE_PERSON_REQUEST_CODE = 100;//个人形象上传
    /**
     * Only the picture picker is keyed by this code and IMAGE_PERSON_REQUEST_CODE; the picture
     * callback stores the choice in imageRequestCode and switches on it.
     */
    private static final int YYBC_VOUCHER_REQUEST_CODE = 200;//代理商凭证上传
    /**
     * Never passed to a picker: the sample file arrives through FILE_CHOOSER_REQUEST_CODE, and
     * this value only tells uploadFile to store the returned path in mSamplePath.
     */
    private static final int SAMPLE_REQUEST_CODE = 300;//样课文件凭证上传

    /**
     * Each slot pairs a local File, set when the user picks one, with a path string that holds
     * what the upload endpoint returned, or what the existing application carried.
     */
    private File mYybcVoucherFile;//代理商凭证
    /**
     * Filled only by a successful voucher upload or by loading an existing application; the submit
     * handler refuses to send while it is null or empty.
     */
    private String mYybcVouchePath;
    private File mPersonImageFile;//个人形象
    private String mPersonImagePath;
    private File mSampleFile;//样品课程
    private String mSamplePath;
    /**
     * Every upload uses this generic binary type, whatever the real format of the picture or
     * document.
     */
    private static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("application/octet-stream");
    /**
     * Rebuilt from scratch on every uploadFile call, so no parts carry over between uploads.
     */
    private MultipartBody.Builder fileBuilder;
    private String mYybcVoucherSub;//上传凭证名称
    private String mPersonImageSub;//上传凭证名称
    private String mSampleSub;//上传凭证名称

    //控件声明
    private EditText etName,etTelNum,etWxId,etWxNickname,etLecturerLabel;
    private ImageView ivBack;
    private TextView tvRule;
    private TextView tvPersonImage, tvPersonImageError;
    private ImageView ivPersonImage;
    private TextView tvSample, tvSampleError;
    private TextView tvShowSample;
    private ImageView ivSample;
    private TextView tvYybcVoucher,tvYybcVoucherError;
    private ImageView ivYybcVoucher;
    private CheckBox cbAgree;
    private TextView tvAuditInfo;
    private Button btnAgree;
    private LinearLayout llAuditInfo;
    /**
     * Holds the approval status from the last lecturer lookup: the lookup treats 0 as pending, 1
     * as approved and 2 as rejected. It stays 0 when there is no existing application.
     */
    private int auditState = 0;

    //选图声明
    private PicSelCutUtil.Builder picSelBuilder =new PicSelCutUtil.Builder(pathList -> {
            // Only the first returned path is used, and the file must be under the 3 MB limit
            // before it is shown or uploaded.
            if(isFileSizeLimited(new File(pathList.get(0)))){
                // Takes the text after the last slash as the upload file name, for example
                // "/sdcard/DCIM/a.jpg" gives "a.jpg". A path with no slash gives lastIndexOf -1,
                // so the whole string is used.
                String sub=pathList.get(0).substring(pathList.get(0).lastIndexOf("/") + 1);
                LogUtil.d("jdoe","sub:"+sub+" path:"+pathList.get(0));
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.bg_qywk);
                // Routes the result by the code recorded when the picker was opened. With the
                // default 0, or any other code, the picture is neither shown nor uploaded.
                switch (imageRequestCode) {
                    case IMAGE_PERSON_REQUEST_CODE:
                        Glide.with(YuYueApplyLecturerActivity.this)
                            .asBitmap()
                            .load(pathList.get(0))
                            .apply(options)
                            .into(ivPersonImage);
                        mPersonImageFile=new File(pathList.get(0));
                        mPersonImageSub=sub;
                        // Uploads as soon as the picture is chosen; mPersonImagePath is set only
                        // later, in the upload's success callback.
                        uploadFile(IMAGE_PERSON_REQUEST_CODE,mPersonImageFile,mPersonImageSub);
                        break;
                    case YYBC_VOUCHER_REQUEST_CODE:
                        Glide.with(YuYueApplyLecturerActivity.this)
                            .asBitmap()
                            .load(pathList.get(0))
                            .apply(options)
                            .into(ivYybcVoucher);
                        mYybcVoucherFile=new File(pathList.get(0));
                        mYybcVoucherSub=sub;
                        uploadFile(YYBC_VOUCHER_REQUEST_CODE,mYybcVoucherFile,mYybcVoucherSub);
                        break;
                }
            }else{
                // Oversized pictures are only reported; the slot keeps its previous file and path.
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("仅支持3M以下的图片上传");
            }
    });

    @Override
    public int getLayoutId() {
        return R.layout.activity_yu_yue_apply_lecturer;
    }

    /**
     * The order matters: listeners refer to the views found in initView, and the lookup fills
     * those same views.
     */
    @Override
    public void start() {
        initView();
        setListener();
        getLecturerByUserId();
    }

    private void initView() {
        llAuditInfo=findViewById(R.id.ll_audit_info);
        tvAuditInfo=findViewById(R.id.tv_audit_info);
        ivBack = findViewById(R.id.iv_back);
        etName=findViewById(R.id.et_name);
        etTelNum=findViewById(R.id.et_tel_num);
        etWxId=findViewById(R.id.et_wx_id);
        etWxNickname=findViewById(R.id.et_wx_nickname);
        etLecturerLabel=findViewById(R.id.et_lecturer_label);
        tvPersonImage=findViewById(R.id.tv_person_image);
        tvPersonImageError=findViewById(R.id.tv_person_image_error);
        tvSample=findViewById(R.id.tv_sample);
        tvSampleError=findViewById(R.id.tv_sample_error);
        tvShowSample=findViewById(R.id.tv_show_sample);
        tvYybcVoucher=findViewById(R.id.tv_yybc_voucher);
        tvYybcVoucherError=findViewById(R.id.tv_yybc_voucher_error);
        ivPersonImage=findViewById(R.id.iv_person_image);
        ivSample=findViewById(R.id.iv_sample);
        ivYybcVoucher=findViewById(R.id.iv_yybc_voucher);
        cbAgree=findViewById(R.id.cb_agree);
        tvRule = findViewById(R.id.tv_rule);
        btnAgree=findViewById(R.id.btn_agree);
        // Prefills the phone field with the account name. The lookup overwrites it when an
        // application already exists.
        etTelNum.setText(TasksLocalDataSource.getPersonalInfo().getUser().getName());//默认申请人手机号为用户账号
        //形象上传规范
        SpannableString ss = new SpannableString(tvPersonImage.getText().toString());
        // The span covers characters 4 to 12 of the layout's label text. If that text is shortened
        // or reworded, these offsets must change too, because setSpan throws when the end passes
        // the text length.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                LogUtils.d("点击查看《形象上传规范》");
               toShowTextTipsDialog(Html.fromHtml("<br>" +
                       "<h1>严禁上传以下封面：</h1>\n" +
                       "1.禁止上传涉黄、赌、毒、低俗不雅图片，包括且不限于：抽烟、饮酒、暴力血腥、纹身、大尺度照片等；<br>\n" +
                       "2.禁止上传涉政相关内容（包括背景、着装、标语等）；<br>\n" +
                       "3.禁止上传有广告意图的照片（包括二维码、网址链接、QQ、微信号、台标、品牌标识、第三方平台水印等）。<br>\n"+
                       "<h1>其他上传要求：</h1>\n" +
                       "1.封面要求上传是本人真实照片或与直播类别相关的主题图片，请不要上传明星照片、网红照片等非本人照片，以及与直播类别相差太大的主题图片，以免审核不通过；<br>\n" +
                       "2.图片要求画质清晰，比例适当（无明显拉伸、变形），不可以有黑白边框，具有一定美感。<br>"));
            }
            // Keeps the link text orange with no underline instead of the default link style.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.qxorange));
            }
        }, 4, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//链接颜色为橙色
        tvPersonImage.setText(ss);
        // A ClickableSpan only receives taps once the TextView has LinkMovementMethod.
        tvPersonImage.setMovementMethod(LinkMovementMethod.getInstance());

        //样品课程
        SpannableString ss1 = new SpannableString(tvSample.getText().toString());
        // The same 4 to 12 offsets as the picture label, so the sample label's text must have at
        // least 12 characters.
        ss1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                LogUtils.d("点击查看《样品课件模板》");
                // Shows a fixed HTML example of a sample course outline in the text dialog.
                toShowTextTipsDialog(Html.fromHtml(
                        "<br>" +
                                "<h1>课程标题</h1>\n" +
                                "示例课程<br>\n" +
                                "<h1>课程类型</h1>\n" +
                                "微商、营销、表达、裂变、赚钱<br>\n" +
                                "<h1>课程简介</h1>\n" +
                                "如何用语言抓住别人注意力，让对方感兴趣?<br>\n" +
                                "通过自己近十年的高管演讲教练经验，基于表达力的跨学科基础，提炼了\"愿意听、记得住、能传播\"的演讲标准。同时，作者根据上千市场的演讲经验，提炼出成为演讲高手的5秒法则。</br>\n" +
                                "<h1>课程内容</h1>\n" +
                                "1、我们为什么需要倾听<br>\n" +
                                "2、我们为什么需要表达<br>\n" +
                                "3、我们为什么不会表达<br>\n" +
                                "4、如何成为高情商的人<br> \n" +
                                "   ......<br>"
                ));
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.qxorange));

            }
        }, 4, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//链接颜色为橙色
        tvSample.setText(ss1);
        tvSample.setMovementMethod(LinkMovementMethod.getInstance());

        //代理商凭证
        SpannableString ss2 = new SpannableString(tvYybcVoucher.getText().toString());
        // This span reaches character 17, so the voucher label must be longer than the other two
        // labels.
        ss2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                LogUtils.d("点击查看《示例品牌代理商凭证样式》");
                // Shows a bundled example picture of a voucher instead of HTML text.
                toShowImageTipsDialog(R.drawable.ic_yybc_jxspz);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.qxorange));

            }
        }, 4, 17, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//链接颜色为橙色
        tvYybcVoucher.setText(ss2);
        tvYybcVoucher.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //查看能力要求和讲师考核标准
        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips rapid repeat taps so the rule page is not opened twice.
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    Intent intent=new Intent(YuYueApplyLecturerActivity.this, YuYueCollegeRuleActivity.class);
                    startActivity(intent);
                }
            }
        });
        //同意服务协议
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    // Nothing is checked or sent until the agreement box is ticked.
                    if(cbAgree.isChecked()){
                        // Checks run in a fixed order: name, phone, WeChat id, the three uploaded
                        // paths, then the label. The first failure turns that field's hint red or
                        // shows its error text and stops, so only one problem is flagged per tap.
                        if(TextUtils.isEmpty(etName.getText())){
                            etName.setHintTextColor(getResources().getColor(R.color.tv_red));
                            return;
                        }
                        if(TextUtils.isEmpty(etTelNum.getText())){
                            etTelNum.setHintTextColor(getResources().getColor(R.color.tv_red));
                            return;
                        }
                        if(TextUtils.isEmpty(etWxId.getText())){
                            etWxId.setHintTextColor(getResources().getColor(R.color.tv_red));
                            return;
                        }

                        // These checks test the server paths, not the local files, so tapping
                        // submit while an upload is still in flight, or after it failed, shows the
                        // error text.
                        if(StringUtils1.isNull(mPersonImagePath)){
                            tvPersonImageError.setVisibility(View.VISIBLE);
                            return;
                        }
                        if(StringUtils1.isNull(mSamplePath)){
                            tvSampleError.setVisibility(View.VISIBLE);
                            return;
                        }
                        if(StringUtils1.isNull(mYybcVouchePath)){
                            tvYybcVoucherError.setVisibility(View.VISIBLE);
                            return;
                        }
                        if(TextUtils.isEmpty(etLecturerLabel.getText())){
                            etLecturerLabel.setHintTextColor(getResources().getColor(R.color.tv_red));
                            return;
                        }
                        // The WeChat id format is checked only after every required field is
                        // present; a bad id shows a toast and blocks the submit.
                        if(RegexUtils.isWxNumber(etWxId.getText())){
                            addLecturerd();
                        }else{
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort("请输入正确的微信号");
                        }
                    }else{
                        ToastUtils.showShort("请先同意协议");
                    }
                }
            }
        });
        //个人形象
        ivPersonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*形象上传不直接压缩*/
                openImageChooseActicity(IMAGE_PERSON_REQUEST_CODE, false, false);
            }
        });
        //代理商凭证
        ivYybcVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageChooseActicity(YYBC_VOUCHER_REQUEST_CODE, false, false);//不开启剪裁和压缩
            }
        });
        //点击附件文件选取
        ivSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sample course goes through the system file chooser, and its result is read
                // in onActivityResult.
                openFileChooserActivity();
            }
        });
    }

    /**
     * 显示图片 TipsDialog
     */
    private void toShowImageTipsDialog(int imageResId) {
        // A new dialog is built on each tap, and its close button dismisses it.
        TipsDialog dialog = new TipsDialog(this);
        dialog.setTipsImage(imageResId);
        dialog.setOnCloseClickListener(new TipsDialog.OnCloseClickListener() {
            @Override
            public void onCloseClick() {
                LogUtils.i("recommend====关闭键关闭弹窗");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示文本 TipsDialog
     */
    private void toShowTextTipsDialog(Spanned html) {
        // Same as the picture dialog, but it shows the given HTML text through setmTipsHtml.
        TipsDialog dialog = new TipsDialog(this);
        dialog.setmTipsHtml(html);
        dialog.setOnCloseClickListener(new TipsDialog.OnCloseClickListener() {
            @Override
            public void onCloseClick() {
                LogUtils.i("recommend====关闭键关闭弹窗");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /*
     * 调取选图activity,完成选图和压缩
     */
    private void openImageChooseActicity(int requestCode, boolean crop, boolean compress) {
        // Must be set before the picker opens, because the picture callback reads this field to
        // decide which slot receives the result.
        imageRequestCode = requestCode;//获得当前图片请求requestCode，回调时对应不同添加图片View
        Bundle bundle = new Bundle();
        // The keys, including "maz_num", are passed to PicSelCutUtil exactly as written. Min and
        // max of 1 with single mode 1 limit the picker to one picture.
        bundle.putInt("min_num", 1);//最小选取个数
        bundle.putInt("maz_num", 1);//最大选择个数
        bundle.putInt("single_multiple", 1);//单张或多张选图 单张：1（选择后，即返回）多张：2
        bundle.putBoolean("need_crop", crop);//是否开启剪裁：true,不开启：false
        // A 2:2 ratio gives a square crop, but it only matters when crop is true, and both callers
        // here pass false.
        bundle.putInt("cutx",2);//剪切宽方向比例------------剪切比例(如9：16)输入9,16
        bundle.putInt("cuty",2);//剪切高方向比例
        bundle.putBoolean("round_cut",false);//是否设置头像选择界面，圆形剪切
        bundle.putBoolean("compress", compress);// 控制参数，是否开始图片压缩功能，true:开启 false:不开启
        PicSelCutUtil.goChoosePic(this, bundle);
    }

    /**
     * 打开文件选择器，限定 word、pdf 类型
     */
    private void openFileChooserActivity(){
        // GET_CONTENT with CATEGORY_OPENABLE asks for documents that can be opened as streams.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("file/*");
        // EXTRA_MIME_TYPES is only supported from KitKat on, so below that the chooser is limited
        // by the type string alone.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // These three MIME types are Word .doc, Word .docx and PDF, which match the extension
            // check done on the result.
            final String[] mimetypes = {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/pdf"};
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
    }
    /*
     * 获取文件选择器回调结果，校验后上传
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed chooser returns another result code and is ignored.
        switch(resultCode){
            case RESULT_OK:

                switch(requestCode){
                    case FILE_CHOOSER_REQUEST_CODE:{//文件
                        // A chooser can return OK with no Intent; returning here avoids calling
                        // getData on null.
                        if(null == data){
                            return;
                        }
                        // FileUtil turns the content URI into a file path, which is needed both
                        // for the size check and for building the upload body.
                        String filePath=FileUtil.getChooseFileResultPath(data.getData());
                        File file=new File(filePath);

                        // The size is checked before the extension, so an oversized file is
                        // reported as too large even if its format is also wrong.
                        if(isFileSizeLimited(file)){
                            // The extension check is case sensitive: "course.docx" passes, but
                            // "COURSE.PDF" is rejected with the format toast.
                            if(filePath.endsWith(".pdf")||filePath.endsWith(".doc")||filePath.endsWith(".docx")){

                                // For example "/storage/docs/course.pdf" gives "course.pdf", which
                                // is both shown to the user and sent as the upload part's file
                                // name.
                                mSampleSub=filePath.substring(filePath.lastIndexOf("/") + 1);
                                LogUtil.d("jdoe","pdf_path:"+filePath+" sub:"+mSampleSub);
                                if(StringUtils1.isNull(mSampleSub)){
                                    tvShowSample.setVisibility(View.GONE);
                                }else{
                                    // A placeholder picture replaces the picker icon, because
                                    // documents have no preview.
                                    ivSample.setImageResource(R.drawable.bg_qywk);
                                    tvShowSample.setVisibility(View.VISIBLE);
                                    tvShowSample.setText("附件："+mSampleSub);
                                }
                                // The upload starts right away, and mSamplePath is set only when
                                // it succeeds.
                                uploadFile(SAMPLE_REQUEST_CODE,file,mSampleSub);
                            }else{
                                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                ToastUtils.showShort("仅支持word,pdf格式文件");
                            }
                        }else{
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort("仅支持3M以下的文件上传");
                        }
                        break;
                    }
                    default:
                        break;
                }

                break;
            default:
                break;
        }
    }

    /**
     * 上传讲师资料文件
     * @param requestCode 决定上传结果路径存入哪个字段
     * @param file 待上传文件
     * @param sub 文件名
     */
    private void uploadFile(final int requestCode, File file, String sub) {
        // When there is no network, the helper shows the error string and nothing is uploaded, so
        // the slot keeps its earlier path.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {

            // 创建 RequestBody，用于封装文件
            RequestBody requestFile = RequestBody.create(MEDIA_OBJECT_STREAM, file);
            //多部分构建器
            fileBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            //添加一个form原始文件
            fileBuilder.addFormDataPart("file", sub, requestFile);
            // 添加 userId 和 tokenId
            fileBuilder.addFormDataPart("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId())
                    .addFormDataPart("tokenId", TasksLocalDataSource.getToken());
            MultipartBody requestBody = fileBuilder.build();
            mRequest.requestWithDialog(ServiceInject.personalService.uploadLecturerFile(requestBody), new OnResponseErrorListener<String>() {

                @Override
                public void onResponse(String data) {
                    LogUtil.d("jdoe","data:"+data.toString());
                    // The requestCode captured when the upload started chooses the path field, so
                    // uploads that finish out of order still land in the right slot.
                    switch (requestCode) {
                        case IMAGE_PERSON_REQUEST_CODE:
                            // The returned string is stored as it comes back; when an application
                            // is loaded later, its pictures are shown by putting the image domain
                            // in front of such paths.
                            mPersonImagePath=data;
                            break;
                        case YYBC_VOUCHER_REQUEST_CODE:
                            mYybcVouchePath=data;
                            break;
                        case SAMPLE_REQUEST_CODE:
                            mSamplePath=data;
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onError(int status, String msg) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(msg);
                }
            },false);
        }
    }

    /*
     * 添加修改讲师
     */
    private void addLecturerd(){
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            // The loading dialog is closed in both callbacks of this request.
            showLoadingDialog();
            Map<String,Object> map=new HashMap<>();
            //申请人id
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId",TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId",TasksLocalDataSource.getPersonalInfo().getUser().getId());
            //品牌id
            map.put("qywkBrandId",TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            //申請人真實姓名
            map.put("realName",etName.getText().toString());
            //申請人手機號
            map.put("phoneNumber",etTelNum.getText().toString());
            //申請微信ID
            map.put("wxNumber",etWxId.getText().toString());
            //申請微信昵稱
            if(TextUtils.isEmpty(etWxNickname.getText())){
                map.put("wxNickname","");
            }else{
                map.put("wxNickname",etWxNickname.getText().toString());
            }
            //申請人代表標題
            map.put("lecturerTitle",etLecturerLabel.getText().toString());
            //形象上傳照片路徑
            map.put("personalImage",mPersonImagePath);
            //样品课程（文件）
            map.put("sampleCourse",mSamplePath);
            //代理商凭证
            map.put("dealerCertificate",mYybcVouchePath);

            /*处理data数据操作*/
            String paramStr = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.addLecturer(FormUtil.transitionRequest(paramStr)), new OnResponseErrorListener<String>() {

                @Override
                public void onResponse(String data) {
                    closeLoadingDialog();
                    LogUtil.d("jdoe",data.toString());
                    // A successful submit opens the audit page with audit_success false and
                    // finishes this screen, so Back does not return to the filled form.
                    Intent intent = new Intent(YuYueApplyLecturerActivity.this, YuYueAuditLecturerActivity.class);
                    intent.putExtra("audit_success",false);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onError(int status, String msg) {
                    // Errors keep the user on the form with all fields and uploaded paths intact,
                    // so the submit can be retried.
                    closeLoadingDialog();
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(msg);
                }
            },false);
        }
    }

    /*
     * 获取讲师信息
     */
    private void getLecturerByUserId(){
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            // The loading dialog is closed at the start of both callbacks, before any branching.
            showLoadingDialog();
            Map<String,Object> map=new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId",TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId",TasksLocalDataSource.getPersonalInfo().getUser().getId());
            /*处理data数据操作*/
            String paramStr = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.getLecturerByUserId(FormUtil.transitionRequest(paramStr)), new OnResponseErrorListener<GetLecturerBean>() {

                @Override
                public void onResponse(GetLecturerBean getLecturerBean) {
                    closeLoadingDialog();
                    // An id of 0 means no application exists yet, so the audit banner is hidden
                    // and the form stays empty and editable.
                    if(getLecturerBean.getId()==0){
                        llAuditInfo.setVisibility(View.GONE);
                    }else{
                        RequestOptions options = new RequestOptions()
                                .centerCrop()
                                .error(R.drawable.bg_qywk);
                        // The sample's display name is taken from the stored server path; it stays
                        // null when the application has no sample, which hides the attachment
                        // label.
                        String savePathFileName =null;
                        if(getLecturerBean.getSampleCourse()!=null){
                            // For example a stored path "upload/course/demo.pdf" shows as
                            // "demo.pdf".
                            savePathFileName = getLecturerBean.getSampleCourse().substring(getLecturerBean.getSampleCourse().lastIndexOf("/") + 1);
                        }
                        auditState=getLecturerBean.getApprovalStatus();
                        // Each status sets both the view state and the path fields that the submit
                        // handler checks.
                        switch (auditState){
                            case 0://待审核
                                //不可选择和使用
                                etName.setEnabled(false);
                                etWxId.setEnabled(false);
                                etWxNickname.setEnabled(false);
                                etLecturerLabel.setEnabled(false);
                                ivPersonImage.setEnabled(false);
                                ivYybcVoucher.setEnabled(false);
                                ivSample.setEnabled(false);

                                // Copies the stored paths into the slot fields, so the form holds
                                // the same values that were submitted.
                                mPersonImagePath=getLecturerBean.getPersonalImage();
                                mYybcVouchePath=getLecturerBean.getDealerCertificate();
                                mSamplePath=getLecturerBean.getSampleCourse();

                                llAuditInfo.setVisibility(View.VISIBLE);
                                tvAuditInfo.setText("正在审核中，不能修改！");
                                etName.setText(getLecturerBean.getRealName());
                                etTelNum.setText(getLecturerBean.getPhoneNumber());
                                etWxId.setText(getLecturerBean.getWxNumber());
                                etWxNickname.setText(getLecturerBean.getWxNickname());
                                etLecturerLabel.setText(getLecturerBean.getLecturerTitle());
                                // Loads pictures from the image domain joined with the stored
                                // relative path; a failed load shows the error placeholder.
                                Glide.with(YuYueApplyLecturerActivity.this)
                                        .load(TasksLocalDataSource.getImageDomain()+getLecturerBean.getPersonalImage())
                                        .apply(options)
                                        .into(ivPersonImage);
                                Glide.with(YuYueApplyLecturerActivity.this)
                                        .load(TasksLocalDataSource.getImageDomain()+getLecturerBean.getDealerCertificate())
                                        .apply(options)
                                        .into(ivYybcVoucher);
                                if(StringUtils1.isNull(savePathFileName)){
                                    tvShowSample.setVisibility(View.GONE);
                                }else{
                                    ivSample.setImageResource(R.drawable.bg_qywk);
                                    tvShowSample.setVisibility(View.VISIBLE);
                                    tvShowSample.setText("附件："+savePathFileName);
                                }
                                //同意按钮禁用
                                btnAgree.setEnabled(false);
                                btnAgree.setBackground(getResources().getDrawable(R.drawable.btn_lecturer_tjzl_un));
                                break;
                            case 1://审核通过
                                /*跳转审核通过页面*/
                                llAuditInfo.setVisibility(View.GONE);
                                // Approved: the form is skipped and the audit page opens with
                                // audit_success true; finishing removes this screen from the back
                                // stack.
                                Intent intent = new Intent(YuYueApplyLecturerActivity.this, YuYueAuditLecturerActivity.class);
                                intent.putExtra("audit_success",true);
                                startActivity(intent);
                                finish();
                                break;
                            case 2://未通过
                                //重新赋值
                                mPersonImagePath=getLecturerBean.getPersonalImage();
                                mYybcVouchePath=getLecturerBean.getDealerCertificate();
                                mSamplePath=getLecturerBean.getSampleCourse();
                                // The server remark is added to the failure message when one is
                                // present; otherwise a plain failure text is shown.
                                if(!StringUtils1.isNull(getLecturerBean.getRemark())){
                                    llAuditInfo.setVisibility(View.VISIBLE);
                                    tvAuditInfo.setText("审核失败:"+getLecturerBean.getRemark());
                                }else{
                                    llAuditInfo.setVisibility(View.VISIBLE);
                                    tvAuditInfo.setText("审核失败!");
                                }
                                etName.setText(getLecturerBean.getRealName());
                                etTelNum.setText(getLecturerBean.getPhoneNumber());
                                etWxId.setText(getLecturerBean.getWxNumber());
                                etWxNickname.setText(getLecturerBean.getWxNickname());
                                etLecturerLabel.setText(getLecturerBean.getLecturerTitle());
                                Glide.with(YuYueApplyLecturerActivity.this)
                                        .load(TasksLocalDataSource.getImageDomain()+getLecturerBean.getPersonalImage())
                                        .apply(options)
                                        .into(ivPersonImage);
                                Glide.with(YuYueApplyLecturerActivity.this)
                                        .load(TasksLocalDataSource.getImageDomain()+getLecturerBean.getDealerCertificate())
                                        .apply(options)
                                        .into(ivYybcVoucher);
                                if(StringUtils1.isNull(savePathFileName)){
                                    tvShowSample.setVisibility(View.GONE);
                                }else{
                                    ivSample.setImageResource(R.drawable.bg_qywk);
                                    tvShowSample.setVisibility(View.VISIBLE);
                                    tvShowSample.setText("附件："+savePathFileName);
                                }
                                break;
                            // Any other status leaves the form as laid out, with only the loading
                            // dialog closed.
                            default:
                                break;
                        }
                    }
                }

                @Override
                public void onError(int status, String msg) {
                    closeLoadingDialog();
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(msg);
                }
            },false);
        }
    }

    /*
     * 获取文件大小并判断
     */
    private boolean isFileSizeLimited(File file){
        // Returns true only when the size, converted to MB by FileUtil, is below
        // FILE_CHOOSER_SIZE_MAX. For example a 2.5 MB file passes, while 3.0 MB or more fails. A
        // missing file or any exception while reading the size also returns false, so the file is
        // rejected as too large.
        try {
            LogUtil.d("jdoe","imgSize:"+FileUtil.FormetFileSize(FileUtil.getFileSize(file),FileUtil.SIZETYPE_MB)+"Max:"+FILE_CHOOSER_SIZE_MAX+"M");
            if (FileUtil.FormetFileSize(FileUtil.getFileSize(file),FileUtil.SIZETYPE_MB)<FILE_CHOOSER_SIZE_MAX) {//如果选中文件小于上限
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
