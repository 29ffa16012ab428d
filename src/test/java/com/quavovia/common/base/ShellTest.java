/*
 * Robolectric tests of how the activities host fragments: switching, replacing, popping, the title
 * bar, the status strip and empty coupon lists. Each check reads state the screens expose, such as
 * the back stack count, view visibility and text.
 */
package com.quavovia.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavovia.common.pay.PayNummberFragment;
import com.quavovia.common.pay.SelectCouponFragment;
import com.quavovia.common.pay.bean.CouponsBean;
import com.quavovia.home.bean.HomeBean;
import com.quavovia.paile.MainActivity;
import com.quavovia.paile.R;
import com.quavovia.paile.ScreenTestBase;
import com.quavovia.paile.WebViewActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the screens rest on: fragment hosting, the title bar, empty states. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest extends ScreenTestBase {
    private static PayNummberFragment quantityScreen() {
        // A new instance per call, because one fragment object cannot be added twice.
        PayNummberFragment f = new PayNummberFragment();
        f.setGoods(new HomeBean.BaokuanBean("1001", "宝宝百天写真套餐", "198.00"));
        return f;
    }

    @Test
    public void hostDropsQuickSwitchesReplacesWithoutBackEntryAndPopFinishesAnEmptyHost() throws Exception {
        WebViewActivity host = open("https://web.example/x", 300, "1");
        PayNummberFragment first = quantityScreen(), second = quantityScreen(), third = quantityScreen();
        host.showFragment(first);
        host.showFragment(second);       // within 300 ms: dropped
        settle();
        // Only the first fragment counts: it is current, the second was never added, and the stack
        // holds one entry.
        assertSame(first, host.getCurrentFragment());
        assertFalse(second.isAdded());
        assertEquals(1, host.getSupportFragmentManager().getBackStackEntryCount());

        pastSwitchWindow();
        host.showFragmentWithStack(third, true);   // replace, no back-stack entry
        settle();
        assertTrue(third.isAdded());
        assertFalse(first.isAdded());
        // Still one entry: third took first's place instead of stacking on it.
        assertEquals(1, host.getSupportFragmentManager().getBackStackEntryCount());

        // Popping with one entry empties the stack but keeps the host open.
        host.popFragment();
        settle();
        assertEquals(0, host.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(host.isFinishing());
        // With nothing left to pop, the host finishes itself.
        host.popFragment();
        assertTrue(host.isFinishing());
    }

    @Test
    public void titleBarShowsTheTitleAndGoesBackAndMainShowsTheStatusStrip() throws Exception {
        WebViewActivity host = open("https://web.example/x", 300, "1");
        host.showFragment(quantityScreen());
        settle();
        View bar = host.getCurrentFragment().getView();
        // The centre title is the fragment's getTitleText value.
        assertEquals("购买数量", ((TextView) bar.findViewById(R.id.title_base_center)).getText().toString());
        // In this host the status strip is hidden; the MainActivity check below expects it shown.
        assertEquals(View.GONE, bar.findViewById(R.id.baseFragmetn_statusColor).getVisibility());
        // The left title button acts as back, emptying the one-entry stack.
        click(bar, R.id.title_base_left);
        assertEquals(0, host.getSupportFragmentManager().getBackStackEntryCount());

        MainActivity main = start(MainActivity.class, new Intent(caller(), MainActivity.class));
        settle();
        pastSwitchWindow();
        main.showFragment(quantityScreen());
        settle();
        assertEquals(View.VISIBLE, main.getCurrentFragment().getView()
                .findViewById(R.id.baseFragmetn_statusColor).getVisibility());
        main.popFragment();
        // Popping its only fragment leaves MainActivity running.
        assertFalse(main.isFinishing());
    }

    @Test
    public void emptyCouponListsShowTheEmptyState() throws Exception {
        WebViewActivity host = open("https://web.example/x", 300, "1");
        SelectCouponFragment select = new SelectCouponFragment();
        // Both coupon lists are empty, parsed from JSON as a server reply would be.
        select.setCoupons(new Gson().fromJson("{\"usable\":[],\"nousable\":[]}", CouponsBean.class));
        host.showFragment(select);
        settle();
        // The first child fragment is the one checked for the empty state.
        View able = select.getChildFragmentManager().getFragments().get(0).getView();
        assertEquals(View.VISIBLE, able.findViewById(R.id.conpons_empty_view).getVisibility());
        assertEquals(View.VISIBLE, able.findViewById(R.id.empty_view).getVisibility());
        assertEquals("暂无优惠券~", ((TextView) able.findViewById(R.id.empty_show_message)).getText().toString());
        // The empty state hides its reload button here, and the list itself is hidden.
        assertEquals(View.GONE, able.findViewById(R.id.empty_load_btn).getVisibility());
        assertEquals(View.GONE, able.findViewById(R.id.recyclerView_payCoupon).getVisibility());
    }

}
