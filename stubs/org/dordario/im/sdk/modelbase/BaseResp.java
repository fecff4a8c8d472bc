package org.dordario.im.sdk.modelbase;

/**
 * Stand-in for the SG SDK: an answer of the SG app; getType() is 10001 share, 10002 login or 10003
 * invitation.
 */
public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
