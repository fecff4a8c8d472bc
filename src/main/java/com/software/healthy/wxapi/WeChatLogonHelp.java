/*
 * Starts a WeChat authorization request and turns the answer into a JSON string for a callback.
 * onAndroidWXLogon sends the SendAuth request, and the reply arrives later through the static
 * sendMessage, which posts to the most recently constructed instance's Handler. On success the
 * Handler builds {"result":true,"code":...}. Every failure goes through OnLogonResult, which posts
 * a WECHAT_INFO message carrying {"result":false,"msg":...} back to the same Handler, and that
 * message is what reaches the callback.
 */
package com.software.healthy.wxapi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatLogonHelp
{
	final static int			WX_LOGON	= 1;
	private final static int	WECHAT_INFO	= 100;

	IWXAPI						m_WXApi		= null;

	IWeChatLogonResult			m_ResultCallBack;

	private String				m_szCode;

	static WeChatLogonHelp		instance;

	/**
	 * Because it uses the no-argument Handler constructor, this Handler runs on the looper of the
	 * thread that constructs the helper, so callbacks fire there and not on the sending thread.
	 */
	Handler						m_Handler	= new Handler() {

												@Override
												public void handleMessage(Message msg) {
													switch (msg.what) {
														case WX_LOGON:
															// arg1 carries the WeChat errCode. Only the ERR_OK
															// branch reads obj, and it calls toString on it, so
															// obj must be non-null in that case.
															if (msg.arg1 == BaseResp.ErrCode.ERR_OK) {
																m_szCode = msg.obj.toString();
																JSONObject datas = new JSONObject();
																try {
																	datas.put("result", true);
																	datas.put("code", m_szCode);
																	if (m_ResultCallBack != null) {
																		m_ResultCallBack.onWeChatLogonResult(datas.toString());
																	}
																} catch (JSONException e) {
																	e.printStackTrace();
																	OnLogonResult("授权失败");
																}
															}
															else if (msg.arg1 == BaseResp.ErrCode.ERR_USER_CANCEL) {
																OnLogonResult("用户取消");
															}
															else if (msg.arg1 == BaseResp.ErrCode.ERR_AUTH_DENIED) {
																OnLogonResult("授权失败");
															}
															else {
																OnLogonResult("授权失败");
															}

															break;
														case WECHAT_INFO:
															String szResult = null;
															// A null obj reaches the callback as a null result
															// instead of failing.
															if (msg.obj != null) {
																szResult = msg.obj.toString();
															}
															if (m_ResultCallBack != null) {
																m_ResultCallBack.onWeChatLogonResult(szResult);
															}
															break;
														default:
															break;
													}
												}
											};

	public interface IWeChatLogonResult
	{
		public void onWeChatLogonResult(String result);
	}

	/**
	 * flag becomes Message.what and the second argument becomes arg1, which the Handler reads as
	 * the errCode. Nothing is posted while no helper has been constructed.
	 */
	public static void sendMessage(int flag, int what, int arg2, Object obj) {
		if (instance != null) {
			instance.m_Handler.obtainMessage(flag, what, arg2, obj).sendToTarget();
		}
	}

	public WeChatLogonHelp(Context context, IWeChatLogonResult callBack) {
		m_WXApi = WXAPIFactory.createWXAPI(context, Constants.WX_AppID);
		m_WXApi.registerApp(Constants.WX_AppID); // 将应用的appId注册到微信
		m_ResultCallBack = callBack;
		instance = this;
	}

	/**
	 * Returns null when the request was handed to WeChat, or a message giving the reason it was
	 * not. The actual authorization result comes back later through sendMessage.
	 */
	public String onAndroidWXLogon() {
		if (m_WXApi == null) {
			Log.e(this.getClass().getName(), "WXAPI is null");
			return "微信API加载失败！";
		}
		if (!m_WXApi.isWXAppInstalled()) {
			Log.e(this.getClass().getName(), "WXClient is not Installed");
			return "未找到微信客户端！";
		}
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// The current time in milliseconds is sent as the request's state value.
		req.state = "" + System.currentTimeMillis();
		if (m_WXApi.sendReq(req)) {
			return null;
		}
		else {
			return "微信API调用失败！";
		}
	}

	public void OnLogonResult(String szMsg)
	{
		JSONObject datas = new JSONObject();

		String message = "fail";

		try {
			datas.put("result", false);

			// A null or empty message is replaced with a default, so msg in the JSON is never
			// empty.
			if (szMsg == null || szMsg.equals("")) {
				szMsg = "微信调用失败！";
			}

			datas.put("msg", szMsg);

			// If a put fails, message keeps "fail", and that value is still posted.
			message = datas.toString();

		} catch (JSONException e) {
			e.printStackTrace();

		}
		// Posting instead of calling the callback directly delivers failures on the Handler's
		// thread, in order with the other messages.
		m_Handler.obtainMessage(WECHAT_INFO, message).sendToTarget();
	}
}
