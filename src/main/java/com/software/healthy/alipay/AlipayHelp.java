/*
 * Takes a payment request from a Bundle, builds and signs an Alipay order string on a worker
 * thread, runs the SDK payment, and reports the outcome to a callback as JSON. onAlipay stores the
 * config and posts message 0 after one second. The handler then starts AlipayThread, which parses
 * the config into the member fields, builds and signs the order, calls PayTask.pay, and posts
 * message 100 with the outcome. The handler passes message 100 to onPayResult, which calls the
 * callback. The config and order fields are shared between the caller's thread and the worker
 * thread.
 */
package com.software.healthy.alipay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AlipayHelp {
    /**
     * Receives either a JSON object with a boolean "result" and an optional "msg", or the plain
     * string "fail".
     */
    public interface IAlipayResult {
        void onAlipayResult(String result);
    }

    String m_szConfig = "";
    String m_szPartner = "";
    String m_szSeller = "";
    String m_szRSAPrivate = "";
    String m_szUrlNotify = "";
    String m_szUrlReturn = "";
    String m_szName = "";
    String m_szDescribe = "";
    String m_szPrice = "";
    String m_szOrder = "";

    IAlipayResult m_IAlipayResult;
    /**
     * The m_Handler field initializer runs during construction with the no-argument Handler
     * constructor, so the constructing thread needs a Looper, and the handler's messages run on
     * that thread.
     */
    public AlipayHelp(IAlipayResult result){
        m_IAlipayResult = result;
    }
    /**
     * A null bundle and a missing or empty "config" both post the same error as message 100 with
     * arg1 -1, one second later.
     */
    public void onAlipay(Bundle bundle){
        if(bundle != null){
            m_szConfig = bundle.getString("config");

            if (m_szConfig != null && ! m_szConfig.equals("")) {
                m_Handler.sendMessageDelayed(m_Handler.obtainMessage(0), 1000);
            }
            else {
                m_Handler.sendMessageDelayed(m_Handler.obtainMessage(100, -1, 0, "参数错误"), 1000);
            }
        }
        else {
            m_Handler.sendMessageDelayed(m_Handler.obtainMessage(100, -1, 0, "参数错误"), 1000);
        }
    }

    /**
     * For example, "succeed" gives {"result":true}, null or "" gives result false with a fixed
     * message, and any other text becomes "msg".
     */
    private void onPayResult(String result){
        String ret = "fail";
        try {
            JSONObject jsonObject = new JSONObject();
            if(result != null && result.equals("succeed")){
                jsonObject.put("result", true);
            }
            else {
                jsonObject.put("result", false);
                if(result == null || result.equals("")){
                    jsonObject.put("msg", "支付失败，未知原因！");
                }
                else {
                    jsonObject.put("msg", result);
                }
            }
            ret = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            ret = "fail";
        }
        finally {
            // The finally block means the callback fires exactly once per call, with "fail" if
            // building the JSON throws.
            m_IAlipayResult.onAlipayResult(ret);
        }
    }

    Handler m_Handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 0 starts the payment thread. Message 100 carries an outcome, where arg1 0
            // means success and any other arg1 means failure with obj as the text.
            switch (msg.what) {
                case 0: {
                    new AlipayThread().start();
                }
                break;
                case 100: {
                    if(msg.arg1 == 0){
                        onPayResult("succeed");
                    }
                    else {
                        // A null obj reaches onPayResult as null, which selects the default
                        // failure message.
                        String result = msg.obj != null ? msg.obj.toString() : null;
                        onPayResult(result);
                    }
                }
                break;
            }
        }
    };

    class AlipayThread extends Thread {
        public void run() {
            JSONObject jsonObject = null;
            try {
                // Any of the nine keys missing or not readable as a string throws here, so no
                // order is built and an error message is posted instead.
                jsonObject = new JSONObject(m_szConfig);
                m_szPartner = jsonObject.getString("partner");
                m_szSeller = jsonObject.getString("seller");
                m_szRSAPrivate = jsonObject.getString("payKey");
                m_szUrlNotify = jsonObject.getString("callbackurl");
                m_szUrlReturn = jsonObject.getString("returnshowurl");
                m_szName = jsonObject.getString("name");
                m_szDescribe = jsonObject.getString("describe");
                m_szPrice = jsonObject.getString("price");
                m_szOrder = jsonObject.getString("order");
            } catch (JSONException e) {
                e.printStackTrace();
                m_Handler.obtainMessage(100, -1, 0, "参数读取失败！")
                        .sendToTarget();
                return;
            }

            // create the order info. 创建订单信息
            String orderInfo = "partner=\"" + m_szPartner + "\"";

            orderInfo += "&seller_id=\"" + m_szSeller + "\"";

            orderInfo += "&out_trade_no=\"" + m_szOrder + "\"";

            orderInfo += "&subject=\"" + m_szName + "\"";

            orderInfo += "&body=\"" + m_szDescribe + "\"";

            orderInfo += "&total_fee=\"" + m_szPrice + "\"";

            orderInfo += "&notify_url=\"" + m_szUrlNotify + "\"";

            orderInfo += "&service=\"mobile.securitypay.pay\"";

            orderInfo += "&payment_type=\"1\"";

            orderInfo += "&_input_charset=\"utf-8\"";

            orderInfo += "&it_b_pay=\"30m\"";

            orderInfo += "&return_url=\"m.alipay.com\"";

            Log.e("AlipayHelp", orderInfo);

            /**
             * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥泄露在代码中！
             */
            String sign = SignUtils.sign(orderInfo, m_szRSAPrivate);
            // The signature is computed over the exact orderInfo text, so the string must not
            // change after signing. Only the signature is URL-encoded; orderInfo is appended
            // unencoded.
            try {
                /**
                 * 仅需对sign 做URL编码
                 */
                sign = URLEncoder.encode(sign, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                m_Handler.obtainMessage(100, -1, 0, "订单编码失败！")
                        .sendToTarget();
                return;
            }

            /**
             * 完整的符合支付宝参数规范的订单信息
             */
            final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

            // 构造PayTask 对象
            PayTask alipay = new PayTask(AppActivity.getAppInstance());
            // 调用支付接口，获取支付结果
            String result = alipay.pay(payInfo, true);
            Log.e("AlipayHelp", result);
            // PayTask.pay runs on this worker thread, and its raw result string is parsed by
            // PayResult to extract resultStatus.
            PayResult payResult = new PayResult(result);
            // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
            String resultInfo = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultInfo, "9000")) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                m_Handler.obtainMessage(100, 0, 0, "支付成功")
                        .sendToTarget();
            }
            else {
                // 判断resultStatus 为非“9000”则代表可能支付失败
                // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                if (TextUtils.equals(resultInfo, "8000")) {
                    // Status "8000" is reported with arg1 -1, so the callback sees result false
                    // even though confirmation is still pending.
                    m_Handler.obtainMessage(100, -1, 0, "支付结果确认中")
                            .sendToTarget();
                }
                else {
                    // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                    m_Handler.obtainMessage(100, -1, 0, "支付失败")
                            .sendToTarget();
                }
            }
        }
    }

		/**
		 * get the sign type we use. 获取签名方式
		 */
    private String getSignType() {
        // This is appended after the sign pair and is not part of the signed text.
        return "sign_type=\"RSA\"";
    }
}
