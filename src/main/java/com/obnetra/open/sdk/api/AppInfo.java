/*
 * Parses an app-info JSON response into public fields and copies some of them into the shared
 * SdkConfig store. parseResponse lets the base class read the status first and calls parseData
 * only when that status is 200. parseData reads the platform beans, name, icon and port, then
 * writes the raw response and two URL-related entries to SdkConfig.
 */
package com.obnetra.open.sdk.api;

import com.obnetra.open.sdk.util.JsonUtil;
import com.obnetra.open.sdk.util.SdkConfig;
import com.obnetra.open.sdk.model.BeanMDInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo extends BaseResponse {

	public String icon;
	public String appName;
	public int port;
	public BeanMDInfo.IosBean iosBean;
	public BeanMDInfo.AndroidBean androidBean;

	private void parseData(JSONObject jsonObject) {
		// Any JSON or other exception is printed and swallowed. Fields read before it keep their
		// values, and none of the SdkConfig writes below run.
		try {
			JSONObject object = jsonObject.getJSONObject("data");
			iosBean = JsonUtil.fromJson(object.getJSONObject(""),
					BeanMDInfo.IosBean.class);
			androidBean = JsonUtil.fromJson(object.getJSONObject("android"),
					BeanMDInfo.AndroidBean.class);
			appName = object.getString("appName");
			icon = object.getString("icon");
			port = object.getInt("");

			SdkConfig.getInstance().put("data", responseData);
			SdkConfig.getInstance().put("", androidBean.getMwUrl());
			// Reads an existing config entry and stores it back with ':' and the port appended;
			// for example, a value "h" with port 8080 becomes "h:8080".
			SdkConfig.getInstance().put(
					"",
					SdkConfig.getInstance().get(
							"")
							+ ":" + port);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void parseResponse(JSONObject jsonObject) {
		super.handleResponse(jsonObject);
		if (200 == statusCode) {// 返回成功
			parseData(jsonObject);
		}
	}

}
