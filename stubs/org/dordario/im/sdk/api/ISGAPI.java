package org.dordario.im.sdk.api;

import android.content.Intent;

import org.dordario.im.sdk.modelbase.BaseReq;

/**
 * Stand-in for the SG SDK: the app's link to the SG app.
 */
public interface ISGAPI {
    boolean handleIntent(Intent intent, ISGAPIEventHandler handler);

    boolean isSGAppInstalled();

    boolean sendReq(BaseReq req);
}
