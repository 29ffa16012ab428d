package com.quavovia.person;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.quavovia.common.api.ApiClient;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.person.ui.PersonActivity;
import com.quavovia.stubserver.ShopServer;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the person-centre tests: the stand-in's seed, user 1 (乐乐妈妈, VIP, balance
 * 500.00) logged in through common/getUserInfo with the seed token, the pay stand-ins reset, and
 * every activity a test opens destroyed afterwards (EventBus and the app's statics outlive a test).
 */
public abstract class PersonTestBase {
    protected static final String PHONE = "13800000001";
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    protected Application app;

    @Before
    public void setUpPerson() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShopServer.resetState();
        PayTask.testReset();
        WXAPIFactory.testReset();
        EventBus.getDefault().removeAllStickyEvents();
        // ToastUtil reuses one Toast across tests and drops a repeated text: start afresh
        org.robolectric.util.ReflectionHelpers.setStaticField(ToastUtil.class, "toast", null);
        PersonActivity.resultFlag = 0;
        waitForAppLoaders();
        login(PHONE);
    }

    @After
    public void tearDownPerson() throws Exception {
        com.quavovia.paile.TestNetwork.drain();
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
        idle();
    }

    /** MyApplication reads the cached user on a thread of its own; the test's login must come after. */
    private static void waitForAppLoaders() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            boolean loading = false;
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    loading |= frame.getClassName().startsWith(MyApplication.class.getName() + "$");
                }
            }
            if (!loading) return;
            Thread.sleep(10);
        }
    }

    /** Makes the seed user with this phone the app's logged-in user, as a returning user is. */
    protected static void login(String phone) throws Exception {
        Map<String, String> params = new TreeMap<>();
        params.put("token", ShopServer.token(phone));
        params.put("city", MyApplication.selectedCityId);
        MyApplication.loginUser = ApiClient.getService().getUserInfo(params).execute().body().data;
        MyApplication.isLoggedIn = true;
    }

    /** A new unpaid order of the logged-in user, made at the stand-in through the app's API. */
    protected static String newOrder() throws Exception {
        okhttp3.FormBody body = new okhttp3.FormBody.Builder().add("goodsId", "1001").add("sum", "1")
                .add("token", MyApplication.loginUser.token).add("city", MyApplication.selectedCityId).build();
        return ApiClient.getService().createOrder(body).execute().body().data.getOrder_sn();
    }

    protected <T extends Activity> T track(ActivityController<T> controller) {
        controllers.add(controller);
        return controller.setup().get();
    }

    protected ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == activity) return c;
        }
        throw new AssertionError("not opened by this test: " + activity);
    }

    /** Opens the person screen of this type the way the app does, PersonActivity.start(ctx, type). */
    protected PersonActivity openPerson(int type) {
        PersonActivity.start(track(org.robolectric.Robolectric.buildActivity(Activity.class)), type);
        return startNext(PersonActivity.class);
    }

    /** Builds the activity the app last asked to start (Robolectric only records the Intent). */
    protected <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), type.getName().equals(intent.getComponent().getClassName()));
        return track(org.robolectric.Robolectric.buildActivity(type, intent));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (where Retrofit answers) until the condition holds, at most 10 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Fragment content(android.support.v4.app.FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_person_content);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view of this type under root (depth first). */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Measures and lays out the activity tall enough for every list row to be bound. */
    protected static void layout(Activity activity) {
        idle();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 20000);
    }

    /** The row of a list that shows this text (after layout). */
    protected static View row(android.support.v7.widget.RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + label);
    }

    /** Clicks the view showing exactly this text under root. */
    protected static void clickText(View root, String label) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no view shows " + label, !found.isEmpty());
        found.get(0).performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void waitToast(String expected) {
        waitFor("toast " + expected, () -> expected.equals(toast()));
    }
}
