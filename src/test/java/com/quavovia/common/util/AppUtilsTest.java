package com.quavovia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavovia.login.bean.LoginBean;
import com.quavovia.paile.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Before
    public void waitForStartupLoaders() throws InterruptedException {
        StartupLoaders.await();
    }

    @After
    public void logOut() {
        MyApplication.isLoggedIn = false;
        MyApplication.loginUser = new LoginBean();
        MyApplication.selectedCityId = "1";
    }

    private static List<String> fields(FormBody body) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < body.size(); i++) {
            out.add(body.name(i) + "=" + body.value(i));
        }
        return out;
    }

    private static FormBody build(String token, boolean loggedIn) {
        LoginBean user = new LoginBean();
        user.token = token;
        MyApplication.loginUser = user;
        MyApplication.isLoggedIn = loggedIn;
        MyApplication.selectedCityId = "7";
        Map<String, String> params = new LinkedHashMap<>();
        params.put("goods_id", "42");
        params.put("goods_sum", "2");
        return AppUtils.buildParams(params).build();
    }

    @Test
    public void buildParamsSendsCommonFieldsThenCallerKeysWithoutTokenWhenLoggedOut() {
        String version = AppUtils.getVersionName(MyApplication.instance);
        assertEquals(Arrays.asList("version=" + version, "os=android", "channel=", "city=7",
                "goods_id=42", "goods_sum=2"), fields(build("t-1", false)));
    }

    @Test
    public void buildParamsAddsTokenAfterCommonFieldsWhenLoggedIn() {
        String version = AppUtils.getVersionName(MyApplication.instance);
        assertEquals(Arrays.asList("version=" + version, "os=android", "channel=", "city=7",
                "token=t-1", "goods_id=42", "goods_sum=2"), fields(build("t-1", true)));
    }

    @Test
    public void buildParamsSendsNoTokenWithoutUserObject() {
        MyApplication.loginUser = null;
        MyApplication.isLoggedIn = true;
        FormBody body = AppUtils.buildParams(new LinkedHashMap<String, String>()).build();
        assertFalse(fields(body).toString().contains("token="));
        assertEquals(4, body.size());
    }

    @Test
    public void formatNumberGivesEmptyTextForMissingNumber() {
        assertEquals("", AppUtils.formatNumber(null, 2));
        assertEquals("", AppUtils.formatNumber("", 2));
    }

    @Test
    public void formatNumberKeepsTheGivenDecimals() {
        assertEquals("3.14", AppUtils.formatNumber("3.14159", 2));
        assertEquals("0.50", AppUtils.formatNumber(".5", 2));
    }

    @Test
    public void formatNumberWithZeroDecimalsRoundsHalfEven() {
        assertEquals("2", AppUtils.formatNumber("2.5", 0));
        assertEquals("4", AppUtils.formatNumber("3.5", 0));
    }

    @Test
    public void isFastClickRefusesASecondCallWithinOneSecond() {
        AppUtils.isFastClick();
        assertFalse(AppUtils.isFastClick());
    }

    @Test
    public void isFastClickAllowsACallOneSecondAfterTheLast() throws InterruptedException {
        AppUtils.isFastClick();
        Thread.sleep(1100);
        assertTrue(AppUtils.isFastClick());
    }

    @Test
    public void isFastClickCountsFromTheLastCallEvenWhenRefused() throws InterruptedException {
        AppUtils.isFastClick();
        Thread.sleep(700);
        assertFalse(AppUtils.isFastClick());
        Thread.sleep(700);
        assertFalse(AppUtils.isFastClick());
    }
}
