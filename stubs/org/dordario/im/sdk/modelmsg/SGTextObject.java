package org.dordario.im.sdk.modelmsg;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the SG SDK: a text to share.
 */
public class SGTextObject implements ISGMediaObject {
    public String text;

    @Override
    public int type() {
        return 10001;
    }

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("text_text", text);
    }

    @Override
    public void deserialize(Bundle bundle) {
        text = bundle.getString("text_text");
    }

    @Override
    public boolean checkArgs() {
        return !TextUtils.isEmpty(text);
    }
}
