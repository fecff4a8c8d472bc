/*
 * Checks that a launch from the manifest runs under LuaApplication and leaves AppActivity resumed,
 * with the screen kept on and the orientation set to sensor portrait. It also checks that the
 * application's MoStone setup log names the app id.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class AppStartTest extends LaunchedApp {

    @Test
    public void appStartsFromTheManifest() {
        AppActivity activity = launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof LuaApplication);
        assertTrue(activity.isResumed());
        // Testing only the keep-screen-on bit lets other window flags be set without failing the
        // check.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        // LuaApplication turned the MoStone SDK's debug log on and gave it the app id.
        assertEquals("init YOUR_MOSTONE_APP_ID", ShadowLog.getLogsForTag("MConfigure").get(0).msg);
    }
}
