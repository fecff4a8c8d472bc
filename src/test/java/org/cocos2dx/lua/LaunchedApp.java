package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;

/**
 * AppActivity launched by Robolectric as Android launches it; Lua's side is played by calling its
 * static methods, and what Lua received is read from the bridge stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedApp {

    /** Launches AppActivity; the permission request it starts is left out of the started activities. */
    static ActivityController<AppActivity> launch(Intent intent) {
        // setup() takes the activity through create, start and resume, as a real launch does.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return controller;
    }

    static AppActivity launch() {
        return launch(new Intent()).get();
    }

    /** Makes the package known to the PackageManager, as if its app were installed. */
    static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** The id of the latest request given to DownloadManager. */
    static long lastDownload() {
        // Scans ids 0 to 99 and keeps the highest that has a request. Returns -1 when there is
        // none. Ids of 100 or more are never found.
        long last = -1;
        for (long id = 0; id < 100; id++) {
            if (downloads().getRequest(id) != null) {
                last = id;
            }
        }
        return last;
    }

    /** Sets the state of a download as DownloadManager would report it. */
    static void download(long id, int status, long bytesSoFar, long totalSize) {
        // id must name an existing request, such as one from lastDownload.
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(id));
        request.setStatus(status);
        request.setBytesSoFar(bytesSoFar);
        request.setTotalSize(totalSize);
    }

    /** Runs what is due on the main looper, letting the given time pass. */
    static void idle(long millis) {
        // idleFor moves the looper clock on, so timeouts such as the 3 s GPS wait fire without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Every value handed to the Lua function handle, in order. */
    static List<String> lua(int handle) {
        List<String> values = new ArrayList<String>();
        // Bridge log lines read "call <handle> <value>". The trailing space stops handle 4 from
        // matching 41.
        String prefix = "call " + handle + " ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            if (item.msg.startsWith(prefix)) {
                values.add(item.msg.substring(prefix.length()));
            }
        }
        return values;
    }

    /** The latest value handed to the handle, waiting up to 5 s for work on other threads. */
    static String awaitLua(int handle, int count) throws InterruptedException {
        // 250 rounds of 20 ms real sleep make the 5 s. Each round also moves looper time on by 100
        // ms.
        for (int i = 0; i < 250 && lua(handle).size() < count; i++) {
            idle(100);
            Thread.sleep(20);
        }
        List<String> values = lua(handle);
        // Returns null when fewer than count values arrived.
        return values.size() < count ? null : values.get(values.size() - 1);
    }

    static boolean released(int handle) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            // Release lines read "release <handle> ...", with the same trailing space guarding
            // against prefixes.
            if (item.msg.startsWith("release " + handle + " ")) {
                return true;
            }
        }
        return false;
    }
}
