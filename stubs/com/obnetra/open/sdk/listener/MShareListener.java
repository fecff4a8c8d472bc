package com.obnetra.open.sdk.listener;

import com.obnetra.open.sdk.model.BeanMResp;

/**
 * Stand-in for the MoStone SDK: told the MoStone app's answer to a share.
 */
public interface MShareListener {
    void onResult(BeanMResp resp);
}
