/*
 * Drives the home screen: it settles on a city, fetches the home payload and fills a
 * pull-to-refresh list whose header holds a banner, a horizontal icon row and two activity images,
 * with hot-item rows below. Startup runs initViews, which inflates and binds the header, then
 * initData. initData either restores a saved city id or reads the last known location,
 * reverse-geocodes it and asks the server whether that city is served; each route ends in
 * loadHomeData. The chosen city lives in cityName, the static MyApplication.selectedCityId and two
 * preference keys, and the routes that accept a city (judgeCity on code 0, onCitySelected) update
 * all of them. A scroll listener fades the title bar in over the first half of the banner height.
 */
package com.quavovia.home.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quavovia.common.base.BaseFragment;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.api.ApiClient;
import com.quavovia.common.api.ApiService;
import com.quavovia.common.pay.PayNummberFragment;
import com.quavovia.common.util.AppUtils;
import com.quavovia.common.util.PrefsUtil;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.common.util.statusbar.StatusBarUtil;
import com.quavovia.common.view.bannerpager.Banner;
import com.quavovia.common.view.bannerpager.listener.PageListener;
import com.quavovia.common.view.bannerpager.loader.DefaultBannerLoader;
import com.quavovia.home.adapter.BaokuanAdapter;
import com.quavovia.home.adapter.HomeTabAdapter;
import com.quavovia.home.bean.BaiDuMapBean;
import com.quavovia.home.bean.CityBean;
import com.quavovia.home.bean.HomeBean;
import com.quavovia.home.bean.JudgeCityBean;
import com.quavovia.login.ui.activity.LoginActivity;
import com.quavovia.paile.MainActivity;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.WebViewActivity;
import com.quavovia.paile.event.FlagEvent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, PageListener, CitySelectFragment.OnCitySelectedListener {
    /**
     * Last known position from requestLocation; it stays null until a provider returns a cached
     * fix, and is set to null when no provider is available.
     */
    Location location = null;
    @BindView(R.id.empty_view)
    View home_empty_view;
    @BindView(R.id.home_recommend_list)
    EasyRecyclerView home_recommend_list;
    @BindView(R.id.layout_home)
    RelativeLayout layout_home;
    @BindView(R.id.home_layout_title)
    RelativeLayout home_layout_title;

    @BindView(R.id.home_search)
    RelativeLayout home_search;
    @BindView(R.id.home_layout_location)
    LinearLayout home_layout_location;
    @BindView(R.id.home_location_city)
    TextView home_location_city;
    @BindView(R.id.home_layout_statusBar)
    View home_layout_statusBar;
    @BindView(R.id.home_search_arrow)
    ImageView home_search_arrow;
    @BindView(R.id.home_search_text)
    TextView home_search_text;
    @BindView(R.id.home_search_img)
    ImageView home_search_img;
    @BindView(R.id.home_tv_search_content)
    TextView home_tv_search_content;
    Banner banner;
    SimpleDraweeView activityLeftImage;
    SimpleDraweeView activityRightImage;
    RecyclerView tabRecyclerView;
    BaokuanAdapter recommendAdapter;
    HomeTabAdapter iconAdapter;
    /**
     * Last measured height of the list header, kept for getScrollDistance after the header has
     * scrolled off screen; it is zero until the header is first measured.
     */
    int headerHeight;
    CitySelectFragment citySelectFragment;
    /**
     * Text for the location bar and the city passed to the picker; it starts at the built-in
     * default city name and is replaced by a geocoded or picked city.
     */
    private String cityName = "哈尔滨市";
    /**
     * Declared banner height from its layout params, read in bindViews; half of it is the scroll
     * distance at which the title bar becomes fully opaque.
     */
    private int bannerHeight;
    private View rootView;
    /**
     * Last successful home payload; the banner, icon and buy-now click handlers index into its
     * lists, so it must be set before those clicks arrive.
     */
    private HomeBean homeBean;
    /**
     * Set only when the city check returns code 0; onHandlerEventBus ignores events while it is
     * null.
     */
    private JudgeCityBean judgeCityBean;
    /**
     * Inflated once in initViews and given to the adapter as its only header, so the header
     * factory returns this same instance every time it is asked.
     */
    private View headerView;
    private View footerView;

    @Override
    protected boolean isTitleVisible() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return "首页";
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_home, null);
        return rootView;
    }

    /**
     * Reverse-geocodes the position with a one-off Retrofit client whose base URL can be
     * overridden by a system property. When a city name comes back with status OK, the name is
     * stored in cityName and handed to judgeCity.
     */
    private void loadCityByLocation(Location lastKnownLocation) {
        //先根据定位信息，查询当前定位城市
        ApiService service = new Retrofit.Builder()
                .baseUrl(System.getProperty("paile.map.base", "http://api.map.baidu.com/"))
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
        Map map = new TreeMap();
        map.put("output", "json");
        // Latitude comes first, then longitude, joined by a comma; for example 30.5 and 114.3 give
        // "30.5,114.3".
        map.put("location", lastKnownLocation.getLatitude() + "," + lastKnownLocation.getLongitude());
        map.put("ak", "YOUR_BAIDU_MAP_AK");
        Call<BaiDuMapBean> geocode = service.geocode(map);
        geocode.enqueue(new Callback<BaiDuMapBean>() {
            @Override
            public void onResponse(Call<BaiDuMapBean> call, Response<BaiDuMapBean> httpResponse) {

                BaiDuMapBean response = httpResponse.body();
                //根据城市查询城市是否有搜索到的数据
                if (null != response && "OK".equals(response.getStatus())) {
                    // Each level of the result is null-checked, so a reply missing the address or
                    // the city leaves cityName unchanged and skips the city check.
                    if (null != response.getResult() && null != response.getResult().getAddressComponent() && null != response.getResult().getAddressComponent().getCity()) {
                        cityName = response.getResult().getAddressComponent().getCity();
                        judgeCity(cityName);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaiDuMapBean> call, Throwable t) {
                // A failed geocode only shows a toast; the home load issued below still runs with
                // whatever city is already selected.
                ToastUtil.show(context, "网络出错，请稍后再试~");
            }
        });
        // Home data loads right away, without waiting for the reverse geocode. A served city found
        // later sets the label and the saved city through judgeCity, which loads it again.
        loadHomeData();
    }

    /**
     * Handles the answer to the coarse-location request made in requestLocation, matched by
     * request code 101. A grant runs requestLocation again, which now passes the permission check.
     * A denial or an empty result array loads home data without a located city.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 101:

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                } else {
                    loadHomeData();
                    ToastUtil.show(context, "定位获取失败，请手动打开定位权限");
                }
                break;
        }
    }

    //无网络时显示空视图
    private void showNoNetView() {
        // The title bar is forced opaque because no banner lies under it to show through.
        home_recommend_list.setVisibility(View.GONE);
        home_empty_view.setVisibility(View.VISIBLE);
        home_layout_title.getBackground().setAlpha(255);
        showEmptyView(R.drawable.empty_net, getActivity().getResources().getString(R.string.no_net_hint), getActivity()
                .getResources().getString(R.string.click_refresh_data), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry restores the transparent title used at the top of the list and
                // rebuilds the list, which creates the adapter only if the network is now up. It
                // then restarts the location lookup.
                home_layout_title.getBackground().setAlpha(0);
                home_search.setBackgroundResource(R.drawable.home_search_backage_white);
                initRecommendList();
                requestLocation();
            }
        });
    }

    /**
     * Collects each banner's image URL in list order, so a page index passed to onPageClick
     * matches the same index in homeBean's banner list; a null list starts the banner with no
     * images.
     */
    private void showBanner(List<HomeBean.BannerBean> bannerList) {
        List imgUrlList = new ArrayList();
        if (null != bannerList) {
            for (int i = 0; i < bannerList.size(); i++) {
                imgUrlList.add(bannerList.get(i).getImgurl());
            }
        }
        //设置轮播视图
        banner.setImages(imgUrlList)
                .setImageLoader(new DefaultBannerLoader())
                .setPageListener(this)
                .start();
    }

    /**
     * Opens the clicked banner's action in the web view, relying on the index alignment set up in
     * showBanner.
     */
    @Override
    public void onPageClick(int position) {
        if (null != homeBean.getBanner()) {
            WebViewActivity.startWithType(context, homeBean.getBanner().get(position).getAction(), 0);
        }
    }

    /**
     * Called by CitySelectFragment with the picked city. The id goes into the static selection
     * and, parsed to an int, into preferences. The name goes into cityName, preferences and the
     * location label, and the home data is then reloaded.
     */
    @Override
    public void onCitySelected(CityBean cityBean) {
        MyApplication.selectedCityId = cityBean.getId();
        PrefsUtil.putInt(context, "select_cityID", Integer.valueOf(cityBean.getId()));
        PrefsUtil.putString(context, "select_city_name", cityBean.getCity_name());
        cityName = cityBean.getCity_name();
        home_location_city.setText(cityBean.getCity_name());
        // After an offline start the list was never set up; it is set up here as the retry does.
        if (null == recommendAdapter) {
            initRecommendList();
        }
        loadHomeData();
    }

    /**
     * Registers for EventBus at most once even if views are rebuilt, sizes the status-bar spacer
     * to the real status bar height, and inflates and binds the list header. initData and
     * initListeners use the header views, so this must run before them.
     */
    @Override
    public void initViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //设置statusbar 高度
        int statusbarHeight = StatusBarUtil.getStatusBarHeight(context);
        ViewGroup.LayoutParams homeLayoutParams = home_layout_statusBar.getLayoutParams();
        homeLayoutParams.height = statusbarHeight;
        home_layout_statusBar.setLayoutParams(homeLayoutParams);
        home_layout_statusBar.setMinimumHeight(StatusBarUtil.getStatusBarHeight(context));
        //关闭搜索，防止穿透事件
        home_layout_title.setClickable(true);
        // Inflated without a parent; it is attached when the adapter asks the header factory for a
        // view.
        headerView = LayoutInflater.from(context).inflate(R.layout.view_home_header, null);

        bindViews(headerView);
    }

    /**
     * Online, the list is built first so that loadHomeData has an adapter to fill. A saved city id
     * of 0 means none was saved and starts the location lookup; any other id is restored with its
     * saved name, and data loads directly. Offline, only the empty view is shown. The city picker
     * is created in both cases so the location bar works later.
     */
    @Override
    public void initData() {
        if (AppUtils.isNetworkAvailable(MyApplication.instance)) {
            //进入页面后标题栏全透明
            home_layout_title.getBackground().setAlpha(0);
            home_search.setBackgroundResource(R.drawable.home_search_backage_white);
            initRecommendList();
            int cityId = PrefsUtil.getInt(context, "select_cityID", 0);
            if (0 == cityId) {
                requestLocation();
            } else {
                // The static id is held as a string; appending "" converts the stored int, so 12
                // becomes "12".
                MyApplication.selectedCityId = cityId + "";
                home_location_city.setText(PrefsUtil.getString(context, "select_city_name", "哈尔滨市"));
                loadHomeData();
            }
        } else {
            showNoNetView();
        }

        citySelectFragment = new CitySelectFragment();
        citySelectFragment.setOnCitySelectedListener(this);
    }

    @Override
    public void initListeners() {
        home_search.setOnClickListener(this);
        home_layout_location.setOnClickListener(this);
        activityLeftImage.setOnClickListener(this);
        activityRightImage.setOnClickListener(this);
        home_search_text.setOnClickListener(this);
        //根据列表滑动距离改变标题栏样式
        home_recommend_list.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Three bands by distance d and half-banner h = bannerHeight / 2, using integer
                // division. When d == 0 the search box and texts return to the white scheme. When
                // 0 < d < h the title and search box fade in with alpha d / h * 255. Any larger d
                // makes both opaque. For bannerHeight 400, h is 200 and d = 50 gives alpha 63.
                int scrollDistance = getScrollDistance();
                if (scrollDistance == 0) {
                    //进入页面后标题栏全透明
                    home_search.setBackgroundResource(R.drawable.home_search_backage_white);

                    home_location_city.setTextColor(getResources().getColor(R.color.white));
                    home_search_arrow.setBackground(getResources().getDrawable(R.drawable.arrow_down_white));
                    home_search_text.setTextColor(getResources().getColor(R.color.white));
                    home_tv_search_content.setTextColor(getResources().getColor(R.color.grey_text_color));
                    home_search_img.setBackground(getResources().getDrawable(R.drawable.search_grey));

                } else if (scrollDistance > 0 && scrollDistance < bannerHeight / 2) {
                    //滑动过程中标题栏渐变
                    home_layout_title.getBackground().setAlpha((int) (((float) getScrollDistance() / (bannerHeight / 2)) * 255));

                    home_search.setBackgroundResource(R.drawable.home_edit_seatch);
                    home_search.getBackground().setAlpha((int) ((float) getScrollDistance() / (bannerHeight / 2) * 255));
                } else {
                    home_layout_title.getBackground().setAlpha(255);
                    home_search.setBackgroundResource(R.drawable.home_edit_seatch);
                    home_search.getBackground().setAlpha(255);
                }
                // Any nonzero distance switches texts and icons to the dark scheme, whichever
                // alpha branch ran above.
                if (scrollDistance != 0) {
                    home_location_city.setTextColor(getResources().getColor(R.color.defalut_black_text));
                    home_search_arrow.setBackground(getResources().getDrawable(R.drawable.arrow_down));
                    home_search_text.setTextColor(getResources().getColor(R.color.defalut_black_text));
                    home_search_img.setBackground(getResources().getDrawable(R.drawable.search_white));
                    home_tv_search_content.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
    }

    /**
     * Builds the list adapter with the shared header and a footer, then attaches the layout
     * manager, refresh listener and click callbacks. Offline it builds nothing and leaves
     * recommendAdapter unchanged, only making the title bar opaque. onCitySelected checks for a
     * null adapter and calls this method again.
     */
    private void initRecommendList() {
        if (!AppUtils.isNetworkAvailable(MyApplication.instance)) {
            home_layout_title.getBackground().setAlpha(255);
            home_search.setBackgroundResource(R.drawable.home_edit_seatch);
        } else {
            home_recommend_list.setVisibility(View.VISIBLE);
            home_empty_view.setVisibility(View.GONE);

            // A new adapter replaces any earlier one each time this runs, for example on each
            // retry from the empty view.
            recommendAdapter = new BaokuanAdapter(context);
            RecyclerArrayAdapter.ItemView headerViewFactory = new RecyclerArrayAdapter.ItemView() {
                @Override
                public View onCreateView(ViewGroup viewGroup) {
                    return headerView;
                }

                @Override
                public void onBindView(View view) {

                }
            };
            recommendAdapter.addHeader(headerViewFactory);

            RecyclerArrayAdapter.ItemView footViewFactory = new RecyclerArrayAdapter.ItemView() {
                @Override
                public View onCreateView(ViewGroup viewGroup) {
                    // A new footer is inflated whenever the adapter asks for one, and footerView
                    // holds the latest one.
                    footerView = LayoutInflater.from(context).inflate(R.layout.view_home_footor, null);
                    return footerView;
                }

                @Override
                public void onBindView(View view) {

                }
            };
            recommendAdapter.addFooter(footViewFactory);

            LinearLayoutManager manager = new LinearLayoutManager(context);
            home_recommend_list.setLayoutManager(manager);
            home_recommend_list.setItemAnimator(new DefaultItemAnimator());
            home_recommend_list.setAdapter(recommendAdapter);
            home_recommend_list.setRefreshListener(this);

            home_recommend_list.getSwipeToRefresh().setColorSchemeColors
                    (getActivity().getResources().getColor(R.color.login_orange_text_color));

            recommendAdapter.setListener(new BaokuanAdapter.OnBaokuanClickListener() {
                @Override
                public void onBuyNowClick(int position) {
                    // Buying needs a logged-in user; without one, the login screen opens and the
                    // quantity picker is not shown.
                    if (MyApplication.isLoggedIn) {
                        //立即购买页面 数量选择
                        PayNummberFragment payNummberFragment = new PayNummberFragment();
                        // The header takes adapter position 0, so position - 1 indexes the
                        // hot-item list; position 1 maps to the first item.
                        payNummberFragment.setGoods(homeBean.getBaokuan().get(position - 1));
                        showFragment(payNummberFragment);
                    } else {
                        Intent toLogin = new Intent(context, LoginActivity.class);
                        startActivity(toLogin);
                    }

                }

                @Override
                public void onImageClick(int position) {
                    //跳转到爆款详情页
                    HomeBean.BaokuanBean currenBean = recommendAdapter.getItem(position - 1);

                    // The item is read from the adapter, which holds the same hot items as
                    // homeBean after loadHomeData, with the same header offset.
                    WebViewActivity.startWithGoods(getActivity(), "111", 100, currenBean.getId());
                }
            });
        }
    }

    /**
     * Pull-to-refresh reloads home data for the current city, or switches to the empty view when
     * offline.
     */
    @Override
    public void onRefresh() {
        if (AppUtils.isNetworkAvailable(MyApplication.instance)) {
            loadHomeData();
        } else {
            showNoNetView();
        }
    }

    /**
     * Pairs with the registration in initViews so that the event handler is no longer called after
     * the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dispatches by view id. The location bar opens the city picker preset to cityName. The left
     * activity image and both search views open search with the stored coordinates and city id.
     * The right activity image casts the host to MainActivity and selects tab 3.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_layout_location:
                citySelectFragment.setCurrentCity(cityName);
                showFragment(citySelectFragment);

                break;
            case R.id.home_activity_left:
                //跳转到搜索
                SearchFragment searchFragment = new SearchFragment();
                searchFragment.setSearchParams(String.valueOf(MyApplication.longitude), String.valueOf(MyApplication.latitude), MyApplication.selectedCityId, null);
                showFragment(searchFragment);

                break;
            case R.id.home_activity_right:
                ((MainActivity) getActivity()).selectTabEventBus(3);
                break;
            case R.id.home_search:
            case R.id.home_search_text:
                SearchFragment fragment = new SearchFragment();
                fragment.setSearchParams(String.valueOf(MyApplication.longitude), String.valueOf(MyApplication.latitude), MyApplication.selectedCityId, null);
                showFragment(fragment);

                break;
            default:
                break;
        }
    }

    /**
     * Fills the two header images from the first two active entries, skipping a null entry. The
     * list is read at indexes 0 and 1, so it must hold at least two entries.
     */
    private void showActiveImages(List<HomeBean.ActiveBean> actives) {
        if (null != actives) {
            if (null != actives.get(0)) {
                activityLeftImage.setImageURI(actives.get(0).getImgurl());
            }
            if (null != actives.get(1)) {
                activityRightImage.setImageURI(actives.get(1).getImgurl());
            }
        }
    }

    /**
     * Looks the banner, icon row and activity images up inside the header view, not the fragment
     * root, because they belong to the header layout. bannerHeight is the declared layout height
     * rather than a measured one, so it is available before layout.
     */
    private void bindViews(View view) {
        banner = (Banner) view.findViewById(R.id.home_banner);
        tabRecyclerView = (RecyclerView) view.findViewById(R.id.home_tab_recycleview);
        activityLeftImage = (SimpleDraweeView) view.findViewById(R.id.home_activity_left);
        activityRightImage = (SimpleDraweeView) view.findViewById(R.id.home_activity_right);
        bannerHeight = banner.getLayoutParams().height;
    }

    /**
     * Rebuilds the horizontal icon row with a new adapter on every successful load. An icon click
     * opens search with that icon's text as the keyword, looked up in homeBean at the same
     * position.
     */
    private void initIconList(final List<HomeBean.IconBean> icons) {
        iconAdapter = new HomeTabAdapter(context, icons);
        LinearLayoutManager layManager = new LinearLayoutManager(context);
        layManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabRecyclerView.setLayoutManager(layManager);
        tabRecyclerView.setItemAnimator(new DefaultItemAnimator());
        tabRecyclerView.setAdapter(iconAdapter);
        //icon 点击事件
        iconAdapter.setOnItemClickListener(new HomeTabAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SearchFragment fragment = new SearchFragment();
                fragment.setSearchParams(String.valueOf(MyApplication.longitude), String.valueOf(MyApplication.latitude), MyApplication.selectedCityId, homeBean.getIcon().get(position).getText());
                showFragment(fragment);
            }
        });
    }

    /**
     * Estimates scroll distance from the first visible row. Rows before it are counted at that
     * row's height, the row's hidden offset above the top is added, and once the header is gone
     * its last measured height is added too. For example, header 600 and first visible position 3
     * with height 300 and top -50 give 3 * 300 + 50 + 600 = 1550. With the header visible at top
     * -120, the result is 120.
     */
    private int getScrollDistance() {
        //获得recyclerview的线性layoutManager
        LinearLayoutManager layoutManager = (LinearLayoutManager) home_recommend_list.getRecyclerView().getLayoutManager();
        int firstVisiableChildPosition = layoutManager.findFirstVisibleItemPosition();
        // The field is refreshed only while the header is on screen, so it keeps the last measured
        // header height once the header scrolls away.
        if (firstVisiableChildPosition == 0) {
            headerHeight = layoutManager.findViewByPosition(0).getHeight();
        }
        //获得recyclerview第一个view
        View firstVisiableChildView = layoutManager.findViewByPosition(firstVisiableChildPosition);
        int itemHeight = firstVisiableChildView.getHeight();

        if (firstVisiableChildPosition == 0) {
            // At position 0 the product is zero, so the result is just the header's hidden offset,
            // -top.
            return (firstVisiableChildPosition) * itemHeight - firstVisiableChildView.getTop();
        }

        return (firstVisiableChildPosition) * itemHeight - firstVisiableChildView.getTop()
                + this.headerHeight;
    }

    //根据用户定位或者用户选择城市，查询首页数据
    private void loadHomeData() {

        // The parameters are only what AppUtils.buildParams adds to an empty map, because no city
        // is put into the map here. The builder is stored in the shared paramsBuilder field, which
        // judgeCity also overwrites.
        ApiService service = ApiClient.getService();
        paramsBuilder = AppUtils.buildParams(new TreeMap());
        Call<HttpResposeBean<HomeBean>> call = service.getHome(paramsBuilder.build());
        call.enqueue(new Callback<HttpResposeBean<HomeBean>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<HomeBean>> call, Response<HttpResposeBean<HomeBean>> httpResponse) {
                HttpResposeBean<HomeBean> response = httpResponse.body();

                // A usable body replaces homeBean and redraws every header section and the list;
                // recommendAdapter must already exist at this point.
                if (null != response && null != response.data) {
                    homeBean = response.data;
                    showBanner(homeBean.getBanner());
                    initIconList(homeBean.getIcon());
                    showActiveImages(homeBean.getActive());
                    // clear followed by addAll replaces the rows rather than appending, so
                    // repeated refreshes do not duplicate items.
                    recommendAdapter.clear();
                    recommendAdapter.addAll(homeBean.getBaokuan());
                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<HomeBean>> call, Throwable t) {
                // A failed load keeps the content already shown and only shows a toast.
                ToastUtil.show(context, "网络出错，请稍后再试~");
            }
        });
    }

    /**
     * Picks the best enabled provider for coarse, low-power fixes. If coarse-location permission
     * is missing it asks for it, and the answer returns through onRequestPermissionsResult with
     * code 101. Otherwise it uses only the cached last known location and requests no fresh fix.
     */
    private void requestLocation() {
        LocationManager locationManager =
                (LocationManager)
                        getActivity().getSystemService(
                                Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        // 位置信息的精度，不是很精确
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        // 设置是否要求海拔
        criteria.setAltitudeRequired(false);
        // 设置是否要求方位
        criteria.setBearingRequired(false);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(true);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // 为以上的定位方式选择最优的提供者
        String provider = locationManager.getBestProvider(criteria, true);

        // getBestProvider with enabledOnly set to true can return null, and the ternary in the
        // else branch treats that the same as having no location.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        } else {
            //根据定位信息查询城市id，没有可用的定位提供者时按无定位处理
            location = provider != null ? locationManager.getLastKnownLocation(provider) : null;
            if (location != null) {
                loadCityByLocation(location);

                // Coordinates are stored as strings in MyApplication for the search screens; they
                // are written only when a fix exists, so earlier values otherwise remain.
                MyApplication.longitude = String.valueOf(location.getLongitude());
                MyApplication.latitude = String.valueOf(location.getLatitude());
            } else {
                // Without a cached fix, data loads for the city already selected and the label
                // keeps its current text.
                loadHomeData();
            }
        }
    }

    //切换城市弹窗
    private void showSwitchCityDialog() {
        View dialoggView = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
        final Dialog dialog = new AlertDialog.Builder(context,
                R.style.PaiLeDialog).create();
        TextView currenCity = (TextView) dialoggView.findViewById(R.id.current_city);
        currenCity.setText(cityName);
        Button btn_left = (Button) dialoggView.findViewById(R.id.btn_left);
        btn_left.setText("取消");

        Button btn_right = (Button) dialoggView.findViewById(R.id.btn_right);
        btn_right.setText("切换");
        TextView message = (TextView) dialoggView.findViewById(R.id.tv_message);
        message.setText("您目前定位城市暂未开设店铺，是否切换至其他城市进行探索？");

        SpannableStringBuilder builder = new SpannableStringBuilder("您目前定位城市暂未开设店铺，是否切换至其他城市进行探索？");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources()
                .getColor(R.color.yellow_text));
        // The span covers characters 7 to 12 of the fixed message (the end index 13 is exclusive),
        // so rewording the message means moving these offsets.
        builder.setSpan(colorSpan, 7, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        message.setText(builder);
        btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                citySelectFragment.setCurrentCity(cityName);
                showFragment(citySelectFragment);
            }
        });
        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The content view is set after show, and the width is applied last with a factor of 0.7
        // through AppUtils.setDialogWidth.
        dialog.show();
        dialog.setContentView(dialoggView);
        AppUtils.setDialogWidth(context, dialog, 0.7);
    }

    //根据城市名查询城市id，并判断是否提示切换城市
    private void judgeCity(final String thisCityName) {
        ApiService service = ApiClient.getService();
        Map<String, String> map = new TreeMap<>();
        map.put("cityName", thisCityName);
        paramsBuilder = AppUtils.buildParams(map);
        Call<HttpResposeBean<JudgeCityBean>> call = service.checkCityServe(paramsBuilder.build());
        call.enqueue(new Callback<HttpResposeBean<JudgeCityBean>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<JudgeCityBean>> call, Response<HttpResposeBean<JudgeCityBean>> httpResponse) {
                HttpResposeBean<JudgeCityBean> response = httpResponse.body();

                if (null != response) {
                    //code为0，有对应的城市id,设置城市ID,否则弹窗提示是否切换城市
                    if (0 == response.code) {
                        judgeCityBean = response.data;
                        home_location_city.setText(thisCityName);
                        cityName = thisCityName;
                        MyApplication.selectedCityId = String.valueOf(response.data.getCityId());
                        PrefsUtil.putInt(context, "select_cityID", response.data.getCityId());
                        PrefsUtil.putString(context, "select_city_name", thisCityName);
                        loadHomeData();
                    } else {
                        // Integer.valueOf parses the static id, so selectedCityId must hold a
                        // number string at this point.
                        PrefsUtil.putInt(context, "select_cityID", Integer.valueOf(MyApplication.selectedCityId));
                        PrefsUtil.putString(context, "select_city_name", "哈尔滨市");
                        showSwitchCityDialog();
                    }

                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<JudgeCityBean>> call, Throwable t) {
                ToastUtil.show(context, "网络出错，请稍后再试~");
            }
        });
    }

    //接收事件，判断是否弹出切换城市提示
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlerEventBus(FlagEvent flagEvent) {
        if (judgeCityBean != null&&flagEvent.getFlag()) {
            if (judgeCityBean.getFlag() != 0) {
                showSwitchCityDialog();
            }
        }
    }
}
