/*
 * Shares a web link or an image to WeChat and reports the outcome to a callback as a code and a
 * message. onWeChatShare copies the request settings from a Bundle into public fields and posts
 * WX_SHAREBEGIN after 1.5 seconds. The Handler then calls ShareUrl or ShareBitmap depending on
 * nShareMode. Failures before or during sending are posted as what -1 with a message, while the
 * final WeChat outcome arrives through the static sendMessage as WX_SHAREENDEVENT. The fields are
 * shared between onWeChatShare and the delayed share call, so calling onWeChatShare again before
 * that message runs replaces the earlier request's settings.
 */
package com.software.healthy.wxapi;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lua.AppActivity;

public class WeChatShareHelp
{

	IWeChatShareResult			m_IWeChatShareResult;										// 回调

	public int					nShareMode	= 0;											// 分享方式0:连接分享，1：图片分享

	public int					nShareFlag	= 0;											// 分享目标 0:会话，1：朋友圈，2：收藏
	public String				szShareTitel;												// 分享title
	public String				szShareMessage;												// 分享信息
	public String				szShareUrl;													// 分享地址, nShareMode == 0时有效
	public String				szBitmapPath;												// 图片路径

	/**
	 * Scale in tenths applied to the image size in ShareBitmap; 10 keeps the original size.
	 */
	public int					nShareScale;

	final static int			WX_SHAREENDEVENT		= 100;
	private final static int	WX_SHAREBEGIN		= 1;

	Context						context;

	IWXAPI						m_Api				= null;

	static WeChatShareHelp		instance;

	Handler						m_Handler			= new Handler() {

														@Override
														public void handleMessage(Message msg) {
															switch (msg.what) {
																case WX_SHAREENDEVENT:
																	if (msg.arg1 == BaseResp.ErrCode.ERR_OK) {
																		m_IWeChatShareResult.onWeChatShareResult(0, "succeed");
																	}
																	else {
																		// A non-OK errCode reports -1 with obj's text, or
																		// "fail" when obj is null.
																		m_IWeChatShareResult.onWeChatShareResult(-1, msg.obj == null ? "fail" : msg.obj.toString());
																	}
																	break;
																case WX_SHAREBEGIN:
																	// Any mode other than 0 is treated as an image
																	// share.
																	if (nShareMode == 0) {
																		ShareUrl();
																	}
																	else {
																		ShareBitmap();
																	}
																	break;
																case 0:
																	m_IWeChatShareResult.onWeChatShareResult(0, "succeed");
																	break;
																case -1:
																	// -1 messages carry their reason in obj. A null obj,
																	// as posted by onWeChatShare when there is no
																	// Bundle, reports a parameter error.
																	m_IWeChatShareResult.onWeChatShareResult(-1, msg.obj == null ? "参数错误！" : msg.obj.toString());
																	break;
																default:
																	break;
															}
														}
													};

	public interface IWeChatShareResult
	{
		public void onWeChatShareResult(int nResult, String szResult);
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

	public WeChatShareHelp(Context context, IWeChatShareResult m_IWeChatShareResult) {
		this.m_IWeChatShareResult = m_IWeChatShareResult;
		m_Api = WXAPIFactory.createWXAPI(context, Constants.WX_AppID);
		m_Api.registerApp(Constants.WX_AppID);

		instance = this;

	}

	public void onWeChatShare(Bundle params) {
		if (params != null) {
			// Missing keys fall back to defaults: link mode, scene 0, scale 10 and an empty image
			// path, which means no image.
			nShareMode = params.getInt("sharemode", 0);
			nShareFlag = params.getInt("shareflag", 0);

			szShareTitel = params.getString("sharetitel", "分享");
			szShareMessage = params.getString("sharemsg", "分享信息");
			szShareUrl = params.getString("shareurl", "");

			szBitmapPath = params.getString("sharebitmap", "");

			nShareScale = params.getInt("sharescale", 10);

			m_Handler.sendMessageDelayed(m_Handler.obtainMessage(WX_SHAREBEGIN), 1500);
		}
		else {
			m_Handler.sendMessageDelayed(m_Handler.obtainMessage(-1), 1000);
		}
	}

	public void ShareUrl() {
		if (m_Api == null) {
			m_Handler.obtainMessage(-1, "微信接口未绑定！").sendToTarget();
			return;
		}
		if (!m_Api.isWXAppInstalled()) {
			m_Handler.obtainMessage(-1, "微信未安装！").sendToTarget();
			return;
		}

		// A link share needs a non-empty URL; the image is optional here.
		if (szShareUrl == null || szShareUrl.equals("")) {
			m_Handler.obtainMessage(-1, "无效分享地址！").sendToTarget();
			return;
		}

		m_Api.registerApp(Constants.WX_AppID);

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = szShareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = szShareTitel;
		msg.description = szShareMessage;

		// szBitmapPath must be non-null at this point; onWeChatShare supplies an empty string when
		// the key is absent.
		if (!szBitmapPath.equals("")) {

			Bitmap mBitmap = null;

			// Any path containing "assets" is read from the APK assets after "assets/" is removed;
			// for example, "assets/img/a.png" opens "img/a.png". Other paths are decoded from the
			// file system.
			if (szBitmapPath.indexOf("assets") != -1) {
				String tmpBitmapPath = szBitmapPath.replace("assets/", "");

				Resources r = AppActivity.getAppInstance().getResources();

				AssetManager am = r.getAssets();

				try {
					InputStream is = am.open(tmpBitmapPath);

					mBitmap = BitmapFactory.decodeStream(is);

					is.close();

				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			else {
				mBitmap = BitmapFactory.decodeFile(szBitmapPath);
			}

			// If the image fails to load, the link is still shared, just without a thumbnail.
			if (mBitmap != null) {
				msg.setThumbImage(mBitmap);
			}
		}

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp keeps transaction ids distinct for requests sent in different
		// milliseconds.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// nShareFlag is used directly as the SendMessageToWX scene value.
		req.scene = nShareFlag;

		if (!m_Api.sendReq(req)) {
			m_Handler.obtainMessage(-1, "分享失败").sendToTarget();
		}

	}

	public void ShareBitmap() {
		if (m_Api == null) {
			m_Handler.obtainMessage(-1, "微信接口未绑定！").sendToTarget();
			return;
		}
		if (!m_Api.isWXAppInstalled()) {
			m_Handler.obtainMessage(-1, "微信未安装！").sendToTarget();
			return;
		}

		Bitmap mShareBitmap = null;
		if (!szBitmapPath.equals("")) {
			if (szBitmapPath.indexOf("assets") != -1) {
				Log.e("szBitmapPath", "has:" + szBitmapPath);
				String tmpBitmapPath = szBitmapPath.replace("assets/", "");

				Resources r = AppActivity.getAppInstance().getResources();

				AssetManager am = r.getAssets();
				Log.e("tmpBitmapPath", tmpBitmapPath);

				try {
					InputStream is = am.open(tmpBitmapPath);
					mShareBitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else {
				Log.e("tmpBitmapPath", "no has");
				mShareBitmap = BitmapFactory.decodeFile(szBitmapPath);
			}

		}

		// Unlike ShareUrl, an image share cannot go ahead without a decoded bitmap, and this
		// includes the case of an empty path.
		if (mShareBitmap == null) {
			m_Handler.obtainMessage(-1, "图片获取失败！").sendToTarget();
			return;
		}

		int mWidth = mShareBitmap.getWidth();
		int mHeight = mShareBitmap.getHeight();

		// Both sides are scaled by nShareScale tenths with integer division, then each is raised
		// to at least 100 pixels. For example, 720x1280 at scale 5 gives 360x640, and 150x80 at
		// scale 10 gives 150x100.
		mWidth = mWidth * nShareScale / 10;
		mHeight = mHeight * nShareScale / 10;

		if (mWidth < 100) {
			mWidth = 100;
		}

		if (mHeight < 100) {
			mHeight = 100;
		}

		Bitmap scaleBitmap = Bitmap.createScaledBitmap(mShareBitmap, mWidth, mHeight, true);

		if (scaleBitmap == null) {
			m_Handler.obtainMessage(-1, "图片获取失败！").sendToTarget();
			return;
		}

		WXImageObject imageObj = new WXImageObject(scaleBitmap);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imageObj;

		int thumnW = 130;
		int thumnH = 75;

		// Square or landscape images get a 130x75 thumbnail and portrait ones get 75x130, judged
		// from the scaled size.
		if (mHeight <= mWidth) {
			thumnW = 130;
			thumnH = 75;
		}
		else {
			thumnW = 75;
			thumnH = 130;
		}

		Bitmap thumbBmp = Bitmap.createScaledBitmap(scaleBitmap, thumnW, thumnH, true);

		// The thumbnail bitmap is recycled inside bmpToByteArray once its PNG bytes have been
		// written.
		msg.thumbData = bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "imgshareappdata" + System.currentTimeMillis();
		req.message = msg;
		req.scene = nShareFlag;

		Log.e("WeChatShareHelp", "分享图片");
		if (!m_Api.sendReq(req)) {
			m_Handler.obtainMessage(-1, "分享失败").sendToTarget();
		}
	}

	/**
	 * Encodes the bitmap as PNG, which ignores the quality argument, and can recycle it
	 * afterwards. compress has to run before recycle, because a recycled bitmap can no longer be
	 * read.
	 */
	public byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			// Closing a ByteArrayOutputStream has no effect, so the bytes are taken before it; the
			// catch only handles the checked exception.
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
