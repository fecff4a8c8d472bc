/*
 * Drives AppActivity's GPS and Baidu position requests through Robolectric's location manager
 * shadow. Setup enables the GPS and network providers, then launches the activity. Each test sets
 * a last known position, simulates a fix or switches a provider, and reads Lua's reply by handle.
 * A reply is JSON with latitude and longitude, a result of overtime or fail, or FAIL.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** GPS positions from Android's LocationManager and Baidu positions through its stand-in. */
public class LocationTest extends LaunchedApp {
    private ShadowLocationManager locations;

    @Before
    public void start() {
        locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        launch();
    }

    private static Location at(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void gpsLastKnownPosition() {
        // A last known GPS position answers at once, and the handle is then released.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(LocationManager.GPS_PROVIDER, 30.5, 114.25));
        AppActivity.startGPSValue(71);
        idle(0);
        assertEquals("{\"latitude\":30.5,\"longitude\":114.25}", lua(71).get(0));
        assertTrue(released(71));
    }

    @Test
    public void gpsWaitsForANetworkFixOrRunsOvertime() {
        // With no fix at all, 3000 ms of looper time passes and the reply is overtime.
        AppActivity.startGPSValue(72);
        idle(3000);
        assertEquals("{\"result\":\"overtime\"}", lua(72).get(0));

        AppActivity.startGPSValue(73);
        idle(0);
        AppActivity.startGPSValue(74);
        idle(0);
        // A start made while another waits gets nothing: the network fix reaches 73 only, and 74
        // stays empty.
        locations.simulateLocation(at(LocationManager.NETWORK_PROVIDER, 22.5, 113.75));
        idle(0);
        assertEquals("{\"latitude\":22.5,\"longitude\":113.75}", lua(73).get(0));
        assertTrue(lua(74).isEmpty());
    }

    @Test
    public void gpsFailsWhenAProviderIsOff() {
        AppActivity.startGPSValue(75);
        idle(0);
        // Switching off the network provider while waiting answers FAIL. A new start while it is
        // still off fails straight away.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        idle(0);
        assertEquals("FAIL", lua(75).get(0));

        AppActivity.startGPSValue(76);
        idle(0);
        assertEquals("FAIL", lua(76).get(0));
    }

    @Test
    public void gpsOffStillWaitsForANetworkFix() {
        // With GPS off, the request still answers with a network fix.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AppActivity.startGPSValue(78);
        idle(0);
        locations.simulateLocation(at(LocationManager.NETWORK_PROVIDER, 22.5, 113.75));
        idle(0);
        assertEquals("{\"latitude\":22.5,\"longitude\":113.75}", lua(78).get(0));
    }

    @Test
    public void gpsStopReleasesTheHandleAndTheWait() {
        AppActivity.startGPSValue(77);
        idle(0);
        // Stopping releases the handle without any reply. Nothing arrives even after 3000 ms, and
        // every location update listener is removed.
        AppActivity.stopGPSValue();
        idle(3000);
        assertTrue(released(77));
        assertTrue(lua(77).isEmpty());
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void gpsSettingsScreen() {
        // The location source settings screen is started from the looper, so idle(0) comes before
        // the check.
        AppActivity.onOpenGPSSetting();
        idle(0);
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void baiduPosition() {
        // The Baidu request answers from the network provider's last known position. The second
        // start, made before that answer, gets nothing.
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(LocationManager.NETWORK_PROVIDER, 39.875, 116.375));
        AppActivity.startBDGPSValue(81);
        AppActivity.startBDGPSValue(82);
        idle(0);
        assertEquals("{\"latitude\":39.875,\"longitude\":116.375}", lua(81).get(0));
        assertTrue(released(81));
        assertTrue(lua(82).isEmpty());
    }

    @Test
    public void baiduWithoutAPositionFails() {
        // With no position at all, the reply is fail.
        AppActivity.startBDGPSValue(83);
        idle(0);
        assertEquals("{\"result\":\"fail\"}", lua(83).get(0));
        AppActivity.startBDGPSValue(85);
        // A network-exception BDLocation given straight to the listener also answers fail to the
        // current handle.
        new AppActivity.MyLocationListener().onReceiveLocation(new BDLocation(BDLocation.TypeNetWorkException, null));
        assertEquals("{\"result\":\"fail\"}", lua(85).get(0));
        AppActivity.startBDGPSValue(84);
        // stopBDGPSValue releases a waiting handle without sending it any reply.
        AppActivity.stopBDGPSValue();
        idle(0);
        assertTrue(released(84));
        assertTrue(lua(84).isEmpty());
    }
}
