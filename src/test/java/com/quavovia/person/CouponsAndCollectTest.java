/*
 * Robolectric tests that open PersonActivity on screen type 100 (coupon list) and type 110
 * (collection), with the VIP user logged in before each test. Each test prepares data through
 * ShopServer and opens the screen. It then polls with waitUntil until the adapter holds the
 * expected number of items, and forces a layout so rows are bound and can be found by their text.
 * Coupon tests also read back the request parameters ShopServer recorded and switch tabs with the
 * radio buttons. Collection tests check the overlay on goods that are no longer valid and the
 * launch of the goods page.
 */
package com.quavovia.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.quavovia.paile.R;
import com.quavovia.paile.ScreenTestBase;
import com.quavovia.paile.WebViewActivity;
import com.quavovia.person.ui.PersonActivity;
import com.quavovia.person.ui.lists.CouponListView;
import com.quavovia.stubserver.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My coupons (type 100, CouponFragment) and my collection (type 110, CollectFragment). */
@RunWith(RobolectricTestRunner.class)
public class CouponsAndCollectTest extends ScreenTestBase {

    /**
     * Runs before every test so each screen opens with the VIP session; tests that need another
     * account log in again on top of it.
     */
    @Before
    public void loggedIn() {
        login(VIP);
    }

    /**
     * getCount counts data items only, while getItemCount on the same adapter also counts header
     * and footer views, so the waits compare against getCount.
     */
    private static RecyclerArrayAdapter<?> adapter(EasyRecyclerView list) {
        return (RecyclerArrayAdapter<?>) list.getAdapter();
    }

    /**
     * The coupon container holds the current tab's list as its first child; the cast throws
     * ClassCastException if anything else sits there.
     */
    private static CouponListView coupons(PersonActivity person) {
        return (CouponListView) ((android.view.ViewGroup) person.findViewById(R.id.layout_coupon_content)).getChildAt(0);
    }

    @Test
    public void couponTabsLoadByStatusAndPage() throws Exception {
        // ten paid orders bring ten reward coupons: 13 unused in date, more than a page
        for (int i = 0; i < 10; i++) ShopServer.markPaid(newOrder());
        // Opening after the ten orders are paid means the first request already sees the reward
        // coupons.
        PersonActivity person = openPerson(100);
        // Ten is one page; the other three arrive only after a layout pass binds the load-more
        // footer.
        waitUntil("page 1", () -> adapter(coupons(person)).getCount() == 10);
        // The unused tab asks with status 0.
        assertEquals("0", ShopServer.lastRequest("coupons/GetCoupons").get("status"));
        // The adapter must be built on the activity itself, since row views need its context.
        assertSame(person, adapter(coupons(person)).getContext());
        // This layout binds the footer, which requests page 2: 10 + 3 = 13.
        layout(person);
        waitUntil("page 2", () -> adapter(coupons(person)).getCount() == 13);
        layout(person);
        RecyclerView rows = coupons(person).getRecyclerView();
        // row searches bound children only, which is why every lookup follows a layout call.
        View first = row(rows, "新人专享券");
        assertEquals("有效期：2024-01-01-2035-12-31", text(first, R.id.tv_coupon_indate));
        // The two coupon kinds must color their left strip differently.
        assertEquals(0xFF5B70D8, ((ColorDrawable) first.findViewById(R.id.view_coupon_left).getBackground()).getColor());
        assertEquals(0xFFFFC33E, ((ColorDrawable) row(rows, "会员满减券").findViewById(R.id.view_coupon_left).getBackground()).getColor());

        // The used tab loads its own status; the one used coupon must show its used stamp.
        person.findViewById(R.id.rBtn_coupon_used).performClick();
        waitUntil("used", () -> adapter(coupons(person)).getCount() == 1);
        layout(person);
        assertEquals(View.VISIBLE, row(coupons(person).getRecyclerView(), "推拿专享券").findViewById(R.id.iv_coupon_used).getVisibility());
        // The expired tab also has one coupon, and its amount is shown in that tab's own money
        // field.
        person.findViewById(R.id.rBtn_coupon_expire).performClick();
        waitUntil("expired", () -> adapter(coupons(person)).getCount() == 1);
        layout(person);
        assertEquals("10", text(row(coupons(person).getRecyclerView(), "春节红包"), R.id.tv_coupon_expire_money));
        // back on a built tab: refreshed from page 1
        person.findViewById(R.id.rBtn_coupon_Unuse).performClick();
        // Returning to a tab that was already built reloads it from page 1, so 13 drops back to
        // 10. The single child in the container shows the list was reused, not added again.
        waitUntil("refreshed", () -> adapter(coupons(person)).getCount() == 10);
        assertEquals(1, ((android.view.ViewGroup) person.findViewById(R.id.layout_coupon_content)).getChildCount());
    }

    @Test
    public void retryAfterNoNetworkReloadsTheTabShown() {
        // With no network, both the first load and the tab switch end on the no-network view
        // instead of a request.
        network(false);
        PersonActivity person = openPerson(100);
        person.findViewById(R.id.rBtn_coupon_used).performClick();
        assertEquals(View.VISIBLE, person.findViewById(R.id.default_not_netWrok).getVisibility());
        network(true);
        // The refresh must reload the tab that is checked, not the default tab; the list's tabType
        // after the retry must be 412.
        person.findViewById(R.id.btn_notNetWork_refresh).performClick();
        assertEquals(View.GONE, person.findViewById(R.id.default_not_netWrok).getVisibility());
        assertEquals(412, coupons(person).tabType);
        assertTrue(((RadioButton) person.findViewById(R.id.rBtn_coupon_used)).isChecked());
    }

    @Test
    public void noCouponShowsTheEmptyView() throws Exception {
        // This account has no coupons, so loading ends on the empty view with the coupon message.
        login("13800000003");
        PersonActivity person = openPerson(100);
        waitUntil("empty view", () -> person.findViewById(R.id.default_list_empty).getVisibility() == View.VISIBLE);
        assertEquals("您还没有优惠券哦~", text(person.findViewById(R.id.default_list_empty), R.id.empty_show_message));
    }

    @Test
    public void collectionListsTheGoodsAndATapOpensTheGoodsPage() {
        // The collection holds three goods, one of which is no longer valid.
        PersonActivity person = openPerson(110);
        EasyRecyclerView list = person.findViewById(R.id.collect_shop_recyclerview);
        waitUntil("collection", () -> adapter(list).getCount() == 3);
        layout(person);
        View invalid = row(list.getRecyclerView(), "产后塑形单次");
        // An invalid item shows the state label and an overlay with alpha 165; a valid item hides
        // the label and keeps alpha 0.
        assertEquals(View.VISIBLE, invalid.findViewById(R.id.layout_shop_state).getVisibility());
        View valid = row(list.getRecyclerView(), "婴儿游泳十次卡");
        assertEquals(View.GONE, valid.findViewById(R.id.layout_shop_state).getVisibility());
        assertEquals("¥520.00", text(valid, R.id.collect_shop_money));
        assertEquals(165, invalid.findViewById(R.id.view_transparent).getBackground().getAlpha());
        assertEquals(0, valid.findViewById(R.id.view_transparent).getBackground().getAlpha());
        // The tap stores the goods id in WebViewActivity's static goodsId before starting that
        // activity.
        valid.performClick();
        assertEquals("2002", WebViewActivity.goodsId);
        assertEquals(WebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecycledRowDropsTheInvalidLabel() {
        PersonActivity person = openPerson(110);
        EasyRecyclerView list = person.findViewById(R.id.collect_shop_recyclerview);
        waitUntil("collection", () -> adapter(list).getCount() == 3);
        RecyclerArrayAdapter<?> adapter = adapter(list);
        // Binding two positions into one holder imitates recycling: after the invalid item, the
        // valid one must hide the label again, so the bind has to set visibility both ways.
        BaseViewHolder holder = adapter.onCreateViewHolder(list.getRecyclerView(), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0); // 产后塑形单次, 已失效 (newest first)
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.layout_shop_state).getVisibility());
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.layout_shop_state).getVisibility());
    }

    @Test
    public void emptyCollectionShowsItsPlaceholder() throws Exception {
        // An account with nothing collected shows the placeholder and hides the list view itself.
        login("13800000003");
        PersonActivity person = openPerson(110);
        waitUntil("placeholder", () -> person.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals("暂无收藏~", text(person.findViewById(R.id.empty_view), R.id.empty_show_message));
        assertEquals(View.GONE, person.findViewById(R.id.collect_shop_recyclerview).getVisibility());
    }
}
