package org.dordario.im.sdk.modelbase;

/**
 * Stand-in for the SG SDK (outside code, not served by any registry): a request to the SG app.
 */
public abstract class BaseReq {
    public String transaction;
}
