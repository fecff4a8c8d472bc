package com.obnetra.open.sdk.model;

/**
 * Stand-in for the MoStone SDK: the MoStone app's download information per platform.
 */
public class BeanMDInfo {

    public static class IosBean {
    }

    public static class AndroidBean {
        private String mwUrl;

        public String getMwUrl() {
            return mwUrl;
        }
    }
}
