package com.baidu.location;

/**
 * Stand-in for Baidu's point of interest. There is no geocoding server here, so no position
 * carries one.
 */
public class Poi {
    private String name;

    public String getName() {
        return name;
    }
}
