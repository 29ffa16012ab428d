package com.quavovia.paile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.quavovia.common.api.ApiClient;
import com.quavovia.common.util.AppUtils;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.login.ui.fragment.LoginFragment;
import com.quavovia.paile.event.EmptyEvent;
import com.quavovia.paile.event.FlagEvent;
import com.quavovia.person.ui.PersonActivity;
import com.quavovia.stubserver.ShopServer;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/**
 * Shared steps of the main-screen, H5 and pay tests: a fresh stand-in, EventBus and app state per
 * test, logging a seed user in, starting activities (destroyed after the test), waiting for the
 * stand-in's answers on the main looper, and the events the screens post.
 */
public abstract class ScreenTestBase {
    protected static final String VIP = "13800000001";        // VIP, balance 500.00
    protected static final String NOT_VIP = "13800000002";    // not a member
    protected static final String VIP_SHORT = "13800000003";  // VIP, balance 20.00

    /** FlagEvent, EmptyEvent and String events posted during the test. */
    protected final List<Object> events = Collections.synchronizedList(new ArrayList<>());
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Activity caller;

    @Subscribe
    public void onFlag(FlagEvent e) {
        events.add(e);
    }

    @Subscribe
    public void onEmpty(EmptyEvent e) {
        events.add(e);
    }

    @Subscribe
    public void onText(String e) {
        events.add(e);
    }

    @Before
    public void freshState() throws Exception {
        // MyApplication.onCreate reads its caches on two threads that then overwrite loginUser
        File history = new File(MyApplication.instance.getCacheDir() + "History.dat");
        for (int i = 0; i < 300 && !(history.exists() && MyApplication.loginUser == null); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        ShopServer.resetState();
        WXAPIFactory.testReset();
        PayTask.testReset();
        setStatic(EventBus.class, "defaultInstance", null);
        EventBus.getDefault().register(this);
        setStatic(ToastUtil.class, "toast", null);
        setStatic(ToastUtil.class, "lastMessage", null);
        setStatic(AppUtils.class, "lastClickTime", 0L);
        MyApplication.loginUser = null;
        MyApplication.isLoggedIn = false;
        MyApplication.selectedCityId = "1";
        MainActivity.targetTab = 0;
        MainActivity.isUpdateDismissed = true;
        MainActivity.shouldOpenPerson = false;
        MainActivity.shouldPopBackStack = false;
        LoginFragment.openMainOnLogin = false;
        PersonActivity.personType = 0;
        PersonActivity.resultFlag = 0;
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop what earlier steps started
        }
    }

    @After
    public void closeActivities() throws Exception {
        TestNetwork.drain();
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed by the app
            }
        }
        EventBus.getDefault().unregister(this);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The seed user with this phone becomes the logged-in user, as a returning user is. */
    protected static void login(String phone) throws Exception {
        Map<String, String> params = new TreeMap<>();
        params.put("token", ShopServer.token(phone));
        MyApplication.loginUser = ApiClient.getService().getUserInfo(params).execute().body().data;
        MyApplication.isLoggedIn = true;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        controllers.add(c);
        c.setup();
        return c.get();
    }

    /** An activity to start screens from, as the app's callers do (activity contexts). */
    protected Activity caller() {
        if (caller == null) caller = start(Activity.class, null);
        return caller;
    }

    /** The controller of the last started activity of the given class. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> controller(Class<T> type) {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (type.isInstance(controllers.get(i).get())) return (ActivityController<T>) controllers.get(i);
        }
        return null;
    }

    /** The next activity the app asked Android to start (earlier ones skipped), or null. */
    protected static Intent nextStarted(Class<? extends Activity> type) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    /** Builds the activity of the given class that the app started last. */
    protected <T extends Activity> T startNext(Class<T> type) {
        Intent next = nextStarted(type);
        assertNotNull(type.getSimpleName() + " was not started", next);
        return start(type, next);
    }

    /** Opens a page as the app's callers do and lets it load (100 ms later). */
    protected WebViewActivity open(String url, int type, String gid) throws Exception {
        WebViewActivity.startWithGoods(caller(), url, type, gid);
        WebViewActivity page = startNext(WebViewActivity.class);
        advance(150);
        settle();
        return page;
    }

    protected static WebView web(WebViewActivity page) {
        return page.findViewById(R.id.webview);
    }

    /** Plays the page's part: the bridge URL a page sends, through the client the Jockey stub installed. */
    protected static void bridge(WebViewActivity page, String json) throws Exception {
        WebView web = web(page);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "jockey://pailexiong/1?" + URLEncoder.encode(json, "UTF-8")));
        settle();
    }

    /** Runs the main looper until the condition holds (answers arrive on it), at most 10 s. */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** Lets the main looper run for a moment, for checking that nothing happens. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper's clock forward (delayed posts). */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** FragmentHostActivity drops a fragment switch within 300 ms of the last one. */
    protected static void pastSwitchWindow() throws InterruptedException {
        Thread.sleep(320);
    }

    protected static void click(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("no view " + root.getResources().getResourceEntryName(id), v);
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The added, visible fragment of the given class in the activity, or null. */
    protected static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) return type.cast(f);
        }
        return null;
    }
}
