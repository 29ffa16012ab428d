/*
 * Robolectric tests cover SearchFragment and its goods/getGoods paging, the nearby, class and sort
 * popups, and the hot-word and history overlay, TabulationFragment, which appears in
 * layout_seearch_shop while the search box has focus. openSearch reaches search from the home
 * search box and keeps the fragment in the search field for the helpers. Each new keyword or
 * filter must restart at page 1, and each search must record its keyword in
 * MyApplication.searchHistory and in the cached History.dat, newest first. The last tests check
 * error answers and the history adapter in isolation.
 */
package com.quavovia.home.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovia.common.util.AppUtils;
import com.quavovia.home.adapter.SearchHistoryAdapter;
import com.quavovia.home.adapter.SearchShopAdapter;
import com.quavovia.home.bean.SearchHistoryBean;
import com.quavovia.home.bean.SearchShopBean;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.ScreenTestBase;
import com.quavovia.paile.WebViewActivity;
import com.quavovia.stubserver.ShopServer;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Search (goods/getGoods), its filters, and the hot-word and history overlay (TabulationFragment). */
public class SearchTest extends ScreenTestBase {
    /**
     * Set by openSearch; tests that never call it leave it null.
     */
    private SearchFragment search;

    @Before
    public void permitted() {
        shadowOf(MyApplication.instance).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Clearing the in-memory history gives each test an empty history.
        MyApplication.searchHistory = null;
    }

    private SearchShopAdapter results() {
        // The result list is a wrapper, so its adapter is reached through the inner RecyclerView.
        return (SearchShopAdapter) search.recyclerView.getRecyclerView().getAdapter();
    }

    /** Home's search box → SearchFragment with its first page of Harbin's 11 shops. */
    private void openSearch() {
        startMain();
        HomeFragment home = home();
        waitUntil("home rows", () -> home.recommendAdapter.getCount() == 5);
        tap(home.home_search);
        search = (SearchFragment) top();
        // ShopServer has 11 shops for the default city, so the first page holds 10 of them.
        waitUntil("results", () -> results().getCount() == 10);
    }

    private static Map<String, String> goodsRequest() {
        return ShopServer.lastRequest("goods/getGoods");
    }

    private void loadSecondPage() {
        // Scrolling to the last row triggers loading more: page 2 brings the one remaining shop,
        // for 11 in all.
        search.recyclerView.getRecyclerView().scrollToPosition(results().getItemCount() - 1);
        waitUntil("page 2", () -> results().getCount() == 11);
        assertEquals("2", goodsRequest().get("page"));
    }

    /**
     * Focusing the box adds TabulationFragment; executePendingTransactions commits it so
     * findFragmentById can see it right away. The OK text must show while the overlay is up.
     */
    private TabulationFragment focusSearchBox() {
        pastSwitchWindow();
        search.search_et_content.requestFocus();
        idle();
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment overlay = main.getSupportFragmentManager().findFragmentById(R.id.layout_seearch_shop);
        assertTrue("hot-word overlay", overlay instanceof TabulationFragment);
        assertEquals(View.VISIBLE, search.search_text_ok.getVisibility());
        return (TabulationFragment) overlay;
    }

    private static List<String> keys(List<SearchHistoryBean> history) {
        List<String> keys = new ArrayList<>();
        // A null history gives an empty list, so comparisons work before anything has been saved.
        if (history != null) for (SearchHistoryBean b : history) keys.add(b.getKey());
        return keys;
    }

    @SuppressWarnings("unchecked")
    private static List<String> savedHistory() {
        // Reads the history list persisted in the app cache under History.dat and reduces it to
        // its keys.
        return keys((List<SearchHistoryBean>) AppUtils.readObjectFromCache(MyApplication.instance, "History.dat"));
    }

    @Test
    public void aKeywordGivesResultsLoadMorePagesOnAndANewKeywordStartsAtPageOne() {
        openSearch();
        assertEquals("1", goodsRequest().get("page"));
        // The first search from home sends page 1 and no key parameter at all.
        assertFalse(goodsRequest().containsKey("key"));
        loadSecondPage();

        // After paging to 2, a new keyword must send page 1 again, remove the overlay and show the
        // list with the two 游泳 shops.
        focusSearchBox();
        search.search_et_content.setText("游泳");
        tap(search.search_text_ok);
        waitUntil("swimming shops", () -> "游泳".equals(goodsRequest().get("key")) && results().getCount() == 2);
        assertEquals("1", goodsRequest().get("page"));
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.layout_seearch_shop));
        assertEquals(View.VISIBLE, search.recyclerView.getVisibility());
    }

    @Test
    public void noResultAndOfflineShowTheEmptyView() {
        openSearch();
        // A keyword with no shops shows the empty view and hides the list.
        search.setKeyword("火星");
        waitUntil("empty view", () -> search.search_empty_view.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.recyclerView.getVisibility());

        tap(search.layout_search_back);
        // Opening search again while offline shows the empty view at once, without a result list.
        network(false);
        tap(home().home_search);
        SearchFragment offline = (SearchFragment) top();
        assertEquals(View.VISIBLE, offline.search_empty_view.getVisibility());
        assertEquals(View.GONE, offline.recyclerView.getVisibility());
    }

    @Test
    public void aResultRowExpandsAndAGoodsLineOpensItsPage() {
        openSearch();
        // Only a shop with more than two goods is collapsed to two goods lines and shows the
        // expand button, so the first such row is searched for.
        int position = -1;
        for (int i = 0; i < results().getCount() && position < 0; i++) {
            if (results().getItem(i).getData().size() > 2) position = i;
        }
        assertTrue("a shop with more than two goods", position >= 0);
        SearchShopBean shop = results().getItem(position);
        View row = row(search.recyclerView.getRecyclerView(), position);
        ViewGroup goods = row.findViewById(R.id.item_search_list);
        // One goods line is 68 dp in pixels; at density 1.5 that is 102 px, so a collapsed row is
        // 204 px and a shop with four goods expands to 408 px.
        int line = Math.round(68 * main.getResources().getDisplayMetrics().density);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_search_expand).getVisibility());
        assertEquals(2 * line, goods.getLayoutParams().height);
        tap(row.findViewById(R.id.item_search_expand));
        int all = shop.getData().size() * line;
        waitUntil("expanded row", () -> goods.getLayoutParams().height == all);

        // Tapping the second goods line opens WebViewActivity with that goods' id.
        tap(goods.getChildAt(1));
        Intent page = shadowOf(MyApplication.instance).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(shop.getData().get(1).getId(), WebViewActivity.goodsId);
    }

    /**
     * Popup lists fill asynchronously, so this waits until the list holds the expected number of
     * rows.
     */
    private ListView popupList(android.widget.PopupWindow popup, int id, int count) {
        ListView list = popup.getContentView().findViewById(id);
        waitUntil("popup rows", () -> list.getAdapter().getCount() == count);
        return list;
    }

    private static void pick(ListView list, int position) {
        sleep(10);
        // The click is sent with a fresh view from the adapter and the position as id; idle lets
        // the resulting request and popup changes run.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    @Test
    public void eachFilterPickReloadsFromPageOne() {
        openSearch();
        loadSecondPage();

        // The nearby popup lists two areas on the left and two spots on the right. Picking spot 0
        // closes the popup and sends its lat and lnt with page 1 again, after page 2 was loaded.
        tap(search.search_layout_nearby);
        assertTrue(search.nearbyPopup.isShowing());
        popupList(search.nearbyPopup, R.id.list_left, 2);
        pick(popupList(search.nearbyPopup, R.id.list_right, 2), 0); // 南岗区 / 哈工大
        assertFalse(search.nearbyPopup.isShowing());
        waitUntil("shops near 哈工大", () -> "45.746600".equals(goodsRequest().get("lat")) && results().getCount() == 3);
        assertEquals("126.628000", goodsRequest().get("lnt"));
        assertEquals("1", goodsRequest().get("page"));

        tap(search.search_layout_class);
        assertTrue(search.classPopup.isShowing());
        // Picking group 1 fills the right list with that group's kinds. Switching to group 0 and
        // picking its first kind sends type "101", and the nearby filter still applies, giving two
        // shops.
        ListView groups = popupList(search.classPopup, R.id.list_left, 3);
        pick(groups, 1); // 成长教育: 婴儿游泳, 早教课程
        ListView kinds = popupList(search.classPopup, R.id.list_right, 2);
        assertEquals("婴儿游泳", ((TextView) kinds.getAdapter().getView(0, null, kinds).findViewById(R.id.expand_item)).getText());
        pick(groups, 0); // 亲子摄影: 儿童写真, 全家福
        pick(popupList(search.classPopup, R.id.list_right, 2), 0);
        waitUntil("儿童写真 near 哈工大", () -> "101".equals(goodsRequest().get("type")) && results().getCount() == 2);

        tap(search.search_layout_sequenc);
        assertTrue(search.sortPopup.isShowing());
        // The sort list has five entries; picking index 4 sends order "5", keeps the type filter
        // and puts the best graded shop first.
        pick(popupList(search.sortPopup, R.id.search_sort_listview, 5), 4); // 评价最好
        waitUntil("sorted", () -> "5".equals(goodsRequest().get("order")));
        waitUntil("best graded first", () -> "小脚丫儿童摄影".equals(results().getItem(0).getBase().getStore_name()));
        assertEquals("101", goodsRequest().get("type"));
    }

    /** The first visible TextView (or Button) under root whose text is exactly text, or null. */
    private static TextView text(View root, String text) {
        // Depth-first search; isShown needs the view and all its ancestors visible, so hidden
        // matches are skipped.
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

    @Test
    public void hotWordsAndHistoryRowsSearchAndAreRemembered() {
        openSearch();
        TabulationFragment overlay = focusSearchBox();
        RecyclerView hot = overlay.search_hot_recycle;
        // ShopServer answers six hot words, and the history list stays hidden while the history is
        // empty.
        waitUntil("hot words", () -> hot.getAdapter().getItemCount() == 6);
        assertEquals(View.GONE, overlay.search_history_recycle.getVisibility());
        TextView swim = row(hot, 0).findViewById(R.id.search_hot_city);
        assertEquals("游泳", swim.getText().toString());
        // Tapping a hot word puts it in the box, searches for it, removes the overlay and saves a
        // one-entry history.
        tap(swim);
        waitUntil("swimming shops", () -> results().getCount() == 2);
        assertEquals("游泳", search.search_et_content.getText().toString());
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.layout_seearch_shop));
        waitUntil("History.dat", () -> savedHistory().size() == 1);

        focusSearchBox();
        search.search_et_content.setText("早教");
        tap(search.search_text_ok);
        // The newer keyword comes first in the saved list.
        waitUntil("History.dat", () -> savedHistory().equals(List.of("早教", "游泳")));

        RecyclerView history = focusSearchBox().search_history_recycle;
        idle();
        assertEquals(4, history.getAdapter().getItemCount()); // header, 早教, 游泳, footer
        // Row 2 is 游泳. Searching with an entry already in the history neither duplicates nor
        // reorders it: the order stays 早教, 游泳.
        tap(row(history, 2));
        waitUntil("swimming shops", () -> "游泳".equals(goodsRequest().get("key")) && results().getCount() == 2);
        assertEquals(List.of("早教", "游泳"), keys(MyApplication.searchHistory));
    }

    @Test
    public void historySurvivesARestartAndClearAllEmptiesIt() {
        openSearch();
        focusSearchBox();
        search.search_et_content.setText("推拿");
        tap(search.search_text_ok);
        waitUntil("History.dat", () -> savedHistory().equals(List.of("推拿")));

        MyApplication.searchHistory = null; // a restart: MyApplication reads History.dat again
        MyApplication.instance.onCreate();
        // Reading History.dat back happens asynchronously after onCreate, hence the wait.
        waitUntil("history read back", () -> keys(MyApplication.searchHistory).equals(List.of("推拿")));

        RecyclerView history = focusSearchBox().search_history_recycle;
        idle();
        // The footer is the last row and holds the visible 清除所有 text. Tapping it empties both the
        // in-memory list and History.dat and hides the history list.
        View footer = row(history, history.getAdapter().getItemCount() - 1);
        assertTrue(text(footer, "清除所有") != null);
        tap(footer);
        assertEquals(View.GONE, history.getVisibility());
        assertTrue(MyApplication.searchHistory.isEmpty());
        assertTrue(savedHistory().isEmpty());
    }

    @Test
    public void errorStatusAnswersLeaveTheHotWordsAndClassesEmpty() throws Exception {
        openSearch();
        // A 500 answer for the store types leaves the class popup's left list empty; drainNetwork
        // makes sure the failed answer was handled before counting.
        ShopServer.answerOnce("store/getStoreType", 500, "");
        tap(search.search_layout_class);
        drainNetwork();
        assertEquals(0, ((ListView) search.classPopup.getContentView().findViewById(R.id.list_left)).getAdapter().getCount());

        // The same holds for hot words: a 500 answer from goods/getHotSearch leaves the overlay's
        // hot list empty.
        ShopServer.answerOnce("goods/getHotSearch", 500, "");
        TabulationFragment overlay = focusSearchBox();
        drainNetwork();
        assertEquals(0, overlay.search_hot_recycle.getAdapter().getItemCount());
    }

    @Test
    public void aHistoryListWithoutAHeaderShowsEveryEntryAndTakesOneLater() {
        // The history adapter is tested alone: without a header, entries start at position 0.
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(caller());
        List<SearchHistoryBean> history = new ArrayList<>();
        for (String key : new String[]{"游泳", "早教"}) {
            SearchHistoryBean bean = new SearchHistoryBean();
            bean.setKey(key);
            history.add(bean);
        }
        adapter.setHistory(history);
        RecyclerView list = new RecyclerView(caller());
        list.setLayoutManager(new LinearLayoutManager(caller()));
        list.setAdapter(adapter);
        caller().setContentView(list);
        assertEquals("游泳", text(row(list, 0), R.id.search_history_record));
        assertEquals("早教", text(row(list, 1), R.id.search_history_record));

        View header = LayoutInflater.from(caller()).inflate(R.layout.header_history_search, null);
        // Setting a header on an adapter that is already attached puts the header at position 0
        // and shifts each entry down by one.
        adapter.setHeader(header);
        assertTrue(row(list, 0) == header);
        assertEquals("游泳", text(row(list, 1), R.id.search_history_record));
        assertEquals("早教", text(row(list, 2), R.id.search_history_record));
    }
}
