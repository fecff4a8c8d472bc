package com.obnetra.open.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.obnetra.open.sdk.listener.MShareListener;
import com.obnetra.open.sdk.media.MImageData;
import com.obnetra.open.sdk.media.MWebData;

/**
 * Stand-in for the MoStone SDK: sends a web link or an image to the MoStone app; the app's answer
 * reaches the callback through MLifeEntryActivity.
 */
public class ShareAction {
    public static final String EXTRA_TITLE = "_mo_title";
    public static final String EXTRA_CONTENT = "_mo_content";
    public static final String EXTRA_WEB_LINK = "_mo_web_link";
    public static final String EXTRA_WEB_TYPE = "_mo_web_type";
    public static final String EXTRA_ANDROID_JUMP = "_mo_android_jump";
    public static final String EXTRA_IOS_JUMP = "_mo_ios_jump";
    public static final String EXTRA_IMAGE = "_mo_image";

    private final Activity activity;
    private MWebData web;
    private MImageData image;
    private MShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(MWebData web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(MImageData image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallBack(MShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        ShareSdk.getInstance().getLife().shareListener = callback;
        Bundle extras = new Bundle();
        extras.putInt(ShareSdk.EXTRA_TYPE, ShareSdk.TYPE_SHARE);
        if (web != null) {
            extras.putString(EXTRA_TITLE, web.title);
            extras.putString(EXTRA_CONTENT, web.content);
            extras.putString(EXTRA_WEB_LINK, web.webLink);
            extras.putString(EXTRA_ANDROID_JUMP, web.androidJumpParam);
            extras.putString(EXTRA_IOS_JUMP, web.iOSJumpParam);
            extras.putString(EXTRA_WEB_TYPE, web.webType != null ? web.webType.name() : null);
            extras.putString(EXTRA_IMAGE, web.thumbData != null ? web.thumbData.source : null);
        } else if (image != null) {
            extras.putString(EXTRA_IMAGE, image.source);
        }
        ShareSdk.startApp(activity, extras);
    }
}
