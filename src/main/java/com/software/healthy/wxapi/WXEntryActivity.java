/*
 * Receives WeChat SDK callbacks in a short-lived activity and forwards each result to the matching
 * helper's static sendMessage. onCreate and onNewIntent both pass the incoming intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp. onResp chooses a target by response type
 * and then finishes the activity.
 */
package com.software.healthy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.software.healthy.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lua.AppActivity;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	public static final String	TAG	= "WXEntryActivity";
	private IWXAPI				api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_pay_result);
		// Constants.WX_AppID is read here, when the activity is created, so it has to be set
		// before WeChat launches this screen.
		api = WXAPIFactory.createWXAPI(this, Constants.WX_AppID);
		api.handleIntent(getIntent(), this);
		Log.e(this.getClass().getName(), "onCreate");
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.e(TAG, "dispatchKeyEvent");
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.e(this.getClass().getName(), "error call back");
	}

	@Override
	public void onResp(BaseResp resp) {
		// Pay results go to WXPayEntryActivity; one that arrives here only closes the screen.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			finish();
			return;
		}
		else if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			// szCode stays null unless errCode is ERR_OK, so the logon helper receives the errCode
			// in arg1 and either the auth code or null as obj.
			int nErrcode = resp.errCode;
			String szCode = null;
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					szCode = ((SendAuth.Resp) resp).code;
					break;
			}
			Log.e(TAG, "微信登录结果:" + nErrcode + "#" + ((SendAuth.Resp) resp).code);
			WeChatLogonHelp.sendMessage(WeChatLogonHelp.WX_LOGON, nErrcode, 0, szCode);
		}
		else if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			int nErrcode = resp.errCode;
			String szMessage;
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				szMessage = "分享成功";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				szMessage = "用户取消";
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				szMessage = "分享失败";
				break;
			default:
				szMessage = "未知错误";
				break;
			}
			
			Log.e(TAG, "微信分享结果:" + nErrcode);
			// With Operate_Code equal to 1, the share outcome goes to the logon helper under
			// WX_LOGON; otherwise it goes to the share helper under WX_SHAREENDEVENT. Either post
			// is dropped if that helper has no instance yet.
			if (AppActivity.Operate_Code == 1) {
				WeChatLogonHelp.sendMessage(WeChatLogonHelp.WX_LOGON, nErrcode, 0, szMessage);
			}
			else {
				WeChatShareHelp.sendMessage(WeChatShareHelp.WX_SHAREENDEVENT, nErrcode, 0, szMessage);
			}
		}
		// Every response ends by closing the activity; the pay branch does this above and returns
		// early.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current for this reused activity before the new intent is
		// dispatched to onReq or onResp.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

}
