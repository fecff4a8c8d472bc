package org.dordario.im.sdk.modelmsg;

import org.dordario.im.sdk.modelbase.BaseReq;
import org.dordario.im.sdk.modelbase.BaseResp;

/**
 * Stand-in for the SG SDK: a login request and the SG app's answer with its code.
 */
public class SendAuth {

    public static class Req extends BaseReq {
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;

        @Override
        public int getType() {
            return 10002;
        }
    }
}
