/*
 * Hosts the cocos2d-x Lua game on Android and bridges Lua scripts to platform services: WeChat
 * login, pay and share, Alipay, the SGHelp login/share/invite calls, Baidu and custom GPS, battery
 * level, voice recording, the clipboard, APK install and room or video parameters from the
 * launching intent. Lua calls the static entry points. Most of them store and retain a Lua
 * function handle in a static field, then post a numbered message to m_Handler, which does the
 * platform work on the main thread. Results come back through the helper interfaces and are often
 * routed through m_Handler again. They are delivered to Lua on the GL thread with runOnGLThread,
 * and the handle is released right after. Static entry points reach the activity through instance,
 * so they need onCreate to have run first.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.baidu.location.service.LocationService;
import com.software.healthy.DownLoadHelp;
import com.software.healthy.MediaRecorderConter;
import com.software.healthy.alipay.AlipayHelp;
import com.software.healthy.grantor.PermissionListener;
import com.software.healthy.grantor.PermissionsUtil;
import com.software.healthy.sgapi.SGHelp;
import com.software.healthy.wxapi.Constants;
import com.software.healthy.wxapi.WeChatLogonHelp;
import com.software.healthy.wxapi.WeChatPayHelp;
import com.software.healthy.wxapi.WeChatShareHelp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.gps.GpsService;
import org.cocos2dx.lua.mostone.MoStoneHelp;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity implements WeChatLogonHelp.IWeChatLogonResult,WeChatShareHelp.IWeChatShareResult,WeChatPayHelp.IWeChatPayResult,AlipayHelp.IAlipayResult,SGHelp.ISGInviteResult,SGHelp.ISGLogonResult,SGHelp.ISGShareResult{
    public static final String TAG = "AppActivity";
    /**
     * Query parameter of a launch data URI whose value becomes szMapNum; a URI without it is
     * parsed as video info instead.
     */
    public static final String MAP_KEY = "RoomID";
    /**
     * Intent string extra read only when the launch intent has no data URI; when present, the
     * roomToken and openId extras are read with it.
     */
    public static final String MAP_KEY_EX = "roomId";
    /**
     * Request code passed to ActivityCompat.requestPermissions and matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * Permissions checked in onCreate and reported to the PermissionsUtil listener on grant or
     * denial.
     */
    static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Set by the bridge entry points to the operation last started: 1 WeChat login, 2 WeChat pay,
     * 3 WeChat share, 4 Alipay. The Lua handle fields below use -1 for "no pending callback"; a
     * stored handle has been retained and is released once its reply is sent.
     */
    public static int Operate_Code = 0;

    /**
     * Decides orientation in onCreate: true selects sensor landscape, false selects sensor
     * portrait.
     */
    private static native boolean nativeIsLandScape();
    private static native boolean nativeIsDebug();

    //微信登陆句柄
    static  int m_WXHandler = -1;

    //支付宝句柄
    static  int m_nAlipayHandler = -1;
    //自定义GPS句柄
    static  int m_nGPSHandler = -1;
    //闪光登录句柄
    static  int m_nSGLoginHandler = -1;
    //闪光邀请句柄
    static  int m_nSGInviteHandler = -1;
    //闪光分享句柄
    static  int m_nSGShareHandler = -1;
    //百度GPS句柄
    static  int m_nBDHandler = -1;

    //微信
    WeChatLogonHelp m_WeChatLogonHelp;
    /**
     * Created lazily by m_Handler on the first share request (message 20) and reused afterwards.
     */
    WeChatShareHelp m_WeChatShareHelp;
    /**
     * Created lazily by m_Handler on the first pay request (message 10) and reused afterwards.
     */
    WeChatPayHelp m_WeChatPayHelp;
    //支付宝
    AlipayHelp m_AlipayHelp;
    //闪光
    SGHelp m_SGHelp;
    //获取电池电量
    BatteryStatsReceiver m_BatteryStatsReceiver;


    /**
     * Created on the first APK download request; it is released before each new download and in
     * onDestroy.
     */
    DownLoadHelp m_DownLoadHelp;

    /**
     * Set in onCreate. Every static entry point and MyLocationListener dereference it, so they
     * require onCreate to have run.
     */
    public static   AppActivity instance;

    //当前页面属性
    private boolean isRequireCheck; // 是否需要系统权限检测
    /**
     * Key used to look up the PermissionListener in PermissionsUtil, taken from the launch
     * intent's "key" extra.
     */
    private String key;
    /**
     * When true, which is the default, a refused permission shows the settings dialog instead of
     * reporting denial straight away.
     */
    private boolean showTip;
    /**
     * Dialog texts from the intent's "tip" extra; any empty field falls back to the matching
     * default below.
     */
    private PermissionsUtil.TipInfo tipInfo;

    /**
     * Fallback dialog texts, used when the intent carried no TipInfo or a TipInfo field is empty.
     */
    private final String defaultTitle = "帮助";
    private final String defaultContent = "当前应用缺少必要权限。\n \n 请点击 \"设置\"-\"权限\"-打开所需权限。";
    private final String defaultCancel = "取消";
    private final String defaultEnsure = "设置";

    //百度GPS
    public static class MyLocationListener extends BDAbstractLocationListener{
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only a non-null location whose type is not 167, 63 or 62 (server, network or criteria
            // failure) counts as a result. Lua then receives latitude, longitude and desc; every
            // other case sends {"result":"fail"}.
            if(location != null && location.getLocType() != BDLocation.TypeServerError && location.getLocType() != BDLocation.TypeNetWorkException
                    && location.getLocType() != BDLocation.TypeCriteriaException){
                StringBuffer sb = new StringBuffer(256);
                sb.append("time : ");
                sb.append(location.getTime());
                sb.append("\nlocType : ");// 定位类型
                sb.append(location.getLocType());
                sb.append("\nlocType description : ");// *****对应的定位类型说明*****
                sb.append(location.getLocTypeDescription());
                sb.append("\nlatitude : ");// 纬度
                sb.append(location.getLatitude());
                sb.append("\nlontitude : ");// 经度
                sb.append(location.getLongitude());
                sb.append("\nradius : ");// 半径
                sb.append(location.getRadius());
                sb.append("\nCountryCode : ");// 国家码
                sb.append(location.getCountryCode());
                sb.append("\nCountry : ");// 国家名称
                sb.append(location.getCountry());
                sb.append("\ncitycode : ");// 城市编码
                sb.append(location.getCityCode());
                sb.append("\ncity : ");// 城市
                sb.append(location.getCity());
                sb.append("\nDistrict : ");// 区
                sb.append(location.getDistrict());
                sb.append("\nStreet : ");// 街道
                sb.append(location.getStreet());
                sb.append("\naddr : ");// 地址信息
                sb.append(location.getAddrStr());
                sb.append("\nUserIndoorState: ");// *****返回用户室内外判断结果*****
                sb.append(location.getUserIndoorState());
                sb.append("\nDirection(not all devices have value): ");
                sb.append(location.getDirection());// 方向
                sb.append("\nlocationdescribe: ");
                sb.append(location.getLocationDescribe());// 位置语义化信息
                sb.append("\nPoi: ");// POI信息
                if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
                    for (int i = 0; i < location.getPoiList().size(); i++) {
                        Poi poi = location.getPoiList().get(i);
                        sb.append(poi.getName() + ";");
                    }
                }
                if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());// 速度
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());// 卫星数目
                    sb.append("\nheight : ");
                    sb.append(location.getAltitude());// 海拔高度
                    sb.append("\ngps status : ");
                    sb.append(location.getGpsAccuracyStatus());// *****gps质量判断*****
                    sb.append("\ndescribe : ");
                    sb.append("gps定位成功");
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                    if (location.hasAltitude()) {// *****如果有海拔高度*****
                        sb.append("\nheight : ");
                        sb.append(location.getAltitude());
                    }
                    sb.append("\noperationers : ");// 运营商信息
                    sb.append(location.getOperators());
                    sb.append("\ndescribe : ");
                    sb.append("网络定位成功");
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
                    sb.append("\ndescribe : ");
                    sb.append("离线定位成功，离线定位结果也是有效的");
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    sb.append("\ndescribe : ");
                    sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    sb.append("\ndescribe : ");
                    sb.append("网络不同导致定位失败，请检查网络是否通畅");
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    sb.append("\ndescribe : ");
                    sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                }

                // Only latitude, longitude and the location description are sent to Lua. org.json
                // removes a key whose value is put as null, so desc is absent when there is no
                // description.
                JSONObject jsInfo =  new JSONObject();
                try {
                    jsInfo.put("latitude", location.getLatitude());
                    jsInfo.put("longitude", location.getLongitude());
                    jsInfo.put("desc", location.getLocationDescribe());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The listener is a static nested class, so it reaches the activity through
                // instance. BDGPSStartResult stops the client and unregisters this listener before
                // replying.
                instance.BDGPSStartResult(jsInfo);
            }else{
                JSONObject jsInfo =  new JSONObject();
                try {
                    jsInfo.put("result", "fail");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                instance.BDGPSStartResult(jsInfo);
            }
        }
    }


    /*
     * 消息响应hanler
     */
    Handler m_Handler = new Handler() {

        // Runs on the main thread, because the handler is created while the activity is
        // constructed. It dispatches on msg.what: 0–21 WeChat, 100–101 Alipay, 200 battery, 300
        // open a URL and exit, 10000 APK install, 20000–20004 GPS, settings and copy, 60000/60003
        // Baidu location.
        @Override
        public void handleMessage(Message msg) {

            switch(msg.what)
            {
                //微信登陆事件
                case 0:
                {
                    if(m_WeChatLogonHelp == null){
                        m_WeChatLogonHelp = new WeChatLogonHelp(AppActivity.this, AppActivity.this);
                    }
                    // A non-null return means the login could not start. That text is sent to Lua
                    // as {"result":false,"msg":...}, which also releases the retained handle.
                    String szError = m_WeChatLogonHelp.onAndroidWXLogon();
                    if(szError != null){
                        JSONObject jsInfo =  new JSONObject();
                        try {
                            jsInfo.put("result", false);
                            jsInfo.put("msg", szError);
                            onWeChatLogonResult(jsInfo.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Even when the JSON cannot be built, Lua still gets a reply ("fail"),
                            // so the handle is released.
                            onWeChatLogonResult(null);
                        }
                    }
                }
                break;
                //微信支付
                case 10:
                {
                    // The Bundle carries the order string under "order", as packed by onWeChatPay;
                    // a null Bundle is answered with "fail".
                    Bundle bundle = (Bundle)msg.obj;
                    if(bundle != null){
                        if(m_WeChatPayHelp == null){
                            m_WeChatPayHelp = new WeChatPayHelp(AppActivity.this,AppActivity.this);
                        }
                        m_WeChatPayHelp.onWechatPay(bundle);
                    }else{
                        onWeChatPayResult(null);
                    }
                }
                break;
                //微信支付结果
                case 11:
                {
                    // Result posted by onWeChatPayResult(String); a null obj reaches Lua as
                    // "fail".
                    onWeChatPayResult(msg.obj);
                }
                break;

                //微信分享事件
                case 20:
                {
                    if(m_WeChatShareHelp == null){
                        m_WeChatShareHelp = new WeChatShareHelp(AppActivity.this,AppActivity.this);
                    }
                    Bundle _bundle = (Bundle)msg.obj;
                    // m_WeChatShareHelp was just created if missing, so the Bundle is the real
                    // test. A missing Bundle is reported as type -1, which becomes the text
                    // "fail".
                    if(m_WeChatShareHelp != null && _bundle != null){
                        m_WeChatShareHelp.onWeChatShare(_bundle);
                    }else{
                        onWeChatShareResult(-1,"fail");
                    }

                }
                break;
                //微信分享结果
                case 21:
                {
                    // arg1 carries the share type from the helper callback; any value other than
                    // -1 reaches Lua as "succeed".
                    onWeChatShareResult(msg.arg1,msg.obj);
                }
                break;


                //支付宝支付事件
                case 100:
                {
                    //判断ALI
                    if(msg.obj != null){
                        if(m_AlipayHelp == null){
                            m_AlipayHelp = new AlipayHelp(AppActivity.this);
                        }
                        // msg.obj is the order string from onAliPayPay; its text is wrapped under
                        // the "config" key for AlipayHelp.
                        Bundle bundle = new Bundle();
                        bundle.putString("config",msg.obj.toString());
                        m_AlipayHelp.onAlipay(bundle);
                    }else{
                        onAliPayResult(null);
                    }
                }
                break;
                //支付宝支付结果
                case 101:
                {
                    onAliPayResult(msg.obj);
                }
                break;

                //更新电池电量
                case 200:
                {
                    // Keeps the latest percentage (0..100) in m_nBatteryIndex; no Lua callback is
                    // made here.
                    if(msg.arg1 != m_nBatteryIndex){
                        m_nBatteryIndex = msg.arg1;
                    }
                }
                break;
                case 300:
                {
                    // Opens the URL in another activity, then finishes this one and ends the whole
                    // process with System.exit(0).
                    Uri _uri = Uri.parse(msg.obj.toString());
                    Intent view =new Intent(Intent.ACTION_VIEW,_uri);
                    AppActivity.instance.startActivity(view);
                    AppActivity.this.finish();
                    System.exit(0);
                }
                break;

                //更新APK相关
                case 10000:
                {
                    // msg.obj is taken as the URI string of an APK and handed to the package
                    // installer via ACTION_VIEW.
                    if(msg.obj != null){
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(msg.obj.toString()), "application/vnd.android.package-archive");
                        AppActivity.this.startActivity(intent);
                    }
                }
                break;

                //GPS相关
                //开始获取
                case 20000:
                {
                    // If startGpsInfo returns false, the failure is reported at once as a null
                    // result, which GPSStartResult sends to Lua as "FAIL".
                    if(!m_GpsService.startGpsInfo(AppActivity.this)){
                        AppActivity.this.GPSStartResult(null);
                    }
                }
                break;
                //跳转到设置页面
                case 20001:
                {
                    m_GpsService.OpenSetting(AppActivity.this);
                }
                break;
                //打开系统设置界面
                case 20002:
                {
                    final Intent intent = new Intent();
                    // msg.obj is the action string passed in by onOpenSystemSetting; the intent
                    // has no data or extras.
                    intent.setAction(msg.obj.toString());
                    AppActivity.this.startActivity(intent);
                }
                break;
                //结束获取
                case 20003:
                {
                    if(m_GpsService!=null){
                        m_GpsService.release();
                    }
                }
                break;
                //复制
                case 20004:
                {
                    Bundle bundle = (Bundle)msg.obj;
                    // Missing keys fall back to an empty copy text and a generic message. The
                    // message is shown as a toast after copying.
                    AppActivity.this.onClickCopyText(bundle.getString("copyContext",""),bundle.getString("msg","未知错误!"));
                }
                break;
                //百度GPS相关
                //开始
                case 60000:
                {
                    AppActivity.this.onBDGPS();
                }
                break;
                //停止
                case 60003:
                {
                    AppActivity.this.onStopBDGPS();
                }
                break;
                default:
                    break;
            }

        }

    };

    //Battery
    int m_nBatteryIndex = 1;

    /**
     * Registered in onCreate for ACTION_BATTERY_CHANGED. That broadcast is sticky, so the receiver
     * fires once at registration with the current level and again on every change.
     */
    public class BatteryStatsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // Converts the level to a percentage. Example: level 45 of scale 50 gives 4500/50
                // = 90, while missing extras give 0 of 100 = 0. The result is clamped to 0..100
                // and posted as message 200 with the level in arg1.
                int level = (rawlevel * 100) / scale;
                level = Math.min(level, 100);
                level = Math.max(level, 0);
                AppActivity.instance.m_Handler.obtainMessage(200,level, 0).sendToTarget();
            }
        }

    }

    //MEDIA
    //反馈录音工具类
    static MediaRecorderConter m_MediaRecorderConter;

    //当前地图号
    public String szMapNum = "";

    //当前闲聊 房间令牌 和 接入令牌
    public String szDordaRioRoomToken = "";
    /**
     * Set together with szMapNum when an intent carries the roomId extra. getStringExtra may store
     * null here; the static getters turn that into an empty string.
     */
    public String  szDordaRioOpenID = "";

    //视频信息
    public JSONObject jsVideo = null;

    //GPS
    GpsService m_GpsService;

    //百度GPS
    private MyLocationListener mListener = new MyLocationListener();
    /**
     * Created on the first Baidu location start and reused afterwards. Each start registers
     * mListener and each stop unregisters it.
     */
    LocationService mLocationClient;


    /**
     * Sets orientation from native code and publishes instance for the static bridge methods. It
     * then starts battery monitoring, reads room or video parameters from the launching intent,
     * and checks the storage permission.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //判断横竖屏
        if(nativeIsLandScape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        // The static bridge methods and the location listener reach this activity only through
        // this field.
        instance = this;
        m_SGHelp = new SGHelp(this);
        MoStoneHelp.getInstance().init();
        //监听电池
        if (m_BatteryStatsReceiver == null){
            // The null check keeps the receiver to a single registration; onDestroy unregisters
            // it.
            m_BatteryStatsReceiver = new BatteryStatsReceiver();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(m_BatteryStatsReceiver, intentFilter);
        }

        //开启
        if(m_MediaRecorderConter == null){
            m_MediaRecorderConter = new MediaRecorderConter();
        }
        Intent intent = getIntent();
        // Parsed exactly as in onNewIntent. A data URI with RoomID sets the map number, and a data
        // URI without it is parsed for video info. Without a URI, the roomId extra (with roomToken
        // and openId) sets the map number, or else the backinfo extra does. Example: a URI ending
        // in ?RoomID=123 gives szMapNum "123".
        if(intent != null) {
            Uri uri = intent.getData();
            if(uri != null) {
                String token = uri.getQueryParameter(MAP_KEY);
                if(token != null) {
                    szMapNum = token;
                }
                //视频信息
                else {
                    onVideoInfo(uri);
                }
            }
            else {
                String token = intent.getStringExtra(MAP_KEY_EX);
                if(token != null ) {
                    szMapNum = token;
                    szDordaRioRoomToken =intent.getStringExtra("roomToken");
                    szDordaRioOpenID =intent.getStringExtra("openId");
                }
                else{
                    token = intent.getStringExtra("backinfo");
                    if(token != null) {
                        szMapNum = token;
                    }
                }
            }

        }

        //GPS
        m_GpsService = new GpsService();

        isRequireCheck = true;
        key = getIntent().getStringExtra("key");
        showTip = getIntent().getBooleanExtra("showTip", true);
        // getSerializableExtra can throw when the extra cannot be deserialized; the exception is
        // swallowed and the default dialog texts are used.
        Serializable tipInfo = null;
        try {
            tipInfo = getIntent().getSerializableExtra("tip");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (tipInfo instanceof PermissionsUtil.TipInfo) {
            this.tipInfo = (PermissionsUtil.TipInfo) tipInfo;
        } else {
            this.tipInfo = new PermissionsUtil.TipInfo(defaultTitle, defaultContent, defaultCancel, defaultEnsure);
        }
        // isRequireCheck was just set to true, so the check runs on every creation. If the
        // permission is already held, the listener is told at once. Otherwise the system prompt is
        // shown and the answer arrives in onRequestPermissionsResult.
        if (isRequireCheck) {
            if (PermissionsUtil.hasPermission(this, PERMISSIONS)) {
                permissionsGranted();
            } else {
                requestPermissions(PERMISSIONS);
                isRequireCheck = false;
            }
        } else {
            isRequireCheck = true;
        }
    }

    /**
     * 动态权限申请
     *
     * @param permissions 权限组
     */
    private void requestPermissions(String[] permissions) {
        // The user's answer comes back to onRequestPermissionsResult with this same request code.
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Counts as granted only when the request code matches, isGranted accepts grantResults and
        // the permissions are now held. Every other outcome, including a different request code,
        // goes to the dialog or to the denial path, chosen by showTip.
        if (requestCode == PERMISSION_REQUEST_CODE&& PermissionsUtil.isGranted(grantResults)) {
            if (PermissionsUtil.hasPermission(this, permissions)) {
                permissionsGranted();
            } else {
                if (showTip) { // 未获取权限
                    showMissingPermissionDialog();
                } else {
                    permissionsDenied();
                }
            }
        }else{
            if (showTip) { // 未获取权限
                showMissingPermissionDialog();
            } else {
                permissionsDenied();
            }
        }

    }

    /**
     * 缺失权限提示对话框
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Each text falls back to its default when the TipInfo field is null or empty, as
        // TextUtils.isEmpty treats both the same.
        builder.setTitle(TextUtils.isEmpty(tipInfo.title) ? defaultTitle : tipInfo.title);
        builder.setMessage(TextUtils.isEmpty(tipInfo.content) ? defaultContent : tipInfo.content);

        // 拒绝
        builder.setNegativeButton(TextUtils.isEmpty(tipInfo.cancel) ? defaultCancel : tipInfo.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionsDenied();
                    }
                });

        builder.setPositiveButton(TextUtils.isEmpty(tipInfo.ensure) ? defaultEnsure : tipInfo.ensure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the settings screen through PermissionsUtil; no grant or denial is
                        // reported from this button.
                        PermissionsUtil.gotoSetting(AppActivity.this);
                    }
                });

        // The dialog is not cancelable, so back or an outside touch cannot dismiss it; the user
        // must pick one of the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    private void permissionsDenied() {
        // When no listener is returned for key, the denial is not reported anywhere.
        PermissionListener listener = PermissionsUtil.fetchListener(key);
        if (listener != null) {
            listener.permissionDenied(PERMISSIONS);
        }
    }

    private void permissionsGranted() {
        // Same lookup as permissionsDenied; with no listener for key, the grant is not reported.
        PermissionListener listener = PermissionsUtil.fetchListener(key);
        if (listener != null) {
            listener.permissionGranted(PERMISSIONS);
        }
    }

    public static AppActivity getAppInstance()  
    {  
         return instance;  
    }

    //销毁Activity
    @Override
    protected void onDestroy() {
        PermissionsUtil.fetchListener(key);
        // Balances the registration made in onCreate, so it relies on onCreate having created the
        // receiver.
        super.unregisterReceiver(m_BatteryStatsReceiver); //注销接收器

        // Releases any running APK download and the custom GPS service before the activity goes
        // away.
        if(m_DownLoadHelp != null){
            m_DownLoadHelp.release();
        }
        //GPS销毁
        if(m_GpsService!=null){
            m_GpsService.release();
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null) {
            Uri uri = intent.getData();
            if(uri != null) {
                String token = uri.getQueryParameter(MAP_KEY);
                if(token != null) {
                    szMapNum = token;
                }
                //视频信息
                else {
                    onVideoInfo(uri);
                }
            }
            else {
                String token = intent.getStringExtra(MAP_KEY_EX);
                if(token != null ) {
                    szMapNum = token;
                    szDordaRioRoomToken =intent.getStringExtra("roomToken");
                    szDordaRioOpenID =intent.getStringExtra("openId");
                }
                else{
                    token = intent.getStringExtra("backinfo");
                    if(token != null) {
                        szMapNum = token;
                    }
                }
            }

        }
    }


    //解析视频信息
    public void onVideoInfo(Uri uri){
        // Builds jsVideo only when VideoNum is present and non-empty; MapID, StationID and KindID
        // are added only when non-empty. Example: ?VideoNum=7&KindID=3 gives
        // {"VideoNum":"7","KindID":"3"}. A missing or empty VideoNum leaves the previous jsVideo
        // unchanged.
        if(uri != null) {
            final String strVideoNum = uri.getQueryParameter("VideoNum");
            if(strVideoNum != null && !strVideoNum.equals("")) {
                this.jsVideo = new JSONObject();

                final String strMapID = uri.getQueryParameter("MapID");
                final String strStationID = uri.getQueryParameter("StationID");
                final String strKindID = uri.getQueryParameter("KindID");

                try {
                    this.jsVideo.put("VideoNum",strVideoNum);
                    if(strMapID != null && !strMapID.equals("")) {
                        this.jsVideo.put("MapID",strMapID);
                    }
                    if(strStationID != null && !strStationID.equals("")) {
                        this.jsVideo.put("StationID",strStationID);
                    }
                    if(strKindID != null && !strKindID.equals("")) {
                        this.jsVideo.put("KindID",strKindID);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    // A partly built object is dropped, so getVideoInfo returns "" rather than
                    // incomplete data.
                    this.jsVideo = null;
                }
            }
        }
    }


    /**
     * 返回视频信息
     * @return
     */
    public static  String getVideoInfo(){
        // Returns the JSON text of jsVideo. It returns "" when there is no video info or the
        // activity has not been created.
        if(instance != null && instance.jsVideo != null){
            return instance.jsVideo.toString();
        }
        return "";
    }

    /**
     * 清除视频信息
     */
    public static void cleanVideoInfo(){
        // After clearing, getVideoInfo returns "" until another URI with VideoNum arrives.
        if(instance != null){
            instance.jsVideo = null;
        }
    }

    /**
     * 返回当前Activity 地图号
     * @return
     */
    public static  String getMapNum(){
        // Returns "" instead of null when unset or before onCreate, so the Lua side receives a
        // string.
        if(instance != null && instance.szMapNum != null){
            return instance.szMapNum;
        }
        return "";
    }

    /**
     * 重置地图号
     * @param mapNum
     */
    public static void setMapNum(String mapNum){
        // A null mapNum, or a call before onCreate, leaves the current value unchanged.
        if(instance != null && mapNum != null) {
            instance.szMapNum = mapNum;
        }
    }

    /**
     * 返回当前房间令牌
     * @return
     */
    public static String getDordaRioRoomToken(){
        // Same empty-string fallback as getMapNum, applied to the room token taken from the
        // intent.
        if(instance != null && instance.szDordaRioRoomToken != null){
            return instance.szDordaRioRoomToken;
        }
        return "";
    }


    /**
     * 返回当前接入令牌
     * @return
     */
    public static String getDordaRioOpenID(){
        // Same empty-string fallback, applied to the openId value taken from the intent.
        if(instance != null && instance.szDordaRioOpenID != null){
            return instance.szDordaRioOpenID;
        }
        return "";
    }

    /**
     * 判断网络连接是否开启
     *
     * @return
     */
    private boolean isNetworkConnected() {
        // Counts only Wi-Fi or Ethernet as connected, so an active mobile-data network returns
        // false. TYPE_ETHERNET is read by reflection; when that field does not exist, only Wi-Fi
        // counts.
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                List<Integer> networkTypes = new ArrayList<Integer>();
                networkTypes.add(ConnectivityManager.TYPE_WIFI);
                try {
                    Field sField = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET");
                    networkTypes.add(sField.getInt(null));
                } catch (NoSuchFieldException e) {
                    // TYPE_ETHERNET 不存在
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                return networkTypes.contains(info.getType());
            }
        }
        return false;
    }


    /**
     * Fallback returned by getLocalIpAddress when neither Wi-Fi nor Ethernet is the active
     * network.
     */
    static String hostIPAdress = "0.0.0.0";
    public String getHostIpAddress() {
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // getIpAddress packs the IPv4 address with the first octet in the lowest byte, so the
        // bytes are printed from low to high. Example: 0x0100A8C0 gives 192.168.0.1.
        int ipAddress = wifiInfo.getIpAddress();

        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
    }

    public static String getLocalIpAddress(){
        return instance.isNetworkConnected() ? instance.getHostIpAddress() : hostIPAdress;
    }

    /**
     *  更新APK版本请求
     */
    private void onStartDownApk(String strUrl,int nID){

        //删除老的内容
        if(m_DownLoadHelp == null) {
            m_DownLoadHelp = new DownLoadHelp();
        }else {
            m_DownLoadHelp.release();
        }
        // m_DownLoadHelp is reused across downloads. It is created the first time; after that,
        // release() drops the previous download before startDown begins the one with id nID.
        m_DownLoadHelp.startDown(AppActivity.this,strUrl,nID);

    }

    /**
     *
     * @param strUrl
     */
    public static void onUpDateBaseApp(String strUrl,int nID){
        // Requires instance. The download starts directly on the caller's thread, not through
        // m_Handler.
        instance.onStartDownApk(strUrl,nID);
    }

    /**
     * OnLoadWeb
     * @param strUrl
     */
    public static void OnLoadWeb(String strUrl){
        // Posted as message 300, which opens the URL and then ends the process.
        instance.m_Handler.obtainMessage(300,strUrl).sendToTarget();
    }



    /*
	 *微信登陆
	 */
    @Override
    public void onWeChatLogonResult(final String szResult) {

        // A null result is sent to Lua as "fail".
        final String szResult1 = szResult==null?"fail":szResult;

        // Lua callbacks run on the GL thread. m_WXHandler is read when the runnable runs, and it
        // is released right after the single call, which matches the retain in onWeChatLogon.
        this.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_WXHandler, szResult1);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(m_WXHandler);
            }
        });
    }

    /**
     * Stores and retains the Lua callback, then posts message 0 so the login starts on the main
     * thread. m_WXHandler is shared with WeChat pay and share, so whichever handle is stored when
     * a result arrives receives it.
     */
    public static void onWeChatLogon(int nHandler){
        Operate_Code = 1;
        //刷新句柄
        m_WXHandler = nHandler;
        Cocos2dxLuaJavaBridge.retainLuaFunction(m_WXHandler);
        instance.m_Handler.obtainMessage(0).sendToTarget();
    }

    /**
     * 保存 AppID 和 Secret
     * @param szSecret
     * @param szAppID
     */
    public static void  onInitWXInfo(String szSecret, String szAppID){
        // Kept in static Constants fields rather than on the activity, so they can be set before
        // onCreate and last for the process.
        Constants.WX_Secret = szSecret;
        Constants.WX_AppID = szAppID;
    }



	/*
	 *微信支付
	 */
    private void onWeChatPayResult(final Object object) {
        // Reply path for both a missing pay Bundle (message 10) and pay results (message 11); null
        // becomes "fail".
        final String szResult = object!=null ? object.toString() : "fail";
        this.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_WXHandler, szResult);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(m_WXHandler);
            }
        });
    }

    /**
     * 微信支付
     * @param nHandler
     * @param szOrder
     */
    public static void onWeChatPay(int nHandler, String szOrder) {
        // The "order" key is what message 10 forwards to WeChatPayHelp.onWechatPay.
        Operate_Code = 2;
        //刷新句柄
        m_WXHandler = nHandler;
        Bundle bundle = new Bundle();
        bundle.putString("order", szOrder);
        Cocos2dxLuaJavaBridge.retainLuaFunction(m_WXHandler);
        instance.m_Handler.obtainMessage(10, bundle).sendToTarget();
    }

	/*
	 *微信分享
	 */
    private void onWeChatShareResult(final int nType,final Object object) {
        // Type -1 means failure and is sent as the object's text, or as "fail" when it is null;
        // every other type is sent as "succeed". Example: (0, null) gives "succeed", while (-1,
        // "cancel") gives "cancel".
        final String szResult = nType!=-1 ? "succeed" : (object != null ? object.toString() : "fail");
        this.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_WXHandler, szResult);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(m_WXHandler);
            }


        });
    }

    public static void onWeChatShare(int nHandler, int nShareMode ,int nShareFlag,String szTitle,String szUrlDesc,String szUrl,String szImagePath,int nShareScale) {
        Operate_Code = 3;

        //刷新句柄
        m_WXHandler = nHandler;

        // These keys are passed unchanged to WeChatShareHelp.onWeChatShare through message 20;
        // note that szUrlDesc is stored under "sharemsg".
        Bundle bundle = new Bundle();
        bundle.putInt("sharemode",nShareMode);
        bundle.putInt("shareflag",nShareFlag);
        bundle.putString("sharetitel",szTitle);
        bundle.putString("shareurl",szUrl);
        bundle.putString("sharemsg",szUrlDesc);
        bundle.putString("sharebitmap",szImagePath);
        bundle.putInt("sharescale",nShareScale);
        Cocos2dxLuaJavaBridge.retainLuaFunction(m_WXHandler);
        instance.m_Handler.obtainMessage(20,bundle).sendToTarget();
    }

    /*
	 *支付宝支付
	 */
    private void onAliPayResult(final Object object) {
        // Uses m_nAlipayHandler, which is separate from the WeChat handle, and is released after
        // the one call.
        final String szResult = object!=null ? object.toString() : "fail";

        this.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_nAlipayHandler, szResult);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(m_nAlipayHandler);
            }
        });
    }

    public static void onAliPayPay(int nHandler, String szOrder) {
        // Posts message 100 with the order string; a null order is answered with "fail" instead of
        // starting a payment.
        Operate_Code = 4;
        //刷新句柄
        m_nAlipayHandler = nHandler;
        Cocos2dxLuaJavaBridge.retainLuaFunction(m_nAlipayHandler);
        instance.m_Handler.obtainMessage(100, szOrder).sendToTarget();
    }

    /**
     * 读取本地文件
     * @param szPath
     * @return
     * @throws IOException
     */
    public static String loadFileAsString(String szPath) throws IOException {
        // Reads the whole file in 1024-character chunks, using the platform default charset. It
        // throws IOException when the path cannot be opened or read.
        StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(new FileReader(szPath));
        char[] buf = new char[1024];
        int nLen =0;
        while ((nLen=(reader.read(buf))) != -1) {
            fileData.append(buf,0,nLen);
        }
        reader.close();
        return fileData.toString();
    }

    /**
     * 安装apk文件
     * @param apkPath
     */
    public static void onStepApk(String apkPath){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Below API 23 the path is parsed as a URI string; from API 23 on it is wrapped as a file
        // URI. FLAG_ACTIVITY_NEW_TASK lets the installer start in its own task.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
            intent.setDataAndType(Uri.parse(apkPath), "application/vnd.android.package-archive");
        }else {
            intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        }
        AppActivity.instance.startActivity(intent);
    }

    /**
     * 设置MediaMaxSize
     * @param maxSize
     */
    public static void SetMediaMaxSize(long maxSize){
        // The recorder wrappers do nothing, or return a neutral value, until onCreate has created
        // m_MediaRecorderConter.
        if(m_MediaRecorderConter != null) {
            m_MediaRecorderConter.setMediaMaxSize(maxSize);
        }
    }

    /**
     * 设置MediaMaxTime
     * @param maxTime
     */
    public static void SetMediaMaxTime(int maxTime){
        if(m_MediaRecorderConter != null){
            m_MediaRecorderConter.setMediaMaxTime(maxTime);
        }
    }
    /**
     * 录音开始
     * @return
     */
    public static boolean StartMediaRecord(){
        if(m_MediaRecorderConter != null){
            return m_MediaRecorderConter.startRecord();
        }
        return false;
    }
    /**
     * 录音结束
     * @return
     */
    public static String StopMediaRecord(){
        // Returns null when no recorder exists; otherwise the recording is stopped before its file
        // name is read.
        String szRet = null;
        if(m_MediaRecorderConter != null){
            m_MediaRecorderConter.stopRecord();
            szRet = m_MediaRecorderConter.getRecordName();
        }
        return szRet;
    }

    /**
     * Returns 0 when no recorder exists; otherwise it returns the recorder's current volume
     * reading.
     */
    public static int GetMediaVoice(){
        int nRet = 0;
        if(m_MediaRecorderConter != null){
            nRet = m_MediaRecorderConter.getVolume();
        }
        return nRet;
    }

    /**
     * 过滤帐号
     *
     * @param str
     * @return 是否只包含字母、数字、下划线和汉字
     */
    public static boolean onAccountFilter(String str)
    {
        // Matches any character outside ASCII letters, digits, the underscore and the CJK range
        // 4E00–9FA5.
        String regEx = "[^a-zA-Z0-9_\u4E00-\u9FA5]";
        boolean bRet   = false;

        if(str != null)
        {
            Pattern p   = Pattern.compile(regEx);
            Matcher m   = p.matcher(str);
            // Removing those characters and trimming leaves the string equal to the input only if
            // it had none. Example: "ab_1" gives true, while "a b" becomes "ab" and gives false.
            // Null gives false and the empty string gives true.
            String szFiltered    = m.replaceAll("").trim();
            if(szFiltered != null)
            {
                bRet = str.equals(szFiltered);
            }
        }

        return bRet;
    }

    /**
     * 微信分享结果
     * @param nType
     * @param szMsg
     */
    @Override
    public void onWeChatShareResult(int nType, String szMsg) {
        // Posted as message 21 with the type in arg1 rather than answered directly, so the reply
        // is built on the main thread.
        m_Handler.obtainMessage(21,nType, 0,szMsg).sendToTarget();
    }
    /**
     * 微信支付结果
     * @param szInfo
     */
    @Override
    public void onWeChatPayResult(String szInfo) {
        // Posted as message 11, whose case passes the text to the private reply method.
        m_Handler.obtainMessage(11,szInfo).sendToTarget();
    }

    /**
     * 支付宝支付结果
     * @param szInfo
     */
    @Override
    public void onAlipayResult(String szInfo) {
        // Posted as message 101, whose case passes the text to onAliPayResult.
        m_Handler.obtainMessage(101,szInfo).sendToTarget();
    }



    /**
     * 开启定时检测GPS
     * @param nHandler
     */
    public static void startGPSValue(int nHandler){
        // Only one GPS request can be pending. While a handle is stored, a new call returns
        // without storing or retaining its handle.
        if(m_nGPSHandler != -1){
            return;
        }
        //刷新句柄
        m_nGPSHandler = nHandler;

        Cocos2dxLuaJavaBridge.retainLuaFunction(m_nGPSHandler);
        instance.m_Handler.obtainMessage(20000).sendToTarget();
    }

    /**
     * 关闭定时检测GPS
     */
    public static void stopGPSValue(){
        // Releases and clears any pending handle, then posts 20003 so the GPS service is released
        // even when nothing was pending.
        if(m_nGPSHandler != -1){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(m_nGPSHandler);
            m_nGPSHandler = -1;
        }
        instance.m_Handler.obtainMessage(20003).sendToTarget();

    }

    /**
     * 打开GPS设置界面
     */
    public static void onOpenGPSSetting(){
        instance.m_Handler.obtainMessage(20001).sendToTarget();
    }

    /**
     * 打开系统界面
     */
    public static void onOpenSystemSetting(String Action){
        instance.m_Handler.obtainMessage(20002,Action).sendToTarget();
    }

    /**
     * Called with null when startGpsInfo fails, which sends "FAIL". With no pending handle it
     * shows a toast and drops the result. The handle is released and reset to -1 on the GL thread,
     * after which startGPSValue accepts a new request.
     */
    public void GPSStartResult(JSONObject jsonObject){

        if(m_nGPSHandler == -1){
            //如果不存在直接退出
            Toast.makeText(this,"位置信息回调句柄为空!",Toast.LENGTH_SHORT).show();
            return;
        }

        final String szResult = jsonObject!=null ? jsonObject.toString() : "FAIL";
        this.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_nGPSHandler, szResult);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(m_nGPSHandler);
                m_nGPSHandler = -1;
            }
        });


    }
    /**
     * 跳转界面
     */
    public static void onLuaStartAction(String Action,String szUri){
        // Starts an activity for any action and URI pair given by Lua; startActivity throws
        // ActivityNotFoundException when nothing can handle it.
        Intent intent=new Intent(Action, Uri.parse(szUri));
        instance.startActivity(intent);
    }
    /**
     * 复制
     * @param copyContext
     * @param error
     */
    public static void onClickCopy(String copyContext,String error){
        // Posted as message 20004, so the clipboard and toast are used from the main thread.
        Bundle bundle = new Bundle();
        bundle.putString("copyContext",copyContext);
        bundle.putString("msg",error);
        instance.m_Handler.obtainMessage(20004,bundle).sendToTarget();
    }

    /**
     * The copy text is trimmed before it is placed on the clipboard as plain text.
     */
    public void onClickCopyText(String copyContext,String error) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 复制文本到剪贴板
        cmb.setText(copyContext.trim());
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    /**
     * 闪光登录结果
     * @param szInfo
     */
    @Override
    public void onSGLogonResult(final String szInfo) {

        // The handle is captured now. On the GL thread it is cleared only if no newer login has
        // replaced it, so a later request keeps its callback. A result with no pending handle (-1)
        // is dropped.
        final int nTmpHandler = m_nSGLoginHandler;

        if(nTmpHandler != -1){

            this.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(nTmpHandler, szInfo);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(nTmpHandler);
                    if(nTmpHandler == m_nSGLoginHandler) {
                        m_nSGLoginHandler = -1;
                    }
                }
            });
        }
    }

    /**
     * 闪光登录
     * @param nHandler
     * @param szOrder
     */
    public static void onSGLogin(int nHandler, String szOrder){
        //刷新句柄
        m_nSGLoginHandler = nHandler;
        // Retained here and released once in onSGLogonResult.
        Cocos2dxLuaJavaBridge.retainLuaFunction(m_nSGLoginHandler);
        instance.m_SGHelp.ScriptLogin(szOrder);
    }

    /**
     * 闪光分享结果
     * @param nType
     * @param szInfo
     */
    @Override
    public void onSGShareResult(int nType, String szInfo) {

        // Here type 0 means success, unlike WeChat share, where any type except -1 does. Example:
        // (0, anything) gives "succeed" and (1, null) gives "fail". Clearing uses the same
        // capture-and-compare step as onSGLogonResult.
        final String szResult = nType == 0 ? "succeed" : (szInfo != null ? szInfo : "fail");
        final int nTmpHandler = m_nSGShareHandler;

        if(nTmpHandler != -1){
            this.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(nTmpHandler, szResult);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(nTmpHandler);
                    if(nTmpHandler == m_nSGShareHandler) {
                        m_nSGShareHandler = -1;
                    }
                }
            });
        }
    }

    /**
     * Text, image and invite sharing all store their handle in m_nSGShareHandler, so each reply is
     * delivered by onSGShareResult.
     */
    public static void onSGShareText(int nHandler, String szText){
        //刷新句柄
        m_nSGShareHandler = nHandler;
        Cocos2dxLuaJavaBridge.retainLuaFunction(m_nSGShareHandler);
        instance.m_SGHelp.ScriptShareText(szText);
    }

    /**
     * 图片
     * @param nHandler
     * @param nPercent
     * @param szImagePath
     */
    public static void onSGShareImage(int nHandler, int nPercent ,String szImagePath){
        //刷新句柄
        m_nSGShareHandler = nHandler;
        Cocos2dxLuaJavaBridge.retainLuaFunction(m_nSGShareHandler);
        instance.m_SGHelp.ScriptShareImage(nPercent, szImagePath);
    }

    /**
     * 邀请
     * @param nHandler
     */
    public static void onSGInviteGame(int nHandler, String szImagePath,String szRoomId,String szRoomToken,String szDownUrlAndroid,String szDownUrlIOS, String szTitle,String szDescription,int nPercent){
        //刷新句柄
        m_nSGShareHandler = nHandler;
        Cocos2dxLuaJavaBridge.retainLuaFunction(m_nSGShareHandler);

        instance.m_SGHelp.ScriptShareInvite(szImagePath,szRoomId,szRoomToken,szDownUrlAndroid,szDownUrlIOS,szTitle,szDescription,nPercent);
    }

    @Override
    public void onSGInviteResult(int nResultCode, String szResult) {
        // Invites use the share handle, so a failed invite send is reported the same way.
        onSGShareResult(nResultCode, szResult);
    }


    /**
     * 百度GPS开启开始
     * @param nHandler
     */
    public static void startBDGPSValue(int nHandler){
        // Same single-pending rule as startGPSValue, applied to m_nBDHandler; message 60000 starts
        // the location client.
        if(m_nBDHandler != -1){
            return;
        }
        m_nBDHandler = nHandler;
        Cocos2dxLuaJavaBridge.retainLuaFunction(m_nBDHandler);
        instance.m_Handler.obtainMessage(60000).sendToTarget();

    }

    /**
     * 停止百度GPS
     */
    public static void stopBDGPSValue(){
        // Posts 60003 even when no handle was pending, so the location client is still stopped.
        if(m_nBDHandler != -1){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(m_nBDHandler);
            m_nBDHandler = -1;
        }
        instance.m_Handler.obtainMessage(60003).sendToTarget();
    }

    /**
     * Creates the client on first use and registers mListener on each start; onStopBDGPS
     * unregisters it.
     */
    public void onBDGPS(){
        if (mLocationClient == null) {
            mLocationClient = new LocationService(getApplicationContext());
        }
        //注册监听
        mLocationClient.registerListener(mListener);
        mLocationClient.start();
    }

    /**
     * 停止GPS
     */
    public void onStopBDGPS(){
        if (mLocationClient != null) {
            mLocationClient.unregisterListener(mListener);
            mLocationClient.stop();
        }
    }

    public void BDGPSStartResult(JSONObject jsonObject){
        // Stops the client first, so location updates end after the first fix or failure, even
        // when no handle is waiting.
        onStopBDGPS();
        if(m_nBDHandler == -1){
            //如果不存在直接退出
            Toast.makeText(this,"位置信息回调句柄为空!",Toast.LENGTH_SHORT).show();
            return;
        }

        // A null object would be sent as "FAIL"; MyLocationListener passes a JSONObject in every
        // branch.
        final String szResult = jsonObject!=null ? jsonObject.toString() : "FAIL";
        this.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_nBDHandler, szResult);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(m_nBDHandler);
                m_nBDHandler = -1;
            }

        });


    }

}
