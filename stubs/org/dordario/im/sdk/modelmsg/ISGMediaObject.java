package org.dordario.im.sdk.modelmsg;

import android.os.Bundle;

/**
 * Stand-in for the SG SDK: a shared object, put into the request's Bundle by serialize.
 */
public interface ISGMediaObject {
    int type();

    void serialize(Bundle bundle);

    void deserialize(Bundle bundle);

    boolean checkArgs();
}
