package com.quavovia.stubserver;

import com.quavovia.common.api.ApiClient;
import okhttp3.FormBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TmpProbeTest {
    @Test
    public void probe() throws Exception {
        System.out.println("PROBE test currentTimeMillis " + System.currentTimeMillis() + " date " + new java.util.Date());
        System.out.println("PROBE server now " + Shop.now() + " deadline " + Shop.payDeadline());
        String b = ShopServer.ensureStarted();
        System.out.println("PROBE base " + b + " loader " + ShopServer.class.getClassLoader());
        retrofit2.Response<?> r = ApiClient.getService().checkVersion(new FormBody.Builder().add("os", "android").build()).execute();
        Object body = r.body();
        System.out.println("PROBE version body " + new com.google.gson.Gson().toJson(body));
        System.out.println("PROBE leftTime " + com.quavovia.common.util.DateUtil.getLeftTime(Shop.payDeadline()));
    }
}
