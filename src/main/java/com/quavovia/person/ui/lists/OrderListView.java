/*
 * Shows a paged order list for one status tab, loading pages from the orders API with
 * pull-to-refresh and load-more. The tab type picks the adapter mode and the status sent with each
 * request. pageNo tracks the page: refresh resets it to 1 and load-more adds 1. Each successful
 * response is stored in orders and applied by showResult, which replaces the rows on page 1 and
 * appends on later pages. The owning fragment shows or hides its empty-list and no-network views
 * as results and connectivity change.
 */
package com.quavovia.person.ui.lists;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.Log;

import com.quavovia.common.api.ApiClient;
import com.quavovia.common.bean.HttpResposeBean;
import com.quavovia.common.util.AppUtils;
import com.quavovia.common.util.ToastUtil;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;
import com.quavovia.person.adapter.OrderAdapter;
import com.quavovia.person.bean.OrderBean;
import com.quavovia.person.ui.fragment.OrderAllFragment;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 我的订单列表
 */
public class OrderListView extends EasyRecyclerView implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {


    OrderAdapter adapter;
    //视图上下文
    private Context context;
    /**
     * Holds only the most recent page; each successful response replaces it before showResult
     * reads it.
     */
    private List<OrderBean> orders = new ArrayList<>();
    /**
     * 0 until the four-argument constructor sets it; only 201 to 205 are matched when building the
     * adapter and the status parameter.
     */
    private int tabType = 0;

    private OrderAllFragment fragment;
    /**
     * Rebuilt on every getAllOrderMap call, so it always carries the current pageNo.
     */
    Map<String, String> requestParams;
    private int pageNo = 1;
    private int pageSize = 10;

    public OrderListView(Context context) {
        this(context, null);
    }

    public OrderListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout-inflation constructors only store the context; they create no adapter and request
     * no data.
     */
    public OrderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Only this constructor runs initView, and initView and the callbacks call the fragment, so it
     * must not be null here.
     */
    public OrderListView(List<OrderBean> orders, Context context, int tabType, OrderAllFragment fragment) {
        this(context);
        this.tabType = tabType;
        this.fragment = fragment;
        initView();
    }

    private void initView() {
        this.setLayoutManager(new LinearLayoutManager(context));

        initAdapter();

        // The request runs asynchronously; the refresh listener and the network view are set up
        // while it is in flight.
        getOrderData();

        //设置刷新OnRefreshListener回调函数
        setRefreshListener(this);

        //设置网络状态
        if (AppUtils.isNetworkAvailable(MyApplication.instance)) {
            fragment.hideNoNetworkView();
        } else {
            fragment.showNoNetworkView();
        }
        //设置刷新按钮颜色
        this.getSwipeToRefresh().setColorSchemeColors(context.getResources().getColor(R.color.login_orange_text_color));
    }

    private void initAdapter() {
        switch (tabType) {
            case 201:
                adapter = new OrderAdapter(context, this.orders, 201);
                break;
            case 202:
                adapter = new OrderAdapter(context, this.orders, 202);
                break;
            case 203:
                adapter = new OrderAdapter(context, this.orders, 203);
                break;
            case 204:
                adapter = new OrderAdapter(context, this.orders, 204);
                break;
            case 205:
                adapter = new OrderAdapter(context, this.orders, 205);
                break;
        }

        // setMore needs the adapter created by the switch above.
        this.setAdapter(adapter);
        //初始化加载更多View
        adapter.setMore(R.layout.view_more, this);
    }

    /**
     * Reads the orders field rather than a parameter, so it must run after a response has been
     * stored there.
     */
    private void showResult() {
        if (pageNo == 1) {
            // Only page 1 updates the empty view; an empty later page leaves it as it was.
            if (orders.size() == 0) {
                fragment.showEmptyListView();
            } else {
                fragment.hideEmptyListView();
            }

            // 10 matches pageSize. A first page of 4 orders takes the extra stopMore() call.
            if (orders.size() < 10) {
                //显示没有更多数据了
                adapter.stopMore();
            }
            // Clearing first makes a refresh replace the rows instead of adding them after earlier
            // pages.
            adapter.clear();
            adapter.addAll(orders);
            adapter.notifyDataSetChanged();
        } else {
            adapter.addAll(orders);
            adapter.notifyDataSetChanged();
        }
    }

    private Map<String, String> getAllOrderMap() {
        // A new TreeMap on each call keeps the keys sorted and carries over no values from the
        // previous request.
        requestParams = new TreeMap<>();
        //添加请求参数
        requestParams.put("type", "list");
        // A fixed size of 10 is sent alongside num, which carries pageSize.
        requestParams.put("size", "10");
        requestParams.put("page", "" + pageNo);
        requestParams.put("num", "" + pageSize);
        requestParams.put("city", MyApplication.selectedCityId);
        requestParams.put("token", MyApplication.loginUser.getToken());
        switch (tabType) {
            // Tab 201 sends status 99; tabs 202 to 205 send 0, 1, 5 and 6 in that order.
            case 201:
                requestParams.put("status","99");
                break;
            case 202:
                requestParams.put("status", "0");
                break;
            case 203:
                requestParams.put("status", "1");
                break;
            case 204:
                requestParams.put("status", "5");
                break;
            case 205:
                requestParams.put("status", "6");
                break;
        }

        return requestParams;
    }

    /**
     * get order data
     */
    private void getOrderData() {
        ApiClient.getService().getOrders(getAllOrderMap()).enqueue(new Callback<HttpResposeBean<List<OrderBean>>>() {
            @Override
            public void onResponse(Call<HttpResposeBean<List<OrderBean>>> call, Response<HttpResposeBean<List<OrderBean>>> response) {
                if (response == null)
                    return;
                HttpResposeBean<List<OrderBean>> bean = response.body();
                // Only a body with code 0 counts as success; otherwise the message is logged and
                // load-more stops.
                if (bean != null && bean.code == 0) {
                    orders = bean.data;
                    showResult();
                } else {
                    Log.e("OrderPage", "数据请求失败：" + (bean == null ? null : bean.message));
                    adapter.stopMore();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<HttpResposeBean<List<OrderBean>>> call, Throwable t) {
                adapter.stopMore();
                adapter.notifyDataSetChanged();
                ToastUtil.show(getContext(), "网络出错，请稍后再试~");
                Log.e("OrderPage", t.toString());
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Incremented before fetching, so the first load-more asks for page 2.
        pageNo++;
        getOrderData();
    }

    @Override
    public void onRefresh() {
        // Without a network no request is sent and pageNo is left unchanged.
        if (!(AppUtils.isNetworkAvailable(MyApplication.instance))) {
            fragment.showNoNetworkView();
            adapter.notifyDataSetChanged();
        } else {
            fragment.hideNoNetworkView();
            pageNo = 1;
            getOrderData();
        }
    }
}
