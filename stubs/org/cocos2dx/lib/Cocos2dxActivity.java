package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's activity. The engine (GL view, renderer, Lua runtime) is not
 * rebuilt here: this is a plain Activity, and there is no GL thread, so runOnGLThread runs the task
 * at once on the calling thread.
 */
public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(final Runnable runnable) {
        runnable.run();
    }
}
