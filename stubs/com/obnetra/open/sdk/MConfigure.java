package com.obnetra.open.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Stand-in for the MoStone SDK (outside code, not served by any registry; the MoStone app is a
 * sign-in and share service that is not here): keeps the app's context and id, and tells whether
 * the MoStone app, package MO_PACKAGE, is installed.
 */
public class MConfigure {
    public static final String MO_PACKAGE = "com.obnetra.life";
    static final String TAG = "MConfigure";

    static Context context;
    static String appId;
    static boolean debug;

    public static void debug(boolean enable) {
        debug = enable;
    }

    public static void init(Context ctx, String id) {
        context = ctx.getApplicationContext();
        appId = id;
        log("init " + id);
    }

    public static boolean isMOAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(MO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
