package com.baidu.location;

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for Baidu's position: an Android Location and the type of fix it came from. Address,
 * POI and operator fields stay empty, as there is no geocoding server here.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final Location location;

    /**
     * Unlike Baidu's BDLocation, which its SDK fills from each fix, this stub wraps a given
     * Android Location and reads the position getters from it.
     */
    public BDLocation(int locType, Location location) {
        this.locType = locType;
        this.location = location;
    }

    public int getLocType() {
        return locType;
    }

    /**
     * This stub always returns ""; Baidu's SDK gives a text on how the fix was obtained.
     */
    public String getLocTypeDescription() {
        return "";
    }

    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getRadius() {
        return location.getAccuracy();
    }

    public boolean hasAltitude() {
        return location.hasAltitude();
    }

    public double getAltitude() {
        return location.getAltitude();
    }

    public float getSpeed() {
        return location.getSpeed();
    }

    public float getDirection() {
        return location.getBearing();
    }

    public int getSatelliteNumber() {
        return location.getExtras() != null ? location.getExtras().getInt("satellites") : 0;
    }

    public int getGpsAccuracyStatus() {
        return 0;
    }

    public int getUserIndoorState() {
        return -1;
    }

    public String getCountryCode() {
        return "";
    }

    public String getCountry() {
        return "";
    }

    public String getCityCode() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getAddrStr() {
        return "";
    }

    public String getLocationDescribe() {
        return null;
    }

    public List<Poi> getPoiList() {
        return new ArrayList<Poi>();
    }

    public int getOperators() {
        return 0;
    }
}
