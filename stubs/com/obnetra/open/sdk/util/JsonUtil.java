package com.obnetra.open.sdk.util;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Stand-in for the MoStone SDK: turns JSON into a bean, handed on to Gson.
 */
public class JsonUtil {

    public static <T> T fromJson(JSONObject json, Class<T> cls) {
        return new Gson().fromJson(json.toString(), cls);
    }
}
