/*
 * Opens the diary tab of MainActivity and checks it against ShopServer's diary data: the banner
 * pager, the EasyRecyclerView list, pull-to-refresh and paging, and the no-network view.
 * openDiaryTab stores the tab's root view and list in fields that the other helpers read, so it
 * runs first in every test. The After method turns the network back on, since the offline test
 * switches it off.
 */
package com.quavovia.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.quavovia.diary.adapter.DiaryAdapter;
import com.quavovia.diary.bean.DiaryBean;
import com.quavovia.diary.ui.fragment.DiaryFragment;
import com.quavovia.paile.ScreenTestBase;
import com.quavovia.paile.MainActivity;
import com.quavovia.paile.R;
import com.quavovia.paile.WebViewActivity;
import com.quavovia.stubserver.ShopServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The diary tab (banners, list, refresh, load-more, offline, taps). */
@RunWith(RobolectricTestRunner.class)
public class DiaryTabTest extends ScreenTestBase {
    /**
     * Set by openDiaryTab and null before it runs.
     */
    private View tab;
    private EasyRecyclerView list;

    @After
    public void backOnline() {
        network(true);
    }

    /**
     * Data positions skip the banner header: getItem(0) is the row at RecyclerView position 1.
     */
    private DiaryAdapter adapter() {
        return (DiaryAdapter) list.getAdapter();
    }

    private void openDiaryTab() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main.getWindow().getDecorView(), R.id.main_btn_diary);
        DiaryFragment diary = shown(main, DiaryFragment.class);
        assertNotNull(diary);
        tab = diary.getView();
        list = tab.findViewById(R.id.diary_recyclerView);
    }

    /**
     * A diary tap opens WebViewActivity with page type 300 and the diary's id as goodsId.
     */
    private void assertDiaryPageOpened(String id) throws Exception {
        assertNotNull(nextStarted(WebViewActivity.class));
        assertEquals(300, webPageType());
        assertEquals(id, WebViewActivity.goodsId);
    }

    @Test
    public void bannersAndListLoadAndTapsOpenTheDiaryPage() throws Exception {
        openDiaryTab();
        waitUntil("the diaries", () -> adapter().getCount() == 10);
        // num 10 asks for ten diaries per page.
        assertEquals("10", ShopServer.lastRequest("diary/GetLastActivity").get("num"));
        ViewPager banners = tab.findViewById(R.id.diary_viewpager);
        waitUntil("the banners", () -> banners.getAdapter().getCount() == 3 && banners.getChildCount() == 3);
        // The banner pager starts at item 1, not 0.
        assertEquals(1, banners.getCurrentItem());
        assertEquals(View.GONE, tab.findViewById(R.id.default_not_netWrok).getVisibility());

        RecyclerView rows = list.getRecyclerView();
        waitUntil("a bound row", () -> rows.findViewHolderForAdapterPosition(1) != null);
        View row = rows.findViewHolderForAdapterPosition(1).itemView; // position 0 is the banner header
        DiaryBean first = adapter().getItem(0);
        assertEquals(first.topic_title, ((TextView) row.findViewById(R.id.diary_item_title)).getText().toString());
        row.performClick();
        assertDiaryPageOpened(first.id);

        // The banner's diary is found by matching its title against the listed diaries, so the
        // tapped banner must share a title with a list row.
        View banner = banners.getChildAt(0);
        String title = ((TextView) banner.findViewById(R.id.diary_viewpager_title)).getText().toString();
        String id = null;
        for (DiaryBean d : adapter().getAllData()) if (d.topic_title.equals(title)) id = d.id;
        banner.performClick();
        assertDiaryPageOpened(id);
    }

    @Test
    public void pullToRefreshReloadsAndLoadMoreAsksForTheNextPage() throws Exception {
        openDiaryTab();
        waitUntil("the diaries", () -> adapter().getCount() == 10);
        ShopServer.resetState(); // forget the first requests
        list.setRefreshing(true, true);
        waitUntil("the reload", () -> ShopServer.lastRequest("diary/GetLastActivity") != null
                && ShopServer.lastRequest("diary/GetNewlestActivity") != null);
        assertEquals("1", ShopServer.lastRequest("diary/GetLastActivity").get("page"));
        drainNetwork(); // answered: the list held 10 before the reload too
        assertEquals(10, adapter().getCount());

        RecyclerView rows = list.getRecyclerView();
        // Scrolling to the last position reaches the load-more footer, which asks for page 2; two
        // more diaries arrive, 10 + 2 = 12.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        waitUntil("page 2", () -> adapter().getCount() == 12);
        assertEquals("2", ShopServer.lastRequest("diary/GetLastActivity").get("page"));
        // A second scroll to the end must add nothing.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        settle();
        assertEquals(12, adapter().getCount()); // the stand-in has no third page
    }

    @Test
    public void offlineShowsTheNoNetworkViewAndItsButtonReloads() throws Exception {
        // Offline before opening, so the first load shows the no-network view, and a refresh while
        // still offline keeps it.
        network(false);
        openDiaryTab();
        View noNetwork = tab.findViewById(R.id.default_not_netWrok);
        assertEquals(View.VISIBLE, noNetwork.getVisibility());
        click(tab, R.id.btn_notNetWork_refresh);
        assertEquals(View.VISIBLE, noNetwork.getVisibility());

        // Once back online, refresh hides the view at once and reloads both diary requests.
        network(true);
        ShopServer.resetState();
        click(tab, R.id.btn_notNetWork_refresh);
        assertEquals(View.GONE, noNetwork.getVisibility());
        waitUntil("the reload", () -> ShopServer.lastRequest("diary/GetLastActivity") != null
                && ShopServer.lastRequest("diary/GetNewlestActivity") != null);
    }
}
