/*
 * Exercises AppActivity through the static methods Lua calls, and through intents, broadcasts and
 * Robolectric shadows. Replies to Lua are read per handle from the bridge log. idle(0) runs work
 * posted to the main looper so that assertions see its effects. nextStarted takes started
 * activities in order, so each call uses up one of them.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.software.healthy.DownLoadHelp;
import com.software.healthy.grantor.PermissionsUtil;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** AppActivity's own jobs, started as Lua starts them. */
public class AppActivityTest extends LaunchedApp {

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void storagePermissionIsAskedAndARefusalShowsTheTip() {
        // The tip extra supplies the dialog title and the positive button text. Launching without
        // storage granted makes the activity request READ_EXTERNAL_STORAGE.
        AppActivity activity = launch(new Intent().putExtra("tip", new PermissionsUtil.TipInfo("权限", "", "", "去设置"))).get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Feeding back a denial shows the refusal dialog. Its negative button still reads the
        // cancel text even though the tip's cancel field is empty.
        activity.onRequestPermissionsResult(0, AppActivity.PERMISSIONS, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限", shadowOf(dialog).getTitle());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("当前应用缺少必要权限"));
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // The positive button opens this app's details screen in the system settings. That start
        // is only seen after the looper runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.software.healthy", settings.getDataString());
    }

    @Test
    public void aGrantedPermissionIsNotAsked() {
        // When the permission is granted before launch, no permission request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void launchLinksSetTheRoomAndVideo() {
        ActivityController<AppActivity> app = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("healthy://room?RoomID=123456")));
        // A room link's RoomID becomes the map number. setMapNum(null) leaves that number as it
        // was.
        assertEquals("123456", AppActivity.getMapNum());
        AppActivity.setMapNum(null);
        assertEquals("123456", AppActivity.getMapNum());

        // The non-empty VideoNum and MapID go into the JSON, and the empty KindID is left out.
        // After cleanVideoInfo, a link carrying only MapID leaves the info as the empty string.
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("healthy://video?VideoNum=77&MapID=3&KindID=")));
        assertEquals("{\"VideoNum\":\"77\",\"MapID\":\"3\"}", AppActivity.getVideoInfo());
        AppActivity.cleanVideoInfo();
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("healthy://video?MapID=3")));
        assertEquals("", AppActivity.getVideoInfo());

        // Plain intents also work: roomId, roomToken and openId extras set the map number, the
        // token and the open id. A backinfo extra on its own replaces the map number.
        app.newIntent(new Intent().putExtra("roomId", "8888").putExtra("roomToken", "tok").putExtra("openId", "open"));
        assertEquals("8888", AppActivity.getMapNum());
        assertEquals("tok", AppActivity.getDordaRioRoomToken());
        assertEquals("open", AppActivity.getDordaRioOpenID());
        app.newIntent(new Intent().putExtra("backinfo", "5555"));
        assertEquals("5555", AppActivity.getMapNum());
    }

    @Test
    public void voiceRecording() {
        // m_MediaRecorderConter is static, so it is reset before launch and the test starts with
        // no recorder.
        AppActivity.m_MediaRecorderConter = null;
        launch();
        AppActivity.SetMediaMaxSize(1024 * 1024);
        AppActivity.SetMediaMaxTime(60000);
        assertTrue(AppActivity.StartMediaRecord());
        // A second start while recording returns false. StopMediaRecord returns a path containing
        // JY_MediaRecord, and after it a new start succeeds.
        assertFalse(AppActivity.StartMediaRecord());
        assertEquals(0, AppActivity.GetMediaVoice());
        assertTrue(AppActivity.StopMediaRecord().contains("JY_MediaRecord"));
        assertTrue(AppActivity.StartMediaRecord());
        AppActivity.StopMediaRecord();
    }

    @Test
    public void updateDownloadReportsToLua() {
        AppActivity activity = launch();
        // The update download is enqueued for handle 91. Each change notification on the download
        // content Uri makes the activity read the download's state and report it to Lua.
        AppActivity.onUpDateBaseApp("http://www.vendor.example/game.apk", 91);
        long id = lastDownload();
        download(id, DownloadManager.STATUS_PENDING, 10, -1);
        activity.getContentResolver().notifyChange(DownLoadHelp.CONTENT_URI, null);
        assertEquals("{\"status\":\"run\",\"msg\":\"0\"}", lua(91).get(0));
        // Progress is bytes so far over total size as a whole percentage: 50 of 200 gives 25. A
        // pending download with total -1 reports 0.
        download(id, DownloadManager.STATUS_RUNNING, 50, 200);
        activity.getContentResolver().notifyChange(DownLoadHelp.CONTENT_URI, null);
        assertEquals("{\"status\":\"run\",\"msg\":\"25\"}", lua(91).get(1));
        download(id, DownloadManager.STATUS_SUCCESSFUL, 200, 200);
        activity.getContentResolver().notifyChange(DownLoadHelp.CONTENT_URI, null);
        // Success reports the local file path, named JYProject_Update_ followed by digits and
        // .apk.
        assertTrue(lua(91).get(2).matches("\\{\"status\":\"success\",\"msg\":\".*JYProject_Update_\\d+\\.apk\"}"));

        AppActivity.onUpDateBaseApp("http://www.vendor.example/game.apk", 92);
        // Starting a second update releases the first handle. A failed download then reports only
        // the fail status to the new handle.
        assertTrue(released(91));
        download(lastDownload(), DownloadManager.STATUS_FAILED, 0, 200);
        activity.getContentResolver().notifyChange(DownLoadHelp.CONTENT_URI, null);
        assertEquals("{\"status\":\"fail\"}", lua(92).get(0));

        // onStepApk starts a view intent on a file Uri of the given path, with the package-archive
        // MIME type.
        AppActivity.onStepApk("/sdcard/download/game.apk");
        Intent install = nextStarted();
        assertEquals(Uri.fromFile(new File("/sdcard/download/game.apk")), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void clipboardCopy() {
        AppActivity activity = launch();
        // The copied text is trimmed before it goes on the clipboard, and the second argument is
        // shown as a toast.
        AppActivity.onClickCopy("  8888 ", "已复制");
        idle(0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("8888", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksAndScreensAreStarted() {
        launch();
        // onLuaStartAction starts the given action with the string as its data. The start from
        // onOpenSystemSetting is only seen after the looper runs.
        AppActivity.onLuaStartAction(Intent.ACTION_VIEW, "http://www.vendor.example/help");
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.vendor.example/help", view.getDataString());
        AppActivity.onOpenSystemSetting(Settings.ACTION_WIFI_SETTINGS);
        idle(0);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void accountNames() {
        // Letters, digits and underscores pass, and so does the empty string. A space fails, and
        // null returns false rather than throwing.
        assertTrue(AppActivity.onAccountFilter("ab_1"));
        assertTrue(AppActivity.onAccountFilter(""));
        assertFalse(AppActivity.onAccountFilter("a b"));
        assertFalse(AppActivity.onAccountFilter(null));
    }

    @Test
    public void localIpAddressOverWifi() throws Exception {
        AppActivity activity = launch();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // On a mobile connection the address is reported as 0.0.0.0. On Wi-Fi it is the Wi-Fi
        // connection's address in dotted form.
        assertEquals("0.0.0.0", AppActivity.getLocalIpAddress());

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.0.2.7"));
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("192.0.2.7", AppActivity.getLocalIpAddress());
    }

    @Test
    public void batteryLevelIsKept() {
        AppActivity activity = launch();
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        idle(0);
        // The kept level is level times 100 over scale, so 45 of 50 gives 90. 150 of 100 would
        // give 150 but is held at 100.
        assertEquals(90, activity.m_nBatteryIndex);
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 150).putExtra("scale", 100));
        idle(0);
        assertEquals(100, activity.m_nBatteryIndex);
    }

    @Test
    public void readAFile() throws Exception {
        File file = File.createTempFile("config", ".json");
        FileWriter writer = new FileWriter(file);
        writer.write("{\"version\":\"1.0.3\"}");
        writer.close();
        // loadFileAsString returns the whole file content unchanged.
        assertEquals("{\"version\":\"1.0.3\"}", AppActivity.loadFileAsString(file.getPath()));
    }
}
