package com.software.healthy.grantor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Permission checks, the tip shown on a refusal and the listeners waiting for a permission result.
 */
public class PermissionsUtil {

    /**
     * Listeners are kept by request key. fetchListener removes on read, so each listener is handed
     * out at most once. The map is static, so entries stay until fetched.
     */
    private static final HashMap<String, PermissionListener> listenerMap = new HashMap<String, PermissionListener>();

    /**
     * Texts of the dialog shown when a permission is refused.
     */
    public static class TipInfo implements Serializable {
        /**
         * TipInfo is passed as an Intent extra (see AppActivityTest), hence Serializable. Any new
         * field must be serializable too.
         */
        private static final long serialVersionUID = 1L;

        public String title;
        public String content;
        public String cancel;
        public String ensure;

        public TipInfo(String title, String content, String cancel, String ensure) {
            this.title = title;
            this.content = content;
            this.cancel = cancel;
            this.ensure = ensure;
        }
    }

    /**
     * @return true when every permission is granted
     */
    public static boolean hasPermission(Context context, String... permissions) {
        // Stops at the first missing permission. An empty list returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return true when every result is a grant
     */
    public static boolean isGranted(int... grantResult) {
        // An empty array counts as granted.
        for (int result : grantResult) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens this app's details screen in the system settings.
     */
    public static void gotoSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets this start from a context that is not an activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Takes the listener kept under key out of the map.
     */
    public static PermissionListener fetchListener(String key) {
        // Returns null when nothing is kept under key, so a second fetch for the same key gets
        // null.
        return listenerMap.remove(key);
    }
}
