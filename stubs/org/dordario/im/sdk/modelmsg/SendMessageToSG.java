package org.dordario.im.sdk.modelmsg;

import org.dordario.im.sdk.modelbase.BaseReq;
import org.dordario.im.sdk.modelbase.BaseResp;

/**
 * Stand-in for the SG SDK: a share request and the SG app's answer to it.
 */
public class SendMessageToSG {

    public static class Req extends BaseReq {
        public SGMediaMessage mediaMessage;
        public int scene;
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return 10001;
        }
    }
}
