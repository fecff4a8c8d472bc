/*
 * Bridges script calls to the messaging SDK and sends the SDK's results back to AppActivity. Each
 * Script method first checks whether the app is installed. It then posts a negative op code to
 * m_Handler, which builds and sends the SDK request. When the app is missing, it reports -1 at
 * once through the result path instead. SGEntryActivity reaches the static instance to report
 * responses, and each on*Result method posts a positive code. The handler turns that code into an
 * AppActivity callback on its own thread.
 */
package com.software.healthy.sgapi;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.dordario.im.sdk.api.ISGAPI;
import org.dordario.im.sdk.api.SGAPIFactory;
import org.dordario.im.sdk.modelmsg.SGGameObject;
import org.dordario.im.sdk.modelmsg.SGImageObject;
import org.dordario.im.sdk.modelmsg.SGMediaMessage;
import org.dordario.im.sdk.modelmsg.SGTextObject;
import org.dordario.im.sdk.modelmsg.SendAuth;
import org.dordario.im.sdk.modelmsg.SendMessageToSG;

public class SGHelp {

	/**
	 * One handler switch dispatches on both the result codes and the op codes, so the two sets of
	 * values must never overlap.
	 */
	public final static int	SG_RESULT_LOGIN = 1;
	public final static int	SG_RESULT_SHARE = 2;
	public final static int	SG_RESULT_INVITE = 3;

	public final static int	SG_OP_LOGIN = -1;
	public final static int	SG_OP_SHARE = -2;
	public final static int 	SG_OP_INVITE = -3;

	/**
	 * Bundles the invite arguments into the single object slot of a Message. nPercent is a double,
	 * so onInvite scales with floating-point math.
	 */
	class SGShareGame{
		String szBitmapPath;
		String roomId;
		String roomToken;
		String szDownUrlAndroid;
		String szDownUrlIOS;
		String szTitle;
		String szDescription;
		double nPercent;
	}

	public interface ISGLogonResult
	{
		void onSGLogonResult(String szResult);
	}


	public interface ISGShareResult
	{
		void onSGShareResult(int nResultCode,String szResult);
	}

	public interface ISGInviteResult
	{
		void onSGInviteResult(int nResultCode,String szResult);
	}

	/**
	 * Created once per helper with the app id; the install check and every sendReq go through it.
	 */
	ISGAPI api;

	/**
	 * The Handler field initializer runs before this body and binds to the calling thread's
	 * Looper, so the helper must be built on a thread that has one. Setting instance last makes
	 * the newest helper the one SGEntryActivity reports to.
	 */
	public SGHelp(Context context){
		api = SGAPIFactory.createSGAPI(context,Constants.SG_APPID);
		instance = this;
	}

	ISGLogonResult m_ISGLogonResult;
	ISGShareResult m_ISGShareResult;
	ISGInviteResult m_ISGInviteResult;

	static SGHelp instance = null;
	/**
	 * Example: result -2, desc "x", code null yields {"resultcode":-2,"result":false,"msg":"x"}.
	 * msg and code are added only when they are non-empty. A JSON failure sends "fail" instead.
	 */
	public void onSGLogonResult(int result, String desc, String code){
		JSONObject ldata = new JSONObject();
		String message = null;

		try {
			ldata.put("resultcode", result);
			ldata.put("result", (result == 0));
			if(desc!=null && !desc.equals(""))
				ldata.put("msg", desc);
			if(code!=null && !code.equals(""))
				ldata.put("code", code);

			message = ldata.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			message = "fail";
		}

		m_Handler.obtainMessage(SG_RESULT_LOGIN,message).sendToTarget();
	}

	/**
	 * The code travels in arg1 and desc in obj. The handler drops the message when desc is null or
	 * empty, so an unmatched error code from SGEntryActivity never reaches the app.
	 */
	public void onSGShareResult(int result, String desc){
		m_Handler.obtainMessage(SG_RESULT_SHARE,result,0,desc).sendToTarget();
	}

	public void onSGInviteResult(int result, String desc){
		m_Handler.obtainMessage(SG_RESULT_INVITE, result,0,desc).sendToTarget();
	}

	public void ScriptLogin(String szInfo){
		if(!api.isSGAppInstalled()) {
			onSGLogonResult(-1, "闲聊应用未安装，请先安装闲聊应用",null);
			return;
		}

		// Posting, rather than calling login directly, makes the SDK request run on the handler's
		// thread.
		m_Handler.obtainMessage(SG_OP_LOGIN,szInfo).sendToTarget();
	}

	public void ScriptShareText(String szExt){
		if(!api.isSGAppInstalled()) {
			onSGShareResult(-1, "闲聊应用未安装，请先安装闲聊应用");
			return;
		}

		// arg1 selects the share kind: 1 means text, and 2 means an image whose percent is carried
		// in arg2.
		m_Handler.obtainMessage(SG_OP_SHARE,1,0,szExt).sendToTarget();
	}

	public void ScriptShareImage(int nPercent, String bitmapPath){
		if(!api.isSGAppInstalled()) {
			onSGShareResult(-1, "闲聊应用未安装，请先安装闲聊应用");
			return;
		}

		m_Handler.obtainMessage(SG_OP_SHARE,2,nPercent,bitmapPath).sendToTarget();
	}

	public void ScriptShareInvite(String szBitmapPath,
								  String roomId,
								  String roomToken,
								  String szDownUrlAndroid,
								  String szDownUrlIOS,
								  String szTitle,
								  String szDescription,
								  int nPercent){
		if(!api.isSGAppInstalled()) {
			onSGShareResult(-1, "闲聊应用未安装，请先安装闲聊应用");
			return;
		}

		SGShareGame game = new SGShareGame();
		game.szBitmapPath = szBitmapPath;
		game.roomId = roomId;
		game.roomToken = roomToken;
		game.szDownUrlAndroid = szDownUrlAndroid;
		game.szDownUrlIOS = szDownUrlIOS;
		game.szTitle = szTitle;
		game.szDescription = szDescription;
		game.nPercent = nPercent;


		m_Handler.obtainMessage(SG_OP_INVITE,game).sendToTarget();
	}

	// Negative codes run SDK requests, positive codes deliver results to the app
	Handler m_Handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			// szResult is declared in the first case but stays in scope for the whole switch
			// block, which is why later cases assign it without declaring it.
			switch (msg.what) {
			case SG_RESULT_LOGIN:
				String szResult = null;
				if(msg.obj!= null)
				{
					szResult = msg.obj.toString();
					if(szResult!=null && !szResult.equals("")){
						AppActivity.getAppInstance().onSGLogonResult(szResult);
					}
				}
				break;
				case SG_OP_LOGIN:
				{
					String szState = null;
					if(msg.obj!= null)
					{
						szState = msg.obj.toString();
					}
					login(szState);
					break;
				}
			case SG_OP_SHARE:
				String szInfo = null;
				if(msg.obj!= null)
				{
					// An arg1 other than 1 or 2 drops the request without any result callback.
					if(msg.arg1 == 1)
					{
						szInfo = msg.obj.toString();
						shareText(szInfo);
					}
					else if(msg.arg1 == 2)
					{
						int nPercent = msg.arg2;
						szInfo = msg.obj.toString();
						shareImage(nPercent,szInfo);
					}
				}
				break;
			case SG_OP_INVITE:
				if(msg.obj!=null)
				{
					SGShareGame game = (SGShareGame) msg.obj;

					if(game != null)
					{
						onInvite(game);
					}
					else
					{
						onSGInviteResult(-1,"fail");
					}
				}
				break;
			case SG_RESULT_SHARE:

				if(msg.obj!= null) {
					szResult = msg.obj.toString();
					if(szResult!=null && !szResult.equals(""))
					{
						AppActivity.getAppInstance().onSGShareResult(msg.arg1, szResult);
					}
				}

				break;
			case SG_RESULT_INVITE:
				if(msg.obj!= null) {
					szResult = msg.obj.toString();
					if(szResult!=null && !szResult.equals(""))
					{
						AppActivity.getAppInstance().onSGInviteResult(msg.arg1, szResult);
					}
				}
				break;
			default:
				break;
			}
			
		}
	};

	public void login(String szState){
		// send oauth request
		final SendAuth.Req req = new SendAuth.Req();
		// A null or empty state is replaced with "none" before the request is sent.
		req.state = (szState==null || szState.equals("")) ? "none" : szState;
		// When sendReq returns false, no callback will arrive, so failure is reported here through
		// the same login result path.
		if(!api.sendReq(req)){
			onSGLogonResult(-1,"调用失败",null);
		}
	}

	public void shareText(String szInfo){
		SGTextObject txtObj = new SGTextObject();//创建消息文本对象
		txtObj.text = szInfo;//消息内容

		SGMediaMessage sgMsg = new SGMediaMessage();//创建消息主体
		sgMsg.mediaObject = txtObj;//设置消息主体

		SendMessageToSG.Req sgMsgReq = new SendMessageToSG.Req();//创建消息请求
		sgMsgReq.transaction = "t_text";//设置唯一访问识别文本，用来识别调用方
		sgMsgReq.mediaMessage = sgMsg;//设置请求消息
		sgMsgReq.scene = 0;
		if(!api.sendReq(sgMsgReq)){
			onSGShareResult(-1,"调用失败");
		}
	}

	public void shareImage(int nPercent, String szInfo){

		Bitmap bitmap = null;
		if(szInfo!=null && !szInfo.equals("")) {
			// Any path containing "assets" is read from the APK assets after every "assets/" is
			// removed. For example, "assets/img/a.png" opens "img/a.png". Any other path is
			// decoded from the filesystem.
			if (szInfo.indexOf("assets") != -1) {
				String szAssets = szInfo.replace("assets/", "");
				AssetManager am = AppActivity.getAppInstance().getResources().getAssets();
				try {
					InputStream is = am.open(szAssets);
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					// An IO failure leaves bitmap null.
					e.printStackTrace();
				}
			} else {
				bitmap = BitmapFactory.decodeFile(szInfo);
			}
		}

		Bitmap newbitmap = null;
		// Scaling divides by 100 after multiplying, so 50 on a 640x480 image gives 320x240. An
		// unreadable path leaves the bitmap null, and it is sent unscaled.
		if(nPercent > 0 && bitmap != null){

			int width = bitmap.getWidth()*nPercent/100;
			int height = bitmap.getHeight()*nPercent/100;

			newbitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		else{
			newbitmap = bitmap;
		}



		SGImageObject sgImgObj = new SGImageObject(newbitmap);//创建图片消息对象

		SGMediaMessage sgMsg = new SGMediaMessage();//创建图片消息主体
		sgMsg.mediaObject = sgImgObj;//设置图片主体

		SendMessageToSG.Req sgMsgReq = new SendMessageToSG.Req();//创建消息请求
		sgMsgReq.transaction = "t_image";//设置唯一访问识别文本，用来识别调用方
		sgMsgReq.mediaMessage = sgMsg;//设置请求消息
		sgMsgReq.scene = 0;
		// Only a rejected send is reported here; the final outcome of a sent request comes back
		// through SGEntryActivity.
		if(!api.sendReq(sgMsgReq)){
			onSGShareResult(-1,"调用失败");
		}
	}

	public void onInvite(SGShareGame game){
		Bitmap bitmap = null;
		if(game.szBitmapPath!=null && !game.szBitmapPath.equals("")) {
			// Uses the same asset-or-file lookup as shareImage.
			if (game.szBitmapPath.indexOf("assets") != -1) {
				String szAssets = game.szBitmapPath.replace("assets/", "");
				AssetManager am = AppActivity.getAppInstance().getResources().getAssets();
				try {
					InputStream is = am.open(szAssets);
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				bitmap = BitmapFactory.decodeFile(game.szBitmapPath);
			}
		}

		if(game.nPercent > 0.0 && bitmap != null){

			// The result is truncated by the int cast. For example, 333 pixels at 50 gives 166.5,
			// which becomes 166. A percent of zero or less, or a null bitmap, skips scaling.
			double width = bitmap.getWidth()*game.nPercent/100;
			double height = bitmap.getHeight()*game.nPercent/100;

			bitmap = Bitmap.createScaledBitmap(bitmap, (int)width, (int)height, true);
		}


		SGGameObject obj = new SGGameObject(bitmap);
		obj.roomId = game.roomId;
		obj.roomToken = game.roomToken;

		// Each download URL is set only when it is non-empty; otherwise the object keeps its own
		// default.
		if(game.szDownUrlAndroid!=null && !game.szDownUrlAndroid.equals(""))
			obj.androidDownloadUrl = game.szDownUrlAndroid;

		if(game.szDownUrlIOS!=null && !game.szDownUrlIOS.equals(""))
			obj.iOSDownloadUrl = game.szDownUrlIOS;

		SGMediaMessage mediaMessage = new SGMediaMessage();
		mediaMessage.mediaObject = obj;
		mediaMessage.title = game.szTitle;
		mediaMessage.description = game.szDescription;

		SendMessageToSG.Req req = new SendMessageToSG.Req();
		req.transaction = "t_game";
		req.mediaMessage = mediaMessage;
		req.scene = 0;
		// A rejected send is reported as invite result -1 with "fail".
		if(!api.sendReq(req)){
			onSGInviteResult(-1,"fail");
		}
	}
}
