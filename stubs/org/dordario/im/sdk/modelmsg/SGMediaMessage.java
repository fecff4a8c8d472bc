package org.dordario.im.sdk.modelmsg;

/**
 * Stand-in for the SG SDK: the message that carries a shared object.
 */
public class SGMediaMessage {
    public ISGMediaObject mediaObject;
    public String title;
    public String description;
}
