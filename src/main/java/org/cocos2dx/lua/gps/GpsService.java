/*
 * Gets one position fix and reports it as JSON to AppActivity through GPSStartResult. startGpsInfo
 * first uses a last known location (GPS, then network) and reports it at once. Otherwise it
 * subscribes to network-provider updates and arms a 3-second timeout message on m_Handler. A
 * location, a provider-disabled callback or the timeout all call release, which unsubscribes and
 * cancels the timeout so the other paths stop firing. A non-null locationManager marks a request
 * in progress.
 */
package org.cocos2dx.lua.gps;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class GpsService implements LocationListener{
	double latitude = 10000;			//通讯代码表示为无效数据
	double longitude = 10000;
	LocationManager locationManager = null;
	boolean bSucceed = false;
	public boolean startGpsInfo(Context cxt){
		// A request still waiting for updates keeps locationManager set, so a repeated call does
		// nothing and returns true.
		if(locationManager == null)
		{
			//获取地理位置管理器  
	        locationManager = (LocationManager)cxt.getSystemService(Context.LOCATION_SERVICE);  
	        if(locationManager == null)
	        	return false;
	        //获取所有可用的位置提供器  
	        boolean bGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	        boolean bNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	        // The network provider, whose updates are the ones requested, must be enabled; if it is
	        // off, nothing is requested and false is returned.
	        if(!bNetwork)
	        {
	        	// Clearing the manager lets a later call start over instead of being treated as in
	        	// progress.
	        	locationManager = null;
				return false;
	        }
	        //优先使用GPS的最后已知位置，其次是网络
	        Location lastKnownLocation = null; 
	        if(bGps)
	        	lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	        if(lastKnownLocation == null && bNetwork)
	        	lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	        if(lastKnownLocation != null)
	        {
	        	latitude = lastKnownLocation.getLatitude();
	        	longitude = lastKnownLocation.getLongitude();
	        	// Reset before reporting so the next call queries again; no updates were
	        	// registered on this path, so nothing needs removing.
	        	locationManager = null;
	        	gpsResult();
	        }
	        else
	        {
	        	// Minimum interval 2000 ms and distance 0; the first fix ends the request in
	        	// onLocationChanged, and if none arrives within 3000 ms, message 1 reports a
	        	// timeout.
	        	locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 0, this);
	        	m_Handler.sendMessageDelayed(m_Handler.obtainMessage(1), 3000);
	        }
		}
		return true;
	}

	/**
	 * Sends {"latitude":..,"longitude":..}; a JSONException is only logged, so a partial object
	 * can still be sent.
	 */
	public void gpsResult(){
		JSONObject retval = new JSONObject();
		try {
			retval.put("latitude", latitude);
			retval.put("longitude", longitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppActivity.instance.GPSStartResult(retval);
	}
	
	public void OpenSetting(Context context) 
	{
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		context.startActivity(intent);
	}
	
	Handler m_Handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:						//超时肯定失败
				// Unsubscribes first so a late location cannot produce a second report after the
				// timeout result.
				release(); 
				JSONObject retval = new JSONObject(); 
				try {
					retval.put("result", "overtime");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AppActivity.instance.GPSStartResult(retval);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * After the first call locationManager is null, so repeated calls return immediately.
	 */
	public void release(){
		if(locationManager != null){
			locationManager.removeUpdates(this);
			locationManager = null;
			m_Handler.removeMessages(1);
		}
	}

	public void onLocationChanged(Location location) {
		if(location != null)
		{
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			release();
			gpsResult();
		}
	}

	public void onProviderEnabled(String provider) {

	}

	/**
	 * Disabling the provider mid-request ends it and reports null instead of a JSON object.
	 */
	public void onProviderDisabled(String provider) {
		release();
		AppActivity.instance.GPSStartResult(null);
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
}
