package com.obnetra.open.sdk.model;

/**
 * Stand-in for the MoStone SDK: an answer of the MoStone app; resCode 0 is success, -2 cancelled,
 * -3 failed.
 */
public class BeanMResp {
    public int resCode;
}
