package com.obnetra.open.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obnetra.open.sdk.listener.MAuthListener;
import com.obnetra.open.sdk.model.BeanMAuth;
import com.obnetra.share.sdk.ui.MLifeWebActivity;

/**
 * Stand-in for the MoStone SDK: asks the MoStone app for an auth code. Without the app it opens
 * MLifeWebActivity, the download page for the app, and answers the listener at once with a
 * failure (-3).
 */
public class MAuthApi {
    private final Context context;

    private MAuthApi(Context context) {
        this.context = context;
    }

    public static MAuthApi get(Context context) {
        return new MAuthApi(context);
    }

    public void sendAuth(BeanMAuth.Req req, MAuthListener listener) {
        if (!MConfigure.isMOAppInstalled()) {
            context.startActivity(new Intent(context, MLifeWebActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            BeanMAuth.Resp resp = new BeanMAuth.Resp();
            resp.resCode = -3;
            resp.state = req.state;
            listener.onResult(resp);
            return;
        }
        ShareSdk.getInstance().getLife().authListener = listener;
        Bundle extras = new Bundle();
        extras.putInt(ShareSdk.EXTRA_TYPE, ShareSdk.TYPE_AUTH);
        extras.putString(ShareSdk.EXTRA_STATE, req.state);
        ShareSdk.startApp(context, extras);
    }
}
