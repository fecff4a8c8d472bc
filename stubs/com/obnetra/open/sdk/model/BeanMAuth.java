package com.obnetra.open.sdk.model;

/**
 * Stand-in for the MoStone SDK: an auth request and its answer.
 */
public class BeanMAuth {

    public static class Req {
        public String state;
    }

    public static class Resp extends BeanMResp {
        public String authCode;
        public String state;
    }
}
