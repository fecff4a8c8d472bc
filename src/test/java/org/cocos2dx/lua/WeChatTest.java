/*
 * Runs AppActivity's WeChat login, pay and share calls while no WeChat app is installed. Each call
 * first reports its failure to lua(id), and the test then plays WeChat's later answers by calling
 * onResp on WXEntryActivity or WXPayEntryActivity. Each answer's result is read at the next index.
 * start() launches the app and calls onInitWXInfo before every test. The last two tests check the
 * back key on the entry screen and the SDK's reaction to WeChat's refresh broadcast.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.software.healthy.wxapi.WXEntryActivity;
import com.software.healthy.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** WeChat login, pay, share and registration through the real OpenSDK, with no WeChat app here. */
public class WeChatTest extends LaunchedApp {

    @Before
    public void start() {
        launch();
        AppActivity.onInitWXInfo("secret", "wx0123456789");
    }

    /**
     * onResp is called directly on a freshly created WXEntryActivity, so no WeChat intent or SDK
     * dispatch is involved.
     */
    private static void answer(BaseResp resp) {
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        idle(0);
    }

    private static void payAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
        idle(0);
    }

    @Test
    public void loginWithoutWeChatThenWeChatsAnswers() {
        AppActivity.onWeChatLogon(11);
        idle(0);
        assertEquals("{\"result\":false,\"msg\":\"未找到微信客户端！\"}", lua(11).get(0));
        assertTrue(released(11));

        // The login already reported and released id 11, yet each later answer still adds the next
        // string to lua(11), at index 1, 2 and 3.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "c0de";
        answer(resp);
        assertEquals("{\"result\":true,\"code\":\"c0de\"}", lua(11).get(1));
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(resp);
        assertEquals("{\"result\":false,\"msg\":\"用户取消\"}", lua(11).get(2));
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        answer(resp);
        assertEquals("{\"result\":false,\"msg\":\"授权失败\"}", lua(11).get(3));
    }

    @Test
    public void payWithoutWeChatThenThePayEntryAnswers() throws Exception {
        // Even a complete order fails with no WeChat app, giving the same message as the one-key
        // order below.
        AppActivity.onWeChatPay(21, "{\"appid\":\"wx0123456789\",\"partnerid\":\"p\",\"prepayid\":\"wx1\","
                + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
        assertEquals("{\"result\":false,\"msg\":\"支付失败，未知原因！\"}", awaitLua(21, 1));

        // The pay entry maps errCode 0 to {"result":true} and -2 to a user-cancel message.
        payAnswer(0);
        assertEquals("{\"result\":true}", lua(21).get(1));
        payAnswer(-2);
        assertEquals("{\"result\":false,\"msg\":\"用户取消\"}", lua(21).get(2));
    }

    @Test
    public void anOrderMissingAKeyFails() throws Exception {
        AppActivity.onWeChatPay(22, "{\"appid\":\"wx0123456789\"}");
        assertEquals("{\"result\":false,\"msg\":\"支付失败，未知原因！\"}", awaitLua(22, 1));
        assertTrue(released(22));
    }

    @Test
    public void shareWithoutWeChatThenWeChatsAnswers() {
        AppActivity.onWeChatShare(31, 0, 0, "title", "desc", "http://www.vendor.example/room", "", 10);
        // The not-installed text for a share is read only after idle(1500), not idle(0) as
        // elsewhere.
        idle(1500);
        assertEquals("微信未安装！", lua(31).get(0));

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        answer(resp);
        assertEquals("succeed", lua(31).get(1));
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(resp);
        assertEquals("用户取消", lua(31).get(2));
    }

    @Test
    public void backLeavesTheEntryScreen() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // Both DOWN and UP are needed, because Activity starts tracking BACK on key down and calls
        // onBackPressed on the matching key up.
        entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void weChatsBroadcastReachesAppRegister() {
        // The test passes if any log line under the SDK's tag starts with "register app"; |= keeps
        // the flag true once found.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        idle(0);
        boolean registered = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            registered |= item.msg.startsWith("register app");
        }
        assertTrue(registered);
    }
}
