package org.dordario.im.sdk.api;

import org.dordario.im.sdk.modelbase.BaseReq;
import org.dordario.im.sdk.modelbase.BaseResp;

/**
 * Stand-in for the SG SDK: receives what handleIntent reads from the SG app's intent.
 */
public interface ISGAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
