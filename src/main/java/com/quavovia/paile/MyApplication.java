/*
 * Sets up process-wide state when the app starts and exposes it through static fields that other
 * code reads. onCreate stores the instance and configures Fresco to load images over OkHttp. It
 * then starts two background threads that restore the logged-in user and the search history from
 * cache files, reads the selected city id from preferences, resets the VM policy on API 24 and up,
 * and initialises JPush. Because the loaders run on their own threads, loginUser, isLoggedIn and
 * searchHistory keep their defaults until each thread finishes.
 */
package com.quavovia.paile;

import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

import okhttp3.OkHttpClient;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.quavovia.common.util.AppUtils;
import com.quavovia.common.util.PrefsUtil;
import com.quavovia.home.bean.SearchHistoryBean;
import com.quavovia.login.bean.LoginBean;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MyApplication extends Application {
    //application实例，全局唯一
    public static MyApplication instance;

    //用来存放登录用户的信息
    public static LoginBean loginUser = new LoginBean();
    //用户登录的状态，是否登录了
    public static boolean isLoggedIn = false;
    //存放搜索记录
    public static List<SearchHistoryBean> searchHistory = new ArrayList<>();

    /**
     * Default coordinates are held as strings, and nothing in this class updates them.
     */
    public static String longitude = "126.553915";
    public static String latitude = "45.809791";

    /**
     * onCreate overwrites this from preferences, falling back to 1, so it still reads "1" when
     * nothing is stored.
     */
    public static String selectedCityId = "1";

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come before initImagePipeline, which passes instance to Fresco; any later and
        // Fresco would get a null context.
        instance = this;

        //对Fresco进行配置
        initImagePipeline();


        // Both calls return at once, and the cache reads complete later on worker threads.
        loadUser();
        loadSearchHistory();

        //从ShardPrefs中加载选中的城市信息
        selectedCityId = PrefsUtil.getInt(this, "select_cityID", 1) + "";


        // On API level 24 and up, this installs a VmPolicy built with no detections, replacing
        // whatever VM policy was active.
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        /*极光推送*/
        JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush

    }


    //从缓存中读取用户
    private void loadUser() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loginUser = (LoginBean) AppUtils.readObjectFromCache(MyApplication.this, "UserBean.dat");
                // isLoggedIn becomes true only when a cached user with a non-null token is read;
                // otherwise it keeps its previous value.
                if (loginUser != null && loginUser.getToken() != null) {
                    isLoggedIn = true;
                }
            }
        }).start();
    }


    //从缓存中读取搜索记录
    private void loadSearchHistory() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The list read back is written straight back to the same file, so History.dat is
                // rewritten on every start.
                searchHistory = (List<SearchHistoryBean>) AppUtils.readObjectFromCache(MyApplication.this, "History.dat");
                AppUtils.saveObjectToCache(MyApplication.this, "History.dat", searchHistory);
            }
        }).start();
    }


    //初始化Fresco管道
    private void initImagePipeline() {
        OkHttpClient okHttpClient = new OkHttpClient();
        // Fresco fetches images over this OkHttpClient rather than its default network fetcher.
        ImagePipelineConfig pipelineConfig = OkHttpImagePipelineConfigFactory.newBuilder(instance, okHttpClient).build();
        Fresco.initialize(instance, pipelineConfig);
    }


    /*极光推送*/
    private final TagAliasCallback tagAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Codes 0 and 6002 are both treated as success; any other code only builds a message
            // string containing it.
            switch (code) {
                case 0:
                case 6002:
                    break;

                default:
                    String logs = "极光推送设置失败，Failed with errorCode = " + code;
                    break;
            }
        }

    };

}
