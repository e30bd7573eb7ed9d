/*
 * Runs a screen where a user creates, edits or deletes a paid training period: a name, a course
 * count, a price, a cover image and a detail image. The intent extra "state" chooses the mode. "2"
 * fills the form from the serialized "historyData" and shows save and delete, while any other
 * value shows the two create buttons. The image pickers upload each chosen picture and keep the
 * server's returned path in url and urlDetails. Validation and every request read those two
 * fields, and the delete icons clear them. Each successful create, update or delete posts an empty
 * string under the EventBus tag "qy_update_tool" before the screen moves on.
 */
package com.lorvora.module_personal.qy_collect_money.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.lorvora.data_lib.bean.personal.GetToolCollectionListBean;
import com.lorvora.data_lib.bean.personal.QyCollectMoneyTrainningBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.api_net.NetRequest;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.api_net.dialog.imp.LoadingDialog;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.picture.ChoosePicDialog;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.CenterDialogView;
import com.lorvora.lib.utils.CenterMatchParentDialogView;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.ImageUtils;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.ScreenUtils;
import com.lorvora.module_personal.R;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 *功能描述：创建培训页
 */
public class QyCollectMoneyTrainningActivity extends BaseActivity {
  private EditText mEtTrainingName;
  private EditText mEtTrainingNumber;
  private EditText mEtTrainingPrice;
  private FrameLayout mFlTrainingPic;
  private FrameLayout mFlTrainingPicDetail;
  private ImageView mIvTrainingPic;
  private ImageView mIvTrainingPicDetail;
  private TextView mTvButtonOne;
  private TextView mTvButtonTwo;
  /**
   * Cover picker. It stays null until the first tap on the cover frame and is then reused, so its
   * crop and compress settings are fixed once.
   */
  private ChoosePicDialog mChoosePicDialog;
  /**
   * Detail picker, built lazily like the cover picker but without a fixed crop ratio.
   */
  private ChoosePicDialog mChooseDetailDialog;
  /**
   * Set only in edit mode ("state" equal to "2"); updateDatas and deleteData read its id and are
   * reachable only from that mode's save and delete controls.
   */
  private GetToolCollectionListBean.ListBean historyData;
  /**
   * Compared against the literal "2"; any other value leaves the screen in create mode.
   */
  private String state;
  private TextView tv_right, tv_save;
  ImageView mIvTrainingDelete, mIvTrainingDetailDelete;
  TextView mTvPic, mTvPicDetails;
  Dialog mDialog;
  /**
   * Server-relative path of the uploaded cover image, sent as "headImage"; the empty string means
   * no cover, which blocks validation.
   */
  String url = "";
  /**
   * Server-relative path of the detail image, sent as "infoImage"; the empty string means no
   * detail image, which blocks validation.
   */
  String urlDetails = "";

  @Override
  public int getLayoutId() {
    return R.layout.activity_qy_collect_money_trainning;
  }

  /**
   * Disables swipe-back, builds the views, registers with EventBus and then attaches the picker,
   * delete-icon and create-button listeners, so initView's lookups must run before setListener
   * uses those views.
   */
  @Override
  public void start() {
     SwipeBackHelper.getCurrentPage(this).setSwipeRelateEnable(false);
    initView();
    EventBus.getDefault().register(this);
    setListener();
  }

  /**
   * Unregisters the EventBus subscription made in start, so the bus does not keep a reference to a
   * finished screen.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Looks up every view, reads the title and mode extras and, in edit mode, fills the form and
   * wires save and delete before sizing the cover image.
   */
  private void initView() {
    mEtTrainingName = findViewById(R.id.et_training_name);
    mEtTrainingNumber = findViewById(R.id.et_training_number);
    mEtTrainingPrice = findViewById(R.id.et_training_price);
    mFlTrainingPic = findViewById(R.id.fl_training_pic);
    mFlTrainingPicDetail = findViewById(R.id.fl_training_pic_detail);
    mIvTrainingPic = findViewById(R.id.iv_training_pic);
    mIvTrainingPicDetail = findViewById(R.id.iv_training_pic_detail);
    mTvButtonOne = findViewById(R.id.tv_button_one);
    mTvButtonTwo = findViewById(R.id.tv_button_two);
    mIvTrainingDelete = findViewById(R.id.iv_training_delete);
    mIvTrainingDetailDelete = findViewById(R.id.iv_training_detail_delete);
    mTvPic = findViewById(R.id.tv_pic);
    mTvPicDetails = findViewById(R.id.tv_pic_details);
    tv_right = findViewById(R.id.tv_right);
    tv_right.setVisibility(View.GONE);
    tv_save = findViewById(R.id.tv_save);
    setToolTitle(getIntent().getStringExtra("trainningTitle"));
    state = getIntent().getStringExtra("state");
    if (state.equals("2")) {
      tv_right.setVisibility(View.VISIBLE);
      historyData = (GetToolCollectionListBean.ListBean) getIntent().getSerializableExtra("historyData");
      mEtTrainingName.setText(historyData.getName());
      // Appending "" turns the stored course count and price into text for the fields; the same
      // idea applies to the id in the update and delete requests.
      mEtTrainingNumber.setText(historyData.getCurriculumNum() + "");
      mEtTrainingPrice.setText(historyData.getPrice() + "");
      // Stored image paths are relative, so the image domain is prefixed for display while the
      // bare path is kept for resubmission.
      ImageUtils.loadImage(this, TasksLocalDataSource.getImageDomain() + historyData.getHeadImage(), mIvTrainingPic);
      ImageUtils.loadImage(this, TasksLocalDataSource.getImageDomain() + historyData.getInfoImage(), mIvTrainingPicDetail);
      // Seeding url and urlDetails with the stored paths lets an edit pass validation without
      // uploading the images again.
      url = historyData.getHeadImage();
      urlDetails = historyData.getInfoImage();
      mTvButtonOne.setVisibility(View.GONE);
      mTvButtonTwo.setVisibility(View.GONE);
      tv_save.setVisibility(View.VISIBLE);
      // Runs the same five checks in the same order as checkEmpty: name, course count, price,
      // cover, detail. The first empty one shows its toast and stops, so only a complete form
      // reaches updateDatas.
      tv_save.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          String name = mEtTrainingName.getText().toString().trim();
          String number = mEtTrainingNumber.getText().toString().trim();
          String price = mEtTrainingPrice.getText().toString().trim();
          if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请输入培训名称");
            return;
          }
          if (TextUtils.isEmpty(number)) {
            ToastUtils.showShort("请输入培训的课程数量");
            return;
          }
          if (TextUtils.isEmpty(price)) {
            ToastUtils.showShort("请输入本期培训价格(元)");
            return;
          }
          if (TextUtils.isEmpty(url)) {
            ToastUtils.showShort("请上传本期培训封面图");
            return;
          }
          if (TextUtils.isEmpty(urlDetails)) {
            ToastUtils.showShort("请上传本期培训详情图");
            return;
          }
          updateDatas();
        }
      });
      tv_right.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
         // The confirm dialog opens only when isDoubleClick reports false, and deleteData runs
         // only from its sure button, never straight from the toolbar tap.
         if (!NoDoubleClickUtil.isDoubleClick()) {
           View inflate = LayoutInflater.from(QyCollectMoneyTrainningActivity.this).inflate(R.layout.dialog_collect_money_msg_dialog, null);
           CenterDialogView dialogView=new CenterDialogView(QyCollectMoneyTrainningActivity.this,inflate,true);
           ((TextView) inflate.findViewById(R.id.tv_dialog_title)).setText("确定删除本期培训？");
           inflate.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
               deleteData();
               dialogView.dismiss();
             }
           });
           inflate.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                dialogView.dismiss();
             }
           });
           dialogView.show();
         }
        }
      });
    }
    // Sets the cover height to half the screen width, giving the same 2:1 shape the cover picker
    // crops to. For example, a 1080-pixel-wide screen gives a 540-pixel-tall cover.
    ViewGroup.LayoutParams layoutParams = mIvTrainingPic.getLayoutParams();
    layoutParams.height = ScreenUtils.getWidth(this) / 2;
    mIvTrainingPic.setLayoutParams(layoutParams);
  }

  /**
   * Attaches the tap handlers shared by both modes. The create buttons are still wired in edit
   * mode, but they stay hidden there.
   */
  private void setListener() {
    mFlTrainingPic.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LogUtils.d("ifFree---7>");
        onChoosePortraitListener();

      }
    });

    mFlTrainingPicDetail.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LogUtils.d("ifFree---6>");
        onChoosePortraitDetails();
      }
    });

    mIvTrainingDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Clearing the path makes validation demand a new upload. The placeholder drawable
        // replaces the shown picture, and the "add" hint returns in place of the delete icon.
        url = "";
        mIvTrainingDelete.setVisibility(View.GONE);
        mTvPic.setVisibility(View.VISIBLE);
        mIvTrainingPic.setImageResource(R.drawable.bg_full_gray);
      }
    });

    mIvTrainingDetailDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Same reset as the cover, for the detail image and urlDetails.
        urlDetails = "";
        mIvTrainingDetailDelete.setVisibility(View.GONE);
        mTvPicDetails.setVisibility(View.VISIBLE);
        mIvTrainingPicDetail.setImageResource(R.drawable.bg_full_gray);

      }
    });

    mTvButtonOne.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!NoDoubleClickUtil.isDoubleClick()) {
          // Button one passes 0, which later makes a successful create close the screen.
          checkEmpty(0);
        }
      }
    });

    mTvButtonTwo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!NoDoubleClickUtil.isDoubleClick()) {
          // Button two passes 1, which after a successful create locks both buttons and offers
          // sharing or a VIP recharge.
          checkEmpty(1);
        }
      }
    });
  }

  public void onChoosePortraitListener() {

    if (mChoosePicDialog == null) {
      final Activity activity = this;
      // The picker is built on the first tap and reused after that. Each pick shows its own
      // loading dialog, which the upload's answer dismisses.
      mChoosePicDialog = new ChoosePicDialog.Builder(list -> {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        // Only the first picked path is used, for both the local preview and the upload.
        String imagePath = list.get(0);
        RequestOptions options = new RequestOptions()
            .centerCrop()
            .error(R.drawable.bg_qywk);
        // The local file is shown at once as a preview; on upload success the server copy replaces
        // it.
        Glide.with(activity).load(imagePath).apply(options).into(mIvTrainingPic);

        mRequest.uploadMultiPic(list.get(0), new NetRequest.OnGetDataListener<String>() {
          @Override
          public void onGetDataSuccess(String data) {
            ToastUtils.showShort("上传图片成功");
            Glide.with(activity).load(TasksLocalDataSource.getImageDomain() + data).apply(options).into(mIvTrainingPic);
            // The returned path becomes the cover value. The branch after it toggles the delete
            // icon and hint, so an empty response leaves the form showing no cover.
            url = data;
            if (!TextUtils.isEmpty(url)) {
              mIvTrainingDelete.setVisibility(View.VISIBLE);
              mTvPic.setVisibility(View.GONE);
            } else {
              mIvTrainingDelete.setVisibility(View.GONE);
              mTvPic.setVisibility(View.VISIBLE);
            }
            dialog.dismiss();
          }

          @Override
          public void onGetDataFailed() {
            dialog.dismiss();
          }
        });
      }).setNeedCrop(true)
          .setNeedCropCut(2, 1)
          .setCompress(true)
          .create();
    }
    mChoosePicDialog.show(this);
  }

  public void onChoosePortraitDetails() {
    if (mChooseDetailDialog == null) {
      final Activity activity = this;
      // Same pick, preview, upload and answer flow as the cover picker, but it writes urlDetails
      // and toggles the detail icon and hint.
      mChooseDetailDialog = new ChoosePicDialog.Builder(list -> {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        String imagePath = list.get(0);
        RequestOptions options = new RequestOptions()
            .centerCrop()
            .error(R.drawable.bg_qywk);
        Glide.with(activity).load(imagePath).apply(options).into(mIvTrainingPicDetail);

        mRequest.uploadMultiPic(list.get(0), new NetRequest.OnGetDataListener<String>() {
          @Override
          public void onGetDataSuccess(String data) {
            ToastUtils.showShort("上传图片成功");
            Glide.with(activity).load(TasksLocalDataSource.getImageDomain() + data).apply(options).into(mIvTrainingPicDetail);
            urlDetails = data;
            if (!TextUtils.isEmpty(urlDetails)) {
              mIvTrainingDetailDelete.setVisibility(View.VISIBLE);
              mTvPicDetails.setVisibility(View.GONE);
            } else {
              mIvTrainingDetailDelete.setVisibility(View.GONE);
              mTvPicDetails.setVisibility(View.VISIBLE);
            }
            dialog.dismiss();
          }

          @Override
          public void onGetDataFailed() {
            dialog.dismiss();
          }
        });
      }).setNeedCrop(true)
          .setCompress(true)
          .create();
    }
    mChooseDetailDialog.show(this);
  }

  /**
   * Holds the mode of the latest create request, so the response callback can choose between
   * closing the screen and offering the share or recharge path.
   */
  private int createMode;

  /**
   * Validates the create form in a fixed order and stops at the first empty item with its own
   * toast. Only a complete form reaches getDatas, which receives status unchanged as the create
   * mode.
   */
  private void checkEmpty(int status) {

    String name = mEtTrainingName.getText().toString().trim();
    String number = mEtTrainingNumber.getText().toString().trim();
    String price = mEtTrainingPrice.getText().toString().trim();
    if (TextUtils.isEmpty(name)) {
      ToastUtils.showShort("请输入培训名称");
      return;
    }
    if (TextUtils.isEmpty(number)) {
      ToastUtils.showShort("请输入培训的课程数量");
      return;
    }
    if (TextUtils.isEmpty(price)) {
      ToastUtils.showShort("请输入本期培训价格(元)");
      return;
    }
    if (TextUtils.isEmpty(url)) {
      ToastUtils.showShort("请上传本期培训封面图");
      return;
    }
    if (TextUtils.isEmpty(urlDetails)) {
      ToastUtils.showShort("请上传本期培训详情图");
      return;
    }

    getDatas(status);
  }

  /**
   * 创建培训请求
   */
  private void getDatas(int createMode) {
    this.createMode = createMode;
    // The request is built and sent only when isNetworkAvailableMsg returns true; otherwise
    // nothing is sent.
    if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
      showLoadingDialog();
      Map<String, Object> map = new HashMap<>();
      map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
      map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
      map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
      map.put("name", mEtTrainingName.getText().toString().trim());
      map.put("price", mEtTrainingPrice.getText().toString().trim());
      map.put("curriculumNum", mEtTrainingNumber.getText().toString().trim());
      map.put("headImage", url);
      map.put("infoImage", urlDetails);
      String s = JSON.toJSONString(map);
      mRequest.requestWithDialog(ServiceInject.personalService.insertUserToolCollection(FormUtil.transitionRequest(s)), new OnResponseErrorListener<QyCollectMoneyTrainningBean>() {
        @Override
        public void onResponse(final QyCollectMoneyTrainningBean bean) {
          closeLoadingDialog();
          EventBus.getDefault().post("", "qy_update_tool");
          // Mode 0 ends with a toast and finish(). Mode 1 keeps the screen open, and the new
          // listeners replace the create handlers, so any further tap only toasts instead of
          // sending a second create.
          if (QyCollectMoneyTrainningActivity.this.createMode == 0) {
           ToastUtils.showShort("创建培训成功");
            finish();
          } else {

            mTvButtonOne.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                ToastUtils.showShort("您已创建培训,无法继续创建");
              }
            });
            mTvButtonTwo.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                ToastUtils.showShort("您已创建培训,无法继续创建");
              }
            });

            //0 没充过，1充过
            if (TasksLocalDataSource.getVipState().equals("1")) {
              // The share sheet links to the share base URL plus "activity/cuCollectTool?id=" and
              // the new record's id, using its name and cover as title and thumbnail. The WeChat
              // and Moments options differ only in the platform passed.
              View inflate = LayoutInflater.from(QyCollectMoneyTrainningActivity.this).inflate(R.layout.dialog_bottom_share_wx, null);
              ButtomDialogView dialogView=new ButtomDialogView(QyCollectMoneyTrainningActivity.this,inflate,true);
              inflate.findViewById(R.id.line_wechat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  shareCustomizeWeb(QyCollectMoneyTrainningActivity.this, SHARE_MEDIA.WEIXIN, ConstantUrl.getShareUrl() + "activity/cuCollectTool?id=" + bean.getId(),
                      bean.getName(), "成长之路，从这里开始", TasksLocalDataSource.getImageDomain() + bean.getHeadImage(),
                      R.drawable.defult_head, QyCollectMoneyTrainningActivity.this);
                  dialogView.dismiss();
                }
              });
              inflate.findViewById(R.id.line_wxcircle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  shareCustomizeWeb(QyCollectMoneyTrainningActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, ConstantUrl.getShareUrl() + "activity/cuCollectTool?id=" + bean.getId(),
                      bean.getName(), "成长之路，从这里开始", TasksLocalDataSource.getImageDomain() + bean.getHeadImage(),
                      R.drawable.defult_head, QyCollectMoneyTrainningActivity.this);
                  dialogView.dismiss();
                }
              });
              // Cancel closes the sheet and the screen. The two share options leave finishing to
              // shareCustomizeWeb's callbacks.
              inflate.findViewById(R.id.line_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  dialogView.dismiss();
                  finish();
                }
              });
              dialogView.show();
            } else {
              // A user without the recharged state gets a dialog that back cannot dismiss. "去充值"
              // routes to the VIP page when logged in and to the login guide otherwise, while "取消"
              // only closes the dialog; neither button finishes this screen.
              AlertDialog.Builder builder = new AlertDialog.Builder(QyCollectMoneyTrainningActivity.this);
              builder.setMessage("是否充值会员");
              builder.setNegativeButton("取消", null);
              builder.setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  if (TasksLocalDataSource.getLoginState()) {
                    ARouterUtil.goActivity("/vip/qywkvip");
                  } else {
                    ARouterUtil.goActivity("/login/guide");
                  }
                }
              });
              builder.setCancelable(false);
              builder.show();
            }
          }

        }

        @Override
        public void onError(int i, String s) {
          closeLoadingDialog();
        }
      }, false);
    }

  }

  /**
   * 修改培训请求
   */
  private void updateDatas() {
    if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
      showLoadingDialog();
      Map<String, Object> map = new HashMap<>();
      map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
      map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
      map.put("id", historyData.getId() + "");
      map.put("name", mEtTrainingName.getText().toString().trim());
      map.put("price", mEtTrainingPrice.getText().toString().trim());
      map.put("curriculumNum", mEtTrainingNumber.getText().toString().trim());
      map.put("headImage", url);
      map.put("infoImage", urlDetails);
      //修改培训接口
      map.put("status", "1");
      String s = JSON.toJSONString(map);
      mRequest.requestWithDialog(ServiceInject.personalService.updateUserToolCollection(FormUtil.transitionRequest(s)), new OnResponseErrorListener<String>() {
        @Override
        public void onResponse(final String bean) {
          closeLoadingDialog();
          EventBus.getDefault().post("", "qy_update_tool");
          //显示成功提示框
          View inflate = LayoutInflater.from(QyCollectMoneyTrainningActivity.this).inflate(R.layout.base_dialog_ok, null);
          CenterMatchParentDialogView dialogView=new CenterMatchParentDialogView(QyCollectMoneyTrainningActivity.this,inflate,true);
          dialogView.show();
          handler.sendEmptyMessageDelayed(200, 1000);
        }

        @Override
        public void onError(int i, String s) {
          closeLoadingDialog();
        }
      }, false);
    }

  }

  /**
   * Deletes the edited record by sending only the user, token and record id with status "2" to the
   * update endpoint. Success closes any open history-detail activity as well as this one.
   */
  private void deleteData() {
    if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
      showLoadingDialog();
      Map<String, Object> map = new HashMap<>();
      map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
      map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
      map.put("id", historyData.getId() + "");
      //删除培训
      map.put("status", "2");
      String s = JSON.toJSONString(map);
      mRequest.requestWithDialog(ServiceInject.personalService.updateUserToolCollection(FormUtil.transitionRequest(s)), new OnResponseErrorListener<String>() {
        @Override
        public void onResponse(final String bean) {
          closeLoadingDialog();
          EventBus.getDefault().post("", "qy_update_tool");
          ToastUtils.showShort("删除成功");
          // The deleted period's detail page closes too, so the user lands back on the list.
          ActivityUtils.finishActivity(QyCollectMoneyHistoryRecordDetailActivity.class);
          finish();
        }

        @Override
        public void onError(int i, String s) {
          closeLoadingDialog();
        }
      }, false);
    }
  }

  /**
   * Shares a web link with a title, description and thumbnail. The thumbnail uses the drawable
   * resId when imgUrl is empty and the remote image otherwise. The url parameter hides the field
   * of the same name inside this method. Result, error and cancel all finish the screen, and
   * context is used only for the success and cancel toasts.
   */
  public void shareCustomizeWeb(Activity activity, SHARE_MEDIA media, String url, String title, String content, String imgUrl, int resId, Context context) {
    UMWeb web = new UMWeb(url);
    web.setTitle(title);//标题
    web.setDescription(content);//描述
    if (TextUtils.isEmpty(imgUrl)) {
      web.setThumb(new UMImage(activity, resId));
    } else {
      web.setThumb(new UMImage(activity, imgUrl));
    }

    new ShareAction(activity)
        .setPlatform(media)
        .withMedia(web)
        .setCallback(new UMShareListener() {
          @Override
          public void onStart(SHARE_MEDIA share_media) {

          }

          @Override
          public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
            finish();
          }

          @Override
          public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            finish();
          }

          @Override
          public void onCancel(SHARE_MEDIA share_media) {
            finish();
            Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
          }
        }).share();
  }

  /**
   * Finishes the screen when message 200 arrives, which updateDatas queues one second after
   * showing its success dialog. Any other message is ignored but still reported as handled.
   */
  private Handler handler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case 200:
          finish();
          break;
      }
      return true;
    }
  });
}
