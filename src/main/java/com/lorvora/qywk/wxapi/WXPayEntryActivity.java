/*
 * Receives WeChat Pay results and completes the in-app flow that started the payment. onCreate()
 * creates the WeChat API object and hands it the launching intent, which leads to onResp(), where
 * only pay responses are handled. The static Constant.WX_PAY_ACTIVITY_TYPE picks the follow-up. It
 * may close pay screens, open a result or course page, post an EventBus message, or send a tip
 * message over the live-room WebSocket. The activity registers with EventBus in onCreate() and
 * unregisters in onDestroy().
 */
package com.lorvora.qywk.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorvora.lib.content.Constant;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.web_socket.StudentWebSocketClient;
import com.lorvora.module_home.activity.AuditionCurriculumConfirmPayActivity;
import com.lorvora.module_home.activity.ColumnPayActivity;
import com.lorvora.module_home.activity.CurriculumPayActivity;
import com.lorvora.module_home.activity.HomeRecordingActivity;
import com.lorvora.module_personal.activity.YuYueRealApproveActivity;
import com.lorvora.module_ticket.activity.TicketApplyActivity;
import com.lorvora.module_ticket.activity.TicketPayResultActivity;
import com.lorvora.module_ticket.activity.TicketSignUpActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate() and used only there, to handle the launching intent.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent parses the intent and delivers its content to onReq() or onResp() of this
        // handler.
        api.handleIntent(getIntent(), this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp BaseResp) {

        // Responses of other types are ignored and leave the activity open.
        if (BaseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 is success, -1 a general error and -2 a cancellation by the user. Any
            // other code matches no case, so no toast is shown and finish() isn't called.
            switch (BaseResp.errCode) {
                case 0:
                    ToastUtils.showShort("支付成功");
                    // Types 1 to 7 each pick one follow-up; any other type only shows the toast
                    // and finishes.
                    if (1 == Constant.WX_PAY_ACTIVITY_TYPE) {
                        //专栏
                        ActivityUtils.finishActivity(ColumnPayActivity.class);
                    } else if (2 == Constant.WX_PAY_ACTIVITY_TYPE) {
                        //单课
                        ActivityUtils.finishActivity(CurriculumPayActivity.class);
                    } else if (3 == Constant.WX_PAY_ACTIVITY_TYPE) {
                        //购买试听课
                        ActivityUtils.finishActivity(AuditionCurriculumConfirmPayActivity.class);
                        // Type 3 closes the confirm screen, then opens the recording screen for
                        // the course held in Constant.PAY_CURRICULUM_ID.
                        Intent intent = new Intent(this, HomeRecordingActivity.class);
                        intent.putExtra("curriculumId", Constant.PAY_CURRICULUM_ID);
                        startActivity(intent);
                    } else if (4 == Constant.WX_PAY_ACTIVITY_TYPE) {
                        //支付svip
                        EventBus.getDefault().post("", "super_vip");
                    } else if (5 == Constant.WX_PAY_ACTIVITY_TYPE) {
                        //支付课前预约
                        ActivityUtils.finishActivity(YuYueRealApproveActivity.class);
                        // Both posts carry an empty string, so only the tag selects which
                        // subscribers receive them.
                        EventBus.getDefault().post("", "personal_fragment");
                    } else if (6 == Constant.WX_PAY_ACTIVITY_TYPE) {
                        //直播打赏微信
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // Builds the tip message for the live room: role, code, user id, room
                            // id, token and a display line.
                            jsonObject.put("role", "2");
                            jsonObject.put("code", "412");
                            jsonObject.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                            jsonObject.put("roomId", Constant.living_id);
                            jsonObject.put("token", TasksLocalDataSource.getPersonalInfo().getTokenId());
                            String userMsg = TasksLocalDataSource.getPersonalInfo().getUser().getNickname();
                            // Nicknames longer than five characters keep only their first six
                            // characters, followed by "..." (for example, an eight-character name
                            // becomes its first six characters plus "...").
                            if (userMsg.length() > 5) {
                                userMsg = userMsg.substring(0, 6);
                                jsonObject.put("content", userMsg + "..." + "打赏" + Constant.living_wx_money + "微币");
                            } else {
                                jsonObject.put("content", userMsg + "打赏" + Constant.living_wx_money + "微币");
                            }
                        } catch (JSONException e) {
                            // A JSON failure is only printed, and the object is still sent below.
                            e.printStackTrace();
                        }
                        // Sent through the shared StudentWebSocketClient instance obtained with
                        // the application context.
                        StudentWebSocketClient.getInstance(getApplicationContext()).send(jsonObject.toString());
                    } else if (7 == Constant.WX_PAY_ACTIVITY_TYPE) {
                        //发票
                        ActivityUtils.finishActivity(TicketSignUpActivity.class);
                        ActivityUtils.finishActivity(TicketApplyActivity.class);
                        //跳转到申请结果成功页面
                        Intent intent = new Intent(this, TicketPayResultActivity.class);
                        // TicketPayResultActivity gets "1" here and "0" on the failure paths
                        // below.
                        intent.putExtra("resultStr", "1");
                        startActivity(intent);
                    }
                    // Every handled pay result ends by closing this activity, after starting any
                    // screen its branch opens.
                    finish();
                    break;
                case -1:
                    if (5 == Constant.WX_PAY_ACTIVITY_TYPE) {
                        // On failure, type 5 clears Constant.APPROVE_PAY_ID, while type 7 opens
                        // the invoice result page with "0".
                        Constant.APPROVE_PAY_ID = "";
                    } else if (7 == Constant.WX_PAY_ACTIVITY_TYPE) {
                        //跳转到申请结果失败页面
                        Intent intent = new Intent(this, TicketPayResultActivity.class);
                        intent.putExtra("resultStr", "0");
                        startActivity(intent);
                    }
                    ToastUtils.showShort("服务器繁忙，请稍后再试");
                    finish();
                    break;
                case -2:
                    // A cancellation gets the same cleanup as an error; only the toast text
                    // differs.
                    if (5 == Constant.WX_PAY_ACTIVITY_TYPE) {
                        Constant.APPROVE_PAY_ID = "";
                    } else if (7 == Constant.WX_PAY_ACTIVITY_TYPE) {
                        //跳转到申请结果失败页面
                        Intent intent = new Intent(this, TicketPayResultActivity.class);
                        intent.putExtra("resultStr", "0");
                        startActivity(intent);
                    }
                    ToastUtils.showShort("用户取消支付，支付失败");
                    finish();
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate(), so EventBus keeps no reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
