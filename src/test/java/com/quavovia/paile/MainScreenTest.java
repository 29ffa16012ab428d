/*
 * Runs the guide and MainActivity under Robolectric and checks tab switching, launch(tab), integer
 * events on EventBus, the version check with its update dialog and download, and the back key on
 * fragments shown over the main screen. Much of the checking goes through static fields that
 * MainActivity, LoginFragment and PersonActivity share: targetTab, shouldOpenPerson,
 * isUpdateDismissed, personType and resultFlag. startMainScreen returns only after common/version
 * has been asked and answered, so tests that need the update dialog then wait for its views.
 */
package com.quavovia.paile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.quavovia.common.pay.PayOrderFragment;
import com.quavovia.common.pay.bean.GoodOrderBean;
import com.quavovia.diary.ui.fragment.DiaryFragment;
import com.quavovia.experience.ui.fragment.ExperienceFragment;
import com.quavovia.home.ui.fragment.HomeFragment;
import com.quavovia.home.ui.fragment.SearchFragment;
import com.quavovia.login.ui.activity.LoginActivity;
import com.quavovia.login.ui.fragment.LoginFragment;
import com.quavovia.paile.event.FlagEvent;
import com.quavovia.person.ui.PersonActivity;
import com.quavovia.person.ui.fragment.PersonFragment;
import com.quavovia.stubserver.ShopServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The guide, the tabs, launch(tab), tab events, the version check and the back keys. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ScreenTestBase {

    /**
     * Waiting for the request alone is not enough: drainNetwork delivers the answer, so the dialog
     * decision is made before the test looks.
     */
    private MainActivity startMainScreen() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitUntil("common/version asked", () -> ShopServer.lastRequest("common/version") != null);
        drainNetwork();   // and answered
        return main;
    }

    private static void assertTab(MainActivity main, int iv, int tv, int drawable, int colour) {
        // Compares the resource id the icon's drawable was created from, which the shadow records,
        // rather than the drawable object.
        assertEquals(drawable, shadowOf(((ImageView) main.findViewById(iv)).getDrawable()).getCreatedFromResId());
        assertEquals(colour, ((TextView) main.findViewById(tv)).getCurrentTextColor());
    }

    private static View updateDialogView(MainActivity main, int id) {
        // The update dialog's views are searched from the activity's decor view, and a null result
        // is how tests tell the dialog is not shown.
        return main.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void guideSkipOnPageThreeOpensMainAndFinishes() throws Exception {
        GuideActivity guide = start(GuideActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClassName(RuntimeEnvironment.getApplication(), GuideActivity.class.getName()));
        ViewPager pager = guide.findViewById(R.id.wel_viewpager);
        // Three pages, and the skip button must be visible on only one of them, the one at index
        // 2.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        settle();
        View skip = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.btn_wel_jump);
            if (b.getVisibility() == View.VISIBLE) {
                assertNull("only page three shows the skip button", skip);
                skip = b;
            }
        }
        assertNotNull(skip);
        assertTrue(skip.performClick());
        Intent next = nextStarted(MainActivity.class);
        assertNotNull(next);
        // Skipping starts MainActivity and finishes the guide in the same click.
        assertTrue(guide.isFinishing());

        // the main screen it opens shows the home tab filled from the stand-in
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = start(MainActivity.class, next);
        EasyRecyclerView list = main.findViewById(R.id.home_recommend_list);
        // More than one item in the adapter means the home data from ShopServer has arrived.
        waitUntil("home data", () -> list.getAdapter() != null && ((RecyclerArrayAdapter<?>) list.getAdapter()).getCount() > 1);
        assertNotNull(shown(main, HomeFragment.class));
    }

    @Test
    public void tabsSwitchWithIconAndColourAndPersonNeedsLogin() throws Exception {
        MainActivity main = startMainScreen();
        // A selected tab has text colour 0xFF656565; an unselected one is Color.rgb(32, 32, 32),
        // which is 0xFF202020.
        int on = 0xFF656565, off = Color.rgb(32, 32, 32);
        assertNotNull(shown(main, HomeFragment.class));
        assertTab(main, R.id.main_iv_home, R.id.main_tv_home, R.drawable.homechecked, on);

        click(main, R.id.main_btn_diary);
        assertNotNull(shown(main, DiaryFragment.class));
        assertNull(shown(main, HomeFragment.class));
        assertTab(main, R.id.main_iv_diary, R.id.main_tv_diary, R.drawable.diarychecked, on);
        assertTab(main, R.id.main_iv_home, R.id.main_tv_home, R.drawable.home, off);

        click(main, R.id.main_btn_experience);
        assertNotNull(shown(main, ExperienceFragment.class));
        assertTab(main, R.id.main_iv_experience, R.id.main_tv_experience, R.drawable.experiencechecked, on);
        assertTab(main, R.id.main_iv_diary, R.id.main_tv_diary, R.drawable.diary, off);

        // logged out: the person tab opens the login screen and stays unselected
        click(main, R.id.main_btn_person);
        // While logged out, the person tab starts LoginActivity and sets openMainOnLogin, and the
        // tab keeps its unselected icon and colour.
        assertNotNull(nextStarted(LoginActivity.class));
        assertTrue(LoginFragment.openMainOnLogin);
        assertNull(shown(main, PersonFragment.class));
        assertTab(main, R.id.main_iv_person, R.id.main_tv_person, R.drawable.preson, off);

        // after the login (LoginFragment sets shouldOpenPerson) the person tab opens on return
        login(VIP);
        // Set by hand as LoginFragment sets it on login; MainActivity reads it only during the
        // restart cycle below and clears it after opening the person tab.
        MainActivity.shouldOpenPerson = true;
        controller(MainActivity.class).pause().stop().restart().resume();
        settle();
        assertNotNull(shown(main, PersonFragment.class));
        assertFalse(MainActivity.shouldOpenPerson);
        assertTab(main, R.id.main_iv_person, R.id.main_tv_person, R.drawable.personpress, on);
        assertTab(main, R.id.main_iv_experience, R.id.main_tv_experience, R.drawable.experience, off);
    }

    @Test
    public void launchOpensTheGivenTab() throws Exception {
        MainActivity first = startMainScreen();
        // Tab 3 opens ExperienceFragment and tab 2 DiaryFragment, and targetTab goes back to 0
        // once the new screen has used it.
        MainActivity.launch(first, 3);
        MainActivity second = startNext(MainActivity.class);
        settle();
        assertNotNull(shown(second, ExperienceFragment.class));
        assertNull(shown(second, HomeFragment.class));
        assertEquals(0, MainActivity.targetTab);

        MainActivity.launch(second, 2);
        MainActivity third = startNext(MainActivity.class);
        settle();
        assertNotNull(shown(third, DiaryFragment.class));
        assertNull(shown(third, HomeFragment.class));
    }

    @Test
    public void tabEventsSelectTheirTab() throws Exception {
        // Logging in first lets the person tab open on event 4 rather than starting LoginActivity.
        login(VIP);
        MainActivity main = startMainScreen();
        // The integers 1 to 4 select home, diary, experience and person; 4 works even when posted
        // as a sticky event.
        EventBus.getDefault().post(2);
        settle();
        assertNotNull(shown(main, DiaryFragment.class));
        EventBus.getDefault().post(3);
        settle();
        assertNotNull(shown(main, ExperienceFragment.class));
        EventBus.getDefault().postSticky(4);
        settle();
        assertNotNull(shown(main, PersonFragment.class));
        EventBus.getDefault().post(1);
        settle();
        assertNotNull(shown(main, HomeFragment.class));
        assertNull(shown(main, PersonFragment.class));
    }

    @Test
    public void newerVersionShowsTheDialogAndCancelPostsFlagEvent() throws Exception {
        // A version newer than the app's makes the check show the dialog with that version name,
        // and the dialog stays open until it is cancelled.
        ShopServer.setVersion(2, "2.0.1");
        MainActivity main = startMainScreen();
        waitUntil("update dialog", () -> updateDialogView(main, R.id.text_new_version) != null);
        assertEquals("2.0.1", ((TextView) updateDialogView(main, R.id.text_new_version)).getText().toString());
        assertFalse(MainActivity.isUpdateDismissed);

        updateDialogView(main, R.id.btn_version_cancle).performClick();
        waitUntil("dialog closed", () -> updateDialogView(main, R.id.text_new_version) == null);
        assertTrue(MainActivity.isUpdateDismissed);
        // Cancelling posts exactly one FlagEvent whose flag is true and sets isUpdateDismissed.
        assertEquals(1, events.stream().filter(e -> e instanceof FlagEvent && ((FlagEvent) e).getFlag()).count());
    }

    @Test
    public void updateAsksForStorageThenEnqueuesTheDownload() throws Exception {
        ShopServer.setVersion(2, "2.0.1");
        MainActivity main = startMainScreen();
        waitUntil("update dialog", () -> updateDialogView(main, R.id.btn_version_update) != null);
        ShadowActivity shadow = shadowOf(main);

        updateDialogView(main, R.id.btn_version_update).performClick();
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // With no storage permission, update asks for write with request code 104 first.
        assertEquals(104, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);

        // write granted, read still missing: read is asked next
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The shadow only records permission requests, so the result is delivered by calling the
        // callback directly.
        main.onRequestPermissionsResult(104, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        asked = shadow.getLastRequestedPermission();
        assertEquals(105, asked.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(105, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        DownloadManager dm = (DownloadManager) main.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The download id is read back from SharedPreferences "downloadapp" under "yuanxinapp" to
        // find the queued request.
        DownloadManager.Request request = shadowOf(dm).getRequest(
                main.getSharedPreferences("downloadapp", 0).getLong("yuanxinapp", -1));
        // The APK URI is ShopServer's base URL plus download/paile-1.0.apk.
        assertEquals(ShopServer.baseUrl() + "download/paile-1.0.apk", shadowOf(request).getUri().toString());
        assertEquals("立即更新", lastToast());
    }

    @Test
    public void updateWithStorageGrantedDownloadsAtOnceAndRefusedPermissionToasts() throws Exception {
        ShopServer.setVersion(2, "2.0.1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = startMainScreen();
        waitUntil("update dialog", () -> updateDialogView(main, R.id.btn_version_update) != null);
        // With both permissions already granted, the click queues the download at once, closes the
        // dialog and posts one FlagEvent.
        updateDialogView(main, R.id.btn_version_update).performClick();
        DownloadManager dm = (DownloadManager) main.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertTrue(MainActivity.isUpdateDismissed);
        assertEquals(1, events.stream().filter(e -> e instanceof FlagEvent).count());

        // A denied write result shows a toast instead of downloading.
        main.onRequestPermissionsResult(104, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("无法下载新版本", lastToast());
    }

    @Test
    public void sameVersionOrAFailedCheckShowsNoDialog() throws Exception {
        MainActivity main = startMainScreen();
        // ShopServer's default version matches the app's, so no dialog appears and
        // isUpdateDismissed is already true.
        settle();
        assertNull(updateDialogView(main, R.id.text_new_version));
        assertTrue(MainActivity.isUpdateDismissed);

        // A 500 answer with an empty body must not show the dialog either; startMainScreen still
        // returns because it waits only for the request.
        ShopServer.answerOnce("common/version", 500, "");   // no body
        MainActivity failed = startMainScreen();
        assertNull(updateDialogView(failed, R.id.text_new_version));
    }

    @Test
    public void backKeyOnPayAndSearchScreensPostsTheirEvents() throws Exception {
        login(VIP);
        MainActivity main = startMainScreen();
        PayOrderFragment pay = new PayOrderFragment();
        pay.setGoodOrder(new GoodOrderBean("P20240301100000001", "宝宝百天写真套餐", "", "198.00"));
        main.showFragment(pay);
        settle();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back on the pay screen returns false from onKeyDown and posts the fragment's class name
        // as an event.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(events.contains(PayOrderFragment.class.getName()));
        // PayOrderFragment answers its own name: the person centre's unpaid orders
        assertNotNull(nextStarted(PersonActivity.class));
        // The person screen is started with these two static values set, as the test asserts.
        assertEquals(103, PersonActivity.personType);
        assertEquals(250, PersonActivity.resultFlag);

        pastSwitchWindow();
        main.showFragment(new SearchFragment());
        settle();
        // Back on the search screen likewise returns false and posts the string "searchFragment".
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(events.contains("searchFragment"));
    }
}
