/*
 * Diary tab screen: a pull-to-refresh list of diaries, ten per request page, below a header with a
 * three-banner pager. initViews builds everything once, starts the banner request and the first
 * diary request, and attaches the footer, header, refresh listener and load-more view. onLoadMore
 * then moves page forward and fetches the next batch. onRefresh and the no-network refresh button
 * set page back to 1 and fetch banners and diaries again. Retrofit callbacks arrive later: on page
 * 1 they replace the list, on later pages they append, and a banner response installs a new banner
 * adapter. page, diaryList and bannerList are the state these paths share.
 */
package com.quavovia.diary.ui.fragment;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quavovia.common.api.ApiClient;
import com.quavovia.common.base.BaseFragment;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.util.AppUtils;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.diary.adapter.BannerPagerAdapter;
import com.quavovia.diary.adapter.DiaryAdapter;
import com.quavovia.diary.bean.DiaryBean;
import com.quavovia.diary.bean.ViewpagerBean;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.paile.WebViewActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DiaryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerArrayAdapter.OnLoadMoreListener{
    private View rootView;

    //日记列表
    @BindView(R.id.diary_recyclerView)
    EasyRecyclerView recyclerView;
    /**
     * Created in initViews before the first diary request, because every diary callback calls it.
     */
    DiaryAdapter diaryAdapter;
    private ArrayList<DiaryBean> diaryList = new ArrayList<>();
    /**
     * Current banners; showBanners replaces its contents and wraps it in a new BannerPagerAdapter.
     */
    private ArrayList<ViewpagerBean.Banner> bannerList = new ArrayList<>();

    //轮播图
    private View headView;
    ViewPager bannerPager;
    TextView bannerTitle;
    TextView bannerComments;
    BannerPagerAdapter bannerAdapter;
    View divider;
    //无网络布局
    LinearLayout networkErrorLayout;
    //按钮
    Button refreshButton;
    //http请求参数
    private int page = 1;

    @Override
    protected String getTitleText() {
        return "日记";
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // rootView is kept so initViews can find the error layout and the refresh button in it.
        rootView = inflater.inflate(R.layout.fragment_diary, null);
        return rootView;
    }

    @Override
    protected boolean isLeftButtonHidden() {
        return true;
    }

    @Override
    public void onLoadMore() {
        // Raised before the request so buildDiaryParams sends the next page, e.g. page 2 after the
        // first load.
        page++;
        loadDiaries();
    }

    @Override
    public void initViews() {
        networkErrorLayout = (LinearLayout)rootView.findViewById(R.id.default_not_netWrok);
        refreshButton = (Button) rootView.findViewById(R.id.btn_notNetWork_refresh);
        refreshButton.setOnClickListener(this);

        // recyclerView comes from the @BindView binding, not from findViewById in rootView.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Started before the header exists. Retrofit delivers the callback on the main thread, so
        // it cannot run before this method finishes, and by then initHeaderView has set
        // bannerPager.
        loadBanners();

        diaryAdapter = new DiaryAdapter(context, diaryList);
        // Requests page 1; the adapter created just above is what the callback fills.
        loadDiaries();
        recyclerView.setAdapter(diaryAdapter);
        //设置脚布局
        RecyclerArrayAdapter.ItemView footer = new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return LayoutInflater.from(context).inflate(R.layout.view_home_footor, null);
            }

            @Override
            public void onBindView(View headerView) {

            }
        };
        // Footer and header are library item views that sit after and before the diary rows.
        diaryAdapter.addFooter(footer);
        //设置下拉刷新控件
        recyclerView.setRefreshListener(this);
        // Empty item listener; a row tap is handled by the click listener that each DiaryAdapter
        // holder sets on its row.
        diaryAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        // Inflated once with recyclerView as parent only for layout params. The header's
        // onCreateView always returns this same view, so the banner fields set in initHeaderView
        // stay valid.
        headView = LayoutInflater.from(context).inflate(R.layout.item_diary_head, recyclerView, false);
        initHeaderView(headView);
        RecyclerArrayAdapter.ItemView header = new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return headView;
            }

            @Override
            public void onBindView(View headerView) {

            }
        };
        diaryAdapter.addHeader(header);

        //判断是否有网络
        if (!AppUtils.isNetworkAvailable(MyApplication.instance)) {
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else {
            networkErrorLayout.setVisibility(View.GONE);
        }
        recyclerView.getSwipeToRefresh().setColorSchemeColors(getActivity().getResources().getColor(R.color.login_orange_text_color));
        //设置加载更多
        diaryAdapter.setMore(R.layout.view_more, this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }


    /**
     * http加载日记列表数据
     */
    private void loadDiaries() {
        ApiClient.getService().getLastActivity(buildDiaryParams()).enqueue(new Callback<HttpResposeBean<List<DiaryBean>>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<List<DiaryBean>>> call, Response<HttpResposeBean<List<DiaryBean>>> response) {
                HttpResposeBean<List<DiaryBean>> responseBean = response.body();
                // A null body or a non-zero code leaves the list untouched; a next page that did not
                // come is asked for again by the next load-more.
                if (responseBean != null && responseBean.code == 0) {
                    List<DiaryBean> diaries = responseBean.data;
                    if (diaries != null) {
                        showDiaries(diaries);
                    }else{
                        // A null list is treated as the end of the data, so the more footer stops.
                        diaryAdapter.stopMore();
                        diaryAdapter.notifyDataSetChanged();
                    }
                } else if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<List<DiaryBean>>> call, Throwable t) {
                // Stops the more footer and tells the user; the list keeps the rows it already
                // has.
                diaryAdapter.stopMore();
                diaryAdapter.notifyDataSetChanged();
                ToastUtil.show(context, "网络出错，请稍后再试~");
                Log.e("DiaryFragment", "网络请求错误：" + t.toString());
            }
        });
    }
    private Map<String, String> buildDiaryParams() {
        // TreeMap keeps the keys in alphabetical order: city, num, page.
        Map<String, String> params = new TreeMap<>();
        params.put("city", MyApplication.selectedCityId);
        params.put("page", page + "");
        params.put("num", "10");
        return params;
    }


    /**
     * 显示数据
     */
    private void showDiaries(List<DiaryBean> diaries) {
        // 10 must match num in buildDiaryParams; a shorter first page stops the more footer.
        if (page == 1) {
            // Page 1 replaces the list, on the first load and after a refresh. E.g. 7 items are
            // fewer than 10, so load-more stops; exactly 10 leaves it on.
            diaryAdapter.clear();
            diaryAdapter.addAll(diaries);
            if(diaries.size() < 10){
                diaryAdapter.stopMore();
            }
            diaryAdapter.notifyDataSetChanged();
        } else {
            // Later pages only append; for them only a null list or a failure calls stopMore.
            diaryAdapter.addAll(diaries);
            diaryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * http获取轮播图数据
     */
    private void loadBanners() {
        ApiClient.getService().getNewestActivity(buildBannerParams()).enqueue(new Callback<HttpResposeBean<ViewpagerBean>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<ViewpagerBean>> call, Response<HttpResposeBean<ViewpagerBean>> response) {
                HttpResposeBean<ViewpagerBean> responseBean = response.body();
                if(responseBean != null && responseBean.code == 0){
                    if (responseBean.data != null){
                        ViewpagerBean banners = responseBean.data;
                        // Local list that hides the field; showBanners copies it into the field.
                        // The order left, mid, right gives pager positions 0, 1 and 2.
                        List<ViewpagerBean.Banner> bannerList = new ArrayList<>();
                        bannerList.add(banners.left);
                        bannerList.add(banners.mid);
                        bannerList.add(banners.right);
                        showBanners(bannerList);
                    }
                }
            }
            @Override
            public void onFailure(Call<HttpResposeBean<ViewpagerBean>> call, Throwable t) {
                ToastUtil.show(context, "网络出错，请稍后再试~");
                Log.e("DiaryFragment", "网络请求错误：" + t.toString());
            }
        });
    }
    private Map<String, String> buildBannerParams() {
        Map<String, String> params = new TreeMap<>();
        params.put("city", MyApplication.selectedCityId);
        return params;
    }

    /**
     * 显示banner数据
     */
    private void showBanners(List<ViewpagerBean.Banner> banners) {
        bannerList.clear();
        bannerList.addAll(banners);
        // A new adapter is set instead of notifying the old one, and the click listener is
        // attached to that new adapter right after.
        bannerAdapter = new BannerPagerAdapter(bannerList);
        bannerPager.setAdapter(bannerAdapter);
        // Position 1 is mid, the middle of the three banners.
        bannerPager.setCurrentItem(1);
        //点击图片事件
        bannerAdapter.setListener(new BannerPagerAdapter.OnBannerClickListener() {
            @Override
            public void onBannerClick(ViewpagerBean.Banner banner) {
                // Opens the tapped banner by its id, with the same fixed arguments the diary rows
                // use.
                WebViewActivity.startWithGoods(getActivity(), "1", 300, banner.id);
            }
        });
    }

    /**
     * 初始化轮播图布局
     */
    private void initHeaderView(View headView) {
        bannerPager = (ViewPager) headView.findViewById(R.id.diary_viewpager);
        bannerTitle = (TextView)headView.findViewById(R.id.diary_viewpager_title);
        bannerComments = (TextView)headView.findViewById(R.id.diary_viewpager_comments);
        divider = headView.findViewById(R.id.diary_fengexian);

        // Without network the divider turns white when the header is built; a refresh does not
        // change it back.
        if (!AppUtils.isNetworkAvailable(MyApplication.instance)) {
            divider.setBackgroundColor(Color.WHITE);
        }

        //设置页面间距
        bannerPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        //设置缓存的页面数量
        bannerPager.setOffscreenPageLimit(3);

        // bannerList is still empty here, so this first adapter has zero pages until showBanners
        // replaces it.
        bannerAdapter = new BannerPagerAdapter(bannerList);
        bannerPager.setAdapter(bannerAdapter);
        //设置要默认显示的一个页面
        bannerPager.setCurrentItem(1);
    }


    @Override
    public void onRefresh() {
        // Set first so the diary response takes the replace path in showDiaries.
        page = 1;
        if (!AppUtils.isNetworkAvailable(MyApplication.instance)) {
            networkErrorLayout.setVisibility(View.VISIBLE);
            // Without network nothing is requested; the list only redraws the rows it already has.
            diaryAdapter.notifyDataSetChanged();
        } else {
            networkErrorLayout.setVisibility(View.GONE);
            loadBanners();
            loadDiaries();
        }
    }

    @Override
    public void onClick(View v) {
        // In this class only the no-network refresh button is registered with this listener, so
        // every click here means refresh.
        onRefresh();
    }
}
