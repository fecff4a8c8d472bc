/*
 * Builds the app-info HTTP request from an encoded path and turns the network result into an
 * AppInfo, which goes to an optional callback.
 */
package com.obnetra.open.sdk.api;

import com.obnetra.open.sdk.network.http.BaseRequest;
import com.obnetra.open.sdk.network.http.ResultCallback;
import com.obnetra.open.sdk.util.StringUtil;

import org.json.JSONObject;

public class AppInfoRequest extends BaseRequest {

	private ResultCallback<AppInfo> callback;

	public AppInfoRequest(String url, String path,
			ResultCallback<AppInfo> resultCallback) {
		super(url);
		// The url the superclass constructor set is replaced by the encoded path, and getUrl
		// derives the final address from it through buildUrl.
		this.url = StringUtil.encode(path);
		this.callback = resultCallback;
	}

	@Override
	public String getUrl() {
		return buildUrl();
	}

	@Override
	protected void onFailure(int statusCode, String msg) {
		new BaseResponse().setError(statusCode, msg);

		if (null != callback) {
			callback.onFailure(statusCode, msg);
		}
	}

	@Override
	protected void onSuccess(int statusCode, JSONObject jsonObject) {
		AppInfo appInfo = new AppInfo();
		appInfo.setResult(statusCode, jsonObject);

		if (null != callback) {
			// A successful transport can still fail here: any parsed status other than 200 goes to
			// onFailure with the response message.
			if (appInfo.statusCode == 200) {
				callback.onSuccess(appInfo);
			} else {
				callback.onFailure(appInfo.statusCode, appInfo.message);
			}
		}
	}
}
