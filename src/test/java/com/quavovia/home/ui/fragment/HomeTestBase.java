package com.quavovia.home.ui.fragment;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovia.common.util.PrefsUtil;
import com.quavovia.paile.MainActivity;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.WebViewActivity;
import com.quavovia.stubserver.ShopServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the home area's tests: every job starts at MainActivity and talks to the API
 * stand-in (ShopServer, started by TestMyApplication). Retrofit answers arrive on the main looper,
 * so waits idle it until the condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeTestBase {
    MainActivity main;

    @Before
    public void freshState() throws Exception {
        // MyApplication's start-up loaders (History.dat, UserBean.dat) run on threads: let them end
        File history = new File(MyApplication.instance.getCacheDir() + "History.dat");
        for (int i = 0; i < 400 && !(history.exists() && MyApplication.searchHistory == null); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        ShopServer.resetState();
        // PrefsUtil keeps the first SharedPreferences it saw for the whole JVM: forget the saved city
        PrefsUtil.putInt2(MyApplication.instance, "select_cityID", 0);
        PrefsUtil.putString2(MyApplication.instance, "select_city_name", null);
        MyApplication.isLoggedIn = false;
        MyApplication.loginUser = null;
        MyApplication.selectedCityId = "1";
        MainActivity.isUpdateDismissed = true;
        WebViewActivity.goodsId = "";
    }

    @org.junit.After
    public void finishRequests() throws Exception {
        com.quavovia.paile.TestNetwork.drain();
    }

    MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    HomeFragment home() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return (HomeFragment) f;
        }
        throw new AssertionError("no HomeFragment");
    }

    /** The fragment on top of MainActivity's stack container (showFragment's target). */
    Fragment top() {
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.baseActityContent);
    }

    /** Runs what the main looper has due, frames and posted work included (fake clock +50 ms). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Turns the device's network on or off, as AppUtils.isNetworkAvailable sees it. */
    static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Grants the location permission and makes the device's last known position (lat, lng). */
    static void locatedAt(double lat, double lng) {
        shadowOf(MyApplication.instance).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) MyApplication.instance.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : lm.getAllProviders()) {
            Location l = new Location(provider);
            l.setLatitude(lat);
            l.setLongitude(lng);
            l.setTime(System.currentTimeMillis());
            shadowOf(lm).setLastKnownLocation(provider, l);
        }
    }

    /** The adapter row at position, scrolled into view and laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            sleep(20);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** A tap, after FragmentHostActivity's 300 ms fragment-switch debounce has passed. */
    static void tap(View v) {
        sleep(310);
        assertTrue("clickable " + v, v.performClick());
        idle();
    }

    /** The first visible TextView (or Button) under root whose text is exactly text, or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
