/*
 * Robolectric tests follow how the home tab picks its city: saved city, location permission, last
 * known location, the geocoder request, the city/CityIsServe check, and the switch-city dialog,
 * plus picking a city by hand in CitySelectFragment. locatedAt fakes the device position for every
 * provider before the main screen starts. The outcome is read from the home label,
 * MyApplication.selectedCityId, the values saved through PrefsUtil and the city sent with
 * index/index. ShopServer serves 大连市 as city 2 with two recommended goods and city 1 with five; it
 * does not serve 北京市.
 */
package com.quavovia.home.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavovia.common.util.PrefsUtil;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.ScreenTestBase;
import com.quavovia.stubserver.ShopServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Location → geocoder → city/CityIsServe, the switch-city dialog, the permission, and city select. */
public class LocationCityTest extends ScreenTestBase {

    /**
     * Each array is {latitude, longitude}; DALIAN resolves to a served city and BEIJING to one
     * that is not served.
     */
    private static final double[] DALIAN = {38.914003, 121.614682}, BEIJING = {39.9042, 116.407396};

    /** Grants the location permission and makes the device's last known position (lat, lng). */
    private static void locatedAt(double lat, double lng) {
        shadowOf(MyApplication.instance).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) MyApplication.instance.getSystemService(Context.LOCATION_SERVICE);
        // Every provider gets the same fix, so the app finds this position whichever provider it
        // reads.
        for (String provider : lm.getAllProviders()) {
            Location l = new Location(provider);
            l.setLatitude(lat);
            l.setLongitude(lng);
            // Stamping the fix with the current time gives it a recent timestamp.
            l.setTime(System.currentTimeMillis());
            shadowOf(lm).setLastKnownLocation(provider, l);
        }
    }

    private static int savedCityId() {
        // Reads the city id the app saved; 0 means nothing has been saved.
        return PrefsUtil.getInt(MyApplication.instance, "select_cityID", 0);
    }

    private static String savedCityName() {
        return PrefsUtil.getString(MyApplication.instance, "select_city_name", null);
    }

    /**
     * Only a showing dialog that has a current_city view counts, so other dialogs such as the
     * update dialog are ignored; otherwise null.
     */
    private static Dialog switchCityDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.current_city) != null ? d : null;
    }

    @Test
    public void aServedLocatedCitySetsTheLabelAndTheSavedCity() {
        // Traced: position (38.914003, 121.614682) goes to geocoder as "lat,lng", the answer 大连市
        // goes to CityIsServe, and city 2 is then kept in memory and in prefs and used by
        // index/index, which yields two rows.
        locatedAt(DALIAN[0], DALIAN[1]);
        startMain();
        HomeFragment home = home();
        waitUntil("located city", () -> "大连市".contentEquals(home.home_location_city.getText()));
        assertEquals("38.914003,121.614682", ShopServer.lastRequest("geocoder").get("location"));
        assertEquals("大连市", ShopServer.lastRequest("city/CityIsServe").get("cityName"));
        assertEquals("2", MyApplication.selectedCityId);
        assertEquals(2, savedCityId());
        assertEquals("大连市", savedCityName());
        waitUntil("the located city's home rows", () -> home.recommendAdapter.getCount() == 2);
        assertEquals("2", ShopServer.lastRequest("index/index").get("city"));
        // The coordinates are stored as separate strings, longitude and latitude each on its own.
        assertEquals("121.614682", MyApplication.longitude);
        assertEquals("38.914003", MyApplication.latitude);
        assertNull(switchCityDialog());
    }

    @Test
    public void aSavedCityIsUsedWithoutLocating() {
        // With a saved city the app uses it directly: home loads city 2 even though the device is
        // in 北京市, and no geocoder request is made.
        PrefsUtil.putInt(MyApplication.instance, "select_cityID", 2);
        PrefsUtil.putString(MyApplication.instance, "select_city_name", "大连市");
        locatedAt(BEIJING[0], BEIJING[1]);
        startMain();
        HomeFragment home = home();
        waitUntil("home rows", () -> home.recommendAdapter.getCount() == 2);
        assertEquals("大连市", home.home_location_city.getText().toString());
        assertEquals("2", ShopServer.lastRequest("index/index").get("city"));
        assertNull(ShopServer.lastRequest("geocoder"));
    }

    @Test
    public void anUnservedCityShowsTheSwitchCityDialog() {
        // For an unserved located city the dialog names it, while home keeps the default city 1,
        // 哈尔滨市, in both the label and prefs.
        locatedAt(BEIJING[0], BEIJING[1]);
        startMain();
        HomeFragment home = home();
        waitUntil("switch-city dialog", () -> switchCityDialog() != null);
        Dialog dialog = switchCityDialog();
        assertEquals("北京市", ((TextView) dialog.findViewById(R.id.current_city)).getText().toString());
        assertEquals("您目前定位城市暂未开设店铺，是否切换至其他城市进行探索？",
                ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        assertEquals("哈尔滨市", home.home_location_city.getText().toString());
        assertEquals(1, savedCityId());
        assertEquals("哈尔滨市", savedCityName());

        // The right button closes the dialog and opens CitySelectFragment.
        tap(dialog.findViewById(R.id.btn_right));
        assertFalse(dialog.isShowing());
        assertTrue(top() instanceof CitySelectFragment);
    }

    @Test
    public void theDialogAlsoShowsWhenTheUpdateDialogCloses() {
        // 大连市 is served but is not the current city (1): CityIsServe answers flag 1
        ShopServer.setVersion(99, "9.9");
        locatedAt(DALIAN[0], DALIAN[1]);
        startMain();
        HomeFragment home = home();
        waitUntil("located city", () -> "大连市".contentEquals(home.home_location_city.getText()));
        waitUntil("update dialog", () -> main.getWindow().getDecorView().findViewById(R.id.btn_version_cancle) != null);
        assertNull(switchCityDialog());
        tap(main.getWindow().getDecorView().findViewById(R.id.btn_version_cancle));
        waitUntil("switch-city dialog", () -> switchCityDialog() != null);
        // The left button only closes the dialog; no fragment is pushed.
        tap(switchCityDialog().findViewById(R.id.btn_left));
        assertNull(switchCityDialog());
        assertTrue(top() == null);
    }

    @Test
    public void withoutPermissionItIsRequestedAndADenialStillLoadsHome() {
        startMain();
        HomeFragment home = home();
        idle();
        // Without the permission the main screen requests it, and home holds no rows until a
        // result arrives.
        assertTrue(shadowOf(main).getLastRequestedPermission() != null);
        assertEquals(0, home.recommendAdapter.getCount());
        // The permission result is delivered straight to the activity with request code 101. A
        // denial still loads home for the default city, five rows, shows the toast and never calls
        // geocoder.
        main.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        waitUntil("home rows", () -> home.recommendAdapter.getCount() == 5);
        assertEquals("定位获取失败，请手动打开定位权限", ShadowToast.getTextOfLatestToast());
        assertNull(ShopServer.lastRequest("geocoder"));
    }

    @Test
    public void aGrantAfterTheRequestLocates() {
        startMain();
        HomeFragment home = home();
        idle();
        // The position is set only after the permission request, so locating happens only when the
        // grant comes in.
        locatedAt(DALIAN[0], DALIAN[1]);
        main.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil("located city", () -> "大连市".contentEquals(home.home_location_city.getText()));
        waitUntil("the located city's home rows", () -> home.recommendAdapter.getCount() == 2);
    }

    @Test
    public void citySelectSetsTheCityReloadsHomeAndGoesBack() {
        shadowOf(MyApplication.instance).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        startMain();
        HomeFragment home = home();
        waitUntil("home rows", () -> home.recommendAdapter.getCount() == 5);
        // The location layout opens CitySelectFragment, which shows the current city and a grid of
        // the two cities ShopServer serves, with 大连市 at position 1.
        tap(home.home_layout_location);
        CitySelectFragment select = (CitySelectFragment) top();
        assertEquals("哈尔滨市", select.current_city.getText().toString());
        RecyclerView grid = select.city_select_recyclerview;
        waitUntil("city grid", () -> grid.getAdapter().getItemCount() == 2);
        TextView dalian = row(grid, 1).findViewById(R.id.city_select_btn);
        assertEquals("大连市", dalian.getText().toString());

        // Picking a city saves it in memory and prefs, updates the home label, reloads home for it
        // and pops the fragment, so top() is null afterwards.
        tap(dalian);
        waitUntil("Dalian rows", () -> home.recommendAdapter.getCount() == 2);
        assertEquals("大连市", home.home_location_city.getText().toString());
        assertEquals("2", MyApplication.selectedCityId);
        assertEquals(2, savedCityId());
        assertEquals("大连市", savedCityName());
        assertTrue(top() == null);
    }

    @Test
    public void aCityPickedAfterAnOfflineStartFillsHome() {
        // After an offline start recommendAdapter may still be null, hence the null check in the
        // final wait; picking a city once the network is back must fill home and show the list
        // again.
        network(false);
        startMain();
        HomeFragment home = home();
        idle();
        network(true);
        tap(home.home_layout_location);
        RecyclerView grid = ((CitySelectFragment) top()).city_select_recyclerview;
        waitUntil("city grid", () -> grid.getAdapter().getItemCount() == 2);
        tap(row(grid, 1).findViewById(R.id.city_select_btn));
        waitUntil("Dalian rows", () -> home.recommendAdapter != null && home.recommendAdapter.getCount() == 2);
        assertEquals(View.VISIBLE, home.home_recommend_list.getVisibility());
    }
}
