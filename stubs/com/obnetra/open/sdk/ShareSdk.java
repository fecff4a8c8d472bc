package com.obnetra.open.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obnetra.open.sdk.listener.MAuthListener;
import com.obnetra.open.sdk.listener.MShareListener;
import com.obnetra.open.sdk.model.BeanMAuth;
import com.obnetra.open.sdk.model.BeanMResp;

/**
 * Stand-in for the MoStone SDK: requests go to the MoStone app as an intent whose extras hold the
 * request; the app answers with an intent to MLifeEntryActivity, whose extras getLife().handleIntent
 * reads under the same keys and hands to the listener that waits for it.
 */
public class ShareSdk {
    public static final String ACTION_REQ = MConfigure.MO_PACKAGE + ".action.SDK_REQ";
    public static final String EXTRA_APP_ID = "_mo_app_id";
    public static final String EXTRA_CALLER = "_mo_caller";
    public static final String EXTRA_TYPE = "_mo_type";
    public static final String EXTRA_STATE = "_mo_state";
    public static final String EXTRA_RES_CODE = "_mo_res_code";
    public static final String EXTRA_AUTH_CODE = "_mo_auth_code";
    public static final int TYPE_AUTH = 1;
    public static final int TYPE_SHARE = 2;

    private static final ShareSdk instance = new ShareSdk();
    private final Life life = new Life();

    public static ShareSdk getInstance() {
        return instance;
    }

    public Life getLife() {
        return life;
    }

    static void startApp(Context context, Bundle extras) {
        Intent intent = new Intent(ACTION_REQ).setPackage(MConfigure.MO_PACKAGE).putExtras(extras);
        intent.putExtra(EXTRA_APP_ID, MConfigure.appId);
        intent.putExtra(EXTRA_CALLER, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MConfigure.log("request " + extras);
        context.startActivity(intent);
    }

    public static class Life {
        MAuthListener authListener;
        MShareListener shareListener;

        public void handleIntent(Intent intent, Activity activity) {
            if (intent == null) {
                return;
            }
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            int resCode = intent.getIntExtra(EXTRA_RES_CODE, -3);
            MConfigure.log("answer " + type + " " + resCode);
            if (type == TYPE_AUTH && authListener != null) {
                BeanMAuth.Resp resp = new BeanMAuth.Resp();
                resp.resCode = resCode;
                resp.authCode = intent.getStringExtra(EXTRA_AUTH_CODE);
                resp.state = intent.getStringExtra(EXTRA_STATE);
                MAuthListener listener = authListener;
                authListener = null;
                listener.onResult(resp);
            } else if (type == TYPE_SHARE && shareListener != null) {
                BeanMResp resp = new BeanMResp();
                resp.resCode = resCode;
                MShareListener listener = shareListener;
                shareListener = null;
                listener.onResult(resp);
            }
        }

        public void close() {
            authListener = null;
            shareListener = null;
        }
    }
}
