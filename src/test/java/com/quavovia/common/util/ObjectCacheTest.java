package com.quavovia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavovia.home.bean.SearchHistoryBean;
import com.quavovia.login.bean.LoginBean;
import com.quavovia.paile.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The object cache: AppUtils writes a Serializable object to a file of the cache folder, and
 * MyApplication reads UserBean.dat and History.dat back when the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectCacheTest {

    @Before
    public void waitForStartupLoaders() throws InterruptedException {
        StartupLoaders.await();
    }

    @After
    public void reset() {
        MyApplication.isLoggedIn = false;
        MyApplication.loginUser = new LoginBean();
        MyApplication.searchHistory = new ArrayList<>();
    }

    private static LoginBean user(String token) {
        LoginBean user = new LoginBean();
        user.token = token;
        user.name = "mama";
        return user;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
        }
    }

    private static void restartApp() {
        MyApplication.instance.onCreate();
    }

    @Test
    public void savedObjectReadsBackAndASecondSaveReplacesIt() {
        AppUtils.saveObjectToCache(MyApplication.instance, "UserBean.dat", user("first"));
        AppUtils.saveObjectToCache(MyApplication.instance, "UserBean.dat", user("second"));
        LoginBean read = (LoginBean) AppUtils.readObjectFromCache(MyApplication.instance, "UserBean.dat");
        assertEquals("second", read.token);
        assertEquals("mama", read.name);
    }

    @Test
    public void missingCacheFileReadsAsNull() {
        assertNull(AppUtils.readObjectFromCache(MyApplication.instance, "Nothing.dat"));
    }

    @Test
    public void startupRestoresCachedUserWithTokenAsLoggedInAndTheSearchHistory() throws Exception {
        AppUtils.saveObjectToCache(MyApplication.instance, "UserBean.dat", user("tok"));
        List<SearchHistoryBean> history = new ArrayList<>();
        SearchHistoryBean bean = new SearchHistoryBean();
        bean.setKey("stroller");
        history.add(bean);
        AppUtils.saveObjectToCache(MyApplication.instance, "History.dat", history);
        MyApplication.loginUser = null;
        MyApplication.searchHistory = null;

        restartApp();
        waitFor(() -> MyApplication.isLoggedIn && MyApplication.searchHistory != null);

        assertTrue(MyApplication.isLoggedIn);
        assertEquals("tok", MyApplication.loginUser.token);
        assertEquals(1, MyApplication.searchHistory.size());
        assertEquals("stroller", MyApplication.searchHistory.get(0).getKey());
    }

    @Test
    public void startupKeepsACachedUserWithoutTokenLoggedOut() throws Exception {
        AppUtils.saveObjectToCache(MyApplication.instance, "UserBean.dat", user(null));
        MyApplication.loginUser = null;

        restartApp();
        waitFor(() -> MyApplication.loginUser != null);
        Thread.sleep(100);

        assertEquals("mama", MyApplication.loginUser.name);
        assertFalse(MyApplication.isLoggedIn);
    }
}
