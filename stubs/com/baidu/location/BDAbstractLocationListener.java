package com.baidu.location;

/**
 * Stand-in for Baidu's location SDK (not served here; it needs Baidu's server and Android-only
 * native code): the listener that LocationService calls with each position.
 */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
