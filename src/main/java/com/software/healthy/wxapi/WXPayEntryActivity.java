/*
 * Receives WeChat's responses and acts only on pay responses. onCreate and onNewIntent both pass
 * the delivering intent to the WeChat API, which calls back onResp. A pay response's error code
 * and error text are forwarded to WeChatPayHelp. The activity finishes after every response,
 * whatever its type.
 */
package com.software.healthy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.software.healthy.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat pay results, which WeChat delivers to this activity, and forwards them to
 * WeChatPayHelp.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	public static final String	TAG	= "WXPayEntryActivity";
	private IWXAPI				api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_pay_result);
		api = WXAPIFactory.createWXAPI(this, Constants.WX_AppID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery. api was set in onCreate,
		// which has to run before any new intent is handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Log.e(TAG, "微信支付结果:" + resp.errCode);
			// The error code goes in the first integer slot and the error text as the object; the
			// second integer is always 0.
			WeChatPayHelp.sendMessage(WeChatPayHelp.WECHAT_PAYEVENT, resp.errCode, 0, resp.errStr);
		}
		finish();
	}
}
