/*
 * Checks three AppUtils helpers: the common form fields every request starts with, number
 * formatting, and the one-second click guard. build sets MyApplication's static login and city
 * state, then feeds an ordered map through buildParams. It flattens the form into name=value
 * strings, so the order of the fields is checked too.
 */
package com.quavovia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavovia.login.bean.LoginBean;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.ScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest extends ScreenTestBase {

    /**
     * Flattens a form body into name=value entries in field order; the LinkedHashMap in build
     * keeps the caller's keys in insertion order.
     */
    private static List<String> fields(FormBody body) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < body.size(); i++) {
            out.add(body.name(i) + "=" + body.value(i));
        }
        return out;
    }

    /**
     * MyApplication's state is static and shared, so every call sets all three fields it depends
     * on rather than relying on earlier values.
     */
    private static List<String> build(LoginBean user, boolean loggedIn) {
        MyApplication.loginUser = user;
        MyApplication.isLoggedIn = loggedIn;
        MyApplication.selectedCityId = "7";
        Map<String, String> params = new LinkedHashMap<>();
        params.put("goods_id", "42");
        params.put("goods_sum", "2");
        return fields(AppUtils.buildParams(params).build());
    }

    @Test
    public void buildParamsSendsTheCommonFieldsThenTheTokenOnlyWhenLoggedInThenTheCallersKeys() {
        String version = AppUtils.getVersionName(MyApplication.instance);
        LoginBean user = new LoginBean();
        user.token = "t-1";
        assertEquals(Arrays.asList("version=" + version, "os=android", "channel=", "city=7",
                "goods_id=42", "goods_sum=2"), build(user, false));
        assertEquals(Arrays.asList("version=" + version, "os=android", "channel=", "city=7",
                "token=t-1", "goods_id=42", "goods_sum=2"), build(user, true));
        assertFalse(build(null, true).toString().contains("token="));   // no user object
    }

    @Test
    public void formatNumberKeepsTheGivenDecimalsRoundsHalfEvenAtZeroAndGivesEmptyTextForNoNumber() {
        assertEquals("", AppUtils.formatNumber(null, 2));
        assertEquals("", AppUtils.formatNumber("", 2));
        // Decimals are kept as asked: .5 gains a leading zero and is padded to 0.50. With no
        // decimals, rounding is half-even, so 2.5 → 2 and 3.5 → 4.
        assertEquals("3.14", AppUtils.formatNumber("3.14159", 2));
        assertEquals("0.50", AppUtils.formatNumber(".5", 2));
        assertEquals("2", AppUtils.formatNumber("2.5", 0));
        assertEquals("4", AppUtils.formatNumber("3.5", 0));
    }

    @Test
    public void isClickAllowedOneSecondAfterTheLastCallEvenARefusedOne() {
        // The first call sets lastClickTime, so a second call within the same second is refused.
        AppUtils.isClickAllowed();
        assertFalse(AppUtils.isClickAllowed());
        // Backdating lastClickTime by 1.1 seconds puts it past the one-second window.
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", System.currentTimeMillis() - 1100);
        assertTrue(AppUtils.isClickAllowed());
        // a refused call also restarts the second
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", System.currentTimeMillis() - 700);
        long before = System.currentTimeMillis();
        assertFalse(AppUtils.isClickAllowed());
        // lastClickTime moved to now even though the call returned false.
        assertTrue((long) ReflectionHelpers.getStaticField(AppUtils.class, "lastClickTime") >= before);
    }
}
