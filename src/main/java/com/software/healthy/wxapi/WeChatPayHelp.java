/*
 * Runs a WeChat payment from an order JSON and reports the outcome to a callback as a JSON string.
 * onWechatPay stores the order and posts WECHAT_PAYSTART after a one-second delay. The Handler
 * then parses the order on a worker thread, which posts the built PayReq back as WECHAT_PAYTHREAD
 * so that sendReq runs on the Handler's thread. The payment outcome arrives later through the
 * static sendMessage as WECHAT_PAYEVENT. Both failures and the final outcome are reported through
 * OnPayResult.
 */
package com.software.healthy.wxapi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPayHelp
{
	IWXAPI						m_Api				= null;

	IWeChatPayResult			m_IWeChatPayResult;

	/**
	 * Raw order JSON from the last onWechatPay call; the worker thread reads it later.
	 */
	private String				m_szOrder;

	final static int			WECHAT_PAYEVENT		= 1000;								// 支付回调消息
	private final static int	WECHAT_PAYSTART		= 1;								// 开始支付消息
	private final static int	WECHAT_PAYTHREAD	= 2;								// 开始微信支付

	static WeChatPayHelp		instance;

	Handler						m_Handler			= new Handler() {

														@Override
														public void handleMessage(Message msg) {
															switch (msg.what) {
																case WECHAT_PAYEVENT:
																	// Here arg1 is the WeChat errCode.
																	if (msg.arg1 == BaseResp.ErrCode.ERR_OK) {
																		OnPayResult("succeed");
																	}
																	else if (msg.arg1 == BaseResp.ErrCode.ERR_USER_CANCEL) {
																		OnPayResult("用户取消");
																	}
																	else {
																		// Other error codes report obj as the message. A
																		// null obj falls back to the default failure text in
																		// OnPayResult.
																		OnPayResult((String) msg.obj);
																	}
																	break;
																case WECHAT_PAYSTART:
																	onWeChatPayByThread();
																	break;
																case WECHAT_PAYTHREAD:
																	PayReq req = (PayReq) msg.obj;
																	// 拉起微信支付
																	m_Api.registerApp(Constants.WX_AppID);
																	if (!m_Api.sendReq(req)) {
																		// Only a refused sendReq is reported here; an
																		// accepted request waits for WECHAT_PAYEVENT.
																		OnPayResult(null);
																	}
																	break;
																// -1 is posted when the Bundle is missing or the
																// order cannot be parsed, and it reports a generic
																// failure.
																case -1:
																	OnPayResult(null);
																	break;
																default:
																	break;
															}
														}
													};

	public interface IWeChatPayResult
	{
		public void onWeChatPayResult(String result);
	}

	/**
	 * flag becomes what and the WeChat errCode goes in arg1. Calls made before any helper exists
	 * are dropped.
	 */
	public static void sendMessage(int flag, int what, int arg2, Object obj) {
		if (instance != null) {
			instance.m_Handler.obtainMessage(flag, what, arg2, obj).sendToTarget();
		}
	}

	public WeChatPayHelp(Context context, IWeChatPayResult callBack) {
		m_IWeChatPayResult = callBack;
		m_Api = WXAPIFactory.createWXAPI(context, Constants.WX_AppID);
		m_Api.registerApp(Constants.WX_AppID);
		instance = this;
	}

	public void onWechatPay(Bundle params) {
		if (params != null) {
			// A missing order key yields an empty string. new JSONObject then throws on it in the
			// worker, so the attempt ends as the -1 failure.
			m_szOrder = params.getString("order", "");
			m_Handler.sendMessageDelayed(m_Handler.obtainMessage(WECHAT_PAYSTART), 1000);
		}
		else {
			m_Handler.sendMessageDelayed(m_Handler.obtainMessage(-1), 1000);
		}
	}

	private void onWeChatPayByThread() {
		new Thread() {

			@Override
			public void run() {

				PayReq req = new PayReq();

				try {
					// getString throws if any of appid, partnerid, prepayid, package, noncestr,
					// timestamp or sign is missing, so a request is only built when all seven are
					// present.
					JSONObject json = new JSONObject(m_szOrder);
					req.appId = json.getString("appid");
					req.partnerId = json.getString("partnerid");
					req.prepayId = json.getString("prepayid");
					req.packageValue = json.getString("package");
					req.nonceStr = json.getString("noncestr");
					req.timeStamp = json.getString("timestamp");
					req.sign = json.getString("sign");

					// The request is handed back to the Handler and is not sent from this worker
					// thread.
					m_Handler.obtainMessage(WECHAT_PAYTHREAD, req).sendToTarget();

				} catch (Exception e) {
					e.printStackTrace();
					m_Handler.obtainMessage(-1).sendToTarget();
				}
			}
		}.start();
	}

	public void OnPayResult(String result) {
		JSONObject datas = new JSONObject();

		String message = "fail";

		try {
			// Only the exact string "succeed" counts as success and gives {"result":true}.
			// Anything else gives {"result":false,"msg":...}; for example, null becomes the
			// default unknown-failure text.
			if (result != null && result.equals("succeed")) {
				datas.put("result", true);
			}
			else {
				datas.put("result", false);
				if (result == null || result.equals("")) {
					result = "支付失败，未知原因！";
				}

				datas.put("msg", result);
			}

			message = datas.toString();
		} catch (JSONException e) {
			e.printStackTrace();

		} finally {
			// The finally block makes the callback fire even when building the JSON failed; in
			// that case it receives "fail".
			m_IWeChatPayResult.onWeChatPayResult(message);
		}
	}
}
