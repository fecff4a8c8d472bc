package com.obnetra.open.sdk.media;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the MoStone SDK: an image to share, by URL or by local file.
 */
public class MImageData {
    public final String source;

    public MImageData(Context context, String url) {
        this.source = url;
    }

    public MImageData(Context context, File file) {
        this.source = file.getAbsolutePath();
    }
}
