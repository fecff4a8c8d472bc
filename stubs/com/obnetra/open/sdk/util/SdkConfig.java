package com.obnetra.open.sdk.util;

import java.util.HashMap;

/**
 * Stand-in for the MoStone SDK: settings kept for the life of the process.
 */
public class SdkConfig {
    private static final SdkConfig instance = new SdkConfig();
    private final HashMap<String, String> values = new HashMap<String, String>();

    public static SdkConfig getInstance() {
        return instance;
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }

    public String get(String key, String defaultValue) {
        String value = values.get(key);
        return value != null ? value : defaultValue;
    }
}
