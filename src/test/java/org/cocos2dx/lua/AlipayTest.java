/*
 * Drives Alipay payment through AppActivity.onAliPayPay with a Lua handle and a JSON config, then
 * reads the reply Lua received. Each test gets a new 1024-bit RSA key pair, and its private key
 * goes into the config as Base64. PayTask.setAnswer sets the payment answer per test, and the
 * @After method clears it so no answer carries into the next test.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.software.healthy.alipay.SignUtils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Alipay pay: the order is built and signed by the project and answered by the billing stand-in. */
public class AlipayTest extends LaunchedApp {
    private KeyPair keys;
    private JSONObject config;

    @Before
    public void start() throws Exception {
        launch();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        config = new JSONObject().put("partner", "2088000000000000").put("seller", "pay@vendor.example")
                .put("payKey", Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.DEFAULT))
                .put("callbackurl", "http://www.vendor.example/notify").put("returnshowurl", "m.vendor.example")
                .put("name", "房卡").put("describe", "10张房卡").put("price", "0.01").put("order", "A0001");
    }

    @After
    public void unpaid() {
        // A null answer is the state the unpaid-order test relies on.
        PayTask.setAnswer(null);
    }

    private static String pay(int handle, String config) throws Exception {
        AppActivity.onAliPayPay(handle, config);
        // Waits until the handle has received one value; returns null if none arrived in time.
        return awaitLua(handle, 1);
    }

    @Test
    public void anUnpaidOrderReachesLuaAsAFailure() throws Exception {
        // With no answer set, Lua gets a failure message and the handle is released.
        assertEquals("{\"result\":false,\"msg\":\"支付失败\"}", pay(41, config.toString()));
        assertTrue(released(41));
    }

    @Test
    public void paidAndConfirmingAnswers() throws Exception {
        // A resultStatus of 9000 yields result true; 8000 yields false with the
        // pending-confirmation message.
        PayTask.setAnswer("resultStatus={9000};memo={};result={success=\"true\"}");
        assertEquals("{\"result\":true}", pay(42, config.toString()));
        PayTask.setAnswer("resultStatus={8000};memo={};result={}");
        assertEquals("{\"result\":false,\"msg\":\"支付结果确认中\"}", pay(43, config.toString()));
    }

    @Test
    public void aBadConfigIsRefused() throws Exception {
        // A config missing its order field is refused with the parameter-read message, while an
        // empty string is refused with the parameter-error message.
        config.remove("order");
        assertEquals("{\"result\":false,\"msg\":\"参数读取失败！\"}", pay(44, config.toString()));
        assertEquals("{\"result\":false,\"msg\":\"参数错误\"}", pay(45, ""));
    }

    @Test
    public void theSignatureVerifiesWithThePublicKey() throws Exception {
        String order = "partner=\"2088000000000000\"&out_trade_no=\"A0001\"";
        // The signature is checked with the public half of the same key pair, which shows that
        // sign accepts the Base64 PKCS#8 key produced in setup.
        String sign = SignUtils.sign(order, config.getString("payKey"));
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(keys.getPublic());
        verifier.update(order.getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64.decode(sign, Base64.DEFAULT)));
    }
}
