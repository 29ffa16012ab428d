/*
 * Robolectric tests drive the home tab of the main activity against ShopServer, which serves
 * canned answers and records each request's parameters for ShopServer.lastRequest. Most tests go
 * through loadedHome, which starts the main screen and waits for the five recommended rows. They
 * then tap banners, shortcut images, tab icons or buy-now buttons and check what opened:
 * SearchFragment with or without a keyword, WebViewActivity with its page URL or goods id,
 * LoginActivity, the quantity and submit-order fragments, or the experience tab. Data arrives
 * asynchronously, so the tests poll with waitUntil, or call drainNetwork before checking an
 * answer's effect.
 */
package com.quavovia.home.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavovia.common.pay.PayNummberFragment;
import com.quavovia.common.pay.SubmitOrdersFragment;
import com.quavovia.experience.ui.fragment.ExperienceFragment;
import com.quavovia.home.adapter.HotStyleAdapter;
import com.quavovia.home.bean.HotStyleBean;
import com.quavovia.login.ui.activity.LoginActivity;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.ScreenTestBase;
import com.quavovia.paile.WebViewActivity;
import com.quavovia.stubserver.ShopServer;

import org.junit.Before;
import org.junit.Test;

import java.util.Collections;

/** The home tab: filled from index/index, refreshed, offline state, shortcuts and buy now. */
public class HomeScreenTest extends ScreenTestBase {

    /**
     * Granting the location permission before each test stops the main screen from asking for it;
     * LocationCityTest shows that without it home stays empty until a permission result arrives.
     */
    @Before
    public void permitted() {
        shadowOf(MyApplication.instance).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Blocks until home holds the five recommended rows ShopServer answers for city 1; the null
     * check is needed because the condition may be polled before the adapter exists.
     */
    private HomeFragment loadedHome() {
        startMain();
        HomeFragment home = home();
        waitUntil("recommend rows", () -> home.recommendAdapter != null && home.recommendAdapter.getCount() == 5);
        return home;
    }

    @Test
    public void homeScreenIsFilledFromTheStandIn() {
        HomeFragment home = loadedHome();
        // City "1" is sent because no location or saved city has changed the selected city in this
        // test.
        assertEquals("1", ShopServer.lastRequest("index/index").get("city"));
        assertEquals(3, ((ViewPager) home.banner.getChildAt(0)).getAdapter().getCount());
        assertEquals(4, home.tabRecyclerView.getAdapter().getItemCount());
        assertEquals("游泳", ((TextView) row(home.tabRecyclerView, 0).findViewById(R.id.home_tab_text)).getText());
        assertNotNull(home.activityLeftImage.getController());
        assertNotNull(home.activityRightImage.getController());
        // Position 1 holds the first goods, so position 0 of this list is not a goods row.
        View first = row(home.home_recommend_list.getRecyclerView(), 1);
        assertEquals("宝宝百天写真套餐", ((TextView) first.findViewById(R.id.home_address)).getText());
        assertEquals("立即购买", ((TextView) first.findViewById(R.id.home_recommend_buynow)).getText().toString());
    }

    @Test
    public void pullToRefreshLoadsTheHomeDataAgain() throws Exception {
        HomeFragment home = loadedHome();
        // an answer with an error code and no data keeps what is shown
        ShopServer.answerOnce("index/index", 200, "{\"code\":1,\"message\":\"error\"}");
        // Starting a refresh runs the home load again; drainNetwork lets the error answer be
        // handled before the row count is checked.
        home.home_recommend_list.setRefreshing(true, true);
        drainNetwork();
        // The five rows from the first load survive an answer with an error code and no data.
        assertEquals(5, home.recommendAdapter.getCount());

        // Clearing first means the next wait can only succeed on rows from the reload, not on the
        // rows already shown.
        home.recommendAdapter.clear();
        // Setting the selected city in memory is enough for the next index/index request to carry
        // city 2, as checked below.
        MyApplication.selectedCityId = "2";
        home.home_recommend_list.setRefreshing(true, true);
        // 大连市 (city 2) has two recommended goods
        waitUntil("reloaded rows", () -> home.recommendAdapter.getCount() == 2);
        assertEquals("2", ShopServer.lastRequest("index/index").get("city"));
    }

    @Test
    public void offlineShowsTheEmptyStateWhoseButtonRetries() {
        // Going offline before the screen starts makes the first home load fail, so the empty view
        // replaces the list.
        network(false);
        startMain();
        HomeFragment home = home();
        idle();
        View empty = home.getView().findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, home.home_recommend_list.getVisibility());
        assertEquals(main.getString(R.string.no_net_hint), ((TextView) empty.findViewById(R.id.empty_show_message)).getText().toString());
        TextView retry = empty.findViewById(R.id.empty_load_btn);
        assertEquals(main.getString(R.string.click_refresh_data), retry.getText().toString());

        // The network is restored before the tap, so the retry's load succeeds: the list comes
        // back and the empty view hides.
        network(true);
        tap(retry);
        waitUntil("rows after retry", () -> home.recommendAdapter != null && home.recommendAdapter.getCount() == 5);
        assertEquals(View.VISIBLE, home.home_recommend_list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void iconAndLeftImageOpenSearch() {
        HomeFragment home = loadedHome();
        // Tapping the second tab icon opens SearchFragment with that tab's text in the box and
        // sends the text as the key of goods/getGoods.
        tap(row(home.tabRecyclerView, 1));
        SearchFragment search = (SearchFragment) top();
        assertEquals("摄影", search.search_et_content.getText().toString());
        waitUntil("search request", () -> "摄影".equals(ShopServer.lastRequest("goods/getGoods").get("key")));

        tap(search.layout_search_back);
        // After going back, top() is either null or a fragment that is no longer visible.
        assertTrue(top() == null || !top().isVisible());
        // The left activity image opens search with an empty box, and the goods request then
        // carries no key parameter at all.
        tap(home.activityLeftImage);
        SearchFragment plain = (SearchFragment) top();
        assertEquals("", plain.search_et_content.getText().toString());
        assertFalse(ShopServer.lastRequest("goods/getGoods").containsKey("key"));
    }

    @Test
    public void bannerOpensItsPageAndRightImageTheExperienceTab() {
        HomeFragment home = loadedHome();
        row(home.home_recommend_list.getRecyclerView(), 0);
        // The banner's first child is its ViewPager. Tapping its first page starts WebViewActivity
        // and leaves the page URL in the static WebViewActivity.pageUrl.
        tap(((ViewPager) home.banner.getChildAt(0)).getChildAt(0));
        Intent page = shadowOf(MyApplication.instance).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://web.example/activity/swim.html", WebViewActivity.pageUrl);

        // The right image switches tabs rather than pushing a fragment: home becomes hidden, and
        // the loop passes only if some ExperienceFragment in the main fragment manager is not
        // hidden.
        tap(home.activityRightImage);
        assertTrue(home.isHidden());
        boolean shown = false;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            shown |= f instanceof ExperienceFragment && !f.isHidden();
        }
        assertTrue("experience tab shown", shown);
    }

    @Test
    public void buyNowLoggedOutOpensLogin() {
        HomeFragment home = loadedHome();
        // Logged out, buy now starts LoginActivity and pushes no fragment, so top() stays null.
        tap(row(home.home_recommend_list.getRecyclerView(), 1).findViewById(R.id.home_recommend_buynow));
        Intent login = shadowOf(MyApplication.instance).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(top() == null);
    }

    @Test
    public void buyNowLoggedInOpensQuantityThenSubmitOrder() {
        // Logging in before home loads makes buy now open the quantity fragment instead of the
        // login screen.
        login(VIP);
        HomeFragment home = loadedHome();
        // Row 2 is the second goods, whose name the quantity fragment shows.
        tap(row(home.home_recommend_list.getRecyclerView(), 2).findViewById(R.id.home_recommend_buynow));
        PayNummberFragment quantity = (PayNummberFragment) top();
        View view = quantity.getView();
        assertEquals("婴儿游泳单次体验", ((TextView) view.findViewById(R.id.pay_nummber_name)).getText());
        tap(view.findViewById(R.id.pay_nummber_next));
        assertTrue(top() instanceof SubmitOrdersFragment);
    }

    @Test
    public void eachHotGoodsRowOpensItsOwnGoods() {
        // The adapter is tested alone in the caller() activity with three beans, each added by its
        // own addAll call; tapping rows 0 and 2 must give gids 2001 and 2003, not the gid of the
        // last bean added.
        HotStyleAdapter adapter = new HotStyleAdapter(caller());
        for (String gid : new String[]{"2001", "2002", "2003"}) {
            HotStyleBean bean = new HotStyleBean();
            bean.setGid(gid);
            adapter.addAll(Collections.singletonList(bean));
        }
        RecyclerView list = new RecyclerView(caller());
        list.setLayoutManager(new LinearLayoutManager(caller()));
        list.setAdapter(adapter);
        caller().setContentView(list);
        tap(row(list, 0));
        assertEquals("2001", WebViewActivity.goodsId);
        tap(row(list, 2));
        assertEquals("2003", WebViewActivity.goodsId);
    }
}
