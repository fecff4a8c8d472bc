/*
 * Bridges Lua calls to the sharing and authorisation SDK. The static Lua entry points pack their
 * arguments into a Bundle and post it to m_Handler. As a result, shareGame, shareImage and reqAuth
 * run on the thread whose Looper the handler was bound to when the singleton was created, so
 * getInstance must have run before any Lua call. Share results are shown as toasts. Auth results
 * go back to a retained Lua function on the GL thread, with m_nLuaLoginHandler holding the single
 * pending callback.
 */
package org.cocos2dx.lua.mostone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.obnetra.open.sdk.MAuthApi;
import com.obnetra.open.sdk.MConfigure;
import com.obnetra.open.sdk.ShareAction;
import com.obnetra.open.sdk.listener.MAuthListener;
import com.obnetra.open.sdk.listener.MShareListener;
import com.obnetra.open.sdk.media.MImageData;
import com.obnetra.open.sdk.media.MWebData;
import com.obnetra.open.sdk.model.BeanMAuth;
import com.obnetra.open.sdk.model.BeanMResp;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MoStoneHelp {
	/**
	 * Created lazily by getInstance; the static Lua entry points dereference it directly.
	 */
	static MoStoneHelp instance;
	protected MoStoneHelp(){
		
	}
	public static MoStoneHelp getInstance() {
		if (instance == null) {
			instance = new MoStoneHelp();
		}
		return instance;
	}
	
	public static boolean isMOAppInstalled() {
		return MConfigure.isMOAppInstalled();
	}
	
	public void init(){
		
	}
	
	/**
	 * Message codes: 1 starts authorisation, 2 shares a web card, 3 shares an image; msg.obj
	 * carries the Bundle built by the Lua entry point.
	 */
	Handler m_Handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				reqAuth();
				break;
			case 2:						//分享
				shareGame((Bundle) msg.obj);
				break;
			case 3:
				shareImage((Bundle) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Only copies the arguments into a Bundle under the keys shareGame reads back, so no SDK work
	 * happens on the calling thread.
	 */
	public static void LuaShareGame(int sharetype, String title, String content, String thumbData,
			String androidJumpParam, String iOSJumpParam, String webLink) {
		Bundle data = new Bundle();	
		data.putInt("sharetype", sharetype);
		data.putString("title", title);
		data.putString("content", content);
		data.putString("androidjump", androidJumpParam);
		data.putString("iosjump", iOSJumpParam);
		data.putString("weblink", webLink);
		data.putString("thumbData", thumbData);
		instance.m_Handler.obtainMessage(2, data).sendToTarget();
	}

	public static void LuaShareImage(String path) {
		Bundle data = new Bundle();	
		data.putString("image", path);
		instance.m_Handler.obtainMessage(3, data).sendToTarget();
	}

	private void shareGame(Bundle bd) {
		if (!MoStoneHelp.isMOAppInstalled()) {
			Toast.makeText(AppActivity.getAppInstance(), "默往未安装!", Toast.LENGTH_LONG).show();
			return;
		}
		if (instance == null) {
			return;
		}
		if (bd == null) {
			return;
		}
		int sharetype = bd.getInt("sharetype", -1);
		String title = bd.getString("title", "");
		String content = bd.getString("content", "");
		String androidJumpParam = bd.getString("androidjump", "");
		String iOSJumpParam = bd.getString("iosjump", "");
		String webLink = bd.getString("weblink", "");
		String thumbUrl = bd.getString("thumbData", "");

		MWebData web = new MWebData();
		web.title = title;
		web.content = content;
		// Without a thumbnail the share is dropped silently: the installed check has already
		// passed and no toast is shown.
		if(thumbUrl.equals("")) {
			return;
		}else{
			// Any value starting with "http" is loaded as a URL; everything else is treated as a
			// local file path.
			if (thumbUrl.startsWith("http")){
				web.thumbData = new MImageData(AppActivity.getAppInstance(), thumbUrl);
			}else {
				web.thumbData = new MImageData(AppActivity.getAppInstance(), new File(thumbUrl));
			}
		}
		// Type 0 opens the app through the jump params, 1 opens webLink, and 2 carries both. Any
		// other value is only logged, and the share still goes out without this code assigning
		// webType.
		if (sharetype == 0){
			web.androidJumpParam = androidJumpParam;
			web.iOSJumpParam = iOSJumpParam;
			web.webType = MWebData.WebType.APP;
		}else if (sharetype == 1){
			web.webLink = webLink;
			web.webType = MWebData.WebType.HTML5;
		}else if (sharetype == 2){
			web.androidJumpParam = androidJumpParam;
			web.iOSJumpParam = iOSJumpParam;
			web.webLink = webLink;
			web.webType = MWebData.WebType.HTML5AndAPP;
		}else{
			Log.e("MoStoneHelp","unknow type" + sharetype);
		}

		new ShareAction(AppActivity.getAppInstance())
				.withMedia(web).setCallBack(mShareListener).share();
	}

	private void shareImage(Bundle bd) {
		if (!MoStoneHelp.isMOAppInstalled()) {
			Toast.makeText(AppActivity.getAppInstance(), "默往未安装!", Toast.LENGTH_LONG).show();
			return;
		}
		if (instance == null) {
			return;
		}
		if (bd == null) {
			return;
		}
		String imageUrl = bd.getString("image", "");
		// An empty path returns without any feedback.
		if(imageUrl.equals("")){
			return;
		}
		MImageData image = null;
		// Same http-prefix rule as the thumbnail in shareGame.
		if (imageUrl.startsWith("http")){
			image = new MImageData(AppActivity.getAppInstance(), imageUrl);
		}else{
			image = new MImageData(AppActivity.getAppInstance(), new File(imageUrl));
		}
		new ShareAction(AppActivity.getAppInstance())
				.withMedia(image).setCallBack(mShareListener).share();
	}

	private MShareListener mShareListener = new MShareListener() {
		@Override
		public void onResult(BeanMResp resp) {
			// Codes 0, -3 and -2 each show a toast; any other code shows nothing.
			switch (resp.resCode) {
				case 0:
					Toast.makeText(AppActivity.getAppInstance(), "发送成功", Toast.LENGTH_LONG).show();
					break;
				case -3:
					Toast.makeText(AppActivity.getAppInstance(), "发送失败", Toast.LENGTH_LONG).show();
					break;
				case -2:
					Toast.makeText(AppActivity.getAppInstance(), "用户取消发送", Toast.LENGTH_LONG).show();
					break;
			}
		}
	};
	/**
	 * -1 means no Lua callback is pending; otherwise it holds the retained Lua function id that
	 * reqAuth's result is sent to.
	 */
	static int m_nLuaLoginHandler = -1;

	public static void LuaMoStoneAuth(int handler) {
		// A call made while one is pending, or before the singleton exists, is ignored and its
		// function is not retained, so that caller never gets a reply.
		if (instance != null && m_nLuaLoginHandler == -1) {
			m_nLuaLoginHandler = handler;
			// Retained so the Lua function stays valid until the GL-thread callback calls and
			// releases it.
			Cocos2dxLuaJavaBridge.retainLuaFunction(handler);
			instance.m_Handler.obtainMessage(1).sendToTarget();
			return;
		}
	}

	private void reqAuth() {
		BeanMAuth.Req req = new BeanMAuth.Req();
		// The state goes out empty; on success the response's state field is forwarded to Lua
		// alongside the auth code.
		req.state = "";
			MAuthApi.get(AppActivity.getAppInstance()).sendAuth(req, new MAuthListener() {
			@Override
			public void onResult(BeanMAuth.Resp resp) {
				JSONObject retValue = new JSONObject();
				// Success yields an object with "authcode" and "state"; -3, -2 and every other
				// code yield only a "message" string.
				switch (resp.resCode) {
					case 0:
						try {
							retValue.put("authcode",resp.authCode);
							retValue.put("state",resp.state);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case -3:
						try {
							retValue.put("message","授权失败");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case -2:
						try {
							retValue.put("message","取消授权");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					default:
						try {
							retValue.put("message","未知错误");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}
				// Copied into a final local because the Runnable needs it and the field can change
				// before the GL thread runs.
				final int nTmpHandler = m_nLuaLoginHandler;
				if(nTmpHandler == -1)
					return;
				final String szResult = retValue.toString();
				// The Lua callback has to run on the GL thread, so only the finished string is
				// handed over.
				AppActivity.getAppInstance().runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(nTmpHandler, szResult);
						Cocos2dxLuaJavaBridge.releaseLuaFunction(nTmpHandler);
						// Clears the slot only if it still holds this id; after that,
						// LuaMoStoneAuth accepts a new request.
						if(nTmpHandler == m_nLuaLoginHandler)
							m_nLuaLoginHandler = -1;
					}
				});
			}
		});
	}
}
