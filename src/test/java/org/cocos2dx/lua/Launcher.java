package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android starts it, with Robolectric as the host, from a launch link that
 * carries a room id, and prints what the app did. Not a test (left out of the default run):
 * mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("healthy://room?RoomID=123456"));
        // Builds the activity directly rather than through LaunchedApp, so started activities are
        // not cleared and the permission request stays visible.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("requested orientation: " + activity.getRequestedOrientation());
        System.out.println("getMapNum(): " + AppActivity.getMapNum());
        System.out.println("permission asked: "
                + Arrays.toString(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // Lua asks for a Baidu position; with no position here it is told {"result":"fail"}.
        AppActivity.startBDGPSValue(1);
        // Runs the posted answer so it shows up in the bridge log printed below.
        ShadowLooper.idleMainLooper();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            System.out.println("bridge: " + item.msg);
        }
    }
}
