package com.obnetra.open.sdk.media;

/**
 * Stand-in for the MoStone SDK: a link to share, opening the game app, a web page or both.
 */
public class MWebData {
    public enum WebType {
        APP, HTML5, HTML5AndAPP
    }

    public String title;
    public String content;
    public MImageData thumbData;
    public String androidJumpParam;
    public String iOSJumpParam;
    public String webLink;
    public WebType webType;
}
