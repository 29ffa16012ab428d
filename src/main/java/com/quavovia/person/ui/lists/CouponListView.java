/*
 * Shows a paged coupon list that loads each page from the coupons API and supports pull-to-refresh
 * and load-more. The tab type picks the adapter mode and the status sent with each request. pageNo
 * tracks which page the next request asks for: refresh resets it to 1 and load-more adds 1. Each
 * successful response goes to onDataLoaded, which replaces the list on page 1 and appends on later
 * pages. The owning fragment is told to show or hide its empty view and its network-error view.
 */
package com.quavovia.person.ui.lists;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;

import com.quavovia.common.api.ApiClient;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.util.AppUtils;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.person.adapter.CouponAdapter;
import com.quavovia.person.bean.CouponBean;
import com.quavovia.person.ui.fragment.CouponFragment;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CouponListView extends EasyRecyclerView implements RecyclerArrayAdapter.OnLoadMoreListener,SwipeRefreshLayout.OnRefreshListener{
    /**
     * Only 411, 412 and 413 are matched, both when choosing the adapter and when choosing the
     * status parameter.
     */
    public int tabType;

    CouponAdapter adapter;
    //视图上下文
    private Context context;

    private CouponFragment fragment;
    //优惠卷数据
    private List<CouponBean> coupons = new ArrayList<CouponBean>();

    /**
     * 1-based page sent as the page parameter; onDataLoaded compares it with 1 to decide between
     * replacing and appending.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    public CouponListView(List<CouponBean> coupons, Context context,int tabType, CouponFragment fragment) {
        super(context);
        this.context = context;
        this.tabType = tabType;
        this.fragment = fragment;
        initView();
    }

    //根据返回的数据刷新UI
    private void onDataLoaded(List<CouponBean> coupons){
        // On page 1 the empty view reflects whether this page had any coupons; later pages never
        // touch it.
        if (this.pageNo == 1){
            //没有数据时显示空视图
            if (coupons.size() == 0){
                fragment.showEmptyView();
            }else {
                fragment.hideEmptyView();
            }

            // 10 matches pageSize. A first page of 7 coupons takes the extra stopMore() call, but a page
            // of exactly 10 does not.
            if (coupons.size() < 10){
                adapter.stopMore();
            }
            // Clearing before adding makes a refresh replace the rows instead of adding a second
            // copy after pages already loaded.
            adapter.clear();
            adapter.addAll(coupons);
            adapter.notifyDataSetChanged();
        }else {
            adapter.addAll(coupons);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter must exist before setAdapter and setMore use it, so the switch on tabType runs
     * first.
     */
    private void initView(){
        setBackgroundColor(0xffffffff);
        this.setLayoutManager(new LinearLayoutManager(context));
        switch (tabType){
            case 411:
                adapter = new CouponAdapter(context,this.coupons,411);
                break;
            case 412:
                adapter = new CouponAdapter(context,this.coupons,412);
                break;
            case 413:
                adapter = new CouponAdapter(context,this.coupons,413);
                break;
        }
        this.setAdapter(adapter);

        //设置刷新OnRefreshListener回调函数
        setRefreshListener(this);
        //初始化加载更多View
        adapter.setMore(R.layout.view_more,this);
        // The request is asynchronous; the network check below does not block it and only toggles
        // the fragment's error view.
        getNetData();

        //设置网络状态
        if (AppUtils.isNetworkAvailable(MyApplication.instance)){
            fragment.hideNetworkError();
        }else {
            fragment.showNetworkError();
        }
        //设置刷新按钮颜色
        this.getSwipeToRefresh().setColorSchemeColors(MyApplication.instance.getResources().getColor(R.color.login_orange_text_color));
    }

    private void getNetData(){
        ApiClient.getService().getCoupons(getRequestMap()).enqueue(new Callback<HttpResposeBean<List<CouponBean>>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<List<CouponBean>>> call, Response<HttpResposeBean<List<CouponBean>>> response) {
                if (response == null)
                    return;

                HttpResposeBean<List<CouponBean>> couponResponse = response.body();
                if (couponResponse != null && couponResponse.code == 0){
                    // Stores the returned page in the field and hands it to onDataLoaded, which
                    // reads pageNo to decide how to apply it.
                    coupons = couponResponse.data;
                    onDataLoaded(coupons);
                }else {
                    // A missing body or a nonzero code logs the body's message and stops
                    // load-more, so the footer does not keep requesting.
                    Log.e("EasyRecyclerView",couponResponse == null ? "response body is null" : couponResponse.message);
                    adapter.notifyDataSetChanged();
                    adapter.stopMore();
                }

            }

            @Override
            public void onFailure(Call<HttpResposeBean<List<CouponBean>>> call, Throwable t) {
                adapter.notifyDataSetChanged();
                adapter.stopMore();
                ToastUtil.show(getContext(),"网络出错，请稍后再试~");
                Log.e("EasyRecyclerView",t.toString());
            }
        });
    }

    private Map<String,String > getRequestMap(){
        // A TreeMap keeps the parameters ordered by key.
        Map<String,String> params = new TreeMap<String,String>();
        // Needs a logged-in user; the token is read again on every request.
        params.put("token",MyApplication.loginUser.getToken());
        params.put("city", MyApplication.selectedCityId);
        // Tab 411 sends status 0, 412 sends 1 and 413 sends 2; any other tab sends no status.
        switch (tabType){
            case 411:
                params.put("status","0");
                break;
            case 412:
                params.put("status","1");
                break;
            case 413:
                params.put("status","2");
                break;
        }
        params.put("page","" + pageNo);
        params.put("num","" + pageSize);
        return params;
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so after the first page load-more asks for page 2.
        pageNo = pageNo + 1;
        getNetData();
    }

    @Override
    public void onRefresh() {
        // Without a network no request is made and pageNo keeps its value; the adapter is only
        // notified.
        if (!(AppUtils.isNetworkAvailable(MyApplication.instance))){
            fragment.showNetworkError();
            adapter.notifyDataSetChanged();
        }else {
            fragment.hideNetworkError();
            pageNo = 1;
            getNetData();
        }
    }
}
