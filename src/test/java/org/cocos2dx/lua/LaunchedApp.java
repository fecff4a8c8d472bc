package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowLog;

/**
 * AppActivity launched by Robolectric as Android launches it; Lua's side is played by calling its
 * static methods, and what Lua received is read from the bridge stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedApp {

    static ActivityController<AppActivity> launch(Intent intent) {
        return Robolectric.buildActivity(AppActivity.class, intent).setup();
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

    /** Runs what is due on the main looper, letting the given time pass. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Every value handed to the Lua function handle, in order. */
    static List<String> lua(int handle) {
        List<String> values = new ArrayList<String>();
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
        for (int i = 0; i < 250 && lua(handle).size() < count; i++) {
            idle(100);
            Thread.sleep(20);
        }
        List<String> values = lua(handle);
        return values.size() < count ? null : values.get(values.size() - 1);
    }

    static boolean released(int handle) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            if (item.msg.startsWith("release " + handle + " ")) {
                return true;
            }
        }
        return false;
    }
}
