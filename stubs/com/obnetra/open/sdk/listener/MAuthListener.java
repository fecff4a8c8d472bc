package com.obnetra.open.sdk.listener;

import com.obnetra.open.sdk.model.BeanMAuth;

/**
 * Stand-in for the MoStone SDK: told the MoStone app's answer to an auth request.
 */
public interface MAuthListener {
    void onResult(BeanMAuth.Resp resp);
}
