/*
 * Writes LoginBean and search history objects with AppUtils.saveObjectToCache, then reads them
 * back either directly or by rerunning MyApplication.onCreate. restartApp clears the static fields
 * first, so the assertions see only what startup restored.
 */
package com.quavovia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavovia.home.bean.SearchHistoryBean;
import com.quavovia.login.bean.LoginBean;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.ScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The object cache: AppUtils writes a Serializable object to a file of the cache folder, and
 * MyApplication reads UserBean.dat and History.dat back when the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectCacheTest extends ScreenTestBase {

    /**
     * The token varies per case, while name stays "mama", so a restored object is recognised even
     * when its token is null.
     */
    private static LoginBean user(String token) {
        LoginBean user = new LoginBean();
        user.token = token;
        user.name = "mama";
        return user;
    }

    /** The next start of the app: MyApplication reads its cache files again. */
    private static void restartApp() {
        MyApplication.loginUser = null;
        MyApplication.isLoggedIn = false;
        MyApplication.searchHistory = null;
        // onCreate runs again on the existing instance, and awaitStartupLoaders is called before
        // any field is read.
        MyApplication.instance.onCreate();
        awaitStartupLoaders();
    }

    @Test
    public void aSecondSaveReplacesTheObjectAndAMissingFileReadsAsNull() {
        AppUtils.saveObjectToCache(MyApplication.instance, "UserBean.dat", user("first"));
        AppUtils.saveObjectToCache(MyApplication.instance, "UserBean.dat", user("second"));
        LoginBean read = (LoginBean) AppUtils.readObjectFromCache(MyApplication.instance, "UserBean.dat");
        assertEquals("second", read.token);
        assertEquals("mama", read.name);
        // A file that was never written reads as null rather than throwing.
        assertNull(AppUtils.readObjectFromCache(MyApplication.instance, "Nothing.dat"));
    }

    @Test
    public void startupRestoresTheSearchHistoryAndTheCachedUserLoggedInOnlyWithAToken() {
        AppUtils.saveObjectToCache(MyApplication.instance, "UserBean.dat", user("tok"));
        List<SearchHistoryBean> history = new ArrayList<>();
        SearchHistoryBean bean = new SearchHistoryBean();
        bean.setKey("stroller");
        history.add(bean);
        AppUtils.saveObjectToCache(MyApplication.instance, "History.dat", history);
        restartApp();
        assertTrue(MyApplication.isLoggedIn);
        assertEquals("tok", MyApplication.loginUser.token);
        assertEquals(1, MyApplication.searchHistory.size());
        assertEquals("stroller", MyApplication.searchHistory.get(0).getKey());

        // A cached user without a token is still restored but not logged in.
        AppUtils.saveObjectToCache(MyApplication.instance, "UserBean.dat", user(null));
        restartApp();
        assertEquals("mama", MyApplication.loginUser.name);
        assertFalse(MyApplication.isLoggedIn);
    }
}
