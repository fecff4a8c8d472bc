/*
 * Receives the messaging SDK's callback intents and turns each response into a result for the app.
 * The SDK API is created in onCreate, and the same handler object is reused when a new intent
 * arrives. Responses are routed through the SGHelp instance, which must already exist. Invitation
 * responses also relaunch AppActivity with the room details. The activity finishes after every
 * response.
 */
package com.software.healthy.sgapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.software.healthy.R;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.dordario.im.sdk.api.ISGAPI;
import org.dordario.im.sdk.api.ISGAPIEventHandler;
import org.dordario.im.sdk.api.SGAPIFactory;
import org.dordario.im.sdk.modelbase.BaseReq;
import org.dordario.im.sdk.modelbase.BaseResp;
import org.dordario.im.sdk.modelmsg.InvitationResp;
import org.dordario.im.sdk.modelmsg.SendAuth;

public class SGEntryActivity extends Activity implements ISGAPIEventHandler{

	ISGAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_pay_result);

		// handleIntent parses the intent payload and calls onReq or onResp on this object, so the
		// result is handled before onCreate returns.
		api = SGAPIFactory.createSGAPI(this,Constants.SG_APPID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls see this intent rather than the
		// one that first created the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
		
	}

	@Override
	public void onReq(BaseReq req) {
		
		
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;

		String message = null;
		String code = null;

		// 10001: share, 10002: logon, 10003: invitation
		switch (resp.getType()) {
		case 10002:

			SendAuth.Resp logonResp = (SendAuth.Resp) resp;
			// Only codes 0, -2 and -4 pick a message, and any other code leaves message null. The
			// auth code is read only on success.
			if (resp.errCode == 0) {
				code = logonResp.code;
				message = "授权登录成功！";
			} else if (resp.errCode == -2) {
				message = "授权登录取消！";
			} else if (resp.errCode == -4) {
				message = "授权登录失败！";
			}

			SGHelp.instance.onSGLogonResult(resp.errCode, message, code);

			break;

		case 10001:

			if (resp.errCode == 0) {
				message = "分享成功！";
			} else if (resp.errCode == -2) {
				message = "分享取消！";
			} else if (resp.errCode == -4) {
				message = "分享失败！";
			}

			SGHelp.instance.onSGShareResult(resp.errCode, message);

			break;
		case 10003:
			// The room fields become a JSON string for the script side. A JSONException turns this
			// into result -1 with the message "fail".
			InvitationResp inviteResp = (InvitationResp)resp;

			JSONObject inviteData = new JSONObject();
			try{
				inviteData.put("roomId",inviteResp.roomId);
				inviteData.put("roomToken",inviteResp.roomToken);
				inviteData.put("openId",inviteResp.openId);
				message = inviteData.toString();
			}
			catch(JSONException e){
				e.printStackTrace();
				message = "fail";
				result = -1;
			}

			if(SGHelp.instance!= null){
				SGHelp.instance.onSGInviteResult(result,message);
			}
			
			// AppActivity is started with the room extras even when building the JSON failed,
			// because this step does not check result.
			Intent intent = new Intent(this, AppActivity.class);
			intent.putExtra("roomId",inviteResp.roomId);
			intent.putExtra("roomToken",inviteResp.roomToken);
			intent.putExtra("openId",inviteResp.openId);
			startActivity(intent);
			
			break;
		}

		// Runs for every response type, including unmatched ones, so the activity never stays open
		// after a response.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
