/*
 * Sets up and tears down the state every Robolectric screen test relies on, and gives tests
 * helpers to drive screens. freshState waits for MyApplication's loader threads, resets
 * ShopServer, the WeChat and Alipay SDK classes, EventBus and the app's statics, then registers
 * the test so events and subscriber exceptions collect in events and thrown. Activities built
 * through start() are recorded in controllers. closeActivities first drains OkHttp calls so their
 * answers land while screens still exist, then destroys the controllers newest first. Because
 * answers are delivered on the main looper, every wait helper idles that looper between short
 * real-time sleeps.
 */
package com.quavovia.paile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.quavovia.common.api.ApiClient;
import com.quavovia.common.util.AppUtils;
import com.quavovia.common.util.PrefsUtil;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.home.ui.fragment.HomeFragment;
import com.quavovia.login.ui.fragment.LoginFragment;
import com.quavovia.paile.event.BooleanEvent;
import com.quavovia.paile.event.EmptyEvent;
import com.quavovia.paile.event.FlagEvent;
import com.quavovia.person.ui.PersonActivity;
import com.quavovia.stubserver.ShopServer;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * The base of every Robolectric test. Before each test: MyApplication's start-up loaders have
 * ended, the stand-ins (shop API, WeChat, Alipay) are at their seed, and EventBus, toasts, the
 * click filter, the saved city and the app's statics are fresh. After it: the requests it started
 * are answered, then the activities it opened are destroyed. Retrofit answers on the main looper,
 * so waits run that looper until their condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    /**
     * Phone numbers of seed users known to ShopServer; login(phone) turns one into the logged-in
     * user through ShopServer.token.
     */
    protected static final String VIP = "13800000001";        // 乐乐妈妈, VIP, balance 500.00
    protected static final String NOT_VIP = "13800000002";    // not a member
    protected static final String VIP_SHORT = "13800000003";  // VIP, balance 20.00, no orders

    /** FlagEvent, EmptyEvent, BooleanEvent and String events posted during the test. */
    protected final List<Object> events = Collections.synchronizedList(new ArrayList<>());
    /** What an app subscriber threw during the test: EventBus only logs it and posts this event. */
    protected Throwable thrown;
    /**
     * Every controller start() built, in start order; closeActivities walks it backwards and
     * controller() searches it newest first.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Started lazily by caller() and reused, so all screens in one test are launched from the same
     * activity context.
     */
    private Activity caller;
    protected Application app;
    /** The MainActivity of startMain(). */
    protected MainActivity main;

    /**
     * Each handler only appends to the synchronized list, so tests read events in the order they
     * were posted.
     */
    @Subscribe
    public void onFlag(FlagEvent e) {
        events.add(e);
    }

    @Subscribe
    public void onEmpty(EmptyEvent e) {
        events.add(e);
    }

    @Subscribe
    public void onBoolean(BooleanEvent e) {
        events.add(e);
    }

    /**
     * String events share the same list as the event classes, so tests tell them apart by type.
     */
    @Subscribe
    public void onText(String e) {
        events.add(e);
    }

    @Subscribe
    public void onSubscriberException(SubscriberExceptionEvent e) {
        // Only the latest throwable is kept; if several subscribers throw, the earlier ones are
        // overwritten.
        thrown = e.throwable;
    }

    @Before
    public void freshState() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Order matters: the loader threads must have ended before the statics below are reset, or
        // they would overwrite loginUser after this method cleared it.
        awaitStartupLoaders();
        ShopServer.resetState();
        WXAPIFactory.testReset();
        PayTask.testReset();
        // Nulling the cached default bus drops every subscriber and sticky event left by an
        // earlier test; the next getDefault() builds a fresh bus, which this test then joins.
        setStatic(EventBus.class, "defaultInstance", null);
        EventBus.getDefault().register(this);
        setStatic(ToastUtil.class, "toast", null);          // its repeated-text filter spans tests
        setStatic(ToastUtil.class, "lastMessage", null);
        setStatic(AppUtils.class, "lastClickTime", 0L);     // the 1 s click filter
        // PrefsUtil keeps the first SharedPreferences it saw for the whole JVM: forget the saved city
        PrefsUtil.putInt(app, "select_cityID", 0);
        PrefsUtil.putString(app, "select_city_name", null);
        MyApplication.loginUser = null;
        MyApplication.isLoggedIn = false;
        // City "1" is the city that login() and newOrder() then send with every request.
        MyApplication.selectedCityId = "1";
        MainActivity.targetTab = 0;
        MainActivity.isUpdateDismissed = true;
        MainActivity.shouldOpenPerson = false;
        MainActivity.shouldPopBackStack = false;
        LoginFragment.openMainOnLogin = false;
        PersonActivity.personType = 0;
        PersonActivity.resultFlag = 0;
        WebViewActivity.goodsId = "";
        // getNextStartedActivity pops one recorded Intent per call, so looping until null empties
        // the queue and nextStarted() later sees only this test's starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what earlier steps started
        }
    }

    @After
    public void closeActivities() throws Exception {
        // Draining first lets answers to in-flight requests arrive while their screens are still
        // alive, not after destroy.
        drainNetwork();
        // Newest first, so a screen is torn down before the activity it was started from; for
        // example, a page opened from caller() goes before caller.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                // A RuntimeException here is swallowed so one failing teardown does not keep the
                // remaining controllers open.
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed by the app
            }
        }
        // Runs whatever the destroy callbacks posted, before this test's subscriber leaves the
        // bus.
        idle();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MyApplication.onCreate reads UserBean.dat and History.dat on two unnamed threads, which then
     * overwrite loginUser and searchHistory (and write History.dat back): waits until they ended.
     */
    public static void awaitStartupLoaders() {
        // Inner and anonymous classes of MyApplication have names starting with MyApplication$, so
        // a frame with that prefix marks a loader still at work.
        String loader = MyApplication.class.getName() + "$";
        // Wall-clock deadline of 10 s, since the loaders run on real threads and not on the
        // looper.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            boolean running = false;
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                // Only default-named threads (Thread-N) are considered; named threads are skipped.
                if (!t.getKey().getName().matches("Thread-\\d+")) continue;
                StackTraceElement[] stack = t.getValue();
                // A stack of 0 or 1 frames counts as running, so a freshly started thread is
                // waited for even before its loader frames appear.
                running |= stack.length <= 1;   // started, not yet in (or just out of) its run()
                for (StackTraceElement frame : stack) running |= frame.getClassName().startsWith(loader);
            }
            // Returns as soon as one full scan finds no loader; otherwise it sleeps 10 ms and
            // scans again.
            if (!running) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("MyApplication's loaders did not end");
            sleep(10);
        }
    }

    /** Lets the requests the test started be answered (on the main looper), at most 10 s. */
    protected static void drainNetwork() throws Exception {
        // The OkHttpClient is read by reflection from ApiClient's static httpClient field; its
        // Dispatcher counts the calls still queued or in flight.
        Field field = ApiClient.class.getDeclaredField("httpClient");
        field.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) field.get(null)).dispatcher();
        long end = System.currentTimeMillis() + 10000;
        // Do-while: the looper is idled at least once even when no call is pending. The trailing
        // idle after the loop runs the callback of a call that finished during the last 20 ms
        // sleep.
        do {
            idle();
            sleep(20);
        } while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0 && System.currentTimeMillis() < end);
        idle();
    }

    /**
     * Writes a static field regardless of its access modifier; the null receiver targets the
     * static, and a boxed value such as 0L is unboxed for a primitive field.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Interruption becomes an AssertionError, so callers need not handle
            // InterruptedException and the test fails instead of going on.
            throw new AssertionError(e);
        }
    }

    /** The seed user with this phone becomes the logged-in user, as a returning user is. */
    protected static void login(String phone) {
        Map<String, String> params = new TreeMap<>();
        // The request carries the token ShopServer issued for this phone and the current city, as
        // the app sends them.
        params.put("token", ShopServer.token(phone));
        params.put("city", MyApplication.selectedCityId);
        try {
            // Synchronous execute() on the test thread, so the user is set before this returns; a
            // non-2xx answer makes body() null and this throws NullPointerException.
            MyApplication.loginUser = ApiClient.getService().getUserInfo(params).execute().body().data;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Set apart from loginUser: a test can clear this flag alone to appear logged out while
        // loginUser keeps its token.
        MyApplication.isLoggedIn = true;
    }

    /** A new unpaid order of the logged-in user, made at the stand-in through the app's API. */
    protected static String newOrder() throws Exception {
        // Requires login() first, because loginUser.token is read; it always orders one unit of
        // goods 1001 in the current city.
        okhttp3.FormBody body = new okhttp3.FormBody.Builder().add("goodsId", "1001").add("sum", "1")
                .add("token", MyApplication.loginUser.token).add("city", MyApplication.selectedCityId).build();
        return ApiClient.getService().createOrder(body).execute().body().data.getOrder_sn();
    }

    /** Starts an activity (destroyed after the test). */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        // Recorded before setup, so even an activity whose setup throws is torn down after the
        // test.
        controllers.add(c);
        // buildActivity only creates the controller; setup() then takes the activity through
        // create, start, resume and visible.
        c.setup();
        return c.get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    protected MainActivity startMain() {
        // Also stored in main, which home() and top() read; calling those before startMain()
        // throws NullPointerException.
        main = start(MainActivity.class);
        return main;
    }

    /** An activity to start screens from, as the app's callers do (activity contexts). */
    protected Activity caller() {
        // Created on first use; it is a plain Activity with no layout of its own.
        if (caller == null) caller = start(Activity.class);
        return caller;
    }

    /** The controller of the last started activity of the given class. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> controller(Class<T> type) {
        // Scans newest first, so with two instances of one class the later one wins; subclasses
        // match too, and null is returned when nothing matches.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (type.isInstance(controllers.get(i).get())) return (ActivityController<T>) controllers.get(i);
        }
        return null;
    }

    /** The next activity the app asked Android to start (earlier ones skipped), or null. */
    protected static Intent nextStarted(Class<? extends Activity> type) {
        Intent next;
        // Each call consumes recorded starts up to and including the match. A second call with the
        // same class finds the next such start, and a miss empties the whole queue.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Implicit Intents, such as ACTION_DIAL, have no component and are skipped.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    /** Builds the activity of the given class that the app started last (Robolectric only records the Intent). */
    protected <T extends Activity> T startNext(Class<T> type) {
        Intent next = nextStarted(type);
        assertNotNull(type.getSimpleName() + " was not started", next);
        // The recorded Intent is passed on, so the new activity sees the extras the app put in it.
        return start(type, next);
    }

    /** Opens the person screen of this type the way the app does, PersonActivity.start(ctx, type). */
    protected PersonActivity openPerson(int type) {
        // Under Robolectric this only records an Intent; startNext then builds the screen from it.
        PersonActivity.start(caller(), type);
        return startNext(PersonActivity.class);
    }

    /** Opens a page as the app's callers do and lets it load (100 ms later). */
    protected WebViewActivity open(String url, int type, String gid) {
        // startWithGoods only records the Intent. The page is built from it, then the clock is
        // advanced 150 ms, past the 100 ms delay, and settle lets the work that follows run.
        WebViewActivity.startWithGoods(caller(), url, type, gid);
        WebViewActivity page = startNext(WebViewActivity.class);
        advance(150);
        settle();
        return page;
    }

    /** The H5 page type WebViewActivity was last asked for. */
    protected static int webPageType() {
        // A static on WebViewActivity, so it holds the value set by the last page opened.
        return WebViewActivity.pageType;
    }

    protected static WebView web(WebViewActivity page) {
        return page.findViewById(R.id.webview);
    }

    /** Plays the page's part: the bridge URL a page sends, through the client the Jockey stub installed. */
    protected static void bridge(WebViewActivity page, String json) throws Exception {
        WebView web = web(page);
        // The JSON is form-encoded after the query mark of a jockey URL. The client must return
        // true, meaning it handled the URL itself instead of letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "jockey://pailexiong/1?" + URLEncoder.encode(json, "UTF-8")));
        // settle rather than idle, because the bridge's work may post follow-ups or start
        // requests.
        settle();
    }

    protected static void idle() {
        // Runs every task that is due now on the main looper without moving its clock; delayed
        // posts need advance().
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers arrive on it), at most 10 s. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // The condition is checked after each idle, so an answer delivered during the 20 ms sleep
        // is seen on the next pass; after 10 s of wall time it fails, naming what.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            sleep(20);
        }
    }

    /** Lets the main looper run for a moment, for checking that nothing happens. */
    protected static void settle() {
        // 15 rounds of idle plus a 20 ms sleep, about 300 ms of real time, during which network
        // answers can still arrive.
        for (int i = 0; i < 15; i++) {
            idle();
            sleep(20);
        }
    }

    /** Runs the main looper's clock forward (delayed posts). */
    protected static void advance(long millis) {
        // idleFor moves the looper's clock and runs the posts that become due without sleeping;
        // waits on the real clock use sleep instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** FragmentHostActivity drops a fragment switch within 300 ms of the last one. */
    protected static void pastSwitchWindow() {
        // 320 ms leaves a 20 ms margin over the 300 ms window.
        sleep(320);
    }

    protected static void click(View root, int id) {
        View v = root.findViewById(id);
        // getResourceEntryName names the missing id in the failure message.
        assertNotNull("no view " + root.getResources().getResourceEntryName(id), v);
        // performClick runs the listener synchronously; the following idle runs what the listener
        // posted.
        v.performClick();
        idle();
    }

    protected static void click(Activity activity, int id) {
        // The decor view holds the whole window, including the views of added fragments.
        click(activity.getWindow().getDecorView(), id);
    }

    /** A tap, after FragmentHostActivity's fragment-switch window has passed. */
    protected static void tap(View v) {
        pastSwitchWindow();
        // performClick returns true only when a click listener ran, so this fails for a view
        // without one.
        assertTrue("clickable " + v, v.performClick());
        // advance(50) also runs posts due within 50 ms of looper time, unlike click, which only
        // idles.
        advance(50);
    }

    /** Clicks the first view showing this text under root. */
    protected static void clickText(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains label, ignoring case, so a longer
        // text can also match; the first match in tree order is clicked.
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no view shows " + label, !found.isEmpty());
        found.get(0).performClick();
        idle();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String lastToast() {
        // Null when no toast was shown since the last ShadowToast.reset().
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        // The latest dialog ShadowDialog recorded, whether or not it is still showing.
        return ShadowDialog.getLatestDialog();
    }

    /** The added, visible fragment of the given class in the activity, or null. */
    protected static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // All three checks are needed: a fragment can stay in the manager's list while hidden
            // or after it was removed.
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) return type.cast(f);
        }
        return null;
    }

    protected HomeFragment home() {
        // Looks only at MainActivity's top-level fragments, shown or hidden, and requires
        // startMain() first.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return (HomeFragment) f;
        }
        throw new AssertionError("no HomeFragment");
    }

    /** The fragment on top of MainActivity's stack container (showFragment's target). */
    protected Fragment top() {
        // Pending transactions run first, so a fragment committed but not yet executed is already
        // found.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.baseActityContent);
    }

    /** The fragment PersonActivity shows. */
    protected static Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_person_content);
    }

    /** The adapter row at position, scrolled into view and laid out. */
    protected static View row(RecyclerView list, int position) {
        // The holder may not exist until the RecyclerView lays out after the scroll, so the wait
        // idles the looper until it appears, failing after 10 s.
        list.scrollToPosition(position);
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of a list that shows this text (after layout). */
    protected static View row(RecyclerView list, String label) {
        // Searches only attached children, so the row must already be laid out; the first child
        // containing label wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + label);
    }

    /** Measures and lays out the activity tall enough for every list row to be bound. */
    protected static void layout(Activity activity) {
        idle();
        View decor = activity.getWindow().getDecorView();
        // 1080 wide and 20000 high, both EXACTLY, so a list inside gets room to bind all its rows
        // without scrolling.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 20000);
    }

    /** Turns the device's network on or off, as AppUtils.isNetworkAvailable sees it. */
    protected static void network(boolean on) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Off is represented by no active network at all (null); on is a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
