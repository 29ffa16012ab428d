package com.quavovia.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.quavovia.common.util.ToastUtil;
import com.quavovia.login.bean.LoginBean;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.event.BooleanEvent;
import com.quavovia.stubserver.ShopServer;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared steps of the login, diary and experience tests: a fresh stand-in and app state per test,
 * waiting for the stand-in's answers on the main looper, typing, toasts and the login events.
 */
public abstract class AppTestBase {
    /** BooleanEvents posted by the app during the test. */
    protected final List<Boolean> loginEvents = java.util.Collections.synchronizedList(new ArrayList<Boolean>());

    @Subscribe
    public void onLogin(BooleanEvent event) {
        loginEvents.add(event.value);
    }

    @Before
    public void resetApp() throws Exception {
        Thread.sleep(50); // MyApplication.onCreate reads the cached user on a thread of its own
        ShopServer.resetState();
        WXAPIFactory.testReset();
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().register(this);
        MyApplication.loginUser = null;
        MyApplication.isLoggedIn = false;
        MyApplication.selectedCityId = "1"; // the saved city of a fresh install
        clearStatic(ToastUtil.class, "toast", null); // its repeated-text filter spans tests
        clearStatic(com.quavovia.common.util.AppUtils.class, "lastClickTime", 0L); // the 1 s click filter
    }

    private static void clearStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @After
    public void releaseSubscribers() throws Exception {
        com.quavovia.paile.TestNetwork.drain();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Logs in a seeded user directly, as the cached user of an earlier run would. */
    protected static LoginBean loggedInAs(String phone) {
        LoginBean user = new LoginBean();
        user.phone = phone;
        user.token = ShopServer.token(phone);
        user.name = ShopServer.userField(phone, "name");
        user.type = 1;
        MyApplication.loginUser = user;
        MyApplication.isLoggedIn = true;
        return user;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Builds the activity that the app asked Android to start last, and checks its class. */
    protected static <T extends Activity> T startNext(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity was started", next != null);
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The H5 page type WebViewActivity was last asked for (a package-private static). */
    protected static int webPageType() throws Exception {
        Field f = com.quavovia.paile.WebViewActivity.class.getDeclaredField("pageType");
        f.setAccessible(true);
        return f.getInt(null);
    }

    /** The class name of the activity the app asked Android to start last, or null. */
    protected static String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Runs the main looper until the condition holds (the stand-in answers on it), at most 10 s. */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** Lets the main looper run for a moment (for checking that nothing happens). */
    protected static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        View v = root.findViewById(id);
        assertTrue("no view " + id, v != null);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The visible fragment of the given class in the activity, or null. */
    protected static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) return type.cast(f);
        }
        return null;
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        if (online) {
            shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    android.net.NetworkInfo.State.CONNECTED));
        } else {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }
}
