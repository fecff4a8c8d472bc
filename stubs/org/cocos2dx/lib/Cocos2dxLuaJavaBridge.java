package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x Lua bridge. No Lua runs here: every call is logged under TAG with the
 * handle and the value, so a run shows what Lua receives and whether each retained handle is
 * released. Calling a Lua function returns null, as there is no Lua function to answer.
 */
public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "Cocos2dxLuaJavaBridge";

    private static int retained = 0;

    public static void retainLuaFunction(int luaFunctionId) {
        retained++;
        Log.i(TAG, "retain " + luaFunctionId + " (retained: " + retained + ")");
    }

    public static void releaseLuaFunction(int luaFunctionId) {
        retained--;
        Log.i(TAG, "release " + luaFunctionId + " (retained: " + retained + ")");
    }

    /**
     * Unlike the engine's native call, which returns an int.
     */
    public static String callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "call " + luaFunctionId + " " + value);
        return null;
    }
}
