/*
 * Plays WeChat's side of a payment under Robolectric and checks what the entry activity does next
 * for each payment type. wechatAnswers sets the type in Constant, packs a PayResp with the given
 * error code into a bundle, and sends it through the SDK's sender to WXPayEntryActivity, which
 * must then be finishing. The tests read the follow-up either as the next started activity or as
 * the next started intent. They also check shared Constant fields that are set before a send or
 * cleared by the activity.
 */
package com.lorvora.qywk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorvora.backend.Backend;
import com.lorvora.host.Host;
import com.lorvora.lib.content.Constant;
import com.lorvora.module_home.activity.HomeRecordingActivity;
import com.lorvora.module_ticket.activity.TicketPayResultActivity;
import com.lorvora.qywk.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat's pay result, handed to WXPayEntryActivity, leads to each payment type's follow-up. */
@RunWith(RobolectricTestRunner.class)
public class WxPayResultTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Host.backend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * The host playing WeChat after a payment: it sends the pay response to the app's entry
     * activity as WeChat does (the SDK's own sender, with its checksum and token), then the
     * activity runs.
     */
    private static Activity wechatAnswers(int type, int errCode) throws Exception {
        // The type is a static field, so it must be set before the response is sent, and it stays
        // set until a later call overwrites it.
        Constant.WX_PAY_ACTIVITY_TYPE = type;
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx_prepay_1";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token is put in the bundle and in args with the same value, alongside the response
        // fields written by toBundle.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        args.token = "com.tencent.mm.openapi.token";
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Activity entry = Host.next();
        assertTrue(entry instanceof WXPayEntryActivity);
        // The entry activity only relays the result, so it is expected to be finishing at once.
        assertTrue(entry.isFinishing());
        return entry;
    }

    /**
     * Reads the next started intent without building its activity, which suits checks by class
     * name and checks that nothing started.
     */
    private static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aPaidOrderLeadsToItsTypesFollowUp() throws Exception {
        // Type 3 takes the curriculum id from Constant, so it is set before the send and expected
        // back as the curriculumId extra.
        Constant.PAY_CURRICULUM_ID = "201";
        wechatAnswers(3, 0);
        Intent lesson = nextIntent();
        assertEquals(HomeRecordingActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("201", lesson.getStringExtra("curriculumId"));

        wechatAnswers(7, 0);
        Activity result = Host.next();
        assertTrue(result instanceof TicketPayResultActivity);
        // The ticket result screen gets resultStr 1 for errCode 0 and 0 for a failure, as the next
        // test shows.
        assertEquals("1", result.getIntent().getStringExtra("resultStr"));

        // Column purchase: the pay screen is closed, nothing new opens.
        wechatAnswers(1, 0);
        assertNull(nextIntent());
    }

    @Test
    public void aFailedOrCancelledPaymentTakesTheFailureBranch() throws Exception {
        wechatAnswers(7, -1);
        Activity result = Host.next();
        assertTrue(result instanceof TicketPayResultActivity);
        assertEquals("0", result.getIntent().getStringExtra("resultStr"));

        for (int errCode : new int[] {-1, -2}) {
            // The id is set again before each try, so an empty value afterwards shows that this
            // run cleared it, for both errCode -1 and -2, and no screen starts for type 5.
            Constant.APPROVE_PAY_ID = "approve_1";
            wechatAnswers(5, errCode);
            assertEquals("", Constant.APPROVE_PAY_ID);
            assertNull(nextIntent());
        }
    }
}
