/*
 * Tests for the person tab of MainActivity, opened by openTab, which starts the main screen, taps
 * the person button and returns the decor view for lookups. They check the header drawn from
 * MyApplication.loginUser and the order badges loaded from ShopServer. They also check the
 * PersonActivity type each row starts and the balance refresh on pay and recharge events. Cache
 * clearing and logout each ask first in a prompt dialog, whose left button cancels and right
 * button confirms.
 */
package com.quavovia.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quavovia.paile.MainActivity;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.ScreenTestBase;
import com.quavovia.paile.event.BooleanEvent;
import com.quavovia.paile.event.EmptyEvent;
import com.quavovia.person.bean.eventBus.RechargeSuccessEvent;
import com.quavovia.person.ui.PersonActivity;
import com.quavovia.stubserver.ShopServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The person tab of the main screen (PersonFragment) for the logged-in seed user. */
@RunWith(RobolectricTestRunner.class)
public class PersonTabTest extends ScreenTestBase {

    /**
     * Logs in the VIP user before every test; nonVipHeaderOffersTheVipScreen logs in again as
     * another account.
     */
    @Before
    public void loggedIn() {
        login(VIP);
    }

    /**
     * Set by openTab.
     */
    private MainActivity main;

    /**
     * idle lets the fragment switch run; the tab counts as open only when person_name is on
     * screen.
     */
    private View openTab() {
        main = start(MainActivity.class);
        main.findViewById(R.id.main_btn_person).performClick();
        idle();
        View tab = main.findViewById(R.id.person_name);
        assertTrue("person tab shown", tab != null && tab.isShown());
        return main.getWindow().getDecorView();
    }

    @Test
    public void headerAndOrderBadgesComeFromTheUserAndTheServer() {
        View root = openTab();
        assertEquals("乐乐妈妈", text(root, R.id.person_name));
        assertEquals("男", text(root, R.id.person_sex));
        assertEquals(MyApplication.loginUser.age + "岁", text(root, R.id.person_age));
        assertEquals("500.00", text(root, R.id.person_money));
        assertEquals("已开通", text(root, R.id.person_vipStatus));
        // A VIP's status label is not clickable; for a non-VIP user it opens screen type 101.
        assertFalse(root.findViewById(R.id.person_vipStatus).isClickable());
        // seed user 1: one unpaid, two paid, one used, one refunding order
        waitUntil("badges", () -> root.findViewById(R.id.tv_person_obligation).getVisibility() == View.VISIBLE);
        assertEquals("1", text(root, R.id.tv_person_obligation));
        assertEquals("2", text(root, R.id.tv_person_use));
        assertEquals("1", text(root, R.id.tv_person_evaluation));
        assertEquals("1", text(root, R.id.tv_person_refund));
    }

    @Test
    public void aStickyLoginEventPostedBeforeTheTabOpensLeavesTheHeaderDrawn() {
        // The sticky event is delivered as soon as the tab registers; the header must still be
        // drawn and thrown must stay null.
        EventBus.getDefault().postSticky(new BooleanEvent(true));
        assertEquals("乐乐妈妈", text(openTab(), R.id.person_name));
        assertNull(thrown);
    }

    @Test
    public void nonVipHeaderOffersTheVipScreen() throws Exception {
        login("13800000002");
        View root = openTab();
        assertEquals("女", text(root, R.id.person_sex));
        assertEquals("0.00", text(root, R.id.person_money));
        // user 2 has no order in refund: that badge stays hidden
        waitUntil("badges", () -> root.findViewById(R.id.tv_person_use).getVisibility() == View.VISIBLE);
        // A count of zero hides its badge rather than showing 0.
        assertEquals(View.GONE, root.findViewById(R.id.tv_person_refund).getVisibility());
        root.findViewById(R.id.person_vipStatus).performClick();
        // PersonActivity.personType is static and holds the type of the screen requested last.
        assertEquals(101, PersonActivity.personType);
    }

    @Test
    public void eachRowOpensItsPersonScreen() {
        View root = openTab();
        int[][] rows = {{R.id.person_head, 112}, {R.id.tv_person_konw_clue, 101}, {R.id.person_coupon, 100},
                {R.id.person_recharge, 12580}, {R.id.person_collect, 110}, {R.id.person_obligation, 103},
                {R.id.person_use, 104}, {R.id.person_evaluation, 105}, {R.id.person_refund, 106},
                {R.id.person_all_comments, 102}, {R.id.person_feedback, 108}, {R.id.person_business, 109},
                {R.id.person_about, 107}, {R.id.person_faq, 113}};
        // getNextStartedActivity removes the intent it returns, so each pass reads the intent of
        // its own click.
        for (int[] row : rows) {
            root.findViewById(row[0]).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(PersonActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(row[1], PersonActivity.personType);
        }
    }

    @Test
    public void balanceRefreshesOnPayAndRechargeEvents() {
        View root = openTab();
        // Paying a 300 recharge and posting EmptyEvent makes the tab fetch the balance again: 500
        // + 300 = 800.
        ShopServer.markPaid(chargeOf("300"));
        EventBus.getDefault().postSticky(new EmptyEvent());
        waitUntil("balance after EmptyEvent", () -> "800.00".equals(text(root, R.id.person_money)));
        ShopServer.markPaid(chargeOf("200"));
        // Another 200 plus RechargeSuccessEvent gives 1000, and the logged-in user's balance field
        // must be updated as well.
        EventBus.getDefault().post(new RechargeSuccessEvent());
        waitUntil("balance after RechargeSuccessEvent", () -> "1000.00".equals(text(root, R.id.person_money)));
        assertEquals("1000.00", MyApplication.loginUser.balance);
    }

    /** A recharge of this amount made at the stand-in by the app's own API (the pay step is the test's). */
    private static String chargeOf(String amount) {
        // Calls the charge endpoint synchronously with the user's token and city; the charge
        // number returned is the one ShopServer recorded for the VIP user, and an IOException
        // fails the test.
        try {
            okhttp3.FormBody body = new okhttp3.FormBody.Builder().add("num", amount).add("pay_type", "2")
                    .add("token", MyApplication.loginUser.token).add("city", MyApplication.selectedCityId).build();
            com.quavovia.common.api.ApiClient.getService().chargePailebao(body).execute();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return ShopServer.lastChargeSn(VIP);
    }

    @Test
    public void clearCacheAsksFirstThenClearsAndShowsTheSizeAgain() throws Exception {
        View root = openTab();
        assertEquals("0", text(root, R.id.person_appCacheSize));
        java.io.File junk = new java.io.File(app.getCacheDir(), "junk.bin");
        // Writes 300 KB to the cache; cancelling the prompt leaves the shown size at 0.
        java.nio.file.Files.write(junk.toPath(), new byte[300 * 1024]);
        root.findViewById(R.id.person_clearCache).performClick();
        android.app.Dialog ask = dialog();
        assertEquals("是否清理应用缓存", text(ask.getWindow().getDecorView(), R.id.dialog_prompt_message));
        ask.findViewById(R.id.btn_left).performClick();
        assertEquals("0", text(root, R.id.person_appCacheSize));
        root.findViewById(R.id.person_clearCache).performClick();
        // Confirming deletes the file and shows the size as 0 again.
        dialog().findViewById(R.id.btn_right).performClick();
        assertFalse(junk.exists());
        assertEquals("0", text(root, R.id.person_appCacheSize));
    }

    @Test
    public void logoutAsksFirstThenClearsTheUserAndReturnsHome() {
        View root = openTab();
        root.findViewById(R.id.person_logout).performClick();
        // The left button cancels, so the user stays logged in.
        dialog().findViewById(R.id.btn_left).performClick();
        assertTrue(MyApplication.isLoggedIn);
        root.findViewById(R.id.person_logout).performClick();
        assertEquals("是否退出登录", text(dialog().getWindow().getDecorView(), R.id.dialog_prompt_message));
        // Confirming clears the login flag and the user, starts MainActivity and leaves the person
        // tab hidden.
        dialog().findViewById(R.id.btn_right).performClick();
        idle();
        assertFalse(MyApplication.isLoggedIn);
        assertNull(MyApplication.loginUser);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(root.findViewById(R.id.person_name).isShown());
    }
}
