/*
 * Drives WebViewActivity through the helpers of ScreenTestBase. Each test opens a page of a
 * numbered type as the app's callers do, then checks the URL it loaded, its cookies and settings,
 * or plays the page's JavaScript bridge by sending jockey URLs through bridge(). Type 100 builds a
 * goods URL, 200 an experience URL and 300 a diary URL, while type 0 loads the given URL
 * unchanged. Network effects are checked at ShopServer with lastRequest, WeChat sends with
 * WXAPIFactory.testLastReq, and started screens with nextStarted.
 */
package com.quavovia.paile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.TextView;

import com.quavovia.common.pay.PayNummberFragment;
import com.quavovia.diary.ui.fragment.CommentFragment;
import com.quavovia.experience.ui.fragment.ExpApplyFragment;
import com.quavovia.login.ui.activity.LoginActivity;
import com.quavovia.paile.dialog.ShareDialog;
import com.quavovia.paile.event.AuthCodeEvent;
import com.quavovia.paile.wxapi.WXEntryActivity;
import com.quavovia.stubserver.ShopServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The goods, experience and diary pages, collect, share and the JS bridge keys. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends ScreenTestBase {
    /**
     * Location suffix appended to goods and experience URLs, captured when the class loads; the
     * diary URL has none.
     */
    private static final String WHERE = "&latitude=" + MyApplication.latitude + "&longitude=" + MyApplication.longitude;
    private static final String GOODS_URL = "https://web.example/product/productDel.html?gid=";

    private static View view(WebViewActivity page, int id) {
        return page.findViewById(id);
    }

    @Test
    public void goodsPageBuildsItsUrlSetsTheLoginCookieAndShowsTheTitle() throws Exception {
        // Logged in first, so the page load carries this user's token in its cookie.
        login(VIP);
        // The given URL is ignored for type 100: the page builds its own from gid 1001 and WHERE.
        WebViewActivity page = open("https://web.example/banner", 100, "1001");
        String url = GOODS_URL + "1001" + WHERE;
        assertEquals(url, shadowOf(web(page)).getLastLoadedUrl());
        String cookie = CookieManager.getInstance().getCookie(url);
        // The cookie value is the same token ShopServer issued to this user in login().
        assertTrue(cookie, cookie.contains("PAILE_UUID=" + ShopServer.token(VIP)));
        assertTrue(web(page).getSettings().getUserAgentString().endsWith(" AndroidAPP"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web(page).getSettings().getMixedContentMode());
        assertEquals(View.VISIBLE, view(page, R.id.iv_webView_collect).getVisibility());
        assertEquals(View.VISIBLE, view(page, R.id.iv_right_share).getVisibility());

        // Plays the WebView reporting its document title; the activity copies it into the title
        // bar.
        shadowOf(web(page)).getWebChromeClient().onReceivedTitle(web(page), "宝宝百天写真套餐");
        assertEquals("宝宝百天写真套餐", ((TextView) view(page, R.id.tv_webView_title)).getText().toString());
    }

    @Test
    public void experienceAndDiaryPagesBuildTheirUrlsWithoutLoginCookie() throws Exception {
        // Nobody is logged in here, so the cookie must lack PAILE_UUID while still carrying the
        // platform marker.
        WebViewActivity exp = open("https://web.example/x", 200, "2");
        String url = "https://web.example/product/ExpressDel.html?gid=2" + WHERE;
        assertEquals(url, shadowOf(web(exp)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view(exp, R.id.iv_right_share).getVisibility());
        assertEquals(View.GONE, view(exp, R.id.iv_webView_collect).getVisibility());
        String cookie = CookieManager.getInstance().getCookie(url);
        assertTrue(cookie, cookie.contains("anxin_from=android"));
        assertFalse(cookie, cookie.contains("PAILE_UUID"));

        // The diary URL has no location suffix, and neither share nor collect is shown.
        WebViewActivity diary = open("https://web.example/x", 300, "1");
        assertEquals("https://web.example/diary/rijiDP.html?gid=1", shadowOf(web(diary)).getLastLoadedUrl());
        assertEquals(View.GONE, view(diary, R.id.iv_right_share).getVisibility());
        assertEquals(View.GONE, view(diary, R.id.iv_webView_collect).getVisibility());
    }

    @Test
    public void backGoesBackInThePageHistoryOrFinishes() throws Exception {
        WebViewActivity page = open("https://web.example/x", 300, "1");
        ShadowWebView web = shadowOf(web(page));
        // setCanGoBack chooses the branch back takes: true makes it step back in history, false
        // finishes the activity.
        web.setCanGoBack(true);
        // onKeyDown must return true, meaning the key was consumed by the history step.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());

        web.setCanGoBack(false);
        // The toolbar back button follows the same rule as the key.
        click(page, R.id.iv_back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void collectMarksCollectedGoodsAndCollectsOnTapOrAsksForLogin() throws Exception {
        login(VIP);
        WebViewActivity collected = open("https://web.example/x", 100, "1001");
        // Goods 1001 is already collected for this user at ShopServer, so once isCollect is
        // answered the icon stops being clickable.
        waitUntil("collected state", () -> !view(collected, R.id.iv_webView_collect).isClickable());

        WebViewActivity page = open("https://web.example/x", 100, "1002");
        // Waits until the request has left, then drainNetwork makes sure its answer was applied;
        // otherwise the clickable check could run before the answer.
        waitUntil("isCollect asked", () -> "1002".equals(ShopServer.lastRequest("collect/isCollect").get("cid")));
        drainNetwork();   // and answered
        assertTrue(view(page, R.id.iv_webView_collect).isClickable());
        click(page, R.id.iv_webView_collect);
        waitUntil("collected", () -> !view(page, R.id.iv_webView_collect).isClickable());
        // The toast and the SetCollect cid both confirm that the tap collected 1002.
        assertEquals("收藏成功", lastToast());
        assertEquals("1002", ShopServer.lastRequest("collect/SetCollect").get("cid"));
        // getCreatedFromResId proves the icon was switched to the collected drawable.
        assertEquals(R.drawable.collected, shadowOf(((com.facebook.drawee.view.SimpleDraweeView)
                view(page, R.id.iv_webView_collect)).getDrawable()).getCreatedFromResId());

        // Only the flag is cleared: loginUser keeps its token, yet the screen treats the user as
        // logged out and routes the tap to login.
        MyApplication.isLoggedIn = false;
        WebViewActivity loggedOut = open("https://web.example/x", 100, "1002");
        click(loggedOut, R.id.iv_webView_collect);
        assertNotNull(nextStarted(LoginActivity.class));
    }

    @Test
    public void shareGoesToWeChatWhichReportsNotSent() throws Exception {
        WebViewActivity page = open("https://web.example/x", 100, "1001");
        shadowOf(web(page)).getWebChromeClient().onReceivedTitle(web(page), "宝宝百天写真套餐");
        click(page, R.id.iv_right_share);
        // The latest recorded dialog, so it must be the one the share click just made.
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.getWindow().getDecorView(), R.id.share_wechat_timeline);
        assertFalse(dialog.isShowing());

        // The last request handed to the WeChat API: timeline scene, the received title and the
        // goods URL with location.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.testLastReq();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("宝宝百天写真套餐", req.message.title);
        assertEquals(GOODS_URL + "1001" + WHERE, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // thumbData must be present; its content is not checked.
        assertNotNull(req.message.thumbData);

        // WXEntryActivity is the callback screen the SDK started for the answer; it finishes at
        // once and leaves no sticky AuthCodeEvent.
        WXEntryActivity answer = startNext(WXEntryActivity.class);
        assertTrue(answer.isFinishing());
        assertNull(EventBus.getDefault().getStickyEvent(AuthCodeEvent.class));
    }

    @Test
    public void bridgeLoginOpensLoginWhenLoggedOutOrSetsTheLoginCookieOfThePageLoad() throws Exception {
        WebViewActivity page = open("https://web.example/x", 300, "1");
        // Logged out, the login key starts LoginActivity.
        bridge(page, "{\"key\":\"login\"}");
        assertNotNull(nextStarted(LoginActivity.class));

        login(VIP);
        bridge(page, "{\"key\":\"login\"}");
        // Logged in, no login screen is started, and the cookie is set for pageUrl, the URL this
        // page loaded.
        assertNull(nextStarted(LoginActivity.class));
        String cookie = CookieManager.getInstance().getCookie(WebViewActivity.pageUrl);
        assertTrue(cookie, cookie.contains("PAILE_UUID=" + ShopServer.token(VIP)));
    }

    @Test
    public void bridgeBuyOpensTheQuantityScreen() throws Exception {
        WebViewActivity page = open("https://web.example/x", 100, "1001");
        // The buy payload carries goods id, name and price; name and price reappear on the
        // quantity screen.
        String buy = "{\"key\":\"buy\",\"data\":{\"gid\":\"1001\",\"goodName\":\"宝宝百天写真套餐\",\"sale_price\":\"198.00\"}}";
        bridge(page, buy);
        // Without login, buy goes to LoginActivity and the quantity fragment is not shown.
        assertNotNull(nextStarted(LoginActivity.class));
        assertNull(shown(page, PayNummberFragment.class));

        login(VIP);
        bridge(page, buy);
        assertNotNull(shown(page, PayNummberFragment.class));
        assertEquals("宝宝百天写真套餐", ((TextView) view(page, R.id.pay_nummber_name)).getText().toString());
        // The price is shown prefixed with ￥.
        assertEquals("￥198.00", ((TextView) view(page, R.id.pay_nummber_price)).getText().toString());
    }

    @Test
    public void bridgeApplyOpensTheApplyScreenWithTheWholeExperienceId() throws Exception {
        login(VIP);
        WebViewActivity page = open("https://web.example/x", 200, "2");
        // data is the bare number 2, not an object; the apply screen sends it in full as eid "2".
        bridge(page, "{\"key\":\"apply\",\"data\":2}");
        assertNotNull(shown(page, ExpApplyFragment.class));
        waitUntil("experience asked", () -> ShopServer.lastRequest("experience/CommitExpApply") != null);
        assertEquals("2", ShopServer.lastRequest("experience/CommitExpApply").get("eid"));
    }

    @Test
    public void bridgeCollectCollectsTheGoodsInData() throws Exception {
        login(VIP);
        WebViewActivity page = open("https://web.example/x", 100, "1001");
        // The gid in the payload wins over the page's own gid 1001, so cid 1002 is sent.
        bridge(page, "{\"key\":\"collect\",\"data\":{\"gid\":\"1002\"}}");
        waitUntil("SetCollect", () -> ShopServer.lastRequest("collect/SetCollect") != null);
        assertEquals("1002", ShopServer.lastRequest("collect/SetCollect").get("cid"));
    }

    @Test
    public void bridgeShareSharesThePagesTitleAndLink() throws Exception {
        WebViewActivity page = open("https://web.example/x", 300, "1");
        // The page supplies title, description and link itself, unlike the toolbar share, which
        // uses the received title and the built URL.
        bridge(page, "{\"key\":\"share\",\"data\":{\"desc\":\"第1期\",\"imgUrl\":\"x.png\","
                + "\"link\":\"https://web.example/diary/share?id=1\",\"title\":\"宝宝日记\"}}");
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.getWindow().getDecorView(), R.id.share_wechat_friend);

        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.testLastReq();
        // The friend button selects the session scene.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("宝宝日记", req.message.title);
        assertEquals("第1期", req.message.description);
        assertEquals("https://web.example/diary/share?id=1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void bridgePhoneOpensTheDialerWithoutCallPermission() throws Exception {
        WebViewActivity page = open("https://web.example/x", 300, "1");
        bridge(page, "{\"key\":\"phone\",\"data\":\"4001234567\"}");
        // ACTION_DIAL opens the dialer with the number filled in and needs no call permission,
        // unlike ACTION_CALL.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    @Test
    public void bridgePinglunPostsTheCommentGoesBackAndReloads() throws Exception {
        login(VIP);
        WebViewActivity page = open("https://web.example/x", 300, "1");
        // data is the diary id, later sent as did.
        bridge(page, "{\"key\":\"pinglun\",\"data\":\"1\"}");
        assertNotNull(shown(page, CommentFragment.class));
        ((EditText) view(page, R.id.et_diary_comment)).setText("  写得真好 ");
        // The text typed above has surrounding spaces; the posted content must arrive trimmed.
        click(page, R.id.tv_diary_comment_publish);
        waitUntil("comment posted", () -> "评论成功".equals(lastToast()));
        // settle gives the fragment time to close and the page time to reload after the toast.
        settle();
        assertNull(shown(page, CommentFragment.class));
        // Exactly one reload, so the page refreshes once after the comment.
        assertEquals(1, shadowOf(web(page)).getReloadInvocations());
        assertEquals("1", ShopServer.lastRequest("diary/CommitComment").get("did"));
        assertEquals("写得真好", ShopServer.lastRequest("diary/CommitComment").get("content"));
    }

    @Test
    public void bridgeImageOnlyToastsAndOtherOriginsAreIgnored() throws Exception {
        WebViewActivity page = open("https://web.example/x", 300, "1");
        bridge(page, "{\"key\":\"image\"}");
        // The image key does nothing but show a toast.
        assertEquals("图片选择", lastToast());

        // Type 0 loads the given URL unchanged; the bridge is not honoured for a page from another
        // host.
        WebViewActivity other = open("https://other.example/page", 0, "");
        assertEquals("https://other.example/page", shadowOf(web(other)).getLastLoadedUrl());
        // Toasts are reset, so a null latest toast shows the second bridge call made none.
        org.robolectric.shadows.ShadowToast.reset();
        bridge(other, "{\"key\":\"image\"}");
        assertNull(lastToast());
    }
}
