/*
 * Shows a paged, pull-to-refresh list of hot-style items for the stored location, and opens a web
 * page for the item tapped. initData sets up the list and adapter, then either loads page 1 or
 * shows an offline view with a retry. loadData sends the location and page counter. Its callback
 * clears the list on page 1, appends later pages, and keeps hotStyles in step with the adapter.
 * onRefresh resets the counter to 1, and onMoreShow advances it only while the last page held at
 * least 10 items.
 */
package com.quavovia.home.ui.fragment;

import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.quavovia.common.base.BaseFragment;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.api.ApiClient;
import com.quavovia.common.api.ApiService;
import com.quavovia.common.util.AppUtils;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.home.adapter.HotStyleAdapter;
import com.quavovia.home.bean.HotStyleBean;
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

public class RecommendFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnMoreListener {

    private View footerView;
    @BindView(R.id.home_list_recommend)
    EasyRecyclerView home_list_recommend;
    @BindView(R.id.empty_view)
    View empty_view;
    /**
     * Page to request next. It is 1 on first load and on refresh, and onMoreShow raises it.
     */
    private int page;
    private String longitude;
    private String latitude;
    private View recommendView;
    /**
     * Item count of the most recent accepted page, which onMoreShow reads.
     */
    private int lastPageSize;
    HotStyleAdapter adapter;
    /**
     * Every item loaded since the last page-1 response, in adapter order, so a click position
     * indexes it.
     */
    List<HotStyleBean> hotStyles;

    @Override
    protected String getTitleText() {
        return "优选推荐";
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the response clear the adapter and hotStyles before adding results.
        page = 1;
        loadData();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        recommendView = inflater.inflate(R.layout.fragment_recommend, null);
        return recommendView;
    }

    @Override
    public void onMoreShow() {
        //一页满10条才继续加载下一页
        if (lastPageSize >= 10) {
            // Example: page 1 returned 10 items, so page becomes 2 and is fetched. If that returns
            // 4, the next call stops the load-more view.
            page++;
            loadData();
        } else {
            adapter.stopMore();
        }
    }

    @Override
    public void onMoreClick() {

    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        page = 1;
        // The located position, as the home screen hands it to search.
        longitude = MyApplication.longitude;
        latitude = MyApplication.latitude;
        adapter = new HotStyleAdapter(context);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        home_list_recommend.setLayoutManager(manager);
        home_list_recommend.setItemAnimator(new DefaultItemAnimator());
        home_list_recommend.setAdapter(adapter);
        // Puts 30 pixels below every item and above only the first, so gaps between items are not
        // doubled.
        home_list_recommend.addItemDecoration(new RecommendFragment.SpacingItemDecoration(30));
        home_list_recommend.setRefreshListener(this);
        home_list_recommend.getSwipeToRefresh().setColorSchemeColors(getActivity().getResources().getColor(R.color.login_orange_text_color));
        //添加footer
        RecyclerArrayAdapter.ItemView footViewFactory = new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                footerView = LayoutInflater.from(context).inflate(R.layout.view_home_footor, null);
                return footerView;
            }

            @Override
            public void onBindView(View view) {

            }

        };
        adapter.addFooter(footViewFactory);//添加页脚
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Looks up the tapped item in hotStyles to pass its gid to the web view.
                WebViewActivity.startWithGoods(getActivity(), "1", 100, hotStyles.get(position).getGid());
            }
        });

        adapter.setMore(R.layout.view_more, this);
        if (AppUtils.isNetworkAvailable(MyApplication.instance)) {
            loadData();
        } else {
            // Offline at start: the list is hidden in favour of the empty view, whose retry
            // reloads page 1 without a network check.
            home_list_recommend.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
            showErrorView(R.drawable.empty_net, "糟糕，断网了~",
                    getActivity().getResources().getString(R.string.click_refresh_data),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData();
                        }
                    });
        }

    }


    @Override
    public void initListeners() {
        empty_view.setClickable(true);
    }

    private void loadData() {
        ApiService apiService = ApiClient.getService();
        // A TreeMap hands the keys to buildParams sorted by name.
        Map<String, String> params = new TreeMap<>();
        //经度
        params.put("lnt", longitude);
        //纬度
        params.put("lat", latitude);
        //页数
        params.put("page", String.valueOf(page));
        paramsBuilder = AppUtils.buildParams(params);
        apiService.getHotGoods(paramsBuilder.build()).enqueue(new Callback<HttpResposeBean<List<HotStyleBean>>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<List<HotStyleBean>>> call, Response<HttpResposeBean<List<HotStyleBean>>> response) {
                // Retrofit gives a null body for an unsuccessful HTTP status, and then nothing
                // changes.
                HttpResposeBean<List<HotStyleBean>> hotStyleBean = response.body();
                if (hotStyleBean != null) {
                    // Data is accepted when present and either non-empty or past page 1. An empty
                    // later page sets lastPageSize to 0 so loading more stops, while an empty page
                    // 1 falls through to the no-results view.
                    if (hotStyleBean.data != null && (page > 1 || hotStyleBean.data.size() > 0)) {
                        // A page-1 response replaces the content, so old items are removed first.
                        if (page == 1) {
                            page = 1;
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                        }
                        List<HotStyleBean> pageItems = hotStyleBean.data;
                        home_list_recommend.setVisibility(View.VISIBLE);
                        empty_view.setVisibility(View.GONE);
                        //点击位置对应全部已加载的条目
                        if (page == 1 || hotStyles == null) {
                            hotStyles = new ArrayList<>();
                        }
                        hotStyles.addAll(pageItems);
                        // A value below 10 here ends paging at the next onMoreShow.
                        lastPageSize = pageItems.size();
                        adapter.addAll(pageItems);
                    } else {
                        if (page == 1) {//首页无数据
                            home_list_recommend.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                            showErrorView(R.drawable.empty_search, "暂无结果~", null, null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<List<HotStyleBean>>> call, Throwable t) {
                // A failure only shows a toast. The list, visibility and page keep their current
                // values.
                ToastUtil.show(context, "网络出错，请稍后再试~");
            }
        });
        // Runs as soon as the request is queued, before any response arrives.
        adapter.stopMore();
    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //上下间距
            outRect.bottom = spacing;
            // Example with spacing 30 and three rows: row 0 gets 30 above and 30 below, and rows 1
            // and 2 get only 30 below.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = spacing;
            }
        }
    }


}
