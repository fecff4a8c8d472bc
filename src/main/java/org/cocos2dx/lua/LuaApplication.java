/*
 * Configures the sharing SDK once per process start: debug logging on, then initialisation with an
 * app id.
 */
package org.cocos2dx.lua;

import android.app.Application;

import com.obnetra.open.sdk.MConfigure;

public class LuaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MConfigure.debug(true);
        MConfigure.init(this, "YOUR_MOSTONE_APP_ID");
    }
}
