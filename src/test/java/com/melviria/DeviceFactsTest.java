/*
 * Checks the device facts the activity reports to the engine against what Robolectric's Android
 * gives. It also covers how the two device ids are formed, how screen size decides isTablet, and
 * how the active network maps to a number.
 */
package com.melviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest {
    @Test
    public void theEngineReadsTheDeviceFromAndroid() {
        GameActivity game = Engine.launch();
        assertEquals("1.0.0", game.getAppVersion());
        assertEquals(Build.VERSION.SDK_INT, game.getSDKVer());
        assertEquals(Build.VERSION.RELEASE, game.getOSVer());
        assertEquals(Build.MODEL, game.getDeviceModel());
        assertEquals(Build.MANUFACTURER, game.getDeviceVendor());
        assertEquals("", game.getCmd());
        assertEquals(game.getResources().getDisplayMetrics().density, game.getLogicalDensity(), 0);
        assertEquals(160, game.getDpi(), 0);
        assertTrue(game.getNativeMemory() >= 0);
        // getADID gives null in this environment.
        assertNull(game.getADID());
        // The same device gives the same UUID, from its model, serial and maker.
        assertEquals(UUID.nameUUIDFromBytes((Build.MODEL + Build.SERIAL + Build.MANUFACTURER).getBytes()).toString(), game.getUUID());
        // A second launch gives the same UUID, since it depends only on Build fields.
        assertEquals(game.getUUID(), Engine.launch().getUUID());
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "ABC");
        WifiManager wifi = (WifiManager) game.getSystemService(Context.WIFI_SERVICE);
        // getUUID2 joins the lower-cased ANDROID_ID with the Wi-Fi MAC address stripped of colons,
        // so "ABC" becomes "abc" followed by twelve hex digits.
        assertEquals("abc" + wifi.getConnectionInfo().getMacAddress().replace(":", ""), game.getUUID2());
    }

    @Test
    public void isTabletFollowsTheScreenDiagonal() {
        // 320x470 dp at 160 dpi: a 3.6 inch phone.
        assertFalse(Engine.launch().isTablet());
        // At 800x1280 dp and 160 dpi the diagonal is about 1509 dp, or 9.4 inches, which isTablet
        // counts as a tablet.
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp-mdpi");
        assertTrue(Engine.launch().isTablet());
    }

    @Test
    public void connectionStateIsWifiMobileOrNone() {
        GameActivity game = Engine.launch();
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi and Ethernet both map to 2 and mobile data to 1.
        int[][] cases = {
            {ConnectivityManager.TYPE_WIFI, 2}, {ConnectivityManager.TYPE_ETHERNET, 2}, {ConnectivityManager.TYPE_MOBILE, 1}};
        for (int[] each : cases) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, each[0], 0, true, NetworkInfo.State.CONNECTED));
            assertEquals(each[1], game.getInternetConnectionState());
        }
        // With no active network the state is 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, game.getInternetConnectionState());
    }
}
